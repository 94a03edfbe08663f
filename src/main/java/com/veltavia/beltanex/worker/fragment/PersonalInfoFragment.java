/*
 * Collects a worker's emergency contact phone, clothes size, region and detailed address on a
 * single form screen hosted by PerfectInfoActivity. Clicks open the contact picker activity or
 * lazily built selection dialogs, and their results are written straight into the form's text
 * views. The chosen size and region text is saved in the instance-state bundle and put back into
 * the views after recreation. The next button only runs the validation chain and shows a prompt
 * for the first missing field.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvirel.dialog.SelectClothesSizeDialog;
import com.alvirel.dialog.SelectRegionDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.AddressDBUtils;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.PerfectInfoActivity;
import com.milanix.beltanex.worker.activity.SelectContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreate, so the host must be PerfectInfoActivity or the cast
     * throws ClassCastException.
     */
    PerfectInfoActivity mActivity;
    View rootView;
    View select_contacts;  //选择联系人
    View select_clothes_size; //选择衣服尺码
    View select_address;  //选择地区
    /**
     * Request code shared by onClick, which starts the contact picker, and onActivityResult, which
     * matches the reply.
     */
    private final int SELECT_CONTACTS = 5;
    BaseApplication mApp;
    /**
     * Starts empty and is replaced with the dialog's latest selection, which is handed back to the
     * dialog each time it opens.
     */
    List<AddressDBUtils.AddressBean> mAddressList; //存储地区数据
    SelectClothesSizeDialog mClothesSizeDialog; //选择衣服尺码对话框
    SelectRegionDialog mRegionDialog;  //选择地区对话框
    View next; //下一步按钮
    EditText detail_addr_input; //详细的地址信息
    EditText urgent_contacts_input; //紧急联系人输入框
    TextView tv_clothes_size; //显示的衣服尺码
    EditText occupation_input; //从事职业输入框
    TextView tv_address; //显示的所在地区
    /**
     * Filled only from the restored bundle in onViewStateRestored; the dialog callbacks write to
     * the text views, not here.
     */
    String clothesSize;
    String address;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (PerfectInfoActivity) getActivity();
        mApp = Utility.getBaseApplication(mActivity);
        mAddressList = new ArrayList<AddressDBUtils.AddressBean>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so InitView binds views and listeners
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
            InitView();
        }
        InitData();
        // A kept rootView may still be attached to its previous container, and adding a view that
        // already has a parent throws, so every child of that parent is removed first.
        ViewParent p = rootView.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeAllViews();
        }
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The keys match those written in onSaveInstanceState, which stores only non-empty text,
        // so a missing key means that field was blank.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("clothesSize")){
                clothesSize = savedInstanceState.getString("clothesSize");
            }
            if (savedInstanceState.containsKey("address")){
                address = savedInstanceState.getString("address");
            }
        }
        if (!TextUtils.isEmpty(clothesSize)){
            tv_clothes_size.setText(clothesSize);
        }
        if (!TextUtils.isEmpty(address)){
            tv_address.setText(address);
        }
    }

    /**
     * 初始化视图
     */
    private void InitView() {
        urgent_contacts_input = (EditText) rootView.findViewById(R.id.urgent_contacts_input);
        select_contacts = rootView.findViewById(R.id.select_contacts);
        select_contacts.setOnClickListener(this);
        select_clothes_size = rootView.findViewById(R.id.select_clothes_size);
        select_clothes_size.setOnClickListener(this);
        tv_clothes_size = (TextView) rootView.findViewById(R.id.tv_clothes_size);
        occupation_input = (EditText) rootView.findViewById(R.id.occupation_input);
        select_address = rootView.findViewById(R.id.select_address);
        select_address.setOnClickListener(this);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        detail_addr_input = (EditText) rootView.findViewById(R.id.detail_addr_input);
        next = rootView.findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    private void InitData() {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the fields bound in InitView; other views that
        // forward clicks here are ignored.
        if (view.equals(select_contacts)) {
            Intent intent = new Intent(mActivity, SelectContactsActivity.class);
            startActivityForResult(intent, SELECT_CONTACTS);
        } else if (view.equals(select_clothes_size)) {
            showSelectSizeDialog();
        } else if (view.equals(select_address)) {
            showSelectAddrDialog();
        } else if (view.equals(next)) {
            // 仅做输入校验并提示
            if (Check()) {
            }
        }
    }

    /**
     * 选择尺码大小
     */
    public void showSelectSizeDialog() {
        // The dialog and its callback are built on first use and reused afterwards, so a picked
        // size only updates the text view.
        if (mClothesSizeDialog == null) {
            mClothesSizeDialog = new SelectClothesSizeDialog(mActivity);
            SelectClothesSizeDialog.SelectClothesSizeCallBack mCallBack = new SelectClothesSizeDialog.SelectClothesSizeCallBack() {
                @Override
                public void onSizeSelect(String size) {
                    tv_clothes_size.setText(size);
                }
            };
            mClothesSizeDialog.setCallBack(mCallBack);
        }
        mClothesSizeDialog.show();
    }

    /**
     * 选择所在地区
     */
    private void showSelectAddrDialog() {
        if (mRegionDialog == null) {
            SelectRegionDialog.SelectAddrCallBack mCallBack = new SelectRegionDialog.SelectAddrCallBack() {
                @Override
                public void onChooseSuccess(List<AddressDBUtils.AddressBean> addressList) {
                    // Keeping the list lets the next opening show the previous choice through
                    // UpdateAddrList.
                    mAddressList = addressList;
                    // Joins the user's city name and each chosen region name with no separator,
                    // e.g. city "A" with regions "B" and "C" gives "ABC".
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(mApp.getBaseUserInfoConfig().getCityName());
                    for (int i = 0; i < addressList.size(); i++) {
                        buffer.append(addressList.get(i).getName());
                    }
                    tv_address.setText(buffer.toString());
                }
            };
            mRegionDialog = new SelectRegionDialog(mActivity);
            mRegionDialog.setAddrCallBack(mCallBack);
        }
        mRegionDialog.UpdateAddrList(mAddressList);
        mRegionDialog.show();
    }

    /**
     * Checks fields in order, phone, size, region, detailed address, and only the first failing
     * one after the phone gets a toast; the occupation input is never checked.
     */
    private boolean Check() {
        boolean boo = false;
        // 联系人电话验证
        if (Utility.checkPhone(mActivity, urgent_contacts_input.getText().toString())) {
            if (TextUtils.isEmpty(tv_clothes_size.getText().toString())) {
                Utility.toastGolbalMsg(mActivity, "请选择衣服尺码");
            } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
                Utility.toastGolbalMsg(mActivity, "请选择所在地区");
            } else if (TextUtils.isEmpty(detail_addr_input.getText().toString().replaceAll(" ", ""))) {
                Utility.toastGolbalMsg(mActivity, "请输入详细的地址信息");
            } else {
                boo = true;
            }
        }
        return boo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the phone field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_CONTACTS:
                    // A reply without an intent or without the "phoneNum" extra yields null, which
                    // UpdatePhone ignores.
                    String sPhone = null;
                    if (data != null) {
                        sPhone = data.getStringExtra("phoneNum");
                    }
                    UpdatePhone(sPhone);

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新界面上的电话号码
     */
    private void UpdatePhone(String phone) {
        if (phone != null) {
            urgent_contacts_input.setText(phone);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty values are left out of the bundle so that restoring never overwrites a view with
        // blank text.
        if (!TextUtils.isEmpty(tv_clothes_size.getText().toString())){
            outState.putString("clothesSize",tv_clothes_size.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_address.getText().toString())){
            outState.putString("address",tv_address.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }
}

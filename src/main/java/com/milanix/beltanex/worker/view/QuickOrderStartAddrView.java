/*
 * Shows the pickup-address card of an order and routes its buttons to a QuickOrderStateFragment.
 * UpdateData copies an OrderModel into the name, distance and address views, keeps the model for
 * later clicks, and maps the order's numeric state onto the submit button's text and enabled flag.
 * Submit and navigation clicks do nothing until setOrderStateFragment has been called. The call
 * button can first show a confirmation dialog when the order asks not to be called, and only then
 * reaches the fragment's call-choice dialog.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.QuickOrderStateFragment;
import com.alvirel.common.DensityUtil;
import com.alvirel.dialog.NoCallMeDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

public class QuickOrderStartAddrView extends LinearLayout implements View.OnClickListener {

    Context mContext;

    BaseApplication mApp;

    QuickOrderStateFragment mOrderStateFragment;

    OrderModel mOrderModel;

    View address_icon;

    TextView tv_name_info;

    TextView tv_distance;

    TextView tv_address;

    TextView tv_submit;

    View btn_call_phone;

    View btn_navigation;

    /**
     * Created on first use and reused afterwards; its icon, texts and click listener are set again
     * each time it is shown.
     */
    private NoCallMeDialog mCallMeDialog = null;

    /**
     * Delegates with null attributes so both constructors share one inflate path.
     */
    public QuickOrderStartAddrView(Context context) {
        this(context, null);
    }

    public QuickOrderStartAddrView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    /**
     * removeAllViews runs first so that a repeated call replaces the card instead of stacking a
     * second copy of it.
     */
    private void InitView(Context context) {
        removeAllViews();
        // Inflating without a parent drops the layout root's own params, so explicit full-width,
        // wrap-height params are passed to addView.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.view_quick_order_addr, null);
        android.view.ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, mParams);

        // In the layout editor only the layout is inflated, and the view fields stay null;
        // UpdateData and the click handlers therefore need a real runtime context.
        if (!isInEditMode()) {
            mContext = context;
            mApp = Utility.getBaseApplication(mContext);

            address_icon = rootView.findViewById(R.id.address_icon);

            tv_name_info = (TextView) rootView.findViewById(R.id.tv_name_info);
            tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);

            tv_address = (TextView) rootView.findViewById(R.id.tv_address);

            tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
            tv_submit.setOnClickListener(this);

            btn_call_phone = rootView.findViewById(R.id.btn_call_phone);
            btn_call_phone.setOnClickListener(this);

            btn_navigation = rootView.findViewById(R.id.btn_navigation);
            btn_navigation.setOnClickListener(this);
        }
    }

    /**
     * A null model is ignored, so the card keeps whatever it showed before. The name line falls
     * back to a fixed label plus the publishing phone when the merchant name is empty.
     */
    public void UpdateData(OrderModel mModel) {
        if (mModel != null) {

            mOrderModel = mModel;

            address_icon.setBackgroundResource(R.drawable.icon_addr_get);
            if (!TextUtils.isEmpty(mModel.getMerchantName())) {
                tv_name_info.setText(mModel.getMerchantName());
            } else {
                tv_name_info.setText("取货电话 " + mModel.getPubPhone());
            }

            String mDistance = mModel.getMyDistance();

            // Every brace is stripped and the whole value is re-wrapped in one pair after a fixed
            // prefix; for example "{1.2}km" becomes the prefix plus "{1.2km}". An empty distance
            // passes through unchanged.
            if (!TextUtils.isEmpty(mDistance)) {
                mDistance = "距我{" + mDistance.replace("{", "").replace("}", "")
                        + "}";
            }

            // The braced text and its count go to Utility.setFgbNewText together with a 14dp size
            // and a dark colour resource.
            int Count = Utility.getCount(mDistance, "{", "}");
            Utility.setFgbNewText(mContext, tv_distance, mDistance, Count,
                    DensityUtil.dip2px(mContext, 14f),
                    R.color.color_1a1a1a, 0);

            // The two address parts are joined with no separator, and if both are empty the
            // address text becomes empty.
            StringBuffer mAddr = new StringBuffer();
            if (!TextUtils.isEmpty(mModel.getStAddress())) {
                mAddr.append(mModel.getStAddress());
            }

            if (!TextUtils.isEmpty(mModel.getUserStartAddress())) {
                mAddr.append(mModel.getUserStartAddress());
            }

            tv_address.setText(mAddr.toString());

            setState(mModel.getState());
        }
    }

    /**
     * Only states 1 and 3 enable the button and show the distance. State 4 disables the button but
     * leaves the distance visibility as it was. States 5, 6, 7, 10 and any other value disable the
     * button and hide the distance.
     */
    private void setState(int state) {
        switch (state) {
            case 1:
            case 3:
                tv_submit.setEnabled(true);
                tv_submit.setText("到达取货地");
                tv_distance.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_submit.setEnabled(false);
                tv_submit.setText("已到达取货地");
                break;
            case 5:
                tv_submit.setEnabled(false);
                tv_submit.setText("已取货");
                tv_distance.setVisibility(View.GONE);
                break;
            case 6:
            case 7:
            case 10:
                tv_submit.setEnabled(false);
                tv_submit.setText("已取货");
                tv_distance.setVisibility(View.GONE);
                break;
            default:
                tv_submit.setEnabled(false);
                tv_submit.setText("状态未知");
                tv_distance.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_submit)) {
            if (mOrderModel != null && mOrderStateFragment != null) {
                // The request carries the order ID, the fragment's mType, an empty string, the
                // order's current state and the constant 1.
                OperateReq mOperateReq = new OperateReq(
                        mOrderModel.getOrderID(), mOrderStateFragment.mType,
                        "", mOrderModel.getState(), 1);
                mOrderStateFragment.OperateOrder(mOperateReq);
            }
        } else if (v.equals(btn_call_phone)) {
            callGetPhone();
        } else if (v.equals(btn_navigation)) {
            if (mOrderModel != null && mOrderStateFragment != null) {
                mOrderStateFragment.ShowNavigationDialog(1);
            }
        }
    }

    /**
     * The confirmation dialog is used only when the publishing phone equals the publishing user's
     * mobile and getCallMeWithTake() is 0; every other case goes straight to the fragment's
     * call-choice dialog of type 2.
     */
    private void callGetPhone() {
        if (mOrderModel != null) {
            String mPhone = mOrderModel.getPubPhone();

            if (mPhone.equals(mOrderModel.getPubUserMobile())) {
                if (mOrderModel != null && mOrderModel.getCallMeWithTake() == 0) {
                    ShowNocallDialog();
                } else if (mOrderStateFragment != null) {
                    mOrderStateFragment.ShowChooseCallDialog(2, mOrderModel, mContext);
                }
            } else if (mOrderModel != null && mOrderStateFragment != null) {
                mOrderStateFragment.ShowChooseCallDialog(2, mOrderModel, mContext);
            }
        }
    }

    /**
     * Button index 0 only closes the dialog; any other index opens the fragment's call-choice
     * dialog, if a fragment is set, and then closes.
     */
    private void ShowNocallDialog() {
        if (mCallMeDialog == null) {
            mCallMeDialog = new NoCallMeDialog(mContext, 0);
        }
        mCallMeDialog.setIcon(R.drawable.no_call_me_0);
        mCallMeDialog.setTitleText("用户不希望被打扰，是否继续拨打给他");
        mCallMeDialog.setSureText("确定");
        mCallMeDialog.setCancelText("取消");
        mCallMeDialog.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {
            @Override
            public void onClick(Dialog mDialog, int which) {
                if (which == 0) {
                    mDialog.dismiss();
                } else {
                    if (mOrderModel != null && mOrderStateFragment != null) {
                        mOrderStateFragment.ShowChooseCallDialog(2, mOrderModel, mContext);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        });
        mCallMeDialog.show();
    }

    public void setOrderStateFragment(QuickOrderStateFragment mOrderStateFragmentParam) {
        this.mOrderStateFragment = mOrderStateFragmentParam;
    }
}

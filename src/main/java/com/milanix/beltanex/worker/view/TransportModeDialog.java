/*
 * A dialog docked at the bottom of the screen. It lets the user pick a transport from a grid,
 * toggle carrying the hot box, toggle skipping the order settings, optionally take a start-work
 * photo, and then start working through the attached FragmentFirst. The constructor loads the
 * layout, binds the views and passes the configured transport list to InitData, which refreshes
 * every section from the application's config objects. The grid selection lives in currentSelect
 * and is drawn by the anonymous adapter. Each toggle sends a StartWorkStateReq, and its success
 * callback redraws the toggle from config. The confirm button either starts work at once or first
 * uploads the photo path given to UpdatePicture.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvirel.activity.FragmentFirst;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.voice.OrderMapView;
import com.milanix.beltanex.worker.asyn.net.NetConnectionChangeWorkState;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;
import com.milanix.beltanex.worker.model.TransportModel;
import com.milanix.beltanex.worker.req.StartWorkStateReq;

import java.util.ArrayList;
import java.util.List;

public class TransportModeDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    GridView transport_list;
    TextView sure;
    View transport_setting;
    View pic_from_camera, select_photo, iv_profile_sample;
    TextView mode_0;
    View txt_carray;
    Activity mContext;
    BaseApplication mApplication;
    View fl_carry_box, fl_transport_set, iv_close, btn_order_set;
    FragmentFirst fragmentFirst;
    FImageLoader fImageLoader;
    View fl_order_set;
    TextView tv_accident_tip;

    /**
     * Backing list for the grid. The adapter reads it by position, and currentSelect indexes into
     * it.
     */
    List<TransportModel> dataList = new ArrayList<TransportModel>();
    /**
     * Index into dataList of the chosen transport, 0 by default. StartWorking copes with an index
     * outside the list by catching the failed lookup.
     */
    int currentSelect = 0;

    public TransportModeDialog(Activity context) {
        super(context, R.style.FDialog);
        // The content view must be set before InitView, because every findViewById there searches
        // it.
        setContentView(R.layout.transportation_mode_dialog);
        mContext = context;
        mApplication = Utility.getBaseApplication(context);
        fImageLoader = new FImageLoader(context);
        InitView();
        InitData(mApplication.getBaseAppConfig().getTransportList());
    }

    /**
     * Sets full width, bottom gravity, and a height that fills the screen only when a start-work
     * photo is required (StartWorkPhoto == 1).
     */
    private void InitWindow() {
        Window mWindow = getWindow();
        ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mApplication.getBaseUserInfoConfig().getStartWorkPhoto() == 1) {
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mWindow.setGravity(Gravity.BOTTOM);

    }

    /**
     * 初始化组件
     */
    public void InitView() {
        transport_list = (GridView) findViewById(R.id.transport_list);
        // The adapter is attached while dataList is still empty; it shows nothing until InitData
        // fills the list and notifies it.
        transport_list.setAdapter(mAdapter);
        transport_list.setOnItemClickListener(this);
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        transport_setting = findViewById(R.id.transport_setting);
        transport_setting.setOnClickListener(this);
        txt_carray = (TextView) findViewById(R.id.carray_or_no);
        txt_carray.setOnClickListener(this);
        select_photo = findViewById(R.id.select_photo);
        select_photo.setOnClickListener(this);
        iv_profile_sample = findViewById(R.id.iv_profile_sample);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        mode_0 = (TextView) findViewById(R.id.mode_0);
        mode_0.setOnClickListener(this);

        tv_accident_tip = (TextView) findViewById(R.id.tv_accident_tip);
        btn_order_set = findViewById(R.id.btn_order_set);
        btn_order_set.setOnClickListener(this);
        fl_carry_box = findViewById(R.id.fl_carry_box);
        fl_transport_set = findViewById(R.id.fl_transport_set);
        fl_order_set = findViewById(R.id.fl_order_set);

    }

    /**
     * Replaces the grid contents and re-runs every refresh step, so it can be called again to
     * reload. UpdateSelectTransport runs last so that it searches the new list.
     */
    public void InitData(List<TransportModel> data) {
        dataList.clear();
        dataList.addAll(data);
        mAdapter.notifyDataSetChanged();
        InitWindow();
        InitShowSet();
        updateUUBoxState();
        UpdateView();
        UpdateAccidentTip();
        UpdateOrderSet();
        UpdateSelectTransport();
    }

    /**
     * When switched off, the hot-box and transport rows become INVISIBLE and keep their space,
     * while the order-settings row becomes GONE.
     */
    private void InitShowSet() {
        if (mApplication.getBaseCityConfig().getUserPriceRuleItem()
                .getIsOpenCarryHotBox() == 1) {
            fl_carry_box.setVisibility(View.VISIBLE);
        } else {
            fl_carry_box.setVisibility(View.INVISIBLE);
        }

        if (mApplication.getBaseCityConfig().getUserPriceRuleItem()
                .getOpenUserTransport() == 1) {
            fl_transport_set.setVisibility(View.VISIBLE);
            transport_list.setVisibility(View.VISIBLE);
        } else {
            fl_transport_set.setVisibility(View.INVISIBLE);
            transport_list.setVisibility(View.INVISIBLE);
        }
        // 不需要接单照并且开关开启的时候，显示该选项
        if (mApplication.getBaseUserInfoConfig().getStartWorkPhoto() == 0
                && mApplication.getBaseCityConfig().getUserPriceRuleItem()
                .getIsAllowDriverSetJumpTakeOrderSet() == 1) {
            fl_order_set.setVisibility(View.VISIBLE);
        } else {
            fl_order_set.setVisibility(View.GONE);
        }
    }

    /**
     * 接单设置说明提示
     */
    private void UpdateAccidentTip() {
        String temp = mApplication.getBaseCityConfig().getUserPriceRuleItem()
                .getDriverTakeUpOrderSetInfo();
        if (!TextUtils.isEmpty(temp)) {
            tv_accident_tip.setText(temp);
            tv_accident_tip.setVisibility(View.VISIBLE);
        } else {
            tv_accident_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 更新页面布局
     */
    public void UpdateView() {
        if (select_photo != null) {
            if (mApplication.getBaseUserInfoConfig().getStartWorkPhoto() == 1) {
                select_photo.setVisibility(View.VISIBLE);
            } else {
                select_photo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新保温箱状态
     */
    public void updateUUBoxState() {
        if (mApplication.getBaseAppConfig().getCarryHotBox() == 1) {
            txt_carray.setSelected(true);
        } else {
            txt_carray.setSelected(false);
        }
    }

    /**
     * 更新接单设置
     */
    private void UpdateOrderSet() {
        // Selected means skipping is off: IsJumpTakeUpOrderSet equal to 1 draws the button
        // unselected, and any other value draws it selected.
        if (mApplication.getBaseUserInfoConfig().getIsJumpTakeUpOrderSet() == 1) {
            btn_order_set.setSelected(false);
        } else {
            btn_order_set.setSelected(true);
        }
    }

    /**
     * 更新选中的交通工具
     */
    private void UpdateSelectTransport() {
        // The configured ID is a string. If parsing fails or yields 0, currentSelect keeps its old
        // value. Otherwise the first entry with that ID and a non-empty name wins; for example ID
        // "3" with entry IDs [1, 3] selects index 1. No match also keeps the old value.
        int mTransportID = 0;
        try {
            mTransportID = Integer.valueOf(mApplication.getBaseAppConfig()
                    .getTransportID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTransportID != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getTransportID() == mTransportID
                        && !TextUtils.isEmpty(dataList.get(i)
                        .getTransportName())) {
                    currentSelect = i;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View mView) {

        if (mView.equals(sure)) {
            // When a photo is required, confirming needs a path from UpdatePicture. isEmpty covers
            // both the initial empty string and the null left by ResetUpload. A required photo is
            // uploaded first and work starts from UpImagSuc; otherwise work starts and the dialog
            // closes at once.
            if (TextUtils.isEmpty(uploadImageString) && (mApplication.getBaseUserInfoConfig().getStartWorkPhoto() == 1)) {
                Utility.toastGolbalMsg(mContext, "请上传接单照");
            } else {
                if (mApplication.getBaseUserInfoConfig().getStartWorkPhoto() == 1) {
                    StartUploadImage();
                } else {
                    StartWorking();
                    dismiss();
                }
            }
        } else if (mView.equals(transport_setting)) {
            Intent mIntent = FWebUtils.getActionIntent(mContext, mApplication, "",
                    "4052", null);
            mContext.startActivity(mIntent);
        } else if (mView.equals(txt_carray)) {
            // Requests the opposite of the current selection: 1 to carry, 0 not to. The selection
            // itself changes only after the server accepts, when updateUUBoxState re-reads config.
            boolean isarray = !txt_carray.isSelected();
            int state;
            if (isarray) {
                state = 1;
            } else {
                state = 0;
            }
            CarrayUUBox(state);
        } else if (mView.equals(select_photo) || mView.equals(mode_0)) {
            // Photo capture is delegated to the fragment, so without setFragmentFirst this click
            // does nothing.
            if (fragmentFirst != null) {
                fragmentFirst.takePhoto();
            }
        } else if (mView.equals(iv_close)) {
            dismiss();
        } else if (mView.equals(btn_order_set)) {
            // Because selected means skipping is off, a selected button requests 1 and an
            // unselected one requests 0. UpdateOrderSet redraws the button on success.
            boolean temp = !btn_order_set.isSelected();
            int state;
            if (temp) {
                state = 0;
            } else {
                state = 1;
            }
            isJumpOrderSet(state);
        }
    }

    NetConnectionUploadImage netConnectionUploadImage;

    private void StartUploadImage() {
        // Any running upload is stopped first, so only one is in flight at a time.
        StopUploadImgage();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object obj, BaseNetConnection.ResponseCode responseCode) {
                // Clearing the photo requirement in config lets later confirms skip the upload and
                // start directly.
                mApplication.getBaseUserInfoConfig().setStartWorkPhoto(0);
                UpImagSuc();
            }

            @Override
            public void onFailure(Object obj, BaseNetConnection.ResponseCode responseCode) {
                Utility.toastGolbalMsg(mContext, responseCode.getMessage());
            }

            @Override
            public void onCanceled(Object obj) {

            }
        };

        netConnectionUploadImage = new NetConnectionUploadImage(mContext, mCallback);
        netConnectionUploadImage.PostData(7, "0", uploadImageString);
    }

    private void StopUploadImgage() {
        if (netConnectionUploadImage != null) {
            netConnectionUploadImage.StopThread();
            netConnectionUploadImage = null;
        }
    }

    /**
     * 开始接单
     */
    private void StartWorking() {
        TransportModel mTransport = null;
        try {
            // An empty list or an out-of-range currentSelect throws here. The catch leaves
            // mTransport null, so nothing starts.
            mTransport = dataList.get(currentSelect);
        } catch (Exception e) {
        }
        if (mTransport != null && fragmentFirst != null) {
            fragmentFirst.startWorking(mTransport.getTransportID());
        }
    }

    NetConnectionChangeWorkState netConnectionChangeWorkState;

    /**
     * 保温箱状态
     *
     * @param carrayOrNo
     */
    private void CarrayUUBox(int carrayOrNo) {
        // Type 2 marks this as the hot-box change, which the success callback uses to pick its
        // follow-up.
        StartWorkStateReq mStartWorkStateReq = new StartWorkStateReq(carrayOrNo, 2);
        ChangeWorkState(mStartWorkStateReq);
    }

    /**
     * 是否跳过接单设置
     *
     * @param isjump
     */
    private void isJumpOrderSet(int isjump) {
        // Type 5 marks this as the skip-settings change, which the success callback handles with
        // UpdateOrderSet and a toast.
        StartWorkStateReq mStartWorkStateReq = new StartWorkStateReq(isjump, 5);
        ChangeWorkState(mStartWorkStateReq);
    }

    /**
     * 改变接单状态
     *
     * @param mStartWorkStateReq
     */
    private void ChangeWorkState(StartWorkStateReq mStartWorkStateReq) {
        // The previous request is stopped and replaced. The callback reads the type and state of
        // the newest request through the field, and does nothing if onDestroy has already cleared
        // that field.
        StopChangeWorkState();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object obj, BaseNetConnection.ResponseCode responseCode) {
                if (netConnectionChangeWorkState != null) {
                    if (netConnectionChangeWorkState.getWorkStateType() == 2) {
                        Utility.toastGolbalMsg(getContext(), "修改成功");
                        updateUUBoxState();
                    } else if (netConnectionChangeWorkState.getWorkStateType() == 5) {
                        UpdateOrderSet();
                        // A requested state of 1 and any other value each show a different long,
                        // centred toast.
                        if (netConnectionChangeWorkState.getWorkState() == 1) {
                            Toast mToast = Toast.makeText(getContext(),
                                    "可在设置中心/接单设置中开启。", Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        } else {
                            Toast mToast = Toast.makeText(getContext(), "开始接单时将显示接单设置。",
                                    Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Object obj, BaseNetConnection.ResponseCode responseCode) {
                Utility.toastGolbalMsg(mContext, responseCode.getMessage());
            }

            @Override
            public void onCanceled(Object obj) {

            }
        };
        netConnectionChangeWorkState = new NetConnectionChangeWorkState(mContext,
                mCallback);
        netConnectionChangeWorkState.PostData(mStartWorkStateReq);
    }

    /**
     * 停止连网
     */
    private void StopChangeWorkState() {
        if (netConnectionChangeWorkState != null) {
            netConnectionChangeWorkState.StopThread();
            netConnectionChangeWorkState = null;
        }
    }

    /**
     * The owner must call this when finished; it releases the image loader and cancels both
     * pending requests.
     */
    public void onDestroy() {
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        StopChangeWorkState();
        StopUploadImgage();
    }

    /**
     * 設置默認選中
     *
     * @param position
     */
    public void setSelected(int position) {
        // The position is not range-checked, and StartWorking ignores an invalid index.
        currentSelect = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        currentSelect = position;
        mAdapter.notifyDataSetChanged();
    }

    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused only if it carries a tag; otherwise a new row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_transport, parent, false);
            }
            TransportModel mModel = dataList.get(position);
            View item0_icon = DeviceUtils.getHolderView(convertView, R.id.item0_icon);
            TextView item0_title = (TextView) DeviceUtils.getHolderView(convertView,
                    R.id.item0_title);
            item0_title.setText(mModel.getTransportName());
            // Only the row at currentSelect is drawn as selected, and each change to currentSelect
            // calls notifyDataSetChanged to redraw all rows.
            if (position == currentSelect) {
                item0_icon.setSelected(true);
                item0_title.setSelected(true);
            } else {
                item0_icon.setSelected(false);
                item0_title.setSelected(false);
            }
            ImageView imageView = (ImageView) DeviceUtils.getHolderView(convertView,
                    R.id.item0_img);
            if (fImageLoader != null) {
                fImageLoader.display(imageView, mModel.getIcon());
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the TransportModel.
            return position;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }
    };

    public void setFragmentFirst(FragmentFirst fragmentFirst) {
        this.fragmentFirst = fragmentFirst;
    }

    String uploadImageString = "";

    /**
     * Stores the path that the confirm button uploads. It then restyles the hint text from the
     * character "重" to its end and shows the photo as a preview.
     */
    public void UpdatePicture(String paths) {
        uploadImageString = paths;
        if (mode_0 != null) {
            String tips = "照片不满意？点此重新拍摄";

            OrderMapView.changeTextStyle(mContext, mode_0, tips, tips.indexOf("重"), tips.length(), 13, 0);
        }
        if (fImageLoader != null && iv_profile_sample != null) {
            iv_profile_sample.setVisibility(View.VISIBLE);
            fImageLoader.display(iv_profile_sample, paths);
        }
    }

    /**
     * Runs after a successful upload: it clears the stored path and preview, starts working with
     * the selected transport, then closes the dialog.
     */
    public void UpImagSuc() {
        ResetUpload();
        StartWorking();
        dismiss();
    }

    private void ResetUpload() {
        uploadImageString = null;
        if (iv_profile_sample != null) {
            iv_profile_sample.setVisibility(View.GONE);
        }
    }
}

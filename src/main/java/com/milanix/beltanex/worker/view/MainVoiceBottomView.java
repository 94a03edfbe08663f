/*
 * Builds the bottom bar of the main voice screen, with a mode button, the btn_sb and btn_sg
 * buttons and a broad_close overlay, and routes their clicks. btn_mode opens ModeSettingActivity;
 * the other two buttons first need a network connection. btn_sb either starts work through
 * FragmentFirst or opens the transport dialog. btn_sg shows the stop-work dialog, first fetching
 * tips from the network when the config asks for it. The host must call setActivity,
 * setFragmentFirst and setFimageLoader before any click, and call onDestroy to cancel the pending
 * request and drop both dialogs.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvirel.activity.FragmentFirst;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.newres.StopWorkDialog;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ModeSettingActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetDropWorkTips;

public class MainVoiceBottomView extends LinearLayout implements View.OnClickListener {

    Context mContext;
    View btn_sb, btn_sg, btn_mode;
    View broad_close;

    FImageLoader fimageLoader = null;

    StopWorkDialog stopWorkDialog;
    TransportModeDialog transportModeDialog;

    FragmentFirst mFragmentFirst;
    BaseApplication mApp;
    MainVoiceActivity mActivity;
    /**
     * Holds the tips request while it is in flight; the callbacks read the result from this field
     * and clear it when they finish.
     */
    NetConnectionGetDropWorkTips getDropWorkTips;
    public MainVoiceBottomView(Context context) {
        this(context, null);
    }

    public MainVoiceBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        removeAllViews();
        mContext = context;
        // Inflating with a null parent ignores the layout's root parameters, so the view is added
        // with explicit full-width, wrap-height parameters.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_main_voice_bottom, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);

        // In the layout editor there is no application object, so only the inflated layout is
        // shown and no listeners are set.
        if (!isInEditMode()) {
            mApp = Utility.getBaseApplication(mContext);
            btn_mode = rootView.findViewById(R.id.btn_mode);
            btn_mode.setOnClickListener(this);
            broad_close = rootView.findViewById(R.id.broad_close);

            btn_sb = rootView.findViewById(R.id.btn_sb);
            btn_sb.setOnClickListener(this);
            btn_sg = rootView.findViewById(R.id.btn_sg);
            btn_sg.setOnClickListener(this);
        }
    }

    public void setFragmentFirst(FragmentFirst fragmentFirst) {
        mFragmentFirst = fragmentFirst;
    }

    public void setFimageLoader(FImageLoader fimageLoader) {
        this.fimageLoader = fimageLoader;
    }

    public void setActivity(MainVoiceActivity activity) {
        mActivity = activity;
    }
    /**
     * 更新模式设置
     */
    public void UpdateModeSetting(){
        int IsInterceptPushOrder = mApp.getBaseUserInfoConfig().getIsInterceptPushOrder();
        int OpenForceAssignOrder = mApp.getBaseCityConfig().getUserPriceRuleItem().getOpenForceAssignOrder();
        // The mode button shows if either flag is 1; for example, intercept 0 and force-assign 1
        // still shows it.
        if(IsInterceptPushOrder==1||OpenForceAssignOrder==1){
            if(btn_mode!=null){
                btn_mode.setVisibility(VISIBLE);
            }
        }else{
            if(btn_mode!=null){
                btn_mode.setVisibility(GONE);
            }
        }

        UpdateBroadState();
    }

    /**
     * 更新由立即接单和暂时休息状态改变的显示状态
     */
    public void UpdateBroadState() {
        // Only a state of exactly 1 hides the overlay; 0 or any other value shows it.
        if (mApp.getBaseUserInfoConfig().getBroadcastOrderState() == 1) {
            broad_close.setVisibility(GONE);
        } else {
            broad_close.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btn_mode)) {
            Intent intent = new Intent(mContext, ModeSettingActivity.class);
            mContext.startActivity(intent);
        } else if (!DeviceUtils.isHasNetWork(mContext)) {
            Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
        } else {
            if (view.equals(btn_sb)) {
                startWork();
            } else if (view.equals(btn_sg)) {
                DoStopWork();
            }
        }
    }

    public void setState(int state) {
        // State 0 shows only btn_sb, selected and clickable. Any other state also shows btn_sg but
        // disables btn_sb, and leaves btn_mode as it was.
        if (state == 0) {
            btn_mode.setVisibility(GONE);
            btn_sg.setVisibility(GONE);
            btn_sb.setVisibility(VISIBLE);
            btn_sb.setSelected(true);
            btn_sb.setClickable(true);
        } else {
            btn_sg.setVisibility(VISIBLE);
            btn_sb.setVisibility(VISIBLE);
            btn_sb.setSelected(false);
            btn_sb.setClickable(false);
        }
    }

    /**
     * 点击上班弹框
     */
    private void startWork() {
        // Work starts at once only when no start photo is required and one of two rules holds.
        // Either jumping the setup is both allowed and chosen, or neither transport nor hot box is
        // enabled. For example, photo 0, transport 1 and hot box 0 falls through to the dialog,
        // and any non-zero photo flag always shows the dialog.
        if (mApp.getBaseUserInfoConfig().getStartWorkPhoto() == 0
                && mApp.getBaseCityConfig().getUserPriceRuleItem().getIsAllowDriverSetJumpTakeOrderSet() == 1
                && mApp.getBaseUserInfoConfig().getIsJumpTakeUpOrderSet() == 1) {
            mFragmentFirst.startWorking(0);
        } else if (mApp.getBaseUserInfoConfig().getStartWorkPhoto() == 0
                && mApp.getBaseCityConfig().getUserPriceRuleItem().getOpenUserTransport() == 0
                && mApp.getBaseCityConfig().getUserPriceRuleItem().getIsOpenCarryHotBox() == 0) {
            mFragmentFirst.startWorking(0);
        } else {
            showSelectTransportDialog();
        }
    }

    /**
     * 运输工具
     */
    public boolean isShowTransportDialog() {
        // True once the dialog has been created, even while hidden, until onDestroy clears it.
        return transportModeDialog == null ? false : true;
    }

    public void showSelectTransportDialog() {
        // The first call builds the dialog. Later calls reuse it and reload its transport list
        // from the app config.
        if (transportModeDialog == null) {
            transportModeDialog = new TransportModeDialog(mActivity);
        } else {
            transportModeDialog.InitData(mApp.getBaseAppConfig().getTransportList());
        }
        // Set on every call so the dialog always starts work through the current fragment.
        transportModeDialog.setFragmentFirst(mFragmentFirst);

        // Showing a dialog for a finishing activity fails, and showing one that is already visible
        // is skipped. mActivity must already be set here.
        if (mContext != null && !mActivity.isFinishing() && !transportModeDialog.isShowing()) {
            transportModeDialog.show();
        }
    }

    public void UpdateTransportDialog() {
        // Refreshes the list only while the dialog is on screen. A hidden dialog is reloaded the
        // next time it is shown.
        if (transportModeDialog != null && transportModeDialog.isShowing()) {
            transportModeDialog.InitData(mApp.getBaseAppConfig().getTransportList());
        }
    }

    public void UpdatePic(String uploadImageString) {
        // Passes the uploaded image on even while the dialog is hidden, as long as it has been
        // created.
        if (transportModeDialog != null) {
            transportModeDialog.UpdatePicture(uploadImageString);
        }
    }

    /**
     * 点击休息操作
     */
    private void DoStopWork() {
        // Only a switch value of 1 fetches tips first; otherwise the dialog opens with no image or
        // text.
        if (mApp.getBaseUserInfoConfig().getMileStoneStopWorkingSwitch() == 1) {
            GetWorkTips();
        } else {
            showMainDialog(0, "");
        }
    }

    /**
     * 拉取停止有偿配送提示
     */
    private void GetWorkTips() {
        // Cancels any earlier request so that only one is ever in flight.
        StopGetWorkTips();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // If the fetch fails, the plain dialog is still shown, so the driver can always
                // stop work.
                showMainDialog(0, "");
                getDropWorkTips = null;
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The check skips the dialog when the request was already cleared, for example by
                // onDestroy.
                if (getDropWorkTips != null) {
                    String image = getDropWorkTips.getStopWorkingImage();
                    String note = getDropWorkTips
                            .getStopWorkingNote();
                    showMainDialog(0, "", image, note);
                }
                getDropWorkTips = null;
            }

            @Override
            public void onCanceled(Object connection) {
                getDropWorkTips = null;
            }
        };

        // The field is set before posting so the success callback can read the result from it.
        getDropWorkTips = new NetConnectionGetDropWorkTips(mContext, mCallback);
        getDropWorkTips.PostData();

    }

    private void StopGetWorkTips() {
        if (getDropWorkTips != null) {
            getDropWorkTips.StopThread();
            getDropWorkTips = null;
        }
    }

    //-------------弹框--------
    private void showMainDialog(int type, String result) {
        showMainDialog(type, result, "", "");
    }

    private void showMainDialog(int type, String result, String img, String txt) {
        // Only type 0 is handled; any other type does nothing.
        switch (type) {
            case 0:// 自主休息
                if (stopWorkDialog == null) {
                    stopWorkDialog = new StopWorkDialog(mActivity);
                }
                // The loader and data are set on every call so that a reused dialog shows the
                // latest tips.
                stopWorkDialog.setfImageLoader(fimageLoader);
                stopWorkDialog.InitData(img, txt);

                if (mContext != null && !mActivity.isFinishing()) {
                    stopWorkDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 工作弹框
     */
    public boolean isShowStopWorkDialog() {
        return stopWorkDialog != null && stopWorkDialog.isShowing();
    }

    /**
     * 休息提示
     */
    public void hideStopWorkDialog() {
        // Unlike dissmissStopWorkDialog, this dismisses only while the dialog is showing.
        if (stopWorkDialog != null && stopWorkDialog.isShowing()) {
            stopWorkDialog.dismiss();
        }
    }

    public void dissmissStopWorkDialog() {
        if (stopWorkDialog != null)
            stopWorkDialog.dismiss();
    }

    public void onDestroy() {
        StopGetWorkTips();
        if (stopWorkDialog != null)
            stopWorkDialog.dismiss();
        // Cleared so the next stop-work click builds a new dialog.
        stopWorkDialog = null;

        if (transportModeDialog != null) {
            transportModeDialog.dismiss();
            transportModeDialog.onDestroy();
        }
        transportModeDialog = null;

    }
}

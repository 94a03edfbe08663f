/*
 * Hosts the real-time order dialog shown when an order is announced by voice. onCreate registers a
 * local receiver, reads the OrderModel and isShowMap extras, wakes the screen, then builds and
 * shows the dialog, creating a map view when requested. Local broadcasts can refresh the grab
 * deadline or close the screen, and a failed grab swaps the order dialog for an error dialog whose
 * dismissal dismisses the speak-order utils. onDestroy tears down the dialogs and map, then the
 * receiver, then the screen manager.
 */
package com.alvirel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.activity.newres.GrabErrorDialog;
import com.alvirel.view.CustomMapView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.SpeakOrderUtils;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.voice.RealTimeOrderDialog;
import com.milanix.beltanex.worker.bordcase.ScreenManager;
import com.milanix.beltanex.worker.model.OrderModel;

public class SpeakOrderActivity extends BaseActivity {

    /**
     * 实时展示Order
     */
    OrderModel model = null;
    RealTimeOrderDialog orderDialog;

    private CustomMapView mRealMapView;

    private GrabErrorDialog grabErrorDialog;

    boolean isShowMap;

    ScreenManager mScreenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitData();
        InitView();
    }

    private void InitData() {
        RegisterReceiver();
        // The extra is read only when present; otherwise model stays null and the branch below
        // finishes the activity with a toast.
        if (getIntent().hasExtra("OrderModel")) {
            model = getIntent().getParcelableExtra("OrderModel");
        }
        isShowMap = getIntent().getBooleanExtra("isShowMap", false);
        SpeakOrderUtils speakOrderUtils = mApplication.getSpeakOrderUtils();
        //没有订单数据 直接关闭自己
        if (model == null) {
            // Resets the speak-order utils' show-dialog flag before finishing, since no order
            // dialog is shown in this case.
            speakOrderUtils.setShowOrderDialog(false);
            Utility.toastGolbalMsg(this, "语音播报失败");
            finish();
        } else {
            mScreenManager = new ScreenManager(getApplication());
            mScreenManager.OpenScreen();
            // This if has no braces, so its body is only the token check below: when the utils
            // hold no current order and no dialog is flagged, the app is relaunched, to the splash
            // screen when the user has no token and to the main screen otherwise, and this
            // activity finishes.
            if (speakOrderUtils.getCurrentOrderModel() == null && !speakOrderUtils.isShowOrderDialog())
                if (TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getToken())) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = Utility.getMainIntent(this);
                    startActivity(intent);
                    finish();
                }
        }
    }

    /**
     * The dialog is created once and refreshed with the current model and map flag before each
     * show.
     */
    private void InitView() {
        if (orderDialog == null) {
            orderDialog = new RealTimeOrderDialog(this);
        }
        orderDialog.refreshView(model, isShowMap);
        orderDialog.show();
        if (isShowMap) {
            getRealMapView();
        }

    }

    @Override
    protected void onDestroy() {
        DestroyOrderDialog();
        DestroyFailGrab();
        UnRegisterReceiver();
        if (mScreenManager != null) {
            mScreenManager.onDestroy();
        }
        mScreenManager = null;
        super.onDestroy();
    }


    public CustomMapView getRealMapView() {
        // Created lazily and never while the activity is finishing; it is centred on the
        // application's last known location at zoom 17 and gets onCreate(null) at once, while this
        // activity's pause and resume are forwarded to it below.
        if (mRealMapView == null && !isFinishing()) {
            mRealMapView = new CustomMapView(this);
            mRealMapView.Init(new LatLng(mApplication.getLocationBean().getLatitude(), mApplication.getLocationBean().getLongitude()
            ), 17.0F);
            mRealMapView.onCreate(null);
        }
        return mRealMapView;
    }

    private void DestroyOrderDialog() {
        // Destroys the map view and the order dialog and clears both references; a later
        // getRealMapView builds a new map only if the activity is not finishing.
        if (mRealMapView != null) {
            mRealMapView.onDestroy();
            mRealMapView = null;
        }
        if (orderDialog != null) {
            orderDialog.dismiss();
            orderDialog.onDestroy();
        }
        orderDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseOrderDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeOrderDialog();
    }

    public void onPauseOrderDialog() {
        if (mRealMapView != null) {
            mRealMapView.onPause();
        }
    }

    public void onResumeOrderDialog() {
        if (mRealMapView != null) {
            mRealMapView.onResume();
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored once the user has no token. Of the registered actions, only
            // the real-time update with SubType 2 and the close action lead to work; every other
            // action or subtype passes through without effect.
            if (context == null || intent == null || TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getToken())) {
                return;
            }
            String actionString = intent.getAction();
            if (!TextUtils.isEmpty(actionString)) {
                if ("update_real_time_dialog".equals(actionString)) {
                    int subType = intent.getIntExtra("SubType", 0);
                    switch (subType) {
                        case 2://更新抢单时间
                            UpdateGrabTime();
                            break;
                        default:
                            break;
                    }
                } else if ("push_close_dialog".equals(actionString)) {
                    CloseGrabDialog();
                }
            }
        }
    };


    public void RegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("push_location_order_action");
        filter.addAction("push_speak_content_action");
        filter.addAction("push_four_content_action");
        filter.addAction("push_update_user_data");
        filter.addAction("push_msg_center_action");
        filter.addAction("push_delete_action");
        filter.addAction("push_turnorder_msg");
        filter.addAction("update_home_info");
        filter.addAction("push_close_dialog");
        filter.addAction("update_real_time_dialog");
        Utility.RegisterLocalReceiver(this, receiver, filter);
    }

    public void UnRegisterReceiver() {
        Utility.UnRegisterLocalReceiver(this, receiver);
    }

    /**
     * 关闭抢单页面
     */
    public void CloseGrabDialog() {
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        finish();
    }

    /**
     * 更新抢单页面
     * -抢单结束时间
     */
    public void UpdateGrabTime() {
        if (orderDialog != null) {
            orderDialog.UpdateGrabTime();
        }
    }

    /**
     * 抢单失败
     */
    public void failGrab(String result, int RobResult) {
        showFailGrab(result, RobResult);
    }


    /**
     * 抢单失败页面
     */
    public void showFailGrab(String result, int RobResult) {
        // The error dialog is created once and reused; its text and dismiss listener are reset on
        // every failure.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        if (grabErrorDialog == null) {
            grabErrorDialog = new GrabErrorDialog(this);
        }
        grabErrorDialog.setErrorTips(result, RobResult);
        grabErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mApplication.getSpeakOrderUtils().dismiss();
            }
        });
        grabErrorDialog.show();


    }

    //销毁抢单失败页面
    private void DestroyFailGrab() {
        // Clearing the reference keeps the error dialog from being reused after teardown.
        if (grabErrorDialog != null) {
            grabErrorDialog.dismiss();
            grabErrorDialog = null;
        }
    }
}

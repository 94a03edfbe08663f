/*
 * Keeps the main voice activity's order-taking state in step with device conditions. onResume
 * toggles the activity's no-GPS layout and shows a dialog when Utility reports a blacklisted app
 * running. shouldShowRealTimeDialog combines both conditions and pushes the result to the
 * application's speak-order utils, and onDestroy dismisses the dialog.
 */
package com.alvirel.activity;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BlackListItem;
import com.milanix.beltanex.worker.view.NoReceiveOrderDialog;

public class PermissionCheckUtils {

    private NoReceiveOrderDialog noReceiveOrderDialog;
    MainVoiceActivity activity;
    BaseApplication mApp;

    public PermissionCheckUtils(MainVoiceActivity activity) {
        this.activity = activity;
        mApp = Utility.getBaseApplication(this.activity);
    }

    public void onResume() {
        boolean isGpsOpen = Utility.isGpsEnable(activity);
        if (!isGpsOpen) {
            activity.ShowNoGpsLayout(true);
        } else {
            activity.ShowNoGpsLayout(false);
        }
        //检查是否有不能收单的应用运行
        BlackListItem current = Utility.getCurrentNotInstallBlackApp(activity.app);
        if (current != null) {
            // An earlier dialog is dismissed before a new one is made, so at most one blacklist
            // dialog is open; when no app is found the old one is dismissed but its reference is
            // kept.
            if (noReceiveOrderDialog != null) {
                noReceiveOrderDialog.dismiss();
            }
            noReceiveOrderDialog = new NoReceiveOrderDialog(activity, current);
            noReceiveOrderDialog.show();
        } else {
            if (noReceiveOrderDialog != null) {
                noReceiveOrderDialog.dismiss();
            }
        }
    }


    /**
     * desc  是否展示抢单弹框：GPS已开启且没有展示不能收单应用的弹框
     * ---是否在听单时候可以展示弹框  SpeakOrderUtils.setEnable(isEnable);
     */
    public boolean shouldShowRealTimeDialog() {
        boolean result = true;
        if (activity.isShowNoGpsLayout()){
            result = false;
        }
        if (noReceiveOrderDialog != null && noReceiveOrderDialog.isShowing()) {
            result = false;
        }
        mApp.getSpeakOrderUtils().setEnable(result);
        return result;
    }


    public void onDestroy() {
        if (noReceiveOrderDialog != null) {
            noReceiveOrderDialog.dismiss();
            noReceiveOrderDialog = null;
        }
    }


}

/*
 * Shows red packet dialogs for a packet id and type taken from the intent or from the stored red
 * packet list. Each state comes from getRedBagInfo: request type 1 fetches the packet and shows
 * the closed dialog, and request type 2 opens it. On a successful open, the packet is removed from
 * the stored list and the opened dialog shows whether another packet remains. Only one request
 * exists at a time, and callbacks from any connection other than the current one are ignored.
 * Dismissing the dialog, receiving a "push_close_redbag" local broadcast, or certain failures all
 * finish the activity.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.asyn.net.NetConGetRedBagInfo;
import com.milanix.beltanex.worker.model.AppRedPackedInfo;
import com.milanix.beltanex.worker.model.AppRedPacketMode;
import com.milanix.beltanex.worker.view.RedBagDialog;

import java.util.List;

public class RedPacketActivity extends BaseActivity{

    String redPacketId;

    String redPacketType;

    RedBagDialog redBagDialog;

    NetConGetRedBagInfo mConGetRedBagInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; everything the user sees comes from RedBagDialog.
        InitData(getIntent());
        onRegisterReceiver();
    }

    private void InitData(Intent intent){
        if(intent == null)
            finish();
        // This is true only when the FromFlag extra equals "Notification" exactly.
        boolean fromNotification = intent.hasExtra("FromFlag") &&
                TextUtils.equals("Notification", intent.getStringExtra("FromFlag"));
        // When opened from a notification while an order dialog is showing, it broadcasts
        // "push_close_dialog" and calls ShowNotification before loading the packet.
        if (fromNotification && mApplication.getSpeakOrderUtils().isShowOrderDialog()) {
            Intent dialogIntent = new Intent("push_close_dialog");
            Utility.sendLocalBroadcast(RedPacketActivity.this, dialogIntent);
            mApplication.getSpeakOrderUtils().ShowNotification();
        }

        // Without a RedPacketId the activity finishes; RedPacketType may still be null here.
        if(intent.hasExtra("RedPacketId")){
            redPacketId = intent.getStringExtra("RedPacketId");
            redPacketType = intent.getStringExtra("RedPacketType");
            getRedBagInfo(1);
        }else
            finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity replaces its id and type and fetches again; getRedBagInfo stops any
        // request still running.
        InitData(intent);
    }

    private void showCloseRedPacketDialog(AppRedPackedInfo redInfo) {
        if (!isFinishing()) {
            initRedBagDialog();
            redBagDialog.changeRedCloseView(redPacketType, redInfo);
            redBagDialog.show();
        }
    }

    private void showOpenRedPacketDialog(AppRedPackedInfo redInfo) {
        if (!isFinishing()) {
            initRedBagDialog();
            AppRedPacketMode curRed = getNextRedPacket();
            // Called after clearCurrentRedPacket has run. For example, opening A from the list [A,
            // B] leaves [B], so isHaveNextRed is true; opening the last packet gives false.
            boolean isHaveNextRed = (curRed != null);
            redBagDialog.openRedPacketSuccess(redPacketType, redInfo,
                    isHaveNextRed);
            redBagDialog.show();
        }
    }

    private void showTimeOutRedPacket(AppRedPackedInfo redInfo) {

        if (!isFinishing()) {
            initRedBagDialog();
            redBagDialog.openRedBagTimeOut(redPacketType, redInfo);
            redBagDialog.show();
        }
    }

    private void initRedBagDialog() {
        // One dialog instance is reused across the closed, opened and timed-out states, and the
        // dismiss listener is set again each time.
        if (redBagDialog == null) {
            redBagDialog = new RedBagDialog(RedPacketActivity.this);
        }
        redBagDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, including a cancel (allowed by setCancelable(true)),
                        // finishes the activity.
                        dialog.dismiss();
                        finish();
                    }
                });
        redBagDialog.setCancelable(true);
    }

    public void openRedPacket() {
        getRedBagInfo(2);
    }

    /**
     * Takes the first stored packet and fetches it with request type 1; an empty list finishes the
     * activity.
     */
    public void showNextRedBag() {
        AppRedPacketMode nextRed = getNextRedPacket();
        if (nextRed == null) {
            finish();
        } else {
            redPacketId = nextRed.getId();
            redPacketType = nextRed.getType();
            getRedBagInfo(1);
        }
    }

    public void goAccountDetail() {
        Intent intent = FWebUtils.getActionIntent(this, mApplication, "账户余额", "4002", null);
        startActivity(intent);
        finish();
    }

    private void clearCurrentRedPacket() {
        List<AppRedPacketMode> allRedList = mApplication
                .getBaseUserInfoConfig().getRedPackedList();
        // Removes only the first entry whose id matches, then saves the list. If no entry matches,
        // nothing is removed or saved.
        for (int i = 0; i < allRedList.size(); i++) {
            AppRedPacketMode tempMode = allRedList.get(i);
            if (TextUtils.equals(redPacketId, tempMode.getId())) {
                allRedList.remove(i);
                mApplication.getBaseUserInfoConfig().saveRedPackedList();
                break;
            }
        }
    }

    private AppRedPacketMode getNextRedPacket() {
        List<AppRedPacketMode> allRedList = mApplication
                .getBaseUserInfoConfig().getRedPackedList();

        // Returns the first element whatever its id, or null when the list is empty.
        if (allRedList.size() > 0)
            return allRedList.get(0);
        return null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the request stopped before the receiver is unregistered and the
        // superclass teardown runs.
        closeRedBagDialog();
        closeRedBagInfo();
        unRegisterReceiver();
        mApplication.getBaseApplicationFunction().UseSpeakUtil(30);
        super.onDestroy();
    }

    private void closeRedBagDialog() {
        if (redBagDialog != null) {
            redBagDialog.dismiss();
            redBagDialog = null;
        }
    }

    private void onRegisterReceiver() {

        IntentFilter redIntentFiler = new IntentFilter();
        redIntentFiler.addAction("push_close_redbag");

        Utility.RegisterLocalReceiver(RedPacketActivity.this, redbagReceiver,
                redIntentFiler);
    }

    private void unRegisterReceiver() {
        Utility.UnRegisterLocalReceiver(this, redbagReceiver);
    }

    BroadcastReceiver redbagReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, but the check still ignores anything else
            // delivered to the receiver.
            if (TextUtils.equals("push_close_redbag", intent.getAction())) {
                finish();
            }
        }
    };

    private void getRedBagInfo(final int requestType) {
        // Stopping the previous request first means mConGetRedBagInfo always refers to the single
        // request in flight.
        closeRedBagInfo();

        mConGetRedBagInfo = new NetConGetRedBagInfo(RedPacketActivity.this,
                "正在获取,请稍等...", new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object object, BaseNetConnection.ResponseCode responseCode) {
                // This identity check drops results from a connection that has since been stopped
                // and replaced.
                if (object == mConGetRedBagInfo) {
                    // Request type 1 shows the closed dialog, and type 2 runs the open sequence;
                    // any other request type does nothing.
                    if (mConGetRedBagInfo.getRequestType() == 1) {
                        showCloseRedPacketDialog(mConGetRedBagInfo
                                .getAppRedPackedInfo());
                    } else {
                        if (mConGetRedBagInfo.getRequestType() == 2) {
                            // Clearing first lets getNextRedPacket see only the remaining packets
                            // when the opened dialog is built.
                            clearCurrentRedPacket();
                            mApplication
                                    .getBaseApplicationFunction()
                                    .UseSpeakUtil(29);
                            showOpenRedPacketDialog(mConGetRedBagInfo
                                    .getAppRedPackedInfo());
                            Utility.sendUpdateRedPacketBroadcast(RedPacketActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object, BaseNetConnection.ResponseCode responseCode) {
                if (object == mConGetRedBagInfo) {
                    // -3052100: red packet no longer valid, -3052101: red packet timed out
                    if (responseCode.getCode() == -3052100) {
                        // The invalid case removes the packet, notifies listeners, shows the
                        // server message and closes without a dialog.
                        clearCurrentRedPacket();
                        Utility.sendUpdateRedPacketBroadcast(RedPacketActivity.this);
                        Utility.toastGolbalMsg(RedPacketActivity.this, responseCode.getMessage());
                        finish();
                    } else if (responseCode.getCode() == -3052101) {
                        clearCurrentRedPacket();
                        // The timed-out case shows the timeout dialog with whatever packet info
                        // the connection holds after the failure.
                        showTimeOutRedPacket(mConGetRedBagInfo.getAppRedPackedInfo());
                        Utility.sendUpdateRedPacketBroadcast(RedPacketActivity.this);
                    }else if(redBagDialog == null){
                        Utility.toastGolbalMsg(RedPacketActivity.this, responseCode.getMessage());
                        finish();
                    }else {
                        // A message containing this fixed substring is replaced by a generic retry
                        // toast; any other message is shown as it is.
                        if (responseCode.getMessage().contains("超时"))
                            Utility.toastGolbalMsg(RedPacketActivity.this, "出错啦,请重试!");
                        else
                            Utility.toastGolbalMsg(RedPacketActivity.this, responseCode.getMessage());
                    }
                }
            }

            @Override
            public void onCanceled(Object object) {
            }
        });
        // The id and type are read at call time, and requestType is stored on the connection,
        // where the success callback reads it back.
        mConGetRedBagInfo.PostData(redPacketId, redPacketType, requestType);
    }

    private void closeRedBagInfo() {
        if (mConGetRedBagInfo != null) {
            // Stopping and nulling the connection makes later callbacks from it fail the identity
            // check.
            mConGetRedBagInfo.StopThread();
            mConGetRedBagInfo = null;
        }
    }
}

/*
 * Runs a push-delivery check before the worker starts taking orders, then shows the outcome on a
 * result screen. onCreate builds the views, registers a local receiver for "push_receive_push",
 * starts a location thread and the NetConnectionCheckPush request, spins the progress circle, and
 * re-initialises push when JPush reports no connection. The check is given the list adapter, and
 * the receiver forwards each push arrival to it. Success opens OrdersTestingResultActivity with
 * request code 1 and failure with code 2. Only an OK return for code 2 reruns the check; every
 * other return opens MainVoiceActivity.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.adapter.OrderTestLVAdapter;
import com.milanix.beltanex.worker.asyn.net.NetConnectionCheckPush;

import finals.AppBar;

import java.util.List;

/**
 * 接单常规检测
 */

public class OrdersTestingActivity extends BaseActivity {
    private FBDLocationThread mFbdLocation;

    AppBar mAppBar; // 标题栏

    TextView tv_in_test;// 正在检测...
    View iv_in_test;// 圆圈
    ListView listView;
    OrderTestLVAdapter adapter;

    List<OrderTestLVAdapter.OrderTestBean> beanList;
    // 异步请求检测推送
    NetConnectionCheckPush mPushChectAsyn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_testing);
        initView();
        // The receiver is registered before initData starts the check, so a push arriving while
        // the check runs still reaches it.
        RegisterMessage();
        initData();
        rotateAnim();

        // When JPush is not connected, the user gets a toast and push is re-initialised through
        // the application's push util, while the check already started keeps running.
        if (!JPushInterface.getConnectionState(this)) {
            Utility.toastGolbalMsg(this, "推送连接已断开，正在为您重新连接");
            mApplication.getPushUtil().Init();
        }

    }

    private void initView() {

        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("接单常规检测");
        AppBar.onHeadViewClickListener mHeadViewClickListener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int direction, View view) {
                if (direction == 0) {
                    OrdersTestingActivity.this.finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(mHeadViewClickListener);

        tv_in_test = (TextView) findViewById(R.id.tv_in_test);
        iv_in_test = findViewById(R.id.iv_in_test);

        listView = (ListView) findViewById(R.id.lv_orders_test);
    }

    private void initData() {
        // The adapter starts from the default rows and is given the "checking" text view.
        adapter = new OrderTestLVAdapter(OrderTestLVAdapter.getDefaultOrderTestBean(), this, tv_in_test);
        listView.setAdapter(adapter);
        // The location thread is passed into the check and is stopped in onDestroy.
        mFbdLocation = new FBDLocationThread(this, mApplication);
        CheckPush();
    }

    private void CheckPush() {
        // Stops any previous check, so a rerun from onActivityResult never leaves two running.
        StopCheckPush();
        mPushChectAsyn = new NetConnectionCheckPush(this, mFbdLocation,
                new NetConnectionThread.FRequestCallBack() {

                    @Override
                    public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                        NetConnectionCheckPush.CheckPushResult mCheckPushResult = null;
                        if (mPushChectAsyn != null) {
                            mCheckPushResult = mPushChectAsyn
                                    .getCheckPushResult();
                        }

                        Intent mIntent = new Intent(OrdersTestingActivity.this,
                                OrdersTestingResultActivity.class);
                        mIntent.putExtra("isSuccess", true);
                        if (mPushChectAsyn != null) {
                            mPushChectAsyn.getTotoalTime();
                        }

                        // tips stays "" when there is no result object, so the success text is
                        // then just a newline followed by the fixed closing line.
                        String tips = "";
                        if (mCheckPushResult != null) {
                            tips = mCheckPushResult.getSuggest();
                        }

                        mIntent.putExtra("causesStr1", tips + "\n" + "请放心接单吧！");
                        // Request code 1 marks a success; on return, onActivityResult opens the
                        // main screen whatever the result code.
                        startActivityForResult(mIntent, 1);

                    }

                    @Override
                    public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                        NetConnectionCheckPush.CheckPushResult mCheckPushResult = null;
                        if (mPushChectAsyn != null) {
                            mCheckPushResult = mPushChectAsyn
                                    .getCheckPushResult();
                        }
                        // With no result object there is nothing to explain, so the screen closes
                        // without showing a result.
                        if (mCheckPushResult != null) {
                            Intent mIntent = new Intent(OrdersTestingActivity.this,
                                    OrdersTestingResultActivity.class);
                            mIntent.putExtra("isSuccess", false);
                            mIntent.putExtra("causesStr1", mCheckPushResult.getReason());
                            mIntent.putExtra("causesStr2", mCheckPushResult.getSuggest());
                            // Request code 2 lets an OK return from the result screen trigger a
                            // recheck.
                            startActivityForResult(mIntent, 2);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onCanceled(Object connection) {
                        Log.d("Finals", "onCanceled:  取消完毕");
                    }
                });
        mPushChectAsyn.setAdapter(adapter);
        mPushChectAsyn.PostData();
    }

    /**
     * 设置旋转动画
     */
    public void rotateAnim() {
        Animation shake = AnimationUtils.loadAnimation(this,
                R.anim.order_test_anim);
        // 线速效果
        shake.setInterpolator(new LinearInterpolator());
        iv_in_test.startAnimation(shake);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result screen's button always returns RESULT_OK, so a recheck happens only after a
        // failed check. The adapter is reset first so its rows start over.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 重新检查
            if (adapter != null) {
                adapter.InitAdapter();
            }
            CheckPush();
        } else {
            // Also runs when the result screen is left with back (RESULT_CANCELED). This activity
            // is not finished here.
            startActivity(new Intent(this, MainVoiceActivity.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (iv_in_test != null) {
            iv_in_test.clearAnimation();
        }
        if (mPushChectAsyn != null) {
            // cancel(true) is called on the same object that StopCheckPush then stops and clears.
            mPushChectAsyn.cancel(true);
        }
        if (mFbdLocation != null) {
            mFbdLocation.StopLocation();
        }
        StopCheckPush();
        UnRegisterMessage();
        super.onDestroy();
    }

    CallbackReceiver callbackReceiver;

    public void RegisterMessage() {
        callbackReceiver = new CallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the local broadcast sent when a push arrives; onReceive checks
        // the same string.
        intentFilter.addAction("push_receive_push");
        Utility.RegisterLocalReceiver(this, callbackReceiver,
                intentFilter);
    }

    /**
     * Called from CallbackReceiver; it does nothing if no check is running.
     */
    public void ReceivePushSuccess() {
        if (mPushChectAsyn != null) {
            mPushChectAsyn.ReceivePushSuccess();
        }
    }

    class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ACTION = intent.getAction();
            if (ACTION.equals("push_receive_push")) {
                ReceivePushSuccess();
            }
        }
    }

    public void UnRegisterMessage() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }

    private void StopCheckPush() {
        if (mPushChectAsyn != null) {
            mPushChectAsyn.StopThread();
        }
        // Cleared outside the if, so the field is null after this call in every case.
        mPushChectAsyn = null;
    }
}

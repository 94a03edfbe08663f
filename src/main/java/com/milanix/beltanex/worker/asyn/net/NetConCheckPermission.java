/*
 * Runs a timed sequence of device and network checks on a background thread and reports each
 * result to a list adapter, a seek bar and a slide view on the UI thread as a {step index, state}
 * pair. Callers inject the adapter, seek bar and slide view through the setters, then call
 * PostData with the list of check items, which resets the bar and starts the run. The thread
 * sleeps between checks and tests isCancelled before each one, so a cancelled run returns early
 * with an unknown-error code. Network checks go through a second connection without a callback, so
 * they block and return their results directly.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.OrderTestCheckUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;
import com.milanix.beltanex.worker.adapter.NewOrderTestAdapter;
import com.milanix.beltanex.worker.view.OrderTestSlideView;

import java.util.ArrayList;
import java.util.List;

public class NetConCheckPermission extends NetConnectionThread {
    NewOrderTestAdapter mAdapter;
    // 检查列表
    List<NewOrderTestActivity.NewOrderTestBean> testBeanList;
    // 定位
    FBDLocationThread mFbdLocation;
    OrderTestCheckUtil mCheckUtil;
    // 测试总条数
    int testNum = 0;
    NetConnectionThread mNetConnectionThread;
    /**
     * Holds the last error text, which is sent with every progress update as it stands at that
     * moment. The location, Baidu and server checks set it, and CheckNetWork clears it first.
     */
    String erroeInfo;
    SeekBar seekbar;
    OrderTestSlideView slideView;
    // 是否收到推送
    boolean isReceivePush = false;
    // 当前测试的进度
    int progress = 0;

    // 测试间隔时间
    int sleepTime1 = 2;
    /**
     * Both sleep values are seconds and are multiplied by 1000 before Thread.sleep. The
     * constructor replaces this default with the push-check wait time from system config.
     */
    int sleepTime2 = 12;

    public NetConCheckPermission(Context mContext, FBDLocationThread locationThread,
            com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "", mCallback);

        this.mFbdLocation = locationThread;
        this.mCheckUtil = new OrderTestCheckUtil(mContext);
        sleepTime2 = mApplication.getBaseSystemConfig().getPushCheckWaitTime();

        // This connection has no callback and is used only for the synchronous PostDataSyn calls
        // inside doInBackground. Their results therefore come back as return values and never
        // reach mCallback.
        mNetConnectionThread = new NetConnectionThread(mContext, false, false, "", null);
    }

    public void PostData(List<NewOrderTestActivity.NewOrderTestBean> testBeanList) {
        // seekbar must already be set through setSeekbar, because it is used here without a null
        // check. The blue drawable replaces any orange left by a failed earlier run.
        Drawable drawableBack = mContext.getResources().getDrawable(R.drawable.test_seekbak_blue_style);
        seekbar.setProgressDrawable(drawableBack);
        seekbar.setProgress(0);
        seekbar.setVisibility(View.VISIBLE);

        this.testBeanList = testBeanList;
        // 网络分为网络以及服务器两部分,因此算2个
        testNum = testBeanList.size() + 2;
        // Starts the background run through the base class. The empty URL and list are not used,
        // because doInBackground below ignores its arguments.
        super.PostData("", 1, new ArrayList<BaseNetConnection.NameValue>());
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... params) {

        // Stays UnKnownError on every early return after a cancel. Only a run that reaches the end
        // switches it to code and state 1.
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        try {
            Thread.sleep(sleepTime1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1) 检测定位
        boolean isGpsOpen = mCheckUtil.CheckGps();
        // A cancel at this point still publishes step 0, but as a failure.
        if (isGpsOpen && !isCancelled()) {
            // 定位成功
            publishProgress(new Integer[]{0, 2});
        } else {
            // 定位失败
            publishProgress(new Integer[]{0, 3});
        }

        // All later steps sit inside this block, so a cancel before step 1 falls straight through
        // to returning the unknown-error code.
        if (!isCancelled()) {
            try {
                Thread.sleep(sleepTime1 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 2）检测读取定位
            boolean isReadLocation = mCheckUtil.ReadLocation();
            if (isReadLocation) {
                // 读取定位成功
                publishProgress(new Integer[]{1, 2});
            } else {
                // 读取定位失败
                publishProgress(new Integer[]{1, 3});
            }

            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 3) 检测定位是否成功
                boolean isGetLoc = getLocSuccess();
                if (isGetLoc) {
                    // 定位成功
                    publishProgress(new Integer[]{2, 2});
                } else {
                    // 定位失败
                    publishProgress(new Integer[]{2, 3});
                }
            } else {
                return mCode;
            }

            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 4) 检测电量优化
                boolean isBattery = mCheckUtil.CheckBattery();
                if (isBattery) {
                    // 成功
                    publishProgress(new Integer[]{3, 2});
                } else {
                    // 失败
                    publishProgress(new Integer[]{3, 3});
                }
            } else {
                return mCode;
            }

            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 5) 检测窗口权限
                boolean isAllow = mCheckUtil.CheckSystemDialog();
                if (isAllow) {
                    // 成功
                    publishProgress(new Integer[]{4, 2});
                } else {
                    // 失败
                    publishProgress(new Integer[]{4, 3});
                }
            } else {
                return mCode;
            }

            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 6) 检测通知
                boolean isShowNotify = mCheckUtil.CheckNotification();
                if (isShowNotify) {
                    // 成功
                    publishProgress(new Integer[]{5, 2});
                } else {
                    // 失败
                    publishProgress(new Integer[]{5, 3});
                }
            } else {
                return mCode;
            }

            // 7)检测网络
            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 检测网络
                boolean hasNetWork = mCheckUtil.CheckWifi();
                if (hasNetWork) {
                    // 网络成功
                    publishProgress(new Integer[]{6, 2});
                    if (!isCancelled()) {
                        try {
                            Thread.sleep(sleepTime1 * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 检测baidu
                        BaseNetConnection.ResponseCode baiduCode = mNetConnectionThread.
                                PostDataSyn("https://www.baidu.com", 0, null, 1);
                        // A cancel during the request also reports step 7 as failed, and the
                        // response message becomes the error text.
                        if (mNetConnectionThread.IsResultSuccess(baiduCode) && !isCancelled()) {
                            publishProgress(new Integer[]{7, 2});
                        } else {
                            erroeInfo = baiduCode.getMessage();
                            publishProgress(new Integer[]{7, 3});
                        }
                        if (!isCancelled()) {
                            try {
                                Thread.sleep(sleepTime1 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 3041
                            boolean isServiceNet = CheckNetWork();
                            if (isServiceNet) {
                                // 成功
                                publishProgress(new Integer[]{8, 2});
                            } else {
                                // 失败
                                publishProgress(new Integer[]{8, 3});
                            }
                        } else {
                            return mCode;
                        }
                    } else {
                        return mCode;
                    }
                } else {
                    // 网络失败
                    erroeInfo = "无法连接到服务器，请重试或检查网络是否有问题！";
                    // Without a network, steps 7 and 8 are published as failures without being
                    // attempted, still one sleep apart, so the bar advances the same number of
                    // times as on the connected path.
                    publishProgress(new Integer[]{6, 3});
                    if (!isCancelled()) {
                        try {
                            Thread.sleep(sleepTime1 * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 跳过检测baidu
                        publishProgress(new Integer[]{7, 3});
                        if (!isCancelled()) {
                            try {
                                Thread.sleep(sleepTime1 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 3041
                            publishProgress(new Integer[]{8, 3});
                        } else {
                            return mCode;
                        }
                    } else {
                        return mCode;
                    }
                }
            } else {
                return mCode;
            }

            // 8)推送是否在线
            if (!isCancelled()) {
                try {
                    // The longer wait gives ReceivePushSuccess time to set isReceivePush.
                    // CheckNetWork cleared the flag at step 8 and sets it itself only on its
                    // code-200 branch.
                    Thread.sleep(sleepTime2 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isReceivePush) {
                    publishProgress(new Integer[]{9, 2});
                } else {
                    publishProgress(new Integer[]{9, 3});
                }
            } else {
                return mCode;
            }
            if (!isCancelled()) {
                try {
                    Thread.sleep(sleepTime1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 检测是否开启抢单
                if (mApplication.getBaseUserInfoConfig().getBroadcastOrderState() == 1) {
                    // 成功
                    publishProgress(new Integer[]{10, 2});
                } else {
                    // 失败
                    publishProgress(new Integer[]{10, 3});
                }
            } else {
                return mCode;
            }
            // Step 11 runs only when forced assignment is on without priority weighting, or when
            // priority forced assignment is on and the user holds that privilege. For example, 1,
            // 1, 0 skips it, the run ends after step 10 and the bar stops short of full.
            int OpenForceAssignOrder = mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenForceAssignOrder();
            int OpenPriorityForceAssignOrder = mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenPriorityForceAssignOrder();
            int PriorityForceAssignPrivilege = mApplication.getBaseUserInfoConfig().getPriorityForceAssignPrivilege();
            // 如果打开强制派单功能并且没有加权重，或者有加权重且拥有该权限，则进行检测
            if ((OpenForceAssignOrder == 1 && OpenPriorityForceAssignOrder == 0) ||
                    (OpenPriorityForceAssignOrder == 1 && PriorityForceAssignPrivilege == 1)) {
                if (!isCancelled()) {
                    try {
                        Thread.sleep(sleepTime1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 检测是否开启强派单
                    if (mApplication.getBaseUserInfoConfig().getIsForceAssign() == 1) {
                        // 成功
                        publishProgress(new Integer[]{11, 2});
                    } else {
                        // 失败
                        publishProgress(new Integer[]{11, 3});
                    }
                } else {
                    return mCode;
                }
            }

            // Reached only when no cancel cut the run short. Failed steps do not change this
            // result.
            mCode.setCode(1);
            mCode.setState(1);
        }
        return mCode;
    }


    /**
     * Starts a location request through mFbdLocation and, on failure, stores its locType as the
     * error text. With no location thread the step counts as failed and the error text is left
     * unchanged.
     */
    private boolean getLocSuccess() {
        boolean isSuccess = false;
        if (null != mFbdLocation) {
            isSuccess = mFbdLocation.StartLocation();
            if (!isSuccess)
                erroeInfo = mFbdLocation.locType + "";
        }
        return isSuccess;
    }

    /**
     * Clears isReceivePush and the error text, then sends the encrypted request synchronously to
     * the user URL using the inherited params list, and reports whether the server answered. An
     * encryption failure returns false without sending anything.
     */
    private boolean CheckNetWork(String... args) {
        isReceivePush = false;
        erroeInfo = null;
        boolean result = false;
        String param = "";
        try {
            param = QQCrypterAll.encrypt("3041", mApplication
                    .getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(param)) {
            params.add(new BaseNetConnection.NameValue("Data", param));
            BaseNetConnection.ResponseCode mCode = mNetConnectionThread.PostDataSyn(mApplication.getBaseSystemConfig().getUserUrl(), 1, params, 0);
            if (!mNetConnectionThread.IsResultSuccess(mCode)) {
                // 异常
                if (mCode.getCode() == 200) {
                    result = true;
                    ReceivePushSuccess();
                } else {
                    erroeInfo = mCode.getMessage();
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Public, so outside code can mark the push as received while doInBackground waits out
     * sleepTime2.
     */
    public void ReceivePushSuccess() {
        isReceivePush = true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // With no adapter, or an array shorter than two values, nothing changes, not even the
        // progress count.
        if (null != mAdapter && values.length > 1) {
            // Counts published updates, not step indices, so a skipped step 11 never advances the
            // bar.
            progress++;
            mAdapter.UpdateState(values[0], values[1], erroeInfo);
            if (null != seekbar)
                seekbar.setProgress(progress * 100 / testNum);
            // State 3 is the failure state. slideView must be set by then; it shows the error, and
            // the bar stays orange until the next PostData.
            if (values[1] == 3) {
                slideView.UpdateError();
                Drawable drawableBack = mContext.getResources().getDrawable(R.drawable.test_seekbar_orange_style);
                seekbar.setProgressDrawable(drawableBack);
            }
        }
    }

    /**
     * The setters must run before PostData. The adapter may stay null, which silences all updates.
     */
    public void setAdapter(NewOrderTestAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setSeekbar(SeekBar seekbar) {
        this.seekbar = seekbar;
    }

    public void setSlideView(OrderTestSlideView slideView) {
        this.slideView = slideView;
    }

}

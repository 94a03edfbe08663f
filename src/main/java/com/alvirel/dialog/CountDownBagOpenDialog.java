/*
 * Shows a running countdown red packet in one of two layouts chosen by redType: 1 shows the
 * amount, packet kind and a BagCountDownView, any other value shows the activity time, note and
 * order progress. Either layout can start a one-second countdown on the main looper through one
 * reusable MyThread runnable, which writes the remaining seconds to tv_bag_time and count_view.
 * When the count passes zero, StopCount clears the handler and calls the activity's
 * endDialogCancel. startCount clears pending ticks first, so repeated UpdateData calls restart the
 * countdown instead of stacking a second one.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;
import com.milanix.beltanex.worker.view.BagCountDownView;

/**
 * 倒计时红包开始
 */
public class CountDownBagOpenDialog extends BaseDialog implements View.OnClickListener {
    BagCountDownView count_view;

    View dialog_type1;
    TextView tv_bag_money;
    TextView tv_red_type;
    TextView tv_bag_require1;
    View btn_next1;

    View dialog_type2;
    TextView tv_bag_time;
    TextView tv_bag_require2;
    TextView tv_progress;
    View btn_next2;

    View cancel;

    /**
     * Remaining seconds; adjusted once by getRealCountTime, then decremented by each MyThread
     * tick.
     */
    int countTime;
    /**
     * Bound to the main looper, so every tick runs on the UI thread and may touch views directly.
     */
    Handler mHandler;
    MyThread mThread;
    BaseApplication mApplication;
    CountDownPacketActivity mPacketActivity;

    public CountDownBagOpenDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_count_down_bag_open);
        setCanceledOnTouchOutside(false);
        // The cast requires the context to be a CountDownPacketActivity, otherwise
        // ClassCastException.
        mPacketActivity = (CountDownPacketActivity) context;
        mHandler = new Handler(Looper.getMainLooper());
        mApplication = Utility.getBaseApplication(context);
        InitWindows();
        InitView();
    }

    private void InitWindows() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    private void InitView() {
        count_view = (BagCountDownView) findViewById(R.id.count_view);
        count_view.setCanMove(false);
        dialog_type1 = findViewById(R.id.dialog_type1);
        tv_bag_money = (TextView) findViewById(R.id.tv_bag_money);
        tv_red_type = (TextView) findViewById(R.id.tv_red_type);
        tv_bag_require1 = (TextView) findViewById(R.id.tv_bag_require1);
        btn_next1 = findViewById(R.id.btn_next1);
        btn_next1.setOnClickListener(this);

        dialog_type2 = findViewById(R.id.dialog_type2);
        tv_bag_time = (TextView) findViewById(R.id.tv_bag_time);
        tv_bag_require2 = (TextView) findViewById(R.id.tv_bag_require2);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        btn_next2 = findViewById(R.id.btn_next2);
        btn_next2.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    public void UpdateData(CountDownPacketActivity.CountDownPacketInfo model, int redType) {
        if (model != null) {
            if (redType == 1) {
                count_view.setVisibility(View.VISIBLE);
                dialog_type1.setVisibility(View.VISIBLE);
                dialog_type2.setVisibility(View.GONE);
                //设置红包金额
                String bag_money = "{¥}" + model.getRedPacketMoney();
                int count = Utility.getCount(bag_money, "{", "}");
                int size = mContext.getResources().getDimensionPixelSize((com.alvirel.chat.R.dimen.content_18dp));
                Utility.setFgbNewText(mContext, tv_bag_money, bag_money, count, size, R.color.color_E00000, 1);
                if (model.getRedPacketType() == 1) {//现金
                    tv_red_type.setText("现金红包");
                } else if (model.getRedPacketType() == 2) {//U币
                    tv_red_type.setText("U币红包");
                } else if (model.getRedPacketType() == 3) {//指数
                    tv_red_type.setText("指数奖励");
                }
                //提示
                String bag_note = model.getRedPacketNote();
                if (!TextUtils.isEmpty(bag_note)) {
                    // Braces are stripped from the note in this layout, while the other branch
                    // passes the braced note to setFgbNewText.
                    bag_note = bag_note.replaceAll("\\{", "").replaceAll("\\}", "");
                    tv_bag_require1.setText(bag_note);
                }
                count_view.onDestroy();
                //开始倒计时
                startCount(model.getRedPacketCountdown(), model.getSysTime());
            } else {
                count_view.setVisibility(View.GONE);
                count_view.onDestroy();
                dialog_type1.setVisibility(View.GONE);
                dialog_type2.setVisibility(View.VISIBLE);
                // Only state 2 starts ticking; for any other state the countdown value is shown
                // once as static text and no runnable is posted.
                if (model.getRedPacketState() == 2) {//活动开始了
                    //开始倒计时
                    startCount(model.getRedPacketCountdown(), model.getSysTime());
                } else {
                    //设置活动时间
                    tv_bag_time.setText(BagCountDownView.formatTime(model.getRedPacketCountdown()));
                }
                //提示
                int size = mContext.getResources().getDimensionPixelSize((R.dimen.content_14sp));
                String note = model.getRedPacketNote();
                int count = Utility.getCount(note, "{", "}");
                Utility.setFgbNewText(mContext, tv_bag_require2, note, count, size, R.color.color_e54c3f, 0);
                // e.g. 3 finished of a target of 10 gives "当前进度: 3/10".
                tv_progress.setText("当前进度: " + model.getFinishedOrderNum() + "/" + model.getTargetOrderNum());
            }
        }
    }

    /**
     * Pending callbacks are removed first, so a second call restarts the count rather than running
     * two one-second loops; the first tick is posted at once, not after a second.
     */
    public void startCount(int time, String sysTime) {
        onDestroy();
        countTime = time;
        getRealCountTime();
        if (mThread == null) mThread = new MyThread();
        mHandler.removeCallbacks(mThread);
        mHandler.post(mThread);
    }

    /**
     * Worked example: countTime 3 shows 3, 2, 1 and 0 at 0, 1, 2 and 3 seconds, then the tick at 4
     * s finds -1 and calls StopCount, so a count of N takes N+1 seconds to end.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            if (countTime >= 0) {
                tv_bag_time.setText(BagCountDownView.formatTime(countTime));
                if (count_view != null) {//视图更新
                    count_view.UpdateTime(countTime);
                }
                countTime--;
                mHandler.postDelayed(this, 1000);
            } else {
                StopCount();
            }
        }
    }

    /**
     * Server time now is the remote time from the last sync plus the elapsedRealtime gone by since
     * it. elapsedRealtime keeps counting when the user changes the wall clock. SubTime is in
     * milliseconds and is kept only when non-negative and under countTime seconds, otherwise 0. It is divided by 1000
     * before it is subtracted, so countTime 5000 with SubTime 3000 gives 4997.
     */
    private void getRealCountTime() {
        // Milliseconds since the last server sync, measured with elapsedRealtime.
        long mElapsedRealTime = SystemClock.elapsedRealtime() - mApplication.getBaseSystemConfig().getElapsedRealtime();
        long mSysTime = mElapsedRealTime + mApplication.getBaseSystemConfig().getRemoteServerTime();
        long SendSysTime = FormatUtile.getTime(mApplication.getBaseUserInfoConfig().getSysTime());
        //相差时间
        int SubTime = (int) (mSysTime - SendSysTime);
        if (SubTime < 0) SubTime = 0;
        // e.g. countTime 10 and SubTime 12000: 12 is not under 10, so the offset is dropped and
        // the count keeps all 10 seconds instead of ending at once.
        if (SubTime / 1000 >= countTime) SubTime = 0;
        countTime = countTime - SubTime / 1000;
    }

    /**
     * Ends the loop from inside a tick; unlike onDestroy it also tells the activity that the
     * countdown finished.
     */
    private void StopCount() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPacketActivity != null) {
            mPacketActivity.endDialogCancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_next1) || v.equals(btn_next2)) {//语音抢单
            mContext.startActivity(new Intent(mContext, MainVoiceActivity.class));
        } else if (v.equals(cancel) && mPacketActivity != null) {
            // The cancel button reports through openDialogCancel, whereas back and the natural end
            // of the count use endDialogCancel.
            mPacketActivity.openDialogCancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not cancel the dialog.
        if (mPacketActivity != null) {
            mPacketActivity.endDialogCancel();
        }
    }

    /**
     * Removes every pending tick without notifying the activity; startCount uses it to reset, and
     * being public it also lets the owner stop the loop.
     */
    public void onDestroy() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }
}

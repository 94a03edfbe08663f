/*
 * Configurable tip dialog built through chained setters, with either one centre button or a
 * left/right pair, plus an optional countdown shown on the right button. It can be linked to a
 * RealTimeOrderDialog. Closing through the default click handler or the back key calls
 * CloseWindow(false), and the countdown reaching zero calls CloseWindow(true); each path clears
 * the link before the dialog closes. The countdown runs on a main-looper Handler that dismiss
 * stops.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.voice.RealTimeOrderDialog;

public class NormalTipDialog extends Dialog implements View.OnClickListener {

    private View layoutView;

    private TextView tipTitle, tipTitleView, tipInfoView, sure;
    protected TextView leftButtonView, rightButtonView;

    RealTimeOrderDialog realTimeOrderDialog;//判断是否是未接单在提示窗口


    public NormalTipDialog(Context mContext) {
        super(mContext, R.style.DialogFinish);
        setContentView(R.layout.dialog_goodmoney);
        InitView();
    }

    private void InitView() {
        tipTitle = (TextView) findViewById(R.id.title);
        tipTitleView = (TextView) findViewById(R.id.content_title);
        tipInfoView = (TextView) findViewById(R.id.content_info);
        sure = (TextView) findViewById(R.id.sure);
        layoutView = findViewById(R.id.scan_qr);
        leftButtonView = (TextView) findViewById(R.id.left_button);
        rightButtonView = (TextView) findViewById(R.id.right_button);
    }

    @Override
    public void onClick(View view) {
        // The link is cleared before dismiss(), so on this path dismiss() does not also call the
        // linked dialog's dismiss.
        if (realTimeOrderDialog != null) {
            //队列订单关闭弹窗按钮
            realTimeOrderDialog.CloseWindow(false);
            realTimeOrderDialog = null;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (realTimeOrderDialog != null) {
            realTimeOrderDialog.dismiss();
        }
        // Resets the counter and drops any pending tick, so a dismissed dialog stops updating its
        // button.
        time = 0;
        myHandler.removeCallbacksAndMessages(null);

        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single mode shows only sure; pair mode shows the layout holding the left and right buttons.
     */
    private void setIsSingleButton(boolean isSingle) {
        if (isSingle) {
            sure.setVisibility(View.VISIBLE);
            layoutView.setVisibility(View.GONE);
        } else {
            sure.setVisibility(View.GONE);
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    public NormalTipDialog setTipTitle(String title) {
        tipTitle.setText(title);
        return this;
    }

    public NormalTipDialog setTipTitleSize(int size) {
        tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public NormalTipDialog setTitle(String title) {
        // Empty or null text hides the view, but a later non-empty call sets the text without
        // making it visible again.
        if (TextUtils.isEmpty(title)) {
            tipTitleView.setVisibility(View.GONE);
        } else {
            tipTitleView.setText(title);
        }
        return this;
    }

    public NormalTipDialog setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            tipInfoView.setVisibility(View.GONE);
        } else {
            tipInfoView.setText(content);
        }
        return this;
    }

    public NormalTipDialog setContentSize(int size) {
        tipInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public NormalTipDialog setLeftButton(String lefttip, int color, View.OnClickListener onClickListener) {
        setIsSingleButton(false);
        leftButtonView.setText(lefttip);
        leftButtonView.setTextColor(color);
        // A null listener falls back to this dialog's onClick, which closes the dialog and
        // notifies any linked order dialog.
        if (onClickListener != null) {
            leftButtonView.setOnClickListener(onClickListener);
        } else {
            leftButtonView.setOnClickListener(this);
        }
        return this;
    }

    public NormalTipDialog setRightButton(String righttip, int color, View.OnClickListener onClickListener) {
        setIsSingleButton(false);
        rightButtonView.setText(righttip);
        rightButtonView.setTextColor(color);
        if (onClickListener != null) {
            rightButtonView.setOnClickListener(onClickListener);
        } else {
            rightButtonView.setOnClickListener(this);
        }
        return this;
    }

    public NormalTipDialog setCenterButton(String centertip, View.OnClickListener onClickListener) {
        setIsSingleButton(true);
        sure.setText(centertip);
        if (onClickListener != null) {
            sure.setOnClickListener(onClickListener);
        } else {
            sure.setOnClickListener(this);
        }
        return this;
    }

    int time = 0;

    /**
     * The first tick runs at once, so startCountTime(3) shows 2, then shows 1 a second later, and
     * closes the dialog about two seconds after the call. Removing callbacks first keeps a restart
     * from running two tick chains.
     */
    public void startCountTime(int time) {
        this.time = time;
        myHandler.removeCallbacks(runnable);
        myHandler.post(runnable);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            try {
                time--;
                if (time == 0) {
                    //计算队列时间弹窗，取消订单的回调
                    if (realTimeOrderDialog != null) {
                        realTimeOrderDialog.CloseWindow(true);
                        realTimeOrderDialog = null;
                    }
                    dismiss();
                } else if (time > 0) {
                    rightButtonView.setText("确定（" + time + "秒）");
                }
            } catch (Exception e) {
                Log.e("Finals", "");
            }

            // Reposting happens on every tick, including after dismiss() has cleared callbacks at
            // zero; the check below removes that final repost.
            myHandler.postDelayed(runnable, 1000);
            if (time == 0) {
                myHandler.removeCallbacks(runnable);
                time = 0;
            }

        }

    };

    Handler myHandler = new Handler(Looper.getMainLooper());

    //队列弹窗实例
    public void setRealTimeOrderDialog(RealTimeOrderDialog realTimeOrderDialog) {
        this.realTimeOrderDialog = realTimeOrderDialog;
    }

    @Override
    public void onBackPressed() {
        //队列订单关闭弹窗按钮
        if (realTimeOrderDialog != null) {
            realTimeOrderDialog.CloseWindow(false);
            realTimeOrderDialog = null;
        }
        // Dialog's default back handling cancels a cancelable dialog, which ends in dismiss().
        super.onBackPressed();
    }


    @Override
    public void show() {
        // Exceptions from showing the window are printed instead of reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

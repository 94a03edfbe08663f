/*
 * Shows the end-of-countdown red packet result in a dialog with the window's layout width set to
 * MATCH_PARENT, which a tap outside cannot dismiss. UpdateData fills the amount line according to
 * the packet type. The next button opens MainVoiceActivity. The cancel button and the back key
 * both hand control back to the hosting CountDownPacketActivity through endDialogCancel.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;

/**
 * 倒计时红包结束
 */
public class CountDownBagEndDialog extends BaseDialog implements View.OnClickListener {
    TextView tv_bag_money;
    TextView tv_bag_tip;
    View btn_next;
    View cancel;
    CountDownPacketActivity mPacketActivity;

    public CountDownBagEndDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_count_down_bag_end);
        setCanceledOnTouchOutside(false);
        // The cast requires the context to be a CountDownPacketActivity; any other context throws
        // ClassCastException here.
        mPacketActivity = (CountDownPacketActivity) context;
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
        tv_bag_money = (TextView) findViewById(R.id.tv_bag_money);
        tv_bag_tip = (TextView) findViewById(R.id.tv_bag_tip);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    public void UpdateData(CountDownPacketActivity.CountDownPacketInfo model) {
        if (model != null) {
            // Types 1, 2 and 3 each get their own message, e.g. money 5 with type 1 gives
            // "5元已到账户余额！"; a null model or any other type leaves the previous text in place.
            if (model.getRedPacketType() == 1) {//现金
                tv_bag_money.setText(model.getRedPacketMoney() + "元已到账户余额！");
            } else if (model.getRedPacketType() == 2) {//U币
                tv_bag_money.setText(model.getRedPacketMoney() + "U币已到您的账户！");
            } else if (model.getRedPacketType() == 3) {//指数
                tv_bag_money.setText(model.getRedPacketMoney() + "指数已到您的账户");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_next)) {//语音抢单
            // The dialog is not dismissed here; only the cancel and back paths notify the
            // activity.
            mContext.startActivity(new Intent(mContext, MainVoiceActivity.class));
        } else if (v.equals(cancel) && mPacketActivity != null) {
            mPacketActivity.endDialogCancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not cancel the dialog; closing is
        // left to the activity's endDialogCancel.
        if (mPacketActivity != null) {
            mPacketActivity.endDialogCancel();
        }
    }
}

/*
 * A full-screen dialog that reveals an order's red bag: once the user completes a pull on the
 * ImagePull view, the pull and prompt views hide and a text with the bag amount scales in. The
 * isShow flag decides whether show() does anything. InitData clears it when given the same order
 * ID as before, and tapping the backdrop clears it while dismissing. InitData must be called
 * before the pull succeeds, since the reveal text reads the stored order.
 */
package com.veltavia.beltanex.worker.fragment;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvirel.dialog.BaseDialog;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import finals.view.ImagePull;

/**
 * 显示红包
 */
public class OrderRedBagDialog extends BaseDialog {

    private RelativeLayout rl_pop;
    private ImagePull img_pull;
    private LinearLayout li_success;
    private TextView txt_redBag;
    View.OnClickListener clickListener;
    OrderModel mOrderModel;

    /**
     * Starts true so a new dialog can be shown before any order has been set.
     */
    boolean isShow = true;

    public OrderRedBagDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_order_redbag);
        InitWindow();
        InitView();
        InitState();
    }

    private void InitWindow() {
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Touches outside do not cancel the dialog, so it closes through the backdrop click or
        // dismiss.
        setCanceledOnTouchOutside(false);
    }

    private void InitView() {
        isShow = true;
        rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
        rl_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then blocks later show() calls until InitData gets a different
                // order, and finally forwards the click with the backdrop as the view.
                OrderRedBagDialog.this.dismiss();
                isShow = false;
                if (clickListener != null) {
                    clickListener.onClick(rl_pop);
                }
            }
        });
        img_pull = (ImagePull) findViewById(R.id.img_pull);
        li_success = (LinearLayout) findViewById(R.id.li_success);
        txt_redBag = (TextView) findViewById(R.id.txt_redbrag);
    }

    public void InitState() {
        // Resets to the pull-to-open state: the prompt and pull views are visible and the amount
        // text is hidden.
        li_success.setVisibility(View.VISIBLE);
        img_pull.setVisibility(View.VISIBLE);
        ImagePull.onPullSuccess mOnPullSuccess = new ImagePull.onPullSuccess() {

            @Override
            public void onSuccess() {
                ShowAnimation();
            }
        };
        img_pull.setOnPullSuccess(mOnPullSuccess);
        txt_redBag.setVisibility(View.GONE);
    }

    public void ShowAnimation() {
        li_success.setVisibility(View.INVISIBLE);
        img_pull.setVisibility(View.INVISIBLE);
        txt_redBag.setVisibility(View.VISIBLE);
        txt_redBag.setText("收到" + mOrderModel.getRegbag() + "元红包");
        // Scales from 30% to full size on both axes around a point at half the width and 35% of
        // the height, over 1000 ms.
        ScaleAnimation resultAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, (float) 0.35);
        resultAnimation.setDuration(1000);
        txt_redBag.startAnimation(resultAnimation);
    }

    @Override
    public void show() {
        // Does nothing while isShow is false.
        if (isShow)
            super.show();
    }

    public void InitData(OrderModel mOrderModel) {
        // Comparing order IDs lets callers run InitData and show on every refresh of the same
        // order without reopening the dialog, while a different order enables it again.
        if (this.mOrderModel != null && this.mOrderModel.getOrderID().equals(mOrderModel.getOrderID())) {
            isShow = false;
        } else {
            isShow = true;
        }
        this.mOrderModel = mOrderModel;
    }

    @Override
    public void dismiss() {
        // Stops any running reveal animation before closing.
        if (txt_redBag != null) {
            txt_redBag.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * @param clickListener the clickListener to set
     */

    public void setPopClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

    }
}

/*
 * Handles the text and network work for DressCheckActivity. It builds the rule text with a bold
 * start and a clickable, underlined tail, and opens the rule web page. It also uploads photos and
 * submits the dress check. Before starting an upload or submit it stops any previous connection of
 * that kind, so it holds at most one of each. Results go through the single NetUploadImgCallBack
 * given to setUpLoadCallback; until that is set, successes only produce toasts.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDressCheck;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;

public class DressCheckActivityProcess {
    private Context mContext;
    /**
     * Single listener for both upload results and submit completion. When it is null, success
     * handlers call nothing.
     */
    private NetUploadImgCallBack upLoadCarCallback = null;//上传图片回调
    private NetConnectionDressCheck mDressCheck;
    /**
     * The latest upload connection. It is replaced on each upLoadImg call, and its success handler
     * reads the file URL and type from it.
     */
    private NetConnectionUploadImage connUploadCar;

    public DressCheckActivityProcess(Context context) {
        mContext = context;
    }

    public interface ClickSpan {
        void onClick(View view);
    }

    public CharSequence getUnderlineText(ClickSpan clickSpan) {
        String text = "具体规则：跑男需按系统要求完成拍照上传。请务必本人接单，并按照平台要求正规着装、携带装备。详细规则说明";
        // Worked range: start is length - 6 and end is length, so the clickable span covers the
        // final six characters. Both colors passed are white.
        return getUnderlineText(text, Color.parseColor("#FFFFFF"), text.length() - 6, text.length(), Color.parseColor("#FFFFFF"), clickSpan);
    }

    /**
     * start and end bound only the clickable span. The color span runs from 0 to length - 1, and a
     * separate span bolds characters 0 to 4.
     */
    private CharSequence getUnderlineText(String text, final int urlColor, int start, int end, int color, final ClickSpan clickSpan) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span_color = new ForegroundColorSpan(color);
        //显示的文字区间
        spanString.setSpan(span_color, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Forwards taps to the caller's ClickSpan when one is given, and draws its range bold and
        // underlined in urlColor.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickSpan != null) {
                    clickSpan.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(urlColor);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                ds.setTypeface(typeface);
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final StyleSpan span = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 启动详细规则页面
     */
    public void startRuleDetailsActivity() {
        // Builds the web-page intent through FWebUtils with a title and an id. It is started from
        // mContext, which the activity passes as itself.
        Intent intent = FWebUtils.getActionIntent(mContext, Utility.getBaseApplication(mContext),
                "详细规则说明", "4076", null);
        mContext.startActivity(intent);
    }

    /**
     * 上传照片
     */
    public void upLoadImg(String photoPath, int type) {
        // Stops any earlier upload first, so at most one upload connection is held.
        stopUpLoadCarImg();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // A failure only shows the message. The activity's URLs and button state do not
                // change.
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connUploadCar != null && upLoadCarCallback != null) {
                    // The toast needs a non-empty URL, but the callback runs either way. An empty
                    // URL is then stored by the activity in place of any earlier one.
                    if (!TextUtils.isEmpty(connUploadCar.getFileUrl())) {
                        Utility.toastGolbalMsg(mContext, "图片已经上传成功");
                    }
                    upLoadCarCallback.onSuccess(connUploadCar.getFileUrl(), connUploadCar.getDressCheckType());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connUploadCar = new NetConnectionUploadImage(mContext, mCallback);
        // The type travels with the connection so the success handler can report which photo, 1 or
        // 2, the URL belongs to.
        connUploadCar.setDressCheckType(type);
        connUploadCar.PostData(10, "0", photoPath);
    }

    /**
     * 停止正在上传的图片
     */
    private void stopUpLoadCarImg() {
        if (connUploadCar != null) {
            connUploadCar.StopThread();
            connUploadCar = null;
        }
    }

    /**
     * 发送着装检查
     */
    public void startDressCheck(String orderId, String dressImgUrl, String carImgUrl) {
        // Same single-connection rule as uploads: a repeated commit stops the earlier submit.
        stopDressCheck();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Success closes the activity through Finish. A failure leaves the screen open so
                // commit can be pressed again.
                if (upLoadCarCallback != null) {
                    upLoadCarCallback.Finish();
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        mDressCheck = new NetConnectionDressCheck(mContext, mCallback);
        mDressCheck.PostData(orderId, dressImgUrl, carImgUrl);
    }

    /**
     * 停止着装检查的线程
     */
    private void stopDressCheck() {
        if (mDressCheck != null) {
            mDressCheck.StopThread();
            mDressCheck = null;
        }
    }

    public interface NetUploadImgCallBack {
        void onSuccess(String imgUrl, int type);     //图片上传成功

        void Finish(); //操作完成
    }

    public void setUpLoadCallback(NetUploadImgCallBack upLoadCarCallback) {
        this.upLoadCarCallback = upLoadCarCallback;
    }

    /**
     * Called from the activity's onDestroy. It stops any upload and submit connections still held.
     */
    public void onDestroy() {
        stopUpLoadCarImg();
        stopDressCheck();
    }

}

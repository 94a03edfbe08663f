// Stand-in for the Alipay SDK, written from this app's calls: a billing stand-in that never pays; every order comes back
// as cancelled by the user (resultStatus 6001) in Alipay's "resultStatus={..};memo={..};result={..}" result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** 发起支付的界面与最近的订单串；PayUtils 在销毁时以反射清空 b 和 c */
    private Activity b;
    private String c;

    public PayTask(Activity activity) {
        b = activity;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        c = orderInfo;
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}

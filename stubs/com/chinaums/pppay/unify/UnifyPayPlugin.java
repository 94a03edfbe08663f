// Stand-in for the Chinaums unified-pay SDK, written from this app's calls: a billing stand-in that never pays; every
// request is answered on the main thread as cancelled by the user.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    private static UnifyPayPlugin sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UnifyPayListener mListener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) sInstance = new UnifyPayPlugin();
        return sInstance;
    }

    public void setListener(UnifyPayListener listener) {
        mListener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onResult("1000", "用户取消支付");
            }
        });
    }

    public void clean() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}

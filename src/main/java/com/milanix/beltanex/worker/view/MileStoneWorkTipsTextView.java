/*
 * Shows a list of tips one after another in this text view, changing every ten minutes on the main
 * thread. UpdateData parses a JSON array of strings into datas, and Start posts the runnable at
 * once. Each run shows the current tip, advances and reposts itself; onDestory removes every
 * pending post to end the cycle.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class MileStoneWorkTipsTextView extends TextView {

    Handler mHandler = new Handler(Looper.getMainLooper());

    String[] datas;

    long denyTime = 10 * 60 * 1000;

    public MileStoneWorkTipsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void Start() {
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty text, a bad array or an empty one leaves the previous tips in place. current is not
     * reset but wraps to 0 once it passes the new length.
     */
    public void UpdateData(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            try {
                JSONArray array = new JSONArray(tips);
                if (array.length() > 0) {
                    datas = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        datas[i] = array.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int current = 0;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (datas != null && datas.length > 0) {
                if (current >= datas.length) {
                    current = 0;
                }
                String text = datas[current];
                setText(text);
                current++;
            }
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, denyTime);
        }
    };
}

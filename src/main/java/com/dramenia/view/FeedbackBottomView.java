/*
 * A horizontal LinearLayout that inflates a bottom bar with an info text and a button. Button
 * clicks go to OnContactClickListener. updateBottomInfo switches both texts between
 * customer-service wording and online-feedback wording.
 */
package com.dramenia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class FeedbackBottomView extends LinearLayout {
    Context mContext;
    TextView feedback_info;
    TextView feedback_btn;
    OnContactClickListener mOnContactClickListener;

    public FeedbackBottomView(Context context) {
        super(context);
        InitView(context);
    }

    public FeedbackBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.feedback_include_bottom, null);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In the layout editor this returns before the views are looked up, so both TextViews stay
        // null and updateBottomInfo does nothing.
        if (isInEditMode()) {
            return;
        }

        feedback_info = (TextView) view.findViewById(R.id.feedback_service_info);
        feedback_btn = (TextView) view.findViewById(R.id.feedback_service_btn);
        // The listener field is read at click time, so setOnContactClickListener may be called
        // before or after the view is built; with no listener set, a click does nothing.
        feedback_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnContactClickListener != null) {
                    mOnContactClickListener.onContactService();
                }
            }
        });
    }

    /**
     * true sets the text "for more help, contact customer service online" and the button "contact
     * customer service". false sets "for more help, tap online feedback" and the button "online
     * feedback".
     */
    public void updateBottomInfo(boolean isDirecty) {
        if (feedback_info == null || feedback_btn == null) {
            return;
        }
        if (isDirecty) {
            feedback_info.setText("如需更多帮助，请在线联系客服");
            feedback_btn.setText("联系客服");
        } else {
            feedback_info.setText("如需更多帮助，请点击在线反馈");
            feedback_btn.setText("在线反馈");
        }
    }

    public void setOnContactClickListener(OnContactClickListener mOnContactClickListener) {
        this.mOnContactClickListener = mOnContactClickListener;
    }

    public interface OnContactClickListener {
        void onContactService();
    }
}

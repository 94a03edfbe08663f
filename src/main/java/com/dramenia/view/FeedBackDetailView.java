/*
 * A vertical LinearLayout that inflates one layout holding a problem name and its answer text.
 * updateDetail writes into both.
 */
package com.dramenia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

/**
 * 反馈问题明细
 */
public class FeedBackDetailView extends LinearLayout {
    Context mContext;
    TextView feedback_detail_content;
    TextView feedback_detail_name;

    public FeedBackDetailView(Context context) {
        super(context);
        initView(context);
    }

    public FeedBackDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and then added with MATCH_PARENT in both directions,
     * so it fills this view. The two TextViews are looked up before that, so they exist even in
     * the layout editor.
     */
    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_feedback_detail, null);
        feedback_detail_content = (TextView) view.findViewById(R.id.feedback_detail_content);
        feedback_detail_name = (TextView) view.findViewById(R.id.feedback_detail_name);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setOrientation(VERTICAL);
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Nothing changes when proName is empty. When a name is given, an empty proDetail shows a
     * fixed Chinese message saying no one has replied to the question yet.
     */
    public void updateDetail(String proName, String proDetail) {
        if (feedback_detail_name == null || feedback_detail_content == null ) {
            return;
        }

        if (!TextUtils.isEmpty(proName)) {
            feedback_detail_name.setText(proName);
            if (TextUtils.isEmpty(proDetail)) {
                feedback_detail_content.setText("您的问题暂时无人回复");
            } else {
                feedback_detail_content.setText(proDetail);
            }
        }
    }
}

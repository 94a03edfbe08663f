/*
 * Shows a feedback card with a title, content text and two choice areas, useful and useless. A tap
 * on either area is sent to the onSubmitListener as a code, 2 for useful or 1 for useless, and the
 * tap does not change the selection itself. The owner shows the chosen state by calling
 * UpdateResult with the same codes, and isFeedback reads that state back.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

/**
 * 骑士服务详情的结果view
 */
public class DriverServiceDetailView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    TextView tv_title;
    TextView tv_content;
    View layout_useful;
    View layout_useless;
    onSubmitListener mSubmitListener;

    public DriverServiceDetailView(Context context) {
        this(context, null);
    }

    public DriverServiceDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    /**
     * Existing children are cleared first, so this view holds only the inflated root. In the
     * layout editor the child views are not looked up, so the fields stay null there.
     */
    private void InitView(Context context) {
        removeAllViews();
        //get the InflateView
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_driver_service_detail, null);
        //set the layout params
        LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //add mRootView to the Contain
        addView(mRootView, mParams);
        //编辑模式下不初始化控件
        if (!isInEditMode()) {
            //get the context
            mContext = context;
            tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
            tv_content = (TextView) mRootView.findViewById(R.id.tv_content);
            layout_useful = mRootView.findViewById(R.id.layout_useful);
            layout_useful.setOnClickListener(this);
            layout_useless = mRootView.findViewById(R.id.layout_useless);
            layout_useless.setOnClickListener(this);

        }
    }

    /**
     * An empty or null argument is skipped, so the matching TextView keeps the text it already
     * showed instead of being cleared.
     */
    public void UpdataData(String proName, String proDetail) {
        if (!TextUtils.isEmpty(proName))
            tv_title.setText(proName);
        if (!TextUtils.isEmpty(proDetail))
            tv_content.setText(proDetail);
    }

    /**
     * 有用和无用的点击情况
     *
     * @param isSolve 0没有选择，什么都不选  1选择无用  2选择有用
     */
    public void UpdateResult(int isSolve) {
        // At most one area is selected at a time, and any code other than 1 or 2, such as 0,
        // clears both. For example, UpdateResult(2) selects the useful area and deselects the
        // useless one.
        if (isSolve == 1) {
            layout_useful.setSelected(false);
            layout_useless.setSelected(true);
        } else if (isSolve == 2) {
            layout_useful.setSelected(true);
            layout_useless.setSelected(false);
        } else {
            layout_useful.setSelected(false);
            layout_useless.setSelected(false);
        }
    }

    //元素是否做了反馈,点击了有用或者无用
    public boolean isFeedback() {
        // This is true only after UpdateResult has selected an area; a tap alone does not count,
        // because onClick never changes the selection.
        return layout_useful.isSelected() || layout_useless.isSelected();
    }

    @Override
    public void onClick(View view) {
        // Views other than the two areas are ignored, and if no listener is set a tap does
        // nothing.
        if (view.equals(layout_useful)) {
            if (mSubmitListener != null)
                //2 有用
                mSubmitListener.onClick(2);
        } else if (view.equals(layout_useless)) {
            if (mSubmitListener != null)
                //1 无用
                mSubmitListener.onClick(1);
        }
    }

    /**
     * 设置点击监听
     */
    public void setSubmitListener(onSubmitListener submitListener) {
        this.mSubmitListener = submitListener;
    }

    /**
     * 提交点击监听
     */
    public interface onSubmitListener {
        /**
         * 点击提交按钮
         *
         * @param solve 是否解决了
         */
        void onClick(int solve);
    }

}

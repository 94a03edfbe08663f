/*
 * Shows a vertical list of icon-and-title rows and reports taps by row position. UpdateData
 * rebuilds the rows, tags each one with its index and routes its clicks to onClick, which passes
 * that index to the listener given to setOnItemClickListener. draw adds divider lines after the
 * children are painted.
 */
package com.beltanex.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.screenshotlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class FeedList extends LinearLayout implements View.OnClickListener {
    AdapterView.OnItemClickListener mOnItemClickListener;
    Paint mPaint;
    Context context;

    public FeedList(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        InitData(context);
    }

    /**
     * 初始化绘制分割线画笔
     *
     * @param context
     */
    private void InitView(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xff606060);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
    }

    /**
     * The context must be stored before UpdateData inflates rows with it. In the layout editor
     * preview, three sample rows are filled in so the view has content to show.
     */
    private void InitData(Context context) {
        this.context = context;
        if (isInEditMode()) {
            List<FeedItem> data = new ArrayList<>();
            data.add(new FeedItem("反馈问题", R.drawable.screenshotlib_feedback_question));
            data.add(new FeedItem("联系客服", R.drawable.screenshotlib_contact_service));
            data.add(new FeedItem("分享页面", R.drawable.screenshotlib_sharepage));
            UpdateData(data);
        }
    }

    public FeedList(Context context) {
        super(context);
        InitView(context);
        InitData(context);
    }

    /**
     * Old rows are removed first, so calling this twice with three items leaves three rows, not
     * six. An empty list leaves no rows and no dividers.
     */
    public void UpdateData(List<FeedItem> data) {
        removeAllViews();
        int height = getResources().getDimensionPixelSize(R.dimen.screenshotlib_feeditem_height);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        for (int i = 0; i < data.size(); i++) {
            FeedItem item = data.get(i);
            // Inflated with no parent, so the fixed-height params passed to addView below decide
            // the row size.
            View view = LayoutInflater.from(context).inflate(R.layout.screenshotlib_feedlist_item, null);
            view.setTag(i);
            view.setOnClickListener(this);
            View icon = view.findViewById(R.id.icon);
            icon.setBackgroundResource(item.getIcon());
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.getTitle());
            addView(view, layoutParams);
        }
    }

    /**
     * Dividers split the view's height evenly rather than following child bounds: a 300 px view
     * with 3 rows gets lines at y=100 and y=200, and none at the edges.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int childCount = getChildCount();
        if (childCount > 0) {
            int lineHeight = getHeight() / childCount;
            if (mPaint != null) {
                for (int i = 1; i < childCount; i++) {
                    int y = lineHeight * i;
                    canvas.drawLine(0, y, getWidth(), y, mPaint);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // -1 marks a tag that could not be read as an int; such clicks are logged and dropped.
        int index = -1;
        try {
            index = (int) v.getTag();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        if (index != -1 && mOnItemClickListener != null) {
            // Only the position carries meaning; the parent, the view and the id are passed as
            // null, null and 0.
            mOnItemClickListener.onItemClick(null, null, index, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Title and drawable id are read once by UpdateData, so editing an item later does not change
     * a row that is already built.
     */
    public static class FeedItem {
        String title;
        int icon;

        public FeedItem(String title, int iconResourceId) {
            this.title = title;
            this.icon = iconResourceId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }
}

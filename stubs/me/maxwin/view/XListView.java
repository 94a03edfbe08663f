// Stand-in for XListView (me.maxwin), written from this app's calls: a ListView whose header grows as the list is
// pulled down at its top; let go beyond the header's full height, it stays open and calls onRefresh until stopRefresh.
// With setPullLoadEnable(true), scrolling to the last row calls onLoadMore once per new row count.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private TextView mHeader;
    private int mHeaderSize;
    private float mLastY = -1;
    private boolean mRefreshing, mPullLoad;
    private int mLoadedCount = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderSize = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeader, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY < 0 ? 0 : event.getRawY() - mLastY;
                mLastY = event.getRawY();
                int height = mHeader.getLayoutParams().height;
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    setHeaderHeight((int) Math.max(0, height + dy / 2));
                    mHeader.setText(mHeader.getLayoutParams().height >= mHeaderSize ? "松开加载更多" : "下拉加载更多");
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
                    if (mHeader.getLayoutParams().height >= mHeaderSize) {
                        mRefreshing = true;
                        setHeaderHeight(mHeaderSize);
                        mHeader.setText("正在加载...");
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * onLoadMore fires automatically when the last row scrolls into view, once per new row count,
     * and no footer view exists. XListView calls it when its footer is pulled up past a threshold
     * or clicked.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        if (mPullLoad && mListener != null && count > getHeaderViewsCount() && count != mLoadedCount
                && getLastVisiblePosition() == count - 1) {
            mLoadedCount = count;
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        if (params.height == height) return;
        params.height = height;
        mHeader.setLayoutParams(params);
    }
}

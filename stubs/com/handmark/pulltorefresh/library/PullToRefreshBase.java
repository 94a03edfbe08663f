// Stand-in for the Handmark pull-to-refresh library, written from this app's calls: a vertical layout holding the
// refreshable view between a header and a footer that each show this library's AnimView spinner. Dragging the view
// down past its top (or up past its bottom, in Mode.BOTH) and letting go beyond the header's height starts a refresh
// and calls the listener; onRefreshComplete hides the spinner again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Only two of the Handmark library's pull modes exist in this stub; the library's DISABLED,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY have no counterpart here.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    /** 替身只有一种加载动画 */
    public enum AnimationStyle { }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int FRICTION = 2;
    private T mRefreshableView;
    private FrameLayout mHeader, mFooter;
    private AnimView mHeaderAnim, mFooterAnim;
    private int mSize, mTouchSlop;
    private boolean mBuilt, mRefreshing;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private float mLastY;
    /** 1 正在下拉，-1 正在上拉，0 没有拖动 */
    private int mPulling;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The attributes reach only createRefreshableView. The Handmark library reads ptrMode and its
     * other ptr attributes from them, but this stub takes no mode from XML, so the mode stays
     * PULL_FROM_START unless setMode changes it.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * The style argument is ignored here, whereas the Handmark library uses it to choose the
     * header's loading animation.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mSize = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderAnim = new AnimView(context, null);
        mHeader = wrap(mHeaderAnim);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterAnim = new AnimView(context, null);
        mFooter = wrap(mFooterAnim);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mBuilt = true;
    }

    private FrameLayout wrap(AnimView anim) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(anim, new FrameLayout.LayoutParams(mSize, mSize, Gravity.CENTER));
        return frame;
    }

    /** 布局文件里写在本控件内的子控件放进可刷新的控件 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mBuilt && mRefreshableView instanceof ViewGroup) ((ViewGroup) mRefreshableView).addView(child, index, params);
        else super.addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode != null ? mode : Mode.PULL_FROM_START;
    }

    /** 替身没有方向指示图标 */
    public void setShowIndicator(boolean show) {
    }

    /** 替身只在拖动时刷新，不因列表惯性越界而刷新 */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    /** 显示刷新头并按下拉刷新通知监听者 */
    public void ReloadData() {
        if (!mRefreshing) startRefresh(1);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderAnim.StopAnim();
        mFooterAnim.StopAnim();
        setPull(mHeader, 0);
        setPull(mFooter, 0);
    }

    public void onDestroy() {
        mHeaderAnim.StopAnim();
        mFooterAnim.StopAnim();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        if (mRefreshing || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mPulling = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (mPulling == 0) {
                    if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) mPulling = 1;
                    else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) mPulling = -1;
                    if (mPulling != 0) mLastY = event.getY();
                    return mPulling != 0;
                }
                setPull(mPulling > 0 ? mHeader : mFooter, (int) Math.max(0, dy * mPulling) / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulling = mPulling;
                mPulling = 0;
                if (pulling == 0) return false;
                FrameLayout frame = pulling > 0 ? mHeader : mFooter;
                if (frame.getLayoutParams().height >= mSize) startRefresh(pulling);
                else setPull(frame, 0);
                return true;
            default:
                return mPulling != 0;
        }
    }

    private void startRefresh(int direction) {
        mRefreshing = true;
        setPull(direction > 0 ? mHeader : mFooter, mSize);
        (direction > 0 ? mHeaderAnim : mFooterAnim).StartAnim();
        if (mListener != null) mListener.onRefresh(this);
        else if (mListener2 != null && direction > 0) mListener2.onPullDownToRefresh(this);
        else if (mListener2 != null) mListener2.onPullUpToRefresh(this);
    }

    private void setPull(FrameLayout frame, int height) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params.height == height) return;
        params.height = height;
        frame.setLayoutParams(params);
    }
}

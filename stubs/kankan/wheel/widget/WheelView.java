// Stand-in for the Android wheel widget library (kankan.wheel), written from this app's calls: a vertical wheel showing
// five of the adapter's items around the selected one; dragging it moves the selection item by item, and the
// listeners hear each change and the start and end of each drag.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelTextAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelTextAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    private int mOffset;
    private boolean mScrolling;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 超出范围的序号取到最近的一项；没有数据时不变 */
    public void setCurrentItem(int index) {
        int count = mAdapter != null ? mAdapter.getItemsCount() : 0;
        if (count == 0) return;
        index = Math.max(0, Math.min(count - 1, index));
        if (index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private float textSizePx() {
        int sp = mAdapter != null ? mAdapter.getTextSize() : 18;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        int height = getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : 0;
        return height > 0 ? height : (int) (textSizePx() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSizePx() * 2.2f) * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) return;
        int itemHeight = itemHeight();
        float center = getHeight() / 2f;
        mPaint.setTextSize(textSizePx());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, mPaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, mPaint);
        // Only the adapter's text items are drawn, as plain text with two divider lines. Nothing
        // here draws the library's item views, centre drawable or shadows.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            CharSequence text = mAdapter.getItemText(mCurrentItem + i);
            if (text == null) continue;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float baseline = center + i * itemHeight + mOffset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (!mScrolling) {
                    if (Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                    mScrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                // 向下拖动选前一项，向上拖动选后一项，每越过半项换一次
                int itemHeight = itemHeight();
                int steps = Math.round(dy / itemHeight);
                int target = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrentItem - steps));
                if (target != mCurrentItem) {
                    mLastY += (mCurrentItem - target) * itemHeight;
                    setCurrentItem(target);
                }
                mOffset = (int) (event.getY() - mLastY);
                invalidate();
                return true;
            // On release the offset snaps back to zero at once, and scrolling finishes
            // immediately. The kankan WheelView instead flings with a scroller and animates the
            // justify to the nearest item before it reports onScrollingFinished.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

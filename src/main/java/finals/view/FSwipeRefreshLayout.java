/*
 * A SwipeRefreshLayout whose pull gesture can be switched off through setRefreshable. While
 * disabled, both touch hooks turn the event into ACTION_CANCEL, pass it to the parent class so any
 * drag in progress is reset, and report false. While enabled they delegate normally, mapping an
 * IllegalArgumentException from the parent class to false.
 */
package finals.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁用下拉刷新的SwipeRefreshLayout
 *
 */
public class FSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Refreshing is enabled by default. The flag is read on every touch event, so a change applies
     * from the next event.
     */
    private boolean refreshable = true;

    public FSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (!refreshable) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            // Only the cancel's side effect on the parent's drag state is wanted here, so its
            // result and any exception are discarded.
            try {
                super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
            result = false;
        } else {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        if (!refreshable) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            try {
                super.onTouchEvent(ev);
            } catch (Exception e) {
            }
            result = false;
        } else {
            try {
                result = super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }
        return result;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }
}

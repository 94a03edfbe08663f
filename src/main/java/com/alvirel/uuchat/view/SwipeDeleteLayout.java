/*
 * Lays out a list row whose front child slides left to reveal the back child (the button area)
 * pinned to the right edge. ViewDragHelper drives both drag and settle. Every front-view position
 * change recomputes mStatus and fires listener callbacks. onLayout places the front view from
 * mStatus, so open/close without animation just set the status and request layout. The layout
 * needs at least two inflated children: child 0 is the back view and child 1 the front.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出编辑/删除按钮的条目布局:第一个子控件为底部按钮区(靠右),第二个为前景条目
 */
public class SwipeDeleteLayout extends FrameLayout {
	public enum Status {
		Open, Close, Draging
	}

	public interface OnSwipeLayoutListener {
		void onClose(SwipeDeleteLayout mSwipeLayout);

		void onDraging(SwipeDeleteLayout mSwipeLayout);

		void onOpen(SwipeDeleteLayout mSwipeLayout);

		void onStartClose(SwipeDeleteLayout mSwipeLayout);

		void onStartOpen(SwipeDeleteLayout mSwipeLayout);
	}

	/**
	 * Derived from the front view's left edge: 0 is Close, -mRange is Open, anything between is
	 * Draging.
	 */
	Status mStatus = Status.Close;
	/**
	 * When false, the front view cannot be captured, so the row does not respond to dragging.
	 */
	boolean canDel = true;
	OnSwipeLayoutListener mListener;
	ViewDragHelper mDragHelper;
	View mBackView, mFrontView;
	/**
	 * The width of the back view, measured in onLayout; it is the farthest the front view can
	 * slide left.
	 */
	int mRange;

	public SwipeDeleteLayout(Context context) {
		this(context, null);
	}

	public SwipeDeleteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return canDel && child == mFrontView;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return mRange;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps the front view between -mRange and 0. With mRange 200, left -250 becomes
				// -200 and left 30 becomes 0.
				return Math.max(-mRange, Math.min(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				dispatchSwipeEvent(left);
				invalidate();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				int left = mFrontView.getLeft();
				// Any leftward fling opens the row and any rightward fling closes it. With zero
				// velocity it opens only past halfway, e.g. mRange 200 and left -120 < -100 opens.
				if (xvel < 0 || (xvel == 0 && left < -mRange / 2)) {
					open(true);
				} else {
					close(true);
				}
			}
		});
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public void setSwipeLayoutListener(OnSwipeLayoutListener listener) {
		mListener = listener;
	}

	public Status getStatus() {
		return mStatus;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With fewer than two children both views stay null, and layout and moveTo do nothing
		// beyond the FrameLayout defaults.
		if (getChildCount() >= 2) {
			mBackView = getChildAt(0);
			mFrontView = getChildAt(1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mBackView == null || mFrontView == null) {
			return;
		}
		mRange = mBackView.getMeasuredWidth();
		int w = getWidth();
		// The back view is pinned to the right edge at its measured width.
		mBackView.layout(w - mRange, 0, w, mBackView.getMeasuredHeight());
		// Laying the front view out from mStatus is what makes non-animated open/close take effect
		// after requestLayout.
		int frontLeft = mStatus == Status.Open ? -mRange : 0;
		mFrontView.layout(frontLeft, 0, frontLeft + mFrontView.getMeasuredWidth(), mFrontView.getMeasuredHeight());
		// Brings the front view to the top so it draws over the back view and receives touches
		// first.
		bringChildToFront(mFrontView);
	}

	private void dispatchSwipeEvent(int left) {
		Status last = mStatus;
		// An exact comparison: a front view resting at any other offset counts as Draging.
		mStatus = left == 0 ? Status.Close : (left == -mRange ? Status.Open : Status.Draging);
		if (mListener == null) {
			return;
		}
		// onDraging fires on every position change, including the final one that reaches Open or
		// Close.
		mListener.onDraging(this);
		if (last != mStatus) {
			if (mStatus == Status.Close) {
				mListener.onClose(this);
			} else if (mStatus == Status.Open) {
				mListener.onOpen(this);
			} else if (last == Status.Close) {
				mListener.onStartOpen(this);
			} else if (last == Status.Open) {
				mListener.onStartClose(this);
			}
		}
	}

	public void open(boolean smooth) {
		moveTo(-mRange, smooth, Status.Open);
	}

	public void close(boolean smooth) {
		moveTo(0, smooth, Status.Close);
	}

	private void moveTo(int left, boolean smooth, Status target) {
		if (mFrontView == null) {
			return;
		}
		// smoothSlideViewTo returns false when no movement is needed, so the else branch also runs
		// when the view is already at the target.
		if (smooth && mDragHelper.smoothSlideViewTo(mFrontView, left, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			mStatus = target;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each settle step moves the front view, and the next frame is requested until the slide
		// finishes.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the whole gesture coming to the drag helper after a down event.
		return true;
	}
}

/*
 * Draws an animated progress diagram behind its child views: a filled background, fixed outline
 * circles, solid and dashed rings around some circle children, and an orange line that grows from
 * one circle child's center to the next. The constructor starts a Scroller whose x offset runs
 * from 0 to 600 over seven seconds. computeScroll copies that offset into currentPercent and keeps
 * asking for redraws, and draw turns each 100 units into one line segment. Each label is revealed
 * with a scale animation as the line reaches its circle, and InitShareData and InitBottomIndex
 * supply the label texts.
 */
package com.milanix.beltanex.worker.activity.indes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import java.util.List;

public class ShareImageView extends FrameLayout {
	
	Paint mPaint = new Paint();
	PathEffect mEffect = null;
	int dashLineColor = 0xDD323232;
	Scroller mScroller = null;
	
	/**
	 * Slots are filled by index from the ids circleN and textN in onFinishInflate; a slot stays
	 * null when the layout has no such id.
	 */
	CircleAnimView[] mViews = new CircleAnimView[6];
	TextView[] mTextViews = new TextView[6];
	TextView bottomTextView;
	
	/**
	 * Scroller offset from 0 to 600: the hundreds part picks the segment being drawn and the
	 * remainder is its completed fraction.
	 */
	int currentPercent = 0;
	
	public ShareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData(context);
	}
	
	private void InitData(Context context) {
		//创建虚线样式
		mEffect = new DashPathEffect(new float[] { 10, 5, 10, 5 }, 1);
		mPaint.setAntiAlias(true);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Starting here means the seven-second run begins at construction, before the children are
		// even looked up.
		StartAnim();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < mViews.length; i++) {
			// Ids are resolved by name at runtime, so a missing circleN or textN leaves that slot
			// null instead of failing to compile.
			int id = getResources().getIdentifier("circle" + i, "id", getContext().getPackageName());
			if (id != 0) {
				mViews[i] = (CircleAnimView) findViewById(id);
			}
			id = getResources().getIdentifier("text" + i, "id", getContext().getPackageName());
			if (id != 0) {
				mTextViews[i] = (TextView) findViewById(id);
				// Labels start hidden; draw reveals each one when the line reaches its circle.
				mTextViews[i].setVisibility(View.INVISIBLE);
			}
		}		 
		// text6 is outside the six-slot arrays, so it is never animated and only shows the text
		// from InitBottomIndex.
		bottomTextView = (TextView) findViewById(R.id.text6);
	}

	@Override
	public void draw(Canvas canvas) {
		
		if (!isInEditMode()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(getResources().getColor(R.color.first_index_bg_color));
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);
			int[] location = new int[2];
			// Child positions are read in window coordinates and turned into coordinates local to
			// this view by subtracting this origin.
			getLocationInWindow(location);
			
			//记录之前取到元素的位置
			int[] lastPosition = new int[2];
			//画外围的圆
			mPaint.setStrokeWidth(3);
			mPaint.setColor(dashLineColor);
			canvas.drawCircle(Dp2Px(getContext(), 65), Dp2Px(getContext(), 54), Dp2Px(getContext(), 246), mPaint);
			canvas.drawCircle(Dp2Px(getContext(), 77), 0, Dp2Px(getContext(), 202), mPaint);
			
			for (int i = 0; i < mViews.length; i++) {
				CircleAnimView currentView = mViews[i];
				if (currentView != null) {
					int[] tmpLocation = new int[2];
					currentView.getLocationInWindow(tmpLocation);
					int left = (tmpLocation[0] - location[0]) + currentView.getWidth() / 2;
					int top = (tmpLocation[1] - location[1]) + currentView.getHeight() / 2;
					// Only circles 2, 3 and 5 get rings; the path effect is reset to null after
					// each dashed ring so later strokes stay solid.
					switch (i) {
						case 2:
							mPaint.setStrokeWidth(3);
							mPaint.setColor(dashLineColor);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 87), mPaint);
							break;
						case 3:
							mPaint.setStrokeWidth(3);
							mPaint.setColor(dashLineColor);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 86), mPaint);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 98), mPaint);
							mPaint.setPathEffect(mEffect);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 120), mPaint);
							mPaint.setPathEffect(null);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 165), mPaint);
							break;
						case 5:
							mPaint.setStrokeWidth(3);
							mPaint.setColor(dashLineColor);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 88), mPaint);
							mPaint.setPathEffect(mEffect);
							canvas.drawCircle(left, top, Dp2Px(getContext(), 154), mPaint);
							mPaint.setPathEffect(null);
							break;
						default:
							break;
					}
				} 
			}
			
			for (int i = 0; i < mViews.length; i++) {
				CircleAnimView currentView = mViews[i];
				if (currentView != null) {
					int[] tmpLocation = new int[2];
					currentView.getLocationInWindow(tmpLocation);
					int left = (tmpLocation[0] - location[0]) + currentView.getWidth() / 2;
					int top = (tmpLocation[1] - location[1]) + currentView.getHeight() / 2;
					int newLeft = left;
					int newTop = top;
					if (i > 0) {
						// Example: currentPercent 250 gives 250 / 100 = 2, which matches i = 3, so
						// the line from circle 2 toward circle 3 is drawn half way (percent 0.5).
						if (currentPercent / 100 == i -1) {
							//数值在0-1之间
							float percent = (float) (currentPercent % 100) / 100f;
							newLeft = (int) ((left - lastPosition[0]) * percent + lastPosition[0]);
							newTop = (int) ((top - lastPosition[1]) * percent + lastPosition[1]);
						}
						
						// The visibility check makes the scale animation start once, not on every
						// frame.
						if (mTextViews[i - 1].getVisibility() != View.VISIBLE) {
							mTextViews[i - 1].setVisibility(View.VISIBLE);
							mViews[i - 1].startScaleAnimation(mTextViews[i - 1]);
						}
						
						mPaint.setStrokeWidth(3);
						mPaint.setColor(0xFFFFA100);
						canvas.drawLine(lastPosition[0], lastPosition[1], newLeft, newTop, mPaint);
						// A partial segment ends the loop, so circles further along get neither a
						// line nor a revealed label.
						if (newLeft != left) {
							break;
						}
					}
					
					
					lastPosition[0] = left;
					lastPosition[1] = top;
				}
				
				if (!isInEditMode()) {
					// From currentPercent 500 on, no segment is partial, the loop reaches the last
					// index and the final label appears.
					if (i == mViews.length - 1) {
						if (mTextViews[i].getVisibility() != View.VISIBLE) {
							mTextViews[i].setVisibility(View.VISIBLE);
							mViews[i].startScaleAnimation(mTextViews[i]);
						}
					}
				} 
			}			
		}
		// Called after the custom painting so the children are drawn on top of the lines and
		// rings.
		super.draw(canvas);
	}
	
	public int Dp2Px(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example 65 dp at density 2.0 gives 130.5,
        // truncated to 130.
        return (int) (dp * scale + 0.5f);
    }
	
	public void StartAnim() {
		if (mScroller != null) {
			// Moves x from 0 to 600 over 7000 ms with the decelerating interpolator, so the line
			// advances quickly at first and slows near the end.
			mScroller.startScroll(0, 0, 600, 600, 7000);
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller != null) {
			if (mScroller.computeScrollOffset()) {
				currentPercent = mScroller.getCurrX();
			}
		}
		// Invalidates on every pass, even after the scroll has finished, so drawing keeps
		// repeating.
		postInvalidate();
	}
	
	public void onDestroy() {
		for (int i = 0; i < mViews.length; i++) {
			if (mViews[i] != null) {
				mViews[i].clearAnimation();
			}
		}
	}
	
	/**
	 * 初始化分享数据
	 */
	public void InitShareData(List<String> Data, int offset) {
		for (int i = 0; i < mTextViews.length; i++) {
			if (mTextViews[i] != null) {
				// Example: with offset 2 and five items, labels 0 to 2 show items 2 to 4 and
				// labels 3 to 5 are cleared.
				if (i + offset < Data.size()) {
					mTextViews[i].setText(Data.get(i + offset));
				}
				else {
					mTextViews[i].setText("");
				}
			}
		}
	}
	
	public void InitBottomIndex(String textString) {
		if (bottomTextView != null) {
			bottomTextView.setText(textString);
		}
	}
}

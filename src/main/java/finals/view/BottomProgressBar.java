/*
 * TextView that paints an orange bar from the left edge over its text, with the bar's width set by
 * setPercent.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomProgressBar extends TextView {

	Paint mPaint;

	/**
	 * Fraction of the width to fill, from 0 up to 1.
	 */
	float percent = 0;

	public BottomProgressBar(Context context) {
		super(context);

		InitPaint();
	}

	public BottomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitPaint();
	}

	public BottomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		InitPaint();
	}

	private void InitPaint() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// At zero no bar is drawn.
		if (percent != 0) {
			mPaint.setColor(0xffff8b03);

			// For example, percent 0.45 on a 200 px wide view fills 90 px.
			canvas.drawRect(0, 0, (int) (getWidth() * percent), getHeight(),
					mPaint);
		}
	}

	public void setPercent(int percent) {
		// Values above 100 are capped at 100 before dividing, so 150 gives a full bar.
		float tmp = percent > 100 ? 100 : percent;
		this.percent = tmp / 100;

		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

}

/*
 * Relative layout that draws a light grey vertical line in its last pixel column, at x equal to
 * width minus 1, after its normal drawing.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *  在右侧画一个线条
 */
public class RightLineRelativeLayout extends RelativeLayout {
	Paint mPaint;

	public RightLineRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(0xffdddddd);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - 1;
		
		canvas.drawLine(width, 0, width, getHeight(), mPaint);
		
	}

}

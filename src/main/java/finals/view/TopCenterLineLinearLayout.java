/*
 * Lays out its children like a LinearLayout, then draws a gray divider along its top edge and a
 * vertical divider down its horizontal middle, on top of the children.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.milanix.beltanex.worker.R;

public class TopCenterLineLinearLayout extends LinearLayout {

	Paint mPaint = new Paint();

	public TopCenterLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout preview gets a fixed 2-pixel stroke instead of the dimension resource.
		if(isInEditMode()){
			mPaint.setColor(0xFFDDDDDD);
			mPaint.setStrokeWidth(2);
		}else{
			mPaint.setColor(0xFFDEDEDE);
			mPaint.setStrokeWidth(getResources().getDimension(R.dimen.order_line_height_mini));
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Drawing after super puts both lines over the children; a width of 720 places the
		// vertical line at x 360.
		super.draw(canvas);
		int top = 0;
		int center = getWidth()/2;
		canvas.drawLine(0, top, getWidth(), top, mPaint);
		canvas.drawLine(center, 0, center, getHeight(), mPaint);
	}

}

/*
 * A TextView that draws LineDrawHelper border lines over its text. The helper is built in every
 * constructor, and it reads line sizes, colours and margins from the XML attributes when they are
 * present.
 */
package finals;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {
	LineDrawHelper mDrawHelper = null;

	public XTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context, attrs);
	}

	public XTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context, attrs);
	}

	public XTextView(Context context) {
		super(context);
		InitView(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The lines are drawn after the text, so they paint over it.
		DrawLine(canvas);
	}

	public void InitView(Context context, AttributeSet attrs) {
		mDrawHelper = new LineDrawHelper();
		mDrawHelper.InitView(context, attrs);
	}

	private void DrawLine(Canvas canvas) {
		if (null != mDrawHelper) {
			mDrawHelper.DrawLine(canvas, this);
		}
	}

}

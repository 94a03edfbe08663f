package finals;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that paints LineDrawHelper edge lines.
 */
public class XRelativeLayout extends RelativeLayout {
	LineDrawHelper mDrawHelper = null;

	public XRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context, attrs);
	}

	public XRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context, attrs);
	}

	public XRelativeLayout(Context context) {
		super(context);
		InitView(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onDraw comes before the children are drawn, so children can cover the lines. A ViewGroup
		// runs onDraw only when it draws itself, which InitView turns on.
		DrawLine(canvas);
	}

	public void InitView(Context context, AttributeSet attrs) {
		mDrawHelper = new LineDrawHelper();
		mDrawHelper.InitView(context, attrs);
		setWillNotDraw(false);
	}

	private void DrawLine(Canvas canvas) {
		if (null != mDrawHelper) {
			mDrawHelper.DrawLine(canvas, this);
		}
	}

}

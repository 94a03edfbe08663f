/*
 * A LinearLayout that draws LineDrawHelper border lines and can report size changes to one
 * listener. It overrides draw rather than onDraw, so the lines are painted after the children as
 * well and appear on top of them.
 */
package finals;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XLinearLayout extends LinearLayout {
	LineDrawHelper mDrawHelper = null;
	onSizeChangedListener onSizeChangedListener;

	public XLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context, attrs);
	}

	public XLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context, attrs);
	}

	public XLinearLayout(Context context) {
		super(context);
		InitView(context, null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Because super.draw has already drawn the children, the lines cannot be covered by child
		// views.
		super.draw(canvas);
		DrawLine(canvas);
	}

	public void InitView(Context context, AttributeSet attrs) {
		mDrawHelper = new LineDrawHelper();
		mDrawHelper.InitView(context, attrs);
		// Without a background a view group is not drawn itself, and draw() would be skipped.
		setWillNotDraw(false);
	}

	private void DrawLine(Canvas canvas) {
		if (null != mDrawHelper) {
			mDrawHelper.DrawLine(canvas, this);
		}
	}

	/**
	 * The listener field uses the same name as this interface, so inside this class the field
	 * hides the type name in expressions.
	 */
	public interface  onSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener runs after the layout has recorded its new size, and no callback happens
		// while none is set.
		if(onSizeChangedListener!=null){
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public void setOnSizeChangedListener(onSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}
}

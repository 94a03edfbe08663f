/*
 * Draws a switch: a pill in the on or off color, with a white thumb at the right end when selected
 * and at the left end otherwise.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关样式控件:选中(isSelected)为开,画出圆角底和圆形滑块;点击由外部处理
 */
public class SwitchView extends View {
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF mRect = new RectF();
	int onColor = 0xffff8b03;
	int offColor = 0xffdddddd;

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp, limited by what the parent allows.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Redraws, since onDraw reads the selected state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isSelected() ? onColor : offColor);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xffffffff);
		float cx = isSelected() ? w - r : r;
		// The thumb radius is half the height less 2 dp: at density 2 and a height of 60 px, r is
		// 30 and the thumb radius is 26.
		canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}

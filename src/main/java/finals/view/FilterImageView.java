/*
 * An ImageView that, before each draw, passes its current drawable and selected state to a
 * ColorFilterDrawable built from the same attributes, then draws as usual. Any exception from that
 * update is logged and drawing still goes ahead.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		super(context);
		InitFilter(context, null);
	}

	public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitFilter(context, attrs);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitFilter(context, attrs);
	}

	ColorFilterDrawable mFilterDrawable;

	private void InitFilter(Context context, AttributeSet attrs) {
		mFilterDrawable = new ColorFilterDrawable(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This runs before super.onDraw, so whatever UpdateDrawable changes on the drawable
		// applies to the current frame.
		if (mFilterDrawable != null) {
			try {
				Drawable mDrawable = getDrawable();
				if (mDrawable != null)
					mFilterDrawable.UpdateDrawable(isSelected(), mDrawable);
			} catch (Exception e) {
				Log.e("Finals", "onDraw ERROR");
			}
		}
		super.onDraw(canvas);
	}
}

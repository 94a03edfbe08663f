/*
 * ImageView whose image is tinted while the view is not selected and drawn plain while it is
 * selected. The filter is set again on every draw from isSelected, so callers only change
 * selection and let the redraw pick it up.
 */
package finals.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

// 带滤镜效果的ImageView
public class FilterImageView extends ImageView {

	ColorFilterDrawable mFilterDrawable;

	public FilterImageView(Context context) {
		super(context);

		InitFilter(context, null);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitFilter(context, attrs);
	}

	public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		InitFilter(context, attrs);
	}

	private void InitFilter(Context context, AttributeSet attrs) {

		mFilterDrawable = new ColorFilterDrawable(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mFilterDrawable != null) {
			try {
				Drawable mDrawable = getDrawable();

				if (mDrawable != null) {
					// Setting the filter before super.onDraw makes this same frame draw with the
					// current state.
					mFilterDrawable.UpdateDrawable(isSelected(), mDrawable);
				}
			} catch (Exception e) {
				// Any error is logged and drawing carries on without the filter update.
				Log.e("Finals", "onDraw ERROR");
			}
		}

		super.onDraw(canvas);
	}
}

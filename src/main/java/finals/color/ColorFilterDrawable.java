/*
 * Builds one SRC_ATOP color tint when constructed and puts it on, or takes it off, a view's
 * drawable to mark press or selection state. The tint color comes from the pressedColor styled
 * attribute, with a fixed default when no attributes are given. setPressed works on the view's
 * background and falls back to an ImageView's image. UpdateDrawable works on any drawable, and
 * setSelected feeds it an ImageView's image. Every call reuses the same filter object.
 */
package finals.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alvirel.colorfilter.R;

public class ColorFilterDrawable {
	/**
	 * Fallback tint used when attrs is null or the attribute is not set.
	 */
	int default_color = 0x99444444;

	ColorFilter mColorFilter;

	public ColorFilterDrawable(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray mArray = context.obtainStyledAttributes(attrs,
					R.styleable.FinalsFilterColor);

			default_color = mArray
					.getColor(
							R.styleable.FinalsFilterColor_pressedColor,
							0x99444444);

			// The TypedArray must be recycled after its values are read.
			mArray.recycle();
		}

		// 设置图片滤镜效果
		mColorFilter = new PorterDuffColorFilter(default_color,
				PorterDuff.Mode.SRC_ATOP);
	}

	public void setPressed(boolean pressed, View view) {
		if (view != null) {
			Drawable mDrawable = view.getBackground();

			// Only ImageViews get the image fallback, so a plain view without a background is left
			// alone.
			if (mDrawable == null && (view instanceof ImageView)) {
				mDrawable = ((ImageView) view).getDrawable();
			}

			if (mDrawable != null) {
				try {
					if (pressed) {
						mDrawable.setColorFilter(mColorFilter);
					} else {
						mDrawable.clearColorFilter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Forces a redraw so the changed filter shows at once.
				view.invalidate();
			} else {
				Log.i("ColorFilterDrawable", "no background");
			}
		}
	}

	public void setSelected(boolean selected, ImageView view) {
		if (view != null) {
			Drawable mDrawable = view.getDrawable();

			UpdateDrawable(selected, mDrawable);

			view.invalidate();
		}
	}

	public void UpdateDrawable(boolean selected, Drawable mDrawable) {

		if (mDrawable != null) {

			try {
				// The logic is the reverse of setPressed: a false flag applies the tint and true
				// removes it.
				if (!selected) {
					mDrawable.setColorFilter(mColorFilter);
				} else {
					mDrawable.clearColorFilter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.i("ColorFilterDrawable", "no background");
		}
	}
}

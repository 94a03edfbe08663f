/*
 * Builds one SRC_ATOP tint from the keyboard_press_color resource and puts it on, or takes it off,
 * a view's drawable. setPressed works only on the view's background, with no image fallback.
 * UpdateDrawable tints when its flag is false, and setSelected passes it an ImageView's image. The
 * filter is made once and shared by all calls.
 */
package finals.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.milanix.beltanex.worker.R;

public class ColorFilterDrawable {
	int default_color = 0x99444444;

	ColorFilter mColorFilter;

	public ColorFilterDrawable(Context context, AttributeSet attrs) {
		// The resource color is always used here, and the attributes passed in are not read.
		default_color = context.getResources().getColor(R.color.keyboard_press_color);
		// 设置图片滤镜效果
		mColorFilter = new PorterDuffColorFilter(default_color,
				PorterDuff.Mode.SRC_ATOP);
	}

	public void setPressed(boolean pressed, View view) {
		if (view != null) {
			Drawable mDrawable = view.getBackground();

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

				// Redraw so the new filter state shows.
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
				// A false flag applies the tint and true clears it, the reverse of setPressed.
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

/*
 * TextView that tints its background while pressed, using a ColorFilterDrawable read from its
 * layout attributes. A TextView is not an ImageView, so with no background nothing is tinted and
 * only a log line is written.
 */
package finals.color;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// 带滤镜效果的TextView
public class ColorTextView extends TextView {

	ColorFilterDrawable mFilterDrawable;

	public ColorTextView(Context context) {
		super(context);

		InitFilter(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitFilter(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		InitFilter(context, attrs);
	}

	private void InitFilter(Context context, AttributeSet attrs) {

		mFilterDrawable = new ColorFilterDrawable(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		// Skips calls made before InitFilter has set the field.
		if (mFilterDrawable != null) {
			mFilterDrawable.setPressed(pressed, this);
		}
	}
}

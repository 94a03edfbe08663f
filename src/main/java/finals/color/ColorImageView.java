/*
 * ImageView that tints its background, or else its image, while pressed, using a
 * ColorFilterDrawable set up from the same layout attributes in each constructor.
 */
package finals.color;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 带滤镜效果的ImageView
public class ColorImageView extends ImageView {

	ColorFilterDrawable mFilterDrawable;

	public ColorImageView(Context context) {
		super(context);

		InitFilter(context, null);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitFilter(context, attrs);
	}

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		InitFilter(context, attrs);
	}

	private void InitFilter(Context context, AttributeSet attrs) {

		mFilterDrawable = new ColorFilterDrawable(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		// The field is null until InitFilter runs, so this skips any call made before construction
		// ends.
		if (mFilterDrawable != null) {
			mFilterDrawable.setPressed(pressed, this);
		}
	}
}

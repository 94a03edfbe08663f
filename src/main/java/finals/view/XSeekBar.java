/*
 * A SeekBar that ignores touches because onTouchEvent returns false, so its progress changes only
 * from code.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只用于展示分数的进度条,不响应拖动
 */
public class XSeekBar extends SeekBar {
	public XSeekBar(Context context) {
		super(context);
	}

	public XSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

/*
 * A SwitchView whose on state is the selected flag. Clicks toggle it, and the listener fires only
 * when the state actually changes.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置页开关按钮;点击切换,代码 setChecked 时 ignoreChange 为 true 以区分用户操作
 */
public class SettingButton extends SwitchView implements View.OnClickListener {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(View view, boolean isChecked);
	}

	/** 当前变化来自代码设置(非用户点击)时为 true */
	public boolean ignoreChange = false;
	OnCheckedChangeListener mListener;

	public SettingButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public SettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return isSelected();
	}

	public void setChecked(boolean checked) {
		// ignoreChange is true only while this call runs, so a listener can tell a change made
		// here from one made by a click.
		ignoreChange = true;
		changeChecked(checked);
		ignoreChange = false;
	}

	private void changeChecked(boolean checked) {
		// Setting the current state again does nothing, so the listener never fires for a no-op.
		if (checked == isSelected()) {
			return;
		}
		setSelected(checked);
		if (mListener != null) {
			mListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public void onClick(View v) {
		changeChecked(!isSelected());
	}
}

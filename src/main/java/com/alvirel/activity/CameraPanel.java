/*
 * A two-step control strip for a camera screen, inflated from camera_panel. Step 1 shows the
 * take-photo and back buttons, and step 2 shows cancel and save. One shared click listener turns
 * each button into an integer code and passes it to a single registered onFunctionClick. The host
 * switches steps with setStep and reads the current one back with getStep.
 */
package com.alvirel.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.milanix.beltanex.worker.R;

public class CameraPanel extends FrameLayout {

	/**
	 * Last value passed to setStep; it is 0 until the first call.
	 */
	int step;

	View step1;
	View take_photo;
	View camera_back;

	View step2;
	View camera_cancel;
	View camera_save;

	onFunctionClick onFunctionClick;

	public CameraPanel(@NonNull Context context) {
		super(context);
		InitView(context);
	}

	public CameraPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		inflate(context, R.layout.camera_panel, this);
		// In the layout editor the children are not looked up, so the fields stay null. setStep
		// relies on this branch having run, because it uses step1 and step2.
		if (!isInEditMode()) {
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The codes are take_photo 1, camera_back 2, camera_cancel 3 and camera_save
					// 4. With no listener registered, clicks are dropped.
					if (onFunctionClick != null) {
						if (v.equals(take_photo)) {
							onFunctionClick.onItemClick(1);
						} else if (v.equals(camera_back)) {
							onFunctionClick.onItemClick(2);
						} else if (v.equals(camera_cancel)) {
							onFunctionClick.onItemClick(3);
						} else if (v.equals(camera_save)) {
							onFunctionClick.onItemClick(4);
						}
					}
				}
			};
			step1 = findViewById(R.id.step_1);
			take_photo = findViewById(R.id.take_photo);
			take_photo.setOnClickListener(clickListener);
			camera_back = findViewById(R.id.camera_back);
			camera_back.setOnClickListener(clickListener);

			step2 = findViewById(R.id.step_2);
			camera_cancel = findViewById(R.id.camera_cancel);
			camera_cancel.setOnClickListener(clickListener);
			camera_save = findViewById(R.id.camera_save);
			camera_save.setOnClickListener(clickListener);
		}
	}

	/**
	 * Only 1 and 2 change visibility. Any other value is stored and returned by getStep but leaves
	 * both groups as they were.
	 */
	public void setStep(int step) {
		this.step = step;
		if (step == 1) {
			step1.setVisibility(View.VISIBLE);
			step2.setVisibility(View.GONE);
		} else if (step == 2) {
			step1.setVisibility(View.GONE);
			step2.setVisibility(View.VISIBLE);
		}
	}

	public int getStep() {
		return step;
	}

	public void setOnFunctionClick(CameraPanel.onFunctionClick onFunctionClick) {
		this.onFunctionClick = onFunctionClick;
	}

	/**
	 * Receives the button code assigned in InitView's click listener.
	 */
	public interface onFunctionClick {
		void onItemClick(int type);
	}

}

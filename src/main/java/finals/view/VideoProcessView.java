/*
 * Shows an overlay with a progress icon and a percentage text, inflated from a layout and added to
 * fill this RelativeLayout. setState chooses visibility and icon: 0 hides the overlay, 2 shows the
 * pause icon, and 1, 3 and 4 show the start icon. Any other state changes nothing. setProcess
 * stores a value reduced modulo 101 and refreshes the text.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class VideoProcessView extends RelativeLayout {
	View rootView;
	View imgeView;
	TextView procesTextView;
	int process = 0;
	int state = 0;

	public VideoProcessView(Context context) {
		super(context);
		InitView(context);
	}

	public VideoProcessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context);
	}

	public VideoProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public void InitView(Context context) {
		// The layout is inflated with a null parent, so its root layout params are dropped; the
		// MATCH_PARENT params given to addView supply them instead.
		rootView = LayoutInflater.from(context).inflate(R.layout.video_process,
				null);
		imgeView = rootView.findViewById(R.id.process_img);
		procesTextView = (TextView) rootView.findViewById(R.id.process_text);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootView, mLayoutParams);
		// state starts at 0, so the overlay begins hidden until setState is called.
		UpdateState();
	}

	public void setProcess(int process) {
		this.process = process;
		// Values 0 to 100 pass through unchanged, 101 becomes 0 and 150 becomes 49. Java's
		// remainder keeps the sign, so -5 stays -5.
		this.process = this.process % 101;
		UpdateProcess();
	}

	public void setState(int state) {
		this.state = state;
		UpdateState();
	}

	/**
	 * A state outside 0 to 4 matches no case and leaves the current visibility and icon as they
	 * are.
	 */
	public void UpdateState() {
		switch (state) {
		case 0:
			// 隐藏
			rootView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			rootView.setVisibility(View.VISIBLE);
			imgeView.setBackgroundResource(R.drawable.icon_process_start);
			procesTextView.setVisibility(View.VISIBLE);
			UpdateProcess();
			break;
		case 2:
			// 暂停
			rootView.setVisibility(View.VISIBLE);
			imgeView.setBackgroundResource(R.drawable.icon_process_pause);
			procesTextView.setVisibility(View.VISIBLE);
			UpdateProcess();
			break;
		case 3:
			rootView.setVisibility(View.VISIBLE);
			imgeView.setBackgroundResource(R.drawable.icon_process_start);
			procesTextView.setVisibility(View.VISIBLE);
			UpdateProcess();
			break;
		case 4:
			rootView.setVisibility(View.VISIBLE);
			imgeView.setBackgroundResource(R.drawable.icon_process_start);
			procesTextView.setVisibility(View.VISIBLE);
			UpdateProcess();
			break;
		}
	}

	void UpdateProcess() {
		// The text is made visible even in state 0, but it stays unseen because it sits inside the
		// hidden root.
		procesTextView.setVisibility(View.VISIBLE);
		procesTextView.setText(process + "%");
	}

}

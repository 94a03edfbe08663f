/*
 * Full-screen dialog that shows the outcome of a grab. With a positive amount it shows the amount
 * in yuan, the state message and a saved-to-account note on a tall background; otherwise those
 * texts are hidden and a shorter no-money background is used. Callers construct it, call initData,
 * then show it; UpdateGravity switches the root view between centred and horizontally centred.
 * Window flags let it appear over the lock screen and wake the screen.
 */
package com.wt.beltanex.worker.redpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class SmallRedPacketDialog extends Dialog implements View.OnClickListener {

	Context mContext;
	/** view */
	LinearLayout mRootView;// 对话框根view
	TextView red_txt_driver_name, txt_red_packagt_save, txt_red_package_title;
	RelativeLayout rl_view_bg;
	View close;
	String PacketID;
	/** 其他 */
	RedPacketStateModel model;
	long GroupID;
	BaseApplication app;

	public SmallRedPacketDialog(Activity context) {
		super(context, R.style.FDialogFinish);
		setContentView(R.layout.dialog_new_red_bag);
		// mContext is set only for a MainVoiceActivity, and initData reads resources through it,
		// so initData needs the dialog to be built from such an activity.
		if (context instanceof MainVoiceActivity) {
			mContext = (MainVoiceActivity) context;
		}
		app = Utility.getBaseApplication(context);
		initWindow();
		initView();
	}

	/** 初始化窗体 */
	private void initWindow() {
		Window mWindow = this.getWindow();
		// Lets the dialog show above the lock screen and dismiss the keyguard, while the next
		// flags turn the screen on and keep it on.
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.realtime_dialog_window);
	}

	/** 初始化view */
	private void initView() {
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		close = findViewById(R.id.close);
		close.setOnClickListener(this);
		red_txt_driver_name = (TextView) findViewById(R.id.red_txt_driver_name);
		txt_red_package_title = (TextView) findViewById(R.id.txt_red_package_title);
		txt_red_packagt_save = (TextView) findViewById(R.id.txt_red_packagt_save);
		rl_view_bg = (RelativeLayout) findViewById(R.id.rl_view_bg);
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData(double GrabMoney, String PacketID,String stateMsg) {
		GroupID = app.getBaseAppConfig().getGroupid();
		// An empty state message leaves the name line as the layout defines it.
		if(!TextUtils.isEmpty(stateMsg)){
			red_txt_driver_name.setText(stateMsg);
		}
		txt_red_packagt_save.setText("红包已存入您的跑男账户，请去\n账户余额中查看");
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rl_view_bg
				.getLayoutParams();
		// Any positive amount takes this branch, e.g. 3.5 shows "3.5元"; zero or negative amounts
		// hide all three texts.
		if (GrabMoney > 0) {
			red_txt_driver_name.setVisibility(View.VISIBLE);
			txt_red_packagt_save.setVisibility(View.VISIBLE);
			txt_red_package_title.setVisibility(View.VISIBLE);
			txt_red_package_title.setText(GrabMoney + "元");
			rllp.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.red_packet_height);
			rl_view_bg.setBackgroundResource(R.drawable.dialog_new_red_bg);

		} else {
			red_txt_driver_name.setVisibility(View.GONE);
			txt_red_packagt_save.setVisibility(View.GONE);
			txt_red_package_title.setVisibility(View.GONE);
			rllp.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.red_packet_no_money_height);
			rl_view_bg.setBackgroundResource(R.drawable.dialog_no_money_bg);
		}
		// Setting the modified params back applies the new height to the background view.
		rl_view_bg.setLayoutParams(rllp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		}
	}

	/**
	 * Action 0 centres the root view and any other value centres it only horizontally; nothing
	 * changes unless the root's params are FrameLayout.LayoutParams.
	 */
	public void UpdateGravity(int action) {
		if (mRootView != null) {
			if (action == 0)// 中间
			{
				ViewGroup.LayoutParams mLayoutParams = mRootView
						.getLayoutParams();
				if (mLayoutParams instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) mLayoutParams;
					mlp.gravity = Gravity.CENTER;
				}
			} else {
				ViewGroup.LayoutParams mLayoutParams = mRootView
						.getLayoutParams();
				if (mLayoutParams instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) mLayoutParams;
					mlp.gravity = Gravity.CENTER_HORIZONTAL;
				}
			}
		}
	}

}

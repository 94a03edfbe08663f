/*
 * Shows a new-order alert either as a floating window over other apps or as a status-bar
 * notification, and opens the order screen when the alert is tapped. UpdateMode picks the mode,
 * and show, hide and dismiss keep isShowing up to date. When InitData or a mode change happens
 * while the alert is showing, it is hidden and shown again with the new order or mode.
 */
package finals.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.activity.SpeakOrderActivity;
import com.milanix.beltanex.lib.util.NotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.OrderModel;

/**
 * 新订单提醒:系统悬浮窗模式(SystemDialogMode=1 且系统允许)或通知栏模式;点击打开抢单界面
 */
public class SystemDialogNotification implements View.OnClickListener {
	/**
	 * The same id is used for showing and clearing, so hide removes the notification that show
	 * posted.
	 */
	public static final int NOTIFICATION_ID = 0X46;
	Context context;
	BaseApplication mApp;
	OrderModel mOrderModel;
	NotificationUtil mNotificationUtil;
	WindowManager mWindowManager;
	TextView mFloatView;
	boolean isShowing = false;
	boolean useDialog = false;

	public SystemDialogNotification(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		mApp = Utility.getBaseApplication(context);
		mNotificationUtil = new NotificationUtil(this.context);
		mWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		UpdateMode();
	}

	public void InitData(OrderModel model) {
		mOrderModel = model;
		if (isShowing) {
			hide();
			show();
		}
	}

	/** 重新读取悬浮窗/通知栏模式,正在显示时按新模式重新显示 */
	public void UpdateMode() {
		// Floating mode needs a non-zero config value, an SDK below 24 and overlay permission;
		// below 23, canDrawOverlays returns true without asking the system.
		boolean dialog = mApp != null && mApp.getBaseSystemConfig().getSystemDialogMode() != 0
				&& Build.VERSION.SDK_INT < 24 && canDrawOverlays();
		if (dialog != useDialog && isShowing) {
			hide();
			useDialog = dialog;
			show();
		} else {
			useDialog = dialog;
		}
	}

	private boolean canDrawOverlays() {
		return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
	}

	private String getContent() {
		String text = mOrderModel.getVoiceInfo();
		if (TextUtils.isEmpty(text)) {
			text = mOrderModel.getStAddress();
		}
		return text == null ? "" : text;
	}

	private Intent getOrderIntent() {
		// This intent is built on the application context, and an activity started from a
		// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(context, SpeakOrderActivity.class);
		intent.putExtra("OrderModel", mOrderModel);
		intent.putExtra("isShowMap", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void show() {
		if (mOrderModel == null) {
			return;
		}
		// isShowing is set before the attempt; if the floating window fails, the notification is
		// shown instead.
		isShowing = true;
		if (useDialog && showFloatView()) {
			return;
		}
		mNotificationUtil.displayNotification("您有新的订单", getContent(), getOrderIntent(), NOTIFICATION_ID);
	}

	@SuppressWarnings("deprecation")
	private boolean showFloatView() {
		try {
			// The TextView is made once and reused, and it is added to the window only when it is
			// not attached, so a second show does not add it twice.
			if (mFloatView == null) {
				mFloatView = new TextView(context);
				mFloatView.setBackgroundColor(0xee333333);
				mFloatView.setTextColor(0xffffffff);
				int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
				mFloatView.setPadding(pad, pad, pad, pad);
				mFloatView.setOnClickListener(this);
			}
			mFloatView.setText("新订单: " + getContent());
			if (mFloatView.getParent() == null) {
				// The window type follows the SDK: TYPE_APPLICATION_OVERLAY from 26 and TYPE_PHONE
				// before that; FLAG_NOT_FOCUSABLE leaves key input to whatever is below.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
						Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
								: WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				lp.gravity = Gravity.TOP;
				mWindowManager.addView(mFloatView, lp);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 隐藏提醒,保留订单 */
	public void hide() {
		isShowing = false;
		if (mFloatView != null && mFloatView.getParent() != null) {
			try {
				mWindowManager.removeView(mFloatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared in either mode, so switching between modes leaves no stale notification.
		mNotificationUtil.CleanNotification(NOTIFICATION_ID);
	}

	/** 关闭提醒并清除订单 */
	public void dismiss() {
		hide();
		mOrderModel = null;
	}

	/** 正在提醒时关闭提醒并打开抢单界面 */
	public void dismissAndShowDialog() {
		// Does nothing unless an alert is up; the order survives hide and is passed on to the
		// order screen.
		if (isShowing && mOrderModel != null) {
			OrderModel model = mOrderModel;
			hide();
			if (mApp != null && mApp.getSpeakOrderUtils() != null) {
				mApp.getSpeakOrderUtils().OpenSpeakOrderActivity(model);
			}
		}
	}

	@Override
	public void onClick(View v) {
		dismissAndShowDialog();
	}
}

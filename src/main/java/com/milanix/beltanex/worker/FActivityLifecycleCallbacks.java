package com.milanix.beltanex.worker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.dramenia.activity.FeedbackOnLineNewActivity;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.anno.FCallback;
import com.alvirel.dialog.CommonHelpMeDialog;
import com.alvirel.feedback.FeedBackQiYuActivity;
import com.alvirel.feedback.NewMessageDialog;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.uuchat.FinalsChatGroupChatActivity;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.view.CommonTipDialog;

import java.lang.ref.WeakReference;

/**
 * Tracks the resumed activity so app-wide dialogs can attach to whatever screen is in front. Each
 * dialog is torn down when its owning activity is destroyed.
 */
public class FActivityLifecycleCallbacks {
	BaseApplication mApplication;
	WeakReference<Activity> weakReference;
	/**
	 * app是否在前台运行
	 */
	public static boolean isAppRuningTop = false;
	Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = null;
	CommonHelpMeDialog commonHelpMeDialog = null;
	public FActivityLifecycleCallbacks(BaseApplication application) {
		mApplication = application;
		// Lifecycle callbacks exist only from API 14. Below that, no activity is ever tracked and
		// every show method does nothing.
		if (Build.VERSION.SDK_INT >= 14) {
			if(activityLifecycleCallbacks == null){
				activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
					
					@Override
					public void onActivityStopped(Activity activity) {
					}
					
					@Override
					public void onActivityStarted(Activity activity) {
						
					}
					
					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}
					
					@Override
					public void onActivityResumed(Activity activity) {
						// A weak reference lets a finished activity be collected, so
						// getCurrentActivity can return null before another activity resumes.
						weakReference = new WeakReference<>(activity);
						isAppRuningTop = true;
					}
					
					@Override
					public void onActivityPaused(Activity activity) {
						// When switching activities, the outgoing pause runs before the incoming
						// resume, so this briefly reads false.
						isAppRuningTop = false;
					}
					
					@Override
					public void onActivityDestroyed(Activity activity) {
						DestroyResource(activity);
					}
					
					@Override
					public void onActivityCreated(Activity activity,Bundle savedInstanceState) {
					}
				};
			}
			application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		}
	}

	/**
	 * @param activity
	 * 当 activity 退出时 释放资源
	 */
	private void DestroyResource(Activity activity){
		// Only dialogs created on the destroyed activity are closed. Dialogs on other activities
		// stay open.
		if(mTips != null && mTips.getActivity() == activity){
			mTips.HideMessageDialog();
			mTips = null;
		}
		if(mRecommendTips != null && mRecommendTips.getActivity() == activity){
			mRecommendTips.HideCommonTipDialog();
			mRecommendTips = null;
		}
		// The help dialog is closed whenever any activity is destroyed, whichever activity owns
		// it.
		DismissCommonHelpMeDialog();

		if(mTipDialog != null && mTipDialog.getActivity() == activity){
			mTipDialog.dismiss();
			mTipDialog = null;
		}

	}
	/**
	 * 注销生命周期回调
	 */
	public void onDestroy(){
		// After this, getCurrentActivity returns null and every show method does nothing.
		weakReference = null;

		if (Build.VERSION.SDK_INT >= 14) {
			if(activityLifecycleCallbacks != null){
				mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
			}
		}
	}

	public void UpdateGroupMessage(String textString){
		Activity activity = getCurrentActivity();
		if(activity instanceof FinalsChatGroupChatActivity){
			((FinalsChatGroupChatActivity) activity).UpdateGroupMessage(textString,false);
		}
	}

	public Activity getCurrentActivity(){
		if(weakReference != null){
			return weakReference.get();
		}
		return null;
	}

	public void UpdateChatPanel(){
		Activity activity = getCurrentActivity();
		if(activity instanceof FinalsChatActivity){
			((FinalsChatActivity) activity).RefreshSpeakPanel();
		}
	}

	public void UpdateGroupPersionMessage(){
		Activity activity = getCurrentActivity();
		if(activity instanceof FinalsChatActivity){
			((FinalsChatActivity) activity).UpdateGroupPersionMessage();
		}
	}
	/**
	 * @param key
	 * @param unReadMessageCount
	 * 更新未读消息数量
	 */
	@FCallback(name = BaseApplication.class)
	public void refreshUnReadCount(String key,int unReadMessageCount){
		// The unread count is stored only when one of the three order screens is in front.
		// FinalsChatActivity receives the values directly, and on any other screen the update is
		// dropped.
		Activity activity = getCurrentActivity();
		if(activity instanceof FgbIndentInformationActivity){
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(key, unReadMessageCount);
			((FgbIndentInformationActivity) activity).refreshUnReadCount();
		}else if(activity instanceof WaitLineActivity){
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(key, unReadMessageCount);
			((WaitLineActivity) activity).refreshUnReadCount();
		}else if(activity instanceof MainVoiceActivity){
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(key, unReadMessageCount);
			((MainVoiceActivity) activity).refreshUnReadOrderMessage();
		}else if(activity instanceof FinalsChatActivity){
			((FinalsChatActivity) activity).refreshUnReadCount(key,unReadMessageCount);
		}
	}

	/**
	 * 显示小红包
	 */
	@FCallback(name = BaseApplication.class)
	public void ShowSmallRedPackage(){
		Activity activity = getCurrentActivity();
		if(activity instanceof MainVoiceActivity){
			((MainVoiceActivity) activity).ShowSmallRedPackage();
		}
	}
	public void onScreenShot(String imagePath){
		Activity activity = getCurrentActivity();
		// Forwarded only if the front activity takes screenshots, the app is in the foreground,
		// and a login token exists.
		if(activity instanceof ScreenShotTools.onScreenSotCallback && isTopApplication()){
			if(!TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getToken())){
				((ScreenShotTools.onScreenSotCallback) activity).onScreenShot(imagePath);
			}
		}
	}
	
	CommonTipDialog mTipDialog;


	/**
	 * @param titleString 标题
	 * @param contentString 内容
	 * @param urlString 跳转链接
	 * @param isHaveClose
	 * 显示通知弹窗
	 */
	public void showTipsDialog(final String titleString,final String contentString,final String urlString,boolean isHaveClose){
		// Closes any previous tip dialog first, so at most one exists.
		HideTipsDialog();
		final Activity activity = getCurrentActivity();
		if(activity != null && !activity.isFinishing()){
			mTipDialog = new CommonTipDialog(activity);
			mTipDialog.setTitle(titleString ,isHaveClose);
			mTipDialog.setContent(contentString);
			mTipDialog.setUrlString(urlString);

			DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// This reads the field, not the dialog captured here, so it acts on whichever
					// tip dialog is current when the show event fires.
					if(mTipDialog != null){
						if(!mApplication.getSpeakOrderUtils().isShowOrderDialog()){
							mApplication.getBaseApplicationFunction().UseSpeakUtil(17, mTipDialog.contentString);
						}
					}
				}
			};
			mTipDialog.setOnShowListener(onShowListener);

			DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					mApplication.getBaseApplicationFunction().UseSpeakUtil(18);
				}
			};
			mTipDialog.setOnCancelListener(onCancelListener);
			// A cancel also dismisses, so a back press runs UseSpeakUtil(18) from both listeners.
			mTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					mApplication.getBaseApplicationFunction().UseSpeakUtil(18);
				}
			});
			mTipDialog.setSureOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mTipDialog != null){
						Activity activity = getCurrentActivity();
						if (!TextUtils.isEmpty(mTipDialog.urlString) && activity != null && !activity.isFinishing()) {
							Intent intent = FWebUtils.getWebIntent(activity, mApplication,
									mTipDialog.titleString, mTipDialog.urlString, null);
							activity.startActivity(intent);
						}
					}
					HideTipsDialog();
				}
			});
			mTipDialog.show();
			mTipDialog.setCanceledOnTouchOutside(false);
		}
	}

	public void HideTipsDialog() {
		if (mTipDialog != null) {
			try {
				mTipDialog.dismiss();
			}catch (Exception e){
				Log.e("Finals", "mTipDialog 非法关闭");
				e.printStackTrace();
			}
			mTipDialog = null;
		}
	}

	NewMessageDialogTips mTips;
	/**
	 * Keeps the activity the dialog was created on, so DestroyResource can match it against the
	 * destroyed activity.
	 */
	private static class NewMessageDialogTips{
		Activity activity;
		NewMessageDialog messageDialog;
		public NewMessageDialogTips(Activity activity){
			this.activity = activity;
		}
		private void showMessageDialog(String ChatID, String orderID,int type){
			if(messageDialog == null){
				messageDialog = new NewMessageDialog(activity);
			}
			// An already-showing dialog keeps its earlier chat ID.
			if(!messageDialog.isShowing()){
				messageDialog.setChatID(ChatID,orderID,type);
				messageDialog.show();
			}
		}
		public void HideMessageDialog(){
			if(messageDialog != null && messageDialog.isShowing()){
				messageDialog.dismiss();
			}
			messageDialog = null;
		}
		public Activity getActivity() {
			return activity;
		}
	}
	/**
	 * @param ChatID
	 * 显示最新消息
	 */
	public void showCommonMessageDialog(String ChatID,String orderID,int type) {
		Activity activity = getCurrentActivity();
		// Nothing is shown on the feedback screens or the splash screen, and any existing popup is
		// left as it is.
		if(activity instanceof FeedbackOnLineNewActivity){
			Log.e("Finals", "不显示");
		}else if(activity instanceof FeedbackChatNewActivity){
			Log.e("Finals", "不显示");
		}else if(activity instanceof SplashActivity){

		}else{
			// Each new message replaces the previous popup, so only the latest is visible.
			if(mTips != null){
				mTips.HideMessageDialog();
				mTips = null;
			}

			if(activity != null && !activity.isFinishing()){
				mTips = new NewMessageDialogTips(activity);
				mTips.showMessageDialog(ChatID,orderID,type);
			}
		}
	}

	public void showQiYuMessageDialog(){
		Activity activity = getCurrentActivity();
		if(activity instanceof FeedBackQiYuActivity){
		}else if(activity instanceof SplashActivity){

		}else{
			if(mTips != null){
				mTips.HideMessageDialog();
				mTips = null;
			}

			if(activity != null && !activity.isFinishing()){
				mTips = new NewMessageDialogTips(activity);
				mTips.showMessageDialog("","",1);
			}
		}
	}

	RecommendDialogTips mRecommendTips;
	/**
	 * Recommended-order popup. It cannot be cancelled by back or outside touch; the confirm button
	 * confirms the order and opens the unfinished-order screen.
	 */
	private static class RecommendDialogTips{
		Activity mActivity;
		BaseApplication mApplication;
		CommonTipDialog mTipsDialog;
		String mVoiceUrl;
		String orderId;
		public RecommendDialogTips(BaseApplication application,String mVoiceUrl,String orderId){
			this.mApplication = application;
			this.mVoiceUrl = mVoiceUrl;
			this.orderId = orderId;
		}

		public void ShowCommonTipDialog(Activity activity) {
			mActivity = activity;
			if(mTipsDialog == null){
				mTipsDialog = new CommonTipDialog(activity);
				mTipsDialog.setCancelable(false);
				mTipsDialog.setCanceledOnTouchOutside(false);
			}

			// Listeners are reattached on every call, so they use this instance's fields,
			// including the latest mActivity.
			mTipsDialog.setSureOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mApplication.getBaseApplicationFunction().ConfirmAssignOrder(orderId);
					mApplication.getBaseApplicationFunction().StopPlayAudio();

					if(mTipsDialog != null){
						mTipsDialog.dismiss();
					}
					if(mActivity != null){
						Intent intent = Utility.getUnFinishOrderIntent(mActivity);
						try {
							mActivity.startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				}
			});

			mTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal stops the sound and the vibration started in onShow; a
					// negative vibration count repeats until this cancel runs.
					StopPlayPool();
					StopVibrate(mApplication);
				}
			});

			DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
						// Uses the server voice URL when one is given, otherwise UseSpeakUtil(21).
						StartVibrator(mApplication, mApplication.getBaseSystemConfig().getForceAssignBuzzesNum());
						if (TextUtils.isEmpty(mVoiceUrl)) {
							PlayPool();
						} else {
							playServiceVoice();
						}
				}
			};
			mTipsDialog.setOnShowListener(onShowListener);

			if(!mTipsDialog.isShowing()){
				mTipsDialog.setTitle("");
				mTipsDialog.setContent("您有一笔推荐订单");
				mTipsDialog.setSureDialog("我知道了");
				try {
					mTipsDialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		public void HideCommonTipDialog() {
			if (mTipsDialog != null && mTipsDialog.isShowing()) {
				mTipsDialog.dismiss();
			}
			mTipsDialog = null;
		}

		/**
		 * 播放音频文件
		 */
		private void playServiceVoice() {
			mApplication.getBaseApplicationFunction().PlayAudio(mVoiceUrl);
		}

		/**
		 * 停止震动
		 *
		 * @param context
		 */
		private void StopVibrate(Context context) {
			Vibrator vib = null;
			if (context != null)
				vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vib != null) {
				try {
					vib.cancel();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		/**
		 *
		 * <br>
		 * 方法简述：震动
		 *
		 * @param context
		 *            上下文
		 * @param isForce
		 *            震动次数，负数时循环震动
		 */
		private void StartVibrator(Context context, int isForce) {
			Vibrator vib = null;
			if (context != null)
				vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vib != null) {
				// Pattern, starting off: wait 1000 ms, buzz 10, wait 100, buzz 1000. Repeat index
				// 0 loops it until cancel().
				if (isForce < 0) {
					// 如果是负数，循环播放
					long[] pattern = {1000, 10, 100, 1000};
					try {
						vib.vibrate(pattern, 0);
					}catch (Exception e){
						e.printStackTrace();
					}
				} else if (isForce > 0) {
					// A count of n gives 2n entries of 500 ms, alternating off and on. For
					// example, 3 gives three buzzes over 3 s, played once (repeat -1). A count of
					// 0 does not vibrate.
					long[] pattern = new long[isForce * 2];
					for (int i = 0; i < pattern.length; i++) {
						if (i % 2 == 0) {
							pattern[i] = 500;
						} else {
							pattern[i] = 500;
						}
					}
					// 只震动一次
					try {
						vib.vibrate(pattern, -1);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		private void PlayPool() {
			if (mApplication != null) {
				BaseApplicationFunction baseApplicationFunction = mApplication.getBaseApplicationFunction();
				if (baseApplicationFunction != null) {
					baseApplicationFunction.UseSpeakUtil(21);
				}
			}
		}

		private void StopPlayPool() {
			if (mApplication != null) {
				BaseApplicationFunction baseApplicationFunction = mApplication.getBaseApplicationFunction();
				if (baseApplicationFunction != null) {
					baseApplicationFunction.UseSpeakUtil(22);
				}
			}
		}

		public Activity getActivity() {
			return mActivity;
		}
	}

	/**
	 * @param vioceUrl
	 * @param orderId
	 * 显示，推荐订单弹窗
	 */
	public void ShowRecommendTips(String vioceUrl,String orderId){
		Activity activity = getCurrentActivity();
		if(activity != null && !activity.isFinishing()){
			// Only one recommended-order popup exists at a time; the old one is closed before the
			// new one is built.
			if(mRecommendTips != null){
				mRecommendTips.HideCommonTipDialog();
				mRecommendTips = null;
			}
			mRecommendTips = new RecommendDialogTips(mApplication,vioceUrl,orderId);
			mRecommendTips.ShowCommonTipDialog(activity);
		}
	}

	/**
	 * @return
	 * 检测程序是否在显示
	 */
	public static boolean isTopApplication(){
		return isAppRuningTop;
	}


	public void ShowCommonHelpMeDialog(){
		Activity activity = getCurrentActivity();
		// Not shown over SpeakOrderActivity, and any earlier help dialog is destroyed first.
		if(activity != null && !activity.isFinishing() && !(activity instanceof SpeakOrderActivity)){
			DismissCommonHelpMeDialog();
			commonHelpMeDialog = new CommonHelpMeDialog(activity);
			commonHelpMeDialog.ShowTips();
		}
	}

	private void DismissCommonHelpMeDialog(){
		if(commonHelpMeDialog != null){
			commonHelpMeDialog.onDestroy();
			commonHelpMeDialog = null;
		}
	}

}

/*
 * Carries out the actions of the settings screen for a Context: most methods build an Intent and
 * start another screen, some first logging a statistics event. Logout runs as a chain: ShowExit
 * asks for confirmation, userLogout clears the Unicorn SDK user, GoExit posts the exit request and
 * onExit wipes local user info and exits the app. The account-cancellation agreement, cache
 * clearing and logout each keep their pending request or dialog in a field, so a repeat call or
 * onDestroy can stop it. Offline map work goes to a SettingActivityProcessDownload created by
 * InitOffline, which must run before UpdateDownloadState.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.asyn.ClearCacheAsyn;
import com.milanix.beltanex.worker.asyn.net.NetConnectionExitApp;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCommonQuestion;
import com.milanix.beltanex.worker.view.CancelAgreementDialog;

import finals.view.DialogNavNew;

public class SettingActivityProcess {
	Context mContext;
	BaseApplication mApp;
	ClearCacheAsyn mClearCacheAsyn;

	public SettingActivityProcess(Context mContext) {
		super();
		this.mContext = mContext;
		// The application object is looked up once here and shared by every method that reads
		// config or calls Exit.
		this.mApp = Utility.getBaseApplication(mContext);
	}

	public void ChangeLoginPass() {
		Intent intent = new Intent(mContext, ModifyPwdActivity.class);
		intent.putExtra("type", 2);
		mContext.startActivity(intent);
	}

	public void ChangePhone() {
		Intent modifyPhoneIntent = new Intent(mContext,
				ModifyPhoneActivity.class);
		mContext.startActivity(modifyPhoneIntent);
	}

	public void ChangePayPass() {
		Intent intent = new Intent(mContext, SetPayPasswordActivity.class);
		intent.putExtra("Type", 1);
		mContext.startActivity(intent);
	}

	public void ToolsSetting() {
		Intent actionIntent = FWebUtils.getActionIntent(mContext, mApp, "",
				"4052", null);
		mContext.startActivity(actionIntent);
	}

	/**
	 * 抢单设置
	 * 
	 */
	public void GrabSetting() {
		Intent grabSettingIntent = new Intent(mContext,
				GrabSettingActivity.class);
		mContext.startActivity(grabSettingIntent);
	}

	public void ShowNavSetting() {
		new DialogNavNew(mContext, 1).show();
	}

	public void OpenPushCheck() {
		// Devices on API 21 (Lollipop) or newer open NewOrderTestActivity; older ones fall back to
		// OrdersTestingActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mContext.startActivity(new Intent(mContext,
					NewOrderTestActivity.class));
		} else {
			mContext.startActivity(new Intent(mContext,
					OrdersTestingActivity.class));
		}
	}

	public void OpenOfflineVideo() {
		// Logs a statistics event keyed by the source and target screen names before navigating.
		Utility.statistics(mContext, SettingActivity.class.getSimpleName(),
				OffLineActivity.class.getSimpleName(), "ToOffLine");
		Intent intent = new Intent(mContext, OffLineActivity.class);
		mContext.startActivity(intent);
	}

	public void OpenAccount() {
		FWebUtils.statisticsWeb(mContext, SettingActivity.class.getSimpleName(),
				"ToTiXian");
		Intent actionIntent = FWebUtils.getActionIntent(mContext, mApp, "提现账户",
				"4023", null);
		mContext.startActivity(actionIntent);
	}

	/**
	 * Created lazily on first display and reused until StopShowCancelAgreement clears it.
	 */
	private CancelAgreementDialog cancelAgreementDialog;

	/**
	 * Holds the in-flight agreement request; the success callback reads its result from this
	 * field, and StopGetCommonQuestion clears it.
	 */
	NetConnectionGetCommonQuestion getCommonQuestion;

	/**
	 * 注销账户 协议
	 *
	 */
	public void GetCommonQuestion() {
		String UserID = "";

		// If the application has no user config, the request is still posted with UserID left at
		// its initial value.
		BaseUserInfoConfig userInfoConfig = mApp.getBaseUserInfoConfig();
		if (userInfoConfig != null) {
			UserID = userInfoConfig.getUserId();
		}

		getCommonQuestion = new NetConnectionGetCommonQuestion(mContext,
				new NetConnectionThread.FRequestCallBack() {

					@Override
					public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
						// Once StopGetCommonQuestion has nulled the field, a late success no
						// longer opens the dialog.
						if (getCommonQuestion != null) {
							String info = getCommonQuestion
									.getCommonQuestion();
							ShowCancelAgreement(info);
						}
					}

					@Override
					public void onFailure(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						// A failure only shows the server message as a toast; no dialog appears.
						Utility.toastGolbalMsg(mContext, mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {

					}
				});
		getCommonQuestion.PostData(3, UserID);
	}

	private void StopGetCommonQuestion() {
		if (getCommonQuestion != null) {
			getCommonQuestion.StopThread();
			getCommonQuestion = null;
		}
	}

	/**
	 * 显示账户注销协议弹窗
	 * 
	 */
	private void ShowCancelAgreement(String question) {
		// Once the dialog exists, each call pushes the new text and resets the step to 0 before
		// showing, so a reused dialog starts from its first step again.
		if (cancelAgreementDialog == null) {
			cancelAgreementDialog = new CancelAgreementDialog(mContext);
		}
		if (cancelAgreementDialog != null) {
			cancelAgreementDialog.setNotification(question);
		}
		if (cancelAgreementDialog != null) {
			cancelAgreementDialog.setStep(0);
		}
		if (cancelAgreementDialog != null) {
			cancelAgreementDialog.show();
		}
	}

	/**
	 * 关闭账户注销协议弹窗
	 * 
	 */
	private void StopShowCancelAgreement() {
		// Dismisses and releases the dialog, then drops the reference so the next
		// ShowCancelAgreement builds a fresh one.
		if (cancelAgreementDialog != null) {
			cancelAgreementDialog.dismiss();
			cancelAgreementDialog.onDestroy();
			cancelAgreementDialog = null;
		}
	}

	/**
	 * 显示退出账户提示
	 * 
	 */
	public void ShowExit() {
		final CommonDialog commonDialog = new CommonDialog(mContext, 0);
		commonDialog.setSureButtonText("确定");
		commonDialog.setCancelButtonText("取消");
		commonDialog.setCommonTitle("提示");
		commonDialog.setCommonContent("确认退出该账户吗?");
		// Only which == 1 starts the logout chain; any other value just closes the dialog, which
		// is dismissed in both cases.
		CommonDialog.onCommonDialogClickListener mListener = new CommonDialog.onCommonDialogClickListener() {
			@Override
			public void onClick(BaseDialog mDialog, int which) {
				if (which == 1) {
					userLogout();
				}
				mDialog.dismiss();
			}
		};
		commonDialog.setOnCommonDialogClickListener(mListener);
		// Touching outside does not close the dialog, so the user has to pick a button.
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.show();
	}

	/**
	 * 客服SDK退出后再退出账户
	 */
	private void userLogout() {
		// 退出登录
		boolean isSuccess = Unicorn.setUserInfo(null,
				new RequestCallback<Void>() {
					// Success, failure and exception all continue to GoExit, so an SDK problem
					// does not stop the account logout.
					@Override
					public void onSuccess(Void aVoid) {
						GoExit();
					}

					@Override
					public void onFailed(int i) {
						GoExit();
					}

					@Override
					public void onException(Throwable throwable) {
						GoExit();
					}
				});

		// A false return from setUserInfo also goes straight to GoExit.
		if (!isSuccess) {
			GoExit();
		}
	}

	/**
	 * Pending exit request, replaced on each GoExit call and stopped by StopGoExit.
	 */
	NetConnectionExitApp netConnectionExitApp;

	/**
	 * 退出
	 *
	 */
	private void GoExit() {
		// Stops any earlier exit request first, so a repeated call leaves only one request
		// running.
		StopGoExit();

		NetConnectionThread.FRequestCallBack requestCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Only a successful server exit clears local user info and exits the app.
				onExit(true);
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// On failure the user stays signed in locally and sees the server message in a
				// toast prefixed with 退出失败.
				Utility.toastGolbalMsg(mContext, "退出失败(" + mCode.getMessage()
						+ ")");
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		netConnectionExitApp = new NetConnectionExitApp(mContext,
				requestCallBack);
		netConnectionExitApp.PostData();
	}

	private void StopGoExit() {
		if (netConnectionExitApp != null) {
			netConnectionExitApp.StopThread();
			netConnectionExitApp = null;
		}
	}

	/**
	 * 退出
	 * 
	 */
	private void onExit(boolean isExit) {
		// onExit is only called with true, from the exit request's success callback; it clears
		// stored user info before asking the application to exit.
		if (isExit) {
			mApp.getBaseApplicationFunction().clearUsreInfo();
			mApp.Exit();
		}
	}

	/************************** 以下离线设置区域 **********************************/
	SettingActivityProcessDownload settingActivityProcessDownload;

	/**
	 * Dereferences getBaseUserInfoConfig() without a null check, so a user config must exist; its
	 * city name chooses which offline map is tracked.
	 */
	public void InitOffline(SettingActivityProcessDownload.onDownloadStatus onDownloadStatus) {
		settingActivityProcessDownload = new SettingActivityProcessDownload();
		settingActivityProcessDownload.Init(
				mApp.getBaseUserInfoConfig().getCityName(), onDownloadStatus);
	}

	public void UpdateDownloadState() {
		// Toggles the download: a paused helper is started, a running one paused. InitOffline must
		// have run first, because the helper field is not null-checked here.
		if (settingActivityProcessDownload.isPause()) {
			settingActivityProcessDownload.Start();
		} else {
			settingActivityProcessDownload.Pause();
		}
	}

	public void PerformSetting() {
		Utility.statistics(mContext, SettingActivity.class.getSimpleName(),
				PerformanceSettingActivity.class.getSimpleName(),
				"PerformanceSetting");
		Intent performanceSettingIntent = new Intent(mContext,
				PerformanceSettingActivity.class);
		mContext.startActivity(performanceSettingIntent);
	}

	public void OpenPrivateProtocol() {
		String privacyUrl = mApp.getBaseSystemConfig()
				.getDriverPrivacyAgreementLink();

		Intent privacyIntent = FWebUtils.getWebIntent(mContext, mApp, "隐私协议",
				privacyUrl, null);
		mContext.startActivity(privacyIntent);
	}

	public void ClearCache() {
		// Stops any earlier clear-cache task before starting a new one.
		StopClearCache();

		mClearCacheAsyn = new ClearCacheAsyn(mContext, new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {

				// Shows the task's message only when the callback comes from a ClearCacheAsyn;
				// success and failure both toast it.
				if (connection instanceof ClearCacheAsyn) {
					Utility.toastGolbalMsg(mContext, mCode.getMessage());
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {

				if (connection instanceof ClearCacheAsyn) {
					Utility.toastGolbalMsg(mContext, mCode.getMessage());
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}
		});
		mClearCacheAsyn.PostData();
	}

	private void StopClearCache() {
		if (mClearCacheAsyn != null) {
			mClearCacheAsyn.StopThread();
			mClearCacheAsyn = null;
		}
	}

	public void OpenAboutUS() {
		Utility.statistics(mContext, SettingActivity.class.getSimpleName(),
				AboutActivity.class.getSimpleName(), "ToAboutUs");
		Intent intent = new Intent(mContext, AboutActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Releases the offline map, stops the pending exit, clear-cache and agreement requests, then
	 * dismisses the agreement dialog; each step is skipped if its target was never created.
	 */
	public void onDestroy() {
		if (settingActivityProcessDownload != null) {
			settingActivityProcessDownload.onDestroy();
		}
		StopGoExit();
		StopClearCache();
		StopGetCommonQuestion();
		StopShowCancelAgreement();
	}

	public void onPause() {
		// Pausing the screen also pauses the offline download; this does nothing before
		// InitOffline.
		if (settingActivityProcessDownload != null) {
			settingActivityProcessDownload.Pause();
		}
	}
}

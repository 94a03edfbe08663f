/*
 * Holds the dialogs opened by the wait-line buttons: queue count, rating, call choice, code
 * validation and collection. Most are created on first use and kept in fields so later calls reuse
 * them. The call-choice dialog is rebuilt on each call. The validation dialog's class is chosen
 * from system config when it is created. onDestroy closes all five in one pass.
 */
package finals.view;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.ShowChoseCallDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.CollctionMoneyDialog;
import com.milanix.beltanex.worker.view.SubitWaitLineDialog;

public class WaitLineButtonDialogUtils {

	// 切换弹窗
	ShowChoseCallDialog mChoseCallDialog;
	// 代排队弹窗
	SubitWaitLineDialog mWaitLineDialog;
	// 代收弹窗
	CollctionMoneyDialog mCollctionMoneyDialog;
	CommonDialog marketDetailDialog;// 服务评分提示框

	Context context;
	BaseApplication mApp;
	BaseValidateCodeDialog validateCodeDialog;

	public WaitLineButtonDialogUtils(Context context) {
		this.context = context;
		mApp = Utility.getBaseApplication(context);
	}

	/**
	 * 显示代排队弹框
	 * */
	public void ShowCountDailog(OrderModel mOrderModel) {
		// Created once and reused, with the order data pushed in again before every show.
		if (mWaitLineDialog == null) {
			mWaitLineDialog = new SubitWaitLineDialog(context);
		}
		mWaitLineDialog.setData(mOrderModel);
		mWaitLineDialog.show();
	}

	/**
	 * 关闭代排队弹窗
	 * */
	private void StopShowCountDialog() {
		if (mWaitLineDialog != null) {
			mWaitLineDialog.onDestroy();
		}
	}

	/**
	 * 显示评分弹框
	 * */
	public void ShowMarketDetailDialog() {
		// Shows when the system config review flag is 1, or when the user config has not yet
		// recorded the dialog. Because the recorded flag is set to true straight after, the
		// user-config path opens it only once.
		if (mApp.getBaseSystemConfig().getIsOpenAppReview() == 1
				|| !mApp.getBaseUserInfoConfig().getShowMarketDetailDialog()) {
			mApp.getBaseUserInfoConfig().setShowMarketDetailDialog(true);
			if (marketDetailDialog == null) {
				// The dialog is built only once, so the cancel text reflects the issues link as it
				// was at creation time.
				marketDetailDialog = new CommonDialog(context, 0);
				marketDetailDialog.setSureButtonText("五星好评");
				if (!TextUtils.isEmpty(mApp.getBaseSystemConfig()
						.getDriverAppIssuesLink())) {
					marketDetailDialog.setCancelButtonText("我要吐槽");
				} else {
					marketDetailDialog.setCancelButtonText("残忍拒绝");
				}
				marketDetailDialog.setCommonTitle("给我五星好评");
				marketDetailDialog.setCommonContent("五星好评有助于平台订单量增长哦！快来给个五星好评吧！");
				CommonDialog.onCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.onCommonDialogClickListener() {

					@Override
					public void onClick(BaseDialog mDialog, int which) {
						// which == 1 opens the market page; any other value opens the complaint
						// page.
						if (which == 1) {// 五星好评
							Utility.marketDetail(context);
							marketDetailDialog.dismiss();
						} else {// 我要吐槽
							Utility.OpenMakeComplaints(context, mApp);
							marketDetailDialog.dismiss();
						}
					}
				};
				marketDetailDialog
						.setOnCommonDialogClickListener(onCommonDialogClickListener);
			}
			marketDetailDialog.show();
		}
	}

	/**
	 * 隐藏评分弹窗
	 * */
	private void StopShowMarketDialog() {
		if (marketDetailDialog != null) {
			marketDetailDialog.dismiss();
		}
		// Clearing the field makes the next show rebuild the dialog, which picks up the current
		// issues link.
		marketDetailDialog = null;
	}

	/**
	 * 显示网络电话列表
	 * 
	 * @param Type
	 *            1为拨打
	 * @param mOrderModel
	 */
	public void ShowNetCall(int Type, OrderModel mOrderModel) {
		// 开启网络电话功能
		if (mOrderModel.getIsOpenNetPhone() == 1) {
			// Any earlier call-choice dialog is dismissed and released first, so only one instance
			// is ever held.
			HideShowNetCall();
			mChoseCallDialog = new ShowChoseCallDialog(context, Type,
					mOrderModel);
			mChoseCallDialog.show();
		} else {
			// Without network phone, the call is placed directly through ShowChoseCallDialog with
			// 0 as its last argument.
			ShowChoseCallDialog.OpenCall(context, Type, mOrderModel, 0);
		}
	}

	/**
	 * 隐藏网络电话切换列表
	 * */
	private void HideShowNetCall() {
		if (mChoseCallDialog != null) {
			mChoseCallDialog.dismiss();
			mChoseCallDialog.onDestroy();
		}
		mChoseCallDialog = null;
	}

	/**
	 * 结束订单
	 * */
	public void endWait(OrderModel mOrderModel) {
		// The class is fixed at creation: a scan-sign switch of 0 gives OldValidateCodeDialog and
		// any other value gives ValidateCodeDialog. A later config change only takes effect after
		// hideCodeDialog clears the field.
		if (validateCodeDialog == null) {
			if (mApp.getBaseSystemConfig().getReceiverScanSignSwitch() == 0) {
				validateCodeDialog = new OldValidateCodeDialog(context);
			} else {
				validateCodeDialog = new ValidateCodeDialog(context);
			}
		}
		// If the dialog is already showing, neither the order nor the cleared input is touched.
		if (!validateCodeDialog.isShowing()) {
			validateCodeDialog.setOrderModel(mOrderModel);
			validateCodeDialog.Clean();
			validateCodeDialog.show();
		}

		// The collection dialog is closed so that it does not stay open beneath the code dialog.
		if (mCollctionMoneyDialog != null && mCollctionMoneyDialog.isShowing()) {
			mCollctionMoneyDialog.dismiss();
		}
	}

	/**
	 * 隐藏二维码弹框
	 */
	public void hideCodeDialog() {

		if (validateCodeDialog != null) {
			validateCodeDialog.onDestroy();
			validateCodeDialog.dismiss();
		}
		// Clearing the field makes the next endWait recreate the dialog and read the switch again.
		validateCodeDialog = null;
	}

	/**
	 * 显示代收弹窗
	 * */
	public void showCollectionDialog(OrderModel mOrderModel) {
		if (mCollctionMoneyDialog == null) {
			mCollctionMoneyDialog = new CollctionMoneyDialog(context);
		}
		// String concatenation turns the note into a String, so a null note becomes the text
		// "null".
		mCollctionMoneyDialog.InitData("" + mOrderModel.getPayTypeNote(),
				mOrderModel.getCollctionReceiptQRCode(), mOrderModel
						.getOrderID());
		// The data is refreshed on every call, but setModel only runs when the dialog was not
		// already visible.
		if (!mCollctionMoneyDialog.isShowing()) {
			mCollctionMoneyDialog.show();
			mCollctionMoneyDialog.setModel(mOrderModel);
		}
	}

	/**
	 * 隐藏收款弹窗
	 */
	private void StopShowCollectDialog() {
		if (mCollctionMoneyDialog != null) {
			mCollctionMoneyDialog.dismiss();
		}
	}
	/**
	 * 销毁
	 * */
	public void onDestroy(){
		// Releases every dialog; the market, call and code dialog fields are also nulled so they
		// are rebuilt on next use.
		StopShowCountDialog();
		StopShowMarketDialog();
		HideShowNetCall();
		hideCodeDialog();
		StopShowCollectDialog();
	}
}

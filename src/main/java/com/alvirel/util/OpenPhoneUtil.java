/*
 * Lets the user reach one party of an order by SMS or phone. ContactsUser records the target type
 * and order in fields; type 4 goes straight to the call path, and other types show a reused
 * ContactUserDialog whose listener logs a statistics event and then either opens the SMS composer
 * or takes the call path. The call path shows a ShowChoseCallDialog when the order's net-phone
 * flag is 1 and otherwise dials through ShowChoseCallDialog.OpenCall. onDestroy dismisses
 * whichever dialogs exist.
 */
package com.alvirel.util;

import android.content.Context;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.ContactUserDialog;
import com.alvirel.dialog.ShowChoseCallDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.model.OrderModel;

public class OpenPhoneUtil {
	Context mContext;
	/**
	 * The dialog listener and sendMsg read this at click time, so a later ContactsUser call
	 * changes what a dialog that is already showing acts on.
	 */
	int phoneType = 0;
	OrderModel mOrderModel;
	ContactUserDialog contactsDialog;
	ShowChoseCallDialog mChoseCallDialog;

	public OpenPhoneUtil(Context mActivity) {
		mContext = mActivity;
	}

	public void ContactsUser(int Type, OrderModel order) {
		phoneType = Type;
		mOrderModel = order;
		// Type 4 skips both the SMS-or-call choice and the statistics call.
		if (Type == 4)
			ShowNetCall(Type, order, mContext);
		else
			ShowSelectTypeDialog();
	}

	private void ShowSelectTypeDialog() {
		// The dialog and its listener are built once; later calls only refresh it through
		// UpdataData before showing it.
		if (contactsDialog == null) {
			contactsDialog = new ContactUserDialog(mContext);
			CommonDialog.onCommonDialogClickListener mlistener = new CommonDialog.onCommonDialogClickListener() {

				@Override
				public void onClick(BaseDialog mDialog, int Type) {
					// Button type 1 means SMS and is logged with kind 0; any other button counts
					// as a call and is logged with kind 1.
					if (Type == 1) {
						contactStatistics(0, phoneType);
						sendMsg();
					} else {
						contactStatistics(1, phoneType);
						ShowNetCall(phoneType, mOrderModel, mContext);
					}

				}
			};
			contactsDialog.setOnCommonDialogClickListener(mlistener);
		}
		contactsDialog.UpdataData(mOrderModel, phoneType);
		contactsDialog.show();
	}

	private void sendMsg() {
		if (mOrderModel != null) {
			// phoneType 1 to 3 picks the number and body from the order; any other value leaves
			// both empty, and the composer still opens.
			String phoneTo = "";
			String smsBody = "";
			// publisher发送者,sender发货人,receiver收货人
			if (phoneType == 1) {
				phoneTo = mOrderModel.getPubUserMobile();
				smsBody = mOrderModel.getPublisherSMSContent();
			} else if (phoneType == 2) {
				phoneTo = mOrderModel.getPubPhone();
				smsBody = mOrderModel.getSenderSMSContent();
			} else if (phoneType == 3) {
				phoneTo = mOrderModel.getEnPhone();
				smsBody = mOrderModel.getReceiverSMSContent();
			}
			Utility.OpenMessage(mContext, phoneTo, smsBody);
		}
	}

	/**
	 * @param Type
	 *            1代下单人,2发货人,3收货人
	 */
	private void ShowNetCall(int Type, OrderModel mOrderModel, Context mActivity) {
		if (mOrderModel.getIsOpenNetPhone() == 1) {
			// The old dialog is closed and released before the field is overwritten, so at most
			// one is held.
			HideShowNetCall();
			mChoseCallDialog = new ShowChoseCallDialog(mActivity, Type,
					mOrderModel);
			mChoseCallDialog.show();
		} else {
			ShowChoseCallDialog.OpenCall(mActivity, Type, mOrderModel,
					0);
		}
	}

	private void HideShowNetCall() {
		if (mChoseCallDialog != null) {
			mChoseCallDialog.dismiss();
			mChoseCallDialog.onDestroy();
			mChoseCallDialog = null;
		}
	}
	/**
	 * 
	 * @param Type 类型-0短信，1电话
	 * @param Target 目标-1下单人，2发货人，3收货人
	 */
	private void contactStatistics(int Type,int Target){

		// Targets outside 1 to 3 log nothing, for either kind.
		if(Type == 0){
			if(Target == 1){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系下单人_短信方式", "0002");
			}else if(Target == 2){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系发货人_短信方式", "0004");
			}else if(Target == 3){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系收货人_短信方式", "0006");
			}
		}else{
			if(Target == 1){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系下单人_电话方式", "0001");
			}else if(Target == 2){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系发货人_电话方式", "0003");
			}else if(Target == 3){
				Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(),
						"联系收货人_电话方式", "0005");
			}
		}
	}
	
	
	public void onDestroy() {
		if (contactsDialog != null) {
			contactsDialog.dismiss();
		}
		// Nulling the field makes the next ShowSelectTypeDialog build a fresh dialog and listener.
		contactsDialog = null;
		HideShowNetCall();
	}
}

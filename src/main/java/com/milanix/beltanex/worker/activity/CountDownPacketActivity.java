/*
 * Fetches a countdown red packet through NetConCountDownPacket and shows one of three dialogs
 * (close, open or end) based on the returned action type and packet state. The action type and
 * packet id come from intent extras, and saved state overrides them. Every request overwrites
 * both, so onSaveInstanceState keeps the latest request. A local REFRESH_PACKET broadcast reissues
 * the request with action 1. At most one dialog is shown at a time, and the dialogs' cancel
 * callbacks close the dialog and finish the activity.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.dialog.CountDownBagCloseDialog;
import com.alvirel.dialog.CountDownBagEndDialog;
import com.alvirel.dialog.CountDownBagOpenDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.asyn.net.NetConCountDownPacket;

public class CountDownPacketActivity extends BaseActivity {

	/**
	 * Action type of the latest request. A response with action 1 shows a dialog chosen by packet
	 * state, 2 shows the open dialog, and 3 finishes the activity.
	 */
	private int ActionType=0;

	public static final  String REFRESH_PACKET="refresh_packet";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("actionType",ActionType);
		outState.putString("RedPacketId",RedPacketId);
		super.onSaveInstanceState(outState);
	}
	private String RedPacketId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitData(savedInstanceState);
		InitReceiver();
	}

	private void InitData(Bundle savedInstanceState){
		// Intent extras are read first and any saved values override them, so a recreated activity
		// repeats its latest request rather than the launching one.
		ActionType=getIntent().getIntExtra("actionType",0);
		RedPacketId=getIntent().getStringExtra("RedPacketId");
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey("actionType")){
				ActionType=savedInstanceState.getInt("actionType");
			}
			if(savedInstanceState.containsKey("RedPacketId")){
				RedPacketId=savedInstanceState.getString("RedPacketId");
			}
		}
		// The request is sent from onCreate, so it is sent again on every recreation.
		getPacketInfo(ActionType,RedPacketId);
	}


	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			if (REFRESH_PACKET.equals(intent.getAction())) {
				// A refresh always uses action 1 with an empty id, replacing the stored values.
				getPacketInfo(1,"");
			}
		}
	};
	private void InitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_PACKET);
		Utility.RegisterLocalReceiver(this, mReceiver, filter);
	}

	private void UnRegisterreceiver() {
		if (mReceiver != null) {
			Utility.UnRegisterLocalReceiver(this, mReceiver);
		}
	}


	NetConCountDownPacket mGetPacketInfo;
	/**
	 * 领取红包
	 */
	public void getPacketInfo(int actionType,String RedPacketId) {
		ActionType=actionType;
		this.RedPacketId=RedPacketId;
		// The previous request is stopped so an older response cannot open a dialog.
		StopGetPacketInfo();
		NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConCountDownPacket) {
					// This local variable shadows the field. The model and action type come from
					// the connection that answered, and the action type is the one it reports.
					NetConCountDownPacket mGetPacketInfo = (NetConCountDownPacket) connection;
					CountDownPacketInfo model = null;
					int actionType = 0;
					if (mGetPacketInfo != null) {
						model = mGetPacketInfo.getPacketInfo();
						actionType=mGetPacketInfo.getActionType();
					}
					ShowDialog(model,actionType);
				}

			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(CountDownPacketActivity.this,mCode.getMessage());
				// Finishes only if no dialog has ever been created. Once any dialog field is set,
				// even if that dialog was dismissed, a failure only shows the toast.
				if (mCloseDialog == null && mOpenDialog == null && mEndDialog == null && !isFinishing()) {
					finish();
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		mGetPacketInfo = new NetConCountDownPacket(this, mCallBack);
		mGetPacketInfo.PostDate(actionType,RedPacketId);
	}

	private void StopGetPacketInfo() {
		if (mGetPacketInfo != null) {
			mGetPacketInfo.StopThread();
			mGetPacketInfo = null;
		}
	}

	private void ShowDialog(CountDownPacketInfo model, int actionType) {
		// A null model leaves the activity open with no dialog.
		if (model == null || isFinishing()) {
			return;
		}
		// Example for action 1: state 1 shows the close dialog; state 2 or 3 shows the open dialog
		// with type 2; state 4 with surplus 3 shows the close dialog, and with surplus 0 the end
		// dialog. Any other state shows nothing.
		if (actionType == 1) {
			if (model.getRedPacketState() == 1) {// 进行中
				showCloseDialog(model);
			} else if (model.getRedPacketState() == 2
					|| model.getRedPacketState() == 3) {// 已完成
				showOpenDialog(model,2);
			} else if (model.getRedPacketState() == 4) {
				if (model.getSurplusOfRedPacket() > 0) {
					showCloseDialog(model);
				} else {
					showEndDialog(model);
				}
			}
		}else if(actionType==2){
			showOpenDialog(model,1);
			// Actions 2 and 3 set the static refreshPacket flag on MainVoiceActivity.
			MainVoiceActivity.refreshPacket=true;
		}else if(actionType==3){
			MainVoiceActivity.refreshPacket=true;
			finish();
		}
	}


	private CountDownBagCloseDialog mCloseDialog;
	private void showCloseDialog(CountDownPacketInfo model) {
		// The other two dialogs are closed first. One instance per kind is created lazily and
		// refreshed with UpdateData on each show.
		closeOpenDialog();
		closeEndDialog();
		if (mCloseDialog == null) {
			mCloseDialog = new CountDownBagCloseDialog(this);
		}
		mCloseDialog.UpdateData(model);
		mCloseDialog.show();
	}

	private void closeCloseDialog() {
		if (mCloseDialog != null && mCloseDialog.isShowing()) {
			mCloseDialog.dismiss();
		}
	}

	private CountDownBagOpenDialog mOpenDialog;
	private void showOpenDialog(CountDownPacketInfo model,int redType) {
		closeCloseDialog();
		closeEndDialog();
		if (mOpenDialog == null) {
			mOpenDialog = new CountDownBagOpenDialog(this);
		}
		mOpenDialog.UpdateData(model,redType);
		mOpenDialog.show();
	}

	private void closeOpenDialog() {
		if (mOpenDialog != null && mOpenDialog.isShowing()) {
			// The open dialog gets onDestroy before dismiss, here and in the activity's onDestroy.
			mOpenDialog.onDestroy();
			mOpenDialog.dismiss();
		}
	}

	private CountDownBagEndDialog mEndDialog;
	private void showEndDialog(CountDownPacketInfo model) {
		closeCloseDialog();
		closeOpenDialog();
		if (mEndDialog == null) {
			mEndDialog = new CountDownBagEndDialog(this);
		}
		mEndDialog.UpdateData(model);
		mEndDialog.show();
	}

	private void closeEndDialog() {
		if (mEndDialog != null && mEndDialog.isShowing()) {
			mEndDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// Each dialog is dismissed whether or not it is showing, then its field is cleared before
		// the receiver is released.
		StopGetPacketInfo();
		if (mCloseDialog != null) {
			mCloseDialog.dismiss();
		}
		mCloseDialog = null;
		if (mOpenDialog != null) {
			mOpenDialog.onDestroy();
			mOpenDialog.dismiss();
		}
		mOpenDialog = null;
		if (mEndDialog != null) {
			mEndDialog.dismiss();
		}
		mEndDialog = null;
		UnRegisterreceiver();
		super.onDestroy();
	}

	/**
	 * Each of the three cancel callbacks closes its own dialog and finishes the activity unless it
	 * is already finishing.
	 */
	public void closeDialogCancel() {
		closeCloseDialog();
		if (!isFinishing()) {
			finish();
		}
	}

	public void openDialogCancel() {
		closeOpenDialog();
		if (!isFinishing()) {
			finish();
		}
	}

	public void endDialogCancel() {
		closeEndDialog();
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Packet model returned by NetConCountDownPacket. This class only reads the state and surplus;
	 * the whole model is passed to the dialogs through UpdateData.
	 */
	public static class CountDownPacketInfo {
		private int RedPacketCode;
		private int RedPacketState;// 状态(1=进行中；2=完成；3=已结束，未有订单；4=已结束，有订单)
		private String RedPacketNote;// 红包说明
		private String RedPacketMoney;// 红包金额
		private int RedPacketType;// 红包类型(1=肯定红包；2=概率红包)
		private int RedPacketCountdown;// 红包倒计时
		private int TargetOrderNum;// 目标订单量
		private int FinishedOrderNum;// 已完成订单量
		private int SurplusOfRedPacket;// 剩余红包量
		private String SysTime;// 系统时间

		public int getRedPacketCode() {
			return RedPacketCode;
		}

		public void setRedPacketCode(int redPacketCode) {
			RedPacketCode = redPacketCode;
		}

		public int getRedPacketState() {
			return RedPacketState;
		}

		public void setRedPacketState(int redPacketState) {
			RedPacketState = redPacketState;
		}

		public String getRedPacketNote() {
			return RedPacketNote;
		}

		public void setRedPacketNote(String redPacketNote) {
			RedPacketNote = redPacketNote;
		}

		public String getRedPacketMoney() {
			return RedPacketMoney;
		}

		public void setRedPacketMoney(String redPacketMoney) {
			RedPacketMoney = redPacketMoney;
		}

		public int getRedPacketType() {
			return RedPacketType;
		}

		public void setRedPacketType(int redPacketType) {
			RedPacketType = redPacketType;
		}

		public int getRedPacketCountdown() {
			return RedPacketCountdown;
		}

		public void setRedPacketCountdown(int redPacketCountdown) {
			RedPacketCountdown = redPacketCountdown;
		}

		public int getTargetOrderNum() {
			return TargetOrderNum;
		}

		public void setTargetOrderNum(int targetOrderNum) {
			TargetOrderNum = targetOrderNum;
		}

		public int getFinishedOrderNum() {
			return FinishedOrderNum;
		}

		public void setFinishedOrderNum(int finishedOrderNum) {
			FinishedOrderNum = finishedOrderNum;
		}

		public int getSurplusOfRedPacket() {
			return SurplusOfRedPacket;
		}

		public void setSurplusOfRedPacket(int surplusOfRedPacket) {
			SurplusOfRedPacket = surplusOfRedPacket;
		}

		public String getSysTime() {
			return SysTime;
		}

		public void setSysTime(String sysTime) {
			SysTime = sysTime;
		}
	}
}

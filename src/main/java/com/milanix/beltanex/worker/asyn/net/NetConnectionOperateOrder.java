/*
 * Moves an order to a new state with one encrypted request, sent asynchronously through PostData
 * or inline through PostDataSyn. doInBackground encrypts the request, sets the URL and runs the
 * base request. ParseData reads the reward, direct-finish and wait-fee values from Body. On
 * success, doInBackground writes the resulting state into the caller's OrderModel and sends the
 * "update_my_order" local broadcast.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 操作订单（3007）：成功后订单进入服务器返回的状态（Body.State），并返回奖励金额、可直接完成次数等
 */
public class NetConnectionOperateOrder extends NetConnectionThread {

	OperateReq operateReq;
	OrderModel mOrderModel;
	/**
	 * These keep their defaults when the reply has no Body.
	 */
	double Rewards = 0;
	int DirectFinishOrderTimes = 0;
	String DirectFinishOrderTip = "";
	/**
	 * -100 means the reply carried no State; any other value overrides the requested state.
	 */
	int NewState = -100;

	public NetConnectionOperateOrder(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "请稍候...", mCallback);
	}

	/**
	 * @param orderModel 当前订单，可为null（如仅查询可直接完成次数）
	 */
	public void PostData(OperateReq operateReq, OrderModel orderModel) {
		super.PostData();
		this.operateReq = operateReq;
		this.mOrderModel = orderModel;
		// 地址在doInBackground中设置
		super.PostData("", 1, new ArrayList<BaseNetConnection.NameValue>());
	}

	/**
	 * Takes the same inputs as PostData but returns the response code to the caller.
	 */
	public BaseNetConnection.ResponseCode PostDataSyn(OperateReq operateReq, OrderModel orderModel) {
		this.operateReq = operateReq;
		this.mOrderModel = orderModel;
		// The empty URL is replaced in doInBackground before the request runs, as it is for
		// PostData.
		return super.PostDataSyn("", 1, new ArrayList<BaseNetConnection.NameValue>());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {
		String param;
		try {
			// The request is encrypted on every run with the login session key. On failure,
			// nothing is sent and an encryption-error code is returned.
			param = QQCrypterAll.encrypt(operateReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			return BaseNetConnection.ResponseCode.getEncryptError();
		}
		this.params.add(new BaseNetConnection.NameValue("Data", param));
		setUrl(mApplication.getBaseSystemConfig().getUserUrl());
		BaseNetConnection.ResponseCode code = super.doInBackground(args);
		if (NetConnectionThread.IsResultSuccess(code) && mOrderModel != null) {
			// For example, requesting state 3 with a reply that lacks State sets 3, while a reply
			// with State 4 sets 4. A null model skips this whole block, including the broadcast
			// and the sound.
			mOrderModel.setState(NewState != -100 ? NewState : operateReq.state);
			/* 发送本地广播 重新加载订单数据 */
			Utility.sendLocalBroadcast(mContext, new Intent("update_my_order"));
			// This tests the requested state, not the state the server returned.
			if (operateReq.state == 3) {
				mApplication.getBaseApplicationFunction().PlayAudio("0", "0", "10", "0");
			}
		}
		return code;
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject body = mCode.getJsonObject().optJSONObject("Body");
		if (body != null) {
			Rewards = body.optDouble("Rewards", 0);
			DirectFinishOrderTimes = body.optInt("DirectFinishOrderTimes", 0);
			DirectFinishOrderTip = body.optString("DirectFinishOrderTip", "");
			NewState = body.optInt("State", -100);
			// 结束等待计时（42/62）后等待弹窗直接读取订单的等待时长与费用
			if (mOrderModel != null && body.has("State5WaitMoney")) {
				// Wait money and times are overwritten only when the reply has the matching key,
				// so earlier values survive otherwise; missing times become 0.
				mOrderModel.setState5WaitMoney(body.optString("State5WaitMoney"));
				mOrderModel.setState5WaitTimes(body.optInt("State5WaitTimes", 0));
			}
			if (mOrderModel != null && body.has("State10WaitMoney")) {
				mOrderModel.setState10WaitMoney(body.optString("State10WaitMoney"));
				mOrderModel.setState10WaitTimes(body.optInt("State10WaitTimes", 0));
			}
		}
		return super.ParseData(mCode);
	}

	/**
	 * 请求的目标状态
	 */
	public int getState() {
		// Returns 0 before any request has been set.
		return operateReq != null ? operateReq.state : 0;
	}

	public OrderModel getModel() {
		return mOrderModel;
	}

	public double getRewards() {
		return Rewards;
	}

	public int getDirectFinishOrderTimes() {
		return DirectFinishOrderTimes;
	}

	public String getDirectFinishOrderTip() {
		return DirectFinishOrderTip;
	}
}

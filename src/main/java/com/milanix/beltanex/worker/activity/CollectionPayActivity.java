/*
 * Collects a payment on a customer's behalf for the order passed as OrderID. The amount field is
 * prefilled from CollectionMoney and the driver picks Alipay or WeChat Pay. Submit posts an
 * OrderReq through NetConnectionCollectionMoneyOrder, whose StartPay is called once that request
 * succeeds. Only one request exists at a time, and it is stopped when the page is destroyed.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionCollectionMoneyOrder;
import com.milanix.beltanex.worker.req.OrderReq;

import java.util.List;
import java.util.Map;

import finals.AppBar;

/**
 * 代客户支付:跑男线下收款后,用支付宝或微信替客户支付(3032 下单后拉起支付),支付成功返回 RESULT_OK
 */
public class CollectionPayActivity extends BaseActivity implements View.OnClickListener {
	EditText moneyView;
	View alipayView, weixinView, submitView;
	String orderID;
	/** 1 支付宝 2 微信 */
	int payType = 1;
	NetConnectionCollectionMoneyOrder netConnectionCollectionMoneyOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_pay);
		AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("代客户支付");
		mAppBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				if (type == 0) {
					finish();
				}
			}
		});
		moneyView = (EditText) findViewById(R.id.collection_pay_money);
		alipayView = findViewById(R.id.collection_pay_alipay);
		alipayView.setOnClickListener(this);
		weixinView = findViewById(R.id.collection_pay_weixin);
		weixinView.setOnClickListener(this);
		submitView = findViewById(R.id.collection_pay_submit);
		submitView.setOnClickListener(this);

		orderID = getIntent().getStringExtra("OrderID");
		String money = getIntent().getStringExtra("CollectionMoney");
		if (!TextUtils.isEmpty(money)) {
			moneyView.setText(money);
		}
		// 收货人付款(PayType 1)的金额由订单决定,不能修改
		if ("1".equals(getIntent().getStringExtra("PayType")) && !TextUtils.isEmpty(money)) {
			moneyView.setEnabled(false);
		}
		// Without an order ID there is nothing to pay for, so the page closes right after showing
		// the error.
		if (TextUtils.isEmpty(orderID)) {
			Utility.toastGolbalMsg(this, "订单信息错误");
			finish();
			return;
		}
		// Alipay is selected by default.
		setPayType(1);
	}

	/**
	 * Keeps payType and the two selection states in step, so exactly one method appears selected.
	 */
	private void setPayType(int type) {
		payType = type;
		alipayView.setSelected(type == 1);
		weixinView.setSelected(type == 2);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(alipayView)) {
			setPayType(1);
		} else if (v.equals(weixinView)) {
			setPayType(2);
		} else if (v.equals(submitView)) {
			Submit();
		}
	}

	private void Submit() {
		String money = moneyView.getText().toString().trim();
		double value = 0;
		try {
			// Non-numeric text counts as 0 and is rejected like a zero or negative amount: "abc"
			// and "-5" fail, "12.50" passes.
			value = Double.parseDouble(money);
		} catch (Exception e) {
			value = 0;
		}
		if (value <= 0) {
			Utility.toastGolbalMsg(this, "请输入正确的代付金额");
			return;
		}
		OrderReq orderReq = new OrderReq();
		orderReq.setOrderID(orderID);
		// The trimmed text, not the parsed double, is sent, so "12.50" reaches the server
		// unchanged. The same string fills the collection amount and the amount field for the
		// chosen method.
		orderReq.setCollectionMoney(money);
		orderReq.setPayType(payType);
		if (payType == 1) {
			orderReq.setAliPayMoney(money);
		} else {
			orderReq.setWxPayMoney(money);
		}
		// Any earlier request is stopped first, so a repeated tap replaces it instead of running
		// two.
		StopSubmit();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object mObj, BaseNetConnection.ResponseCode mCode) {
				if (netConnectionCollectionMoneyOrder != null) {
					// 下单成功后拉起支付,支付成功时由请求类关闭本页
					netConnectionCollectionMoneyOrder.StartPay();
				}
			}

			@Override
			public void onFailure(Object mObj, BaseNetConnection.ResponseCode mCode) {
				String message = mCode.getMessage();
				if (netConnectionCollectionMoneyOrder != null) {
					List<Map<String, String>> errors = netConnectionCollectionMoneyOrder.getErrorList();
					// The first error entry's FailMsg, when present, replaces the generic response
					// message in the toast.
					if (errors.size() > 0 && !TextUtils.isEmpty(errors.get(0).get("FailMsg"))) {
						message = errors.get(0).get("FailMsg");
					}
				}
				Utility.toastGolbalMsg(CollectionPayActivity.this, message);
			}

			@Override
			public void onCanceled(Object mObj) {
			}
		};
		netConnectionCollectionMoneyOrder = new NetConnectionCollectionMoneyOrder(this, mCallback);
		netConnectionCollectionMoneyOrder.PostData(orderReq);
	}

	private void StopSubmit() {
		if (netConnectionCollectionMoneyOrder != null) {
			netConnectionCollectionMoneyOrder.StopThread();
			netConnectionCollectionMoneyOrder = null;
		}
	}

	@Override
	protected void onDestroy() {
		StopSubmit();
		super.onDestroy();
	}
}

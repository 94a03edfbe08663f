/*
 * Shows an order's destination card: recipient and phone, an optional styled distance, the
 * address, and one action button whose label and enabled state follow the order's numeric state.
 * UpdateData fills the card. Clicks then route to the QuickOrderStateFragment given by
 * setOrderStateFragment, as a pickup distance check, a confirmation-code dialog or a generic
 * OperateReq. The dialog is built lazily and torn down by onDestroy.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.QuickOrderStateFragment;
import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

import finals.view.BaseValidateCodeDialog;
import finals.view.OldValidateCodeDialog;
import finals.view.ValidateCodeDialog;

public class QuickOrderEndAddrView extends LinearLayout implements
		View.OnClickListener {

	Activity mContext;
	View address_icon;
	TextView tv_name_info;
	TextView tv_distance;
	TextView tv_address;
	View btn_call_phone;
	View btn_navigation;
	TextView tv_submit;
	OrderModel mOrderModel;
	BaseApplication mApp;
	QuickOrderStateFragment mOrderStateFragment;
	private BaseValidateCodeDialog dialog_code;
	public QuickOrderEndAddrView(Context context) {
		this(context,null);
	}
	public QuickOrderEndAddrView(Context context,  @Nullable AttributeSet attrs){
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		removeAllViews();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_quick_order_addr, null);
      	ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(contentView,params);
		if (!isInEditMode()) {
			// Outside the layout editor the context must be an Activity, because it is cast here
			// and later handed to the dialogs and the fragment.
			mContext = (Activity) context;
			mApp=Utility.getBaseApplication(mContext);
			address_icon=contentView.findViewById(R.id.address_icon);
			tv_name_info=(TextView) contentView.findViewById(R.id.tv_name_info);
			tv_distance=(TextView) contentView.findViewById(R.id.tv_distance);
			tv_address=(TextView) contentView.findViewById(R.id.tv_address);
			tv_submit=(TextView) contentView.findViewById(R.id.tv_submit);
			tv_submit.setOnClickListener(this);
			btn_call_phone=contentView.findViewById(R.id.btn_call_phone);
			btn_call_phone.setOnClickListener(this);
			btn_navigation=contentView.findViewById(R.id.btn_navigation);
			btn_navigation.setOnClickListener(this);
		}
	}
	public void UpdateData(OrderModel orderModel){
		if(orderModel!=null){
			mOrderModel=orderModel;
			address_icon.setBackgroundResource(R.drawable.icon_addr_collect);
			StringBuffer buffer=new StringBuffer();
			if(!TextUtils.isEmpty(orderModel.getReceiverName())){
				buffer.append(orderModel.getReceiverName());
			}else{
				// Without a receiver name a fixed label takes its place, and the phone is appended
				// with no separator, so name and phone run together as one string.
				buffer.append("收货电话 ");
			}
			if(!TextUtils.isEmpty(orderModel.getEnPhone())){
				buffer.append(orderModel.getEnPhone());	
			}
			tv_name_info.setText(buffer.toString());
			if(orderModel.getIsShowDistance().equals("1")){
				tv_distance.setVisibility(View.VISIBLE);
				String distance=orderModel.getDistance();
				if(!TextUtils.isEmpty(distance)){
					// Any braces already in the distance are stripped and the value is rewrapped
					// once, so "3.2{km}" becomes "配送{3.2km}" with a single braced section; an
					// empty distance is passed on unchanged.
					distance=distance.replace("{", "").replace("}", "");
					distance="配送{"+distance+"}";
				}
				int count2=Utility.getCount(distance, "{", "}");
				Utility.setFgbNewText(mContext, tv_distance, distance, count2,DensityUtil.dip2px(mContext, 14), R.color.color_1a1a1a, Typeface.NORMAL);
			}else{
				tv_distance.setVisibility(View.GONE);
			}
			StringBuffer bufferaddr=new StringBuffer();
			// Street address and user destination are concatenated with no separator, and either
			// may be missing.
			if(!TextUtils.isEmpty(orderModel.getEnAddress())){
				bufferaddr.append(orderModel.getEnAddress());	
			}
			if(!TextUtils.isEmpty(orderModel.getUserDestination())){
				bufferaddr.append(orderModel.getUserDestination());
			}
			tv_address.setText(bufferaddr.toString());
			setSubmitState(orderModel.getState());
		}
	}
	private void setSubmitState(int entity){
		// Only states 4, 5, 6 and 7 enable the button. States 1 and 3 show the pickup label
		// disabled, 10 shows the finished label disabled, and any other value shows an
		// unknown-state label.
		switch(entity){
		case 1:
		case 3:
			tv_submit.setEnabled(false);
			tv_submit.setText("拍照取货");
			break;
		case 4:
			tv_submit.setEnabled(true);
			tv_submit.setText("拍照取货");
			break;
		case 5:
			tv_submit.setEnabled(true);
			tv_submit.setText("到达收货地");
			break;
		case 6://有验证码场景
		case 7:
			tv_submit.setEnabled(true);
			tv_submit.setText("输入UU确认码");
			break;
		case 10:
			tv_submit.setEnabled(false);
			tv_submit.setText("订单完成");
			break;
		default:
			tv_submit.setEnabled(false);
			tv_submit.setText("状态未知");
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.equals(tv_submit)){
			// State 4 runs the fragment's pickup distance check and state 6 opens the code dialog.
			// Any other clickable state (5 or 7) sends an OperateReq carrying the current state
			// and a flag of 1. Without a fragment nothing happens.
			if(mOrderModel!=null&&mOrderModel.getState()==4){
				if(mOrderStateFragment!=null){
					mOrderStateFragment.TakeDistanceCheck();
				}	
			}else if(mOrderModel!=null&&mOrderModel.getState()==6){
				showDialog();
			}else{
				if(mOrderModel!=null&&mOrderStateFragment!=null){
					OperateReq req=new OperateReq(mOrderModel.getOrderID(), mOrderStateFragment.mType, "", mOrderModel.getState(), 1);
					mOrderStateFragment.OperateOrder(req);
				}
			}
		}else if(v.equals(btn_call_phone)){
			if(mOrderModel!=null&&mOrderStateFragment!=null){
				mOrderStateFragment.ShowChooseCallDialog(3,mOrderModel,mContext);	
			}
		}else if(v.equals(btn_navigation)){
			if(mOrderStateFragment!=null){
				mOrderStateFragment.ShowNavigationDialog(2);	
			}
		}
	}
	
	private void showDialog() {
		if(mOrderModel==null){
			return;
		}
		// The dialog class is fixed when the dialog is first built. ValidateCodeDialog needs a
		// non-zero receiver-sign switch and no driver delivery note; later orders reuse that
		// choice until onDestroy clears it.
		if (dialog_code == null) {
			if(mApp.getBaseSystemConfig().getReceiverScanSignSwitch() != 0 && TextUtils.isEmpty(mOrderModel.getDriverDeliveryNote())){
				dialog_code = new ValidateCodeDialog(mContext);
			}else{
				dialog_code = new OldValidateCodeDialog(mContext);
			}
		}
		dialog_code.setOrderModel(mOrderModel);
		dialog_code.setFragment(mOrderStateFragment);
		dialog_code.UpdateTipText(1);
		// Order, fragment and tip text are refreshed on every call, but the input is cleared and
		// the dialog shown only when it is not already visible.
		if (!dialog_code.isShowing()) {
			dialog_code.Clean();
			dialog_code.show();
		}

	}
	public void setOrderStateFragment(QuickOrderStateFragment orderStateFragment) {
		this.mOrderStateFragment=orderStateFragment;
	}
	
	public void onDestroy() {
		if (dialog_code != null) {
			dialog_code.onDestroy();
			dialog_code.dismiss();
		}
		// Nulling the field makes the next showDialog rebuild the dialog and choose its class
		// again.
		dialog_code=null;
	}
}

/*
 * Fills the order summary card from an OrderModel: goods type with its divider, freight amount,
 * distance, pickup timing and expected finish time. UpdateData stores the model first, because
 * getSendTime reads the finish time from that field and turns it into a short relative label.
 */
package com.milanix.beltanex.worker.view;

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

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class QuickOrderInfoView extends LinearLayout {
	TextView tv_order_type;
	TextView tv_good_type;
	View trans_line;
	TextView tv_order_money;
	TextView tv_order_distance;
	TextView tv_get_time;
	TextView tv_get_type;
	TextView tv_send_time;
	Context mContext;
	OrderModel mOrderModel;
	public QuickOrderInfoView(Context context) {
		this(context,null);
	}
	public QuickOrderInfoView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		removeAllViews();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_quick_order_info, null);
      	ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(contentView,params);
		if (!isInEditMode()) {
			mContext = context;
			tv_order_type=(TextView) contentView.findViewById(R.id.tv_order_type);
			trans_line=contentView.findViewById(R.id.trans_line);
			tv_good_type=(TextView) contentView.findViewById(R.id.tv_good_type);
			tv_order_money=(TextView) contentView.findViewById(R.id.tv_order_money);
			tv_order_distance=(TextView) contentView.findViewById(R.id.tv_order_distance);
			tv_get_time=(TextView) contentView.findViewById(R.id.tv_get_time);
			tv_get_type=(TextView) contentView.findViewById(R.id.tv_get_type);
			tv_send_time=(TextView) contentView.findViewById(R.id.tv_send_time);
		}
	}
	public void UpdateData(OrderModel orderModel){
		if(orderModel!=null){
			mOrderModel=orderModel;
			setGoodType(tv_good_type, trans_line, orderModel.getGoodsType());
			// The amount is wrapped in braces after the yuan sign. It is then passed, with the
			// value Utility.getCount returns for it, to Utility.setFgbNewText at 16dp in bold.
			String money="\u00a5{"+orderModel.getFreightMoney()+"}";
			int count2=Utility.getCount(money, "{", "}");
			Utility.setFgbNewText(mContext, tv_order_money, money, count2,DensityUtil.dip2px(mContext, 16), R.color.color_444444, Typeface.BOLD);
			String distance=orderModel.getDistance();
			if(!TextUtils.isEmpty(distance)){
				// Braces are removed so the distance shows as plain text here.
				if(distance.indexOf("{")!=-1||distance.indexOf("}")!=-1){
					distance=distance.replace("{", "").replace("}", "");	
				}
			}
			tv_order_distance.setText(distance);
			// Subscribed orders show their booked pickup time; all others show a prompt to go at
			// once and the real-time pickup label.
			if(orderModel.getIsSubscribe().equals("1")){
				tv_get_time.setText(orderModel.getSubscribeTime());
				tv_get_type.setText("预约取货");
			}else{
				tv_get_time.setText("请尽快前往");
				tv_get_type.setText("实时取货");
			}
			tv_send_time.setText(getSendTime());
		}
	}
	/**
	 * Formats the expected finish time (yyyy-MM-dd HH:mm:ss) relative to now. The same calendar
	 * day gives " HH:mm", one or two days ahead gives the 明天/后天 prefix, and anything else gives
	 * "MM-dd HH:mm".
	 */
	private String getSendTime(){
		String str[] = { "今天", "明天", "后天" };
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GregorianCalendar sys = new GregorianCalendar();
		GregorianCalendar send = new GregorianCalendar();
		// If parsing throws, send keeps the current time and is_Today stays true, so the result is
		// the current " HH:mm".
		boolean is_Today = true;
		int spe = 1;
		try {
			Date date = new Date(System.currentTimeMillis());
			Date date_before = sdf.parse(mOrderModel.getExpectedFinishTime());
			sys.setTime(date);
			send.setTime(date_before);
			// Same year and same day of year means today, and in that case spe is not used.
			if ((sys.get(GregorianCalendar.YEAR)==send.get(GregorianCalendar.YEAR) && sys.get(GregorianCalendar.DAY_OF_YEAR)==send.get(GregorianCalendar.DAY_OF_YEAR))) {
				is_Today = true;
			} else {
				is_Today = false;
			}
			// date is moved to midnight today so that spe counts whole days from today's start: a
			// finish 33 hours 30 minutes after midnight gives spe 1, read as tomorrow at 09:30.
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			long cost_time = send.getTimeInMillis() - date.getTime();
			// Division truncates toward zero, so a negative offset gets an extra -1: a finish 4
			// hours before midnight gives 0 - 1 = -1, which falls to the month-day form.
			if (cost_time < 0) {
				spe = (int) (cost_time / (1000 * 60 * 60 * 24)) - 1;
			} else {
				spe = (int) (cost_time / (1000 * 60 * 60 * 24));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		if (is_Today) {
			buffer.append(" "+String.format("%02d:%02d", send.get(GregorianCalendar.HOUR_OF_DAY),send.get(GregorianCalendar.MINUTE)));
		} else {
			// Only spe 1 and 2 pick a word. Three or more days ahead, or any past day, prints
			// MM-dd, with MONTH shifted up from zero-based.
			if (spe > 0 && spe < str.length) {
				buffer.append(str[spe]);
				buffer.append(" "+String.format("%02d:%02d", send.get(GregorianCalendar.HOUR_OF_DAY),send.get(GregorianCalendar.MINUTE)));
			} else {
				buffer.append(String.format("%02d-%02d", send.get(GregorianCalendar.MONTH)+1,send.get(GregorianCalendar.DAY_OF_MONTH)));
				buffer.append(" "+String.format("%02d:%02d", send.get(GregorianCalendar.HOUR_OF_DAY),send.get(GregorianCalendar.MINUTE)));
			}
		}
		return buffer.toString();
	}
	private void setGoodType(TextView tv_good_type2, View trans_line2,
			String goodname) {
		// An empty goods type hides both the label and its divider line.
		if(!TextUtils.isEmpty(goodname)){
			tv_good_type2.setText(goodname);
			tv_good_type2.setVisibility(View.VISIBLE);
			trans_line2.setVisibility(View.VISIBLE);
		}else{
			tv_good_type2.setVisibility(View.GONE);
			trans_line2.setVisibility(View.GONE);
		}
	}
}

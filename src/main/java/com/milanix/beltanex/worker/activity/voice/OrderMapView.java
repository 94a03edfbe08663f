/*
 * Shows one voice-announced order as a header card above a map. refresh stores the order.
 * updataOrderMap redraws only when the view is visible and the order ID differs from the last one
 * drawn. updataOrderMapView fills the header colour, time row, distance, type tags and fare, then
 * calls UpdateLocationAndCalcRoute to place markers and zoom or plan a route. The map widget comes
 * from the host activity, and only after setActivity has supplied a SpeakOrderActivity, so
 * setActivity must run before the first refresh for a map to appear. onDestroy clears the last
 * drawn order and detaches the map, so the next refresh draws again.
 */
package com.milanix.beltanex.worker.activity.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.activity.TTSListViewAdapter;
import com.alvirel.activity.ToDoneAdapter;
import com.alvirel.common.DensityUtil;
import com.alvirel.view.CustomMapView;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;

public class OrderMapView extends LinearLayout{
	
	/**
	 * Host activity. It supplies the map widget in UpdateLocationAndCalcRoute only when it is a
	 * SpeakOrderActivity.
	 */
	Activity mActivity;

	private Context mContext;
	private BaseApplication mApp;
	
	/**
	 * Map widget borrowed from the activity on first use. It is added into mMapPanelFrameLayout on
	 * every redraw and removed again by onDestroy.
	 */
	private CustomMapView mRealMapView;
	
	private FrameLayout mMapPanelFrameLayout;
	
	private OrderModel orderModel;
	
	private View order_time_ll;
	private View mult_top_bg;                   //多单布局头部
	private TextView order_mydistance;                      // 距离
	private TextView order_subscribe_time;
	private TextView order_subscribe_time_note;
	TextView tv_order_type;                      // 订单类型
	TextView tv_good_type;                      // 货物类型
	TextView order_type_view;                    // 标签
	TextView order_start_time;                   // 起始时间
	TextView feight_money;                       // 运费金额
	View trans_line;
	/**
	 * Order drawn last. updataOrderMap compares its order ID with the current one to skip repeat
	 * redraws, and onDestroy resets it to null.
	 */
	OrderModel tmpModel = null;
	/**
	 * Cached from the order in updataOrderMapView. It picks the time caption and which map layout
	 * UpdateLocationAndCalcRoute uses.
	 */
	int sendType = 0;                           // 送达方式
	
	public OrderMapView(Context context) {
		super(context);
		InitView(context);
	}
	
	public OrderMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}
	
	@SuppressLint("NewApi")
	public OrderMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context);
	}

	/**
	 * Inflates the card layout and styles the header texts white, with order type and goods type
	 * at 20dp fake bold. In the layout editor it returns right after inflating, so mApp and every
	 * child field stay null there.
	 */
	private void InitView(Context context) {
		this.removeAllViews();
		
		mContext = context;
		
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.include_realtimeorder_map, null);
		this.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		if (isInEditMode()) {
			return;
		}
		mApp = Utility.getBaseApplication(context);
		mult_top_bg = findViewById(R.id.mult_top_bg);
		order_time_ll = findViewById(R.id.order_time_ll);
		order_subscribe_time = (TextView)findViewById(R.id.order_subscribe_time);
		order_subscribe_time_note = (TextView)findViewById(R.id.order_subscribe_time_note);
		order_mydistance = (TextView) findViewById(R.id.order_mydistance);
		mMapPanelFrameLayout = (FrameLayout) findViewById(R.id.map_view);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_order_type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		tv_order_type.setTextColor(context.getResources().getColor(
				R.color.color_FFFFFF));
		TextPaint ordertypeextpaint = tv_order_type.getPaint();
		ordertypeextpaint.setFakeBoldText(true);
		trans_line = findViewById(R.id.trans_line);
		trans_line.setBackgroundResource(R.color.color_FFFFFF);
		tv_good_type = (TextView) findViewById(R.id.tv_good_type);
		tv_good_type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		tv_good_type.setTextColor(context.getResources().getColor(
				R.color.color_FFFFFF));
		TextPaint goodextpaint = tv_good_type.getPaint();
		goodextpaint.setFakeBoldText(true);
		order_type_view = (TextView) findViewById(R.id.order_type_view);
		order_type_view.setTextColor(context.getResources().getColor(
				R.color.color_FFFFFF));
		order_start_time = (TextView) findViewById(R.id.order_start_time);
		order_start_time.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
		feight_money = (TextView) findViewById(R.id.feight_money);
		feight_money.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
	}
	
	/**
	 * A null order is ignored and the previous order stays on screen.
	 */
	public void refresh(OrderModel orderModel) {
		if (orderModel != null) {
			this.orderModel = orderModel;
			updataOrderMap();
		}
	}
	
	/**
	 * Draws only while visible, and only when nothing has been drawn yet or the order ID changed.
	 * For example, refreshing the same ID twice draws once. A change that arrives while hidden
	 * does not update tmpModel, so the next visible call with that order still draws it.
	 */
	public void updataOrderMap() {
		boolean canRefresh = false;
		if (this.getVisibility() == View.VISIBLE) {
			if (tmpModel == null) {
				canRefresh = true;
				tmpModel = this.orderModel;
			} else {
				if (!tmpModel.getOrderID().equals(this.orderModel.getOrderID())) {
					canRefresh = true;
					tmpModel = this.orderModel;
				}
			}
		}
		
		if (canRefresh) {
			updataOrderMapView();
		}
	}
	
	public void updataOrderMapView() {
		if (orderModel != null) {                      // 多单顶部颜色
			sendType = orderModel.getSendType();
			// Types "2" and "3" always get the red header. Otherwise label type 1 gets
			// spare_color, and any other label gets blue for subscribed orders or orange for
			// immediate ones.
			if ("2".equals(orderModel.getType()) || "3".equals(orderModel.getType())) {  // 红色背景
				mult_top_bg.setBackgroundResource(R.color.red_zp);
			} else {
				if ("1".equals(orderModel.getIsSubscribe())) {                 // 是预约单
					if (orderModel.getLabelType() == 1) {
						mult_top_bg.setBackgroundResource(R.color.spare_color);
					} else {                                                  // 蓝色
						mult_top_bg.setBackgroundResource(R.color.blue_yy);
					}
				} else {
					if (orderModel.getLabelType() == 1) {
						mult_top_bg.setBackgroundResource(R.color.spare_color);
					} else {
						mult_top_bg.setBackgroundResource(R.color.orange_ss);
					}
				}
			}
			
			if ("1".equals(orderModel.getIsSubscribe())) {
				order_time_ll.setVisibility(View.VISIBLE);
				String time = FormatUtile.getOrderTime(orderModel.getSysTime(), orderModel.getSubscribeTime(), mApp);
				// The span runs from the first space to the end, so only the text after the first
				// space is enlarged to 30dp. With no space, indexOf gives -1 and changeTextStyle
				// shows the text plain.
				int corlor_start_index = time.indexOf(" ");
				int corlor_end_index = time.length();
				changeTextStyle(mContext, order_subscribe_time, time, corlor_start_index, corlor_end_index, 30, 1);
				// Send types 0, 3, 11, 12, 13, 14 and 17 caption the time as pick-up time, and
				// every other send type as appointment time.
				switch (sendType) {
				case 0:
				case 3:
				case 11:
				case 12:
				case 13:
				case 14:
				case 17:
					order_subscribe_time_note.setText("取货时间");
					break;
				default:
					order_subscribe_time_note.setText("预约时间");
					break;
				}
			} else {
				// For queue-style orders (order type 1) the whole grab title is shown as the time,
				// with a caption chosen by send type. Other non-subscribed orders hide the time
				// row.
				if (OrderModel.getOrderType(sendType) == 1) {
					order_time_ll.setVisibility(View.VISIBLE);
					String time = orderModel.getLineUpGrabTitle();
					int corlor_start_index = 0;
					int corlor_end_index = time.length();
					changeTextStyle(mContext, order_subscribe_time, time, corlor_start_index, corlor_end_index, 30, 1);
					if (sendType == 6 || sendType == 7) {
						order_subscribe_time_note.setText("帮帮时间");
					} else if(sendType == 16){
						order_subscribe_time_note.setText("帮帮时间");
					} else if(sendType == 8){
						order_subscribe_time_note.setText("取车时间");
					} else if(sendType == 9){
						order_subscribe_time_note.setText("帮我找时间");
					} else {
						order_subscribe_time_note.setText("排队时间");
					}
				} else {
					order_time_ll.setVisibility(View.GONE);
				}
			}
			
			// 设置距离
			String distance = orderModel.getMyDistance();
			// Braces mark the highlighted part of the distance. For example, "ab{3.2}km" gives
			// start 2 and end 6-1=5, and after the braces are stripped "ab3.2km" is styled over
			// [2,5), which is "3.2". Without braces both indices are negative and the text stays
			// plain.
			int color_start_index = distance.indexOf("{");
			int color_end_index = distance.indexOf("}") - 1;
			distance = distance.replace("{", "").replace("}", "");
			changeTextStyle(mContext, order_mydistance, distance, color_start_index,
					color_end_index, 30, 1);
			UpdateLocationAndCalcRoute();                  // 地图
			
			// 订单类型
			tv_order_type.setText(OrderModel.GetOrderTypeName(
					orderModel.getSendType(), 0, orderModel.getServiceType()));
			TTSListViewAdapter.setGoodType(tv_good_type, trans_line,
					orderModel.getMultOrderNum(), orderModel.getSendType(),
					orderModel.getGoodsType());  // 货物类型
			// Only type "2" counts as assigned for the tag, even though type "3" also gets the red
			// header.
			String IsAssign = "0";
			if (orderModel.getType().equals("2")) {
				IsAssign = "1";
			}
			
			ToDoneAdapter.UpdateOrderMark(order_type_view, IsAssign,
					orderModel.getIsSubscribe(), orderModel.getOrderType(),
					orderModel.getLabelType());   // 订单标签
			OrderInfoView.setOrderTypeTVColor(mContext, order_type_view, IsAssign,
					orderModel.getIsSubscribe(), orderModel.getOrderType(),
					orderModel.getLabelType());
			// Set after the two tag helpers, so the white rounded background is what ends up
			// shown.
			order_type_view.setBackgroundResource(R.drawable.shape_white_round_bg);
			// 订单状态或时间（有服务时间信息，优先显示，否则显示原有信息）
			if (orderModel.getServiceType() == 1) {  // 服务单
				order_start_time.setText(orderModel.getTimeNote());
			}else if(Utility.getSchoolOrderType(orderModel.getServiceType(),orderModel.getSendType()) == 2){   // 校园单
				order_start_time.setText("立即取货");
			}else{
				order_start_time.setText(OrderModel.GetOrderStartTime(
						orderModel.getSysTime(), orderModel.getSendType(),
						orderModel.getIsSubscribe(),orderModel.getSubscribeTime(), true,mApp));
			}
			
			String money;
			int color_index;
			// 设置运费
			if (orderModel.getMultOrderNum() > 1) {    // 多单
				money = "¥{" + orderModel.getTotalMoney() + "}";
			} else {
				money = "¥{" + orderModel.getFreightMoney() + "}";
			}
			
			color_index = Utility.getCount(money, "{", "}");
			// Picture orders show a fixed settlement text at 22dp instead of an amount.
			if(OrderModel.isPictureOrder(orderModel.getSendType())){
				feight_money.setText("完成结算");
				feight_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			}else
				Utility.setFgbNewText(mContext, feight_money, money, color_index,
						DensityUtil.dip2px(mContext, 30), R.color.color_FFFFFF, 0);
		}
	}
	
	/**
	 * Attaches the borrowed map, then marks the worker's location, the wait point for queue orders
	 * and each multi-order drop-off. It then zooms or plans a route depending on the order kind.
	 * Every map call is skipped when no map widget is available, but the coordinate parsing still
	 * runs.
	 */
	private void UpdateLocationAndCalcRoute() {
		
		if (mRealMapView == null && mActivity instanceof SpeakOrderActivity) {
			mRealMapView = ((SpeakOrderActivity)mActivity).getRealMapView();
		}
		
		if (mRealMapView != null) {
			
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// On repeat redraws without onDestroy the map already has this frame as its parent, so
			// addView throws. The exception is caught and the map stays attached.
			try {
				mMapPanelFrameLayout.addView(mRealMapView, mParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		LatLng latLng = new LatLng(mApp.getLocationBean().getLatitude(), mApp
				.getLocationBean().getLongitude());
		
		
		if (mRealMapView != null) {
			mRealMapView.addBitmapDescriptor(latLng,
					R.drawable.map_icon_me);
		}
		
		LatLng waitLatLng = null;
		if (OrderModel.getOrderType(orderModel.getSendType()) == 1) {
			try {
				// The point location is "longitude,latitude", so index 1 is the latitude. A
				// malformed string leaves waitLatLng null, and no wait marker is drawn.
				String getloc[] = orderModel.getPointLocation().split(",");
				double slat = Double.parseDouble(getloc[1]);
				double slon = Double.parseDouble(getloc[0]);
				waitLatLng = new LatLng(slat, slon);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (mRealMapView != null && waitLatLng != null) {
			mRealMapView.addBitmapDescriptor(waitLatLng,
					R.drawable.map_icon_pai);
		}
		
		// A parse failure on one drop-off skips only that marker; the loop continues with the
		// rest.
		for (int i = 0; i < orderModel.getMultOrderlList().size(); i++) {
			MultOrder order = orderModel.getMultOrderlList().get(i);
			
			try {
				String getloc[] = order.getEndPointLocation().split(",");
				double slat = Double.parseDouble(getloc[1]);
				double slon = Double.parseDouble(getloc[0]);
				LatLng endlatLng = new LatLng(slat, slon);
				if (mRealMapView != null) {
					mRealMapView.addBitmapDescriptor(endlatLng,
							R.drawable.map_icon_shou);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		if (OrderModel.getOrderType(orderModel.getSendType()) == 1) {
			if (mRealMapView != null) {
				mRealMapView.ZoomMap(new LatLng[]{latLng, waitLatLng});
			} else {
				Log.e("Finals", "无法缩放地图，因为地图已经销毁");
			}
		} else if(OrderModel.isPictureOrder(sendType)){
			double[] latlngs = new double[2];
			
			// If parsing fails, the array keeps its 0.0 defaults and those values are used for the
			// start point.
			try {
				String[] tmpString = orderModel.getPointLocation().split(",");
				latlngs[0] = Double.valueOf(tmpString[0]);
				latlngs[1] = Double.valueOf(tmpString[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LatLng mStartLatLng = new LatLng(latlngs[1], latlngs[0]);
			
			if (mRealMapView != null) {
				mRealMapView.addBitmapDescriptor(mStartLatLng, CustomMapView.getBitmapDescriptor(sendType));
				mRealMapView.ZoomMap(new LatLng[]{latLng, mStartLatLng});
			}
		} else {
			// Expects four values: start longitude, start latitude, end longitude, end latitude.
			// For example, "116.3,39.9,116.4,40.0" gives start (39.9, 116.3) and end (40.0,
			// 116.4). The navigation type then comes from the city's price rule.
			double[] latlngs = new double[4];
			
			try {
				String[] tmpString = orderModel.getPointLocation().split(",");
				latlngs[0] = Double.valueOf(tmpString[0]);
				latlngs[1] = Double.valueOf(tmpString[1]);
				latlngs[2] = Double.valueOf(tmpString[2]);
				latlngs[3] = Double.valueOf(tmpString[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LatLng mStartLatLng = new LatLng(latlngs[1], latlngs[0]);
			LatLng mEndLatLng = new LatLng(latlngs[3], latlngs[2]);
			int NavigationType = mApp.getBaseCityConfig().getPriceRuleItem(orderModel.getCityName()).getNavigationType();
			
			
			if (mRealMapView != null) {
				mRealMapView.NavLocation(latLng, mStartLatLng, mEndLatLng,
						Utility.ConvertNavType(NavigationType), sendType);
			}
		}
	}
	
	/**
	 * Resetting tmpModel makes the next updataOrderMap redraw even for the same order ID. Removing
	 * the views frees the shared map to be added again later.
	 */
	public void onDestroy() {
		tmpModel = null;
		mMapPanelFrameLayout.removeAllViews();
	}
	
	public void onResume() {
	
	}
	
	public void onPause() {
	
	}
	
	/**
	 * Same as the full overload, with normal weight.
	 */
	public static void changeTextStyle(Context con, TextView tv,
			String infoText, int start, int count, int fondDimen, int typeColor) {
		changeTextStyle(con, tv, infoText, start, count, fondDimen, typeColor, false);
	}
	
	/**
	 * Applies one span of fondDimen dp in either the orange theme colour (typeColor 0) or white
	 * (any other value) over [start, count). Here count is an exclusive end index, not a length.
	 * Negative indices, or an end not past the start, show the text unstyled. If setSpan rejects
	 * the range, the unstyled SpannableString is shown instead.
	 */
	public static void changeTextStyle(Context con, TextView tv,
			String infoText, int start, int count, int fondDimen, int typeColor,boolean isBold) {
		if (count < 0 || start < 0) {
			tv.setText(infoText);
		} else {
			if (count <= start) {  //结尾位置不大于起始位置
				tv.setText(infoText);
			} else {
				TextAppearanceSpan fas;
				int dip = DensityUtil.dip2px(con, fondDimen);

				ColorStateList redColors;
				if (typeColor == 0) {
					redColors = ColorStateList.valueOf(con.getResources()
							.getColor(R.color.orange_theme));
				}else{
					redColors = ColorStateList.valueOf(con.getResources()
							.getColor(R.color.white));
				}
				if (isBold)
					fas = new TextAppearanceSpan(null, Typeface.BOLD, dip, redColors, null);
				else
					fas = new TextAppearanceSpan(null, Typeface.NORMAL, dip, redColors, null);
				SpannableString spanString = new SpannableString(infoText);
				try {
					spanString.setSpan(fas, start, count,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv.setText(spanString);
				} catch (Exception e) {
					e.printStackTrace();
					tv.setText(spanString);
				}
			}
		}
	}
	
	/**
	 * Must be called before the first refresh so that UpdateLocationAndCalcRoute can borrow the
	 * map from a SpeakOrderActivity.
	 */
	public void setActivity(Activity mContext) {
		mActivity = mContext;
	}
}

/*
 * Fetches a page of nearby orders for a courier and turns the response into MainModel objects
 * sorted by distance. PostData saves the page and service type, builds a comma-joined request
 * string whose leading number depends on the service type, encrypts it with the configured key and
 * posts it as the single Data parameter to the user URL. If encryption yields nothing, the
 * callback gets an encrypt error instead. When the response arrives, ParseData reads the Body,
 * converts each OrderList entry through parseList using the saved service type, and sorts the
 * list. parseList copies parent-order values into every sub-order it builds with parseListZiDan.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送单员
 *     接单界面 附近订单接口
 */
public class NetConnectionGetMain extends NetConnectionThread {
	/**
	 * Results accumulate here across responses: ParseData only appends and nothing here clears the
	 * list, so a reused instance still holds orders from earlier pages.
	 */
	private List<MainModel> list = new ArrayList<MainModel>();
	private int page;
	/**
	 * 0 原订单 1 一口价订单  2 下单抢单 3超值订单
	 */
	private int ServiceType;
	/**
	 * Empty until a response is parsed, then replaced by the Body's MultiOrderTip, or by an empty
	 * string when the key is absent.
	 */
	private String MultiOrderTip = "";//	(多单提示)


	/**
	 * Passes false for the progress flag, which NetConnectionGetMessageID exposes as
	 * isShowProgress, along with an empty progress message.
	 */
	public NetConnectionGetMain(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public void PostData(int page, int serviceType) {
		super.PostData();
		String param = null;
		// ServiceType must be saved before the request goes out because ParseData later stamps it
		// onto every parsed order.
		this.ServiceType = serviceType;
		this.page = page;
		try {
			// Example: page 2 with service type 3 gives the plaintext 3064,2,10 followed by
			// MainVoiceActivity's take and receive filter ids. Type 1 gives 3053,2,10, and any
			// other type gives 3003,2,10.
			if (serviceType == 1)
				param = QQCrypterAll.encrypt("3053," + page + ","
								+ 10,
						mApplication.getBaseSystemConfig().getNewKey());//1 一口价订单
			else if (serviceType == 3)
				param = QQCrypterAll.encrypt("3064," + page + ","
								+ 10 + "," + MainVoiceActivity.TakeFiltrateId + "," + MainVoiceActivity.ReceiveFiltrateId,
						mApplication.getBaseSystemConfig().getNewKey());
			else
				param = QQCrypterAll.encrypt("3003," + page + ","
								+ 10,
						mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			// An encryption exception leaves param null, which sends control to the failure branch
			// below.
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
					params);
		} else {
			// Without a callback, an encryption failure is reported to no one.
			if (mCallback != null)
				mCallback.onFailure(this,
						BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	public String getMultiOrderTip() {
		return MultiOrderTip;
	}

	public List<MainModel> getList() {
		// Never returns null, so callers get an empty list before any response has been parsed.
		if (list == null)
			list = new ArrayList<MainModel>();
		return list;
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		// A missing or null Body skips all parsing and leaves the list and tip unchanged, but the
		// base ParseData still runs below.
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			// The stored online time is only overwritten when the Body carries the key.
			if (bodyJsonObject.has("OnlineTime")) {
				String onLineTime = bodyJsonObject.optString("OnlineTime");
				mApplication.getBaseAppConfig().setOnlineTime(onLineTime);
			}
			//初始化tips
			MultiOrderTip = bodyJsonObject.optString("MultiOrderTip","");
			JSONArray json = bodyJsonObject.optJSONArray("OrderList");
			// An absent OrderList adds nothing, yet the sort below still runs over entries kept
			// from earlier pages.
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject object = json.getJSONObject(i);
					list.add(parseList(object, ServiceType));
				}
			}
			// Orders are sorted by ascending RealDistance, which parseList sets to 0 when it is
			// missing, so such orders come first. For example, distances 3.2, 0.5 and 1.0 end up
			// as 0.5, 1.0, 3.2.
			Comparator<MainModel> comparator = new Comparator<MainModel>() {

				@Override
				public int compare(MainModel lhs, MainModel rhs) {
					double x = lhs.getRealDistance();
					double y = rhs.getRealDistance();
					return x > y ? 1 : x == y ? 0 : -1;
				}
			};
			// Collections.sort is stable, so orders with equal distances keep their arrival order.
			Collections.sort(list, comparator);
		}
		return super.ParseData(mCode);
	}

	/**
	 * Missing keys fall back to the default given in each opt call. Only getJSONObject in the
	 * sub-order loop can throw JSONException.
	 */
	public static MainModel parseList(JSONObject jo, int ServiceType) throws JSONException {
		MainModel model = new MainModel();
		model.setOrderID(jo.optString("OrderID"));
		model.setOrderCode(jo.optString("Order", ""));
		model.setPhotoOrderImgUrl(jo.optString("QuickOrderUrl"));
		String StartAddress = jo.optString("StartAddress", "");
		model.setStAddress(StartAddress);
		String Destination = jo.optString("Destination", "");
		model.setEnAddress(Destination);
		model.setDistance(jo.optString("Distance", "未知"));
		// MyDistance is read twice: here with a display fallback, and again below into MyDistance
		// with an empty fallback.
		model.setAcceptDistance(jo.optString("MyDistance", "<100米"));
		model.setGoodsType(jo.optString("GoodsType"));
		// sendType and the other values held in locals are handed to every sub-order, which takes
		// them from the parent rather than from its own JSON.
		int sendType = jo.optInt("SendType", 0);
		model.setSendType(sendType);
		model.setMyDistance(jo.optString("MyDistance", ""));
		model.setSubscribeTime(jo.optString("SubscribeTime", ""));
		model.setGoodsMoney(jo.optDouble("GoodsMoney", 0d));
		model.setFreightMoney(jo.optString("FreightMoney", "0"));
		model.setIsSubscribe(jo.optString("IsSubscribe", ""));
		//多人的
		model.setMultOrderNum(jo.optInt("MultOrderNum", 0));
		model.setPointLocation(jo.optString("PointLocation", "0"));
		//是否是代垫订单
		model.setIsUUQBuy(jo.optInt("IsUUQBuy", 0));
		int orderType = jo.optInt("OrderType", 0);
		model.setOrderType(orderType);
		model.setHelpBuyOperationInfo(jo.optString("HelpBuyOperationInfo", ""));
		String lineUpTimeInfo = jo.optString("lineUpTimeInfo", "");
		model.setLineUpTimeInfo(lineUpTimeInfo);
		// This value is the sort key used by ParseData.
		model.setRealDistance(jo.optDouble("RealDistance", 0));
		int LabelType = jo.optInt("LabelType", 0);
		model.setLabelType(LabelType);// LabelType标签类型 0 默认 1 热单 2 高价
		OrderModel.ParseDynamicTipsBeans(jo,model.getDynamicTipsBeans());//添加动态标签
		//订单来源 默认1 新的订单 5老订单下单抢单  6订单大厅接单
		int OrderSource = jo.optInt("OrderSource", 1);
		model.setOrderSource(OrderSource);
		model.setTotalMoney(jo.optString("TotalMoney"));
		if (jo.has("TimeNote")) {
			//收货时间
			model.setTimeNote(jo.optString("TimeNote"));
		}
		model.setServiceType(ServiceType);
		model.setUUShopOrder(jo.optString("UUShopOrder"));
		//地址
		model.setShortStartAddress(jo.optString("ShortStartAddress"));
		model.setShortDestination(jo.optString("ShortDestination"));
		String UserStartAddress = jo.optString("UserStartAddress");
		model.setUserStartAddress(UserStartAddress);
		model.setUserDestination(jo.optString("UserDestination"));
		//金额
		model.setPrice(jo.optString("Money", "0"));
		model.setFee(jo.optInt("Fee", 0));
		model.setNote(jo.optString("Note", ""));
		//黑名单
		model.setMenInBlack(jo.optInt("MenInBlack", 0));
		//支付方式
		model.setPayType(jo.optString("PayType", "0"));
		model.setPayTypeNote(jo.optString("PayTypeNote", "到付"));
		model.setSubscribeType(jo.optString("SubscribeType", ""));
		//是否特需订单 特需标签内容 特需订单补贴价格 特需订单备注
		int SpecialType = jo.optInt("SpecialType", 0);
		model.setSpecialType(SpecialType);
		model.setSysAddMoney(jo.optString("SysAddMoney", ""));
		model.setSpecialNote(jo.optString("SpecialNote", ""));
		// IsShowDistance is read as an int for the sub-orders and as a string for the parent; both
		// default to 1.
		int IsShowDistance = jo.optInt("IsShowDistance", 1);
		model.setIsShowDistance(jo.optString("IsShowDistance", "1"));
		model.setSubscribeEndTime(jo.optString("SubscribeEndTime"));
		model.setCollectMoney(jo.optInt("CollectMoney", 0));
		model.setAddUUCoin(jo.optInt("AddUUCoin", 0));
		model.setAddGradeScore(jo.optInt("AddGradeScore", 0));
		model.setRewardsNote(jo.optString("RewardsNote", ""));
		model.setLineUpGrabTitle(jo.optString("lineUpGrabTitle", ""));
		//是否是下单抢单 下单抢单预约时间 下单抢单距离
		model.setHelpWithTime(jo.optInt("HelpWithTime", 0));
		model.setOnlineFee(jo.optDouble("OnlineFee", 0));
		model.setIsZeroBuy(jo.optInt("IsZeroBuy", 0));
		//经纪人名称
		model.setTransportName(jo.optString("TransportName", ""));
		//(多人的类型 0 默认 1，卖热门儿 2，卖高价)
		int MultiLabelType = jo.optInt("MultiLabelType", 0);
		model.setMultiLabelType(MultiLabelType);
		//本单收入
		String OrderIncomeText = jo.optString("OrderIncomeText", "本单收入");
		// The optString fallback only covers a missing key, so a present but empty text is also
		// replaced by the default here.
		if (TextUtils.isEmpty(OrderIncomeText))
			OrderIncomeText = "本单收入";
		model.setOrderIncomeText(OrderIncomeText);
		List<MultOrder> multOrderlList = new ArrayList<MultOrder>();
		JSONArray multJson = jo.optJSONArray("MultOrderlList");
		if (multJson != null) {
			for (int j = 0; j < multJson.length(); j++) {
				JSONObject multObject = multJson.getJSONObject(j);
				// Each sub-order gets an empty UserJImId and inherits the parent's address, types,
				// distance flag, special type, queue info, income text, source and label.
				MultOrder MultOrder = parseListZiDan(multObject, StartAddress,
						UserStartAddress, orderType, sendType, IsShowDistance,
						SpecialType, lineUpTimeInfo, "", OrderIncomeText, OrderSource, LabelType);
				multOrderlList.add(MultOrder);
			}
			// The sub-order list is set on the model only when the array has entries; otherwise
			// MultOrderlList keeps MainModel's initial value.
			if (multJson.length() > 0) {
				// Sub-orders are sorted by ascending MultOrdinal, which defaults to 1. For
				// example, ordinals 3, 1, 2 become 1, 2, 3.
				Comparator<MultOrder> comparatorOrder = new Comparator<MultOrder>() {

					@Override
					public int compare(MultOrder lhs, MultOrder rhs) {
						int x = lhs.getMultOrdinal();
						int y = rhs.getMultOrdinal();
						return x > y ? 1 : x == y ? 0 : -1;
					}
				};
				Collections.sort(multOrderlList, comparatorOrder);
				model.setMultOrderlList(multOrderlList);
			}
		}
		return model;
	}

	/**
	 * Builds one sub-order. Parent-level values come from the parameters, and the rest from the
	 * sub-order's own object.
	 */
	public static MultOrder parseListZiDan(JSONObject jo, String StartAddress,
										   String UserStartAddress, int orderType, int sendType,
										   int IsShowDistance, int SpecialType, String lineUpTimeInfo,
										   String UserJImId, String OrderIncomeText, int orderSource,
										   int labelType)
			throws JSONException {
		MultOrder model = new MultOrder();
		model.setOrderType(orderType);
		model.setSendType(sendType);
		model.setStartAddress(StartAddress);
		model.setOrderSource(orderSource);
		// A missing State becomes 0.
		model.setState(jo.optInt("State"));
		model.setOrderID(jo.optString("OrderID"));
		model.setUserJImId(UserJImId);
		model.setDestination(jo.optString("Destination", ""));
		model.setMultOrdinal(jo.optInt("MultOrdinal", 1));
		model.setPhotoOrderImgUrl(jo.optString("QuickOrderUrl"));
		model.setFreightMoney(jo.optString("FreightMoney"));

		model.setDistance(jo.optString("Distance", ""));
		model.setLineUpTimeInfo(lineUpTimeInfo);

		model.setGoodsType(jo.optString("GoodsType"));// 获取货物类型
		model.setOrderCode(jo.optString("Order"));
		model.setLabelType(labelType);// LabelType标签类型 0 默认 1 热单 2 高价
		model.setTimeNote(jo.optString("TimeNote"));

		model.setUserStartAddress(UserStartAddress);
		model.setUserDestination(jo.optString("UserDestination"));
		model.setMoney(jo.optString("Money"));
		model.setFee(jo.optInt("Fee", 0));
		model.setNote(jo.optString("Note", ""));
		// MenInBlack is set only when present, so an absent key keeps MultOrder's initial value
		// rather than forcing 0.
		if (jo.has("MenInBlack")) {
			model.setMenInBlack(jo.optInt("MenInBlack", 0));
		}
		//是否是特需订单
		model.setSpecialType(SpecialType);
		model.setIsShowDistance(IsShowDistance);
		//小费说明
		model.setRewardsNote(jo.optString("RewardsNote", ""));
		model.setOnlineFee(jo.optDouble("OnlineFee", 0));
		model.setOrderIncomeText(OrderIncomeText);
		return model;
	}
}

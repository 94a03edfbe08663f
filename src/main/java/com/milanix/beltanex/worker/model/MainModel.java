/*
 * Holds one order as shown on screen: ids and codes, full and shortened addresses, distances,
 * money values, time notes, type flags, a list of tips and a list of sub-orders. Most members are
 * plain get/set pairs with no checks, so an unset String reads as null. A few differ:
 * getPointLocation and getDynamicTipsBeans fill in and keep a default on first read,
 * getSubscribeEndTime turns null or empty into "" without storing it, and setMultOrderlList
 * appends rather than replaces. Members marked @Deprecated still store and return values like the
 * rest.
 */
package com.milanix.beltanex.worker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MainModel {
	/**
	 * 订单ID
	 */
	private String OrderID;
	/**
	 * 用户起始地址
	 */
	private String UserStartAddress;
	/**
	 * 用户目的地址
	 */
	private String UserDestination;
	/**
	 * Deprecated fields like this one still store and return values through their accessors; the
	 * annotations only mark them for callers.
	 */
	@Deprecated
	@SuppressWarnings("all")
	private int Fee;
	private int IsUUQBuy;
	/**
	 * 点位，为空时按"0"返回
	 */
	private String PointLocation ;
	/**
	 * 订单类型
	 */
	private int OrderType;
	private int MultOrdinal;
	@Deprecated
	@SuppressWarnings("all")
	private int SpecialType;
	/**
	 * 订单特殊说明
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String SpecialNote;
	/**
	 * 用户要求的服务时间与当前时间节点提示文字
	 */
	private String TimeNote;
	/**
	 * 备注
	 */
	private String Note;
	/**
	 * 应收总费用
	 */
	private String TotalMoney;
	/**
	 * 是否预约
	 */
	private String IsSubscribe;
	/**
	 * 是否显示距离
	 */
	private String IsShowDistance;
	@Deprecated
	@SuppressWarnings("all")
	private int MultiLabelType = 0;
	/**
	 * 截短显示的出发地点
	 */
	private String ShortStartAddress;
	/**
	 * 截短显示的到达地点
	 */
	private String ShortDestination;
	/**
	 * 支付类型
	 */
	private String PayType;
	/**
	 * 物品类型
	 */
	private String goodsType;
	/**
	 * 货物价格
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String price;
	/**
	 * 订单编号
	 */
	private String orderCode;
	/**
	 * 距离
	 */
	private String distance;
	/**
	 * 接单距离
	 */
	private String acceptDistance;
	/**
	 * 起始地址
	 */
	private String stAddress;
	/**
	 * 接收地址
	 */
	private String enAddress;
	/**
	 * 实际距离
	 */
	private double RealDistance = 0.0;
	private int SendType = 0;
	/**
	 * 我的距离
	 */
	private String MyDistance;
	/**
	 * 配送费
	 */
	private String FreightMoney;
	/**
	 * 货款
	 */
	private double GoodsMoney = 0.0;
	/**
	 * 预约时间
	 */
	private String SubscribeTime;
	/**
	 * 标签类型
	 */
	private int LabelType = 0;
	/**
	 * 服务类型
	 */
	private int ServiceType = 2;
	@Deprecated
	@SuppressWarnings("all")
	private double OnlineFee = 0.0;
	@Deprecated
	@SuppressWarnings("all")
	private int AddGradeScore;
	@Deprecated
	@SuppressWarnings("all")
	private int AddUUCoin;
	@Deprecated
	@SuppressWarnings("all")
	private int CollectMoney;
	@Deprecated
	@SuppressWarnings("all")
	private String SubscribeEndTime;
	/**
	 * 服务时间类型
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String SubscribeType;
	/**
	 * 系统补贴
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String SysAddMoney;
	/**
	 * 支付类型说明
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String PayTypeNote;
	/**
	 * 激励文案
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String RewardsNote;
	@Deprecated
	@SuppressWarnings("all")
	private String OrderIncomeText;
	@Deprecated
	@SuppressWarnings("all")
	private int MenInBlack;
	@Deprecated
	@SuppressWarnings("all")
	private int HelpWithTime;
	@Deprecated
	@SuppressWarnings("all")
	private String lineUpGrabTitle;

	/**
	 * Left null until getDynamicTipsBeans first runs; there is no setter, so callers fill it by
	 * adding to the list that getter returns.
	 */
	private List<DynamicTipsBean> dynamicTipsBeans = null;

	private String PhotoOrderImgUrl;

	private int IsZeroBuy;

	public String getPhotoOrderImgUrl() {
		return PhotoOrderImgUrl;
	}

	public void setPhotoOrderImgUrl(String photoOrderImgUrl) {
		PhotoOrderImgUrl = photoOrderImgUrl;
	}

	public int getLabelType() {
		return LabelType;
	}

	public void setLabelType(int labelType) {
		LabelType = labelType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getOrderSource() {
		return OrderSource;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setOrderSource(int orderSource) {
		OrderSource = orderSource;
	}

	/**
	 * Declared after its accessors, which Java allows; it starts at 1, so getOrderSource returns 1
	 * until set.
	 */
	@Deprecated
	@SuppressWarnings("all")
	private int OrderSource=1;
	/**
	 * A numeric distance starting at 0.0, held apart from the String distance, MyDistance and
	 * acceptDistance values; this class never derives one from the other.
	 */
	public double getRealDistance() {
		return RealDistance;
	}

	public void setRealDistance(double realDistance) {
		RealDistance = realDistance;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getMenInBlack() {
		return MenInBlack;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setMenInBlack(int menInBlack) {
		MenInBlack = menInBlack;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getOrderIncomeText() {
		return OrderIncomeText;
	}
	@Deprecated
	@SuppressWarnings("all")
	public void setOrderIncomeText(String orderIncomeText) {
		OrderIncomeText = orderIncomeText;
	}




	/**
	 * Creates an empty ArrayList on the first call and keeps it, so every later call returns the
	 * same list object and the result is never null; adding to it changes this model.
	 */
	public List<DynamicTipsBean> getDynamicTipsBeans() {
		if (dynamicTipsBeans == null) {
			dynamicTipsBeans = new ArrayList<>();
		}
		return dynamicTipsBeans;
	}

	/**
	 * Starts as "", unlike most String fields here, which start as null.
	 */
	@Deprecated
	@SuppressWarnings("all")
	private String TransportName ="";

	private int MultOrderNum=0;

	@Deprecated
	@SuppressWarnings("all")
	public String getTransportName() {
		return TransportName;
	}


	@Deprecated
	@SuppressWarnings("all")
	public void setTransportName(String transportName) {
		TransportName = transportName;
	}

	public int getIsZeroBuy() {
		return IsZeroBuy;
	}

	public void setIsZeroBuy(int isZeroBuy) {
		IsZeroBuy = isZeroBuy;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getHelpWithTime() {
		return HelpWithTime;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setHelpWithTime(int helpWithTime) {
		HelpWithTime = helpWithTime;
	}

	private String lineUpTimeInfo;

	public String getLineUpTimeInfo() {
		return lineUpTimeInfo;
	}

	public void setLineUpTimeInfo(String lineUpTimeInfo) {
		this.lineUpTimeInfo = lineUpTimeInfo;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getLineUpGrabTitle() {
		return lineUpGrabTitle;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setLineUpGrabTitle(String myLineUpGrabTitle) {
		lineUpGrabTitle = myLineUpGrabTitle;
	}

	private String HelpBuyOperationInfo;

	public String getHelpBuyOperationInfo() {
		return HelpBuyOperationInfo;
	}

	public void setHelpBuyOperationInfo(String helpBuyOperationInfo) {
		HelpBuyOperationInfo = helpBuyOperationInfo;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getMultiLabelType() {
		return MultiLabelType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setMultiLabelType(int MultiLabelType) {
		this.MultiLabelType = MultiLabelType;
	}

	/**
	 * Created with the object and never replaced, since setMultOrderlList only adds to it.
	 */
	private List<MultOrder> MultOrderlList = new ArrayList<>();

	/**
	 * Returns the live list, so changes made through it change this model.
	 */
	public List<MultOrder> getMultOrderlList() {
		return MultOrderlList;
	}

	/**
	 * Appends every element of the argument to the existing list instead of replacing it: calling
	 * it twice with a two-item list leaves four items. A null argument throws NullPointerException
	 * from addAll. Replacing the content needs a clear through getMultOrderlList first.
	 */
	public void setMultOrderlList(List<MultOrder> multOrderlList) {
		MultOrderlList.addAll(multOrderlList);
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getRewardsNote() {
		return RewardsNote;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setRewardsNote(String rewardsNote) {
		RewardsNote = rewardsNote;
	}

	public int getIsUUQBuy() {
		return IsUUQBuy;
	}

	public void setIsUUQBuy(int isUUQBuy) {
		IsUUQBuy = isUUQBuy;
	}
	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}


	public int getMultOrdinal() {
		return MultOrdinal;
	}

	public void setMultOrdinal(int multOrdinal) {
		MultOrdinal = multOrdinal;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getSpecialType() {
		return SpecialType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setSpecialType(int specialType) {
		SpecialType = specialType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getCollectMoney() {
		return CollectMoney;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setCollectMoney(int collectMoney) {
		CollectMoney = collectMoney;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getAddUUCoin() {
		return AddUUCoin;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setAddUUCoin(int addUUCoin) {
		AddUUCoin = addUUCoin;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getAddGradeScore() {
		return AddGradeScore;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setAddGradeScore(int addGradeScore) {
		AddGradeScore = addGradeScore;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getSubscribeEndTime() {
		// Returns "" for null or empty without writing it back, unlike getPointLocation, so the
		// field itself can still be null.
		return TextUtils.isEmpty(SubscribeEndTime) ? "" : SubscribeEndTime;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setSubscribeEndTime(String subscribeEndTime) {
		SubscribeEndTime = subscribeEndTime;
	}

	public int getMultOrderNum() {
		return MultOrderNum;
	}

	public void setMultOrderNum(int multOrderNum) {
		MultOrderNum = multOrderNum;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getSysAddMoney() {
		return SysAddMoney;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setSysAddMoney(String sysAddMoney) {
		SysAddMoney = sysAddMoney;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getSubscribeType() {
		return SubscribeType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setSubscribeType(String subscribeType) {
		SubscribeType = subscribeType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getSpecialNote() {
		return SpecialNote;
	}

	/**
	 * The flag is a String, so callers compare text rather than test a boolean; it is null until
	 * set.
	 */
	public String getIsShowDistance() {
		return IsShowDistance;
	}

	public void setIsShowDistance(String isShowDistance) {
		IsShowDistance = isShowDistance;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setSpecialNote(String specialNote) {
		SpecialNote = specialNote;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getPayTypeNote() {
		return PayTypeNote;
	}

	public String getIsSubscribe() {
		return IsSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		IsSubscribe = isSubscribe;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setPayTypeNote(String payTypeNote) {
		PayTypeNote = payTypeNote;
	}

	public String getFreightMoney() {
		return FreightMoney;
	}

	public void setFreightMoney(String freightMoney) {
		FreightMoney = freightMoney;
	}

	/**
	 * Goods money is a double while FreightMoney and TotalMoney are Strings, so any sum across
	 * them needs the Strings parsed first.
	 */
	public double getGoodsMoney() {
		return GoodsMoney;
	}

	public void setGoodsMoney(double goodsMoney) {
		GoodsMoney = goodsMoney;
	}

	public String getSubscribeTime() {
		return SubscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		SubscribeTime = subscribeTime;
	}

	public String getMyDistance() {
		return MyDistance;
	}

	public void setMyDistance(String myDistance) {
		MyDistance = myDistance;
	}

	/**
	 * 状态
	 */
	private int state;
	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public int getSendType() {
		return SendType;
	}

	public void setSendType(int sendType) {
		SendType = sendType;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getStAddress() {
		return stAddress;
	}

	public void setStAddress(String stAddress) {
		this.stAddress = stAddress;
	}

	public String getEnAddress() {
		return enAddress;
	}

	public void setEnAddress(String enAddress) {
		this.enAddress = enAddress;
	}

	@Deprecated
	@SuppressWarnings("all")
	public String getPrice() {
		return price;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAcceptDistance() {
		return acceptDistance;
	}


	public void setAcceptDistance(String acceptDistance) {
		this.acceptDistance = acceptDistance;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	@Deprecated
	@SuppressWarnings("all")
	public int getFee() {
		return Fee;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setFee(int fee) {
		Fee = fee;
	}

	/**
	 * Turns a null or empty value into "0" and stores it, so the first read can change the field;
	 * after setPointLocation("") this returns "0" and keeps doing so until set again.
	 */
	public String getPointLocation() {
		if(TextUtils.isEmpty(PointLocation)){
			PointLocation = "0";
		}
		return PointLocation;
	}

	public void setPointLocation(String pointLocation) {
		PointLocation = pointLocation;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getUserStartAddress() {
		return UserStartAddress;
	}

	public void setUserStartAddress(String userStartAddress) {
		UserStartAddress = userStartAddress;
	}

	public String getUserDestination() {
		return UserDestination;
	}

	public void setUserDestination(String userDestination) {
		UserDestination = userDestination;
	}

	@Deprecated
	@SuppressWarnings("all")
	public double getOnlineFee() {
		return OnlineFee;
	}

	@Deprecated
	@SuppressWarnings("all")
	public void setOnlineFee(double onlineFee) {
		OnlineFee = onlineFee;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}

	public String getTimeNote() {
		return TimeNote;
	}

	public void setTimeNote(String timeNote) {
		TimeNote = timeNote;
	}

	public void setUUShopOrder(String myUUShopOrder) {
		UUShopOrder = myUUShopOrder;
	}

	public String getUUShopOrder() {
		return UUShopOrder;
	}

	public void setShortStartAddress(String myShortStartAddress) {
		ShortStartAddress = myShortStartAddress;
	}

	public String getShortStartAddress() {
		return ShortStartAddress;
	}

	public void setShortDestination(String myShortDestination) {
		ShortDestination = myShortDestination;
	}

	public String getShortDestination() {
		return ShortDestination;
	}

	/**
	 * Declared below its accessors; holds whatever String setUUShopOrder received, null until
	 * then.
	 */
	private String UUShopOrder;

	/**
	 * Returns 2 until set, from the field's initial value, while LabelType and SendType start at
	 * 0.
	 */
	public int getServiceType() {
		return ServiceType;
	}

	public void setServiceType(int serviceType) {
		ServiceType = serviceType;
	}

	/**
	 * The lowercase state field is a plain int with no initial value, so this returns 0 until
	 * setState runs.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}

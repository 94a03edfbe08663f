/*
 * Fetches one order's details. PostData encrypts a comma-separated request and posts it, and
 * ParseData builds a fresh OrderModel from the reply's Body; DownloadVoiceNote then caches any
 * voice note on disk and measures its length. Until a parse succeeds, getModel returns the model
 * the caller passed in. A SysTime in the reply also updates the app-wide server time.
 * setFirstEnter must be called before PostData and setAudioPlayer before the parse, since the
 * first is read while building the request and the second while parsing it.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.model.OrderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情（3004）：Body中的订单字段解析为OrderModel；有语音备注时下载到 下载目录/订单ID.3gp 并计算时长
 */
public class NetConnectionOrderDetail extends NetConnectionThread {

	/**
	 * Holds the order ID from the last PostData; an empty string before any call.
	 */
	String order = "";
	/**
	 * Copied into the parsed model unchanged; no reply field overrides it.
	 */
	String type = "0";
	/**
	 * Used as the fallback when the reply omits ServiceType.
	 */
	int serviceType;
	/**
	 * 请求失败时为调用方传入的订单（可为null），成功时为新解析的订单
	 */
	OrderModel mModel;
	/**
	 * Optional; without it, the voice-note length is never set.
	 */
	AudioPlayer mAudioPlayer;
	/**
	 * Read while the request string is built, so it must be set before PostData.
	 */
	boolean isFirstEnter = false;
	/**
	 * Not read by this class; it is stored and returned through the accessors below.
	 */
	boolean isForSystemTime = false;

	public NetConnectionOrderDetail(Context mContext, boolean isShowProgress, boolean isCancelable,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, isShowProgress, isCancelable, "正在获取订单详情...", mCallback);
	}

	/**
	 * 3004,订单ID,来源(0推送播报 1大厅 2详情页 3网页),指派类型,订单类型,业务类型,是否首次进入(1/0)
	 */
	public void PostData(String orderID, int from, int isAssignment, String type, OrderModel model,
			int serviceType) {
		// The bare super.PostData() runs before any field is stored, as in the other PostData
		// methods here.
		super.PostData();
		this.order = orderID;
		this.type = type;
		this.serviceType = serviceType;
		// Stored before the request, so getModel has a value even if the call fails.
		this.mModel = model;
		String param = null;
		try {
			// For example, orderID "100", from 1, isAssignment 0, type "2", serviceType 3 and a
			// first entry give "3004,100,1,0,2,3,1".
			param = QQCrypterAll.encrypt("3004," + orderID + "," + from + "," + isAssignment + "," + type + ","
					+ serviceType + "," + (isFirstEnter ? 1 : 0), mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			// An encryption failure goes to onFailure with no request sent, and mModel still holds
			// the caller's model.
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject body = mCode.getJsonObject().optJSONObject("Body");
		// A reply without a Body returns code 0 with a message and leaves mModel unchanged.
		if (body == null) {
			return new BaseNetConnection.ResponseCode(0, "服务器返回Body为NULL");
		}
		// A new object is built on every parse; the caller's model is not written to here.
		OrderModel model = new OrderModel();
		model.setType(type);
		// ServiceType falls back to the value sent in the request.
		model.setServiceType(body.optInt("ServiceType", serviceType));
		String SysTime = body.optString("SysTime", "");
		if (!TextUtils.isEmpty(SysTime)) {
			// 同步服务器时间
			BaseSystemConfig config = mApplication.getBaseSystemConfig();
			// The string, its parsed time and the device's elapsedRealtime are stored together,
			// which pairs the server time with a monotonic clock reading taken when the reply
			// arrived.
			config.setSysTime(SysTime);
			config.setRemoteServerTime(FormatUtile.getTime(SysTime));
			config.setElapsedRealtime(SystemClock.elapsedRealtime());
		}
		// Stored on the model even when empty; only the shared clock update is skipped.
		model.setSysTime(SysTime);
		model.setState4Time(body.optString("State4Time"));
		model.setState5Time(body.optString("State5Time"));
		model.setState6Time(body.optString("State6Time"));
		model.setState7Time(body.optString("State7Time"));
		model.setState8Time(body.optString("State8Time"));
		model.setState9Time(body.optString("State9Time"));
		model.setState10Time(body.optString("State10Time"));
		model.setState11Time(body.optString("State11Time"));
		model.setState41Time(body.optString("State41Time"));
		model.setState42Time(body.optString("State42Time"));
		model.setState61Time(body.optString("State61Time"));
		model.setState62Time(body.optString("State62Time"));
		model.setState5WaitMoney(body.optString("State5WaitMoney"));
		model.setState5WaitTimes(body.optInt("State5WaitTimes", 0));
		model.setState5WaitMoneyOffline(body.optInt("State5WaitMoneyOffline", 0));
		model.setState10WaitMoney(body.optString("State10WaitMoney"));
		model.setState10WaitTimes(body.optInt("State10WaitTimes", 0));
		model.setState10WaitMoneyOffline(body.optInt("State10WaitMoneyOffline", 0));
		model.setDropNote(body.optString("DropNote"));
		model.setQueueTotalMoney(body.optString("QueueTotalMoney"));
		model.setQueueTotalTime(body.optString("QueueTotalTime"));
		model.setIsSubscribe(body.optString("IsSubscribe"));
		model.setSubscribeTime(body.optString("SubscribeTime"));
		model.setSubscribeEndTime(body.optString("SubscribeEndTime"));
		model.setECodeRecommendReceiverNote(body.optString("ECodeRecommendReceiverNote"));
		model.setSpecialOrderPrompt(body.optInt("SpecialOrderPrompt", 0));
		model.setSpecialOrderPromptNote(body.optString("SpecialOrderPromptNote"));
		// Several keys map to setters with different names: QuickOrderUrl to PhotoOrderImgUrl
		// here, and Order, StartAddress, Destination and ReceiverPhone further down.
		model.setPhotoOrderImgUrl(body.optString("QuickOrderUrl"));
		model.setIsOpenNetPhone(body.optInt("IsOpenNetPhone", 0));
		model.setMenInBlack(body.optInt("MenInBlack", 0));
		model.setUserJImId(body.optString("UserJImId"));
		model.setTransportName(body.optString("TransportName"));
		model.setQueueTotalAddTime(body.optInt("QueueTotalAddTime", 0));
		model.setOrderDetailIcon(body.optString("OrderDetailIcon"));
		model.setHelpWithTime(body.optInt("HelpWithTime", 0));
		model.setReceiverNeedPayMoney(body.optDouble("ReceiverNeedPayMoney", 0));
		// This key starts in lower case, unlike most keys here.
		model.setLineUpTimeInfo(body.optString("lineUpTimeInfo"));
		model.setLineUpGrabTitle(body.optString("lineUpGrabTitle"));
		model.setHelpBuyOperationInfo(body.optString("HelpBuyOperationInfo"));
		model.setRecommendSenderNote(body.optString("RecommendSenderNote"));
		model.setRecommendReceiverNote(body.optString("RecommendReceiverNote"));
		model.setRecommendReceiverUrl(body.optString("RecommendReceiverUrl"));
		model.setIsZeroBuy(body.optInt("IsZeroBuy", 0));
		model.setTopParentOrderID(body.optInt("TopParentOrderID", 0));
		model.setRewardsNote(body.optString("RewardsNote"));
		model.setIsUUQBuy(body.optInt("IsUUQBuy", 0));
		model.setSpecialType(body.optInt("SpecialType", 0));
		model.setNotificationBar(body.optString("NotificationBar"));
		model.setMultOrderNum(body.optInt("MultOrderNum", 0));
		// Defaults that are neither empty nor 0: IsShowDistance "1", PayTypeNote "到付", Distance
		// "未知", FreightMoney, PayType and Money "0", and CityConfigVer -1.
		model.setIsShowDistance(body.optString("IsShowDistance", "1"));
		model.setSpecialNote(body.optString("SpecialNote"));
		model.setVIPGradeName(body.optString("VIPGradeName"));
		model.setVIPGrade(body.optInt("VIPGrade", 0));
		model.setVoiceState(body.optInt("VoiceState", 0));
		model.setPayTypeNote(body.optString("PayTypeNote", "到付"));
		model.setCollctionReceiptQRCode(body.optString("CollctionReceiptQRCode"));
		model.setPointLocation(body.optString("PointLocation"));
		model.setMyDistance(body.optString("MyDistance", ""));
		model.setGoodsMoney(body.optDouble("GoodsMoney", 0));
		model.setPayType(body.optString("PayType", "0"));
		model.setSendType(body.optInt("SendType", 0));
		model.setAccepTime(body.optString("AccepTime"));
		model.setExpectedArriveTime(body.optString("ExpectedArriveTime"));
		model.setExpectedFinishTime(body.optString("ExpectedFinishTime"));
		model.setRegbag(body.optString("Regbag"));
		model.setVoiceInfo(body.optString("VoiceInfo"));
		model.setOrderID(body.optString("OrderID"));
		model.setOrderCode(body.optString("Order"));
		model.setStAddress(body.optString("StartAddress"));
		model.setEnAddress(body.optString("Destination"));
		model.setFreightMoney(body.optString("FreightMoney", "0"));
		model.setDistance(body.optString("Distance", "未知"));
		model.setGoodsType(body.optString("GoodsType"));
		model.setNote(body.optString("Note"));
		model.setUserStartAddress(body.optString("UserStartAddress"));
		model.setUserDestination(body.optString("UserDestination"));
		// A missing State becomes 0.
		model.setState(body.optInt("State", 0));
		model.setVoiceNote(body.optString("VoiceNote"));
		model.setCallMeWithTake(body.optInt("CallMeWithTake", 0));
		model.setAddUUCoin(body.optInt("AddUUCoin", 0));
		model.setAddGradeScore(body.optInt("AddGradeScore", 0));
		model.setBackMoney(body.optDouble("BackMoney", 0));
		model.setOrderType(body.optInt("OrderType", 0));
		model.setLabelType(body.optInt("LabelType", 0));
		model.setCollectionMoney(body.optDouble("CollectionMoney", 0));
		model.setPubPhone(body.optString("PubPhone"));
		model.setPubNetPhone(body.optString("PubNetPhone"));
		model.setEnPhone(body.optString("ReceiverPhone"));
		model.setEnNetPhone(body.optString("ReceiverNetPhone"));
		model.setPubUserMobile(body.optString("PubUserMobile"));
		model.setPubUserNetMobile(body.optString("PubUserNetMobile"));
		model.setMileStoneNodeInfos(body.optString("MileStoneNodeInfos"));
		model.setNowFinishOrderNo(body.optString("NowFinishOrderNo"));
		model.setCityName(body.optString("CityName"));
		model.setCityID(body.optInt("CityID", 0));
		model.setCityConfigVer(body.optInt("CityConfigVer", -1));
		model.setTimeNote(body.optString("TimeNote"));
		model.setMerchantName(body.optString("MerchantName"));
		model.setTotalMoney(body.optString("TotalMoney"));
		model.setStartLocation(body.optString("StartLocation"));
		model.setOrderSource(body.optInt("OrderSource", 0));
		model.setPayComplete(body.optInt("PayComplete", 0));
		model.setSenderName(body.optString("SenderName"));
		model.setConsigneeName(body.optString("ConsigneeName"));
		model.setReceiverName(body.optString("ReceiverName"));
		model.setCloseConfirmCode(body.optInt("CloseConfirmCode", 0));
		model.setDriverDirectFinishOrderSwitch(body.optInt("DriverDirectFinishOrderSwitch", 0));
		model.setECodeRecommendSenderNote(body.optString("ECodeRecommendSenderNote"));
		model.setPublisherSMSContent(body.optString("PublisherSMSContent"));
		model.setSenderSMSContent(body.optString("SenderSMSContent"));
		model.setReceiverSMSContent(body.optString("ReceiverSMSContent"));
		model.setReceiverOrderSignUrl(body.optString("ReceiverOrderSignUrl"));
		model.setReceiverScanSignNote(body.optString("ReceiverScanSignNote"));
		model.setDesCityName(body.optString("DesCityName"));
		model.setTransportStationPhone(body.optString("TransportStationPhone"));
		model.setTransportStationNetPhone(body.optString("TransportStationNetPhone"));
		model.setRecommendReceiverAwardDriverScore(body.optString("RecommendReceiverAwardDriverScore"));
		model.setRecommendReceiverAwardMoney(body.optString("RecommendReceiverAwardMoney"));
		model.setRecommendSenderAwardDriverScore(body.optString("RecommendSenderAwardDriverScore"));
		model.setRecommendSenderAwardMoney(body.optString("RecommendSenderAwardMoney"));
		model.setDriverDeliveryNote(body.optString("DriverDeliveryNote"));
		model.setVerCode(body.optString("VerCode"));
		model.setUUShopOrder(body.optString("UUShopOrder"));
		model.setShortStartAddress(body.optString("ShortStartAddress"));
		model.setShortDestination(body.optString("ShortDestination"));
		model.setReceiptQRCode(body.optString("ReceiptQRCode"));
		model.setFee(body.optInt("Fee", 0));
		model.setMoney(body.optString("Money", "0"));
		model.setUserFace(body.optString("UserFace"));
		model.setReceiverFace(body.optString("ReceiverFace"));
		model.setLoadingTime(body.optString("LoadingTime"));
		model.setOnlineFee(body.optDouble("OnlineFee", 0));
		model.setSubscribeType(body.optString("SubscribeType"));
		model.setSysAddMoney(body.optString("SysAddMoney"));
		model.setQueueTotalAddMoney(body.optDouble("QueueTotalAddMoney", 0));
		model.setOrderIncomeText(body.optString("OrderIncomeText"));
		JSONArray photos = body.optJSONArray("OrderPhotoList");
		if (photos != null) {
			// Each entry is read with optString and appended to the model's own list in reply
			// order.
			for (int i = 0; i < photos.length(); i++) {
				model.getOrderPhotoList().add(photos.optString(i));
			}
		}
		// Dynamic tips are parsed from the same Body into the model's list.
		OrderModel.ParseDynamicTipsBeans(body, model.getDynamicTipsBeans());
		JSONArray multJson = body.optJSONArray("MultOrderlList");
		if (multJson != null) {
			// This must run after the parent fields above are set, because each sub-order is built
			// from the parent's address, type, source and related values. An entry that is not an
			// object throws and aborts the parse.
			for (int i = 0; i < multJson.length(); i++) {
				// IsShowDistance is passed as the raw int from Body (default 1), not as the
				// model's string.
				model.getMultOrderlList().add(NetConnectionGetMain.parseListZiDan(multJson.getJSONObject(i),
						model.getStAddress(), model.getUserStartAddress(), model.getOrderType(),
						model.getSendType(), body.optInt("IsShowDistance", 1), model.getSpecialType(),
						model.getLineUpTimeInfo(), model.getUserJImId(), model.getOrderIncomeText(),
						model.getOrderSource(), model.getLabelType()));
			}
		}
		// The voice-note download happens inside the parse, before the base parsing runs.
		DownloadVoiceNote(model);
		// Replaces the caller's model only after every field, sub-order and voice note has been
		// handled.
		mModel = model;
		return super.ParseData(mCode);
	}

	/**
	 * 下载语音备注并计算时长
	 */
	private void DownloadVoiceNote(OrderModel model) {
		String url = model.getVoiceNote();
		// Only URLs that start with "http" (https included) are downloaded; anything else leaves
		// the model's audio length untouched.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		File root = FileUtils.getDownloadFile(mContext);
		// Creates the download directory if it does not exist.
		if (!root.exists()) {
			root.mkdirs();
		}
		// The file is named by order ID, so a file already present for this order is reused
		// without a new download.
		File voice = new File(root, model.getOrderID() + ".3gp");
		if (!voice.exists()) {
			// The download goes through the base connection straight to the target path.
			mBaseNetConnection.Request(url, 0, null, 2, null, voice.getAbsolutePath(), false, 0, null);
		}
		// The length is measured only if the file now exists and setAudioPlayer has been called.
		if (voice.exists() && mAudioPlayer != null) {
			model.setAudioLength(mAudioPlayer.getAudioLength(voice.getAbsolutePath()));
		}
	}

	public OrderModel getModel() {
		return mModel;
	}

	/**
	 * Returns the order ID that was sent, even when the parse failed.
	 */
	public String getOrder() {
		return order;
	}

	public void setAudioPlayer(AudioPlayer mAudioPlayer) {
		this.mAudioPlayer = mAudioPlayer;
	}

	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}

	public void setIsForSystemTime(boolean isForSystemTime) {
		this.isForSystemTime = isForSystemTime;
	}

	public boolean isForSystemTime() {
		return isForSystemTime;
	}
}

/*
 * Holds one delivery order as shown to a courier: many server fields behind plain accessors, plus
 * a few getters that derive values (voice length text, coordinates split from the start location,
 * and a server clock advanced by device uptime). Instances pass between Android components through
 * Parcelable. The Parcel constructor must read every field in exactly the order and type that
 * writeToParcel writes it. The static helpers take an integer send type, one of the constants
 * declared at the top, and map it to a broad category, a display name, an icon resource and
 * start-time text. ParseDynamicTipsBeans fills a DynamicTipsBean list from a JSON response object.
 */
package com.milanix.beltanex.worker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable bean with no locking, so one instance should be changed from one thread at a time. Two
 * kinds of state link its methods. SysTime and LastUpdateTime are set together by setSysTime and
 * read together by getSysTime. The three list fields start null and are created lazily by their
 * getters.
 */
public class OrderModel implements Parcelable {

	/**
	 * 收（发货）
	 */
	public static final int SEND = 0;

	/**
	 * 帮我买
	 */
	public static final int BUY = 1;

	/**
	 * 帮我取
	 */
	public static final int BENBEN = 2;

	/**
	 * 取
	 */
	public static final int GET = 3;

	/**
	 * 排队
	 */
	public static final int WAIT_LINE = 4;

	/**
	 * 就近捎
	 */
	public static final int NEAR_BUY = 5;

	/**
	 * UU帮帮
	 */
	public static final int UU_HELP = 6;

	/**
	 * UU帮帮不指定时间
	 */
	public static final int UU_HELP_NoTime = 7;

	/**
	 * UU车服务
	 */
	public static final int UU_CAR = 8;

	/**
	 * 帮我找
	 */
	public static final int UU_HELP_FIND = 9;

	/**
	 * 帮我找
	 */
	public static final String UU_HELP_FIND_STRING = "帮我找";

	/**
	 * 自定义UU帮帮
	 */
	public static final int CUSTOM_UU_HELP = 10;

	/**
	 * 寄件
	 */
	public static final int SEND_OFFICE = 11;

	/**
	 * 取件
	 */
	public static final int GET_OFFICE = 12;

	/**
	 * 商家寄件
	 */
	public static final int USTYLE_SEND = 13;

	/**
	 * 商家取件
	 */
	public static final int USTYLE_GET = 14;

	/**
	 * 拍照送订单
	 */
	public static final int PICTTURE_SEND = 15;
	
	/**
	 * 多次帮帮
	 */
	public static final int MULT_STAGE_HELP = 16;

	
	/**
	 * Send type 17 has no doc of its own here. getOrderType, IsSendGet, GetOrderStartTime and
	 * GetOrderTypeName all group it with the send types, and GetOrderTypeName names it 帮我送 unless
	 * the service type is SERVICETYPE_QUICK.
	 */
	public static final int SPAN_CITY_SEND = 17;


	/**
	 * 服务类型：1 快速送
	 */
	public static final int SERVICETYPE_QUICK = 1;

	/**
	 * 服务类型：2 跑腿
	 */
	public static final int SERVICETYPE_SINGLE = 2;


	/**
	 * 服务类型：3 校园
	 */
	public static final int SERVICETYPE_SCHOOL = 3;


	/**
	 * 本单收入
	 */
	public static final String ORDER_INCOME_TEXT = "本单收入";

	/**
	 * 拍照送tips  完成结算
	 */
	public static final String PICTURE_ORDER_TIPS = "完成结算";

	/**
	 * 拍照送tips 跑腿费在订单完成时自动结算。
	 */
	public static final String PICTURE_ORDER_TIPS2 = "跑腿费在订单完成时自动结算。";

	/**
	 * 订单状态
	 * 0 待接单
	 * 1 已接单
	 * 2 正在前往取货点(准备取货)
	 * 3 到达送货点
	 * 4 正在配送
	 * 5 后台状态：等待发货 this.OrderNote=0
	 * 7 已经到达装货地点
	 * 6 完成配送
	 * 10 再次前往
	 * 41 已到取货点，暂不取货
	 * 42 正在配送的_暂不取货
	 * 61 多次帮帮已到达任务点
	 * 62 多次帮帮/接单待执行
	 * 63 多次帮帮/已完成
	 */

	/**
	 * 4
	 */
	private String State4Time;
	/**
	 * 5
	 */
	private String State5Time;
	/**
	 * 6
	 */
	private String State6Time;
	/**
	 * 7
	 * 已经到达装货地点
	 */
	@Deprecated
	private String State7Time;
	/**
	 * 8
	 */
	@Deprecated
	private String State8Time;
	/**
	 * 9
	 */
	private String State9Time;
	/**
	 * 10
	 */
	private String State10Time;
	/**
	 * 11
	 */
	@Deprecated
	private String State11Time;


	/**
	 * 41
	 */
	private String State41Time;
	/**
	 * 42
	 */
	private String State42Time;

	/**
	 * 61
	 */
	private String State61Time;

	/**
	 * 62
	 */
	private String State62Time;


	/**
	 * 等候费存在金额
	 */
	private String State5WaitMoney;
	/**
	 * 等候费存在时间
	 */
	private int State5WaitTimes;
	/**
	 * 是否以等候费线下结算：0 否 1 是
	 */
	private int State5WaitMoneyOffline;


	/**
	 * 等候费存在金额
	 */
	private String State10WaitMoney;
	/**
	 * 等候费存在时间
	 */
	private int State10WaitTimes;
	/**
	 * 是否以等候费线下结算：0 否 1 是
	 */
	private int State10WaitMoneyOffline;


	/**
	 * Each State*Time field holds the time text for one state code from the list documented on
	 * getState. These accessors only store and return the string and never parse it, so its format
	 * is whatever the setter or the parcel supplied.
	 */
	public String getState4Time() {
		return State4Time;
	}

	public void setState4Time(String state4Time) {
		State4Time = state4Time;
	}

	public String getState5Time() {
		return State5Time;
	}

	public void setState5Time(String state5Time) {
		State5Time = state5Time;
	}

	public String getState6Time() {
		return State6Time;
	}

	public void setState6Time(String state6Time) {
		State6Time = state6Time;
	}

	/**
	 * The field is deprecated, but the Parcel constructor and writeToParcel still read and write
	 * it at a fixed position. Dropping it means removing the matching read and write together.
	 */
	@Deprecated
	public String getState7Time() {
		return State7Time;
	}

	@Deprecated
	public void setState7Time(String state7Time) {
		State7Time = state7Time;
	}

	@Deprecated
	public String getState8Time() {
		return State8Time;
	}

	@Deprecated
	public void setState8Time(String state8Time) {
		State8Time = state8Time;
	}

	public String getState9Time() {
		return State9Time;
	}

	public void setState9Time(String state9Time) {
		State9Time = state9Time;
	}

	public String getState10Time() {
		return State10Time;
	}

	public void setState10Time(String state10Time) {
		State10Time = state10Time;
	}

	@Deprecated
	public String getState11Time() {
		return State11Time;
	}

	@Deprecated
	public void setState11Time(String state11Time) {
		State11Time = state11Time;
	}

	public String getState41Time() {
		return State41Time;
	}

	public void setState41Time(String state41Time) {
		State41Time = state41Time;
	}

	public String getState42Time() {
		return State42Time;
	}

	public void setState42Time(String state42Time) {
		State42Time = state42Time;
	}

	public String getState61Time() {
		return State61Time;
	}

	public void setState61Time(String state61Time) {
		State61Time = state61Time;
	}

	public String getState62Time() {
		return State62Time;
	}

	public void setState62Time(String state62Time) {
		State62Time = state62Time;
	}

	/**
	 * The wait-fee amount is stored as text, while the wait time and offline flag beside it are
	 * ints. This class never converts the amount to a number.
	 */
	public String getState5WaitMoney() {
		return State5WaitMoney;
	}

	public void setState5WaitMoney(String state5WaitMoney) {
		State5WaitMoney = state5WaitMoney;
	}

	public int getState5WaitTimes() {
		return State5WaitTimes;
	}

	/**
	 * Stored as given; this class applies no unit or range check.
	 */
	public void setState5WaitTimes(int state5WaitTimes) {
		State5WaitTimes = state5WaitTimes;
	}

	public int getState5WaitMoneyOffline() {
		return State5WaitMoneyOffline;
	}

	/**
	 * Holds a 0/1 flag as an int. Any other int is also accepted and stored unchanged.
	 */
	public void setState5WaitMoneyOffline(int state5WaitMoneyOffline) {
		State5WaitMoneyOffline = state5WaitMoneyOffline;
	}

	public String getState10WaitMoney() {
		return State10WaitMoney;
	}

	public void setState10WaitMoney(String state10WaitMoney) {
		State10WaitMoney = state10WaitMoney;
	}

	public int getState10WaitTimes() {
		return State10WaitTimes;
	}

	/**
	 * The parameter name says money times, but the value lands in State10WaitTimes, the same field
	 * getState10WaitTimes returns.
	 */
	public void setState10WaitTimes(int state10MoneyTimes) {
		State10WaitTimes = state10MoneyTimes;
	}

	public int getState10WaitMoneyOffline() {
		return State10WaitMoneyOffline;
	}

	/**
	 * Sets the state-10 offline flag despite the differently named parameter; no range check is
	 * done.
	 */
	public void setState10WaitMoneyOffline(int state10HasMoneyOffLine) {
		State10WaitMoneyOffline = state10HasMoneyOffLine;
	}



	/**
	 * Rebuilds an order from a Parcel produced by writeToParcel. Each read must sit at the same
	 * position and use the same type as the matching write; one inserted, dropped or swapped call
	 * shifts every later field and yields wrong values or a read past the data. Java runs field
	 * initializers such as DropNote = "" before this body, even for fields declared further down
	 * the file. So a null written by the sender replaces those defaults here.
	 */
	protected OrderModel(Parcel in) {
		State4Time = in.readString();
		State5Time = in.readString();
		State6Time = in.readString();
		State7Time = in.readString();
		State8Time = in.readString();
		State9Time = in.readString();
		State10Time = in.readString();
		State11Time = in.readString();
		State41Time = in.readString();
		State42Time = in.readString();
		State61Time = in.readString();
		State62Time = in.readString();
		State5WaitMoney = in.readString();
		// The wait times and offline flags are ints, so readInt must pair with the writeInt calls
		// at the matching positions.
		State5WaitTimes = in.readInt();
		State5WaitMoneyOffline = in.readInt();
		State10WaitMoney = in.readString();
		State10WaitTimes = in.readInt();
		State10WaitMoneyOffline = in.readInt();
		// From here the reads follow the order in which the fields are declared below the
		// constructor, not the order of their getters.
		DropNote = in.readString();
		QueueTotalMoney = in.readString();
		QueueTotalTime = in.readString();
		IsSubscribe = in.readString();
		SubscribeTime = in.readString();
		SubscribeEndTime = in.readString();
		ECodeRecommendReceiverNote = in.readString();
		SpecialOrderPrompt = in.readInt();
		SpecialOrderPromptNote = in.readString();
		PhotoOrderImgUrl = in.readString();
		IsOpenNetPhone = in.readInt();
		MenInBlack = in.readInt();
		UserJImId = in.readString();
		TransportName = in.readString();
		QueueTotalAddTime = in.readInt();
		OrderDetailIcon = in.readString();
		HelpWithTime = in.readInt();
		// ReceiverNeedPayMoney is a double and must be read with readDouble. A readInt here would
		// misalign every field after it.
		ReceiverNeedPayMoney = in.readDouble();
		lineUpTimeInfo = in.readString();
		lineUpGrabTitle = in.readString();
		HelpBuyOperationInfo = in.readString();
		RecommendSenderNote = in.readString();
		RecommendReceiverNote = in.readString();
		RecommendReceiverUrl = in.readString();
		IsZeroBuy = in.readInt();
		TopParentOrderID = in.readInt();
		RewardsNote = in.readString();
		IsUUQBuy = in.readInt();
		SpecialType = in.readInt();
		NotificationBar = in.readString();
		MultOrderNum = in.readInt();
		IsShowDistance = in.readString();
		SpecialNote = in.readString();
		VIPGradeName = in.readString();
		VIPGrade = in.readInt();
		VoiceState = in.readInt();
		PayTypeNote = in.readString();
		CollctionReceiptQRCode = in.readString();
		PointLocation = in.readString();
		MyDistance = in.readString();
		GoodsMoney = in.readDouble();
		PayType = in.readString();
		SendType = in.readInt();
		AccepTime = in.readString();
		ExpectedArriveTime = in.readString();
		ExpectedFinishTime = in.readString();
		Regbag = in.readString();
		VoiceInfo = in.readString();
		OrderID = in.readString();
		orderCode = in.readString();
		stAddress = in.readString();
		enAddress = in.readString();
		FreightMoney = in.readString();
		distance = in.readString();
		goodsType = in.readString();
		Note = in.readString();
		UserStartAddress = in.readString();
		UserDestination = in.readString();
		// The order state is read as an int; no check is made that it is one of the documented
		// codes.
		state = in.readInt();
		VoiceNote = in.readString();
		CallMeWithTake = in.readInt();
		audioLength = in.readInt();
		AddUUCoin = in.readInt();
		AddGradeScore = in.readInt();
		BackMoney = in.readDouble();
		OrderType = in.readInt();
		LabelType = in.readInt();
		CollectionMoney = in.readDouble();
		PubPhone = in.readString();
		PubNetPhone = in.readString();
		enPhone = in.readString();
		enNetPhone = in.readString();
		PubUserMobile = in.readString();
		PubUserNetMobile = in.readString();
		MileStoneNodeInfos = in.readString();
		NowFinishOrderNo = in.readString();
		CityName = in.readString();
		CityID = in.readInt();
		CityConfigVer = in.readInt();
		ServiceType = in.readInt();
		TimeNote = in.readString();
		MerchantName = in.readString();
		TotalMoney = in.readString();
		StartLocation = in.readString();
		// SysTime and LastUpdateTime come back as raw longs. The copy therefore keeps the
		// elapsedRealtime baseline captured when setSysTime ran in the writing process.
		// elapsedRealtime counts from device boot, so getSysTime still advances correctly in
		// another process on the same device.
		SysTime = in.readLong();
		type = in.readString();
		OrderSource = in.readInt();
		LastUpdateTime = in.readLong();
		PayComplete = in.readInt();
		SenderName = in.readString();
		ConsigneeName = in.readString();
		ReceiverName = in.readString();
		// createStringArrayList and createTypedArrayList return null when the writer passed a null
		// list. The lazy getters later replace that null with an empty list.
		OrderPhotoList = in.createStringArrayList();
		// The typed lists are read through each element class's CREATOR. Their encoded length must
		// match what writeTypedList produced, because later fields follow them in the stream.
		multOrders = in.createTypedArrayList(MultOrder.CREATOR);
		dynamicTipsBeans = in.createTypedArrayList(DynamicTipsBean.CREATOR);
		CloseConfirmCode = in.readInt();
		DriverDirectFinishOrderSwitch = in.readInt();
		ECodeRecommendSenderNote = in.readString();
		PublisherSMSContent = in.readString();
		SenderSMSContent = in.readString();
		ReceiverSMSContent = in.readString();
		ReceiverOrderSignUrl = in.readString();
		ReceiverScanSignNote = in.readString();
		DesCityName = in.readString();
		TransportStationPhone = in.readString();
		TransportStationNetPhone = in.readString();
		RecommendReceiverAwardDriverScore = in.readString();
		RecommendReceiverAwardMoney = in.readString();
		RecommendSenderAwardDriverScore = in.readString();
		RecommendSenderAwardMoney = in.readString();
		DriverDeliveryNote = in.readString();
		VerCode = in.readString();
		UUShopOrder = in.readString();
		ShortStartAddress = in.readString();
		ShortDestination = in.readString();
		ReceiptQRCode = in.readString();
		Fee = in.readInt();
		Money = in.readString();
		UserFace = in.readString();
		ReceiverFace = in.readString();
		LoadingTime = in.readString();
		OnlineFee = in.readDouble();
		SubscribeType = in.readString();
		SysAddMoney = in.readString();
		QueueTotalAddMoney= in.readDouble();
		// The last read mirrors the last write, OrderIncomeText. Appending a new field at the end
		// of both methods keeps every existing position unchanged.
		OrderIncomeText = in.readString();
	}

	/**
	 * CREATOR is the static field the Parcelable framework looks up. createFromParcel delegates to
	 * the protected constructor; newArray only allocates an array of nulls.
	 */
	public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
		@Override
		public OrderModel createFromParcel(Parcel in) {
			// Delegating here keeps all field order knowledge in the constructor, beside
			// writeToParcel.
			return new OrderModel(in);
		}

		@Override
		public OrderModel[] newArray(int size) {
			return new OrderModel[size];
		}
	};

	/**
	 * 滴单备注
	 */
	private String DropNote = "";

	public String getDropNote() {
		return DropNote;
	}

	public void setDropNote(String dropNote) {
		DropNote = dropNote;
	}

	// 排队总金额
	private String QueueTotalMoney = "";

	/**
	 * Returns "" for a fresh instance, because the field initializer sets it. A setter or parcel
	 * can still make it null.
	 */
	public String getQueueTotalMoney() {
		return QueueTotalMoney;
	}

	public void setQueueTotalMoney(String queueTotalMoney) {
		QueueTotalMoney = queueTotalMoney;
	}

	// 排队总时间
	private String QueueTotalTime = "";

	public String getQueueTotalTime() {
		return QueueTotalTime;
	}

	public void setQueueTotalTime(String queueTotalTime) {
		QueueTotalTime = queueTotalTime;
	}

	// 是否预约，"1" 为预约单
	private String IsSubscribe;

	/**
	 * Unlike getSubscribeTime, this can return null. GetOrderStartTime treats only the exact
	 * string "1" as scheduled, so null, "" and "0" all count as an immediate order.
	 */
	public String getIsSubscribe() {
		return IsSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		IsSubscribe = isSubscribe;
	}

	// 预约开始时间
	private String SubscribeTime;

	/**
	 * Turns a null or empty field into "" so callers can concatenate without a null check. The
	 * stored field itself is left as it was.
	 */
	public String getSubscribeTime() {
		if (TextUtils.isEmpty(SubscribeTime))
			return "";
		return SubscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		SubscribeTime = subscribeTime;
	}

	// 预约结束时间
	private String SubscribeEndTime = "";

	/**
	 * Same normalization as getSubscribeTime. The field starts as "", but
	 * setSubscribeEndTime(null) or a parcel can make it null.
	 */
	public String getSubscribeEndTime() {
		if (TextUtils.isEmpty(SubscribeEndTime))
			return "";
		return SubscribeEndTime;
	}

	public void setSubscribeEndTime(String subscribeEndTime) {
		SubscribeEndTime = subscribeEndTime;
	}


	/**
	 * 扫码推荐收件人提示
	 */
	private String ECodeRecommendReceiverNote = "";

	public String getECodeRecommendReceiverNote() {
		return ECodeRecommendReceiverNote;
	}

	public void setECodeRecommendReceiverNote(String eCodeRecommendReceiverNote) {
		ECodeRecommendReceiverNote = eCodeRecommendReceiverNote;
	}


	/**
	 * 订单物品重量提示，目的地与出发地不一致提示，0 无，1 有
	 */
	private int SpecialOrderPrompt = 0;

	/**
	 * 0 means no prompt and 1 means a prompt with its text in SpecialOrderPromptNote. Other ints
	 * are stored without a check.
	 */
	public int getSpecialOrderPrompt() {
		return SpecialOrderPrompt;
	}

	public void setSpecialOrderPrompt(int specialOrderPrompt) {
		SpecialOrderPrompt = specialOrderPrompt;
	}


	/**
	 * 订单物品重量提示，目的地与出发地不一致提示文字
	 */
	private String SpecialOrderPromptNote = "";

	public String getSpecialOrderPromptNote() {
		return SpecialOrderPromptNote;
	}

	public void setSpecialOrderPromptNote(String specialOrderPromptNote) {
		SpecialOrderPromptNote = specialOrderPromptNote;
	}


	/**
	 * 拍照下单图片URL
	 */
	private String PhotoOrderImgUrl;

	public String getPhotoOrderImgUrl() {
		return PhotoOrderImgUrl;
	}

	public void setPhotoOrderImgUrl(String photoOrderImgUrl) {
		PhotoOrderImgUrl = photoOrderImgUrl;
	}


	/**
	 * 是否开启网络电话，0 不开启，1 开启
	 */
	private int IsOpenNetPhone = 1;


	/**
	 * A model built with the no-arg constructor reports 1 (net phone enabled); a parcelled one
	 * reports whatever was written.
	 */
	public int getIsOpenNetPhone() {
		return IsOpenNetPhone;
	}

	public void setIsOpenNetPhone(int isOpenNetPhone) {
		IsOpenNetPhone = isOpenNetPhone;
	}



	/**
	 * 司机在此发单的黑名单的骑手提示0否1是
	 */
	private int MenInBlack = 0;

	public int getMenInBlack() {
		return MenInBlack;
	}

	public void setMenInBlack(int menInBlack) {
		MenInBlack = menInBlack;
	}

	/**
	 * 发单人极光推送id
	 */
	private String UserJImId = "";

	public String getUserJImId() {
		return UserJImId;
	}

	public void setUserJImId(String userJImId) {
		this.UserJImId = userJImId;
	}

	/**
	 * 运输方式
	 */
	private String TransportName = "";

	public String getTransportName() {
		return TransportName;
	}

	public void setTransportName(String transportName) {
		this.TransportName = transportName;
	}

	/**
	 * 添加时间 ，分钟数
	 */
	private int QueueTotalAddTime = 0;

	/**
	 * The value is a count of minutes, according to the field doc. The getter returns the int
	 * unchanged.
	 */
	public int getQueueTotalAddTime() {
		return QueueTotalAddTime;
	}

	public void setQueueTotalAddTime(int queueTotalAddTime) {
		this.QueueTotalAddTime = queueTotalAddTime;
	}

	/**
	 * 订单icon
	 */
	private String OrderDetailIcon;

	public String getOrderDetailIcon() {
		return OrderDetailIcon;
	}

	public void setOrderDetailIcon(String orderDetailIcon) {
		OrderDetailIcon = orderDetailIcon;
	}

	/**
	 * 代排排队订单接单者需支付押金
	 */
	private int HelpWithTime = 0;

	/**
	 * Starts at 0 for new instances; the value is otherwise whatever the setter or parcel
	 * supplied.
	 */
	public int getHelpWithTime() {
		return HelpWithTime;
	}

	public void setHelpWithTime(int helpWithTime) {
		HelpWithTime = helpWithTime;
	}

	/**
	 * 代排排队订单接单者需支付押金
	 */
	double ReceiverNeedPayMoney;

	/**
	 * The field is package-private, so code in the same package can also read it directly.
	 */
	public double getReceiverNeedPayMoney() {
		return ReceiverNeedPayMoney;
	}

	public void setReceiverNeedPayMoney(double receiverNeedPayMoney) {
		this.ReceiverNeedPayMoney = receiverNeedPayMoney;
	}

	/**
	 * 取餐时间示例字符串
	 */
	private String lineUpTimeInfo;
	/**
	 * 快速排队提示语
	 */
	private String lineUpGrabTitle;

	public String getLineUpTimeInfo() {
		return lineUpTimeInfo;
	}

	public void setLineUpTimeInfo(String lineUpTimeInfo) {
		this.lineUpTimeInfo = lineUpTimeInfo;
	}


	public String getLineUpGrabTitle() {
		return lineUpGrabTitle;
	}

	public void setLineUpGrabTitle(String lineUpGrabTitle) {
		this.lineUpGrabTitle = lineUpGrabTitle;
	}




	/**
	 * 帮我买接单操作
	 */
	private String HelpBuyOperationInfo;


	public String getHelpBuyOperationInfo() {
		return HelpBuyOperationInfo;
	}

	public void setHelpBuyOperationInfo(String helpBuyOperationInfo) {
		HelpBuyOperationInfo = helpBuyOperationInfo;
	}



	/**
	 * 推荐发单提示
	 */
	private String RecommendSenderNote;

	public String getRecommendSenderNote() {
		return RecommendSenderNote;
	}

	public void setRecommendSenderNote(String recommendSenderNote) {
		this.RecommendSenderNote = recommendSenderNote;
	}


	/**
	 * 推荐收件人提示
	 */
	private String RecommendReceiverNote;

	public String getRecommendReceiverNote() {
		return RecommendReceiverNote;
	}

	public void setRecommendReceiverNote(String recommendReceiverNote) {
		RecommendReceiverNote = recommendReceiverNote;
	}


	/**
	 *  推荐订单链接地址
	 */
	private String RecommendReceiverUrl;

	public String getRecommendReceiverUrl() {
		return RecommendReceiverUrl;
	}

	public void setRecommendReceiverUrl(String recommendReceiverUrl) {
		RecommendReceiverUrl = recommendReceiverUrl;
	}

	/**
	 * 0元快购 ,1代表是
	 */
	private int IsZeroBuy;

	/**
	 * Compared against 1 elsewhere in the helpers only for IsUUQBuy, not this flag. Here it is
	 * only stored.
	 */
	public int getIsZeroBuy() {
		return IsZeroBuy;
	}

	public void setIsZeroBuy(int isZeroBuy) {
		IsZeroBuy= isZeroBuy;
	}

	/**
	 * 多次帮帮状态 ID
	 */
	private int TopParentOrderID;

	public int getTopParentOrderID() {
		return TopParentOrderID;
	}

	public void setTopParentOrderID(int topParentOrderID) {
		TopParentOrderID= topParentOrderID;
	}


	/**
	 *接单奖励描述信息
	 */
	private String RewardsNote;

	public String getRewardsNote() {
		return RewardsNote;
	}

	public void setRewardsNote(String rewardsNote) {
		RewardsNote= rewardsNote;
	}

	/**
	 *是否UU快购
	 */
	private int IsUUQBuy;

	/**
	 * Pass this value as the IsUUQBuy argument of GetOrderTypeName; only a BUY order with the
	 * value 1 gets the UU快购 suffix.
	 */
	public int getIsUUQBuy() { return IsUUQBuy; }

	public void setIsUUQBuy(int isUUQBuy) { IsUUQBuy = isUUQBuy; }


	/**
	 * 特殊订单标签
	 */
	private int SpecialType;

	/**
	 * The tag value is stored and parcelled as an int; this class gives no meaning to its values.
	 */
	public int getSpecialType() { return SpecialType; }

	public void setSpecialType(int specialType) { SpecialType= specialType; }




	/**
	 * 多次帮帮通知栏内容
	 */
	private String NotificationBar;

	public String getNotificationBar() {
		return NotificationBar;
	}

	public void setNotificationBar(String notificationBar) {
		NotificationBar = notificationBar;
	}


	/**
	 *  多次帮帮-发单人当前设置发单数量
	 */
	private int MultOrderNum;

	/**
	 * Stored unchanged. The multOrders list is separate, and its size is not compared with this
	 * count.
	 */
	public int getMultOrderNum() {
		return MultOrderNum;
	}

	public void setMultOrderNum(int multOrderNum) {
		MultOrderNum = multOrderNum;
	}


	/**
	 *  配送节点信息-是否显示距离
	 */
	private String IsShowDistance;

	/**
	 * Kept as a string, not an int or boolean, so callers must compare the text form.
	 */
	public String getIsShowDistance() {
		return IsShowDistance;
	}

	public void setIsShowDistance(String isShowDistance) {
		IsShowDistance = isShowDistance;
	}


	/**
	 *  特殊订单备注
	 */
	private String SpecialNote;

	public String getSpecialNote() {
		return SpecialNote;
	}

	public void setSpecialNote(String specialNote) {
		SpecialNote = specialNote;
	}

	/**
	 *  会员等级名称
	 */
	String VIPGradeName;

	/**
	 * VIPGradeName and VIPGrade are package-private fields with public accessors, so code in the
	 * same package may bypass these methods.
	 */
	public String getVIPGradeName() {
		return VIPGradeName;
	}

	public void setVIPGradeName(String vIPGradeName) {
		VIPGradeName = vIPGradeName;
	}

	/**
	 *  会员等级
	 */
	int VIPGrade;

	public int getVIPGrade() {
		return VIPGrade;
	}

	public void setVIPGrade(int vIPGrade) {
		VIPGrade = vIPGrade;
	}


	/**
	 * 语音传输状态，为0没有语音，为1录音中，为2传输中，为3传输成功，为4传输失败,为5.验证预留语音中,为6.验证预留语音传输中
	 */
	private int VoiceState = 1;

	/**
	 * A model built with the no-arg constructor starts at 1 (recording, according to the field
	 * doc), not 0.
	 */
	public int getVoiceState() {
		return VoiceState;
	}

	public void setVoiceState(int voiceState) {
		this.VoiceState = voiceState;
	}


	/**
	 * 支付方式备注
	 */
	private String PayTypeNote;

	public String getPayTypeNote() {
		return PayTypeNote;
	}

	public void setPayTypeNote(String payTypeNote) {
		PayTypeNote = payTypeNote;
	}

	/**
	 * 代收款二维码
	 */
	private String CollctionReceiptQRCode;

	public String getCollctionReceiptQRCode() {
		return CollctionReceiptQRCode;
	}

	public void setCollctionReceiptQRCode(String collctionReceiptQRCode) {
		CollctionReceiptQRCode = collctionReceiptQRCode;
	}





	/**
	 * 坐标，第一个为经度，第二个为纬度
	 */
	private String PointLocation;

	/**
	 * Substitutes "0" when the field is null or empty and writes that back into the field. After
	 * the first call, writeToParcel therefore sends "0" instead of null. The returned text is not
	 * split into coordinates here.
	 */
	public String getPointLocation() {
		if(TextUtils.isEmpty(PointLocation))
			PointLocation = "0";

		return PointLocation;
	}

	public void setPointLocation(String pointLocation) {
		this.PointLocation = pointLocation;
	}

	/**
	 * 我与订单距离
	 */
	private String MyDistance;

	public String getMyDistance() {
		return MyDistance;
	}

	public void setMyDistance(String myDistance) {
		this.MyDistance = myDistance;
	}

	/**
	 * 实际取货的费用
	 */
	private double GoodsMoney = 0.00;

	/**
	 * Initialized to 0.00 for new instances; the double is returned as stored, without rounding.
	 */
	public double getGoodsMoney() {
		return GoodsMoney;
	}

	public void setGoodsMoney(double goodsMoney) {
		this.GoodsMoney = goodsMoney;
	}

	/**
	 * 支付方式 预支付:unionpay  交易详情
	 */
	private String PayType;

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		this.PayType = payType;
	}

	/**
	 * 订单类型，0 收(发货)，1 帮我买，2 帮我取，3 取
	 */
	private int SendType;

	/**
	 * Holds one of the send type constants SEND to SPAN_CITY_SEND (0 to 17), which the static
	 * helpers switch on. The field doc lists only the first four.
	 */
	public int getSendType() {
		return SendType;
	}

	/**
	 * No validation is done. A value outside 0 to 17 makes getOrderType return -1, and the icon
	 * and name helpers fall back to their defaults.
	 */
	public void setSendType(int sendType) {
		this.SendType = sendType;
	}

	/**
	 * 接单时间
	 */
	private String AccepTime;

	public String getAccepTime() {
		return AccepTime;
	}

	public void setAccepTime(String accepTime) {
		this.AccepTime = accepTime;
	}

	/**
	 * 预计到达时间
	 */
	private String ExpectedArriveTime;

	public String getExpectedArriveTime() {
		return ExpectedArriveTime;
	}

	public void setExpectedArriveTime(String expectedArriveTime) {
		this.ExpectedArriveTime = expectedArriveTime;
	}

	/**
	 * 预计完成时间
	 */
	private String ExpectedFinishTime;

	public String getExpectedFinishTime() {
		return ExpectedFinishTime;
	}

	public void setExpectedFinishTime(String expectedFinishTime) {
		this.ExpectedFinishTime = expectedFinishTime;
	}

	/**
	 * 快递柜取件密码
	 */
	private String Regbag;

	public String getRegbag() {
		return this.Regbag;
	}

	public void setRegbag(String regbag) {
		this.Regbag = regbag;
	}

	/**
	 * 语音留言地址，可为空
	 */
	private String VoiceInfo;

	public String getVoiceInfo() {
		return VoiceInfo;
	}

	public void setVoiceInfo(String voiceInfo) {
		this.VoiceInfo = voiceInfo;
	}

	/**
	 * 订单号
	 */
	private String OrderID;

	/**
	 * The order id is kept as a string and travels through the parcel unchanged.
	 */
	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}

	/**
	 * 取件号，短号
	 */
	private String orderCode;

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * 起始地址
	 */
	private String stAddress;

	public String getStAddress() {
		return stAddress;
	}

	public void setStAddress(String stAddress) {
		this.stAddress = stAddress;
	}

	/**
	 * 目的地
	 */
	private String enAddress;

	public String getEnAddress() {
		return enAddress;
	}

	public void setEnAddress(String enAddress) {
		this.enAddress = enAddress;
	}

	/**
	 * 跑腿费用、运费
	 */
	private String FreightMoney;

	/**
	 * The freight amount is kept as text; this class does not parse or format it.
	 */
	public String getFreightMoney() {
		return FreightMoney;
	}

	public void setFreightMoney(String freightMoney) {
		this.FreightMoney = freightMoney;
	}

	/**
	 * 订单距离
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 订单商品
	 */
	private String goodsType;

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * 订单备注
	 */
	private String Note;

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		this.Note = note;
	}

	/**
	 * 用户起始地址
	 */
	private String UserStartAddress = "";

	/**
	 * Defaults to "" for new instances, unlike stAddress, which starts null.
	 */
	public String getUserStartAddress() {
		return UserStartAddress;
	}

	public void setUserStartAddress(String userStartAddress) {
		this.UserStartAddress = userStartAddress;
	}

	/**
	 * 用户目的地
	 */
	private String UserDestination = "";

	public String getUserDestination() {
		return UserDestination;
	}

	public void setUserDestination(String userDestination) {
		this.UserDestination = userDestination;
	}

	/**
	 * Starts at 0 for a model built with the no-arg constructor. The Parcel constructor replaces
	 * it with the int written by writeToParcel.
	 */
	private int state = 0;

	/**
	 * 订单状态
	 * 0 待接单
	 * 1 已接单
	 * 2 正在前往取货点(准备取货)
	 * 3 到达送货点
	 * 4 正在配送
	 * 5 后台状态：等待发货 this.OrderNote=0
	 * 7 已经到达装货地点
	 * 6 完成配送
	 * 10 再次前往
	 * 41 已到取货点，暂不取货
	 * 42 正在配送的_暂不取货
	 * 61 多次帮帮已到达任务点
	 * 62 多次帮帮/接单待执行
	 * 63 多次帮帮/已完成
	 */
	public int getState() {
		return state;
	}

	/**
	 * Accepts any int, including codes missing from the documented list; no transition between
	 * states is enforced here.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 语音留言,可为空
	 */

	private String VoiceNote = "";

	public String getVoiceNote() {
		return VoiceNote;
	}

	public void setVoiceNote(String voiceNote) {
		this.VoiceNote = voiceNote;
	}

	/**
	 * 亲自取件
	 */
	private int CallMeWithTake;

	public int getCallMeWithTake() {
		return CallMeWithTake;
	}

	public void setCallMeWithTake(int callMeWithTake) {
		this.CallMeWithTake = callMeWithTake;
	}

	/**
	 * 语音时长，单位秒
	 */
	private int audioLength = 0;

	/**
	 * Formats the stored seconds as minutes and seconds. For example, 125 gives total 2 and second
	 * 5, so the result is "2′5″". For 45, the minute part is skipped and the result is "45″". For
	 * 0, the result is "0″".
	 */
	public String getAudioLength() {
		int total = audioLength / 60;
		int second = audioLength % 60;
		StringBuffer sBuffer = new StringBuffer();
		// The minute part is added only when at least one whole minute exists, so short clips show
		// seconds alone.
		if (total > 0)
			sBuffer.append(total + "′");
		sBuffer.append(second + "″");
		return sBuffer.toString();
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	/**
	 * Use this for the raw second count; getAudioLength returns display text only.
	 */
	public int getAudioLengthInt() {
		return audioLength;
	}

	/**
	 * 可获取的优惠券金额
	 */
	private int AddUUCoin = 0;

	@Deprecated
	public int getAddUUCoin() {
		return AddUUCoin;
	}

	@Deprecated
	public void setAddUUCoin(int addUUCoin) {
		this.AddUUCoin = addUUCoin;
	}


	/**
	 * 可获取的等级分数
	 */
	private int AddGradeScore = 0;

	@Deprecated
	public int getAddGradeScore() {
		return AddGradeScore;
	}

	@Deprecated
	public void setAddGradeScore(int addGradeScore) {
		this.AddGradeScore = addGradeScore;
	}

	/**
	 * 返现金额
	 */
	private double BackMoney = 0.00;

	/**
	 * Defaults to 0.00 for new instances.
	 */
	public double getBackMoney() {
		return BackMoney;
	}

	public void setBackMoney(double backMoney) {
		this.BackMoney = backMoney;
	}

	/**
	 * 订单类型，0普通订单，1快速送，2水单，3文件
	 */
	private int OrderType = 0;

	/**
	 * These codes (0 to 3, per the field doc) are separate from the static getOrderType, whose
	 * result is a category derived from the send type.
	 */
	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int OrderType) {
		this.OrderType = OrderType;
	}

	/**
	 * 标签显示,0没有标签，1紧急标签，2返现标签，3优选派标签
	 */
	private int LabelType = 0;

	/**
	 * The label code is stored as an int; this class attaches no icon or text to it.
	 */
	public int getLabelType() {
		return LabelType;
	}

	public void setLabelType(int labelType) {
		this.LabelType = labelType;
	}

	/**
	 * 代收款金额
	 */
	private double CollectionMoney = 0.00;

	public double getCollectionMoney() {
		return CollectionMoney;
	}

	public void setCollectionMoney(double collectionMoney) {
		this.CollectionMoney = collectionMoney;
	}

	/**
	 * 发单人电话-真实
	 */
	private String PubPhone;

	public String getPubPhone() {
		return PubPhone;
	}

	public void setPubPhone(String pubPhone) {
		this.PubPhone = pubPhone;
	}

	/**
	 * 发单人电话-网络
	 */
	private String PubNetPhone;

	public String getPubNetPhone() {
		return PubNetPhone;
	}

	public void setPubNetPhone(String pubNetPhone) {
		this.PubNetPhone = pubNetPhone;
	}

	/**
	 * 收件人电话-真实
	 */
	private String enPhone;

	public String getEnPhone() {
		return enPhone;
	}

	public void setEnPhone(String enPhone) {
		this.enPhone = enPhone;
	}

	/**
	 * 收件人电话-网络
	 */
	private String enNetPhone;

	public String getEnNetPhone() {
		return enNetPhone;
	}

	public void setEnNetPhone(String enNetPhone) {
		this.enNetPhone = enNetPhone;
	}

	/**
	 * 发单人电话-真实
	 */
	private String PubUserMobile;

	public String getPubUserMobile() {
		return PubUserMobile;
	}

	public void setPubUserMobile(String pubUserMobile) {
		this.PubUserMobile = pubUserMobile;
	}

	/**
	 * 发单人电话-网络
	 */
	private String PubUserNetMobile;

	public String getPubUserNetMobile() {
		return PubUserNetMobile;
	}

	public void setPubUserNetMobile(String pubUserNetMobile) {
		this.PubUserNetMobile = pubUserNetMobile;
	}

	/**
	 * 配送节点信息 taskOne:xxx|taskTwo:xxx 每阶段任务的名称和描述，用|分开
	 */
	private String MileStoneNodeInfos = "";

	/**
	 * The pipe-separated node text is stored whole; this class never splits it.
	 */
	public String getMileStoneNodeInfos() {
		return MileStoneNodeInfos;
	}

	public void setMileStoneNodeInfos(String mileStoneNodeInfos) {
		this.MileStoneNodeInfos = mileStoneNodeInfos;
	}

	/**
	 * 待完成订单号
	 */
	private String NowFinishOrderNo;

	public String getNowFinishOrderNo() {
		return NowFinishOrderNo;
	}

	public void setNowFinishOrderNo(String nowFinishOrderNo) {
		this.NowFinishOrderNo = nowFinishOrderNo;
	}

	/**
	 * 当前城市名称
	 */
	private String CityName;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	/**
	 * 城市ID
	 */
	private int CityID = 0;

	/**
	 * Defaults to 0 for new instances.
	 */
	public int getCityID() {
		return CityID;
	}

	public void setCityID(int cityID) {
		this.CityID = cityID;
	}

	/**
	 * 城市配置版本
	 */
	private int CityConfigVer;


	public int getCityConfigVer() {
		return CityConfigVer;
	}

	public void setCityConfigVer(int cityConfigVer) {
		CityConfigVer = cityConfigVer;
	}

	/**
	 * 服务类型：1 快速送，2跑腿，3 校园圈
	 */
	private int ServiceType=2;

	/**
	 * Holds the SERVICETYPE_* codes. The default, 2, equals SERVICETYPE_SINGLE, the same value the
	 * shorter GetOrderTypeName overloads pass.
	 */
	public int getServiceType() {
		return ServiceType;
	}

	public void setServiceType(int serviceType) {
		ServiceType=serviceType;
	}

	/**
	 * 时间,如果备注有值，以此展示
	 */
	private String TimeNote;

	public String getTimeNote() {
		return TimeNote;
	}

	public void setTimeNote(String timeNote) {
		this.TimeNote = timeNote;
	}

	/**
	 * 商家名称,如果此注有值，以此展示
	 */
	private String MerchantName;

	public String getMerchantName() {
		return MerchantName;
	}

	public void setMerchantName(String merchantName) {
		this.MerchantName = merchantName;
	}


	/**
	 * 总费用,如果有备注，以此展示
	 */
	private String TotalMoney;

	public String getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.TotalMoney = totalMoney;
	}

	/**
	 * 起始地址坐标，格式：经度,纬度
	 */
	private String StartLocation;

	/**
	 * The getter is deprecated, but getLat and getLng read the same field directly and split it
	 * themselves.
	 */
	@Deprecated
	public String getStartLocation() {
		return StartLocation;
	}

	public void setStartLocation(String startLocation) {
		this.StartLocation = startLocation;
	}

	/**
	 * Parses the latitude from StartLocation, which is stored as longitude,latitude. For example,
	 * "113.6,34.7" gives 34.7. A null field, a value with no comma, or an unparsable second part
	 * all leave the result at 0.
	 */
	public double getLat() {
		double result = 0;

		if (StartLocation != null) {
			// String.split never returns null, so only the length check changes the outcome; a
			// value with fewer than two parts returns 0.
			String[] locs = StartLocation.split(",");
			if (locs != null && locs.length >= 2) {
				try {
					// Index 1 is the latitude in the longitude,latitude layout. Any extra parts
					// after it are ignored.
					result = Double.parseDouble(locs[1]);
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Mirror of getLat that takes index 0, the longitude. For example, "113.6,34.7" gives 113.6.
	 * The same null, short-value and parse-failure cases return 0.
	 */
	public double getLng() {
		double result = 0;
		if (StartLocation != null) {
			String[] locs = StartLocation.split(",");
			if (locs != null && locs.length >= 2) {
				try {
					result = Double.parseDouble(locs[0]);
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * 系统当前时间
	 */
	private long SysTime;
	/**
	 * 上次更新时间
	 */
	private long LastUpdateTime;

	/**
	 * Estimates the current server time without another request. elapsedRealtime minus
	 * LastUpdateTime is the number of milliseconds since setSysTime ran, and that is added to the
	 * stored server time. For example, if setSysTime ran at uptime 10,000 and this runs at 70,000,
	 * the result is the server time plus 60,000 before FormatUtile.getCurrentTime formats it.
	 * Without a prior setSysTime, both longs are 0 and the result is just the formatted uptime.
	 */
	public String getSysTime() {
		long time = SysTime + SystemClock.elapsedRealtime() - LastUpdateTime;
		return FormatUtile.getCurrentTime(time);
	}

	/**
	 * Both fields must be set in this one call. The stored time and its uptime baseline describe
	 * the same moment, and getSysTime relies on that pairing. The server string is converted to a
	 * long by FormatUtile.getStringToDate.
	 */
	public void setSysTime(String sysTime) {
		this.SysTime = FormatUtile.getStringToDate(sysTime);
		this.LastUpdateTime = SystemClock.elapsedRealtime();
	}

	/**
	 * 当前订单类型
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	/**
	 * 订单来源
	 * 默认是 1
	 */
	private int OrderSource = 1;


	/**
	 * Defaults to 1 for new instances; the Parcel constructor overwrites it.
	 */
	public int getOrderSource() {
		return OrderSource;
	}

	public void setOrderSource(int orderSource) {
		this.OrderSource = orderSource;
	}

	/**
	 * 0：未支付，1：已支付
	 */
	int PayComplete = 0;

	/**
	 * PayComplete is package-private. 0 means unpaid and 1 means paid; other ints are stored as
	 * given.
	 */
	public int getPayComplete() {
		return PayComplete;
	}

	public void setPayComplete(int payComplete) {
		this.PayComplete = payComplete;
	}

	/**
	 * 发件人姓名
	 */
	private String SenderName;

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		this.SenderName = senderName;
	}
	/**
	 * 发件人
	 */
	private String ConsigneeName;

	public String getConsigneeName() {
		return ConsigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.ConsigneeName = consigneeName;
	}

	/**
	 * 收件人
	 */
	private String ReceiverName;

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	/**
	 * 订单图片
	 */
	private ArrayList<String> OrderPhotoList;

	/**
	 * Creates the list on first use and returns the stored list itself. Items a caller adds are
	 * kept, and writeToParcel sends them.
	 */
	public ArrayList<String> getOrderPhotoList() {
		if (OrderPhotoList == null) {
			OrderPhotoList = new ArrayList<>();
		}
		return OrderPhotoList;
	}

	/**
	 * 多次帮帮列表信息
	 */
	private ArrayList<MultOrder> multOrders;

	/**
	 * Same lazy creation as getOrderPhotoList. The returned list is the field itself, so changes
	 * made by callers are kept and parcelled.
	 */
	public ArrayList<MultOrder> getMultOrderlList() {
		if (multOrders == null) {
			multOrders = new ArrayList<MultOrder>();
		}
		return multOrders;
	}

	/**
	 * 动态提示
	 */
	private ArrayList<DynamicTipsBean> dynamicTipsBeans;

	/**
	 * Lazily creates the list. It is the natural target for ParseDynamicTipsBeans, which clears
	 * and refills whatever list it is given.
	 */
	public ArrayList<DynamicTipsBean> getDynamicTipsBeans() {
		if (dynamicTipsBeans == null) {
			dynamicTipsBeans = new ArrayList<DynamicTipsBean>();
		}
		return dynamicTipsBeans;
	}


	/**
	 * -2 按时完成，不需要到任务点确定收货或取货
	 * -1 按时完成，需要到任务点确定收货或取货
	 * 0  允许提前完成(小于8个点) 到发货或收货地点
	 * 自动分单提前多少公里，到达配送点时自动完成订单 CloseConfirmCode=Math.abs(CloseConfirmCode * 1000)
	 * 1   允许提前完成(大于8个点) 到发货或收货地点
	 * 自动分单提前多少公里，到达配送点时自动完成订单 CloseConfirmCode=Math.abs(CloseConfirmCode * 1000)
	 */
	private int CloseConfirmCode = 0;

	/**
	 * Returns the raw code. The kilometre conversion described in the field doc is not performed
	 * anywhere in this class.
	 */
	public int getCloseConfirmCode() {
		return CloseConfirmCode;
	}

	public void setCloseConfirmCode(int closeConfirmCode) {
		this.CloseConfirmCode = closeConfirmCode;
	}


	/**
	 * 直接送达按钮：0 取消；1开启
	 */
	private int DriverDirectFinishOrderSwitch = 0;

	/**
	 * 0 hides the direct-finish button and 1 shows it, according to the field doc. Other ints are
	 * stored without a check.
	 */
	public int getDriverDirectFinishOrderSwitch() {
		return this.DriverDirectFinishOrderSwitch;
	}

	public void setDriverDirectFinishOrderSwitch(int driverDirectFinishOrderSwitch) {
		this.DriverDirectFinishOrderSwitch = driverDirectFinishOrderSwitch;
	}

	/**
	 * 扫码推荐发单人提示
	 */
	private String ECodeRecommendSenderNote;

	public String getECodeRecommendSenderNote() {
		return this.ECodeRecommendSenderNote;
	}

	public void setECodeRecommendSenderNote(String eCodeRecommendSenderNote) {
		this.ECodeRecommendSenderNote = eCodeRecommendSenderNote;
	}

	/**
	 * 通知发布者短信内容
	 */
	private String PublisherSMSContent;

	public String getPublisherSMSContent() {
		return this.PublisherSMSContent;
	}

	public void setPublisherSMSContent(String publisherSMSContent) {
		this.PublisherSMSContent = publisherSMSContent;
	}

	/**
	 * 通知发货人短信内容
	 */
	private String SenderSMSContent;

	public String getSenderSMSContent() {
		return this.SenderSMSContent;
	}

	public void setSenderSMSContent(String senderSMSContent) {
		this.SenderSMSContent = senderSMSContent;
	}

	/**
	 * 通知收货人短信内容
	 */
	private String ReceiverSMSContent;

	public String getReceiverSMSContent() {
		return this.ReceiverSMSContent;
	}

	public void setReceiverSMSContent(String receiverSMSContent) {
		this.ReceiverSMSContent = receiverSMSContent;
	}

	/**
	 * 收件人签收订单URL
	 */
	private String ReceiverOrderSignUrl;

	public String getReceiverOrderSignUrl() {
		return this.ReceiverOrderSignUrl;
	}

	public void setReceiverOrderSignUrl(String receiverOrderSignUrl) {
		this.ReceiverOrderSignUrl = receiverOrderSignUrl;
	}

	/**
	 * 收件人扫码签收提示
	 */
	private String ReceiverScanSignNote;

	public String getReceiverScanSignNote() {
		return this.ReceiverScanSignNote;
	}

	public void setReceiverScanSignNote(String receiverScanSignNote) {
		this.ReceiverScanSignNote = receiverScanSignNote;
	}

	/**
	 * 目的地所属城市名称
	 */
	private String DesCityName;

	public String getDesCityName() {
		return this.DesCityName;
	}

	public void setDesCityName(String desCityName) {
		this.DesCityName = desCityName;
	}

	/**
	 * 转站电话(真实)
	 */
	private String TransportStationPhone;

	public String getTransportStationPhone() {
		return this.TransportStationPhone;
	}

	public void setTransportStationPhone(String transportStationPhone) {
		this.TransportStationPhone = transportStationPhone;
	}

	/**
	 * 转站电话(网络)
	 */
	private String TransportStationNetPhone;

	public String getTransportStationNetPhone() {
		return this.TransportStationNetPhone;
	}

	public void setTransportStationNetPhone(String transportStationNetPhone) {
		this.TransportStationNetPhone = transportStationNetPhone;
	}

	/**
	 * 推荐收件人获得司机奖励积分
	 */
	private String RecommendReceiverAwardDriverScore;

	public String getRecommendReceiverAwardDriverScore() {
		return this.RecommendReceiverAwardDriverScore;
	}

	public void setRecommendReceiverAwardDriverScore(String recommendReceiverAwardDriverScore) {
		this.RecommendReceiverAwardDriverScore = recommendReceiverAwardDriverScore;
	}

	/**
	 * 推荐收件人获得奖励金额
	 */
	private String RecommendReceiverAwardMoney;

	public String getRecommendReceiverAwardMoney() {
		return this.RecommendReceiverAwardMoney;
	}

	public void setRecommendReceiverAwardMoney(String recommendReceiverAwardMoney) {
		this.RecommendReceiverAwardMoney = recommendReceiverAwardMoney;
	}

	/**
	 * 推荐发单人获得司机奖励积分
	 */
	private String RecommendSenderAwardDriverScore;

	public String getRecommendSenderAwardDriverScore() {
		return this.RecommendSenderAwardDriverScore;
	}

	public void setRecommendSenderAwardDriverScore(String recommendSenderAwardDriverScore) {
		this.RecommendSenderAwardDriverScore = recommendSenderAwardDriverScore;
	}

	/**
	 * 推荐发单人获得奖励金额
	 */
	private String RecommendSenderAwardMoney;

	public String getRecommendSenderAwardMoney() {
		return this.RecommendSenderAwardMoney;
	}

	public void setRecommendSenderAwardMoney(String recommendSenderAwardMoney) {
		this.RecommendSenderAwardMoney = recommendSenderAwardMoney;
	}

	/**
	 * 转站专用，派送费用备注
	 */
	private String DriverDeliveryNote;

	public String getDriverDeliveryNote() {
		return this.DriverDeliveryNote;
	}

	public void setDriverDeliveryNote(String driverDeliveryNote) {
		this.DriverDeliveryNote = driverDeliveryNote;
	}

	/**
	 * 特定订单验证码-针对快速送系列订单
	 */
	private String VerCode;

	public String getVerCode() {
		return this.VerCode;
	}

	public void setVerCode(String verCode) {
		this.VerCode = verCode;
	}

	/**
	 * UU商家订单编号
	 */
	private String UUShopOrder;

	/**
	 * 设置UU商家订单编号
	 *
	 * @param myUUShopOrder
	 */
	public void setUUShopOrder(String myUUShopOrder) {
		// The merchant order number is stored as given; this class does not check its format.
		UUShopOrder = myUUShopOrder;
	}


	/**
	 * 获取UU商家订单编号
	 *
	 * @return String
	 */
	public String getUUShopOrder() {
		return UUShopOrder;
	}


	/**
	 * 对应原始地址的简短地址
	 */
	private String ShortStartAddress;

	public void setShortStartAddress(String myShortStartAddress) {
		ShortStartAddress = myShortStartAddress;
	}

	public String getShortStartAddress() {
		return ShortStartAddress;
	}


	/**
	 * 对应原始目的地地址的简短地址
	 */
	private String ShortDestination;

	public void setShortDestination(String myShortDestination) {
		ShortDestination = myShortDestination;
	}


	public String getShortDestination() {
		return ShortDestination;
	}


	/**
	 * 收款二维码（快递员）
	 */
	@Deprecated
	private String ReceiptQRCode = "";

	/**
	 * Deprecated, but still parcelled between ShortDestination and Fee, so its slot in the stream
	 * must stay.
	 */
	@Deprecated
	public String getReceiptQRCode() {
		return this.ReceiptQRCode;
	}

	@Deprecated
	public void setReceiptQRCode(String receiptQRCode) {
		this.ReceiptQRCode = receiptQRCode;
	}


	/**
	 * 费用（快递员线下收款）
	 */
	@Deprecated
	private int Fee;

	/**
	 * Deprecated int field that is still written and read at a fixed parcel position.
	 */
	@Deprecated
	public int getFee() {
		return this.Fee;
	}

	@Deprecated
	public void setFee(int fee) {
		this.Fee = fee;
	}

	/**
	 * 配送费用（快递员快递费）
	 */
	@Deprecated
	private String Money;

	@Deprecated
	public String getMoney() {
		return this.Money;
	}

	@Deprecated
	public void setMoney(String money) {
		this.Money = money;
	}

	/**
	 * 用户头像
	 */
	@Deprecated
	private String UserFace;

	@Deprecated
	public String getUserFace() {
		return this.UserFace;
	}

	@Deprecated
	public void setUserFace(String userFace) {
		this.UserFace = userFace;
	}


	/**
	 * 收货人头像
	 */
	@Deprecated
	private String ReceiverFace;

	@Deprecated
	public String getReceiverFace() {
		return this.ReceiverFace;
	}

	@Deprecated
	public void setReceiverFace(String receiverFace) {
		this.ReceiverFace = receiverFace;
	}



	/**
	 * 装货时间（代取）
	 */
	@Deprecated
	private String LoadingTime;

	@Deprecated
	public String getLoadingTime() {
		return this.LoadingTime;
	}

	@Deprecated
	public void setLoadingTime(String loadingTime) {
		this.LoadingTime = loadingTime;
	}

	/**追加费用*/
	private double OnlineFee;

	/**
	 * The raw extra fee; getOnlineFeeTips builds display text from the same value.
	 */
	public double getOnlineFee() {
		return this.OnlineFee;
	}
	/**
	 * Concatenates the double with Java's default formatting. For example, 5 gives "追加费用5.0元" and
	 * 12.5 gives "追加费用12.5元"; no rounding or fixed decimal places are applied.
	 */
	public String getOnlineFeeTips() {
		String result = "追加费用"+OnlineFee+"元";
		return result;
	}

	public void setOnlineFee(double onlineFee) {
		this.OnlineFee = onlineFee;
	}

	/**
	 * 订单类型:range或standard
	 */
	@Deprecated
	private String SubscribeType;

	@Deprecated
	public String getSubscribeType() {
		return this.SubscribeType;
	}

	@Deprecated
	public void setSubscribeType(String subscribeType) {
		this.SubscribeType = subscribeType;
	}

	/**
	 * 系统补差费用
	 */
	private String SysAddMoney;

	/**
	 * The system top-up amount is kept as text, unlike QueueTotalAddMoney, which is a double.
	 */
	public String getSysAddMoney() {
		return SysAddMoney;
	}

	public void setSysAddMoney(String sysAddMoney) {
		SysAddMoney = sysAddMoney;
	}

	/**
	 * 排队加价
	 */
	@Deprecated
	private double QueueTotalAddMoney;

	public double getQueueTotalAddMoney() {
		return QueueTotalAddMoney;
	}

	@Deprecated
	public void setQueueTotalAddMoney(double queueTotalAddMoney) {
		QueueTotalAddMoney = queueTotalAddMoney;
	}

	/**
	 * 对于司机的描述
	 * 比如:“本单收入”，“实收”等
	 */
	@Deprecated
	private String OrderIncomeText;

	@Deprecated
	public String getOrderIncomeText() {
		return this.OrderIncomeText;
	}

	@Deprecated
	public void setOrderIncomeText(String orderIncomeText) {
		this.OrderIncomeText = orderIncomeText;
	}

	/**
	 * Defaults come only from the field initializers. ServiceType is 2, OrderSource is 1, and
	 * IsOpenNetPhone and VoiceState are 1. Several strings start as "", and everything else is
	 * null or 0.
	 */
	public OrderModel() {

	}

	/**
	 * Writes every field in a fixed order that the Parcel constructor reads back one for one. Any
	 * change here needs the same change at the same position there. The flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(State4Time);
		dest.writeString(State5Time);
		dest.writeString(State6Time);
		dest.writeString(State7Time);
		dest.writeString(State8Time);
		dest.writeString(State9Time);
		dest.writeString(State10Time);
		dest.writeString(State11Time);
		dest.writeString(State41Time);
		dest.writeString(State42Time);
		dest.writeString(State61Time);
		dest.writeString(State62Time);
		dest.writeString(State5WaitMoney);
		dest.writeInt(State5WaitTimes);
		dest.writeInt(State5WaitMoneyOffline);
		dest.writeString(State10WaitMoney);
		dest.writeInt(State10WaitTimes);
		dest.writeInt(State10WaitMoneyOffline);
		dest.writeString(DropNote);
		dest.writeString(QueueTotalMoney);
		dest.writeString(QueueTotalTime);
		dest.writeString(IsSubscribe);
		dest.writeString(SubscribeTime);
		dest.writeString(SubscribeEndTime);
		dest.writeString(ECodeRecommendReceiverNote);
		dest.writeInt(SpecialOrderPrompt);
		dest.writeString(SpecialOrderPromptNote);
		dest.writeString(PhotoOrderImgUrl);
		dest.writeInt(IsOpenNetPhone);
		dest.writeInt(MenInBlack);
		dest.writeString(UserJImId);
		dest.writeString(TransportName);
		dest.writeInt(QueueTotalAddTime);
		dest.writeString(OrderDetailIcon);
		dest.writeInt(HelpWithTime);
		dest.writeDouble(ReceiverNeedPayMoney);
		dest.writeString(lineUpTimeInfo);
		dest.writeString(lineUpGrabTitle);
		dest.writeString(HelpBuyOperationInfo);
		dest.writeString(RecommendSenderNote);
		dest.writeString(RecommendReceiverNote);
		dest.writeString(RecommendReceiverUrl);
		dest.writeInt(IsZeroBuy);
		dest.writeInt(TopParentOrderID);
		dest.writeString(RewardsNote);
		dest.writeInt(IsUUQBuy);
		dest.writeInt(SpecialType);
		dest.writeString(NotificationBar);
		dest.writeInt(MultOrderNum);
		dest.writeString(IsShowDistance);
		dest.writeString(SpecialNote);
		dest.writeString(VIPGradeName);
		dest.writeInt(VIPGrade);
		dest.writeInt(VoiceState);
		dest.writeString(PayTypeNote);
		dest.writeString(CollctionReceiptQRCode);
		// PointLocation is written as it is now stored. It will be "0" if getPointLocation has
		// already replaced an empty value.
		dest.writeString(PointLocation);
		dest.writeString(MyDistance);
		dest.writeDouble(GoodsMoney);
		dest.writeString(PayType);
		dest.writeInt(SendType);
		dest.writeString(AccepTime);
		dest.writeString(ExpectedArriveTime);
		dest.writeString(ExpectedFinishTime);
		dest.writeString(Regbag);
		dest.writeString(VoiceInfo);
		dest.writeString(OrderID);
		dest.writeString(orderCode);
		dest.writeString(stAddress);
		dest.writeString(enAddress);
		dest.writeString(FreightMoney);
		dest.writeString(distance);
		dest.writeString(goodsType);
		dest.writeString(Note);
		dest.writeString(UserStartAddress);
		dest.writeString(UserDestination);
		dest.writeInt(state);
		dest.writeString(VoiceNote);
		dest.writeInt(CallMeWithTake);
		dest.writeInt(audioLength);
		dest.writeInt(AddUUCoin);
		dest.writeInt(AddGradeScore);
		dest.writeDouble(BackMoney);
		dest.writeInt(OrderType);
		dest.writeInt(LabelType);
		dest.writeDouble(CollectionMoney);
		dest.writeString(PubPhone);
		dest.writeString(PubNetPhone);
		dest.writeString(enPhone);
		dest.writeString(enNetPhone);
		dest.writeString(PubUserMobile);
		dest.writeString(PubUserNetMobile);
		dest.writeString(MileStoneNodeInfos);
		dest.writeString(NowFinishOrderNo);
		dest.writeString(CityName);
		dest.writeInt(CityID);
		dest.writeInt(CityConfigVer);
		dest.writeInt(ServiceType);
		dest.writeString(TimeNote);
		dest.writeString(MerchantName);
		dest.writeString(TotalMoney);
		dest.writeString(StartLocation);
		// Both longs are written raw, so the receiver inherits the uptime baseline, as described
		// at the matching reads.
		dest.writeLong(SysTime);
		dest.writeString(type);
		dest.writeInt(OrderSource);
		dest.writeLong(LastUpdateTime);
		dest.writeInt(PayComplete);
		dest.writeString(SenderName);
		dest.writeString(ConsigneeName);
		dest.writeString(ReceiverName);

		// A null list is written as a null marker rather than as an empty list. The reader then
		// gets null back until a lazy getter creates the list.
		dest.writeStringList(OrderPhotoList);
		// Each element is written through its own writeToParcel, so the element classes' formats
		// become part of this stream.
		dest.writeTypedList(multOrders);
		dest.writeTypedList(dynamicTipsBeans);

		dest.writeInt(CloseConfirmCode);
		dest.writeInt(DriverDirectFinishOrderSwitch);
		dest.writeString(ECodeRecommendSenderNote);
		dest.writeString(PublisherSMSContent);
		dest.writeString(SenderSMSContent);
		dest.writeString(ReceiverSMSContent);
		dest.writeString(ReceiverOrderSignUrl);
		dest.writeString(ReceiverScanSignNote);
		dest.writeString(DesCityName);
		dest.writeString(TransportStationPhone);
		dest.writeString(TransportStationNetPhone);
		dest.writeString(RecommendReceiverAwardDriverScore);
		dest.writeString(RecommendReceiverAwardMoney);
		dest.writeString(RecommendSenderAwardDriverScore);
		dest.writeString(RecommendSenderAwardMoney);
		dest.writeString(DriverDeliveryNote);
		dest.writeString(VerCode);
		dest.writeString(UUShopOrder);
		dest.writeString(ShortStartAddress);
		dest.writeString(ShortDestination);
		dest.writeString(ReceiptQRCode);
		dest.writeInt(Fee);
		dest.writeString(Money);
		dest.writeString(UserFace);
		dest.writeString(ReceiverFace);
		dest.writeString(LoadingTime);
		dest.writeDouble(OnlineFee);
		dest.writeString(SubscribeType);
		dest.writeString(SysAddMoney);
		dest.writeDouble(QueueTotalAddMoney);
		// The final write; new fields appended after it keep older positions unchanged.
		dest.writeString(OrderIncomeText);
	}

	/**
	 * Returns 0 as the contents flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 获取白色订单类型icon
	 *
	 * @param sendType
	 * @return
	 */
	public static int GetOrderTypeWhiteIcon(int sendType) {
		// Starts from icon_order_type1, so any send type not matched below keeps it.
		// CUSTOM_UU_HELP (10) and values outside 0 to 17 get this default.
		int icon = R.drawable.icon_order_type1;

		// Several types share an icon. SEND_OFFICE and GET_OFFICE share one, as do USTYLE_SEND and
		// USTYLE_GET, BUY and NEAR_BUY, and the UU_HELP variants with MULT_STAGE_HELP.
		switch (sendType) {
			case SEND_OFFICE:// 寄件
				icon = R.drawable.icon_order_type20;
				break;
			case GET_OFFICE:// 取件
				icon = R.drawable.icon_order_type20;
				break;
			case SEND:// 收(发货)
				icon = R.drawable.icon_order_type1;
				break;
			case USTYLE_SEND:
				icon = R.drawable.icon_order_type11;
				break;
			case USTYLE_GET:
				icon = R.drawable.icon_order_type11;
				break;
			case BUY:// 帮我买
				icon = R.drawable.icon_order_type2;
				break;
			case BENBEN:
				icon = R.drawable.icon_order_type1;
				break;
			case GET:// 帮我取的配送中
				icon = R.drawable.icon_order_type3;
				break;
			case NEAR_BUY:// 就近捎
				icon = R.drawable.icon_order_type2;
				break;
			case PICTTURE_SEND:// 拍照
				icon = R.drawable.icon_order_type1;
				break;
			case UU_HELP:// UU帮帮
				icon = R.drawable.icon_order_type6;
				break;
			case UU_HELP_NoTime:// UU帮帮
				icon = R.drawable.icon_order_type6;
				break;
			case UU_CAR:// UU车
				icon = R.drawable.icon_order_type8;
				break;
			case WAIT_LINE:// 代排队
				icon = R.drawable.icon_order_type4;
				break;
			case UU_HELP_FIND:// 帮我找
				icon = R.drawable.icon_order_type9;
				break;
			case SPAN_CITY_SEND:
				icon = R.drawable.icon_order_type1;
				break;
			case MULT_STAGE_HELP:
				icon = R.drawable.icon_order_type6;
				break;

		}

		return icon;
	}


	/**
	 * 获得配送中状态起始图标
	 * @param sendType
	 * @return
	 */
	public static int GetOrderTypeStartIcon(int sendType,boolean isSubOrder) {
		// Three steps pick the icon. A category-1 type (help, queue, car or find) always gets
		// icon_address_en02, even for a sub-order. Otherwise a sub-order gets
		// fgb_indent_details_iv_start. Otherwise the send type chooses: GET and USTYLE_GET get
		// st01, BUY and NEAR_BUY get st03, and the rest, including BENBEN and unknown types, get
		// st04.
		int icon;

		// 大类型 1：帮帮、排队类订单
		if(getOrderType(sendType)==1){
			icon = R.drawable.icon_address_en02;
		}else {
			// isSubOrder is checked only after the category test, so it has no effect on
			// category-1 types.
			if(isSubOrder)
				icon = R.drawable.fgb_indent_details_iv_start;
			else {

				switch (sendType) {
					case USTYLE_GET:
					case GET:// 帮我取的配送中
						icon = R.drawable.icon_address_st01;
						break;
					case SEND:// 收(发货)
					case SEND_OFFICE:// 寄件
					case GET_OFFICE:// 取件
					case PICTTURE_SEND:// 拍照
					case USTYLE_SEND:
					case SPAN_CITY_SEND:
						icon = R.drawable.icon_address_st04;
						break;
					case NEAR_BUY:
					case BUY:// 帮我买
						icon = R.drawable.icon_address_st03;
						break;
					// The default also covers BENBEN and any value for which getOrderType returns
					// -1.
					default:
						icon = R.drawable.icon_address_st04;
						break;
				}
			}
		}

		return icon;
	}

	/**
	 * True only for PICTTURE_SEND (15); every other value, including out-of-range ones, returns
	 * false.
	 */
	public static boolean isPictureOrder(int sendType) {
		boolean result = false;
		switch (sendType) {
			case PICTTURE_SEND:// 拍照
				result = true;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * 判断列表类图标
	 * @param sendType
	 * @return
	 */
	public static boolean IsSendGet(int sendType) {
		// Returns true for the send and pick-up family: SEND, SEND_OFFICE, GET_OFFICE,
		// PICTTURE_SEND, USTYLE_SEND, USTYLE_GET, SPAN_CITY_SEND and GET. BUY, NEAR_BUY, BENBEN,
		// every help type and unknown values return false.
		boolean isSend = false;
		switch (sendType) {
			case SEND:// 收(发货)
			case SEND_OFFICE:// 寄件
			case GET_OFFICE:// 取件
			case PICTTURE_SEND:// 拍照送
			case USTYLE_SEND:
			case USTYLE_GET:
			case SPAN_CITY_SEND:
				isSend = true;
				break;
			case GET:// 帮我取的配送中
				isSend = true;
				break;
			default:
				break;
		}
		return isSend;
	}

	/**
	 * 不同的大类型
	 *
	 * @param sendType
	 * @return
	 */
	public static int getOrderType(int sendType) {
		// Splits the eighteen send type constants into two categories. The eleven send, buy and
		// fetch types return 0, and the seven help, queue, car and find types return 1. Only
		// values outside 0 to 17 reach the default and return -1. GetOrderTypeStartIcon relies on
		// the result being 1 to choose the help-style icon.
		int type;
		switch (sendType) {
			case OrderModel.SEND:
			case OrderModel.BUY:
			case OrderModel.BENBEN:
			case OrderModel.GET:
			case OrderModel.NEAR_BUY:
			case OrderModel.PICTTURE_SEND:
			case OrderModel.USTYLE_GET:
			case OrderModel.USTYLE_SEND:
			case OrderModel.SEND_OFFICE:// 寄件
			case OrderModel.GET_OFFICE:// 取件
			case OrderModel.SPAN_CITY_SEND:
				type = 0;
				break;
			case OrderModel.UU_HELP:
			case OrderModel.UU_HELP_NoTime:
			case OrderModel.WAIT_LINE:
			case OrderModel.UU_CAR:
			case OrderModel.CUSTOM_UU_HELP:
			case OrderModel.MULT_STAGE_HELP:
			case OrderModel.UU_HELP_FIND:
				type = 1;
				break;
			default:
				type = -1;
				break;

		}
		return type;
	}

	/**
	 * 时间
	 *
	 * @param sysTime
	 * @param sendType
	 * @param isSchedule "1":表示预约单，其他值表示立即出发。
	 * @param isDetail
	 * @param mApp
	 * @return
	 */
	public static String GetOrderStartTime(String sysTime, int sendType, String isSchedule, String SubscribeTime, boolean isDetail, BaseApplication mApp) {
		// Builds the start-time text for a list or detail screen. For an immediate order, every
		// type except BENBEN, UU_CAR and UU_HELP_FIND gets "立即出发", and those three get "". For a
		// scheduled order, FormatUtile formats the appointment from sysTime and SubscribeTime, and
		// a destination phrase matching the type's group is appended. BENBEN, UU_CAR and
		// UU_HELP_FIND again get no suffix.
		String startTime = "";

		// Comparing the literal "1" first means a null isSchedule counts as immediate instead of
		// throwing.
		if(!"1".equals(isSchedule)){
			switch (sendType) {
				case USTYLE_GET:
				case GET:// 帮我取的配送中
				case SEND:// 收(发货)
				case SEND_OFFICE:// 寄件
				case GET_OFFICE:// 取件
				case PICTTURE_SEND:// 拍照送
				case USTYLE_SEND:
				case SPAN_CITY_SEND:
					startTime = "立即出发";
					break;
				case BUY:// 帮我买
				case NEAR_BUY:// 就近捎
					startTime = "立即出发";
					break;
				case WAIT_LINE:// 代排队
					startTime = "立即出发";
					break;
				case UU_HELP:// UU帮帮
				case UU_HELP_NoTime:// UU帮帮不指定时间
				case CUSTOM_UU_HELP:// 自定义UU帮帮
				case MULT_STAGE_HELP:
					startTime = "立即出发";
					break;
				default:
					break;

			}

		}else {

			// The detail screen and the list use different FormatUtile formatters. Both receive
			// the same sysTime, SubscribeTime and application object.
			if (isDetail) {
				startTime = FormatUtile.getOrderTime(sysTime, SubscribeTime, mApp);
			} else {
				startTime = FormatUtile.getListOrderTime(sysTime, SubscribeTime, mApp);
			}

			// The suffix is appended after the formatted time with a leading space. For example, a
			// BUY order gives the formatted time followed by " 前往购买地点".
			switch (sendType) {
				case USTYLE_GET:
				case GET:// 帮我取的配送中
				case SEND:// 收(发货)
				case SEND_OFFICE:// 寄件
				case GET_OFFICE:// 取件
				case PICTTURE_SEND:// 拍照送
				case USTYLE_SEND:
				case SPAN_CITY_SEND:
					startTime = startTime + " 前往取货地点";
					break;
				case BUY:// 帮我买
				case NEAR_BUY:// 就近捎
					startTime = startTime + " 前往购买地点";
					break;
				case WAIT_LINE:// 代排队
					startTime = startTime + " 前往排队地点";
					break;
				case UU_HELP:// UU帮帮
				case UU_HELP_NoTime:// UU帮帮不指定时间
				case CUSTOM_UU_HELP:// 自定义UU帮帮
				case MULT_STAGE_HELP:
					startTime = startTime + " 前往帮帮地点";
					break;
				default:
					break;

			}

		}




		return startTime;
	}

	/**
	 * 获取有色背景订单类型icon
	 *
	 * @param sendType
	 * @return
	 */
	public static int GetOrderTypeIcon(int sendType) {
		// Coloured-background counterpart of GetOrderTypeWhiteIcon, with the same case set.
		// CUSTOM_UU_HELP and unknown values keep the icon_order_type01 default. Unlike the white
		// set, USTYLE_SEND and USTYLE_GET get separate icons here.
		int icon = R.drawable.icon_order_type01;

		switch (sendType) {
			case SEND_OFFICE:// 寄件
				icon = R.drawable.icon_order_type19;
				break;
			case GET_OFFICE:// 取件
				icon = R.drawable.icon_order_type19;
				break;
			case SEND:// 收(发货)
				icon = R.drawable.icon_order_type01;
				break;
			case USTYLE_SEND:
				icon = R.drawable.orde_icon_u_send;
				break;
			case USTYLE_GET:
				icon = R.drawable.orde_icon_u_get;
				break;
			case BUY:// 帮我买
				icon = R.drawable.icon_order_type02;
				break;
			case BENBEN:
				icon = R.drawable.icon_order_type01;
				break;
			case GET:// 帮我取的配送中
				icon = R.drawable.icon_order_type03;
				break;
			case NEAR_BUY:// 就近捎
				icon = R.drawable.icon_order_type02;
				break;
			case PICTTURE_SEND:// 拍照
				icon = R.drawable.icon_order_type01;
				break;
			case UU_HELP:// UU帮帮
				icon = R.drawable.icon_order_type06;
				break;
			case UU_HELP_NoTime:// UU帮帮
				icon = R.drawable.icon_order_type06;
				break;
			case UU_CAR:// UU车
				icon = R.drawable.icon_order_type08;
				break;
			case WAIT_LINE:// 代排队
				icon = R.drawable.icon_order_type04;
				break;
			case UU_HELP_FIND:// 帮我找
				icon = R.drawable.icon_order_type09;
				break;
			case SPAN_CITY_SEND:
				icon = R.drawable.icon_order_type01;
				break;
			case MULT_STAGE_HELP:
				icon = R.drawable.icon_order_type06;
				break;

		}

		return icon;
	}

	/**
	 * 订单类型图标
	 *
	 * @param sendType
	 * @return
	 */
	public static int GetOrderTypeStartIcon(int sendType) {
		// Shorthand for a top-level order: isSubOrder is false, so non-help types go through the
		// per-type switch.
		return GetOrderTypeStartIcon(sendType, false);
	}

	/**
	 * 订单类型名称
	 *
	 * @param sendType
	 * @return String
	 */
	public static String GetOrderTypeName(int sendType) {
		// Passes IsUUQBuy 0, and through the next overload ServiceType SERVICETYPE_SINGLE. With
		// these defaults the names 团送单, 校园 and the UU快购 suffix never appear.
		return GetOrderTypeName(sendType, 0);
	}

	/**
	 * 订单类型名称（区分UU快购）
	 *
	 * @param sendType
	 * @param IsUUQBuy
	 * @return
	 */
	public static String GetOrderTypeName(int sendType,int IsUUQBuy) {
		// Fixes ServiceType to SERVICETYPE_SINGLE, so only the BUY and UU快购 distinction applies.
		return GetOrderTypeName(sendType,IsUUQBuy,OrderModel.SERVICETYPE_SINGLE);
	}

	/**
	 * 订单类型名称（区分UU快购 和服务类型）
	 *
	 * @param sendType
	 * @param IsUUQBuy
	 * @param  ServiceType
	 * @return
	 */
	public static String GetOrderTypeName(int sendType,int IsUUQBuy,int ServiceType) {
		// Starts from "未知". That remains the result for BENBEN, CUSTOM_UU_HELP and any value
		// outside 0 to 17, since none of them has a case.
		String result = "未知";

		switch (sendType) {
			case OrderModel.SEND_OFFICE:// 寄件
			case OrderModel.SEND:// 收(发货)
			case OrderModel.USTYLE_SEND:
			case OrderModel.PICTTURE_SEND:
			case OrderModel.SPAN_CITY_SEND:
				result = "帮我送";
				// Only SERVICETYPE_QUICK changes the send-family name. SERVICETYPE_SCHOOL leaves
				// these types named 帮我送.
				if(ServiceType==OrderModel.SERVICETYPE_QUICK)
					result = "团送单";
				break;
			case OrderModel.GET:// 帮我取
			case OrderModel.GET_OFFICE:// 取件
			case OrderModel.USTYLE_GET:
				result = "帮我取";
				break;
			case OrderModel.BUY:// 帮我买
				result = "帮我买";
				// The UU快购 suffix applies to BUY alone. NEAR_BUY is always 帮我买, whatever IsUUQBuy
				// is.
				if(IsUUQBuy==1)
					result = "帮我买 - UU快购";
				break;
			case OrderModel.NEAR_BUY:// 就近捎
				result = "帮我买";
				break;
			case OrderModel.UU_HELP:// UU帮帮
			case OrderModel.UU_HELP_NoTime:// UU帮帮
				result = "UU帮帮";
				// Only UU_HELP and UU_HELP_NoTime switch to 校园 for the school service type.
				// MULT_STAGE_HELP stays UU帮帮.
				if(ServiceType==SERVICETYPE_SCHOOL)
					result = "校园";
				break;
			case OrderModel.MULT_STAGE_HELP:// 多次帮帮
				result = "UU帮帮";
				break;
			case OrderModel.UU_CAR:// 车服务
				result = "UU车服务";
				break;
			case OrderModel.UU_HELP_FIND:// 帮我找
				result = "帮我找";
				break;
			case OrderModel.WAIT_LINE:// 代排队
				result = "代排队";
				break;
		}
		return result;
	}

	/**
	 * 解析动态提示信息
	 *
	 * @param mJsonObject
	 * @param mBeans
	 */
	public static void ParseDynamicTipsBeans(JSONObject mJsonObject, List<DynamicTipsBean> mBeans) {
		// The target list is cleared before parsing. A response without the array therefore leaves
		// it empty instead of keeping stale tips.
		mBeans.clear();
		JSONArray mArray = null;
		try {
			// optJSONArray returns null when the key is missing or holds something other than an
			// array. The null check below then skips parsing.
			mArray = mJsonObject.optJSONArray("DynamicTipsBeans");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mArray != null) {
			// Tips are appended in array order, one bean per element, so the list's order matches
			// the server's order.
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mTmp = mArray.optJSONObject(i);
				// optString returns "" for a missing key, so each bean field is set to text, even
				// when the element lacks that key.
				String Url = mTmp.optString("Url");
				String Color = mTmp.optString("Color");
				String bgColor = mTmp.optString("BgColor");
				String Text = mTmp.optString("Text");
				DynamicTipsBean mBean = new DynamicTipsBean();
				mBean.setUrl(Url);
				mBean.setColor(Color);
				mBean.setBgColor(bgColor);
				mBean.setText(Text);
				mBeans.add(mBean);
			}
		}

	}
}

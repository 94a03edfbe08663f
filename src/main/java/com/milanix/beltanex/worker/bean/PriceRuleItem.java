/*
 * Parses one city's driver-side settings from a JSON object string into fields and keeps the raw
 * string through the getString and putString calls inherited from SeriserBean, which is built with
 * the given name plus a version suffix. The constructor reads the string saved under
 * System_PriceRuleItem and parses it. Init saves a new string, sets isCreate, then parses it, so
 * both paths fill fields through the same parser. Fields keep their initial values until parsing
 * reaches them. Two static helpers turn a JSON array of cities into OpenCityBean entries and read
 * a boolean from the suffixed preferences file.
 */
package com.milanix.beltanex.worker.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.milanix.beltanex.worker.acom.SeriserBean;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCityList;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCityList.OpenCityBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceRuleItem extends SeriserBean {
	/**
	 * Suffix added both to the name given to the base class and to the preferences name in
	 * isPreferenceExist, so both refer to the same versioned name.
	 */
	private static String LOCAL_VERSION = "_v1";
	String CityName = "";
	int CityID = 0;
	int AgentID = 0;
	/**
	 * Initial value stays when no JSON has been parsed; the parser also falls back to "|" when the
	 * key is missing.
	 */
	String QueueOvertimeMoneyRule = "|";
	int OpenForceAssignOrder = 0;
	int NavigationType = 1;
	int OpenSubscribeDoNotDisturb = 0;
	int OpenState5WaitMoney = 0;
	int OpenState10WaitMoney = 0;
	int OpenBackTracking = 0;
	String State5WaitTimeRule = "";
	String State5WaitTimeRuleText = "";
	String State10WaitTimeRule = "";
	String State10WaitTimeRuleText = "";
	String BackTrackingText = "";
	/**
	 * Stays -1 until a parsed object carries ConfigVer, and -1 is also the parse default, so -1
	 * means no version was read.
	 */
	int ConfigVer = -1;
	/**
	 * Filled from the JSON key IsDirect, not from a key with this field's name.
	 */
	int isDirectlyCity = 0;
	String BlackListApp = "";
	// 是否开启买家司机互聊
	int IsOpenUserDriverChat = 0;
	// 订单距离规则： 1=按照目的地， 2=按照装货地
	int OrderDistanceRule = 1;
	// 已过期 RecDriver = 司机推荐司机活动说明
	@Deprecated
	String RecDriver = "";
	@Deprecated
	String RecUser = "";
	/**
	 * The parser passes an empty default, so a parsed object without MinDriverAge replaces "18"
	 * with an empty string; the same holds for MaxDriverAge and "45".
	 */
	private String MinDriverAge = "18"; // 司机开始接单时的身份验证功能 最低开放年龄
	private String MaxDriverAge = "45";// 司机开始接单时的身份验证功能 最高年龄
	String DriverTakeUpOrderSetInfo = ""; // 司机接单说明
	public long DriverOnlineTimeCare = 0L; // 司机上线时间关爱时长分钟 微信客服时间
	/**
	 * Parsed with optInt, so a JSON value beyond int range is not kept as a full long.
	 */
	public long DriverCareOrderCount = 1L;
	private String IsShowHallActivity = "";// 接单大厅是否展示活动页面
	private int IsOpenCarryHotBox = 0;// 是否携带大件业务
	private int OpenUserTransport = 0;// 是否启用总代理转单功能
	private int IsAllowDriverSetJumpTakeOrderSet = 0;// 是否允许司机跳跃接单
	private int OpenPriorityForceAssignOrder = 0;// 是否开启定向司机专属接单
	private int CustomMapType = 1;// 默认显示地图类型
	// 0：手机自带定位 1：百度定位方式 2：基站定位方式 3：强制使用百度定位失败则默认为高德地图
	private int GpsProviderType = 1;// 百度地图定位方式 0，1，2
	private int IsAllowDriverReportOrder = 0;// 是否允许司机私自接单 0：不允许 1：允许
	/**
	 * A parsed object without DriverRechargeMoney sets this to an empty string, not "0".
	 */
	private String DriverRechargeMoney = "0";// 金额快捷充值 司机
	private int isAllowRechargeMoney = 1;// 是否允许充值 0 or 1
	private int DriverSupplementGoodsTypeSwitch = 0;// 是否激活货物补填功能 1 =激活；0=禁用（废除）
	private int DriverTakeDistanceCheckSwitch = 0;// 是否激活限制司机在用户规定的范围内接单功能 1 =激活；0=禁用（废除）

	/**
	 * Builds city entries from a JSON array string, skipping any element whose CityName is exactly
	 * "default". Example: [{"CityName":"default"},{"CityName":"A"}] gives a one-element list. Any
	 * exception is printed and swallowed, so the result can be empty or hold only the entries read
	 * before the failure.
	 */
	public static List<OpenCityBean> getOpenCityNameList(String result) {
		List<OpenCityBean> OpenCityNameList = new ArrayList<OpenCityBean>();
		try {
			JSONArray array = new JSONArray(result);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// optString gives an empty string when CityName is absent, so such elements
					// are kept and handed to getOpenCityBean with an empty name.
					String cityNameString = object.optString("CityName");
					if (!"default".equals(cityNameString)) {
						OpenCityBean bean = NetConnectionGetCityList.getOpenCityBean(object, cityNameString);
						OpenCityNameList.add(bean);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OpenCityNameList;
	}

	/**
	 * Does nothing for a null or empty string, leaving every field as it was. Otherwise sets
	 * fields in the listed order; if an exception is thrown partway, fields already set keep their
	 * new values and later ones keep their old values.
	 */
	private void parseJsonObject(String objectStr) {
		if (!TextUtils.isEmpty(objectStr)) {
			try {
				JSONObject itemJsonObject = new JSONObject(objectStr);
				// optString without a default yields an empty string when the key is missing, so
				// CityName, BlackListApp and DriverTakeUpOrderSetInfo become empty rather than
				// staying unchanged.
				setCityName(itemJsonObject.optString("CityName"));
				setCityID(itemJsonObject.optInt("CityID", 0));
				setAgentID(itemJsonObject.optInt("AgentID", 0));
				setQueueOvertimeMoneyRule(itemJsonObject.optString("QueueOvertimeMoneyRule", "|"));
				setOpenForceAssignOrder(itemJsonObject.optInt("OpenForceAssignOrder", 0));
				setNavigationType(itemJsonObject.optInt("NavigationType", 1));
				setOpenSubscribeDoNotDisturb(itemJsonObject.optInt("OpenSubscribeDoNotDisturb", 0));
				setOpenState5WaitMoney(itemJsonObject.optInt("OpenState5WaitMoney", 0));
				setOpenState10WaitMoney(itemJsonObject.optInt("OpenState10WaitMoney", 0));
				setOpenBackTracking(itemJsonObject.optInt("OpenBackTracking", 0));
				setState5WaitTimeRule(itemJsonObject.optString("State5WaitTimeRule", ""));
				setState5WaitTimeRuleText(itemJsonObject.optString("State5WaitTimeRuleText", ""));
				setState10WaitTimeRule(itemJsonObject.optString("State10WaitTimeRule", ""));
				setState10WaitTimeRuleText(itemJsonObject.optString("State10WaitTimeRuleText", ""));
				setBackTrackingText(itemJsonObject.optString("BackTrackingText", ""));
				setBlackListApp(itemJsonObject.optString("BlackListApp"));
				setIsOpenUserDriverChat(itemJsonObject.optInt("IsOpenUserDriverChat", 0));
				setIsDirectlyCity(itemJsonObject.optInt("IsDirect", 0));
				setOrderDistanceRule(itemJsonObject.optInt("OrderDistanceRule", 1));
				// 司机推荐活动说明
				if (itemJsonObject.has("DriverPrizeRecommend")) {
					JSONObject DriverPrizeRecommend = itemJsonObject.optJSONObject("DriverPrizeRecommend");
					if (DriverPrizeRecommend != null) {
						setRecUser(DriverPrizeRecommend.optString("RecUser"));
						setRecDriver(DriverPrizeRecommend.optString("RecDriver"));
					}
				} else {
					setRecUser(itemJsonObject.optString("RecUser"));
					setRecDriver(itemJsonObject.optString("RecDriver"));
				}
				setMinDriverAge(itemJsonObject.optString("MinDriverAge", ""));
				setMaxDriverAge(itemJsonObject.optString("MaxDriverAge", ""));
				setDriverTakeUpOrderSetInfo(itemJsonObject.optString("DriverTakeUpOrderSetInfo"));
				setDriverOnlineTimeCare(itemJsonObject.optLong("DriverOnlineTimeCare", 0L));
				// Read as an int and widened into the long setter.
				setDriverCareOrderCount(itemJsonObject.optInt("DriverCareOrderCount", 1));
				setIsOpenCarryHotBox(itemJsonObject.optInt("IsOpenCarryHotBox", 0));
				setOpenUserTransport(itemJsonObject.optInt("OpenUserTransport", 0));
				setIsAllowDriverSetJumpTakeOrderSet(itemJsonObject.optInt("IsAllowDriverSetJumpTakeOrderSet", 0));
				setIsShowHallActivity(itemJsonObject.optString("IsShowHallActivity", ""));
				setOpenPriorityForceAssignOrder(itemJsonObject.optInt("OpenPriorityForceAssignOrder", 0));
				setCustomMapType(itemJsonObject.optInt("CustomMapType", 1));
				setGpsProviderType(itemJsonObject.optInt("GpsProviderType", 1));
				setIsAllowDriverReportOrder(itemJsonObject.optInt("IsAllowDriverReportOrder", 0));
				setDriverRechargeMoney(itemJsonObject.optString("DriverRechargeMoney", ""));
				// The JSON key starts with a lowercase i, unlike the other flag keys here.
				setIsAllowRechargeMoney(itemJsonObject.optInt("isAllowRechargeMoney", 1));
				setDriverSupplementGoodsTypeSwitch(itemJsonObject.optInt("DriverSupplementGoodsTypeSwitch", 0));
				setDriverTakeDistanceCheckSwitch(itemJsonObject.optInt("DriverTakeDistanceCheckSwitch", 0));
				// Set last, so an exception in any earlier step leaves the version at its previous
				// value.
				setConfigVer(itemJsonObject.optInt("ConfigVer", -1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the saved JSON string for this name, where a missing entry gives an empty string and
	 * leaves all initial values in place, and parses it into the fields.
	 */
	public PriceRuleItem(Context paramContext, String name) {
		super(paramContext, name + LOCAL_VERSION);
		String system_priceRuleItem = getString("System_PriceRuleItem", "");
		parseJsonObject(system_priceRuleItem);
	}

	/**
	 * The raw string is stored before parsing, so it is kept even when it is not valid JSON and
	 * parsing changes nothing. isCreate is set to true every time this runs.
	 */
	public void Init(String data) {
		putString("System_PriceRuleItem", data);
		putBoolean("isCreate", true);
		parseJsonObject(data);
	}

	/**
	 * Opens the preferences file named preference plus the version suffix in private mode and
	 * returns the boolean under key, or false when it is absent. Passing "isCreate" checks the
	 * flag that Init writes, provided the base class saves into this same file.
	 */
	public static boolean isPreferenceExist(Context context, String preference, String key) {
		SharedPreferences preferences = context.getSharedPreferences(preference + LOCAL_VERSION, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getCityID() {
		return CityID;
	}

	public void setCityID(int cityID) {
		CityID = cityID;
	}

	public int getAgentID() {
		return AgentID;
	}

	public void setAgentID(int agentID) {
		AgentID = agentID;
	}

	public String getQueueOvertimeMoneyRule() {
		return QueueOvertimeMoneyRule;
	}

	public void setQueueOvertimeMoneyRule(String queueOvertimeMoneyRule) {
		QueueOvertimeMoneyRule = queueOvertimeMoneyRule;
	}

	public int getOpenForceAssignOrder() {
		return OpenForceAssignOrder;
	}

	public void setOpenForceAssignOrder(int openForceAssignOrder) {
		OpenForceAssignOrder = openForceAssignOrder;
	}

	public int getNavigationType() {
		return NavigationType;
	}

	public void setNavigationType(int navigationType) {
		NavigationType = navigationType;
	}

	public int getOpenSubscribeDoNotDisturb() {
		return OpenSubscribeDoNotDisturb;
	}

	public void setOpenSubscribeDoNotDisturb(int openSubscribeDoNotDisturb) {
		OpenSubscribeDoNotDisturb = openSubscribeDoNotDisturb;
	}

	public int getOpenState5WaitMoney() {
		return OpenState5WaitMoney;
	}

	public void setOpenState5WaitMoney(int openState5WaitMoney) {
		OpenState5WaitMoney = openState5WaitMoney;
	}

	public int getOpenState10WaitMoney() {
		return OpenState10WaitMoney;
	}

	public void setOpenState10WaitMoney(int openState10WaitMoney) {
		OpenState10WaitMoney = openState10WaitMoney;
	}

	public int getOpenBackTracking() {
		return OpenBackTracking;
	}

	public void setOpenBackTracking(int openBackTracking) {
		OpenBackTracking = openBackTracking;
	}

	/**
	 * Still filled by the parser from State5WaitTimeRule, with an empty default.
	 */
	@Deprecated
	public String getState5WaitTimeRule() {
		return State5WaitTimeRule;
	}

	@Deprecated
	public void setState5WaitTimeRule(String state5WaitTimeRule) {
		State5WaitTimeRule = state5WaitTimeRule;
	}

	public String getState5WaitTimeRuleText() {
		return State5WaitTimeRuleText;
	}

	public void setState5WaitTimeRuleText(String state5WaitTimeRuleText) {
		State5WaitTimeRuleText = state5WaitTimeRuleText;
	}

	@Deprecated
	public String getState10WaitTimeRule() {
		return State10WaitTimeRule;
	}

	@Deprecated
	public void setState10WaitTimeRule(String state10WaitTimeRule) {
		State10WaitTimeRule = state10WaitTimeRule;
	}

	public String getState10WaitTimeRuleText() {
		return State10WaitTimeRuleText;
	}

	public void setState10WaitTimeRuleText(String state10WaitTimeRuleText) {
		State10WaitTimeRuleText = state10WaitTimeRuleText;
	}

	public String getBackTrackingText() {
		return BackTrackingText;
	}

	public void setBackTrackingText(String backTrackingText) {
		BackTrackingText = backTrackingText;
	}

	/**
	 * Returns -1 when no parsed object has supplied ConfigVer.
	 */
	public int getConfigVer() {
		return ConfigVer;
	}

	public void setConfigVer(int configVer) {
		ConfigVer = configVer;
	}

	/**
	 * Holds the value of the JSON key IsDirect, 0 when absent.
	 */
	public int getIsDirectlyCity() {
		return isDirectlyCity;
	}

	public void setIsDirectlyCity(int isDirectlyCity) {
		this.isDirectlyCity = isDirectlyCity;
	}

	public String getBlackListApp() {
		return BlackListApp;
	}

	public void setBlackListApp(String blackListApp) {
		BlackListApp = blackListApp;
	}

	public int getIsOpenUserDriverChat() {
		return IsOpenUserDriverChat;
	}

	public void setIsOpenUserDriverChat(int isOpenUserDriverChat) {
		IsOpenUserDriverChat = isOpenUserDriverChat;
	}

	/**
	 * Per the field comment, 1 measures by destination and 2 by loading place; 1 is used when the
	 * key is absent.
	 */
	public int getOrderDistanceRule() {
		return OrderDistanceRule;
	}

	public void setOrderDistanceRule(int orderDistanceRule) {
		OrderDistanceRule = orderDistanceRule;
	}

	/**
	 * Holds the nested DriverPrizeRecommend value when that object exists, else the top-level
	 * RecDriver value.
	 */
	@Deprecated
	public String getRecDriver() {
		return RecDriver;
	}

	@Deprecated
	public void setRecDriver(String recDriver) {
		RecDriver = recDriver;
	}

	@Deprecated
	public String getRecUser() {
		return RecUser;
	}

	@Deprecated
	public void setRecUser(String recUser) {
		RecUser = recUser;
	}

	public void setMinDriverAge(String MinDriverAge) {
		this.MinDriverAge = MinDriverAge;
	}

	/**
	 * Returns "18" before any parse, but an empty string after parsing an object that lacks
	 * MinDriverAge.
	 */
	public String getMinDriverAge() {
		return MinDriverAge;
	}

	public void setMaxDriverAge(String MaxDriverAge) {
		this.MaxDriverAge = MaxDriverAge;
	}

	public String getMaxDriverAge() {
		return MaxDriverAge;
	}

	public String getDriverTakeUpOrderSetInfo() {
		return DriverTakeUpOrderSetInfo;
	}

	public void setDriverTakeUpOrderSetInfo(String driverTakeUpOrderSetInfo) {
		DriverTakeUpOrderSetInfo = driverTakeUpOrderSetInfo;
	}

	public long getDriverOnlineTimeCare() {
		return DriverOnlineTimeCare;
	}

	public void setDriverOnlineTimeCare(long driverOnlineTimeCare) {
		DriverOnlineTimeCare = driverOnlineTimeCare;
	}

	/**
	 * Returns 1 by default; the parser also defaults to 1 when the key is absent.
	 */
	public long getDriverCareOrderCount() {
		return DriverCareOrderCount;
	}

	public void setDriverCareOrderCount(long driverCareOrderCount) {
		DriverCareOrderCount = driverCareOrderCount;
	}

	public String getIsShowHallActivity() {
		return IsShowHallActivity;
	}

	public void setIsShowHallActivity(String isShowHallActivity) {
		IsShowHallActivity = isShowHallActivity;
	}

	public int getIsOpenCarryHotBox() {
		return IsOpenCarryHotBox;
	}

	public void setIsOpenCarryHotBox(int isOpenCarryHotBox) {
		IsOpenCarryHotBox = isOpenCarryHotBox;
	}

	public int getOpenUserTransport() {
		return OpenUserTransport;
	}

	public void setOpenUserTransport(int openUserTransport) {
		OpenUserTransport = openUserTransport;
	}

	public int getIsAllowDriverSetJumpTakeOrderSet() {
		return IsAllowDriverSetJumpTakeOrderSet;
	}

	public void setIsAllowDriverSetJumpTakeOrderSet(int isAllowDriverSetJumpTakeOrderSet) {
		IsAllowDriverSetJumpTakeOrderSet = isAllowDriverSetJumpTakeOrderSet;
	}

	public int getOpenPriorityForceAssignOrder() {
		return OpenPriorityForceAssignOrder;
	}

	public void setOpenPriorityForceAssignOrder(int openPriorityForceAssignOrder) {
		OpenPriorityForceAssignOrder = openPriorityForceAssignOrder;
	}

	public int getCustomMapType() {
		return CustomMapType;
	}

	public void setCustomMapType(int customMapType) {
		CustomMapType = customMapType;
	}

	/**
	 * Per the field comment, 0 is the phone's own location, 1 Baidu, 2 cell stations, 3 Baidu
	 * falling back to Amap; 1 is used when the key is absent.
	 */
	public int getGpsProviderType() {
		return GpsProviderType;
	}

	public void setGpsProviderType(int gpsProviderType) {
		GpsProviderType = gpsProviderType;
	}

	public int getIsAllowDriverReportOrder() {
		return IsAllowDriverReportOrder;
	}

	public void setIsAllowDriverReportOrder(int isAllowDriverReportOrder) {
		IsAllowDriverReportOrder = isAllowDriverReportOrder;
	}

	/**
	 * Returns "0" before any parse, but an empty string after parsing an object without
	 * DriverRechargeMoney.
	 */
	public String getDriverRechargeMoney() {
		return DriverRechargeMoney;
	}

	public void setDriverRechargeMoney(String driverRechargeMoney) {
		DriverRechargeMoney = driverRechargeMoney;
	}

	/**
	 * Defaults to 1, both initially and when the lowercase isAllowRechargeMoney key is absent.
	 */
	public int getIsAllowRechargeMoney() {
		return isAllowRechargeMoney;
	}

	public void setIsAllowRechargeMoney(int isAllowRechargeMoney) {
		this.isAllowRechargeMoney = isAllowRechargeMoney;
	}

	public int getDriverSupplementGoodsTypeSwitch() {
		return DriverSupplementGoodsTypeSwitch;
	}

	public void setDriverSupplementGoodsTypeSwitch(int driverSupplementGoodsTypeSwitch) {
		DriverSupplementGoodsTypeSwitch = driverSupplementGoodsTypeSwitch;
	}

	/**
	 * Per the field comment, 1 turns on checking that a driver takes orders within the user's set
	 * range and 0 turns it off; 0 is used when the key is absent.
	 */
	public int getDriverTakeDistanceCheckSwitch() {
		return DriverTakeDistanceCheckSwitch;
	}

	public void setDriverTakeDistanceCheckSwitch(int driverTakeDistanceCheckSwitch) {
		DriverTakeDistanceCheckSwitch = driverTakeDistanceCheckSwitch;
	}

}

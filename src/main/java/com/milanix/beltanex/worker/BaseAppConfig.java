/*
 * Keeps driver settings and cached server values in a persistent key-value store that SeriserBean
 * opens under the name "finals_system". Each getter reads its key through the inherited getInt,
 * getString, getLong, getDouble or getBoolean helper with a default. It then copies the result
 * into the matching field and returns it. Setters write the key through the matching put helper
 * and usually the field as well, so the fields only cache the last value read or written. Two
 * entries need more than a plain key: the transport list is kept as JSON text and parsed into
 * TransportModel objects on read, and unread single-chat counts use one key per chat target.
 */
package com.milanix.beltanex.worker;

import android.content.Context;
import android.text.TextUtils;

import com.milanix.beltanex.worker.acom.SeriserBean;
import com.milanix.beltanex.worker.model.TransportModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：配置
 */
public class BaseAppConfig extends SeriserBean {
    /**
     * Each field below mirrors one stored key and is overwritten by its getter on every read, so
     * an initializer here only matters until that first read; when the key is absent, callers get
     * the default passed to the getter, which can differ from the initializer.
     */
    private int isEffectsOpen = 0;
    private int CarryHotBox = 0;
    /**
     * 默认保持屏幕
     */
    private int KeepSCreenOn = 1;
    /**
     * 默认震动响铃
     */
    private int VibratorOn = 1;
    /**
     * setImageQuality writes only the store, so this field changes only when getImageQuality reads
     * the value back.
     */
    @Deprecated
    int imageQuality = 75;
    /**
     * Holds whichever value getAlreadyClick last read; the key is chosen by the caller, so this
     * field is not tied to any single key.
     */
    private String AlreadyClick;
    /**
     * 客户端上传联系人更新时间
     */
    long lastUploadContactTime = 0;
    /**
     * 在线时长
     */
    public String OnlineTime;
    /**
     * 欢乐聊天室 名称
     */
    public String JIMUName = "";
    /**
     *  聊天室 密码
     */
    public String JIMUPwd = "";
    /**
     *  欢乐聊天室ID
     */
    public long JIMGid = 0;
    /**
     * 是否连接欢乐聊天室
     */
    private boolean isLoginIM = false;
    /**
     * 司机等级
     */
    private int Groupid;
    /**
     * Only getUnReadSingleChatMessageCount reads this; while it is null, that method returns the
     * stored per-target count without asking the city config.
     */
    BaseApplication context;
    String NotificationBar;
    int StartWorkState;
    int YesterdayFinishNum;
    double YesterdayFinishMoney;
    int TodayFinishNum;
    double TotalFinishMoney;
    String DriverFace;
    String ServiceScore;
    /**
     * 司机类型 0：专职 1：兼职
     */
    public int DriverType;
    String StateContent;
    String StateActionTitle;
    String StateActionLink;
    /**
     * 是否开启快客下单：1=开启0=关闭
     */
    public int QuickServiceOrderSwitch;
    public String DriverTypeName;
    double StarLevel;
    /**
     * 送新手 中的短信
     */
    private String RecommendSMS = "";

    /**
     * The navigation fields are stored under keys that start with a capital N ("NavMapType",
     * "NavType", "NavIsNotTip"), not under the field names.
     */
    private int navMapType;
    private int navType;
    private boolean navIsNotTip;
    /**
     * 司机状态
     */
    private int StateType;
    /**
     * 界面显示样式
     */
    private int OptionType;
    /**
     * 用户搜索地址
     */
    private String UserSearchUrl;
    /**
     * 已开通城市的配置文件版本号
     */
    private int OpenedCitiesConfigVersion;
    /**
     * 新手引导地址
     */
    @Deprecated
    private String NewbieGuideUrl;
    /**
     * 领奖地址
     */
    private String PrizeRecommendUrl;
    /**
     * 欢迎页结束时间
     */
    private String StartUpEndDate = "";
    /**
     * 欢迎页图片
     */
    private String StartUpPhotoUrl = "";
    /**
     * 欢迎页跳转地址
     */
    private String StartUpJumpUrl = "";
    /**
     * 是否需要领取保温箱
     */
    private int HaveHotBox = 0;
    /**
     * 是否是校园司机  默认0 非校园  1是校园
     */
    private int IsSchoolDriver;

    /**
     * 未读聊天消息
     */
    private int unReadChatMessageCount = 0;

    /**
     * 配置版本号
     */
    private int ConfigurationVersion;

    /**
     * 优惠券url
     */
    private String UbmallUrl;

    /**
     * 可服务运输工具Id
     */
    private String TransportID;

    /**
     * Passes the store name "finals_system" to SeriserBean; every key read or written by this
     * class goes through the store opened with that name.
     */
    public BaseAppConfig(Context context) {
        super(context, "finals_system");
    }

    public int getIsEffectsOpen() {
        // Reading also refreshes the field, so after any get the field matches the store until the
        // next put.
        return isEffectsOpen = getInt("isEffectsOpen", 0);
    }

    public void setIsEffectsOpen(int isEffectsOpen) {
        this.isEffectsOpen = isEffectsOpen;
        putInt("isEffectsOpen", isEffectsOpen);
    }

    public int getCarryHotBox() {
        return CarryHotBox = getInt("CarryHotBox", 0);
    }

    public void setCarryHotBox(int carryHotBox) {
        this.CarryHotBox = carryHotBox;
        putInt("CarryHotBox", carryHotBox);
    }

    /**
     * The parameter is the storage key itself, not a value: getAlreadyClick("banner7") returns
     * what setAlreadyClick("banner7", x) stored, or "" when nothing was stored under that key.
     */
    public String getAlreadyClick(String AlreadyClick) {
        return this.AlreadyClick = getString(AlreadyClick, "");
    }

    /**
     * Writes the click value under the caller's key without touching the AlreadyClick field; that
     * field is refreshed only by the next getAlreadyClick call.
     */
    public void setAlreadyClick(String AlreadyClickID, String Click) {
        putString(AlreadyClickID, Click);
    }

    public String getOnlineTime() {
        return OnlineTime = getString("OnlineTime", "");
    }

    public void setOnlineTime(String OnlineTime) {
        this.OnlineTime = OnlineTime;
        putString("OnlineTime", OnlineTime);
    }

    public int getStartWorkState() {
        return StartWorkState = getInt("StartWorkState", 0);
    }

    public void setStartWorkState(int startWorkState) {
        // Stores the value before updating the cached field; the order has no effect on later
        // reads, because every get goes back to the store.
        putInt("StartWorkState", startWorkState);
        this.StartWorkState = startWorkState;
    }

    public String getDriverFace() {
        return DriverFace = getString("DriverFace", "");
    }

    public void setDriverFace(String driverFace) {
        putString("DriverFace", driverFace);
        this.DriverFace = driverFace;
    }

    public int getTodayFinishNum() {
        return TodayFinishNum = getInt("TodayFinishNum", 0);
    }

    public void setTodayFinishNum(int todayFinishNum) {
        putInt("TodayFinishNum", todayFinishNum);
        this.TodayFinishNum = todayFinishNum;
    }

    public double getTotalFinishMoney() {
        // Money totals are kept as doubles and read back with default 0 when nothing has been
        // stored yet.
        return TotalFinishMoney = getDouble("TotalFinishMoney", 0);
    }

    public void setTotalFinishMoney(double totalFinishMoney) {
        putDouble("TotalFinishMoney", totalFinishMoney);
        this.TotalFinishMoney = totalFinishMoney;
    }

    @Deprecated
    public String getServiceScore() {
        return ServiceScore = getString("ServiceScore", "");
    }

    @Deprecated
    public void setServiceScore(String serviceScore) {
        // The "" + prefix turns a null argument into the text "null" in the store, while the field
        // keeps the real null, so the next getServiceScore returns "null" rather than "".
        putString("ServiceScore", "" + serviceScore);
        this.ServiceScore = serviceScore;
    }

    @Deprecated
    public int getYesterdayFinishNum() {
        return YesterdayFinishNum = getInt("YesterdayFinishNum", 0);
    }

    @Deprecated
    public void setYesterdayFinishNum(int yesterdayFinishNum) {
        putInt("YesterdayFinishNum", yesterdayFinishNum);
        this.YesterdayFinishNum = yesterdayFinishNum;
    }

    @Deprecated
    public double getYesterdayFinishMoney() {
        return YesterdayFinishMoney = getDouble("YesterdayFinishMoney", 0);
    }

    @Deprecated
    public void setYesterdayFinishMoney(double yesterdayFinishMoney) {
        putDouble("YesterdayFinishMoney", yesterdayFinishMoney);
        this.YesterdayFinishMoney = yesterdayFinishMoney;
    }

    public int getConfigurationVersion() {
        // Default -1 separates "never stored" from any real version, so even a server version of 0
        // compares unequal to an empty store.
        return ConfigurationVersion = getInt("ConfigurationVersion", -1);
    }

    public void setConfigurationVersion(int configurationVersion) {
        this.ConfigurationVersion = configurationVersion;
        putInt("ConfigurationVersion", configurationVersion);
    }

    @Deprecated
    public int getImageQuality() {
        return imageQuality = getInt("imageQuality", 75);
    }

    @Deprecated
    public void setImageQuality(int imageQuality) {
        // Only the store is written; the imageQuality field keeps its old value until
        // getImageQuality reads it back.
        putInt("imageQuality", imageQuality);
    }

    public long getLastUploadContactTime() {
        // A default of 0 means no upload time has been recorded; the value is a long and is stored
        // without conversion.
        return lastUploadContactTime = getLong("lastUploadContactTime", 0);
    }

    public void setLastUploadContactTime(long lastUploadContactTime) {
        this.lastUploadContactTime = lastUploadContactTime;
        putLong("lastUploadContactTime", lastUploadContactTime);
    }

    /**
     * 司机等级
     *
     * @return
     */
    public int getGroupid() {
        // Driver level code, read back as 0 when the key is absent.
        return Groupid = getInt("Groupid", 0);
    }

    /**
     * 司机等级Code
     */
    public void setGroupid(int Groupid) {
        this.Groupid = Groupid;
        putInt("Groupid", Groupid);
    }

    /**
     * 欢乐聊天室名称
     *
     * @return
     */
    public String getJIMUName() {
        return JIMUName = getString("JIMUName", "");
    }

    /**
     * 欢乐聊天室名称
     *
     * @param JIMUName
     */
    public void setJIMUName(String JIMUName) {
        this.JIMUName = JIMUName;
        putString("JIMUName", JIMUName);
    }

    /**
     * 欢乐聊天室密码
     *
     * @return
     */
    public String getJIMUPwd() {
        return JIMUPwd = getString("JIMUPwd", "");
    }

    /**
     * 欢乐聊天室密码
     *
     * @param JIMUPwd
     */
    public void setJIMUPwd(String JIMUPwd) {
        this.JIMUPwd = JIMUPwd;
        putString("JIMUPwd", JIMUPwd);
    }

    /**
     * 欢乐聊天室ID
     *
     * @return
     */
    public long getJIMGid() {
        return JIMGid = getLong("JIMGid", 0);
    }

    /**
     * 欢乐聊天室ID
     *
     * @param JIMGid
     */
    public void setJIMGid(long JIMGid) {
        this.JIMGid = JIMGid;
        putLong("JIMGid", JIMGid);
    }

    /**
     * 是否连接欢乐聊天室
     *
     * @return
     */
    public boolean isLoginIM() {
        // Reads with default false, so a fresh store reports the chat room as not connected.
        return isLoginIM = getBoolean("isLoginIM", false);
    }

    /**
     * 是否连接欢乐聊天室
     *
     * @param loginIM
     */
    public void setLoginIM(boolean loginIM) {
        isLoginIM = loginIM;
        // The field is assigned first and the stored value is then taken from the field, so both
        // always hold the same argument.
        putBoolean("isLoginIM", isLoginIM);
    }

    /**
     * 短信内容
     */
    public String getRecommendSMS() {
        // Returns "" when no text has been stored, which matches the field initializer.
        return RecommendSMS = getString("RecommendSMS", "");
    }

    public void setRecommendSMS(String RecommendSMS) {
        putString("RecommendSMS", RecommendSMS);
        this.RecommendSMS = RecommendSMS;
    }

    /**
     * 保持屏幕亮屏 1开启，0关闭
     *
     * @return
     */
    public int getKeepSCreenOn() {
        // An absent key reads as 0 here, so on the first read, before any setKeepSCreenOn call,
        // the field's initializer of 1 is replaced by 0.
        return KeepSCreenOn = getInt("KeepSCreenOn", 0);
    }

    public void setKeepSCreenOn(int KeepSCreenOn) {
        putInt("KeepSCreenOn", KeepSCreenOn);
        this.KeepSCreenOn = KeepSCreenOn;

    }

    /**
     * 接单震动， 1开启，0关闭 默认开启
     *
     * @return
     */
    public int getVibratorOn() {
        // Default 1 matches the field initializer, so a vibrator switch that was never set reads
        // as on.
        return VibratorOn = getInt("VibratorOn", 1);
    }

    public void setVibratorOn(int VibratorOn) {
        putInt("VibratorOn", VibratorOn);
        this.VibratorOn = VibratorOn;
    }

    /**
     * 未读单聊消息数
     *
     * @param targetId
     * @return
     */
    public int getUnReadSingleChatMessageCount(String targetId) {
        // The count comes from the key "SingleChatUnread" followed by targetId: targetId "42"
        // gives "SingleChatUnread42", and a null targetId gives "SingleChatUnreadnull". When
        // context is set and its city config's isShowUserChat() is false, 0 is returned without
        // reading, and the stored count is left unchanged.
        if (context == null || context.getBaseCityConfig().isShowUserChat())
            return getInt("SingleChatUnread" + targetId, 0);
        else
            return 0;
    }

    public void setUnReadSingleChatMessageCount(String targetId, int unReadCount) {
        // Uses the same concatenated key as the getter, with no city-config check, so counts are
        // still recorded while the getter reports 0.
        putInt("SingleChatUnread" + targetId, unReadCount);
    }

    /**
     * 专职司机；兼职司机；快客势能派单
     */
    @Deprecated
    public String getDriverTypeName() {
        return DriverTypeName = getString("DriverTypeName", "");
    }

    @Deprecated
    public void setDriverTypeName(String driverTypeName) {
        this.DriverTypeName = driverTypeName;
        putString("DriverTypeName", driverTypeName);
    }

    @Deprecated
    public double getStarLevel() {
        return StarLevel = getDouble("StarLevel", 0);
    }

    @Deprecated
    public void setStarLevel(double starLevel) {
        putDouble("StarLevel", starLevel);
        this.StarLevel = starLevel;
    }

    /**
     *     司机类型 0：专职 1：兼职
     *
     * @return
     */
    public int getDriverType() {
        // Default 0 maps to the first documented driver type when the key was never stored.
        return DriverType = getInt("DriverType", 0);
    }

    /**
     * 设置司机类型 0：专职 1：兼职
     */
    public void setDriverType(int driverType) {
        putInt("DriverType", driverType);
        this.DriverType = driverType;
    }

    /**
     * 欢迎页结束时间
     *
     * @return
     */
    public String getStartUpEndDate() {
        return StartUpEndDate = getString("StartUpEndDate", "");
    }

    /**
     * 欢迎页结束时间
     *
     * @param startUpEndDate
     */
    public void setStartUpEndDate(String startUpEndDate) {
        this.StartUpEndDate = startUpEndDate;
        // The store is written from the field just assigned, so it receives the same argument,
        // null included.
        putString("StartUpEndDate", StartUpEndDate);
    }

    /**
     * 欢迎页图片
     *
     * @return
     */
    public String getStartUpPhotoUrl() {
        return StartUpPhotoUrl = getString("StartUpPhotoUrl", "");
    }

    /**
     * 欢迎页图片
     *
     * @param startUpPhotoUrl
     */
    public void setStartUpPhotoUrl(String startUpPhotoUrl) {
        this.StartUpPhotoUrl = startUpPhotoUrl;
        // As in setStartUpJumpUrl, a null argument is stored as the text "null" while the field
        // holds null, so the getter then returns "null".
        putString("StartUpPhotoUrl", "" + StartUpPhotoUrl);
    }

    /**
     * 欢迎页图片跳转地址
     *
     * @return
     */
    public String getStartUpJumpUrl() {
        return StartUpJumpUrl = getString("StartUpJumpUrl", "");
    }

    /**
     * 欢迎页图片跳转地址
     *
     * @param startUpJumpUrl
     */
    public void setStartUpJumpUrl(String startUpJumpUrl) {
        this.StartUpJumpUrl = startUpJumpUrl;
        putString("StartUpJumpUrl", "" + StartUpJumpUrl);
    }

    public int getHaveHotBox() {
        // Absent key reads as 0, the same as the field initializer.
        return HaveHotBox = getInt("HaveHotBox", 0);
    }

    public void setHaveHotBox(int HaveHotBox) {
        this.HaveHotBox = HaveHotBox;
        putInt("HaveHotBox", HaveHotBox);
    }

    /**
     * 未读聊天消息
     *
     * @return
     */
    public int getUnReadChatMessageCount() {
        return unReadChatMessageCount = getInt("unReadChatMessageCount", 0);
    }

    /**
     * 未读聊天消息
     */
    public void setUnReadChatMessageCount(int unReadChatMessageCount) {
        putInt("unReadChatMessageCount", unReadChatMessageCount);
        this.unReadChatMessageCount = unReadChatMessageCount;
    }

    /**
     * 返回运输工具id和名称关系
     */
    public List<TransportModel> getTransportList() {
        // Builds a new list on each call from the JSON array text saved by setTransportList; an
        // absent or empty string leaves mArray null, and an empty list is returned.
        final List<TransportModel> data = new ArrayList<TransportModel>();
        String result = getString("TransportList", "");
        try {
            JSONArray mArray = null;
            if (!TextUtils.isEmpty(result))
                mArray = new JSONArray(result);
            if (mArray != null) {
                // Each element must be a JSON object, or getJSONObject throws; optInt gives 0 and
                // optString gives "" for a missing field, so {"TransportID":3} becomes
                // TransportModel(3, "", "").
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject curObject = mArray.getJSONObject(i);
                    int TransportID = curObject.optInt("TransportID");
                    String Icon = curObject.optString("Icon");
                    String TransportName = curObject.optString("TransportName");
                    TransportModel model = new TransportModel(TransportID, Icon, TransportName);
                    data.add(model);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-object element ends parsing here. Models added before the
            // failure stay in the returned list, so an error partway through yields a partial
            // list, not an empty one.
            e.printStackTrace();
        }
        return data;

    }

    /**
     * A null or empty argument is ignored rather than stored, so the previously stored list is
     * kept and getTransportList keeps returning it.
     */
    public void setTransportList(String TransportList) {
        if (!TextUtils.isEmpty(TransportList))
            putString("TransportList", TransportList);
    }


    /**
     * 司机状态内容
     *
     * @return
     */
    public String getNotificationBar() {
        // Returns "" when nothing is stored; the value is stored as text without parsing.
        return NotificationBar = getString("NotificationBar", "");
    }

    public void setNotificationBar(String NotificationBar) {
        this.NotificationBar = NotificationBar;
        putString("NotificationBar", NotificationBar);
    }

    public String getStateContent() {
        return StateContent = getString("StateContent", "");
    }

    public void setStateContent(String stateContent) {
        this.StateContent = stateContent;
        // Writes the store from the field just assigned, so the stored text is the same argument.
        putString("StateContent", StateContent);
    }

    public String getStateActionTitle() {
        return StateActionTitle = getString("StateActionTitle", "");
    }

    public void setStateActionTitle(String stateActionTitle) {
        this.StateActionTitle = stateActionTitle;
        putString("StateActionTitle", StateActionTitle);
    }

    public String getStateActionLink() {
        return StateActionLink = getString("StateActionLink", "");
    }

    public void setStateActionLink(String stateActionLink) {
        this.StateActionLink = stateActionLink;
        putString("StateActionLink", StateActionLink);
    }

    /**
     * 是否开启快客下单：1=开启0=关闭
     *
     * @return
     */
    public int getQuickServiceOrderSwitch() {
        // An absent key reads as 0, the closed value of the documented 1/0 switch.
        return QuickServiceOrderSwitch = getInt("QuickServiceOrderSwitch", 0);
    }

    public void setQuickServiceOrderSwitch(int QuickServiceOrderSwitch) {
        this.QuickServiceOrderSwitch = QuickServiceOrderSwitch;
        putInt("QuickServiceOrderSwitch", QuickServiceOrderSwitch);
    }

    /**
     * 已开通城市的配置文件版本号
     *
     * @return
     */
    public int getOpenedCitiesConfigVersion() {
        // Uses -1 as its default, the same as getConfigurationVersion, so a city config that was
        // never stored differs from every real version.
        return OpenedCitiesConfigVersion = getInt("OpenedCitiesConfigVersion", -1);
    }

    /**
     * 已开通城市的配置文件版本号
     *
     * @param OpenedCitiesConfigVersion
     */
    public void setOpenedCitiesConfigVersion(int OpenedCitiesConfigVersion) {
        this.OpenedCitiesConfigVersion = OpenedCitiesConfigVersion;
        putInt("OpenedCitiesConfigVersion", OpenedCitiesConfigVersion);
    }

    /**
     * 用户搜索地址
     *
     * @return
     */
    public String getUserSearchUrl() {
        return UserSearchUrl = getString("UserSearchUrl", "");
    }

    /**
     * 用户搜索地址
     *
     * @param UserSearchUrl
     */
    public void setUserSearchUrl(String UserSearchUrl) {
        this.UserSearchUrl = UserSearchUrl;
        putString("UserSearchUrl", UserSearchUrl);
    }

    /**
     * 导航地图类型 默认值0
     *
     * @return
     */
    public int getNavMapType() {
        // Stored under "NavMapType" with a capital N, unlike the field; renaming the key would
        // leave earlier stored values unread.
        return navMapType = getInt("NavMapType", 0);
    }

    /**
     * 导航地图类型
     */
    public void setNavMapType(int navMapType) {
        this.navMapType = navMapType;
        putInt("NavMapType", navMapType);
    }

    /**
     * nav类型 0-常规、 1-专业
     *
     * @return
     */
    public int getNavType() {
        // Default 0, the first of the two documented navigation kinds.
        return navType = getInt("NavType", 0);
    }

    /**
     * nav类型 0-常规、 1-专业
     */
    public void setNavType(int navType) {
        this.navType = navType;
        putInt("NavType", navType);
    }

    /**
     * 导航下次是否不再提醒
     *
     * @return
     */
    public boolean getNavIsNotTip() {
        // Default false, so the prompt is shown until setNavIsNotTip(true) is stored.
        return navIsNotTip = getBoolean("NavIsNotTip", false);
    }

    /**
     * 导航下次是否不再提醒
     */
    public void setNavIsNotTip(boolean navIsNotTip) {
        this.navIsNotTip = navIsNotTip;
        putBoolean("NavIsNotTip", navIsNotTip);
    }

    /**
     * 可服务运输工具Id
     *
     * @return
     */
    public String getTransportID() {
        // Transport id is kept as text here, while getTransportList parses each TransportID as an
        // int.
        return TransportID = getString("TransportID", "");
    }

    /**
     * 可服务运输工具Id
     */
    public void setTransportID(String TransportID) {
        this.TransportID = TransportID;
        putString("TransportID", TransportID);
    }

    /**
     * 优惠券url
     *
     * @return
     */
    public String getUbmallUrl() {
        // Returns "" when no URL has been stored.
        return UbmallUrl = getString("UbmallUrl", "");
    }

    public void setUbmallUrl(String UbmallUrl) {
        this.UbmallUrl = UbmallUrl;
        putString("UbmallUrl", UbmallUrl);
    }

    /**
     * 新手引导地址
     *
     * @return
     */
    @Deprecated
    public String getNewbieGuideUrl() {
        return NewbieGuideUrl = getString("NewbieGuideUrl", "");
    }

    /**
     * 新手引导地址
     */
    @Deprecated
    public void setNewbieGuideUrl(String newbieGuideUrl) {
        this.NewbieGuideUrl = newbieGuideUrl;
        putString("NewbieGuideUrl", NewbieGuideUrl);
    }

    /**
     * 是否是校园司机 默认0非校园 1是校园
     *
     * @return
     */
    public int getIsSchoolDriver() {
        // Default 0 is the non-campus value, so a fresh store reports a regular driver.
        return IsSchoolDriver = getInt("IsSchoolDriver", 0);
    }

    /**
     * 是否是校园司机 默认0非校园 1是校园
     */
    public void setIsSchoolDriver(int isSchoolDriver) {
        IsSchoolDriver = isSchoolDriver;
        putInt("IsSchoolDriver", IsSchoolDriver);
    }

    /**
     * 领奖地址
     *
     * @return
     */
    public String getPrizeRecommendUrl() {
        return PrizeRecommendUrl = getString("PrizeRecommendUrl", "");
    }

    /**
     * 领奖地址
     */
    public void setPrizeRecommendUrl(String prizeRecommendUrl) {
        PrizeRecommendUrl = prizeRecommendUrl;
        putString("PrizeRecommendUrl", PrizeRecommendUrl);
    }

    /**
     * 司机模式类型 0正常模式 1顺便来单模式
     *
     * @return
     */
    public int getStateType() {
        // Default 0, the first documented mode, when no mode was stored.
        return StateType = getInt("StateType", 0);
    }

    /**
     * 司机模式类型 0正常模式 1顺便来单模式
     */
    public void setStateType(int stateType) {
        StateType = stateType;
        putInt("StateType", StateType);
    }

    /**
     * 界面显示样式
     */
    public int getOptionType() {
        // Default 0 when no display style has been stored.
        return OptionType = getInt("OptionType", 0);
    }

    /**
     * 界面显示样式
     */
    public void setOptionType(int optionType) {
        OptionType = optionType;
        putInt("OptionType", OptionType);
    }
}

/*
 * Keeps server-driven app settings in the persisted key/value store inherited from SeriserBean,
 * named "BaseSystem", reading through getString/getInt/getDouble/getLong and writing through the
 * matching put methods. Most properties follow one pattern: the getter re-reads storage with a
 * default on every call and keeps the result in a field, and the setter updates both the field and
 * storage. The exceptions are the encrypted key, the manifest channel and the location timestamp,
 * which are cached once or by sentinel, and two flags held only in memory. The two validation-rule
 * properties also install their regex into FormatUtile's static patterns. Init exists to run those
 * two getters so that stored rules take effect.
 */
package com.milanix.beltanex.worker.acom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.FormatUtile;

public class BaseSystemConfig extends SeriserBean {
    /**
     * Read once in the constructor and used as the marker value for the "clicked" flags near the
     * end of the class, so those flags tie to the running app version.
     */
    private String AppVersion = "";

    public BaseSystemConfig(Context cont) {
        // Passes the context and the store name "BaseSystem" to SeriserBean, whose get/put methods
        // every persisted property here goes through.
        super(cont, "BaseSystem");
        AppVersion = DeviceUtils.getVersion(cont);
    }

    /**
     * Calls the two rule getters only for their side effect of copying any non-blank stored regex
     * into FormatUtile; the return values are discarded. Validation done before this call uses
     * whatever patterns FormatUtile already holds.
     */
    public void Init() {
        getMobileValidateRule();
        getRealNameValidateRule();
    }

    private String UCourseUrl;
    private String DriverAppIssuesLink; //IOS 意见反馈地址

    public String getUCourseUrl() {
        // The getter always reads storage, so a value written through another instance on the same
        // store is seen; the field only holds the last value read or set.
        UCourseUrl = getString("UCourseUrl", "");
        return UCourseUrl;
    }

    public void setUCourseUrl(String UCourseUrl) {
        this.UCourseUrl = UCourseUrl;
        this.putString("UCourseUrl", UCourseUrl);
    }

    private double StraightDistanceMultiple = 1;

    public double getStraightDistanceMultiple() {
        // When no value is stored the multiplier is 1, so a distance multiplied by it is
        // unchanged.
        StraightDistanceMultiple = getDouble("StraightDistanceMultiple", 1);
        return StraightDistanceMultiple;
    }

    public void setStraightDistanceMultiple(double straightDistanceMultiple) {
        StraightDistanceMultiple = straightDistanceMultiple;
        putDouble("StraightDistanceMultiple", StraightDistanceMultiple);
    }

    // 推单、抢单等待时间
    private int PushCheckWaitTime = 10;

    public int getPushCheckWaitTime() {
        // The field initializer is replaced on the first read, so with no stored value callers get
        // 12, not the initial 10.
        PushCheckWaitTime = getInt("PushCheckWaitTime", 12);
        return PushCheckWaitTime;
    }

    public void setPushCheckWaitTime(int pushCheckWaitTime) {
        PushCheckWaitTime = pushCheckWaitTime;
        putInt("PushCheckWaitTime", PushCheckWaitTime);
    }

    private int IsCancelPicture = 0;

    public int getIsCancelPicture() {
        // With no stored value this returns 1, not the field's initial 0.
        IsCancelPicture = getInt("IsCancelPicture", 1);
        return IsCancelPicture;
    }

    public void setIsCancelPicture(int isCancelPicture) {
        IsCancelPicture = isCancelPicture;
        putInt("IsCancelPicture", IsCancelPicture);
    }

    // 接单的最大缓存数
    private int MaxOrderCache = 3;

    public int getMaxOrderCache() {
        MaxOrderCache = getInt("MaxOrderCache", 3);
        return MaxOrderCache;
    }

    public void setMaxOrderCache(int maxOrderCache) {
        MaxOrderCache = maxOrderCache;
        putInt("MaxOrderCache", MaxOrderCache);
    }

    // 杭州 服务城市 显示 红包图片。1，表示显示 0，表示不显示
    private int IsShowHangzhouRedBag = 0;

    public int getIsShowHangzhouRedBag() {
        // Absent key yields 1, which by the field comment above means the image is shown.
        IsShowHangzhouRedBag = getInt("IsShowHangzhouRedBag", 1);
        return IsShowHangzhouRedBag;
    }

    public void setIsShowHangzhouRedBag(int isShowHangzhouRedBag) {
        IsShowHangzhouRedBag = isShowHangzhouRedBag;
        putInt("IsShowHangzhouRedBag", IsShowHangzhouRedBag);
    }

    //司机可以领取红包金额上限
    private double DriverRedPacketMaxMoney = 0;

    public double getDriverRedPacketMaxMoney() {
        // Absent key yields 0.
        DriverRedPacketMaxMoney = getDouble("DriverRedPacketMaxMoney", 0);
        return DriverRedPacketMaxMoney;
    }

    public void setDriverRedPacketMaxMoney(double driverRedPacketMaxMoney) {
        DriverRedPacketMaxMoney = driverRedPacketMaxMoney;
        putDouble("DriverRedPacketMaxMoney", DriverRedPacketMaxMoney);
    }

    //司机可以领取红包数量上限
    private int DriverRedPacketMaxNum = 0;

    public int getDriverRedPacketMaxNum() {
        DriverRedPacketMaxNum = getInt("DriverRedPacketMaxNum", 0);
        return DriverRedPacketMaxNum;
    }

    public void setDriverRedPacketMaxNum(int driverRedPacketMaxNum) {
        DriverRedPacketMaxNum = driverRedPacketMaxNum;
        putInt("DriverRedPacketMaxNum", DriverRedPacketMaxNum);
    }

    //聊天服务地址
    private String IMUrl = "";

    public String getIMUrl() {
        IMUrl = getString("IMUrl", "");
        return IMUrl;
    }

    public void setIMUrl(String iMUrl) {
        IMUrl = iMUrl;
        putString("IMUrl", IMUrl);
    }

    // 司机团队管理页面地址
    private String DriverTeamUrl = "";

    public String getDriverTeamUrl() {
        DriverTeamUrl = getString("DriverTeamUrl", "");
        return DriverTeamUrl;
    }

    public void setDriverTeamUrl(String driverTeamUrl) {
        DriverTeamUrl = driverTeamUrl;
        putString("DriverTeamUrl", DriverTeamUrl);
    }

    // 订单定向及返程说明
    private String AssignOrderNote = "";

    public String getAssignOrderNote() {
        AssignOrderNote = getString("AssignOrderNote", "");
        return AssignOrderNote;
    }

    public void setAssignOrderNote(String assignOrderNote) {
        AssignOrderNote = assignOrderNote;
        putString("AssignOrderNote", AssignOrderNote);
    }

    // 司机发现页状态  0：没有团队，1：发现页加入团队，2:直接进入团队主页
    private int DriverFoundState = 0;

    public int getDriverFoundState() {
        DriverFoundState = getInt("DriverFoundState", 0);
        return DriverFoundState;
    }

    public void setDriverFoundState(int driverFoundState) {
        DriverFoundState = driverFoundState;
        putInt("DriverFoundState", DriverFoundState);
    }

    // 接单方式，1为投票模式，2为抢单模式
    private int GrabMode = 1;

    public int getGrabMode() {
        // Default 1 selects the first mode described in the comment above when the server has
        // never sent a value.
        GrabMode = getInt("GrabMode", 1);
        return GrabMode;
    }

    public void setGrabMode(int grabMode) {
        GrabMode = grabMode;
        putInt("GrabMode", GrabMode);
    }

    // 未签到是否可以考试：1可以，0不可以；默认0
    private int NoSignCanExam = 0;

    public int getNoSignCanExam() {
        NoSignCanExam = getInt("NoSignCanExam", 0);
        return NoSignCanExam;
    }

    public void setNoSignCanExam(int noSignCanExam) {
        NoSignCanExam = noSignCanExam;
        putInt("NoSignCanExam", NoSignCanExam);
    }

    // 是否开启司机端APP推单接口,默认0，不开启，1开启
    @Deprecated
    private int OpenDriverAPP = 0;

    @Deprecated
    public int getOpenDriverAPP() {
        OpenDriverAPP = getInt("OpenDriverAPP", 0);
        return OpenDriverAPP;
    }

    @Deprecated
    public void setOpenDriverAPP(int openDriverAPP) {
        OpenDriverAPP = openDriverAPP;
        putInt("OpenDriverAPP", OpenDriverAPP);
    }

    // 是否开启上传附近wifi,默认0关闭，1开启
    private int OpenUploadNearWifi = 0;

    public int getOpenUploadNearWifi() {
        OpenUploadNearWifi = getInt("OpenUploadNearWifi", 0);
        return OpenUploadNearWifi;
    }

    public void setOpenUploadNearWifi(int openUploadNearWifi) {
        OpenUploadNearWifi = openUploadNearWifi;
        putInt("OpenUploadNearWifi", OpenUploadNearWifi);
    }

    //配置，预约单提前多少分钟推单，默认0为不开启
    private int SubscribeOrderAheadPushTime = 0;

    public int getSubscribeOrderAheadPushTime() {
        // Value is in minutes per the comment above; 0, the default, leaves the feature off.
        SubscribeOrderAheadPushTime = getInt(
                "SubscribeOrderAheadPushTime", 0);
        return SubscribeOrderAheadPushTime;
    }

    public void setSubscribeOrderAheadPushTime(
            int subscribeOrderAheadPushTime) {
        SubscribeOrderAheadPushTime = subscribeOrderAheadPushTime;
        putInt("SubscribeOrderAheadPushTime", SubscribeOrderAheadPushTime);
    }


    private String UpdateNote = "";

    public String getUpdateNote() {
        UpdateNote = getString("UpdateNote", "");
        return UpdateNote;
    }

    public void setUpdateNote(String updateNote) {
        UpdateNote = updateNote;
        putString("UpdateNote", UpdateNote);
    }

    private String UpdateUrl = "";

    public String getUpdateUrl() {
        UpdateUrl = getString("UpdateUrl", "");
        return UpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        UpdateUrl = updateUrl;
        putString("UpdateUrl", UpdateUrl);
    }

    private String UpdateForced = "0";

    public String getUpdateForced() {
        // Stored as a String, so callers compare against "0" rather than an int; absent key yields
        // "0".
        UpdateForced = getString("UpdateForced", "0");
        return UpdateForced;
    }

    public void setUpdateForced(String updateForced) {
        UpdateForced = updateForced;
        putString("UpdateForced", UpdateForced);
    }

    private int IsUpdateFromThird = 1;

    public int getIsUpdateFromThird() {
        IsUpdateFromThird = getInt("IsUpdateFromThird", 1);
        return IsUpdateFromThird;
    }

    public void setIsUpdateFromThird(int isUpdateFromThird) {
        IsUpdateFromThird = isUpdateFromThird;
        putInt("IsUpdateFromThird", IsUpdateFromThird);
    }

    /**
     * Resets the three update fields to the same values their getters return when nothing is
     * stored, so after this call getUpdateForced returns "0" and the note and URL return "".
     * IsUpdateFromThird is left as it is.
     */
    public void CleanUpdateInfo() {
        setUpdateForced("0");
        setUpdateNote("");
        setUpdateUrl("");
    }

    private int outTTSMode = 0;

    public int getOutTTSMode() {
        outTTSMode = getInt("outTTSMode", 0);
        return outTTSMode;
    }

    public void setOutTTSMode(int outTTSMode) {
        this.outTTSMode = outTTSMode;
        putInt("outTTSMode", outTTSMode);
    }

    private String umengChannel = "";

    /**
     * Looks up the manifest value only while the cached value is empty; a failed or missing lookup
     * returns "", so the next call tries again instead of caching the miss.
     */
    public String getChannelID() {
        if (TextUtils.isEmpty(umengChannel)) {
            umengChannel = getChannelValue("UMENG_CHANNEL");
        }
        return umengChannel;
    }

    /**
     * Walks package manager, application info and meta-data in turn; each step that fails or
     * yields null leaves result as "", so any failure ends in an empty string rather than an
     * exception.
     */
    private String getChannelValue(String key) {
        String result = "";
        PackageManager packageManager = null;
        try {
            // context is the field inherited from SeriserBean; a failure here is logged and
            // packageManager stays null, which skips the later steps.
            packageManager = context.getPackageManager();
        } catch (Exception e) {
            Log.e("Finals", "异常 packageManager");
        }

        ApplicationInfo applicationInfo = null;
        if (packageManager != null) {
            try {
                // GET_META_DATA is needed for applicationInfo.metaData to be filled; without the
                // flag the bundle is not loaded.
                applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (Exception e) {
                Log.e("Finals", "applicationInfo 异常");
            }
        }

        Bundle metaData = null;
        if (applicationInfo != null) {
            metaData = applicationInfo.metaData;
        }
        // metaData is null when the manifest declares no meta-data for the application, so this
        // guard keeps the lookup from throwing.
        if (null != metaData) {
            if (metaData.containsKey(key)) {
                Object tObject = metaData.get(key);
                // String.valueOf turns a non-string meta-data value into text, so a numeric
                // channel of 100 comes back as "100".
                result = String.valueOf(tObject);
            }
        }
        return result;
    }

    private String serverPhone = "";

    @Deprecated
    public String getServerPhone() {
        // Still reads storage on each call like the other getters; only the getter is marked
        // deprecated, the setter is not.
        serverPhone = getString("serverPhone", "");
        return serverPhone;
    }

    public void setServerPhone(String serverPhone) {
        this.serverPhone = serverPhone;
        putString("serverPhone", serverPhone);
    }

    private String baseUrl;

    public String getBaseUrl() {
        baseUrl = getString("baseUrl", "");
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        putString("baseUrl", baseUrl);
    }

    private String userUrl;

    public String getUserUrl() {
        userUrl = getString("userUrl", "");
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
        putString("userUrl", userUrl);
    }

    private String pageUrl;

    public String getPageUrl() {
        pageUrl = getString("pageUrl", "");
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        putString("pageUrl", pageUrl);
    }

    private String uploadUrl;

    public String getUploadUrl() {
        uploadUrl = getString("uploadUrl", "");
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        putString("uploadUrl", uploadUrl);
    }

    @Deprecated
    private String UploadOrderUrl = "";

    @Deprecated
    public String getUploadOrderUrl() {
        UploadOrderUrl = getString("UploadOrderUrl", "");
        return UploadOrderUrl;
    }

    @Deprecated
    public void setUploadOrderUrl(String uploadOrderUrl) {
        UploadOrderUrl = uploadOrderUrl;
        putString("UploadOrderUrl", UploadOrderUrl);
    }

    private String feedBackUrl;

    public String getFeedBackUrl() {
        feedBackUrl = getString("feedBackUrl", "");
        return feedBackUrl;
    }

    public void setFeedBackUrl(String feedBackUrl) {
        this.feedBackUrl = feedBackUrl;
        putString("feedBackUrl", feedBackUrl);
    }

    private String DriverTeamBaseUrl = "";

    // 司机端 的配置URL
    public String getDriverTeamBaseUrl() {
        DriverTeamBaseUrl = getString("DriverTeamBaseUrl", "");
        return DriverTeamBaseUrl;
    }

    public void setDriverTeamBaseUrl(String driverTeamBaseUrl) {
        DriverTeamBaseUrl = driverTeamBaseUrl;
        putString("DriverTeamBaseUrl", DriverTeamBaseUrl);
    }

    private String did = "";

    public String getDid() {
        // Absent key yields "".
        did = getString("did", "");
        return did;
    }

    public void setDid(String did) {
        this.did = did;
        putString("did", did);
    }

    // 密钥，加密保存
    private String newKey = null;

    public String getNewKey() {
        // Uses null, not empty, as the "not loaded" marker, so once read even an empty result
        // stays cached and storage is not read again; only setNewKey changes the cached value
        // afterwards.
        if (newKey == null) {
            // Read through the encrypted accessor, so the value must have been written with
            // putStringEncry under the same key.
            newKey = getStringEncry("newKey", "");
        }
        return newKey;
    }

    public void setNewKey(String newKey) {
        // Updates the cache and the encrypted store together so getNewKey returns the new value
        // without another read.
        this.newKey = newKey;
        putStringEncry("newKey", newKey);
    }

    // 被强制分单警告最大次数，默认5次
    private int ForceAssignBuzzesNum = 5;

    public int getForceAssignBuzzesNum() {
        // Default 5 when absent, matching the field comment.
        ForceAssignBuzzesNum = getInt("ForceAssignBuzzesNum", 5);
        return ForceAssignBuzzesNum;
    }

    public void setForceAssignBuzzesNum(int forceAssignBuzzesNum) {
        ForceAssignBuzzesNum = forceAssignBuzzesNum;
        putInt("ForceAssignBuzzesNum", ForceAssignBuzzesNum);
    }

    private int OpenGPS = 0;

    public int getOpenGPS() {
        // With no stored value this returns 1, not the field's initial 0.
        OpenGPS = getInt("OpenGPS", 1);
        return OpenGPS;
    }

    public void setOpenGPS(int openGPS) {
        OpenGPS = openGPS;
        putInt("OpenGPS", OpenGPS);
    }

    @Deprecated
    private int ShowJPushError = 1;

    @Deprecated
    public int getShowJPushError() {
        ShowJPushError = getInt("ShowJPushError", 1);
        return ShowJPushError;
    }

    @Deprecated
    public void setShowJPushError(int showJPushError) {
        ShowJPushError = showJPushError;
        putInt("ShowJPushError", ShowJPushError);
    }

    private String SetForceAssignInfo = "";

    public String getSetForceAssignInfo() {
        SetForceAssignInfo = getString("SetForceAssignInfo", "");
        return SetForceAssignInfo;
    }

    public void setSetForceAssignInfo(String setForceAssignInfo) {
        SetForceAssignInfo = setForceAssignInfo;
        putString("SetForceAssignInfo", SetForceAssignInfo);
    }

    private String OrderBroadcastText;

    public String getOrderBroadcastText() {
        OrderBroadcastText = getString(
                "OrderBroadcastText", "");
        return OrderBroadcastText;
    }

    public void setOrderBroadcastText(String orderBroadcastText) {
        OrderBroadcastText = orderBroadcastText;
        putString("OrderBroadcastText", OrderBroadcastText);
    }

    @Override
    public void InitData() {
        // Loads the encrypted key into its cache as part of SeriserBean's data initialization.
        getNewKey();
    }

    // 司机订单推单地址
    private String DriverPushOrderUrl = "";

    public String getDriverPushOrderUrl() {
        DriverPushOrderUrl = getString("DriverPushOrderUrl", "");
        return DriverPushOrderUrl;
    }

    public void setDriverPushOrderUrl(String driverPushOrderUrl) {
        DriverPushOrderUrl = driverPushOrderUrl;
        putString("DriverPushOrderUrl", DriverPushOrderUrl);
    }

    private String SysTime = "";

    public String getSysTime() {
        SysTime = getString("SysTime", "");
        return SysTime;
    }

    public void setSysTime(String sysTime) {
        // Only the string is stored; the SystemClock.elapsedRealtime() result on the next line is
        // not kept.
        SysTime = sysTime;
        putString("SysTime", SysTime);
        SystemClock.elapsedRealtime();
    }

    //获取上次开机到现在的时间
    public long getElapsedRealtime() {
        // Returns the stored value, not the live clock; 0 when nothing was saved.
        elapsedRealtime = getLong("elapsedRealtime", 0);
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
        putLong("elapsedRealtime", elapsedRealtime);
    }

    private long elapsedRealtime = 0;

    //获取远程服务器时间
    public long getRemoteServerTime() {
        // When nothing has been saved the default is the device's current time, so callers get
        // local time rather than 0.
        remoteServerTime = getLong("remoteServerTime", System.currentTimeMillis());
        return remoteServerTime;
    }

    public void setRemoteServerTime(long remoteServerTime) {
        this.remoteServerTime = remoteServerTime;
        putLong("remoteServerTime", remoteServerTime);
    }

    private long remoteServerTime = 0;

    /**
     * The pid string is used directly as the storage key in the same store as the settings, so a
     * pid equal to a setting name such as "GrabMode" would share that entry.
     */
    public void putPidUnReadCount(String pid, int unReadCount) {
        putInt(pid, unReadCount);
    }

    public int getPidUnReadCount(String pid) {
        // An unknown pid returns 0.
        return getInt(pid, 0);
    }


    private int IsOpenUploadDriverFriend = 0;


    /**
     * Held only in memory: nothing is written to storage, so each new instance starts at 0.
     */
    public int getIsOpenUploadDriverFriend() {
        return IsOpenUploadDriverFriend;
    }

    public void setIsOpenUploadDriverFriend(int isOpenUploadDriverFriend) {
        this.IsOpenUploadDriverFriend = isOpenUploadDriverFriend;
    }

    private String MobileValidateRule = "";//手机号正则

    public String getMobileValidateRule() {
        // Absent key yields "", which is returned but does not change FormatUtile's pattern.
        MobileValidateRule = getString("MobileValidateRule", "");
        // A whitespace-only value is not installed, but a non-blank value is installed untrimmed,
        // so leading or trailing spaces stay part of the regex.
        if (!TextUtils.isEmpty(MobileValidateRule.trim())) {
            FormatUtile.MOBILE_PATTERN = MobileValidateRule;
        }
        return MobileValidateRule;
    }

    public void setMobileValidateRule(String mobileValidateRule) {
        // The argument must be non-null: it is stored first and then trim is called on it.
        MobileValidateRule = mobileValidateRule;
        putString("MobileValidateRule", MobileValidateRule);
        // Installing the pattern here means a new rule takes effect immediately, without waiting
        // for the next Init or getter call.
        if (!TextUtils.isEmpty(MobileValidateRule.trim())) {
            FormatUtile.MOBILE_PATTERN = MobileValidateRule;
        }
    }

    private String RealNameValidateRule = "";//真实姓名正则

    public String getRealNameValidateRule() {
        // Same flow as the mobile rule: read, and copy into FormatUtile.NAME_PATTERN only when
        // non-blank.
        RealNameValidateRule = getString("RealNameValidateRule", "");
        if (!TextUtils.isEmpty(RealNameValidateRule.trim())) {
            FormatUtile.NAME_PATTERN = RealNameValidateRule;
        }
        return RealNameValidateRule;
    }

    public void setRealNameValidateRule(String realNameValidateRule) {
        // The argument must be non-null, since trim is called on it after storing.
        RealNameValidateRule = realNameValidateRule;
        putString("RealNameValidateRule", RealNameValidateRule);
        if (!TextUtils.isEmpty(RealNameValidateRule.trim())) {
            FormatUtile.NAME_PATTERN = RealNameValidateRule;
        }
    }

    /**
     * 客户端类型
     */
    public int getCtype() {
        // Constant, not stored; every call returns 2.
        return 2;
    }

    /**
     * 推送唯一注册标识。
     *
     * @return 标识
     */
    public String getRegistrationId() {
        // Delegates to the push utility on the inherited mApplication, so the value is whatever
        // that utility currently holds and is not cached here.
        return mApplication.getPushUtil().getRegistrationId();
    }

    //是否开启新信息播放铃声  //默认是true
    public void setPlayRingNewMessage(boolean playRingNewMessage) {
        // Memory only; the flag is not persisted, so a new instance starts at true again.
        this.isPlayRingNewMessage = playRingNewMessage;
    }

    public boolean isPlayRingNewMessage() {
        return isPlayRingNewMessage;
    }


    /**
     * Public and not persisted; code may set it directly instead of through the setter with the
     * same effect.
     */
    public boolean isPlayRingNewMessage = true;

    public void setLastShowHelpMeTime(String lastShowHelpMeTime) {
        this.LastShowHelpMeTime = lastShowHelpMeTime;
        putString("LastShowHelpMeTime", LastShowHelpMeTime);
    }

    public String getLastShowHelpMeTime() {
        // Absent key yields "".
        LastShowHelpMeTime = getString("LastShowHelpMeTime", "");
        return LastShowHelpMeTime;
    }


    private String LastShowHelpMeTime = "";//上次显示求助的日期


    //系统弹框类型，0：不显示，1：显示定单，默认1
    int SystemDialogMode = 0;

    public int getSystemDialogMode() {
        // Default 1 when absent, while the field starts at 0 until the first read.
        SystemDialogMode = getInt("SystemDialogMode", 1);
        return SystemDialogMode;
    }

    public void setSystemDialogMode(int SystemDialogMode) {
        this.SystemDialogMode = SystemDialogMode;
        putInt("SystemDialogMode", SystemDialogMode);
    }

    // -1 表示需要重新从存储读取
    private long lastUpdateLocationTime = -1;

    /**
     * lastUpdateLocationTime is a cache where -1 means "reload from storage". The setter writes
     * storage first and only then sets -1, so the next read picks up the stored value. Because the
     * field starts at -1, the first read on a new instance loads the stored value.
     */
    public long getLastUpdateLocationTime() {
        if (lastUpdateLocationTime == -1) {
            // An absent key gives 0, which is then cached; a stored value of exactly -1 would look
            // like the sentinel and be read again on every call.
            lastUpdateLocationTime = getLong("lastUpdateLocationTime", 0);
        }
        return lastUpdateLocationTime;
    }

    public void setLastUpdateLocationTime(long lastUpdateLocationTime) {
        putLong("lastUpdateLocationTime", lastUpdateLocationTime);
        // Resetting to -1 instead of caching the argument makes the next getter call reload from
        // storage.
        this.lastUpdateLocationTime = -1;
    }


    public boolean isQRTeachClick() {
        // True only when the stored marker equals the current AppVersion, so a marker written
        // under an earlier version makes this return false again after an upgrade.
        String isQRTeachClick = getString("isQRTeachClick", "");
        return isQRTeachClick.equals(AppVersion);
    }

    public void setQRTeachClick(boolean QRTeachClick) {
        if (QRTeachClick) {
            // Storing the version rather than a boolean is what makes the flag expire when the
            // version changes; false stores "" to clear it.
            putString("isQRTeachClick", AppVersion);
        } else {
            putString("isQRTeachClick", "");
        }
    }

    public boolean isCreditSourceClick() {
        // Same version-marker rule as isQRTeachClick.
        String isCreditSourceClick = getString("isCreditSourceClick", "");
        return isCreditSourceClick.equals(AppVersion);
    }

    public void setCreditSourceClick(boolean CreditSourceClick) {
        if (CreditSourceClick) {
            putString("isCreditSourceClick", AppVersion);
        } else {
            putString("isCreditSourceClick", "");
        }
    }
    public boolean isTeachTipsClick() {
        // Same version-marker rule as isQRTeachClick.
        String isTeachTipsClick = getString("isTeachTipsClick", "");
        return isTeachTipsClick.equals(AppVersion);
    }

    public void setTeachTipsClick(boolean teachTipsClick) {
        if (teachTipsClick) {
            putString("isTeachTipsClick", AppVersion);
        } else {
            putString("isTeachTipsClick", "");
        }
    }


    //司机直接点击完成 返回操作解释
    private String DriverDirectFinishOrderText;

    public String getDriverDirectFinishOrderText() {
        DriverDirectFinishOrderText = getString("DriverDirectFinishOrderText", "");
        return DriverDirectFinishOrderText;
    }

    public void setDriverDirectFinishOrderText(String driverDirectFinishOrderText) {
        DriverDirectFinishOrderText = driverDirectFinishOrderText;
        putString("DriverDirectFinishOrderText", DriverDirectFinishOrderText);
    }

    //安全中心 提交客服短信
    private String SafeCenterSmsText;

    public String getSafeCenterSmsText() {
        SafeCenterSmsText = getString("SafeCenterSmsText", "");
        return SafeCenterSmsText;
    }

    public void setSafeCenterSmsText(String safeCenterSmsText) {
        SafeCenterSmsText = safeCenterSmsText;
        putString("SafeCenterSmsText", SafeCenterSmsText);
    }

    /**
     * 图片压缩百分比
     */
    private int PicCompressPercent = 75;

    public int getPicCompressPercent() {
        // Default 75 when absent; callers treat the value as a percentage.
        PicCompressPercent = getInt("PicCompressPercent", 75);
        return PicCompressPercent;
    }

    public void setPicCompressPercent(int picCompressPercent) {
        PicCompressPercent = picCompressPercent;
        putInt("PicCompressPercent", PicCompressPercent);
    }

    /**
     * 隐私协议地址
     */
    private String DriverPrivacyAgreementLink;

    public String getDriverPrivacyAgreementLink() {
        DriverPrivacyAgreementLink = getString("DriverPrivacyAgreementLink", "");
        return DriverPrivacyAgreementLink;
    }

    public void setDriverPrivacyAgreementLink(String driverPrivacyAgreementLink) {
        DriverPrivacyAgreementLink = driverPrivacyAgreementLink;
        putString("DriverPrivacyAgreementLink", DriverPrivacyAgreementLink);
    }
    /**
     * 七鱼打开机器人初始化开关
     */
    public int QiyuRobotFirst = 0;

    public int getQiyuRobotFirst() {
        // With no stored value this returns 1, not the field's initial 0.
        QiyuRobotFirst = getInt("QiyuRobotFirst", 1);
        return QiyuRobotFirst;
    }

    public void setQiyuRobotFirst(int qiyuRobotFirst) {
        QiyuRobotFirst = qiyuRobotFirst;
        putInt("QiyuRobotFirst", QiyuRobotFirst);
    }

    /**
     * 是否开启第三方推送
     */
    public int isThirdPushOpen = 0;
    public int getIsThirdPushOpen() {
        // With no stored value this returns 1, not the field's initial 0.
        isThirdPushOpen = getInt("isThirdPushOpen",1);
        return isThirdPushOpen;
    }

    public void setIsThirdPushOpen(int isOpen) {
        this.isThirdPushOpen = isOpen;
        // Writes the field just assigned, so storage and memory hold the same value.
        putInt("isThirdPushOpen", isThirdPushOpen);
    }

    /**
     * 是否显示应用商店评论 1开启 0关闭
     */
    public int IsOpenAppReview = 0;
    public int getIsOpenAppReview() {
        // Absent key yields 0, which by the comment above means off.
        IsOpenAppReview = getInt("IsOpenAppReview",0);
        return IsOpenAppReview;
    }

    public void setIsOpenAppReview(int IsOpenAppReview) {
        this.IsOpenAppReview = IsOpenAppReview;
        putInt("IsOpenAppReview", IsOpenAppReview);
    }
    //IOS 意见反馈地址
    public String getDriverAppIssuesLink() {
        DriverAppIssuesLink = getString("DriverAppIssuesLink", "");
        return DriverAppIssuesLink;
    }

    public void setDriverAppIssuesLink(String driverAppIssuesLink) {
        DriverAppIssuesLink = driverAppIssuesLink;
        putString("DriverAppIssuesLink", DriverAppIssuesLink);
    }

    //收货人扫码签收
    private int ReceiverScanSignSwitch = 1;
    public int getReceiverScanSignSwitch() {
        // Absent key yields 1, the same as the field initializer.
        ReceiverScanSignSwitch = getInt("ReceiverScanSignSwitch", 1);
        return ReceiverScanSignSwitch;
    }

    public void setReceiverScanSignSwitch(int receiverScanSignSwitch) {
        ReceiverScanSignSwitch = receiverScanSignSwitch;
        putInt("ReceiverScanSignSwitch", ReceiverScanSignSwitch);
    }

    //UU课堂地址
    private String UUClassRoomLink;
    public String getUUClassRoomLink() {
        UUClassRoomLink = getString("UUClassRoomLink", "");
        return UUClassRoomLink;
    }

    public void setUUClassRoomLink(String UUClassRoomLink) {
        this.UUClassRoomLink = UUClassRoomLink;
        putString("UUClassRoomLink", UUClassRoomLink);
    }

    /**
     * 安卓多版本设置，默认1
     */
    private int androidMultCheck = 1;

    public int isAndroidMultCheck() {
        // Returns the stored int, 1 when absent, matching the default in the comment above.
        androidMultCheck = getInt("androidMultCheck", 1);
        return androidMultCheck;
    }

    public void setAndroidMultCheck(int isChecked) {
        androidMultCheck = isChecked;
        putInt("androidMultCheck", androidMultCheck);
    }
}

/*
 * Keeps one driver's account, profile, dispatch, group-task, referral and message settings in
 * storage supplied by the SeriserBean base class. Nearly every property is a getter and setter
 * pair over one key: the getter reloads the field from storage with a default and returns it, and
 * the setter updates the field and writes it back. The fields therefore only mirror the last read
 * or write. The exceptions are the phone number, token, group info and glory info, which are
 * cached until their setter runs. A few keys add the user's phone, user id, an index or the
 * current day, so values are kept apart per account or per day. The structured values (activity
 * index, glory info, red packet lists) are stored as JSON text and parsed with org.json when read.
 */
package com.milanix.beltanex.worker.acom;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.push.chat.GroupInfoModel;
import com.alvirel.push.chat.GroupMemberModel;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.model.AppRedPacketMode;
import com.milanix.beltanex.worker.model.DriverGloryInfo;
import com.milanix.beltanex.worker.model.HomeActivityIndexBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机基础配置信息
 */
public class BaseUserInfoConfig extends SeriserBean {

    /**
     * Mirrors the stored "examState" value and is overwritten on every getExamState call, so
     * assigning it directly has no lasting effect.
     */
    private int examState = 0;

    private int accountState = 0;

    /**
     * Only the private getCloseForceAssignTimes reads this back, so callers outside the class can
     * store the count but cannot read it through this class.
     */
    @Deprecated
    private int CloseForceAssignTimes;

    private String recommendDriverUrl = "";

    private String recommendUserUrl = "";

    private String FinishOrderAdPic = "";

    //1,强制派单 0，普通派单
    private int IsForceAssign = 0;

    private String DriverQuestion;

    //状态描述
    private String AccountStateName;
    //余额
    private String Money;
    //注册时间
    private String RegistrationTime;
    //解冻时间
    private String ThawTime;
    //身份证姓名
    String DriverName = "";
    //身份证号码
    String DriverIDCard = "";
    //城市名称
    String CityName = "";
    //推荐手机号
    String RecommendPhone = "";
    //司机头像区域背景图
    private String DriverHeadAreaBackGroudImgUrl;
    /**
     * Kept as the raw string that was stored, with no parsing or time arithmetic here; the getter
     * returns "" when nothing was saved.
     */
    private String SysTime;
    //司机头像区域背景提示
    private String DriverHeadAreaBackGroudHint;
    //综合评分
    private String NowSyntheticGrade;
    //订单评分差提示描述
    private String BadScoreDesc = "";

    private String PermanentAddress;
    //邀请司机规则
    private String RecommendDriverRule;
    private String RecommendDriverRuleInfo;
    private String RecommendUserRule;
    private String RecommendUserRuleInfo;
    //自己信息请求时间
    private long SelfInforRequestTime = 0L;
    //修改头像
    private int CanChangeHead = 0;
    //头像审核中提示
    private String PhotoReview = "";
    /**
     * Stored as an int flag under "IsInterceptPushOrder", defaulting to 0 when unset; the class
     * attaches no meaning to the values.
     */
    private int IsInterceptPushOrder = 0;
    private int BroadcastOrderState = 0;

    //开工前是否拍照
    private int StartWorkPhoto = 0;
    //带参推广
    String RecommendUserClickUrl;
    String RecommendDriverClickUrl;

    private String ActivityText = "";
    //是否具有强制派单的特权
    private int PriorityForceAssignPrivilege;
    private int OnlineCustomerServiceSwitch;
    private String PCode;
    private String LocationExceptionText;
    private String NetworkExceptionText;
    private String ServerExceptionText;
    private String OrderPushExceptionText;

    /**
     * Public constants with no use in this class; nothing here checks or limits the type argument
     * that getUnReadMessageNumber and setUnReadMessageNumber receive.
     */
    public static final int MISSION_MSGNUM = 1;
    //未读消息数量
    public static final int MSGNUM = 0;

    /**
     * Package-visible mirror of "IsAllowSpeak"; getIsAllowSpeak replaces it with the stored value,
     * or 0 if none.
     */
    int IsAllowSpeak = 0;
    //强制说话模式
    int IsNotSpeakPermissions = 2;

    private String LoginPopoverPrompt = "";
    private String LoginPopoverPromptList = "";

    //是否已经设置了支付密码 0: 代表未设置  1：代表已经设置
    private int IsSetPayPwd = 0;

    /**
     * Public, but getGoingOrderNum overwrites it from storage, so a direct assignment is not saved
     * and is lost at the next getter call; use setGoingOrderNum to persist.
     */
    public int GoingOrderNum = 0;
    //集团任务开始时间
    private String GroupTaskStartTime;
    //集团任务结束时间
    private String GroupTaskEndTime;
    //集团job名称
    private String GroupTaskName;
    //集团名称
    private String GroupName = "";
    //集团任务桶，详情地址
    private String GroupTaskUrl;
    private String GroupUrl;
    //集团job上岗数量
    private int GroupGoingTaskNum;
    //表示是否已经读取了引导页
    private int isReadNoviceGuide;
    //是否已培训
    private int isTrainSign;

    /**
     * Plain (non-Encry) string under "IMRedPacketPayType"; the getter returns "" when unset.
     */
    private String IMRedPacketPayType;

    /**
     * Typical getter for this class: it reads the key from storage, with "" as the default, stores
     * the result in the field, then returns it, so the latest saved value always wins over the
     * field.
     */
    public String getPCode() {
        PCode = getString("PCode", "");
        return PCode;
    }

    /**
     * Typical setter: it updates the field and persists it under the same key the getter reads; a
     * null argument is passed straight to putString.
     */
    public void setPCode(String PCode) {
        this.PCode = PCode;
        putString("PCode", PCode);
    }

    public int getStartWorkPhoto() {
        StartWorkPhoto = getInt("StartWorkPhoto", 0);
        return StartWorkPhoto;
    }

    public void setStartWorkPhoto(int startWorkPhoto) {
        StartWorkPhoto = startWorkPhoto;
        putInt("StartWorkPhoto", StartWorkPhoto);
    }

    public int getBroadcastOrderState() {
        BroadcastOrderState = getInt("BroadcastOrderState", 0);
        return BroadcastOrderState;
    }

    public void setBroadcastOrderState(int broadcastOrderState) {
        BroadcastOrderState = broadcastOrderState;
        putInt("BroadcastOrderState", BroadcastOrderState);
    }

    public int getIsInterceptPushOrder() {
        IsInterceptPushOrder = getInt("IsInterceptPushOrder", 0);
        return IsInterceptPushOrder;
    }

    public void setIsInterceptPushOrder(int isInterceptPushOrder) {
        IsInterceptPushOrder = isInterceptPushOrder;
        putInt("IsInterceptPushOrder", IsInterceptPushOrder);
    }

    public String getPhotoReview() {
        PhotoReview = getString("PhotoReview", "");
        return PhotoReview;
    }

    public void setPhotoReview(String photoReview) {
        PhotoReview = photoReview;
        putString("PhotoReview", PhotoReview);
    }

    public String getBadScoreDesc() {
        BadScoreDesc = getString("BadScoreDesc", "");
        return BadScoreDesc;
    }

    public void setBadScoreDesc(String badScoreDesc) {
        BadScoreDesc = badScoreDesc;
        putString("BadScoreDesc", BadScoreDesc);
    }

    public String getSysTime() {
        SysTime = getString("SysTime", "");
        return SysTime;
    }

    public void setSysTime(String sysTime) {
        SysTime = sysTime;
        putString("SysTime", SysTime);
    }

    /**
     * Read as a long with default 0, so a result of 0 means no request time has been stored yet.
     */
    public long getSelfInforRequestTime() {
        SelfInforRequestTime = getLong("SelfInforRequestTime", 0);
        return SelfInforRequestTime;
    }

    public void setSelfInforRequestTime(long selfInforRequestTime) {
        SelfInforRequestTime = selfInforRequestTime;
        putLong("SelfInforRequestTime", SelfInforRequestTime);
    }

    public String getGroupName() {
        GroupName = getString("GroupName", "");
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
        putString("GroupName", GroupName);
    }

    public String getGroupTaskName() {
        GroupTaskName = getString("GroupTaskName", "");
        return GroupTaskName;
    }

    public void setGroupTaskName(String groupTaskName) {
        GroupTaskName = groupTaskName;
        putString("GroupTaskName", GroupTaskName);
    }

    public String getGroupTaskStartTime() {
        GroupTaskStartTime = getString("GroupTaskStartTime", "");
        return GroupTaskStartTime;
    }

    public void setGroupTaskStartTime(String groupTaskStartTime) {
        GroupTaskStartTime = groupTaskStartTime;
        putString("GroupTaskStartTime", GroupTaskStartTime);
    }

    public String getGroupTaskEndTime() {
        GroupTaskEndTime = getString("GroupTaskEndTime", "");
        return GroupTaskEndTime;
    }

    public void setGroupTaskEndTime(String groupTaskEndTime) {
        GroupTaskEndTime = groupTaskEndTime;
        putString("GroupTaskEndTime", GroupTaskEndTime);
    }

    public String getGroupTaskUrl() {
        GroupTaskUrl = getString("GroupTaskUrl", "");
        return GroupTaskUrl;
    }

    public void setGroupTaskUrl(String groupTaskUrl) {
        GroupTaskUrl = groupTaskUrl;
        putString("GroupTaskUrl", GroupTaskUrl);
    }

    public String getGroupUrl() {
        GroupUrl = getString("GroupUrl", "");
        return GroupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        GroupUrl = groupUrl;
        putString("GroupUrl", GroupUrl);
    }

    public int getGroupGoingTaskNum() {
        GroupGoingTaskNum = getInt("GroupGoingTaskNum", 0);
        return GroupGoingTaskNum;
    }

    public void setGroupGoingTaskNum(int groupGoingTaskNum) {
        GroupGoingTaskNum = groupGoingTaskNum;
        putInt("GroupGoingTaskNum", GroupGoingTaskNum);
    }

    //数据版本号
    private int CityConfigVer = -1;

    /**
     * Unlike most ints here, the default is -1, so a caller can tell "never stored" apart from a
     * stored version 0.
     */
    public int getCityConfigVer() {
        CityConfigVer = getInt("CityConfigVer", -1);
        return CityConfigVer;
    }

    public void setCityConfigVer(int cityConfigVer) {
        CityConfigVer = cityConfigVer;
        // Writes the argument directly rather than the field; both hold the same value at this
        // point.
        putInt("CityConfigVer", cityConfigVer);
    }

    private String NetworkPhoneNote = "";

    public String getNetworkPhoneNote() {
        NetworkPhoneNote = getString("NetworkPhoneNote", "");
        return NetworkPhoneNote;
    }

    public void setNetworkPhoneNote(String networkPhoneNote) {
        NetworkPhoneNote = networkPhoneNote;
        putString("NetworkPhoneNote", NetworkPhoneNote);
    }

    /**
     * Referral rule text goes through the Encry storage calls; its setter writes with
     * putStringEncry under the same key, and each such key in this class is always read with
     * getStringEncry.
     */
    public String getRecommendDriverRule() {
        RecommendDriverRule = getStringEncry("RecommendDriverRule", "");
        return RecommendDriverRule;
    }

    public void setRecommendDriverRule(String recommendDriverRule) {
        RecommendDriverRule = recommendDriverRule;
        putStringEncry("RecommendDriverRule", RecommendDriverRule);
    }

    public String getRecommendDriverRuleInfo() {
        RecommendDriverRuleInfo = getStringEncry("RecommendDriverRuleInfo", "");
        return RecommendDriverRuleInfo;
    }

    public void setRecommendDriverRuleInfo(String recommendDriverRuleInfo) {
        RecommendDriverRuleInfo = recommendDriverRuleInfo;
        putStringEncry("RecommendDriverRuleInfo", RecommendDriverRuleInfo);
    }

    public String getRecommendUserRule() {
        RecommendUserRule = getStringEncry("RecommendUserRule", "");
        return RecommendUserRule;
    }

    public void setRecommendUserRule(String recommendUserRule) {
        RecommendUserRule = recommendUserRule;
        putStringEncry("RecommendUserRule", RecommendUserRule);
    }


    public String getRecommendUserRuleInfo() {
        RecommendUserRuleInfo = getStringEncry("RecommendUserRuleInfo", "");
        return RecommendUserRuleInfo;
    }

    public void setRecommendUserRuleInfo(String recommendUserRuleInfo) {
        RecommendUserRuleInfo = recommendUserRuleInfo;
        putStringEncry("RecommendUserRuleInfo", RecommendUserRuleInfo);
    }

    /**
     * Stored under the Encry calls like the other referral values; the plain recommendUserUrl
     * property below is a separate key and is not kept in sync with this one.
     */
    public String getRecommendUserClickUrl() {
        RecommendUserClickUrl = getStringEncry("RecommendUserClickUrl", "");
        return RecommendUserClickUrl;
    }

    public void setRecommendUserClickUrl(String RecommendUserClickUrl) {
        this.RecommendUserClickUrl = RecommendUserClickUrl;
        putStringEncry("RecommendUserClickUrl", RecommendUserClickUrl);
    }

    public String getRecommendDriverClickUrl() {
        RecommendDriverClickUrl = getStringEncry("RecommendDriverClickUrl", "");
        return RecommendDriverClickUrl;
    }

    public void setRecommendDriverClickUrl(String RecommendDriverClickUrl) {
        this.RecommendDriverClickUrl = RecommendDriverClickUrl;
        putStringEncry("RecommendDriverClickUrl", RecommendDriverClickUrl);
    }

    public String getRecommendPhone() {
        RecommendPhone = getStringEncry("RecommendPhone", "");
        return RecommendPhone;
    }

    public void setRecommendPhone(String RecommendPhone) {
        this.RecommendPhone = RecommendPhone;
        putStringEncry("RecommendPhone", RecommendPhone);
    }

    public String getCityName() {
        CityName = getStringEncry("CityName", "");
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
        putStringEncry("CityName", CityName);
    }

    /**
     * Identity fields (ID card, name, city, referral phone) all use the Encry variants; switching
     * one to plain getString would read a different representation of the same key.
     */
    public String getDriverIDCard() {
        DriverIDCard = getStringEncry("DriverIDCard", "");
        return DriverIDCard;
    }

    public void setDriverIDCard(String DriverIDCard) {
        this.DriverIDCard = DriverIDCard;
        putStringEncry("DriverIDCard", DriverIDCard);
    }

    public String getDriverName() {
        DriverName = getStringEncry("DriverName", "");
        return DriverName;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
        putStringEncry("DriverName", DriverName);
    }


    /**
     * Not a cache: getActivityIndexBean builds a fresh object into this field on every call.
     */
    HomeActivityIndexBean ActivityIndexBean = null;

    /**
     * Builds a new HomeActivityIndexBean each call from the JSON text stored under
     * "ActivityIndexBean", so changes made to a returned object are never saved back.
     */
    public HomeActivityIndexBean getActivityIndexBean() {
        ActivityIndexBean = new HomeActivityIndexBean("", "");
        try {
            String textString = getString("ActivityIndexBean", "");
            // With nothing stored, the object keeps the empty strings it was constructed with and
            // no JSON parsing is attempted.
            if (!TextUtils.isEmpty(textString)) {
                // Malformed JSON throws here and is caught below, so the caller still gets the
                // default-initialised object instead of an exception.
                JSONObject mJsonObject = new JSONObject(textString);
                ActivityIndexBean.setStartupPageImg(mJsonObject.optString("StartupPageImg"));
                ActivityIndexBean.setStartupPageUrl(mJsonObject.optString("StartupPageUrl"));
                // optString returns "" for a missing key, and StartupPageShowShare falls back to 0
                // when missing or not numeric.
                ActivityIndexBean.setStartupPageShowShare(mJsonObject.optInt("StartupPageShowShare", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ActivityIndexBean;
    }

    /**
     * Takes the raw JSON text and stores it unchanged; it is only parsed later, inside
     * getActivityIndexBean.
     */
    public void setActivityIndexBean(String activityIndexBean) {
        putString("ActivityIndexBean", activityIndexBean);
    }


    /**
     * Lazily loaded cache for the current user's list; once filled it is never reloaded, even if
     * the phone number changes later.
     */
    List<String> SmallRedPackageList = null;

    /**
     * On first call, loads the JSON array stored under the phone number plus
     * "SmallRedPackageList"; later calls return the same mutable list, which callers edit and then
     * persist with SaveSmallRedPackageList.
     */
    public List<String> getSmallRedPackageList() {
        if (SmallRedPackageList == null) {
            SmallRedPackageList = new ArrayList<>();
            try {

                // The key puts the phone first, e.g. phone "13800000000" gives
                // "13800000000SmallRedPackageList", so each account has its own list; with no
                // phone saved the key is the bare suffix.
                String mString = getString(getUserPhone() + "SmallRedPackageList", "");
                if (!TextUtils.isEmpty(mString)) {
                    JSONArray mArray = new JSONArray(mString);
                    for (int i = 0; i < mArray.length(); i++) {
                        // getString throws on a null element; the catch then keeps the entries
                        // added so far and drops the rest.
                        String tmp = mArray.getString(i);
                        SmallRedPackageList.add(tmp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SmallRedPackageList;
    }

    /**
     * Call getSmallRedPackageList before this. If the list was never loaded, the size() call
     * throws NullPointerException, the catch swallows it, and "[]" is written over whatever list
     * was stored for this phone.
     */
    public void SaveSmallRedPackageList() {
        JSONArray mArray = new JSONArray();
        try {
            for (int i = 0; i < SmallRedPackageList.size(); i++) {
                mArray.put(SmallRedPackageList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes under the phone number as it is at save time, which is the same key used at load
        // time as long as the phone was not changed in between.
        putString(getUserPhone() + "SmallRedPackageList", mArray.toString());
    }

    public int getIsAllowSpeak() {
        IsAllowSpeak = getInt("IsAllowSpeak", 0);
        return IsAllowSpeak;
    }

    public void setIsAllowSpeak(int isAllowSpeak) {
        IsAllowSpeak = isAllowSpeak;
        putInt("IsAllowSpeak", IsAllowSpeak);
    }

    /**
     * Falls back to 0 when nothing is stored, so the field's initial value of 2 is replaced on the
     * first read.
     */
    public int getIsNotSpeakPermissions() {
        IsNotSpeakPermissions = getInt("IsNotSpeakPermissions", 0);
        return IsNotSpeakPermissions;
    }

    public void setIsNotSpeakPermissions(int isNotSpeakPermissions) {
        IsNotSpeakPermissions = isNotSpeakPermissions;
        putInt("IsNotSpeakPermissions", IsNotSpeakPermissions);
    }

    /**
     * Parsed cache of the "driverGloryInfo" JSON; it is rebuilt only after setDriverGloryInfo sets
     * it back to null.
     */
    DriverGloryInfo driverGloryInfo = null;

    /**
     * Parses once and caches. GroupState comes from the top level, each IndexItem element
     * contributes its "Info" string, and GroupItem entries become GroupItem objects. Any exception
     * ends parsing silently, and whatever was filled in up to that point stays cached.
     */
    public DriverGloryInfo getDriverGloryInfo() {
        if (driverGloryInfo == null) {
            driverGloryInfo = new DriverGloryInfo();
            try {
                // When nothing is stored, new JSONObject("") throws and the cache holds an empty
                // DriverGloryInfo until the next setDriverGloryInfo.
                JSONObject mJsonObject = new JSONObject(getString("driverGloryInfo", ""));
                // optInt gives 0 when the key is missing, and 0 is the state in which group items
                // are loaded below.
                int GroupState = mJsonObject.optInt("GroupState");
                driverGloryInfo.GroupState = GroupState;
                //Index Item
                String indexItemString = mJsonObject.optString("IndexItem");
                if (!TextUtils.isEmpty(indexItemString)) {
                    JSONArray indexItem = new JSONArray(indexItemString);

                    for (int i = 0; i < indexItem.length(); i++) {
                        // optJSONObject returns null for a non-object element; the next line then
                        // throws, the outer catch stops parsing, and GroupItem is never read.
                        JSONObject curJsonObject = indexItem.optJSONObject(i);
                        driverGloryInfo.AddInfo(curJsonObject.optString("Info"));
                    }
                }
                //Add GroupItem
                String GroupItemString = mJsonObject.optString("GroupItem");
                if (!TextUtils.isEmpty(GroupItemString)) {
                    JSONArray groupItem = new JSONArray(GroupItemString);
                    if (groupItem != null) {
                        // Group items are kept only when GroupState is 0; for example GroupState 1
                        // with three GroupItem entries leaves the group list empty while index
                        // info is still loaded.
                        if (GroupState == 0) {
                            for (int i = 0; i < groupItem.length(); i++) {
                                JSONObject curJsonObject = groupItem.optJSONObject(i);
                                DriverGloryInfo.GroupItem mGroupItem = new DriverGloryInfo.GroupItem();
                                mGroupItem.setGroupName(curJsonObject.optString("GroupName"));
                                mGroupItem.setGroupCode(curJsonObject.optString("GroupCode"));
                                mGroupItem.setLeaderPhoto(curJsonObject.optString("LeaderPhoto"));
                                mGroupItem.setLeaderName(curJsonObject.optString("LeaderName"));
                                driverGloryInfo.AddGroupItem(mGroupItem);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return driverGloryInfo;
    }

    /**
     * Saves the raw JSON and clears the cache so the next getDriverGloryInfo parses the new text;
     * the order matters only in that both must happen before the next read.
     */
    public void setDriverGloryInfo(String driverGloryInfo) {
        putString("driverGloryInfo", driverGloryInfo);
        this.driverGloryInfo = null;
    }

    /**
     * Cached group model; set back to null by setGroupInfoModel so it is rebuilt from the newly
     * stored text.
     */
    GroupInfoModel groupInfoModel = null;

    /**
     * Builds the model once from the text stored under "GroupInfoModel" and reuses it; how empty
     * or invalid text is handled is left to GroupInfoModel.parseGroupInfo.
     */
    public GroupInfoModel getGroupInfoModel() {
        if (groupInfoModel == null) {
            groupInfoModel = new GroupInfoModel();
            final String tString = getString("GroupInfoModel", "");
            GroupInfoModel.parseGroupInfo(groupInfoModel, tString);
        }
        return groupInfoModel;
    }

    /**
     * Stores the raw text and drops the cache; an object returned earlier by getGroupInfoModel is
     * not updated.
     */
    public void setGroupInfoModel(String groupInfoModel) {
        putString("GroupInfoModel", groupInfoModel);
        this.groupInfoModel = null;
    }

    /**
     * Looks up a group member by an id that may carry a prefix before an underscore and copies the
     * member's id, name, photo and level into a new model. If no member matches, an empty model is
     * returned. id must not be null, because new String(id) throws first.
     */
    public FinalsChatMemberModel getFinalsChatMemberModel(String id) {
        FinalsChatMemberModel memberModel = new FinalsChatMemberModel();
        GroupInfoModel mGroupInfoModel = getGroupInfoModel();
        if (mGroupInfoModel != null) {
            Map<String, GroupMemberModel> map = mGroupInfoModel.getGroupMembers();
            String idString = new String(id);
            try {
                // Only the text after the first underscore is kept: "grp_123" becomes "123", and
                // "a_b_7" becomes "b_7", which then fails to parse.
                final int currentINdex = id.indexOf("_");
                if (currentINdex != -1) {
                    idString = id.substring(currentINdex + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsing and turning the number back into a string normalises the key: "0123" looks
            // up "123". Text that does not parse looks up "-1".
            int idValue = -1;
            try {
                idValue = Integer.parseInt(idString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Member map keys are compared as decimal strings of the parsed id, so stored keys
            // with leading zeros or prefixes never match.
            GroupMemberModel cur = map.get(String.valueOf(idValue));
            if (cur != null) {
                memberModel.setDriverID(cur.getDriverID());
                memberModel.setDriverName(cur.getDriverName());
                memberModel.setDriverPhoto(cur.getDriverPhoto());
                memberModel.setDriverLevel(cur.getDriverLevel());
            }
        }
        return memberModel;
    }

    @Deprecated
    public String getActivityText() {
        ActivityText = getString("ActivityText", "");
        return ActivityText;
    }

    @Deprecated
    public void setActivityText(String activityText) {
        ActivityText = activityText;
        putString("ActivityText", activityText);
    }

    public int getIsSetPayPwd() {
        // The default passed in is the field's current value, so with no stored key this returns
        // whatever was last set in memory, 0 initially, rather than a fixed 0.
        IsSetPayPwd = getInt("IsSetPayPwd", IsSetPayPwd);
        return IsSetPayPwd;
    }

    public void setIsSetPayPwd(int isSetPayPwd) {
        this.IsSetPayPwd = isSetPayPwd;
        putInt("IsSetPayPwd", isSetPayPwd);
    }

    public int getGoingOrderNum() {
        GoingOrderNum = getInt("GoingOrderNum", 0);
        return GoingOrderNum;
    }

    public void setGoingOrderNum(int goingOrderNum) {
        GoingOrderNum = goingOrderNum;
        putInt("GoingOrderNum", goingOrderNum);
    }

    public int getExamState() {
        examState = getInt("examState", 0);
        return examState;
    }

    public void setExamState(int examState) {
        this.examState = examState;
        putInt("examState", examState);
    }

    public int getAccountState() {
        // Same fallback as getIsSetPayPwd: an unset key returns the field's current value instead
        // of a constant.
        accountState = getInt("accountState", accountState);
        return accountState;
    }

    public void setAccountState(int accountState) {
        this.accountState = accountState;
        putInt("accountState", accountState);
    }

    public String getRecommendDriverUrl() {
        recommendDriverUrl = getString("recommendDriverUrl", "");
        return recommendDriverUrl;
    }

    public void setRecommendDriverUrl(String recommendDriverUrl) {
        this.recommendDriverUrl = recommendDriverUrl;
        putString("recommendDriverUrl", recommendDriverUrl);
    }

    public String getRecommendUserUrl() {
        recommendUserUrl = getString("recommendUserUrl", "");
        return recommendUserUrl;
    }

    public void setRecommendUserUrl(String recommendUserUrl) {
        this.recommendUserUrl = recommendUserUrl;
        putString("recommendUserUrl", recommendUserUrl);
    }

    private String hallRecommendText;

    public String getHallRecommendText() {
        hallRecommendText = getString("hallRecommendText", "");
        return hallRecommendText;
    }

    public void setHallRecommendText(String hallRecommendText) {
        this.hallRecommendText = hallRecommendText;
        putString("hallRecommendText", hallRecommendText);
    }

    public int getIsForceAssign() {
        IsForceAssign = getInt("IsForceAssign", 0);
        return IsForceAssign;
    }

    public void setIsForceAssign(int isForceAssign) {
        this.IsForceAssign = isForceAssign;
        putInt("IsForceAssign", isForceAssign);
    }

    public String getFinishOrderAdPic() {
        FinishOrderAdPic = getString("FinishOrderAdPic", "");
        return FinishOrderAdPic;
    }

    public void setFinishOrderAdPic(String finishOrderAdPic) {
        FinishOrderAdPic = finishOrderAdPic;
        putString("FinishOrderAdPic", finishOrderAdPic);
    }

    @Deprecated
    public String getRecommendUserText() {
        recommendUserText = getString("recommendUserText", "");
        return recommendUserText;
    }

    public void setRecommendUserText(String recommendUserText) {
        this.recommendUserText = recommendUserText;
        putString("recommendUserText", recommendUserText);
    }

    private String recommendUserText = "";

    @Deprecated
    public String getCheckNoNote() {
        CheckNoNote = getString("CheckNoNote", "");
        return CheckNoNote;
    }

    public void setCheckNoNote(String checkNoNote) {
        CheckNoNote = checkNoNote;
        putString("CheckNoNote", CheckNoNote);
    }

    private String CheckNoNote = "";

    /**
     * The key is built as phone + "msg_num" + type. For example, phone "13800000000" and type 1
     * read "13800000000msg_num1", so every type and every account has its own counter, defaulting
     * to 0.
     */
    public int getUnReadMessageNumber(int type) {
        unReadMessageNumber = getInt(getUserPhone() + "msg_num" + type, 0);
        return unReadMessageNumber;
    }

    public void setUnReadMessageNumber(int type, int unReadMessageNumber) {
        this.unReadMessageNumber = unReadMessageNumber;
        putInt(getUserPhone() + "msg_num" + type, unReadMessageNumber);
    }

    private int unReadMessageNumber;

    /**
     * Called through the SeriserBean hook. It fills the cached phone and token from storage, while
     * getPassword simply reloads its field because it is never cached.
     */
    @Override
    public void InitData() {
        getUserPhone();
        getPassword();
        getToken();
    }

    public int getCanChangeHead() {
        // The stored default is 1 even though the field starts at 0, so an unset key reports that
        // the head photo can be changed.
        CanChangeHead = getInt("CanChangeHead", 1);
        return CanChangeHead;
    }

    public void setCanChangeHead(int canChangeHead) {
        CanChangeHead = canChangeHead;
        putInt("CanChangeHead", CanChangeHead);
    }

    int UploadLocattionType = 0;

    public int getUploadLocattionType() {
        // Also defaults to 1 when unset, not the field's initial 0.
        UploadLocattionType = getInt("UploadLocattionType", 1);
        return UploadLocattionType;
    }

    public void setUploadLocattionType(int uploadLocattionType) {
        UploadLocattionType = uploadLocattionType;
        putInt("UploadLocattionType", UploadLocattionType);
    }

    //里程碑功能是否接单
    public int MileStoneSwitch = 0;

    public int getMileStoneSwitch() {
        MileStoneSwitch = getInt("MileStoneSwitch", 0);
        return MileStoneSwitch;
    }

    public void setMileStoneSwitch(int mileStoneSwitch) {
        MileStoneSwitch = mileStoneSwitch;
        putInt("MileStoneSwitch", MileStoneSwitch);
    }

    private String MileStoneNote = "";

    public String getMileStoneNote() {
        MileStoneNote = getString("MileStoneNote", "");
        return MileStoneNote;
    }

    public void setMileStoneNote(String mileStoneNote) {
        MileStoneNote = mileStoneNote;
        putString("MileStoneNote", MileStoneNote);
    }

    private String MileStoneOrder = "";

    public String getMileStoneOrder() {
        MileStoneOrder = getString("MileStoneOrder", "");
        return MileStoneOrder;
    }

    public void setMileStoneOrder(String mileStoneOrder) {
        MileStoneOrder = mileStoneOrder;
        putString("MileStoneOrder", MileStoneOrder);
    }

    private String MileStoneWorkingTips = "";

    public String getMileStoneWorkingTips() {
        MileStoneWorkingTips = getString("MileStoneWorkingTips", "");
        return MileStoneWorkingTips;
    }

    public void setMileStoneWorkingTips(String mileStoneWorkingTips) {
        MileStoneWorkingTips = mileStoneWorkingTips;
        putString("MileStoneWorkingTips", MileStoneWorkingTips);
    }

    private String MileStoneNodeInfos = "";

    public String getMileStoneNodeInfos() {
        MileStoneNodeInfos = getString("MileStoneNodeInfos", "");
        return MileStoneNodeInfos;
    }

    public void setMileStoneNodeInfos(String mileStoneNodeInfos) {
        MileStoneNodeInfos = mileStoneNodeInfos;
        putString("MileStoneNodeInfos", MileStoneNodeInfos);
    }

    //里程碑收工开关，0不能收工1可以收工
    int MileStoneStopWorkingSwitch = 0;

    /**
     * Returns 0 when unset; per the field comment 0 forbids stopping work and 1 allows it, and no
     * other value is checked here.
     */
    public int getMileStoneStopWorkingSwitch() {
        MileStoneStopWorkingSwitch = getInt("MileStoneStopWorkingSwitch", 0);
        return MileStoneStopWorkingSwitch;
    }

    public void setMileStoneStopWorkingSwitch(int mileStoneStopWorkingSwitch) {
        MileStoneStopWorkingSwitch = mileStoneStopWorkingSwitch;
        putInt("MileStoneStopWorkingSwitch", MileStoneStopWorkingSwitch);
    }

    public String getDriverHeadAreaBackGroudImgUrl() {
        DriverHeadAreaBackGroudImgUrl = getString("DriverHeadAreaBackGroudImgUrl", "");
        return DriverHeadAreaBackGroudImgUrl;
    }

    public void setDriverHeadAreaBackGroudImgUrl(String driverHeadAreaBackGroudImgUrl) {
        DriverHeadAreaBackGroudImgUrl = driverHeadAreaBackGroudImgUrl;
        putString("DriverHeadAreaBackGroudImgUrl", DriverHeadAreaBackGroudImgUrl);
    }

    public String getDriverHeadAreaBackGroudHint() {
        DriverHeadAreaBackGroudHint = getString("DriverHeadAreaBackGroudHint", "");
        return DriverHeadAreaBackGroudHint;
    }

    public void setDriverHeadAreaBackGroudHint(String driverHeadAreaBackGroudHint) {
        DriverHeadAreaBackGroudHint = driverHeadAreaBackGroudHint;
        putString("DriverHeadAreaBackGroudHint", DriverHeadAreaBackGroudHint);
    }

    public String getNowSyntheticGrade() {
        // The phone number is appended after the prefix here, unlike the message-count and small
        // red packet keys, which put it first; the order must match between this getter and the
        // setter.
        NowSyntheticGrade = getString("NowSyntheticGrade" + getUserPhone(), "");
        return NowSyntheticGrade;
    }

    public void setNowSyntheticGrade(String nowSyntheticGrade) {
        NowSyntheticGrade = nowSyntheticGrade;
        putString("NowSyntheticGrade" + getUserPhone(), nowSyntheticGrade);
    }

    public String getDriverQuestion() {
        DriverQuestion = getString("DriverQuestion", "");
        return DriverQuestion;
    }

    public void setDriverQuestion(String driverQuestion) {
        DriverQuestion = driverQuestion;
        putString("DriverQuestion", DriverQuestion);
    }

    private String userPhone = null;

    /**
     * Reads storage only while the cache is null. Since getStringEncry is given "" as the default,
     * the cache is filled on the first call, and later calls never see changes made outside
     * setUserPhone.
     */
    public String getUserPhone() {
        if (this.userPhone == null) {
            this.userPhone = getStringEncry("userPhone", "");
        }
        return this.userPhone;
    }

    /**
     * Updates the cache and storage together. Every phone-keyed value read after this call
     * (message counts, synthetic grade, small red packet list key) switches to the new account,
     * but a small red packet list already loaded stays in memory.
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        putStringEncry("userPhone", userPhone);
    }

    private String Password;

    /**
     * Not cached like the phone and token: each call reads storage again.
     */
    public String getPassword() {
        Password = getStringEncry("Password", "");
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
        putStringEncry("Password", Password);
    }

    /**
     * True only when both the stored password and the phone are non-empty; for example, a saved
     * phone with an empty password gives false.
     */
    public boolean isSaveUserPhoneAndPass() {
        if (!TextUtils.isEmpty(getPassword())) {
            if (!TextUtils.isEmpty(getUserPhone())) {
                return true;
            }
        }
        return false;
    }

    /**
     * In-memory copy of the token, loaded once by getToken and replaced only by setToken.
     */
    private String token = null;
    public String getToken() {
        if (this.token == null) {
            this.token = getStringEncry("token", "");
        }
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
        putStringEncry("token", token);
    }

    private String UserId = "0";

    /**
     * The storage key is "UUserId", not "UserId", and the default is the string "0", so the
     * per-user keys below become "isReadNoviceGuide0" when no id is saved.
     */
    public String getUserId() {
        UserId = getString("UUserId", "0");
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
        putString("UUserId", UserId);
    }

    private int isSpeakOrderState = 1;

    public int getIsSpeakOrderState() {
        // Defaults to 1 when unset, matching the field's initial value.
        isSpeakOrderState = getInt("isSpeakOrderState", 1);
        return isSpeakOrderState;
    }

    public void setIsSpeakOrderState(int isSpeakOrderState) {
        this.isSpeakOrderState = isSpeakOrderState;
        putInt("isSpeakOrderState", isSpeakOrderState);
    }

    private long OnlineTimeInt = 0;

    public long getOnlineTimeInt() {
        // Stored as a long with default 0; no unit or conversion is applied here.
        OnlineTimeInt = getLong("OnlineTimeInt", 0);
        return OnlineTimeInt;
    }

    public void setOnlineTimeInt(long onlineTimeInt) {
        OnlineTimeInt = onlineTimeInt;
        putLong("OnlineTimeInt", OnlineTimeInt);
    }

    @Deprecated
    public String getLoginPopoverPrompt() {
        LoginPopoverPrompt = getString("LoginPopoverPrompt", "");
        return LoginPopoverPrompt;
    }

    @Deprecated
    public void setLoginPopoverPrompt(String loginPopoverPrompt) {
        LoginPopoverPrompt = loginPopoverPrompt;
        putString("LoginPopoverPrompt", LoginPopoverPrompt);
    }

    public String getLoginPopoverPromptList() {
        LoginPopoverPromptList = getString("LoginPopoverPromptList", "");
        return LoginPopoverPromptList;
    }

    public void setLoginPopoverPromptList(String loginPopoverPromptList) {
        LoginPopoverPromptList = loginPopoverPromptList;
        putString("LoginPopoverPromptList", LoginPopoverPromptList);
    }

    /**
     * Count is kept per popover index and per day: the key is "LoginPopoverPromptCount" + index +
     * FormatUtile.getCurrentDay(), so a new day value starts each index again from 0. Old day keys
     * are not deleted.
     */
    public int getLoginPopoverPromptCount(int index) {
        String key = "LoginPopoverPromptCount" + index + FormatUtile.getCurrentDay();
        int curCount = getInt(key, 0);
        return curCount;
    }

    public void setLoginPopoverPromptCount(int index, int value) {
        // Must build the key exactly as the getter does; both use the current day at the moment of
        // the call.
        String key = "LoginPopoverPromptCount" + index + FormatUtile.getCurrentDay();
        putInt(key, value);
    }

    private int IsJumpTakeUpOrderSet = 0;

    public int getIsJumpTakeUpOrderSet() {
        IsJumpTakeUpOrderSet = getInt("IsJumpTakeUpOrderSet", 0);
        return IsJumpTakeUpOrderSet;
    }

    public void setIsJumpTakeUpOrderSet(int isJumpTakeUpOrderSet) {
        IsJumpTakeUpOrderSet = isJumpTakeUpOrderSet;
        putInt("IsJumpTakeUpOrderSet", IsJumpTakeUpOrderSet);
    }

    public int getPriorityForceAssignPrivilege() {
        PriorityForceAssignPrivilege = getInt("PriorityForceAssignPrivilege", 0);
        return PriorityForceAssignPrivilege;
    }

    public void setPriorityForceAssignPrivilege(int priorityForceAssignPrivilege) {
        PriorityForceAssignPrivilege = priorityForceAssignPrivilege;
        putInt("PriorityForceAssignPrivilege", PriorityForceAssignPrivilege);
    }

    /**
     * Refills the shared list from "RedPacketList" on every call, so any unsaved in-memory edits
     * are thrown away. The same list instance is returned each time, so references held by callers
     * see the reload too.
     */
    public List<AppRedPacketMode> getRedPackedList() {
        if (redPacketList == null) {
            redPacketList = new ArrayList<AppRedPacketMode>();
        }
        // Clearing before parsing stops each call from appending duplicates of the stored entries
        // to the reused list.
        redPacketList.clear();

        String redPackStr = getString("RedPacketList", "");
        if (!TextUtils.isEmpty(redPackStr)) {
            try {
                JSONArray jsonArray = new JSONArray(redPackStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for a non-object element; the catch then leaves the
                    // entries parsed so far in the list.
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    String Id = itemObject.optString("Id");
                    // Missing "Id" or "Type" become "", so an entry is still added with empty
                    // values.
                    String Type = itemObject.optString("Type");
                    AppRedPacketMode redPacketMode = new AppRedPacketMode(Id, Type);
                    redPacketList.add(redPacketMode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return redPacketList;
    }

    private List<AppRedPacketMode> redPacketList;

    /**
     * Serialises the in-memory list as an array of {Id, Type} objects. A null or empty list writes
     * an empty string instead of "[]", and the getter treats that as no entries.
     */
    public void saveRedPackedList() {
        if (redPacketList == null || redPacketList.size() == 0) {
            putString("RedPacketList", "");
        } else {
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < redPacketList.size(); i++) {
                    JSONObject itemJson = new JSONObject();
                    AppRedPacketMode itemMode = redPacketList.get(i);
                    itemJson.put("Id", itemMode.getId());
                    itemJson.put("Type", itemMode.getType());
                    jsonArray.put(itemJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            putString("RedPacketList", jsonArray.toString());
        }
    }

    /**
     * Empties the cached list, if one exists, and then saves, so the stored value becomes "" even
     * when the list was never loaded.
     */
    public void clearRedPackedList() {
        if (redPacketList != null && redPacketList.size() > 0) {
            redPacketList.clear();
        }
        this.saveRedPackedList();
    }

    private int GoingOrderServiceType = 0;

    /**
     * Read together with GoingOrderNum by hasQuickPermission and hasSinglePermission; for example,
     * 2 orders with type 2 makes hasQuickPermission false, while 0 orders makes both true whatever
     * the type.
     */
    public int getGoingOrderServiceType() {
        GoingOrderServiceType = getInt("GoingOrderServiceType", 0);
        return GoingOrderServiceType;
    }

    public void setGoingOrderServiceType(int goingOrderServiceType) {
        GoingOrderServiceType = goingOrderServiceType;
        putInt("GoingOrderServiceType", GoingOrderServiceType);
    }

    /**
     * 获取当前是否是快送权限
     */
    public boolean hasQuickPermission() {
        // 0是单独一个快送类型 1快送件 2快送餐 其他 兼容旧版
        return (this.getGoingOrderNum() <= 0 || this.getGoingOrderServiceType() != 2);
    }

    /**
     * 告诉外部是否有快送或者到店取的交接单
     */
    public boolean hasSinglePermission() {
        // 0是单独一个快送类型 1快送件 2快送餐 其他 兼容旧版
        return (this.getGoingOrderNum() <= 0 || this.getGoingOrderServiceType() != 1);
    }

    String ScreenShotPath = "";

    public String getScreenShotPath() {
        ScreenShotPath = getString("ScreenShotPath", "");
        return ScreenShotPath;
    }

    public void setScreenShotPath(String screenShotPath) {
        ScreenShotPath = screenShotPath;
        putString("ScreenShotPath", ScreenShotPath);
    }

    public String getAccountStateName() {
        AccountStateName = getString("AccountStateName", "");
        return AccountStateName;
    }

    public void setAccountStateName(String accountStateName) {
        AccountStateName = accountStateName;
        putString("AccountStateName", AccountStateName);
    }

    public String getMoney() {
        Money = getString("Money", "");
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
        putString("Money", Money);
    }

    public String getRegistrationTime() {
        RegistrationTime = getString("RegistrationTime", "");
        return RegistrationTime;
    }

    public void setRegistrationTime(String registerTime) {
        RegistrationTime = registerTime;
        putString("RegistrationTime", RegistrationTime);
    }

    public String getUserRegisterRewardInfo() {
        UserRegisterRewardInfo = getString("UserRegisterRewardInfo", "");
        return UserRegisterRewardInfo;
    }

    public void setUserRegisterRewardInfo(String userRegisterRewardInfo) {
        UserRegisterRewardInfo = userRegisterRewardInfo;
        putString("UserRegisterRewardInfo", UserRegisterRewardInfo);
    }

    private String UserRegisterRewardInfo;

    public String getDriverRegisterRewardInfo() {
        DriverRegisterRewardInfo = getString("DriverRegisterRewardInfo", "");
        return DriverRegisterRewardInfo;
    }

    public void setDriverRegisterRewardInfo(String driverRegisterRewardInfo) {
        DriverRegisterRewardInfo = driverRegisterRewardInfo;
        putString("DriverRegisterRewardInfo", DriverRegisterRewardInfo);
    }

    private String DriverRegisterRewardInfo;

    public String getThawTime() {
        ThawTime = getString("ThawTime", "");
        return ThawTime;
    }

    public void setThawTime(String thawTime) {
        ThawTime = thawTime;
        putString("ThawTime", ThawTime);
    }

    /**
     * Private, and nothing shown here calls it; it reads back the count saved by the public setter
     * below.
     */
    private int getCloseForceAssignTimes() {
        CloseForceAssignTimes = getInt("CloseForceAssignTimes", 0);
        return CloseForceAssignTimes;
    }

    // 司机拒绝强制派单的次数
    public void setCloseForceAssignTimes(int closeForceAssignTimes) {
        CloseForceAssignTimes = closeForceAssignTimes;
        putInt("CloseForceAssignTimes", CloseForceAssignTimes);
    }

    public int getDriverSex() {
        DriverSex = getInt("DriverSex", 0);
        return DriverSex;
    }

    public void setDriverSex(int driverSex) {
        DriverSex = driverSex;
        putInt("DriverSex", DriverSex);
    }

    private int DriverSex;

    public int getOnlineCustomerServiceSwitch() {
        OnlineCustomerServiceSwitch = getInt("OnlineCustomerServiceSwitch", 0);
        return OnlineCustomerServiceSwitch;
    }

    public void setOnlineCustomerServiceSwitch(int onlineCustomerServiceSwitch) {
        OnlineCustomerServiceSwitch = onlineCustomerServiceSwitch;
        putInt("OnlineCustomerServiceSwitch", OnlineCustomerServiceSwitch);
    }

    public String getLocationExceptionText() {
        LocationExceptionText = getString("LocationExceptionText", "");
        return LocationExceptionText;
    }

    public void setLocationExceptionText(String locationExceptionText) {
        LocationExceptionText = locationExceptionText;
        putString("LocationExceptionText", LocationExceptionText);
    }

    public String getNetworkExceptionText() {
        NetworkExceptionText = getString("NetworkExceptionText", "");
        return NetworkExceptionText;
    }

    public void setNetworkExceptionText(String networkExceptionText) {
        NetworkExceptionText = networkExceptionText;
        putString("NetworkExceptionText", NetworkExceptionText);
    }

    public String getServerExceptionText() {
        ServerExceptionText = getString("ServerExceptionText", "");
        return ServerExceptionText;
    }

    public void setServerExceptionText(String serverExceptionText) {
        ServerExceptionText = serverExceptionText;
        putString("ServerExceptionText", ServerExceptionText);
    }

    public String getOrderPushExceptionText() {
        OrderPushExceptionText = getString("OrderPushExceptionText", "");
        return OrderPushExceptionText;
    }

    public void setOrderPushExceptionText(String orderPushExceptionText) {
        OrderPushExceptionText = orderPushExceptionText;
        putString("OrderPushExceptionText", OrderPushExceptionText);
    }

    public String getIMRedPacketPayType() {
        IMRedPacketPayType = getString("IMRedPacketPayType", "");
        return IMRedPacketPayType;
    }

    public void setIMRedPacketPayType(String IMRedPacketPayType) {
        this.IMRedPacketPayType = IMRedPacketPayType;
        putString("IMRedPacketPayType", IMRedPacketPayType);
    }

    public int getIsReadNoviceGuide() {
        // Keyed per user id: for example, user id "57" reads "isReadNoviceGuide57". The id is
        // fetched from storage on each call.
        isReadNoviceGuide = getInt("isReadNoviceGuide" + getUserId(), 0);
        return isReadNoviceGuide;
    }

    public void setIsReadNoviceGuide(int isReadNoviceGuide) {
        this.isReadNoviceGuide = isReadNoviceGuide;
        putInt("isReadNoviceGuide" + getUserId(), isReadNoviceGuide);
    }

    public int getIsTrainSign() {
        // Same per-user keying as the novice guide flag, under the prefix "isTrainSign".
        isTrainSign = getInt("isTrainSign" + getUserId(), 0);
        return isTrainSign;
    }

    public void setIsTrainSign(int isTrainSign) {
        this.isTrainSign = isTrainSign;
        putInt("isTrainSign" + getUserId(), isTrainSign);
    }

    public double getAccountBalance() {
        // Uses the base class's double storage with default 0; it is separate from the string
        // stored under "Money".
        AccountBalance = getDouble("AccountBalance", 0);
        return AccountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        AccountBalance = accountBalance;
        putDouble("AccountBalance", AccountBalance);
    }

    private double AccountBalance;

    public int getAppointState() {
        AppointState = getInt("AppointState", 0);
        return AppointState;
    }

    public void setAppointState(int appointState) {
        AppointState = appointState;
        putInt("AppointState", AppointState);
    }

    private int AppointState;

    public String getAppointTime() {
        AppointTime = getString("AppointTime", "");
        return AppointTime;
    }

    public void setAppointTime(String appointTime) {
        AppointTime = appointTime;
        putString("AppointTime", AppointTime);
    }

    private String AppointTime;

    public String getAppointAddress() {
        AppointAddress = getString("AppointAddress", "");
        return AppointAddress;
    }

    public void setAppointAddress(String appointAddress) {
        AppointAddress = appointAddress;
        putString("AppointAddress", AppointAddress);
    }

    private String AppointAddress;

    private boolean ShowMarketDetailDialog;

    public boolean getShowMarketDetailDialog() {
        // Boolean stored under the same name as the field, defaulting to false when unset.
        ShowMarketDetailDialog = getBoolean("ShowMarketDetailDialog", false);
        return ShowMarketDetailDialog;
    }

    public void setShowMarketDetailDialog(boolean showMarketDetailDialog) {
        ShowMarketDetailDialog = showMarketDetailDialog;
        putBoolean("ShowMarketDetailDialog", ShowMarketDetailDialog);
    }


    public String getPermanentAddress() {
        PermanentAddress = getString("PermanentAddress", "");
        return PermanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        PermanentAddress = permanentAddress;
        putString("PermanentAddress", PermanentAddress);
    }

    private String ActivePeriod;

    public String getActivePeriod() {
        ActivePeriod = getString("ActivePeriod", "");
        return ActivePeriod;
    }

    public void setActivePeriod(String activePeriod) {
        ActivePeriod = activePeriod;
        putString("ActivePeriod", ActivePeriod);
    }

    private String CommonAddressShowTime;

    public String getCommonAddressShowTime() {
        CommonAddressShowTime = getString("CommonAddressShowTime", "");
        return CommonAddressShowTime;
    }

    public void setCommonAddressShowTime(String commonAddressShowTime) {
        CommonAddressShowTime = commonAddressShowTime;
        putString("CommonAddressShowTime", CommonAddressShowTime);
    }


    /**
     * All storage calls in this class use the SeriserBean base built here with the fixed name
     * "BaseUserInfo1", so changing that string means every key is read and written through
     * whatever store the base selects for the new name.
     */
    public BaseUserInfoConfig(Context mContext) {
        super(mContext, "BaseUserInfo1");
    }
}

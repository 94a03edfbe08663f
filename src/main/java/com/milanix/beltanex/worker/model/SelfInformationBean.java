/*
 * Carries a worker's profile, account state, scores and running statistics, plus page addresses
 * and a list of bottom function items. Almost every member is a plain getter or setter. Counts,
 * distances and money are kept as Strings, so any formatting is whatever the supplier put there,
 * while the three scores are doubles starting at 0. getFunctionList is the only method with logic:
 * it creates the list on first use, so it never returns null. Because there is no setter, the only
 * way to fill the list through this class is to add to what that getter returns.
 */
package com.milanix.beltanex.worker.model;

import finals.view.SelfInfoBottomFunction;

import java.util.ArrayList;
import java.util.List;

public class SelfInformationBean {
    /**
     * The class enforces no rules of its own and leaves every reference field null until it is
     * set.
     */
    private String UserId;//跑男id号
    private String RealName;//跑男名字
    private String JobNumber;//跑男编号
    private String Photo;//跑男头像
    private String PCode;//跑男邀请码
    private String ThawTime;//解冻时间
    /**
     * Kept as a String like the other money and count fields, so callers that compute with it must
     * parse it first.
     */
    private String Money;//跑男账户余额
    private String AccountState;//账户状态
    /**
     * An int held alongside the String AccountState; the class keeps the two independent and never
     * derives one from the other.
     */
    private int AccountStateIcon;//账户状态的图标
    /**
     * The explicit 0 matches Java's default for double, so a bean whose scores were never set
     * reports 0.0 rather than a missing value.
     */
    private double RobOrderScore = 0;//跑男的抢单质量评价
    private double OrderServiceScore = 0;//订单完成质量评价
    private double RecommendScore = 0;//推荐指数
    private String IconUrlHeader; // 跑男头像
    private String DriverServiceGrade; // 跑男等级
    private String PhotoGradeIcon; // 跑男等级图标
    private String TotalFinishNum; // 累计订单数
    private String TotalFinishMoney; // 累计结算收益
    private String TotalDistance; // 累计里程
    private String TodayFinishNum; // 今日完成订单数
    private String TodayFinishMoney; // 今日已结算收益
    private String TodayDistance; // 今日里程

    /**
     * Page addresses are plain Strings with no format checks.
     */
    private String HowUpgradePage; //怎样升级页面地址
    private String SyntheticGrade;
    private String ServiceScorePage;
    private String RobOrderScorePage;
    private String RecommendScorePage;
    private String GradeScorePage;
    /**
     * Declared without an initializer; getFunctionList supplies an empty list while it is still
     * null.
     */
    private List<SelfInfoBottomFunction.BottomItem> FunctionList; // 跑客账号信息下面的功能集合
    private String StatisticsDate;//统计时间
    private String AccountStateName;
    /**
     * Separate int limits for quick and regular orders, each 0 when never set, so a 0 here can
     * mean either an explicit zero or a value never supplied.
     */
    private int MaxGoingQuickOrderNum;//进行中的快送订单最大数
    private int MaxGoingOrderNum;//进行中的普通订单最大数
    /**
     * Stored as an int rather than a boolean, so callers compare it with numbers; it is 0 when
     * never set.
     */
    private int NeedTrain;//是否需要培训

    public String getHowUpgradePage() {
        return HowUpgradePage;
    }

    public void setHowUpgradePage(String howUpgradePage) {
        HowUpgradePage = howUpgradePage;
    }

    public String getSyntheticGrade() {
        return SyntheticGrade;
    }

    public void setSyntheticGrade(String syntheticGrade) {
        SyntheticGrade = syntheticGrade;
    }

    public String getServiceScorePage() {
        return ServiceScorePage;
    }

    public void setServiceScorePage(String serviceScorePage) {
        ServiceScorePage = serviceScorePage;
    }

    public String getRobOrderScorePage() {
        return RobOrderScorePage;
    }

    public void setRobOrderScorePage(String robOrderScorePage) {
        RobOrderScorePage = robOrderScorePage;
    }

    public String getRecommendScorePage() {
        return RecommendScorePage;
    }

    public void setRecommendScorePage(String recommendScorePage) {
        RecommendScorePage = recommendScorePage;
    }

    public String getGradeScorePage() {
        return GradeScorePage;
    }

    public void setGradeScorePage(String gradeScorePage) {
        GradeScorePage = gradeScorePage;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getPCode() {
        return PCode;
    }

    public void setPCode(String pCode) {
        PCode = pCode;
    }

    /**
     * These accessors come before the BadScore field they use; where a field sits in Java source
     * does not affect access from methods declared earlier.
     */
    public String getBadScore() {
        return BadScore;
    }

    public void setBadScore(String badScore) {
        BadScore = badScore;
    }

    private String BadScore;//不良评价

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getAccountState() {
        return AccountState;
    }

    public void setAccountState(String accountState) {
        AccountState = accountState;
    }

    public int getAccountStateIcon() {
        return AccountStateIcon;
    }

    public void setAccountStateIcon(int accountStateIcon) {
        AccountStateIcon = accountStateIcon;
    }

    public double getRobOrderScore() {
        return RobOrderScore;
    }

    public void setRobOrderScore(double robOrderScore) {
        RobOrderScore = robOrderScore;
    }

    public double getOrderServiceScore() {
        return OrderServiceScore;
    }

    public void setOrderServiceScore(double orderServiceScore) {
        OrderServiceScore = orderServiceScore;
    }

    public double getRecommendScore() {
        return RecommendScore;
    }

    public void setRecommendScore(double recommendScore) {
        RecommendScore = recommendScore;
    }

    /**
     * 跑男头像
     */
    @Deprecated
    public String getIconUrlHeader() {
        return IconUrlHeader;
    }

    @Deprecated
    public void setIconUrlHeader(String iconUrlHeader) {
        IconUrlHeader = iconUrlHeader;
    }

    /**
     * 跑男等级
     */
    @Deprecated
    public String getDriverServiceGrade() {
        return DriverServiceGrade;
    }

    @Deprecated
    public void setDriverServiceGrade(String driverServiceGrade) {
        DriverServiceGrade = driverServiceGrade;
    }

    public String getPhotoGradeIcon() {
        return PhotoGradeIcon;
    }

    public void setPhotoGradeIcon(String photoGradeIcon) {
        PhotoGradeIcon = photoGradeIcon;
    }

    /**
     * 累计订单数
     */
    public String getTotalFinishNum() {
        return TotalFinishNum;
    }

    public void setTotalFinishNum(String totalFinishNum) {
        TotalFinishNum = totalFinishNum;
    }

    /**
     * 累计结算收益
     */
    public String getTotalFinishMoney() {
        return TotalFinishMoney;
    }

    public void setTotalFinishMoney(String totalFinishMoney) {
        TotalFinishMoney = totalFinishMoney;
    }

    /**
     * 累计里程
     */
    public String getTotalDistance() {
        return TotalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        TotalDistance = totalDistance;
    }

    /**
     * 今日完成订单数
     */
    public String getTodayFinishNum() {
        return TodayFinishNum;
    }

    public void setTodayFinishNum(String todayFinishNum) {
        TodayFinishNum = todayFinishNum;
    }

    /**
     * 今日已结算收益
     */
    public String getTodayFinishMoney() {
        return TodayFinishMoney;
    }

    public void setTodayFinishMoney(String todayFinishMoney) {
        TodayFinishMoney = todayFinishMoney;
    }

    /**
     * 今日里程
     */
    public String getTodayDistance() {
        return TodayDistance;
    }

    public void setTodayDistance(String todayDistance) {
        TodayDistance = todayDistance;
    }

    /**
     * 解冻时间
     */
    @Deprecated
    public String getThawTime() {
        return ThawTime;
    }

    @Deprecated
    public void setThawTime(String thawTime) {
        ThawTime = thawTime;
    }

    /**
     * On the first call while the field is null, creates and stores an empty ArrayList. After that
     * it returns the same instance every time, so items added by one caller are seen by later
     * calls, and no copy is ever made.
     */
    public List<SelfInfoBottomFunction.BottomItem> getFunctionList() {
        if (FunctionList == null) {
            FunctionList = new ArrayList<>();
        }
        return FunctionList;
    }

    public String getStatisticsDate() {
        return StatisticsDate;
    }

    public void setStatisticsDate(String statisticsDate) {
        StatisticsDate = statisticsDate;
    }

    public String getAccountStateName() {
        return AccountStateName;
    }

    public void setAccountStateName(String accountStateName) {
        AccountStateName = accountStateName;
    }

    /**
     * These limit and flag accessors pass values through without range checks, so negative numbers
     * are kept as given.
     */
    public int getNeedTrain() {
        return NeedTrain;
    }

    public void setNeedTrain(int needTrain) {
        NeedTrain = needTrain;
    }

    public int getMaxGoingOrderNum() {
        return MaxGoingOrderNum;
    }

    public void setMaxGoingOrderNum(int maxGoingOrderNum) {
        MaxGoingOrderNum = maxGoingOrderNum;
    }

    public int getMaxGoingQuickOrderNum() {
        return MaxGoingQuickOrderNum;
    }

    public void setMaxGoingQuickOrderNum(int maxGoingQuickOrderNum) {
        MaxGoingQuickOrderNum = maxGoingQuickOrderNum;
    }
}

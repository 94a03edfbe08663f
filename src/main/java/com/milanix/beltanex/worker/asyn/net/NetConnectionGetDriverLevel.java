/*
 * Requests a driver's level summary with one page of score detail entries, parses the reply into a
 * DriverLevelModel and tells callers whether that page was the last. PostData(int) encrypts a
 * comma-joined command string carrying the page index and PageSize and posts it as the Data field.
 * When the reply arrives, ParseData hands its Body object to parseData, which builds a fresh
 * model. getDriverLevelModel and isEndPage read that model, so they give null and false until a
 * reply with a Body has been parsed, and each later reply replaces the previous model.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.DriverLevelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConnectionGetDriverLevel extends NetConnectionThread {

    /**
     * Page size sent with every request and also the limit isEndPage compares against, so changing
     * it changes both.
     */
    private int PageSize = 20;
    private DriverLevelModel mDriverLevelModel;

    public NetConnectionGetDriverLevel(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在获取数据，请稍候...", mCallback);
    }

    //3039,{0},{1} 有两个可变参数，第一个是页码，第二个为每页包含条数
    public void PostData(int PageIndex) {
        // The parent's PostData runs first. Then a payload such as "3039,2,20" for page 2 is
        // encrypted with the configured key. If encryption throws, mDate stays null, nothing is
        // posted, and the callback, when set, gets the encrypt-error code instead.
        super.PostData();
        String mDate = null;
        try {
            mDate = QQCrypterAll.encrypt(
                    "3039," + PageIndex + "," + PageSize, mApplication
                            .getBaseSystemConfig().getNewKey());
        } catch (Exception e1) {
            mDate = null;
            e1.printStackTrace();
        }
        if (mDate != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", mDate));
            // The encrypted text goes to the user URL as the only form field, named Data.
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1, params);
        } else {
            if (mCallback != null)
                //当失败后调用接口
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }


    /**
     * Only a reply whose JSON has a non-null Body is parsed into the model; in every case the
     * returned code comes from the parent's ParseData.
     */
    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            parseData(bodyJsonObject);
        }
        return super.ParseData(mCode);
    }

    /**
     * Builds a new DriverLevelModel from the Body object. Missing string fields become empty
     * strings and missing ints become 0, while GrdeScore and NowSyntheticGrade fall back to "0"
     * and "1".
     */
    private void parseData(JSONObject jo) {
        mDriverLevelModel = new DriverLevelModel();
        //标题
        String mTitle = jo.optString("Title");
        mDriverLevelModel.setTitle(mTitle);
        //如何提升页面
        String howUpgradePage = jo.optString("HowUpgradePage");
        mDriverLevelModel.setHowUpgradePage(howUpgradePage);
        //我的总得分
        int syntheticGradeScore = jo.optInt("SyntheticGradeScore");
        mDriverLevelModel.setSyntheticGradeScore(syntheticGradeScore);
        //得分明细
        List<DriverLevelModel.DriverGrdeDetailModel> gradDetailList = new ArrayList<>();
        JSONArray detailJsonArray = jo.optJSONArray("GrdeDetailList");
        // The null check in the loop condition turns an absent GrdeDetailList into an empty list,
        // which isEndPage then counts as a short page.
        for (int i = 0; detailJsonArray != null && i < detailJsonArray.length(); i++) {
            try {
                JSONObject jo1 = detailJsonArray.getJSONObject(i);
                DriverLevelModel.DriverGrdeDetailModel itemDetailModel = new DriverLevelModel.DriverGrdeDetailModel();
                //添加时间
                String addTime = jo1.optString("AddTime");
                itemDetailModel.setAddTime(addTime);
                //如:+0.5
                String afterGrdeScore = jo1.optString("AfterGrdeScore");
                itemDetailModel.setAfterGrdeScore(afterGrdeScore);
                //如:5分
                String grdeScore = jo1.optString("GrdeScore", "0");
                itemDetailModel.setGrdeScore(grdeScore);
                //提示
                String note = jo1.optString("Note");
                itemDetailModel.setNote(note);
                gradDetailList.add(itemDetailModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mDriverLevelModel.setGradDetailList(gradDetailList);
        //等级列表
        List<DriverLevelModel.DriverGrdeModel> gradList = new ArrayList<>();
        JSONArray gradJsonArray = jo.optJSONArray("GrdeList");
        // Same pattern for the grade levels: an absent GrdeList gives an empty list and non-object
        // elements are skipped.
        for (int i = 0; gradJsonArray != null && i < gradJsonArray.length(); i++) {
            try {
                JSONObject jo1 = gradJsonArray.getJSONObject(i);
                DriverLevelModel.DriverGrdeModel itemGrdeModelModel = new DriverLevelModel.DriverGrdeModel();
                //等级名称如：非常满意
                String gradeName = jo1.optString("GradeName");
                itemGrdeModelModel.setGradeName(gradeName);
                //等级 如：1
                int grage = jo1.optInt("Grade", 0);
                itemGrdeModelModel.setGrage(grage);
                //分数
                int score = jo1.optInt("Score", 0);
                itemGrdeModelModel.setScore(score);
                gradList.add(itemGrdeModelModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Orders grade levels by ascending Score, so scores 300, 100, 200 end up as 100, 200, 300.
        Comparator<DriverLevelModel.DriverGrdeModel> driverGrdeModelComparator = new Comparator<DriverLevelModel.DriverGrdeModel>() {
            @Override
            public int compare(DriverLevelModel.DriverGrdeModel lhs, DriverLevelModel.DriverGrdeModel rhs) {
                return lhs.getScore() - rhs.getScore();
            }
        };
        Collections.sort(gradList, driverGrdeModelComparator);

        mDriverLevelModel.setGradList(gradList);
        //U币提示
        String smallUTips = jo.optString("SmallUTips");
        mDriverLevelModel.setSmallUTips(smallUTips);
        //晋级提示
        String promotionTips = jo.optString("PromotionTips");
        mDriverLevelModel.setPromotionTips(promotionTips);
        //完成订单总金额
        String totalFinishMoney = jo.optString("TotalFinishMoney");
        mDriverLevelModel.setTotalFinishMoney(totalFinishMoney);
        //完成订单总量
        String totalFinishNum = jo.optString("TotalFinishNum");
        mDriverLevelModel.setTotalFinishNum(totalFinishNum);
        //用户好评总数
        String totalGoodCommentNum = jo.optString("TotalGoodCommentNum");
        mDriverLevelModel.setTotalGoodCommentNum(totalGoodCommentNum);
        //我现在当前级别
        String grade = jo.optString("NowSyntheticGrade", "1");
        mDriverLevelModel.setNowSyntheticGrade(grade);
        //值霸分享URL
        String gloryShareUrl = jo.optString("GloryShareUrl");
        mDriverLevelModel.setGloryShareUrl(gloryShareUrl);
    }

    /**
     * Reports the last page when the parsed detail list holds fewer than PageSize entries: 13
     * entries gives true and exactly 20 gives false, so a final page of exactly 20 needs one more,
     * empty reply before the end is seen. With no parsed model yet it returns false.
     */
    public boolean isEndPage(){
        boolean isEnd = false;
        if(mDriverLevelModel != null){
            List<DriverLevelModel.DriverGrdeDetailModel> gradDetailList = mDriverLevelModel.getGradDetailList();
            if(gradDetailList != null && gradDetailList.size() < PageSize){
                isEnd = true;
            }
        }
        return isEnd;
    }

    public DriverLevelModel getDriverLevelModel() {
        return mDriverLevelModel;
    }
}

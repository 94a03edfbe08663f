/*
 * Fetches the current user's own profile from the user URL and turns the response `Body` into a
 * `SelfInformationBean`, with an encrypted local file as a shortcut or fallback.
 * `PostData(useCache)` encrypts a fixed request code, sends it as the "Data" parameter and passes
 * the cache file path to the base request. `doInBackground` then either tries the cache first and
 * goes to the network only when that fails, or goes to the network first and reads the cache only
 * on failure. Both paths end in `ParseJSON`, which builds a new bean and also copies some values
 * into the app's user config. `onPostExecute` records the time of the last successful network
 * fetch in a static field.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvirel.common.EncryptionUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.model.SelfInformationBean;

import finals.view.SelfInfoBottomFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取个人信息
 **/
public class NetConnectionGetSelfInfo extends NetConnectionThread {


    /**
     * 是否优先使用缓存的信息
     */
    boolean useCache;

    /**
     * Null until the first successful parse from cache or network; each parse replaces it with a
     * new object instead of updating the old one.
     */
    private SelfInformationBean mSelfInformationBean;

    /**
     * 记录上次网络请求成功的时间戳
     */
    public static long LastUpdateTime = 0;

    /**
     * Set when the network branch of doInBackground has run, so onPostExecute can tell a real
     * fetch from a cache-only success.
     */
    boolean isRequestNet=false;

    public NetConnectionGetSelfInfo(Context mContext,
            com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, true, "", mCallback);

    }

    /**
     * 请求网络
     *
     * @param useCache 是否使用缓存 如果true 优先使用缓存 如果false则优先使用网络
     */
    public void PostData(boolean useCache) {
        super.PostData();
        // doInBackground reads this flag to choose between cache-first and network-first.
        this.useCache = useCache;
        String param = null;
        try {
            // The request body is a fixed code encrypted with the current key from the system
            // config; if encryption throws, param stays null and the else branch reports an
            // encrypt error without sending anything.
            param = QQCrypterAll.encrypt("3036", mApplication
                    .getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            // The same file that getCacheBean reads is handed to the base request as its cache
            // path.
            File configFile = getCacheFile();
            String cachePath = "";
            if (configFile != null) {
                cachePath = configFile.getAbsolutePath();
            }
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
                    params, 0, null, cachePath);
        } else {
            // With no callback set, an encryption failure is dropped without any report.
            if (mCallback != null)
                mCallback
                        .onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    private File getCacheFile() {
        // Returns a File object whether or not the file exists yet; a missing file is left for
        // FileUtils.readFileContent to handle.
        File mConfig = new File(FileUtils.getAppFile(mContext), "self_info_cache");
        return mConfig;
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... params) {
        // Cache-first: a usable cache returns a synthetic success code of 1 and skips the network,
        // leaving isRequestNet false so LastUpdateTime does not move.
        if(useCache){
            // 尝试从缓存中获取
            boolean isSuccess = getCacheBean();
            if(isSuccess){
                // 成功
                BaseNetConnection.ResponseCode resp = new BaseNetConnection.ResponseCode(1,"");
                resp.setCode(1);
                return resp;
            }else{
                // 缓存不成功
                BaseNetConnection.ResponseCode resp = super.doInBackground(params);
                isRequestNet=true;
                return resp;
            }
        }else{
            // 不 使用 缓存
            BaseNetConnection.ResponseCode resp = super.doInBackground(params);
            isRequestNet=true;
            if(!IsResultSuccess(resp)){
                // 失败
                getCacheBean();
            }
            return resp;
        }
    }

    private boolean getCacheBean() {
        // Returns true only when the cached text passes the JSON check, has a non-null Body and
        // ParseJSON completes; any exception is caught and yields false.
        boolean isSuccess = false;
        String cache = FileUtils.readFileContent(getCacheFile());

        // Decryption is skipped for empty content, so an empty file goes straight to the JSON
        // check.
        if (!TextUtils.isEmpty(cache)) {
            cache = EncryptionUtils.getInstance(mApplication).decrypt("YOUR_CACHE_KEY",
                    cache);
        }
        if (Utility.isJson(cache)) {
            try {
                JSONObject jo = new JSONObject(
                        cache);
                if (jo != null) {
                    if (!jo.isNull("Body")) {
                        JSONObject jsonobject = jo.optJSONObject("Body");
                        ParseJSON(jsonobject);
                        isSuccess = true;
                    }
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode resp) {
        // Only a successful response from an actual network call updates the shared static
        // timestamp. elapsedRealtime counts from boot, so the value can be compared between
        // instances but not across a device restart.
        if(IsResultSuccess(resp)&&isRequestNet){
            // 更新了时间戳
            LastUpdateTime = SystemClock.elapsedRealtime();
        }
        super.onPostExecute(resp);
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        // Fills the bean from the response Body before handing the code to the base parser; a
        // response without Body leaves the previous bean as it was.
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            if (!jo.isNull("Body")) {
                JSONObject jsonobject = jo.optJSONObject("Body");
                ParseJSON(jsonobject);
            }
        }
        return super.ParseData(mCode);
    }

    /**
     * Returns null if neither the cache nor the network produced a Body.
     */
    public SelfInformationBean getSelfInformationBean() {
        return mSelfInformationBean;
    }

    /**
     * The opt getters turn missing string fields into empty strings and missing numbers into 0, so
     * a sparse Body still yields a filled bean instead of an error.
     */
    private void ParseJSON(JSONObject bodyJsonObject) {
        mSelfInformationBean = new SelfInformationBean();
        String UserId = bodyJsonObject.optString("UserId");
        String RealName = bodyJsonObject.optString("RealName");
        String JobNumber = bodyJsonObject.optString("JobNumber");
        String Photo = bodyJsonObject.optString("Photo");
        String PCode = bodyJsonObject.optString("PCode");
        String BadScore = bodyJsonObject.optString("BadScore");
        String Money = bodyJsonObject.optString("Money");
        String AccountState = bodyJsonObject.optString("AccountState");
        int AccountStateIcon = bodyJsonObject.optInt("AccountStateIcon");
        double RobOrderScore = bodyJsonObject.optDouble("RobOrderScore", 0);
        double OrderServiceScore = bodyJsonObject.optDouble("OrderServiceScore", 0);
        double RecommendScore = bodyJsonObject.optDouble("RecommendScore", 0);
        String IconUrlHeader = bodyJsonObject.optString("IconUrlHeader");
        String DriverServiceGrade = bodyJsonObject.optString("DriverServiceGrade");
        String PhotoGradeIcon = bodyJsonObject.optString("PhotoGradeIcon");
        String TotalFinishNum = bodyJsonObject.optString("TotalFinishNum");
        String TotalFinishMoney = bodyJsonObject.optString("TotalFinishMoney");
        String TotalDistance = bodyJsonObject.optString("TotalDistance");
        String TodayFinishNum = bodyJsonObject.optString("TodayFinishNum");
        String TodayFinishMoney = bodyJsonObject.optString("TodayFinishMoney");
        String TodayDistance = bodyJsonObject.optString("TodayDistance");
        String ThawTime = bodyJsonObject.optString("ThawTime");
        String ServiceScorePage = bodyJsonObject.optString("ServiceScorePage");
        String RobOrderScorePage = bodyJsonObject.optString("RobOrderScorePage");
        String RecommendScorePage = bodyJsonObject.optString("RecommendScorePage");
        String GradeScorePage = bodyJsonObject.optString("GradeScorePage");
        String HowUpgradePage = bodyJsonObject.optString("HowUpgradePage");
        String SyntheticGrade = bodyJsonObject.optString("SyntheticGrade");
        String StatisticsDate = bodyJsonObject.optString("StatisticsDate");
        String AccountStateName = bodyJsonObject.optString("AccountStateName");
        int NeedTrain = bodyJsonObject.optInt("NeedTrain");
        // 继续接单 最大数量
        int MaxGoingOrderNum = bodyJsonObject.optInt("MaxGoingOrderNum",0);
        // 继续帮取（快速接单）最大数量
        int MaxGoingQuickOrderNum = bodyJsonObject.optInt("MaxGoingQuickOrderNum",0);

        // Besides the bean, four values (RealName, PCode, AccountStateName and Money) are written
        // into the app's user config, so a cache read also overwrites them with the cached values.
        mSelfInformationBean.setUserId(UserId);
        mSelfInformationBean.setRealName(RealName);
        mApplication.getBaseUserInfoConfig().setDriverName(RealName);// 同时更新用户配置
        mSelfInformationBean.setJobNumber(JobNumber);
        mSelfInformationBean.setPhoto(Photo);
        mSelfInformationBean.setPCode(PCode);
        mApplication.getBaseUserInfoConfig().setPCode(PCode);// 同时更新用户配置
        mSelfInformationBean.setBadScore(BadScore);
        mSelfInformationBean.setMoney(Money);
        mSelfInformationBean.setAccountState(AccountState);
        mSelfInformationBean.setAccountStateIcon(AccountStateIcon);
        mSelfInformationBean.setRobOrderScore(RobOrderScore);
        mSelfInformationBean.setOrderServiceScore(OrderServiceScore);
        mSelfInformationBean.setRecommendScore(RecommendScore);
        mSelfInformationBean.setIconUrlHeader(IconUrlHeader);
        mSelfInformationBean.setDriverServiceGrade(DriverServiceGrade);
        mSelfInformationBean.setPhotoGradeIcon(PhotoGradeIcon);
        mSelfInformationBean.setTotalFinishNum(TotalFinishNum);
        mSelfInformationBean.setTotalFinishMoney(TotalFinishMoney);
        mSelfInformationBean.setTotalDistance(TotalDistance);
        mSelfInformationBean.setTodayFinishNum(TodayFinishNum);
        mSelfInformationBean.setTodayFinishMoney(TodayFinishMoney);
        mSelfInformationBean.setTodayDistance(TodayDistance);
        mSelfInformationBean.setThawTime(ThawTime);
        mSelfInformationBean.setServiceScorePage(ServiceScorePage);
        mSelfInformationBean.setRobOrderScorePage(RobOrderScorePage);
        mSelfInformationBean.setRecommendScorePage(RecommendScorePage);
        mSelfInformationBean.setGradeScorePage(GradeScorePage);
        mSelfInformationBean.setHowUpgradePage(HowUpgradePage);
        mSelfInformationBean.setSyntheticGrade(SyntheticGrade);
        mSelfInformationBean.setStatisticsDate(StatisticsDate);
        mSelfInformationBean.setAccountStateName(AccountStateName);// 账号状态名称
        mSelfInformationBean.setNeedTrain(NeedTrain);
        mSelfInformationBean.setMaxGoingOrderNum(MaxGoingOrderNum);
        mSelfInformationBean.setMaxGoingQuickOrderNum(MaxGoingQuickOrderNum);

        mApplication.getBaseUserInfoConfig().setAccountStateName(
                AccountStateName);

        mApplication.getBaseUserInfoConfig().setMoney(
                Money);

        // FunctionList entries become bottom items in array order and are appended to the new
        // bean's list; if the array is absent, the list is left as the bean created it.
        JSONArray mJsonArray = bodyJsonObject.optJSONArray("FunctionList");
        if (mJsonArray != null) {
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mJsonObject = mJsonArray.optJSONObject(i);
                String Icon = mJsonObject.optString("Icon");
                String Name = mJsonObject.optString("Name");
                String Note = mJsonObject.optString("Note");
                String Action = mJsonObject.optString("Action");
                SelfInfoBottomFunction.BottomItem mBottomItem = new SelfInfoBottomFunction.BottomItem(Name, Note, Action,
                        Icon);
                mSelfInformationBean.getFunctionList().add(mBottomItem);
            }
        }


    }

}

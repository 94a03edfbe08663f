/*
 * Fetches the worker's in-progress orders and handles a cached copy of the reply. PostData
 * encrypts a fixed request, posts it and passes along the path of the cache file. When
 * doInBackground sees a network failure, it reads, decrypts and parses that file instead; when the
 * server rejects the request, it deletes the file. Live and cached replies both go through
 * ParseJSON, which merges three order arrays into doneModelList and stores the order count and
 * service type in the user-info config. parseList turns one order object into a DoneModel,
 * including its sorted and renumbered sub-orders.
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
import com.milanix.beltanex.worker.model.DoneModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetconnectionGetMyOrder extends NetConnectionThread {
    /**
     * Each ParseJSON call replaces this list, so it holds only the latest live or cached parse; it
     * stays null until a parse runs.
     */
    private List<DoneModel> doneModelList;

    public NetconnectionGetMyOrder(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, true, "", mCallback);
    }

    @Override
    public void PostData() {
        super.PostData();

        String param = null;
        try {
            // The request carries no parameters beyond the fixed plaintext, encrypted with the
            // same config key as other requests.
            param = QQCrypterAll.encrypt("3024",
                    mApplication.getBaseSystemConfig()
                            .getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));

            // getCacheFile always builds a File, so cachePath ends up as its absolute path.
            File configFile = getCacheFile();
            String cachePath = "";
            if (configFile != null) {
                cachePath = configFile.getAbsolutePath();
            }
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1, params, 0, null,
                    cachePath);
        } else {
            // If encryption fails, no request is sent and the callback, when present, gets an
            // encryption error.
            if (mCallback != null)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    private File getCacheFile() {
        // The file lives under FileUtils.getAppFile's directory; it may not exist yet, so callers
        // check existence or tolerate empty content.
        File mConfig = new File(FileUtils.getAppFile(mContext),
                "get_my_order_cache");
        return mConfig;
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... args) {
        BaseNetConnection.ResponseCode mCode = super.doInBackground(args);

        // On network failure the cached reply fills doneModelList, but mCode is returned
        // unchanged, so callers still see the failure.
        if (!IsResultNetSuccess(mCode)) {// 网络请求失败，,使用缓存
            getCacheBean();
        } else {
            // The server was reached but refused, so the cache is removed; a later network failure
            // then cannot bring back orders from the refused state.
            if (!IsResultServerSuccess(mCode)) {
                // 服务器返回失败 删除缓存
                File configFile = getCacheFile();
                if (configFile != null && configFile.exists()) {
                    try {
                        // A failed delete is only printed, and the returned code is unaffected.
                        configFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mCode;

    }

    private boolean getCacheBean() {
        boolean isSuccess = false;
        // Missing or empty content skips decryption and then fails the isJson check, so nothing is
        // parsed and false is returned.
        String cache = FileUtils.readFileContent(getCacheFile());
        if (!TextUtils.isEmpty(cache)) {
            cache = EncryptionUtils.getInstance(mApplication).decrypt(
                    "YOUR_CACHE_KEY", cache);
        }
        if (Utility.isJson(cache)) {
            try {
                JSONObject jo = new JSONObject(cache);
                // Only the Body object is parsed, the same part ParseData uses, so cached and live
                // replies yield the same kind of list.
                if (jo != null && !jo.isNull("Body")) {
                    JSONObject bodyJsonObject = jo.optJSONObject("Body");
                    ParseJSON(bodyJsonObject);
                    // True only when Body exists and parses without an exception; an exception
                    // partway can leave doneModelList partly filled.
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        // Without a Body, doneModelList keeps its previous value, and getDoneModelList then gives
        // an empty list if it was never filled.
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            ParseJSON(bodyJsonObject);
        }
        return super.ParseData(mCode);
    }

    private void ParseJSON(JSONObject bodyJsonObject)
            throws JSONException {
        JSONArray json = bodyJsonObject.optJSONArray("OrderList");
        String sysTime = bodyJsonObject.optString("SysTime");
        // A single elapsedRealtime reading, on the monotonic clock rather than wall time, is
        // stamped on every order from this reply.
        long lastTime = SystemClock.elapsedRealtime();
        // ServiceType defaults to 0 and IsShowDistance to 1; IsShowDistance is applied to every
        // order and sub-order.
        int ServiceType = bodyJsonObject.optInt("ServiceType", 0);
        int IsShowDistance = bodyJsonObject.optInt("IsShowDistance", 1);
        mApplication.getBaseUserInfoConfig().setGoingOrderServiceType(
                ServiceType);
        doneModelList = new ArrayList<DoneModel>();

        // 各订单列表对应的服务类型：普通 2，快捷 1，校园 3
        if (json != null) {
            // The final list is the normal orders, then the quick ones, then the school ones; a
            // missing array is simply skipped.
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                doneModelList.add(parseList(object, sysTime, lastTime,
                        2, IsShowDistance));
            }
        }
        JSONArray quickArray = bodyJsonObject.optJSONArray("QuickServiceOrderList");
        if (quickArray != null) {
            for (int i = 0; i < quickArray.length(); i++) {
                JSONObject object = quickArray.getJSONObject(i);
                doneModelList.add(parseList(object, sysTime, lastTime,
                        1, IsShowDistance));
            }
        }
        JSONArray schoolArray = bodyJsonObject.optJSONArray("SchoolServiceOrderList");
        if (schoolArray != null) {
            for (int i = 0; i < schoolArray.length(); i++) {
                JSONObject object = schoolArray.getJSONObject(i);
                doneModelList.add(parseList(object, sysTime, lastTime, 3,IsShowDistance));
            }
        }
        
        // The count covers all three arrays; for example, 2 normal, 1 quick and 0 school orders
        // store 3.
        mApplication.getBaseUserInfoConfig().setGoingOrderNum(
                doneModelList.size());
    }

    public List<DoneModel> getDoneModelList() {
        // Callers never get null, even before any parse; the empty list created here is replaced
        // by the next parse.
        if (doneModelList == null) {
            doneModelList = new ArrayList<>();
        }
        return doneModelList;
    }

    /**
     * Static, so other parsers can reuse it; serviceType and IsShowDistance come from the caller,
     * not from the order object.
     */
    public static DoneModel parseList(JSONObject jo, String sysTime,
                                      long lastTime, int serviceType, int IsShowDistance)
            throws JSONException {
        DoneModel model = new DoneModel();
        model.setLastUpdateTime(lastTime);
        model.setOrderCode(jo.optString("Order"));
        model.setOrderID(jo.optString("OrderID"));
        model.setPhotoOrderImgUrl(jo.optString("QuickOrderUrl"));
        // Read once so each sub-order gets the parent's value.
        final String UserJImId = jo.optString("UserJImId", "");
        model.setUserJImId(UserJImId);
        model.setStartAddress(jo.optString("StartAddress"));
        model.setUserStartAddress(jo.optString("UserStartAddress"));
        model.setDestination(jo.optString("Destination"));
        model.setUserDestination(jo.optString("UserDestination"));
        model.setNote(jo.optString("Note"));
        model.setIsMult(jo.optInt("IsMult"));
        model.setState(jo.optInt("State"));
        model.setReceiverPhone(jo.optString("ReceiverPhone"));
        model.setSendType(jo.optInt("SendType", 0));
        // A missing key yields an empty string, which trim leaves empty.
        model.setPubPhone(jo.optString("PubPhone").trim());
        model.setOrderPrice(jo.optDouble("GoodsMoney", 0));
        model.setSubscribeTime(jo.optString("SubscribeTime", "0"));
        model.setIsAssignment(jo.optString("IsAssign", ""));
        model.setPubUserMobile(jo.optString("PubUserMobile").trim());
        model.setIsSubscribe(jo.optString("IsSubscribe", "0"));
        model.setGoodsType(jo.optString("GoodsType"));
        model.setSysTime(sysTime);
        model.setOrderType(jo.optInt("OrderType", 0));
        model.setSubscribeEndTime(jo.optString("SubscribeEndTime", ""));
        model.setMoney(jo.optString("Money", ""));
        model.setFee(jo.optInt("Fee", 0));
        model.setOnlineFee(jo.optDouble("OnlineFee", 0));
        
        int OrderSource = jo.optInt("OrderSource", 1);
        model.setOrderSource(OrderSource);
        int SpecialType = jo.optInt("SpecialType", 0);
        model.setSpecialType(SpecialType);
        
        model.setIsUUQBuy(jo.optInt("IsUUQBuy", 0));
        model.setCollectMoney(jo.optInt("CollectMoney", 0));
        model.setCanTransferOrder(jo.optInt("CanTransferOrder", 0));
        final String lineUpTimeInfo = jo.optString("lineUpTimeInfo", "");
        model.setLineUpTimeInfo(lineUpTimeInfo);
        model.setHelpWithTime(jo.optInt("HelpWithTime", 0));
        model.setIsZeroBuy(jo.optInt("IsZeroBuy", 0));
        model.setTransportName(jo.optString("TransportName", ""));
        model.setMenInBlack(jo.optInt("MenInBlack", 0));
        
        final int LabelType = jo.optInt("LabelType", 0);
        model.setLabelType(LabelType);
        // Dynamic tips are parsed directly into the model's own list through the OrderModel
        // helper.
        OrderModel.ParseDynamicTipsBeans(jo, model.getDynamicTipsBeans());
        int CallMeWithTake = jo.optInt("CallMeWithTake");
        model.setCallMeWithTake(CallMeWithTake);
        
        // These are re-read so that every sub-order parsed below inherits the parent's start
        // address, order type and send type.
        final String StartAddress = jo.optString("StartAddress");
        final String UserStartAddress = jo.optString("UserStartAddress");
        final int orderType = jo.optInt("OrderType", 0);
        final int sendType = jo.optInt("SendType", 0);
        List<MultOrder> multOrderlList = new ArrayList<MultOrder>();
        JSONArray multJson = jo.optJSONArray("MultOrderlList");
        if (multJson != null) {
            for (int j = 0; j < multJson.length(); j++) {
                JSONObject object2 = multJson.getJSONObject(j);
                multOrderlList.add(NetConnectionGetMain.parseListZiDan(object2, StartAddress, UserStartAddress,
                        orderType, sendType, IsShowDistance, SpecialType,lineUpTimeInfo,UserJImId,"",OrderSource,LabelType));
            }
            if (multJson.length() > 0) {
                // Sorts ascending by MultOrdinal; Collections.sort is stable, so equal ordinals
                // keep their array order.
                Collections.sort(multOrderlList, new Comparator<MultOrder>() {
                    @Override
                    public int compare(MultOrder lhs, MultOrder rhs) {
                        return lhs.getMultOrdinal() > rhs
                                .getMultOrdinal() ? 1 : (lhs
                                .getMultOrdinal() == rhs
                                .getMultOrdinal() ? 0 : -1);
                    }
                });
                // After sorting, ordinals are renumbered from 2 with no gaps; for example, 7, 4, 9
                // sort to 4, 7, 9 and become 2, 3, 4.
                for(int i=0;i<multOrderlList.size();i++){
                    multOrderlList.get(i).setMultOrdinal(i+2);
                }
                // Set only for a non-empty array; a missing or empty MultOrderlList leaves the
                // model's own default.
                model.setMultOrderlList(multOrderlList);
            }
        }

        model.setTransferOrderRemainingTime(jo
                .optInt("TransferOrderRemainingTime"));
        model.setTimeNote(jo.optString("TimeNote"));
        model.setStartLocation(jo.optString("StartLocation"));
        model.setDistance(jo.optString("Distance"));
        model.setFreightMoney(jo.optString("FreightMoney"));
        // This is the caller's tag (normal 2, quick 1, school 3), chosen by which array the order
        // came from.
        model.setServiceType(serviceType);
        model.setIsShowDistance(IsShowDistance);
        model.setMyDistance(jo.optString("MyDistance"));
        model.setEndLocation(jo.optString("EndLocation"));
        model.setAccepTime(jo.optString("AccepTime"));
        model.setExpectedArriveTime(jo.optString("ExpectedArriveTime"));
        model.setExpectedFinishTime(jo.optString("ExpectedFinishTime"));
        model.setUUShopOrder(jo.optString("UUShopOrder"));
        model.setShortStartAddress(jo.optString("ShortStartAddress"));
        model.setShortDestination(jo.optString("ShortDestination"));
        model.setSubsendType(jo.optInt("SubsendType"));
        return model;
    }

}

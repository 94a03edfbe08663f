/*
 * Grabs an order for the worker, either through one normal request or through a smart flow. In the
 * smart flow a grab is posted, a server-supplied number of seconds is counted down, and
 * NetConnectionSmartQuery then asks for the outcome on the same background thread. PostData
 * computes the distance from the order's point to the current location and an assignment flag,
 * then picks the flow from the configured grab mode, which ParseData reuses when reading the
 * response. On success onPostExecute clears the spoken order prompt, plays audio and opens an
 * order page or the main voice page, using whichever of MainModel or OrderModel the caller set.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionSmartGrab extends NetConnectionThread {
    /**
     * Distance between the order point and the current location, as text, sent in every grab
     * request; it is "0" whenever the point or the location cannot be read.
     */
    private String distance = "0";
    /**
     * 0 by default, 1 for order type "2" and 3 for order type "3"; only the smart grab request
     * carries it.
     */
    private int isAssignment = 0;
    OrderModel mOrderModel;
    MainModel mainModel;
    NetConnectionSmartQuery connectionSmartQuery;
    private String order;
    /**
     * Read from configuration on each PostData and kept, so ParseData parses the reply with the
     * same flow that sent the request.
     */
    private int GrabMode = 0; //0不是智能抢单  1：智能抢单
    /**
     * Set only from the follow-up query in the smart flow; otherwise it keeps its previous value.
     */
    private int RobResult;
    /**
     * Chooses the request prefix in the smart grab and in the smart query: 1, 3, or any other
     * value for the default branch.
     */
    private int ServiceType = 2;

    public NetConnectionSmartGrab(Context mContext,
                                  com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在抢单中", mCallback);
    }

    /**
     * PointLocation is read as "x,y" with x used as longitude, since LatLng takes latitude first:
     * "116.40,39.90" becomes LatLng(39.90, 116.40). A missing comma, a non-number or a missing
     * location bean throws and is caught.
     */
    public void PostData(String order, String orderType, String PointLocation,int ServiceType) {
        super.PostData();
        this.order = order;
        this.ServiceType = ServiceType;
        // Reset first, so a failed parse never leaves a distance from an earlier call.
        distance = "0";
        try {
            String[] tmpPoint = PointLocation.split(",");
            double x1 = Double.parseDouble(tmpPoint[0]);
            double y1 = Double.parseDouble(tmpPoint[1]);

            double x2 = mApplication.getLocationBean().getLongitude();
            double y2 = mApplication.getLocationBean().getLatitude();

            double result = DistanceUtil.getDistance(new LatLng(y1, x1),
                    new LatLng(y2, x2));
            distance = "" + result;
        } catch (Exception e) {
            distance = "0";
        }
        isAssignment = 0;
        if ("2".equals(orderType)) {
            isAssignment = 1;
        } else if ("3".equals(orderType)) {
            isAssignment = 3;
        }

        // The mode is fixed per call here; changing the configuration between PostData and
        // ParseData would not switch the flow mid-request.
        GrabMode = mApplication.getBaseSystemConfig().getGrabMode();
        if (GrabMode == 1){
            SmartGrab(order);
        }else {
            NormalGrab(order);
        }

    }
    /* 智能抢单*/
    private void SmartGrab(String order) {
        // The payload is comma-joined: a prefix picked by ServiceType, then order, distance and
        // the assignment flag. For example, ServiceType 2, order A1, distance 250.0 and order type
        // "2" give "3021,A1,250.0,1" before encryption.
        String param = null;
        try {
            if (ServiceType == 1) {
                param = QQCrypterAll.encrypt(
                        "3055," + order + "," + distance + "," + isAssignment, mApplication
                                .getBaseSystemConfig().getNewKey());
            }else if (ServiceType == 3){
                param = QQCrypterAll.encrypt(
                        "3066," + order + "," + distance + "," + isAssignment, mApplication
                                .getBaseSystemConfig().getNewKey());
            }else {
                param = QQCrypterAll.encrypt(
                        "3021," + order + "," + distance + "," + isAssignment, mApplication
                                .getBaseSystemConfig().getNewKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown encryption leaves param null; the callback then gets the encrypt-error code and
        // no request is sent.
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
                    params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this, BaseNetConnection.ResponseCode
                        .getEncryptError());
            }
        }
    }

    // 普通抢单
    public void NormalGrab(String order) {
        // Unlike the smart request, this payload has no assignment flag and is the same for every
        // ServiceType.
        String param = null;
        try {
            param = QQCrypterAll.encrypt("3005," + order + "," + distance,
                    mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
                    params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this, BaseNetConnection.ResponseCode
                        .getEncryptError());
            }
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        // ParseData runs on the background thread, which is what allows getSmartData to sleep and
        // make a blocking query here.
        if (GrabMode == 1){
            return super.ParseData(getSmartData(mCode));
        }else {
            return super.ParseData(getNormalData(mCode));
        }
    }

    //普通抢单
    private BaseNetConnection.ResponseCode getNormalData(BaseNetConnection.ResponseCode mCode){
        // Only the stored ongoing-order count is updated, and only when the body has
        // GoingOrderNum; the response code is returned unchanged, so the base ParseData decides
        // success.
        final JSONObject jo = mCode.getJsonObject();
        if (jo!=null) {
            if (!jo.isNull("Body")) {
                final JSONObject bodyJsonObject = jo.optJSONObject("Body");
                final int RobResult = bodyJsonObject.optInt("RobResult", 0);
                final String RobMessage = bodyJsonObject.optString("RobMessage", "");
                if (bodyJsonObject.has("GoingOrderNum")) {
                    mApplication.getBaseUserInfoConfig().setGoingOrderNum(bodyJsonObject.optInt("GoingOrderNum", 0));
                }
            }
        }
        return mCode;
    }

    //智能抢单
    private BaseNetConnection.ResponseCode getSmartData(BaseNetConnection.ResponseCode mCode){
        final JSONObject jo = mCode.getJsonObject();
        if (jo!=null) {
            if (!jo.isNull("Body")) {
                final JSONObject bodyJsonObject = jo.optJSONObject("Body");
                final int RobResult = bodyJsonObject.optInt("RobResult", 0);
                final String RobMessage = bodyJsonObject.optString("RobMessage", "");
                final int LoadingSeconds = bodyJsonObject.optInt("LoadingSeconds");

                // Any RobResult other than 1 skips the wait and query, and sets code 1 and the
                // server's RobMessage on the response.
                if (RobResult == 1) {

                    /* 倒计时，任务被取消时提前结束 */
                    for (int i = 0; i < LoadingSeconds; i++) {
                        publishProgress(LoadingSeconds - i, 3);
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isCancelled()) {
                            break;
                        }
                    }

                    // If the task was cancelled, the original grab response is returned. Otherwise
                    // the query's response replaces mCode, so the base ParseData and onPostExecute
                    // judge the query's outcome rather than the grab's.
                    if (!isCancelled()) {
                        publishProgress(0, 4);

                        /* 查询订单抢单结果*/
                        connectionSmartQuery = new NetConnectionSmartQuery(mContext, null);
                        mCode = connectionSmartQuery.PostDataSyn(order, distance, ServiceType);
                        this.RobResult = connectionSmartQuery.getRobResult();
                    }
                } else {
                    mCode.setCode(1);
                    mCode.setMessage(RobMessage);
                }
            }
        }
        return mCode;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode responseCode) {
        // The success work runs before super.onPostExecute, so the broadcast and page launch
        // happen before the caller's callback path in the base class.
        if (NetConnectionThread.IsResultSuccess(responseCode)) {
			/* 发送本地广播 重新加载订单数据*/
            Utility.sendLocalBroadcast(mContext, new Intent(
                    "update_my_order"));
            ProcessSuccess();
        }
        super.onPostExecute(responseCode);
    }

    /**
     * MainModel takes priority over OrderModel. If neither was set, the spoken prompt is still
     * cleared but no sound plays and no page opens.
     */
    private void ProcessSuccess() {
        mApplication.getSpeakOrderUtils().CleanPushOrder();
        mApplication.getSpeakOrderUtils().dismiss();
        MainModel mainModel = getMainModel();
        OrderModel mOrderModel = getOrderModel();

        int orderCount = 0;
        String order = "";
        int orderTypeBig = 0;
        String sendType = "";
        double goodsMoney = 0;
        int serviceType = 0;
        int IsZeroBuy = 0;
        if (mainModel != null) {// 主界面抢单
            orderCount = mainModel.getMultOrderNum();
            order = mainModel.getOrderID();
            orderTypeBig = mainModel.getOrderType();
            sendType = String.valueOf(mainModel.getSendType());
            goodsMoney = mainModel.getGoodsMoney();
            serviceType = mainModel.getServiceType();
            IsZeroBuy = mainModel.getIsZeroBuy();
            successGrab(orderCount, order, orderTypeBig, sendType, goodsMoney,
                    serviceType, IsZeroBuy);
        } else if (mOrderModel != null) {// 抢单大厅抢单
            orderCount = mOrderModel.getMultOrderNum();
            order = mOrderModel.getOrderID();
            orderTypeBig = mOrderModel.getOrderType();
            sendType = String.valueOf(mOrderModel.getSendType());
            goodsMoney = mOrderModel.getGoodsMoney();
            serviceType = mOrderModel.getServiceType();
            IsZeroBuy = mOrderModel.getIsZeroBuy();
            successGrab(orderCount, order, orderTypeBig, sendType, goodsMoney,
                    serviceType, IsZeroBuy);
        }
    }

    private void successGrab(int orderCount, String orderID, int orderType,
                             String sendType, double goodsMoney, int serviceType, int IsZeroBuy) {
        // Stays -1 if sendType is not a number, which then matches neither send type 1 nor 5.
        int intSendType = -1;
        try {
            intSendType = Integer.parseInt(sendType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For send types 1 and 5, subType is 1 when goodsMoney is non-zero or the order is a
        // zero-buy; otherwise it is 0. For example, sendType 5 with goodsMoney 0 and IsZeroBuy 0
        // gives 0, and every other send type gives 0.
        int subType = 0;
        if (1 == intSendType
                || 5 == intSendType) {
            if (goodsMoney == 0) {
                if (IsZeroBuy == 1) {
                    subType = 1;
                } else {
                    subType = 0;
                }
            } else {
                subType = 1;
            }
        }
        mApplication.getBaseApplicationFunction().PlayAudio(orderType + "",
                intSendType + "", "3", subType + "");
        // A count of 0 or 1 opens a single-order page; larger counts open page 2 of
        // MainVoiceActivity through a PendingIntent sent at once.
        if (orderCount <= 1) {

            // For school order type 2, the main voice page opens and a statistics event is logged.
            // The early return means the update_real_time_dialog broadcast at the end is not sent
            // in this case.
            if (Utility.getSchoolOrderType(serviceType, intSendType) == 2) {
                Intent intent = new Intent(mContext, MainVoiceActivity.class);
                intent.putExtra("Page", 2);
                mContext.startActivity(intent);
                Utility.statistics(mContext, FgbIndentInformationActivity.class.getSimpleName(), "校园快购_抢单成功", "0007");
                return;
            } else {
                Intent intent = Utility.getOrderInfoIntent(mContext,
                        intSendType, serviceType);
                // getOrderInfoIntent can return null; then no page opens, but the broadcast below
                // is still sent.
                if (intent != null) {
                    intent.putExtra("order", orderID);
                    intent.putExtra("isCanBack", 1);
                    mContext.startActivity(intent);
                }
            }
        } else {
            Intent alarmIntent = new Intent();
            alarmIntent
                    .setClassName(mContext.getPackageName(), MainVoiceActivity.class.getName());
            alarmIntent.putExtra("Page", 2);
            PendingIntent mPendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0,
                    alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                mPendingIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Sent on every path except the early return above, with SubType 3 and the grabbed order
        // ID.
        Intent intent = new Intent("update_real_time_dialog");
        intent.putExtra("SubType",
                3);
        intent.putExtra("orderID", orderID);
        Utility.sendLocalBroadcast(mContext, intent);
    }

    @Override
    public void StopThread() {
        // Stops a query that is still running before the grab itself is stopped, and drops the
        // reference so it is not stopped twice.
        if (connectionSmartQuery!=null){
            connectionSmartQuery.StopThread();
            connectionSmartQuery = null;
        }

        super.StopThread();
    }
    public OrderModel getOrderModel() {
        return mOrderModel;
    }

    public void setOrderModel(OrderModel mOrderModel) {
        this.mOrderModel = mOrderModel;
    }

    public void setMainModel(MainModel mainModel) {
        this.mainModel = mainModel;
    }

    public MainModel getMainModel() {
        return mainModel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Turns on the dialog text that onProgressUpdate later replaces with the countdown and the
        // result-query message.
        if (mBaseProgressDialog != null) {
            mBaseProgressDialog.setShowText(true);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[1] is the tag set in getSmartData: 3 shows the countdown from values[0], and 4
        // shows the result-query text. Other tags or shorter arrays go straight to super.
        if (values.length >= 2) {
            if (values[1] == 4) {
                if (mBaseProgressDialog != null) {
                    mBaseProgressDialog.UpdateText("正在请求抢单结果");
                }
            } else if (values[1] == 3) {
                if (mBaseProgressDialog != null) {
                    mBaseProgressDialog.UpdateText("订单匹配中 " + values[0]);
                }
            }
        }
        super.onProgressUpdate(values);
    }

    /**
     * Meaningful only after a smart grab whose query ran; otherwise it is 0 or a value left over
     * from an earlier query.
     */
    public int getRobResult() {
        return RobResult;
    }
}

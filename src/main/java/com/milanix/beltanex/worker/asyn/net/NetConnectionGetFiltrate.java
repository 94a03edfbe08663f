/*
 * Loads filter choices as groups of addresses. PostData encrypts a fixed command string with the
 * configured key and posts it. ParseData passes the reply's Body to ParseJson, which builds one
 * FiltrateBean per group, and ParseJsonList fills each group's addresses. Results collect in a
 * list created with this object and returned by getListData, which stays empty until a reply with
 * a Body arrives.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.bean.FiltrateBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取筛选内容
 */
public class NetConnectionGetFiltrate extends NetConnectionThread {
    /**
     * Created once with the object and only appended to here, so parsing a second reply on the
     * same instance adds its groups after the first ones.
     */
    private List<FiltrateBean> datas = new ArrayList<>();

    public NetConnectionGetFiltrate(Context mContext,
                                    com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "", mCallback);
    }

    @Override
    public void PostData() {
        // If encryption throws, no request is made and the callback, when set, gets the
        // encrypt-error code.
        super.PostData();
        String mDate = null;
        try {
            mDate = QQCrypterAll.encrypt("3068", mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e1) {
            mDate = null;
            e1.printStackTrace();
        }
        if (mDate != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", mDate));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
        } else {
            if (mCallback != null)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            ParseJson(bodyJsonObject);
        }
        return super.ParseData(mCode);
    }

    /**
     * Reads AddressList. A missing array or a non-object element is skipped, so datas can hold
     * fewer groups than the array has entries. A missing GroupId becomes 0 and a missing GroupName
     * an empty string.
     */
    private void ParseJson(JSONObject bodyJsonObject) {
        if (bodyJsonObject != null) {
            JSONArray jsonArray = bodyJsonObject.optJSONArray("AddressList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        FiltrateBean filtrateBean = new FiltrateBean();
                        filtrateBean.setGroupId(jsonObject.optInt("GroupId"));
                        filtrateBean.setGroupName(jsonObject.optString("GroupName"));
                        ParseJsonList(jsonObject.optJSONArray("GroupAddressList"), filtrateBean);
                        datas.add(filtrateBean);
                    }
                }
            }
        }
    }

    /**
     * The group's address list is set only when GroupAddressList is present; otherwise it is not
     * set here at all. Non-object entries are skipped, and missing numeric fields such as
     * AddressId or GenderLimit become 0.
     */
    private void ParseJsonList(JSONArray jsonArray, FiltrateBean filtrateBean) {
        if (jsonArray != null) {
            List<FiltrateBean.GroupAddressListBean> addressList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    FiltrateBean.GroupAddressListBean addressBean = new FiltrateBean.GroupAddressListBean();
                    addressBean.setAddressId(jsonObject.optInt("AddressId"));
                    addressBean.setAddressName(jsonObject.optString("AddressName"));
                    addressBean.setDetailAddress(jsonObject.optString("DetailAddress"));
                    addressBean.setGenderLimit(jsonObject.optInt("GenderLimit"));
                    addressBean.setLoc(jsonObject.optString("Loc"));
                    addressList.add(addressBean);
                }
            }
            filtrateBean.setGroupAddressList(addressList);
        }
    }

    @Override
    public void StopThread() {
        super.StopThread();
    }

    public List<FiltrateBean> getListData() {
        return datas;
    }
}

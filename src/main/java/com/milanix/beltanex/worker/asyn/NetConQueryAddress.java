/*
 * Loads address rows from the local address database on a background thread and reports through a
 * request callback. PostData stores the query mode and keyword, then starts the task.
 * doInBackground fills mBeanList, and callers read it through getBeanList once the callback fires.
 * The callback choice depends only on the state field of the returned code.
 */
package com.milanix.beltanex.worker.asyn;

import android.content.Context;
import android.os.AsyncTask;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.AddressDBUtils;
import com.milanix.beltanex.worker.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NetConQueryAddress extends AsyncTask<Integer, Integer, BaseNetConnection.ResponseCode> {

    Context mContext;
    BaseApplication mApplication;
    NetConnectionThread.FRequestCallBack mCallback;
    AddressDBUtils mDBUtils;
    /**
     * Query mode: 0 lists the counties of the user's configured city, 2 lists counties for
     * keyWord, and 3 lists districts for keyWord.
     */
    int Type;
    String keyWord;
    boolean isDirectly;
    List<AddressDBUtils.AddressBean> mBeanList;

    public NetConQueryAddress(Context context, NetConnectionThread.FRequestCallBack callBack) {
        this.mContext = context;
        mApplication = Utility.getBaseApplication(mContext);
        mCallback = callBack;
        // Starts empty, so getBeanList returns an empty list before a query completes.
        mBeanList = new ArrayList<>();
    }

    /**
     * The fields are set before execute, so the background thread sees them.
     */
    public void PostData(int Type, String keyWord, boolean isDirectly) {
        this.Type = Type;
        this.keyWord = keyWord;
        this.isDirectly = isDirectly;
        execute();
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(Integer... params) {
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        mDBUtils = new AddressDBUtils();
        // Modes other than 0, 2 and 3 leave the list and the code exactly as created.
        if (Type == 0) {
            AddressDBUtils.AddressBean cityBean = mDBUtils.
                    QueryCityInfo(mApplication.getBaseUserInfoConfig().getCityName());
            if (cityBean != null) {
                // The city's numeric code is turned into a string key, and its directly flag is
                // passed on.
                mBeanList = mDBUtils.QueryCounty("" + cityBean.getCode(), cityBean.isDirectly());
                mCode.setState(1);
            } else {
                mCode.setState(0);
                mCode.setMessage("查询地址失败");
            }
        } else if (Type == 2) {
            mBeanList = mDBUtils.QueryCounty(keyWord, isDirectly);
            mCode.setState(1);
        } else if (Type == 3) {
            mBeanList = mDBUtils.QueryDistrict(keyWord, isDirectly);
            mCode.setState(1);
        }
        return mCode;
    }

    public List<AddressDBUtils.AddressBean> getBeanList() {
        return mBeanList;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode aLong) {
        super.onPostExecute(aLong);
        if (mCallback != null) {
            // Success is state 1, which each handled branch sets except a missed city lookup.
            if (aLong.getState() == 1) {
                mCallback.onSuccess(this, aLong);
            } else {
                mCallback.onFailure(this, aLong);
            }
        }
    }

    public void StopThread() {
        cancel(true);
    }
}

/*
 * Runs one location attempt on an AsyncTask and reports it through the same callback type the
 * network requests use. doInBackground starts an FBDLocationThread and builds a result from
 * whether it succeeded. onPostExecute, on the main thread, sends that result to onSuccess or
 * onFailure. StopThread stops a location thread already created.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.AsyncTask;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public class NetConnectionGetLocation extends
        AsyncTask<String, Integer, BaseNetConnection.ResponseCode> {

    Context context;
    NetConnectionThread.FRequestCallBack mCallback;
    BaseApplication mApp;
    FBDLocationThread locationThread;

    public NetConnectionGetLocation(Context context,
                                    NetConnectionThread.FRequestCallBack mRequestCallBack) {
        this.context = context;
        mApp= Utility.getBaseApplication(context);
        mCallback = mRequestCallBack;
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... params) {

        // Starts as the unknown-error code and gets state and code 1 only on success; on failure
        // the message carries the thread's locType.
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        locationThread=new FBDLocationThread(context,mApp);
        locationThread.StartLocation();
        if (locationThread.isLocationSuccess()) {
            mCode.setState(1);
            mCode.setCode(1);
            mCode.setMessage("定位成功 当前位置" + mApp.getLocationBean().getAddress());
        } else {
            mCode.setMessage("定位失败，错误码("+locationThread.locType+")");
        }
        return mCode;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode result) {
        if (mCallback != null) {
            // Routing uses the request classes' IsResultSuccess on the code built in
            // doInBackground.
            if (com.alvirel.net.NetConnectionThread.IsResultSuccess(result)) {
                mCallback.onSuccess(this, result);
            } else {
                mCallback.onFailure(this, result);
            }
        }

        super.onPostExecute(result);
    }

    /**
     * Does nothing before doInBackground has created the location thread.
     */
    public void StopThread() {
        if (locationThread != null)
            locationThread.StopLocation();
    }

}

/*
 * Wraps the Tencent XG push SDK. OpenThirdPush sets the MiPush and MzPush channel credentials,
 * enables those vendor channels and registers the device, logging the token or the error code.
 * CloseThirdPush unregisters, and getThirdRegistrationId reads the stored token. The isPushRun
 * flag makes opening happen once until a close, and the token is read only while the flag is set.
 */
package com.alvirel.push;

import android.util.Log;

import com.milanix.beltanex.worker.BaseApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class ThirdPushUtil {
    BaseApplication mApplication;
    /**
     * Set once registerPush returns without throwing; the outcome arrives later in the callback,
     * so true does not mean the device registered.
     */
    boolean isPushRun=false;
    public ThirdPushUtil(BaseApplication mApplication){
        this.mApplication=mApplication;
    }

    public void OpenThirdPush(){
        if (!isPushRun)
            try{
                XGPushConfig.setMiPushAppId(mApplication, "YOUR_MIPUSH_APP_ID");
                XGPushConfig.setMiPushAppKey(mApplication, "YOUR_MIPUSH_APP_KEY");
                XGPushConfig.setMzPushAppId(mApplication, "YOUR_MZPUSH_APP_ID");
                XGPushConfig.setMzPushAppKey(mApplication, "YOUR_MZPUSH_APP_KEY");
                XGPushConfig.enableOtherPush(mApplication, true);
                XGIOperateCallback xgIOperateCallback = new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int i) {
                        Log.d("TPush", "注册成功，设备token为：" + o);
                    }

                    @Override
                    public void onFail(Object o, int i, String s) {
                        Log.d("TPush", "注册失败，错误码：" + i + ",错误信息：" + s);
                    }
                };
                XGPushManager.registerPush(mApplication, xgIOperateCallback);
                XGPushConfig.enableDebug(mApplication, false);
                XGPushConfig.setHuaweiDebug(true);
                isPushRun=true;
            }
            catch (Throwable e){
                e.printStackTrace();
            }

    }

    public void CloseThirdPush(){
        if (isPushRun)
            try{
                XGIOperateCallback xgIOperateCallback=new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int i) {

                    }

                    @Override
                    public void onFail(Object o, int i, String s) {

                    }
                };
                // The callback is empty, so the unregister result is ignored, and the flag is
                // cleared unless this call throws.
                XGPushManager.unregisterPush(mApplication,xgIOperateCallback);
                isPushRun=false;
            }
            catch (Throwable e){
                e.printStackTrace();
            }
    }

    public String getThirdRegistrationId(){
        // Empty string when push is not running or the SDK call fails.
        String result="";
        try{
            if (isPushRun)
                result=XGPushConfig.getToken(mApplication);
        }
        catch (Throwable e){
            e.printStackTrace();
        }
        return result;

    }
}

// Stand-in for the WeChat open SDK, written from this app's calls. It plays the WeChat client, which here never pays:
// a PayReq is answered at once as user-cancelled by starting the app's <package>.wxapi.WXPayEntryActivity, as WeChat
// does, and handleIntent hands that answer to the activity's onResp. It has no mini programs, so any other request
// is refused (sendReq returns false).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            return mContext != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (mContext == null || !(req instanceof PayReq)) return false;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra("_wxapi_payreq_prepayid", ((PayReq) req).prepayId);
            intent.putExtra(EXTRA_ERR_CODE, true);
            if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            BaseResp resp = new BaseResp();
            // 支付替身从不付款:无论请求带什么结果,都回答用户取消
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            mContext = null;
        }
    }
}

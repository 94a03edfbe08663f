// Stand-in for the XG (Tencent) push SDK, written from the app's calls: result of register/unregister (data is the token on register).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

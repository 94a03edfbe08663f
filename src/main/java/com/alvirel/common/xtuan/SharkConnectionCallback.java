/*
 * Receives connection events: ready, coded errors, close, JSON responses and request success.
 */
package com.alvirel.common.xtuan;

import org.json.JSONObject;

/**
 *  链接回调接口
 */
public interface SharkConnectionCallback {
    void onReady();
    void onError(int code,String msg);
    void onClose(int code);
    void onResponse(boolean isSuccess,JSONObject result);
    void onRequest(boolean isSucess);
}

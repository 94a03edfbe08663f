// Stand-in for the XG (Tencent) push SDK, written from the app's calls: the result of a registration, the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

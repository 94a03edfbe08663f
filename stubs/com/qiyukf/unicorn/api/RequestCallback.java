// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: result of a request such as setUserInfo.
package com.qiyukf.unicorn.api;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}

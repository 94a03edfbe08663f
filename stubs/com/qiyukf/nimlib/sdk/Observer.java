// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: receives service events.
package com.qiyukf.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}

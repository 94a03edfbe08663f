// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: a running request that can be cancelled.
package com.qiyukf.nimlib.sdk;

public interface AbortableFuture<T> {
    boolean abort();
}

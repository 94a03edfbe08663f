// Stand-in for the WeChat open SDK, written from this app's calls: a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}

// Stand-in for the WeChat open SDK, written from this app's calls: a request to open a WeChat mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        /** 小程序原始id */
        public String userName;
        public String path;
    }
}

// Stand-in for the iFlytek speech SDK, written from this app's calls: told when the synthesizer is ready (code 0) or failed.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

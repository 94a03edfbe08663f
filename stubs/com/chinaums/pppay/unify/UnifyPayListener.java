// Stand-in for the Chinaums unified-pay SDK, written from this app's calls: the result of a payment ("0000" means paid).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}

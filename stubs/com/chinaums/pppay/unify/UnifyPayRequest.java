// Stand-in for the Chinaums unified-pay SDK, written from this app's calls: a payment request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}

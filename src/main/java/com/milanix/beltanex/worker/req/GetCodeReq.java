/*
 * Wraps a business code and a phone number as the record 1002,bizCode,phone; with bizCode 1 the
 * output is 1002,1 followed by the phone exactly as given, unencoded.
 */
package com.milanix.beltanex.worker.req;

/**
 * 获取验证码
 */
public class GetCodeReq {
    private int BizCode;
    private String RecievePhone;

    public GetCodeReq(int bizCode, String recievePhone) {
        BizCode = bizCode;
        RecievePhone = recievePhone;
    }

    public String getRecievePhone() {
        return RecievePhone;
    }

    @Override
    public String toString() {
        return "1002," + BizCode + "," + RecievePhone;
    }
}

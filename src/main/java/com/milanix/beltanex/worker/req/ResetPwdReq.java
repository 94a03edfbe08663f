/*
 * Builds a 1006 record from a phone number, a validation code and a new password. Only the
 * password passes through URLEncoder.encode, so it must be non-null; the phone and code are
 * concatenated raw.
 */
package com.milanix.beltanex.worker.req;

import java.net.URLEncoder;

public class ResetPwdReq {
    private String PhoneNo;
    private String ValidateCode;
    private String NewPassword;

    public String getNewPassword() {
        return NewPassword;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public ResetPwdReq(String phoneNo, String validateCode, String newPassword) {
        PhoneNo = phoneNo;
        ValidateCode = validateCode;
        NewPassword = newPassword;
    }

    @Override
    public String toString() {
        String info = "1006," + PhoneNo + "," + ValidateCode + ","
                + URLEncoder.encode(NewPassword);
        return info;
    }
}

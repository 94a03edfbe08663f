/*
 * Builds the comma-separated request line for submitting a phone verification code. toString
 * chooses between two message formats based on Type, and the long format also carries
 * VerificationMode.
 */
package com.milanix.beltanex.worker.req;

public class SubmitCodeReq {
    /**
     * 手机号码
     */
    private String PhoneNo;
    /**
     * 请求验证码类型
     */
    private int BizCode;
    /**
     * 验证码
     */
    private String ValidateCode;
    /**
     * 为1时使用3044请求并附带VerificationMode，否则使用1003请求
     */
    private int Type = 0;
    private int VerificationMode;

    /**
     * Type 1 selects the "3044" format that appends verificationMode; any other value selects
     * "1003".
     */
    public SubmitCodeReq(String phone, int bizCode, String validateCode,
            int type, int verificationMode) {
        this.PhoneNo = phone;
        this.BizCode = bizCode;
        this.ValidateCode = validateCode;
        this.Type = type;
        this.VerificationMode = verificationMode;
    }

    public SubmitCodeReq(String phone, int bizCode, String validateCode) {
        // Defaults Type and VerificationMode to 0, which produces the "1003" format.
        this(phone, bizCode, validateCode, 0, 0);
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    @Override
    public String toString() {
        // Example: phone "p", bizCode 5, code "c" gives "1003,p,5,c"; the same values with Type 1
        // and mode 2 give "3044,p,5,c,2".
        return Type == 1 ? "3044," + this.PhoneNo + "," + this.BizCode + ","
                + this.ValidateCode + "," + this.VerificationMode : "1003,"
                + this.PhoneNo + "," + this.BizCode + "," + this.ValidateCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}

/*
 * Holds five strings for a pay-password action and moves them two ways. toString writes them as a
 * 3035 record, and the Parcelable members let Android copy the object between components through a
 * Parcel. Parcel reads and writes rely purely on position, so the parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.milanix.beltanex.worker.req;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPasswordReq implements Parcelable{
    String ActionType;
    String OldPassword;
    String ValidateCode;
    String LoginPassword;
    String PayPassword;

    public PayPasswordReq(String actionType, String oldPassword,
            String validateCode, String loginPassword, String payPassword) {
        ActionType = actionType;
        OldPassword = oldPassword;
        ValidateCode = validateCode;
        LoginPassword = loginPassword;
        PayPassword = payPassword;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String validateCode) {
        ValidateCode = validateCode;
    }

    public String getLoginPassword() {
        return LoginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        LoginPassword = loginPassword;
    }

    public String getPayPassword() {
        return PayPassword;
    }

    public void setPayPassword(String payPassword) {
        PayPassword = payPassword;
    }

    @Override
    public String toString() {
        // Every value is appended raw in constructor order. StringBuffer.append prints a null
        // field as the text null, so an unset OldPassword yields 3035,<action>,null,...
        StringBuffer bf =new StringBuffer();
        bf.append("3035");
        bf.append(",");
        bf.append(ActionType);
        bf.append(",");
        bf.append(OldPassword);
        bf.append(",");
        bf.append(ValidateCode);
        bf.append(",");
        bf.append(LoginPassword);
        bf.append(",");
        bf.append(PayPassword);
        return bf.toString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: ActionType, OldPassword, ValidateCode,
     * LoginPassword, PayPassword. Reordering either side silently swaps values between fields.
     */
    protected PayPasswordReq(Parcel in) {
        ActionType = in.readString();
        OldPassword = in.readString();
        ValidateCode = in.readString();
        LoginPassword = in.readString();
        PayPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ActionType);
        dest.writeString(OldPassword);
        dest.writeString(ValidateCode);
        dest.writeString(LoginPassword);
        dest.writeString(PayPassword);
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected parcel
     * constructor, and newArray to allocate typed arrays.
     */
    public static final Creator<PayPasswordReq> CREATOR = new Creator<PayPasswordReq>() {
        @Override
        public PayPasswordReq createFromParcel(Parcel in) {
            return new PayPasswordReq(in);
        }

        @Override
        public PayPasswordReq[] newArray(int size) {
            return new PayPasswordReq[size];
        }
    };
}

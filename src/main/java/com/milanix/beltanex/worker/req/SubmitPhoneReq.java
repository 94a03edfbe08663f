/*
 * Renders an order ID and a receiver phone number as a comma-separated "3048" request line.
 */
package com.milanix.beltanex.worker.req;

/**
 * 提交用户手机号码
 */
public class SubmitPhoneReq {
    String OrderID;
    String ReceiverPhone;

    public SubmitPhoneReq(String orderID, String phone) {
        this.OrderID = orderID;
        this.ReceiverPhone = phone;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Example: order "A1" and phone "p" give "3048,A1,p". A null field is appended as the text
        // "null".
        sb.append("3048");
        sb.append(",").append(this.OrderID);
        sb.append(",").append(this.ReceiverPhone);
        return sb.toString();
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }
}

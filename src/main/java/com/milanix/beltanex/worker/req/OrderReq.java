/*
 * Holds payment details for an order, filled by setters. Only OrderID, CollectionMoney and payType
 * are serialized, as a 3032 record.
 */
package com.milanix.beltanex.worker.req;

public class OrderReq {
    String OrderID;
    String CollectionMoney;
    int payType;
    /**
     * Both stay the string "0" until set; they are read only through their getters, not by
     * toString.
     */
    private String AliPayMoney = "0";
    private String WxPayMoney = "0";

    public String getAliPayMoney() {
        return AliPayMoney;
    }

    public void setAliPayMoney(String aliPayMoney) {
        AliPayMoney = aliPayMoney;
    }

    public String getWxPayMoney() {
        return WxPayMoney;
    }

    public void setWxPayMoney(String wxPayMoney) {
        WxPayMoney = wxPayMoney;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getCollectionMoney() {
        return CollectionMoney;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setCollectionMoney(String collectionMoney) {
        CollectionMoney = collectionMoney;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Values are concatenated raw: OrderID "A1", CollectionMoney "12.5" and payType 2 give
        // 3032,A1,12.5,2. An unset OrderID prints as null, and a comma inside any value would add
        // a field.
        return "3032,"
                + OrderID
                + ","
                + CollectionMoney + "," + payType;
    }
}

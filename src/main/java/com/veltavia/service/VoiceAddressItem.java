/*
 * Holds one voice prompt entry made of order type, send type, order state, sub type and a voice
 * address string, and builds lists of these entries from JSON text. getVoiceAddresslist parses a
 * JSON array and turns each element into an item through fromJsonObject, which reads the five
 * values from keys named like the fields. toString prints them as one comma-separated key=value
 * line.
 */
package com.veltavia.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceAddressItem {

    private String OrderType;// 订单类型
    private String SendType;// 收派方式
    private String OrderState;// 订单状态
    private String VoiceAddress;// 提示语音
    private String SubType;// 订单子类型

    public String getSubType() {
        return SubType;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String sendType) {
        SendType = sendType;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getVoiceAddress() {
        return VoiceAddress;
    }

    public void setVoiceAddress(String voiceAddress) {
        VoiceAddress = voiceAddress;
    }

    public VoiceAddressItem(String orderType, String sendType,
                            String orderState, String voiceAddress, String subType) {
        super();
        OrderType = orderType;
        SendType = sendType;
        OrderState = orderState;
        VoiceAddress = voiceAddress;
        SubType = subType;
    }

    public static List<VoiceAddressItem> getVoiceAddresslist(String result) {
        // The list is created before parsing, so the caller always gets a non-null list. Text that
        // is not a JSON array gives an empty list. If an element is not an object, getJSONObject
        // throws and the catch ends the loop, so the items parsed before it are kept.
        List<VoiceAddressItem> VoiceAddresslist = new ArrayList<VoiceAddressItem>();
        try {
            JSONArray mArray = new JSONArray(result);
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject current = mArray.getJSONObject(i);
                VoiceAddressItem curItem = VoiceAddressItem
                        .fromJsonObject(current);
                if (curItem != null) {
                    VoiceAddresslist.add(curItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VoiceAddresslist;
    }

    public static VoiceAddressItem fromJsonObject(JSONObject itemJsonObject) {

        // A null object is treated as empty, so every field becomes the empty string that
        // optString returns for a missing key.
        if (itemJsonObject == null)
            itemJsonObject = new JSONObject();
        VoiceAddressItem VoiceAddressItem = null;
        try {
            // Keys must match the field names exactly, including case. For {"OrderType":"1"}, the
            // item has OrderType "1" and empty SendType, OrderState, VoiceAddress and SubType.
            String orderType = itemJsonObject.optString("OrderType");
            String sendType = itemJsonObject.optString("SendType");
            String OrderState = itemJsonObject.optString("OrderState");
            String VoiceAddress = itemJsonObject.optString("VoiceAddress");
            String SubType = itemJsonObject.optString("SubType");

            VoiceAddressItem = new VoiceAddressItem(orderType, sendType, OrderState, VoiceAddress, SubType);
        } catch (Exception e) {

        }

        // This is null only if the try block throws, and getVoiceAddresslist skips a null item.
        return VoiceAddressItem;
    }

    @Override
    public String toString() {
        // VoiceAddress is written last, after SubType. The {"OrderType":"1"} example prints
        // OrderType=1,SendType=,OrderState=,SubType=,VoiceAddress=.
        StringBuffer buffer = new StringBuffer();
        buffer.append("OrderType=");
        buffer.append(OrderType);
        buffer.append(",");
        buffer.append("SendType=");
        buffer.append(SendType);
        buffer.append(",");
        buffer.append("OrderState=");
        buffer.append(OrderState);
        buffer.append(",");
        buffer.append("SubType=");
        buffer.append(SubType);
        buffer.append(",");
        buffer.append("VoiceAddress=");
        buffer.append(VoiceAddress);

        return buffer.toString();
    }

}

/*
 * Describes a red packet by type, total money, count, per-share money, password, title, group, pay
 * password and pay type. toString turns these into an 11001 record. The Parcelable members copy
 * all eleven fields, including WxPayMoney and AliPayMoney, which have no constructor parameter and
 * change only through setters. The parcel constructor and writeToParcel must stay identical in
 * field order and type.
 */
package com.milanix.beltanex.worker.req;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLEncoder;

public class RedPackageReq implements Parcelable {
    /**
     * Start at 0 and change only through their setters or a parcel.
     */
    private double WxPayMoney = 0;
    private double AliPayMoney = 0;
    int PacketPayType = 1;
    int PacketType;
    double Money;
    int Number;
    double PerMoney;
    String Password;
    String Title;
    String GroupID;
    String PayPassword;

    /**
     * The pay argument becomes PacketPayType, replacing its default of 1.
     */
    public RedPackageReq(int packetType, double money, int number,
                         double perMoney, String password, String title, String groupID, String payPassword, int pay) {
        PacketType = packetType;
        Money = money;
        Number = number;
        PerMoney = perMoney;
        Password = password;
        Title = title;
        GroupID = groupID;
        PayPassword = payPassword;
        PacketPayType = pay;
    }

    /**
     * Reads doubles, ints and strings in exactly the order writeToParcel writes them. A Parcel
     * keeps no field names, so a mismatch in order or type corrupts every value after it.
     */
    protected RedPackageReq(Parcel in) {
        WxPayMoney = in.readDouble();
        AliPayMoney = in.readDouble();
        PacketPayType = in.readInt();
        PacketType = in.readInt();
        Money = in.readDouble();
        Number = in.readInt();
        PerMoney = in.readDouble();
        Password = in.readString();
        Title = in.readString();
        GroupID = in.readString();
        PayPassword = in.readString();
    }

    public double getWxPayMoney() {
        return WxPayMoney;
    }

    public void setWxPayMoney(double wxPayMoney) {
        WxPayMoney = wxPayMoney;
    }

    public double getAliPayMoney() {
        return AliPayMoney;
    }

    public void setAliPayMoney(double aliPayMoney) {
        AliPayMoney = aliPayMoney;
    }

    public int getPacketPayType() {
        return PacketPayType;
    }

    public void setPacketPayType(int packetPayType) {
        PacketPayType = packetPayType;
    }

    public int getPacketType() {
        return PacketType;
    }

    public void setPacketType(int packetType) {
        PacketType = packetType;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public double getPerMoney() {
        return PerMoney;
    }

    public void setPerMoney(double perMoney) {
        PerMoney = perMoney;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getPayPassword() {
        return PayPassword;
    }

    public void setPayPassword(String payPassword) {
        PayPassword = payPassword;
    }

    @Override
    public String toString() {
        // Doubles are appended with Double.toString, so Money 5 prints as 5.0 and 10000000 as
        // 1.0E7; ints print as plain decimals.
        StringBuffer bf = new StringBuffer();
        bf.append("11001");
        bf.append(",");
        bf.append(PacketType);
        bf.append(",");
        bf.append(Money);
        bf.append(",");
        bf.append(Number);
        bf.append(",");
        bf.append(PerMoney);
        bf.append(",");
        // URLEncoder.encode turns a space into + and a comma into %2C, and throws
        // NullPointerException on null, so Password and Title must be non-null. GroupID and
        // PayPassword below are appended raw, and a null one prints as null.
        bf.append(URLEncoder.encode(Password));
        bf.append(",");
        bf.append(URLEncoder.encode(Title));
        bf.append(",");
        bf.append(GroupID);
        bf.append(",");
        bf.append(PayPassword);
        bf.append(",");
        bf.append(PacketPayType);
        return bf.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(WxPayMoney);
        dest.writeDouble(AliPayMoney);
        dest.writeInt(PacketPayType);
        dest.writeInt(PacketType);
        dest.writeDouble(Money);
        dest.writeInt(Number);
        dest.writeDouble(PerMoney);
        dest.writeString(Password);
        dest.writeString(Title);
        dest.writeString(GroupID);
        dest.writeString(PayPassword);
    }

    /**
     * Android uses createFromParcel to rebuild an instance through the parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<RedPackageReq> CREATOR = new Creator<RedPackageReq>() {
        @Override
        public RedPackageReq createFromParcel(Parcel in) {
            return new RedPackageReq(in);
        }

        @Override
        public RedPackageReq[] newArray(int size) {
            return new RedPackageReq[size];
        }
    };
}

/*
 * Holds one entry of a red packet's claim list, meaning the claimer's photo, name, claim time,
 * amount and best-claim flag. It exposes these through plain getters and setters with no checks.
 */
package com.wt.beltanex.worker.redpackage;

/**
 * 红包领取列表
 */

public class RedPacketGrabInfo {
    private String Photo;
    private String RedPacketDriverName;
    private String RedPacketTime;
    private double RedPacketMoney;//红包金额
    /**
     * Kept as an int flag rather than a boolean, and it is stored exactly as it is set.
     */
    private int isBest;//是否最佳

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getRedPacketDriverName() {
        return RedPacketDriverName;
    }

    public void setRedPacketDriverName(String redPacketDriverName) {
        RedPacketDriverName = redPacketDriverName;
    }

    public String getRedPacketTime() {
        return RedPacketTime;
    }

    public void setRedPacketTime(String redPacketTime) {
        RedPacketTime = redPacketTime;
    }

    public double getRedPacketMoney() {
        return RedPacketMoney;
    }

    public void setRedPacketMoney(double redPacketMoney) {
        RedPacketMoney = redPacketMoney;
    }

    public int getIsBest() {
        return isBest;
    }

    public void setIsBest(int isBest) {
        this.isBest = isBest;
    }
}

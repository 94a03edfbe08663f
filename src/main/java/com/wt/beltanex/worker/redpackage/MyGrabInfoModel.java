/*
 * Holds what the current user received from one red packet: the sender's name and photo, the
 * packet name, its note and the amount grabbed, each with a getter and setter.
 */
package com.wt.beltanex.worker.redpackage;

// 我的领取信息
public class MyGrabInfoModel {
    String Note;
    String RedPacketName;
    String SendUserName;
    String SendUserPhoto;
    double MyGrabMoney;

    // 红包状态，默认为1
    int RedPacketState = 1;

    public int getRedPacketState() {
        return RedPacketState;
    }

    public void setRedPacketState(int redPacketState) {
        RedPacketState = redPacketState;
    }

    public double getMyGrabMoney() {
        return MyGrabMoney;
    }

    public void setMyGrabMoney(double myGrabMoney) {
        MyGrabMoney = myGrabMoney;
    }

    /**
     * Returns the sender photo stored by setSendUserPhoto.
     */
    public String getGivePacketPhoto() {
        return SendUserPhoto;
    }

    public void setSendUserPhoto(String SendUserPhoto) {
        this.SendUserPhoto = SendUserPhoto;
    }

    public String getSendUserName() {
        return SendUserName;
    }

    public void setSendUserName(String SendUserName) {
        this.SendUserName = SendUserName;
    }

    public String getRedPacketName() {
        return RedPacketName;
    }

    public void setRedPacketName(String RedPacketName) {
        this.RedPacketName = RedPacketName;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }
}

/*
 * Carries a real name, an ID code, UserFace, three ID photo values, a second phone number, a
 * current address, a job and a sex code. It moves them two ways: toString builds a 3010 record,
 * and the Parcelable members copy the object through a Parcel. The record order and the parcel
 * order differ, so each must be kept consistent on its own.
 */
package com.milanix.beltanex.worker.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanix.beltanex.lib.util.Utility;

public class SubmitBtnReq implements Parcelable {
    String Realname;
    String IdCode;
    String UserFace;
    String IdFrontPhoto;
    String IdBakPhoto;
    String HandheIDPhoto;
    String myJob;
    String nowAddress;
    /**
     * Sex is not a constructor parameter, so an instance built from values sends 2 unless setSex
     * is called first.
     */
    int Sex = 2;
    String secondPhoneNum;

    /**
     * Parameter order matches the record order in toString, not the field declaration order: the
     * second phone number comes before the address and the job.
     */
    public SubmitBtnReq(String Realname, String IdCode, String UserFace, String IdFrontPhoto, String IdBakPhoto, String HandheIDPhoto, String secondPhoneNum, String nowAddress, String myJob) {
        this.Realname = Realname;
        this.IdCode = IdCode;
        this.UserFace = UserFace;
        this.IdFrontPhoto = IdFrontPhoto;
        this.IdBakPhoto = IdBakPhoto;
        this.HandheIDPhoto = HandheIDPhoto;
        this.secondPhoneNum = secondPhoneNum;
        this.nowAddress = nowAddress;
        this.myJob = myJob;
    }

    public String toString() {
        // All nine strings go through Utility.URLEncoder in constructor order. Sex is appended
        // last as a plain int, so with the default the record ends in ,2.
        return "3010," +
                Utility.URLEncoder(Realname) + "," +
                Utility.URLEncoder(IdCode) + "," +
                Utility.URLEncoder(UserFace) + "," +
                Utility.URLEncoder(IdFrontPhoto) + "," +
                Utility.URLEncoder(IdBakPhoto) + "," +
                Utility.URLEncoder(HandheIDPhoto) + "," +
                Utility.URLEncoder(secondPhoneNum) + "," +
                Utility.URLEncoder(nowAddress) + "," +
                Utility.URLEncoder(myJob) + "," + Sex;
    }

    public String getRealname() {
        return Realname;
    }

    public void setRealname(String realname) {
        Realname = realname;
    }

    public String getIdCode() {
        return IdCode;
    }

    public void setIdCode(String idCode) {
        IdCode = idCode;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getIdFrontPhoto() {
        return IdFrontPhoto;
    }

    public void setIdFrontPhoto(String idFrontPhoto) {
        IdFrontPhoto = idFrontPhoto;
    }

    public String getIdBakPhoto() {
        return IdBakPhoto;
    }

    public void setIdBakPhoto(String idBakPhoto) {
        IdBakPhoto = idBakPhoto;
    }

    public String getHandheIDPhoto() {
        return HandheIDPhoto;
    }

    public void setHandheIDPhoto(String handheIDPhoto) {
        HandheIDPhoto = handheIDPhoto;
    }

    public String getMyJob() {
        return myJob;
    }

    public void setMyJob(String myJob) {
        this.myJob = myJob;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    /**
     * Reads in the order writeToParcel writes: the six name, code and photo strings, then myJob,
     * nowAddress, the Sex int and secondPhoneNum. This differs from the record order, and any
     * mismatch with writeToParcel would shift every later value.
     */
    protected SubmitBtnReq(Parcel in) {
        Realname = in.readString();
        IdCode = in.readString();
        UserFace = in.readString();
        IdFrontPhoto = in.readString();
        IdBakPhoto = in.readString();
        HandheIDPhoto = in.readString();
        myJob = in.readString();
        nowAddress = in.readString();
        Sex = in.readInt();
        secondPhoneNum = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<SubmitBtnReq> CREATOR = new Creator<SubmitBtnReq>() {
        @Override
        public SubmitBtnReq createFromParcel(Parcel in) {
            return new SubmitBtnReq(in);
        }

        @Override
        public SubmitBtnReq[] newArray(int size) {
            return new SubmitBtnReq[size];
        }
    };

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getSecondPhoneNum() {
        return secondPhoneNum;
    }

    public void setSecondPhoneNum(String secondPhoneNum) {
        this.secondPhoneNum = secondPhoneNum;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Realname);
        dest.writeString(IdCode);
        dest.writeString(UserFace);
        dest.writeString(IdFrontPhoto);
        dest.writeString(IdBakPhoto);
        dest.writeString(HandheIDPhoto);
        dest.writeString(myJob);
        dest.writeString(nowAddress);
        dest.writeInt(Sex);
        dest.writeString(secondPhoneNum);
    }
}

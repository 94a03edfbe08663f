/*
 * Plain mutable holder for one group member, with non-null defaults so a newly built instance
 * returns no null from its getters until a setter is given null.
 */
package com.alvirel.push.chat;

/**
 * 跑男群成员:编号、姓名、头像、是否允许发言、勋章等级、工号、姓名拼音及首字母
 */
public class GroupMemberModel {
	private String DriverID = "";
	private String DriverName = "";
	private String DriverPhoto = "";
	/**
	 * Kept as an int flag; this class gives no meaning to particular values.
	 */
	private int IsAllowSpeak = 0;
	private int DriverLevel = 0;
	private String JobNumber = "";
	private String PinYin = "";
	/**
	 * Defaults to "#" instead of empty, unlike the other strings, so a member whose initial is
	 * never set still carries a one-character value.
	 */
	private String FirstPinYin = "#";

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverPhoto() {
		return DriverPhoto;
	}

	public void setDriverPhoto(String driverPhoto) {
		DriverPhoto = driverPhoto;
	}

	public int getIsAllowSpeak() {
		return IsAllowSpeak;
	}

	public void setIsAllowSpeak(int isAllowSpeak) {
		IsAllowSpeak = isAllowSpeak;
	}

	public int getDriverLevel() {
		return DriverLevel;
	}

	public void setDriverLevel(int driverLevel) {
		DriverLevel = driverLevel;
	}

	public String getJobNumber() {
		return JobNumber;
	}

	public void setJobNumber(String jobNumber) {
		JobNumber = jobNumber;
	}

	public String getPinYin() {
		return PinYin;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public String getFirstPinYin() {
		return FirstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		FirstPinYin = firstPinYin;
	}
}

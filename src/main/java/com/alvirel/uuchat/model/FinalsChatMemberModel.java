package com.alvirel.uuchat.model;

/**
 * 聊天消息里显示的成员信息:编号、姓名、头像、勋章等级
 */
public class FinalsChatMemberModel {
	/**
	 * The string fields start as "" rather than null, so getters return null only after a setter
	 * has stored null.
	 */
	private String DriverID = "";
	private String DriverName = "";
	private String DriverPhoto = "";
	private int DriverLevel = 0;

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

	public int getDriverLevel() {
		return DriverLevel;
	}

	public void setDriverLevel(int driverLevel) {
		DriverLevel = driverLevel;
	}
}

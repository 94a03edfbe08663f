/*
 * Holds one passcode red-packet record from a group: message id, packet id and passcode, fixed at
 * construction.
 */
package com.alvirel.uuchat.util;

/**
 * 群里的口令红包记录:消息ID、红包ID、口令
 */
public class ReadPackageItem {
	private int ID;
	private String PackageID;
	private String PassCode;

	public ReadPackageItem(int ID, String PackageID, String PassCode) {
		this.ID = ID;
		// Null strings are stored as "" so getters never return null for these two fields.
		this.PackageID = PackageID == null ? "" : PackageID;
		this.PassCode = PassCode == null ? "" : PassCode;
	}

	public int getID() {
		return ID;
	}

	public String getPackageID() {
		return PackageID;
	}

	public String getPassCode() {
		return PassCode;
	}
}

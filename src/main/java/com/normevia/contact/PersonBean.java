/*
 * Serializable contact record for the invite list. It holds the name, the number, the full pinyin
 * and the initial, whose first character the invite adapter uses for the row tag. The invited flag
 * starts false and has only a getter in this class.
 */
package com.normevia.contact;

import java.io.Serializable;

/**
 * 通讯录联系人:姓名、号码、拼音、首字母、是否已邀请
 */
public class PersonBean implements Serializable {
	private String Name;
	private String Num;
	private String PinYin;
	private String FirstPinYin;
	private boolean Invited = false;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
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

	public boolean getInvited() {
		return Invited;
	}
}

/*
 * Plain data holder for a red packet's state code, grab flag, jump type and state message, each
 * read and written through a getter and setter with no checks; unset fields keep Java's zero or
 * null.
 */
package com.wt.beltanex.worker.redpackage;

/**
 * 红包信息
 * 
 */
public class RedPacketStateModel {
	/**
	 * 红包状态
	 **/
	int RedPacketState;
	int IsRob;
	/**
	 * 跳转类型
	 */
	int RedPacketType;
	String StateMsg;

	public int getRedPacketState() {
		return RedPacketState;
	}

	public void setRedPacketState(int redPacketState) {
		RedPacketState = redPacketState;
	}

	public String getStateMsg() {
		return StateMsg;
	}

	public void setStateMsg(String stateMsg) {
		StateMsg = stateMsg;
	}

	public int getIsRob() {
		return IsRob;
	}

	public void setIsRob(int isRob) {
		IsRob = isRob;
	}

	public int getRedPacketType() {
		return RedPacketType;
	}

	public void setRedPacketType(int redPacketType) {
		RedPacketType = redPacketType;
	}

}

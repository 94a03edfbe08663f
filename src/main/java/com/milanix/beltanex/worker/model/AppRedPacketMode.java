/*
 * Pairs a red packet's id and type, both strings kept exactly as passed, with no setters.
 */
package com.milanix.beltanex.worker.model;

/**
 * 待领取的应用红包（编号和类型）
 */
public class AppRedPacketMode {
	private String Id;
	private String Type;

	public AppRedPacketMode(String id, String type) {
		Id = id;
		Type = type;
	}

	public String getId() {
		return Id;
	}

	public String getType() {
		return Type;
	}
}

/*
 * Stores and reads voice address strings in a SeriserBean store named "voice_list". Each entry is
 * keyed by four order fields joined with underscores, so order type 1, send type 2, state 3 and
 * sub type 4 give the key "1_2_3_4".
 */
package com.milanix.beltanex.worker;

import android.content.Context;

import com.veltavia.service.VoiceAddressItem;
import com.milanix.beltanex.worker.acom.SeriserBean;

public class VoiceAddressList extends SeriserBean {
	public VoiceAddressList(Context mContext) {
		super(mContext, "voice_list");
	}

	/**
	 * Builds the same four-part key that setVoiceAddressItem writes, taking the fields from the
	 * item, and returns the stored address.
	 */
	public String getVoiceAddressItem(VoiceAddressItem mItem) {
		String orderType = mItem.getOrderType();
		String sendType = mItem.getSendType();
		String orderState = mItem.getOrderState();
		String subType = mItem.getSubType();
		StringBuffer buffer = new StringBuffer();
		buffer.append(orderType);
		buffer.append("_");
		buffer.append(sendType);
		buffer.append("_");
		buffer.append(orderState);
		buffer.append("_");
		buffer.append(subType);

		String address = getString(buffer.toString(), "");
		return address;
	}

	/**
	 * Builds the same key from the four values passed in directly, so a lookup works without a
	 * VoiceAddressItem.
	 */
	public String getVoiceAddressItem(String orderType, String sendType,
			String orderState, String subType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(orderType);
		buffer.append("_");
		buffer.append(sendType);
		buffer.append("_");
		buffer.append(orderState);
		buffer.append("_");
		buffer.append(subType);

		String address = getString(buffer.toString(), "");
		return address;
	}

	/**
	 * Writing again under the same four fields replaces the earlier address.
	 */
	public void setVoiceAddressItem(VoiceAddressItem mItem, String address) {
		String orderType = mItem.getOrderType();
		String sendType = mItem.getSendType();
		String orderState = mItem.getOrderState();
		String subType = mItem.getSubType();
		StringBuffer buffer = new StringBuffer();
		buffer.append(orderType);
		buffer.append("_");
		buffer.append(sendType);
		buffer.append("_");
		buffer.append(orderState);
		buffer.append("_");
		buffer.append(subType);

		putString(buffer.toString(), address);
	}

}

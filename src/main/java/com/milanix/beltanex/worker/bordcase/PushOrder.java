/*
 * Carries a pushed order's number, push type and service type between components as a Parcelable.
 * ServiceType defaults to 2 and can be changed after construction. writeToParcel writes the three
 * fields in a fixed order and CREATOR reads them back in that same order, so any new field must be
 * added at the same position on both sides.
 */
package com.milanix.beltanex.worker.bordcase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待播报的推送订单：订单号、推送类型（1 普通，2 指派，3 推荐）和服务类型
 */
public class PushOrder implements Parcelable {
	private String OrderNo;
	private int Type;
	private int ServiceType = 2;

	public PushOrder(String orderNo, int type) {
		OrderNo = orderNo;
		Type = type;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public int getType() {
		return Type;
	}

	public int getServiceType() {
		return ServiceType;
	}

	public void setServiceType(int serviceType) {
		ServiceType = serviceType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OrderNo);
		dest.writeInt(Type);
		dest.writeInt(ServiceType);
	}

	public static final Creator<PushOrder> CREATOR = new Creator<PushOrder>() {
		@Override
		public PushOrder createFromParcel(Parcel in) {
			// The constructor consumes the string and the first int. The third value is then
			// assigned directly and overwrites the default of 2.
			PushOrder order = new PushOrder(in.readString(), in.readInt());
			order.ServiceType = in.readInt();
			return order;
		}

		@Override
		public PushOrder[] newArray(int size) {
			return new PushOrder[size];
		}
	};
}

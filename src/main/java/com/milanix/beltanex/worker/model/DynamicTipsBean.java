/*
 * Carries one styled tip (a link, a text colour, a background colour and a text) and makes it
 * Parcelable so it can travel in a Bundle or Intent. writeToParcel writes the four Strings in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.milanix.beltanex.worker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicTipsBean implements Parcelable {

	String Url = "";// 链接
	String Color = "#FFFFFF";// 字体颜色
	String BgColor = "#FFFFFF";// (标签)背景颜色
	String Text = "";// 名称

	public DynamicTipsBean() {
		super();
	}


	/**
	 * Must read in the order writeToParcel writes; the field defaults do not apply here, since
	 * each field takes whatever String was written, null included.
	 */
	protected DynamicTipsBean(Parcel in) {
		Url = in.readString();
		Color = in.readString();
		BgColor = in.readString();
		Text = in.readString();
	}


	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getBgColor() {
		return BgColor;
	}

	public void setBgColor(String bgColor) {
		BgColor = bgColor;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Url);
		dest.writeString(Color);
		dest.writeString(BgColor);
		dest.writeString(Text);
	}
	public static final Creator<DynamicTipsBean> CREATOR = new Creator<DynamicTipsBean>() {
		@Override
		public DynamicTipsBean createFromParcel(Parcel in) {
			return new DynamicTipsBean(in);
		}

		@Override
		public DynamicTipsBean[] newArray(int size) {
			return new DynamicTipsBean[size];
		}
	};
}

/*
 * Plain holder for a message fetched by its id: its link, body text, title and time. All four are
 * stored as strings without parsing, so the time keeps whatever format it arrived in.
 */
package com.milanix.beltanex.worker.model;

/**
 * 按编号获取的消息内容
 */
public class MessageidModel {
	private String Url;
	private String Info;
	private String Title;
	private String Time;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}

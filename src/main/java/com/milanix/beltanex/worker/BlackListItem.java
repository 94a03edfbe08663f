/*
 * Represents one app blacklist entry: package name, app name, a ClientFilter integer and a refusal
 * note. JsonToBlackListApp builds the list from a JSON array string.
 */
package com.milanix.beltanex.worker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListItem{
	
	private String PackageName;
	private String AppName;
	private int ClientFilter;
	private String RefuseNote;
	public BlackListItem(String packageName,String appName,int ClientFilter,String RefuseNote){
		this.PackageName=packageName;
		this.AppName=appName;
		this.ClientFilter=ClientFilter;
		this.RefuseNote=RefuseNote;
	}
	
	
	
	public String getPackageName() {
		return PackageName;
	}



	public void setPackageName(String packageName) {
		PackageName = packageName;
	}



	public String getAppName() {
		return AppName;
	}



	public void setAppName(String appName) {
		AppName = appName;
	}



	public int getClientFilter() {
		return ClientFilter;
	}



	public void setClientFilter(int clientFilter) {
		ClientFilter = clientFilter;
	}



	public String getRefuseNote() {
		return RefuseNote;
	}



	public void setRefuseNote(String refuseNote) {
		RefuseNote = refuseNote;
	}



	/**
	 * Returns an empty list for empty input. Missing keys become "" and ClientFilter defaults to
	 * 1, so [{"PackageName":"a"}] yields one item with AppName "", ClientFilter 1 and RefuseNote
	 * "". Malformed JSON or a non-object element stops parsing, and only the items read before the
	 * error are returned.
	 */
	public static List<BlackListItem> JsonToBlackListApp(String BlackListApp){
		List<BlackListItem> mBlackListItems=new ArrayList<BlackListItem>();
			if(!TextUtils.isEmpty(BlackListApp))
			{			
				try {
					JSONArray mArray=new JSONArray(BlackListApp);
					for(int i=0;i<mArray.length();i++)
					{
						JSONObject cuJsonObject=mArray.getJSONObject(i);
						String PackageName=cuJsonObject.optString("PackageName");
						String AppName=cuJsonObject.optString("AppName");
						int ClientFilter=cuJsonObject.optInt("ClientFilter",1);
						String RefuseNote=cuJsonObject.optString("RefuseNote");
						
						BlackListItem cuBlackListItem=new BlackListItem(PackageName, AppName, ClientFilter, RefuseNote);
						mBlackListItems.add(cuBlackListItem);
					}
		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		return mBlackListItems;
	}
	
}

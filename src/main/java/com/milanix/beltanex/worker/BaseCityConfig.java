/*
 * Holds the list of opened cities and the per-city pricing rules, read and written through
 * SeriserBean's getString and putString under the name BaseCityConfig. The opened-city list is
 * stored as one string, parsed lazily into a map keyed by city name, and dropped whenever a new
 * string is saved. PriceRuleItem objects are cached in mPriceRuleItemMap by city or county name. A
 * missing entry is created from existing preferences marked isCreate; otherwise the
 * defaultPriceRuleItem entry is used.
 */
package com.milanix.beltanex.worker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milanix.beltanex.worker.acom.SeriserBean;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCityList;
import com.milanix.beltanex.worker.bean.PriceRuleItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCityConfig extends SeriserBean {
	/**
	 * Null means the stored string must be parsed again on the next getOpenCityNameList call.
	 */
	private Map<String, NetConnectionGetCityList.OpenCityBean> OpenCityNameList = null;
	private HashMap<String, PriceRuleItem> mPriceRuleItemMap = new HashMap<String, PriceRuleItem>();

	public BaseCityConfig(Context paramContext) {
		super(paramContext, "BaseCityConfig");
	}

	public void setOpenCityNameList(String OpenCityNameList) {
		// Drops the parsed map so the next read reparses the newly stored string.
		this.OpenCityNameList=null;
		putString("OpenCityNameList", OpenCityNameList);
	}

	public Map<String, NetConnectionGetCityList.OpenCityBean> getOpenCityNameList() {
		// Keyed by city name, so for duplicate names the later entry in the stored list wins.
		if (OpenCityNameList == null) {
			OpenCityNameList = new HashMap<>();
			String result = this.getString("OpenCityNameList", "");
			List<NetConnectionGetCityList.OpenCityBean> tmpList = PriceRuleItem.getOpenCityNameList(result);
			for (int i = 0; i < tmpList.size(); i++) {
				NetConnectionGetCityList.OpenCityBean bean = tmpList.get(i);
				OpenCityNameList.put(bean.getCityName(), bean);
			}
		}
		return OpenCityNameList;
	}

	/**
	 * Reparses the stored string on every call because the cached map is keyed by name, not id;
	 * returns "" when nothing matches or nothing is stored.
	 */
	public String getCityNameById(int cityID) {
		String result = this.getString("OpenCityNameList", "");
		List<NetConnectionGetCityList.OpenCityBean> tmpList = PriceRuleItem.getOpenCityNameList(result);
		for (int i = 0; i < tmpList.size(); i++) {
			NetConnectionGetCityList.OpenCityBean bean = tmpList.get(i);
			if (bean.getCityID() == cityID)
				return bean.getCityName();
		}
		return "";
	}

	/**
	 * 获取某个城市的服务策略类
	 *
	 * @param city
	 */
	public PriceRuleItem getPriceRuleItem(String city,String county) {
		PriceRuleItem result = null;
		boolean countyIsOpen=false;
		if(!TextUtils.isEmpty(county)){
			result=mPriceRuleItemMap.get(county);
			if(result==null){
				Map<String, NetConnectionGetCityList.OpenCityBean> nameList=getOpenCityNameList();
				if(nameList.containsKey(county)){
					countyIsOpen=true;
				}
			}
		}
		if(result==null&&!countyIsOpen&&!TextUtils.isEmpty(city)) {
			result = mPriceRuleItemMap.get(city);
		}
		if (result == null) {
			if(countyIsOpen){
				if(PriceRuleItem.isPreferenceExist(context,county,"isCreate")){
					result=new PriceRuleItem(context,county);
					mPriceRuleItemMap.put(county,result);
				}
			}else {
				if (!TextUtils.isEmpty(city) && PriceRuleItem.isPreferenceExist(context, city, "isCreate")) {
					result = new PriceRuleItem(context, city);
					mPriceRuleItemMap.put(city, result);
				}
			}
		}
		if(result==null){
			result = mPriceRuleItemMap.get("defaultPriceRuleItem");
		}
		if (result == null) {
			// This fallback is not put in the cache, so each call builds a new default object
			// until setDefaultPriceRuleItem stores one.
			result = new PriceRuleItem(context, "defaultPriceRuleItem");
		}
		return result;
	}

	/**
	 * 获取某个城市的服务策略类
	 *
	 * @param cityName 城市名
	 */
	public PriceRuleItem getPriceRuleItem(String cityName) {
		PriceRuleItem result = null;
		synchronized (mPriceRuleItemMap) {
			if (!TextUtils.isEmpty(cityName)) {
				result = mPriceRuleItemMap.get(cityName);
			}
		}
		if (result == null) {
			if (PriceRuleItem.isPreferenceExist(context, cityName, "isCreate")) {
				result = new PriceRuleItem(context, cityName);
				mPriceRuleItemMap.put(cityName, result);
			}
		}
		if (result == null) {
			result = mPriceRuleItemMap.get("defaultPriceRuleItem");
		}
		if (result == null) {
			result = new PriceRuleItem(context, "defaultPriceRuleItem");
		}
		return result;
	}
	//保存某个城市的服务策略
	public void saveCurrentCityConfig(String CityName, String objectStr) {
		if (!TextUtils.isEmpty(objectStr) && !TextUtils.isEmpty(CityName)) {
			PriceRuleItem priceRuleItem = mPriceRuleItemMap.get(CityName);
			if (priceRuleItem == null) {
				priceRuleItem = new PriceRuleItem(context, CityName);
				mPriceRuleItemMap.put(CityName, priceRuleItem);
			}
			priceRuleItem.Init(objectStr);
		}
	}

	public void setDefaultPriceRuleItem(String defaultPriceRuleItem) {
		if (!TextUtils.isEmpty(defaultPriceRuleItem)) {
			PriceRuleItem priceRuleItem = mPriceRuleItemMap
					.get("defaultPriceRuleItem");
			if (priceRuleItem == null) {
				priceRuleItem = new PriceRuleItem(context,
						"defaultPriceRuleItem");
				mPriceRuleItemMap.put("defaultPriceRuleItem", priceRuleItem);
			}
			priceRuleItem.Init(defaultPriceRuleItem);
		}
	}

	/**
	 * Resolves rules for the city stored in the user's info config.
	 */
	public PriceRuleItem getUserPriceRuleItem() {
		return getPriceRuleItem(mApplication.getBaseUserInfoConfig().getCityName());
	}

	public boolean isShowUserChat() {
		return isShowUserChat(mApplication.getBaseUserInfoConfig()
				.getCityName());
	}

	/**
	 * Chat is shown only when IsOpenUserDriverChat equals 1; a value of 0 or 2, for example, hides
	 * it.
	 */
	public boolean isShowUserChat(String city) {
		boolean isShowChat = true;
		PriceRuleItem model = getPriceRuleItem(city);
		if (model != null) {
			if (model.getIsOpenUserDriverChat() != 1)
				isShowChat = false;
		} else {
			isShowChat = false;
			Log.i("Finals", "itemRulesModels== NULL");
		}
		return isShowChat;
	}

}

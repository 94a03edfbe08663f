/*
 * Reports which launcher apps on the device match a blacklist taken from the city price rule.
 * doInBackground decodes the blacklist JSON and asks GetInstallPackageList for installed matches.
 * If there are any, it joins their package names with |, URL-encodes and encrypts them with the
 * user ID, and sends the request to the base URL through the base thread. When nothing matches, it
 * returns success without a network call. PostData and PostDataSyn pass an empty URL and parameter
 * list, because doInBackground fills both itself.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BlackListItem;
import com.milanix.beltanex.worker.bean.PriceRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传已安装的黑名单程序
 */
public class NetConUploadBlackList extends NetConnectionThread{

	public NetConUploadBlackList(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	@Override
	public void PostData() {
		super.PostData("", 1,new ArrayList<BaseNetConnection.NameValue>());
	}
	public BaseNetConnection.ResponseCode PostDataSyn() {
		return super.PostDataSyn("", 1,new ArrayList<BaseNetConnection.NameValue>());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... Encrypt) {
		BaseNetConnection.ResponseCode mCode=BaseNetConnection.ResponseCode.UnKnownError();
		String BlackListApp = "";
		// With no price rule the blacklist text stays empty, and that empty text is what
		// JsonToBlackListApp receives.
		PriceRuleItem priceRuleItem = mApplication.getBaseCityConfig().getUserPriceRuleItem();
		if (priceRuleItem != null) BlackListApp = priceRuleItem.getBlackListApp();
		List<BlackListItem> serverList = BlackListItem.JsonToBlackListApp(BlackListApp);		
		List<BlackListItem> result=GetInstallPackageList(mApplication,serverList);
		if(result.size()>0){				
			StringBuilder sBuffer=new StringBuilder();
			// Matches a.b and c.d give a.b|c.d; no separator follows the last name.
			for(int i=0;i<result.size();i++){
				sBuffer.append(result.get(i).getPackageName());
				if(i!=result.size()-1){
					sBuffer.append("|");
				}
			}
			// Encoding runs before encryption, so the | separators travel encoded inside the
			// encrypted text.
			String encodeValueString = Utility.URLEncoder(sBuffer.toString());// 这里需要转码
			String param="";
			try {
				param = QQCrypterAll.encrypt("1018"
						+ "," + encodeValueString +","+mApplication.getBaseUserInfoConfig().getUserId(), 
						"ENCRYPT_KEY_PLACEHOLDER");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The params and url fields are filled here, before the base doInBackground runs with
			// them.
			params.add(new BaseNetConnection.NameValue("Data", param));
			this.url = mApplication.getBaseSystemConfig().getBaseUrl();
			mCode=super.doInBackground(Encrypt)	;
		}else{		
			// 没有安装黑名单程序时直接返回成功
			mCode.setState(1);
			mCode.setCode(1);
		}
		return mCode;
	}
	
	/**
	 * 获取已安装且在黑名单中的程序
	 * 
	 * @param context
	 * @param serverList
	 * @return
	 */
	private List<BlackListItem> GetInstallPackageList(Context context,List<BlackListItem> serverList) {
		List<BlackListItem> result = new ArrayList<BlackListItem>();
		PackageManager manager = null;
		try {
			manager = context.getPackageManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only apps with a main launcher activity are queried, so an app without one is never
		// matched.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packages = null;
		try {
			packages = manager.queryIntentActivities(intent, 0);
		} catch (Exception e) {
		}
		// If the package query fails, packages stays null and an empty result returns, which
		// doInBackground treats as no match.
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				ResolveInfo currentInfo = packages.get(i);
				if (currentInfo == null)
					continue;
				String nameString = currentInfo.activityInfo.packageName;
				for(int j=0;j<serverList.size();j++){
					BlackListItem cuBlackListItem=serverList.get(j);
					String appPazkageString=cuBlackListItem.getPackageName();
					// Names are compared without regard to case. The first match ends the inner
					// loop, and an app with several launcher activities adds its item only once.
					if (nameString.equalsIgnoreCase(appPazkageString)) {
						if (!result.contains(cuBlackListItem))
							result.add(cuBlackListItem);
						break;
					}					
				}
			}
		}
		return result;
	}
	

}

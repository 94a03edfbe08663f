/*
 * Reports a recommendation statistic with no progress message. PostData URL-encodes the link
 * before joining it with a fixed leading code and the type into a comma-separated payload. It
 * encrypts that payload with the system-config key and posts it as "Data" to the user URL. An
 * encryption failure goes to the callback as an encryption error. ParseData only defers to the
 * base class.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionRecommendStatics extends NetConnectionThread {

	
	public NetConnectionRecommendStatics(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public void PostData(String Url, int Type){
		super.PostData();
		
		String key = null;
		try {
			key = QQCrypterAll.encrypt("3038,"+ Utility.URLEncoder(Url)+","+Type,
					mApplication
							.getBaseSystemConfig()
							.getNewKey());
		} catch (Exception ex) {
			key = null;
			ex.printStackTrace();
		}

		if (key != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", key));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),1, params);
		} else {
			if(mCallback!=null){
				mCallback.onFailure(NetConnectionRecommendStatics.this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
	
	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		
		return super.ParseData(mCode);
	}

}

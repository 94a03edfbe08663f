/*
 * Requests advertising data from the base URL and parses it. ParseData fills a list of dialog ad
 * items, each with optional positioned buttons. It also writes the start-up image URL, jump URL
 * and end date into the app configuration. When a start-up image URL is present and no image
 * cached under its MD5 name exists yet, a second NetConnectionThread downloads it. StopThread also
 * stops that second download.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alvirel.common.FileUtils;
import com.alvirel.common.MD5Utils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.AdDialogBtnInfo;
import com.milanix.beltanex.worker.model.AdDialogItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetAd extends NetConnectionThread {
	public NetConnectionGetAd(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	/**
	 * Stored only so the caller can read it back through isFromUser after the response arrives.
	 */
	private boolean isFromUser = false;
	NetConnectionThread mConnectionThread = null;

	public void PostData(boolean isFromUser) {
		super.PostData();
		this.isFromUser = isFromUser;
		// 加密数据
		String param = null;
		try {
			// Unlike the other requests in this package, this one is encrypted with a fixed key
			// and not the one from the system configuration, and the payload carries the current
			// user ID after a fixed leading field.
			param = QQCrypterAll.encrypt("1009," + mApplication.getBaseUserInfoConfig().getUserId(), "YOUR_DEFAULT_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getBaseUrl(), 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	/**
	 * ParseData appends to this list and nothing clears it, so repeated requests on one instance
	 * accumulate items.
	 */
	private List<AdDialogItemInfo> datas = new ArrayList<AdDialogItemInfo>();

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			ParseJson(bodyJsonObject, datas);
		}
		return super.ParseData(mCode);
	}

	/**
	 * Each ActivityList element becomes an AdDialogItemInfo. A malformed button list is logged and
	 * leaves that item without buttons, but the item is still added.
	 */
	public void ParseJson(JSONObject bodyJsonObject, List<AdDialogItemInfo> datas) {
		JSONArray array = bodyJsonObject.optJSONArray("ActivityList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemJsonObject = array.optJSONObject(i);
				AdDialogItemInfo item = new AdDialogItemInfo();
				item.setTitlePic(itemJsonObject.optString("TitlePic"));
				item.setActivityUrl(itemJsonObject.optString("ActivityUrl"));
				item.setActivityID(itemJsonObject.optString("ActivityID"));
				// The button list is read as text and parsed as a JSON array. Each button's X, Y,
				// Width and Height are read as doubles and narrowed to float.
				String ButtionInfo = itemJsonObject.optString("ButtionInfo");
				/** 解析列表 */
				if (!TextUtils.isEmpty(ButtionInfo)) {
					try {
						JSONArray btnArray = new JSONArray(ButtionInfo);
						List<AdDialogBtnInfo> btnLists = new ArrayList<>();
						for (int j = 0; j < btnArray.length(); j++) {
							JSONObject btnJsonObject = btnArray.optJSONObject(j);
							AdDialogBtnInfo info = new AdDialogBtnInfo();
							info.setX((float) btnJsonObject.optDouble("X"));
							info.setY((float) btnJsonObject.optDouble("Y"));
							info.setWidth((float) btnJsonObject.optDouble("Width"));
							info.setHeight((float) btnJsonObject.optDouble("Height"));
							info.setActivityUrl(btnJsonObject.optString("ActivityUrl"));
							info.setButtonPic(btnJsonObject.optString("ButtonPic"));
							btnLists.add(info);
						}
						item.setBtnLists(btnLists);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				datas.add(item);
			}
		}
		// These three values are written to the app configuration even when they are empty.
		String StartUpPhotoUrl = bodyJsonObject.optString("StartUpPhotoUrl");
		mApplication.getBaseAppConfig().setStartUpPhotoUrl(StartUpPhotoUrl);
		String StartUpJumpUrl = bodyJsonObject.optString("StartUpJumpUrl");
		mApplication.getBaseAppConfig().setStartUpJumpUrl(StartUpJumpUrl);
		String StartUpEndDate = bodyJsonObject.optString("StartUpEndDate");
		mApplication.getBaseAppConfig().setStartUpEndDate(StartUpEndDate);
		// The cached image name is the MD5 of the URL, so a changed URL gets a new file and an
		// unchanged one reuses the existing file.
		if (!TextUtils.isEmpty(StartUpPhotoUrl)) {
			String picName = MD5Utils.string2MD5(StartUpPhotoUrl);
			File picPath = getAdPicPath(picName, mContext);
			// The else branch runs both when picPath is null and when the file already exists, so
			// an already-cached image is not downloaded again.
			if (picPath != null && !picPath.exists()) {
				DownloadFlashScreenPic(StartUpPhotoUrl, picPath.getAbsolutePath());
			} else {
				Log.e("Finals", "picPath == NULL");
			}
		} else {
			// With no start-up image, the jump URL and end date just stored are overwritten with
			// empty strings.
			mApplication.getBaseAppConfig().setStartUpJumpUrl("");
			mApplication.getBaseAppConfig().setStartUpEndDate("");
		}
	}

	/**
	 * Returns null for an empty name; otherwise it creates the download directory if it is missing
	 * and returns "<name>.jpg" inside it, which may not exist yet.
	 */
	private File getAdPicPath(String picName, Context context) {
		File file = null;
		if (TextUtils.isEmpty(picName)) {
			return null;
		} else {
			File root = FileUtils.getDownloadFile(context);
			if (!root.exists()) {
				root.mkdir();
			}
			file = new File(root, picName + ".jpg");
		}
		return file;
	}

	/**
	 * Any earlier image download is stopped first. The new thread is kept in mConnectionThread so
	 * StopDownloadSplash can stop it, and it is run through PostDataSyn.
	 */
	private void DownloadFlashScreenPic(String startUpPhotoUrl, String picName) {
		StopDownloadSplash();
		mConnectionThread = new NetConnectionThread(mContext, false, false, "", null);
		mConnectionThread.PostDataSyn(startUpPhotoUrl, 0, null, 2, null, picName);
	}

	/**
	 * Stops and forgets the image download thread; if none exists, it only logs.
	 */
	public void StopDownloadSplash() {
		if (mConnectionThread != null) {
			mConnectionThread.StopThread();
			mConnectionThread = null;
		} else {
			Log.i("Finals", "mConnectionThread== NULL");
		}
	}

	/**
	 * Never returns null: a null list is replaced with an empty one.
	 */
	public List<AdDialogItemInfo> getAdListItemInfo() {
		if (datas == null) {
			datas = new ArrayList<AdDialogItemInfo>();
		}
		return datas;
	}

	public boolean isFromUser() {
		return isFromUser;
	}

	/**
	 * The image download is stopped along with this request.
	 */
	@Override
	public void StopThread() {
		StopDownloadSplash();
		super.StopThread();
	}
}

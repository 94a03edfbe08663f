/*
 * Fetches the app's base system configuration, preferring an encrypted local cache file over the
 * network. PostData and PostDataSyn build the same encrypted request and pass the cache file path
 * to the inherited request methods. doInBackground serves a decryptable JSON cache directly and
 * falls back to the inherited network call only when no usable cache exists. ParseData copies
 * ListSysConfig values into the shared BaseSystemConfig and BaseAppConfig and fills the shared
 * VoiceAddressList. DelConfigFile removes the cache, so the next run goes back to the network.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.veltavia.service.VoiceAddressItem;
import com.alvirel.common.EncryptionUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.VoiceAddressList;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetBaseConfig extends NetConnectionThread {
    public NetConnectionGetBaseConfig(Context mContext,
                                      com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "", mCallback);
    }

    /**
     * The request payload is the fixed code "1025" encrypted with the request key. If encryption
     * throws, the callback gets an encrypt error and no request is sent.
     */
    @Override
    public void PostData() {
        String param = null;
        try {
            param = QQCrypterAll.encrypt("1025", "REQUEST_KEY_PLACEHOLDER");
        } catch (Exception e) {
            param = null;
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            // getConfigFile always returns a non-null File, so cachePath is its absolute path even
            // when the file does not exist yet.
            File configFile = getConfigFile();
            String cachePath = "";
            if (configFile != null)
                cachePath = configFile.getAbsolutePath();
            super.PostData(mApplication.getBaseSystemConfig().getBaseUrl(), 1, params, 0, null,
                    cachePath);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this,
                        BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    /**
     * Blocking twin of PostData with the same payload and cache path, returning the inherited
     * result directly. An encryption failure comes back as an encrypt error code instead of going
     * through the callback.
     */
    public BaseNetConnection.ResponseCode PostDataSyn() {
        String param = null;
        try {
            param = QQCrypterAll.encrypt("1025", "REQUEST_KEY_PLACEHOLDER");
        } catch (Exception e) {
            param = null;
            e.printStackTrace();
        }
        BaseNetConnection.ResponseCode code;
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            File configFile = getConfigFile();
            String cachePath = "";
            if (configFile != null)
                cachePath = configFile.getAbsolutePath();
            code = super.PostDataSyn(mApplication.getBaseSystemConfig().getBaseUrl(), 1, params, 0, null,
                    cachePath);
        } else {
            code = BaseNetConnection.ResponseCode.getEncryptError();
        }
        return code;
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... args) {
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        final File mConfig = getConfigFile();
        String textString = "";
        // Reads the cache only if it exists. A missing or empty file leaves textString empty,
        // which skips decryption and fails the JSON check, so the request goes to the network.
        if (mConfig != null && mConfig.exists()) {
            textString = FileUtils.readFileContent(mConfig);
        }
        if(!TextUtils.isEmpty(textString)){
            textString = EncryptionUtils.getInstance(mApplication).decrypt("CACHE_KEY_PLACEHOLDER",textString);
        }
        // A cache that decrypts to JSON is treated as a successful response: state and code are
        // both set to 1 before parsing, and no network call is made.
        if (Utility.isJson(textString)) {
            try {
                JSONObject mObject = new JSONObject(textString);
                mCode.setJsonObject(mObject);
                mCode.setState(1);
                mCode.setCode(1);
                mCode = ParseJson(mCode);
            } catch (Exception e) {
                // A cache that fails to parse is deleted so the next call reaches the network.
                // This call makes no network retry and returns an unknown error.
                mCode = BaseNetConnection.ResponseCode.UnKnownError();
                if(mConfig != null){
                    try {
                        mConfig.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        } else {
            mCode = super.doInBackground(args);
        }
        return mCode;
    }

    /**
     * The cache is config.cfg in the app file directory from FileUtils. Both the cache read in
     * doInBackground and the cache path passed to the request use this file.
     */
    public File getConfigFile() {
        File mConfig = new File(FileUtils.getAppFile(mContext),
                "config.cfg");
        return mConfig;
    }

    public void DelConfigFile() {
        File configFile = getConfigFile();
        if (configFile != null && configFile.exists()) {
            try {
                configFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body is read as a string and parsed again, so it can arrive either as a nested object or as
     * a JSON-encoded string. An empty or absent Body returns code 0 with a message saying the
     * server's Body was null, and the inherited ParseData is not called.
     */
    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject mRootJson = mCode.getJsonObject();
        String bodyString = mRootJson.optString("Body");
        BaseNetConnection.ResponseCode code;
        if (!TextUtils.isEmpty(bodyString)) {
            JSONObject mBody = new JSONObject(bodyString);
            BaseSystemConfig baseSystemConfig = mApplication.getBaseSystemConfig();
            BaseAppConfig baseAppConfig = mApplication.getBaseAppConfig();
            // Each ListSysConfig entry is an object whose ConfigValue holds the setting, and a
            // missing entry keeps the default given here. Two setters take differently named keys:
            // ServicePhone feeds setServerPhone, and DriverSmsValidateCodeText feeds
            // setSafeCenterSmsText.
            if (mBody.has("ListSysConfig")) {
                JSONObject ListSysConfig = mBody.optJSONObject("ListSysConfig");
                baseSystemConfig.setServerPhone(optString(ListSysConfig, "ServicePhone", ""));
                baseSystemConfig.setGrabMode(optInt(ListSysConfig, "GrabMode", 1));
                int UpLoadImageQuality = optInt(ListSysConfig, "UpLoadImageQuality", 75);
                baseAppConfig.setImageQuality(UpLoadImageQuality);
                baseSystemConfig.setDriverFoundState(optInt(ListSysConfig, "DriverFoundState", 1));
                baseSystemConfig.setDriverTeamUrl(optString(ListSysConfig, "DriverTeamUrl", ""));
                baseSystemConfig.setShowJPushError(optInt(ListSysConfig, "ShowJPushError", 0));
                baseSystemConfig.setOpenUploadNearWifi(optInt(ListSysConfig, "OpenUploadNearWifi", 0));
                baseSystemConfig.setOpenDriverAPP(optInt(ListSysConfig, "OpenDriverAPP", 0));
                baseSystemConfig.setForceAssignBuzzesNum(optInt(ListSysConfig, "ForceAssignBuzzesNum", 5));
                baseSystemConfig.setAssignOrderNote(optString(ListSysConfig, "AssignOrderNote", ""));
                baseSystemConfig.setDriverRedPacketMaxMoney(optDouble(ListSysConfig, "DriverRedPacketMaxMoney", 1));
                baseSystemConfig.setDriverRedPacketMaxNum(optInt(ListSysConfig, "DriverRedPacketMaxNum", 0));
                baseSystemConfig.setIsShowHangzhouRedBag(optInt(ListSysConfig, "IsShowHangzhouRedBag", 1));
                baseSystemConfig.setMaxOrderCache(optInt(ListSysConfig, "MaxOrderCache", 3));
                baseSystemConfig.setPushCheckWaitTime(optInt(ListSysConfig, "PushCheckWaitTime", 12));
                baseSystemConfig.setStraightDistanceMultiple(optDouble(ListSysConfig, "StraightDistanceMultiple", 1));
                baseSystemConfig.setIsOpenUploadDriverFriend(optInt(ListSysConfig, "IsOpenUploadDriverFriend", 1));
                baseSystemConfig.setMobileValidateRule(optString(ListSysConfig, "MobileValidateRule", ""));
                baseSystemConfig.setRealNameValidateRule(optString(ListSysConfig, "RealNameValidateRule", ""));
                baseSystemConfig.setDriverDirectFinishOrderText(optString(ListSysConfig, "DriverDirectFinishOrderText", ""));
                baseSystemConfig.setSafeCenterSmsText(optString(ListSysConfig, "DriverSmsValidateCodeText", ""));
                baseSystemConfig.setDriverPrivacyAgreementLink(optString(ListSysConfig, "DriverPrivacyAgreementLink", ""));
                baseSystemConfig.setQiyuRobotFirst(optInt(ListSysConfig, "QiyuRobotFirst", 1));
                baseSystemConfig.setIsOpenAppReview(optInt(ListSysConfig, "IsOpenAppReview", 0));
                baseSystemConfig.setDriverAppIssuesLink(optString(ListSysConfig, "DriverAppIssuesLink", ""));
                baseSystemConfig.setReceiverScanSignSwitch(optInt(ListSysConfig, "ReceiverScanSignSwitch", 1));
                baseSystemConfig.setUUClassRoomLink(optString(ListSysConfig, "UUClassRoomLink", ""));
            }
            // Read straight from Body, not from ListSysConfig, so it is applied with its default
            // of 30 even when ListSysConfig is absent.
            baseSystemConfig.setSubscribeOrderAheadPushTime(mBody.optInt("SubscribeOrderAheadPushTime", 30));

            // Each array element must be an object, otherwise getJSONObject throws out of
            // ParseData. Items that fromJsonObject returns as null are skipped, and the rest are
            // stored keyed by their own voice address.
            JSONArray addressList = mBody.optJSONArray("VoiceAddresslist");
            VoiceAddressList voiceAddressList = mApplication.getVoiceAddressList();
            if (addressList != null) {
                for (int i = 0; i < addressList.length(); i++) {
                    JSONObject obj = addressList.getJSONObject(i);
                    VoiceAddressItem item = VoiceAddressItem.fromJsonObject(obj);
                    if (item != null) {
                        voiceAddressList.setVoiceAddressItem(item, item.getVoiceAddress());
                    }
                }
            }
            code = super.ParseData(mCode);
        } else {
            code = new BaseNetConnection.ResponseCode(0, "服务器返回Body为NULL");
        }
        return code;
    }

    /**
     * Looks up key as an object and returns its ConfigValue as a string. For example,
     * {"ServicePhone":{"ConfigValue":"123"}} gives "123", while a missing key or a missing
     * ConfigValue gives defaultValue.
     */
    public String optString(JSONObject object, String key, String defaultValue) {
        String result = defaultValue;
        JSONObject itemJsonObject = object.optJSONObject(key);
        if (itemJsonObject != null) {
            result = itemJsonObject.optString("ConfigValue", defaultValue);
        }
        return result;
    }

    /**
     * Same lookup as optString, but org.json coerces the value. A ConfigValue of "75" or 75 yields
     * 75, and a value that is not a number falls back to defaultValue.
     */
    public int optInt(JSONObject object, String key, int defaultValue) {
        int result = defaultValue;
        JSONObject itemJsonObject = object.optJSONObject(key);
        if (itemJsonObject != null) {
            result = itemJsonObject.optInt("ConfigValue", defaultValue);
        }
        return result;
    }

    /**
     * Double counterpart of optInt. A ConfigValue of "1.5" yields 1.5, and anything non-numeric or
     * absent yields defaultValue.
     */
    public double optDouble(JSONObject object, String key, double defaultValue) {
        double result = defaultValue;
        JSONObject itemJsonObject = object.optJSONObject(key);
        if (itemJsonObject != null) {
            result = itemJsonObject.optDouble("ConfigValue", defaultValue);
        }
        return result;
    }
}

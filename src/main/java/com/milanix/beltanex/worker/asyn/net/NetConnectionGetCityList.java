/*
 * Loads the list of open cities, preferring an encrypted local cache file over the network.
 * PostData sends the encrypted request code together with the cache path. doInBackground parses a
 * decryptable JSON cache directly and calls the inherited network path only when there is none.
 * ParseData stores the raw OpenCitylist text in the shared city config and builds a name-keyed map
 * of OpenCityBean, which getOpenCityBeanList exposes.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.EncryptionUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetCityList extends NetConnectionThread {
    /**
     * Keyed by city name, so a repeated name keeps only the last entry parsed. Entries are added
     * on each parse, and the map is never cleared in this class.
     */
    Map<String, OpenCityBean> openCityBeanList = null;

    public NetConnectionGetCityList(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "正在交互请稍后。。。", mCallback);
        openCityBeanList = new HashMap<String, OpenCityBean>();
    }

    @Override
    public void PostData() {
        // The inherited no-argument PostData runs before the fixed payload code "1013" is
        // encrypted. An encryption failure goes to the callback as an encrypt error, and nothing
        // is sent.
        super.PostData();
        String param = null;
        try {
            param = QQCrypterAll.encrypt("1013", "REQUEST_KEY_PLACEHOLDER");
        } catch (Exception e) {
            param = null;
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            File configFile = getCityFile();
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

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... args) {
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        final File mCityListFile = getCityFile();
        String textString = "";
        if (mCityListFile != null && mCityListFile.exists()) {
            textString = FileUtils.readFileContent(mCityListFile);
        }
        // An absent or empty cache skips decryption and fails the JSON check, sending the call to
        // the network. A cache that decrypts to JSON is treated as a success with state and code 1
        // and is parsed by this class's ParseData.
        if (!TextUtils.isEmpty(textString)) {
            textString = EncryptionUtils.getInstance(mContext).decrypt("CACHE_KEY_PLACEHOLDER", textString);
        }
        if (Utility.isJson(textString)) {
            try {
                JSONObject jsonObject = new JSONObject(textString);
                mCode.setJsonObject(jsonObject);
                mCode.setState(1);
                mCode.setCode(1);
                mCode = ParseData(mCode);
            } catch (Exception e) {
                if (mCityListFile != null) {
                    try {
                        mCityListFile.delete();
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
     * The cache is city_list.cfg in the app file directory. It is never null here, so the null
     * checks around it always pass.
     */
    private File getCityFile() {
        File mConfig = new File(FileUtils.getAppFile(mContext),
                "city_list.cfg");
        return mConfig;
    }

    public static class OpenCityBean {
        int CityID = 0;
        String CityName = "";
        @Deprecated
        String AgentID = "";

        public int getCityID() {
            return CityID;
        }

        public void setCityID(int cityID) {
            CityID = cityID;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String cityName) {
            CityName = cityName;
        }

        @Deprecated
        public String getAgentID() {
            return AgentID;
        }

        @Deprecated
        public void setAgentID(String agentID) {
            AgentID = agentID;
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            if (!jo.isNull("Body")) {
                JSONObject object = jo.optJSONObject("Body");
                // The full array, including any "default" entry, is stored as text. Only the map
                // built below leaves out the entry whose CityName is "default".
                JSONArray array = object.optJSONArray("OpenCitylist");
                if (array != null) {
                    mApplication.getBaseCityConfig().setOpenCityNameList(array.toString());
                }

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemO = array.getJSONObject(i);
                        String cityNameString = itemO.optString("CityName");
                        if (!"default".equals(cityNameString)) {
                            OpenCityBean bean = getOpenCityBean(itemO, cityNameString);
                            openCityBeanList.put(bean.getCityName(), bean);
                        }
                    }
                }
            }
        }
        return super.ParseData(mCode);
    }


    /**
     * Builds a bean from one list entry. For example, {"CityID":12,"AgentID":"a7"} with name "X"
     * gives ID 12, name X and agent a7, while a missing CityID gives 0 and a missing AgentID gives
     * an empty string.
     */
    public static OpenCityBean getOpenCityBean(JSONObject itemO, String cityNameString) {
        OpenCityBean bean = new OpenCityBean();
        bean.setCityID(itemO.optInt("CityID", 0));
        bean.setCityName(cityNameString);
        bean.setAgentID(itemO.optString("AgentID"));
        return bean;
    }

    public Map<String, OpenCityBean> getOpenCityBeanList() {
        return openCityBeanList;
    }
}

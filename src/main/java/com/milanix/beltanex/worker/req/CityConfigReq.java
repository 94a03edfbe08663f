/*
 * Holds a city ID, a city name, a county name and a client version, all fixed at construction, and
 * serializes them as a comma-separated record with the leading code 1026. The getters expose the
 * same values.
 */
package com.milanix.beltanex.worker.req;

import com.milanix.beltanex.lib.util.Utility;

public class CityConfigReq {
    private String CityName;
    private String CountyName;
    private int CityID = 0;
    private int ClientVer = -1;

    public CityConfigReq(int cityID, String cityName, String countyName, int clientVer) {
        CityID = cityID;
        CityName = cityName;
        CountyName = countyName;
        ClientVer = clientVer;
    }

    @Override
    public String toString() {
        // ID 12 and version 3, for example, give 1026,12,<name>,<county>,3. Both names pass
        // through Utility.URLEncoder, and the two ints are appended as decimal text.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("1026");
        stringBuffer.append(",");
        stringBuffer.append(CityID);
        stringBuffer.append(",");
        stringBuffer.append(Utility.URLEncoder(CityName));
        stringBuffer.append(",");
        stringBuffer.append(Utility.URLEncoder(CountyName));
        stringBuffer.append(",");
        stringBuffer.append(ClientVer);
        return stringBuffer.toString();
    }

    public int getCityID() {
        return CityID;
    }

    public int getClientVer() {
        return ClientVer;
    }

    public String getCityName() {
        return CityName;
    }

    public String getCountyName() {
        return CountyName;
    }
}

/*
 * Collects device and network properties through setters and flattens them in toString into one
 * comma-separated record whose first value is 0. There is no constructor taking values, so every
 * field stays null until its setter runs. Callers fill the object first and call toString last.
 * Only Manufacturer, Serial and AndroidId also have getters.
 */
package com.milanix.beltanex.worker.req;

import com.milanix.beltanex.lib.util.Utility;

public class BindLinkReq {
    private String AndroidId;
    private String Bluetooth;
    private String DeviceType;
    private String IMEI;
    private String Manufacturer;
    private String Model;
    private String NetWork;
    private String OSCore;
    private String OSVer;
    private String Rooted;
    private String ScreenHeight;
    private String ScreenWidth;
    private String Serial;

    private String Sim1Sn;
    private String Sim2Sn;
    private String WLan;

    public void setModel(String model) {
        Model = model;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setWLan(String WLan) {
        this.WLan = WLan;
    }

    public void setScreenHeight(String screenHeight) {
        ScreenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        ScreenWidth = screenWidth;
    }

    public void setRooted(String rooted) {
        Rooted = rooted;
    }

    public void setOSCore(String OSCore) {
        this.OSCore = OSCore;
    }

    public void setOSVer(String OSVer) {
        this.OSVer = OSVer;
    }

    public void setNetWork(String netWork) {
        NetWork = netWork;
    }

    public void setBluetooth(String bluetooth) {
        Bluetooth = bluetooth;
    }

    public void setSim1Sn(String sim1Sn) {
        Sim1Sn = sim1Sn;
    }

    public void setSim2Sn(String sim2Sn) {
        Sim2Sn = sim2Sn;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getAndroidId() {
        return AndroidId;
    }

    public void setAndroidId(String androidId) {
        AndroidId = androidId;
    }

    public String toString() {
        // After the leading 0 come 16 values in this order: Model, DeviceType, IMEI, ScreenHeight,
        // ScreenWidth, WLan, Rooted, OSCore, OSVer, NetWork, Bluetooth, Sim1Sn, Sim2Sn,
        // Manufacturer, Serial, AndroidId. This order differs from the field declaration order,
        // and position is the only thing that identifies a value. DeviceType, IMEI, ScreenHeight,
        // ScreenWidth and Rooted are concatenated raw, so an unset one prints as the text null and
        // a comma inside one would shift every later position. The others go through
        // Utility.URLEncoder.
        return "0," +
                Utility.URLEncoder(Model) +
                "," +
                DeviceType +
                "," +
                IMEI +
                "," +
                ScreenHeight +
                "," +
                ScreenWidth +
                "," +
                Utility.URLEncoder(WLan) +
                "," +
                Rooted +
                "," +
                Utility.URLEncoder(OSCore) +
                "," +
                Utility.URLEncoder(OSVer) +
                "," +
                Utility.URLEncoder(NetWork) +
                "," +
                Utility.URLEncoder(Bluetooth) +
                "," +
                Utility.URLEncoder(Sim1Sn) +
                "," +
                Utility.URLEncoder(Sim2Sn) +
                "," +
                Utility.URLEncoder(Manufacturer) +
                "," + Utility.URLEncoder(Serial) +
                "," + Utility.URLEncoder(AndroidId);
    }
}

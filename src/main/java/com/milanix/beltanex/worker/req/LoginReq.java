/*
 * Builds a 1005 record from a login name and password given at construction, plus device details
 * set afterwards. The OS setters blank all-digit values before storing them. toString reads every
 * field, so all setters should run before serialization.
 */
package com.milanix.beltanex.worker.req;

import android.text.TextUtils;

import java.net.URLEncoder;

public class LoginReq {
    private String LoginName;
    private String Password;
    private String OSVer;
    private String OSCore;
    private String Network;
    private String BlueTooth;
    private String Sim1Sn;
    private String Sim2Sn;

    public LoginReq(String loginName, String password) {
        LoginName = loginName;
        Password = password;
    }

    @Override
    public String toString() {
        // Password, OSCore, OSVer, Network and BlueTooth go through URLEncoder.encode, which
        // throws NullPointerException on null, so each of these must be set. LoginName and both
        // SIM values are concatenated raw, and a null one prints as the text null.
        String info = "1005,"
                + LoginName + ","
                + URLEncoder.encode(Password) + ","
                + URLEncoder.encode(OSCore)
                + URLEncoder.encode(OSVer) + ",,"
                + URLEncoder.encode(Network) + ","
                + URLEncoder.encode(BlueTooth) + ","
                + Sim1Sn + ","
                + Sim2Sn;
        return info;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getPassword() {
        return Password;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getOSVer() {
        return OSVer;
    }

    public void setOSVer(String OSVer) {
        this.OSVer = OSVer;
        // TextUtils.isDigitsOnly is true for digits-only text and for the empty string. So "12" is
        // stored as "", while "12.1" is kept because of the dot.
        if (TextUtils.isDigitsOnly(this.OSVer))
            this.OSVer = "";
    }

    public String getOSCore() {
        return OSCore;
    }

    public void setOSCore(String OSCore) {
        this.OSCore = OSCore;
        // Same rule as setOSVer: an all-digit core value such as "4" is stored as the empty
        // string.
        if (TextUtils.isDigitsOnly(this.OSCore))
            this.OSCore = "";
    }

    public String getNetwork() {
        return Network;
    }

    public void setNetwork(String network) {
        Network = network;
    }

    public String getBlueTooth() {
        return BlueTooth;
    }

    public void setBlueTooth(String blueTooth) {
        BlueTooth = blueTooth;
    }

    public String getSim1Sn() {
        return Sim1Sn;
    }

    public void setSim1Sn(String sim1Sn) {
        Sim1Sn = sim1Sn;
    }

    public String getSim2Sn() {
        return Sim2Sn;
    }

    public void setSim2Sn(String sim2Sn) {
        Sim2Sn = sim2Sn;
    }
}

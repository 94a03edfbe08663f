// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: options given at init.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    /** 为 null 时本 SDK 不发状态栏通知（应用经未读数监听自己发） */
    public Object statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}

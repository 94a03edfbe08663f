// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: power-saving settings (the app pushes staff replies itself when customPush is set).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
    public long activeDelay;
    public boolean customPush;
    public String deviceIdentifier;
}

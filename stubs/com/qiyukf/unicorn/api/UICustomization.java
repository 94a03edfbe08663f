// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: look of the service screen.
package com.qiyukf.unicorn.api;

public class UICustomization {
    /** 用户自己消息旁的头像地址 */
    public String rightAvatar;
    public boolean titleCenter;
    public int topTipBarTextColor;
    public float topTipBarTextSize;
}

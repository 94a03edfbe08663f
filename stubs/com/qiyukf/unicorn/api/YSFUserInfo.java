// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: the user the service session belongs to (data: JSON array of extra fields shown to staff).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}

// Stand-in for the Alibaba HttpDNS SDK, written from this app's calls: one resolver service per account.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> sServices = new HashMap<String, HttpDnsService>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = sServices.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            sServices.put(accountId, service);
        }
        return service;
    }
}

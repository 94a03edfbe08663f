/*
 * Resolves host names for OkHttp through the HttpDNS service, falling back to the system resolver
 * whenever that service has no address. getInstance creates one process-wide instance lazily. Its
 * constructor configures the service once: cached results allowed, a preset host resolved ahead of
 * time and resolution renewed after network changes.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 集成okhttp的HttpDns解析，优先使用HttpDNS解析出的ip，失败时使用系统解析。
 */
public class OkHttpDns implements Dns {
    private static final Dns SYSTEM = Dns.SYSTEM;
    private static OkHttpDns instance = null;
    private OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        httpdns.setLogEnabled(true);
        //允许使用缓存的解析结果
        httpdns.setCachedIPEnabled(true);
        ArrayList<String> hostList = new ArrayList<String>(Arrays.asList("route.example"));
        httpdns.setPreResolveHosts(hostList);
        //网络切换后自动刷新解析

        httpdns.setPreResolveAfterNetworkChanged(true);
    }

    HttpDnsService httpdns;

    /**
     * The application context is stored so the shared instance does not keep an activity alive.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null answer sends the lookup to the system resolver.
        String ip = httpdns.getIpByHostAsync(hostname);
        List<InetAddress> inetAddresses = null;
        if (ip != null) {
            //通过HttpDns 获取ip成功
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
        } else {
            inetAddresses = SYSTEM.lookup(hostname);
        }
        return inetAddresses;
    }
}

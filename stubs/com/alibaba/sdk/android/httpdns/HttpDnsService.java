// Stand-in for the Alibaba HttpDNS SDK, written from this app's calls: resolves through the system resolver
// (InetAddress) on a worker thread and answers from its cache; a host not yet resolved answers null.
package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
    /**
     * Each answer expires after a fixed 60 seconds here, whereas the real service keeps an answer
     * for the TTL that Alibaba's HTTPDNS server sends with it.
     */
    private static final long TTL_MS = 60 * 1000;
    private final Map<String, String> mIps = new ConcurrentHashMap<String, String>();
    private final Map<String, Long> mTimes = new ConcurrentHashMap<String, Long>();
    private final Map<String, Boolean> mPending = new ConcurrentHashMap<String, Boolean>();
    private boolean mLog, mCachedIp;

    public void setLogEnabled(boolean enabled) {
        mLog = enabled;
    }

    /** true 时过期的结果在重新解析期间仍然返回 */
    public void setCachedIPEnabled(boolean enabled) {
        mCachedIp = enabled;
    }

    /** 替身不预先解析：解析只在应用问到某个主机时进行，替身不自行发起网络请求 */
    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    /** 替身不监听网络切换；过期的结果按 TTL 重新解析 */
    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public String getIpByHostAsync(String host) {
        String ip = mIps.get(host);
        Long time = mTimes.get(host);
        boolean expired = time == null || System.currentTimeMillis() - time > TTL_MS;
        if (expired) resolve(host);
        return expired && !mCachedIp ? null : ip;
    }

    private void resolve(final String host) {
        if (host == null || mPending.put(host, Boolean.TRUE) != null) return;
        new Thread("httpdns-" + host) {
            @Override
            public void run() {
                try {
                    String ip = InetAddress.getByName(host).getHostAddress();
                    mIps.put(host, ip);
                    mTimes.put(host, System.currentTimeMillis());
                    if (mLog) Log.d("HttpDns", host + " -> " + ip);
                } catch (Exception e) {
                    if (mLog) Log.d("HttpDns", host + ": " + e);
                } finally {
                    mPending.remove(host);
                }
            }
        }.start();
    }
}

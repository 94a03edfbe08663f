// Stand-in for xUtils' BitmapGlobalConfig (com.lidroid.xutils), written from this app's calls. Loading is handed on to
// Glide, which keeps its own caches and fetches over its own HTTP stack, so the cache path and the downloader the app
// hands in are only kept here.
package com.lidroid.xutils.bitmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BitmapGlobalConfig {
    private static final Map<String, BitmapGlobalConfig> sConfigs = new HashMap<String, BitmapGlobalConfig>();
    private Object mDownloader;

    public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
        BitmapGlobalConfig config = sConfigs.get(diskCachePath);
        if (config == null) {
            config = new BitmapGlobalConfig();
            sConfigs.put(diskCachePath, config);
        }
        return config;
    }

    public void setDownloader(Object downloader) {
        mDownloader = downloader;
    }
}

// Stand-in for the Baidu map SDK, written from this app's calls: the offline-map manager. It ships its city catalogue
// (the cities the backend stand-in serves); each city's download state lives in files/baidu_offline_map.txt, one
// "cityID,cityName,ratio,status" line per city. A download has no map data to fetch, so it advances 10% every 200 ms
// on the main thread, saving and reporting each step.
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class MKOfflineMap {
    private static final int STEP_MS = 200;
    /** 随 SDK 附带的城市表 */
    private static final String[][] CATALOGUE = {{"1", "郑州市"}, {"2", "杭州市"}};
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<MKOLUpdateElement> mCities = new ArrayList<MKOLUpdateElement>();
    private MKOfflineMapListener mListener;
    private File mFile;

    public boolean init(MKOfflineMapListener listener) {
        Context context = SDKInitializer.getContext();
        if (context == null) throw new IllegalStateException("SDKInitializer.initialize 未调用");
        mListener = listener;
        mFile = new File(context.getFilesDir(), "baidu_offline_map.txt");
        load();
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        for (MKOLUpdateElement city : mCities) {
            MKOLSearchRecord record = new MKOLSearchRecord();
            record.cityID = city.cityID;
            record.cityName = city.cityName;
            records.add(record);
        }
        return records;
    }

    /** 已开始下载过的城市 */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
        for (MKOLUpdateElement city : mCities) {
            if (city.status != 0 || city.ratio > 0) list.add(city);
        }
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement city = find(cityID);
        return city != null && (city.status != 0 || city.ratio > 0) ? city : null;
    }

    public boolean start(int cityID) {
        MKOLUpdateElement city = find(cityID);
        if (city == null || city.ratio >= 100 || city.status == 1) return false;
        // Every started city downloads at once, alongside the others, so the waiting state 2 that
        // Baidu's manager gives to queued cities never appears here.
        city.status = 1;
        save();
        mHandler.postDelayed(new Step(city), STEP_MS);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement city = find(cityID);
        if (city == null || city.status != 1) return false;
        city.status = 3;
        save();
        return true;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        for (MKOLUpdateElement city : mCities) {
            if (city.status == 1) city.status = 3;
        }
        save();
        mListener = null;
    }

    private class Step implements Runnable {
        private final MKOLUpdateElement city;

        Step(MKOLUpdateElement city) {
            this.city = city;
        }

        @Override
        public void run() {
            if (city.status != 1) return;
            city.ratio = Math.min(100, city.ratio + 10);
            if (city.ratio >= 100) city.status = 4;
            save();
            // Only event type 0 is ever sent, whereas Baidu's manager also reports new offline
            // packages and version updates with other type values.
            if (mListener != null) mListener.onGetOfflineMapState(0, city.cityID);
            if (city.status == 1) mHandler.postDelayed(this, STEP_MS);
        }
    }

    private MKOLUpdateElement find(int cityID) {
        for (MKOLUpdateElement city : mCities) {
            if (city.cityID == cityID) return city;
        }
        return null;
    }

    private void load() {
        mCities.clear();
        for (String[] entry : CATALOGUE) {
            MKOLUpdateElement city = new MKOLUpdateElement();
            city.cityID = Integer.parseInt(entry[0]);
            city.cityName = entry[1];
            mCities.add(city);
        }
        if (!mFile.exists()) return;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(mFile), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split(",");
                    if (parts.length < 4) continue;
                    MKOLUpdateElement city = find(Integer.parseInt(parts[0].trim()));
                    if (city == null) continue;
                    city.ratio = Integer.parseInt(parts[2].trim());
                    city.status = Integer.parseInt(parts[3].trim());
                    // 上次未结束的下载视为暂停
                    if (city.status == 1) city.status = 3;
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        if (mFile == null) return;
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8");
            try {
                for (MKOLUpdateElement city : mCities) {
                    writer.write(city.cityID + "," + city.cityName + "," + city.ratio + "," + city.status + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

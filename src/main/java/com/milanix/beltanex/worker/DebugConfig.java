package com.milanix.beltanex.worker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads key/value settings from uu_debug.txt at the external storage root, read as UTF-8
 * properties.
 */
public class DebugConfig {
    Context mContext;
    Properties mProperties;
    long lastModified = 0;
    /**
     * Safe to call repeatedly. The file is reread only when its timestamp is newer than the last
     * one seen. A missing file reports 0, so it is never loaded.
     */
    public void Init(){
        File file = getDebugConfigFile();
        if (file != null) {
            long lastUpdateTime = 0;
            try {
                lastUpdateTime = file.lastModified();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 仅在文件有更新时重新加载
            if (lastUpdateTime > lastModified) {
                // The timestamp is stored before parsing, so a file that fails to load is not
                // retried until it changes again.
                lastModified = lastUpdateTime;
                InputStreamReader reader = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    reader = new InputStreamReader(fileInputStream, "UTF-8");
                    // Properties.load adds to existing entries. Keys later removed from the file
                    // keep their old values until the process restarts.
                    mProperties.load(reader);
                    reader.close();
                    reader = null;
                    fileInputStream.close();
                    fileInputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }
    public String getProperty(String key, String defaultvalue){
        String value = "";
        if(mProperties != null){
            value = mProperties.getProperty(key,defaultvalue);
        }
        return value;
    }
    public DebugConfig(Context context){
        this.mContext = context;
        this.mProperties = new Properties();
    }
    private static File getDebugConfigFile() {
        File file = null;
        String ext = Environment.getExternalStorageState();
        // Returns null when storage is not mounted, and Init then does nothing.
        if (ext.equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "uu_debug.txt");
        }
        return file;
    }

    public static boolean HasUUDebugConfigFile(){
        File file = getDebugConfigFile();
        return(file != null && file.exists());
    }
}

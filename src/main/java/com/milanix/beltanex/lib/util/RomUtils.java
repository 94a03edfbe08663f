/*
 * Reads the system build.prop into a Properties object and derives numeric versions of five vendor
 * ROMs into static fields. The fields hold -1 until InitROMLeval runs, so it must be called before
 * they are read. After that, a missing or unparseable key gives 0 for most fields. Flyme differs:
 * a parse failure gives 1, and a display id without "flyme" leaves the field unchanged. If
 * build.prop is absent or unreadable, the properties stay empty and every key is treated as
 * missing.
 */
package com.milanix.beltanex.lib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class RomUtils {
    public static float MIUIVersion = -1;
    public static float ColorVersion = -1;
    public static float VivoVersion = -1;
    public static float FlyMeVersion = -1;
    public static float EMUIVersion = -1;


    public static void InitROMLeval() {
        Properties properties = new Properties();
        // build.prop sits in the system root directory. A load failure is only printed, leaving
        // whatever entries were read.
        File propFile = new File(Environment.getRootDirectory(), "build.prop");
        if (propFile != null && propFile.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(propFile);
                properties.load(fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null)
                    try {
                        fileInputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
            }
        }
        if (properties.containsKey("ro.miui.ui.version.code")) {
            String miui_ui = properties.getProperty("ro.miui.ui.version.code");
            try {
                MIUIVersion = Float.parseFloat(miui_ui);
            } catch (Exception e) {
                MIUIVersion = 0;
                e.printStackTrace();
            }
        } else {
            MIUIVersion = 0;
        }
        if (properties.containsKey("ro.build.hw_emui_api_level")) {
            String miui_ui = properties.getProperty("ro.build.hw_emui_api_level");
            try {
                EMUIVersion = Float.parseFloat(miui_ui);
            } catch (Exception e) {
                EMUIVersion = 0;
                e.printStackTrace();
            }
        } else {
            EMUIVersion = 0;
        }
        if (properties.containsKey("ro.vivo.os.version")) {
            String miui_ui = properties.getProperty("ro.vivo.os.version");
            try {
                VivoVersion = Float.parseFloat(miui_ui);
            } catch (Exception e) {
                VivoVersion = 0;
                e.printStackTrace();
            }
        } else {
            VivoVersion = 0;
        }
        if (properties.containsKey("ro.build.version.opporom")) {
            String miui_ui = properties.getProperty("ro.build.version.opporom");
            try {
                // Example: "V3.0.1" becomes "3.0.1", then splitting on the dot keeps "3", which
                // parses to 3.0.
                miui_ui = miui_ui.replace("V", "");
                miui_ui = miui_ui.split("\\.")[0];
                ColorVersion = Float.parseFloat(miui_ui);
            } catch (Exception e) {
                ColorVersion = 0;
                e.printStackTrace();
            }
        } else {
            ColorVersion = 0;
        }
        // A missing display id sets 0.
        if (properties.containsKey("ro.build.display.id")) {
            String displayId = properties.getProperty("ro.build.display.id");
            // A display id without "flyme" does not touch FlyMeVersion, so it keeps -1 on a first
            // run.
            if (displayId.toLowerCase().contains("flyme")) {
                try {
                    displayId = displayId.toLowerCase().replace("flyme", "").replace(" ", "").split("\\.")[0];
                    FlyMeVersion = Integer.parseInt(displayId);
                } catch (Exception e) {
                    // Unlike the other fields, a parse failure here sets 1 rather than 0.
                    FlyMeVersion = 1;
                }
            }
        } else {
            FlyMeVersion = 0;
        }
    }
}

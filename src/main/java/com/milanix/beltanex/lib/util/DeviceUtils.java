/*
 * Static helpers that read device and app state from Android system services, package information
 * and system properties, plus helpers for cached child views, download paths, installed
 * blacklisted apps and conversion to Baidu map coordinates. Most methods catch exceptions and fall
 * back to a default such as false, an empty string, -1 or "NULL", so callers get a value instead
 * of an error. getResolution, isTablet, getResourceId and the coordinate methods have no such
 * guard. Apart from the x_pi constant used by both coordinate transforms, the only state kept
 * between calls is the child-view cache that getHolderView stores in a view's tag.
 */
package com.milanix.beltanex.lib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BlackListItem;
import com.milanix.beltanex.worker.bean.PriceRuleItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceUtils {
    /**
     * π times 3000 over 180, used as the frequency factor inside the sin and cos perturbation
     * terms of bd_encrypt and bd_decrypt; it is not final, so reassigning it changes both
     * transforms.
     */
    static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    public static boolean isGpsEnable(Context context) {
        boolean isGpsEnable = false;
        LocationManager locationManager;
        try {
            locationManager = ((LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE));
            if (locationManager != null) {
                isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Falls back to the network provider, so true means either GPS or network location
                // is switched on.
                if (!isGpsEnable) {
                    isGpsEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGpsEnable;
    }

    public static boolean isHasNetWork(Context context) {
        boolean ishas = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                ishas = true;
            } else {
                ishas = false;
            }

            // A roaming network counts as available even when not connected. With no active
            // network, network is null, this call throws and the catch returns false.
            if (network.isRoaming()) {
                ishas = true;
            }

        } catch (Exception ex) {
            ishas = false;
        }

        return ishas;
    }

    public static boolean IsWiFi(Context context) {
        boolean is = false;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // Only the active network is checked, so Wi-Fi that is present but not active gives
            // false, as does any failure.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                is = true;
            }
        } catch (Exception e) {

        }
        return is;
    }

    /**
     * The context is not used; the test is the same as isHasSDCard, but here an exception reaches
     * the caller.
     */
    public static boolean isCanUseSd(Context context) {
        // 获取当前的状态
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bucket; both large and xlarge compare at or above LARGE, so both
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getIMEI(Context context) {
        String MAC = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Returns "" when the device reports no ID, telephony is unavailable or the call
            // throws.
            if (telephonyManager.getDeviceId() != null) {
                MAC = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
        }

        return MAC;
    }

    public static String getBlueTooth(Context mContext) {
        String Bluetooth = "";
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // 判断设备是否有蓝牙
            if (btAdapter != null) {
                String btAdapterAddress = btAdapter.getAddress();
                if (btAdapterAddress != null) {
                    // Colons become hyphens, so "AA:BB:CC" gives "AA-BB-CC"; with no adapter or no
                    // address the result is "".
                    Bluetooth = btAdapterAddress.replaceAll(":", "-");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bluetooth;
    }

    public static String getMAC(Context mContext) {
        String MAC = "";
        try {
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Same hyphen format as getBlueTooth; a missing connection info, a missing address or
            // any error gives "".
            if (info.getMacAddress() != null) {
                MAC = info.getMacAddress().replaceAll(":", "-");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return MAC;
    }

    public static String getModel() {// 手机型号
        return Build.MODEL;
    }

    public static String getOSVesion() {// 操作系统版本

        return Build.VERSION.RELEASE;
    }

    public static String getNetType(Context mContext) {// 运营商
        String iNumeric = "";
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Returns getSimOperator's string as is, or "" if the lookup throws.
            iNumeric = iPhoneManager.getSimOperator();
        } catch (Exception e1) {
        }
        return iNumeric;
    }

    public static Integer[] getResolution(Context mContext) {// 分辨率
        Integer a[] = new Integer[2];
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Width goes in index 0 and height in index 1; nothing is caught, so a failing window
        // service throws to the caller.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        a[0] = width;
        a[1] = height;

        return a;
    }

    public static boolean isRoot() {
        boolean bool = false;
        try {
            // True when an su binary exists at either of the two paths; any error leaves false.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
        }
        return bool;
    }

    public static String getVersionWithPlam(Context context) {
        // Prefixes "a" to the version name, so a failed lookup in getVersion yields just "a".
        String version = "a" + getVersion(context);
        return version;
    }

    public static String getVersion(Context context) {// 获取版本号
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context context) {// 获取版本号
        int version = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Stays 0 when the package info lookup fails.
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isHasSDCard() {
        boolean Flag = false;
        try {
            // The same mounted-state test as isCanUseSd, except that exceptions give false.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Flag = true;
            } else {
                Flag = false;
            }
        } catch (Exception ex) {
            Flag = false;
        }
        return Flag;
    }

    public static int getSinHash(Context context) {// 获取签名hashcode
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageInfo packageInfo = null;
        if (pm != null) {
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Signature[] signs = null;
        if (packageInfo != null) {
            signs = packageInfo.signatures;
        }
        // Only the first signature's hash is used; -1 when the manager, the package info or the
        // signature array is unavailable.
        return signs != null && signs.length > 0 ? signs[0].hashCode() : -1;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getHolderView(View view, int id) {
        // The view's tag must be unset or hold the SparseArray this method stored; any other tag
        // object makes this cast throw.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        View childView;
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        } else {
            childView = viewHolder.get(id);
            // A cache miss looks the child up and stores it; a null result is stored too, but
            // since get then returns null it is looked up again on the next call.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
        }

        // Unchecked cast: the caller's T must match the child's real class or the call site throws
        // ClassCastException.
        return (T) childView;
    }

    public static String getCurrentAppPackage(Context context) {
        String result = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> fores = null;
        try {
            // Asks for up to 5 tasks but uses only the first, the most recent one.
            fores = am.getRunningTasks(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fores != null && fores.size() > 0) {
            ActivityManager.RunningTaskInfo fore = fores.get(0);
            result = fore.topActivity.getPackageName();
        }
        // If the task lookup fails or yields nothing, the result falls back to this app's own
        // package, so isAppRunningTop then reports true.
        if (TextUtils.isEmpty(result)) {
            result = context.getPackageName();
        }
        return result;
    }

    public static boolean isAppRunningTop(Context context) {
        boolean result = true;
        try {
            String name = context.getPackageName();
            String currentString = getCurrentAppPackage(context);
            // False only when the top package differs from this app's package; any exception
            // leaves true.
            if (!name.equals(currentString)) {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final static boolean isScreenLocked(Context context) {
        PowerManager mManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        boolean isscreenon = true;
        try {
            isscreenon = mManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyguardManager mKeyguardManager = null;
        try {
            mKeyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isLock = false;
        if (mKeyguardManager != null) {
            try {
                isLock = mKeyguardManager.inKeyguardRestrictedInputMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Locked means the keyguard restricts input or the screen is off; lookups that fail
        // default to screen on and not locked.
        return isLock || !isscreenon;
    }

    public static int getFlags(ActivityManager.RunningAppProcessInfo info) {
        int flag = -1;
        try {
            @SuppressWarnings("rawtypes")
            Class c = ActivityManager.RunningAppProcessInfo.class;
            // Reads the "flags" field by reflection; -1 when it is missing or cannot be read.
            Field mField = c.getDeclaredField("flags");
            flag = mField.getInt(info);
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * The file name is the Base64 (NO_WRAP, '/' as '_') of the last 30 characters of name. For a 40-character
     * name, characters 10–39 are kept, so names sharing that tail map to the same file.
     */
    public static String getDownloadFilePath(Context context, String name) {
        // Names shorter than 30 characters are kept whole: a 12-character name gives start -18,
        // clamped to 0.
        int start = name.length() - 30;
        if (start < 0) {
            start = 0;
        }

        String middle = name.substring(start, name.length());
        String result = middle;
        try {
            // Replacing '/' keeps the Base64 text from adding path separators; '+' and '=' remain.
            // If encoding throws, the raw tail is used as the file name.
            result = new String(Base64.encode(middle.getBytes("UTF-8"), Base64.NO_WRAP)).replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file always sits directly under the directory chosen by getRootFile.
        return getRootFile(context).getAbsolutePath() + "/" + result;
    }

    public static BlackListItem getCurrentNotInstallBlackApp(
            BaseApplication app) {
        BlackListItem result = null;
        // Reads the blacklist JSON from the user price rule of the city config; a null config or
        // rule item throws to the caller.
        PriceRuleItem cityRulesModel = app.getBaseCityConfig()
                .getUserPriceRuleItem();
        String blackString = cityRulesModel.getBlackListApp();

        List<BlackListItem> serverList = BlackListItem
                .JsonToBlackListApp(blackString);
        List<BlackListItem> installBlackListItems = GetInstallPackageList(app,
                serverList);
        // Returns the first installed blacklisted entry whose clientFilter is 0, in launcher query
        // order, or null if there is none.
        for (int i = 0; i < installBlackListItems.size(); i++) {
            if (installBlackListItems.get(i).getClientFilter() == 0) {
                result = installBlackListItems.get(i);
                break;
            }
        }

        return result;
    }

    public static List<BlackListItem> GetInstallPackageList(Context context,
                                                            List<BlackListItem> serverList) {
        List<BlackListItem> result = new ArrayList<>();
        PackageManager manager = null;
        try {
            manager = context.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ResolveInfo> packages;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        packages = null;
        try {
            // A null manager makes this call throw; the catch leaves packages null and the result
            // empty.
            packages = manager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
        }
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                ResolveInfo currentInfo = packages.get(i);
                if (currentInfo != null) {
                    String nameString = currentInfo.activityInfo.packageName;
                    // Package names match case-insensitively, and only the first matching server
                    // entry is added per launcher activity; a package with several launcher
                    // activities adds its entry once for each.
                    for (int j = 0; j < serverList.size(); j++) {
                        BlackListItem cuBlackListItem = serverList.get(j);
                        String appPazkageString = cuBlackListItem
                                .getPackageName();
                        if (nameString.equalsIgnoreCase(appPazkageString)) {
                            result.add(cuBlackListItem);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public static File getRootFile(Context context) {
        File resultFile = null;
        String state = Environment.getExternalStorageState();
        boolean getFlag = Environment.MEDIA_MOUNTED.equals(state);
        // Three-step fallback: the app's external Downloads directory, which must exist after
        // mkdir and be writable; else the internal files directory; else the data directory.
        if (getFlag) {
            try {
                resultFile = context
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (resultFile != null) {
                    if (!resultFile.exists()) {
                        resultFile.mkdir();
                    }
                }

                // A null from getExternalFilesDir makes exists() throw here; the catch sets null,
                // so the flow moves on to the internal directory.
                if (!resultFile.exists()) {
                    resultFile = null;
                }

                if (!resultFile.canWrite()) {
                    resultFile = null;
                }
            } catch (Exception e) {
                resultFile = null;
            }
        }
        if (resultFile == null) {
            try {
                resultFile = context.getFilesDir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Used when neither app directory could be obtained or the internal one does not exist.
        if (resultFile == null || !resultFile.exists()) {
            resultFile = Environment.getDataDirectory();
        }
        return resultFile;
    }

    public static int getResourceId(Context context, String type, String str) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        int id = context.getResources().getIdentifier(str, type, context.getPackageName());
        return id;
    }

    public static com.baidu.mapapi.model.LatLng bd_encrypt(double gg_lat,
                                                           double gg_lon) {
        double bd_lat;
        double bd_lon;
        // x is longitude and y latitude; the point is turned into polar form (radius z, angle
        // theta), each nudged by a small sin or cos term, then turned back with offsets of 0.0065
        // on longitude and 0.006 on latitude.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        com.baidu.mapapi.model.LatLng baidu = new com.baidu.mapapi.model.LatLng(bd_lat, bd_lon);
        return baidu;
    }

    public static com.baidu.mapapi.model.LatLng bd_decrypt(double bd_lat,
                                                           double bd_lon) {
        double gg_lat;
        double gg_lon;
        // Reverses bd_encrypt by removing the offsets first and subtracting the perturbations,
        // which are computed from the shifted values, so a round trip matches the start only
        // approximately.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        com.baidu.mapapi.model.LatLng location = new com.baidu.mapapi.model.LatLng(gg_lat,
                gg_lon);
        return location;
    }

    public static String getMobileModel() {
        // The "未知" default is returned only if reading MODEL throws.
        String MobileModel = "未知";
        try {
            MobileModel = android.os.Build.MODEL;
        } catch (Exception e) {
        }
        return MobileModel;
    }

    /**
     * 检测代理是否存在
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = "";
        int proxyPort = 0;
        // From ICS on, the JVM proxy system properties are read; older releases ask
        // android.net.Proxy for this context. A missing port becomes "-1" and gives false, while
        // an unparseable port leaves 0, so the result then depends on the host alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                if (portStr == null) {
                    portStr = "-1";
                }
                proxyPort = Integer.parseInt(portStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }

        // A proxy counts only with a non-empty host and a port other than -1; for example, any
        // host with port "8080" gives true.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    public static String isUseProxy(Context context) {
        String msg = "";

        // A JSON string with State 0 and a warning Msg is built only on active Wi-Fi with a proxy;
        // otherwise the result is "".
        if (DeviceUtils.IsWiFi(context) && isWifiProxy(context)) {

            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("State", 0);
                mJsonObject
                        .put("Msg",
                                "检测到您正在使用代理上网，可能影响到您的账号安全性，请关闭代理上网以保证您的账号安全");
            } catch (Exception e) {
                e.printStackTrace();
            }

            msg = mJsonObject.toString();
        }

        return msg;
    }

    public static String getAndroidSerial() {
        // The "NULL" string is returned if reading the field throws; getAndroidID and
        // getManufacturer use the same default.
        String serialNo = "NULL";
        try {
            serialNo = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNo;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // A null returned by the settings lookup is passed through as is; "NULL" appears only when
        // the lookup throws.
        String serialNo = "NULL";
        try {
            serialNo = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNo;
    }

    public static String getManufacturer() {
        String Manufacturer = "NULL";
        try {
            Manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Manufacturer;
    }
}

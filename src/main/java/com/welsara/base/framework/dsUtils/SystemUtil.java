/*
 * Static helpers that query Android system services for the current language, GPS, Wi-Fi and
 * network state, and that ask the user to turn on Bluetooth. Each check reads live state from the
 * service on every call and caches nothing. The Bluetooth prompt is started with the class's fixed
 * request code, so the calling activity must match that code in onActivityResult to see the
 * outcome.
 */
package com.welsara.base.framework.dsUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class SystemUtil {
    private static final int BLUETOOTH_REQUEST_CODE = 3000;

    private boolean isTopActivity(Activity activity) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains(activity.getLocalClassName())) {
            isTop = true;
        }
        return isTop;
    }

    /**
     * 获取当前运行的语言
     *
     * @param context
     * @return 1 中文  2 法语
     */
    public static int getLanguage(Context context) {
        int lan = 0;
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        // Locale.equals compares language and country, so zh_TW matches TRADITIONAL_CHINESE and
        // gives 1, while fr_CA matches neither French constant and gives 0, as does any other
        // locale.
        if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale)
                || Locale.TRADITIONAL_CHINESE.equals(locale)) {
            lan = 1;
        }else if (Locale.FRANCE.equals(locale) || Locale.FRENCH.equals(locale)) {
            lan = 2;

        }
        return lan;
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return
     */
    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断wifi是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断网络是否已连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false; otherwise the result reflects whether that network is
        // available.
        return info != null ? info.isAvailable() : false;
    }


    /**
     * 启用蓝牙
     */
    public static void enableBluetooth(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's choice comes back to this activity's onActivityResult under request code
        // 3000.
        activity.startActivityForResult(enableBtIntent, BLUETOOTH_REQUEST_CODE);
    }

    /**
     * The value is fixed in code, and the context is not read.
     */
    public static int getAppVersionCode(Context context) {
        return 68;
    }
}

/*
 * Wraps one SharedPreferences file, named after the app package, in a lazily created process-wide
 * instance that reads and writes app flags and values. Every setter writes with commit, which
 * finishes the disk write before it returns. Every getter supplies its own default when a key is
 * absent, so removing a key restores that default. The scale connect day and the body data owner
 * are also cached in public static fields, which the getters fill from storage on first read.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.Date;

public class SharePreferencesUtil implements XYSharedPreferences {
    /**
     * Codes stored under the main_intent key; MAIN_INTENT_DEFAULT is what getMainIntent returns
     * when nothing is stored.
     */
    public static final int MAIN_INTENT_DEFAULT = 2010;
    public static final int MAIN_INTENT_LOGIN = 2011;
    public static final int MAIN_INTENT_START = 2012;
    public static final int MAIN_INTENT_BIND = 2013;
    public static final int MAIN_INTENT_OTA = 2014;
    public static final int MAIN_INTENT_UNBIND = 2015;
    public static final int MAIN_INTENT_AIM_CHANGE = 2016;
    public static final int MAIN_INTENT_UNIT_CHANGE = 2017;
    public static final int MAIN_INTENT_WEIGHT_USER_CHANGE = 2018;
    public static final int MAIN_INTENT_BIND_SCALE = 2019;

    /**
     * Keys inside the preferences file; renaming one leaves the value already stored under the old
     * key unread.
     */
    private static final String SCALE_CONNECT_KEY = "scale_connect_key";

    private static final String BODY_DATA_SHOW_KEY = "body_data_show";

    private static final String SYN_TIME_KEY = "syn_time";
    private static final String MAIN_INTENT_KEY = "main_intent";

    private static final String AUTO_START_KEY = "auto_start";

    /**
     * The hint and policy getters default to true, except version debug and data collection, which
     * default to false.
     */
    private static final String NEW_PRODUCT_HINT = "new_product_hint_show";

    private static final String PERMISSION_HINT = "hy_permission_hint";

    private static final String VERSION_MODE_HINT = "hy_version_change";

    private static final String PRIVACY_POLICY_SHOW = "privacy_policy_show";
    private static final String USER_DATA_COLLECT = "user_data_collect";

    private SharedPreferences sp = null;

    /**
     * Created by the first getSharedPreferences call and kept for the life of the process.
     */
    private static SharePreferencesUtil spUtil = null;

    /**
     * Static caches shared by all callers; the getters check them before reading the file.
     */
    public static long scaleConnectDay = 0;
    public static String BodyDataWho = null;

    /**
     * Only the first caller's context opens the file; once the instance exists, later context
     * arguments are ignored.
     */
    public static SharePreferencesUtil getSharedPreferences(Context context) {
        if (spUtil == null) {
            spUtil = new SharePreferencesUtil(context);
        }
        return spUtil;
    }

    /**
     * Private, so instances come only through getSharedPreferences.
     */
    private SharePreferencesUtil(Context context) {
        if (sp == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
    }

    public void setMainIntent(int mainIntent) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putInt(MAIN_INTENT_KEY, mainIntent);
            editor.commit();
        }
    }

    public int getMainIntent() {
        int res = MAIN_INTENT_DEFAULT;
        if (sp != null) {
            // Returns the last code stored, which is one of the MAIN_INTENT constants or any other
            // int a caller passed.
            res = sp.getInt(MAIN_INTENT_KEY, MAIN_INTENT_DEFAULT);
        }
        return res;
    }

    public void setScaleConnectDay(long data) {
        // The cache is updated before the write so that getScaleConnectDay sees the new value at
        // once.
        scaleConnectDay = data;
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putLong(SCALE_CONNECT_KEY, data);
            editor.commit();
        }
    }

    public long getScaleConnectDay() {
        // Zero counts as not yet loaded, so a stored 0 is read from the file again on each call.
        if ((scaleConnectDay == 0) && (sp != null)) {
            scaleConnectDay = sp.getLong(SCALE_CONNECT_KEY, 0);
        }
        return scaleConnectDay;
    }

    public void setBodyDataWho(String body) {
        // Passing null to putString removes the key, so the getter then falls back to the user's
        // first name.
        BodyDataWho = body;
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putString(BODY_DATA_SHOW_KEY, body);
            editor.commit();
        }
    }

    public String getBodyDataWho() {
        // The stored value is tried first, then the logged-in user's first name.
        if ((BodyDataWho == null) && (sp != null)) {
            BodyDataWho = sp.getString(BODY_DATA_SHOW_KEY, null);
        }
        if (BodyDataWho == null) {
            // This fallback is cached but not saved, and it needs IxdeviaUserUtil.loginUser to be
            // set before the call.
            BodyDataWho = IxdeviaUserUtil.loginUser.getUserFirstName();
        }

        return BodyDataWho;
    }

    public void setSynTime(Date date) {
        if (sp != null) {
            Editor editor = sp.edit();
            // Saved as text in the SystemContant.timeFormat7 pattern, and getSynTime returns that
            // text rather than a Date.
            editor.putString(SYN_TIME_KEY, SystemContant.timeFormat7.format(date));
            editor.commit();
        }
    }

    public String getSynTime() {
        // With nothing stored, the current time in the same pattern is returned.
        String str = SystemContant.timeFormat7.format(new Date());
        if (sp != null) {
            str = sp.getString(SYN_TIME_KEY, str);
        }
        return str;
    }

    /**
     * 设置自动启动状态
     *
     * @param bstate true 或false
     */
    public void setAutoStart(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(AUTO_START_KEY, bstate);
            editor.commit();
        }
    }

    /**
     * 获取自动启动状态
     *
     * @return 默认为true
     */
    public boolean getAutoStart() {
        boolean res = true;
        if (sp != null) {
            res = sp.getBoolean(AUTO_START_KEY, res);

        }
        return res;
    }

    /**
     * 设置新品提示状态
     *
     * @param bstate true 或false
     */
    public void setNewProductHint(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(NEW_PRODUCT_HINT, bstate);
            editor.commit();
        }
    }

    /**
     * 获取新品提示状态
     *
     * @return 默认为true
     */
    public boolean getNewProductHint() {
        boolean res = true;
        if (sp != null) {
            res = sp.getBoolean(NEW_PRODUCT_HINT, true);
        }
        return res;
    }

    /**
     * 设置权限提示状态
     *
     * @param bstate true 或false
     */
    public void setPermissionHint(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(PERMISSION_HINT, bstate);
            editor.commit();
        }
    }

    /**
     * 获取权限提示状态
     *
     * @return 默认为true
     */
    public boolean getPermissionHint() {
        boolean res = true;
        if (sp != null) {
            res = sp.getBoolean(PERMISSION_HINT, true);
        }
        return res;
    }

    /**
     * 设置版本模式，默认关闭
     *
     * @param bstate true:调试版本，否则正式版本
     */
    public void setVersionDebug(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(VERSION_MODE_HINT, bstate);
            editor.commit();
        }
    }

    /**
     * 获取版本模式
     *
     * @return 默认为false, 正式版本
     */
    public boolean getVersionDebug() {
        boolean res = false;
        if (sp != null) {
            res = sp.getBoolean(VERSION_MODE_HINT, false);
        }
        return res;
    }

    /**
     * 设置隐私政策状态
     *
     * @param bstate true 或false
     */
    public void setPrivacyPolicy(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(PRIVACY_POLICY_SHOW, bstate);
            editor.commit();
        }
    }

    /**
     * 获取隐私政策状态
     *
     * @return 默认为true
     */
    public boolean getPrivacyPolicy() {
        boolean res = true;
        if (sp != null) {
            res = sp.getBoolean(PRIVACY_POLICY_SHOW, true);
        }
        return res;
    }

    /**
     * 设置用户数据收集状态
     *
     * @param bstate true 或false
     */
    public void setDataCollect(boolean bstate) {
        if (sp != null) {
            Editor editor = sp.edit();
            editor.putBoolean(USER_DATA_COLLECT, bstate);
            editor.commit();
        }
    }

    /**
     * 获取用户数据收集状态
     *
     * @return 默认为false
     */
    public boolean getDataCollect() {
        boolean res = false;
        if (sp != null) {
            res = sp.getBoolean(USER_DATA_COLLECT, false);
        }
        return res;
    }
}

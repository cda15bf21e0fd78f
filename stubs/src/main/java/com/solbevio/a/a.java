/*
 * Stand-in for the scale body-fat SDK's stored flags and counters (com.solbevio.a.a), which is not
 * served by any registry. Keeps them in the app's SharedPreferences.
 */
package com.solbevio.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
    private static SharedPreferences prefs;

    public a(Context context) {
        prefs = context.getSharedPreferences("cs_algo_sdk", Context.MODE_PRIVATE);
    }

    public static int a(String key) {
        return prefs.getInt(key, 0);
    }

    public static void a(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean b(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void a(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

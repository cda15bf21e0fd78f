/*
 * Process-wide singleton that starts the one-pixel SinglePixelActivity and later finishes it.
 * startActivity launches it from the application context, and the activity hands itself back
 * through setSingleActivity. finishActivity then closes whatever instance the weak reference still
 * holds.
 */
package com.welsara.base.framework.keepappalive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welsara.base.framework.keepappalive.activity.SinglePixelActivity;

import java.lang.ref.WeakReference;

/**
 * Shows a one-pixel activity while the screen is off, so the process counts as foreground.
 */
public class ScreenManager {
    private static ScreenManager mScreenManager;
    private final Context mContext;
    private WeakReference<Activity> mActivityRef;

    private ScreenManager(Context context) {
        // The application context is kept, so the singleton does not hold on to a caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static ScreenManager getScreenManagerInstance(Context context) {
        if (mScreenManager == null) {
            mScreenManager = new ScreenManager(context);
        }
        return mScreenManager;
    }

    public void setSingleActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void startActivity() {
        Intent intent = new Intent(mContext, SinglePixelActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void finishActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
            mActivityRef = null;
        }
    }
}

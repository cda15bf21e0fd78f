/*
 * Keeps one UserSettings and one PaiSettings in static fields for the whole process; both stay
 * null until their setter is called, and nothing is written to storage.
 */
package com.welsara.base.framework.dsUtils;

import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * 各项设置对象信息
 */

public class HySettingsUtils {
    /**
     * Public, so callers can also assign it directly without the setter.
     */
    public static UserSettings mUserSettings = null;
    public static PaiSettings mPaiSettings = null;
    public static UserSettings getUserSettings() {
        return mUserSettings;
    }

    public static void setUserSettings(UserSettings userSettings) {
        HySettingsUtils.mUserSettings = userSettings;
    }

    public static PaiSettings getPaiSettings() {
        return mPaiSettings;
    }

    public static void setPaiSettings(PaiSettings mPaiSettings) {
        HySettingsUtils.mPaiSettings = mPaiSettings;
    }

}

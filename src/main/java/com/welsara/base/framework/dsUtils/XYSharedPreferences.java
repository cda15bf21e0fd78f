package com.welsara.base.framework.dsUtils;

import java.util.Date;

/**
 * The sync-time part of the app preferences (kept by SharePreferencesUtil).
 */
public interface XYSharedPreferences {
    void setSynTime(Date date);

    String getSynTime();
}

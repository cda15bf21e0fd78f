package com.welsara.base.framework.ui.states;

/**
 * Holds the app status for the whole process. A fresh process starts as STATUS_FORCE_KILLED, so a
 * screen restored after the system killed the app sees -1 until IxdeviaStartActivity sets 2.
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getAppStatus() {
        return appStatus;
    }
}

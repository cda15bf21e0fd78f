/*
 * Keeps a single process-wide list of open activities and an app state flag, so the whole activity
 * stack can be finished at once, either for a full quit or for a local mode switch. Activities are
 * added and removed through addActivity and removeActivity. exit and localChange set the state
 * first and then finish every registered activity, so other code can later read from
 * getApplicationState why the app was closed.
 */
package com.welsara.base.framework;

import android.app.Activity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.LinkedList;
import java.util.List;

public class Exit { //exit退出

    public static final int APP_STATE_NORMAL = 0;//APP啟動狀態：正常
    public static final int APP_STATE_QUITE = 1;//APP启动状态：结束退出(Exit)
    public static final int APP_STATE_LOCAL_CHANGE = 2;//APP启动状态：本地模式切换

    // APP应用状态
    private int ApplicationState = APP_STATE_NORMAL;

    private static Exit instance;
    private List<Activity> mList = new LinkedList<Activity>();

    public void setApplicationState(int applicationState) {
        IxdeviaLog.e("setApplicationState = " + applicationState);
        this.ApplicationState = applicationState;
    }

    public int getApplicationState() {
        return ApplicationState;
    }

    /**
     * Lazily creates the single instance; synchronized so that two threads calling it for the
     * first time cannot create two instances.
     */
    public synchronized static Exit getInstance() {
        if (null == instance) {
            instance = new Exit();
        }
        return instance;
    }

    // add Activity
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * Matches by identity. The break is required because changing the LinkedList while the
     * for-each loop continues would throw ConcurrentModificationException on the next step.
     */
    public void removeActivity(Activity activity) {
        for (Activity ac : mList)
            if (ac == activity) {
                mList.remove(activity);
                IxdeviaLog.d("mList removeActivity = " + activity);
                // 修改列表后不能继续迭代
                break;
            }

    }


    public void localChange() {
        IxdeviaLog.e("localChange");
        try {
            IxdeviaLog.e("localChange");
            // The state changes only when at least one activity is registered; with an empty list
            // the previous state stays.
            if (mList.size() != 0) {
                setApplicationState(APP_STATE_LOCAL_CHANGE);
            }
            for (Activity activity : mList) {
                if (null != activity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void exit() { //退出程序
        try {
            IxdeviaLog.e("Exit exit");
            // Same rule as localChange: an empty list leaves the state untouched.
            if (mList.size() != 0) {
                setApplicationState(APP_STATE_QUITE);
            }
            for (Activity activity : mList) {
                if (null != activity) {
                    activity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

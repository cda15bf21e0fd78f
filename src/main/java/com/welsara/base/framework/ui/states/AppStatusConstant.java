/*
 * Groups public constants: one string key, three status codes and three action codes. There is no
 * behavior here, so callers compare against these values directly.
 */
package com.welsara.base.framework.ui.states;

public class AppStatusConstant {

    public static final String KEY_HOME_ACTION = "key_home_action";

    public static final int STATUS_KICK_OUT = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_FORCE_KILLED = -1;

    public static final int ACTION_BACK_TO_HOME = 6;
    public static final int ACTION_RESTART_APP = 9;
    public static final int ACTION_KICK_OUT = 10 ;

}

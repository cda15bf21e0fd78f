/*
 * Gates logging to the Android log behind a static DEBUG switch that starts on and can be changed
 * through setDEBUG.
 */
package ixdevia.desaypatterns.patterns;

import android.util.Log;

public class IxdeviaLog {
    public static final String LOG_TAG = "ixdevia_log";
    private static boolean DEBUG=true;


    public interface OnLogCallBackListener {
        void OnCallBack(String message);
    }

    public static void setDEBUG(boolean Debug){
        DEBUG=Debug;
    }

    /**
     * Both d and e write with Log.e under LOG_TAG, so their messages appear at error level, and
     * only while DEBUG is true.
     */
    public static void d(String msg){
        if (DEBUG){
            Log.e(LOG_TAG,msg);
        }
    }
    public static void e(String msg){
        if (DEBUG){
            Log.e(LOG_TAG,msg);
        }
    }

}

// Stand-in for the vendor utility jar dolphin.tools.util (not served): LogUtil, only what src calls.
package dolphin.tools.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

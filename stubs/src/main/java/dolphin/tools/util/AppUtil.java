// Stand-in for the vendor utility jar dolphin.tools.util (not served): AppUtil, only what src calls.
package dolphin.tools.util;

import android.content.Context;

public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

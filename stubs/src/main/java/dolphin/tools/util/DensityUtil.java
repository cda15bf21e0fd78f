// Stand-in for the vendor utility jar dolphin.tools.util (not served): DensityUtil, only what src calls.
package dolphin.tools.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

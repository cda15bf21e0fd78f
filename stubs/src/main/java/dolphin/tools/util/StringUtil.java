// Stand-in for the vendor utility jar dolphin.tools.util (not served): StringUtil, only what src calls.
package dolphin.tools.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}

package ixdevia.dsnetwork.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time formats of the cloud protocol: timeFormat9 for the times sent and stored, timeFormat7 for
 * short ones (at most 12 characters), timeFormat1 for server message times.
 */
public class SystemContant {
    public static final SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat timeFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static final SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
    public static final SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
}

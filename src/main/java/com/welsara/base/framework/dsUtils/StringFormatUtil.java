/*
 * Turns raw workout figures (metres, seconds, minutes, calories, pace) into display strings, and
 * stores and reads back the last sync time. Each formatter is a stateless static call built on a
 * DecimalFormat pattern, which rounds half-even by default. The only shared state is the sync
 * time: setSyncTime writes it to the shared preferences wrapper, and getSyncTime reads it back,
 * parses it with timeFormat7, and reformats it by clock mode and by whether it falls on today.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class StringFormatUtil {
    public static final String SYNC_TIME = "SYNC_TIME";

    /**
     * 米转换为公里，保留一位小数
     *
     * @param distance 距离（米）
     * @return
     */
    public static String formatDistanceToString(float distance) {
        // Rounds kilometres to one decimal, e.g. 1234 m gives 1.234, which prints as "1.2".
        DecimalFormat df = new DecimalFormat("0.0");
        return "" + df.format(distance / 1000.0);
    }

    /**
     * 米转换为公里，保留两位小数
     *
     * @param distance 距离（米）
     * @return
     */
    public static String useStringdishistory(float distance) {
        DecimalFormat df = new DecimalFormat("0.00");
        return "" + df.format(distance / 1000.0);
    }
    /**
     * 按当前单位制把米转换为公里或英里，保留两位小数
     *
     * @param distance 距离（米）
     * @return
     */
    public static String formatDistanceToStringForShare(float distance) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The static unit flag is read on every call, so a change of unit system takes effect on
        // the next share string.
        if (UnitUtil.unit_length_Metric) {
            return "" + df.format(distance / 1000.0);
        } else {
            // Divides by metres per statute mile, e.g. 3218.688 m gives 2, which prints as "2.00".
            return "" + df.format(distance / 1609.344);
        }
    }

    /**
     * 卡路里保留一位小数
     *
     * @param calorie       :消耗的卡路里
     * @return
     */
    public static String formatCalorieToString(float calorie) {
        DecimalFormat df = new DecimalFormat("0.0");
        return "" + df.format(calorie);
    }

    /**
     * 秒转换为分钟，四舍五入取整
     *
     * @param time          :运动的时间（秒）
     * @return
     */
    public static String formatTimeToString(int time) {
        DecimalFormat df = new DecimalFormat("0");
        // The "0" pattern rounds half-even to a whole minute: 90 s gives 1.5, which prints as "2",
        // while 150 s gives 2.5, which also prints as "2".
        return "" + df.format(time / 60.0);
    }

    /**
     * 分钟转换为“时 分”格式，两位补零
     *
     * @param time          :运动的时间（分钟）
     * @return
     */
    public static String formatTimeToString1(Context context, int time) {
        // 135 minutes splits into 2 and 15, which print as "02" and "15" around the localized hour
        // and minute units; hours above 99 print in full.
        int temp = time / 60;
        int temp2 = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(temp) + context.getString(R.string.h) + df.format(temp2) + context.getString(R.string.time_m);
    }

    /**
     * 分钟数加上分钟单位
     *
     * @param time          :运动的时间（分钟）
     * @return
     */
    public static String formatTimeToString5(Context context, int time) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(time) + context.getString(R.string.time_m);
    }

    /**
     * 分钟转换为“时 分”格式，不补零
     *
     * @param time          :运动的时间（分钟）
     * @return
     */
    public static String formatTimeToString3(Context context, int time) {
        // Same split without padding, so 65 minutes gives "1" and "5" with the units.
        int temp = time / 60;
        int temp2 = time % 60;
        return temp + context.getString(R.string.h) + temp2 + context.getString(R.string.time_m);
    }

    /**
     * 秒转换为 HH:mm:ss
     *
     * @param time          :运动的时间（秒）
     * @return
     */
    public static String formatTimeToString2(Context context, int time) {
        // 3725 s splits into 1 h, 2 min and 5 s, giving "01:02:05"; the context is not used.
        int temp = time / 60 / 60;
        int temp2 = time / 60 % 60;
        int temp3 = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(temp) + ":" + df.format(temp2) + ":" + df.format(temp3);
    }

    /**
     * 按60进制转换为 xx:xx，两位补零
     *
     * @param time          :运动的时间
     * @return
     */
    public static String formatTimeToString4(Context context, int time) {
        // A plain base-60 split with no unit implied, e.g. 125 gives "02:05".
        int temp = time / 60;
        int temp2 = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(temp) + ":" + df.format(temp2);
    }


    /**
     * 配速保留一位小数
     *
     * @param pace :配速
     * @return
     */
    public static String formatPaceToString(Context context, double pace) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(pace);
    }

    public static void setSyncTime(Context mContext, Date date) {
        // The value saved here is the one getSyncTime later reads and formats.
        XYSharedPreferences prefs = SharePreferencesUtil.getSharedPreferences(mContext);
        prefs.setSynTime(date);
    }

    public static String getSyncTime(Context mContext) {
        String time;
        XYSharedPreferences prefs = SharePreferencesUtil.getSharedPreferences(mContext);
        String synctime = prefs.getSynTime();
        // A missing or blank stored value shows the localized not-synced text.
        if (StringUtil.isBlank(synctime)) {
            time = mContext.getString(R.string.not_sync);
        } else {
            try {
                Date dt = SystemContant.timeFormat7.parse(synctime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dt);
                if (IxdeviaTimeUtil.isTWhours(mContext)) {
                    // The date counts as today when both dates give the same timeFormat6 output;
                    // this picks timeFormat0 over timeFormat3, and the other clock mode picks the
                    // "s" variants.
                    if (SystemContant.timeFormat6.format(dt)
                            .equals(SystemContant.timeFormat6.format(new Date())))
                        time = SystemContant.timeFormat0.format(dt);
                    else
                        time = SystemContant.timeFormat3.format(dt);
                } else {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(dt.getTime());
                    mCalendar.get(Calendar.AM_PM);
                    if (SystemContant.timeFormat6.format(dt)
                            .equals(SystemContant.timeFormat6.format(new Date()))) {
                        time = SystemContant.timeFormat0s.format(dt);
                    } else {
                        time = SystemContant.timeFormat3s.format(dt);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
                IxdeviaLog.e("getSyncTime e = " + e.toString());
                // If the stored text fails to parse, the not-synced text is shown, so callers
                // always get a string.
                time = mContext.getString(R.string.not_sync);
            }
        }
        return time;
    }


    public  static String formatTimeString(int time){
        DecimalFormat decimalFormat2 = new DecimalFormat("00");
        int temp = time / 60;
        int temp2 = time % 60;
        // 75 minutes gives "01h15m"; the unit letters are fixed and not localized resources.
        return decimalFormat2.format(temp) + "h" + decimalFormat2.format(temp2)+ "m";
    }

    public  static String formatTimeStringtwo(int time){
        DecimalFormat decimalFormat2 = new DecimalFormat("00");
        // Java division truncates toward zero, so -75 gives -1 and -15, and abs makes it "01:15"
        // with the sign dropped.
        int temp = Math.abs(time / 60);
        int temp2 = Math.abs(time % 60);
        return decimalFormat2.format(temp) + ":" + decimalFormat2.format(temp2);
    }
}

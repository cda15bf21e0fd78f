/*
 * Converts and formats lengths, distances and weights between metric and imperial units, using two
 * static flags that setUnit sets and the unit-aware formatters read.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UnitUtil {
    /**
     * 是否是 英制or公制   true为公制  false为英制
     */
    public static boolean unit_length_Metric = true;
    public static boolean unit_weight_Metric = true;

    /**
     * 参数为 1 时表示公制，其他值表示英制
     */
    public static void setUnit(int lengthType, int heightType) {
        unit_length_Metric = (lengthType == 1);
        unit_weight_Metric = (heightType == 1);
    }

    public static int getMeter(int meter) {
        return meter;
    }

    /**
     * Divides the input by 1000 first: 10000 gives "10.00" in metric, or 10 × 0.621 = "6.21" in
     * imperial.
     */
    public static String formatmiAndMDistanceToString(float km) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (unit_length_Metric) {//公制
            return df.format(km / 1000.0f);
        } else {//英制
            return df.format((km / 1000.0f) * 0.621);
        }
    }

    //公斤和磅转换
    public static float getKilogram(float g) {
        // Imperial rounds to a whole pound: 70 gives 154.35, so 154.
        if(unit_weight_Metric)
            return g;
        return Math.round(g * 2.205);
    }

    /**
     * The casts here and in the next three methods truncate toward zero: 180 cm is 70.87 inches,
     * so 70.
     */
    public static int cmToInch(int cm) {
        return (int) (cm * 0.3937);
    }

    public static int inchToCm(int inch) {
        return (int) (inch / 0.3937);
    }

    public static int poundToKg(int pound) {
        return (int) (pound / 2.205);
    }

    public static int kgToPound(int kg) {
        return (int) (kg * 2.205);
    }

    /**
     * Uses the factor 2.2 and rounds to two places half-up (mode 4): 1.234 kg gives 2.7148, so
     * 2.71.
     */
    public static float kgToPound(float kg) {
        float pound = kg * 2.2f;
        return new BigDecimal((double) pound).setScale(2, 4).floatValue();
    }

    public static String KmToMi(double param) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(param * 0.621);
    }

    public static String MiToKm(double param) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(param / 0.621);
    }

    public static float kgToLBForFatScale(float kg) {
        float lb = 0.0f;
        // Zero skips the arithmetic and returns 0.
        if (0.0f != kg) {
            BigDecimal kgBigDecimal = new BigDecimal(String.valueOf(kg));
            // 按体脂秤的定点换算：kg * 1155845 / 16 / 65536 * 2
            BigDecimal lbBigDecimal = new BigDecimal(String.valueOf(kgBigDecimal.multiply(new BigDecimal("1155845")).doubleValue())).divide(new BigDecimal("16"), 5, BigDecimal.ROUND_HALF_EVEN).divide(new BigDecimal("65536"), 1, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("2"));
            lb = lbBigDecimal.floatValue();
        }
        return lb;
    }
}

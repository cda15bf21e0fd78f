/*
 * Classifies device names and maps them to codes. Band and scale names are String constants, and
 * each is* method tests a name against a fixed group of them with exact equals, so case and
 * leading spaces matter. deviceTypeToManufacturer and manufacturerToDeviceType convert between
 * names and manufacturer codes, and getDeviceBaseModel combines isModel521, isModel522 and
 * isModelHW. Most name-taking methods return false, "", null or -1 for a null name, but
 * getDeviceBaseModel, isModel521, isModel522, isModelHW and isDialogOta require a non-null name.
 */
package ixdevia.desaypatterns.patterns;

public class Producter {
    /**
     * These scale codes equal the strings deviceTypeToManufacturer returns for the same scale
     * names; for example, HS10 gives "1004".
     */
    public static final int HS11_MANUF_CODE = 1006;
    public static final int HS10_MANUF_CODE = 1004;
    public static final int HS01_MANUF_CODE = 1001;
    public static final int HS02_MANUF_CODE = 1002;
    public static final int HS03_MANUF_CODE = 1003;
    public static final int HS17_MANUF_CODE = 1008;
    public static final int HS13_MANUF_CODE = 1009;
    public static final int HS12_MANUF_CODE = 1007;

    public static final int DEVICE_BASE_MODEL_521 = 4002;
    public static final int DEVICE_BASE_MODEL_103 = 4004;
    public static final int DEVICE_BASE_MODEL_522 = 4003;
    public static final int DEVICE_BASE_MODEL_502 = 4001;
    public static final int DEVICE_BASE_MODEL_HW = 4005;

    public static final String HS17 = "HS17";
    public static final String HS10 = "HS10";
    public static final String HS13 = "HS13";
    public static final String HS12 = "HS12";
    public static final String HS11 = "HS11";
    public static final String HS01 = "HS01";
    public static final String HS02 = "HS02";
    public static final String HS03 = "HS03";

    /**
     * HW01mini's value is "HW01-mini", with a hyphen. The Plus forms exist both with and without a
     * space, and each is a distinct name in every check.
     */
    public static final String HX03 = "HX03";
    public static final String HX03W = "HX03W";
    public static final String HX03F = "HX03F";
    public static final String HX06 = "HX06";
    public static final String HW01 = "HW01";
    public static final String HW02 = "HW02";
    public static final String HW01mini = "HW01-mini";
    /**
     * The leading spaces in __HW02, _HX03 and _HX03W are part of the names, so each is a separate
     * entry from HW02, HX03 and HX03W in every check and code table.
     */
    public static final String __HW02 = "  HW02";
    public static final String HW02_PLUS = "HW02 Plus";
    public static final String HW01_PLUS = "HW01 Plus";
    public static final String HW01PLUS = "HW01Plus";
    public static final String HW02PLUS = "HW02Plus";

    public static final String _HX03 = " HX03";
    public static final String _HX03W = " HX03W";

    public static final String HWM_B001 = "WM-B001";

    /**
     * These are the values getScaleModel returns; it gives -1 for names outside both groups.
     */
    public static final int LENOVO_SCALE_MODEL_LEFU = 501;
    public static final int LENOVO_SCALE_MODEL_XINYU = 502;

    public static final int PRODUCT_BAND = 7001;
    public static final int PRODUCT_SCALE = 7002;

    /**
     * 是否是联想的设备
     */
    public static boolean isLenovoDevice(String product_name) {
        if (product_name == null)
            return false;
        // Accepts the same fifteen names as isIxdeviaSportsDevice and isB52Set.
        return (product_name.equals(HW01) ||
                product_name.equals(HW02) || product_name.equals(HX03) || product_name
                .equals(HX03W) || product_name.equals(HX03F)
                || product_name.equals(HX06) || product_name.equals(__HW02)
                || product_name.equals(HW01mini) || product_name.equals(HW02_PLUS)
                || product_name.equals(HW01_PLUS) || product_name.equals(HW01PLUS)
                || product_name.equals(HW02PLUS) || product_name.equals(__HW02)
                || product_name.equals(_HX03) || product_name.equals(_HX03W)
                || product_name.equals(HWM_B001));
    }

    /**
     * 是否是迪赛自己开发的设备
     */
    public static boolean isIxdeviaSportsDevice(String product_name) {
        if (product_name == null)
            return false;
        return (product_name.equals(HW01mini) || product_name.equals(HW01) || product_name.equals(HX03) || product_name
                .equals(HX03W) || product_name.equals(HX03F) || product_name.equals(HX06) || product_name.equals(HW02)
                || product_name.equals(__HW02) || product_name.equals(HW01_PLUS) || product_name.equals(HW01PLUS)
                || product_name.equals(HW02_PLUS) || product_name.equals(HW02PLUS) ||
                product_name.equals(_HX03W) || product_name.equals(_HX03) || product_name.equals(HWM_B001));
    }

    /**
     * Returns "" for null as well as for unknown names, so callers cannot tell the two apart by
     * the result.
     */
    public static String deviceTypeToManufacturer(String device_name) {
        if (device_name == null)
            return "";
        // Band names map to three-digit strings with leading zeros, and scale names map to
        // four-digit strings. A name that is not listed, such as HWM_B001, returns "".
        if (device_name.equals(HW01))
            return "032";
        else if (device_name.equals(HW01mini))
            return "043";
        else if (device_name.equals(HW02))
            return "053";
        else if (device_name.equals(HW01_PLUS))
            return "056";
        else if (device_name.equals(HW01PLUS))
            return "071";
        else if (device_name.equals(HW02_PLUS))
            return "059";
        else if (device_name.equals(HW02PLUS))
            return "068";
        else if (device_name.equals(__HW02))
            return "066";
        else if (device_name.equals(HX03))
            return "072";
        else if (device_name.equals(HX03W))
            return "077";
        else if (device_name.equals(HX03F))
            return "078";
        else if (device_name.equals(HX06))
            return "084";
        else if (device_name.equals(_HX03))
            return "085";
        else if (device_name.equals(_HX03W))
            return "086";
        else if (device_name.equals(HS01))
            return "1001";
        else if (device_name.equals(HS02))
            return "1002";
        else if (device_name.equals(HS03))
            return "1003";
        else if (device_name.equals(HS10))
            return "1004";
        else if (device_name.equals(HS13))
            return "1009";
        else if (device_name.equals(HS11))
            return "1006";
        else if (device_name.equals(HS12))
            return "1007";
        else if (device_name.equals(HS17))
            return "1008";
        else
            return "";
    }

    /**
     * Takes the code as an int, so a string from deviceTypeToManufacturer must be parsed first;
     * for example, "053" parses to 53 and gives HW02. Only band codes are handled, so scale codes
     * such as 1004 fall through to null.
     */
    public static String manufacturerToDeviceType(int manufacturer) {
        if (manufacturer == 32) {
            return HW01;
        } else if (manufacturer == 43) {
            return HW01mini;
        } else if (manufacturer == 56) {
            return HW01_PLUS;
        } else if (manufacturer == 71) {
            return HW01PLUS;
        } else if (manufacturer == 53) {
            return HW02;
        } else if (manufacturer == 59 || manufacturer == 68) {
            // Both 59 and 68 give HW02_PLUS, so HW02PLUS, whose code is "068", comes back as
            // HW02_PLUS rather than as itself.
            return HW02_PLUS;
        } else if (manufacturer == 66) {
            return __HW02;
        } else if (manufacturer == 72) {
            return HX03;
        } else if (manufacturer == 77) {
            return HX03W;
        } else if (manufacturer == 78) {
            return HX03F;
        } else if (manufacturer == 84) {
            return HX06;
        } else if (manufacturer == 85) {
            return _HX03;
        } else if (manufacturer == 86) {
            return _HX03W;
        } else {
            // Returns null, not the "" that deviceTypeToManufacturer gives for unknown input, so
            // callers must check for null.
            return null;
        }
    }

    public static boolean isB52Set(String product_name) {
        return product_name != null && (product_name.equals(HW01) || product_name.equals(HX03) || product_name
                .equals(HX03W) || product_name.equals(HX03F)
                || product_name.equals(HX06) || product_name.equals(HW01mini) ||
                product_name.equals(HW02) || product_name.equals(HW02_PLUS) || product_name.equals(HW02PLUS) ||
                product_name.equals(__HW02) || product_name.equals(HW01_PLUS) || product_name.equals(HW01PLUS) ||
                product_name.equals(_HX03) || product_name.equals(_HX03W) || product_name.equals(HWM_B001));
    }

    /**
     * Accepts every name of isB52Set except HX06, so it is true for HW01 and HW01mini, where
     * hasHeartRateLenovo is false.
     */
    public static boolean hasHeartRate(String product_name) {
        return product_name != null && (product_name.equals(HW01) || product_name.equals(HX03) || product_name
                .equals(HX03W) || product_name.equals(HX03F) || product_name.equals(HW01mini)
                || product_name.equals(HW02) || product_name.equals(HW02_PLUS) || product_name.equals(HW02PLUS) ||
                product_name.equals(__HW02) || product_name.equals(HW01_PLUS) || product_name.equals(HW01PLUS) ||
                product_name.equals(_HX03) || product_name.equals(_HX03W) || product_name.equals(HWM_B001));
    }

    public static boolean isHW01(String product_name) {
        return product_name != null && (product_name.equals(HW01));
    }

    /**
     * Matches both the plain and the space-prefixed HX03W.
     */
    public static boolean isHX03W(String product_name) {
        return product_name != null && (product_name.equals(HX03W) || product_name.equals(_HX03W));
    }

    public static boolean isHX03F(String product_name) {
        return product_name != null && product_name.equals(HX03F);
    }

    public static boolean isHX06(String product_name) {
        return product_name != null && product_name.equals(HX06);
    }

    /**
     * Checks run in order, and a later match overwrites an earlier one. HW02 and " HW02" pass both
     * isModel521 and isModelHW, so they end as DEVICE_BASE_MODEL_HW (4005). HX06 gives 4003 and
     * HW01 gives 4002. HW01mini, which none of the three checks accepts, gives 0.
     */
    public static int getDeviceBaseModel(String device_name){
        int model = 0;
        if(isModel521(device_name)){
            model = DEVICE_BASE_MODEL_521;
        }
        if(isModel522(device_name)){
            model = DEVICE_BASE_MODEL_522;
        }
        if(isModelHW(device_name)){
            model = DEVICE_BASE_MODEL_HW;
        }
        return model;
    }

    public static boolean isModel521(String device_name){
        return device_name.equals(Producter.HW01_PLUS) || device_name.equals(Producter.HW01PLUS)
                || device_name.equals(Producter.HW01) || device_name.equals(Producter.HX03)
                || device_name.equals(Producter.HX03W) || device_name.equals(Producter.HX03F)
                || device_name.equals(Producter._HX03)
                || device_name.equals(Producter._HX03W) || device_name.equals(Producter.HW02)
                || device_name.equals(Producter.__HW02) || device_name.equals(HWM_B001);
    }

    public static boolean isModel522(String device_name){
        return device_name.equals(Producter.HX06);
    }

    /**
     * True only for HX06, since it just returns isModel522.
     */
    public static boolean isDialogOta(String device_name){
        return isModel522(device_name);
    }

    public static boolean isModelHW(String device_name){
        return device_name.equals(Producter.HW02_PLUS) || device_name.equals(Producter.HW02PLUS)
                || device_name.equals(Producter.__HW02) || device_name.equals(Producter.HW02);
    }

    /**
     * Accepts the same four names as isModelHW, but returns false for null instead of throwing.
     */
    public static boolean isModelD9(String device_name){
        return device_name != null && (device_name.equals(Producter.HW02) || device_name.equals(Producter.__HW02)
        || device_name.equals(Producter.HW02_PLUS) || device_name.equals(Producter.HW02PLUS));
    }

    /**
     * Shares no name with isModelD9, and HW01 and HW01mini are in neither group.
     */
    public static boolean isModelD6(String device_name){
        return device_name != null && ( device_name.equals(Producter.HW01_PLUS) || device_name.equals(Producter.HX03)
        || device_name.equals(Producter.HX06) || device_name.equals(Producter.HX03W)
        || device_name.equals(Producter.HX03F) || device_name.equals(Producter.HW01PLUS)
        || device_name.equals(Producter._HX03) || device_name.equals(Producter._HX03W) || device_name.equals(HWM_B001));
    }
    /**
     * Unlike isHX03W, this also accepts HX03F.
     */
    public static boolean isModelHX03W(String device_name){
        return device_name != null && ( device_name.equals(Producter.HX03W)  || device_name.equals(Producter.HX03F) || device_name.equals(Producter._HX03W));
    }

    /**
     * Accepts the same thirteen names as isNewAlarms: every name of isB52Set except HW01 and
     * HW01mini.
     */
    public static boolean hasHeartRateLenovo(String product_name) {
        return product_name != null && (product_name.equals(HW02) || product_name.equals(__HW02) || product_name
                .equals(HW02_PLUS) || product_name.equals(HW02PLUS) || product_name.equals(HW01_PLUS)
                || product_name.equals(HX03) || product_name.equals(HX03W)
                || product_name.equals(HX03F) || product_name.equals(HW01PLUS)
                || product_name.equals(_HX03W) || product_name.equals(_HX03)
                || product_name.equals(HX06) || product_name.equals(HWM_B001));
    }

    public static boolean isNewAlarms(String product_name) {
        return product_name != null && (product_name.equals(HW02) || product_name.equals(__HW02) || product_name
                .equals(HW02_PLUS) || product_name.equals(HW02PLUS) || product_name.equals(HW01PLUS)
                || product_name.equals(HW01_PLUS) || product_name.equals(HX03) || product_name.equals(HX03W)
                || product_name.equals(HX03F) || product_name.equals(HX06) || product_name.equals(_HX03W)
                || product_name.equals(_HX03) || product_name.equals(HWM_B001));
    }

    /**
     * Only three names pass; "HW01Plus" is not accepted, although "HW01 Plus" is.
     */
    public static boolean isPaiDevice(String product_name) {
        return product_name != null && (product_name.equals(HW02_PLUS) || product_name.equals(HW02PLUS) || product_name.equals(HW01_PLUS));
    }

    /**
     * Accepts all eight HS names and nothing else.
     */
    public static boolean isLenovoScale(String product_name) {
        return product_name != null && (product_name.equals(HS10) || product_name.equals(HS01)
                || product_name.equals(HS02) || product_name.equals(HS03) || product_name.equals(HS12)
                || product_name.equals(HS13) || product_name.equals(HS17) || product_name.equals(HS11));
    }

    /**
     * Returns LENOVO_SCALE_MODEL_LEFU, LENOVO_SCALE_MODEL_XINYU or -1, never 0.
     */
    public static int getScaleModel(String scale_name) {
        // -1 is kept for null and for any name outside both groups.
        int scale_model = -1;
        if (scale_name != null) {
            // Every HS name except HS11 lands here and gets LENOVO_SCALE_MODEL_LEFU (501).
            if (HS17.equals(scale_name) || HS01.equals(scale_name)
                    || HS02.equals(scale_name) || HS03.equals(scale_name)
                    || HS10.equals(scale_name) || HS13.equals(scale_name)
                    || HS12.equals(scale_name) || HS17.equals(scale_name)) {
                scale_model = LENOVO_SCALE_MODEL_LEFU;
            } else if (HS11.equals(scale_name)) {
                scale_model = LENOVO_SCALE_MODEL_XINYU;
            }
        }
        return scale_model;
    }

    /**
     * isNewNotify and isHXNotify accept disjoint sets, so a name passes at most one of them. Plain
     * HX03 and HX03W are in isHXNotify, while their space-prefixed forms are in isNewNotify.
     */
    public static boolean isNewNotify(String product_name) {
        return product_name != null && (product_name.equals(HW01PLUS) || product_name.equals(_HX03) || product_name.equals(_HX03W) || product_name.equals(HX03F));
    }
    public static boolean isHXNotify(String product_name) {
        return product_name != null && (product_name.equals(HX03) || product_name.equals(HX06) || product_name.equals(HX03W));
    }
    /**
     * Covers the four HW02 names and both HW01 Plus spellings.
     */
    public static boolean isOldSN(String product_name) {
        return product_name != null && (product_name.equals(HW02) || product_name.equals(HW02PLUS) || product_name.equals(HW02_PLUS) || product_name.equals(__HW02) || product_name.equals(HW01PLUS) || product_name.equals(HW01_PLUS));
    }

    /**
     * Only "WM-B001" counts as a watch.
     */
    public static boolean isWatch(String product_name) {
        return product_name != null && product_name.equals(HWM_B001);
    }
}

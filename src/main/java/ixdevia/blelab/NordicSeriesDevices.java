/*
 * Constants only, with no behavior: command strings with AT+, BT+ and NT+ prefixes, plus a few int
 * flags.
 */
package ixdevia.blelab;

public class NordicSeriesDevices {
    public static final int AUTO_HEART_RATE_DISABLE = 0;
    public static final int AUTO_HEART_RATE_ENABLE = 1;
    /**
     * The prefix, not the CMD_ part of a name, tells the families apart: CMD_BAND_PHOTO,
     * CMD_NO_SLEEP_NOTIFY and CMD_PAI_SCORE_NOTIFY also use NT+.
     */
    public static final String BAND_FIND_PHONE_CMD = "NT+BEEP";
    public static final String BAND_MUSIC_CMD_NEXT = "NT+MUSICNEXT";
    public static final String BAND_MUSIC_CMD_PAUSE = "NT+MUSICPAUSE";
    public static final String BAND_MUSIC_CMD_PLAY = "NT+MUSICON";
    public static final String BAND_MUSIC_CMD_PRE = "NT+MUSICPRE";
    public static final String BAND_SPECIAL_SPORTS_HEART_RATE_NOFITY = "NT+HEART";
    public static final String CMD_ACTIVE = "AT+ACT";
    public static final String CMD_ANT_LOST = "AT+ANTI_LOST";
    public static final String CMD_AUTO_HEART_RATE = "AT+HRMONITOR";
    /**
     * BT+ is used only by CMD_BAND_OTA, CMD_BAND_RESTART, CMD_BAND_VERSION and CMD_REC; every
     * other CMD_ string starts with AT+, apart from the NT+ ones.
     */
    public static final String CMD_BAND_OTA = "BT+UPGB";
    public static final String CMD_BAND_PHOTO = "NT+CAMERA";
    public static final String CMD_BAND_RESTART = "BT+RESET";
    public static final String CMD_BAND_SN = "AT+SN";
    public static final String CMD_BAND_STEPS_STORE = "AT+STEPSTORE";
    public static final String CMD_BAND_USER = "AT+USER";
    public static final String CMD_BAND_VERSION = "BT+VER";
    public static final String CMD_BATTERY = "AT+BATT";
    public static final String CMD_BOND = "AT+BOND";
    public static final String CMD_CALI_WATCH_TIME = "AT+CALTIME";
    public static final String CMD_CAMERA_FLAG = "AT+CAMERA";
    public static final String CMD_DISPLAY_LIGHT = "AT+CONTRAST";
    public static final String CMD_DIS_MOD = "AT+DISMOD";
    public static final String CMD_FIND_BAND = "AT+FINDBT";
    public static final String CMD_FIND_PHONE = "AT+FINDPHONE";
    public static final String CMD_GSENSOR_DATA = "AT+GSENSOR";
    public static final String CMD_HANDUP = "AT+HANDSUP";
    public static final String CMD_MOTOR = "AT+MOTOR";
    /**
     * AT+MUSIC is a prefix of AT+MUSICPLY, so matching with startsWith must test the longer string
     * first. The same holds for AT+PAI before AT+PAIH and AT+PAIT, and for AT+ALARM before
     * AT+ALARM2.
     */
    public static final String CMD_MUSIC = "AT+MUSIC";
    public static final String CMD_NO_SLEEP = "AT+NOSLEEP";
    public static final String CMD_NO_SLEEP_NOTIFY = "NT+NOSLEEP";
    public static final String CMD_PAI_HEART_RATE_HD = "AT+PAIH";
    public static final String CMD_PAI_MODE = "AT+PAI";
    public static final String CMD_PAI_SCORE_NOTIFY = "NT+TOPAI";
    public static final String CMD_PAI_TIMELY_SCORE = "AT+PAIT";
    public static final String CMD_PHONE_CALL = "AT+PUSH";
    public static final String CMD_PUSH_CH = "AT+ZI";
    public static final String CMD_REC = "BT+REC";
    public static final String CMD_REQUEST_DATA = "AT+DATA";
    public static final String CMD_REST_REAS = "AT+RESETREAS";
    public static final String CMD_REWRITE_BAND = "AT+RD";
    public static final String CMD_SETSPORT_AIM = "AT+DEST";
    public static final String CMD_SET_CLOCK_ONE = "AT+ALARM";
    public static final String CMD_SET_CLOCK_TWO = "AT+ALARM2";
    public static final String CMD_SET_DISTANCE_UNITS = "AT+UNITS";
    public static final String CMD_SET_LAN = "AT+LAN";
    public static final String CMD_SET_SYN_FLAG = "AT+SYN";
    public static final String CMD_SIT_SETTINGS = "AT+SIT";
    public static final String CMD_SPORT_MAX_HEART_RATE = "AT+HRALERTM";
    public static final String CMD_START_RUN = "AT+RUN";
    public static final String CMD_STATIC_BLOOD = "AT+BP";
    public static final String CMD_STATIC_HEART = "AT+HEART";
    public static final String CMD_STATIC_MAX_HEART_RATE = "AT+HRALERTS";
    public static final String CMD_STEP = "AT+PACE";
    public static final String CMD_SYN_MUSICPLAY_STATE = "AT+MUSICPLY";
    public static final String CMD_SYN_TIME = "AT+DT";
    /**
     * Shares its suffix with TIMELY_STEPS_NOTIF and differs only in the AT+ versus NT+ prefix;
     * CMD_NO_SLEEP and CMD_NO_SLEEP_NOTIFY pair the same way.
     */
    public static final String CMD_SYN_TIMELY_STEPS = "AT+TOPACE";
    public static final String CMD_SYN_TIME_FORMAT = "AT+TIMEFORMAT";
    public static final String CMD_SYN_TIME_ZONE = "AT+TIMEZONE";
    public static final String CMD_USER_SEX = "AT+SEX";
    /**
     * Not final, unlike its neighbours: it starts at 0, and any assignment elsewhere changes it
     * for every reader. START_RUN is the same, starting at 1.
     */
    public static int END_RUN = 0;
    public static final int NORDIC_DEVICE = 50;
    public static final String NORDIC_DEVICE_NAME_FLAG = "B5";
    public static final String NOTIFY_BLOOD_OXYGEN = "NT+HO";
    public static final String NOTIFY_BLOOD_PRESSURE = "NT+BP";
    public static int START_RUN = 1;
    public static final String TIMELY_STEPS_NOTIF = "NT+TOPACE";
}

/*
 * Holds shared constants for Bluetooth commands: five string keys, named as a command slot and as
 * int, second int, long and string extra slots, plus integer command codes. The codes form groups:
 * 180–185 for the scale commands, 197–245 for the band and device commands, and 301–302 for the
 * screen commands.
 */
package com.welsara.base.framework.bluetooth;

/**
 * Has no instance members; every member is a public static final constant, read as a class-level
 * field.
 */
public class BtServiceCmdAndNotify {
    /**
     * No method in this class reads or writes these keys. The five key strings are all distinct,
     * so values stored under different keys do not collide.
     */
    public static final String BT_CMD = "ixdevia_bt_cmd";
    public static final String BT_CMD_EXTRA_INT = "ixdevia_bt_cm_extra_int";
    public static final String BT_CMD_EXTRA_INT2 = "ixdevia_bt_cm_extra_int2";
    public static final String BT_CMD_EXTRA_LONG = "ixdevia_bt_cm_extra_long";
    public static final String BT_CMD_EXTRA_STRING = "ixdevia_bt_cm_extra_string";
    /**
     * Every command code here is distinct, so a single int switch can tell them apart; the band
     * range skips 212–214 and 239–240, so those values have no constant.
     */
    public static final int BT_CMD_BAND_DEVICE = 200;//请求手环的信息
    public static final int BT_CMD_CONNECT = 197;
    public static final int BT_CMD_DISCONNECT = 198;
    public static final int BT_CMD_MAIN_CONNECT = 199;
    public static final int BT_CMD_CHECK_BAND_VERSION = 201;//检测手环版本
    public static final int BT_CMD_SET_ALARMS = 202;//setAlarms;
    public static final int BT_CMD_STEPS_RW = 203;//读取步数
    public static final int BT_CMD_OTA_PRE = 204;//ota 连接
    public static final int BT_CMD_BAND_RESTART = 205;
    public static final int BT_CMD_SET_BAND_SEDENTARY = 206;//sedentary
    public static final int BT_CMD_MSG_REMIND_EN = 207;
    public static final int BT_CMD_MSG_REMIND_CN = 208;
    public static final int BT_CMD_SET_BAND_LANGUAGE = 209;//language
    public static final int BT_CMD_SET_BAND_AIM = 210;
    public static final int BT_CMD_SET_BAND_HAND_UP_PRAM = 211;//手环抬手亮屏参数
    public static final int BT_CMD_CHECK_BAND_HEART_RATE = 215;//检查心率
    public static final int BT_CMD_FIND_BAND = 216;//找手环
    public static final int BT_CMD_SHOW_TAKE_PHOTO_VIEW = 217;//拍照界面
    public static final int BT_CMD_MUSIC_FUNCTION = 218;//音乐
    public static final int BT_CMD_FIND_PHONE_FUNCTION = 219;//找手机
    public static final int BT_CMD_SET_BAND_UNIT = 220;//公制英制
    public static final int BT_CMD_ANTI_LOST_FUNCTION = 221;//防丢器
    public static final int BT_CMD_SPECIAL_CAMPAIGN = 222;//限时活动
    public static final int BT_CMD_SPECIAL_CAMPAIGN_PAUSE = 223;//暂停限时活动
    public static final int BT_CMD_SET_SPECIAL_CAMPAIGN = 224;//设置限时活动的数据
    public static final int BT_CMD_SET_AUTO_HEART_RATE = 225;
    public static final int BT_CMD_SET_RESTING_HEART_RATE = 226;
    public static final int BT_CMD_SET_SPORTS_HEART_RATE = 227;
    public static final int BT_CMD_SET_BAND_MOTOR = 228;
    public static final int BT_CMD_SET_BAND_DISPLAY_MODE = 229;
    public static final int BT_CMD_SET_BAND_RECOVER = 230;
    public static final int BT_CMD_SET_BAND_NO_SLEEP_START = 231;//精确睡眠监测开启
    public static final int BT_CMD_SET_BAND_NO_SLEEP_STOP = 232;
    public static final int BT_CMD_SET_BAND_NO_SLEEP_QUERY = 233;//查询精确睡眠监测
    public static final int BT_CMD_SET_BAND_PAI_MODE = 234;
    public static final int BT_CMD_PAI_HEART_HD = 235;
    public static final int BT_CMD_GET_PAI_SCORE = 236;//# Get PAI score
    public static final int BT_CMD_SYNC_ALL = 237;
    public static final int BT_CMD_SYNC_DATA = 238;
    public static final int BT_CMD_GET_STEPS = 241;
    public static final int BT_CMD_SERVICE_START = 242;
    public static final int BT_CMD_CHECK_BAND_POWER = 243;
    public static final int BT_CMD_CALI_TIME = 244;
    public static final int BT_CMD_DISPLAY_LIGHT = 245;
    /**
     * Scale codes 180–185 sit below the band range that starts at 197, so the two groups do not
     * overlap.
     */
    public static final int BT_CMD_SCALE_CONNECT_SCALE = 180;     //连接体脂称
    public static final int BT_CMD_SCALE_SYNC_TIME = 181;     //同步时间
    public static final int BT_CMD_SCALE_GET_TIME = 182;     //获取时间
    public static final int BT_CMD_SCALE_SYNC_DATA = 183;     //同步离线数据
    public static final int BT_CMD_SCALE_DELETE_DATA = 184;     //删除离线数据
    public static final int BT_CMD_SCALE_DISCONNECT = 185;     //断开体脂称连接
    /**
     * Screen codes 301 and 302 lie apart from every other code here.
     */
    public static final int BT_CMD_SCREEN_OFF = 301;        //灭屏指令
    public static final int BT_CMD_SCREEN_ON = 302;       //亮屏指令



}

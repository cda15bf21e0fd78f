/*
 * Stores an account's profile, bound wearable and bound scale in one ixdevia_users row, and turns
 * that row back into a UserInfo. insertUser handles full saves: it checks whether the account
 * exists, then either rewrites every column of that row or inserts a new row followed by default
 * settings and pai rows. Its boolean result covers all of those writes together. The coded
 * updateUserInfo overload writes only the column group chosen by a USER_INFO_* code. A missing
 * device or scale is stored as empty strings, and the three readers use those values to decide
 * whether to attach a BindDevice or BindScale.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the ixdevia_users row of an account, and on first insert also its ixdevia_settings
 * and pai_settings rows. One writable database from the shared SQLiteHelper serves every call. The
 * single cursor field is reused by each query, so calls on one instance must not interleave.
 */
public class UserDataOperator {
    /**
     * Used in the constructor to obtain the helper.
     */
    private Context mContext;
    /**
     * Each query method assigns its own result here and closes it before returning normally, so no
     * cursor stays open from one call to the next.
     */
    private Cursor cursor;
    /**
     * Opened once in the constructor with getWritableDatabase, so every read and write here goes
     * through this handle. Construction fails with an SQLiteException if the database cannot be
     * opened for writing.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    // 保存数据起始的大标记
    public static final int USER_INFO_FIRST_NAME = 601;// 名
    /**
     * Codes for the second argument of updateUserInfo(UserInfo, int). Each one selects the column
     * or column group to write, and a value outside 601 to 611 matches no case.
     */
    public static final int USER_INFO_FAMILY_NAME = 602;// 姓
    public static final int USER_INFO_SEX = 603;// 性别
    public static final int USER_INFO_BIRTHDAY = 604;// 生日
    public static final int USER_INFO_HEIGHT = 605;// 身高
    public static final int USER_INFO_WEIGHT = 606;// 体重
    public static final int USER_INFO_PORTRAIT = 607;// 头像
    public static final int USER_INFO_BIND_DEVICE = 608;// 绑定设备
    public static final int USER_INFO_LOGIN_STATE = 609;// 登录
    public static final int USER_INFO_SYN_STATE = 610;// 同步状态
    public static final int USER_INFO_BIND_SCALE = 611;// 绑定体脂秤

    /**
     * Column names of ixdevia_users. user_account is the key that every update, delete and lookup
     * matches on. The login and syn columns hold 1 for true and 0 for false.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_FIRST_NAME = "user_first_name";
    public static final String KEY_USER_FAMILY_NAME = "user_family_name";
    public static final String KEY_USER_SEX = "user_sex";
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_HEIGHT = "user_height";
    public static final String KEY_USER_WEIGHT = "user_weight";
    public static final String KEY_USER_PORTRAIT = "user_portrait";
    public static final String KEY_USER_LOGIN_STATE = "user_login";// 1/0
    public static final String KEY_USER_SYN_STATE = "user_syn";
    /**
     * The four bound-device columns are always written together, and they hold empty strings, not
     * nulls, when no device or a null part is given.
     */
    public static final String KEY_USER_BIND_DEVICE_DEVICE_NAME = "user_Bind_Device_device_name";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_ADDRESS = "user_Bind_Device_device_address";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_VERSION = "user_Bind_Device_device_version";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_SN = "user_Bind_Device_device_sn";
    /**
     * Scale columns: address and name are text, and type and manuf are integers that get 240 and
     * 501 when no scale is given.
     */
    public static final String KEY_USER_BIND_SCALE_NAME = "user_bind_scale_name";
    public static final String KEY_USER_BIND_SCALE_ADDRESS = "user_bind_scale_address";
    public static final String KEY_USER_BIND_SCALE_TYPE = "user_bind_scale_type";
    public static final String KEY_USER_BIND_SCALE_MANUF = "user_bind_scale_manuf";

    public UserDataOperator(Context context) {
        this.mContext = context;
        // The helper comes from getInstance with the given context, and the writable database is
        // opened at once rather than per call.
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    // 插入用户或更新用户
    public boolean insertUser(UserInfo mUserInfo){
        boolean result = false;
        // A null object is logged and rejected before any query, so neither branch below ever
        // receives null.
        if (mUserInfo == null){
            IxdeviaLog.e("insertUser mUserInfo = "+ mUserInfo );
            result = false;
        }else{
            // Choosing by a lookup on the account makes this an upsert. An existing row is fully
            // overwritten, while a new account also gets its default settings and pai rows. The
            // check and the write are separate statements, not one transaction.
            if (isUserExist(mUserInfo.getUserAccount())){
                result = updateUserInfo(mUserInfo);
            }else{
                result = insertUserData(mUserInfo);
            }
        }
        return result;
    }

    public boolean isUserExist(String user_account) {
        // String.valueOf turns a null account into the text "null", so a null argument looks up
        // that literal account instead of failing.
        cursor = db.rawQuery("select * from ixdevia_users where user_account = ?", new String[]{String.valueOf(user_account)});
        // Only the row count is used; no column is read.
        boolean result = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return result;
    }

    /**
     * Only the ixdevia_users row goes. Rows in ixdevia_settings and pai_settings for the same account
     * are left in place.
     */
    public boolean deleteUser(String user_account){
        // True when at least one row matched; zero means no such account was stored.
        int count = db.delete("ixdevia_users",KEY_USER_ACCOUNT + "=?" , new String[]{user_account});
        return count > 0 ? true : false;
    }

// 更新用户的个人信息
    public boolean updateUserInfo(UserInfo mUserInfo){
        // Rewrites every profile, device, scale and flag column of the existing row, unlike the
        // coded overload, which touches one group.
        boolean result = false;
        IxdeviaLog.e("updateUserInfo = "+mUserInfo);
        ContentValues values = new ContentValues();
        // The account is written back unchanged, since the WHERE clause below matches on the same
        // value.
        values.put(KEY_USER_ACCOUNT, mUserInfo.getUserAccount());
        values.put(KEY_USER_FIRST_NAME, mUserInfo.getUserFirstName());
        values.put(KEY_USER_FAMILY_NAME, mUserInfo.getUserFamilyName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());

        BindDevice mBindDevice = mUserInfo.getBindDevice();
        if(mBindDevice != null){
            String deviceAddress = mBindDevice.getDeviceAddress();
            String deviceName = mBindDevice.getDeviceName();
            // The stored version is the string DeviceVersion builds from the device's version
            // value, and the readers get this string back, not the original value.
            String deviceVersion = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
            String deviceSn = mBindDevice.getDeviceSn();
            // Each null part becomes an empty string, so a row written here never holds null in
            // the device columns that the readers call isEmpty on.
            if (deviceAddress == null) {
                deviceAddress = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress);//设备Mac
            if (deviceName == null) {
                deviceName = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName);//设备名字
            if (deviceVersion == null) {
                deviceVersion = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, deviceVersion);//设备版本
            if (deviceSn == null) {
                deviceSn = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, deviceSn);//设备SN
        }else {
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");//设备Mac
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");//设备名字
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");//设备版本
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");//设备SN
        }

        BindScale mBindScale = mUserInfo.getBindScale();
        if(mBindScale != null){
            // A null MAC or name becomes an empty string, while type and manufacturer code are
            // stored as the scale returns them.
            values.put(KEY_USER_BIND_SCALE_ADDRESS, mBindScale.getScaleMac() == null ? "" : mBindScale.getScaleMac());
            values.put(KEY_USER_BIND_SCALE_NAME, mBindScale.getScaleName() == null ? "" : mBindScale.getScaleName());
            values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
            values.put(KEY_USER_BIND_SCALE_MANUF, mBindScale.getScaleManufCode());
        }else{
            // With no scale, fixed defaults fill the two integer columns, so a later read still
            // finds numbers there.
            values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            values.put(KEY_USER_BIND_SCALE_NAME, "");
            values.put(KEY_USER_BIND_SCALE_TYPE, 240);
            values.put(KEY_USER_BIND_SCALE_MANUF, 501);
        }

        IxdeviaLog.e("updateUserInfo = "+"mUserInfo.getLoginState() = "+mUserInfo.getLoginState());
        // Unlike insertUserData, the login and syn flags come from the object, so this call can
        // mark an account logged out or synced.
        values.put(KEY_USER_LOGIN_STATE, mUserInfo.getLoginState() ? 1 : 0);//是否Login 1/0
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        // An account missing from the table matches no row, so count is 0 and the result is false,
        // with nothing inserted.
        int count = db.update("ixdevia_users",values,KEY_USER_ACCOUNT
                + "=?",new String[]{mUserInfo.getUserAccount()});
        result = count >0 ? true : false;
        return result;
    }

    // 更新用户的个人信息中的某一项
    public boolean updateUserInfo(UserInfo mUserInfo, int infoWhat) {
        // Only the columns of the chosen group go into values, so the rest of the row keeps its
        // stored data.
        boolean result = false;
        ContentValues values = new ContentValues();
        switch (infoWhat) {
            case USER_INFO_FIRST_NAME:
                // For the text fields (first name, family name, birthday, portrait), a null value
                // returns false before any write, while sex, height and weight are written as
                // given. Example: infoWhat 607 with a null portrait URL logs, returns false and
                // leaves the stored portrait as it was.
                if (mUserInfo.getUserFirstName() == null) {
                    IxdeviaLog.e("updateUserInfo getUserFirstName==null");
                    return false;
                } else {
                    values.put(KEY_USER_FIRST_NAME, mUserInfo.getUserFirstName());
                }
                break;
            case USER_INFO_FAMILY_NAME:
                if (mUserInfo.getUserFamilyName() == null) {
                    IxdeviaLog.e("updateUserInfo getUserFamilyName==null");
                    return false;
                } else {
                    values.put(KEY_USER_FAMILY_NAME, mUserInfo.getUserFamilyName());
                }
                break;
            case USER_INFO_SEX:
                values.put(KEY_USER_SEX, mUserInfo.getUserSex());
                break;
            case USER_INFO_BIRTHDAY:
                if (mUserInfo.getUserBirthday() == null) {
                    IxdeviaLog.e("updateUserInfo getUserBirthday==null");
                    return false;
                } else {
                    values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
                }
                break;
            case USER_INFO_HEIGHT:
                values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
                break;
            case USER_INFO_WEIGHT:
                values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
                break;
            case USER_INFO_PORTRAIT:
                if (mUserInfo.getUserPortraitUrl() == null) {
                    IxdeviaLog.e("updateUserInfo getUserPortraitUrl==null");
                    return false;
                } else {
                    values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
                }
                break;
            // The device and scale groups use the same normalising as the full update, so passing
            // no device or no scale clears that binding.
            case USER_INFO_BIND_DEVICE:
                BindDevice mBindDevice = mUserInfo.getBindDevice();
                if(mBindDevice != null){
                    String deviceAddress = mBindDevice.getDeviceAddress();
                    String deviceName = mBindDevice.getDeviceName();
                    String deviceVersion = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
                    String deviceSn = mBindDevice.getDeviceSn();
                    if (deviceAddress == null) {
                        deviceAddress = "";
                    }
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress);//设备Mac
                    if (deviceName == null) {
                        deviceName = "";
                    }
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName);//设备名字
                    if (deviceVersion == null) {
                        deviceVersion = "";
                    }
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, deviceVersion);//设备版本
                    if (deviceSn == null) {
                        deviceSn = "";
                    }
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, deviceSn);//设备SN
                }else {
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");//设备Mac
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");//设备名字
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");//设备版本
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");//设备SN
                }
                break;
            case USER_INFO_LOGIN_STATE:
                // The flag groups store true as 1 and false as 0, matching what the readers
                // compare against.
                values.put(KEY_USER_LOGIN_STATE, mUserInfo.getLoginState() ? 1 : 0);
                break;
            case USER_INFO_SYN_STATE:
                values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
                break;
            case USER_INFO_BIND_SCALE:
                BindScale mBindScale = mUserInfo.getBindScale();
                if(mBindScale != null){
                    values.put(KEY_USER_BIND_SCALE_ADDRESS, mBindScale.getScaleMac() == null ? "" : mBindScale.getScaleMac());
                    values.put(KEY_USER_BIND_SCALE_NAME, mBindScale.getScaleName() == null ? "" : mBindScale.getScaleName());
                    values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
                    values.put(KEY_USER_BIND_SCALE_MANUF, mBindScale.getScaleManufCode());
                }else{
                    values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
                    values.put(KEY_USER_BIND_SCALE_NAME, "");
                    values.put(KEY_USER_BIND_SCALE_TYPE, 240);
                    values.put(KEY_USER_BIND_SCALE_MANUF, 501);
                }
                break;
            // An unlisted code leaves values empty, and SQLiteDatabase.update throws
            // IllegalArgumentException for empty values, so such a code raises an exception rather
            // than returning false.
            default:
                break;
        }

        // The account from the same object selects the row; an account with no stored row gives a
        // count of 0 and false.
        int count = db.update("ixdevia_users", values, KEY_USER_ACCOUNT + "=?", new String[] { mUserInfo.getUserAccount() });
        result = count > 0 ? true : false;
        return result;
    }

    // 插入参数
    private boolean insertUserData(UserInfo mUserInfo){
        // Creates the user row and then its two dependent rows. Being private, it runs only from
        // insertUser after the existence check has found no row.
        boolean result = false;
        IxdeviaLog.e("insertUserData = "+mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mUserInfo.getUserAccount());
        values.put(KEY_USER_FIRST_NAME, mUserInfo.getUserFirstName());
        values.put(KEY_USER_FAMILY_NAME, mUserInfo.getUserFamilyName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());

        BindDevice mBindDevice = mUserInfo.getBindDevice();
        if(mBindDevice != null){
            String deviceAddress = mBindDevice.getDeviceAddress();
            String deviceName = mBindDevice.getDeviceName();
            String deviceSn = mBindDevice.getDeviceSn();
            String deviceVersion = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
            if (deviceAddress == null) {
                deviceAddress = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress);//设备Mac
            if (deviceName == null) {
                deviceName = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName);//设备名字
            if (deviceVersion == null) {
                deviceVersion = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, deviceVersion);//设备版本
            if (deviceSn == null) {
                deviceSn = "";
            }
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, deviceSn);//设备SN
        }else {
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");//设备Mac
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");//设备名字
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");//设备版本
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");//设备SN
        }

        BindScale mBindScale = mUserInfo.getBindScale();
        if(mBindScale != null){
            values.put(KEY_USER_BIND_SCALE_ADDRESS, mBindScale.getScaleMac() == null ? "" : mBindScale.getScaleMac());
            values.put(KEY_USER_BIND_SCALE_NAME, mBindScale.getScaleName() == null ? "" : mBindScale.getScaleName());
            values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
            values.put(KEY_USER_BIND_SCALE_MANUF, mBindScale.getScaleManufCode());
        }else{
            values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            values.put(KEY_USER_BIND_SCALE_NAME, "");
            values.put(KEY_USER_BIND_SCALE_TYPE, 240);
            values.put(KEY_USER_BIND_SCALE_MANUF, 501);
        }

        // A new account is stored as logged in and not yet synced, whatever flags the object
        // carries. getLoginUser and getUnSynUser therefore both match the row at once.
        values.put(KEY_USER_LOGIN_STATE, 1);//是否Login 1/0
        values.put(KEY_USER_SYN_STATE, 0);

        // insert returns the new row ID, or -1 on error, so any positive value counts as success.
        long count = db.insert("ixdevia_users",null,values);
        result = count >0 ? true : false;
        // The && chain stops at the first failure. If the user row fails, no settings row is
        // tried, and if settings fails, no pai row is written. Example: user insert gives 5 and
        // settings insert gives -1, so the result is false and pai_settings gets nothing for the
        // account. Rows already written stay in place.
        UserSettings mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        result = result && insertSetting(mUserSettings);
        result = result && insertPaiSetting(mUserInfo.getUserAccount());
        return result;
    }

    private boolean insertPaiSetting(String userAccount){
        long count = 0;
        // All pai values come from a PaiSettings built from the account alone, so the row holds
        // that class's starting values.
        PaiSettings mPaiSetting = new PaiSettings(userAccount);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mPaiSetting.getUserAccount());//Account
        values.put("pai_setting_resting_heart_rate", mPaiSetting.getRestingHeartRate());
        values.put("pai_setting_max_heart_rate", mPaiSetting.getMaxHeartRate());
        values.put("pai_setting_pai_mode", mPaiSetting.getPaiMode());

        IxdeviaLog.e("insertPaiData account = " + mPaiSetting.getUserAccount() +
                ",Resting = " +  mPaiSetting.getRestingHeartRate() +
                ",max = " + mPaiSetting.getMaxHeartRate() +
                ",mode = " + mPaiSetting.getPaiMode());
        // A positive row ID means success; -1 from a failed insert gives false.
        count = db.insert("pai_settings",null,values);
        return count > 0;
    }

    /**
     * Inserts one ixdevia_settings row. A null account returns false with nothing written. Null
     * alarm, reminder and sedentary parts are replaced by fixed defaults so that every column gets
     * a value.
     */
    private boolean insertSetting(UserSettings mUserSettings) {
        // The account is checked first, because settings_user_account is the only link between
        // this row and the user row.
        String alarmDatas;
        long count;
        int goalNumber;
        ContentValues values = new ContentValues();
        String mUserAccount = mUserSettings.getUserAccount();
        if (mUserAccount != null) {
            values.put("settings_user_account", mUserAccount);//Account
        } else {
            IxdeviaLog.d("account = null 插入数据失败");
            return false;
        }
        // A null alarm list becomes two disabled alarms built with the same fixed string
        // arguments. The list, given or default, is then turned into one string by
        // SettingDataOperator for settings_alarms.
        List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
        if (alarms == null) {
            alarms = new ArrayList<>();
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
        }
        alarmDatas = SettingDataOperator.alarmsToStringData(alarms);
        values.put("settings_alarms", alarmDatas); //闹钟
        values.put("settings_distance_unit", mUserSettings.getDistanceUnit());//公里英里
        values.put("settings_weight_unit", mUserSettings.getWeightUnit()); //公斤磅
        // The boolean switches in this block are stored as 1 or 0.
        values.put("settings_goal_remind", mUserSettings.getGoalRemind() ? 1 : 0); //目标提醒
        goalNumber = mUserSettings.getGoalNumber();
        values.put("settings_weight_aim", mUserSettings.getWeightAim()); //体重目标值
        values.put("settings_goal_number", goalNumber); //步数目标值
        values.put("settings_heartRate_reminder", mUserSettings.getReminder_heartrate()); // 心率目标值

        values.put("settings_phone_call", mUserSettings.getPhoneCallRemind() ? 1 : 0); //来电提醒
        values.put("settings_mms_remind", mUserSettings.getMmsRemind() ? 1 : 0); //短信通知
        values.put("settings_music_control", mUserSettings.getMusicControl() ? 1 : 0); //音乐控制
        values.put("settings_find_phone", mUserSettings.getFindPhone() ? 1 : 0); //寻找手机
        values.put("settings_anti_lost", mUserSettings.getAntiLost() ? 1 : 0); //防丢提醒
        values.put("settings_auto_heartRate_test", mUserSettings.getAutoHeartRateTest() ? 1 : 0); //自动心率检测

        // A null reminder object is replaced by one with all eight app reminders off.
        IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
        if (mIxdeviaReminder == null) {
            mIxdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false);
        }
        values.put("settings_reminder_qq", mIxdeviaReminder.getReminderQq() ? 1 : 0); //qq
        values.put("settings_reminder_wechat", mIxdeviaReminder.getReminderWechat() ? 1 : 0); //wechat
        values.put("settings_reminder_email", mIxdeviaReminder.getReminderEmail() ? 1 : 0); //email
        values.put("settings_reminder_facebook", mIxdeviaReminder.getReminderFacebook() ? 1 : 0); //facebook
        values.put("settings_reminder_twitter", mIxdeviaReminder.getReminderTwitter() ? 1 : 0); //twitter
        values.put("settings_reminder_whatsapp", mIxdeviaReminder.getReminderWhatsapp() ? 1 : 0); //whatsapp
        values.put("settings_reminder_line", mIxdeviaReminder.getReminderLine() ? 1 : 0); //Line
        values.put("settings_reminder_skype", mIxdeviaReminder.getReminderSkype() ? 1 : 0); //skype

        SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
        // The default sedentary reminder is disabled, with a length of 30 and the fixed start and
        // end strings shown.
        if (mSedentaryReminder == null) {
            mSedentaryReminder = new SedentaryReminder(30, "0900", "1800", false);
        }
        values.put("settings_sedentary_enable", mSedentaryReminder.getSedentaryEnable() ? 1 : 0); //久坐提醒
        values.put("settings_sedentary_long", mSedentaryReminder.getSedentaryLong()); //久坐提醒时间长
        values.put("settings_sedentary_start_time", mSedentaryReminder.getSedentaryStartTime()); //久坐提醒开始时间
        values.put("settings_sedentary_end_time", mSedentaryReminder.getSedentaryEndTime()); //久坐提醒结束时间

        //黑屏抬手亮屏
        values.put("settings_raising_light", mUserSettings.getRaisingLight());

        // 运动提醒最大心率值
        values.put("settings_sport_max_heartrate", mUserSettings.getSport_max_heartrate());
        // 运动提醒状态
        values.put("settings_sport_heartrate_state", mUserSettings.isSport_heartrate_state());
        
        // 震动
        values.put("settings_vibrate", mUserSettings.getVibrate());
        // 显示
        values.put("settings_display", mUserSettings.getDisplay());
        //亮度
        values.put("settings_brightness", mUserSettings.getBrightness());

        // The columns set just above (raising light, sport heart rate, sport heart-rate state,
        // vibrate, display, brightness) take the getters' values directly, with no defaults. The
        // insert counts as successful when it returns a positive row ID.
        count = db.insert("ixdevia_settings", null, values);
        return count > 0;
    }

    /**
     * Deletes every ixdevia_users row whose login flag is 1, not just one, and returns true if any
     * went. Settings and pai rows are kept.
     */
    private boolean deleteLoginAccount() {
        int count = db.delete("ixdevia_users",KEY_USER_LOGIN_STATE + "=?" ,new String[] {"1"});
        return count > 0 ? true : false;
    }
    
    // 获取用户信息
    public UserInfo getUserInfo(String userAccount){
        // Returns null for an unknown account or when the row cannot be positioned. The existence
        // check runs its own query first, so the table is queried twice.
        UserInfo mUserInfo = null;
        if (isUserExist(userAccount)) {
            cursor = db.rawQuery("select * from ixdevia_users where user_account = ?", new String[]{String.valueOf(userAccount)});
            IxdeviaLog.e("getUserInfo cursor.moveToFirst() = "+cursor.moveToFirst());
            if (cursor.moveToFirst()) {
                // Columns are found by name, so their order in the table does not matter.
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
                String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
                String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                boolean loginState = cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE)) == 1 ? true : false;
                boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1 ? true : false;
                String device_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
                String device_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
                String device_version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
                String device_sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
                BindDevice mBindDevice = null;
                // A device is attached only when both name and address are non-empty, so a row
                // written here without a device gives a null BindDevice. Version and SN may be
                // empty and are passed on as stored.
                if (!device_name.isEmpty() && !device_address.isEmpty()) {
                    mBindDevice = new BindDevice(device_name, device_address, device_version, device_sn);
                }
                BindScale mBindScale = null;
                String scale_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
                String scale_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
                int scale_type = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
                int scale_manuf = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_MANUF));
                // This scale test checks for non-null, not non-empty. A row written with no scale
                // (empty address and name) still yields a BindScale holding those empty strings
                // and the values 240 and 501.
                if((scale_address!=null) && (scale_name!=null)){
                    mBindScale = new BindScale(scale_address, scale_name, scale_type, scale_manuf);
                }
                // loginState and synState are true only for a stored 1; any other integer reads as
                // false.
                mUserInfo = new UserInfo(account, firstName, familyName,
                        sex, birthday, height , weight, portrait,
                        loginState, synState, mBindDevice, mBindScale);
            }
            cursor.close();
        }
        return mUserInfo;
    }

    // 获取登录的账户
    public UserInfo getLoginUser(){
        // Matches on the login flag alone and builds a UserInfo from the first matching row, or
        // returns null if none is logged in. With no ORDER BY, SQLite decides which of several
        // logged-in rows comes first.
        UserInfo mUserInfo = null;
        cursor = db.rawQuery("select * from ixdevia_users where user_login = '1'",null);
        IxdeviaLog.e("getLoginUser cursor.moveToFirst() = "+cursor.moveToFirst());
        if (cursor.moveToFirst()) {
            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
            String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            boolean loginState = cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE)) == 1 ? true : false;
            boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1 ? true : false;
            String device_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String device_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String device_version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            String device_sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
            BindDevice mBindDevice = null;
            // Same device rule as getUserInfo: both name and address must be non-empty.
            if (!device_name.isEmpty() && !device_address.isEmpty()) {
                mBindDevice = new BindDevice(device_name, device_address, device_version, device_sn);
            }

            BindScale mBindScale = null;
            String scale_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scale_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scale_type = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            int scale_manuf = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_MANUF));
            // Unlike getUserInfo and getUnSynUser, the scale is attached only when address and
            // name are both non-empty, so a cleared scale reads back as null here.
            if(!scale_address.isEmpty() && !scale_name.isEmpty()){
                mBindScale = new BindScale(scale_address, scale_name, scale_type, scale_manuf);
            }

            mUserInfo = new UserInfo(account, firstName, familyName,
                    sex, birthday, height , weight, portrait,
                    loginState, synState, mBindDevice, mBindScale);
        }
        cursor.close();
        return mUserInfo;
    }

    // 获取未同步的账户
    public UserInfo getUnSynUser(){
        // Finds the first row that is both logged in (1) and not synced (0). A fresh
        // insertUserData row qualifies until an update stores syn as 1.
        UserInfo mUserInfo = null;
        cursor = db.rawQuery("select * from ixdevia_users where user_login =? and user_syn =? ",new String[]{"1","0"});
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = "+cursor.moveToFirst());
        if (cursor.moveToFirst()) {
            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
            String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            boolean loginState = cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE)) == 1 ? true : false;
            boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1 ? true : false;
            String device_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String device_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String device_version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            String device_sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
            BindDevice mBindDevice = null;
            if (!device_name.isEmpty() && !device_address.isEmpty()) {
                mBindDevice = new BindDevice(device_name, device_address, device_version, device_sn);
            }

            BindScale mBindScale = null;
            String scale_address = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scale_name = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scale_type = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            int scale_manuf = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_MANUF));
            // Same non-null scale test as getUserInfo, so cleared scale columns still produce a
            // BindScale with empty strings.
            if((scale_address!=null) && (scale_name!=null)){
                mBindScale = new BindScale(scale_address, scale_name, scale_type, scale_manuf);
            }

            mUserInfo = new UserInfo(account, firstName, familyName,
                    sex, birthday, height , weight, portrait,
                    loginState, synState, mBindDevice, mBindScale);
        }
        // Closed whether or not a row matched, since the query always opens a cursor.
        cursor.close();
        return mUserInfo;
    }
}

/*
 * Stores a UserSettings object as a single row of the ixdevia_settings table, keyed by the user
 * account column, over one writable SQLite handle opened in the constructor. insertSettings checks
 * for an existing row with isDeviceExist. It then either inserts a full row with insertSetting or
 * overwrites a fixed set of columns through the array form of updateSettings. The two
 * updateSettings methods turn DATA_SETTING_ codes into columns and write only those, and
 * getUserSettings reads the row back into a new UserSettings. insertSetting writes boolean
 * settings as 1 or 0, getUserSettings treats only 1 as true, and the alarm list is packed into one
 * text column by alarmsToStringData and unpacked by alarmsStringToAlarms.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one row per user account in the ixdevia_settings table. The KEY_ constants are
 * its column names, and the DATA_SETTING_ codes pick which columns updateSettings writes.
 */
public class SettingDataOperator {
	// 用户设置表 ixdevia_settings
		public static final String KEY_SETTINGS_USER_ACCOUNT = "settings_user_account";// 用户账户
	/**
	 * The alarm list is kept as one text value in the format built by alarmsToStringData, not in a
	 * table of its own, so reading it back depends on alarmsStringToAlarms parsing that same
	 * format.
	 */
	public static final String KEY_SETTINGS_ALARMS = "settings_alarms";// 所有闹钟
	public static final String KEY_SETTINGS_DISTANCE_UNIT = "settings_distance_unit";// 距离单位
	public static final String KEY_SETTINGS_WEIGHT_UNIT = "settings_weight_unit";// 重量单位
	public static final String KEY_SETTINGS_WEIGHT_AIM = "settings_weight_aim";// 目标体重
	public static final String KEY_SETTINGS_GOAL_REMIND = "settings_goal_remind";// 目标提醒开关
	public static final String KEY_SETTINGS_GOAL_NUMBER = "settings_goal_number";// 目标
	public static final String KEY_SETTINGS_PHONE_CALL_REMIND = "settings_phone_call";// 来电提醒
	public static final String KEY_SETTINGS_MMS_REMIND = "settings_mms_remind";// 短信提醒
	public static final String KEY_SETTINGS_MUSIC_CONTROL = "settings_music_control";// 音乐控制
	public static final String KEY_SETTINGS_FIND_PHONE = "settings_find_phone";// 找手机
	public static final String KEY_SETTINGS_ANTI_LOST = "settings_anti_lost";// 防丢提醒
	/**
	 * Most switch-like columns from here on are written as 1 or 0 by insertSetting, and
	 * getUserSettings reads them back as true only when the stored value is exactly 1.
	 */
	public static final String KEY_SETTINGS_AUTO_HEARTRATE_TEST = "settings_auto_heartRate_test";// 自动测试心率
	public static final String KEY_SETTINGS_REMINDER_QQ = "settings_reminder_qq";// qq提醒
	public static final String KEY_SETTINGS_REMINDER_WECHAT = "settings_reminder_wechat";// wechat提醒
	public static final String KEY_SETTINGS_REMINDER_EMAIL = "settings_reminder_email";// email提醒
	public static final String KEY_SETTINGS_REMINDER_FACEBOOK = "settings_reminder_facebook";// facebook提醒
	public static final String KEY_SETTINGS_REMINDER_TWITTER = "settings_reminder_twitter";// twitter提醒
	public static final String KEY_SETTINGS_REMINDER_WHATSAPP = "settings_reminder_whatsapp";// whatsapp提醒
	public static final String KEY_SETTINGS_REMINDER_LINE = "settings_reminder_line";// line提醒
	public static final String KEY_SETTINGS_REMINDER_SKYPE = "settings_reminder_skype";// skype提醒
	public static final String KEY_SETTINGS_SEDENTARY_ENABLE = "settings_sedentary_enable";// 久坐提醒开关
	/**
	 * Holds the int from SedentaryReminder.getSedentaryLong; the insert paths use 30 when the
	 * caller gives no sedentary reminder.
	 */
	public static final String KEY_SETTINGS_SEDENTARY_LONG = "settings_sedentary_long";// 久坐时长提醒
	/**
	 * The start and end times are stored as the strings the SedentaryReminder holds; the default
	 * written when none is given is "0800" to "1800".
	 */
	public static final String KEY_SETTINGS_SEDENTARY_START_TIME = "settings_sedentary_start_time";// 久坐提醒开始时间
	public static final String KEY_SETTINGS_SEDENTARY_END_TIME = "settings_sedentary_end_time";// 久坐提醒结束时间
	/**
	 * Stored and read back as an int rather than as a 1/0 flag, so any integer value set on
	 * UserSettings survives the round trip.
	 */
	public static final String KEY_SETTINGS_RAISE_LIGHT = "settings_raising_light";// 抬腕亮屏开关
	public static final String KEY_SETTINGS_SYN_STATE = "settings_syn_state";// 同步标志位
	/**
	 * Read back as a plain int by getUserSettings, not converted to a boolean like the reminder
	 * flags above.
	 */
	public static final String KEY_SETTING_HEARTRATE_REMINDER = "settings_heartRate_reminder";// 心率预警
	public static final String KEY_SETTING_SPORT_MAX_HEARTRATE = "settings_sport_max_heartrate";// 运动最大心率灵敏度
	/**
	 * Written from a boolean getter, but getUserSettings rebuilds it as true only when the stored
	 * value equals 1.
	 */
	public static final String KEY_SETTING_SPORT_HEARTRATE_STATE = "settings_sport_heartrate_state";// 运动心率状态
	public static final String KEY_SETTING_VIBRATE = "settings_vibrate";// 震动强度
	public static final String KEY_SETTING_DISPLAY = "settings_display";// 表盘类型
	public static final String KEY_SETTING_BRIGHTNESS = "settings_brightness";// 表盘亮度

	/**
	 * In this class these codes serve only as case labels in the two updateSettings methods; each
	 * picks the column or group of columns to write. The values only need to be distinct from each
	 * other.
	 */
	public static final int DATA_SETTING_ALARMS = 101;// 所有闹钟
	public static final int DATA_SETTING_DISTANCE_UNIT = 102;// 距离单位
	public static final int DATA_SETTING_WEIGHT_UNIT = 103;// 重量单位
	public static final int DATA_SETTING_GOAL_REMIND = 104;// 目标提醒开关
	public static final int DATA_SETTING_GOAL_NUMBER = 105;// 目标
	public static final int DATA_SETTING_PHONE_CALL_REMIND = 106;// 来电提醒
	public static final int DATA_SETTING_MMS_REMIND = 107;// 短信提醒
	public static final int DATA_SETTING_MUSIC_CONTROL = 108;// 音乐控制
	public static final int DATA_SETTING_FIND_PHONE = 109;// 找手机
	public static final int DATA_SETTING_ANTI_LOST = 110;// 防丢提醒
	public static final int DATA_SETTING_AUTO_HEARTRATE_TEST = 111;// 自动测试心率
	/**
	 * One code covers all eight messaging reminder columns at once, from QQ through Skype, taken
	 * together from the IxdeviaReminder.
	 */
	public static final int DATA_SETTING_REMINDER = 112;// 其他消息提醒总开关
	/**
	 * One code covers the four sedentary columns: enable flag, duration, start time and end time.
	 */
	public static final int DATA_SETTING_SEDENTARY = 113;// 久坐提醒开关
	public static final int DATA_SETTING_RAISE_LIGHT = 114;// 抬腕亮屏开关
	public static final int DATA_SETTING_SYN_STATE = 115;// 同步标志位
	public static final int DATA_SETTING_HEARTRATE_REMINDER = 116;// 心率预警
	public static final int DATA_SETTING_SPORT_MAX_HEARTRATE = 117;// 运动最大心率灵敏度
	public static final int DATA_SETTING_SPORT_HEARTRATE_STATE = 118;// 运动心率状态
	public static final int DATA_SETTING_VIBRATE = 119;// 震动强度
	public static final int DATA_SETTING_DISPLAY = 120;// 表盘类型
	public static final int DATA_SETTING_WEIGHT_AIM = 121;// 目标体重
	public static final int DATA_SETTING_BRIGHTNESS = 122;// 表盘亮度

	/**
	 * Opened once in the constructor and shared by every method, so no method opens or closes the
	 * database itself.
	 */
	private SQLiteDatabase db;
	/**
	 * Obtained through SQLiteHelper.getInstance, so every SettingDataOperator built from a context
	 * goes through that one factory method.
	 */
	private SQLiteHelper dbHelper;
	private Context mContext;

	/**
	 * Opens the writable database straight away, so construction does the database open work and
	 * any failure of getWritableDatabase surfaces here rather than on the first query.
	 */
	public SettingDataOperator(Context context) {
		mContext = context;
		dbHelper = SQLiteHelper.getInstance(mContext);
		db = dbHelper.getWritableDatabase();
	}


	/**
	 * 用户删除表操作
	 */
	public boolean deleteSettings(String UserAccount) {
		// Returns true only when at least one row with this account was removed; deleting an
		// account that has no row returns false.
		return db.delete("ixdevia_settings", KEY_SETTINGS_USER_ACCOUNT
				+ " = ?", new String[] { UserAccount }) > 0;
	}

	/**
	 * Acts as an upsert: when a row for the account exists it overwrites it column by column,
	 * otherwise it inserts a new full row. Both branches return false when the account is null.
	 */
	public boolean insertSettings(UserSettings mUserSettings) {
		IxdeviaLog.d("insertSettings  mUserSettings.UserAccount = "
				+ mUserSettings.getUserAccount());
		// The existence check comes first because insertSetting would add a second row for the
		// same account instead of replacing the first.
		return isDeviceExist(mUserSettings.getUserAccount()) ? overWriteInsert(mUserSettings)
				: insertSetting(mUserSettings);
	}

	/**
	 * Despite the name, it tests whether the settings table already has a row for the given user
	 * account. A null account skips the query and counts as absent, which is why updateSettings
	 * and getUserSettings also return early for null accounts.
	 */
	private boolean isDeviceExist(String UserAccount) {
		boolean isExist;
		if (UserAccount == null) {
			IxdeviaLog.d("isDeviceExist userAccount= " + UserAccount);
			isExist = false;
		} else {
			// The account is bound as a selection argument rather than concatenated into the SQL
			// text, so quotes in an account string do not change the query.
			Cursor mCursor = db
					.rawQuery("select * from "
							+ "ixdevia_settings"
							+ " where "
							+ KEY_SETTINGS_USER_ACCOUNT
							+ " = ?", new String[] { UserAccount });
			if (mCursor.getCount() > 0) {
				isExist = true;
			} else {
				isExist = false;
			}
			// The cursor is closed on both the found and not-found paths before returning, since
			// only the row count is needed.
			mCursor.close();
		}
		return isExist;
	}

	/**
	 * Overwrites an existing row through the array form of updateSettings instead of deleting and
	 * reinserting it. Null alarm, reminder and sedentary parts are first replaced with the same
	 * defaults insertSetting uses, and they are stored back on the caller's UserSettings, so the
	 * caller sees the defaults afterwards.
	 */
	private boolean overWriteInsert(UserSettings mUserSettings) {
		// Lists the codes this overwrite writes, in the order the loop in updateSettings visits
		// them; each code maps to its own column or column group there.
		int[] updateList = new int[] { DATA_SETTING_ALARMS,
				DATA_SETTING_DISTANCE_UNIT, DATA_SETTING_WEIGHT_UNIT,
				DATA_SETTING_GOAL_REMIND, DATA_SETTING_GOAL_NUMBER,
				DATA_SETTING_PHONE_CALL_REMIND, DATA_SETTING_MMS_REMIND,
				DATA_SETTING_MUSIC_CONTROL, DATA_SETTING_FIND_PHONE,
				DATA_SETTING_ANTI_LOST, DATA_SETTING_AUTO_HEARTRATE_TEST,
				DATA_SETTING_REMINDER, DATA_SETTING_SEDENTARY,
				DATA_SETTING_RAISE_LIGHT, DATA_SETTING_SYN_STATE,
				DATA_SETTING_HEARTRATE_REMINDER,DATA_SETTING_SPORT_MAX_HEARTRATE,DATA_SETTING_SPORT_HEARTRATE_STATE,DATA_SETTING_VIBRATE,DATA_SETTING_DISPLAY,DATA_SETTING_WEIGHT_AIM};
		boolean result = false;
		String uuid = mUserSettings.getUserAccount();
		if (uuid == null) {
			IxdeviaLog.d("account = null 插入数据失败");
		} else {
			List<IxdeviaAlarm> mAlarms = mUserSettings.getAlarms();
			// The default when no alarms are given is two disabled alarms, each with cycle
			// "1111111" and time "0800". alarmsToStringData packs them as
			// "1,00,11111110,0800;1,00,11111110,0800".
			if (mAlarms == null) {
				mAlarms = new ArrayList<IxdeviaAlarm>();
				mAlarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
				mAlarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
			}
			mUserSettings.setAlarms(mAlarms);

			int mDistanceUnit = mUserSettings.getDistanceUnit();
			mUserSettings.setDistanceUnit(mDistanceUnit);

			int mWeightUnit = mUserSettings.getWeightUnit();
			mUserSettings.setWeightUnit(mWeightUnit);

			int mGoalNumber = mUserSettings.getGoalNumber();
			mUserSettings.setGoalNumber(mGoalNumber);

			IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
			if (mIxdeviaReminder == null) {
				// A missing reminder defaults to all eight messaging reminders switched off, so
				// the DATA_SETTING_REMINDER case in updateSettings gets an object to read.
				mIxdeviaReminder = new IxdeviaReminder(false, false, false, false,
						false, false, false, false);
			}
			mUserSettings.setIxdeviaReminder(mIxdeviaReminder);

			SedentaryReminder mSedentaryReminder = mUserSettings
					.getSedentaryReminder();
			// A missing sedentary reminder defaults to duration 30, from "0800" to "1800",
			// disabled, so the DATA_SETTING_SEDENTARY case in updateSettings gets an object to
			// read.
			if (mSedentaryReminder == null) {
				mSedentaryReminder = new SedentaryReminder(30, "0800", "1800",
						false);
			}
			mUserSettings.setSedentaryReminder(mSedentaryReminder);

			// updateSettings repeats the existence check, so if the row vanished between
			// insertSettings and here the result is false rather than a new insert.
			result = updateSettings(updateList, mUserSettings);
		}
		return result;
	}

	/**
	 * Builds a complete row for an account that has no row yet. Every column is filled, using
	 * defaults for null alarms, reminder and sedentary parts, and booleans are turned into 1 or 0
	 * so getUserSettings can read them with its equals-1 test.
	 */
	private boolean insertSetting(UserSettings mUserSettings) {
		ContentValues values = new ContentValues();
		boolean result = false;
		String uuid = mUserSettings.getUserAccount();
		if (uuid == null) {
			IxdeviaLog.d("account = null 插入数据失败");
		} else {
			// The account column is the key every other method filters on, so it is set first and
			// a null account aborts before any value is built.
			values.put(KEY_SETTINGS_USER_ACCOUNT, uuid);
			List<IxdeviaAlarm> mAlarms = mUserSettings.getAlarms();
			if (mAlarms == null) {
				mAlarms = new ArrayList<IxdeviaAlarm>();
				mAlarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
				mAlarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
			}
			String mAlarmsString = alarmsToStringData(mAlarms);
			values.put(KEY_SETTINGS_ALARMS, mAlarmsString);
			values.put(KEY_SETTINGS_DISTANCE_UNIT,
					mUserSettings.getDistanceUnit());
			values.put(KEY_SETTINGS_WEIGHT_UNIT,
					mUserSettings.getWeightUnit());
			values.put(KEY_SETTINGS_GOAL_REMIND,
					mUserSettings.getGoalRemind() ? 1 : 0);
			// The goal number is fetched before the weight aim is put, but ContentValues is keyed
			// by column name, so the order of puts does not affect the stored row.
			int mGoalNumber = mUserSettings.getGoalNumber();
			values.put(KEY_SETTINGS_WEIGHT_AIM, mUserSettings.getWeightAim());
			values.put(KEY_SETTINGS_GOAL_NUMBER, mGoalNumber);
			values.put(KEY_SETTINGS_PHONE_CALL_REMIND,
					mUserSettings.getPhoneCallRemind() ? 1 : 0);
			values.put(KEY_SETTINGS_MMS_REMIND,
					mUserSettings.getMmsRemind() ? 1 : 0);
			values.put(KEY_SETTINGS_MUSIC_CONTROL,
					mUserSettings.getMusicControl() ? 1 : 0);
			values.put(KEY_SETTINGS_FIND_PHONE,
					mUserSettings.getFindPhone() ? 1 : 0);
			values.put(KEY_SETTINGS_ANTI_LOST,
					mUserSettings.getAntiLost() ? 1 : 0);
			values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,
					mUserSettings.getAutoHeartRateTest() ? 1 : 0);
			IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
			if (mIxdeviaReminder == null) {
				mIxdeviaReminder = new IxdeviaReminder(false, false, false, false,
						false, false, false, false);
			}
			values.put(KEY_SETTINGS_REMINDER_QQ,
					mIxdeviaReminder.getReminderQq() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_WECHAT,
					mIxdeviaReminder.getReminderWechat() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_EMAIL,
					mIxdeviaReminder.getReminderEmail() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_FACEBOOK,
					mIxdeviaReminder.getReminderFacebook() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_TWITTER,
					mIxdeviaReminder.getReminderTwitter() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_WHATSAPP,
					mIxdeviaReminder.getReminderWhatsapp() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_LINE,
					mIxdeviaReminder.getReminderLine() ? 1 : 0);
			values.put(KEY_SETTINGS_REMINDER_SKYPE,
					mIxdeviaReminder.getReminderSkype() ? 1 : 0);
			SedentaryReminder mSedentaryReminder = mUserSettings
					.getSedentaryReminder();
			if (mSedentaryReminder == null) {
				mSedentaryReminder = new SedentaryReminder(30, "0800", "1800",
						false);
			}
			values.put(KEY_SETTINGS_SEDENTARY_ENABLE,
					mSedentaryReminder.getSedentaryEnable() ? 1 : 0);
			values.put(KEY_SETTINGS_SEDENTARY_LONG,
					mSedentaryReminder.getSedentaryLong());
			values.put(KEY_SETTINGS_SEDENTARY_START_TIME,
					mSedentaryReminder.getSedentaryStartTime());
			values.put(KEY_SETTINGS_SEDENTARY_END_TIME,
					mSedentaryReminder.getSedentaryEndTime());
			// Raise light and the heart rate reminder are stored as the ints UserSettings returns,
			// without the 1/0 conversion applied to the flags above.
			values.put(KEY_SETTINGS_RAISE_LIGHT,
					mUserSettings.getRaisingLight());
			values.put(KEY_SETTING_HEARTRATE_REMINDER,
					mUserSettings.getReminder_heartrate());
			values.put(KEY_SETTINGS_SYN_STATE, mUserSettings.getSettingsSyn());
			values.put(KEY_SETTING_SPORT_MAX_HEARTRATE, mUserSettings.getSport_max_heartrate());
			values.put(KEY_SETTING_SPORT_HEARTRATE_STATE, mUserSettings.isSport_heartrate_state());
			values.put(KEY_SETTING_VIBRATE, mUserSettings.getVibrate());
			values.put(KEY_SETTING_DISPLAY, mUserSettings.getDisplay());
			values.put(KEY_SETTING_BRIGHTNESS, mUserSettings.getBrightness());
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive id is
			// taken as success.
			result = db.insert("ixdevia_settings", null, values) > 0;
		}
		return result;
	}

	/**
	 * Writes the column or column group selected by one DATA_SETTING_ code into the existing row
	 * for the account. It returns false without touching the table when there is no row, and true
	 * when the UPDATE changed at least one row. An unknown code falls to default and adds no
	 * column.
	 */
	public boolean updateSettings(int setting_what, UserSettings mUserSettings) {
		boolean result = false;
		// An update never creates a row; callers that may start from no row go through
		// insertSettings instead.
		if (!isDeviceExist(mUserSettings.getUserAccount())) {
			return result;
		}

		ContentValues values = new ContentValues();
		switch (setting_what) {
		case DATA_SETTING_ALARMS:
			values.put(KEY_SETTINGS_ALARMS,
					alarmsToStringData(mUserSettings.getAlarms()));
			break;
		case DATA_SETTING_DISTANCE_UNIT:
			values.put(KEY_SETTINGS_DISTANCE_UNIT,
					mUserSettings.getDistanceUnit());
			break;
		case DATA_SETTING_WEIGHT_UNIT:
			values.put(KEY_SETTINGS_WEIGHT_UNIT,
					mUserSettings.getWeightUnit());
			break;
		case DATA_SETTING_GOAL_REMIND:
			// Here and in the other flag cases the Java boolean is put as is, not converted to 1
			// or 0 as insertSetting does.
			values.put(KEY_SETTINGS_GOAL_REMIND, mUserSettings.getGoalRemind());
			break;
		case DATA_SETTING_GOAL_NUMBER:
			values.put(KEY_SETTINGS_GOAL_NUMBER, mUserSettings.getGoalNumber());
			break;
		case DATA_SETTING_PHONE_CALL_REMIND:
			values.put(KEY_SETTINGS_PHONE_CALL_REMIND,
					mUserSettings.getPhoneCallRemind());
			break;
		case DATA_SETTING_MMS_REMIND:
			values.put(KEY_SETTINGS_MMS_REMIND, mUserSettings.getMmsRemind());
			break;
		case DATA_SETTING_MUSIC_CONTROL:
			values.put(KEY_SETTINGS_MUSIC_CONTROL,
					mUserSettings.getMusicControl());
			break;
		case DATA_SETTING_FIND_PHONE:
			values.put(KEY_SETTINGS_FIND_PHONE, mUserSettings.getFindPhone());
			break;
		case DATA_SETTING_ANTI_LOST:
			values.put(KEY_SETTINGS_ANTI_LOST, mUserSettings.getAntiLost());
			break;
		case DATA_SETTING_AUTO_HEARTRATE_TEST:
			values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,
					mUserSettings.getAutoHeartRateTest());
			break;
		case DATA_SETTING_REMINDER:
			// The reminder object must be non-null on this path; unlike the insert paths, no
			// default is substituted here.
			IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
			values.put(KEY_SETTINGS_REMINDER_QQ,
					mIxdeviaReminder.getReminderQq());
			values.put(KEY_SETTINGS_REMINDER_WECHAT,
					mIxdeviaReminder.getReminderWechat());
			values.put(KEY_SETTINGS_REMINDER_EMAIL,
					mIxdeviaReminder.getReminderEmail());
			values.put(KEY_SETTINGS_REMINDER_FACEBOOK,
					mIxdeviaReminder.getReminderFacebook());
			values.put(KEY_SETTINGS_REMINDER_TWITTER,
					mIxdeviaReminder.getReminderTwitter());
			values.put(KEY_SETTINGS_REMINDER_WHATSAPP,
					mIxdeviaReminder.getReminderWhatsapp());
			values.put(KEY_SETTINGS_REMINDER_LINE,
					mIxdeviaReminder.getReminderLine());
			values.put(KEY_SETTINGS_REMINDER_SKYPE,
					mIxdeviaReminder.getReminderSkype());
			break;
		case DATA_SETTING_SEDENTARY:
			// Likewise the sedentary reminder must be non-null, because its getters are called for
			// the log line and for all four columns.
			SedentaryReminder mSedentaryReminder = mUserSettings
					.getSedentaryReminder();
			IxdeviaLog.e("update mSedentaryReminder = "+mSedentaryReminder.getSedentaryEnable()+",start = "+mSedentaryReminder.getSedentaryStartTime()+",end = "+mSedentaryReminder.getSedentaryEndTime()+",long = "+mSedentaryReminder.getSedentaryLong());
			values.put(KEY_SETTINGS_SEDENTARY_ENABLE, mSedentaryReminder.getSedentaryEnable());
			values.put(KEY_SETTINGS_SEDENTARY_LONG,
					mSedentaryReminder.getSedentaryLong());
			values.put(KEY_SETTINGS_SEDENTARY_START_TIME,
					mSedentaryReminder.getSedentaryStartTime());
			values.put(KEY_SETTINGS_SEDENTARY_END_TIME,
					mSedentaryReminder.getSedentaryEndTime());
			break;
		case DATA_SETTING_RAISE_LIGHT:
			values.put(KEY_SETTINGS_RAISE_LIGHT, mUserSettings.getRaisingLight());
			break;
		case DATA_SETTING_HEARTRATE_REMINDER:
			values.put(KEY_SETTING_HEARTRATE_REMINDER, mUserSettings.getReminder_heartrate());
			break;
		case DATA_SETTING_SYN_STATE:
			values.put(KEY_SETTINGS_SYN_STATE, mUserSettings.getSettingsSyn());
			break;
		case DATA_SETTING_SPORT_MAX_HEARTRATE:
			values.put(KEY_SETTING_SPORT_MAX_HEARTRATE, mUserSettings.getSport_max_heartrate());
			break;
		case DATA_SETTING_SPORT_HEARTRATE_STATE:
			values.put(KEY_SETTING_SPORT_HEARTRATE_STATE, mUserSettings.isSport_heartrate_state());
			break;
		case DATA_SETTING_VIBRATE:
			values.put(KEY_SETTING_VIBRATE, mUserSettings.getVibrate());
			break;
		case DATA_SETTING_DISPLAY:
			values.put(KEY_SETTING_DISPLAY, mUserSettings.getDisplay());
			break;
		case DATA_SETTING_WEIGHT_AIM:
			values.put(KEY_SETTINGS_WEIGHT_AIM, mUserSettings.getWeightAim());
			break;
		case DATA_SETTING_BRIGHTNESS:
			values.put(KEY_SETTING_BRIGHTNESS, mUserSettings.getBrightness());
			break;

		default:
			break;
		}
		// The filter repeats the account column name as a literal rather than using
		// KEY_SETTINGS_USER_ACCOUNT; the two must stay the same text for the row to match.
		result = db.update("ixdevia_settings", values,
				  "settings_user_account=?",
				new String[] { mUserSettings.getUserAccount() }) > 0 ? true
				: false;
		return result;
	}

	/**
	 * Same mapping as the single-code form, but every code in the array adds its columns to one
	 * ContentValues, and a single UPDATE writes them all together. A repeated code just puts the
	 * same key again, and an unknown code adds nothing. overWriteInsert relies on this to rewrite
	 * many columns in one statement.
	 */
	public boolean updateSettings(int[] setting_what, UserSettings mUserSettings) {
		boolean result = false;
		if (!isDeviceExist(mUserSettings.getUserAccount())) {
			return result;
		}

		ContentValues values = new ContentValues();
		// Codes are visited in array order; because all values go into one ContentValues before
		// the UPDATE, the order only matters when two codes write the same column.
		for (int i = 0; i < setting_what.length; i++) {
			switch (setting_what[i]) {
			case DATA_SETTING_ALARMS:
				values.put(KEY_SETTINGS_ALARMS,
						alarmsToStringData(mUserSettings.getAlarms()));
				break;
			case DATA_SETTING_DISTANCE_UNIT:
				values.put(KEY_SETTINGS_DISTANCE_UNIT,
						mUserSettings.getDistanceUnit());
				break;
			case DATA_SETTING_WEIGHT_UNIT:
				values.put(KEY_SETTINGS_WEIGHT_UNIT,
						mUserSettings.getWeightUnit());
				break;
			case DATA_SETTING_GOAL_REMIND:
				values.put(KEY_SETTINGS_GOAL_REMIND, mUserSettings.getGoalRemind());
				break;
			case DATA_SETTING_GOAL_NUMBER:
				values.put(KEY_SETTINGS_GOAL_NUMBER, mUserSettings.getGoalNumber());
				break;
			case DATA_SETTING_PHONE_CALL_REMIND:
				values.put(KEY_SETTINGS_PHONE_CALL_REMIND,
						mUserSettings.getPhoneCallRemind());
				break;
			case DATA_SETTING_MMS_REMIND:
				values.put(KEY_SETTINGS_MMS_REMIND, mUserSettings.getMmsRemind());
				break;
			case DATA_SETTING_MUSIC_CONTROL:
				values.put(KEY_SETTINGS_MUSIC_CONTROL,
						mUserSettings.getMusicControl());
				break;
			case DATA_SETTING_FIND_PHONE:
				values.put(KEY_SETTINGS_FIND_PHONE, mUserSettings.getFindPhone());
				break;
			case DATA_SETTING_ANTI_LOST:
				values.put(KEY_SETTINGS_ANTI_LOST, mUserSettings.getAntiLost());
				break;
			case DATA_SETTING_AUTO_HEARTRATE_TEST:
				values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,
						mUserSettings.getAutoHeartRateTest());
				break;
			case DATA_SETTING_REMINDER:
				IxdeviaReminder mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
				values.put(KEY_SETTINGS_REMINDER_QQ,
						mIxdeviaReminder.getReminderQq());
				values.put(KEY_SETTINGS_REMINDER_WECHAT,
						mIxdeviaReminder.getReminderWechat());
				values.put(KEY_SETTINGS_REMINDER_EMAIL,
						mIxdeviaReminder.getReminderEmail());
				values.put(KEY_SETTINGS_REMINDER_FACEBOOK,
						mIxdeviaReminder.getReminderFacebook());
				values.put(KEY_SETTINGS_REMINDER_TWITTER,
						mIxdeviaReminder.getReminderTwitter());
				values.put(KEY_SETTINGS_REMINDER_WHATSAPP,
						mIxdeviaReminder.getReminderWhatsapp());
				values.put(KEY_SETTINGS_REMINDER_LINE,
						mIxdeviaReminder.getReminderLine());
				values.put(KEY_SETTINGS_REMINDER_SKYPE,
						mIxdeviaReminder.getReminderSkype());
				break;
			case DATA_SETTING_SEDENTARY:
				// The sedentary reminder must be non-null for this code, as in the single-code
				// form; overWriteInsert meets this by filling in a default first.
				SedentaryReminder mSedentaryReminder = mUserSettings
						.getSedentaryReminder();
				values.put(KEY_SETTINGS_SEDENTARY_ENABLE, mSedentaryReminder.getSedentaryEnable());
				values.put(KEY_SETTINGS_SEDENTARY_LONG,
						mSedentaryReminder.getSedentaryLong());
				values.put(KEY_SETTINGS_SEDENTARY_START_TIME,
						mSedentaryReminder.getSedentaryStartTime());
				values.put(KEY_SETTINGS_SEDENTARY_END_TIME,
						mSedentaryReminder.getSedentaryEndTime());
				break;
			case DATA_SETTING_RAISE_LIGHT:
				values.put(KEY_SETTINGS_RAISE_LIGHT, mUserSettings.getRaisingLight());
				break;
			case DATA_SETTING_SYN_STATE:
				values.put(KEY_SETTINGS_SYN_STATE, mUserSettings.getSettingsSyn());
				break;
			case DATA_SETTING_HEARTRATE_REMINDER:
				values.put(KEY_SETTING_HEARTRATE_REMINDER, mUserSettings.getReminder_heartrate());
				break;
			case DATA_SETTING_SPORT_MAX_HEARTRATE:
				values.put(KEY_SETTING_SPORT_MAX_HEARTRATE, mUserSettings.getSport_max_heartrate());
				break;
			case DATA_SETTING_SPORT_HEARTRATE_STATE:
				values.put(KEY_SETTING_SPORT_HEARTRATE_STATE, mUserSettings.isSport_heartrate_state());
				break;
			case DATA_SETTING_VIBRATE:
				values.put(KEY_SETTING_VIBRATE, mUserSettings.getVibrate());
				break;
			case DATA_SETTING_DISPLAY:
				values.put(KEY_SETTING_DISPLAY, mUserSettings.getDisplay());
				break;
			case DATA_SETTING_WEIGHT_AIM:
				values.put(KEY_SETTINGS_WEIGHT_AIM, mUserSettings.getWeightAim());
				break;
			case DATA_SETTING_BRIGHTNESS:
				values.put(KEY_SETTING_BRIGHTNESS, mUserSettings.getBrightness());
				break;

			default:
				break;
			}
		}
		// Returns true when the combined UPDATE changed at least one row for the account.
		result = db.update("ixdevia_settings", values,
				  "settings_user_account=?",
				new String[] { mUserSettings.getUserAccount() }) > 0 ? true
				: false;
		return result;
	}

	/**
	 * 用户表查询
	 */
	public UserSettings getUserSettings(String UserAccount) {
		// Returns null when the account is null or has no row, so callers must check for null
		// before using the result.
		UserSettings mUserSettings = null;
		if (!isDeviceExist(UserAccount)) {
			return mUserSettings;
		}

		// The row is queried a second time after the existence check; the check is what gives the
		// early null return.
		Cursor mCursor = db.rawQuery("select * from "
				+ "ixdevia_settings" + " where "
				+ KEY_SETTINGS_USER_ACCOUNT + " = ?", new String[] { UserAccount });

		// Columns are looked up by name with getColumnIndex, so the table's column order does not
		// matter, only the KEY_ names.
		if (mCursor.moveToFirst()) {
			mUserSettings = new UserSettings(mCursor.getString(mCursor
					.getColumnIndex(KEY_SETTINGS_USER_ACCOUNT)));
			// The alarm text is parsed back with alarmsStringToAlarms; entries that do not match
			// the packed format are dropped rather than reported.
			mUserSettings
					.setAlarms(alarmsStringToAlarms(mCursor.getString(mCursor
							.getColumnIndex(KEY_SETTINGS_ALARMS))));
			mUserSettings.setDistanceUnit(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_DISTANCE_UNIT)));
			mUserSettings.setWeightUnit(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_WEIGHT_UNIT)));
			// Each stored flag becomes true only when the column equals 1; 0, or any other number,
			// gives false.
			mUserSettings.setGoalRemind(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_GOAL_REMIND)) == 1 ? true
					: false);
			mUserSettings.setGoalNumber(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_GOAL_NUMBER)));
			mUserSettings.setWeightAim(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_WEIGHT_AIM)));
			mUserSettings
					.setPhoneCallRemind(mCursor.getInt(mCursor
							.getColumnIndex(KEY_SETTINGS_PHONE_CALL_REMIND)) == 1 ? true
							: false);
			mUserSettings.setMmsRemind(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_MMS_REMIND)) == 1 ? true
					: false);
			mUserSettings.setMusicControl(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_MUSIC_CONTROL)) == 1 ? true
					: false);
			mUserSettings.setFindPhone(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_FIND_PHONE)) == 1 ? true
					: false);
			mUserSettings.setAntiLost(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_ANTI_LOST)) == 1 ? true
					: false);
			mUserSettings
					.setAutoHeartRateTest(mCursor.getInt(mCursor
							.getColumnIndex(KEY_SETTINGS_AUTO_HEARTRATE_TEST)) == 1 ? true
							: false);
			boolean qq = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_QQ)) == 1 ? true
					: false;
			boolean wechat = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_WECHAT)) == 1 ? true
					: false;
			boolean email = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_EMAIL)) == 1 ? true
					: false;
			boolean facebook = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_FACEBOOK)) == 1 ? true
					: false;
			boolean twitter = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_TWITTER)) == 1 ? true
					: false;
			boolean whatsapp = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_WHATSAPP)) == 1 ? true
					: false;
			boolean line = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_LINE)) == 1 ? true
					: false;
			boolean skype = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_REMINDER_SKYPE)) == 1 ? true
					: false;
			// The eight reminder flags are read one by one and then passed to the IxdeviaReminder
			// constructor in the same order insertSetting read them from it: QQ, WeChat, email,
			// Facebook, Twitter, WhatsApp, Line, Skype.
			IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(qq, wechat, email,
					facebook, twitter, whatsapp, line, skype);
			mUserSettings.setIxdeviaReminder(mIxdeviaReminder);
			boolean enable = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_SEDENTARY_ENABLE)) == 1 ? true
					: false;
			int sedentary_long = mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_SEDENTARY_LONG));
			String sedentary_start = mCursor.getString(mCursor
					.getColumnIndex(KEY_SETTINGS_SEDENTARY_START_TIME));
			String sedentary_end = mCursor.getString(mCursor
					.getColumnIndex(KEY_SETTINGS_SEDENTARY_END_TIME));
			// Rebuilds the sedentary reminder with the constructor order used by the insert
			// defaults: duration, start time, end time, enable flag.
			SedentaryReminder mSedentaryReminder = new SedentaryReminder(
					sedentary_long, sedentary_start, sedentary_end, enable);
			mUserSettings.setSedentaryReminder(mSedentaryReminder);
			mUserSettings.setRaisingLight(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTINGS_RAISE_LIGHT)));

			mUserSettings.setSettingsSyn(mCursor
					.getInt(mCursor.getColumnIndex(KEY_SETTINGS_SYN_STATE)) == 1 ? true
					: false);
			mUserSettings.setReminder_heartrate(mCursor.getInt(mCursor
					.getColumnIndex(KEY_SETTING_HEARTRATE_REMINDER)));
			mUserSettings.setSport_max_heartrate(mCursor.getInt(mCursor.getColumnIndex(KEY_SETTING_SPORT_MAX_HEARTRATE)));
			mUserSettings.setSport_heartrate_state(mCursor.getInt(mCursor.getColumnIndex(KEY_SETTING_SPORT_HEARTRATE_STATE)) == 1?true:false);
			mUserSettings.setDisplay(mCursor.getInt(mCursor.getColumnIndex(KEY_SETTING_DISPLAY)));
			mUserSettings.setBrightness(mCursor.getInt(mCursor.getColumnIndex(KEY_SETTING_BRIGHTNESS)));
			mUserSettings.setVibrate(mCursor.getInt(mCursor.getColumnIndex(KEY_SETTING_VIBRATE)));
		}

		// The cursor is closed even when moveToFirst fails, leaving mUserSettings null in that
		// case.
		mCursor.close();
		return mUserSettings;

	}


	/**
	 * Packs each alarm as "1,00," followed by its cycle string with the enable flag appended as 1
	 * or 0, then a comma and the alarm time, joining alarms with ";". For example an enabled alarm
	 * with cycle "1111100" at "0730" becomes "1,00,11111001,0730". The list must be non-null; an
	 * empty list yields an empty string.
	 */
	public static String alarmsToStringData(List<IxdeviaAlarm> mIxdeviaAlarmList) {
		String alarm_data = "";
		for (int i = 0; i < mIxdeviaAlarmList.size(); i++) {// 每个闹钟格式: 1,00,周期+开关,时间, 以;分隔
			String alarm = 1 + ",00," + mIxdeviaAlarmList.get(i).getCycleTime()
					+ (mIxdeviaAlarmList.get(i).getEnable() ? 1 : 0) + ","
					+ mIxdeviaAlarmList.get(i).getAlarmTime();
			// The separator is added after every alarm except the last, so the string has no
			// trailing ";" and splitting it gives exactly one piece per alarm.
			if (i != mIxdeviaAlarmList.size() - 1) {
				alarm = alarm + ";";
			}
			alarm_data = alarm_data + alarm;
		}
		return alarm_data;
	}

	/**
	 * Reverses alarmsToStringData: splits on ";" into alarms and on "," into fields, keeps only
	 * entries with exactly four fields, and reads the third field as a seven-character cycle
	 * followed by the enable character. Tracing "1,00,11111110,0800": the fields are "1", "00",
	 * "11111110", "0800", so the cycle is "1111111", the flag character is '0' (disabled) and the
	 * time is "0800".
	 */
	public static List<IxdeviaAlarm> alarmsStringToAlarms(String alarmData) {
		List<IxdeviaAlarm> mAlarms = new ArrayList<IxdeviaAlarm>();
		String alarm_data = alarmData;
		// An empty input string splits into one empty piece, which has one field and is skipped,
		// so an empty string gives an empty list.
		String[] alarm_data_list = alarm_data.split(";");
		for (String alarm_detail : alarm_data_list) {
			String[] alarms = alarm_detail.split(",");
			for (int i = 0; i < alarms.length; i++) {
				String a = alarms[i];
				a = a + ",";
			}
			// The first two fields are not checked; only the field count and the third and fourth
			// fields decide what is built.
			if (alarms.length == 4) {
				String cycletime = alarms[2];
				char[] alramChars = cycletime.toCharArray();
				// A third field of seven characters or fewer is skipped entirely, because it has
				// no enable character after the cycle. Characters past index 7 are ignored.
				if (alramChars.length > 7) {
					cycletime = cycletime.substring(0, 7);
					// The enable flag is true only when the character right after the
					// seven-character cycle is '1'.
					boolean enable = ("" + alramChars[7]).contains("1") == true ? true
							: false;
					IxdeviaAlarm mIxdeviaAlarm = new IxdeviaAlarm(enable, cycletime,
							alarms[3]);
					mAlarms.add(mIxdeviaAlarm);
				}
			}
		}
		return mAlarms;
	}

}

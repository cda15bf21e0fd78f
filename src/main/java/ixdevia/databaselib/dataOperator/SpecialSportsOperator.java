/*
 * Persists special-sport sessions for an account and rebuilds them as SpecialSports objects.
 * Saving goes through insertSpecialSports, which probes for a row with the same account and start
 * time, then updates that row in place or appends a new one. Saving one session twice therefore
 * replaces it rather than duplicating it. The three list readers follow one pattern: run a
 * filtered query, build one object per cursor row, close the cursor, and return a list. That list
 * is empty rather than null when the account is blank or nothing matches.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SpecialSports;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the ixdevia_special_sports table. A row is identified by user account plus start
 * time in epoch milliseconds, and every lookup, update and delete matches on that pair. All query
 * methods reuse the one cursor field and close it before returning.
 */
public class SpecialSportsOperator {
	private Context mContext = null;
	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Each query method assigns a fresh cursor to this field and closes it before returning, so no
	 * cursor stays open between calls.
	 */
	private Cursor cursor;

	public static final String KEY_USER_ACCOUNT = "user_account";
	public static final String KEY_SPECIAL_SPORTS_START_TIME = "special_sports_start";
	public static final String KEY_SPECIAL_SPORTS_END_TIME = "special_sports_end";
	public static final String KEY_SPECIAL_SPORTS_STEPS = "special_sports_steps";
	public static final String KEY_SPECIAL_SPORTS_DISTANCE = "special_sports_distance";
	public static final String KEY_SPECIAL_SPORTS_CALORIE = "special_sports_calorie";
	public static final String KEY_SPECIAL_SPORTS_PACE = "special_sports_pace";
	public static final String KEY_SPECIAL_SPORTS_SPEED = "special_sports_speed";
	public static final String KEY_SPECIAL_SPORTS_AVG_HEART_RATE = "special_sports_heartRate_avg";
	public static final String KEY_SPECIAL_SPORTS_SYN = "special_sports_syn";
	public static final String KEY_SPECIAL_SPORTS_DAY = "special_sports_day";

	public SpecialSportsOperator(Context context) {
		this.mContext = context;
		// The helper comes from SQLiteHelper.getInstance, and the writable handle is opened once
		// here. Every later read and write on this object uses that same handle.
		dbHelper = SQLiteHelper.getInstance(this.mContext);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 插入特殊运动数据
	 * 
	 * @param sports
	 * @return 表示插入情况，true为成功，false表示失败
	 */
	public boolean insertSpecialSports(SpecialSports sports) {
		// A null session is rejected before any getter is called on it, and the method reports
		// false.
		if (sports == null) {
			IxdeviaLog.e("insertSpecialSports sports = " + sports);
			return false;
		} else {
			IxdeviaLog.e("insertSpecialSports sports heartRate.avg = " 
					+ sports.getHeartRateAvg() + ",time = "+sports.getTime().getStartTime());
			// Existence depends only on account plus start milliseconds. Two sessions with the
			// same start but different end times count as one row, and the later save overwrites
			// the earlier.
			if (isSpecialSportsExist(sports)) {// 说明这条数据已经存在，对原数据进行更新
				return updateSpecialSports(sports);
			} else {// 说明这条运动还不存在，直接进行插入操作
				return insertSpecialSportsData(sports);
			}
		}
	}

	/**
	 * The start time is read without a check, so sports and its time must be non-null. The start
	 * Date is bound as its millisecond count in text form: a start of 86,400,000 ms is bound as
	 * "86400000", matching the long written by the insert and update methods.
	 */
	public boolean isSpecialSportsExist(SpecialSports sports) {
		boolean isExist = false;
		// 检查是否已存在相同账号和开始时间的数据
		cursor = db.rawQuery(
				"select * from ixdevia_special_sports where user_account =? and special_sports_start =? ",
				new String[] { sports.getUserAccount(),
						sports.getTime().getStartTime().getTime() + "" });
		if (cursor.getCount() > 0) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;
	}

	public boolean deleteSports(SpecialSports sports) {
		// Removes the rows keyed by this account and start time. It returns false when nothing
		// matched, such as a session that was never saved.
		int del = db.delete("ixdevia_special_sports",
				KEY_USER_ACCOUNT + "=? and " + KEY_SPECIAL_SPORTS_START_TIME
						+ "=?",
				new String[] { sports.getUserAccount(),
						sports.getTime().getStartTime().getTime() + "" });
		return del > 0;
	}

	/**
	 * 更新运动数据methos
	 * 
	 * @param sports
	 * @return
	 */
	public boolean updateSpecialSports(SpecialSports sports) {
		boolean isUpdate = false;
		IxdeviaLog.e("sports \u5b58\u5728\uff0c\u6267\u884c\u66f4\u65b0");
		ContentValues values = new ContentValues();

		values.put(KEY_USER_ACCOUNT, sports.getUserAccount());
		values.put(KEY_SPECIAL_SPORTS_START_TIME, sports.getTime()
				.getStartTime().getTime());
		values.put(KEY_SPECIAL_SPORTS_END_TIME,
				sports.getTime().getEndTime().getTime());
		values.put(KEY_SPECIAL_SPORTS_STEPS, sports.getSportsSteps());
		values.put(KEY_SPECIAL_SPORTS_DISTANCE, sports.getSportsDistance());
		values.put(KEY_SPECIAL_SPORTS_CALORIE, sports.getSportsCalorie());
		values.put(KEY_SPECIAL_SPORTS_PACE, sports.getSportsPace());
		values.put(KEY_SPECIAL_SPORTS_SPEED, sports.getSportsSpeed());
		values.put(KEY_SPECIAL_SPORTS_AVG_HEART_RATE, sports.getHeartRateAvg());
		values.put(KEY_SPECIAL_SPORTS_SYN, sports.getSportsSyn());
		// The day key comes from the session's DataTime. getSpecialSports later finds the row by
		// matching this column against DataTime.getDayFromDate of the requested date.
		values.put(KEY_SPECIAL_SPORTS_DAY, sports.getTime().getDay());
		int update = db.update(
				"ixdevia_special_sports", values,
				KEY_USER_ACCOUNT + "=? and " + KEY_SPECIAL_SPORTS_START_TIME
						+ "=?",
				new String[] { sports.getUserAccount(),
						sports.getTime().getStartTime().getTime() + "" });
		isUpdate = update > 0;
		return isUpdate;
	}

	/**
	 * 插入运动数据method
	 * 
	 * @param sports
	 * @return
	 */
	private boolean insertSpecialSportsData(SpecialSports sports) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ACCOUNT, sports.getUserAccount());
		values.put(KEY_SPECIAL_SPORTS_START_TIME, sports.getTime()
				.getStartTime().getTime());
		values.put(KEY_SPECIAL_SPORTS_END_TIME,
				sports.getTime().getEndTime().getTime());
		values.put(KEY_SPECIAL_SPORTS_STEPS, sports.getSportsSteps());
		values.put(KEY_SPECIAL_SPORTS_DISTANCE, sports.getSportsDistance());
		values.put(KEY_SPECIAL_SPORTS_CALORIE, sports.getSportsCalorie());
		values.put(KEY_SPECIAL_SPORTS_PACE, sports.getSportsPace());
		values.put(KEY_SPECIAL_SPORTS_SPEED, sports.getSportsSpeed());
		values.put(KEY_SPECIAL_SPORTS_AVG_HEART_RATE, sports.getHeartRateAvg());
		values.put(KEY_SPECIAL_SPORTS_SYN, sports.getSportsSyn());
		values.put(KEY_SPECIAL_SPORTS_DAY, sports.getTime().getDay());
		long insert = db.insert("ixdevia_special_sports", null, values);
		return insert > 0;
	}

	/**
	 * 查询指定日期的运动数据
	 * 
	 * @param account
	 * @param day
	 * @return
	 */
	public List<SpecialSports> getSpecialSports(String account, Date day) {
		// The requested Date is reduced to the same day key stored in special_sports_day, so any
		// time within that date selects the same rows.
		long query_day = DataTime.getDayFromDate(day);
		List<SpecialSports> sportsList = new ArrayList<SpecialSports>();
		if (account == null || account.equals("")) {
			IxdeviaLog.e("getSpecialSports account = " + account);
			return sportsList;
		}
		cursor = db.rawQuery(
				"select * from ixdevia_special_sports where user_account =? and special_sports_day =? ORDER BY special_sports_start DESC",
				new String[] { account, query_day + "" });
		IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
		// The query sorts newest first, but the walk starts at the last row and steps backward, so
		// the list comes out in ascending start order. For example, rows queried as starts 300,
		// 200, 100 are returned as 100, 200, 300.
		if (cursor.moveToLast()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String data_account = cursor.getString(cursor
						.getColumnIndex(KEY_USER_ACCOUNT));
				long start = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
				long end = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
				long steps = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
				float distance = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
				float calorie = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
				float pace = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
				float speed = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
				int heart_rate_avg = cursor.getInt(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
				boolean isSynced;
				// Any stored sync value other than 1 yields false.
				if (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) {
					isSynced = true;// 1为已同步
				} else {
					isSynced = false;
				}
				SpecialSports sport = new SpecialSports(data_account,
						new DataTime(new Date(start), new Date(end)), steps,
						distance, calorie, pace, speed, heart_rate_avg,
						isSynced);
				sportsList.add(sport);

				cursor.moveToPrevious();
			}

		}
		cursor.close();
		return sportsList;
	}

	/**
	 * 获取没有上传的数据
	 * 
	 * @param account
	 * @return
	 */
	public List<SpecialSports> getUnSyncSports(String account) {

		List<SpecialSports> sportsList = new ArrayList<SpecialSports>();
		if (account == null || account.equals("")) {
			IxdeviaLog.e("getUnSyncSports account = " + account);
			return sportsList;
		}
		// Unsynced rows are those whose sync column equals 0, bound here as the string "0". Rows
		// come back newest first and are read front to back, so this list stays newest first,
		// unlike getSpecialSports.
		cursor = db.rawQuery(
				"select * from ixdevia_special_sports where user_account =? and special_sports_syn =? ORDER BY special_sports_start DESC",
				new String[] { account, 0 + "" });
		IxdeviaLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				String data_account = cursor.getString(cursor
						.getColumnIndex(KEY_USER_ACCOUNT));
				long start = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
				long end = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
				long steps = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
				float distance = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
				float calorie = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
				float pace = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
				float speed = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
				int heart_rate_avg = cursor.getInt(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
				boolean isSynced;
				if (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) {
					isSynced = true;// 1为已同步
				} else {
					isSynced = false;
				}
				SpecialSports sport = new SpecialSports(data_account,
						new DataTime(new Date(start), new Date(end)), steps,
						distance, calorie, pace, speed, heart_rate_avg,
						isSynced);
				sportsList.add(sport);

				cursor.moveToNext();
			}

		}
		cursor.close();
		return sportsList;
	}

	/**
	 * 获取最近的20条数据
	 * 
	 * @param account
	 * @return
	 */
	public List<SpecialSports> getLatestSports(String account) {

		List<SpecialSports> sportsList = new ArrayList<SpecialSports>();
		if (account == null || account.equals("")) {
			IxdeviaLog.e("getUnSyncSports account = " + account);
			return sportsList;
		}
		// All of the account's rows are read, newest start first, before the list is trimmed
		// below.
		cursor = db.rawQuery(
				"select * from ixdevia_special_sports where user_account =? ORDER BY special_sports_start DESC",
				new String[] { account });
		IxdeviaLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				String data_account = cursor.getString(cursor
						.getColumnIndex(KEY_USER_ACCOUNT));
				long start = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
				long end = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
				long steps = cursor.getLong(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
				float distance = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
				float calorie = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
				float pace = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
				float speed = cursor.getFloat(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
				int heart_rate_avg = cursor.getInt(cursor
						.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
				boolean isSynced;
				if (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) {
					isSynced = true;// 1为已同步
				} else {
					isSynced = false;
				}
				SpecialSports sport = new SpecialSports(data_account,
						new DataTime(new Date(start), new Date(end)), steps,
						distance, calorie, pace, speed, heart_rate_avg,
						isSynced);
				sportsList.add(sport);

				cursor.moveToNext();
			}

		}
		cursor.close();
		// Keeps the 20 most recent sessions: 35 rows give the first 20 of the descending list,
		// while 12 rows are returned unchanged. subList returns a view backed by the full
		// ArrayList, not a separate copy.
		if (sportsList.size()>20) {
			sportsList = sportsList.subList(0, 20);
		}
		return sportsList;
	}

}

/*
 * Stores step-count chips for an account, each keyed by account and start time, and reads them
 * back with the end time rebuilt from the stored length. insertSportsChips sends a new chip to a
 * plain insert. It merges a chip that already exists by adding the incoming steps to the stored
 * count. To do this it calls isSportsChipExist and then getSportsChip in turn, each opening and
 * closing the shared cursor field. Per-day reads return chips earliest first, and both delete
 * methods report whether any row was removed.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes ixdevia_sports_chips. A chip is identified by user account plus start time in
 * epoch milliseconds. The stored row also keeps the chip's length and a day key used for per-day
 * queries.
 */
public class SportsChipsOperator {
	private Context mContext = null;
	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Reassigned by each query method and closed before that method returns.
	 */
	private Cursor cursor;

	public static final String KEY_USER_ACCOUNT = "user_account";
	public static final String KEY_SPORTS_CHIPS_STEPS = "sports_chips_steps";
	public static final String KEY_SPORTS_CHIPS_START_TIME = "sports_chips_start_time";
	public static final String KEY_SPORTS_CHIPS_LONG = "sports_chips_long";
	public static final String KEY_SPORTS_CHIPS_DAY = "sports_chips_day";

	public SportsChipsOperator(Context context) {
		this.mContext = context;
		dbHelper = SQLiteHelper.getInstance(this.mContext);
		// Opened once per operator; all reads and writes below go through this handle.
		db = dbHelper.getWritableDatabase();
	}

	public boolean insertSportsChips(DataSportsChips mDataSportsChips) {
		if (mDataSportsChips == null) {
			IxdeviaLog.e("insertSportsChips mDataSportsChips = " + mDataSportsChips);
			return false;
		}
		boolean isSportsChipExist = isSportsChipExist(mDataSportsChips);
		if (!isSportsChipExist) {// 不存在的话直接插入
			return insertSportsChip(mDataSportsChips);
		} else {
			// 已存在，与原数据的步数进行比较
			IxdeviaLog.e("\u8fd0\u52a8\u788e\u7247\u5df2\u7ecf\u5b58\u5728");
			DataSportsChips mDataSportsChips_old = getSportsChip(mDataSportsChips);
			// If the stored and incoming step counts are equal, the chip is treated as a repeat:
			// nothing is written and the method returns false. Otherwise the counts are summed, so
			// stored 120 plus incoming 30 stores 150.
			if (mDataSportsChips_old.getSportsChipSteps() != mDataSportsChips
					.getSportsChipSteps()) {
				// 步数不相等时累加后进行更新操作
				int steps = mDataSportsChips_old.getSportsChipSteps()
						+ mDataSportsChips.getSportsChipSteps();
				// The merged chip takes the incoming chip's account and time, so its length and
				// day key are also rewritten from the incoming chip.
				mDataSportsChips_old = new DataSportsChips(mDataSportsChips.getUserAccount(), mDataSportsChips.getTime(), steps);
				return updateSportsChip(mDataSportsChips_old);
			}
			return false;

		}

	}

	public boolean isSportsChipExist(DataSportsChips mDataSportsChips) {
		boolean isExist = false;
		// 检查是否已存在相同账号和开始时间的数据
		cursor = db.rawQuery(
				"select * from ixdevia_sports_chips where user_account =? and sports_chips_start_time =? ",
				new String[] { mDataSportsChips.getUserAccount(),
						mDataSportsChips.getTime().getStartTime().getTime() + "" });
		if (cursor.getCount() > 0) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;
	}

	public boolean deleteSportsChips(DataSportsChips mDataSportsChips) {
		int del = db.delete("ixdevia_sports_chips",
				KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_CHIPS_START_TIME
						+ "=?",
				new String[] { mDataSportsChips.getUserAccount(),
						mDataSportsChips.getTime().getStartTime().getTime() + "" });
		return del > 0;
	}

	public boolean deleteUserSportsChips(String userAccount) {
		// Only null is rejected here. An empty string still runs the delete and matches rows whose
		// account is empty.
		if (userAccount == null) {
			IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
			return false;
		} else {
			int del = db.delete("ixdevia_sports_chips", KEY_USER_ACCOUNT
					+ "=?", new String[] { userAccount });
			return del > 0;
		}

	}

	/**
	 * Rewrites all five columns on the row keyed by account and start time. It returns false when
	 * no such row exists.
	 */
	public boolean updateSportsChip(DataSportsChips mDataSportsChips) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ACCOUNT, mDataSportsChips.getUserAccount());
		values.put(KEY_SPORTS_CHIPS_START_TIME, mDataSportsChips.getTime()
				.getStartTime().getTime());
		values.put(KEY_SPORTS_CHIPS_LONG, mDataSportsChips.getTime()
				.getDataLong());
		values.put(KEY_SPORTS_CHIPS_DAY, mDataSportsChips.getTime().getDay());
		values.put(KEY_SPORTS_CHIPS_STEPS, mDataSportsChips.getSportsChipSteps());
		int update = db.update("ixdevia_sports_chips", values,
				KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_CHIPS_START_TIME
						+ "=?",
				new String[] { mDataSportsChips.getUserAccount(),
						mDataSportsChips.getTime().getStartTime().getTime() + "" });
		return update > 0;
	}

	private boolean insertSportsChip(DataSportsChips mDataSportsChips) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ACCOUNT, mDataSportsChips.getUserAccount());
		values.put(KEY_SPORTS_CHIPS_START_TIME, mDataSportsChips.getTime()
				.getStartTime().getTime());
		values.put(KEY_SPORTS_CHIPS_LONG, mDataSportsChips.getTime()
				.getDataLong());
		values.put(KEY_SPORTS_CHIPS_DAY, mDataSportsChips.getTime().getDay());
		values.put(KEY_SPORTS_CHIPS_STEPS, mDataSportsChips.getSportsChipSteps());
		// SQLiteDatabase.insert returns -1 on failure, which this comparison reports as false.
		return db.insert("ixdevia_sports_chips", null, values) > 0;
	}

	/**
	 * Returns null when the argument is null or no row has the same account and start time. The
	 * end time is not stored; it is rebuilt as start plus the stored length, so start 1,000 and
	 * length 600 give an end of 1,600.
	 */
	public DataSportsChips getSportsChip(DataSportsChips dataSportsChips) {
		DataSportsChips mDataSportsChips = null;
		if (dataSportsChips != null) {
			cursor = db.rawQuery(
					"select * from ixdevia_sports_chips where user_account =? and sports_chips_start_time =? ",
					new String[]{dataSportsChips.getUserAccount(),dataSportsChips.getTime().getStartTime().getTime()+""});
			IxdeviaLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
			if (cursor.moveToFirst()) {
				String data_account = cursor.getString(cursor
						.getColumnIndex(KEY_USER_ACCOUNT));
				long start = cursor.getLong(cursor
						.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
				long sports_long = cursor.getLong(cursor
						.getColumnIndex(KEY_SPORTS_CHIPS_LONG));

				int steps = cursor.getInt(cursor
						.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));

				DataTime mDataTime = new DataTime(new Date(start), new Date(
						start + sports_long));
				mDataSportsChips = new DataSportsChips(data_account,
						mDataTime, steps);
			}
			cursor.close();

		}

		return mDataSportsChips;
	}

	public List<DataSportsChips> getSportsChip(String account, Date day) {
		// A row is found only when this day key equals the value written from getTime().getDay()
		// at insert or update.
		long Query_day = DataTime.getDayFromDate(day);
		List<DataSportsChips> mDataSportsChipsList = new ArrayList<DataSportsChips>();
		if (account == null || account.equals("")) {
			IxdeviaLog.e("getSportsChip account = " + account);
			return mDataSportsChipsList;
		}
		// Rows sort by ascending start time and the walk moves forward, so the list runs earliest
		// chip first.
		cursor = db.rawQuery("select * from ixdevia_sports_chips where user_account =? and sports_chips_day =? ORDER BY sports_chips_start_time ASC", new String[] {account, Query_day+""});
		IxdeviaLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
				long start = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
				long sports_long = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
				int steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
				DataTime mDataTime = new DataTime(new Date(start), new Date(start + sports_long));
				DataSportsChips mDataSportsChips = new DataSportsChips(data_account, mDataTime, steps);
				mDataSportsChipsList.add(mDataSportsChips);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mDataSportsChipsList;
	}
}

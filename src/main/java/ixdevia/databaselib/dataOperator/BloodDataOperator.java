/*
 * Stores, updates, deletes and lists blood pressure readings in the ixdevia_blood table. All of
 * this goes through one writable database taken from the SQLiteHelper singleton when the operator
 * is built. Inserts pass through isBloodExist first, so a second reading with the same account and
 * start time is refused rather than duplicated. Each read query turns rows back into DataBlood
 * objects whose DataTime has equal start and end, taken from the stored millisecond time. The
 * cloud sync column links the flow: rows are written with the object's sync flag, getUnSyncBlood
 * picks out those still at 0, and onCommitSuccess sets all of an account's rows to 1.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes blood pressure rows in the ixdevia_blood table. A record is keyed by user account
 * plus measurement start time in epoch milliseconds. Every query reuses the single cursor field,
 * so one instance should serve one call at a time.
 */
public class BloodDataOperator {

    /**
     * Column names shared by every query and ContentValues map below; user_account and blood_time
     * together form the lookup key for the exist, delete and update calls.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_BLOOD_TYPE = "blood_type";
    public static final String KEY_BLOOD_TIME = "blood_time";
    public static final String KEY_BLOOD_SBP = "sbp";
    public static final String KEY_BLOOD_DBP = "dbp";
    /**
     * Written from DataTime.getDay, while the day queries bind DataTime.getDayFromDate, so the two
     * must yield the same value for one date or day lookups find nothing.
     */
    public static final String KEY_BLOOD_DAY = "blood_day";
    /**
     * Stored as 1 when the reading has been uploaded and 0 otherwise; getUnSyncBlood filters on 0
     * and onCommitSuccess writes 1.
     */
    public static final String KEY_BLOOD_CLOUD_SYNC = "blood_data_cloud_sync";


    private Context mContext;
    /**
     * Opened once in the constructor and kept for the operator's lifetime; no method in this class
     * closes it.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Assigned by each query and closed before that method returns, so it holds no open result
     * between calls.
     */
    private Cursor cursor;

    public BloodDataOperator(Context context) {
        this.mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * 插入血压记录，返回true 插入成功
     * @param mDataBlood
     * @return
     */
    public boolean insertBlood(DataBlood mDataBlood) {
        boolean result = false;
        // A null reading is logged and rejected before any database access.
        if (mDataBlood == null) {
            IxdeviaLog.e("insertBlood = " + mDataBlood);
            result = false;
        } else if (isBloodExist(mDataBlood)) {
            IxdeviaLog.e("心率记录已经存在");
            result = false;
        } else {
            result = insertBloodData(mDataBlood);
        }
        return result;
    }


    /**
     * 判断血压记录是否存在
     * @param mDataBlood
     * @return
     */
    public boolean isBloodExist(DataBlood mDataBlood) {
        boolean result = false;
        if (mDataBlood == null) {
            IxdeviaLog.e("isBloodExist  = " + mDataBlood);
            result = false;
        } else {
            // Binds the start time as the decimal text of its millisecond value, the same number
            // insertBloodData writes to blood_time.
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                            "and " + KEY_BLOOD_TIME + " =? ", new String[]{mDataBlood.getUserAccount(),
                    mDataBlood.getTime().getStartTime().getTime() + ""});
            // Any matching row counts as existing; the count itself is not used further.
            result = cursor.getCount() > 0 ? true : false;
            cursor.close();
        }
        return result;
    }

    /**
     * 删除某一个用户某一份血压记录
     * @param mDataBlood
     * @return
     */
    public boolean deleteBlood(DataBlood mDataBlood) {
        boolean result = false;
        if (mDataBlood == null) {
            IxdeviaLog.e("deleteBlood  = " + mDataBlood);
            result = false;
        } else {
            // Removes every row sharing the account and start time; the result is true if at least
            // one row was deleted and false when nothing matched.
            int deleteNum = db.delete("ixdevia_blood", KEY_USER_ACCOUNT + "=? and " + KEY_BLOOD_TIME + "=?",
                    new String[]{mDataBlood.getUserAccount(), mDataBlood.getTime().getStartTime().getTime() + ""});
            result = deleteNum > 0 ? true : false;
        }
        return result;
    }

    /**
     * 删除某一个用户的所有血压记录
     * @param userAccount
     * @return
     */
    public boolean deleteUserBlood(String userAccount) {
        boolean result = false;
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserBlood userAccount = " + userAccount);
            result = false;
        } else {
            // Deletes all of the account's readings at once; an account with no readings returns
            // false, the same as a null account.
            int deleteNum = db.delete("ixdevia_blood", KEY_USER_ACCOUNT + "=?",
                    new String[]{userAccount});
            result = deleteNum > 0 ? true : false;
        }
        return result;
    }

    /**
     * 更新血压的信息
     * @param mDataBlood
     * @return
     */
    public boolean updateBloodInfo(DataBlood mDataBlood) {
        boolean result = false;
        // Unlike insertBloodData, this map leaves out the sync column, so an update keeps the
        // row's existing upload flag. Account and time are rewritten with the same values used in
        // the WHERE clause, so the key does not change.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataBlood.getUserAccount());
        values.put(KEY_BLOOD_TIME, mDataBlood.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, mDataBlood.getBlood_type());
        values.put(KEY_BLOOD_DBP, mDataBlood.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, mDataBlood.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, mDataBlood.getTime().getDay());

        int updateNum = db.update("ixdevia_blood", values, KEY_USER_ACCOUNT + "=? and " +
                KEY_BLOOD_TIME + "=?", new String[]{mDataBlood.getUserAccount(),
                mDataBlood.getTime().getStartTime().getTime() + ""});
        // True only when a row with this account and start time already exists; updating a missing
        // reading changes nothing and returns false rather than inserting.
        result = updateNum > 0 ? true : false;
        return result;
    }

    /**
     * 向数据库插入一条血压数据
     * @param mDataBlood
     * @return
     */
    private boolean insertBloodData(DataBlood mDataBlood) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataBlood.getUserAccount());
        values.put(KEY_BLOOD_TIME, mDataBlood.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, mDataBlood.getBlood_type());
        values.put(KEY_BLOOD_DBP, mDataBlood.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, mDataBlood.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, mDataBlood.getTime().getDay());
        // Converts the boolean sync flag to 1 or 0 for storage.
        values.put(KEY_BLOOD_CLOUD_SYNC, mDataBlood.getIsSyncServer() ? 1 : 0);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so a positive id means
        // success.
        result = db.insert("ixdevia_blood", null, values) > 0 ? true : false;
        return result;
    }

    /**
     * 获取某一个用户的某一天某一类型的血压数据
     * @param account
     * @param day
     * @param bloodType
     * @return
     */
    public List<DataBlood> getBlood(String account, Date day, int bloodType) {
        // Converts the requested date to the day value compared against blood_day.
        long data_day = DataTime.getDayFromDate(day);
        List<DataBlood> mDataBloodList = new ArrayList<>();
        // A null or empty account yields an empty list without querying.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                    "and " + KEY_BLOOD_DAY + " =? " + "and " + KEY_BLOOD_TYPE + " =? ORDER BY " +
                    KEY_BLOOD_TIME + " DESC", new String[]{account, data_day + "", bloodType + ""});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            // The query sorts newest first, but walking from the last row back with moveToPrevious
            // gives an oldest-first list: times 100, 200, 300 come out of the query as 300, 200,
            // 100 and are added as 100, 200, 300.
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                    int test_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                    int dbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                    int sbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                    int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                    // Only one time is stored per reading, so start and end of the rebuilt
                    // DataTime are the same instant.
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    // isSync == 1 turns the stored integer back into the boolean written by
                    // insertBloodData.
                    DataBlood mBloodRate = new DataBlood(data_account, mDataTime, test_type, dbp, sbp, isSync == 1);
                    mDataBloodList.add(mBloodRate);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mDataBloodList;
    }

    /**
     * 获取某用户某一天所有血压记录
     * @param account
     * @param day
     * @return
     */
    public List<DataBlood> getBlood(String account, Date day) {
        long data_day = DataTime.getDayFromDate(day);
        List<DataBlood> mDataBloodList = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                    "and " + KEY_BLOOD_DAY + " =? ORDER BY " + KEY_BLOOD_TIME + " DESC",
                    new String[]{account, data_day + ""});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            // Unlike the other getBlood overloads, this one walks forward with moveToNext, so its
            // list stays newest first, following the DESC order of the query.
            while (cursor.moveToNext()) {
                String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long test_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int test_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int dbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                int sbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                DataBlood mBloodRate = new DataBlood(data_account, mDataTime, test_type, dbp, sbp, isSync == 1);
                mDataBloodList.add(mBloodRate);
            }
            cursor.close();
        }
        return mDataBloodList;
    }

    /**
     * 获取某用户的所有血压记录
     * @param account
     * @return
     */
    public List<DataBlood> getBlood(String account) {
        List<DataBlood> mDataBloodList = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // All of the account's readings, returned oldest first by the same reverse walk as the
            // day-and-type query.
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                    " ORDER BY " + KEY_BLOOD_TIME + " DESC", new String[]{account});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                    int test_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                    int dbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                    int sbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                    int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    DataBlood mBloodRate = new DataBlood(data_account, mDataTime, test_type, dbp, sbp, isSync == 1);
                    mDataBloodList.add(mBloodRate);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mDataBloodList;
    }

    /**
     * 获取某一个用户某一时间段的血压数据
     * @param account
     * @param mTimeInterval
     * @return
     */
    public List<DataBlood> getBlood(String account, TimeInterval mTimeInterval) {
        List<DataBlood> mDataBloodList = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // Both bounds are exclusive: a reading exactly at the interval's start or end value is
            // not returned.
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                            "and " + KEY_BLOOD_TIME + " >? " + "and " + KEY_BLOOD_TIME + " <? ORDER BY " +
                            KEY_BLOOD_TIME + " DESC", new String[]{account, mTimeInterval.getStart() + "",
                    mTimeInterval.getEnd() + ""});
            IxdeviaLog.e("getBlood cursor.getCount() = " + cursor.getCount());
            // The reverse walk again turns the descending query into an oldest-first list.
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                    int test_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                    int dbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                    int sbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                    int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    DataBlood mBloodRate = new DataBlood(data_account, mDataTime, test_type, dbp, sbp, isSync == 1);
                    mDataBloodList.add(mBloodRate);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mDataBloodList;
    }

    /**
     * 获取某一个用户未同步的血压数据
     * @param account
     * @return
     */
    public List<DataBlood> getUnSyncBlood(String account) {
        List<DataBlood> mDataBloodList = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // There is no ORDER BY here, so the list is simply the reverse of whatever row order
            // SQLite returns for these rows.
            cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? " +
                    "and " + KEY_BLOOD_CLOUD_SYNC + " =? ", new String[]{account, "0"});
            IxdeviaLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                    int test_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                    int dbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                    int sbp = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                    int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    DataBlood mBloodRate = new DataBlood(data_account, mDataTime, test_type, dbp, sbp, isSync == 1);
                    mDataBloodList.add(mBloodRate);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mDataBloodList;
    }

    /**
     * 获取用户有血压数据的日期（不重复）
     * @param account
     * @return
     */
    public List<String> getUserBloodCount(String account) {
        // Reads every row of the account and keeps only the blood_day values, as strings.
        cursor = db.rawQuery("select * from ixdevia_blood where " + KEY_USER_ACCOUNT + " =? ",
                new String[]{account});
        List<String> days = new ArrayList<>();
        // Days are collected walking from the last row backward, so the list order is the reverse
        // of the query's row order.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String day = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DAY)) + "";
                boolean isRepeat = false;
                // Each pass repeats the same contains test; on the first row the list is empty,
                // the loop body never runs and that day is always added. Example: days 5, 5, 6 in
                // walk order give ["5", "6"].
                for (int x = 0; x < days.size(); x++) {
                    if (days.contains(day)) {
                        isRepeat = true;
                    }
                }
                if (!isRepeat) {
                    days.add(day);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return days;
    }

    /**
     * Marks every stored reading of the account as uploaded.
     * @param userAccount
     */
    public void onCommitSuccess(String userAccount) {
        ContentValues values = new ContentValues();
        // Sets the sync flag to 1 for every row of the account, whether or not it was already 1.
        values.put(KEY_BLOOD_CLOUD_SYNC, 1);
        int updateNum = db.update("ixdevia_blood", values, KEY_USER_ACCOUNT + "=?", new String[]{userAccount});
        // updateNum counts the affected rows and is only logged.
        IxdeviaLog.e("血压数据onCommitSuccess updateNum = " + updateNum);
    }
}

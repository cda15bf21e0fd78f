/*
 * Stores and reads per-account heart rate samples in the ixdevia_heart_rate table, using the
 * writable database that the constructor gets from the SQLiteHelper singleton. Writes turn a
 * DataHeartRate into ContentValues, with the start time as milliseconds and the sync flag as 1 or
 * 0. Reads turn each cursor row back into a DataHeartRate whose DataTime has equal start and end.
 * insertHeartRate asks isHeartRateExist first and refuses duplicates, so changes go through
 * updateHeartRateInfo. After an upload, onCommitSuccess re-reads the unsynced rows through
 * getUnSyncHeartRate and flags those the upload carried. Every query method reuses the one cursor
 * field and closes it before it returns.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the ixdevia_heart_rate table. A row is identified by user account plus its start
 * time in milliseconds, and every exists, delete and update call matches on that pair only.
 */
public class HeartRateDataOperator {

    private Context mContext;

    /**
     * Opened once in the constructor through getWritableDatabase and shared by every read and
     * write in this class.
     */
    private SQLiteDatabase db;

    private SQLiteHelper dbHelper;

    /**
     * Shared by all query methods: each one assigns its own query result here and closes it before
     * returning, so after a call completes the field holds a closed cursor.
     */
    private Cursor cursor;



    /**
     * Column names of ixdevia_heart_rate; they are pasted into every SQL string and used as
     * ContentValues keys, so renaming one changes the column that every method here reads and
     * writes.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_HEART_RATE_TIME = "heart_rate_time";
    public static final String KEY_HEART_RATE = "heart_rate";
    /**
     * Holds 1 once an upload has been recorded and 0 otherwise; getUnSyncHeartRate selects the
     * rows holding 0.
     */
    public static final String KEY_HEART_RATE_CLOUD_SYNC = "heart_rate_data_cloud_sync";
    public static final String KEY_HEART_RATE_TYPE = "heart_rate_type";
    /**
     * Written from DataTime.getDay() and compared in the day-based query with
     * DataTime.getDayFromDate of the requested date, so both must give the same value for one day.
     */
    public static final String KEY_HEART_RATE_DAY = "heart_rate_day";
    public static final String KEY_BLOOD_OXYGEN = "blood_oxygen";

    /**
     * Appended as-is after ORDER BY in the query methods that take an orderDesc flag.
     */
    public static final String DATA_ORDER_DESC = "DESC";
    public static final String DATA_ORDER_ASC = "ASC";



    /**
     * The database is opened here, so building an operator already does the open and every later
     * call reuses this handle.
     */
    public HeartRateDataOperator(Context mContext){
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 将心率数据插入到本地数据库中
     */
    public boolean insertHeartRate(DataHeartRate mDataHeartRate) {
        // Returns true only when a new row was inserted. A null argument gives false, and so does
        // an account and start-time pair that is already stored; the existing row is left
        // unchanged rather than updated.
        boolean result = false;
        if (mDataHeartRate == null) {
            IxdeviaLog.e("insertHeartRate mDataSleepChip = " + mDataHeartRate);
            return false;
        } else if (isHeartRateExist(mDataHeartRate)) {
            // Duplicate: result stays false, so a caller that wants to change a stored sample has
            // to call updateHeartRateInfo instead.
            IxdeviaLog.e("心率记录已经存在");
        } else {
            result =  insertHeartRateData(mDataHeartRate);
        }
        return result;
    }


    /**
     * 该数据是否已经存在?
     */
    public boolean isHeartRateExist(DataHeartRate mDataHeartRate) {
        boolean result = false;
        if (mDataHeartRate == null) {
            IxdeviaLog.e("isHeartRateExist mDataSleepChip = " + mDataHeartRate);
            return false;
        } else {
            // 查询满足要求的总记录数
            cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                            + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_TIME + " =? "
                    , new String[]{mDataHeartRate.getUserAccount(),
                            mDataHeartRate.getTime().getStartTime().getTime() + ""});
            // Any matching row counts as existing; the row contents are not read.
            if (cursor.getCount() <= 0) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 根据 用户id 和 date 来删除 心率数据
     */
    public boolean deleteHeartRate(DataHeartRate mDataHeartRate) {
        boolean result = false;
        if (mDataHeartRate == null) {
            IxdeviaLog.e("deleteHeartRate mDataHeartRate = " + mDataHeartRate);
            return false;
        } else {
            // 删除数据
            int delete = db.delete("ixdevia_heart_rate", KEY_USER_ACCOUNT + "=? and " + KEY_HEART_RATE_TIME + "=?"
                    , new String[]{mDataHeartRate.getUserAccount(),
                            mDataHeartRate.getTime().getStartTime().getTime() + ""});
            if (delete <= 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 根据 用户id 来删除所有心率数据
     */
    public boolean deleteUserHeartRate(String userAccount) {
        boolean result = false;
        // Only null is rejected; an empty string still reaches the delete and matches rows whose
        // account is empty.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserHeartRate userAccount = " + userAccount);
            return false;
        } else {
            // 删除数据
            int delete = db.delete("ixdevia_heart_rate", KEY_USER_ACCOUNT + "=?", new String[]{userAccount});
            if (delete <= 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 更新心率数据
     */
    public boolean updateHeartRateInfo(DataHeartRate mDataHeartRate) {
        // There is no null check here: a null argument is dereferenced by the first getter call.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());  // 用户id
        // Account and start time are written back with the same values the WHERE clause below
        // matches on, so the row key is kept and only the other columns change.
        values.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime()); // 心率时间
        values.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());  // 心率类型
        values.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());  // 心率值
        values.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());  // 记录日
        // The boolean sync flag is stored as 1 or 0, the values that the readers and
        // getUnSyncHeartRate compare against.
        values.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer() ? 1 : 0);  // 状态是否同步
        values.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());  // 血氧

        // True when at least one row matched account and start time. If no such row exists,
        // nothing is inserted and the result is false.
        boolean result = db.update("ixdevia_heart_rate", values,
                KEY_USER_ACCOUNT + "=? and " + KEY_HEART_RATE_TIME + "=?",
                new String[]{mDataHeartRate.getUserAccount(),
                        mDataHeartRate.getTime().getStartTime().getTime() + ""}) > 0;
        return result;
    }

    /**
     * 插入心率数据
     */
    private boolean insertHeartRateData(DataHeartRate mDataHeartRate) {
        // Writes the same column set as updateHeartRateInfo and is reached only from
        // insertHeartRate, after the existence check.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());  // 用户id
        values.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime()); // 心率时间
        values.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());  // 心率类型
        values.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());  // 心率值
        values.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());  // 记录日
        values.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer() ? 1 : 0);  // 状态是否同步
        values.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());  // 血氧

        // SQLiteDatabase.insert returns the new row ID, or -1 on error, so a failed insert yields
        // false.
        boolean result = db.insert("ixdevia_heart_rate", null, values) > 0;

        return result;
    }

    /**
     * 按照 用户ID、日期、心率类型 来获取心率数据
     */
    public List<DataHeartRate> getHeartRate(String account, Date mDate, int type, boolean orderDesc) {
        // The day key and the current time are computed before the account check, so they are
        // evaluated even when the account is rejected.
        long mDateDay = DataTime.getDayFromDate(mDate);
        // The current time in milliseconds, bound as text. Samples whose start is at or after this
        // moment are left out: with now at 6000, a sample at 6000 is excluded.
        String nowStr = "" + new Date().getTime();
        List<DataHeartRate> mDataHeartRates = new ArrayList<>();
        // A null or empty account yields an empty list, never null.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // 通过游标获取数据
            cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_HEART_RATE_DAY + " =? and "
                            + KEY_HEART_RATE_TIME + " <? and "
                            + KEY_HEART_RATE_TYPE + " =? "
                            + "order by " + KEY_HEART_RATE_TIME + " "
                            + (orderDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC)
                    , new String[]{account, mDateDay + "", nowStr, type + ""});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            // 获取数据
            while (cursor.moveToNext()) {
                String data_account = cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT));
                long test_time = cursor.getLong(cursor
                        .getColumnIndex(KEY_HEART_RATE_TIME));
                int test_type = cursor.getInt(cursor
                        .getColumnIndex(KEY_HEART_RATE_TYPE));
                int heartRate = cursor.getInt(cursor
                        .getColumnIndex(KEY_HEART_RATE));
                int isSync = cursor.getInt(cursor
                        .getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                int oxygen = cursor.getInt(cursor
                        .getColumnIndex(KEY_BLOOD_OXYGEN));
                // 初始化
                DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                // The sync flag is true only when the stored value is 1.
                DataHeartRate mDataHeartRate = new DataHeartRate(data_account, mDataTime, test_type, heartRate, isSync == 1, oxygen);
                mDataHeartRates.add(mDataHeartRate);
            }
            cursor.close();
        }
        return mDataHeartRates;
    }

    /**
     * 按照 用户ID、日期 来获取指定条数的心率数据
     */
    public List<DataHeartRate> getHeartRate(String account, Date mDate, boolean orderDesc, int count) {
        long mDateDay = DataTime.getDayFromDate(mDate);
        long nowStr = new Date().getTime();
        List<DataHeartRate> mDataHeartRates = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getHeartRate account = " + account);
        } else {
            // 通过游标获取数据
            cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_HEART_RATE_DAY + " =? and "
                            + KEY_HEART_RATE_TYPE + " <? and "
                            + KEY_HEART_RATE_TIME + " <? "
                            + "ORDER BY " + KEY_HEART_RATE_TIME + " "
                            + (orderDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC)
                            + " limit " + count
                    , new String[]{account, mDateDay + "", "203", nowStr + ""});

            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

            // 获取数据
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor
                            .getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor
                            .getColumnIndex(KEY_HEART_RATE_TIME));
                    int test_type = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_TYPE));
                    int heartRate = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE));
                    int isSync = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                    int oxygen = cursor.getInt(cursor
                            .getColumnIndex(KEY_BLOOD_OXYGEN));
                    // 初始化
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    // Built with the five-argument constructor, so blood oxygen is set separately
                    // on the next line.
                    DataHeartRate mDataHeartRate = new DataHeartRate(data_account, mDataTime, test_type, heartRate, isSync == 1);
                    mDataHeartRate.setBlood_oxygen(oxygen);
                    mDataHeartRates.add(mDataHeartRate);

                    // 下移
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mDataHeartRates;
    }

    /**
     * 按照 用户ID、时间段、心率类型 来获取心率数据
     */
    public List<DataHeartRate> getHeartRate(String account, TimeInterval mTimeInterval, int type, boolean orderDesc) {
        List<DataHeartRate> mDataHeartRates = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // Both time bounds are exclusive: with start 1000 and end 2000, samples at 1000 or
            // 2000 are left out. There is no before-now filter here, and the type must match
            // exactly.
            cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_HEART_RATE_TYPE + " =? and "
                            + KEY_HEART_RATE_TIME + " >? and "
                            + KEY_HEART_RATE_TIME + " <? "
                            + "ORDER BY " + KEY_HEART_RATE_TIME + " "
                            + (orderDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC)
                    , new String[]{account, type + "", mTimeInterval.getStart() + "",mTimeInterval.getEnd() + ""});

            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

            // 获取数据
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor
                            .getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor
                            .getColumnIndex(KEY_HEART_RATE_TIME));
                    int test_type = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_TYPE));
                    int heartRate = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE));
                    int isSync = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                    int oxygen = cursor.getInt(cursor
                            .getColumnIndex(KEY_BLOOD_OXYGEN));
                    // 初始化
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    DataHeartRate mDataHeartRate = new DataHeartRate(data_account, mDataTime, test_type, heartRate, isSync == 1);
                    mDataHeartRate.setBlood_oxygen(oxygen);
                    mDataHeartRates.add(mDataHeartRate);

                    // 下移
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mDataHeartRates;
    }

    /**
     *  获取未上传云端的心率数据
     */
    public List<DataHeartRate> getUnSyncHeartRate(String account) {
        List<DataHeartRate> mDataHeartRates = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // Computed only once the account has passed the check above.
            String nowStr = "" + new Date().getTime();
            // 通过游标获取数据
            cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_HEART_RATE_CLOUD_SYNC + " =? and "
                            + KEY_HEART_RATE_TYPE + " <? and "
                            + KEY_HEART_RATE_TIME + " <? "
                    , new String[]{account, 0 + "", "203", nowStr});

            IxdeviaLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());


            // 获取数据
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor
                            .getColumnIndex(KEY_USER_ACCOUNT));
                    long test_time = cursor.getLong(cursor
                            .getColumnIndex(KEY_HEART_RATE_TIME));
                    int test_type = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_TYPE));
                    int heartRate = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE));
                    int isSync = cursor.getInt(cursor
                            .getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                    int oxygen = cursor.getInt(cursor
                            .getColumnIndex(KEY_BLOOD_OXYGEN));
                    // 初始化
                    DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                    DataHeartRate mDataHeartRate = new DataHeartRate(data_account, mDataTime, test_type, heartRate, isSync == 1, oxygen);
                    mDataHeartRates.add(mDataHeartRate);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mDataHeartRates;
    }

    /**
     * 获取用户有记录的天日期列表（一个日期最多存储一次）
     * 按照 用户ID 来获取
     */
    public List<String> getUserHeartRateDayCount(String account) {
        // Unlike the other readers, this method runs no null or empty check on the account.
        String[] selectionArgs = {account};
        // 通过游标获取心率数据
        cursor = db.rawQuery("select * from ixdevia_heart_rate where "
                + KEY_USER_ACCOUNT + " =? "
                , selectionArgs);

        List<String> days = new ArrayList<>();

        // 数据移至最后一条
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // 获取日数
                String day = cursor.getInt(cursor
                        .getColumnIndex(KEY_HEART_RATE_DAY)) + "";
                boolean isRepeat = false;
                // isRepeat becomes true when days already holds this day. On an empty list the
                // loop body never runs, so the first day is always added.
                for (int x = 0; x < days.size(); x++) {
                    if (days.contains(day)) {
                        isRepeat = true;
                    }
                }
                // 如果不存在，添加之
                if (!isRepeat) {
                    days.add(day);
                }
                // 上移
                cursor.moveToPrevious();
            }
        }

        // 关闭cursor
        cursor.close();

        return days;
    }

    /**
     * 本次心率数据 上传心率后台成功了。sentHeartRates holds the rows that upload carried.
     */
    public void onCommitSuccess(String userAccount, List<DataHeartRate> sentHeartRates) {
        // 获取未上传的心率数据
        List<DataHeartRate> HeartRateData = getUnSyncHeartRate(userAccount);

        // 更新心率数据
        for (DataHeartRate heartRate : HeartRateData) {
            // Marks what getUnSyncHeartRate returns now that the upload carried (same start time).
            // Rows of type 203 or above, or with a future time, stay unsynced, and so do rows
            // added after the upload started. Each row is rewritten in full, matched by account
            // and start time.
            boolean sent = false;
            // Matches on start time alone, not on account, type or value. With no unsynced rows
            // the outer loop never runs, so sentHeartRates is not read at all.
            for (DataHeartRate sentHeartRate : sentHeartRates) {
                // Date.equals compares millisecond values, so a sent start of 5000 matches a
                // stored start of 5000; the loop keeps scanning after a match.
                sent |= sentHeartRate.getTime().getStartTime().equals(heartRate.getTime().getStartTime());
            }
            if (!sent) {
                continue;
            }
            // Only the flag changes: the other columns are written back with the values just read
            // from the table, so the update leaves them as they were and sets the stored sync
            // value to 1.
            heartRate.setIsSyncServer(true);
            boolean result = updateHeartRateInfo(heartRate);
            // The result is only logged. A failed update leaves the row at 0, so the next
            // getUnSyncHeartRate call returns it again.
            IxdeviaLog.e("心率数据onCommitSuccess result = " + result + ",heartRate.isSync = " + heartRate.getIsSyncServer());
        }
    }

}

/*
 * Stores at most one sleep row per account and day in the ixdevia_sleep SQLite table, through a
 * database opened writable once in the constructor. insertSleep first looks for a row with the
 * same account and day, then updates it or inserts a new one. The start time, detail string and
 * end time are packed into one comma-joined column, and the readers split it back apart.
 * onCommitSuccess reads every unsynced row for an account and rewrites each one with its sync flag
 * set. Every query method assigns and closes the single cursor field, so calls on one instance
 * must not run at the same time.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SleepContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes per-day sleep records in the ixdevia_sleep table, keyed by user account and sleep
 * day.
 */
public class SleepDataOperator {
    /**
     * These column names are used as ContentValues keys and cursor lookups, but the raw SQL
     * strings spell the same names inline, so renaming a column means changing both places.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SLEEP = "user_sleep";
    public static final String KEY_SLEEP_DAY = "sleep_day";
    public static final String KEY_LIGHT_SLEEP_LONG = "user_light_sleep_long";
    //深度睡眠时长
    public static final String KEY_DEEP_SLEEP_LONG = "user_deep_sleep_long";
    //清醒时长
    public static final String KEY_WAKE_UP_LONG = "user_wake_up_long";
    //总睡眠时长
    public static final String KEY_SLEEP_LONG = "user_sleep_long";
    //睡眠云同步
    public static final String KEY_SLEEP_CLOUD_SYNC = "sleep_data_cloud_sync";

    private Context mContext;
    /**
     * Kept open for the object's whole life; no method here closes it.
     */
    private SQLiteDatabase db ;
    private SQLiteHelper dbHelper ;
    /**
     * Each query method assigns this cursor, reads from it and closes it before returning.
     */
    private Cursor cursor;

    /**
     * Takes the helper's shared instance and opens the writable database at once, so construction
     * can fail if the database cannot be opened.
     */
    public SleepDataOperator(Context context){
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }
    /**
     * 插入睡眠信息
     * @param mDataSleep 睡眠信息
     * @return 是否成功
     */
    public boolean insertSleep(DataSleep mDataSleep) {
        // A null record returns false before any database access.
        if (mDataSleep == null) {
            IxdeviaLog.e("insertSleep mUserInfo = " + mDataSleep);
            return false;
        }
        // Works as an upsert keyed on the account and getTime().getDay(), so a second save for the
        // same day overwrites the first rather than adding a row.
        if (isSleepExist(mDataSleep)) {
            return updateSleepInfo(mDataSleep);
        } else {
            return insertSleepData(mDataSleep);
        }
    }

    public boolean isSleepExist(DataSleep mDataSleep) {
        boolean isStepExist = false;
        // The day value is turned into a string for the bind argument; only the row count matters,
        // and no columns are read.
        cursor = db.rawQuery("select * from ixdevia_sleep where user_account =? and sleep_day =? ",
                new String[]{mDataSleep.getUserAccount(), mDataSleep.getTime().getDay() + ""});
        if (cursor.getCount() > 0) {
            isStepExist = true;
        }
        cursor.close();
        return isStepExist;
    }

    /**
     * 删除指定用户指定日期的睡眠数据
     *
     * @param userAccount 用户账户
     * @param day         删除日期
     * @return 是否删除成功
     */
    public boolean deleteSleep(String userAccount, Date day) {
        // Converts the Date to the same day value that is stored in sleep_day, so rows written
        // from getTime().getDay() for that date can be matched.
        long query_day = DataTime.getDayFromDate(day);
        // Returns true only when at least one row was removed.
        return db.delete("ixdevia_sleep", "user_account=? and sleep_day=?", new String[]{userAccount, query_day + ""}) > 0;
    }

    public boolean deleteUserSleep(String userAccount){
        // Only null is rejected; an empty account still runs the delete, which removes only rows
        // whose account is empty.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }
        return db.delete("ixdevia_sleep", "user_account=?", new String[]{userAccount}) > 0;
    }

    /**
     * Rewrites every column, including account and day, in the row matched by them; returns false
     * when no row matches, so new days must go through insertSleep.
     */
    public boolean updateSleepInfo(DataSleep mDataSleep) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, mDataSleep.getTime().getDay());
        // Date.getTime() gives epoch milliseconds, so start 1000, detail "a,b" and end 5000 pack
        // to "1000,a,b,5000"; the detail may hold commas because readers treat only the first and
        // last pieces as timestamps.
        String sleepContent = mDataSleep.getSleepContent().getStartTime().getTime()+ "," +
                mDataSleep.getSleepContent().getSleepDetail()+ "," +
                mDataSleep.getSleepContent().getEndTime().getTime();
        IxdeviaLog.e("sleepContent = " + sleepContent);
        values.put(KEY_SLEEP, sleepContent);
        // The boolean is stored as 1 or 0, and the readers treat only 1 as synced.
        values.put(KEY_SLEEP_CLOUD_SYNC, mDataSleep.getIsSleepSyncServer() ? 1 : 0);
        values.put(KEY_DEEP_SLEEP_LONG, mDataSleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG, mDataSleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG, mDataSleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG, mDataSleep.getSleepLong());

        return db.update("ixdevia_sleep", values, "user_account=? and sleep_day=?",
                new String[]{mDataSleep.getUserAccount(), mDataSleep.getTime().getDay() + ""}) > 0;
    }

    /**
     * Builds the same values as updateSleepInfo; SQLiteDatabase.insert returns -1 on failure, so
     * the check against zero turns that into false.
     */
    private boolean insertSleepData(DataSleep mDataSleep) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, mDataSleep.getTime().getDay());
        String sleepContent = mDataSleep.getSleepContent().getStartTime().getTime()+ "," +
                mDataSleep.getSleepContent().getSleepDetail()+ "," +
                mDataSleep.getSleepContent().getEndTime().getTime();
        IxdeviaLog.e("sleepContent = " + sleepContent);
        values.put(KEY_SLEEP, sleepContent);
        values.put(KEY_SLEEP_CLOUD_SYNC, mDataSleep.getIsSleepSyncServer() ? 1 : 0);
        values.put(KEY_DEEP_SLEEP_LONG, mDataSleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG, mDataSleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG, mDataSleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG, mDataSleep.getSleepLong());

        return db.insert("ixdevia_sleep", null, values) > 0;
    }

    /**
     * 查询日睡眠数据
     *
     * @param account 用户账户
     * @param day    需要查询的日期
     * @return 返回指定用户日期数据
     */
    public DataSleep getSleep(String account, Date day) {
        // Converts the Date to a day value and delegates to the long overload.
        return getSleep(account, DataTime.getDayFromDate(day));
    }

    /**
     * 查询日睡眠数据
     *
     * @param account 用户账户
     * @param day    需要查询的日期（已换算的日值）
     * @return 返回指定用户日期数据
     */
    public DataSleep getSleep(String account, long day) {
        IxdeviaLog.e("getSleep day = " + day);
        DataSleep mDataSleep = null;
        // A null or empty account yields null without querying.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return mDataSleep;
        }
        // Every matched row shares one sleep_day, so in effect the first row returned is the one
        // decoded.
        cursor = db.rawQuery("select * from ixdevia_sleep where user_account =? and sleep_day =? ORDER BY sleep_day DESC",
                new String[]{account, day + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String sleep_content = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
            boolean isSync = false;
            if (cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC)) == 1) {
                isSync = true;
            } else {
                isSync = false;
            }
            IxdeviaLog.e("getSleep sleep_content = " + sleep_content);
            // Tracing "1000,a,b,5000": start is 1000, end is 5000, and the loop joins indices 1
            // and 2 back into "a,b"; with only two pieces the detail stays empty.
            String profilesString[] = sleep_content.split(",");
            long start = Long.parseLong(profilesString[0]);
            long end =  Long.parseLong(profilesString[profilesString.length - 1]);
            String detail = "";
            for (int i = 1; i < profilesString.length - 1; i++) {
                if (i != 1) {
                    detail = detail + "," + profilesString[i];
                } else {
                    detail = detail + profilesString[i];
                }
            }
            int deep_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
            int light_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
            int wake_up_long = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
            int sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
            // A record is built only when end is after start, so a stored row with a reversed or
            // equal span still returns null.
            if (end > start) {
                SleepContent mSleepContent = new SleepContent(new Date(start), detail, new Date(end));
                // The DataTime is rebuilt from the packed start and end, not from the stored
                // sleep_day column.
                DataTime mDataTime = new DataTime(new Date(start), new Date(end));
                mDataSleep = new DataSleep(data_account, mSleepContent, mDataTime, isSync, light_sleep_long, deep_sleep_long, wake_up_long, sleep_long);
            }
        }
        cursor.close();
        return mDataSleep;
    }

    /**
     * 查询未同步到云端的睡眠数据
     *
     * @param account 用户账户
     * @return 返回指定用户未同步数据
     */
    public List<DataSleep> getUnSyncSleep(String account) {
        // Returns an empty list, never null, on a missing account or when nothing matches.
        List<DataSleep> mDataSleepList = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return mDataSleepList;
        }
        // The sync column is matched against "0", the value written for records not yet sent to
        // the server.
        cursor = db.rawQuery("select * from ixdevia_sleep where user_account =? and sleep_data_cloud_sync =? ",
                new String[]{account, "0"});
        IxdeviaLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            // The loop is bounded by the row count, and moveToNext at the end of each pass
            // advances to the next row.
            for (int i = 0; i < cursor.getCount(); i ++) {
                String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sleep_content = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
                boolean isSync = false;
                if (cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC)) == 1) {
                    isSync = true;
                } else {
                    isSync = false;
                }
                IxdeviaLog.e("getSleep sleep_content = " + sleep_content);
                String profilesString[] = sleep_content.split(",");
                long start = Long.parseLong(profilesString[0]);
                long end =  Long.parseLong(profilesString[profilesString.length - 1]);
                String detail = "";
                for (int j = 1; j < profilesString.length - 1; j++) {
                    if (j != 1) {
                        detail = detail + "," + profilesString[j];
                    } else {
                        detail = detail + profilesString[j];
                    }
                }
                int deep_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
                int light_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
                int wake_up_long = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
                int sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
                // Unlike getSleep, this path does not check that end is after start, so every
                // unsynced row becomes a record.
                SleepContent mSleepContent = new SleepContent(new Date(start), detail, new Date(end));
                DataTime mDataTime = new DataTime(new Date(start), new Date(end));
                DataSleep mDataSleep = new DataSleep(data_account, mSleepContent, mDataTime, isSync, light_sleep_long, deep_sleep_long, wake_up_long, sleep_long);
                mDataSleepList.add(mDataSleep);
                cursor.moveToNext();
            }

        }
        cursor.close();
        return mDataSleepList;
    }

    /**
     * Takes the last row of an unordered query for the account and decodes it the same way as
     * getSleep; returns null when the account has no rows.
     */
    public DataSleep getUserSleepStart(String account) {
        DataSleep mDataSleep = null;
        cursor = db.rawQuery("select * from ixdevia_sleep where user_account =? ",
                new String[]{account});
        // moveToLast returns false on an empty result, leaving the result null.
        if (cursor.moveToLast()) {
                String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sleep_content = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
                boolean isSync = false;
                if (cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC)) == 1) {
                    isSync = true;
                } else {
                    isSync = false;
                }
                IxdeviaLog.e("getSleep sleep_content = " + sleep_content);
                String profilesString[] = sleep_content.split(",");
                long start = Long.parseLong(profilesString[0]);
                long end =  Long.parseLong(profilesString[profilesString.length - 1]);
                String detail = "";
                for (int j = 1; j < profilesString.length - 1; j++) {
                    if (j != 1) {
                        detail = detail + "," + profilesString[j];
                    } else {
                        detail = detail + profilesString[j];
                    }
                }
                SleepContent mSleepContent = new SleepContent(new Date(start), detail, new Date(end));
                DataTime mDataTime = new DataTime(new Date(start), new Date(end));
                int deep_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
                int light_sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
                int wake_up_long = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
                int sleep_long = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
                mDataSleep = new DataSleep(data_account, mSleepContent, mDataTime, isSync, light_sleep_long, deep_sleep_long, wake_up_long, sleep_long);

        }
        cursor.close();
        return mDataSleep;
    }

    /**
     * Re-reads all unsynced rows for the account and rewrites each one through updateSleepInfo,
     * which matches on the account and the rebuilt record's getTime().getDay().
     */
    public void onCommitSuccess(String account){
        List<DataSleep> sleepData = getUnSyncSleep(account);
        for (DataSleep mDataSleep : sleepData) {
            // The flag is set in memory before the update, so the rewritten row stores 1 and is
            // skipped by later getUnSyncSleep calls.
            mDataSleep.setIsSleepSyncServer(true);
            boolean result = updateSleepInfo(mDataSleep);
            // The result is only logged, so a row that fails to update stays unsynced without any
            // error reaching the caller.
            IxdeviaLog.e("睡眠数据onCommitSuccess result = "+result+",heartRate.isSync = "+mDataSleep.getIsSleepSyncServer());
        }
    }
}

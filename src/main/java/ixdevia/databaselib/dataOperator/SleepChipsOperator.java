/*
 * Stores sleep fragments per account in ixdevia_sleep_chips, upserting on the pair of account and
 * fragment start time in milliseconds. insertSleepChips checks existence first, then routes to
 * updateSleepChip or insertSleepChip, so a repeated fragment overwrites its day and type. Each row
 * also stores a day value taken from the fragment's SleepChipsTime. getSleepChip converts the
 * requested Date with SleepChipsTime.getDayFromDate to match that column and returns the fragments
 * in start order. Deletion removes either one fragment by its key or all fragments of an account.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SleepChipsTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes sleep fragments in table ixdevia_sleep_chips, keyed by user_account plus the
 * fragment start time in epoch milliseconds.
 */
public class SleepChipsOperator {
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db = null;
    /**
     * Reassigned by each query and closed before that method returns, so it holds no open cursor
     * between calls.
     */
    private Cursor cursor;
    private Context mContext;

    /**
     * Column names of ixdevia_sleep_chips; the raw SQL strings below repeat them literally and
     * must be kept in step.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SLEEP_CHIPS_START_TIME = "sleep_chips_start_time";
    public static final String KEY_SLEEP_CHIPS_DAY = "sleep_chips_day";
    public static final String KEY_SLEEP_CHIPS_TYPE = "sleep_chips_type";

    public SleepChipsOperator(Context context) {
        this.mContext = context;
        this.dbHelper = SQLiteHelper.getInstance(mContext);
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true when the chosen update or insert wrote a row, and false for null input or when
     * that write fails.
     */
    public boolean insertSleepChips(DataSleepChip mDataSleepChip){
        boolean result = false;
        if(mDataSleepChip == null){
            IxdeviaLog.e("insertSleepChips mDataSleepChip = " + mDataSleepChip);
        }else {
            boolean isExist = isSleepChipExist(mDataSleepChip);
            if(isExist){
                IxdeviaLog.e("睡眠碎片已经存在，更新睡眠碎片");
                result = updateSleepChip(mDataSleepChip);
            }else {
                result = insertSleepChip(mDataSleepChip);
            }
        }
        return result;
    }
    /**
     * Null input returns false without querying.
     */
    public boolean isSleepChipExist(DataSleepChip mDataSleepChip) {
        boolean result = false;
        if(mDataSleepChip == null){
            IxdeviaLog.e("isSleepChipExist mDataSleepChip = " + mDataSleepChip);
        }else {
            cursor = db.rawQuery("select * from ixdevia_sleep_chips where user_account =? and sleep_chips_start_time =? ",
                    new String[]{mDataSleepChip.getUserAccount(),""+mDataSleepChip.getTime().getStartTime().getTime()});//查询并获得游标
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }
    /**
     * Matches only the exact account and start-time pair; returns true when at least one row was
     * removed.
     */
    public boolean deleteSleepChips(DataSleepChip mDataSleepChip){
        boolean result = false;
        if(mDataSleepChip == null){
            IxdeviaLog.e("deleteSleepChips mDataSleepChip = " + mDataSleepChip);
        }else {
            int count = db.delete("ixdevia_sleep_chips", KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_CHIPS_START_TIME + "=?",
                    new String[]{mDataSleepChip.getUserAccount(), "" + mDataSleepChip.getTime().getStartTime().getTime()});
            if(count > 0 ){
                result = true;
            }
        }
        return result;
    }
    /**
     * Removes every fragment of the account. It returns false for null or when the account had no
     * rows; an empty string still runs the delete.
     */
    public boolean deleteUserSleepChips(String userAccount){
        boolean result = false;
        if(userAccount == null){
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
        }else {
            int count = db.delete("ixdevia_sleep_chips", KEY_USER_ACCOUNT + "=?",
                    new String[]{userAccount});
            if(count > 0 ){
                result = true;
            }
        }
        return result;
    }
    /**
     * Reached from insertSleepChips only after an existence check. Key columns are rewritten with
     * their same values, so in effect only day and type change.
     */
    private boolean updateSleepChip(DataSleepChip mDataSleepChip){
        boolean result = false;
        if(mDataSleepChip == null){
            IxdeviaLog.e("updateSleepChip mDataSleepChip = " + mDataSleepChip);
        }else {
            ContentValues values = new ContentValues();
            values.put(KEY_USER_ACCOUNT, mDataSleepChip.getUserAccount());
            values.put(KEY_SLEEP_CHIPS_START_TIME, mDataSleepChip.getTime().getStartTime().getTime());
            // This stored day is what getSleepChip compares against getDayFromDate of the
            // requested date, so both conversions must agree for fragments to be found.
            values.put(KEY_SLEEP_CHIPS_DAY, mDataSleepChip.getTime().getDay());
            values.put(KEY_SLEEP_CHIPS_TYPE, mDataSleepChip.getSleepChipsType());
            int count = db.update("ixdevia_sleep_chips", values, KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_CHIPS_START_TIME + "=?",
                    new String[]{mDataSleepChip.getUserAccount(), "" + mDataSleepChip.getTime().getStartTime().getTime()});
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }
    private boolean insertSleepChip(DataSleepChip mDataSleepChip){
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSleepChip.getUserAccount());
        values.put(KEY_SLEEP_CHIPS_START_TIME, mDataSleepChip.getTime().getStartTime().getTime());
        values.put(KEY_SLEEP_CHIPS_DAY, mDataSleepChip.getTime().getDay());
        values.put(KEY_SLEEP_CHIPS_TYPE, mDataSleepChip.getSleepChipsType());
        // A result of -1 means the insert failed, so only a positive row ID is reported as
        // success.
        long i = db.insert("ixdevia_sleep_chips", null, values);
        if(i > 0){
            result = true;
        }
        return result;
    }
    /**
     * The query day is computed before the account check. A null or empty account yields an empty
     * list; otherwise the list holds all of that day's fragments for the account.
     */
    public List<DataSleepChip> getSleepChip(String account, Date day) {
        long query_day = SleepChipsTime.getDayFromDate(day);
        IxdeviaLog.e("getSleepChip query_day = " + query_day);
        List<DataSleepChip> mDataSleepChipList = new ArrayList<DataSleepChip>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleepChip account = " + account);
        } else {
            // Ascending start time gives the fragments in the order they occurred within the day.
            cursor = db.rawQuery("select * from ixdevia_sleep_chips where user_account =? and sleep_chips_day =? ORDER BY sleep_chips_start_time ASC",
                    new String[]{account, query_day + ""});
            IxdeviaLog.e("getSleepChip cursor.getCount() = " + cursor.getCount());
            // An empty result makes moveToFirst false and skips the loop; otherwise each pass
            // reads one row and advances.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    long start_time = cursor.getLong(cursor.getColumnIndex("sleep_chips_start_time"));
                    int data_type = cursor.getInt(cursor.getColumnIndex("sleep_chips_type"));
                    // The stored day column is not read back; SleepChipsTime is rebuilt from the
                    // start time alone.
                    SleepChipsTime mSleepChipsTime = new SleepChipsTime(new Date(start_time));
                    DataSleepChip mDataSleepChip = new DataSleepChip(data_account, mSleepChipsTime, data_type);
                    mDataSleepChipList.add(mDataSleepChip);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mDataSleepChipList;
    }
}

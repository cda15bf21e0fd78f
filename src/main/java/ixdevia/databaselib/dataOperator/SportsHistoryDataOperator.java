/*
 * Stores and reads one row of sports history per account and day in the ixdevia_history_sports
 * SQLite table, with aerobic, walking, running and total steps and durations plus a cloud-sync
 * flag. Writes go through insertHistorySports, which checks isHistorySportsExist and then either
 * updates or inserts, or through networkInsertHistorySports, which only inserts rows that are
 * missing. Reads turn each matching row back into a DataHistorySports, converting the stored day
 * number to a Date with DataTime. Every method shares one writable database opened in the
 * constructor and one cursor field that each query reopens and closes.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史运动数据操作
 */
public class SportsHistoryDataOperator {
    /**
     * Shared helper from SQLiteHelper.getInstance; it is kept only to open the database in the
     * constructor.
     */
    private SQLiteHelper dbHelper;
    /**
     * Writable database opened once at construction and used by every query, insert, update and
     * delete below.
     */
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Each read method assigns its query result here and closes it before returning, so between
     * calls the field holds only a closed cursor.
     */
    private Cursor cursor;

    /**
     * The account and day columns together pick out a row: every lookup, update and delete filters
     * on both.
     */
    public final static String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the day as a number, which getDayFromDate and getDateFromDay convert to and from a
     * Date, not as a formatted date string.
     */
    public final static String KEY_SPORTS_DAY = "sports_data_day";  //日期
    public final static String KEY_AEROBIC_SPORTS_STEPS = "aerobic_sports_steps";
    public final static String KEY_AEROBIC_SPORTS_LONG = "aerobic_sports_long";
    public final static String KEY_SPORTS_WALK_STEPS = "walk_sports_data_steps";
    public final static String KEY_SPORTS_WALK_LONG = "walk_sports_data_long";
    public final static String KEY_SPORTS_RUN_STEPS = "run_sports_data_steps";
    public final static String KEY_SPORTS_RUN_LONG = "run_sports_data_long";
    public final static String KEY_SPORTS_TOTAL_STEPS = "total_sports_data_steps";
    public final static String KEY_SPORTS_TOTAL_LONG = "total_sports_data_long";
    /**
     * Stored as 1 when getSync() is true and 0 otherwise; reads treat only 1 as synced.
     */
    public final static String KEY_SPORTS_CLOUD_SYNC = "sports_history_data_cloud_sync";

    public SportsHistoryDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        // Opening the database here means a failure to open surfaces when the operator is
        // constructed, not on the first query.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 插入这天数据，已存在则更新
     */
    public boolean insertHistorySports(DataHistorySports mDataHistorySports) {
        // A null record returns false without touching the table; any other record gets an
        // existence check first, so the write becomes an update or an insert for that account and
        // day.
        boolean isOK = true;
        if (mDataHistorySports == null) {
            IxdeviaLog.e("insertHistorySports mDataHistorySports = " + mDataHistorySports);
            isOK = false;
            return isOK;
        }

        if (isHistorySportsExist(mDataHistorySports)) {   //更新这天的数据
            IxdeviaLog.e("insertHistorySports 数据存在，更新数据");
            // The update result is true only if at least one row with the same account and day was
            // changed.
            isOK = updateHistorySportsInfo(mDataHistorySports);
        } else {
            isOK = insertHistorySportsData(mDataHistorySports);
        }

        return isOK;
    }

    /**
     * 插入这天数据，已存在则不更新
     */
    public boolean networkInsertHistorySports(DataHistorySports mDataHistorySports) {
        // Unlike insertHistorySports, an existing row for the account and day is left exactly as
        // it is, so any local values and sync flag are kept.
        boolean isOK = true;
        if (mDataHistorySports == null) {
            IxdeviaLog.e("insertHistorySports mDataHistorySports = " + mDataHistorySports);
            isOK = false;
            return isOK;
        }

        if (isHistorySportsExist(mDataHistorySports)) {
            IxdeviaLog.e("insertHistorySports 数据存在，更新数据");
            // Reports success even though nothing was written, because the day is already stored.
            isOK = true;
        } else {
            isOK = insertHistorySportsData(mDataHistorySports);
        }

        return isOK;
    }

    /**
     * 这天的数据是否存在
     */
    public boolean isHistorySportsExist(DataHistorySports mDataHistorySports) {
        // Both values are bound as strings; the day number is turned into text with + "", so day
        // 17000 is bound as "17000". The record must be non-null, because its getters are called
        // here without a check.
        cursor = db.rawQuery("select * from ixdevia_history_sports where "
                        + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_DAY + " =? "
                , new String[]{mDataHistorySports.getUserAccount(), mDataHistorySports.getSportsDay() + ""});

        // Any count above zero counts as existing, so duplicate rows for one day still give true.
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }




    /**
     * 删除某天的数据
     */
    public boolean deleteSports(DataHistorySports mDataSports) {

        // SQLiteDatabase.delete returns the number of rows removed, so true means at least one row
        // for that account and day was deleted and false means none matched.
        return db.delete("ixdevia_history_sports", KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_DAY + "=?",
                new String[]{mDataSports.getUserAccount(), mDataSports.getSportsDay() + ""}) > 0;
    }

    /**
     * 更新某天的数据
     */
    public boolean updateHistorySportsInfo(DataHistorySports mDataSports) {
        // Rewrites every column of the matching row, including the account and day it is matched
        // on, which are set to the same values.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSports.getUserAccount());
        values.put(KEY_SPORTS_DAY, mDataSports.getSportsDay());

        values.put(KEY_AEROBIC_SPORTS_LONG, mDataSports.getAerobicSportsLong());//有氧时间
        values.put(KEY_AEROBIC_SPORTS_STEPS, mDataSports.getAerobicSportsSteps());//有氧步数

        values.put(KEY_SPORTS_RUN_LONG, mDataSports.getRunSportsLong());//跑步时间
        values.put(KEY_SPORTS_RUN_STEPS, mDataSports.getRunSportsSteps());//跑步步数

        values.put(KEY_SPORTS_WALK_LONG, mDataSports.getWalkSportsLong());//常规走时间
        values.put(KEY_SPORTS_WALK_STEPS, mDataSports.getWalkSportsSteps());//常规走步数

        values.put(KEY_SPORTS_TOTAL_LONG, mDataSports.getTotalSportsLong());//总时间
        values.put(KEY_SPORTS_TOTAL_STEPS, mDataSports.getTotalSportsSteps());//总步数

        // The boolean is stored as an integer, so a record with getSync() true is saved as 1 and
        // false as 0.
        values.put(KEY_SPORTS_CLOUD_SYNC, mDataSports.getSync() ? 1 : 0);

        // Returns false when no row matches the account and day; this method never inserts a
        // missing row.
        return db.update("ixdevia_history_sports", values, KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_DAY + "=?",
                new String[]{mDataSports.getUserAccount(), mDataSports.getSportsDay() + ""}) > 0;
    }

    /**
     * 插入某天的数据
     */
    private boolean insertHistorySportsData(DataHistorySports mDataSports) {
        // Builds the same column set as updateHistorySportsInfo, so a row written by either method
        // has every column filled.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSports.getUserAccount());
        values.put(KEY_SPORTS_DAY, mDataSports.getSportsDay());

        values.put(KEY_AEROBIC_SPORTS_LONG, mDataSports.getAerobicSportsLong());//有氧时间
        values.put(KEY_AEROBIC_SPORTS_STEPS, mDataSports.getAerobicSportsSteps());//有氧步数

        values.put(KEY_SPORTS_RUN_LONG, mDataSports.getRunSportsLong());//跑步时间
        values.put(KEY_SPORTS_RUN_STEPS, mDataSports.getRunSportsSteps());//跑步步数

        values.put(KEY_SPORTS_WALK_LONG, mDataSports.getWalkSportsLong());//常规走时间
        values.put(KEY_SPORTS_WALK_STEPS, mDataSports.getWalkSportsSteps());//常规走步数

        values.put(KEY_SPORTS_TOTAL_LONG, mDataSports.getTotalSportsLong());//总时间
        values.put(KEY_SPORTS_TOTAL_STEPS, mDataSports.getTotalSportsSteps());//总步数

        values.put(KEY_SPORTS_CLOUD_SYNC, mDataSports.getSync() ? 1 : 0);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long insertid = db.insert("ixdevia_history_sports", null, values);
        // Any id at or below zero, including the -1 failure value, is reported as false.
        if (insertid <= 0) {
            return false;
        }
        return true;
    }


    public DataHistorySports getHistorySportsByDay(String account, Date day) {
        // A zero-filled record with the sync flag false is made first, so a valid query that finds
        // no row returns this default and not null.
        DataHistorySports mDataHistorySports = new DataHistorySports(
                account, day, false,
                0, 0, 0, 0, 0, 0, 0, 0);
        // A null or empty account, or a null day, returns null and not the default record.
        if (account == null || account.equals("") || day == null) {
            IxdeviaLog.e("getHistorySportsByDay account = " + account + ", day= " + day);
            mDataHistorySports = null;
            return mDataHistorySports;
        }
        // Turns the Date into the stored day number so it can be compared with the day column.
        long query_day = DataTime.getDayFromDate(day);
        cursor = db.rawQuery("select * from ixdevia_history_sports where "
                        + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_DAY + " =?"
                , new String[]{account, query_day + ""});

        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Only the first matching row is read; if more than one row exists for the day, the rest
        // are ignored.
        if (cursor.moveToFirst()) {
            String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long data_day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
            int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
            int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
            int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
            int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));

            int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
            int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
            int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
            int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));

            // Any stored value other than 1 reads back as not synced.
            boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

            // Columns are read in a different order from the constructor's arguments, which take
            // steps before duration for aerobic, walking, running and then total, so the arguments
            // must stay in this order.
            mDataHistorySports = new DataHistorySports(data_account, DataTime.getDateFromDay(data_day), sync,
                    aerobic_sports_steps, aerobic_sports_long,
                    walk_sports_steps, walk_sports_long,
                    run_sports_steps, run_sports_long,
                    total_sports_steps, total_sports_long);
        }
        // Closed on both the found and not-found paths before returning.
        cursor.close();

        return mDataHistorySports;
    }

    /**
     * Takes the stored day number directly, so no Date conversion is done and the day is not
     * checked.
     */
    public DataHistorySports getHistorySportsByDay(String account, long query_day) {
        // Starts as null, so unlike the Date overload this one returns null both for an empty
        // account and when no row is found.
        DataHistorySports mDataHistorySports = null;

        // Only the account is checked; any long value is queried as given.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getHistorySportsByDay account = " + account + ", query_day = " + query_day);
            mDataHistorySports = null;
            return mDataHistorySports;
        }
        // Same query and row-to-record mapping as the Date overload, with query_day bound as text.
        cursor = db.rawQuery("select * from ixdevia_history_sports where "
                        + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_DAY + " =?"
                , new String[]{account, query_day + ""});

        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long data_day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
            int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
            int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
            int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
            int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));

            int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
            int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
            int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
            int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));

            boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

            mDataHistorySports = new DataHistorySports(data_account, DataTime.getDateFromDay(data_day), sync,
                    aerobic_sports_steps, aerobic_sports_long,
                    walk_sports_steps, walk_sports_long,
                    run_sports_steps, run_sports_long,
                    total_sports_steps, total_sports_long);
        }
        cursor.close();

        return mDataHistorySports;
    }

    /**
     * 获取历史运动数据
     */
    public List<DataHistorySports> getAllHistorySports(String account) {
        // An empty list, not null, is returned for a null or empty account and when the account
        // has no rows.
        List<DataHistorySports> mDataHistorySportsList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getUnSyncHistorySports account = " + account);
            return mDataHistorySportsList;
        }

        // Rows are sorted by the day column in descending order, so larger day numbers come first
        // in the list.
        cursor = db.rawQuery("select * from ixdevia_history_sports where "
                + KEY_USER_ACCOUNT + " =? " + " order by " + KEY_SPORTS_DAY + " DESC", new String[]{account});

        IxdeviaLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());
        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            // The loop runs once per row in the cursor, and the moveToNext at its end moves to the
            // next row, so a cursor with 3 rows gives 3 records.
            for (int i = 0; i < cursor.getCount(); i++) {
                String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long data_day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));

                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));

                boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                // Same argument order as in the single-day reads: steps and then duration for
                // aerobic, walking, running and total.
                DataHistorySports mDataHistorySports = new DataHistorySports(data_account, DataTime.getDateFromDay(data_day),sync,
                aerobic_sports_steps, aerobic_sports_long,
                walk_sports_steps, walk_sports_long,
                run_sports_steps, run_sports_long,
                total_sports_steps, total_sports_long);

                mDataHistorySportsList.add(mDataHistorySports);
                cursor.moveToNext();

            }
        }
        // Closed after the loop, whether or not any rows were read.
        cursor.close();


        return mDataHistorySportsList;
    }
    /**
     * 获取未同步的数据
     */
    public List<DataHistorySports> getUnSyncHistorySports(String account) {
        // An empty list is returned for a null or empty account and when every row for the account
        // is already synced.
        List<DataHistorySports> mDataHistorySportsList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getUnSyncHistorySports account = " + account);
            return mDataHistorySportsList;
        }

        // Matches rows whose sync column was saved as 0, which is what insert and update store
        // when getSync() is false; no order by is given, so the row order is not fixed.
        cursor = db.rawQuery("select * from ixdevia_history_sports where "
                        + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CLOUD_SYNC + " =? "
                , new String[]{account, "0"});

        IxdeviaLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());
        // Walks the result the same way as getAllHistorySports, one record per row in cursor
        // order.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long data_day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));

                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));

                // Read from the row, so every record in this list will carry a sync value of
                // false.
                boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataHistorySports mDataHistorySports = new DataHistorySports(data_account, DataTime.getDateFromDay(data_day),sync,
                        aerobic_sports_steps, aerobic_sports_long,
                        walk_sports_steps, walk_sports_long,
                        run_sports_steps, run_sports_long,
                        total_sports_steps, total_sports_long);

                mDataHistorySportsList.add(mDataHistorySports);
                cursor.moveToNext();

            }
        }
        // Closed once the rows are read, leaving no open cursor behind for the next call.
        cursor.close();


        return mDataHistorySportsList;
    }


}

/*
 * Maps DataSports objects to and from rows of the ixdevia_sports SQLite table. The constructor
 * opens one writable database from the SQLiteHelper instance, and every later call runs against
 * that handle. Writes first call isSportsExist, then choose between a full-row update and an
 * insert. Reads rebuild each DataSports from the row's account, start and end times, steps,
 * attributes and sync flag. The sync state is a 0/1 column: getUnSyncSports collects the 0 rows
 * for upload, and onCommitSuccess sets the uploaded ones to 1.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of ixdevia_sports, where a record is identified by user account plus start
 * time in milliseconds.
 */
public class SportsDataOperator {

    private Context mContext;
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Shared by every query method. Each one assigns a new cursor here and closes it before
     * returning normally, so no cursor is meant to outlive a call.
     */
    private Cursor cursor;

    /**
     * These column names are used both in raw SQL strings and as ContentValues keys, so they must
     * match the table definition exactly.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPORTS_START_TIME = "sports_data_start_time";
    public static final String KEY_SPORTS_END_TIME = "sports_data_end_time";
    public static final String KEY_SPORTS_DAY = "sports_data_day";
    public static final String KEY_SPORTS_LONG = "sports_data_long";
    public static final String KEY_SPORTS_STEPS = "sports_data_steps";
    public static final String KEY_SPORTS_ATTRIBUTES = "sports_data_attributes";
    public static final String KEY_SPORTS_CLOUD_SYNC = "sports_data_cloud_sync";

    public SportsDataOperator(Context context)
    {
        mContext=context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        // Opened once per operator; all later reads and writes in this class use this handle.
        db=dbHelper.getWritableDatabase();
    }

    /**
     * 将数据添加或者更新数据库
     * @param mDataSports 传入运动数据
     */
    public boolean insertSports(DataSports mDataSports)
    {
        boolean result = false;

        // A null record is logged and returns false without touching the database.
        if(mDataSports == null) {
            IxdeviaLog.e("insertSportsData mDataSports = " + mDataSports );
            result = false;
        }else{
            // Acts as an upsert: a row with the same account and start time is overwritten in
            // full, otherwise a new row is added.
            if (isSportsExist(mDataSports)) {
                result = updateSportsInfo(mDataSports);
            } else {
                result = insertSportsData(mDataSports);
            }
        }
        return result;
    }

    /**
     * 将网络数据添加到数据库，与insertSports的不同是已存在的数据不会被更新
     * @param mDataSports 传入运动数据
     */
    public boolean netWorkInsertSports(DataSports mDataSports)
    {
        boolean result = false;

        if(mDataSports == null) {
            IxdeviaLog.e("insertSportsData mDataSports = " + mDataSports );
            result = false;
        }else{
            if (isSportsExist(mDataSports)) {   //网络数据不存在才插入
                // An existing row counts as success even though nothing is written, so its stored
                // values, including the sync flag, stay as they are.
                result = true;
            } else {
                result = insertSportsData(mDataSports);
            }
        }
        return result;
    }
    /**
     * 查询运动数据在数据库是否存在
     * @param mDataSports
     */
    public boolean isSportsExist(DataSports mDataSports)
    {
        boolean isSportsExist = false;
        // The start time is bound as its millisecond value in text, for example "1500000000000".
        // The record must carry a non-null time and start time, or getTime().getStartTime() throws
        // before the query runs.
        cursor = db.rawQuery("select * from ixdevia_sports where "+
                     KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_START_TIME + " =? ",
                   new String[]{ mDataSports.getUserAccount(),  mDataSports.getTime().getStartTime().getTime()+""});
        // Any number of matching rows above zero counts as existing.
        isSportsExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return  isSportsExist;
    }

    /**
     * 删除某一条运动
     * @param mDataSports
     */
    public boolean deleteSports(DataSports mDataSports) {
        boolean result = false;
        // delete returns the count of removed rows, so true means at least one row matched both
        // the account and the start time.
        result = db.delete("ixdevia_sports",
                KEY_USER_ACCOUNT+"=? and "+KEY_SPORTS_START_TIME+"=?",
                new String[]{mDataSports.getUserAccount(), mDataSports.getTime().getStartTime().getTime()+""}) > 0;
        return result;
    }

    /**
     * 删除某个用户的运动数据
     * @param account
     */
    public boolean deleteUserSleep(String account) {
        boolean result = false;
        // A null account is logged and returns false without touching the database.
        if(account == null) {
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + account);
            result = false;
        }else{
            // Removes every ixdevia_sports row for the account; false means nothing matched or the
            // account was null.
            result = db.delete("ixdevia_sports",
                    SportsDataOperator.KEY_USER_ACCOUNT+"=?",
                    new String[]{account}) > 0;
        }
        return result;
    }

    /**
     * 更新运动参数到数据库中，需要传入所有的参数内容
     * @param mDatasports
     */
    public boolean updateSportsInfo(DataSports mDatasports)
    {
        // Every column is rewritten, including the two key columns, so any field left unset on the
        // object overwrites the stored value. The WHERE clause uses the same account and
        // start-time key as isSportsExist.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT,mDatasports.getUserAccount());
        values.put(KEY_SPORTS_START_TIME,mDatasports.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_END_TIME,mDatasports.getTime().getEndTime().getTime());
        values.put(KEY_SPORTS_DAY,mDatasports.getTime().getDay());
        values.put(KEY_SPORTS_LONG,mDatasports.getTime().getDataLong());
        values.put(KEY_SPORTS_STEPS,mDatasports.getSteps());
        values.put(KEY_SPORTS_ATTRIBUTES,mDatasports.getSportAttri());
        // The boolean sync flag is stored as 1 or 0; the readers below treat only 1 as synced.
        values.put(KEY_SPORTS_CLOUD_SYNC,mDatasports.getIsSportsSyncServer() ? 1 : 0);
        // update returns the number of affected rows, so false means no row had this account and
        // start time.
        return db.update("ixdevia_sports", values,
                KEY_USER_ACCOUNT+"=? and "+KEY_SPORTS_START_TIME+"=?",
                new String[]{mDatasports.getUserAccount(), mDatasports.getTime().getStartTime().getTime()+""}) > 0;
    }

    /**
     * Writes the same column set as updateSportsInfo. insert returns the new row id, or -1 on
     * failure, so the > 0 test maps a failure to false.
     */
    private boolean insertSportsData(DataSports mDataSport) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSport.getUserAccount());
        values.put(KEY_SPORTS_START_TIME, mDataSport.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_END_TIME, mDataSport.getTime().getEndTime().getTime());
        values.put(KEY_SPORTS_DAY, mDataSport.getTime().getDay());
        values.put(KEY_SPORTS_LONG, mDataSport.getTime().getDataLong());
        values.put(KEY_SPORTS_STEPS, mDataSport.getSteps());
        values.put(KEY_SPORTS_ATTRIBUTES, mDataSport.getSportAttri());
        values.put(KEY_SPORTS_CLOUD_SYNC, mDataSport.getIsSportsSyncServer() ? 1 : 0);
        return db.insert("ixdevia_sports", null, values) > 0;
    }

    /**
     * 根据用户账号和日期获取运动数据
     * @param userAccount
     */
    public List<DataSports> getSports(String userAccount , Date date)
    {
        // DataTime.getDayFromDate reduces the date to the value compared against sports_data_day.
        // Every row stored under that day matches, whatever its start time.
        long day = DataTime.getDayFromDate(date);
        List<DataSports> listSports = new ArrayList<DataSports>();
        // A null or empty account yields an empty list, never null.
        if (userAccount != null && !userAccount.equals("")) {

            // The DESC ordering puts the latest start time first in the returned list.
            cursor = db.rawQuery("select * from ixdevia_sports" +
                        " where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_DAY+ " =? ORDER BY " + KEY_SPORTS_START_TIME + " DESC",
                    new String[]{userAccount, day + ""});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            if (cursor.moveToFirst()) {
                // The loop runs getCount() times and advances with moveToNext at the end of each
                // pass, so every row is read exactly once.
                for (int i = 0; i < cursor.getCount(); i++) {
                    String userAccounts = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long startTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                    long endTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
                    int sportAttr = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                    // Only a stored 1 reads as synced; any other value reads as unsynced.
                    boolean isCloud = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;
                    // The day and length columns are not read back; DataTime is rebuilt from the
                    // start and end times alone.
                    DataTime time = new DataTime(new Date(startTime), new Date(endTime));
                    DataSports sport = new DataSports(userAccounts, time, steps ,sportAttr, isCloud);
                    listSports.add(sport);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }else{
            IxdeviaLog.e("getSleep account = " + userAccount);
        }
        return listSports;
    }

    /**
     * 获取未同步至服务器的运动数据
     * @param userAccount
     * @return
     */
    public List<DataSports> getUnSyncSports(String userAccount)
    {
        List<DataSports> listSports = new ArrayList<DataSports>();
        if (userAccount != null && !userAccount.equals("")) {

            // The sync flag 0 is bound as the text "0", which selects only rows not yet marked as
            // synced.
            cursor = db.rawQuery("select * from ixdevia_sports where "+
                            KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CLOUD_SYNC + " =? ",
                    new String[]{userAccount, 0+""});
            IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String userAccounts = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long startTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                    long endTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
                    int sportAttr = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                    boolean isCloud = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;
                    DataTime time = new DataTime(new Date(startTime), new Date(endTime));
                    DataSports sport = new DataSports(userAccounts, time, steps ,sportAttr, isCloud);
                    listSports.add(sport);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }else{
            IxdeviaLog.e("getSleep account = " + userAccount);
        }
        return listSports;
    }

    /**
     * 获取运动数据所有日期
     * @param account
     * @return
     */
    public List<String> getUserSportsDayList(String account)
    {

        // The query has no ORDER BY, so days appear in the order SQLite returns the rows.
        cursor = db.rawQuery("select * from ixdevia_sports" +
                                 " where " + KEY_USER_ACCOUNT + " =? ",
                new String[]{account});
        List<String>  mStringList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The day column is read as an int and turned into its decimal string, so the list
                // holds day numbers as text.
                String day = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_DAY)) + "";
                boolean isRepeat = false;
                for(int x = 0 ; x < mStringList.size() ; x ++)
                {
                    // contains already scans the whole list, so a day seen before marks this row
                    // as a repeat. The list ends up with each distinct day once, in first-seen
                    // order.
                    if(mStringList.contains(day))
                    {
                        isRepeat = true;
                    }
                }
                if(!isRepeat)
                    mStringList.add(day);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mStringList;
    }

    /**
     * Returns the row that comes last in the account query, or null when the account has no rows.
     * There is no ORDER BY, so SQLite's result order decides which row is last.
     */
    public DataSports getUserSportsStart(String account)
    {
        DataSports mDataSport = null;
        cursor = db.rawQuery("select * from ixdevia_sports where "+
                        KEY_USER_ACCOUNT + " =? ",
                new String[]{account});
        List<DataSports> listSports = new ArrayList<DataSports>();
        // moveToLast returns false on an empty cursor, which leaves the result null.
        if (cursor.moveToLast()) {

                    String userAccounts = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long startTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                    long endTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
                    int sportAttr = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                    boolean isCloud = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;
                    DataTime time = new DataTime(new Date(startTime), new Date(endTime));
                    mDataSport = new DataSports(userAccounts, time, steps ,sportAttr, isCloud);
            }
            cursor.close();
        return mDataSport;
    }


        /**
     * 本地数据成功上传至云端后调用，将未同步的数据标记为已同步
     * @param account
     * @param sentSports the rows that upload carried
     */
    public void onCommitSuccess(String account, List<DataSports> sentSports)
    {
        boolean result;
        // Re-reads the rows still unsynced and flips each one the upload carried (same start
        // time) to synced through a full update; a row added since stays unsynced.
        List<DataSports> listSports = getUnSyncSports(account);
        for(DataSports sports :listSports)
        {
            boolean sent = false;
            for (DataSports sentSport : sentSports) {
                // Matching is done by start time alone through Date.equals, which compares
                // milliseconds. The account on the entries in sentSports is not compared.
                sent |= sentSport.getTime().getStartTime().equals(sports.getTime().getStartTime());
            }
            if (!sent) {
                continue;
            }
            // The flag is set on the copy just read from the table, so when updateSportsInfo
            // rewrites the whole row the other columns keep their stored values.
            sports.setIsSportsSyncServer(true);
            result = updateSportsInfo(sports);
            IxdeviaLog.e("运动数据onCommitSuccess result = " + result + ",sports.isSync = " + sports.getIsSportsSyncServer());
        }
    }
}

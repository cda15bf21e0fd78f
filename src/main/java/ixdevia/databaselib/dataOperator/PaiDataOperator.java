/*
 * Persists per-account pai records in the ixdevia_pai table and tracks which of them have been
 * synced. Writes go through insertPai, which rejects null and records already matched by
 * isPaiExist, or through updatePaiInfo, which locates a row by the same four columns isPaiExist
 * checks. The getPaiDay overloads and getUnSynPai read rows back as PaiData lists in ascending
 * pai_time order. onCommitSuccess links the two paths: it loads the unsynced rows and updates each
 * with its sync flag set. The query methods share the cursor field, each opening and closing it
 * within one call.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * pai数据
 */

public class PaiDataOperator {
    /**
     * Reads and writes the ixdevia_pai table. Account, pai_time millis, score and score type
     * together identify a row, so the same instant with a different score or type is a separate
     * record.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * pai_time holds epoch milliseconds from the PaiTime's Date, while pai_time_day and
     * pai_time_hour hold PaiTime.getDay() and getHour(); day queries filter on pai_time_day and
     * every ordering uses pai_time.
     */
    public static final String KEY_PAI_TIME = "pai_time";
    public static final String KEY_PAI_TIME_DAY = "pai_time_day";
    public static final String KEY_PAI_TIME_HOUR = "pai_time_hour";
    public static final String KEY_PAI_SCORE = "pai_score"; //pai值
    public static final String KEY_PAI_SCORE_TIME = "pai_score_time"; //pai的时长
    public static final String KEY_PAI_SCORE_TYPE = "pai_score_type";//pai值的类型
    /**
     * Sync flag stored as 1 or 0; getUnSynPai selects rows where it is 0 and onCommitSuccess sets
     * it to 1.
     */
    public static final String KEY_PAI_SYN = "pai_syn";
    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;


    /**
     * Opens the writable database once through the helper from getInstance; every method below
     * uses this same handle.
     */
    public PaiDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }




    /**
     * Returns true only for a newly written row; null input, an existing match on the four key
     * columns, or a failed insert all return false. Because the score is part of the match, a
     * record at the same time whose score changes from 40 to 45 leaves both rows stored.
     */
    public boolean insertPai(PaiData paiData) {
        boolean result = false;
        if (paiData == null) {
            IxdeviaLog.e("insertPai = " + paiData);
        } else {
            if (isPaiExist(paiData)) {
                IxdeviaLog.e("pai记录已经存在");
            } else {
                result = insertPaiData(paiData);
            }
        }
        return result;
    }

    /**
     * 查找数据库判断是否存在
     */
    public boolean isPaiExist(PaiData paiData) {
        // Null input returns false without querying. Otherwise all four values are bound as
        // strings, the time as its epoch milliseconds, so a PaiTime whose Date differs by even one
        // millisecond does not match.
        boolean result = false;
        if (paiData == null) {
            IxdeviaLog.e("isPaiExist  = " + paiData);
        } else {
            //Paidata  userid time score type
            cursor = db.rawQuery("select * from ixdevia_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME + " =? and " +
                            KEY_PAI_SCORE + " =? and " + KEY_PAI_SCORE_TYPE + " =? "
                    , new String[]{paiData.getUserAccount(), paiData.getPaiTime().getDate().getTime() + "",
                            paiData.getScore() + "", paiData.getScoreType() + ""});
            result = cursor.getCount() > 0;
            cursor.close();

            IxdeviaLog.e(",paiData.day = " + paiData.getPaiTime().getDay() + ",paiData.score = " + paiData.getScore() + ",paiData.scoreType = " + paiData.getScoreType() + ",result = " + result);
        }
        return result;
    }

    /**
     * 删除该用户所有的pai数据
     */
    public boolean deleteUserBlood(String userAccount) {
        // Removes every ixdevia_pai row for the account regardless of sync state and returns true
        // when at least one row was deleted. Null returns false without touching the database,
        // while an empty string is passed to the delete unchanged.
        boolean result = false;
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserBlood userAccount = " + userAccount);
        } else {
            result = db.delete("ixdevia_pai", KEY_USER_ACCOUNT + "=?", new String[]{userAccount}) > 0;
        }
        return result;
    }


    /**
     * The where clause uses the same four values that are also written, so those columns keep
     * their values and only pai_time_day, pai_time_hour, pai_score_time and pai_syn can change.
     * Returns false when no row matches, without inserting. paiData must be non-null, as it is
     * dereferenced at once.
     */
    public boolean updatePaiInfo(PaiData paiData) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USER_ACCOUNT, paiData.getUserAccount());
        contentValues.put(KEY_PAI_TIME, paiData.getPaiTime().getDate().getTime());
        contentValues.put(KEY_PAI_TIME_DAY, paiData.getPaiTime().getDay());
        contentValues.put(KEY_PAI_TIME_HOUR, paiData.getPaiTime().getHour());
        contentValues.put(KEY_PAI_SCORE, paiData.getScore());
        contentValues.put(KEY_PAI_SCORE_TIME, paiData.getScoreTime());
        contentValues.put(KEY_PAI_SCORE_TYPE, paiData.getScoreType());
        contentValues.put(KEY_PAI_SYN, (paiData.getSyn() ? 1 : 0));
        return db.update("ixdevia_pai", contentValues, KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME + " =? and " +
                        KEY_PAI_SCORE + " =? and " + KEY_PAI_SCORE_TYPE + " =? "
                , new String[]{paiData.getUserAccount(), paiData.getPaiTime().getDate().getTime() + "",
                        paiData.getScore() + "", paiData.getScoreType() + ""}) > 0;
    }

    /**
     * 将数据插入数据库
     */
    private boolean insertPaiData(PaiData paiData) {

        // Writes the same column set as updatePaiInfo; insert yields -1 on failure, which the > 0
        // test maps to false. Reached only through insertPai after its null and duplicate checks.
        boolean result;

        IxdeviaLog.e("insertPaiData paiData.account = " + paiData.getUserAccount() + ",paiData.day = " + paiData.getPaiTime().getDay() + ",paiData.score = " + paiData.getScore() + ",paiData.type = " + paiData.getScoreType() + ",paiData.time = " + paiData.getPaiTime().getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USER_ACCOUNT, paiData.getUserAccount());
        contentValues.put(KEY_PAI_TIME, paiData.getPaiTime().getDate().getTime());
        contentValues.put(KEY_PAI_TIME_DAY, paiData.getPaiTime().getDay());
        contentValues.put(KEY_PAI_TIME_HOUR, paiData.getPaiTime().getHour());
        contentValues.put(KEY_PAI_SCORE, paiData.getScore());
        contentValues.put(KEY_PAI_SCORE_TIME, paiData.getScoreTime());
        contentValues.put(KEY_PAI_SCORE_TYPE, paiData.getScoreType());
        contentValues.put(KEY_PAI_SYN, (paiData.getSyn() ? 1 : 0));
        result = db.insert("ixdevia_pai", null, contentValues) > 0;
        return result;
    }



    /**
     * 获取指定日期的pai数据
     */
    public List<PaiData> getPaiDay(String account, Date day) {
        List<PaiData> result = new ArrayList<>();
        // Computed before the account check, so the date is converted even when the account is
        // rejected. The value is compared with pai_time_day, which holds what PaiTime.getDay()
        // gave when the row was written.
        long query_day = PaiTime.getDayFromDate(day);
        // A null or empty account yields an empty list rather than null.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
        } else {
            // Rows arrive newest first by pai_time; the loop below walks them from the last row
            // backwards, so the returned list runs oldest first.
            cursor = db.rawQuery("select * from ixdevia_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME_DAY + " =?" +" ORDER BY "+KEY_PAI_TIME + " DESC"
                    , new String[]{account, query_day + ""});
            IxdeviaLog.e("getPaiDay cursor.getCount() = " + cursor.getCount());
            // moveToLast is false on an empty result, leaving the list empty. Example: times 300,
            // 200, 100 arrive in that order; reading starts at 100 and moves back to 200 and then
            // 300, giving [100, 200, 300]. The last moveToPrevious from the first row returns
            // false, but by then the loop has reached its count.
            if (cursor.moveToLast()) {
                for (int index = 0; index < cursor.getCount(); index++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));

                    int score = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                    int scoreType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                    int scoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                    // Any stored value other than 1 reads back as unsynced.
                    boolean syn = (cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN)) == 1) ? true : false;



                    PaiTime time = new PaiTime(new Date(paiTime));
                    PaiData paiData = new PaiData(data_account, time, score, scoreType, scoreTime, syn);

                    result.add(paiData);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Same query and oldest-first ordering as the Date overload, but the caller supplies the
     * pai_time_day value directly, so it must be in the form stored on insert.
     */
    public List<PaiData> getPaiDay(String account, long query_day) {
        List<PaiData> result = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
        } else {
            cursor = db.rawQuery("select * from ixdevia_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME_DAY + " =?" +" ORDER BY "+KEY_PAI_TIME + " DESC"
                    , new String[]{account, query_day + ""});
            IxdeviaLog.e("getPaiDay cursor.getCount() = " + cursor.getCount()+",account = " + account+",query_day = " + query_day);
            if (cursor.moveToLast()) {
                for (int index = 0; index < cursor.getCount(); index++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));

                    int score = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                    int scoreType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                    int scoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                    boolean syn = (cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN)) == 1) ? true : false;



                    PaiTime time = new PaiTime(new Date(paiTime));
                    PaiData paiData = new PaiData(data_account, time, score, scoreType, scoreTime, syn);

                    result.add(paiData);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据用户id 杳找未同步的pai数据
     */
    public List<PaiData> getUnSynPai(String account) {
        List<PaiData> result = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
        } else {
            // Binds 0 for pai_syn, so only rows written with syn false are returned; the same
            // reverse walk makes the list oldest first.
            cursor = db.rawQuery("select * from ixdevia_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_PAI_SYN + " =?" +" ORDER BY "+KEY_PAI_TIME + " DESC"
                    , new String[]{account,0+""});
            IxdeviaLog.e("getPaiDay cursor.getCount() = " + cursor.getCount()+",account = " + account);
            if (cursor.moveToLast()) {
                for (int index = 0; index < cursor.getCount(); index++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));

                    int score = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                    int scoreType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                    int scoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                    boolean syn = (cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN)) == 1) ? true : false;

                    PaiTime time = new PaiTime(new Date(paiTime));
                    PaiData paiData = new PaiData(data_account, time, score, scoreType, scoreTime, syn);

                    result.add(paiData);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Marks every unsynced row of the account as synced by reloading them and calling
     * updatePaiInfo on each. A row is found by its four key columns, so rows sharing those values
     * are updated together. Each result is only logged, so a failed update leaves that row
     * unsynced for a later call without stopping the loop.
     */
    public void onCommitSuccess(String userAccount) {
        List<PaiData> paiList = this.getUnSynPai(userAccount);
        for (PaiData pai : paiList) {
            // Setting the flag before the update is what writes 1 into pai_syn; the other columns
            // are written back with the values just read.
            pai.setSyn(true);
            boolean result = this.updatePaiInfo(pai);
            IxdeviaLog.e("pai数据onCommitSuccess result = " + result + ",pai.Sync = " + pai.getSyn());
        }
    }
}

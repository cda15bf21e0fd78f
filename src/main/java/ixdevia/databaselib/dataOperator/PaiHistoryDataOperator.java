/*
 * Stores per-day PAI history records for an account in the ixdevia_history_pai table and reads
 * them back as PaiDayData lists. insertPaiHistory first calls isHistoryPaiExist and only reaches
 * the private insertPaiData when no row matches. A second insert for the same day therefore
 * returns false and leaves the stored row unchanged. Three readers share one row-to-object
 * mapping: the latest N rows, the six days before today, or the six days before a given day
 * number. The database is opened once in the constructor. Every query reuses the single cursor
 * field and closes it before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of ixdevia_history_pai, at most one row per account and day number.
 * Duplicate checks and the weekly windows match on the day column, while results are ordered by
 * the timestamp column.
 */
public class PaiHistoryDataOperator {

    //pai
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the record's Date as epoch milliseconds, from getDate().getTime(). It orders query
     * results and is turned back into a PaiTime when rows are read.
     */
    public static final String KEY_HISTORY_PAI_TIME = "pai_history_time";
    /**
     * Holds the day number from PaiTime.getDay(). Existence checks and the weekly windows compare
     * against it, with the bound values passed as decimal text.
     */
    public static final String KEY_HISTORY_PAI_TIME_DAY = "pai_history_day";
    public static final String KEY_HISTORY_PAI_TOTAL_SCORE = "pai_history_total_score";//INT
    //gran score
    public static final String KEY_HISTORY_PAI_GRAN_SCORE = "pai_history_gran_score";
    //scores
    public static final String KEY_HISTORY_PAI_SCORE_HIGH = "pai_history_score_high";//INT
    public static final String KEY_HISTORY_PAI_SCORE_MID = "pai_history_score_mid";//INT
    public static final String KEY_HISTORY_PAI_SCORE_LOW = "pai_history_score_low";//INT

    //low mid high time
    public static final String KEY_HISTORY_PAI_SCORE_LOW_TIME = "pai_history_score_low_time";//INT
    public static final String KEY_HISTORY_PAI_SCORE_MID_TIME = "pai_history_score_mid_time";//INT
    public static final String KEY_HISTORY_PAI_SCORE_HIGH_TIME = "pai_history_score_high_time";//INT

    public static final String KEY_HISTORY_PAI_DISTANCE = "pai_history_score_distance";//FLOAT
    public static final String KEY_HISTORY_PAI_CALORIE = "pai_history_score_calorie";  //float
    public static final String KEY_HISTORY_PAI_STEPS = "pai_history_score_steps";//int
    public static final String KEY_HISTORY_PAI_SLEEP = "pai_history_score_sleep";//float


    /**
     * Opened writable once in the constructor from the SQLiteHelper singleton and used by every
     * method of this instance.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Shared by every query method. Each one assigns a fresh cursor here and closes it before
     * returning, so calls on one instance take turns with this field.
     */
    private Cursor cursor;
    private Context mContext;

    /**
     * Opening the database here means construction itself does the disk work. Construction throws
     * if SQLiteHelper cannot open a writable database.
     */
    public PaiHistoryDataOperator(Context context) {
        this.mContext = context;
        this.dbHelper = SQLiteHelper.getInstance(mContext);
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true only when a new row was written. It returns false for null input, for an
     * account and day that already have a row, or when the insert fails. Unlike the settings
     * operator, an existing row is never updated.
     */
    public boolean insertPaiHistory(PaiDayData paiData) {
        boolean result = false;
        if (paiData == null) {
            IxdeviaLog.e("insertPai = " + paiData);
        } else {
            // The lookup and the insert are two separate statements. The per-day uniqueness
            // depends on this check running before every insert.
            if (isHistoryPaiExist(paiData)) {
                IxdeviaLog.e("history pai记录已经存在");
                result = false;
            } else {
                result = insertPaiData(paiData);
            }
        }
        return result;
    }

    /**
     * Looks up the record's account together with the day number taken from its PaiTime. A
     * non-null paiData must also have a non-null PaiTime, because getDay() is called on it.
     */
    public boolean isHistoryPaiExist(PaiDayData paiData) {
        boolean result = false;
        if (paiData == null) {
            IxdeviaLog.e("isHistoryPaiExist  = " + paiData);
        } else {
            // The day is bound as text, so day 19000 is passed as "19000".
            cursor = db.rawQuery("select * from ixdevia_history_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_HISTORY_PAI_TIME_DAY + " =? ", new String[]{paiData.getUserAccount(), paiData.getPaiTime().getDay() + ""});
            // The matching rows are never read. Any count of one or more means true.
            int count = cursor.getCount();
            if (count <= 0) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
            IxdeviaLog.e("isHistoryPaiExist ," +
                    "paiData.time = " + paiData.getPaiTime().getDate() + "," +
                    "paiData.day = " + paiData.getPaiTime().getDay() + "," +
                    "paiData.getTotalScore = " + paiData.getTotalScore() + "," +
                    "paiData.getGrandScore = " + paiData.getGrandScore() + "," +
                    "result = " + result);
        }
        return result;
    }

    /**
     * Performs the same lookup from a raw account and day number. A null account returns false
     * without querying, while an empty string is still queried and normally matches nothing.
     */
    public boolean isHistoryPaiExist(String account, long day) {
        boolean result = false;
        IxdeviaLog.e("isHistoryPaiExist account = " + account + ",day = " + day);
        if (account == null) {
            IxdeviaLog.e("isHistoryPaiExist account = " + account);
        } else {
            cursor = db.rawQuery("select * from ixdevia_history_pai where " +
                    KEY_USER_ACCOUNT + " =? and " + KEY_HISTORY_PAI_TIME_DAY + " =? ", new String[]{account, day + ""});
            int count = cursor.getCount();
            if (count <= 0) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Maps every PaiDayData field to its column. The timestamp and the day number both come from
     * the same PaiTime, so the two columns agree for each row written here.
     */
    private boolean insertPaiData(PaiDayData paiData) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, paiData.getUserAccount());
        values.put(KEY_HISTORY_PAI_TIME, paiData.getPaiTime().getDate().getTime());
        values.put(KEY_HISTORY_PAI_TIME_DAY, paiData.getPaiTime().getDay());
        values.put(KEY_HISTORY_PAI_TOTAL_SCORE, paiData.getTotalScore());
        values.put(KEY_HISTORY_PAI_GRAN_SCORE, paiData.getGrandScore());
        values.put(KEY_HISTORY_PAI_SCORE_HIGH, paiData.getScoreHigh());
        values.put(KEY_HISTORY_PAI_SCORE_MID, paiData.getScoreMid());
        values.put(KEY_HISTORY_PAI_SCORE_LOW, paiData.getScoreLow());
        values.put(KEY_HISTORY_PAI_SCORE_LOW_TIME, paiData.getScoreLowTime());
        values.put(KEY_HISTORY_PAI_SCORE_MID_TIME, paiData.getScoreMidTime());
        values.put(KEY_HISTORY_PAI_SCORE_HIGH_TIME, paiData.getScoreHighTime());
        values.put(KEY_HISTORY_PAI_DISTANCE, paiData.getDistance());
        values.put(KEY_HISTORY_PAI_CALORIE, paiData.getCalorie());
        values.put(KEY_HISTORY_PAI_STEPS, paiData.getSteps());
        values.put(KEY_HISTORY_PAI_SLEEP, paiData.getSleep());
        IxdeviaLog.e("insertPaiHistoryData account = " + paiData.getUserAccount() +
                ",time = " + paiData.getPaiTime().getDate() +
                ",day = " + paiData.getPaiTime().getDay() +
                ",totalScore = " + paiData.getTotalScore() +
                ",GrandScore = " + paiData.getGrandScore() +
                ",ScoreHigh = " + paiData.getScoreHigh() +
                ",ScoreMid = " + paiData.getScoreMid() +
                ",ScoreLow = " + paiData.getScoreLow() +
                ",ScoreLowTime = " + paiData.getScoreLowTime() +
                ",ScoreMidTime = " + paiData.getScoreMidTime() +
                ",ScoreHighTime = " + paiData.getScoreHighTime() +
                ",Distance = " + paiData.getDistance() +
                ",Calorie = " + paiData.getCalorie() +
                ",Steps = " + paiData.getSteps() +
                ",sleep = " + paiData.getSleep()
        );
        // insert 返回新行的行号，失败时为 -1
        return db.insert("ixdevia_history_pai", null, values) > 0;
    }


    /**
     * Returns up to days rows for the account, newest timestamp first, with no filtering by day
     * number. A null or empty account yields an empty list. The limit is spliced into the SQL
     * text, so days = 7 gives "limit 7". In SQLite a negative limit means no upper bound, so days
     * = -1 returns every row.
     */
    public List<PaiDayData> getDayPaiByDays(String account, int days) {
        IxdeviaLog.e("getDayPaiByDays  days= " + days);
        List<PaiDayData> mPaiDayDataList = new ArrayList<PaiDayData>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
            return mPaiDayDataList;
        } else {
            // "*from" still parses, since SQLite tokenizes the asterisk separately from the
            // keyword.
            cursor = db.rawQuery("select *from ixdevia_history_pai"
                    + " where " + KEY_USER_ACCOUNT + " =? " +
                    "order by " + KEY_HISTORY_PAI_TIME + " desc " +
                    "limit " + days, new String[]{account});

            IxdeviaLog.e("getDayPaiByDays cursor.getCount() = " + cursor.getCount());

            // moveToFirst is false when there are no rows, which leaves the list empty. Otherwise
            // the loop runs once per row and advances with moveToNext at the end of each pass.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long date = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                    cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));
                    int total_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                    int gran_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                    int score_high = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                    int score_mid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                    int score_low = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                    int score_low_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                    int score_mid_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                    int score_high_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));
                    float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                    float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                    float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));

                    // The constructor receives the requested account, and setUserAccount then
                    // replaces it with the stored value. Because the query filtered on that
                    // account, the two are equal.
                    PaiDayData mData = new PaiDayData(account);
                    // The PaiTime is rebuilt only from the stored millisecond timestamp.
                    mData.setPaiTime(new PaiTime(new Date(date)));
                    mData.setUserAccount(data_account);
                    mData.setTotalScore(total_score);
                    mData.setGrandScore(gran_score);
                    mData.setScoreHigh(score_high);
                    mData.setScoreMid(score_mid);
                    mData.setScoreLow(score_low);
                    mData.setDistance(distance);
                    mData.setCalorie(calorie);
                    mData.setSteps(steps);
                    mData.setSleep(sleep);
                    mData.setScoreHighTime(score_high_time);
                    mData.setScoreMidTime(score_mid_time);
                    mData.setScoreLowTime(score_low_time);

                    // The list keeps the cursor's order, so index 0 is the most recent record.
                    mPaiDayDataList.add(mData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mPaiDayDataList;
    }

    //  返回今天之前6天的pai数据（不含当天）
    public List<PaiDayData> getDayPaiByWeek(String account) {
        // Rows are selected by day number in the half-open range from today minus six up to, but
        // not including, today. A null or empty account returns an empty list.
        List<PaiDayData> mPaiDayDataList = new ArrayList<PaiDayData>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
            return mPaiDayDataList;
        } else {
            // If today's day number is 100, then formDate is 94 and the query takes days 94
            // through 99. That is six days, and today's row is excluded by the strict upper bound.
            long toDate = PaiTime.getDayFromDate(new Date());
            long formDate = toDate - 6;
            cursor = db.rawQuery("select *from ixdevia_history_pai"
                    + " where "
                    + KEY_USER_ACCOUNT + " =? and "
                    + KEY_HISTORY_PAI_TIME_DAY + " >=? and "
                    + KEY_HISTORY_PAI_TIME_DAY + " <? "
                    + "order by " + KEY_HISTORY_PAI_TIME + " desc", new String[]{account, formDate + "", toDate + ""});

            IxdeviaLog.e("getDayPaiByDays cursor.getCount() = " + cursor.getCount());

            // Only stored days produce entries. Gaps in the week are skipped rather than filled,
            // so the list can hold anywhere from zero to six items, or more if duplicate days were
            // stored by other means.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long date = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                    cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));
                    int total_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                    int gran_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                    int score_high = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                    int score_mid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                    int score_low = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                    float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                    float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                    float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));
                    int score_low_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                    int score_mid_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                    int score_high_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));

                    PaiDayData mData = new PaiDayData(account);
                    mData.setPaiTime(new PaiTime(new Date(date)));
                    mData.setUserAccount(data_account);
                    mData.setTotalScore(total_score);
                    mData.setGrandScore(gran_score);
                    mData.setScoreHigh(score_high);
                    mData.setScoreMid(score_mid);
                    mData.setScoreLow(score_low);
                    mData.setDistance(distance);
                    mData.setCalorie(calorie);
                    mData.setSteps(steps);
                    mData.setSleep(sleep);
                    mData.setScoreHighTime(score_high_time);
                    mData.setScoreMidTime(score_mid_time);
                    mData.setScoreLowTime(score_low_time);
                    // Entries follow timestamp descending, so the day just before today comes
                    // first when present.
                    mPaiDayDataList.add(mData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mPaiDayDataList;
    }

    //    返回传入日子之前6天的pai数据（不含该日）
    public List<PaiDayData> getDayPaiByDay(String account, long fromDate) {
        // fromDate is a day number on the same scale as the day column, not a millisecond
        // timestamp. It is the exclusive upper bound of the six-day window.
        List<PaiDayData> mPaiDayDataList = new ArrayList<PaiDayData>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account);
            return mPaiDayDataList;
        } else {
            long toDate = fromDate;
            // With fromDate = 50, the window covers days 44 through 49. The row for day 50 itself
            // is not returned.
            long formDate = toDate - 6;
            cursor = db.rawQuery("select *from ixdevia_history_pai"
                    + " where "
                    + KEY_USER_ACCOUNT + " =? and "
                    + KEY_HISTORY_PAI_TIME_DAY + " >=? and "
                    + KEY_HISTORY_PAI_TIME_DAY + " <? "
                    + "order by " + KEY_HISTORY_PAI_TIME + " desc", new String[]{account, formDate + "", toDate + ""});

            IxdeviaLog.e("getDayPaiByDays cursor.getCount() = " + cursor.getCount());

            // The mapping here matches the other two readers. A missing day in the window simply
            // yields no entry.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long date = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                    cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));
                    int total_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                    int gran_score = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                    int score_high = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                    int score_mid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                    int score_low = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                    float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                    float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                    int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                    float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));
                    int score_low_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                    int score_mid_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                    int score_high_time = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));


                    // The stored account replaces the argument through setUserAccount, just as in
                    // getDayPaiByDays.
                    PaiDayData mData = new PaiDayData(account);
                    mData.setPaiTime(new PaiTime(new Date(date)));
                    mData.setUserAccount(data_account);
                    mData.setTotalScore(total_score);
                    mData.setGrandScore(gran_score);
                    mData.setScoreHigh(score_high);
                    mData.setScoreMid(score_mid);
                    mData.setScoreLow(score_low);
                    mData.setDistance(distance);
                    mData.setCalorie(calorie);
                    mData.setSteps(steps);
                    mData.setSleep(sleep);
                    mData.setScoreHighTime(score_high_time);
                    mData.setScoreMidTime(score_mid_time);
                    mData.setScoreLowTime(score_low_time);
                    mPaiDayDataList.add(mData);
                    cursor.moveToNext();
                }
            }
            // Closing here, after the loop, is what lets the shared cursor field be reused by the
            // next call.
            cursor.close();
        }
        return mPaiDayDataList;
    }
}

/*
 * Stores and reads body-composition measurements in one SQLite table, ixdevia_body_data. The
 * constructor opens one writable database from the shared SQLiteHelper and keeps it for the
 * object's lifetime. Each method then runs its own query on that database and closes its cursor
 * before returning. Writes go through insertBodyData, which maps the logged-in user's first name
 * to main_scale_user, skips rows already stored for the same account, name and timestamp, and then
 * calls insertBody. Reads rebuild each row as a BodyData with a BodyDataStandard, filtered by time
 * range, by day, by latest before now or by unsynced status, and onCommitSuccess turns unsynced
 * rows into synced ones through updateBodyData.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes body measurement rows in the ixdevia_body_data table. A row is identified by user
 * account, user nickname and body_data_time in epoch milliseconds. The insert path checks that
 * triple before inserting, and the update path uses it as its WHERE clause.
 */
public class BodyDataOperator {

    /**
     * Kept only to be handed to SQLiteHelper.getInstance in the constructor.
     */
    private Context mContext;
    /**
     * Shared helper from SQLiteHelper.getInstance; the database it opens is stored in db.
     */
    private SQLiteHelper dbHelper;
    /**
     * Writable database opened once in the constructor and used by every query, insert and update
     * below; nothing in this class closes it.
     */
    private SQLiteDatabase db;
    /**
     * Cursor slot reused by every read method. Each query assigns it, walks it and closes it
     * before the method returns, so no cursor stays open between calls.
     */
    private Cursor cursor;

    /**
     * Column names of ixdevia_body_data, used both as ContentValues keys and inside raw SQL. Several
     * queries also spell names such as user_account and user_nike_name out literally, so renaming
     * a column means changing both places.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the stored user name, either the caller's name or main_scale_user for the logged-in
     * user. It is one of the three columns that identify a row in the existence check and in the
     * update.
     */
    public static final String KEY_USER_NIKE_NAME = "user_nike_name";

    /**
     * Epoch milliseconds taken from BodyData.getTime().getDate().getTime(). It is the third key
     * column and the column that every read sorts on.
     */
    public static final String KEY_BODY_DATA_TIME = "body_data_time";
    /**
     * Filled from BodyDataTime.getDay() on insert and update, and matched against
     * DataTime.getDayFromDate in the per-day query, so both must give the same value for the same
     * date.
     */
    public static final String KEY_BODY_DATA_DAY = "body_data_day";
    public static final String KEY_BODY_DATA_WEIGHT = "body_data_weight";
    public static final String KEY_BODY_DATA_IMPEDANCE = "body_data_impedance";
    public static final String KEY_BODY_DATA_BMI = "body_data_bmi";
    public static final String KEY_BODY_DATA_BODY_FAT_PERCENT = "body_data_body_fat_percent";
    public static final String KEY_BODY_DATA_MUSCLE_PERCENT = "body_data_muscle_percent";
    public static final String KEY_BODY_DATA_WATER_PERCENT = "body_data_water_percent";
    public static final String KEY_BODY_DATA_HT_BONE = "body_data_ht_bone";
    public static final String KEY_BODY_DATA_HT_VFAL = "body_data_ht_vfal";
    public static final String KEY_BODY_DATA_BMR = "body_data_bmr";
    public static final String KEY_BODY_DATA_BODY_FAT_WEIGHT = "body_data_body_fat_weight";
    public static final String KEY_BODY_DATA_MUSCLE_WEIGHT = "body_data_muscle_weight";
    public static final String KEY_BODY_DATA_PROTEIN = "body_data_protein";
    public static final String KEY_BODY_DATA_SUB_FAT = "body_data_sub_fat";
    public static final String KEY_BODY_DATA_LEAN_WEIGHT = "body_data_lean_weight";
    public static final String KEY_BODY_DATA_BODY_TYPE = "body_data_body_type";
    public static final String KEY_BODY_DATA_BODY_AGE = "body_data_body_age";
    public static final String KEY_BODY_DATA_BODY_SCORE = "body_data_body_score";
    /**
     * The standard columns from here down to the body score standard are written only by
     * insertBody; updateBodyData leaves them as they were first inserted.
     */
    public static final String KEY_BODY_DATA_WEIGHT_STANDARD = "body_data_weight_standard";
    public static final String KEY_BODY_DATA_BMI_STANDARD = "body_data_bmi_standard";
    public static final String KEY_BODY_DATA_BODY_FAT_STANDARD = "body_data_body_fat_percent_standard";
    public static final String KEY_BODY_DATA_MUSCLE_STANDARD = "body_data_muscle_weight_standard";
    public static final String KEY_BODY_DATA_WATER_PERCENT_STANDARD = "body_data_water_percent_standard";
    public static final String KEY_BODY_DATA_HT_BONE_STANDARD = "body_data_ht_bone_standard";
    public static final String KEY_BODY_DATA_HT_VFAL_STANDARD = "body_data_ht_vfal_standard";
    public static final String KEY_BODY_DATA_BMR_STANDARD = "body_data_bmr_standard";
    public static final String KEY_BODY_DATA_PROTEIN_STANDARD = "body_data_protein_standard";
    public static final String KEY_BODY_DATA_SUB_FAT_STANDARD = "body_data_sub_fat_standard";
    public static final String KEY_BODY_DATA_LEAN_WEIGHT_STANDARD = "body_data_lean_weight_standard";
    public static final String KEY_BODY_DATA_BODY_TYPE_STANDARD = "body_data_body_type_standard";
    public static final String KEY_BODY_DATA_BODY_AGE_STANDARD = "body_data_body_age_standard";
    public static final String KEY_BODY_DATA_BODY_SCORE_STANDARD = "body_data_body_score_standard";
    /**
     * Stored as 1 for synced and 0 for not yet synced. getUnSyncBodyData selects rows with 0, and
     * onCommitSuccess sets them to 1.
     */
    public static final String KEY_BODY_DATA_SYNC = "body_data_sync";

    /**
     * Sort directions concatenated into ORDER BY by the two methods that take a DESC flag. Only
     * these fixed strings are ever appended, never caller text.
     */
    public static final String DATA_ORDER_DESC = "DESC";
    public static final String DATA_ORDER_ASC = "ASC";

    /**
     * Opens the database here rather than on each call, so all methods share one SQLiteDatabase.
     * Any failure to open it surfaces at construction, before any method runs.
     */
    public BodyDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Inserts a measurement unless one with the same account, name and timestamp is already
     * stored. Returns false for a null record, a null user name, an existing row or a failed
     * insert, and true only when insertBody reports a new row id. An existing row is left
     * unchanged; updateBodyData is the path that changes stored values. When the name is mapped to
     * main_scale_user, the caller's own object is modified in place.
     */
    public boolean insertBodyData(BodyData mBodyData){
        if(mBodyData == null){
            IxdeviaLog.e("insertBodyData mBodyData = " + mBodyData);
            return false;
        }
        // Checked before the equals call below, which would throw on a null name.
        if(mBodyData.getUserName() == null){
            IxdeviaLog.e("mBodyData.name = " + mBodyData.getUserName());
            return false;
        }
        // Records of the logged-in user are stored under the main scale user name
        if(IxdeviaUserUtil.loginUser != null && mBodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName())){
            mBodyData.setUserName("main_scale_user");
        }
        // Runs after the name mapping, so a record for the logged-in user is compared against rows
        // stored under main_scale_user, the same name insertBody writes.
        boolean isExist = isBodyDataExist(mBodyData);
        if(!isExist){
            return insertBody(mBodyData);
        }
        // A duplicate key counts as failure, and the stored row keeps its old values.
        return false;
    }

    /**
     * Reports whether a row with this record's account, user name and timestamp exists. The name
     * is used exactly as given, with no main_scale_user mapping, so any other caller must map it
     * first to match stored rows. The timestamp is bound as decimal text; for example, a date at
     * epoch 1700000000000 ms becomes the argument "1700000000000". getTime() and its date must not
     * be null, or the call throws.
     */
    public boolean isBodyDataExist(BodyData mBodyData){
        boolean isExist;
        cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and body_data_time =? and user_nike_name =? ",
                new String[]{mBodyData.getUserAccount(),mBodyData.getTime().getDate().getTime() + "",mBodyData.getUserName()});
        // Any count above zero, including more than one matching row, means the row exists.
        isExist = !(cursor.getCount()<=0);
        cursor.close();
        IxdeviaLog.e("isBodyDataExist = " + isExist);
        return isExist;
    }

    /**
     * Overwrites the measurement values and the sync flag of the row matching the record's
     * account, user name and timestamp. Returns true when at least one row changed. The key
     * columns are written with the same values they are matched on, so the key itself never
     * changes here. No name mapping is applied, so the record must carry the stored name, such as
     * main_scale_user.
     */
    public boolean updateBodyData(BodyData mBodyData){
        IxdeviaLog.e("updateBodyData ");
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        cv.put(KEY_USER_NIKE_NAME,mBodyData.getUserName());
        cv.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        cv.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        cv.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        cv.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());
        cv.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        cv.put(KEY_BODY_DATA_BODY_FAT_PERCENT, mBodyData.getBodyFatPercent());
        cv.put(KEY_BODY_DATA_BODY_FAT_WEIGHT, mBodyData.getBodyFatWeight());
        cv.put(KEY_BODY_DATA_MUSCLE_PERCENT, mBodyData.getMusclePercent());
        cv.put(KEY_BODY_DATA_MUSCLE_WEIGHT, mBodyData.getMuscleWeight());
        cv.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());
        cv.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        cv.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        cv.put(KEY_BODY_DATA_PROTEIN, mBodyData.getProtein());
        cv.put(KEY_BODY_DATA_SUB_FAT, mBodyData.getSubFat());
        cv.put(KEY_BODY_DATA_LEAN_WEIGHT, mBodyData.getLeanWeight());
        cv.put(KEY_BODY_DATA_BODY_TYPE, mBodyData.getBodyType());
        cv.put(KEY_BODY_DATA_BODY_AGE, mBodyData.getBodyAge());
        cv.put(KEY_BODY_DATA_BODY_SCORE, mBodyData.getBodyScore());
        cv.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        // Booleans are stored as 1 or 0 to match the reads, which treat only 1 as synced.
        cv.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);
        // Uses the same three columns as isBodyDataExist. If no row matches, nothing is written
        // and false is returned; no insert takes place.
        int result = db.update("ixdevia_body_data", cv, KEY_USER_ACCOUNT + "=? and "+ KEY_USER_NIKE_NAME+ "=? and " + KEY_BODY_DATA_TIME + "=?",
                new String[]{mBodyData.getUserAccount(),mBodyData.getUserName(),mBodyData.getTime().getDate().getTime() + ""});
        return result>0;
    }


    /**
     * Writes one new row holding every column, both measurements and standards. Returns true when
     * SQLiteDatabase.insert gives a positive row id; insert gives -1 on failure.
     * getBodyDataStandard() must return a non-null object, because each standard value is read
     * from it. It is reached only through insertBodyData, which has already run the duplicate
     * check and the name mapping.
     */
    private boolean insertBody(BodyData mBodyData) {

        // Records of the logged-in user are stored under the main scale user name
        if(IxdeviaUserUtil.loginUser != null && mBodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName())){
            mBodyData.setUserName("main_scale_user");
        }

        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        cv.put(KEY_USER_NIKE_NAME,mBodyData.getUserName());
        // The time goes in as a long, while the existence check and the update bind the same value
        // as text.
        cv.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        cv.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        cv.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        cv.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());
        cv.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        cv.put(KEY_BODY_DATA_BODY_FAT_PERCENT, mBodyData.getBodyFatPercent());
        cv.put(KEY_BODY_DATA_BODY_FAT_WEIGHT, mBodyData.getBodyFatWeight());
        cv.put(KEY_BODY_DATA_MUSCLE_PERCENT, mBodyData.getMusclePercent());
        cv.put(KEY_BODY_DATA_MUSCLE_WEIGHT, mBodyData.getMuscleWeight());
        cv.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());
        cv.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        cv.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        cv.put(KEY_BODY_DATA_PROTEIN, mBodyData.getProtein());
        cv.put(KEY_BODY_DATA_SUB_FAT, mBodyData.getSubFat());
        cv.put(KEY_BODY_DATA_LEAN_WEIGHT, mBodyData.getLeanWeight());
        cv.put(KEY_BODY_DATA_BODY_TYPE, mBodyData.getBodyType());
        cv.put(KEY_BODY_DATA_BODY_AGE, mBodyData.getBodyAge());
        cv.put(KEY_BODY_DATA_BODY_SCORE, mBodyData.getBodyScore());
        cv.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        // Standard values are written only here, so later calls to updateBodyData keep them
        // unchanged.
        cv.put(KEY_BODY_DATA_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getWeightStandard());
        cv.put(KEY_BODY_DATA_BMI_STANDARD, mBodyData.getBodyDataStandard().getBmiStandard());
        cv.put(KEY_BODY_DATA_BODY_FAT_STANDARD, mBodyData.getBodyDataStandard().getBodyFatStandard());
        cv.put(KEY_BODY_DATA_MUSCLE_STANDARD, mBodyData.getBodyDataStandard().getMuscleStandard());
        cv.put(KEY_BODY_DATA_WATER_PERCENT_STANDARD, mBodyData.getBodyDataStandard().getWaterStandard());
        cv.put(KEY_BODY_DATA_HT_BONE_STANDARD, mBodyData.getBodyDataStandard().getHtBoneStandard());
        cv.put(KEY_BODY_DATA_HT_VFAL_STANDARD, mBodyData.getBodyDataStandard().getHtVFALStandard());
        cv.put(KEY_BODY_DATA_BMR_STANDARD, mBodyData.getBodyDataStandard().getHtBMRStandard());
        cv.put(KEY_BODY_DATA_PROTEIN_STANDARD, mBodyData.getBodyDataStandard().getProteinStandard());
        cv.put(KEY_BODY_DATA_SUB_FAT_STANDARD, mBodyData.getBodyDataStandard().getSubFatStandard());
        cv.put(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getLeanWeightStandard());
        cv.put(KEY_BODY_DATA_BODY_TYPE_STANDARD, mBodyData.getBodyDataStandard().getBodyTypeStandard());
        cv.put(KEY_BODY_DATA_BODY_AGE_STANDARD, mBodyData.getBodyDataStandard().getBodyAgeStandard());
        cv.put(KEY_BODY_DATA_BODY_SCORE_STANDARD, mBodyData.getBodyDataStandard().getBodyScoreStandard());
        cv.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);
        // nullColumnHack is null, which SQLite accepts here because cv always holds values.
        long item_id = db.insert(
                "ixdevia_body_data",
                null,
                cv);
        return item_id>0;
    }

    /**
     * Returns every row for the account and exact user name whose timestamp lies strictly inside
     * the interval, newest first. Both bounds are exclusive: with start 1000 and end 2000, rows at
     * 1000 and 2000 are left out and a row at 1500 is kept. Unlike the other named reads, this one
     * does not map the name to main_scale_user. A null or empty account returns an empty list
     * without running a query.
     */
    public List<BodyData> getBodyData(String account,String userName, TimeInterval mTimeInterval) {
        List<BodyData> mBodyDataList = new ArrayList<>();
        if(account == null || account.equals("")){
            IxdeviaLog.e("getSleep account = " + account);
        }else{
            // The interval's start and end are bound as decimal strings.
            cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and user_nike_name =? and body_data_time >? and body_data_time <? ORDER BY body_data_time DESC",
                    new String[]{account,userName,mTimeInterval.getStart()+"",mTimeInterval.getEnd()+""});
            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());
            // moveToFirst is false for an empty result, which leaves the list empty. Otherwise the
            // loop reads getCount rows and advances once per pass.
            if(cursor.moveToFirst()) {
                for (int i=0;i<cursor.getCount();i++) {
                    // Column indexes are looked up by name on each pass, so the reads do not
                    // depend on the table's column order.
                    String user_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_nike_name"));
                    long body_data_time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                    float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                    int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                    float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                    float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                    float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                    float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                    float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                    int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                    int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                    float body_fat_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                    float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                    float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                    float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                    float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                    int body_type = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                    int body_age = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                    int body_score = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                    // The fourteen standard values are passed to BodyDataStandard in the same
                    // sequence that insertBody reads them from the standard object.
                    int weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                    int bmi_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                    int body_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                    int muscle_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                    int water_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                    int ht_bone_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                    int ht_vfal_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                    int bmr_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                    int protein_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                    int sub_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                    int lean_weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));
                    int body_type_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                    int body_age_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                    int body_score_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));
                    BodyDataStandard bodyDataStandard = new BodyDataStandard(weight_standard,
                            bmi_standard,
                            body_fat_standard,
                            muscle_standard,
                            water_standard,
                            ht_bone_standard,
                            ht_vfal_standard,
                            bmr_standard,
                            protein_standard,
                            sub_fat_standard,
                            lean_weight_standard,
                            body_type_standard,
                            body_age_standard,
                            body_score_standard);

                    // Turns the stored millisecond value back into a Date.
                    BodyDataTime mBodyDataTime = new BodyDataTime(new Date(body_data_time));
                    // Only the value 1 counts as synced; 0 or any other stored value reads as
                    // false.
                    boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC))==1? true:false;

                    // Argument order differs from the read order: muscle_weight comes after
                    // lean_weight, and body_fat_weight comes after body_type. Place any new field
                    // by the BodyData parameter list, not by the reads above.
                    BodyData mBodyData = new BodyData(user_account,
                            user_name,
                            mBodyDataTime,
                            weight,
                            impedance,
                            bmi,
                            body_fat_percent,
                            muscle_percent,
                            water_percent,
                            ht_bone,
                            ht_vfal,
                            bmr,
                            protein,
                            sub_fat,
                            lean_weight,
                            muscle_weight,
                            body_type,
                            body_fat_weight,
                            body_age,
                            body_score,
                            bodyDataStandard,
                            sync);
                    mBodyDataList.add(mBodyData);
                    // Advancing at the end of each pass keeps the cursor in step with the loop
                    // counter.
                    cursor.moveToNext();
                }
            }
            // Closed inside the else branch because the cursor exists only when a query ran.
            cursor.close();
        }
        return mBodyDataList;
    }

    /**
     * Returns the most recent record for the account and user stamped at or before the current
     * time. Returns null when the account is null or empty or when no row matches. A null name, or
     * the logged-in user's first name, is looked up as main_scale_user. Rows stamped later than
     * now are skipped, so a record dated in the future is never returned here.
     */
    public BodyData getBodyData(String account,String userName){
        BodyData mBodyData = null;

        // A null name is treated as the logged-in user. The loginUser null check stops the equals
        // call from running when nobody is logged in.
        if(userName==null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName())))
            userName = "main_scale_user";

        IxdeviaLog.e("account = " + account + ",userName = " + userName);
        if(account == null || account.equals("")){
            IxdeviaLog.e("getBodyData account = " + account);
        }else{
            // now is read once and bound as text. The <= keeps a row stamped exactly now, whereas
            // getBodyDataByDayLast uses < and drops that row.
            long now = new Date().getTime();
            // DESC together with limit 1 leaves at most one row, the latest.
            cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and user_nike_name =? and body_data_time <=? ORDER BY body_data_time DESC limit 1",
                    new String[]{account,userName,now+""});
            IxdeviaLog.e("getBodyData cursor.getCount() = " + cursor.getCount() + ",now = " + now);
            // When moveToFirst fails, mBodyData stays null and null is returned.
            if(cursor.moveToFirst()) {
                String user_account = cursor.getString(cursor.getColumnIndex("user_account"));
                String user_name = cursor.getString(cursor.getColumnIndex("user_nike_name"));
                long body_data_time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float body_fat_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                int body_type = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int body_age = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int body_score = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                int weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmi_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int body_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscle_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int water_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int ht_bone_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int ht_vfal_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmr_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int protein_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int sub_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int lean_weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));
                int body_type_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int body_age_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int body_score_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));
                BodyDataStandard bodyDataStandard = new BodyDataStandard(weight_standard,
                        bmi_standard,
                        body_fat_standard,
                        muscle_standard,
                        water_standard,
                        ht_bone_standard,
                        ht_vfal_standard,
                        bmr_standard,
                        protein_standard,
                        sub_fat_standard,
                        lean_weight_standard,
                        body_type_standard,
                        body_age_standard,
                        body_score_standard);

                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(body_data_time));
                boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC))==1? true:false;
                mBodyData = new BodyData(user_account,
                        user_name,
                        mBodyDataTime,
                        weight,
                        impedance,
                        bmi,
                        body_fat_percent,
                        muscle_percent,
                        water_percent,
                        ht_bone,
                        ht_vfal,
                        bmr,
                        protein,
                        sub_fat,
                        lean_weight,
                        muscle_weight,
                        body_type,
                        body_fat_weight,
                        body_age,
                        body_score,
                        bodyDataStandard,
                        sync);
            }
            cursor.close();
        }

        return mBodyData;
    }


    /**
     * Returns all records for one account and user whose stored day equals the day of the given
     * date. They are sorted by timestamp, newest first when DESC is true and oldest first
     * otherwise. A null name or the logged-in user's first name maps to main_scale_user, and a
     * null or empty account gives an empty list.
     */
    public List<BodyData> getBodyData(String account,String userName, Date day,boolean DESC) {
        // Computed before the account check, so the date is converted even when no query follows.
        // The result must equal what BodyDataTime.getDay() stored for rows on that day.
        long query_day = DataTime.getDayFromDate(day);
        List<BodyData> mBodyDataList = new ArrayList<>();
        if(account == null || account.equals("")){
            IxdeviaLog.e("getHeartRate account = " + account);
        }else{

            // Same name mapping as the single-record lookup, applied only when an account is
            // present.
            if(userName==null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName())))
                userName = "main_scale_user";

            // The sort direction is concatenated rather than bound, because an ORDER BY direction
            // cannot be a query parameter.
            cursor = db.rawQuery("select * from ixdevia_body_data where user_account =?  and " +
                            "user_nike_name =?  and body_data_day =? ORDER BY body_data_time " + (DESC?DATA_ORDER_DESC:DATA_ORDER_ASC),
                    new String[]{account,userName,query_day+""});
            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());
            // Same read loop as the other list queries: an empty result skips the loop, otherwise
            // it reads one row per pass.
            if(cursor.moveToFirst()) {
                for (int i=0;i<cursor.getCount();i++) {
                    String user_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_nike_name"));
                    long body_data_time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                    float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                    int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                    float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                    float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                    float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                    float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                    float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                    int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                    int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                    float body_fat_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                    float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                    float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                    float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                    float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                    int body_type = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                    int body_age = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                    int body_score = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                    int weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                    int bmi_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                    int body_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                    int muscle_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                    int water_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                    int ht_bone_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                    int ht_vfal_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                    int bmr_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                    int protein_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                    int sub_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                    int lean_weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));
                    int body_type_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                    int body_age_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                    int body_score_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));
                    BodyDataStandard bodyDataStandard = new BodyDataStandard(weight_standard,
                            bmi_standard,
                            body_fat_standard,
                            muscle_standard,
                            water_standard,
                            ht_bone_standard,
                            ht_vfal_standard,
                            bmr_standard,
                            protein_standard,
                            sub_fat_standard,
                            lean_weight_standard,
                            body_type_standard,
                            body_age_standard,
                            body_score_standard);

                    BodyDataTime mBodyDataTime = new BodyDataTime(new Date(body_data_time));
                    boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC))==1? true:false;

                    BodyData mBodyData = new BodyData(user_account,
                            user_name,
                            mBodyDataTime,
                            weight,
                            impedance,
                            bmi,
                            body_fat_percent,
                            muscle_percent,
                            water_percent,
                            ht_bone,
                            ht_vfal,
                            bmr,
                            protein,
                            sub_fat,
                            lean_weight,
                            muscle_weight,
                            body_type,
                            body_fat_weight,
                            body_age,
                            body_score,
                            bodyDataStandard,
                            sync);
                    mBodyDataList.add(mBodyData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mBodyDataList;
    }

    /**
     * Returns every record for the account and user stamped strictly before the current time, in
     * the order chosen by DESC. There is no lower bound, so this reads the user's whole stored
     * history up to now. A null name or the logged-in user's first name maps to main_scale_user. A
     * null or empty account gives an empty list.
     */
    public List<BodyData> getBodyDataByDayLast(String account,String userName, boolean DESC){
        List<BodyData> mBodyDataList = new ArrayList<>();

        if(account == null || account.equals("")){
            IxdeviaLog.e("getSleep account = " + account);
        }else{
            if(userName==null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName())))
                userName = "main_scale_user";

            // Strict < here, so a row stamped exactly at now is left out.
            long now = new Date().getTime();
            cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and user_nike_name =? and body_data_time <? ORDER BY body_data_time " + (DESC?DATA_ORDER_DESC:DATA_ORDER_ASC),
                    new String[]{account,userName,now+""});
            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());
            if(cursor.moveToFirst()) {
                for (int i=0;i<cursor.getCount();i++) {
                    String user_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_nike_name"));
                    long body_data_time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                    float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                    int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                    float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                    float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                    float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                    float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                    float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                    int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                    int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                    float body_fat_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                    float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                    float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                    float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                    float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                    int body_type = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                    int body_age = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                    int body_score = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                    int weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                    int bmi_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                    int body_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                    int muscle_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                    int water_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                    int ht_bone_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                    int ht_vfal_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                    int bmr_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                    int protein_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                    int sub_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                    int lean_weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));
                    int body_type_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                    int body_age_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                    int body_score_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));
                    BodyDataStandard bodyDataStandard = new BodyDataStandard(weight_standard,
                            bmi_standard,
                            body_fat_standard,
                            muscle_standard,
                            water_standard,
                            ht_bone_standard,
                            ht_vfal_standard,
                            bmr_standard,
                            protein_standard,
                            sub_fat_standard,
                            lean_weight_standard,
                            body_type_standard,
                            body_age_standard,
                            body_score_standard);

                    BodyDataTime mBodyDataTime = new BodyDataTime(new Date(body_data_time));
                    boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC))==1? true:false;

                    BodyData mBodyData = new BodyData(user_account,
                            user_name,
                            mBodyDataTime,
                            weight,
                            impedance,
                            bmi,
                            body_fat_percent,
                            muscle_percent,
                            water_percent,
                            ht_bone,
                            ht_vfal,
                            bmr,
                            protein,
                            sub_fat,
                            lean_weight,
                            muscle_weight,
                            body_type,
                            body_fat_weight,
                            body_age,
                            body_score,
                            bodyDataStandard,
                            sync);
                    mBodyDataList.add(mBodyData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mBodyDataList;
    }

    /**
     * Returns every not-yet-synced record for the account across all user names, including
     * main_scale_user, newest first. Only rows whose sync column compares equal to 0 match; a NULL
     * sync value matches nothing in SQL. A null or empty account gives an empty list.
     */
    public List<BodyData> getUnSyncBodyData(String account) {
        List<BodyData> mBodyDataList = new ArrayList<>();
        if(account == null || account.equals("")){
            IxdeviaLog.e("getUnSyncBodyData account = " + account);
        }else{
            // The 0 is bound as the string "0", like every other argument passed to rawQuery.
            cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and body_data_sync =? ORDER BY body_data_time DESC",
                    new String[]{account,"" + 0});
            IxdeviaLog.e("getUnSyncBodyData cursor.getCount() = " + cursor.getCount());
            if(cursor.moveToFirst()) {
                for (int i=0;i<cursor.getCount();i++) {
                    String user_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_nike_name"));
                    long body_data_time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                    float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                    int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                    float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                    float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                    float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                    float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                    float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                    int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                    int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                    float body_fat_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                    float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                    float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                    float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                    float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                    int body_type = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                    int body_age = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                    int body_score = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                    int weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                    int bmi_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                    int body_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                    int muscle_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                    int water_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                    int ht_bone_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                    int ht_vfal_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                    int bmr_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                    int protein_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                    int sub_fat_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                    int lean_weight_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));
                    int body_type_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                    int body_age_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                    int body_score_standard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));
                    BodyDataStandard bodyDataStandard = new BodyDataStandard(weight_standard,
                            bmi_standard,
                            body_fat_standard,
                            muscle_standard,
                            water_standard,
                            ht_bone_standard,
                            ht_vfal_standard,
                            bmr_standard,
                            protein_standard,
                            sub_fat_standard,
                            lean_weight_standard,
                            body_type_standard,
                            body_age_standard,
                            body_score_standard);

                    BodyDataTime mBodyDataTime = new BodyDataTime(new Date(body_data_time));
                    // Always false for rows this query returns, since only rows with sync 0 are
                    // selected.
                    boolean sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC))==1? true:false;

                    BodyData mBodyData = new BodyData(user_account,
                            user_name,
                            mBodyDataTime,
                            weight,
                            impedance,
                            bmi,
                            body_fat_percent,
                            muscle_percent,
                            water_percent,
                            ht_bone,
                            ht_vfal,
                            bmr,
                            protein,
                            sub_fat,
                            lean_weight,
                            muscle_weight,
                            body_type,
                            body_fat_weight,
                            body_age,
                            body_score,
                            bodyDataStandard,
                            sync);
                    mBodyDataList.add(mBodyData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mBodyDataList;
    }

    /**
     * Marks every unsynced record of the account as synced. It reloads them with
     * getUnSyncBodyData, sets each flag to true and writes each back through updateBodyData. Each
     * record keeps the stored user name and timestamp it was read with, so the update's WHERE
     * clause finds the same row. Every update runs on its own, without a shared transaction. A
     * false result is only logged, and the loop moves on to the next record.
     */
    public void onCommitSuccess(String userAccount){
        List<BodyData> list = getUnSyncBodyData(userAccount);
        for(BodyData data:list){
            data.setSync(true);
            // Rewrites all measurement columns with the values just read, plus sync set to 1; the
            // standard columns stay as they are.
            boolean result =updateBodyData(data);
            IxdeviaLog.e("body数据"+"onCommitSuccess result = " + result+",data.Sync = " + data.getSync());
        }
    }
}

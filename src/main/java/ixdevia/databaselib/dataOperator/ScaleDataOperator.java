/*
 * Stores weigh-ins per account in the SQLite table ixdevia_scale_data_select, using a writable
 * database opened once in the constructor. insertScaleData first looks for a row with the same
 * account and millisecond timestamp and inserts only when none exists, so a repeated weigh-in is
 * skipped rather than overwritten. getUnSelectedData reads the rows whose selected flag is 0,
 * newest first, and rebuilds ScaleSelectData objects from them. onDataSelected passes that list
 * back through updateScaleData with the flag set to 1. The cursor field is reassigned by each
 * query and closed before that method returns.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleSelectData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes weigh-ins in table ixdevia_scale_data_select, where a row is identified by
 * user_account plus scale_data_time in epoch milliseconds.
 */
public class ScaleDataOperator {
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db = null;
    /**
     * Holds only the most recent query's cursor, which is closed before the query method returns,
     * so it is not usable between calls.
     */
    private Cursor cursor;
    private Context mContext;

    /**
     * Column names of ixdevia_scale_data_select; the raw SQL strings below repeat these names
     * literally, so a rename has to change both places.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SCALE_DATA_TIME = "scale_data_time";
    public static final String KEY_SCALE_DATA_WEIGHT = "scale_data_weight";
    public static final String KEY_SCALE_DATA_IMPEDANCE = "scale_data_impedance";
    public static final String KEY_SCALE_DATA_SELECTED = "scale_data_selected";
    public static final String KEY_SCALE_TYPE = "key_scale_type";


    public static final String DATA_ORDER_ASC = "ASC";
    public static final String DATA_ORDER_DESC = "DESC";

    public ScaleDataOperator(Context context) {
        this.mContext = context;
        this.dbHelper = SQLiteHelper.getInstance(mContext);
        // The database handle is taken here and kept for the operator's whole lifetime; no method
        // reopens it.
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true only when the row was new and the insert succeeded. It returns false for null
     * input, for an existing account and time pair, and for a failed insert.
     */
    public boolean insertScaleData(ScaleSelectData mScaleSelectData){
        boolean result = false;
        if(mScaleSelectData == null){
            IxdeviaLog.e("insertScaleData mScaleSelectData = " + mScaleSelectData);
        }else {
            boolean isExist = isScaleDataExist(mScaleSelectData);
            if(!isExist){
                result =  insertData(mScaleSelectData);//插入数据
            }
        }
        return result;
    }

    public boolean isScaleDataExist(ScaleSelectData mScaleSelectData){
        String sql = "select * from ixdevia_scale_data_select where user_account =? and scale_data_time =? ";
        // rawQuery binds only strings, so the key time goes in as its millisecond count in text
        // form, for example "1700000000000".
        cursor = db.rawQuery(sql, new String[] {mScaleSelectData.getUserAccount(),""+mScaleSelectData.getDate().getTime()});//查询并获得游标
        boolean result = false;
        // Any number of matches above zero counts as existing.
        if(cursor.getCount()>0){
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Rewrites every column of the rows that match account and time, the key columns included with
     * their same values. It returns false when nothing matched, so it never creates a row.
     */
    public boolean updateScaleData(ScaleSelectData mScaleSelectData){
        boolean result = false;
        IxdeviaLog.e("updateBodyData ");
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mScaleSelectData.getUserAccount());
        values.put(KEY_SCALE_DATA_TIME, mScaleSelectData.getDate().getTime());
        values.put(KEY_SCALE_DATA_WEIGHT, mScaleSelectData.getWeight());
        values.put(KEY_SCALE_DATA_IMPEDANCE, mScaleSelectData.getImpedance());
        // The boolean is stored as 1 or 0; getUnSelectedData reads 1 as true and any other value
        // as false.
        values.put(KEY_SCALE_DATA_SELECTED, mScaleSelectData.getSelect()?1:0);
        values.put(KEY_SCALE_TYPE, mScaleSelectData.getScaleType());
        int count = db.update("ixdevia_scale_data_select",values,KEY_USER_ACCOUNT+"=? and "+KEY_SCALE_DATA_TIME+"=?",
                new String[]{mScaleSelectData.getUserAccount(),""+mScaleSelectData.getDate().getTime()});
        if(count > 0){
            result = true;
        }
        return result;
    }

    private boolean insertData(ScaleSelectData mScaleSelectData){
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mScaleSelectData.getUserAccount());
        values.put(KEY_SCALE_DATA_TIME, mScaleSelectData.getDate().getTime());
        values.put(KEY_SCALE_DATA_WEIGHT, mScaleSelectData.getWeight());
        values.put(KEY_SCALE_DATA_IMPEDANCE, mScaleSelectData.getImpedance());
        values.put(KEY_SCALE_DATA_SELECTED, mScaleSelectData.getSelect()?1:0);
        values.put(KEY_SCALE_TYPE, mScaleSelectData.getScaleType());
        // insert returns the new row ID, or -1 on error, so only a positive ID counts as success.
        long i = db.insert("ixdevia_scale_data_select", null, values);
        if(i > 0){
            result = true;
        }
        return result;
    }
    /**
     * Returns an empty list for a null or empty account; otherwise it returns unselected rows for
     * that account, newest first.
     */
    public List<ScaleSelectData> getUnSelectedData(String account) {
        List<ScaleSelectData> mScaleSelectDataList = new ArrayList<ScaleSelectData>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            String sql = "select * from ixdevia_scale_data_select where user_account =? and scale_data_selected =? ORDER BY scale_data_time DESC";
            cursor = db.rawQuery(sql, new String[]{account,"0"});
            IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());
            // moveToFirst is false on an empty result, so the loop is skipped; otherwise the loop
            // advances one row per pass, getCount times.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor.getColumnIndex("user_account"));
                    long test_time = cursor.getLong(cursor.getColumnIndex("scale_data_time"));
                    float weight = cursor.getFloat(cursor.getColumnIndex("scale_data_weight"));
                    int impedance = cursor.getInt(cursor.getColumnIndex("scale_data_impedance"));
                    boolean selected = cursor.getInt(cursor.getColumnIndex("scale_data_selected")) == 1?true:false;
                    int scale_type = cursor.getInt(cursor.getColumnIndex("key_scale_type"));
                    // The constructor's argument order differs from the column order: account,
                    // date, scale type, weight, impedance, selected.
                    ScaleSelectData mScaleSelectData = new ScaleSelectData(data_account,new Date(test_time),scale_type,weight,impedance,selected);
                    mScaleSelectDataList.add(mScaleSelectData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mScaleSelectDataList;
    }
    /**
     * Does nothing for a null account. Otherwise it issues one update per unselected row and
     * ignores each update's result, so a successful run leaves getUnSelectedData empty for that
     * account.
     */
    public void onDataSelected(String account) {
        if(account  != null){
            List<ScaleSelectData> mScaleSelectDataList = getUnSelectedData(account);
            for (ScaleSelectData mScaleSelectData: mScaleSelectDataList
                 ) {
                mScaleSelectData.setSelect(true);
                updateScaleData(mScaleSelectData);
            }
        }
    }
}

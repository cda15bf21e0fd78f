/*
 * Keeps per-account PAI settings in the pai_settings table: resting heart rate, maximum heart rate
 * and a mode value. insertPaiSettings checks for an existing row by account and then either
 * updates it or inserts a new one, so callers can use it for both first-time saves and changes.
 * getPaiSetting reads the settings back for an account, or returns null when there are none. The
 * writable database is opened in the constructor, and one cursor field is reused and closed by
 * each query.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiSettings;

public class PaiSettingDataOperator {

    //pai settings
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_PAI_SETTING_RESTING_HR = "pai_setting_resting_heart_rate";
    public static final String KEY_PAI_SETTING_MAX_HR = "pai_setting_max_heart_rate";
    public static final String KEY_PAI_SETTING_MODE = "pai_setting_pai_mode";


    /**
     * Opened writable once from the SQLiteHelper singleton in the constructor.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Reassigned by each query method and closed before that method returns.
     */
    private Cursor cursor;
    private Context mContext;

    public PaiSettingDataOperator(Context context) {
        this.mContext = context;
        this.dbHelper = SQLiteHelper.getInstance(mContext);
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns false for null. Otherwise it returns the result of the update or the insert. The
     * existence check and the write are separate statements.
     */
    public boolean insertPaiSettings(PaiSettings paiSettings) {
        boolean result = false;
        if (paiSettings == null) {
            IxdeviaLog.e("insertPaiSettings = " + paiSettings);
        } else {
            if (isPaiSettingExist(paiSettings)) {
                IxdeviaLog.e("history pai记录已经存在,更新setting");
                result =  updateSettings(paiSettings);
            } else {
                result = insertSetting(paiSettings);
            }
        }
        return result;
    }

    /**
     * Public and unguarded, so paiSettings must be non-null. Every row whose account matches is
     * overwritten, with the account column rewritten to the same value.
     */
    public boolean updateSettings(PaiSettings paiSettings){
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, paiSettings.getUserAccount());
        values.put(KEY_PAI_SETTING_RESTING_HR, paiSettings.getRestingHeartRate());
        values.put(KEY_PAI_SETTING_MAX_HR, paiSettings.getMaxHeartRate());
        values.put(KEY_PAI_SETTING_MODE, paiSettings.getPaiMode());
        boolean result ;
        int updateCount =  db.update("pai_settings", values, KEY_USER_ACCOUNT + "=?", new String[]{paiSettings.getUserAccount()});
        // update returns the number of changed rows. Zero, meaning no row for this account, gives
        // false.
        if(updateCount > 0){
            result = true;
        }else{
            result = false;
        }
        IxdeviaLog.e("updateSettings account = " + paiSettings.getUserAccount() +
                ",Resting = " + paiSettings.getRestingHeartRate() +
                ",max = " + paiSettings.getMaxHeartRate() +
                ",mode = " + paiSettings.getPaiMode());
        return result;
    }


    /**
     * Returns true when at least one row exists for the account, and false for null input.
     */
    public boolean isPaiSettingExist(PaiSettings paiSettings) {
        boolean result = false;
        if (paiSettings == null) {
            IxdeviaLog.e("isPaiSettingExist  = " + paiSettings);
        } else {
            cursor = db.rawQuery("select * from pai_settings where " +
                    KEY_USER_ACCOUNT + " =? ", new String[]{paiSettings.getUserAccount()});
            int count = cursor.getCount();
            if (count <= 0) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
            IxdeviaLog.e("isPaiSettingExist ," +
                    "paiSettings.account = " + paiSettings.getUserAccount() + "," +
                    "paiSettings.max = " + paiSettings.getMaxHeartRate() + "," +
                    "paiSettings.resting = " + paiSettings.getRestingHeartRate() + "," +
                    "paiSettings.mode = " + paiSettings.getPaiMode() + ","+
                    "result = " + result);
        }
        return result;
    }


    /**
     * Returns true when SQLite reports a positive new row id.
     */
    private boolean insertSetting(PaiSettings paiSettings) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, paiSettings.getUserAccount());
        values.put(KEY_PAI_SETTING_RESTING_HR, paiSettings.getRestingHeartRate());
        values.put(KEY_PAI_SETTING_MAX_HR, paiSettings.getMaxHeartRate());
        values.put(KEY_PAI_SETTING_MODE, paiSettings.getPaiMode());
        IxdeviaLog.e("insertPaiData account = " + paiSettings.getUserAccount() +
                ",Resting = " + paiSettings.getRestingHeartRate() +
                ",max = " + paiSettings.getMaxHeartRate() +
                ",mode = " + paiSettings.getPaiMode());
        // insert 返回新行的行号，失败时为 -1
        return db.insert("pai_settings", null, values) > 0;
    }


    /**
     * Returns null for a null or empty account or when no row matches. If more than one row
     * matches, only the first is read.
     */
    public PaiSettings getPaiSetting(String account) {
        IxdeviaLog.e("getPaiSetting  account= " + account);
        PaiSettings paiSettings = null;
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getPaiByLastWeek account = " + account );
        } else {
            cursor = db.rawQuery("select *from pai_settings"
                    + " where " + KEY_USER_ACCOUNT + " =?", new String[]{account });

            IxdeviaLog.e("getDayPaiByDays cursor.getCount() = " + cursor.getCount());

            if (cursor.moveToFirst()) {
                    // The returned object's account comes from the argument rather than from the
                    // stored column.
                    paiSettings = new PaiSettings(account);
                    cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    int resting = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_RESTING_HR));
                    int max = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_MAX_HR));
                    int mode = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_MODE));

                    paiSettings.setRestingHeartRate(resting);
                    paiSettings.setPaiMode(mode);
                    paiSettings.setMaxHeartRate(max);
                cursor.moveToPrevious();
            }
            cursor.close();
        }
        return paiSettings;
    }

}

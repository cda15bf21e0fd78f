/*
 * Builds the app's local SQLite schema on top of Android's SQLiteOpenHelper. A lazily created
 * shared helper opens one database file named by DB_NAME and creates nineteen tables in onCreate.
 * It drops and rebuilds them all from scratch when the stored schema version differs from
 * BaseVersion, and when onDeleteUser is called. DB_NAME and the shared instance are static state,
 * so setApplicationDB must run before the first getInstance for the chosen name to take effect.
 * The public table-name constants are the only source of table names in the CREATE and DROP
 * statements, so renaming a constant changes both together.
 */
package ixdevia.databaselib.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * SQLite数据库基类
 */

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Shared instance handed out by getInstance. It is null until the first call; after that it is
     * kept in this static field and never reassigned.
     */
    private static SQLiteHelper Instance = null;
    /**
     * 数据库名
     */
    private static String DB_NAME = "hy_healthy.db";
    /**
     * 设置应用的数据库名 不设置默认使用 hy_healthy.db
     */
    public static void setApplicationDB(String app_name){
        // The suffix is always appended, so passing "demo" yields "demo_sports.db". Passing null
        // yields "null_sports.db" through Java string concatenation. The default name is used only
        // if this is not called before the first getInstance.
        DB_NAME = app_name+"_sports.db";
        IxdeviaLog.e("setApplicationDB app_name = "+DB_NAME);
    }
    /**
     * Schema version handed to SQLiteOpenHelper. If the file's stored version is lower, onUpgrade
     * runs; if it is higher, onDowngrade runs; both discard every row. For example, a file saved
     * at 27 and opened with 28 calls onUpgrade(db, 27, 28). Any column change in onCreate
     * therefore needs a bump here, or existing installs keep the old layout.
     */
    public final static int BaseVersion = 28;

    /**
     * Every table created in onCreate needs a matching DROP in onUpgrade, onDeleteUser and
     * onDowngrade. Otherwise, when those methods re-run onCreate, that table already exists and
     * its CREATE TABLE fails.
     */
    public static final String USER_TB_NAME = "ixdevia_users";

    public final static String SPECIAL_SPORTS_TB_NAME = "ixdevia_special_sports";
    public final static String SPORTS_TB_NAME = "ixdevia_sports";
    public final static String SLEEP_TB_NAME = "ixdevia_sleep";
    public final static String SPORTS_CHIPS_TB_NAME = "ixdevia_sports_chips";
    public final static String SLEEP_CHIPS_TB_NAME = "ixdevia_sleep_chips";
    public final static String HEART_RATE_TB_NAME = "ixdevia_heart_rate";
    public final static String BLOOD_TB_NAME = "ixdevia_blood";
    public final static String VERSION_TB_NAME = "ixdevia_device_version";
    public final static String LOCATION_TB_NAME = "ixdevia_location";

    public final static String SETTINGS_TB_NAME = "ixdevia_settings";
    public final static String HISTORY_SPORTS_TB_NAME = "ixdevia_history_sports";
    public final static String PAI_TB_NAME = "ixdevia_pai";
    public final static String HISTORY_PAI_TB_NAME = "ixdevia_history_pai";
    /**
     * Unlike the others, this name has no "ixdevia_" prefix, and the network message name uses
     * "hy_"; every statement uses the names exactly as written.
     */
    public final static String PAI_SETTING_TB_NAME = "pai_settings";
    public final static String BODY_DATA_TB_NAME = "ixdevia_body_data";
    public final static String WEIGHT_USER_TB_NAME = "ixdevia_weight_user";
    public final static String SCALE_DATA_SELECTED_TB_NAME = "ixdevia_scale_data_select";
    public final static String NETWORK_MSG_TB_NAME = "hy_network_msg";


    /**
     * Lets a caller choose any file name, cursor factory and version; such instances are separate
     * from the shared one but use the same schema callbacks. Construction does not open or create
     * the file; that happens on the first getWritableDatabase or getReadableDatabase call.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        // 必须通过super调用父类当中的构造函数
        super(context, name, factory, version);
    }

    /**
     * Reads DB_NAME and BaseVersion at the moment of construction and passes null for the default
     * cursor factory.
     */
    public SQLiteHelper(Context context) {
        this(context, DB_NAME, null, BaseVersion);
    }


    /**
     * Creates the shared helper on the first call, using that call's Context. Every later call
     * returns the same object and ignores its argument, so the database name is fixed by whatever
     * DB_NAME held at that first call.
     */
    public static SQLiteHelper getInstance(Context context) {
        if((Instance == null)) {
            Instance = new SQLiteHelper(context);
        }
        return Instance;
    }

    /**
     * The framework calls this when the opened file reports schema version 0, meaning it is new;
     * onUpgrade, onDowngrade and onDeleteUser also call it directly after dropping every table.
     * When the framework calls it, it runs inside a transaction, so if any CREATE fails the whole
     * set is rolled back and the open call throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // In SQLite an "INTEGER PRIMARY KEY" column is an alias for the rowid. Inserting a row
        // with no id, or a null one, assigns the next number automatically; this holds for every
        // table here.
        String sports_table = "CREATE TABLE " + SPORTS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "sports_data_start_time INTEGER,"
                + "sports_data_end_time INTEGER,"
                + "sports_data_day INTEGER,"
                + "sports_data_long INTEGER,"
                + "sports_data_steps INTEGER,"
                + "sports_data_cloud_sync INTEGER,"
                + "sports_data_attributes INTEGER);";

        // Chip rows hold only a start time, day, length and step count, with no cloud sync column,
        // unlike the sports table.
        String sports_chips_table = "CREATE TABLE " + SPORTS_CHIPS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "sports_chips_start_time INTEGER,"
                + "sports_chips_day INTEGER,"
                + "sports_chips_long INTEGER,"
                + "sports_chips_steps INTEGER);";

        // The blood_oxygen value is stored in the same row as the heart-rate reading rather than
        // in a table of its own.
        String heart_rate_table = "CREATE TABLE " + HEART_RATE_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "heart_rate_time INTEGER,"
                + "blood_oxygen INTEGER,"
                + "heart_rate_type INTEGER,"
                + "heart_rate_day INTEGER,"
                + "heart_rate_data_cloud_sync INTEGER,"
                + "heart_rate INTEGER);";

        String blood_table = "CREATE TABLE " + BLOOD_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "blood_time INTEGER,"
                + "blood_type INTEGER,"
                + "blood_day INTEGER,"
                + "blood_data_cloud_sync INTEGER,"
                + "dbp INTEGER,"
                + "sbp INTEGER);";

        String sleep_chips_table = "CREATE TABLE " + SLEEP_CHIPS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "sleep_chips_start_time INTEGER,"
                + "sleep_chips_day INTEGER,"
                + "sleep_chips_type INTEGER);";

        String sleep_table = "CREATE TABLE " + SLEEP_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "sleep_day INTEGER,"
                + "sleep_data_cloud_sync INTEGER,"
                + "user_deep_sleep_long INTEGER,"
                + "user_light_sleep_long INTEGER,"
                + "user_wake_up_long INTEGER,"
                + "user_sleep_long INTEGER,"
                + "user_sleep TEXT);";

        String user_table = "CREATE TABLE " + USER_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "user_login INTEGER,"
                + "user_syn INTEGER,"
                + "user_first_name TEXT,"
                + "user_family_name TEXT,"
                + "user_sex INTEGER,"
                + "user_birthday TEXT,"
                + "user_height INTEGER,"
                + "user_weight INTEGER,"
                + "user_portrait TEXT,"
                + "user_bind_scale_address TEXT,"
                + "user_bind_scale_name TEXT,"
                + "user_bind_scale_type INTEGER,"
                + "user_bind_scale_manuf INTEGER,"
                + "user_Bind_Device_device_address TEXT,"
                + "user_Bind_Device_device_name TEXT,"
                + "user_Bind_Device_device_sn TEXT,"
                + "user_Bind_Device_device_version TEXT);";

        // The account column here is named settings_user_account rather than user_account, so any
        // filter by account must use that name for this table.
        String settings_table = "CREATE TABLE " + SETTINGS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " settings_user_account TEXT,"
                + "settings_alarms TEXT,"
                + "settings_distance_unit INTEGER,"
                + "settings_weight_unit INTEGER,"
                + "settings_goal_remind INTEGER,"
                + "settings_goal_number INTEGER,"
                + "settings_weight_aim INTEGER,"
                + "settings_phone_call INTEGER,"
                + "settings_mms_remind INTEGER,"
                + "settings_music_control INTEGER,"
                + "settings_find_phone INTEGER,"
                + "settings_anti_lost INTEGER,"
                + "settings_auto_heartRate_test INTEGER,"
                + "settings_heartRate_reminder INTEGER,"
                + "settings_reminder_qq INTEGER,"
                + "settings_reminder_wechat INTEGER,"
                + "settings_reminder_email INTEGER,"
                + "settings_reminder_facebook INTEGER,"
                + "settings_reminder_twitter INTEGER,"
                + "settings_reminder_whatsapp INTEGER,"
                + "settings_reminder_line INTEGER,"
                + "settings_reminder_skype INTEGER,"
                + "settings_sedentary_enable INTEGER,"
                + "settings_sedentary_long INTEGER,"
                + "settings_syn_state INTEGER,"
                + "settings_sport_max_heartrate INTEGER,"
                + "settings_sport_heartrate_state INTEGER,"
                + "settings_vibrate INTEGER,"
                + "settings_display INTEGER,"
                + "settings_brightness INTEGER,"
                + "settings_sedentary_start_time TEXT,"
                + "settings_sedentary_end_time TEXT,"
                + "settings_raising_light INTEGER);";

        // This table has no account column, so its rows are not tied to any user.
        String version_table = "CREATE TABLE " + VERSION_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " version_manuf_code INTEGER,"
                + "version_code INTEGER,"
                + "version_store_path TEXT,"
                + "version_description_cn TEXT,"
                + "version_description_en TEXT);";

        // FLOAT columns get REAL affinity in SQLite, so coordinates, speed and direction come back
        // as floating-point values.
        String location_table = "CREATE TABLE " + LOCATION_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "points_time INTEGER,"
                + "points_x FLOAT,"
                + "points_y FLOAT,"
                + "points_speed FLOAT,"
                + "points_direct FLOAT,"
                + "points_record_syn INTEGER,"
                + "points_record_mode INTEGER);";

        String special_sports_table = "CREATE TABLE " + SPECIAL_SPORTS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "special_sports_start INTEGER,"
                + "special_sports_end INTEGER,"
                + "special_sports_steps INTEGER,"
                + "special_sports_distance FLOAT,"
                + "special_sports_calorie FLOAT,"
                + "special_sports_pace FLOAT,"
                + "special_sports_speed FLOAT,"
                + "special_sports_syn INTEGER,"
                + "special_sports_day INTEGER,"
                + "special_sports_heartRate_avg INTEGER);";

        // The run and walk step counts are declared FLOAT while the aerobic and total ones are
        // INTEGER. The run and walk columns therefore get REAL affinity, and must be read with a
        // float or double getter to keep any fraction.
        String history_sports_table = "CREATE TABLE " + HISTORY_SPORTS_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "sports_data_day INTEGER,"
                + "aerobic_sports_long INTEGER,"
                + "aerobic_sports_steps INTEGER,"

                + "run_sports_data_long FLOAT,"
                + "run_sports_data_steps FLOAT,"
                + "walk_sports_data_long FLOAT,"
                + "walk_sports_data_steps FLOAT,"

                + "total_sports_data_long INTEGER,"
                + "total_sports_data_steps INTEGER,"
                + "sports_history_data_cloud_sync INTEGER);";

        String pai_table = "CREATE TABLE " + PAI_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"

                +"pai_time INTEGER,"
                +"pai_time_day INTEGER,"
                +"pai_time_hour INTEGER,"
                +"pai_score INTEGER,"
                +"pai_score_time INTEGER,"
                +"pai_syn INTEGER,"
                +"pai_score_type INTEGER);";


        String history_pai_table = "CREATE TABLE " + HISTORY_PAI_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                +"pai_history_time INTEGER,"
                +"pai_history_day INTEGER,"
                +"pai_history_total_score INTEGER,"
                +"pai_history_gran_score INTEGER,"
                +"pai_history_score_high INTEGER,"
                +"pai_history_score_mid INTEGER,"
                +"pai_history_score_low INTEGER,"
                +"pai_history_score_low_time INTEGER,"
                +"pai_history_score_mid_time INTEGER,"
                +"pai_history_score_high_time INTEGER,"
                +"pai_history_score_distance FLOAT,"
                +"pai_history_score_calorie FLOAT,"
                +"pai_history_score_sleep FLOAT,"
                +"pai_history_score_steps INTEGER);";

        String pai_setting_table = "CREATE TABLE " + PAI_SETTING_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                +"pai_setting_resting_heart_rate INTEGER,"
                +"pai_setting_max_heart_rate INTEGER,"
                +"pai_setting_pai_mode INTEGER);";

        // Each measured body value has a matching *_standard column beside it. The measured values
        // are mostly FLOAT, while every *_standard column is INTEGER.
        String body_data_table = "CREATE TABLE " + BODY_DATA_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                +"user_nike_name TEXT,"
                //标准值：
                +"body_data_weight_standard INTEGER,"
                +"body_data_bmi_standard INTEGER,"
                +"body_data_body_fat_percent_standard INTEGER,"
                +"body_data_muscle_weight_standard INTEGER,"
                +"body_data_water_percent_standard INTEGER,"
                +"body_data_ht_bone_standard INTEGER,"
                +"body_data_ht_vfal_standard INTEGER,"
                +"body_data_bmr_standard INTEGER,"

                +"body_data_protein_standard INTEGER,"
                +"body_data_sub_fat_standard INTEGER,"
                +"body_data_lean_weight_standard INTEGER,"
                +"body_data_body_type_standard INTEGER,"
                +"body_data_body_age_standard INTEGER,"
                +"body_data_body_score_standard INTEGER,"

                +"body_data_time INTEGER,"
                +"body_data_day INTEGER,"

                +"body_data_weight FLOAT,"
                +"body_data_impedance INTEGER,"
                +"body_data_bmi FLOAT,"
                +"body_data_body_fat_percent FLOAT,"
                +"body_data_muscle_percent FLOAT,"
                +"body_data_water_percent FLOAT,"
                +"body_data_ht_bone FLOAT,"
                +"body_data_body_fat_weight FLOAT,"
                +"body_data_muscle_weight FLOAT,"

                +"body_data_protein FLOAT,"
                +"body_data_sub_fat FLOAT,"
                +"body_data_lean_weight FLOAT,"
                +"body_data_ht_vfal INTEGER,"
                +"body_data_bmr INTEGER,"
                +"body_data_body_type INTEGER,"
                +"body_data_body_age INTEGER,"
                +"body_data_body_score INTEGER,"
                +"body_data_sync INTEGER);";


        // Here scale_data_impedance is FLOAT, whereas body_data_impedance in the body data table
        // is INTEGER.
        String body_data_select_table = "CREATE TABLE " + SCALE_DATA_SELECTED_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                +"scale_data_time INTEGER,"
                +"key_scale_type INTEGER,"
                +"scale_data_weight FLOAT,"
                +"scale_data_impedance FLOAT,"
                +"scale_data_selected INTEGER);";


        // This table has its own nickname, birthday, height and weight columns, separate from the
        // main user table; the schema does not keep the two in step.
        String wei_users_table = "CREATE TABLE " + WEIGHT_USER_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " user_account TEXT,"
                + "user_nike_name TEXT,"
                + "user_birthday TEXT,"
                + "user_portrait TEXT,"
                + "user_sex INTEGER,"
                + "user_height INTEGER,"
                + "user_weight INTEGER,"
                + "user_weight_aim INTEGER,"
                +"user_age INTEGER,"
                +"user_delete INTEGER,"
                +"user_syn INTEGER);";

        // Like the version table, this one has no account column; its text fields come in _cn and
        // _en pairs.
        String net_work_table = "CREATE TABLE " + NETWORK_MSG_TB_NAME
                + " (id INTEGER PRIMARY KEY,"
                + " network_phone_type INTEGER,"
                + "network_msg_type INTEGER,"
                + "network_msg_time INTEGER,"
                + "network_msg_id INTEGER,"
                + "network_msg_remind INTEGER,"
                + "network_msg_force_show INTEGER,"
                + "network_msg_title_cn TEXT,"
                + "network_msg_title_en TEXT,"
                + "network_msg_explains_cn TEXT,"
                + "network_msg_explains_en TEXT,"
                + "network_msg_version_code INTEGER);";


        // No table declares a foreign key, so the creation order does not matter. Each execSQL
        // throws SQLException on a failing statement, which stops the remaining creates.
        db.execSQL(special_sports_table);
        db.execSQL(location_table);
        db.execSQL(version_table);
        db.execSQL(sleep_table);
        db.execSQL(sleep_chips_table);
        db.execSQL(sports_chips_table);
        db.execSQL(heart_rate_table);
        db.execSQL(blood_table);
        db.execSQL(sports_table);
        db.execSQL(settings_table);
        db.execSQL(user_table);
        db.execSQL(history_sports_table);
        db.execSQL(history_pai_table);
        db.execSQL(pai_table);
        db.execSQL(pai_setting_table);
        db.execSQL(body_data_table);
        db.execSQL(body_data_select_table);
        db.execSQL(wei_users_table);
        db.execSQL(net_work_table);
    }


    /**
     * Ignores oldVersion and newVersion entirely: any upgrade drops the nineteen listed tables,
     * losing their rows, then rebuilds the current layout. A table that exists in the file but is
     * not named in this list is left untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from throwing when a table is absent, for example one that an
        // older file never had.
        db.execSQL("DROP TABLE IF EXISTS "+USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SETTINGS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HEART_RATE_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BLOOD_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+VERSION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+LOCATION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPECIAL_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_SETTING_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BODY_DATA_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SCALE_DATA_SELECTED_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+WEIGHT_USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+NETWORK_MSG_TB_NAME);

        // Re-runs the creation statements on the emptied schema. This call must come after every
        // DROP, or CREATE TABLE would fail on any table still present.
        this.onCreate(db);
    }


    /**
     * Wipes the whole database, not only the user table: version and network message rows go too,
     * and every table then exists again but empty. The cxt argument matters only if no shared
     * helper exists yet. Otherwise the shared helper's database is cleared, even when this is
     * called on a separately constructed helper.
     */
    public void onDeleteUser(Context cxt) {
        SQLiteHelper helper = SQLiteHelper.getInstance(cxt);
        // Opening for writing may itself trigger onCreate or onUpgrade before the drops below run.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SETTINGS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HEART_RATE_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BLOOD_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+VERSION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+LOCATION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPECIAL_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_SETTING_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BODY_DATA_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SCALE_DATA_SELECTED_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+WEIGHT_USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+NETWORK_MSG_TB_NAME);

        // onCreate is called directly here rather than by the framework, so the stored schema
        // version stays as it was.
        this.onCreate(db);
    }


    /**
     * 当数据库降级的时候会调用的方法
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws an exception; this override rebuilds all
        // tables instead. A file stored at version 30 and opened with 28 therefore opens
        // successfully but loses every row.
        db.execSQL("DROP TABLE IF EXISTS "+USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SETTINGS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPORTS_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HEART_RATE_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BLOOD_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_CHIPS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SLEEP_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+VERSION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+LOCATION_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SPECIAL_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_SPORTS_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+HISTORY_PAI_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+PAI_SETTING_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+BODY_DATA_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+SCALE_DATA_SELECTED_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+WEIGHT_USER_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+NETWORK_MSG_TB_NAME);

        // Same rebuild as in onUpgrade; after it returns, the framework records BaseVersion as the
        // file's version.
        this.onCreate(db);
    }

    /**
     * Renames one column of the user table only. oldColumn and newColumn are inserted into the SQL
     * text as given, so they must be valid unquoted identifiers. For example, ("user_sex",
     * "user_gender", "INTEGER") runs ALTER TABLE ixdevia_users RENAME COLUMN user_sex TO
     * user_gender.
     */
    public void updateColumn(SQLiteDatabase db, String oldColumn,
                             String newColumn, String typeColumn) {
        try {
            // SQLite cannot change a column's declared type in place, so typeColumn is not applied.
            String sqls = "ALTER TABLE " + USER_TB_NAME + " RENAME COLUMN " +
                    oldColumn + " TO " + newColumn;
            // execSQL throws if the old column does not exist, if the new name is already taken,
            // or if the SQLite build does not support RENAME COLUMN.
            db.execSQL(sqls);
        } catch (Exception ex) {
            // The exception is only printed, so the method returns normally whether or not the
            // rename happened, and the caller cannot tell which.
            ex.printStackTrace();
        }
    }

}

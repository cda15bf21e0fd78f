/*
 * Keeps device version records in the ixdevia_device_version table, one per manufacturer code and
 * version code pair, each with a stored path and Chinese and English descriptions.
 * insertBandVersion checks isBandVersionExist before calling the private insertVersion, so a pair
 * already present is refused. getBandLatestVersion loads every row for a manufacturer, drops rows
 * without a path and returns the one with the highest version code, while getBandVersion returns a
 * single exact match. All methods share one writable database from the SQLiteHelper singleton and
 * one cursor field that each query closes before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环所有版本信息 数据库操作帮助类
 */
public class DeviceVersionsOperator {

    /**
     * Column names of ixdevia_device_version; manufacturer code and version code together identify
     * a record.
     */
    public static final String KEY_VERSION_MANUF_CODE = "version_manuf_code";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_VERSION_PATH = "version_store_path";
    public static final String KEY_VERSION_DESCRIPTION_CN = "version_description_cn";
    public static final String KEY_VERSION_DESCRIPTION_EN = "version_description_en";

    private Context mContext;
    /**
     * Opened once in the constructor and reused by every method.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    private Cursor cursor;

    public DeviceVersionsOperator(Context context) {
        this.mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /*
   |---------------------------------------------------------------------------------
   | insert
   |---------------------------------------------------------------------------------
   */

    /**
     * 添加蓝牙版本信息到数据库
     *
     * @param version
     */
    public boolean insertBandVersion(BandVersion version) {
        boolean result = false;
        // Null is logged and rejected; a duplicate pair in the next branch is rejected without a
        // log entry.
        if (version == null) {
            IxdeviaLog.e("insertBandVersion version = " + version);
            return false;
        } else if (isBandVersionExist(version)) {
            return false;
        } else {
            result = insertVersion(version);
        }
        return result;
    }

    /*
   |---------------------------------------------------------------------------------
   | check
   |---------------------------------------------------------------------------------
   */

    /**
     * 判断蓝牙版本信息是否存在
     *
     * @param version
     * @return
     */
    public boolean isBandVersionExist(BandVersion version) {
        boolean result = false;
        // Both codes are bound as decimal strings; any row with the same pair makes the version
        // count as stored.
        cursor = db.rawQuery("select * from ixdevia_device_version where " + KEY_VERSION_MANUF_CODE + " =? " +
                "and " + KEY_VERSION_CODE + " =? ", new String[]{version.getManufCode() + "", version.getVersionCode() + ""});
        result = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return result;
    }

    /*
   |---------------------------------------------------------------------------------
   | insert
   |---------------------------------------------------------------------------------
   */

    /**
     * 真正向数据库添加版本信息
     *
     * @param version
     * @return
     */
    private boolean insertVersion(BandVersion version) {
        IxdeviaLog.e("insertVersion = " + version.getVersionPath());
        boolean result = false;
        ContentValues values = new ContentValues();
        // The two codes form the identity checked by isBandVersionExist; path and descriptions are
        // stored as given.
        values.put(KEY_VERSION_MANUF_CODE, version.getManufCode());
        values.put(KEY_VERSION_CODE, version.getVersionCode());
        values.put(KEY_VERSION_PATH, version.getVersionPath());
        values.put(KEY_VERSION_DESCRIPTION_CN, version.getVersionDescriptionCn());
        values.put(KEY_VERSION_DESCRIPTION_EN, version.getVersionDescriptionEn());

        // insert returns -1 on failure, so only a positive row id reports success.
        result = db.insert("ixdevia_device_version", null, values) > 0 ? true : false;
        return result;
    }

    /*
   |---------------------------------------------------------------------------------
   | query
   |---------------------------------------------------------------------------------
   */

    /**
     * 由厂家获取蓝牙版本最新信息
     *
     * @param manuf_code
     * @return
     */
    public BandVersion getBandLatestVersion(int manuf_code) {
        BandVersion lastestVersion = null;

        List<BandVersion> versions = new ArrayList<>();

        // No ORDER BY is given; the choice of latest below compares version codes and does not
        // rely on row order.
        cursor = db.rawQuery("select * from ixdevia_device_version where " + KEY_VERSION_MANUF_CODE + " =? ",
                new String[]{manuf_code + ""});
        // Calling moveToFirst inside this log already positions the cursor; the next line calls it
        // again, so reading still starts at the first row.
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst() + ",cursor.size= " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                BandVersion version = null;
                int manufCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
                int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
                String version_path = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
                String description_cn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
                String description_en = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));
                // A row with a null or empty path produces no BandVersion and so can never be
                // picked as latest.
                if (version_path != null && !version_path.isEmpty()) {
                    version = new BandVersion(description_cn, description_en, version_path, versionCode, manufCode);
                }
                IxdeviaLog.e("getUserInfo manufCode = " + manufCode + ",versionCode= " + versionCode
                        + ",version_path= " + version_path + ",description_cn= " + description_cn + ",description_en= " + description_en);
                if (version != null) {
                    versions.add(version);
                }
                // The loop advances with moveToNext and runs exactly getCount times.
                cursor.moveToNext();
            }
        }
        cursor.close();

        if (versions.size() > 0) {
            for (int i = 0; i < versions.size(); i++) {
                // The first usable row seeds the candidate; later ones replace it only with a
                // strictly higher version code, so on a tie the earlier row stays. Example: codes
                // 3, 5, 5 keep the first 5. With no usable rows the method returns null.
                if (lastestVersion == null) {
                    lastestVersion = versions.get(i);
                } else {
                    if (lastestVersion.getVersionCode() < versions.get(i).getVersionCode()) {
                        lastestVersion = versions.get(i);
                    }
                }
            }
        }

        return lastestVersion;
    }

    /**
     * 由厂家和蓝牙版本获取版本信息
     *
     * @param manuf_code
     * @param version
     * @return
     */
    public BandVersion getBandVersion(int manuf_code, int version) {
        BandVersion lastestVersion = null;
        // Returns the first matching row or null; unlike getBandLatestVersion it builds the
        // BandVersion even when the path is empty.
        cursor = db.rawQuery("select * from ixdevia_device_version where " + KEY_VERSION_MANUF_CODE + " =? " +
                "and " + KEY_VERSION_CODE + " =? ", new String[]{manuf_code + "", version + ""});
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst() + ",cursor.size= " + cursor.getCount());
        if (cursor.moveToFirst()) {
            int manufCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
            int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
            String version_path = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
            String description_cn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
            String description_en = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));
            lastestVersion = new BandVersion(description_cn, description_en, version_path, versionCode, manufCode);
        }
        cursor.close();
        return lastestVersion;
    }
}

/*
 * Stores and reads per-account location points in the ixdevia_location table, using the writable
 * database the constructor gets from the SQLiteHelper singleton. insertLocationPoint writes a new
 * row or overwrites a stored one: isLocationPointExist decides between updateLocationPointData and
 * insertLocationPointData. Both of those write the same eight columns, with the point time as
 * milliseconds. getPoints and getUnSyncPoints turn cursor rows back into LocationPoint objects and
 * read the sync column as true only for 1. All queries share the one cursor field and close it
 * before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the ixdevia_location table. A point is identified by user account plus point time
 * in milliseconds.
 */
public class LocationPointsDataOperator {

    private Context mContext;

    /**
     * Opened once in the constructor and used by every read and write in this class.
     */
    private SQLiteDatabase db;

    private SQLiteHelper dbHelper;

    /**
     * Each query method assigns its result here and closes it before returning, so after a
     * completed call the field holds a closed cursor.
     */
    private Cursor cursor;



    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_POINTS_TIME = "points_time";
    public static final String KEY_POINTS_X = "points_x";
    public static final String KEY_POINTS_Y = "points_y";
    public static final String KEY_LOCATION_SPEED = "points_speed";
    public static final String KEY_LOCATION_DIRECT = "points_direct";
    public static final String KEY_LOCATION_MODE = "points_record_mode";
    /**
     * Read back as a boolean that is true only for the stored value 1; getUnSyncPoints selects the
     * rows holding 0.
     */
    public static final String KEY_LOCATION_SYN = "points_record_syn";


    /**
     * The database is opened here, so construction itself does the open and later calls reuse this
     * one handle.
     */
    public LocationPointsDataOperator(Context mContext){
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 将运动点数据插入到本地数据库中，已存在则更新
     */
    public boolean insertLocationPoint(LocationPoint mLocationPoint) {
        // Returns false for null or a failed write. Unlike HeartRateDataOperator, a stored account
        // and time pair is overwritten with the new values, and the update result is returned.
        boolean result = false;
        if (mLocationPoint == null) {
            IxdeviaLog.e("insertLocationPoint point = " + mLocationPoint);
            result = false;
        } else if (isLocationPointExist(mLocationPoint)) {
            IxdeviaLog.e("运动点记录已经存在");
            result = updateLocationPointData(mLocationPoint);
        } else {
            result = insertLocationPointData(mLocationPoint);
        }
        return result;
    }


    /**
     * 该数据是否已经存在?
     */
    public boolean isLocationPointExist(LocationPoint mLocationPoint) {
        boolean result = false;
        if (mLocationPoint == null) {
            IxdeviaLog.e("isLocationPointExist point = " + mLocationPoint);
            return false;
        } else {
            // 查询满足要求的总记录数
            cursor = db.rawQuery("select * from ixdevia_location where "
                            + KEY_USER_ACCOUNT + " =? and " + KEY_POINTS_TIME + " =? "
                    , new String[]{mLocationPoint.getUserAccount(),
                            mLocationPoint.getPointTime().getTime() + ""});
            // Any matching row is enough; the row contents are not read.
            if (cursor.getCount() <= 0) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 根据 用户id 和 时间 来删除 运动点数据
     */
    public boolean deletePoint(LocationPoint mPoint) {
        boolean result = false;
        if (mPoint == null) {
            IxdeviaLog.e("deletePoint point = " + mPoint);
            return false;
        } else {
            // 删除数据
            int delete = db.delete("ixdevia_location", KEY_USER_ACCOUNT + "=? and " + KEY_POINTS_TIME + "=?"
                    , new String[]{mPoint.getUserAccount(),
                            mPoint.getPointTime().getTime() + ""});
            if (delete <= 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 根据 用户id 来删除所有位置点数据
     */
    public boolean deleteUserHeartRate(String userAccount) {
        boolean result = false;
        // Only null is rejected; an empty account still runs the delete and matches rows whose
        // account is empty.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserHeartRate userAccount = " + userAccount);
            return false;
        } else {
            // 删除数据
            int delete = db.delete("ixdevia_location", KEY_USER_ACCOUNT + "=?", new String[]{userAccount});
            if (delete <= 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 更新运动点数据
     */
    public boolean updateLocationPointData(LocationPoint mLocationPoint) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mLocationPoint.getUserAccount());  // 用户id
        // The key columns are rewritten with the same values the WHERE clause matches, so only
        // position, speed, direction, mode and sync state can change.
        values.put(KEY_POINTS_TIME, mLocationPoint.getPointTime().getTime()); // 记录时间
        values.put(KEY_POINTS_X, mLocationPoint.getPoint_x());  // x坐标
        values.put(KEY_POINTS_Y, mLocationPoint.getPoint_y());  // y坐标
        values.put(KEY_LOCATION_SPEED, mLocationPoint.getPointSpeed());  // 速度
        values.put(KEY_LOCATION_DIRECT, mLocationPoint.getPointDirect());  // 方向
        values.put(KEY_LOCATION_MODE, mLocationPoint.getLocationMode());  // 记录模式
        values.put(KEY_LOCATION_SYN, mLocationPoint.getLocationSyn());  // 同步状态


        // Returns false when no row has this account and time; nothing is inserted in that case.
        boolean result = db.update("ixdevia_location", values,
                KEY_USER_ACCOUNT + "=? and " + KEY_POINTS_TIME + "=?",
                new String[]{mLocationPoint.getUserAccount(),
                        mLocationPoint.getPointTime().getTime() + ""}) > 0;

        return result;
    }

    /**
     * 插入运动点数据
     */
    private boolean insertLocationPointData(LocationPoint mLocationPoint) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mLocationPoint.getUserAccount());  // 用户id
        values.put(KEY_POINTS_TIME, mLocationPoint.getPointTime().getTime()); // 记录时间
        values.put(KEY_POINTS_X, mLocationPoint.getPoint_x());  // x坐标
        values.put(KEY_POINTS_Y, mLocationPoint.getPoint_y());  // y坐标
        values.put(KEY_LOCATION_SPEED, mLocationPoint.getPointSpeed());  // 速度
        values.put(KEY_LOCATION_DIRECT, mLocationPoint.getPointDirect());  // 方向
        values.put(KEY_LOCATION_MODE, mLocationPoint.getLocationMode());  // 记录模式
        values.put(KEY_LOCATION_SYN, mLocationPoint.getLocationSyn());  // 同步状态

        // insert returns -1 on failure, so the result is false then.
        boolean result = db.insert("ixdevia_location", null, values) > 0;

        return result;
    }

    /**
     * 按照 用户ID、时间段 来获取运动点数据
     */
    public List<LocationPoint> getPoints(String account, TimeInterval mTimeInterval) {
        List<LocationPoint> mLocationPoints = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // 通过游标获取数据
            cursor = db.rawQuery("select * from ixdevia_location where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_POINTS_TIME + " >? and "
                            + KEY_POINTS_TIME + " <? "
                            + "ORDER BY " + KEY_POINTS_TIME + " DESC"
                    , new String[]{account, mTimeInterval.getStart() + "", mTimeInterval.getEnd() + ""});
            IxdeviaLog.e("getPoints cursor.getCount() = " + cursor.getCount());
            // 获取数据
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor
                            .getColumnIndex(KEY_USER_ACCOUNT));
                    long point_time = cursor.getLong(cursor
                            .getColumnIndex(KEY_POINTS_TIME));
                    float point_x = cursor.getFloat(cursor
                            .getColumnIndex(KEY_POINTS_X));
                    float point_y = cursor.getFloat(cursor
                            .getColumnIndex(KEY_POINTS_Y));
                    float point_speed = cursor.getFloat(cursor
                            .getColumnIndex(KEY_LOCATION_SPEED));
                    float point_direct = cursor.getFloat(cursor
                            .getColumnIndex(KEY_LOCATION_DIRECT));
                    int point_mode = cursor.getInt(cursor
                            .getColumnIndex(KEY_LOCATION_MODE));
                    int point_syn = cursor.getInt(cursor
                            .getColumnIndex(KEY_LOCATION_SYN));

                    // 初始化
                    LocationPoint point = new LocationPoint(data_account, new Date(point_time), point_x, point_y, point_speed, point_direct, point_mode, point_syn == 1);
                    mLocationPoints.add(point);

                    // 上移
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mLocationPoints;
    }


    /**
     *  获取未上传云端的运动点数据
     */
    public List<LocationPoint> getUnSyncPoints(String account) {
        List<LocationPoint> mLocationPoints = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
        } else {
            // 通过游标获取数据
            cursor = db.rawQuery("select * from ixdevia_location where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_LOCATION_SYN + " =? "
                    , new String[]{account, 0 + ""});

            IxdeviaLog.e("getUnSyncPoints cursor.getCount() = " + cursor.getCount());

            // 获取数据
            if (cursor.moveToLast()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data_account = cursor.getString(cursor
                            .getColumnIndex(KEY_USER_ACCOUNT));
                    long point_time = cursor.getLong(cursor
                            .getColumnIndex(KEY_POINTS_TIME));
                    float point_x = cursor.getFloat(cursor
                            .getColumnIndex(KEY_POINTS_X));
                    float point_y = cursor.getFloat(cursor
                            .getColumnIndex(KEY_POINTS_Y));
                    float point_speed = cursor.getFloat(cursor
                            .getColumnIndex(KEY_LOCATION_SPEED));
                    float point_direct = cursor.getFloat(cursor
                            .getColumnIndex(KEY_LOCATION_DIRECT));
                    int point_mode = cursor.getInt(cursor
                            .getColumnIndex(KEY_LOCATION_MODE));
                    int point_syn = cursor.getInt(cursor
                            .getColumnIndex(KEY_LOCATION_SYN));

                    // 初始化
                    LocationPoint point = new LocationPoint(data_account, new Date(point_time), point_x, point_y, point_speed, point_direct, point_mode, point_syn == 1);
                    mLocationPoints.add(point);

                    // 上移
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        }
        return mLocationPoints;
    }


}

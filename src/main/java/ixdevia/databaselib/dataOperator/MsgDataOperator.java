/*
 * Stores and reads network messages in the hy_network_msg table through a writable database
 * obtained once in the constructor. insertMsg screens out null messages and ids already stored
 * before insertNetworkMsgData writes a row, while updateNetworkMsg rewrites the row whose id
 * matches. getMsg, getVersion and getAppVersion each select at most one row, the one with the
 * highest message id among their filter, and rebuild it as a NetworkMsg. The query methods share
 * the cursor field; each assigns it, reads it and closes it before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsg;

import java.util.Date;

public class MsgDataOperator {
    /**
     * Column names used as ContentValues keys and for cursor column lookups; the raw SQL in
     * isMsgExist, getMsg, getVersion and getAppVersion spells some of these names out literally,
     * so the two must agree.
     */
    public static final String KEY_NETWORK_MSG_PHONE_TYPE = "network_phone_type";
    public static final String KEY_NETWORK_MSG_TYPE = "network_msg_type";
    public static final String KEY_NETWORK_MSG_ID = "network_msg_id";
    public static final String KEY_NETWORK_MSG_TIME = "network_msg_time";
    public static final String KEY_NETWORK_MSG_VERSION_CODE  = "network_msg_version_code";

    public static final String KEY_NETWORK_MSG_TITLE_CN  = "network_msg_title_cn";
    public static final String KEY_NETWORK_MSG_TITLE_EN  = "network_msg_title_en";
    public static final String KEY_NETWORK_MSG_EXPLAINS_CN  = "network_msg_explains_cn";
    public static final String KEY_NETWORK_MSG_EXPLAINS_EN  = "network_msg_explains_en";

    public static final String KEY_NETWORK_MSG_REMIND  = "network_msg_remind";
    public static final String KEY_NETWORK_MSG_FORCE_SHOW  = "network_msg_force_show";

    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Writable handle opened once in the constructor and used for both reads and writes.
     */
    private SQLiteDatabase db;
    /**
     * Reused by every query method; it is assigned per query and closed before that method
     * returns, so no open result is kept between calls.
     */
    private Cursor cursor;

    /**
     * Obtains the helper through getInstance and opens the writable database at once, so a failure
     * to open the database surfaces here rather than at the first query.
     */
    public MsgDataOperator(Context context) {
        mContext  = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true only when a new row was written. Null input and a message whose id is already
     * stored both return false after logging, and a failed insert also gives false.
     * insertNetworkMsgData writes without checking for duplicates, so the isMsgExist check here is
     * what keeps one row per message id.
     */
    public boolean insertMsg(NetworkMsg msgData) {
        boolean result = false;
        if(msgData == null) {
            IxdeviaLog.e("insertMsg msgData = " + msgData);
        } else {
            if(isMsgExist(msgData)) {
                IxdeviaLog.e("insertMsg isMsgExist = " + true);
            } else {
                result = insertNetworkMsgData(msgData);
            }
        }
        return result;
    }
    /**
     * Matches only on network_msg_id, bound as a string, so a message with the same id but
     * different title or flags still counts as existing. Expects non-null input, which insertMsg
     * guarantees before calling. The count is read before the cursor is closed.
     */
    public boolean isMsgExist(NetworkMsg msgData) {
        cursor = db.rawQuery("select * from hy_network_msg where network_msg_id =? ", new String[]{msgData.getMsgId() + ""});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result ;
    }
    /**
     * Rewrites every column of the row whose id equals msgData's id and returns true when at least
     * one row changed, so a message not yet stored returns false instead of being inserted. The id
     * is put into the values too, but because the where clause matches on that same id it keeps
     * its value. Booleans are stored as 1 or 0 and the time as epoch milliseconds from
     * Date.getTime().
     */
    public boolean updateNetworkMsg(NetworkMsg msgData){
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NETWORK_MSG_PHONE_TYPE, msgData.getPhoneType());
        contentValues.put(KEY_NETWORK_MSG_TYPE, msgData.getMsgType());
        contentValues.put(KEY_NETWORK_MSG_TIME, msgData.getMsgTime().getTime());
        contentValues.put(KEY_NETWORK_MSG_VERSION_CODE, msgData.getVersionCode());
        contentValues.put(KEY_NETWORK_MSG_TITLE_CN, msgData.getTitle());
        contentValues.put(KEY_NETWORK_MSG_TITLE_EN, msgData.getTitleEN());
        contentValues.put(KEY_NETWORK_MSG_EXPLAINS_CN, msgData.getExplains());
        contentValues.put(KEY_NETWORK_MSG_EXPLAINS_EN, msgData.getExplainsEN());
        contentValues.put(KEY_NETWORK_MSG_REMIND, msgData.isRemind() ? 1:0);
        contentValues.put(KEY_NETWORK_MSG_FORCE_SHOW, msgData.isForceShow() ? 1:0);
        contentValues.put(KEY_NETWORK_MSG_ID, msgData.getMsgId());
        return db.update("hy_network_msg", contentValues,KEY_NETWORK_MSG_ID + " =? ",new String[]{msgData.getMsgId() +""}) > 0;
    }

    /**
     * Builds the same column set as updateNetworkMsg and inserts it; SQLiteDatabase.insert returns
     * -1 on failure, which the > 0 test turns into false. Called only from insertMsg after its
     * null and duplicate checks.
     */
    private boolean insertNetworkMsgData(NetworkMsg msgData) {
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NETWORK_MSG_PHONE_TYPE, msgData.getPhoneType());
        contentValues.put(KEY_NETWORK_MSG_TYPE, msgData.getMsgType());
        contentValues.put(KEY_NETWORK_MSG_TIME, msgData.getMsgTime().getTime());
        contentValues.put(KEY_NETWORK_MSG_VERSION_CODE, msgData.getVersionCode());
        contentValues.put(KEY_NETWORK_MSG_TITLE_CN, msgData.getTitle());
        contentValues.put(KEY_NETWORK_MSG_TITLE_EN, msgData.getTitleEN());
        contentValues.put(KEY_NETWORK_MSG_EXPLAINS_CN, msgData.getExplains());
        contentValues.put(KEY_NETWORK_MSG_EXPLAINS_EN, msgData.getExplainsEN());
        contentValues.put(KEY_NETWORK_MSG_REMIND, msgData.isRemind() ? 1:0);
        contentValues.put(KEY_NETWORK_MSG_FORCE_SHOW, msgData.isForceShow() ? 1:0);
        contentValues.put(KEY_NETWORK_MSG_ID, msgData.getMsgId());
        result = db.insert("hy_network_msg", null,contentValues) > 0;
        return result;
    }

    /**
     * 获取最新的需要提醒的消息
     */
    public NetworkMsg getMsg(){
        NetworkMsg result = null;
        // Only rows with network_msg_remind equal to 1 qualify. Descending id order with limit 1
        // picks the largest id: stored remind rows with ids 3, 7 and 5 give 7. With no such row
        // moveToFirst is false and the method returns null.
        cursor = db.rawQuery("select * from hy_network_msg where network_msg_remind =1 " +" ORDER BY "+KEY_NETWORK_MSG_ID + " DESC limit 1", new String[]{});
        IxdeviaLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            // Time was stored as epoch milliseconds and is turned back into a Date below.
            long time = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String title_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String title_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String explains_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String explains_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            // Any stored value other than 1 reads back as false, matching the 1/0 written on
            // insert and update.
            boolean remind = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1) ? true:false;
            boolean forceShow = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1) ? true:false;
            // The id goes through the constructor and the other ten columns through setters, so
            // the rebuilt object carries every stored field.
            result = new NetworkMsg(msgId);
            result.setTitle(title_cn);
            result.setTitleEN(title_en);
            result.setPhoneType(phoneType);
            result.setMsgType(msgType);
            result.setMsgTime(new Date(time));
            result.setVersionCode(versionCode);
            result.setExplains(explains_cn);
            result.setExplainsEN(explains_en);
            result.setRemind(remind);
            result.setForceShow(forceShow);
        }
        // Closed on both the found and the empty path before returning.
        cursor.close();
        return result;
    }


    /**
     * 获取最新的需要提醒的版本消息
     */
    public NetworkMsg getVersion(){
        NetworkMsg result = null;
        // Both filters are bound as strings: remind must be 1 and type must be 1000, and among
        // those rows the highest id wins. A newer remind message of another type is therefore
        // ignored.
        cursor = db.rawQuery("select * from hy_network_msg where network_msg_remind =? and network_msg_type =? " +" ORDER BY "+KEY_NETWORK_MSG_ID + " DESC limit 1", new String[]{"1","1000"});
        IxdeviaLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            long time = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String title_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String title_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String explains_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String explains_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            boolean remind = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1) ? true:false;
            boolean forceShow = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1) ? true:false;
            result = new NetworkMsg(msgId);
            result.setTitle(title_cn);
            result.setTitleEN(title_en);
            result.setPhoneType(phoneType);
            result.setMsgType(msgType);
            result.setMsgTime(new Date(time));
            result.setVersionCode(versionCode);
            result.setExplains(explains_cn);
            result.setExplainsEN(explains_en);
            result.setRemind(remind);
            result.setForceShow(forceShow);
        }
        cursor.close();
        return result;
    }

    /**
     * 该函数获取最新的版本信息
     */
    public NetworkMsg getAppVersion(){
        NetworkMsg result = null;
        // Same type filter as getVersion but without the remind condition, so it still returns the
        // highest-id type-1000 row after that row's remind flag has been cleared.
        cursor = db.rawQuery("select * from hy_network_msg where network_msg_type =? " +" ORDER BY "+KEY_NETWORK_MSG_ID + " DESC limit 1", new String[]{"1000"});
        IxdeviaLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            long time = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String title_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String title_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String explains_cn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String explains_en = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            boolean remind = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1) ? true:false;
            boolean forceShow = (cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1) ? true:false;
            result = new NetworkMsg(msgId);
            result.setTitle(title_cn);
            result.setTitleEN(title_en);
            result.setPhoneType(phoneType);
            result.setMsgType(msgType);
            result.setMsgTime(new Date(time));
            result.setVersionCode(versionCode);
            result.setExplains(explains_cn);
            result.setExplainsEN(explains_en);
            result.setRemind(remind);
            result.setForceShow(forceShow);
        }
        cursor.close();
        return result;
    }



}

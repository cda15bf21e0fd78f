/*
 * Stores weight-user profiles in one SQLite table, where a row is found by the pair of account and
 * nickname. insertWeightUser checks for the pair and either rewrites the whole row or inserts a
 * new one. The three readers return only rows whose show flag is 1, and they turn the stored
 * "year-month-day" text back into a UserBirthday. deleteUser clears the show flag instead of
 * removing the row. Upload bookkeeping uses the sync flag: getUnSynWeightUser collects rows with
 * sync 0, and onWeightUsersCommitSuccess sets it to 1 afterwards. The constructor opens one
 * writable database, and every method shares it along with the cursor field.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of ixdevia_weight_user, where each weight user is identified by the pair of
 * account and nickname; one account can hold several nicknamed users.
 */
public class WeightUserDataOperator {

    /**
     * Opened once in the constructor and used by every method; nothing here closes it.
     */
    private SQLiteDatabase db;
    /**
     * Each query method reassigns this field and closes it before returning, so it holds no open
     * result between calls.
     */
    private Cursor cursor;
    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Column names; the account and nickname columns together pick out a row in every where clause
     * below.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_NIKE_NAME = "user_nike_name";
    public static final String KEY_USER_SEX = "user_sex";
    /**
     * Stored as 1 or 0; getUnSynWeightUser looks for 0, and onWeightUsersCommitSuccess writes 1.
     */
    public static final String KEY_USER_SYN_STATE = "user_syn";
    /**
     * Despite the column name "user_delete", 1 means visible: the readers keep only rows with 1,
     * and deleteUser writes 0.
     */
    public static final String KEY_USER_SHOW_STATE = "user_delete";
    public static final String KEY_USER_AGE = "user_age";
    public static final String KEY_USER_WEIGHT_AIM = "user_weight_aim";
    /**
     * Holds text such as "1990-7-4", without zero padding, built from the birthday's three parts.
     */
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_HEIGHT = "user_height";
    public static final String KEY_USER_WEIGHT = "user_weight";
    public static final String KEY_USER_PORTRAIT = "user_portrait";

    /**
     * Opening the writable database here means the constructor itself touches the database file.
     */
    public WeightUserDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns false for null, and otherwise true when a row was updated or inserted; an existing
     * pair always goes through the full update, never a second insert.
     */
    public boolean insertWeightUser(WeightUserInfo mUserInfo) {
        if (mUserInfo == null) {
            IxdeviaLog.e("insertWeightUser mUserInfo = " + mUserInfo);
            return false;
        } else if (isWeightUserExist(mUserInfo.getAccount(), mUserInfo.getNikeName())) {
            IxdeviaLog.e("WeightUserInfo存在，updateUserInfo");
            return updateUserInfo(mUserInfo);
        } else {
            return insertUserData(mUserInfo);
        }
    }

    /**
     * Has no show-flag filter, so a soft-deleted user counts as existing; inserting the same
     * nickname again updates that hidden row, and its show flag is taken from the object.
     */
    public boolean isWeightUserExist(String user_account, String nikeName) {
        cursor = db.rawQuery("select * from ixdevia_weight_user where " + KEY_USER_ACCOUNT + " =? and "
                + KEY_USER_NIKE_NAME + " =? ", new String[]{user_account, nikeName});
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    // Soft delete: the row is kept and only marked as hidden.
    public boolean deleteUser(WeightUserInfo mUserInfo) {
        // Changes the caller's object; since the update writes every column, any other edits
        // pending in the object are saved as well.
        mUserInfo.setShowState(false);
        return updateUserInfo(mUserInfo);
    }

    /**
     * Writes every column except the account, and matches the row by the object's own nickname, so
     * this overload cannot rename a user; it returns true when at least one row matched.
     */
    public boolean updateUserInfo(WeightUserInfo mUserInfo) {
        IxdeviaLog.e("updateUserInfo = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        // Needs a non-null birthday; year 1990, month 7, day 4 becomes "1990-7-4", which the
        // readers split back on "-".
        String bLab = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-"
                + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, bLab);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        // Booleans become 1 or 0 so that the readers' string arguments "1" and "0" match them.
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        return db.update("ixdevia_weight_user", values, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME
                + " =? ", new String[]{mUserInfo.getAccount(), mUserInfo.getNikeName()}) > 0;
    }

    /**
     * Changes only the weight column, and it does not look at the show flag, so a hidden user's
     * weight is updated as well.
     */
    public boolean updateUserInfo(String account, String nikeName, int weight) {
        IxdeviaLog.e("updateUserInfo nikeName = " + nikeName + ",weight = " + weight);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_WEIGHT, weight);
        return db.update("ixdevia_weight_user", values, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME
                + " =? ", new String[]{account, nikeName}) > 0;
    }

    /**
     * Finds the row by the nikeName argument but writes the object's nickname, so this overload
     * renames: with argument "A" and object nickname "B", row A becomes B.
     */
    public boolean updateUserInfo(WeightUserInfo mUserInfo, String nikeName, float data) {
        IxdeviaLog.e("updateUserInfo = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        String bLab = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-"
                + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, bLab);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        return db.update("ixdevia_weight_user", values, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME
                + " =? ", new String[]{mUserInfo.getAccount(), nikeName}) > 0;
    }

    /**
     * The only method that writes the account column; insert returns the new row id, or -1 on
     * failure, which the check turns into false.
     */
    private boolean insertUserData(WeightUserInfo mUserInfo) {
        IxdeviaLog.e("insertUserData = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mUserInfo.getAccount());
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        String bLab = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-"
                + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, bLab);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        return db.insert("ixdevia_weight_user", null, values) > 0;
    }

    /**
     * Removes the row for good, unlike deleteUser, which only hides it.
     */
    private boolean deleteWeightAccount(String account, String nikeName) {
        return db.delete("ixdevia_weight_user", KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? ",
                new String[]{account, nikeName}) > 0;
    }

    /**
     * Returns the visible users of one account, or an empty list when there are none; each result
     * takes its account from the parameter, not from the row.
     */
    public List<WeightUserInfo> getWeightUsers(String user_account) {
        List<WeightUserInfo> infoList = new ArrayList<>();
        cursor = db.rawQuery("select * from ixdevia_weight_user where " + KEY_USER_ACCOUNT
                + " =? " + " and " + KEY_USER_SHOW_STATE + " =? ", new String[]{user_account, "1"});
        if (cursor.moveToFirst()) {
            // Iterates getCount times after moveToFirst, and moveToNext at the end of the body
            // steps to the next row.
            for (int i = 0; i < cursor.getCount(); i++) {
                String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String btd = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
                int weight_aim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
                int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
                String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE));
                int showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE));
                boolean syn = (sync == 1);
                boolean show = (showState == 1);
                // Default birthday used when the stored value is not "year-month-day"
                int year = 1991, month = 3, day = 20;
                // "1990-7-4" splits into 1990, 7 and 4; text with no "-", or with a part count
                // other than three such as "1990-7", keeps the defaults.
                if (btd.contains("-")) {
                    String[] strings = btd.split("-");
                    if (strings.length == 3) {
                        year = Integer.parseInt(strings[0]);
                        month = Integer.parseInt(strings[1]);
                        day = Integer.parseInt(strings[2]);
                    }
                }
                UserBirthday birth = new UserBirthday(year, month, day);
                WeightUserInfo info = new WeightUserInfo(user_account, nikeName, sex, birth, height, weight,
                        weight_aim, age, portrait, show, syn);
                infoList.add(info);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return infoList;
    }

    /**
     * Returns null when no visible row matches; if several rows match, only the first is read.
     */
    public WeightUserInfo getWeightUser(String user_account, String nike_name) {
        WeightUserInfo info = null;
        cursor = db.rawQuery("select * from ixdevia_weight_user where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_USER_NIKE_NAME + " =? " + " and " + KEY_USER_SHOW_STATE + " =? ", new String[]{
                user_account, nike_name, "1"});
        if (cursor.moveToFirst()) {
            String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String btd = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
            int weight_aim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
            int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
            String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            int sync = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE));
            int showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE));
            boolean syn = (sync == 1);
            boolean show = (showState == 1);
            // Same fallback birthday and parsing rules as in getWeightUsers.
            int year = 1991, month = 3, day = 20;
            if (btd.contains("-")) {
                String[] strings = btd.split("-");
                if (strings.length == 3) {
                    year = Integer.parseInt(strings[0]);
                    month = Integer.parseInt(strings[1]);
                    day = Integer.parseInt(strings[2]);
                }
            }
            UserBirthday birth = new UserBirthday(year, month, day);
            info = new WeightUserInfo(user_account, nikeName, sex, birth, height, weight, weight_aim, age,
                    portrait, show, syn);
        }
        cursor.close();
        return info;
    }

    /**
     * Returns rows of the account with sync 0 and show 1, so hidden users are never offered for
     * upload even when they are unsynced.
     */
    public List<WeightUserInfo> getUnSynWeightUser(String userAccount) {
        List<WeightUserInfo> infoList = new ArrayList<>();
        cursor = db.rawQuery("select * from ixdevia_weight_user where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_USER_SYN_STATE + " =? " + " and " + KEY_USER_SHOW_STATE + " =? ",
                new String[]{userAccount, "0", "1"});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String btd = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
                int weight_aim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
                int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
                String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE));
                int showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE));
                boolean syn = (sync == 1);
                boolean show = (showState == 1);
                int year = 1991, month = 3, day = 20;
                if (btd.contains("-")) {
                    String[] strings = btd.split("-");
                    if (strings.length == 3) {
                        year = Integer.parseInt(strings[0]);
                        month = Integer.parseInt(strings[1]);
                        day = Integer.parseInt(strings[2]);
                    }
                }
                UserBirthday birth = new UserBirthday(year, month, day);
                WeightUserInfo info = new WeightUserInfo(userAccount, nikeName, sex, birth, height, weight,
                        weight_aim, age, portrait, show, syn);
                infoList.add(info);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return infoList;
    }

    /**
     * Runs the query again and marks synced each unsynced visible row that the upload carried
     * (same nickname), so a user added after the upload began stays unsynced. Each row is
     * written back through the full-object update.
     */
    public void onWeightUsersCommitSuccess(String account, List<WeightUserInfo> sentList) {
        // Queries again rather than trusting sentList, so each update writes back the values that
        // are in the table right now.
        List<WeightUserInfo> infoList = getUnSynWeightUser(account);
        for (WeightUserInfo info : infoList) {
            boolean sent = false;
            // Matches by nickname only, and keeps scanning after a hit; with sentList holding "A"
            // and "B", a row "B" is marked sent and a row "C" added meanwhile is skipped.
            for (WeightUserInfo sentInfo : sentList) {
                sent |= sentInfo.getNikeName().equals(info.getNikeName());
            }
            if (!sent) {
                continue;
            }
            // Goes through the full-object update, which rewrites every column from the row just
            // read while changing only the sync flag.
            info.setSynState(true);
            boolean result = updateUserInfo(info);
            IxdeviaLog.e("onWeightUsersCommitSuccess result = " + result + ",info.isSync = " + info.getSynState());
        }
    }
}

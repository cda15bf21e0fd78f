/*
 * Watches the phone's call state and turns an incoming ring into a callback carrying the caller's
 * contact name or number, and a later state change into a hang-up callback.
 * monitorIncomingTelegram registers phoneStateListener with TelephonyManager and stores the
 * OnPhoneCallListener. stop unregisters it and must come after a successful monitor call, since tm
 * is assigned only there. On ringing, the listener checks the call-reminder setting and the
 * Bluetooth link, looks the number up through getDisplayName, cleans the name and posts a Message
 * that handleMessage passes to OnPhoneCallComing. The boolean flag links these steps: it is set
 * when a ring is dispatched, required by handleMessage and cleared by the hang-up path.
 */
package com.welsara.base.framework.remind;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * handleMessage runs on the looper of the thread that constructed this object, because the Handler
 * is built without an explicit Looper.
 */
public class TelephonyServer implements Handler.Callback {

    /**
     * Both callbacks go to the single listener passed to monitorIncomingTelegram.
     */
    public interface OnPhoneCallListener {
        //来电提醒
        void OnPhoneCallComing(int mode, String text);

        //停止来电
        void OnPhoneCallHandUp();

    }

    private TelephonyManager tm;
    /**
     * Stays true from a dispatched ring until the next non-ringing state, and it gates both the
     * hang-up callback and handleMessage.
     */
    private boolean flag = false;
    private Context context;
    private OnPhoneCallListener mOnPhoneCallListener;
    private BtCommandExecutor mBtCommandExecutor;
    private Handler handler;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // IDLE and OFFHOOK have no break, so they fall through into default and every non-ringing
        // state runs the hang-up logic. Because flag is cleared there, that logic fires once per
        // ring.
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 空闲
                    IxdeviaLog.e("CALL_STATE_IDLE");
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
                    IxdeviaLog.e("CALL_STATE_OFFHOOK");
                default:
                    if (flag) {
                        if (mOnPhoneCallListener != null) {
                            mOnPhoneCallListener.OnPhoneCallHandUp();//回调手机停止来电
                        }
                        flag = false;
                        IxdeviaLog.e("停止来电提醒");
                    }
                    break;
                // RINGING is listed after default but is a separate case, since default ends with
                // break.
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    IxdeviaLog.e("来电");
                    // Settings are read fresh on every ring for the current login user; with no
                    // user or no settings, phoneOpen stays false.
                    SettingDataOperator settingDataOperator = new SettingDataOperator(context);
                    UserInfo loginUser = new UserDataOperator(context).getLoginUser();
                    UserSettings mUserSettings = null;
                    IxdeviaLog.e("来电 loginUser = " + loginUser);
                    if (loginUser != null) {
                        mUserSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
                    }
                    boolean phoneOpen = false;
                    //来电提醒勾选
                    if (mUserSettings != null) {
                        phoneOpen = mUserSettings.getPhoneCallRemind();
                    }
                    // If reminders are off or Bluetooth is disconnected, the method returns
                    // without calling super. The break below runs only when connected, even if the
                    // adapter check fails.
                    if (phoneOpen) {
                        if (mBtCommandExecutor == null) {
                            mBtCommandExecutor = new BtCommandExecutor(context);
                        }
                        if (BluetoothLoaderService.isConnected()) {
                            // 处理来电
                            if (BluetoothLoaderService.getBluetoothAdapterState()) {
                                // Set before the message is posted, so handleMessage sees it as
                                // true when it runs later on the handler's thread.
                                flag = true;
                                Message msg = new Message();
                                msg.what = 0;
                                // arg1 becomes 1 (CASE_CALLER) only on the Chinese-name path.
                                // Other names replace sendStr but keep arg1 at 0, so they reach
                                // the listener as CASE_NUMBER.
                                msg.arg1 = 0;//如果没有联系人名称 回显0
                                String name = "";
                                String sendStr = incomingNumber;
                                IxdeviaLog.e("来电 incomingNumber = " + incomingNumber);
                                // A blank number skips the lookup, so sendStr stays blank and
                                // handleMessage reports CASE_NUMBER with empty text.
                                if(!StringUtil.isBlank(incomingNumber)){
                                    //联系人展示逻辑
                                    name = getDisplayName(incomingNumber);
                                    if (name == null || StringUtil.isBlank(name)) {
                                        //查找手机号给蓝牙
                                        name = "";
                                    }
                                    IxdeviaLog.e("来电 name = " + name);
                                    // Spaces are removed first, so "Zhang San" becomes "ZhangSan"
                                    // before the script checks.
                                    if (!StringUtil.isBlank(name)) {
                                        //去除联系人空格
                                        name = name.replace(" ","");
                                        //正则判断是否是中文
                                        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                                        Matcher m = p.matcher(name);
                                        if(m.find()){//是中文
                                            // Keeps the name only if nothing was stripped. Any
                                            // character other than CJK ideographs, digits and
                                            // ASCII letters makes res shorter, and then the name
                                            // is dropped in favour of the number.
                                            String res = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                                            if(res.length() == name.length()){
                                                name = res;
                                            }else {
                                                IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
                                                name = "";
                                            }
                                            if (!StringUtil.isBlank(name)) {
                                                // Length is counted in bytes of the default charset,
                                                // which is UTF-8 on Android, so CJK names pass at up
                                                // to 10 characters. For example, "张三" is 6 bytes and
                                                // is sent with arg1 = 1.
                                                if (name.getBytes().length < 32) {//长度设定
                                                    msg.arg1 = 1;
                                                    sendStr = name;
                                                }
                                            }
                                        }else {
                                            //非中文，按照国际语言查找
                                            IxdeviaLog.e("来电: 不是中文，查找法文");
                                            // This second test accepts any character from U+0020
                                            // to U+20AC. The same all-or-nothing strip and 32-byte
                                            // limit follow, but arg1 stays 0.
                                            p = Pattern.compile("[\\u0020-\\u20ac]");
                                            m = p.matcher(name);
                                            if(m.find()){//是法语
                                                String res = name.replaceAll("[^\\u0020-\\u20ac\\da-zA-Z]", "");
                                                if(res.length() == name.length()){
                                                    name = res;
                                                }else {
                                                    IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
                                                    name = "";
                                                }
                                                if (!StringUtil.isBlank(name)) {
                                                    if (name.getBytes().length < 32) {//长度设定
                                                        sendStr = name;
                                                    }
                                                }
                                            }else {
                                                //不是法文，查英文
                                                p = Pattern.compile("[\\da-zA-Z]");
                                                m = p.matcher(name);
                                                if(m.find()){//是英文
                                                    String res = name.replaceAll("[^\\da-zA-Z]", "");
                                                    if(res.length() == name.length()){
                                                        name = res;
                                                    }else {
                                                        IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
                                                        name = "";
                                                    }
                                                    if (!StringUtil.isBlank(name)) {
                                                        if (name.getBytes().length < 32) {//长度设定
                                                            sendStr = name;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Clears pending messages whose what equals arg1, then queues this
                                // one with the chosen text in obj.
                                handler.removeMessages(msg.arg1);
                                msg.obj = sendStr;
                                handler.sendMessage(msg);
                            }
                            break;
                        }
                    }
                    // 未开启来电提醒或蓝牙未连接时，不交给父类处理
                    return;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;

    private void setOnPhoneCallListener(OnPhoneCallListener mOnPhoneCallListener) {
        this.mOnPhoneCallListener = mOnPhoneCallListener;
    }

    public TelephonyServer(Context context) {
        this.context = context;
        handler = new Handler(this);
    }

    /**
     * Any exception during registration is caught and logged as a permission problem; the listener
     * is then not stored, because setOnPhoneCallListener runs last.
     */
    public void monitorIncomingTelegram(OnPhoneCallListener mOnPhoneCallListener) {
        try {
            mBtCommandExecutor = new BtCommandExecutor(context);
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // PhoneStateListener.LISTEN_CALL_STATE 查找电话调用的状态
            tm.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
            setOnPhoneCallListener(mOnPhoneCallListener);
        } catch (Exception e) {
            IxdeviaLog.e("no phone call permission");
        }
    }

    /**
     * Does nothing while flag is false, for example after a non-ringing state cleared it before
     * the message ran. Otherwise blank text is reported as CASE_NUMBER with "", and any other text
     * goes out under the case chosen by arg1. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        if (mBtCommandExecutor == null) {
            mBtCommandExecutor = new BtCommandExecutor(context);
        }
        //蓝牙通信来电提醒
        IxdeviaLog.e("sendStr = " + sendStr + ",flag = " + flag + ",msg.arg1 = " + msg.arg1);
        if (flag && StringUtil.isBlank(sendStr)) {//添加接口，区分是否是无联系人情况
            if (mOnPhoneCallListener != null) {
                mOnPhoneCallListener.OnPhoneCallComing(CASE_NUMBER, "");
            }
        } else if (flag) {
            switch (msg.arg1) {
                case CASE_NUMBER:
                    if (mOnPhoneCallListener != null) {
                        mOnPhoneCallListener.OnPhoneCallComing(CASE_NUMBER, sendStr);//显示号码
                    }
                    break;
                case CASE_CALLER:
                    if (mOnPhoneCallListener != null) {
                        mOnPhoneCallListener.OnPhoneCallComing(CASE_CALLER, sendStr);//显示来电姓名
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Passing LISTEN_NONE unregisters phoneStateListener, after which no ring or hang-up callbacks
     * arrive.
     */
    public void stop() {
        tm.listen(phoneStateListener,
                PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Returns the display name of the first contact whose phone number, with spaces removed, ends
     * with phoneNum. It returns "" if the resolver is null, no row matches or the query throws,
     * and the finally block closes any cursor that was opened.
     */
    private String getDisplayName(String phoneNum) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            IxdeviaLog.e("getDisplayName error ! you may not have the permission!");
            return "";
        }
        Cursor cursor = null;
        try {
            // 忽略通讯录号码中的空格，按号码结尾匹配
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    "replace(data1,' ','') like ?",
                    new String[]{"%" + phoneNum},
                    null);
            // Only the suffix is compared, so a contact stored as "555 0100" is compared as
            // "5550100" and matches an incoming "5550100", and a stored "+15550100" matches too.
            // With no sort order given, several matching contacts resolve to whichever row the
            // provider returns first.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    IxdeviaLog.e("来电获取到 = " + cursor.getString(0));
                    return cursor.getString(0);//第一列
                }
            }
        } catch (Exception e) {
            IxdeviaLog.e("getDisplayName e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}

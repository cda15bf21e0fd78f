/*
 * Runs a sticky foreground Android service that owns the wristband and scale Bluetooth connectors,
 * turns their callbacks into local broadcasts and stores the synced readings in the local
 * database. Commands arrive as an int in the "ixdevia_bt_cmd" intent extra through onStartCommand,
 * which routes values under 190 to the scale branch and every value to the band branch, where
 * commands above 200 run only while the connection state is 2. Band callbacks update static state
 * (connection state, battery, steps, PAI, sync progress) and hand raw data lists to dataHandler,
 * whose HandlerThread turns them into chips, sessions and daily summaries. Auto-connect messages
 * run on that same thread, and the sync entry points refuse to overlap by checking
 * current_syn_state, which resetSynPram returns to CURRENT_SYN_NONE. Static network pass-throughs
 * forward requests to the IxdeviaNetWork instance set up in onCreate.
 */
package com.welsara.base.framework.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;
import com.welsara.base.framework.dsUtils.findPhone.SoundPoolServer;
import com.welsara.base.framework.keepappalive.service.DaemonService;
import com.welsara.base.framework.remind.TelephonyServer;
import ixdevia.blelab.BloodPressureData;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.DsScaleConnector;
import ixdevia.blelab.HeartRateData;
import ixdevia.blelab.SleepData;
import ixdevia.blelab.SportsData;
import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.dsnetwork.IxdeviaNetWork;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.findPhone.VibratorUtil;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import java.util.Date;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.UserSettings;
import com.welsara.base.framework.dsUtils.ScaleCalculation;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import com.welsara.base.framework.dsUtils.DataBuiler.SleepBuilder;
import com.welsara.base.framework.dsUtils.DataBuiler.SportsBuilder;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import android.content.IntentFilter;
import com.welsara.base.framework.dsUtils.SystemContant;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitBloodPressure;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.UserDelete;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import ixdevia.blelab.BLEContentProvider;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodOxygen;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.Common;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadSportData;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Usernames;

/**
 * Most connection, device and sync state lives in static fields, so the static getters report the
 * last values seen by any instance, and an instance created after onDestroy starts from those
 * values rather than from the declared defaults.
 */
public class BluetoothLoaderService extends Service {

    /**
     * Message code that makes dataHandler run its SN step (case 13) once a full sync reports event
     * 999. It shares its value with the public BLUETOOTH_ADAPTER_ON, but it is only ever sent to
     * dataHandler.
     */
    private final int CHECK_SN = 13;

    /**
     * onDestroy broadcasts the literal 12 on "ixdevia_service_state", the value of
     * SERVICE_ON_DESTROY, so receivers of that action compare against these constants.
     */
    public static final int SERVICE_ON_BIND = 11;
    public static final int SERVICE_ON_DESTROY = 12;
    public static final int BLUETOOTH_ADAPTER_ON = 13;
    public static final int BLUETOOTH_ADAPTER_OFF = 14;

    /**
     * WhoConnect holds one of these two values. When the band reaches state 2 while WhoConnect is
     * BIND_CONNECT, the connect broadcast carries 6 instead of 2 and WhoConnect falls back to
     * MAIN_CONNECT, so only the first connection after setWhoConnect(BIND_CONNECT) is reported as
     * a bind connection. A status-0 callback also resets it to MAIN_CONNECT.
     */
    public static final int BIND_CONNECT = 5002;
    public static final int MAIN_CONNECT = 5001;
    /**
     * WhoOta holds one of these values. A successful restart (event 1028) broadcasts the current
     * WhoOta as its second value, and the log labels 5003 as main and any other value as product.
     */
    public static final int PRODUCT_OTA = 5004;
    public static final int MAIN_OTA = 5003;
    public static final int BIND_OTA = 5005;

    /**
     * Message codes for dataHandler, matched by the same numbers as literals in dataMassageHandle.
     * Storing raw chips and building summaries are separate messages: case 0 posts 3 and case 1
     * posts 4 after their inserts, so the summaries are built from chips already written to the
     * database.
     */
    private final int ORIGINAL_SLEEP_DATA_HANDLE_MSG = 0;
    private final int ORIGINAL_SPORT_DATA_HANDLE_MSG = 1;
    private final int ORIGINAL_HEART_RATE_DATA_HANDLE_MSG = 2;
    private final int SLEEP_DATA_BUILD_MSG = 3;
    private final int SPORTS_DATA_BUILD_MSG = 4;
    private final int USER_OPERATE_HEART_RATE_MSG = 5;
    private final int USER_OPERATE_BLOOD_MSG = 6;
    private final int USER_OPERATE_BLOOD_OXYGEN_MSG = 7;
    private final int ORIGINAL_BLOOD_DATA_HANDLE_MSG = 8;
    private final int ORIGINAL_PAI_DATA_HANDLE_MSG = 9;
    private final int ORIGINAL_SCALE_DATA_HANDLE_MSG = 10;

    /**
     * Posted by the scanner callback when the bound scale's advertisement carries a reading;
     * dataMassageHandle case 11 then reads scaleInfo.
     */
    private final int NEW_SCALE_BROADCAST_INFO = 11;

    /**
     * Message codes for AutoConnectHandler, matched as literals in autoConnectHandle.
     * AUTO_CONNECT_COUNT_MAX equals the literal 5 that the status-3 branch compares connectCount
     * against, so the sixth consecutive failure is the one that resets the count.
     */
    private static final int AUTO_CONNECT_FAIL = 1501;
    private static final int AUTO_CONNECT_ADAPTER_ON = 1502;
    private static final int AUTO_CONNECT_ADAPTER_OFF = 1503;
    private static final int AUTO_CONNECT_COUNT_MAX = 5;

    /**
     * Results of saveBodyData. NONE means nothing new was stored, PICK means a scale reading was
     * stored without being assigned to a user, UPDATE means body data was inserted for a matched
     * user. Callers broadcast event 7101 with the result as the second value unless it is NONE.
     */
    public static final int BODY_DATA_SAVE_NONE = 7100;
    public static final int BODY_DATA_SAVE_PICK = 7101;
    public static final int BODY_DATA_SAVE_UPDATE = 7102;
    /**
     * Static so the static network pass-throughs work without a bound instance; set in onCreate,
     * and until then every pass-through only logs.
     */
    private static IxdeviaNetWork mIxdeviaNetWork;
    /**
     * Receivers filter on these action strings. The broadcasts below pass the same strings as
     * literals, so a change here must be matched there.
     */
    public static final String IXDEVIA_BROADCAST_ACTION_BLE_EVENT = "ixdevia_ble_event";
    public static final String IXDEVIA_BROADCAST_ACTION_CONNECT_STATE = "ixdevia_connect_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SERVICE_STATE = "ixdevia_service_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SCALE_CONNECT_STATE = "ixdevia_scale_connect_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SYNC = "ixdevia_sync_state";
    /**
     * Extra keys for those broadcasts. EXTRA_LONG holds the same key string as EXTRA_INT2, so the
     * long overload of sendBroadCast writes under that key and a receiver must read it with
     * getLongExtra.
     */
    public static final String IXDEVIA_BROADCAST_EXTRA_INT1 = "ixdevia_broad_cast_event1";
    public static final String IXDEVIA_BROADCAST_EXTRA_INT2 = "ixdevia_broad_cast_event2";
    public static final String IXDEVIA_BROADCAST_EXTRA_LONG = "ixdevia_broad_cast_event2";
    public static final String IXDEVIA_BROADCAST_EXTRA_STRING = "ixdevia_broad_cast_event3";

    /**
     * Notification channel id and name used by inItForeground on Android O and above; the id is
     * looked up first so a later call reuses the channel.
     */
    public static final String CHANNEL_ID = "hy_channel";
    public static final String CHANNEL_NAME = "hy_service";

    /**
     * musicHandler codes. OnMusicCtrolCallBack maps band command 1 to PLAY, 2 to PAUSE, 3 to NEXT
     * and 4 to PREVIOUS; FIND_PHONE starts the ringing timer and FIND_PHONE_BEEP is what each
     * timer tick posts.
     */
    private static final int MUSIC_HANDLE_PLAY = 8001;
    private static final int MUSIC_HANDLE_PAUSE = 8002;
    private static final int MUSIC_HANDLE_PREVIOUS = 8003;
    private static final int MUSIC_HANDLE_NEXT = 8004;
    private static final int MUSIC_FIND_PHONE = 8005;
    private static final int FIND_PHONE_BEEP = 8006;

    /**
     * Posted to dataHandler when the band reports event 1047 as successful; case 12 then writes
     * display 1 and vibrate 2 into the user settings and stores a fresh PaiSettings.
     */
    private final int RES_SUCCESS = 12;

    /**
     * Single static slot, so the last listener set through setOnServiceNetWorkCallBackListener
     * receives all network results; with none set they are only logged.
     */
    private static OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener;

    /**
     * Chooses how event 998 with error 2003 is handled: true stops the service (onDestroy then
     * starts DaemonService), false broadcasts NOTIFY_CAN_NOT_OPEN and ends the auto-connect cycle.
     */
    private boolean RESTART_SERVICE_WHEN_NOTIFY_CAN_NOT_OPEN = true;
    /**
     * Sent as the first value on "ixdevia_connect_state"; it has the same value as
     * AUTO_CONNECT_FAIL, but the two travel on different paths.
     */
    public static final int NOTIFY_CAN_NOT_OPEN = 1501;

    /**
     * Given to IxdeviaNetWork in onCreate; it forwards every event and error to the static
     * listener unchanged, so the network layer never needs to know who is listening.
     */
    IxdeviaNetWork.OnNetWorkCallBackListener mOnNetWorkCallBackListener=new IxdeviaNetWork.OnNetWorkCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int event, ResponseEntity responseEntity) {
            if(mOnServiceNetWorkCallBackListener!=null){
                mOnServiceNetWorkCallBackListener.OnNetworkEventCallBack(event,responseEntity);
            }else {
                IxdeviaLog.e("mOnServiceNetWorkCallBackListener = null");
            }
        }

        @Override
        public void OnNetworkErrorCallBack(int event, int error_code) {
            if(mOnServiceNetWorkCallBackListener!=null){
                mOnServiceNetWorkCallBackListener.OnNetworkErrorCallBack(event,error_code);
            }else {
                IxdeviaLog.e("mOnServiceNetWorkCallBackListener = null");
            }
        }
    };

    /**
     * Implemented by whoever registers through setOnServiceNetWorkCallBackListener; it receives
     * each network result, or error code, together with the event it belongs to.
     */
    public interface OnServiceNetWorkCallBackListener {
        void OnNetworkEventCallBack(int event, ResponseEntity responseEntity);
        void OnNetworkErrorCallBack(int event, int error_code);
    }

    private static final String dataThreadName = "ixdevia_data_store_thread";
    /**
     * True while an auto-connect cycle is running. It gates starting a new cycle in the status-0
     * callback and onStartCommand, and makes getConnectState report 4 instead of the real state.
     */
    private static boolean autoConnectStart = false;

    private SoundPoolServer mSoundPoolServer;
    private TelephonyServer telephonyServer;

    /**
     * Last status delivered by OnConnectCallBack. 2 is the value isConnected checks and every band
     * command requires; setBtAdapterState forces 0 when the adapter turns off.
     */
    private static int mConnectionState = 0;
    /**
     * Started once in onCreate if not alive; AutoConnectHandler and dataHandler both run on its
     * looper, so auto-connect steps and database writes are serialized with each other and kept
     * off the main thread.
     */
    private static HandlerThread GattThread = new HandlerThread(dataThreadName);

    /**
     * Created in onCreate, and also created in the status-0 callback if still null, because that
     * callback can post to it.
     */
    private Handler AutoConnectHandler;
    /**
     * Runs dataMassageHandle on GattThread. BLE and scale callbacks only store their lists and
     * post a code here, so parsing and database work happen one message at a time.
     */
    Handler dataHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Registered with the shared BtScanner in onCreate and removed in onDestroy; like every
     * ScannerListener here it wraps scanListener with the first argument 3050.
     */
    private ScannerListener listener;
    private BtScanner mBtScanner;
    private BodyDataOperator mBodyDataOperator;
    private DsBluetoothConnector mDsBluetoothConnector;
    private DsScaleConnector mDsScaleConnector;
    /**
     * Repeating find-phone task and its timer; created by findPhoneStart and cancelled by
     * findPhoneStop.
     */
    TimerTask mFindPhoneTask;
    Timer mFindPhoneTimer;
    private HeartRateDataOperator mHeartRateDataOperator;
    private BloodDataOperator mBloodDataOperator;
    private PaiDataOperator mPaiDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private PaiSettingDataOperator mPaiSettingDataOperator;
    private ScaleDataOperator mScaleDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private SportsDataOperator mSportsDataOperator;
    private SportsHistoryDataOperator mSportsHistoryDataOperator;
    private SleepDataOperator mSleepDataOperator;
    private SleepChipsOperator mSleepChipsOperator;
    private SportsChipsOperator mSportsChipsOperator;
    private UserDataOperator mUserDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    /**
     * Returned by onBind; LocalBinder.getService hands callers this instance so they can call the
     * public methods directly.
     */
    private final IBinder mBinder = new BluetoothLoaderService.LocalBinder();

    private final static int AUTO_CONNECT_START = 1500;

    private static int WhoConnect = MAIN_CONNECT;
    private static int WhoOta = MAIN_OTA;
    /**
     * Replaced as a whole (clear then addAll) on each scale data callback and read by
     * dataMassageHandle case 10 on GattThread.
     */
    private static List<ScaleData> seviceScaleDataList = new ArrayList<>();
    /**
     * Shows "--" until a bound-scale advertisement is handled, then the battery value followed by
     * "%", for example "85%".
     */
    private static String scale_battery = "--";
    /**
     * Reported by getDevicePower; stays 100 until event 1008 reports a battery level with status
     * true.
     */
    private static int device_battery = 100;
    /**
     * Raw version string from event 1003; getDeviceVersion parses it on each call and returns null
     * until one has arrived.
     */
    private static String device_version = null;
    /**
     * SN from event 1046, with "HYHW" added for old-SN models; read again by the post-sync SN
     * step.
     */
    private static String device_sn = null;
    private static boolean isBluetoothAdapterOn = false;
    /**
     * Score from event 1045, -1 until the first one; CurrentPaiFrom is that score minus the amount
     * just earned.
     */
    private static int CurrentPai = -1;
    private static int CurrentPaiFrom = 0;
    private static int CurrentSteps = 0;
    /**
     * Last non-null address given to OnConnectCallBack; empty until the first, returned by
     * getBandAddress.
     */
    private static String CurrentAddress = "";

    /**
     * Which sync is running; any value above 300 counts as running, and the sync entry points
     * refuse to start while it is.
     */
    private static int current_syn_state = BluetoothLoaderService.CURRENT_SYN_NONE;

    /**
     * current sync target
     */
    public static final int CURRENT_SYN_NONE = 300;
    /**
     * Every target other than CURRENT_SYN_NONE is above 300, which is the test the callbacks use
     * to decide whether to count progress.
     */
    public static final int CURRENT_SYN_ALL = 301;
    public static final int CURRENT_SYN_USER_INFO = 302;
    public static final int CURRENT_SYN_SETTINGS = 303;
    public static final int CURRENT_SYN_DATA = 304;

    /**
     * current syn data status
     */
    public static final int CURRENT_DATA_SYN_RUNNING = 2051;
    /**
     * RUNNING is broadcast when a sync is requested while another runs; ALL_FINISH is broadcast
     * when event 999 ends a full sync.
     */
    public static final int CURRENT_DATA_SYN_TIME_OUT = 2052;
    public static final int CURRENT_DATA_SYN_ALL_FINISH = 2053;
    /**
     * inItForeground and onDestroy use the literal 1195, so the foreground notification and the
     * one cancelled on destroy share this id.
     */
    public static final int NOTICE_ID = 1195;  //设置id，根据需求更改就好了

    /**
     * Local-process binder; callers cast the IBinder from onBind and call getService to reach this
     * instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLoaderService getService() {

            return BluetoothLoaderService.this;
        }
    }

    /**
     * Restarts and rebinds the daemon service when it gets killed.
     */
    class Myconn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("INFO", "连接守护服务成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // A lost daemon connection shows a toast, starts DaemonService again and rebinds with
            // BIND_IMPORTANT through the same conn, so each later drop repeats this.
            Toast.makeText(BluetoothLoaderService.this, "守护服务被杀死", Toast.LENGTH_SHORT).show();
            startService(new Intent(BluetoothLoaderService.this, DaemonService.class));
            bindService(new Intent(BluetoothLoaderService.this, DaemonService.class), conn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Created in onCreate before any onStartCommand, which binds DaemonService through it on every
     * start command.
     */
    private BluetoothLoaderService.Myconn conn;

    /**
     * Always true, so only autoConnectStart decides whether a status-0 callback starts an
     * auto-connect cycle.
     */
    private final boolean AUTO_CONNECT = true;
    /**
     * Counts scanner connect failures while not connected; reset when the band connects and in
     * onAutoConnectStop, and otherwise only logged.
     */
    private int scan_fail_count = 0;
    /**
     * Latest advertisement of the bound scale, written by the scanner callback and read by
     * dataHandler case 11 on GattThread.
     */
    private BroadcastInfo scaleInfo = null;
    /**
     * Last reading built from an advertisement; case 11 compares its time with the next
     * advertisement's time to drop repeated broadcasts of the same measurement.
     */
    private ScaleData scaleBroadcastData = null;

    BtScanner.OnScannerCallBackListener scanListener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            // Acts only when a user is logged in with a bound scale, and only for advertisements
            // with product type 7002 whose address equals that scale's MAC and which carry scale
            // data.
            if (IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindScale() != null) {
                BindScale scale = IxdeviaUserUtil.loginUser.getBindScale();
                if (info.getProductType() == 7002) {
                    //判断是否为已经绑定的体脂秤 如果是则广播出去
                    IxdeviaLog.e("service onScanDeviceInfoCallback info.name = " + info.getDeviceName() + ",address = " + info.getDeviceAddress());
                    if (scale.getScaleMac().equals(info.getDeviceAddress())) {
                        if (info.getScaleData() != null) {
                            scaleInfo = info;
                            dataHandler.sendEmptyMessage(NEW_SCALE_BROADCAST_INFO);
                        }
                    }
                }
            }
        }


        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {

        }

        @Override
        public void onScanStateCallback(int state) {
            // GPS disabled is reported as 8 and a system bond as 2009 on "ixdevia_connect_state";
            // a connect failure is handled below.
            switch (state) {
                case BtScanner.SCANNER_STATE_ERROR_GPS_DISABLE:
                    IxdeviaLog.e("BluetoothService SCANNER_STATE_ERROR_GPS_DISABLE");
                    sendBroadCast("ixdevia_connect_state", 8);
                    break;
                case BtScanner.SCANNER_STATE_CONNECT_FAIL:
                    // A scan timeout while already connected (state 2) just ends the auto-connect
                    // cycle; otherwise connect() tries a direct connection to the bound device's
                    // stored address, and its outcome returns through OnConnectCallBack.
                    if (mConnectionState == 2) {
                        onAutoConnectStop();
                    } else {
                        scan_fail_count++;
                        IxdeviaLog.e("scan_fail_count = " + scan_fail_count);
                        connect();
                        IxdeviaLog.e("timeout 扫描不到设备 收到mBtScanner SCANNER_STATE_CONNECT_FAIL scan_fail_count = " + scan_fail_count);
                    }
                    break;
                case BtScanner.SCANNER_STATE_DEVICE_SYSTEM_BOND:
                    IxdeviaLog.e("BluetoothService SCANNER_STATE_DEVICE_SYSTEM_BOND");
                    sendBroadCast("ixdevia_connect_state", 2009);
                    break;
            }
        }
    };

    /**
     * 来电与电话监听
     */    TelephonyServer.OnPhoneCallListener mOnPhoneCallListener = new TelephonyServer.OnPhoneCallListener() {

        @Override
        public void OnPhoneCallComing(int language, String msg) {
            // An incoming call is sent to the band as a message of type language with msgType 0,
            // then the call state is set; both need state 2 and otherwise only log.
            IxdeviaLog.e("OnPhoneCallComing language = " + language + ",msg = " + msg);
            massageRemind(language, msg, 0);
            setPhoneCallState(true);
        }

        @Override
        public void OnPhoneCallHandUp() {
            IxdeviaLog.e("OnPhoneCallHandUp ");
            // Hanging up clears the band's call state, again only when connected.
            setPhoneCallState(false);
        }

    };

    private String POWER_WAKELOCK_TAG = "lenovo_wakelock_tag";
    /**
     * Set in onCreate so the first onStartCommand promotes the service to the foreground with
     * notify_msg; cleared right after, so later commands skip it.
     */
    private boolean onCreate = false;

    /**
     * Each BLE data callback replaces one of these references and posts a code; the handler reads
     * whatever list is current when the message runs.
     */
    List<SleepData> sleepDataHandlerList = null;
    List<HeartRateData> heartRateHandlerList = null;
    List<SportsData> sportsHandlerList = null;
    List<BloodPressureData> bloodHandlerList = null;
    List<BandPai> bandPaiList = null;

    /**
     * Only the heart-rate key is used: case 1018 puts the reading under it and dataMassageHandle
     * case 5 reads the same string as a literal.
     */
    private final String USER_HEART_RATE_BUNDLE_KEY = "user_operate_heart_rate";
    private final String USER_BLOOD_BUNDLE_KEY = "user_operate_blood";
    private final String USER_BLOOD_OXYGEN_BUNDLE_KEY = "user_operate_blood_oxygen";

    DsScaleConnector.OnScaleCallBackListener mOnScaleCallBackListener = new DsScaleConnector.OnScaleCallBackListener() {

        @Override
        public void OnConnectStateCallBack(int State, String address) {
            IxdeviaLog.e("State = " + State + ",address = " + address);
            sendBroadCast("ixdevia_scale_connect_state", State, address);
        }

        @Override
        public void OnScaleDataCallBack(List<ScaleData> scaleDataList) {
            // The list is copied into the static field before posting, so case 10 reads this batch
            // even after the connector reuses its own list.
            seviceScaleDataList.clear();
            seviceScaleDataList.addAll(scaleDataList);
            Message msg = new Message();
            msg.what = ORIGINAL_SCALE_DATA_HANDLE_MSG;
            dataHandler.sendMessage(msg);
            IxdeviaLog.e("service OnScaleDataCallBack  " + scaleDataList.size());
        }

        @Override
        public void OnScaleTimeCallBack(Date date) {
        }
    };
    /**
     * Set by disconnect() and by a successful OTA restart; the next status-0 callback consumes it,
     * skipping the foreground update, the wake lock and auto-connect.
     */
    private boolean isInitiativeDisconnect = false;
    /**
     * Counts status-3 failures; the sixth in a row resets it to 0 and triggers the give-up or
     * warning step.
     */
    private int connectCount = 0;
    /**
     * Set on a successful OTA restart; the next synAllData writes CurrentSteps back to the band if
     * above 0, then clears it.
     */
    private boolean otaWriteBack = false;
    /**
     * Receives every band event from DsBluetoothConnector and translates it into state fields,
     * broadcasts, dataHandler messages or musicHandler messages.
     */
    private DsBluetoothConnector.OnBLECallBackListener mOnBLECallBackListener = new DsBluetoothConnector.OnBLECallBackListener() {

        @Override
        public void OnConnectCallBack(int event, int status, String DeviceAddress) {
            IxdeviaLog.d("当前连接状态：" + status + ",DeviceAddress = " + DeviceAddress);
            // Each callback stores the status and resets sync progress, so a connection change
            // abandons any sync in progress.
            mConnectionState = status;
            resetSynPram();
            if (DeviceAddress != null) {
                CurrentAddress = DeviceAddress;
            }

            // Statuses 0 (without auto-connect) and 3 (during auto-connect) reach the generic
            // broadcast at the end; status 2, the first status-0 callback of a cycle and status 3
            // outside auto-connect return early with their own broadcasts.
            switch (status) {
                // Status 0: unless the drop was requested, the notification switches to
                // "connecting" and a wake lock is taken so the reconnect can proceed.
                case 0:
                    if (!isInitiativeDisconnect) {
                        inItForeground(getString(R.string.connecting));
                        acquireWakeLock();
                    }
                    WhoConnect = 5001;
                    IxdeviaLog.e("isInitiativeDisconnect = " + isInitiativeDisconnect);
                    // A requested disconnect is consumed here and ends the callback with no
                    // broadcast, so the user's disconnect does not start reconnecting.
                    if (isInitiativeDisconnect) {
                        IxdeviaLog.e("当前断开为主动断开");
                        isInitiativeDisconnect = false;
                        return;
                    }

                    //先恢复一下自动连接
                    if (!autoConnectStart && AUTO_CONNECT) {
                        IxdeviaLog.e("自动连接开始");
                        autoConnectStart = true;
                        sendBroadCast("ixdevia_connect_state", 4, DeviceAddress);
                        if (AutoConnectHandler == null) {
                            AutoConnectHandler = new Handler(GattThread.getLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    autoConnectHandle(msg);
                                }
                            };
                        }
                        AutoConnectHandler.sendEmptyMessage(1500);
                        return;
                    } else {
                        IxdeviaLog.e("出问题了，底层应该返回的是连接失败");
                    }
                    break;
                // Status 3 is a failed connection attempt; the notification and wake lock are
                // refreshed because retries may follow.
                case 3:
                    inItForeground(getString(R.string.connecting));
                    acquireWakeLock();

                    IxdeviaLog.e("service 连接失败  autoConnectStart = " + autoConnectStart);

                    // 连接失败处理
                    connectCount++;
                    // Outside auto-connect each failure is broadcast as 3; after the sixth,
                    // message 1501 stops the scan, clears the cycle and broadcasts 7.
                    if (!autoConnectStart) {
                        IxdeviaLog.e("service 连接失败 抛出到上层");
                        if (connectCount > 5) {
                            connectCount = 0;
                            AutoConnectHandler.sendEmptyMessage(1501);
                        }
                        sendBroadCast("ixdevia_connect_state", 3, DeviceAddress);
                        return;
                    } else {
                        // During auto-connect each failure posts 1500 to retry, and every sixth
                        // also broadcasts 5. Example: failures 1 to 5 only retry, failure 6 resets
                        // connectCount to 0, broadcasts 5 and retries. The cycle continues until a
                        // connection or onAutoConnectStop.
                        if (connectCount > 5) {
                            connectCount = 0;
                            sendBroadCast("ixdevia_connect_state", 5, DeviceAddress);
                        }
                        AutoConnectHandler.sendEmptyMessage(1500);
                    }
                    break;
                // Status 2 (connected) clears the scan failures, switches the notification text
                // and ends auto-connect before returning.
                case 2:
                    scan_fail_count = 0;
                    inItForeground(getString(R.string.service_notify_msg));
                    IxdeviaLog.e("bind 5002 WhoConnect = " + WhoConnect);
                    // A bind-initiated connection is broadcast as 6 once, then WhoConnect reverts
                    // so later reconnects broadcast 2.
                    if (WhoConnect == 5002) {
                        sendBroadCast("ixdevia_connect_state", 6, DeviceAddress);
                        WhoConnect = 5001;
                    } else {
                        sendBroadCast("ixdevia_connect_state", 2, DeviceAddress);
                    }
                    onAutoConnectStop();
                    return;
                default:
                    break;
            }

            //广播出当前连接状态
            sendBroadCast("ixdevia_connect_state", status, DeviceAddress);
        }

        @Override
        public void OnCallBack(int event, boolean status, String value) {

            // Set to 1 or 0 from status so the bind result can go out as an int.
            int bond_status;

            switch (event) {
                // Event 1003: the version is stored at once, then compared with the bound device's
                // stored version on AutoConnectHandler's thread, and the user record is updated
                // only when they differ or none was stored.
                case 1003:
                    if (status) {
                        device_version = value;
                        // Posted to GattThread so the user record update runs on the same thread
                        // as the other database work.
                        AutoConnectHandler.post(new Runnable() {
                            public void run() {
                                if (IxdeviaUserUtil.loginUser != null) {
                                    BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                                    if (mBindDevice != null) {
                                        String version = mBindDevice.getDeviceVersionString();
                                        if (version != null) {
                                            if (!version.equals(device_version)) {
                                                mBindDevice.setDeviceVersion(device_version);
                                                IxdeviaUserUtil.loginUser.setBindDevice(mBindDevice);
                                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser, 608);
                                            }
                                        } else {
                                            mBindDevice.setDeviceVersion(device_version);
                                            IxdeviaUserUtil.loginUser.setBindDevice(mBindDevice);
                                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser, 608);
                                        }
                                    }
                                }
                            }
                        });
                        IxdeviaLog.e("当前手环版本号：" + device_version);
                    }
                    break;
                // Event 1004 broadcasts the bind result as 1 for success or 0 for failure.
                case 1004:
                    if (status) {
                        bond_status = 1;
                        IxdeviaLog.d("绑定成功");
                    } else {
                        bond_status = 0;
                        IxdeviaLog.d("绑定失败");
                    }
                    sendBroadCast("ixdevia_ble_event", 1004, bond_status);
                    break;
                // Event 1039 forwards the string value unchanged.
                case 1039:
                    sendBroadCast("ixdevia_ble_event", 1039, value);
                    break;
                // Event 1028 with success marks the coming disconnect as requested, so the reboot
                // does not start auto-connect, and flags the step write-back; it broadcasts
                // WhoOta, or 0 on failure.
                case 1028://重启成功
                    if (status) {
                        isInitiativeDisconnect = true;
                        otaWriteBack = true;
                        IxdeviaLog.d("OTA 手环重启成功,当前重启的地址：" + value + ",WhoOta = " + (WhoOta == 5003 ? "main" : "product"));
                        sendBroadCast("ixdevia_ble_event", 1028, WhoOta);
                    } else {
                        sendBroadCast("ixdevia_ble_event", 1028, 0);
                        IxdeviaLog.d("OTA 手环重启失败,当前重启的地址：" + value);
                    }
                    break;

                // Event 1045 carries "score,earned". Example: "45,5" sets CurrentPai to 45 and
                // CurrentPaiFrom to 40. A value without a comma leaves both unchanged, but 1045 is
                // still broadcast.
                case 1045:
                    IxdeviaLog.e(" KEY_PAI_TIMELY_SCORE mOnBTControlCallBackListener notify到上层");
                    if (value.contains(",")) {
                        String[] data = value.split(",");
                        if (data.length > 1) {
                            CurrentPai = Integer.parseInt(data[0]);
                            int currentEarn = Integer.parseInt(data[1]);
                            CurrentPaiFrom = CurrentPai - currentEarn;
                            IxdeviaLog.e("pai value = " + value + ",data0 = " + data[0] + ",data1 = " + data[1]);
                        }
                    }
                    sendBroadCast("ixdevia_ble_event", 1045);
                    break;
                case 1046:
                    if (status) {
                        // Event 1046 with status true: the SN value is normalised according to the
                        // bound device's model before being stored.
                        BindDevice bindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                        if (bindDevice != null) {
                            //hx03F 取回的这种 sn 是特殊的，标记为需要写回
                            if (Producter.isHX03F(bindDevice.getDeviceName()) && value.contains("0123456789")) {
                                // For an HX03F a value containing "0123456789" is not stored;
                                // snWriteBack makes the post-sync SN step write a stored SN back.
                                // The early return also skips the progress counting below.
                                snWriteBack = true;
                                return;
                            }
                            // Old-SN models get "HYHW" added when the value lacks it in any case,
                            // for example "12345" becomes "HYHW12345", while "hyhw12345" is kept
                            // as is.
                            if (Producter.isOldSN(bindDevice.getDeviceName())) {
                                //老sn读取的时候没有hyhw，新的就有
                                if (!value.toLowerCase().contains("hyhw")) {
                                    device_sn = "HYHW" + value;
                                } else {
                                    device_sn = value;
                                }
                            } else {
                                device_sn = value;
                            }
                        } else {
                            device_sn = value;
                        }
                        IxdeviaLog.e("service 收到 sn = " + device_sn);
                        // As with the version, the stored SN is compared on GattThread and the
                        // user record is updated when it differs or is empty.
                        AutoConnectHandler.post(new Runnable() {
                            public void run() {
                                if (IxdeviaUserUtil.loginUser != null && device_sn != null) {
                                    BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                                    if (mBindDevice != null) {
                                        String bind_sn = mBindDevice.getDeviceSn();
                                        if (bind_sn != null) {
                                            if (!bind_sn.equals(device_sn)) {
                                                IxdeviaLog.e("service 更新 sn = " + device_sn);
                                                mBindDevice.setDeviceSn(device_sn);
                                                IxdeviaUserUtil.loginUser.setBindDevice(mBindDevice);
                                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser, 608);
                                            }
                                        } else {
                                            //sn为空时也要更新
                                            IxdeviaLog.e("service 更新 sn = " + device_sn);
                                            mBindDevice.setDeviceSn(device_sn);
                                            IxdeviaUserUtil.loginUser.setBindDevice(mBindDevice);
                                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser, 608);
                                        }
                                    }
                                }
                            }
                        });
                        IxdeviaLog.e("当前手环版本号：" + device_version);
                    }
                    break;
                // Event 1047 on success posts RES_SUCCESS, which rewrites display and PAI settings
                // on GattThread.
                case 1047:
                    if (status) {
                        IxdeviaLog.d("KEY_BAND_REC 手环01plus重启成功");
                        Message msg_res = new Message();
                        msg_res.what = RES_SUCCESS;
                        dataHandler.sendMessage(msg_res);
                    } else {
                        IxdeviaLog.d("KEY_BAND_REC 手环01plus重启失败");
                    }
                    break;
                default:
                    break;
            }


            // While a sync runs, each OnCallBack advances synProgressRate, capped at 100: by 1 for
            // ALL and DATA, by 10 for SETTINGS. A broadcast goes out only when the rate lands on a
            // multiple of 50. Example: at 48 in a full sync, one callback gives 49 and nothing,
            // the next gives 50 and one broadcast.
            if (current_syn_state > 300) {
                switch (current_syn_state) {
                    case CURRENT_SYN_ALL:
                        for (int i = 0; i < 1; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            IxdeviaLog.e("synProgressRate = " + synProgressRate);
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case CURRENT_SYN_SETTINGS:
                        for (int i = 0; i < 10; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            IxdeviaLog.e("synProgressRate = " + synProgressRate);
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case CURRENT_SYN_DATA:
                        for (int i = 0; i < 1; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            IxdeviaLog.e("synProgressRate = " + synProgressRate);
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void OnStateCallBack(int event, boolean status, int state) {
            IxdeviaLog.d("event = " + event + ",state = " + state);
            // Most events here are only logged; the ones with effects are 999, 1008, 1009, 1013,
            // 1018 and 1034.
            switch (event) {
                // Event 999 in a full sync broadcasts ALL_FINISH and posts CHECK_SN, so the SN is
                // checked after data transfer; the block after the switch then broadcasts 100 and
                // resets the sync.
                case 999:
                    IxdeviaLog.e("KEY_SYN_DATA current_syn_state = " + current_syn_state + ",CURRENT_SYN_ALL = 301");
                    if (current_syn_state == CURRENT_SYN_ALL) {
                        sendBroadCast("ixdevia_sync_state", CURRENT_DATA_SYN_ALL_FINISH, 0);
                        dataHandler.sendEmptyMessage(CHECK_SN);
                    }
                    break;
                case 1005:
                    if (status) {
                        IxdeviaLog.d("同步成功");
                    } else {
                        IxdeviaLog.d("同步失败");
                    }
                    break;
                case 1006:
                    if (status) {
                        IxdeviaLog.d("设置闹钟" + state + "成功");
                    } else {
                        IxdeviaLog.d("设置闹钟失败");
                    }
                    break;
                case 1007:
                    if (status) {
                        IxdeviaLog.d("设置闹钟" + state + "成功");
                    } else {
                        IxdeviaLog.d("设置闹钟失败");
                    }
                    break;
                // Event 1008 stores the battery level only on success.
                case 1008:
                    if (status) {
                        device_battery = state;
                        IxdeviaLog.e("收到当前手环电量 battery= " + device_battery);
                    }
                    break;
                // Event 1009 stores and broadcasts the step count whatever the status.
                case 1009:
                    CurrentSteps = state;
                    sendBroadCast("ixdevia_ble_event", 1009, CurrentSteps);
                    IxdeviaLog.e("service CurrentSteps = " + CurrentSteps);
                    break;
                case 1010:
                    if (status) {
                        IxdeviaLog.d("设置久坐参数成功");
                    } else {
                        IxdeviaLog.d("设置久坐参数失败");
                    }
                    break;
                case 1011:
                    if (status) {
                        IxdeviaLog.d("来电提醒操作成功");
                    } else {
                        IxdeviaLog.d("来电提醒操作失败");
                    }
                    break;
                case 1012:
                    if (status) {
                        IxdeviaLog.d("手环语言设置成功," + "当前手环设置语言为：" + ((state == 1) ? "中文" : "英文"));
                    } else {
                        IxdeviaLog.d("手环语言设置失败");
                    }
                    break;
                // Event 1013 broadcasts the aim that was set, or -1 on failure; it is also the
                // completion event of a user-info sync.
                case 1013:
                    if (status) {
                        IxdeviaLog.d("设置运动目标成功，设置步数为" + state);
                        sendBroadCast("ixdevia_ble_event", 1013, state);
                    } else {
                        sendBroadCast("ixdevia_ble_event", 1013, -1);
                        IxdeviaLog.d("设置运动目标失败");
                    }
                    break;
                case 1014:
                    if (status) {
                        IxdeviaLog.d("抬手亮屏设置成功，当前设置参数为：" + state);
                    } else {
                        IxdeviaLog.d("抬手亮屏设置失败");
                    }
                    break;
                case 1015:
                    if (status) {
                        IxdeviaLog.d("设置实时同步功能操作成功，当前功能已经" + ((state == 1) ? "打开" : "关闭"));
                    } else {
                        IxdeviaLog.d("设置实时同步功能操作失败");
                    }
                    break;
                case 1016:
                    if (status) {
                        IxdeviaLog.d("设置同步图标成功，当前图标已经" + ((state == 1) ? "显示" : "关闭"));
                    } else {
                        IxdeviaLog.d("设置同步图标失败");
                    }
                    break;
                case 1017:
                    if (status) {
                        IxdeviaLog.d("同步音乐播放状态成功");
                    } else {
                        IxdeviaLog.d("同步音乐播放状态失败");
                    }
                    break;
                // Event 1018 passes the reading, or 0 on failure, in a Bundle to dataMassageHandle
                // case 5, which stores it and broadcasts the result.
                case 1018:
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    msg.what = USER_OPERATE_HEART_RATE_MSG;
                    if (status) {
                        IxdeviaLog.d("成功测试心率 当前用户心率 = " + state);
                        bundle.putInt(USER_HEART_RATE_BUNDLE_KEY, state);
                    } else {
                        bundle.putInt(USER_HEART_RATE_BUNDLE_KEY, 0);
                        IxdeviaLog.d("测试心率失败,请正确佩戴手环");
                    }
                    msg.setData(bundle);
                    dataHandler.sendMessage(msg);
                    break;
                case 1019:
                    if (status) {
                        IxdeviaLog.d("找手环操作成功");
                    } else {
                        IxdeviaLog.d("找手环操作失败");
                    }
                    break;
                case 1020:
                    if (status) {
                        IxdeviaLog.d("拍照界面操作成功，当前拍照图标已经在手环界面" + ((state == 1) ? "显示" : "关闭"));
                    } else {
                        IxdeviaLog.d("拍照界面操作失败");
                    }
                    break;
                case 1021:
                    if (status) {
                        IxdeviaLog.d("音乐功能操作成功，当前音乐播放已经在手环界面" + ((state == 1) ? "打开" : "关闭"));
                    } else {
                        IxdeviaLog.d("音乐功能操作失败");
                    }
                    break;
                case 1022:
                    if (status) {
                        IxdeviaLog.d("找手机功能操作成功，当前找手机已经在手环界面" + ((state == 1) ? "打开" : "关闭"));
                    } else {
                        IxdeviaLog.d("找手机功能操作失败");
                    }
                    break;
                case 1023:
                    if (status) {
                        IxdeviaLog.d("设置手环单位操作成功，当前单位" + ((state == 1) ? "kilo" : "mile"));
                    } else {
                        IxdeviaLog.d("设置手环单位操作失败");
                    }
                    break;
                case 1024:
                    if (status) {
                        IxdeviaLog.d("用户信息同步成功");
                    } else {
                        IxdeviaLog.d("用户信息同步失败");
                    }
                    break;
                // Event 1034 forwards the state value as the second broadcast value.
                case 1034:
                    sendBroadCast("ixdevia_ble_event", 1034, state);
                    break;
                case 1029:
                    if (status) {
                        IxdeviaLog.d("手环重启成功");
                    } else {
                        IxdeviaLog.d("手环重启失败");
                    }
                    break;
                case 1033:
                    if (status) {
                        IxdeviaLog.d("同步成功");
                    } else {
                        IxdeviaLog.d("同步失败");
                    }
                    break;
                default:
                    break;
            }

            IxdeviaLog.e("current_syn_state = " + current_syn_state);
            // Completion events per target: 999 ends ALL and DATA, 1013 ends USER_INFO, 1014 ends
            // SETTINGS; each broadcasts 100 and resets. Other events add progress. USER_INFO adds
            // 50 per event with a broadcast at every step. Example: user-info reply 1024 takes 0
            // to 50, broadcasting 1 to 50, then the aim reply 1013 broadcasts 100.
            if (current_syn_state > 300) {
                switch (current_syn_state) {
                    case CURRENT_SYN_ALL:
                        if (event == 999) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                            resetSynPram();
                        } else {
                            for (int i = 0; i < 1; i++) {
                                if (synProgressRate < 100) {
                                    synProgressRate = synProgressRate + 1;
                                }
                                if (synProgressRate % 50 == 0) {
                                    sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                                }
                            }
                        }
                        break;
                    case CURRENT_SYN_USER_INFO:
                        if (event == 1013) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                            resetSynPram();
                        } else {
                            for (int i = 0; i < 50; i++) {
                                if (synProgressRate < 100) {
                                    synProgressRate = synProgressRate + 1;
                                }
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case CURRENT_SYN_SETTINGS:
                        if (event == 1014) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                            resetSynPram();
                        } else {
                            for (int i = 0; i < 10; i++) {
                                if (synProgressRate < 100) {
                                    synProgressRate = synProgressRate + 1;
                                }
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case CURRENT_SYN_DATA:
                        if (event == 999) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                            resetSynPram();
                        } else {
                            for (int i = 0; i < 1; i++) {
                                if (synProgressRate < 100) {
                                    synProgressRate = synProgressRate + 1;
                                }
                                if (synProgressRate % 50 == 0) {
                                    sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }


        @Override
        public void OnDataNumberCallBack(int number, int totalData) {
            IxdeviaLog.d("当前数据包 = " + number + ",总包数 = " + totalData);
            if (current_syn_state > 300) {
                switch (current_syn_state) {
                    case CURRENT_SYN_ALL:
                        for (int i = 0; i < 3; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case CURRENT_SYN_DATA:
                        for (int i = 0; i < 10; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void OnHeartRateDataCallBack(int event, List<HeartRateData> mHeartRateDataList) {
            // These data callbacks only swap in the list and post a code, so parsing and storage
            // happen on GattThread.
            heartRateHandlerList = mHeartRateDataList;
            dataHandler.sendEmptyMessage(ORIGINAL_HEART_RATE_DATA_HANDLE_MSG);
        }

        @Override
        public void OnBloodPrssureDataCallBack(int event, List<BloodPressureData> mBloodDataList) {
            bloodHandlerList = mBloodDataList;
            dataHandler.sendEmptyMessage(ORIGINAL_BLOOD_DATA_HANDLE_MSG);
        }

        @Override
        public void OnSleepDataCallBack(int event, List<SleepData> mSleepDataList) {

            sleepDataHandlerList = mSleepDataList;
            dataHandler.sendEmptyMessage(ORIGINAL_SLEEP_DATA_HANDLE_MSG);
        }

        @Override
        public void OnPaiDataCallBack(int event, List<BandPai> mBandPaiList) {
            IxdeviaLog.e("service OnPaiDataCallBack mBandPai.size = " + mBandPaiList.size());
            bandPaiList = mBandPaiList;
            dataHandler.sendEmptyMessage(ORIGINAL_PAI_DATA_HANDLE_MSG);
        }

        @Override
        public void OnSportsDataCallBack(int event, List<SportsData> mSportsData) {
            sportsHandlerList = mSportsData;
            dataHandler.sendEmptyMessage(ORIGINAL_SPORT_DATA_HANDLE_MSG);
        }

        @Override
        public void OnCameraShotCallBack(int event) {
            // Camera shutter requests from the band are broadcast as event 1025.
            IxdeviaLog.d("拍照通知到来");
            sendBroadCast("ixdevia_ble_event", 1025);
        }

        @Override
        public void OnMusicCtrolCallBack(int event, int cmd) {
            // Band music commands are forwarded to musicHandler, which turns them into media key
            // presses; command 3 maps to next and 4 to previous.
            switch (cmd) {
                case 1:
                    IxdeviaLog.d("开始播放");
                    musicHandler.sendEmptyMessage(8001);
                    break;
                case 2:
                    IxdeviaLog.d("暂停播放");
                    musicHandler.sendEmptyMessage(8002);
                    break;
                case 3:
                    IxdeviaLog.d("下一曲");
                    musicHandler.sendEmptyMessage(8004);
                    break;
                case 4:
                    IxdeviaLog.d("上一曲");
                    musicHandler.sendEmptyMessage(8003);
                    break;
            }
        }

        @Override
        public void OnFindPhoneCallBack(int event) {
            // Each find-phone request posts FIND_PHONE; a request while ringing only refills the
            // beep count.
            IxdeviaLog.d("手环正在找手机");
            musicHandler.sendEmptyMessage(8005);
        }

        @Override
        public void OnNoSleepCallBack(int event, boolean state, int notify_info) {
            // No-sleep notifications go out as event 1040 with the band's info value.
            sendBroadCast("ixdevia_ble_event", 1040, notify_info);
        }

        @Override
        public void OnErrorCallBack(int event, int error) {
            // Error handling: 998 with 2003 stops the service or the auto-connect cycle; 999 with
            // 2002 and any 1014 error end the sync with 100 and reset; other events broadcast 100
            // but leave the sync state as it is.
            switch (event) {
                case 998:
                    if (error == 2003) {
                        IxdeviaLog.e("无法设置通知，重启服务");
                        // Stopping the service triggers onDestroy, which starts DaemonService
                        // again.
                        if (RESTART_SERVICE_WHEN_NOTIFY_CAN_NOT_OPEN) {
                            stopSelf();
                        } else {
                            sendBroadCast("ixdevia_connect_state", 1501);
                            onAutoConnectStop();
                        }
                    }
                    break;
                case 999:
                    if (error == 2002) {
                        if (current_syn_state > 300) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                        }
                        resetSynPram();
                        IxdeviaLog.e("重置同步标志位 解析数据出错 analysis data error");
                    }
                    break;

                case 1014:
                    if (current_syn_state > 300) {
                        sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                    }
                    resetSynPram();
                    IxdeviaLog.e("重置同步标志位 同步设置时抬手亮屏出错");
                    break;
                default:
                    if (current_syn_state > 300) {
                        sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                    }
                    IxdeviaLog.e("写值出错，错误事件号= " + event + "，错误码= " + error);
                    break;
            }
        }
    };
    /**
     * Built with no looper argument while the service object is constructed, so it runs on the
     * main thread; key events and sounds are handled there rather than on GattThread.
     */
    private Handler musicHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 8001:
                    IxdeviaLog.e("接到播放音乐指令");
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    break;
                case 8002:
                    IxdeviaLog.e("接到暂停音乐指令");
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    break;
                case 8003:
                    IxdeviaLog.e("接到上一首指令");
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    break;
                case 8004:
                    IxdeviaLog.e("接到下一首指令");
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                    break;
                case 8005:
                    IxdeviaLog.e("接到找手机指令");
                    findPhoneStart();
                    break;
                // Each timer tick plays the sound and vibrates 800 ms while beeps remain, then
                // stops. Example: a start sets 4 and the timer fires at 0 ms and every 1800 ms, so
                // beeps sound at 0, 1.8, 3.6 and 5.4 s and the tick at 7.2 s stops.
                case 8006:
                    if (find_phone_alram_time > 0) {
                        SoundPoolServer.play(BluetoothLoaderService.this);
                        VibratorUtil.Vibrate(BluetoothLoaderService.this, 800L);
                        find_phone_alram_time--;
                    } else {
                        findPhoneStop();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });
    /**
     * findPhoneStart uses the literal 4, the same count as this constant.
     */
    private final int FIND_PHONE_ALARM_TIMES = 4;
    private int find_phone_alram_time = 0;
    /**
     * True while the timer runs, so a repeated request only refills the count instead of starting
     * a second timer.
     */
    private boolean findPhoneStart = false;
    /**
     * Set after a factory reset command; the next data sync sends the phone time first and clears
     * it.
     */
    private boolean isResetFactory = false;
    /**
     * Set when an HX03F returns the placeholder SN or is factory reset; the post-sync SN step
     * consumes it.
     */
    private boolean snWriteBack = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; only adapter STATE_ON and STATE_OFF
     * are acted on, other states are ignored.
     */
    BroadcastReceiver mBluetoothStateLReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                String stateExtra = BluetoothAdapter.EXTRA_STATE;
                int state = intent.getIntExtra(stateExtra, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        IxdeviaLog.e("蓝牙打开");
                        setBtAdapterState(true);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        IxdeviaLog.e("蓝牙关闭");
                        setBtAdapterState(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private boolean PHONE_CALL_STATE = false;
    private String phone_call_cmd = "";
    /**
     * Progress 0 to 100 for the running sync; only ever raised by 1 at a time in the callbacks and
     * reset by resetSynPram.
     */
    private int synProgressRate = 0;
    private final long SYNC_ALL_TIME_OUT = 90000L;
    private final long SYNC_DATA_TIME_OUT = 90000L;

    /**
     * Every overload sends through LocalBroadcastManager, so only receivers registered in this app
     * process get these events. The first value always goes under "ixdevia_broad_cast_event1".
     */
    private void sendBroadCast(String action, int cmd_event1, String cmd_event2) {
        // The string goes under "ixdevia_broad_cast_event3", unlike the string pair overload,
        // which uses event1 and event2.
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event3", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, int cmd_event1, int cmd_event2) {
        // The second int goes under "ixdevia_broad_cast_event2"; receivers read both with
        // getIntExtra.
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, int cmd_event1, long cmd_event2) {
        // Same key as the int overload but stored as a long, so a receiver reading it with
        // getIntExtra would get its default.
        IxdeviaLog.e("cmd_event1 = " + cmd_event1 + ",cmd_event2 = " + cmd_event2);
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, int cmd_event) {
        // Carries only the first value; event2 is absent.
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action) {
        // Action only, no extras.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, String cmd_event1, String cmd_event2) {
        // Both values are strings here, even under the event1 key that the other overloads fill
        // with an int.
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    public static void setOnServiceNetWorkCallBackListener(OnServiceNetWorkCallBackListener listener) {
        // Overwrites any previous listener; pass null to stop forwarding.
        mOnServiceNetWorkCallBackListener = listener;
    }

    /**
     * 自动连接消息：1500 开始连接，1501 连接失败，1502 蓝牙打开，1503 蓝牙关闭
     */
    private void autoConnectHandle(Message msg) {
        // Every code is ignored, even 1503, while no user is logged in or the user has no bound
        // device.
        BindDevice device = null;
        if (IxdeviaUserUtil.loginUser != null) {
            device = IxdeviaUserUtil.loginUser.getBindDevice();
        }
        if (device == null) {
            IxdeviaLog.e("autoConnectHandle device = " + device);
            return;
        }
        switch (msg.what) {
            case 1500:
                // Code 1500 starts a 30-second scan-and-connect for the bound address, but only
                // when no scan is running, so repeated 1500s during a scan do not stack.
                if (mBtScanner != null && device.getDeviceAddress() != null) {
                    IxdeviaLog.e("接到AUTO_CONNECT_START MSG，开始扫描连接设备 mBtScanner.connectDevice connect_period = 30S");
                    if (!BtScanner.getScanState()) {
                        mBtScanner.connectDevice(device.getDeviceAddress(), 30000L);
                    }
                }
                break;
            case 1501:
                // Code 1501 gives up: stops the scan, clears the cycle flag and broadcasts 7 on
                // "ixdevia_connect_state".
                if (mBtScanner != null) {
                    mBtScanner.scanLeDevice(false, 30000L);
                }
                autoConnectStart = false;
                sendConnectFailBroadcast();
                break;
            case 1502:
                // Adapter on only logs; reconnecting waits for the next start command or drop.
                IxdeviaLog.e("蓝牙打开 Auto connect AUTO_CONNECT_ADAPTER_ON");
                break;
            case 1503:
                IxdeviaLog.e("Auto connect AUTO_CONNECT_ADAPTER_OFF");
                onAutoConnectStop();
                break;
            default:
                break;
        }
    }

    private void sendConnectFailBroadcast() {
        sendBroadCast("ixdevia_connect_state", 7);
    }

    private void onAutoConnectStop() {
        // Acts only while a cycle is running: stops the scan and clears both failure counters and
        // the flag, so calling it twice is harmless.
        IxdeviaLog.e("onAutoConnectStop autoConnectStart = " + autoConnectStart);
        if (autoConnectStart) {
            if (mBtScanner != null) {
                mBtScanner.scanLeDevice(false, 30000L);
            }
            scan_fail_count = 0;
            connectCount = 0;
            autoConnectStart = false;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Always the same LocalBinder, so all bound clients share this instance.
        return mBinder;
    }

    /**
     * 处理数据handle的信息
     */
    private void dataMassageHandle(Message msg) {
        // Each case matches one dataHandler code; the raw lists come from fields set by the BLE
        // callbacks just before posting.
        switch (msg.what) {
            /**
             * 插入睡眠信息
             */
            case 0:
                // Every raw sleep record becomes one chip keyed by the account and its start time.
                if (sleepDataHandlerList != null && mSleepChipsOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (SleepData mSleepData : sleepDataHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        SleepChipsTime mSleepChipsTime = new SleepChipsTime(mSleepData.Start_Time);
                        int sleep_Type = mSleepData.Sleep_Type;
                        // Sleep types above 13 are stored as 0. Example: type 15 becomes 0, type
                        // 12 stays 12.
                        if (sleep_Type > 13) {
                            sleep_Type = 0;
                        }
                        DataSleepChip mDataSleepChip = new DataSleepChip(account, mSleepChipsTime, sleep_Type);
                        boolean result = mSleepChipsOperator.insertSleepChips(mDataSleepChip);
                        IxdeviaLog.e("保存睡眠碎片 time ="
                                + mDataSleepChip.getTime().getStartTime() + ",type = " + mDataSleepChip.getSleepChipsType() + ",day="
                                + mDataSleepChip.getTime().getDay() + ",保存结果 = " + result);
                    }

                } else {
                    IxdeviaLog.e("某项空指针了，sleepDataHandlerList =" + sleepDataHandlerList + ",mSleepChipsOperator = "
                            + mSleepChipsOperator + ",IxdeviaUserUtil.loginUser = " + IxdeviaUserUtil.loginUser);
                }
                // Posted even when nothing was inserted; case 3 checks the list itself.
                dataHandler.sendEmptyMessage(3);
                break;
            /**
             * 插入运动信息
             */
            case 1:
                // Sports records carry seconds, so start and end are multiplied by 1000 for Date.
                if (sportsHandlerList != null && mSportsChipsOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (SportsData mSportsData : sportsHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        // Example: startTime 1000 and sportsLong 600 give a chip from 1,000,000 ms
                        // to 1,600,000 ms.
                        long start = mSportsData.startTime * 1000L;
                        long end = (mSportsData.startTime + mSportsData.sportsLong) * 1000L;
                        DataTime mDataTime = new DataTime(new Date(start), new Date(end));
                        DataSportsChips mDataSportsChips = new DataSportsChips(account, mDataTime, mSportsData.steps);
                        boolean result = mSportsChipsOperator.insertSportsChips(mDataSportsChips);
                        IxdeviaLog.e("保存运动碎片 start =" + mSportsData.startTime + ",long = " + mSportsData.sportsLong + ",steps = "
                                + mSportsData.steps + ",保存结果 = " + result);
                    }
                } else {
                    IxdeviaLog.e("某项空指针了，sportsHandlerList =" + sportsHandlerList + ",mSportsChipsOperator = " + mSportsChipsOperator +
                            ",IxdeviaUserUtil.loginUser = " + IxdeviaUserUtil.loginUser);
                }
                // Posts the sports build step, which runs after these chip inserts on the same
                // thread.
                dataHandler.sendEmptyMessage(4);
                break;
            /**
             * 插入心跳信息
             */
            case 2:
                // Band heart rates are stored at their test time with type 201, whereas manual
                // readings in case 5 use 202.
                if (heartRateHandlerList != null && mHeartRateDataOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (HeartRateData mHeartRateData : heartRateHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        long test_time = mHeartRateData.Test_Time * 1000L;
                        DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                        DataHeartRate mDataHeartRate = new DataHeartRate(account, mDataTime, 201,
                                mHeartRateData.Heart_Rate, false, mHeartRateData.blood_oxygen);
                        boolean result = mHeartRateDataOperator.insertHeartRate(mDataHeartRate);
                        IxdeviaLog.e("保存心率数据 test_time =" + mDataTime.getStartTime() + ",heartRate = " + mHeartRateData.Heart_Rate
                                + ",保存结果 = " + result);
                    }
                } else {
                    IxdeviaLog.e("某项空指针了，heartRateHandlerList =" + sportsHandlerList + ",mSportsChipsOperator = " + mHeartRateDataOperator +
                            ",IxdeviaUserUtil.loginUser = " + IxdeviaUserUtil.loginUser);
                }
                // Broadcast even when the guard above failed, so listeners always learn that the
                // batch was handled.
                sendBroadCast("ixdevia_ble_event", 1001);
                break;
            /**
             * 生成并保存睡眠数据
             */
            case 3:
                // Builds and broadcasts 1000 only for a non-empty list; an empty batch broadcasts
                // nothing.
                if (sleepDataHandlerList != null && sleepDataHandlerList.size() > 0) {
                    buildAndStoreSleeps(sleepDataHandlerList);
                    sendBroadCast("ixdevia_ble_event", 1000);
                }
                break;
            case 4:
                // Same for sports, broadcasting 1002 after building.
                if (sportsHandlerList != null && sportsHandlerList.size() > 0) {
                    buildAndStoreSports(sportsHandlerList);
                    sendBroadCast("ixdevia_ble_event", 1002);
                }
                break;

            case 5:
                int heartRate = msg.getData().getInt("user_operate_heart_rate", 0);
                // Readings of 10 or less, including the 0 sent on failure, are treated as failed
                // and broadcast as -1; a valid one is stored with the current time.
                if (heartRate > 10 && mHeartRateDataOperator != null && IxdeviaUserUtil.loginUser != null) {
                    String account = IxdeviaUserUtil.loginUser.getUserAccount();
                    DataTime mDataTime = new DataTime(new Date(), new Date());
                    DataHeartRate mDataHeartRate = new DataHeartRate(account, mDataTime, 202,
                            heartRate, false);
                    boolean result = mHeartRateDataOperator.insertHeartRate(mDataHeartRate);
                    IxdeviaLog.e("手动测试心率收到结果，heartRate = " + heartRate + ",插入数据库，result = " + result);
                    // A failed insert broadcasts nothing at all, neither the value nor -1.
                    if (result) {
                        sendBroadCast("ixdevia_ble_event", 1018, heartRate);
                    }
                } else {
                    IxdeviaLog.e("某项空了或者测试心率失败，或者heartRate=0， mHeartRateDataOperator = "
                            + mHeartRateDataOperator + ",IxdeviaUserUtil.loginUser = " + IxdeviaUserUtil.loginUser + ",heartRate = " + heartRate);
                    sendBroadCast("ixdevia_ble_event", 1018, -1);
                }

                break;
            case 10:
                // Reads the static copy filled by the scale callback.
                if (seviceScaleDataList != null && seviceScaleDataList.size() > 0) {
                    IxdeviaLog.e("ORIGINAL_SCALE_DATA_HANDLE_MSG, seviceScaleDataList.sieze = " + seviceScaleDataList.size());
                    if (IxdeviaUserUtil.loginUser != null && mScaleDataOperator != null) {
                        int saveResult = saveBodyData(seviceScaleDataList);
                        // Nothing is broadcast when nothing new was stored.
                        if (saveResult != 7100) {
                            sendBroadCast("ixdevia_ble_event", 7101, saveResult);
                        }
                    }
                }
                break;
            case 11:
                // Turns the bound scale's advertisement into a stored reading, and at most once
                // per day also tries to connect to the scale.
                if (scaleInfo != null && scaleInfo.getScaleData() != null && mBodyDataOperator != null) {
                    ScaleBroadCastData mScaleBroadCastData = scaleInfo.getScaleData();
                    if (mScaleBroadCastData != null) {
                        // Battery is updated before the duplicate check, so repeated
                        // advertisements still refresh it.
                        scale_battery = mScaleBroadCastData.getBattery() + "%";
                        // Scales repeat the same measurement in several advertisements; equal
                        // timestamps mean the same reading, so it is skipped.
                        if (scaleBroadcastData != null && scaleBroadcastData.getTime().getTime() == mScaleBroadCastData.getTime().getTime()) {
                            break;
                        }
                        ScaleData data = new ScaleData(mScaleBroadCastData.getTime(), mScaleBroadCastData.getScaleType(), mScaleBroadCastData.getWeight(),
                                mScaleBroadCastData.getImpedance());
                        scaleBroadcastData = data;
                        IxdeviaLog.e("广播收到 ScaleData time = " + data.getTime() + ",Impedance = " + data.getImpedance()
                                + ",weight = " + data.getWeight());
                        // The cached day is used if set, else the stored one; 0 in both makes any
                        // current day count as new.
                        long old = SharePreferencesUtil.scaleConnectDay;
                        if(old == 0){
                            old = SharePreferencesUtil.getSharedPreferences(this).getScaleConnectDay();
                        }
                        long now = new BodyDataTime(new Date()).getDay();
                        // Connects only on a later day, with no auto-connect running and the band
                        // disconnected or connected. Example: stored day 19000 and today 19001
                        // connect and store 19001; a second reading on 19001 does not.
                        if (now - old > 0 && !autoConnectStart && (mConnectionState == 0 || mConnectionState == 2)) {
                            //尝试自动连接体脂称
                            connectScale(scaleInfo.getDeviceAddress());
                            //写入本次连接时间
                            SharePreferencesUtil.getSharedPreferences(this).setScaleConnectDay(now);
                        }
                        int saveResult = saveBodyData(data);
                        IxdeviaLog.e("广播中的数据 saveResult = " + saveResult);
                        if (saveResult != 7100) {
                            sendBroadCast("ixdevia_ble_event", 7101, saveResult);
                        }
                    }
                }
                break;
            case 8:
                // Band blood pressure readings are stored like the other band data.
                if (bloodHandlerList != null && mBloodDataOperator != null && IxdeviaUserUtil.loginUser != null) {
                    String account = IxdeviaUserUtil.loginUser.getUserAccount();
                    for (BloodPressureData mBloodPressureData : bloodHandlerList) {
                        // Blood pressure times are seconds, so they are multiplied by 1000; each
                        // reading is stored with the automatic type.
                        Date test_time = new Date(mBloodPressureData.Test_Time * 1000L);
                        DataBlood mDataBlood = new DataBlood(account, new DataTime(test_time, test_time), DataBlood.BLOOD_TYPE_AUTO,
                                mBloodPressureData.dbp, mBloodPressureData.sbp, false);
                        boolean result = mBloodDataOperator.insertBlood(mDataBlood);
                        IxdeviaLog.e("保存血压数据 test_time =" + test_time + ",sbp = " + mBloodPressureData.sbp + ",dbp = "
                                + mBloodPressureData.dbp + ",保存结果 = " + result);
                    }
                }
                break;
            case 9:
                IxdeviaLog.e("ORIGINAL_PAI_DATA_HANDLE_MSG bandPaiList.size = " + (bandPaiList != null ? bandPaiList.size() : null));
                // The PAI batch is stored and daily history filled, then 1041 is broadcast.
                if (bandPaiList != null) {
                    buildAndStorePai(bandPaiList);
                    sendBroadCast("ixdevia_ble_event", 1041);
                }

                break;
            case 13:
                IxdeviaLog.e("数据同步结束，开始查询SN号");
                // After a full sync either write a stored SN back (HX03F with snWriteBack) or ask
                // the band for its SN.
                if(snWriteBack){
                    snWriteBack = false;
                    BindDevice mBindDevice = null;
                    if (IxdeviaUserUtil.loginUser != null) {
                        mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                    }
                    // The SN written back never contains "0123456789": the received SN is used if
                    // clean, else the bound device's stored SN, else nothing is written.
                    if (mBindDevice != null && Producter.isHX03F(mBindDevice.getDeviceName())) {
                        if (device_sn != null) {
                            if (!device_sn.contains("0123456789")) {
                                bandSnWriteBack(device_sn);
                            } else {
                                device_sn = mBindDevice.getDeviceSn();
                                if(device_sn != null && !device_sn.contains("0123456789")){
                                    bandSnWriteBack(device_sn);
                                }
                            }
                        } else {
                            device_sn = mBindDevice.getDeviceSn();
                            if(device_sn != null && !device_sn.contains("0123456789")){
                                bandSnWriteBack(device_sn);
                            }
                        }

                    }
                }else{
                    // Without a pending write-back the band is asked for its SN, which returns
                    // through event 1046.
                    checkBandSN();
                }
                break;
            case 12:
                IxdeviaLog.e("重启成功，更改手环显示方式");
                // After a successful restart the stored settings get display 1 and vibrate 2,
                // passed with the ids 120 and 119, and PAI settings are replaced by defaults.
                if (mSettingDataOperator != null) {
                    UserSettings settings = new UserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
                    settings.setDisplay(1);
                    settings.setVibrate(2);
                    mSettingDataOperator.updateSettings(new int[]{120, 119},
                            settings);
                }
                if (mPaiSettingDataOperator != null) {
                    PaiSettings paiSettings = new PaiSettings(IxdeviaUserUtil.loginUser.getUserAccount());
                    mPaiSettingDataOperator.updateSettings(paiSettings);
                }
                break;
            default:
                break;

        }
    }

    private int saveBodyData(List<ScaleData> list) {
        // Batch form. Starts from NONE; each reading can overwrite the state, so the last stored
        // reading decides the result. Example: first reading assigned (UPDATE), second unassigned
        // (PICK) returns PICK.
        int state = 7100;
        if (IxdeviaUserUtil.loginUser == null || mBodyDataOperator == null || mScaleDataOperator == null) {
            return state;
        }
        // A negative ScaleModel means no scale model is known, so nothing is stored.
        int scaleModel = IxdeviaUserUtil.ScaleModel;
        if (scaleModel < 0) {
            IxdeviaLog.e("未绑定体脂秤，service saveBodyData(list)返回");
            return state;
        }
        // Candidates are the family weight users plus the main user's weight info, copied so the
        // shared list is not modified.
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        weightUserInfos.addAll(WeightUsersUtil.WeightUsers);
        if (IxdeviaUserUtil.mainUserWeightInfo != null) {
            weightUserInfos.add(IxdeviaUserUtil.mainUserWeightInfo);
        }
        for (ScaleData data : list) {
            if (data == null) {
                continue;
            }
            // Empty and zero-weight readings are skipped, as are readings already stored.
            if (data.getWeight() <= 0) {
                continue;
            }
            ScaleSelectData selectDate = new ScaleSelectData(IxdeviaUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(), data.getWeight(), data.getImpedance(),false);
            boolean isScaleDataExist = mScaleDataOperator.isScaleDataExist(selectDate);
            if(isScaleDataExist)continue;
            boolean isDataPick = false;
            if (weightUserInfos.size() > 0) {
                // 体重相差2以内的用户只有一个时才归属该用户
                int count = 0, which = -1;
                // A reading belongs to a user only if exactly one candidate is within 2 of it.
                // Example: 60.5 with users at 60 and 62 matches both, so it stays unassigned; with
                // 60 and 70 it goes to the user at 60.
                for (int i = 0; i < weightUserInfos.size(); i++) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(i);
                    float deta = data.getWeight() - weightUserInfo.getUserWeight();
                    if (Math.abs(deta) <= 2) {
                        count++;
                        which = i;
                    }
                }
                if (count < 2 && which != -1) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(which);
                    BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                    if(bodyData!=null){
                    // A family match (name neither the login user's first name nor
                    // "main_scale_user") updates that member's weight and reloads the family list;
                    // otherwise the login user's weight is updated. Weights are cast to int, so
                    // 60.8 becomes 60.
                    if (!bodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName()) && (!bodyData.getUserName().equals("main_scale_user"))) {
                            mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                            WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                        } else {
                            IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                            IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                        }
                        boolean success2 = mBodyDataOperator.insertBodyData(bodyData);
                        if (success2) {
                            state = 7102;
                        }
                    }
                    // Marked as picked even if no body data could be computed, so the scale row is
                    // stored as selected.
                    isDataPick =true;
                 }
                selectDate.setSelect(isDataPick);
                // The raw reading is always stored, flagged with whether it was assigned; PICK is
                // reported only when that insert succeeded.
                boolean resultScale = mScaleDataOperator.insertScaleData(selectDate);
                if (resultScale) {
                    if (!isDataPick) {
                        state = 7101;
                    }
                }
            } else {
                // With no candidates only the login user is compared, by the same 2 rule; the raw
                // reading is stored either way, and an unmatched reading leaves the state
                // unchanged.
                if (IxdeviaUserUtil.loginUser != null) {
                    float deta = data.getWeight() - IxdeviaUserUtil.loginUser.getUserWeight();
                    if (Math.abs(deta) <= 2) {
                        BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, IxdeviaUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                        if (bodyData != null) {
                            boolean result = mBodyDataOperator.insertBodyData(bodyData);
                            if (result) {
                                state = 7102;
                                IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                            }
                        }
                        selectDate.setSelect(true);
                    }
                }
                mScaleDataOperator.insertScaleData(selectDate);

            }

        }
        return state;
    }

    private int saveBodyData(ScaleData data) {
        // Single-reading form for advertisements; same matching as the batch form, plus an update
        // of the selected weight user.
        int state = 7100;
        if (data == null)
            return state;
        if (data.getWeight() <= 0)
            return state;
        if (IxdeviaUserUtil.loginUser == null)
            return state;
        ScaleSelectData selectDate = new ScaleSelectData(IxdeviaUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(), data.getWeight(), data.getImpedance(),false);
        // Existing readings are rejected before the operator checks, so a repeated advertisement
        // stores nothing and returns NONE.
        boolean isExist = mScaleDataOperator.isScaleDataExist(selectDate);
        if (IxdeviaUserUtil.loginUser == null || mBodyDataOperator == null || isExist) {
            return state;
        }
        int scaleModel = IxdeviaUserUtil.ScaleModel;
        if (scaleModel < 0) {
            IxdeviaLog.e("未绑定体脂秤，service saveBodyData返回");
            return state;
        }
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        weightUserInfos.addAll(WeightUsersUtil.WeightUsers);
        if (IxdeviaUserUtil.mainUserWeightInfo != null) {
            weightUserInfos.add(IxdeviaUserUtil.mainUserWeightInfo);
        }
        IxdeviaLog.e("userInfoList.size = " + weightUserInfos.size());
        if (data != null) {
            boolean isDataPick = false;
            if (weightUserInfos.size() > 0) {
                // 体重相差2以内的用户只有一个时才归属该用户
                int count = 0, which = -1;
                for (int i = 0; i < weightUserInfos.size(); i++) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(i);
                    float deta = data.getWeight() - weightUserInfo.getUserWeight();
                    IxdeviaLog.e("deta = " + deta + ",data.getWeight() = " + data.getWeight() + ",info.getUserWeight() = " + weightUserInfo.getUserWeight());
                    if (Math.abs(deta) <= 2) {
                        count++;
                        which = i;
                    }
                }
                // Exactly one candidate within 2 gets the body data, as in the batch form.
                if (count < 2 && which != -1) {
                    WeightUserInfo weightUserInfo = weightUserInfos.get(which);
                    IxdeviaLog.e("account = " + weightUserInfo.getAccount() + ",name = " + weightUserInfo.getNikeName());
                    BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                    IxdeviaLog.e("bodyData = " + bodyData);
                    if (bodyData != null) {
                        if (!bodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName()) && (!bodyData.getUserName().equals("main_scale_user"))) {
                            mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                            WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                        } else {
                            IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                            IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                        }
                        boolean success2 = mBodyDataOperator.insertBodyData(bodyData);
                        if (success2) {
                            state = 7102;
                            // When the matched user differs from the selected one, the name is
                            // saved to preferences and that user becomes selected, so onCreate
                            // restores it next time.
                            if(IxdeviaUserUtil.selectUserWeightInfo!=null&&!IxdeviaUserUtil.selectUserWeightInfo.getNikeName().equals(bodyData.getUserName())){
                                SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(bodyData.getUserName());
                                IxdeviaUserUtil.setSelectWeightUser(weightUserInfo);
                            }
                        }
                    }
                    isDataPick =true;
                }
                selectDate.setSelect(isDataPick);
                mScaleDataOperator.insertScaleData(selectDate);
                // Here PICK is returned for any unassigned reading, whether or not the scale row
                // insert succeeded.
                if (!isDataPick) {
                        state = 7101;
                    }

            } else {
                if (IxdeviaUserUtil.loginUser != null) {
                    float deta = data.getWeight() - IxdeviaUserUtil.loginUser.getUserWeight();
                    if (Math.abs(deta) <= 2) {
                        BodyData bodyData = ScaleCalculation.getBodyDetail(scaleModel, IxdeviaUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                        if (bodyData != null) {
                            boolean result = mBodyDataOperator.insertBodyData(bodyData);
                            if (result) {
                                state = 7102;
                                IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser);
                                mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                            }
                        }
                        selectDate.setSelect(true);
                    }
                }
                // No candidates: compared with the login user only, and the raw reading is stored
                // either way.
                mScaleDataOperator.insertScaleData(selectDate);

            }

        }
        return state;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs for every startService call; a null intent leaves cmd at -1, so only the daemon
        // binding happens.
        IxdeviaLog.e("bluetoothservice onStartCommand intent = "+intent);
        // The first start after onCreate puts the service in the foreground.
        if (onCreate) {
            inItForeground(getString(R.string.notify_msg));
            onCreate = false;
        }
        int cmd = -1;
        if (intent != null) {
            cmd = intent.getIntExtra("ixdevia_bt_cmd", -1);
            // Codes above 300 are handled only with a logged-in user and a bound device: 301 takes
            // a wake lock, 302 calls stopPlayMusic.
            if (cmd > 300 && IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null) {
                switch (cmd) {
                    case 301:
                        acquireWakeLock();
                        break;
                    case 302:
                        stopPlayMusic();
                        break;
                }
            }
            // Scale codes are below 190; -1 matches no case there.
            if (cmd < 190)
                handleScaleCmd(cmd, intent);
            IxdeviaLog.d("onStartCommand cmd= "+cmd);
            // Every code also reaches the band branch, which ignores codes above 200 unless
            // connected.
            handleBandCmd(cmd, intent);
        }
        //空闲时自动连接已绑定设备
        if (((cmd > 200) && (mConnectionState == 0))
                && (IxdeviaUserUtil.loginUser != null)) {
            // A band code above 200 while disconnected starts auto-connect instead. Example: 237
            // (full sync) with state 0 is ignored by handleBandCmd, then broadcasts 4 and posts
            // 1500.
            BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
            if (mBindDevice != null && !autoConnectStart) {
                IxdeviaLog.e("自动连接开始");
                autoConnectStart = true;
                sendBroadCast("ixdevia_connect_state", 4, mBindDevice.getDeviceAddress());
                AutoConnectHandler.sendEmptyMessage(1500);
            }
        }
        //绑定到本地守护进程
        bindService(new Intent(this, DaemonService.class), conn, Context.BIND_WAIVE_PRIORITY);
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return Service.START_STICKY;
    }

    /**
     * 体脂秤分支功能块
     */
    private void handleScaleCmd(int cmd, Intent intent) {
        // 180 connect, 181 set time, 182 read time, 183 fetch data by scanning, 184 delete, 185
        // disconnect.
        switch (cmd) {
            case 180://连接
                IxdeviaLog.e("BT_CMD_SCALE_CONNECT_SCALE");
                String address = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                connectScale(address);
                break;
            case 182://获取时间
                IxdeviaLog.e("BT_CMD_SCALE_GET_TIME");
                queryScaleTime();
                break;
            case 181://同步时间
                IxdeviaLog.e("BT_CMD_SCALE_SYNC_TIME");
                // A missing time extra (-1) uses the current time.
                long time = intent.getLongExtra("ixdevia_bt_cm_extra_long", -1);
                synScaleTime(time==-1?new Date():new Date(time));
                break;
            case 184://删除秤数据
                IxdeviaLog.e("BT_CMD_SCALE_ELETE_DTA");
                deleteData();
                break;
            case 183://同步数据
                synScaleData();
                break;
            case 185://断开连接
                IxdeviaLog.e("BT_CMD_SCALE_DISCONNECT");
                scaleDisconnect();
                break;

        }
    }

    private void handleBandCmd(int Cmd, Intent intent) {

        // commands above 200 need a connected band
        if (Cmd > 200 && mConnectionState != 2) {
            return;
        }
        // Codes 197 to 200 run whatever the connection state; higher codes have passed the
        // connected check above.
        switch (Cmd) {
            case 197:
                String content = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                int types = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                if (content != null) {
                    // The extra is "name,address", as BtCommandExecutor.connect(name, address)
                    // sends it. Only a split into exactly two parts connects, so a null string, a
                    // missing comma or a name that itself holds a comma does nothing.
                    String[] address_name = content.split(",");
                    if (address_name.length == 2) {
                        connect(address_name[0], address_name[1]);
                    }
                }
                break;
            case 198:
                disconnect();
                break;
            case 199:

                // Restarts the auto-connect scan only when disconnected or failed (states 0, 3, 5)
                // and a cycle is running: the current scan is called with false, as the stop paths
                // do, then 1500 starts a fresh 30-second connect.
                if (mConnectionState == 0 || mConnectionState == 3 || mConnectionState == 5) {
                    IxdeviaLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner = " + mBtScanner);
                    if (autoConnectStart) {
                        if (mBtScanner != null) {
                            ScannerListener autoConnectListener = new ScannerListener(3050, scanListener);
                            mBtScanner.scanLeDevice(false, 1000 * 10, autoConnectListener);
                            AutoConnectHandler.sendEmptyMessage(1500);
                        }
                    }
                }
                break;
            case 200:
                bindMyBand();
                break;
            case 237:
                synAllData();
                break;
            case 238:
                synBaseData();
                break;
            case 202:
                // Sends the first alarm_num stored alarms (default 2), only if at least that many
                // exist. Example: alarm_num 2 with one stored alarm sends none.
                int alarm_num = intent.getIntExtra("ixdevia_bt_cm_extra_int", 2);
                if (IxdeviaUserUtil.loginUser != null && mSettingDataOperator != null) {
                    String bind_device = IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName();
                    List<IxdeviaAlarm> alarms = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()).getAlarms();
                    if (alarms != null && alarms.size() >= alarm_num) {
                        boolean enable;
                        String cycle_time;
                        String alarm_time;
                        IxdeviaAlarm ixdeviaAlarm;
                        for (int i = 0; i < alarm_num; i++) {
                            ixdeviaAlarm = alarms.get(i);
                            enable = ixdeviaAlarm.getEnable();
                            cycle_time = ixdeviaAlarm.getCycleTime();
                            alarm_time = ixdeviaAlarm.getAlarmTime();
                            setBandAlarm(i, enable, cycle_time, alarm_time, bind_device);
                        }
                    }
                }
                break;
            case 206:
                if (IxdeviaUserUtil.loginUser != null && mSettingDataOperator != null) {
                    // Reads the stored sedentary reminder and sends its length, window and enable
                    // flag as 1 or 0.
                    SedentaryReminder mSedentaryReminder = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()).getSedentaryReminder();
                    int sedentary_long = mSedentaryReminder.getSedentaryLong();
                    String start_time = mSedentaryReminder.getSedentaryStartTime();
                    String end_time = mSedentaryReminder.getSedentaryEndTime();
                    int sedentary_enable = mSedentaryReminder.getSedentaryEnable() ? 1 : 0;
                    setSedentary(sedentary_long, start_time, end_time, sedentary_enable);
                }
                break;
            case 207:
                int notify_id = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                String En_application_content = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // 207 sends the message as type 0 and 208 as type 1, with the notify id from the
                // int extra.
                massageRemind(0, En_application_content, notify_id);
                break;
            case 208:
                notify_id = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                String Cn_application_content = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                massageRemind(1, Cn_application_content, notify_id);
                break;
            case 210:
                int sports_aim_type = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                setBandSportsAim(sports_aim_type);
                break;
            case 209:
                int language = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                setBandLanguage(language);
                break;
            case 211:
                int hand_pram = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                setBandHandUpParam(hand_pram);
                break;
            case 215:
                startCheckHeartRate();
                break;
            case 241:
                getBandTotalSteps(0);
                break;
            case 239:
                // "dbp,sbp" as BtCommandExecutor.startCheckBlood sends it
                String[] dbp_sbp = intent.getStringExtra("ixdevia_bt_cm_extra_string").split(",");
                startCheckBlood(dbp_sbp[0], dbp_sbp[1]);
                break;
            case 216:
                // Always starts finding the band; this path sends no stop.
                findMyBand(true);
                break;
            case 217:
                int open = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                showBandPhotoView(open > 0);
                break;
            case 218:
                int play = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                enableMusicFunction(play > 0);
                break;
            case 219:
                int find_phone = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                enableFindPhoneFunction(find_phone > 0);
                break;
            case 243:
                checkBandBattery();
                break;
            case 220:
                int units_type = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                setBandUnits(units_type);
                break;
            case 221:
                int lost_open = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                enableAntLostFunction(lost_open > 0);
                break;
            case 222:
                int special_open = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                enableSpecialCampaign(special_open > 0);
                break;
            case 223:
                String start_end_time = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                if (start_end_time != null) {
                    pauseSpecialCampaign(start_end_time);
                }
                break;
            case 224:
                String info_ = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                if (info_ != null) {
                    String[] info_Array = info_.split(",");
                    if (info_Array.length == 2) {
                        setSpecialCampaignInfo(info_Array[0], info_Array[1]);
                    }
                }
                break;
            case 225:
                int hear_rate = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                autoHeartRateFunction(hear_rate > 0);
                break;
            case 227:
                int max_heart = intent.getIntExtra("ixdevia_bt_cm_extra_int", 120);
                setSportMaxHeartrate(max_heart);
                break;
            case 226:
                int default_heart = intent.getIntExtra("ixdevia_bt_cm_extra_int", 100);
                setRestingHeartRate(default_heart);
                break;
            case 228:
                int motor = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                setMotor(motor);
                break;
            case 229:
                int display_mode = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                setDisplayMode(display_mode);
                break;
            case 230:
                setResetFactory();
                break;
            case 245:
                int light = intent.getIntExtra("ixdevia_bt_cm_extra_int", 100);
                // Negative brightness is raised to 0; larger values are passed as given.
                if (light < 0) {
                    light = 0;
                }
                setDisplayLight(light);
                break;
            case 231:
                int nosleep_time = intent.getIntExtra("ixdevia_bt_cm_extra_int", 90);
                noSleepStart(nosleep_time);
                break;
            case 232:
                noSleepStop();
                break;
            case 233:
                noSleepQuery();
                break;
            case 234:
                int pai_mode = intent.getIntExtra("ixdevia_bt_cm_extra_int", 90);
                setPaiMode(pai_mode);
                break;
            case 235:
                int resting_heartrate = intent.getIntExtra("ixdevia_bt_cm_extra_int", 90);
                int max_heartrate = intent.getIntExtra("ixdevia_bt_cm_extra_int2", 90);
                setPaiHeartRateHD(resting_heartrate, max_heartrate);
                break;
            case 236:
                getTimelyPaiScore();
                break;
            case 244:
                String caliTime = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // Only a 4-character string is sent to the band, followed by a time resync.
                if (caliTime != null && caliTime.length() == 4) {
                    IxdeviaLog.e("caliTime = " + caliTime);
                    caliWatchTime(caliTime);
                }
                break;
            case 204:
                checkDeviceOTAPre();
                break;
            case 205:
                restartBand();
                break;
            default:
                break;
        }

    }

    private void acquireWakeLock() {
        IxdeviaLog.e("屏幕关闭，请求免除电源管理");
        // Each call creates and acquires a new partial wake lock with a one-hour timeout; no
        // reference is kept, so each lock ends when its timeout runs out.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_WAKELOCK_TAG);
            mWakelock.acquire(60 * 60 * 1000L);
        }
    }

    private void stopPlayMusic() {

    }

    @Override
    public void onCreate() {
        IxdeviaLog.d("service onCreate");
        // Order matters: the adapter is read first so the connectors get it, listeners are set
        // before any callback, and the handlers are created last.
        super.onCreate();
        initialize(BluetoothLoaderService.this);
        onCreate = true;
        IxdeviaLog.d("onCreate  mBluetoothAdapter = " + mBluetoothAdapter);
        if (conn == null) {
            conn = new Myconn();
        }
        // With an adapter the connectors are built around it, otherwise from the context alone.
        if (mBluetoothAdapter != null) {
            mDsBluetoothConnector = DsBluetoothConnector.getInstance(this, mBluetoothAdapter);
            mDsScaleConnector = DsScaleConnector.getInstance(this, mBluetoothAdapter);
        } else {
            mDsBluetoothConnector = DsBluetoothConnector.getInstance(this);
            mDsScaleConnector = DsScaleConnector.getInstance(this);
        }
        mDsBluetoothConnector.setOnBLECallBackListener(mOnBLECallBackListener);
        mDsScaleConnector.setOnScaleCallBackListener(mOnScaleCallBackListener);
        // Sets the static instance the network pass-throughs need.
        mIxdeviaNetWork = IxdeviaNetWork.getInstance(this, mOnNetWorkCallBackListener);

        mSleepChipsOperator = new SleepChipsOperator(this);
        mBloodDataOperator = new BloodDataOperator(this);
        mSleepDataOperator = new SleepDataOperator(this);
        mSportsChipsOperator = new SportsChipsOperator(this);
        mSportsDataOperator = new SportsDataOperator(this);
        mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        mHeartRateDataOperator = new HeartRateDataOperator(this);
        mPaiDataOperator = new PaiDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mPaiHistoryDataOperator = new PaiHistoryDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mSoundPoolServer = new SoundPoolServer(this);
        telephonyServer = new TelephonyServer(this);
        telephonyServer.monitorIncomingTelegram(mOnPhoneCallListener);
        // The shared scanner gets this service's listener; onDestroy removes the same object.
        mBtScanner = BtScanner.getInstance(this);
        listener = new ScannerListener(3050, scanListener);
        mBtScanner.setOnScannerCallBackListener(listener);
        mSoundPoolServer.start();
        if (mUserDataOperator != null) {
            // Restores the logged-in user, family weight users and selected scale user from
            // storage so scale readings can be matched at once.
            UserInfo info = mUserDataOperator.getLoginUser();
            IxdeviaUserUtil.setLoginUser(info);
            if (info != null) {
                List<WeightUserInfo> list = mWeightUserDataOperator.getWeightUsers(info.getUserAccount());
                WeightUsersUtil.setWeightUserInfo(list);
                String who = SharePreferencesUtil.getSharedPreferences(this).getBodyDataWho();
                // The saved name selects that family member; with none saved the main user's
                // weight info is selected.
                if (who != null) {
                    WeightUserInfo scaleUser = mWeightUserDataOperator.getWeightUser(info.getUserAccount(), who);
                    IxdeviaUserUtil.setSelectWeightUser(scaleUser);
                } else {
                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                }
            }
        }

        BtAdepterChangeReceiverRegister();//注册蓝牙状态监听广播
        // The thread is static and may survive a previous instance, so it is started only if not
        // alive.
        if (!GattThread.isAlive()) {
            GattThread.start();
        }
        // Both handlers share GattThread's looper, so auto-connect steps and data storage never
        // run at the same time.
        AutoConnectHandler = new Handler(GattThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                autoConnectHandle(msg);
            }
        };
        dataHandler = new Handler(GattThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dataMassageHandle(msg);
            }
        };

    }

    private void inItForeground(String msg) {
        IxdeviaLog.e("inItForeground msg = " + msg);
        Notification.Builder builder;
        // Called with a different message for each phase; calling startForeground again with id
        // 1195 replaces the notification text rather than adding a second one.
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            if (mManager != null) {
                // On O and above an existing channel is reused; otherwise one is created with
                // default importance.
                channel = mManager.getNotificationChannel("hy_channel");
            }
            if (channel == null) {
                channel = new NotificationChannel("hy_channel", "hy_service", NotificationManager.IMPORTANCE_DEFAULT);
            }
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (mManager != null) {
                mManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "hy_channel");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.desk_logo);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(msg);
        builder.setOngoing(true);
        // startForeground keeps the service in the foreground while it runs.
        startForeground(1195, builder.build());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IxdeviaLog.d("BluetoothLoaderService onUnbind");
        return super.onUnbind(intent);
    }

    public void onActivityDestroy() {
        // Clears the sync state before stopping, so a new instance does not start with a sync
        // marked as running.
        current_syn_state = CURRENT_SYN_NONE;
        stopSelf();
        if (autoConnectStart) {
            autoConnectStart = false;
        }
    }

    @Override
    public void onDestroy() {
        IxdeviaLog.d("BluetoothLoaderService onDestroy");
        // Connector teardown comes first, then the service-state broadcast, so receivers see the
        // band already disconnecting.
        if (mDsBluetoothConnector != null) {
            mDsBluetoothConnector.onConnectorDestroy();
            mDsBluetoothConnector.disconnect();
        }
        sendBroadCast("ixdevia_service_state", 12);
        autoConnectStart = false;
        mSoundPoolServer.stop();
        // Matches the registration in onCreate.
        unregisterReceiver(mBluetoothStateLReceiver);
        if (mBtScanner != null) {
            mBtScanner.removeListener(listener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mManager != null) {
                // Removes the foreground notification posted under id 1195.
                mManager.cancel(1195);
            }
        }
        IxdeviaLog.e("BluetoothLoaderService---->onDestroy，前台service被杀死,重启");
        // The daemon service is started again from here.
        Intent msgIntent = new Intent(getApplicationContext(), DaemonService.class);
        startService(msgIntent);
        super.onDestroy();
    }

    public static void setWhoConnect(int who){
        // A value of BIND_CONNECT makes the next successful connection broadcast 6 instead of 2.
        WhoConnect = who;
    }

    public static void setWhoOta(int who){
        // Reported with the restart result, event 1028.
        WhoOta = who;
    }

    private void buildAndStorePai(List<BandPai> bandPaiList){
        Date preDate = new Date();
        // The default first day to summarise is 48 hours ago (172,800,000 ms).
        Date curDate = new Date(preDate.getTime() - 172800000L);
        if(IxdeviaUserUtil.loginUser == null){
            IxdeviaLog.e("buildAndStorePai loginUserInfo = null");
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(BandPai pai : bandPaiList){
            PaiData pai1 = new PaiData(account,pai.getPaiTime(),pai.getScore(),pai.getScoreType(),pai.getScoreTime(),false);
            // Moves that first day back to the oldest record in the batch when it is older.
            if(curDate == null || pai.getPaiTime().getDate().getTime() < curDate.getTime()){
                curDate = pai.getPaiTime().getDate();
            }
            // Raw PAI records are inserted before the daily totals are built from the database.
            mPaiDataOperator.insertPai(pai1);
        }
        //生成每天最新的一条PAI
        List<PaiDayData> lastTime = mPaiHistoryDataOperator.getDayPaiByDays(account,1);
        // Starts from the first entry of getDayPaiByDays when history exists, else from the oldest
        // new record's day.
        long DayTime = PaiTime.getDayFromDate(curDate);
        if(lastTime.size() > 0){
            DayTime = lastTime.get(0).getPaiTime().getDay();
        }
        long currentday = PaiTime.getDayFromDate(new Date());
        IxdeviaLog.e("buildAndStorePai  startDay = " + DayTime + ",endDay = " + currentday);
        // Summarises each day from the start up to but not including today; days with history are
        // skipped. Example: start 19000 and today 19003 consider 19000, 19001 and 19002.
        for(long i = DayTime; i < currentday; i ++){
            if(mPaiHistoryDataOperator.isHistoryPaiExist(account,i)){
                continue;
            }
            int total = 0,high = 0,mid = 0,low = 0,highTime = 0,midTime = 0,lowTime = 0,grandScore = 0,steps = 0;
            float sleepTime = 0.0F;
            PaiTime time = null;;
            float distance,calorie;
            PaiDayData mPao = new PaiDayData(account);
            List<PaiData> mListPaiData = mPaiDataOperator.getPaiDay(account,i);
            // Scores and times are summed by type: 0 into low, 1 into mid, 2 into high; every
            // score counts in total.
            if(mListPaiData.size() > 0) {
                for (PaiData mPaiData : mListPaiData) {
                    total += mPaiData.getScore();
                    switch (mPaiData.getScoreType()){
                        case 0:
                            low += mPaiData.getScore();
                            lowTime += mPaiData.getScoreTime();
                            break;
                        case 1:
                            mid += mPaiData.getScore();
                            midTime += mPaiData.getScoreTime();
                            break;
                        case 2:
                            high += mPaiData.getScore();
                            highTime += mPaiData.getScoreTime();
                            break;
                    }
                    if(time == null){
                        time = mPaiData.getPaiTime();
                    }
                }
            }else{
                // A day with no records still gets a row, built from that day's date with zero
                // scores.
                time = new PaiTime(PaiTime.getDateFromDay(i));
            }
            if(time == null)continue;
            IxdeviaLog.e("buildAndStorePai　time =" + time.getDate() + ",highTime = " + highTime + ",midTime = " + midTime + ",lowTime = " + lowTime);
            // grandScore adds any history totals getDayPaiByDay returns for this day to the day's
            // own total.
            List<PaiDayData> mPaiDayDataList = mPaiHistoryDataOperator.getDayPaiByDay(account,i);
            for(PaiDayData mPaiDayData : mPaiDayDataList){
                grandScore += mPaiDayData.getTotalScore();
            }
            grandScore += total;
            // Steps come from that day's sports history, or 0 if none.
            DataHistorySports exerciseCard = mSportsHistoryDataOperator.getHistorySportsByDay(account,i);
            if(exerciseCard != null){
                steps = exerciseCard.getTotalSportsSteps();
            }
            // Distance from steps and height, calorie from weight and distance; distance is stored
            // divided by 1000.
            distance = SportsCalculation.getDistanceByStep(steps, IxdeviaUserUtil.loginUser.getUserHeight());
            calorie = SportsCalculation.getCalorie(IxdeviaUserUtil.loginUser.getUserWeight(),distance);
            DataSleep mDataSleep = mSleepDataOperator.getSleep(account,i);
            if(mDataSleep != null){
                // Sleep minutes divided by 60.
                sleepTime = mDataSleep.getSleepLong() / 60.0F;
            }
            IxdeviaLog.e("insertPaiHistory  time = " + time.getDate() + ",total = " + total + ",high = " + high + ",mid = " + mid + ",low = " + low
                    + ",lowTime = " + lowTime + ",midTime = " + midTime + ",highTime = " + highTime + ",grandScore = " + grandScore
                    + ",steps = " + steps + ",distance = " + distance / 1000 + ",calorie = " + calorie + ",sleepTime = " + sleepTime);
            mPao.setPaiTime(time);
            mPao.setTotalScore(total);
            mPao.setScoreHigh(high);
            mPao.setScoreMid(mid);
            mPao.setScoreLow(low);
            mPao.setGrandScore(grandScore);
            mPao.setSteps(steps);
            mPao.setDistance(distance / 1000);
            mPao.setCalorie(calorie);
            mPao.setSleep(sleepTime);
            mPao.setScoreHighTime(highTime);
            mPao.setScoreMidTime(midTime);
            mPao.setScoreLowTime(lowTime);
            mPaiHistoryDataOperator.insertPaiHistory(mPao);
        }
    }

    private void buildAndStoreSports(List<SportsData> sportsList){
        // Collects one date per distinct day in the batch, so each day is rebuilt once.
        List<Date> mDateList = new ArrayList<>();
        for(int i = 0;i<sportsList.size();i++){
            SportsData current = sportsList.get(i);
            boolean isRepeat = false;
            long current_day = DataTime.getDayFromDate(new Date(current.startTime * 1000L));
            IxdeviaLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(current.startTime * 1000L));
            for(int y = 0;y<mDateList.size();y++){
                if(current_day == DataTime.getDayFromDate(mDateList.get(y))){
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat){
                mDateList.add(new Date(current.startTime * 1000L));
            }
        }
        for(Date date : mDateList){
            IxdeviaLog.e("date = " + date);
        }
        // The day list is built before this check, but nothing is stored unless the user and both
        // operators exist.
        if(mSportsDataOperator == null || IxdeviaUserUtil.loginUser == null || mSportsChipsOperator == null){
            IxdeviaLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + mSportsDataOperator);
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(Date mDate : mDateList){
            // Sessions are rebuilt from all of the day's chips and inserted, then the day's
            // sessions are read back to total them.
            List<DataSportsChips> mSportChipsList = mSportsChipsOperator.getSportsChip(account,mDate);
            int aerobic_steps = 0,aerobic_long = 0;      //有氧运动
            int walk_steps = 0,walk_long = 0;            //行走
            int run_steps = 0,run_long = 0;              //跑步
            int total_steps = 0,total_long = 0;
            if(mSportChipsList.size() > 0){
                List<DataSports> dataSportsList = SportsBuilder.buildSportsData(mSportChipsList);
                for(DataSports mDataSports : dataSportsList){
                    IxdeviaLog.e("start = " + mDataSports.getTime().getStartTime() + ",end = " + mDataSports.getTime().getEndTime() + ",steps = " + mDataSports.getSteps()+"，attri = " + mDataSports.getSportAttri());
                    mSportsDataOperator.insertSports(mDataSports);
                }
            }
            List<DataSports> mDataSportsList = mSportsDataOperator.getSports(account,mDate);
            if(mDataSportsList.size() > 0){
                for(DataSports mDataSports : mDataSportsList){
                    // Attribute 1 adds to walk and 2 to run; other attributes count only in the
                    // aerobic and total figures.
                    switch(mDataSports.getSportAttri()){
                        case 1:
                            walk_steps += mDataSports.getSteps();
                            // Durations become whole minutes through integer division, so 90 s
                            // counts as 1 minute.
                            walk_long += mDataSports.getTime().getDataLong()/1000/60;
                            break;
                        case 2:
                            run_steps += mDataSports.getSteps();
                            run_long += mDataSports.getTime().getDataLong()/1000/60;
                            break;
                    }
                    //计算频率
                    double Step_frequency = mDataSports.getSteps() * 1.0 / (int) (mDataSports.getTime().getDataLong()/1000);
                    IxdeviaLog.e("Step_frequency = " + Step_frequency);
                    // Sessions under 3 steps per second count as aerobic. Example: 300 steps over
                    // 600 s is 0.5, so they add 300 steps and 10 minutes. A zero-length session
                    // divides a double by 0, giving infinity or NaN, so it is not aerobic.
                    if(Step_frequency < 3){
                        aerobic_steps += mDataSports.getSteps();
                        aerobic_long += mDataSports.getTime().getDataLong()/1000/60;
                    }
                    total_steps += mDataSports.getSteps();
                    total_long += mDataSports.getTime().getDataLong()/1000/60;
                }
                IxdeviaLog.e("existSports aerobic_steps = " + aerobic_steps +",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps
                        + ",run_long = "+ run_long + ",walk_steps = " + walk_steps + ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);
                // One history row per day holds all the totals.
                DataHistorySports mSports = new DataHistorySports(account,mDate,false
                        ,aerobic_steps, aerobic_long,walk_steps,walk_long,run_steps,run_long
                        ,total_steps,total_long);
                mSportsHistoryDataOperator.insertHistorySports(mSports);
            }
        }

    }

    private List<Date> addDate(List<Date> currentList,Date needAddDate){
        List<Date> returnList = new ArrayList<>();
        return returnList;
    }

    private void buildAndStoreSleeps(List<SleepData> sleepsList){
        // As in sports, one date per distinct day so each night is rebuilt once.
        List<Date> mDateList = new ArrayList<>();
        int i,y;
        // 去重
        for(i = 0;i<sleepsList.size();i++){
            SleepData current = sleepsList.get(i);
            boolean isRepeat = false;
            long current_day = SleepChipsTime.getDayFromDate(current.Start_Time);
            IxdeviaLog.e("current_day = " + current_day + ",current.Start_Time = " + current.Start_Time);
            for(int y1 = 0;y1<mDateList.size();y1++){
                if(current_day == SleepChipsTime.getDayFromDate(mDateList.get(y1))){
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat){
                mDateList.add(current.Start_Time);
            }
        }
        if(mSleepDataOperator == null || IxdeviaUserUtil.loginUser == null || mSleepChipsOperator == null){
            IxdeviaLog.e("buildAndStoreSleeps mSleepDataOperator = " + mSleepDataOperator + ",mSleepChipsOperator = " + mSleepChipsOperator + ",loginUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(Date mDate : mDateList){
            // Sleep sessions are rebuilt from all of the day's chips.
            List<DataSleepChip> mSleepChipsList = mSleepChipsOperator.getSleepChip(account,mDate);
            //解析睡眠碎片，生成睡眠数据
            if(mSleepChipsList.size() > 0){
                List<String> sleepBuild = SleepBuilder.buildSleepData(mSleepChipsList);
                for(String mSleep : sleepBuild){
                    IxdeviaLog.e("build sleep result mSleep = " + mSleep);
                    // Each built entry is "start,state,...,state,end" with times in ms; the first
                    // and last fields are the bounds.
                    String[] mSleepTimes = mSleep.split(",");
                    int deep_sleep_long=0,light_sleep_long=0,wake_up_long=0,sleep_long;
                    Date Start_time = new Date(Long.parseLong(mSleepTimes[0]));
                    Date End_time = new Date(Long.parseLong(mSleepTimes[mSleepTimes.length-1]));

                    //时间无效或在白天的睡眠数据不保存
                    if(Start_time.getTime() > End_time.getTime())continue;
                    // Sessions starting or ending between 13:00 and 19:59 by the local clock are
                    // dropped. Example: a start at 14:00 is skipped, one at 23:00 is kept.
                    int start_hour = Start_time.getHours();
                    if(start_hour > 12 && start_hour < 20)continue;
                    int end_hour = End_time.getHours();
                    if(end_hour > 12 && end_hour < 20)continue;

                    String states = "";
                    // Session length in minutes from the bounds.
                    sleep_long = (int)((End_time.getTime() - Start_time.getTime()))/1000/60;
                    // Each state stands for 10 minutes: 12 adds to deep, 11 to light, 1 to awake.
                    // Counting stops once the minutes reach the session length.
                    for(y = 1;y<mSleepTimes.length - 1;y++){
                        if(y != mSleepTimes.length - 2)states += (mSleepTimes[y] + ",");
                        else states += mSleepTimes[y];
                        int stateByte = Integer.parseInt(mSleepTimes[y]);
                        switch(stateByte){
                            case 12:
                                deep_sleep_long += 10;
                                break;
                            case 11:
                                light_sleep_long += 10;
                                break;
                            case 1:
                                wake_up_long += 10;
                                break;
                        }
                        int sleep_value = deep_sleep_long + light_sleep_long + wake_up_long;
                        // Example: states 12,12,11,1 with a 40-minute session give deep 20, light
                        // 10, awake 10, and counting stops after the fourth.
                        if(sleep_value >= sleep_long)break;
                    }
                    DataTime mDataTime = new DataTime(Start_time,End_time);
                    //统计时长超出睡眠时长时，深睡和清醒时长减半
                    if(deep_sleep_long + light_sleep_long - 20 > sleep_long){
                        // When deep plus light exceeds the length by more than 20 minutes, deep
                        // and awake are halved and the state string is cut to its first half.
                        deep_sleep_long = deep_sleep_long / 2;
                        wake_up_long = wake_up_long / 2;
                        states = states.substring(0,states.length()/2);
                    }
                    // Light sleep is recalculated as the remainder. Example: 40 minutes with deep
                    // 20 and awake 10 gives light 10.
                    light_sleep_long = sleep_long - deep_sleep_long - wake_up_long;
                    SleepContent mSleepContent = new SleepContent(Start_time,states,End_time);
                    DataSleep mDataSleep = new DataSleep(account,mSleepContent,mDataTime
                            ,false,light_sleep_long,deep_sleep_long,wake_up_long,sleep_long);
                    IxdeviaLog.e("保存生成的睡眠，day = " + mDataSleep.getTime().getDay());
                    mSleepDataOperator.insertSleep(mDataSleep);
                }
            }

        }
    }

    private void findPhoneStart() {
        // While ringing only the beep count is refilled to 4.
        if (findPhoneStart) {
            find_phone_alram_time = 4;
        } else {
            // A new timer is created for each start; it posts FIND_PHONE_BEEP at once and every
            // 1800 ms.
            mFindPhoneTimer = new Timer();
            mFindPhoneTask = new TimerTask() {
                @Override
                public void run() {
                    musicHandler.sendEmptyMessage(8006);
                }
            };
            mFindPhoneTimer.schedule(mFindPhoneTask, 0, 1800L);
            findPhoneStart = true;
            find_phone_alram_time = 4;
        }
    }

    private void findPhoneStop() {
        // Cancelling the task ends the ticks; the count is zeroed as well.
        findPhoneStart = false;
        find_phone_alram_time = 0;
        if (mFindPhoneTask != null) {
            mFindPhoneTask.cancel();
        }
    }

    public void sendMusicKeyEvent(int keyCode) {
        // A press is a down event and then an up event built from it, both sent to the audio
        // service.
        long eventtime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN,
                keyCode, 0);
        dispatchMediaKeyToAudioService(downEvent);

        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKeyToAudioService(upEvent);
    }

    private void dispatchMediaKeyToAudioService(KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // dispatchMediaKeyEvent exists from KitKat on; on older versions the keys are not
                // sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    audioManager.dispatchMediaKeyEvent(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initialize(Context mContext) {
        // The manager is fetched once; the adapter and its enabled state are read on each call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                IxdeviaLog.e("Unable to initialize BluetoothManager.");
                return;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            IxdeviaLog.e("Unable to obtain a BluetoothAdapter.");
            isBluetoothAdapterOn = false;
            return;
        }
        // Starting value for getBluetoothAdapterState; the adapter receiver keeps it current
        // afterwards.
        isBluetoothAdapterOn = mBluetoothAdapter.isEnabled();
        IxdeviaLog.e("isBluetoothAdapterOn = " + isBluetoothAdapterOn);
    }

    public boolean connect(String deviceName, String ScpLeMac) {
        boolean connectState = false;
        // Any running scan is stopped before a manual connect.
        if (mBtScanner != null)
            mBtScanner.scanLeDevice(false, 30000L);
        IxdeviaLog.d("mDsBluetoothConnector = " + mDsBluetoothConnector);
        // Device names that Producter's scale check accepts are not connected through the band
        // connector, and false is returned.
        if (!Producter.isLenovoScale(deviceName) && mDsBluetoothConnector != null) {
            connectState = mDsBluetoothConnector.connect(deviceName, ScpLeMac);
        }
        return connectState;
    }

    //for auto connect
    public boolean connect() {
        boolean connectState = false;
        // Loads the login user from storage if needed, then connects directly to the bound
        // device's name and address.
        if (mUserDataOperator != null && IxdeviaUserUtil.loginUser == null) {
            IxdeviaUserUtil.setLoginUser(mUserDataOperator.getLoginUser());
        }
        BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        if (mBindDevice == null) {
            IxdeviaLog.e("autoConnectHandle device = null");
            return false;
        }
        IxdeviaLog.d("mDsBluetoothConnector = " + mDsBluetoothConnector);
        if (mDsBluetoothConnector != null) {
            IxdeviaLog.e("扫描不到设备，进行一次直连");
            connectState = mDsBluetoothConnector.connect(mBindDevice.getDeviceName(), mBindDevice.getDeviceAddress());
        }
        return connectState;
    }

    public void disconnect() {
        autoConnectStart = false;
        // Does nothing while disconnected or failed (0, 3, 5) apart from ending auto-connect.
        if (mConnectionState == 0 || mConnectionState == 3 || mConnectionState == 5) {
            IxdeviaLog.e("not in connected state");
            return;
        }
        if (mDsBluetoothConnector != null) {
            // Marks the drop as requested, so the status-0 callback does not start reconnecting.
            isInitiativeDisconnect = true;
            mDsBluetoothConnector.disconnect();

        }
    }

    public static int getConnectState() {
        // Reports 4 while auto-connect runs, the same value broadcast when a cycle starts.
        return autoConnectStart ? 4 : mConnectionState;
    }

    public static boolean isConnected() {
        return mConnectionState == 2;
    }

    public static boolean isSynData() {
        // True while any sync target is set.
        return current_syn_state != CURRENT_SYN_NONE;
    }

    public static int getDevicePower() {
        return device_battery;
    }

    public static String getScalePower() {
        return scale_battery;
    }

    public static DeviceVersion getDeviceVersion() {
        DeviceVersion mDeviceVersion = null;
        if (device_version != null) {
            mDeviceVersion = DeviceVersion.getDeviceVersionFromString(device_version);
        }
        return mDeviceVersion;
    }

    public static boolean getBluetoothAdapterState() {
        return isBluetoothAdapterOn;
    }

	public void setBtAdapterState(boolean isOpen){
		// Any adapter change ends the current sync. Turning off sets state 0 and ends auto-connect
		// through 1503; turning on only posts 1502.
		IxdeviaLog.e("setBtAdapterState isOpen = "+isOpen);
		isBluetoothAdapterOn = isOpen;
		resetSynPram();
		if(isOpen){
			AutoConnectHandler.sendEmptyMessage(1502);
		}
		else{//掉线
			mConnectionState = 0;
			AutoConnectHandler.sendEmptyMessage(1503);
		}
	}

	private void BtAdepterChangeReceiverRegister() {
		// This action string equals BluetoothAdapter.ACTION_STATE_CHANGED, which the receiver
		// checks.
		registerReceiver(mBluetoothStateLReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
	}

	public static int getCurrentPai(){
		return CurrentPai;
	}

	public static int getCurrentPaiFrom(){
		return CurrentPaiFrom;
	}

	public static int getCurrentSteps(){
		return CurrentSteps;
	}

	public static String getBandAddress(){
		return CurrentAddress;
	}

	public void bindMyBand(){
		// Like the band methods below, this sends only with state 2 and a connector, and otherwise
		// only logs; the band's reply comes back through mOnBLECallBackListener.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.bindMyBand();
			}
		}		
	}

	public void BandActive(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.BandActive();
			}
		}
	}

	public void synUserInfo(int user_height, int user_weight) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synUserInfo(user_height,user_weight);
			}
		}
	}

	
	public void checkBandVersion() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandVersion();
			}
		}
	}

	
	public void checkBandSN() {
		// The reply arrives as event 1046, which normalises and stores the SN.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandSN();
			}
		}
	}

	public void bandSnWriteBack(String sn) {
		// Used by the post-sync SN step to restore a stored SN.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.bandSnWriteBack(sn);
			}
		}
	}

	public void synBandTime(String timeData) {

		// Time strings come from SystemContant.timeFormat9 in the sync methods.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTime");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTime(timeData);	
			}
		}
	}

	public void synBandTimeZone(long timeDev) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTimeZone");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTimeZone(timeDev);	
			}
		}
	}

	public void synBandTimeFormat(boolean is24HourFormat) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("synBandTimeFormat");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synBandTimeFormat(is24HourFormat);	
			}
		}
	}

	public void setBandAlarm(int witch ,boolean enable , String cycle_time, String alarm_time, String deviceName) {
		// Slot numbers start at 0, as the sync methods pass them.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandAlarm");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandAlarm(witch, enable, cycle_time, alarm_time,deviceName);
			}
		}
	}

	
	public void checkBandBattery(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkBandBattry();
			}
		}
	}

	public void caliWatchTime(String timeData) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("service caliWatchTime time = " + timeData);
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.caliWatchTime(timeData);
				// Setting the watch hands is followed at once by a phone time sync.
				mDsBluetoothConnector.synBandTime(SystemContant.timeFormat9.format(new Date()));
			}
		}
	}

	
	public void getBandTotalSteps(int totalSteps) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("getBandTotalSteps");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.getBandTotalSteps(totalSteps);
			}
		}	
	}

	
	public void setBandResetReas() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandResetReas");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandResetReas();
			}
		}
	}

	
	public void checkDeviceOTAPre() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.checkDeviceOTAPre();
			}
		}
	}

	public void restartBand() {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.restartBand();
			}
		}
	}

	
	public void setSedentary(int _long, String start_time, String end_time, int _enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setSedentary");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSedentary(_long, start_time, end_time, _enable);
			}
		}
	}

	public void massageRemind(int type,String content,int msgType){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.massageRemind(type,content,msgType);
			}
		}
	}

	
	public void setPhoneCallState(boolean onCall) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setPhoneCallState");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPhoneCallState(onCall);
			}
		}
	}

	public void setBandLanguage(int language){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandLanguage");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandLanguage(language);
			}
		}
	}

	
	public void setBandSportsAim(int aim){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandSportsAim");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandSportsAim(aim);
			}
		}
	}

	
	public void setBandHandUpParam(int handUpParam){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandHandUpParam");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandHandUpParam(handUpParam);
			}
		}
	}

		
	public void enableSynTimelySteps(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableSynTimelySteps(enable);
			}
		}
	}

	
	public void showBandSynIcon (boolean isShow) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.showBandSynIcon(isShow);
			}
		}
	}

	public void synPhoneMusicPlayState(boolean play) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synPhoneMusicPlayState(play);
			}
		}		
	}

	public void startCheckHeartRate(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.startCheckHeartRate();
			}
		}
	}

	
	public void startCheckBlood(String dbp, String sbp){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.startCheckBlood(dbp,sbp);
			}
		}
	}

	
	public void findMyBand(boolean start) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.findMyBand(start);
			}
		}
	}

	public void showBandPhotoView(boolean display) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.showBandPhotoView(display);
			}
		}
	}

	public void enableMusicFunction(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableMusicFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableMusicFunction(enable);
			}
		}
	}

	public void enableFindPhoneFunction(boolean enable) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableFindPhoneFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableFindPhoneFunction(enable);
			}
		}
	}

	public void setBandUnits(int units) {
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setBandUnits");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setBandUnits(units);
			}
		}
	}

	
	public void synDataTimeOut(){
	}

	public void synData() {
		// The battery is queried before the data transfer starts.
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			checkBandBattery();
			IxdeviaLog.e("synData");
			if(null!=mDsBluetoothConnector){
				// Starts the band data transfer whose packets and final event 999 drive the sync
				// progress.
				mDsBluetoothConnector.synDataSafe();
				
			}
		}
	}

	public void enableAntLostFunction(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("enableAntLostFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableAntLostFunction(enable);
			}
		}
	}

	public void enableSpecialCampaign(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.enableSpecialCampaign(enable);
			}
		}
	}

	public void pauseSpecialCampaign(String time){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.pauseSpecialCampaign(time);
			}
		}
	}

	public void setSpecialCampaignInfo(String totalTime,String targetDistance){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSpecialCampaignInfo(totalTime,targetDistance);
			}
		}
	}

	
	public void autoHeartRateFunction(boolean enable){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.autoHeartRateFunction(enable);
			}
		}
	}

	public void setSportMaxHeartrate(int heartrate){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setSportMaxHeartrate(heartrate);
			}			
		}
	}

	public void setRestingHeartRate(int heartrate){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("autoHeartRateFunction");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setRestingHeartRate(heartrate);
			}			
		}
		
	}

	
	public void setMotor(int motorInt){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setMotor");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setMotor(motorInt);
			}
		}
		
	}

	public void setDisplayMode(int modeInt){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setDisplayMode");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setDisplayMode(modeInt);
			}
		}
		
	}

	public void setResetFactory(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setResetFactory");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setResetFactory();
				// Flags the next data sync to resend the time first.
				isResetFactory = true;

				BindDevice mBindDevice = null;
				if(null!=IxdeviaUserUtil.loginUser){
					mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
				}
				// An HX03F also gets snWriteBack, so its SN is restored after the next full sync.
				if(null!=mBindDevice&&Producter.isHX03F(mBindDevice.getDeviceName())){
					snWriteBack = true;
				}
			}
		}
	}

	public void setDisplayLight(int  screenLight){
		if (mConnectionState != 2) {
			IxdeviaLog.e("not in connected state");
		} else {
			IxdeviaLog.e("setResetFactory");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setDisplayLight(screenLight);
			}
		}
	}

	public void noSleepStart(int minutes){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepStart(minutes);
			}
		}		
	}

	public void noSleepStop(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepStop();
			}
		}
	}

	public void noSleepQuery(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("noSleepStart not in connected state");
		} else {
			IxdeviaLog.e("noSleepStart");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.noSleepQuery();
			}
		}
	}

	public void setPaiMode(int paiMode){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiMode not in connected state");
		} else {
			IxdeviaLog.e("setPaiMode");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPaiMode(paiMode);
			}
		}
	}

	public void synUserSex(int sex){
		if (mConnectionState != 2) {
			IxdeviaLog.e("synUserSex not in connected state");
		} else {
			IxdeviaLog.e("synUserSex");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.synUserSex(sex);
			}
		}
	}

	public void setPaiHeartRateHD(int resting,int max){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiHeartRateHD not in connected state");
		} else {
			IxdeviaLog.e("setPaiHeartRateHD resting = "+resting+",max = "+max);
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.setPaiHeartRateHD(resting,max);
			}
		}
	}

	public void getTimelyPaiScore(){
		if (mConnectionState != 2) {
			IxdeviaLog.e("setPaiHeartRateHD not in connected state");
		} else {
			IxdeviaLog.e("getTimelyPaiScore");
			if(null!=mDsBluetoothConnector){
				mDsBluetoothConnector.getTimelyPaiScore();
			}
		}
	}

	/**
	 * Static pass-throughs that forward the request object and manufCode unchanged. They are
	 * usable without a service instance, but only once mIxdeviaNetWork has been set.
	 */
	public static void requestIdentifyCard(RequestIdentify param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.requestIdentifyCard(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}

	}

	public static void checkIdentifyCard(CheckIdentify param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.checkIdentifyCard(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void modifyPassword(Register param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.modifyPassword(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void register(Register param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.register(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void deleteAccount(UserDelete param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.deleteAccount(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void deleteUserData(UserDelete param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.deleteUserData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void login(Login param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.login(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitUserInfo(CommitUserInfo param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitUserInfo(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitSleepData(NewCommitSleep param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitSleepData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitBloodPressureData(CommitBloodPressure param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitBloodPressureData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

	public static void commitPaiData(CommitPaiData param, String manufCode) {
		if (null != mIxdeviaNetWork) {
			mIxdeviaNetWork.commitPaiData(param, manufCode);
		} else {
			IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
		}
	}

    private void resetSynPram() {
        // Ends any sync: no target and progress back to 0.
        current_syn_state = CURRENT_SYN_NONE;
        synProgressRate = 0;
    }

    public static void commitHeartRateData(CommitHeartRate param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitHeartRateData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitRealSport(CommitRealSport param,String manufCode){
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitRealSport(param,manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitBloodOxygenData(CommitBloodOxygen param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBloodOxygenData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitSportData(CommitSportData param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSportData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadSportData(LoadSportData param,String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSportData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadSleepData(LoadSportData param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSleepData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadVersion(LoadVersion version,String manufCode) {
        if (mIxdeviaNetWork != null) {
            IxdeviaLog.e("service loadVersion");
            mIxdeviaNetWork.loadVersion(version, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadBizData(LoadBizDataReq req, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadBizData(req, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitSetting(CommitSetting setting, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSetting(setting, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void downloadSetting(Common common, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadSetting(common, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitMac(CommitMac commitMac, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitMac(commitMac, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitAim(CommitAim commitAim, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitAim(commitAim, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitFamilyInfo(CommitFamilyInfo infos, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitFamilyInfo(infos, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void deleteFamilyInfo(DeleteFamilyInfo info, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.deleteFamilyInfo(info, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void getServerMsg(ServerMsg version) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.getServerMsg(version);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void downloadMac(Common common, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadMac(common, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitMacWechat(CommitMac commitMac, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitMacWechat(commitMac, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void getGuidPhoto(Usernames usernames, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.getGuidPhoto(usernames, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitBodyData(CommitBody commitBody, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBodyData(commitBody, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public void onStartActivityDestroy(){
        // Same as onActivityDestroy: clears the sync state and stops the service.
        onActivityDestroy();
    }

    public void synAllData() {

        IxdeviaLog.e("synAllData ----------------------------------------------");
        // Refuses to start while any sync runs and broadcasts RUNNING instead.
        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", CURRENT_DATA_SYN_RUNNING);
            return;
        }

        IxdeviaLog.e("BTControlInterface synAllData");

        // The band language is set to Chinese or English from the phone's language.
        boolean language = com.welsara.base.framework.dsUtils.SystemLanguageUtil.isZh(this);

        // Set before the commands so their replies are counted as progress of this sync.
        current_syn_state = CURRENT_SYN_ALL;
        BindDevice mBindDevice = null;
        if (IxdeviaUserUtil.loginUser != null) {
            mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        }

        // Time, zone, format, version and language go first, then user info, settings and
        // model-specific steps, and synData last, so data transfer starts after the band is
        // configured.
        showBandSynIcon(true);
        synBandTime(SystemContant.timeFormat9.format(new Date()));
        synBandTimeZone(IxdeviaTimeUtil.getTimeDev());
        synBandTimeFormat(IxdeviaTimeUtil.isTWhours(this));
        checkBandVersion();
        setBandLanguage(language?BLEContentProvider.CHINESE:BLEContentProvider.ENGLISH);


        IxdeviaLog.e("service snWriteBack = " + snWriteBack + ",device_sn = " + device_sn);

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser != null) {
            int height = IxdeviaUserUtil.loginUser.getUserHeight();
            int weight = IxdeviaUserUtil.loginUser.getUserWeight();
            synUserInfo(height, weight);
        } else {
            IxdeviaLog.e("synData() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        // Settings are skipped when no user is logged in or none are stored.
        UserSettings mUserSettings = IxdeviaUserUtil.loginUser != null
                ? mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()) : null;
        if (mUserSettings != null) {
            List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
            boolean antLost = mUserSettings.getAntiLost();
            boolean autoHeartRate = mUserSettings.getAutoHeartRateTest();
            boolean findPhone = mUserSettings.getFindPhone();
            boolean goal = mUserSettings.getGoalRemind();
            int goalNumber = mUserSettings.getGoalNumber();
            int distanceUnit = mUserSettings.getDistanceUnit();
            SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
            boolean music = mUserSettings.getMusicControl();
            int raisingLight = mUserSettings.getRaisingLight();
            // Any positive raise-to-wake value is sent as 2. Example: 1 becomes 2, 0 stays 0.
            if (raisingLight > 0) {
                raisingLight = 2;
            }
            int display = mUserSettings.getDisplay();

            IxdeviaLog.e("alarms.size = " + alarms.size());
            if (mBindDevice != null) {
                String deviceName = mBindDevice.getDeviceName();
                // Alarm slots are numbered from 0 here and every alarm is sent. synSettings
                // sends at most two. Alarms are skipped entirely when no device is bound.
                for (int i = 0; i < alarms.size(); i++) {
                    IxdeviaAlarm mAlarm = alarms.get(i);
                    setBandAlarm(i, mAlarm.getEnable(), mAlarm.getCycleTime(), mAlarm.getAlarmTime(), deviceName);
                }
            }
            enableAntLostFunction(antLost);
            autoHeartRateFunction(autoHeartRate);
            enableFindPhoneFunction(findPhone);
            // A disabled goal sends aim 0.
            setBandSportsAim(!goal ? 0 : goalNumber);
            setBandUnits(distanceUnit);
            setSedentary(mSedentaryReminder.getSedentaryLong(), mSedentaryReminder.getSedentaryStartTime(), mSedentaryReminder.getSedentaryEndTime(), mSedentaryReminder.getSedentaryEnable() ? 1 : 0);
            enableMusicFunction(music);
            setBandHandUpParam(raisingLight);
            setDisplayMode(display);
        } else {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
        }

        //只有B52重置原因
        if(mBindDevice!=null&&Producter.isB52Set(mBindDevice.getDeviceName())){
            // The reset-reason request is sent only to models Producter.isB52Set accepts.
            setBandResetReas();
        }
        //如果为派手环
        if(mBindDevice!=null&&Producter.isPaiDevice(mBindDevice.getDeviceName())){
            // PAI models get mode, sex, heart-rate limits and a score query; stored PAI settings
            // are used or defaults created.
            if(mPaiSettingDataOperator==null){
                mPaiSettingDataOperator = new PaiSettingDataOperator(this);
            }
            PaiSettings paiSettings = mPaiSettingDataOperator.getPaiSetting(IxdeviaUserUtil.loginUser.getUserAccount());
            if(paiSettings==null){
                paiSettings =new PaiSettings(IxdeviaUserUtil.loginUser.getUserAccount());
            }
            setPaiMode(paiSettings.getPaiMode());
            synUserSex(IxdeviaUserUtil.loginUser.getUserSex());
            setPaiHeartRateHD(paiSettings.getRestingHeartRate(),paiSettings.getMaxHeartRate());
            getTimelyPaiScore();

        }
        //如果为D6
        if(mBindDevice!=null&&Producter.isModelD6(mBindDevice.getDeviceName())&&mUserSettings!=null){
            // D6 models get the display mode again here.
            int display = mUserSettings.getDisplay();
            setDisplayMode(display);
        }
        IxdeviaLog.e("otaWriteBack = " + otaWriteBack + ",CurrentSteps = " + CurrentSteps);
        // After an OTA restart the last step count is written back if above 0; otherwise the total
        // steps are read with 0.
        if (otaWriteBack) {
            if(CurrentSteps > 0){
                getBandTotalSteps(CurrentSteps);
            }
            otaWriteBack = false;
        } else {
            getBandTotalSteps(0);
        }
        synData();
    }

    public void synBaseData() {

        // Same overlap guard as synAllData.
        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", CURRENT_DATA_SYN_RUNNING);
            return;
        }

        IxdeviaLog.e("BTControlInterface synData");

        // A data sync ends on event 999 like a full sync, but without the SN step.
        current_syn_state = CURRENT_SYN_DATA;

        // After a factory reset the time is sent once before the rest.
        if(isResetFactory){
            synBandTime(SystemContant.timeFormat9.format(new Date()));
            isResetFactory = false;
        }
        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        //如果为派手环
        if(IxdeviaUserUtil.loginUser!=null&&Producter.isPaiDevice(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName())) {
            // PAI models also query the current score.
            getTimelyPaiScore();
        }
        synBandTime(SystemContant.timeFormat9.format(new Date()));
        synBandTimeZone(IxdeviaTimeUtil.getTimeDev());
        synBandTimeFormat(IxdeviaTimeUtil.isTWhours(this));

        showBandSynIcon(true);
        checkBandBattery();
        getBandTotalSteps(0);


        // Battery is queried both here and inside synData.
        synData();
    }

    public void synUserInfo() {

        // Same overlap guard; the state is set only after the checks, so an early return leaves no
        // sync marked running.
        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", CURRENT_DATA_SYN_RUNNING);
            return;
        }

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser == null) {
            IxdeviaLog.e("synData() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        UserSettings mUserSettings = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
        if (mUserSettings == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
            return;
        }

        int height = IxdeviaUserUtil.loginUser.getUserHeight();
        int weight = IxdeviaUserUtil.loginUser.getUserWeight();

        // Ends on the band's reply to the aim command sent below, event 1013.
        current_syn_state = CURRENT_SYN_USER_INFO;

        synUserInfo(height, weight);

        // A disabled goal sends aim 0.
        if (mUserSettings.getGoalRemind()) {
            setBandSportsAim(mUserSettings.getGoalNumber());
        } else {
            setBandSportsAim(0);
        }

    }

    public void synSettings() {

        // Same overlap guard as the other sync methods.
        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", CURRENT_DATA_SYN_RUNNING);
            return;
        }

        IxdeviaLog.e("synSettings()");

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        UserSettings mUserSettings = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
        if (mUserSettings == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
            return;
        }
        List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
        boolean antLost = mUserSettings.getAntiLost();
        boolean autoHeartRate = mUserSettings.getAutoHeartRateTest();
        boolean findPhone = mUserSettings.getFindPhone();
        boolean phoneCall = mUserSettings.getPhoneCallRemind();
        boolean goal = mUserSettings.getGoalRemind();
        int goalNumber = mUserSettings.getGoalNumber();
        int distanceUnit = mUserSettings.getDistanceUnit();
        SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
        boolean music = mUserSettings.getMusicControl();
        int raisingLight = mUserSettings.getRaisingLight();

        // Set after all checks; the sync ends on event 1014, the reply to setBandHandUpParam sent
        // last.
        current_syn_state = CURRENT_SYN_SETTINGS;

        IxdeviaLog.e("alarms.size = " + alarms.size());

        BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        String deviceName = mBindDevice.getDeviceName();


        for (int i = 0; i < alarms.size(); i++) {
            // Only the first two stored alarms reach the band, in slots 0 and 1 as in the full
            // sync. Example: with 3 alarms, index 2 is dropped.
            if (i < 2) {
                IxdeviaAlarm mAlarm = alarms.get(i);
                setBandAlarm(i, mAlarm.getEnable(), mAlarm.getCycleTime(), mAlarm.getAlarmTime(), deviceName);
            }
        }

        // Each setting uses the band method with the connected check, so a disconnected band
        // receives nothing while the state stays SETTINGS.
        enableAntLostFunction(antLost);
        autoHeartRateFunction(autoHeartRate);
        enableFindPhoneFunction(findPhone);
        // The stored call-remind flag is sent as the band's call state.
        setPhoneCallState(phoneCall);
        setBandSportsAim(!goal ? 0 : goalNumber);
        setBandUnits(distanceUnit);
        setSedentary(mSedentaryReminder.getSedentaryLong(), mSedentaryReminder.getSedentaryStartTime(), mSedentaryReminder.getSedentaryEndTime(), mSedentaryReminder.getSedentaryEnable() ? 1 : 0);
        enableMusicFunction(music);
        setBandHandUpParam(raisingLight);

    }

    private void connectScale(String address) {

        // Skips connecting while mConnectionState is 1.
        if (mConnectionState != 1) {
            if (mDsScaleConnector == null) {
                IxdeviaLog.e("mDsScaleConnector = null");
                return;
            }

            mDsScaleConnector.connect(address);
        }
    }

    private void synScaleTime(Date date) {

        // The scale methods need only the connector, not a band connection.
        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        } else {
            mDsScaleConnector.synScaleTime(date);
        }
    }

    private void queryScaleTime() {
        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        } else {
            mDsScaleConnector.queryScaleTime();
        }
    }

    private void synScaleData() {
        IxdeviaLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner.getScanState() = "+BtScanner.getScanState());
        if(!autoConnectStart &&!BtScanner.getScanState()){
            // Without auto-connect or a running scan, a 10-second scan starts; readings then
            // arrive as advertisements handled by case 11.
            if (mBtScanner != null) {
                ScannerListener listener = new ScannerListener(3050, scanListener);
                //扫描10秒
                mBtScanner.scanLeDevice(true, 10000L, listener);
            }
        }else if(autoConnectStart && !BtScanner.getScanState()){
            // During auto-connect with no scan running, the connect scan is restarted instead.
            AutoConnectHandler.sendEmptyMessage(1500);
        }
    }

    private void deleteData() {
        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        } else {
            mDsScaleConnector.deleteData();
        }
    }

    private void scaleDisconnect() {
        // Disconnects only the scale; the band connection is untouched.
        if (mDsScaleConnector != null) {
            mDsScaleConnector.disconnect();
        } else {
            IxdeviaLog.e("mDsScaleConnector = null");
        }
    }
}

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
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.dsnetwork.IxdeviaNetWork;
import ixdevia.dsnetwork.response.ResponseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLoaderService extends Service {

    /**
     * This and the other final instance fields without an initializer are blank finals. Each must
     * be assigned exactly once in every constructor, or the class will not compile.
     */
    private final int CHECK_SN;

    /**
     * These are service state codes for SERVICE_ON_BIND, SERVICE_ON_DESTROY and the adapter on/off
     * events. They are 11 to 14, which keeps them apart from the other code ranges in this class.
     */
    public static final int SERVICE_ON_BIND = 11;
    public static final int SERVICE_ON_DESTROY = 12;
    public static final int BLUETOOTH_ADAPTER_ON = 13;
    public static final int BLUETOOTH_ADAPTER_OFF = 14;

    /**
     * These codes say which path asked for a connection or OTA. The connect codes are 5001 and
     * 5002, and the OTA codes are 5003 to 5005.
     */
    public static final int BIND_CONNECT = 5002;
    public static final int MAIN_CONNECT = 5001;
    public static final int PRODUCT_OTA = 5004;
    public static final int MAIN_OTA = 5003;
    public static final int BIND_OTA = 5005;

    private final int ORIGINAL_SLEEP_DATA_HANDLE_MSG;
    private final int ORIGINAL_SPORT_DATA_HANDLE_MSG;
    private final int ORIGINAL_HEART_RATE_DATA_HANDLE_MSG;
    private final int SLEEP_DATA_BUILD_MSG;
    private final int SPORTS_DATA_BUILD_MSG;
    private final int USER_OPERATE_HEART_RATE_MSG;
    private final int USER_OPERATE_BLOOD_MSG;
    private final int USER_OPERATE_BLOOD_OXYGEN_MSG;
    private final int ORIGINAL_BLOOD_DATA_HANDLE_MSG;
    private final int ORIGINAL_PAI_DATA_HANDLE_MSG;
    private final int ORIGINAL_SCALE_DATA_HANDLE_MSG;

    private final int NEW_SCALE_BROADCAST_INFO;

    private static final int AUTO_CONNECT_FAIL = 1501;
    private static final int AUTO_CONNECT_ADAPTER_ON = 1502;
    private static final int AUTO_CONNECT_ADAPTER_OFF = 1503;
    private static final int AUTO_CONNECT_COUNT_MAX = 5;

    /**
     * These body-data save modes are 7100 to 7102 and stay in their own range.
     */
    public static final int BODY_DATA_SAVE_NONE = 7100;
    public static final int BODY_DATA_SAVE_PICK = 7101;
    public static final int BODY_DATA_SAVE_UPDATE = 7102;
    /**
     * This is static, so a single network client is shared by all service instances.
     */
    private static IxdeviaNetWork mIxdeviaNetWork;
    public static final String IXDEVIA_BROADCAST_ACTION_BLE_EVENT = "ixdevia_ble_event";
    public static final String IXDEVIA_BROADCAST_ACTION_CONNECT_STATE = "ixdevia_connect_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SERVICE_STATE = "ixdevia_service_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SCALE_CONNECT_STATE = "ixdevia_scale_connect_state";
    public static final String IXDEVIA_BROADCAST_ACTION_SYNC = "ixdevia_sync_state";
    public static final String IXDEVIA_BROADCAST_EXTRA_INT1 = "ixdevia_broad_cast_event1";
    public static final String IXDEVIA_BROADCAST_EXTRA_INT2 = "ixdevia_broad_cast_event2";
    public static final String IXDEVIA_BROADCAST_EXTRA_LONG = "ixdevia_broad_cast_event2";
    public static final String IXDEVIA_BROADCAST_EXTRA_STRING = "ixdevia_broad_cast_event3";

    public static final String CHANNEL_ID = "hy_channel";
    public static final String CHANNEL_NAME = "hy_service";

    /**
     * The music-control and find-phone codes are 8001 to 8006. Each value is distinct, so one
     * handler can tell them apart.
     */
    private static final int MUSIC_HANDLE_PLAY = 8001;
    private static final int MUSIC_HANDLE_PAUSE = 8002;
    private static final int MUSIC_HANDLE_PREVIOUS = 8003;
    private static final int MUSIC_HANDLE_NEXT = 8004;
    private static final int MUSIC_FIND_PHONE = 8005;
    private static final int FIND_PHONE_BEEP = 8006;

    private final int RES_SUCCESS;

    /**
     * This is static, so one listener serves the whole process. Registering a new one replaces the
     * previous one, even across service instances.
     */
    private static OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener;

    /**
     * Despite the constant-style name, this is a mutable instance flag. It starts true.
     */
    private boolean RESTART_SERVICE_WHEN_NOTIFY_CAN_NOT_OPEN = true;
    public static final int NOTIFY_CAN_NOT_OPEN = 1501;


    /**
     * Forwards each network result to the static listener. When no listener is registered, the
     * event is logged and then dropped, never queued, so a listener set later does not receive it.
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

    public interface OnServiceNetWorkCallBackListener {
        void OnNetworkEventCallBack(int event, ResponseEntity responseEntity);
        void OnNetworkErrorCallBack(int event, int error_code);
    }

    private static final String dataThreadName = "ixdevia_data_store_thread";
    private static boolean autoConnectStart = false;

    private SoundPoolServer mSoundPoolServer;
    private TelephonyServer telephonyServer;

    private static int mConnectionState = 0;
    /**
     * The thread is created once, when the class loads, and every service instance shares it. A
     * Thread can be started only once, so a second start() after the service is recreated in the
     * same process would throw IllegalThreadStateException.
     */
    private static HandlerThread GattThread = new HandlerThread(dataThreadName);

    private Handler AutoConnectHandler;
    Handler dataHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private ScannerListener listener;
    private BtScanner mBtScanner;
    private BodyDataOperator mBodyDataOperator;
    private DsBluetoothConnector mDsBluetoothConnector;
    private DsScaleConnector mDsScaleConnector;
    TimerTask mFindPhoneTask;
    Timer mFindPhoneTimer;
    private HeartRateDataOperator mHeartRateDataOperator;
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
    private final IBinder mBinder = new BluetoothLoaderService.LocalBinder();

    private final static int AUTO_CONNECT_START = 1500;

    /**
     * Both default to the main-path codes, MAIN_CONNECT and MAIN_OTA, until set otherwise.
     */
    private static int WhoConnect = MAIN_CONNECT;
    private static int WhoOta = MAIN_OTA;
    /**
     * This is static, so stored scale readings outlive a single service instance within the
     * process.
     */
    private static List<ScaleData> seviceScaleDataList = new ArrayList<>();
    /**
     * The scale battery is held as text, starting as "--" rather than a number.
     */
    private static String scale_battery = "--";
    private static int device_battery = 100;
    /**
     * This stays null until a value is assigned. Readers must handle null.
     */
    private static String device_version = null;
    private static String device_sn = null;
    private static boolean isBluetoothAdapterOn = false;
    private static int CurrentPai = -1;
    private static int CurrentPaiFrom = 0;
    private static int CurrentSteps = 0;
    private static String CurrentAddress = "";

    /**
     * This forward reference compiles because CURRENT_SYN_NONE is a compile-time constant. The
     * value 300 is inlined, so the field starts as CURRENT_SYN_NONE rather than the default 0.
     */
    private static int current_syn_state = BluetoothLoaderService.CURRENT_SYN_NONE;

    /**
     * current sync target
     */
    public static final int CURRENT_SYN_NONE = 300;
    public static final int CURRENT_SYN_ALL = 301;
    public static final int CURRENT_SYN_USER_INFO = 302;
    public static final int CURRENT_SYN_SETTINGS = 303;
    public static final int CURRENT_SYN_DATA = 304;

    /**
     * current syn data status
     */
    public static final int CURRENT_DATA_SYN_RUNNING = 2051;
    public static final int CURRENT_DATA_SYN_TIME_OUT = 2052;
    public static final int CURRENT_DATA_SYN_ALL_FINISH = 2053;
    public static final int NOTICE_ID = 1195;  //设置id，根据需求更改就好了

    /**
     * getService returns this service object itself. It only works for clients in the same
     * process.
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
            // ServiceConnection callbacks arrive on the main thread, which is why a Toast can be
            // shown here directly.
            Toast.makeText(BluetoothLoaderService.this, "守护服务被杀死", Toast.LENGTH_SHORT).show();
            // startService comes before bindService so the daemon counts as started. It then stays
            // alive even if this binding is later undone. The same conn is reused, so it is
            // notified again if the daemon dies again.
            startService(new Intent(BluetoothLoaderService.this, DaemonService.class));
            bindService(new Intent(BluetoothLoaderService.this, DaemonService.class), conn, Context.BIND_IMPORTANT);
        }
    }

    private BluetoothLoaderService.Myconn conn;

    private final boolean AUTO_CONNECT;
    private int scan_fail_count;
    private BroadcastInfo scaleInfo;
    private ScaleData scaleBroadcastData;

    BtScanner.OnScannerCallBackListener scanListener;

    /**
     * 来电与电话监听
     */
    TelephonyServer.OnPhoneCallListener mOnPhoneCallListener;

    private String POWER_WAKELOCK_TAG;
    private boolean onCreate;

    List<SleepData> sleepDataHandlerList;
    List<HeartRateData> heartRateHandlerList;
    List<SportsData> sportsHandlerList;
    List<BloodPressureData> bloodHandlerList;
    List<BandPai> bandPaiList;

    private final String USER_HEART_RATE_BUNDLE_KEY;
    private final String USER_BLOOD_BUNDLE_KEY;
    private final String USER_BLOOD_OXYGEN_BUNDLE_KEY;

    DsScaleConnector.OnScaleCallBackListener mOnScaleCallBackListener;
    private boolean isInitiativeDisconnect;
    private int connectCount;
    private boolean otaWriteBack;
    private DsBluetoothConnector.OnBLECallBackListener mOnBLECallBackListener;
    private Handler musicHandler;
    private final int FIND_PHONE_ALARM_TIMES;
    private int find_phone_alram_time;
    private boolean findPhoneStart;
    private boolean isResetFactory;
    private boolean snWriteBack;
    BroadcastReceiver mBluetoothStateLReceiver;
    private boolean PHONE_CALL_STATE;
    private String phone_call_cmd;
    private int synProgressRate;
    private final long SYNC_ALL_TIME_OUT;
    private final long SYNC_DATA_TIME_OUT;
}

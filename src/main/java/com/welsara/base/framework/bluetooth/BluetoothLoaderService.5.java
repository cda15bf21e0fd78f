package com.welsara.base.framework.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.findPhone.SoundPoolServer;
import com.welsara.base.framework.keepappalive.service.DaemonService;
import com.welsara.base.framework.remind.TelephonyServer;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.DsScaleConnector;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;
import java.util.List;

public class BluetoothLoaderService extends Service {

    private static int mConnectionState = 0;

    private static HandlerThread GattThread = new HandlerThread("ixdevia_data_store_thread");
    Handler dataHandler;
    private Handler AutoConnectHandler;
    private ScannerListener listener;
    private SleepChipsOperator mSleepChipsOperator;
    private SleepDataOperator mSleepDataOperator;
    private SportsChipsOperator mSportsChipsOperator;
    private SportsDataOperator mSportsDataOperator;
    private SportsHistoryDataOperator mSportsHistoryDataOperator;
    private HeartRateDataOperator mHeartRateDataOperator;
    private PaiDataOperator mPaiDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private UserDataOperator mUserDataOperator;
    private ScaleDataOperator mScaleDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    private static IxdeviaNetWork mIxdeviaNetWork;
    private DsBluetoothConnector mDsBluetoothConnector;
    private DsScaleConnector mDsScaleConnector;
    private BtScanner mBtScanner;

    private TelephonyServer telephonyServer;
    private SoundPoolServer mSoundPoolServer;
    private static boolean autoConnectStart = false;
    private static int current_syn_state = 300;
    private BluetoothAdapter mBluetoothAdapter;
    private Myconn conn;

    private boolean onCreate;

    BtScanner.OnScannerCallBackListener scanListener;
    TelephonyServer.OnPhoneCallListener mOnPhoneCallListener;
    DsScaleConnector.OnScaleCallBackListener mOnScaleCallBackListener;
    private DsBluetoothConnector.OnBLECallBackListener mOnBLECallBackListener;
    BroadcastReceiver mBluetoothStateLReceiver;

    /**
     * Keeps the binding to DaemonService. If that service dies, it is started and bound again with
     * BIND_IMPORTANT.
     */
    class Myconn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("INFO", "连接守护服务成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(BluetoothLoaderService.this, "守护服务被杀死", Toast.LENGTH_SHORT).show();
            BluetoothLoaderService.this.startService(new Intent(BluetoothLoaderService.this, DaemonService.class));
            BluetoothLoaderService.this.bindService(new Intent(BluetoothLoaderService.this,
                    DaemonService.class), conn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Dispatches one band command code with its intent extras. Codes up to 200 (connect,
     * disconnect, auto-connect, bind) run in any state; every code above 200 is dropped unless
     * mConnectionState is 2.
     */
    private void handleBandCmd(int Cmd, Intent intent) {

        // commands above 200 need a connected band
        if (Cmd > 200 && mConnectionState != 2) {
            return;
        }
        switch (Cmd) {
            case 197:
                String content = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                int types = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                if (content != null) {
                    // The extra must be "address,name". Only a split into exactly two parts
                    // connects, so a null string, a missing comma or a name that itself holds a
                    // comma does nothing.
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

                // Auto-connect is tried only from states 0, 3 or 5 and only after autoConnectStart
                // is set. In any other state, or with no scanner, the command is ignored.
                if (mConnectionState == 0 || mConnectionState == 3 || mConnectionState == 5) {
                    IxdeviaLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner = " + mBtScanner);
                    if (autoConnectStart) {
                        if (mBtScanner != null) {
                            // A fresh ScannerListener (3050) is built for each attempt rather than
                            // reusing the field registered in onCreate. The scan window is 1000 *
                            // 10 = 10000 ms.
                            ScannerListener autoConnectListener = new ScannerListener(3050, scanListener);
                            mBtScanner.scanLeDevice(false, 1000 * 10, autoConnectListener);
                            // Message 1500 is handled on GattThread by autoConnectHandle, so it
                            // runs after this call returns, not inline.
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
                // Defaults to 2 alarms. Nothing is sent unless the stored list holds at least
                // alarm_num entries; with fewer, no alarm is written at all. Slots are sent by
                // index, from 0 to alarm_num - 1.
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
                    SedentaryReminder mSedentaryReminder = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()).getSedentaryReminder();
                    int sedentary_long = mSedentaryReminder.getSedentaryLong();
                    String start_time = mSedentaryReminder.getSedentaryStartTime();
                    String end_time = mSedentaryReminder.getSedentaryEndTime();
                    // The band takes the enable flag as 1 or 0, not as a boolean.
                    int sedentary_enable = mSedentaryReminder.getSedentaryEnable() ? 1 : 0;
                    setSedentary(sedentary_long, start_time, end_time, sedentary_enable);
                }
                break;
            case 207:
                int notify_id = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                String En_application_content = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // The first argument picks the variant: 0 here for the En content, 1 in case 208
                // for the Cn content. notify_id defaults to 1 in both.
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
            case 216:
                findMyBand(true);
                break;
            case 217:
                int open = intent.getIntExtra("ixdevia_bt_cm_extra_int", 0);
                // For this and the other on/off extras, any value above 0 enables; 0 or a negative
                // value disables.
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
                // Only the lower end is clamped: a negative brightness becomes 0, and values above
                // the default 100 pass through unchanged.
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
                // Two separate extras. Either one, if missing, falls back to 90.
                int max_heartrate = intent.getIntExtra("ixdevia_bt_cm_extra_int2", 90);
                setPaiHeartRateHD(resting_heartrate, max_heartrate);
                break;
            case 236:
                getTimelyPaiScore();
                break;
            case 244:
                String caliTime = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // The calibration string is sent only when it is exactly 4 characters long; any
                // other length is ignored without notice.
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

    private String POWER_WAKELOCK_TAG;

    /**
     * Holds a partial wake lock so the CPU keeps running with the screen off.
     */
    private void acquireWakeLock() {
        IxdeviaLog.e("屏幕关闭，请求免除电源管理");
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_WAKELOCK_TAG);
            // Timed acquire: 60 * 60 * 1000 = 3600000 ms, one hour, after which the system
            // releases it. The lock object is not kept, so it cannot be released early and each
            // call adds another lock.
            mWakelock.acquire(60 * 60 * 1000L);
        }
    }

    private void stopPlayMusic() {

    }


    @Override
    public void onCreate() {
        IxdeviaLog.d("service onCreate");
        super.onCreate();
        // Must run before the adapter check below, since the connectors are built from whatever
        // adapter it leaves in mBluetoothAdapter.
        initialize(BluetoothLoaderService.this);
        onCreate = true;
        IxdeviaLog.d("onCreate  mBluetoothAdapter = " + mBluetoothAdapter);
        // The same Myconn instance is reused when rebinding the daemon after a disconnect.
        if (conn == null) {
            conn = new Myconn();
        }
        if (mBluetoothAdapter != null) {
            mDsBluetoothConnector = DsBluetoothConnector.getInstance(this, mBluetoothAdapter);
            mDsScaleConnector = DsScaleConnector.getInstance(this, mBluetoothAdapter);
        } else {
            mDsBluetoothConnector = DsBluetoothConnector.getInstance(this);
            mDsScaleConnector = DsScaleConnector.getInstance(this);
        }
        mDsBluetoothConnector.setOnBLECallBackListener(mOnBLECallBackListener);
        mDsScaleConnector.setOnScaleCallBackListener(mOnScaleCallBackListener);
        mIxdeviaNetWork = IxdeviaNetWork.getInstance(this, mOnNetWorkCallBackListener);

        mSleepChipsOperator = new SleepChipsOperator(this);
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
        mBtScanner = BtScanner.getInstance(this);
        listener = new ScannerListener(3050, scanListener);
        mBtScanner.setOnScannerCallBackListener(listener);
        mSoundPoolServer.start();
        // Restores the logged-in user. The selected weight user is the saved "who" entry if there
        // is one, otherwise the main user.
        if (mUserDataOperator != null) {
            UserInfo info = mUserDataOperator.getLoginUser();
            IxdeviaUserUtil.setLoginUser(info);
            if (info != null) {
                List<WeightUserInfo> list = mWeightUserDataOperator.getWeightUsers(info.getUserAccount());
                WeightUsersUtil.setWeightUserInfo(list);
                String who = SharePreferencesUtil.getSharedPreferences(this).getBodyDataWho();
                if (who != null) {
                    WeightUserInfo scaleUser = mWeightUserDataOperator.getWeightUser(info.getUserAccount(), who);
                    IxdeviaUserUtil.setSelectWeightUser(scaleUser);
                } else {
                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                }
            }
        }

        // Registered on every create. onDestroy unregisters it without a guard, so the two must
        // stay paired.
        BtAdepterChangeReceiverRegister();//注册蓝牙状态监听广播
        // GattThread is static and survives service instances. A Thread can be started only once,
        // so it is started only when not already alive.
        if (!GattThread.isAlive()) {
            GattThread.start();
        }
        // Both handlers share GattThread's looper, so auto-connect and data messages run one at a
        // time in posting order.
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

    /**
     * Puts the service in the foreground with an ongoing notification. On Android O and later a
     * channel is required, and an existing "hy_channel" is reused instead of being created again.
     */
    private void inItForeground(String msg) {
        IxdeviaLog.e("inItForeground msg = " + msg);
        Notification.Builder builder;
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            if (mManager != null) {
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
        // Id 1195 must match the cancel in onDestroy.
        startForeground(1195, builder.build());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IxdeviaLog.d("BluetoothLoaderService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Resets the sync state to its initial value 300 and stops the service. Auto-connect is turned
     * off, so a later 199 command does nothing until it is enabled again.
     */
    public void onActivityDestroy() {
        current_syn_state = 300;
        stopSelf();
        if (autoConnectStart) {
            autoConnectStart = false;
        }
    }

    @Override
    public void onDestroy() {
        IxdeviaLog.d("BluetoothLoaderService onDestroy");
        if (mDsBluetoothConnector != null) {
            // The connector is shut down before the final disconnect is requested.
            mDsBluetoothConnector.onConnectorDestroy();
            mDsBluetoothConnector.disconnect();
        }
        // Lets listeners know the service is going away (state 12) before the resources below are
        // released.
        sendBroadCast("ixdevia_service_state", 12);
        autoConnectStart = false;
        mSoundPoolServer.stop();
        // Throws if the receiver was never registered. Registration happens in onCreate, which
        // always runs first.
        unregisterReceiver(mBluetoothStateLReceiver);
        if (mBtScanner != null) {
            mBtScanner.removeListener(listener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mManager != null) {
                mManager.cancel(1195);
            }
        }
        IxdeviaLog.e("BluetoothLoaderService---->onDestroy，前台service被杀死,重启");
        // Starts DaemonService again as the service is destroyed, keeping the keep-alive chain in
        // place.
        Intent msgIntent = new Intent(getApplicationContext(), DaemonService.class);
        startService(msgIntent);
        super.onDestroy();
    }
}

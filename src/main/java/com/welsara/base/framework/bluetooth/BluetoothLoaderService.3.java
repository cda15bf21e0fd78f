package com.welsara.base.framework.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import ixdevia.blelab.HeartRateData;
import ixdevia.blelab.SleepData;
import ixdevia.blelab.SportsData;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.response.ResponseEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothLoaderService extends Service {
    private final IBinder mBinder = new LocalBinder();
    private ScaleDataOperator mScaleDataOperator;
    private SportsChipsOperator mSportsChipsOperator;
    private SleepChipsOperator mSleepChipsOperator;
    private HeartRateDataOperator mHeartRateDataOperator;
    private BtScanner mBtScanner;
    private SettingDataOperator mSettingDataOperator;
    private PaiSettingDataOperator mPaiSettingDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private boolean snWriteBack;
    /**
     * These static fields are shared by every instance of the service and outlive a recreated
     * service within the same process.
     */
    private static int mConnectionState = 0;
    private int scan_fail_count;
    private static boolean autoConnectStart = false;
    private static List<ScaleData> seviceScaleDataList = new ArrayList<>();
    private static String scale_battery = "--";

    private ScaleData scaleBroadcastData;
    private static String device_sn = null;
    private BroadcastInfo scaleInfo;
    /**
     * 后面是做处理的
     */
    List<SleepData> sleepDataHandlerList;
    /**
     * The handler reads these lists when it runs, so each list must be assigned before the message
     * that uses it is sent.
     */
    List<HeartRateData> heartRateHandlerList;
    List<SportsData> sportsHandlerList;
    List<BandPai> bandPaiList;

    Handler dataHandler;

    /**
     * Every overload sends through LocalBroadcastManager, so only receivers registered in this app
     * process get these events. The first value always goes under "ixdevia_broad_cast_event1".
     */
    private void sendBroadCast(String action, int cmd_event1, String cmd_event2) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event3", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, int cmd_event1, int cmd_event2) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    /**
     * This overload logs before sending and stores the second value as a long, so receivers have
     * to read event2 as a long.
     */
    private void sendBroadCast(String action, int cmd_event1, long cmd_event2) {
        IxdeviaLog.e("cmd_event1 = " + cmd_event1 + ",cmd_event2 = " + cmd_event2);
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action, int cmd_event) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    private void sendBroadCast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }

    /**
     * This overload puts Strings under the same event1 and event2 keys the int and long overloads
     * use, so a receiver has to read each key with the type the sender used.
     */
    private void sendBroadCast(String action, String cmd_event1, String cmd_event2) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", cmd_event1);
        intent.putExtra("ixdevia_broad_cast_event2", cmd_event2);
        LocalBroadcastManager.getInstance(BluetoothLoaderService.this).sendBroadcast(intent);
    }


    private static OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener;

    /**
     * Only one listener is kept; a new call replaces the previous one, and the static field holds
     * the reference until it is replaced.
     */
    public static void setOnServiceNetWorkCallBackListener(OnServiceNetWorkCallBackListener listener) {
        mOnServiceNetWorkCallBackListener = listener;
    }


    private int connectCount;

    /**
     * 自动连接消息：1500 开始连接，1501 连接失败，1502 蓝牙打开，1503 蓝牙关闭
     */
    private void autoConnectHandle(Message msg) {
        // Nothing happens without a logged-in user who has a bound device, whatever the message.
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
                if (mBtScanner != null && device.getDeviceAddress() != null) {
                    IxdeviaLog.e("接到AUTO_CONNECT_START MSG，开始扫描连接设备 mBtScanner.connectDevice connect_period = 30S");
                    // A new connect attempt is not started while a scan is already running, so
                    // repeated 1500 messages do not stack scans.
                    if (!BtScanner.getScanState()) {
                        mBtScanner.connectDevice(device.getDeviceAddress(), 30000L);
                    }
                }
                break;
            case 1501:
                if (mBtScanner != null) {
                    // On failure the scan is stopped and the auto-connect flag cleared before
                    // connect state 7 is broadcast.
                    mBtScanner.scanLeDevice(false, 30000L);
                }
                autoConnectStart = false;
                sendConnectFailBroadcast();
                break;
            case 1502:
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

    /**
     * This does something only while auto-connect is marked as started; otherwise it just logs. It
     * resets both retry counters.
     */
    private void onAutoConnectStop() {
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
        // Every bind gets the same binder instance.
        return mBinder;
    }

    /**
     * 处理数据handle的信息
     */
    private void dataMassageHandle(Message msg) {
        switch (msg.what) {
            /**
             * 插入睡眠信息
             */
            case 0:
                // After the sleep chips are inserted, message 3 is always sent, even when
                // something is null, so building the sleep records always follows the chip insert.
                if (sleepDataHandlerList != null && mSleepChipsOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (SleepData mSleepData : sleepDataHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        // Start_Time goes to SleepChipsTime as it is, while the sports and heart
                        // rate times are multiplied by 1000.
                        SleepChipsTime mSleepChipsTime = new SleepChipsTime(mSleepData.Start_Time);
                        int sleep_Type = mSleepData.Sleep_Type;
                        // Sleep types above 13 are stored as type 0.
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
                dataHandler.sendEmptyMessage(3);
                break;
            /**
             * 插入运动信息
             */
            case 1:
                if (sportsHandlerList != null && mSportsChipsOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (SportsData mSportsData : sportsHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        // The band times are seconds and become milliseconds here. For example,
                        // startTime 100 and sportsLong 60 give 100000 to 160000 ms.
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
                // Message 4 always follows the sports chip insert, just as message 3 follows the
                // sleep insert.
                dataHandler.sendEmptyMessage(4);
                break;
            /**
             * 插入心跳信息
             */
            case 2:
                if (heartRateHandlerList != null && mHeartRateDataOperator != null && IxdeviaUserUtil.loginUser != null) {
                    for (HeartRateData mHeartRateData : heartRateHandlerList) {
                        String account = IxdeviaUserUtil.loginUser.getUserAccount();
                        long test_time = mHeartRateData.Test_Time * 1000L;
                        DataTime mDataTime = new DataTime(new Date(test_time), new Date(test_time));
                        // Synced heart rates are stored with 201 and manual measurements with 202,
                        // so the two can be told apart later.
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
                // Heart rate has no follow-up build step; 1001 is broadcast right after the insert
                // attempt.
                sendBroadCast("ixdevia_ble_event", 1001);
                break;
            /**
             * 生成并保存睡眠数据
             */
            case 3:
                // Building and the 1000 broadcast happen only for a non-empty list. Case 4 follows
                // the same rule for sports and 1002.
                if (sleepDataHandlerList != null && sleepDataHandlerList.size() > 0) {
                    buildAndStoreSleeps(sleepDataHandlerList);
                    sendBroadCast("ixdevia_ble_event", 1000);
                }
                break;
            case 4:
                if (sportsHandlerList != null && sportsHandlerList.size() > 0) {
                    buildAndStoreSports(sportsHandlerList);
                    sendBroadCast("ixdevia_ble_event", 1002);
                }
                break;

            case 5:
                int heartRate = msg.getData().getInt("user_operate_heart_rate", 0);
                // A reading of 10 or less counts as a failed measurement and is answered with 1018
                // and -1. A reading that fails to insert gets no broadcast at all.
                if (heartRate > 10 && mHeartRateDataOperator != null && IxdeviaUserUtil.loginUser != null) {
                    String account = IxdeviaUserUtil.loginUser.getUserAccount();
                    DataTime mDataTime = new DataTime(new Date(), new Date());
                    DataHeartRate mDataHeartRate = new DataHeartRate(account, mDataTime, 202,
                            heartRate, false);
                    boolean result = mHeartRateDataOperator.insertHeartRate(mDataHeartRate);
                    IxdeviaLog.e("手动测试心率收到结果，heartRate = " + heartRate + ",插入数据库，result = " + result);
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
                if (seviceScaleDataList != null && seviceScaleDataList.size() > 0) {
                    IxdeviaLog.e("ORIGINAL_SCALE_DATA_HANDLE_MSG, seviceScaleDataList.sieze = " + seviceScaleDataList.size());
                    if (IxdeviaUserUtil.loginUser != null && mScaleDataOperator != null) {
                        int saveResult = saveBodyData(seviceScaleDataList);
                        // A result of 7100 sends nothing; any other result is broadcast as 7101
                        // with the result code.
                        if (saveResult != 7100) {
                            sendBroadCast("ixdevia_ble_event", 7101, saveResult);
                        }
                    }
                }
                break;
            case 11:
                if (scaleInfo != null && scaleInfo.getScaleData() != null && mBodyDataOperator != null) {
                    ScaleBroadCastData mScaleBroadCastData = scaleInfo.getScaleData();
                    if (mScaleBroadCastData != null) {
                        // The battery text is refreshed before the duplicate check, so a repeated
                        // broadcast still updates it.
                        scale_battery = mScaleBroadCastData.getBattery() + "%";
                        // A broadcast whose timestamp matches the last one handled is dropped;
                        // break leaves the switch, so nothing is saved twice.
                        if (scaleBroadcastData != null && scaleBroadcastData.getTime().getTime() == mScaleBroadCastData.getTime().getTime()) {
                            break;
                        }
                        ScaleData data = new ScaleData(mScaleBroadCastData.getTime(), mScaleBroadCastData.getScaleType(), mScaleBroadCastData.getWeight(),
                                mScaleBroadCastData.getImpedance());
                        scaleBroadcastData = data;
                        IxdeviaLog.e("广播收到 ScaleData time = " + data.getTime() + ",Impedance = " + data.getImpedance()
                                + ",weight = " + data.getWeight());
                        // A cached value of 0 means the day was not loaded yet, so it is read from
                        // preferences.
                        long old = SharePreferencesUtil.scaleConnectDay;
                        if(old == 0){
                            old = SharePreferencesUtil.getSharedPreferences(this).getScaleConnectDay();
                        }
                        long now = new BodyDataTime(new Date()).getDay();
                        // An automatic scale connect is tried at most once per day value, and only
                        // when no auto-connect is running and the state is 0 or 2. The day is
                        // stored right after the attempt.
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
            case 9:
                IxdeviaLog.e("ORIGINAL_PAI_DATA_HANDLE_MSG bandPaiList.size = " + (bandPaiList != null ? bandPaiList.size() : null));
                // A non-null list, even an empty one, is built and broadcast as 1041.
                if (bandPaiList != null) {
                    buildAndStorePai(bandPaiList);
                    sendBroadCast("ixdevia_ble_event", 1041);
                }

                break;
            case 13:
                IxdeviaLog.e("数据同步结束，开始查询SN号");
                // The write-back flag is used once. The next message 13 checks the SN instead of
                // writing it back.
                if(snWriteBack){
                    snWriteBack = false;
                    BindDevice mBindDevice = null;
                    if (IxdeviaUserUtil.loginUser != null) {
                        mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                    }
                    if (mBindDevice != null && Producter.isHX03F(mBindDevice.getDeviceName())) {
                        if (device_sn != null) {
                            // An SN containing "0123456789" is never written back. The SN from the
                            // bound device is tried in its place, under the same rule.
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
                    checkBandSN();
                }
                break;
            case 12:
                IxdeviaLog.e("重启成功，更改手环显示方式");
                // After a restart, display is set to 1 and vibrate to 2 for the fields listed in
                // the array. PAI settings are reset to a new PaiSettings for the same account.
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

    public interface OnServiceNetWorkCallBackListener {

        void OnNetworkErrorCallBack(int networkType, int errorCode);

        void OnNetworkEventCallBack(int networkType, ResponseEntity responseEntity);
    }

}

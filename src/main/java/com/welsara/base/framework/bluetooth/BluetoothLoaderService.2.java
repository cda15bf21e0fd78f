package com.welsara.base.framework.bluetooth;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.findPhone.SoundPoolServer;
import com.welsara.base.framework.dsUtils.findPhone.VibratorUtil;
import com.welsara.base.framework.remind.TelephonyServer;
import ixdevia.blelab.BloodPressureData;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.DsScaleConnector;
import ixdevia.blelab.HeartRateData;
import ixdevia.blelab.SleepData;
import ixdevia.blelab.SportsData;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothLoaderService extends Service {

    private UserDataOperator mUserDataOperator;

    private boolean RESTART_SERVICE_WHEN_NOTIFY_CAN_NOT_OPEN = true;

    private static boolean autoConnectStart = false;
    private final boolean AUTO_CONNECT = true;

    private static int mConnectionState = 0;
    /**
     * Static and shared by every instance; the auto-connect handler is built on its looper.
     */
    private static HandlerThread GattThread = new HandlerThread("ixdevia_data_store_thread");
    private Handler AutoConnectHandler;
    /**
     * 5001 is the default value; connect state 2 and drop state 0 both set it back to 5001.
     */
    private static int WhoConnect = 5001;
    private static int WhoOta = 5003;
    private int scan_fail_count = 0;
    private BroadcastInfo scaleInfo = null;

    private static List<ScaleData> seviceScaleDataList = new ArrayList<>();

    private static int device_battery = 100;

    private static String device_version = null;
    private static String device_sn = null;

    /**
     * -1 means no PAI score has been received yet.
     */
    private static int CurrentPai = -1;
    private static int CurrentPaiFrom = 0;
    private static int CurrentSteps = 0;
    private static String CurrentAddress = "";
    /**
     * Only scan results from product type 7002 are forwarded. They must match the logged-in user's
     * bound scale address and carry scale data; everything else is dropped.
     */
    BtScanner.OnScannerCallBackListener scanListener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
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
            switch (state) {
                case 2005:
                    IxdeviaLog.e("BluetoothService SCANNER_STATE_ERROR_GPS_DISABLE");
                    // The GPS-disabled scan error is forwarded as connect state 8.
                    sendBroadCast("ixdevia_connect_state", 8);
                    break;
                case 2006:
                    // A scan timeout (2006) while already connected just ends auto-connect.
                    // Otherwise it counts the miss and scans again through connect().
                    if (mConnectionState == 2) {
                        onAutoConnectStop();
                    } else {
                        scan_fail_count++;
                        IxdeviaLog.e("scan_fail_count = " + scan_fail_count);
                        connect();
                        IxdeviaLog.e("timeout 扫描不到设备 收到mBtScanner SCANNER_STATE_CONNECT_FAIL scan_fail_count = " + scan_fail_count);
                    }
                    break;
                case 2009:
                    IxdeviaLog.e("BluetoothService SCANNER_STATE_DEVICE_SYSTEM_BOND");
                    sendBroadCast("ixdevia_connect_state", 2009);
                    break;
            }
        }
    };


    private ScaleData scaleBroadcastData = null;

    TelephonyServer.OnPhoneCallListener mOnPhoneCallListener = new TelephonyServer.OnPhoneCallListener() {

        @Override
        public void OnPhoneCallComing(int language, String msg) {
            IxdeviaLog.e("OnPhoneCallComing language = " + language + ",msg = " + msg);
            massageRemind(language, msg, 0);
            setPhoneCallState(true);
        }

        @Override
        public void OnPhoneCallHandUp() {
            IxdeviaLog.e("OnPhoneCallHandUp ");
            setPhoneCallState(false);
        }

    };

    private String POWER_WAKELOCK_TAG = "lenovo_wakelock_tag";

    private boolean onCreate = false;

    //处理初始数据的handler
    Handler dataHandler;

    List<SleepData> sleepDataHandlerList = null;
    List<HeartRateData> heartRateHandlerList = null;
    List<SportsData> sportsHandlerList = null;
    List<BloodPressureData> bloodHandlerList = null;
    List<BandPai> bandPaiList = null;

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
    private final int NEW_SCALE_BROADCAST_INFO = 11;
    private final int RES_SUCCESS = 12;
    private final int CHECK_SN = 13;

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
            // The shared static list is replaced in place before the handler is told. The handler
            // reads whatever the list holds when the message runs, so a second callback in between
            // replaces the first batch.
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

    private boolean isInitiativeDisconnect = false;

    private int connectCount = 0;
    private boolean otaWriteBack = false;

    private DsBluetoothConnector.OnBLECallBackListener mOnBLECallBackListener = new DsBluetoothConnector.OnBLECallBackListener() {

        @Override
        public void OnConnectCallBack(int event, int status, String DeviceAddress) {
            IxdeviaLog.d("当前连接状态：" + status + ",DeviceAddress = " + DeviceAddress);
            mConnectionState = status;
            // Any connection change, drop or connect, clears the sync progress, so a sync cut off
            // by a drop does not keep counting.
            resetSynPram();
            if (DeviceAddress != null) {
                CurrentAddress = DeviceAddress;
            }

            switch (status) {
                // Status 0 is a drop. If the drop was deliberate (set after an OTA reboot), the
                // foreground notice and wake lock are skipped, the flag is cleared and no
                // auto-connect starts. This path returns before the generic state broadcast below.
                case 0:
                    if (!isInitiativeDisconnect) {
                        inItForeground(getString(R.string.connecting));
                        acquireWakeLock();
                    }
                    WhoConnect = 5001;
                    IxdeviaLog.e("isInitiativeDisconnect = " + isInitiativeDisconnect);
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
                            // Built lazily on the shared GattThread looper, so the thread must
                            // already be started. Reconnect work and the database writes posted
                            // below run there, off the callback thread.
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
                case 3:
                    inItForeground(getString(R.string.connecting));
                    acquireWakeLock();

                    IxdeviaLog.e("service 连接失败  autoConnectStart = " + autoConnectStart);

                    // 连接失败处理
                    connectCount++;
                    // Every sixth failure (count above 5) resets the counter. Outside auto-connect
                    // it posts 1501 and reports status 3. Inside auto-connect it reports 5 once
                    // per six failures, but still retries with 1500 every time.
                    if (!autoConnectStart) {
                        IxdeviaLog.e("service 连接失败 抛出到上层");
                        if (connectCount > 5) {
                            connectCount = 0;
                            AutoConnectHandler.sendEmptyMessage(1501);
                        }
                        sendBroadCast("ixdevia_connect_state", 3, DeviceAddress);
                        return;
                    } else {
                        if (connectCount > 5) {
                            connectCount = 0;
                            sendBroadCast("ixdevia_connect_state", 5, DeviceAddress);
                        }
                        AutoConnectHandler.sendEmptyMessage(1500);
                    }
                    break;
                // Status 2 is connected. The scan failure count is cleared. A 5002 connect is
                // reported as 6, and WhoConnect goes back to 5001 so the next connect reports 2.
                // Returning here skips the generic broadcast.
                case 2:
                    scan_fail_count = 0;
                    inItForeground(getString(R.string.service_notify_msg));
                    IxdeviaLog.e("bind 5002 WhoConnect = " + WhoConnect);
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

            int bond_status;

            switch (event) {
                case 1003:
                    if (status) {
                        device_version = value;
                        // The version is saved on the handler thread, and only when the stored
                        // version is null or differs from the band's.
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
                case 1039:
                    sendBroadCast("ixdevia_ble_event", 1039, value);
                    break;
                case 1028://重启成功
                    if (status) {
                        // After a good OTA reboot the band will drop. Setting this makes the next
                        // status 0 count as deliberate, so it does not start auto-connect. The
                        // broadcast carries WhoOta, which the log calls main for 5003 and product
                        // otherwise.
                        isInitiativeDisconnect = true;
                        otaWriteBack = true;
                        IxdeviaLog.d("OTA 手环重启成功,当前重启的地址：" + value + ",WhoOta = " + (WhoOta == 5003 ? "main" : "product"));
                        sendBroadCast("ixdevia_ble_event", 1028, WhoOta);
                    } else {
                        sendBroadCast("ixdevia_ble_event", 1028, 0);
                        IxdeviaLog.d("OTA 手环重启失败,当前重启的地址：" + value);
                    }
                    break;

                case 1045:
                    IxdeviaLog.e(" KEY_PAI_TIMELY_SCORE mOnBTControlCallBackListener notify到上层");
                    // The value holds "total,earned". For "80,5", CurrentPai is 80 and
                    // CurrentPaiFrom is 75, the score before this gain. parseInt throws on any
                    // part that is not an integer.
                    if (value.contains(",")) {
                        String[] data = value.split(",");
                        if (data.length > 1) {
                            CurrentPai = Integer.parseInt(data[0]);
                            int currentEarn = Integer.parseInt(data[1]);
                            CurrentPaiFrom = CurrentPai - currentEarn;
                        }
                        IxdeviaLog.e("pai value = " + value + ",data0 = " + data[0] + ",data1 = " + data[1]);
                    }
                    sendBroadCast("ixdevia_ble_event", 1045);
                    break;
                case 1046:
                    if (status) {
                        BindDevice bindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                        if (bindDevice != null) {
                            //hx03F 取回的这种 sn 是特殊的，标记为需要写回
                            if (Producter.isHX03F(bindDevice.getDeviceName()) && value.contains("0123456789")) {
                                snWriteBack = true;
                                return;
                            }
                            // For old-sn models the prefix is added only when it is missing,
                            // checked without case. "123" becomes "HYHW123", while "hyhw123" is
                            // kept as is.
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
                        AutoConnectHandler.post(new Runnable() {
                            public void run() {
                                // The runnable reads the static device_sn when it runs, not when
                                // it is posted, so a newer sn that arrived in between is the one
                                // saved.
                                if (IxdeviaUserUtil.loginUser != null && device_sn != null) {
                                    BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                                    if (mBindDevice != null) {
                                        String bind_sn = mBindDevice.getDeviceSn();
                                        // The database is written only when the stored sn differs
                                        // or is empty, so repeated reads of the same sn cause no
                                        // writes.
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


            // States above 300 mean a sync is running and 300 is the starting value, so these
            // progress steps are skipped when idle. Any event on this callback counts as one step
            // toward the bar, whatever its type.
            if (current_syn_state > 300) {
                switch (current_syn_state) {
                    case 301:
                        for (int i = 0; i < 1; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            IxdeviaLog.e("synProgressRate = " + synProgressRate);
                            // Progress stops at 100 and is broadcast only at multiples of 50, so
                            // listeners see 50 and then 100. Once it sits at 100, every further
                            // step sends 100 again.
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case 303:
                        // Mode 303 moves ten points per callback, so from 0 it reaches 50 after
                        // five callbacks and reaches 100 after ten.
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
                    case 304:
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
            switch (event) {
                case 999:
                    IxdeviaLog.e("KEY_SYN_DATA current_syn_state = " + current_syn_state + ",CURRENT_SYN_ALL = 301");
                    // Event 999 is acted on here only during a full sync (301). It sends 2053 and
                    // queues the sn check, before the progress block below finishes the sync.
                    if (current_syn_state == 301) {
                        sendBroadCast("ixdevia_sync_state", 2053, 0);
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
                case 1008:
                    if (status) {
                        // Battery is kept only from a good reply. It starts at 100 until the band
                        // reports a value.
                        device_battery = state;
                        IxdeviaLog.e("收到当前手环电量 battery= " + device_battery);
                    }
                    break;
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
                case 1013:
                    if (status) {
                        IxdeviaLog.d("设置运动目标成功，设置步数为" + state);
                        sendBroadCast("ixdevia_ble_event", 1013, state);
                    } else {
                        // A failed goal write is broadcast as -1, so listeners can tell it apart
                        // from a real step goal.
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
                case 1018:
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    msg.what = USER_OPERATE_HEART_RATE_MSG;
                    // A failed heart rate test is passed on as 0, so 0 means no reading.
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
            if (current_syn_state > 300) {
                switch (current_syn_state) {
                    case 301:
                        // A full sync (301) ends only on event 999. That event reports 100
                        // directly and resets the sync state; any other event only adds one point.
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
                    case 302:
                        // Mode 302 ends on event 1013 and mode 303 on event 1014, not on 999.
                        if (event == 1013) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                            resetSynPram();
                        } else {
                            // Unlike the other modes, 302 broadcasts every single point. One
                            // callback can send up to 50 sync broadcasts, for example 51 through
                            // 100 when starting from 50.
                            for (int i = 0; i < 50; i++) {
                                if (synProgressRate < 100) {
                                    synProgressRate = synProgressRate + 1;
                                }
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case 303:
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
                    case 304:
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
                    case 301:
                        for (int i = 0; i < 3; i++) {
                            if (synProgressRate < 100) {
                                synProgressRate = synProgressRate + 1;
                            }
                            if (synProgressRate % 50 == 0) {
                                sendBroadCast("ixdevia_sync_state", current_syn_state, synProgressRate);
                            }
                        }
                        break;
                    case 304:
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
            // Each data callback only keeps the latest list and queues a message. If two batches
            // arrive before the handler runs, the first is replaced and handled as the second.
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
            IxdeviaLog.d("拍照通知到来");
            sendBroadCast("ixdevia_ble_event", 1025);
        }

        @Override
        public void OnMusicCtrolCallBack(int event, int cmd) {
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
            IxdeviaLog.d("手环正在找手机");
            musicHandler.sendEmptyMessage(8005);
        }

        @Override
        public void OnNoSleepCallBack(int event, boolean state, int notify_info) {
            sendBroadCast("ixdevia_ble_event", 1040, notify_info);
        }

        @Override
        public void OnErrorCallBack(int event, int error) {
            switch (event) {
                case 998:
                    if (error == 2003) {
                        IxdeviaLog.e("无法设置通知，重启服务");
                        // With the flag set (always true here) the service stops itself when
                        // notifications cannot be enabled. Otherwise it reports 1501 and ends
                        // auto-connect.
                        if (RESTART_SERVICE_WHEN_NOTIFY_CAN_NOT_OPEN) {
                            stopSelf();
                        } else {
                            sendBroadCast("ixdevia_connect_state", 1501);
                            onAutoConnectStop();
                        }
                    }
                    break;
                case 999:
                    // A parse error (2002) during sync reports 100 so the progress bar closes,
                    // then clears the sync state.
                    if (error == 2002) {
                        if (current_syn_state > 300) {
                            sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                        }
                        resetSynPram();
                        IxdeviaLog.e("重置同步标志位 解析数据出错 analysis data error");
                    }
                    break;

                // A failed raise-to-wake write during sync also ends the sync at 100 and clears
                // the state.
                case 1014:
                    if (current_syn_state > 300) {
                        sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                    }
                    resetSynPram();
                    IxdeviaLog.e("重置同步标志位 同步设置时抬手亮屏出错");
                    break;
                default:
                    // Any other write error reports 100 to listeners but leaves the sync state as
                    // it is.
                    if (current_syn_state > 300) {
                        sendBroadCast("ixdevia_sync_state", current_syn_state, 100);
                    }
                    IxdeviaLog.e("写值出错，错误事件号= " + event + "，错误码= " + error);
                    break;
            }
        }
    };


    private boolean PHONE_CALL_STATE = false;
    private String phone_call_cmd = "";

    private SoundPoolServer mSoundPoolServer;
    /**
     * With no looper given, this handler runs on the thread that creates the service, so the media
     * key events and find-phone alarm run there.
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
                case 8006:
                    // Each 8006 message plays one sound and one 800 ms vibration, then uses up one
                    // of the remaining rings. At zero it stops the find-phone alarm instead.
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
            // Returning false lets Handler.handleMessage also run after this callback.
            return false;
        }
    });

    private final int FIND_PHONE_ALARM_TIMES = 4;
    private int find_phone_alram_time = 0;
    private boolean findPhoneStart = false;

    private boolean isResetFactory = false;

    private boolean snWriteBack = false;

    BroadcastReceiver mBluetoothStateLReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                String stateExtra = BluetoothAdapter.EXTRA_STATE;
                // -1 is the default when the extra is missing; states other than on and off are
                // ignored.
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

    private int synProgressRate = 0;
    /**
     * Static, so the sync state is shared by every instance in the process; 300 means no sync is
     * running.
     */
    private static int current_syn_state = 300;
    /**
     * Both timeouts are 90000 ms, which is 90 seconds.
     */
    private final long SYNC_ALL_TIME_OUT = 90000L;
    private final long SYNC_DATA_TIME_OUT = 90000L;


}

/*
 * Coordinates one GATT link across three threads. Connect, disconnect and timers run on a
 * main-looper Handler; GATT callbacks come from the Bluetooth stack; one shared HandlerThread runs
 * writeValueHandler, which handles outgoing writes and incoming notifications in a single queue. A
 * connection goes through connectGatt, discoverServices under a 6 s watchdog, a 500 ms delay, the
 * notify descriptor write, and then onDescriptorWrite, which sets CONNECTED. Each write holds
 * mWriteLock until onCharacteristicWrite or a drop notifies it, so commands go out one at a time.
 * analysisReply maps replies to listener events through REPLY_EVENTS and collects the AT+DATA dump
 * into per-kind lists until its last packet.
 */
package ixdevia.blelab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BleDataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton that talks to one band with the text commands of NordicSeriesDevices. A command is
 * written as "CMD" (a query) or "CMD=arg,arg"; the band answers on the notify characteristic with
 * "CMD:value", where value is ERR on failure, else the queried value or the first argument it
 * took. Band-side events come as "NT+...[:value]". The link counts as connected only once
 * notifications are enabled.
 * <p>
 * The AT+DATA dump: the band answers "AT+DATA:n", then sends n packets
 * "NT+DATA:k,KIND,yyyyMMddHHmmss,values", k = 1..n, with KIND and values
 * SLEEP,type | SPORT,seconds,steps | HEART,bpm[,oxygen] | BP,sbp,dbp | PAI,score,type,minutes.
 */
public class DsBluetoothConnector {

    /**
     * Bundle key for the raw bytes of both outgoing commands and incoming notifications.
     */
    protected final static String EXTRA_BYTES = "extra_byte";
    /**
     * Message what codes for writeValueHandler: GATT_CMD_WRITE writes a command and DATA_ANALYST
     * parses a notification.
     */
    protected final static int GATT_CMD_WRITE = 1011;
    protected final static int DATA_ANALYST = 1014;

    /**
     * KEY_BAND_NOTIFY tags connection-state reports and events the band starts; KEY_SYN_DATA tags
     * the data dump; KEY_SETTING is the fallback reply event.
     */
    private final static int KEY_BAND_NOTIFY = 0;
    private final static int KEY_SYN_DATA = 999;
    private final static int KEY_NOTIFY_ENABLE = 998;
    private final static int KEY_SETTING = 1033;
    /**
     * Error codes passed as the second argument of OnErrorCallBack.
     */
    private final static int ERROR_DATA_ANALYSIS = 2002;
    private final static int ERROR_NOTIFY_ENABLE = 2003;

    /**
     * Arguments of CMD_START_RUN, used alongside START_RUN and END_RUN.
     */
    private final static int PAUSE_RUN = 2;
    private final static int RUN_INFO = 3;

    /**
     * Event reported for the reply to each command; commands not listed report KEY_SETTING.
     */
    private final static Map<String, Integer> REPLY_EVENTS = new HashMap<>();

    static {
        // A numeric AT+DATA reply is handled in analysisReply before this lookup, so this entry is
        // used for an ERR reply and for write errors.
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_REQUEST_DATA, KEY_SYN_DATA);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BAND_VERSION, 1003);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BOND, 1004);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SYN_TIME, 1005);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SET_CLOCK_ONE, 1006);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SET_CLOCK_TWO, 1007);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BATTERY, 1008);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_STEP, 1009);
        // Several heads share one event, so a pushed step count and a queried one reach the
        // listener the same way.
        REPLY_EVENTS.put(NordicSeriesDevices.TIMELY_STEPS_NOTIF, 1009);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SIT_SETTINGS, 1010);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_PHONE_CALL, 1011);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_PUSH_CH, 1011);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SET_LAN, 1012);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SETSPORT_AIM, 1013);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_HANDUP, 1014);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SYN_TIMELY_STEPS, 1015);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SET_SYN_FLAG, 1016);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SYN_MUSICPLAY_STATE, 1017);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_STATIC_HEART, 1018);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_FIND_BAND, 1019);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_CAMERA_FLAG, 1020);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_MUSIC, 1021);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_FIND_PHONE, 1022);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_SET_DISTANCE_UNITS, 1023);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BAND_USER, 1024);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BAND_OTA, 1028);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BAND_RESTART, 1029);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_NO_SLEEP, 1039);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_PAI_TIMELY_SCORE, 1045);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_PAI_SCORE_NOTIFY, 1045);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_BAND_SN, 1046);
        REPLY_EVENTS.put(NordicSeriesDevices.CMD_REC, 1047);
    }

    /**
     * Used to encode commands and decode notifications.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private static DsBluetoothConnector Instance = null;
    private static final String gattThreadName = "ixdevia_band_gatt_thread";
    /**
     * getInstance starts this thread before building the instance, because the writeValueHandler
     * field initializer takes its looper.
     */
    private static HandlerThread GattThread = new HandlerThread(gattThreadName);
    /**
     * Static monitor that pairs each write with its completion callback.
     */
    private static final Object mWriteLock = new Object();

    private OnBLECallBackListener mOnBLECallBackListener = null;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mGatt;
    private String mAddress;
    private Handler mHandler;
    private Runnable checkDiscoverRunable;
    /**
     * Set only when the notify descriptor write succeeds; the watchdog disconnects if it is still
     * false after 6 s.
     */
    private boolean isServiceDiscover = false;
    /**
     * Holds BluetoothProfile values: CONNECTING from connect until notifications are on, CONNECTED
     * after that, and DISCONNECTING only while a failed connect is being reported.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Cleared on every link drop, so a new connection does not forward run heart rates.
     */
    private boolean specialCampaign = false;

    /**
     * Parses the 14-digit time of dump packets; it is used only from analysisDataPacket on the
     * gatt thread.
     */
    private final SimpleDateFormat bandTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Packet count announced by AT+DATA; 0 means no dump is running, and analysisDataPacket then
     * rejects packets.
     */
    private int dataTotal = 0;
    /**
     * These per-kind lists are non-null only between startDataDump and resetDataDump.
     */
    private List<SleepData> sleepList;
    private List<SportsData> sportsList;
    private List<HeartRateData> heartRateList;
    private List<BloodPressureData> bloodList;
    private List<BandPai> paiList;

    public interface OnBLECallBackListener {

        void OnConnectCallBack(int event, int status, String address);

        void OnCallBack(int event, boolean status, String value);

        void OnStateCallBack(int event, boolean status, int state);

        void OnDataNumberCallBack(int number, int totalData);

        void OnHeartRateDataCallBack(int event, List<HeartRateData> mHeartRateDataList);

        void OnBloodPrssureDataCallBack(int event, List<BloodPressureData> mBloodDataList);

        void OnSleepDataCallBack(int event, List<SleepData> mSleepDataList);

        void OnPaiDataCallBack(int event, List<BandPai> mBandPaiList);

        void OnSportsDataCallBack(int event, List<SportsData> mSportsData);

        void OnCameraShotCallBack(int event);

        void OnMusicCtrolCallBack(int event, int cmd);

        void OnFindPhoneCallBack(int event);

        void OnNoSleepCallBack(int event, boolean state, int info);

        void OnErrorCallBack(int event, int error);
    }

    public void setOnBLECallBackListener(OnBLECallBackListener listener) {
        mOnBLECallBackListener = listener;
    }

    /**
     * Only the first call's context and adapter are kept.
     */
    public static DsBluetoothConnector getInstance(Context mContext, BluetoothAdapter mBluetoothAdapter) {
        if (Instance == null) {
            // isAlive stops the thread being started twice, which would throw
            // IllegalThreadStateException.
            if (!GattThread.isAlive())
                GattThread.start();
            Instance = new DsBluetoothConnector(mContext, mBluetoothAdapter);
        }
        return Instance;
    }

    public static DsBluetoothConnector getInstance(Context mContext) {
        if (Instance == null) {
            // The adapter is looked up only when an instance has to be made; a missing
            // BluetoothManager gives a null adapter, and connect then refuses.
            BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            return getInstance(mContext, manager == null ? null : manager.getAdapter());
        }
        return Instance;
    }

    private DsBluetoothConnector(Context mContext, BluetoothAdapter mAdapter) {
        this.mContext = mContext;
        this.mBluetoothAdapter = mAdapter;
        // Main-looper handler for connectGatt, disconnect, the notify enable and the watchdog.
        this.mHandler = new Handler(mContext.getMainLooper());
    }

    private Handler writeValueHandler = new Handler(GattThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            byte[] value = msg.getData().getByteArray(EXTRA_BYTES);
            switch (msg.what) {
                case GATT_CMD_WRITE:
                    // One write in flight: the lock is released by onCharacteristicWrite or a drop.
                    synchronized (mWriteLock) {
                        try {
                            // A 100 ms pause before every write spaces out commands sent back to
                            // back.
                            GattThread.sleep(100);
                            // After a write starts, this thread waits on the lock until a callback
                            // notifies; notifications queued behind it are parsed only after that.
                            if (WriteCMD(value)) {
                                mWriteLock.wait();
                            } else {
                                // A write that could not be started is reported at once instead of
                                // waiting.
                                onWriteError(value, BluetoothGatt.GATT_FAILURE);
                            }
                        } catch (InterruptedException mInterruptedException) {
                            IxdeviaLog.e("mWriteLock e = " + mInterruptedException.toString());
                        }
                    }
                    break;
                case DATA_ANALYST:
                    // Trailing whitespace and line ends are trimmed before parsing.
                    analysisReply(new String(value, CHARSET).trim());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dropped unless connected, so nothing is sent before notifications are on.
     */
    private void sendCMD(String cmd, Object... args) {
        if (mConnectionState != BluetoothProfile.STATE_CONNECTED) {
            IxdeviaLog.e("band not connected, drop " + cmd);
            return;
        }
        // sendCMD(CMD_BAND_USER, 170, 65) writes the command text followed by "=170,65"; each
        // argument goes in as its toString.
        String text = args.length == 0 ? cmd : cmd + "=" + TextUtils.join(",", args);
        Bundle mBundle = new Bundle();
        mBundle.putByteArray(EXTRA_BYTES, text.getBytes(CHARSET));
        // The write happens later on the gatt thread, so the caller never blocks.
        Message msg = Message.obtain(writeValueHandler, GATT_CMD_WRITE);
        msg.setData(mBundle);
        msg.sendToTarget();
    }

    /**
     * Booleans go to the band as 1 or 0.
     */
    private static int flag(boolean on) {
        return on ? 1 : 0;
    }

    private boolean WriteCMD(byte[] mByte) {
        // The local copy keeps one gatt object for the whole call, even if mGatt is cleared
        // meanwhile.
        BluetoothGatt gatt = mGatt;
        if (gatt == null || mConnectionState != BluetoothProfile.STATE_CONNECTED)
            return false;
        // The first service that has the request characteristic takes the write; the method
        // returns false when no service has it.
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLEContentProvider.SERVER_A_UUID_REQUEST);
            if (characteristic != null) {
                IxdeviaLog.e("band write = " + new String(mByte, CHARSET));
                characteristic.setValue(mByte);
                // false means the stack did not start the write; the outcome of a started write
                // comes in onCharacteristicWrite.
                return gatt.writeCharacteristic(characteristic);
            }
        }
        return false;
    }

    /**
     * "CMD:80" with ':' gives "CMD"; text without the separator comes back whole.
     */
    private static String headOf(String text, char separator) {
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }

    private void onWriteError(byte[] value, int status) {
        // The command head is taken back from the written bytes, so the error carries the event
        // its reply would have had.
        Integer event = REPLY_EVENTS.get(headOf(new String(value, CHARSET), '='));
        IxdeviaLog.e("band write error status = " + status);
        if (mOnBLECallBackListener != null)
            mOnBLECallBackListener.OnErrorCallBack(event == null ? KEY_SETTING : event, status);
    }

    /**
     * Starts a connection unless one is running or up; in that case the current state is reported
     * again and false is returned. deviceName is the band model the caller bound.
     */
    public boolean connect(String deviceName, final String address) {
        // Reports CONNECTING or CONNECTED again, so a caller that connects a second time still
        // hears the state.
        if (mConnectionState == BluetoothProfile.STATE_CONNECTING || mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            handleConnectState(address);
            return false;
        }
        if (mBluetoothAdapter == null || address == null || !mBluetoothAdapter.isEnabled()) {
            IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        IxdeviaLog.d("band connect " + deviceName + " " + address);
        mAddress = address;
        // The state is set and reported before connectGatt runs, so another connect in the
        // meantime is turned away.
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        handleConnectState(address);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // connectGatt runs on the main looper with autoConnect false, which asks for a
                // direct connection.
                mGatt = device.connectGatt(mContext, false, mGattCallback);
            }
        });
        return true;
    }

    public void disconnect() {
        if (mBluetoothAdapter == null || mGatt == null) {
            IxdeviaLog.e("band gatt not connected");
            return;
        }
        final BluetoothGatt gatt = mGatt;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                gatt.disconnect();
            }
        });
        // The watchdog is cancelled and the state reset at once; any listener report comes from
        // onConnectionStateChange.
        disableServiceDiscover();
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Called when the owning service goes away: pending timers stop and no more callbacks are
     * delivered until a listener is set again.
     */
    public void onConnectorDestroy() {
        // Removes every pending post on the main handler, including the watchdog, the delayed
        // notify enable and a queued connectGatt.
        mHandler.removeCallbacksAndMessages(null);
        mOnBLECallBackListener = null;
    }

    private void handleConnectState(String address) {
        // The state goes out as the status argument, so the listener sees BluetoothProfile values.
        if (mOnBLECallBackListener != null)
            mOnBLECallBackListener.OnConnectCallBack(KEY_BAND_NOTIFY, mConnectionState, address);
    }

    private void checkServiceDiscover(final BluetoothGatt gatt) {
        // Reset for each connection, so an earlier success does not satisfy a new watchdog.
        isServiceDiscover = false;
        checkDiscoverRunable = new Runnable() {
            @Override
            public void run() {
                if (!isServiceDiscover) {
                    IxdeviaLog.d("band services not ready, disconnect");
                    // The disconnect ends in onConnectionStateChange, which reports the drop and
                    // closes the client.
                    gatt.disconnect();
                }
            }
        };
        // The 6 s window has to cover discovery, the 500 ms delay and the descriptor write.
        mHandler.postDelayed(checkDiscoverRunable, 6000);
    }

    private void disableServiceDiscover() {
        if (checkDiscoverRunable != null)
            mHandler.removeCallbacks(checkDiscoverRunable);
    }

    private boolean enableNotification(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLEContentProvider.SERVER_A_UUID_NOTIFY);
            if (characteristic == null)
                continue;
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLEContentProvider.SERVER_A_UUID_DESCRIPTOR);
            // Both the local notification switch and the descriptor write are needed; a missing
            // descriptor or a refused switch fails the enable.
            if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true))
                return false;
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // true only means the descriptor write started; onDescriptorWrite gives the result.
            return gatt.writeDescriptor(descriptor);
        }
        // Reached when no service has the notify characteristic.
        return false;
    }

    private void onNotifyEnableFailed(BluetoothGatt gatt) {
        IxdeviaLog.e("band notify can not be enabled");
        if (mOnBLECallBackListener != null)
            mOnBLECallBackListener.OnErrorCallBack(KEY_NOTIFY_ENABLE, ERROR_NOTIFY_ENABLE);
        // The drop then reaches onConnectionStateChange while the state is still CONNECTING, so it
        // is reported as a failed connect.
        gatt.disconnect();
    }

    /**
     * These callbacks hand parsing to the gatt thread and timed steps to the main handler.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            IxdeviaLog.d("BAND onConnectionStateChange " + newState);
            // The link is not counted as up yet; discovery and the notify enable come first, under
            // the watchdog.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                checkServiceDiscover(gatt);
                return;
            }
            // A drop before notifications were on is a failed connection (3).
            if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
            else
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            disableServiceDiscover();
            specialCampaign = false;
            // Zeroing dataTotal ends any dump in progress, so packets after a reconnect are
            // rejected until a new AT+DATA reply.
            dataTotal = 0;
            handleConnectState(gatt.getDevice().getAddress());
            // After the report the state settles at DISCONNECTED, so connect can be called again.
            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            // The client is closed, and mGatt is cleared only if it still points at this client,
            // so a newer connection is kept.
            gatt.close();
            if (mGatt == gatt)
                mGatt = null;
            // Wakes a write blocked on the lock, since no onCharacteristicWrite will come for it.
            synchronized (mWriteLock) {
                mWriteLock.notifyAll();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // A failed discovery disconnects straight away instead of waiting for the watchdog.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            mGatt = gatt;
            // Enabling runs 500 ms later on the main looper, and its failure disconnects.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!enableNotification(gatt))
                        onNotifyEnableFailed(gatt);
                }
            }, 500);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the notify characteristic's descriptor counts; other descriptor writes are
            // ignored.
            if (!descriptor.getCharacteristic().getUuid().equals(BLEContentProvider.SERVER_A_UUID_NOTIFY))
                return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onNotifyEnableFailed(gatt);
                return;
            }
            isServiceDiscover = true;
            disableServiceDiscover();
            // From here on sendCMD accepts commands.
            mConnectionState = BluetoothProfile.STATE_CONNECTED;
            handleConnectState(gatt.getDevice().getAddress());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write is reported and ends the link; the lock is released either way so the
            // gatt thread can go on.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onWriteError(characteristic.getValue(), status);
                gatt.disconnect();
            }
            synchronized (mWriteLock) {
                mWriteLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (!characteristic.getUuid().equals(BLEContentProvider.SERVER_A_UUID_NOTIFY) || data == null || data.length == 0)
                return;
            Bundle mBundle = new Bundle();
            // The bytes are copied because the characteristic's value may be replaced by the next
            // notification before the gatt thread parses it.
            mBundle.putByteArray(EXTRA_BYTES, data.clone());
            // Parsing is queued behind pending writes on the gatt thread, so notifications are
            // handled in arrival order.
            Message msg = Message.obtain(writeValueHandler, DATA_ANALYST);
            msg.setData(mBundle);
            msg.sendToTarget();
        }
    };

    /**
     * Runs on the gatt thread for every notification.
     */
    private void analysisReply(String reply) {
        IxdeviaLog.d("band notify = " + reply);
        // Without a listener, notifications are logged and dropped, dump packets included.
        OnBLECallBackListener listener = mOnBLECallBackListener;
        if (listener == null)
            return;
        String head = headOf(reply, ':');
        // "CMD:ERR" gives head "CMD" and value "ERR"; a bare "CMD" gives an empty value, which
        // counts as ok.
        String value = head.length() < reply.length() ? reply.substring(head.length() + 1) : "";
        boolean ok = !value.equals("ERR");
        try {
            switch (head) {
                // A numeric count starts the dump and nothing else is reported; an ERR reply goes
                // on to the lookup below.
                case NordicSeriesDevices.CMD_REQUEST_DATA:
                    if (!ok)
                        break;
                    startDataDump(Integer.parseInt(value));
                    return;
                case "NT+DATA":
                    analysisDataPacket(value);
                    return;
                case NordicSeriesDevices.CMD_BAND_PHOTO:
                    listener.OnCameraShotCallBack(KEY_BAND_NOTIFY);
                    return;
                case NordicSeriesDevices.BAND_MUSIC_CMD_PLAY:
                    listener.OnMusicCtrolCallBack(KEY_BAND_NOTIFY, 1);
                    return;
                case NordicSeriesDevices.BAND_MUSIC_CMD_PAUSE:
                    listener.OnMusicCtrolCallBack(KEY_BAND_NOTIFY, 2);
                    return;
                case NordicSeriesDevices.BAND_MUSIC_CMD_NEXT:
                    listener.OnMusicCtrolCallBack(KEY_BAND_NOTIFY, 3);
                    return;
                case NordicSeriesDevices.BAND_MUSIC_CMD_PRE:
                    listener.OnMusicCtrolCallBack(KEY_BAND_NOTIFY, 4);
                    return;
                case NordicSeriesDevices.BAND_FIND_PHONE_CMD:
                    listener.OnFindPhoneCallBack(KEY_BAND_NOTIFY);
                    return;
                case NordicSeriesDevices.CMD_NO_SLEEP_NOTIFY:
                    // info: 1 slight, 2 light, 3 deep, 4 started, 5 ended
                    int info = Integer.parseInt(value);
                    // status is false only when the mode has ended.
                    listener.OnNoSleepCallBack(KEY_BAND_NOTIFY, info != 5, info);
                    return;
                case NordicSeriesDevices.NOTIFY_BLOOD_PRESSURE:
                    String[] blood = value.split(",");
                    List<BloodPressureData> bloodData = new ArrayList<>();
                    // Pushed readings carry no band time, so they get the phone's current time.
                    bloodData.add(new BloodPressureData(new BleDataTime(0, new Date()),
                            Integer.parseInt(blood[0]), Integer.parseInt(blood[1])));
                    listener.OnBloodPrssureDataCallBack(KEY_BAND_NOTIFY, bloodData);
                    return;
                case NordicSeriesDevices.NOTIFY_BLOOD_OXYGEN:
                    String[] oxygen = value.split(",");
                    List<HeartRateData> oxygenData = new ArrayList<>();
                    // Oxygen goes into HeartRateData's third field, as it does for HEART dump
                    // packets.
                    oxygenData.add(new HeartRateData(new BleDataTime(0, new Date()),
                            Integer.parseInt(oxygen[0]), Integer.parseInt(oxygen[1])));
                    listener.OnHeartRateDataCallBack(KEY_BAND_NOTIFY, oxygenData);
                    return;
                case NordicSeriesDevices.BAND_SPECIAL_SPORTS_HEART_RATE_NOFITY:
                    // Ignored while no run is on.
                    if (specialCampaign)
                        listener.OnStateCallBack(1034, true, Integer.parseInt(value));
                    return;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // Any parse failure, such as a bad number, too few fields, a bad date, an unknown kind
            // or a packet outside a dump, drops the whole dump and is reported as a data error,
            // even when the bad notification was not a dump packet.
            IxdeviaLog.e("band notify analysis error " + e);
            resetDataDump();
            listener.OnErrorCallBack(KEY_SYN_DATA, ERROR_DATA_ANALYSIS);
            return;
        }

        // Anything not handled above is treated as a command reply and mapped to its event.
        Integer event = REPLY_EVENTS.get(head);
        if (event == null)
            event = KEY_SETTING;
        switch (event) {
            case 1039:
                // Only the query answers "total minutes,seconds"; start and stop are settings.
                if (value.contains(","))
                    listener.OnCallBack(event, true, value);
                else
                    listener.OnStateCallBack(KEY_SETTING, ok, 0);
                break;
            // The OTA pre-check reply reports the band address instead of its value.
            case 1028:
                listener.OnCallBack(event, ok, mAddress);
                break;
            case 1003:
            case 1004:
            case 1045:
            case 1046:
            case 1047:
                listener.OnCallBack(event, ok, value);
                break;
            default:
                int state = 0;
                // Only plain integers of up to 9 digits, which always fit in an int, become the
                // state; other values such as "ERR" give 0.
                if (value.matches("-?\\d{1,9}"))
                    state = Integer.parseInt(value);
                listener.OnStateCallBack(event, ok, state);
                break;
        }
    }

    private void startDataDump(int total) {
        dataTotal = total;
        sleepList = new ArrayList<>();
        sportsList = new ArrayList<>();
        heartRateList = new ArrayList<>();
        bloodList = new ArrayList<>();
        paiList = new ArrayList<>();
        // Reports 0 of total before any packet arrives.
        mOnBLECallBackListener.OnDataNumberCallBack(0, total);
        // An empty dump ends at once, so the listener still gets the five empty lists and the end
        // state.
        if (total == 0)
            finishDataDump();
    }

    private void analysisDataPacket(String value) {
        if (dataTotal == 0)
            throw new IllegalStateException("data packet outside a dump");
        String[] f = value.split(",");
        // Field layout: 0 packet number, 1 kind, 2 time, 3 onward the values.
        int number = Integer.parseInt(f[0]);
        Date date;
        try {
            date = bandTimeFormat.parse(f[2]);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        BleDataTime time = new BleDataTime(0, date);
        switch (f[1]) {
            case "SLEEP":
                sleepList.add(new SleepData(time, Integer.parseInt(f[3])));
                break;
            case "SPORT":
                sportsList.add(new SportsData(time, Integer.parseInt(f[3]), Integer.parseInt(f[4])));
                break;
            case "HEART":
                int oxygen = f.length > 4 ? Integer.parseInt(f[4]) : 0;
                heartRateList.add(new HeartRateData(time, Integer.parseInt(f[3]), oxygen));
                break;
            case "BP":
                bloodList.add(new BloodPressureData(time, Integer.parseInt(f[3]), Integer.parseInt(f[4])));
                break;
            case "PAI":
                // PAI packets use fields 3 to 5: score, type and minutes.
                paiList.add(new BandPai(new PaiTime(date), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                break;
            default:
                throw new IllegalArgumentException("unknown record " + f[1]);
        }
        // Progress is reported for each packet, using the band's own numbering.
        mOnBLECallBackListener.OnDataNumberCallBack(number, dataTotal);
        // The end is decided by packet number, not by a count: with a total of 5, packet 5
        // finishes the dump.
        if (number >= dataTotal)
            finishDataDump();
    }

    private void finishDataDump() {
        OnBLECallBackListener listener = mOnBLECallBackListener;
        listener.OnSleepDataCallBack(KEY_SYN_DATA, sleepList);
        listener.OnSportsDataCallBack(KEY_SYN_DATA, sportsList);
        listener.OnHeartRateDataCallBack(KEY_SYN_DATA, heartRateList);
        listener.OnBloodPrssureDataCallBack(KEY_SYN_DATA, bloodList);
        listener.OnPaiDataCallBack(KEY_SYN_DATA, paiList);
        // Reset happens before the final state event, so no dump is running when the listener
        // hears the end.
        resetDataDump();
        listener.OnStateCallBack(KEY_SYN_DATA, true, 0);
    }

    private void resetDataDump() {
        dataTotal = 0;
        sleepList = null;
        sportsList = null;
        heartRateList = null;
        bloodList = null;
        paiList = null;
    }

    /*
     * Band commands
     */

    public void bindMyBand() {
        sendCMD(NordicSeriesDevices.CMD_BOND);
    }

    public void BandActive() {
        sendCMD(NordicSeriesDevices.CMD_ACTIVE);
    }

    public void synUserInfo(int height, int weight) {
        sendCMD(NordicSeriesDevices.CMD_BAND_USER, height, weight);
    }

    public void synUserSex(int sex) {
        sendCMD(NordicSeriesDevices.CMD_USER_SEX, sex);
    }

    public void checkBandVersion() {
        sendCMD(NordicSeriesDevices.CMD_BAND_VERSION);
    }

    public void checkBandSN() {
        sendCMD(NordicSeriesDevices.CMD_BAND_SN);
    }

    public void bandSnWriteBack(String sn) {
        sendCMD(NordicSeriesDevices.CMD_REWRITE_BAND, sn);
    }

    public void synBandTime(String time) {
        sendCMD(NordicSeriesDevices.CMD_SYN_TIME, time);
    }

    public void synBandTimeZone(long timeDev) {
        sendCMD(NordicSeriesDevices.CMD_SYN_TIME_ZONE, timeDev);
    }

    public void synBandTimeFormat(boolean is24HourFormat) {
        sendCMD(NordicSeriesDevices.CMD_SYN_TIME_FORMAT, flag(is24HourFormat));
    }

    /**
     * Bands with the new alarms take AT+ALARM2, the others AT+ALARM; both carry
     * slot,enable,cycle,time.
     */
    public void setBandAlarm(int slot, boolean enable, String cycle, String time, String deviceName) {
        String cmd = Producter.isNewAlarms(deviceName) ? NordicSeriesDevices.CMD_SET_CLOCK_TWO : NordicSeriesDevices.CMD_SET_CLOCK_ONE;
        sendCMD(cmd, slot, flag(enable), cycle, time);
    }

    public void checkBandBattry() {
        sendCMD(NordicSeriesDevices.CMD_BATTERY);
    }

    public void caliWatchTime(String time) {
        sendCMD(NordicSeriesDevices.CMD_CALI_WATCH_TIME, time);
    }

    /**
     * 0 asks the band for its steps; a positive value gives the band back its steps (after OTA).
     */
    public void getBandTotalSteps(int steps) {
        if (steps > 0)
            sendCMD(NordicSeriesDevices.CMD_BAND_STEPS_STORE, steps);
        else
            sendCMD(NordicSeriesDevices.CMD_STEP);
    }

    public void setBandResetReas() {
        sendCMD(NordicSeriesDevices.CMD_REST_REAS);
    }

    public void checkDeviceOTAPre() {
        sendCMD(NordicSeriesDevices.CMD_BAND_OTA);
    }

    public void restartBand() {
        sendCMD(NordicSeriesDevices.CMD_BAND_RESTART);
    }

    public void setResetFactory() {
        sendCMD(NordicSeriesDevices.CMD_REC);
    }

    public void setSedentary(int minutes, String startTime, String endTime, int enable) {
        // The arguments go out as enable, minutes, start, end, which is not the parameter order.
        sendCMD(NordicSeriesDevices.CMD_SIT_SETTINGS, enable, minutes, startTime, endTime);
    }

    /**
     * type 1 is Chinese content, sent with AT+ZI; other content goes with AT+PUSH.
     */
    public void massageRemind(int type, String content, int msgType) {
        // msgType goes first, then the content.
        sendCMD(type == 1 ? NordicSeriesDevices.CMD_PUSH_CH : NordicSeriesDevices.CMD_PHONE_CALL, msgType, content);
    }

    public void setPhoneCallState(boolean onCall) {
        sendCMD(NordicSeriesDevices.CMD_PHONE_CALL, flag(onCall));
    }

    public void setBandLanguage(int language) {
        sendCMD(NordicSeriesDevices.CMD_SET_LAN, language);
    }

    public void setBandSportsAim(int steps) {
        sendCMD(NordicSeriesDevices.CMD_SETSPORT_AIM, steps);
    }

    public void setBandHandUpParam(int param) {
        sendCMD(NordicSeriesDevices.CMD_HANDUP, param);
    }

    public void enableSynTimelySteps(boolean enable) {
        sendCMD(NordicSeriesDevices.CMD_SYN_TIMELY_STEPS, flag(enable));
    }

    public void showBandSynIcon(boolean show) {
        sendCMD(NordicSeriesDevices.CMD_SET_SYN_FLAG, flag(show));
    }

    public void synPhoneMusicPlayState(boolean play) {
        sendCMD(NordicSeriesDevices.CMD_SYN_MUSICPLAY_STATE, flag(play));
    }

    public void startCheckHeartRate() {
        sendCMD(NordicSeriesDevices.CMD_STATIC_HEART);
    }

    /**
     * The band answers the start, then sends the reading as NT+BP:sbp,dbp.
     */
    public void startCheckBlood(String dbp, String sbp) {
        // dbp is sent before sbp, in parameter order.
        sendCMD(NordicSeriesDevices.CMD_STATIC_BLOOD, dbp, sbp);
    }

    public void findMyBand(boolean start) {
        sendCMD(NordicSeriesDevices.CMD_FIND_BAND, flag(start));
    }

    public void showBandPhotoView(boolean display) {
        sendCMD(NordicSeriesDevices.CMD_CAMERA_FLAG, flag(display));
    }

    public void enableMusicFunction(boolean enable) {
        sendCMD(NordicSeriesDevices.CMD_MUSIC, flag(enable));
    }

    public void enableFindPhoneFunction(boolean enable) {
        sendCMD(NordicSeriesDevices.CMD_FIND_PHONE, flag(enable));
    }

    public void setBandUnits(int units) {
        sendCMD(NordicSeriesDevices.CMD_SET_DISTANCE_UNITS, units);
    }

    public void synDataSafe() {
        sendCMD(NordicSeriesDevices.CMD_REQUEST_DATA);
    }

    public void enableAntLostFunction(boolean enable) {
        sendCMD(NordicSeriesDevices.CMD_ANT_LOST, flag(enable));
    }

    /**
     * While a run is on, the band's NT+HEART readings are reported as event 1034.
     */
    public void enableSpecialCampaign(boolean enable) {
        // The flag is set before the command is queued, so heart readings are forwarded from now
        // on even if the band rejects the start.
        specialCampaign = enable;
        sendCMD(NordicSeriesDevices.CMD_START_RUN, enable ? NordicSeriesDevices.START_RUN : NordicSeriesDevices.END_RUN);
    }

    public void pauseSpecialCampaign(String time) {
        // Pausing sends 2 and the time but leaves the flag set; only enableSpecialCampaign(false)
        // clears it.
        sendCMD(NordicSeriesDevices.CMD_START_RUN, PAUSE_RUN, time);
    }

    public void setSpecialCampaignInfo(String totalTime, String targetDistance) {
        sendCMD(NordicSeriesDevices.CMD_START_RUN, RUN_INFO, totalTime, targetDistance);
    }

    public void autoHeartRateFunction(boolean enable) {
        sendCMD(NordicSeriesDevices.CMD_AUTO_HEART_RATE,
                enable ? NordicSeriesDevices.AUTO_HEART_RATE_ENABLE : NordicSeriesDevices.AUTO_HEART_RATE_DISABLE);
    }

    public void setSportMaxHeartrate(int heartRate) {
        sendCMD(NordicSeriesDevices.CMD_SPORT_MAX_HEART_RATE, heartRate);
    }

    public void setRestingHeartRate(int heartRate) {
        sendCMD(NordicSeriesDevices.CMD_STATIC_MAX_HEART_RATE, heartRate);
    }

    public void setMotor(int motor) {
        sendCMD(NordicSeriesDevices.CMD_MOTOR, motor);
    }

    public void setDisplayMode(int mode) {
        sendCMD(NordicSeriesDevices.CMD_DIS_MOD, mode);
    }

    public void setDisplayLight(int light) {
        sendCMD(NordicSeriesDevices.CMD_DISPLAY_LIGHT, light);
    }

    public void noSleepStart(int minutes) {
        sendCMD(NordicSeriesDevices.CMD_NO_SLEEP, minutes);
    }

    public void noSleepStop() {
        // Stopping is the same command with 0 minutes.
        sendCMD(NordicSeriesDevices.CMD_NO_SLEEP, 0);
    }

    /**
     * Answered with "total minutes,seconds" (event 1039).
     */
    public void noSleepQuery() {
        // Sent without arguments, which makes it a query.
        sendCMD(NordicSeriesDevices.CMD_NO_SLEEP);
    }

    public void setPaiMode(int mode) {
        sendCMD(NordicSeriesDevices.CMD_PAI_MODE, mode);
    }

    public void setPaiHeartRateHD(int resting, int max) {
        sendCMD(NordicSeriesDevices.CMD_PAI_HEART_RATE_HD, resting, max);
    }

    public void getTimelyPaiScore() {
        sendCMD(NordicSeriesDevices.CMD_PAI_TIMELY_SCORE);
    }
}

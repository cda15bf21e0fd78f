/*
 * Drives a Bluetooth LE body-fat scale over GATT as a process-wide singleton: it connects, enables
 * notifications, then runs a fixed exchange of setting the scale clock, setting the weight unit,
 * reading stored records, clearing them and disconnecting. Commands go through sendCMD to a static
 * background HandlerThread, which writes one at a time and blocks on mWriteLock until the write
 * callback or a disconnect releases it. Notifications from the scale are posted to that same
 * thread, decoded into ScaleData records held in BLEContentProvider, and reported to one
 * registered OnScaleCallBackListener. Timed steps run on Handlers bound to the thread that created
 * the instance, and connect and disconnect calls run on the main looper.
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

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DsScaleConnector {

    public final static int KEY_SCALE_DATA = 7101;
    public final static int KEY_SCALE_TIME = 7102;
    public final static int KEY_BODY_DATA = 7103;

    /* MSG Indentify */
    protected final static String EXTRA_STRING = "extra_string";
    protected final static String EXTRA_BYTES = "extra_byte";
    protected final static String EXTRA_INT = "extra_int";

    protected final static int ENABLE_GATT_NOTIFY = 1012;
    protected final static int CHARA_CHANGED = 1013;
    protected final static int DATA_ANALYST = 1014;

    protected final static int GATT_CMD_WRITE = 1011;

    protected final static int PUSH_CH_WORDS = 1015;
    protected final static int PHONE_CALL = 1016;
    protected final static int FIND_BAND = 1017;

    protected final static int ON_LISTEN_CONNECT_STATE = 1018;
    protected final static int ON_LISTEN_BOND_STATE = 1019;
    protected final static int GATT_COMMUNICATION_UNLOCK = 1020;

    /**
     * Only one listener is held; a later setOnScaleCallBackListener call replaces it.
     * Connection-state reports come from the caller of connect or from the GATT callback thread,
     * while time and record reports come from the gatt HandlerThread.
     */
    OnScaleCallBackListener mOnBLECallBackListener = null;

    /**
     * Created on the first getInstance call; the arguments of any later call are ignored and the
     * existing instance is returned.
     */
    private static DsScaleConnector Instance = null;
    private static final String gattThreadName = "ixdevia_scale_gatt_thread";
    /**
     * Static and started lazily in getInstance, because writeValueHandler needs this thread's
     * Looper when the instance's fields are initialised.
     */
    private static HandlerThread GattThread = new HandlerThread(gattThreadName);
    /**
     * Pairs each started characteristic write with its completion: the gatt thread waits on it
     * after a write, and onCharacteristicWrite or a disconnect calls notifyAll to let the next
     * queued command proceed.
     */
    private static final Object mWriteLock = new Object();

    private Context mContext;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mGatt;
    /**
     * Holds the latest discovery-timeout task so disableServiceDiscover can cancel it once
     * notifications are enabled.
     */
    private Runnable checkDiscoverRunable;

    public interface OnScaleCallBackListener {

        void OnConnectStateCallBack(int status, String address);

        void OnScaleTimeCallBack(Date date);

        void OnScaleDataCallBack(List<ScaleData> date);
    }

    public void setOnScaleCallBackListener(OnScaleCallBackListener listener) {
        mOnBLECallBackListener = listener;
    }

    private void sendCMD(byte[] mbyte) {
        // Commands are only queued while fully connected, which is set only after the notification
        // descriptor write completes. Commands issued earlier, or after disconnect, are dropped
        // without any error.
        if (mConnectionState == BluetoothAdapter.STATE_CONNECTED) {
            Bundle mBundle = new Bundle();
            Message msg = Message
                    .obtain(writeValueHandler, DsScaleConnector.GATT_CMD_WRITE);
            mBundle.putByteArray(DsScaleConnector.EXTRA_BYTES, mbyte);
            msg.setData(mBundle);
            msg.sendToTarget();
        }
    }

    /**
     * get BleStatus
     */
    public int getConnectState() {
        // Returns one of the BluetoothProfile STATE_ constants. STATE_CONNECTED means
        // notifications are already enabled, not merely that the link is up.
        return mConnectionState;
    }

    public static DsScaleConnector getInstance(Context mContext,
                                               BluetoothAdapter mBluetoothAdapter) {
        if (Instance == null) {
            // The thread must be running before the constructor runs, since the writeValueHandler
            // field initializer calls GattThread.getLooper().
            if (!GattThread.isAlive())
                GattThread.start();
            Instance = new DsScaleConnector(mContext, mBluetoothAdapter);
        }
        return Instance;
    }

    public static DsScaleConnector getInstance(Context mContext) {
        if (Instance == null) {
            if (!GattThread.isAlive())
                GattThread.start();
            Instance = new DsScaleConnector(mContext);
        }
        return Instance;
    }

    private DsScaleConnector(Context mContext) {
        this.mContext = mContext;
        initialize(mContext);
    }

    /**
     * Keeps the supplied adapter as is; mBluetoothManager stays null on this path.
     */
    private DsScaleConnector(Context mContext, BluetoothAdapter mAdapter) {
        this.mContext = mContext;
        initialize(mAdapter);

    }

    //在后台线程里执行这写指令
    Handler writeValueHandler = new Handler(GattThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            writeValueHandle(msg);
        }
    };

    /**
     * Runs on the gatt thread and handles only GATT_CMD_WRITE, CHARA_CHANGED and DATA_ANALYST.
     * Because a pending write blocks this thread in wait, decoding of later notifications queues
     * behind it until the write completes.
     */
    private void writeValueHandle(Message msg) {

        switch (msg.what) {
            // 往设备写指令
            case GATT_CMD_WRITE:

                synchronized (mWriteLock) {
                    try {
                        // sleep is the static Thread.sleep, so it pauses the gatt thread itself.
                        // This puts at least 100 ms between consecutive writes.
                        GattThread.sleep(100);

                    } catch (InterruptedException mInterruptedException) {
                        mInterruptedException.printStackTrace();
                    }

                    IxdeviaLog.e("mWriteLock lock now");

                    byte[] writeByte = msg.getData().getByteArray(EXTRA_BYTES);

                    // When the write could not be started, no callback will arrive, so the code
                    // leaves without waiting and the next message is handled.
                    if (!WriteCMD(writeByte))
                        break;

                    try {
                        // Waits only when the write was started. Only onCharacteristicWrite or a
                        // disconnect in onConnectionStateChange wakes it; there is no timeout.
                        mWriteLock.wait();
                    } catch (InterruptedException mInterruptedException) {
                        mInterruptedException.printStackTrace();
                        IxdeviaLog.e("mWriteLock e = " + mInterruptedException.toString());
                    }
                }

                break;

            case CHARA_CHANGED:
                try {
                    GattThread.sleep(50);
                } catch (InterruptedException mInterruptedException) {
                    mInterruptedException.printStackTrace();
                }
                byte[] timeByte = msg.getData().getByteArray(EXTRA_BYTES);

                if (timeByte.length == 5) {
                    // Packed date byte: the high nibble is years since 2017 and the low nibble is
                    // the month from 1 to 12. For example, 0x75 gives 7 + 2017 = 2024 and month 5.
                    // The month minus one is passed on, mirroring the +1 applied in synScaleTime.
                    int year = (((timeByte[0] & 0xFF) & 0XF0) >> 4) + 2017;
                    int Temp = (timeByte[0] & 0xFF) & 0X0F;
                    int month = Temp;
                    int day = timeByte[1] & 0XFF;
                    int hour = timeByte[2] & 0XFF;
                    int minutes = timeByte[3] & 0XFF;
                    int seconds = timeByte[4] & 0XFF;

                    Date time = BleTools.getTimeFromBroadCastInfo(year,
                            month - 1, day, hour, minutes, seconds);

                    if (mOnBLECallBackListener != null) {
                        mOnBLECallBackListener.OnScaleTimeCallBack(time);
                    }
                }
                break;

            case DATA_ANALYST:

                try {
                    GattThread.sleep(50);
                } catch (InterruptedException mInterruptedException) {
                    mInterruptedException.printStackTrace();
                }
                byte[] analystByte = msg.getData().getByteArray(EXTRA_BYTES);

                // Builds an uppercase hex string with no separators. For example, bytes F2 00
                // become "F200", which the control-reply checks below compare against.
                StringBuilder stringBuilder = new StringBuilder(analystByte.length);
                for (byte byteChar : analystByte)
                    stringBuilder.append(String.format("%02X", byteChar));

                IxdeviaLog.e("DATA_ANALYST stringBuilder = " + stringBuilder.toString());

                // Packets shorter than 10 bytes are control replies. "F200" ends the record
                // upload, and "F201" confirms the records were cleared. Any other short packet is
                // ignored, including the "F100" clock reply, which onCharacteristicChanged
                // handles, and a 5-byte packet that arrives with no time query pending.
                if (analystByte.length < 10) {
                    if (analystByte.length == 2 && stringBuilder.toString().equals("F200")) {
                        // Clearing the flag lets synScaleData start a new upload and makes later
                        // single records report immediately again.
                        synDataStart = false;

                        List<ScaleData> dataList = BLEContentProvider.getScaleData();

                        IxdeviaLog.e("scale dataSize = " + dataList.size());

                        if (mOnBLECallBackListener != null) {
                            mOnBLECallBackListener.OnScaleDataCallBack(dataList);
                        }

                        IxdeviaLog.e("同步数据完成，开始清除数据");
                        // Sends F2 01; its "F201" reply then leads to disconnect, ending the
                        // session.
                        deleteData();
                    }else if(analystByte.length == 2 && stringBuilder.toString().equals("F201") ){
                        IxdeviaLog.e("清楚数据完成，断开连接");
                        disconnect();
                    }
                    return;
                }

                switch (analystByte.length) {
                    case 10:
                        ScaleData scaleData = scaleDataAnalysis(analystByte);
                        if (scaleData != null)
                            BLEContentProvider.addScaleData(scaleData);

                        // A single record outside an upload is a live weighing, so the whole
                        // stored list is reported at once. During an upload, records are only
                        // stored until "F200" arrives.
                        if (!synDataStart) {
                            List<ScaleData> dataList = BLEContentProvider.getScaleData();
                            IxdeviaLog.e("scale dataSize = " + dataList.size());
                            if (mOnBLECallBackListener != null) {
                                mOnBLECallBackListener.OnScaleDataCallBack(dataList);
                            }
                        }
                        break;
                    case 20:
                        // two 10-byte records in one packet
                        for (int i = 0; i < 2; i++) {
                            // Splits the packet at offsets 0 and 10. Records from these packets
                            // are reported only when the upload ends, never one by one.
                            byte[] childByte = subByte(analystByte, i * 10, 10);
                            ScaleData sData = scaleDataAnalysis(childByte);
                            if (sData != null)
                                BLEContentProvider.addScaleData(sData);
                        }
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies size bytes starting at start into a new array. start + size must not exceed
     * large.length, or the copy throws ArrayIndexOutOfBoundsException.
     */
    private byte[] subByte(byte[] large, int start, int size) {

        byte[] back = new byte[size];
        for (int i = start; i < size + start; i++) {
            back[i - start] = large[i];
        }
        return back;
    }

    /**
     * 蓝牙体脂称数据解析
     */
    private ScaleData scaleDataAnalysis(byte[] data) {

        ScaleData scaleData = null;
        IxdeviaLog.e("scaleDataAnalysis  data.length = " + data.length);
        if (data.length == 10) {

            // Bytes 0 to 4 carry the same packed timestamp as the time reply: year nibble, month
            // nibble, then day, hour, minute and second.
            int year = (((data[0] & 0XFF) & 0XF0) >> 4) + 2017;
            int Temp = (data[0] & 0XFF) & 0X0F;
            int month = Temp;
            int day = data[1] & 0XFF;
            int hour = data[2] & 0XFF;
            int minutes = data[3] & 0XFF;
            int seconds = data[4] & 0XFF;

            Date time = BleTools.getTimeFromBroadCastInfo(year, month - 1, day, hour, minutes, seconds);
            // The type keeps the high nibble unshifted, so its values are multiples of 16, from
            // 0x00 to 0xF0.
            int scaleType = (data[5] & 0XFF) & 0XF0;

            // The weight is a 12-bit count in tenths: the low nibble of byte 5 is the high part
            // and byte 6 is the low part. For example, bytes 0x12 and 0x34 give (2 << 8) + 52 =
            // 564, which is 56.4, with type 0x10.
            float weight = ((((data[5] & 0XFF) & 0X0F) << 8) + (data[6] & 0XFF)) * 0.1f;
            BigDecimal bg = new BigDecimal(weight);
            // The float product is not exact in binary, so BigDecimal with HALF_UP rounds it back
            // to one decimal place.
            weight = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            // The impedance is a 24-bit little-endian value. For example, bytes 10 27 00 give
            // 0x2710 = 10000.
            int impedance = (data[7] & 0xff) + ((data[8] & 0XFF) << 8) + ((data[9] & 0XFF) << 16);

            // A record is kept only if it has a date, a positive weight and a timestamp not in the
            // future. Otherwise null is returned and the caller stores nothing.
            if (time != null && weight > 0 && time.getTime() <= new Date().getTime()) {

                IxdeviaLog.e("time = " + time + ",scaleType = " + scaleType + ",weight = " + weight + ",impedance = " + impedance);

                BigDecimal bg_weight = new BigDecimal(weight);
                weight = bg_weight.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                scaleData = new ScaleData(time, scaleType, weight, impedance);
            }
        }

        return scaleData;
    }

    /**
     * Scans every discovered service for characteristics with the request UUID and writes to each
     * one found. The result of the last write is returned, or false if mGatt is missing or no
     * match exists.
     */
    private boolean WriteCMD(byte[] mByte) {

        boolean BOOLResult = false;

        if (DsScaleConnector.Instance == null || mGatt == null)
            return BOOLResult;

        int size;
        List<BluetoothGattService> gattServices = mGatt.getServices();

        if (gattServices != null) {
            for (int i = 0; i < gattServices.size(); i++) {

                BluetoothGattService TempBluetoothGattService = gattServices
                        .get(i);

                size = TempBluetoothGattService.getCharacteristics().size();
                for (int j = 0; j < size; ++j) {

                    final String uuidText = TempBluetoothGattService
                            .getCharacteristics().get(j).getUuid().toString();
                    if (uuidText.equals(BLEContentProvider.SERVER_SCALE_UUID_REQUEST.toString())) {

                        final BluetoothGattCharacteristic characteristic = TempBluetoothGattService
                                .getCharacteristics().get(j);

                        if (DsScaleConnector.Instance != null) {

                            BOOLResult = writeCharacteristic(mGatt,
                                    characteristic, mByte);
                        }
                    }
                }
            }
        }
        return BOOLResult;
    }

    private boolean writeCharacteristic(BluetoothGatt mBluetoothGatt,
                                        BluetoothGattCharacteristic characteristic, final byte[] TempByte) {

        boolean BOOLreturn = false;

        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null)
            return BOOLreturn;

        // The value is set on the shared characteristic object and then sent. The stack's return
        // value only says whether the write was accepted to start; the outcome arrives in
        // onCharacteristicWrite.
        characteristic.setValue(TempByte);
        BOOLreturn = mBluetoothGatt.writeCharacteristic(characteristic);
        return BOOLreturn;
    }

    private boolean initialize(BluetoothAdapter mAdapter) {

        mBluetoothAdapter = mAdapter;
        return true;
    }

    /**
     * The constructors ignore the return value. On failure, mBluetoothAdapter stays null, and
     * connect later returns false.
     */
    private boolean initialize(Context mContext) {

        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                IxdeviaLog.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            IxdeviaLog.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * The discovery timeout is posted with twice this value, which is 6000 ms.
     */
    private final static int TIME_OUT = 3000;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * first getInstance call must come from a thread that has one. The timeout, the clock sync and
     * the post-clock steps run here.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only in onDescriptorWrite, so the timeout covers service discovery and the notification
     * setup together.
     */
    private boolean isServiceDiscover = false;
    private Handler connectHandler = new Handler();

    /**
     * Arms a 6000 ms watchdog after the link comes up. Unless the notification descriptor write
     * completes first, the watchdog drops the link, and that disconnect callback then reports the
     * failure.
     */
    private void checkServiceDiscover(final BluetoothGatt gatt) {
        isServiceDiscover = false;

        checkDiscoverRunable = new Runnable() {
            @Override
            public void run() {

                if (isServiceDiscover == false) {

                    gatt.disconnect();

                    IxdeviaLog.d("------------->未能发现服务，请重新连接 ");
                }
            }
        };

        mHandler.postDelayed(checkDiscoverRunable, TIME_OUT * 2);
    }

    private void disableServiceDiscover() {

        if (checkDiscoverRunable != null)
            mHandler.removeCallbacks(checkDiscoverRunable);
    }

    /**
     * For each characteristic with the notify UUID, it enables local notification and writes the
     * client configuration descriptor. The result reflects the last match, and it is false when
     * none is found.
     */
    private boolean setCharacteristicNotification(BluetoothGatt mBluetoothGatt, List<BluetoothGattService> gattServices, boolean enabled) {

        boolean NotifyResult = false;
        if (this.mBluetoothAdapter == null || gattServices == null) {
            return false;
        }

        final UUID uuid = BLEContentProvider.SERVER_SCALE_UUID_NOTIFY;

        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (uuid.toString().equals(gattCharacteristic.getUuid().toString())) {
                    if (mBluetoothGatt.setCharacteristicNotification(
                            gattCharacteristic, enabled) && notifyDescriptorWrite(gattCharacteristic, enabled))
                        NotifyResult = true;
                    else {
                        NotifyResult = false;
                    }
                    IxdeviaLog.e("set NotifyResult = " + NotifyResult);
                }
            }
        }
        return NotifyResult;
    }

    private boolean notifyDescriptorWrite(
            BluetoothGattCharacteristic characteristic, boolean enabled) {

        BluetoothGattDescriptor descriptor = null;
        boolean NotifiResult = false;

        if (characteristic != null)
            descriptor = characteristic
                    .getDescriptor(BLEContentProvider.SERVER_A_UUID_DESCRIPTOR);

        if (descriptor != null) {
            // Writes the standard enable value, or 00 00 to turn notifications off. The write goes
            // through mGatt, which onServicesDiscovered has already set to this connection.
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : new byte[]{0x00, 0x00});
            if (mGatt != null) {
                NotifiResult = mGatt.writeDescriptor(descriptor);
            } else {
                NotifiResult = false;
            }
        } else {
            NotifiResult = false;
        }
        return NotifiResult;
    }

    /**
     * Moves CONNECTING, then CONNECTED, then DISCONNECTING or DISCONNECTED. connect() refuses to
     * start again only in the first two states.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * The operation is for connecting mGatt device
     */
    public boolean connect(final String address) {

        // A repeated call while a session is starting or up re-reports the current state to the
        // listener and starts nothing.
        if (mConnectionState == BluetoothProfile.STATE_CONNECTING) {
            IxdeviaLog.d("connecting");
            handleConnectState(address);
            return false;
        }
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            IxdeviaLog.d("connected");
            handleConnectState(address);
            return false;
        }

        if (mBluetoothAdapter == null || address == null) {
            IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {

            IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        IxdeviaLog.d("connect start");

        final BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            IxdeviaLog.e("Device not found.  Unable to connect.");
            return false;
        }

        if (mContext != null) {

            // The state is set and reported before the GATT connection is actually opened, which
            // then happens on the main looper with autoConnect off.
            mConnectionState = BluetoothProfile.STATE_CONNECTING;
            handleConnectState(address);

            Handler uiHandler = new Handler(mContext.getMainLooper());
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    mGatt = device.connectGatt(mContext, false, mGattCallback);

                }
            });

        }

        return true;
    }

    private void handleConnectState(String address) {
        if (mOnBLECallBackListener != null)
            mOnBLECallBackListener.OnConnectStateCallBack(mConnectionState,
                    address);

    }

    //处理服务发现，打开通知消息
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            IxdeviaLog.d("SCALE------------->onConnectionStateChange received: " + newState);


            // Discovery alone does not mark the link as connected; the state stays CONNECTING
            // until notifications are enabled.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                checkServiceDiscover(gatt);
            } else {

                // A link lost while still setting up is reported as DISCONNECTING rather than
                // DISCONNECTED. Either state lets connect() be called again.
                if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                    mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
                else
                    mConnectionState = BluetoothProfile.STATE_DISCONNECTED;


                handleConnectState(gatt.getDevice().getAddress());

                // Closing here releases the connection object after every disconnect, so each
                // session needs a new connect().
                gatt.close();


                synchronized (mWriteLock) {
                    // Wakes the gatt thread if it is waiting on a write that will never complete
                    // after the link drops.
                    mWriteLock.notifyAll();
                }

                IxdeviaLog.e("断开了，解锁");
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {

            IxdeviaLog.d("SCALE------------>onServicesDiscovered received: " + status);


            if (status == BluetoothGatt.GATT_SUCCESS) {
                mGatt = gatt;
                // Enabling notifications is delayed by 500 ms after discovery and runs on
                // connectHandler.
                connectHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        boolean setNotify = setCharacteristicNotification(gatt,
                                gatt.getServices(), true);

                        IxdeviaLog.e("setNotify = " + setNotify);
                    }
                }, 500);
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            // Status 0 is GATT_SUCCESS. A failed write drops the link, and the lock is still
            // released below so the writer thread does not stay blocked.
            if (status == 0) {
                byte[] data = characteristic.getValue();
                StringBuilder stringBuilder = null;
                if (data != null && data.length > 0) {
                    stringBuilder = new StringBuilder(data.length);
                    for (byte byteChar : data)
                        stringBuilder.append(String.format("%02X ", byteChar));

                }
                IxdeviaLog.e("scale write = " + stringBuilder.toString());

            } else {
                gatt.disconnect();
            }

            synchronized (mWriteLock) {

                IxdeviaLog.e("SCALE-mWriteLock unlock");
                mWriteLock.notifyAll();
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

            IxdeviaLog.d("scale - onDescriptorWrite");

            // The descriptor write status is not checked. Reaching this callback for the notify
            // characteristic is what marks the session usable and cancels the discovery watchdog.
            if (descriptor.getCharacteristic().getUuid().toString().equals(BLEContentProvider.SERVER_SCALE_UUID_NOTIFY.toString())) {

                mConnectionState = BluetoothProfile.STATE_CONNECTED;

                handleConnectState(gatt.getDevice().getAddress());

                isServiceDiscover = true;

                disableServiceDiscover();

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Starts the scripted exchange 1500 ms later by sending the current phone
                        // time; the scale's "F100" reply drives the next steps.
                        synScaleTime(null);

                    }
                }, 1500);
            }

            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            final String uuid = characteristic.getUuid().toString();

            if (uuid.equals(BLEContentProvider.SERVER_SCALE_UUID_NOTIFY.toString())) {

                byte[] data = characteristic.getValue();


                Message msg;

                if (data != null && data.length > 0) {

                    StringBuilder stringBuilder = new StringBuilder(data.length);
                    for (byte byteChar : data)
                        stringBuilder.append(String.format("%02X", byteChar));

                    IxdeviaLog.d("data.size = " + data.length + " notify_content = " + stringBuilder.toString());

                    Bundle mBundle;
                    mBundle = new Bundle();
                    // Every notification is handed to the gatt thread for parsing, including the
                    // control replies handled below.
                    // While a time query is pending, its 5-byte reply goes to the time handler.
                    boolean timeReply = queryScaleTime && data.length == 5;
                    // A pending time query routes one 5-byte reply to CHARA_CHANGED and clears the
                    // flag. Every other packet goes to DATA_ANALYST.
                    msg = Message
                            .obtain(writeValueHandler, timeReply ? CHARA_CHANGED : DATA_ANALYST);
                    if (timeReply)
                        queryScaleTime = false;

                    mBundle.putByteArray(EXTRA_BYTES, data);

                    msg.setData(mBundle);
                    msg.sendToTarget();

                    // The flag is cleared after the first notification following a clock sync,
                    // whether or not it was "F100". Only an "F100" reply schedules the unit
                    // command at 500 ms and the record upload at 2000 ms.
                    if (synScaleTimeStart) {

                        if (stringBuilder.toString().equals("F100")) {

                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    IxdeviaLog.e("同步单位开始");
                                    synScaleUnit();
                                }
                            }, 500);

                            IxdeviaLog.e("同步时间完成");

                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    IxdeviaLog.e("同步数据开始");
                                    synScaleData();
                                }
                            }, 2000);
                        }

                        synScaleTimeStart = false;
                    }
                }

                super.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

	/*
     * Scale control instruction
	 */

    private boolean synDataStart = false;

    /**
     * Sends F2 00 to request stored records. synDataStart stops a second request until the "F200"
     * end marker clears it, and while it is set, single records are not reported one by one.
     */
    public void synScaleData() {

        IxdeviaLog.e("mConnectionState = " + mConnectionState + ",synDataStart = " + synDataStart);
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED && synDataStart == false) {
            byte[] synTime = new byte[]{(byte) 0xF2, 0x00}; //读数据
            sendCMD(synTime);
            synDataStart = true;
        }
    }

    /**
     * Unit-setting frames. They differ only in the third byte and the last byte; synScaleUnit
     * picks one based on UnitUtil.unit_weight_Metric.
     */
    private final byte[] SCALE_UNIT_POUND = new byte[]{(byte) 0xFD, 0x00,
            (byte) 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            (byte) 0xFC};
    private final byte[] SCALE_UNIT_METRIC = new byte[]{(byte) 0xFD, 0x00,
            (byte) 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            (byte) 0xFD};

    public void synScaleUnit() {

        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {

            IxdeviaLog.e("设置称单位 UnitUtil.unit_weight_Metric = " + UnitUtil.unit_weight_Metric);
            if (UnitUtil.unit_weight_Metric)
                sendCMD(SCALE_UNIT_METRIC);
            else
                sendCMD(SCALE_UNIT_POUND);
        }
    }

    private boolean synScaleTimeStart = false;
    private boolean queryScaleTime = false;

    public void deleteData() {

        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            byte[] synTime = new byte[]{(byte) 0xF2, 0x01}; //清楚数据

            sendCMD(synTime);
        }
    }

    /**
     * A null date means the current time. The date is packed as F1, then (year - 2017) * 16 +
     * month, then day, hour, minute and second. For example, 2024-05 gives 7 * 16 + 5 = 117, which
     * is 0x75. The byte cast keeps 8 bits, so the nibble covers 2017 to 2032.
     */
    public void synScaleTime(Date date) {

        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {

            Date timeDate = date;

            if (timeDate == null)
                timeDate = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(timeDate);
            int year = calendar.get(Calendar.YEAR) - 2017;
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);

            byte[] synTime = new byte[6];

            synTime[0] = (byte) 0xF1;
            // years since 2017 in the high nibble, month in the low nibble
            synTime[1] = (byte) (year * 16 + month);
            synTime[2] = (byte) day;
            synTime[3] = (byte) hour;
            synTime[4] = (byte) minutes;
            synTime[5] = (byte) seconds;

            sendCMD(synTime);

            // Arms the check in onCharacteristicChanged that waits for the "F100" reply.
            synScaleTimeStart = true;

            IxdeviaLog.e("synScaleTimeStart = " + synScaleTimeStart);
        }
    }

    public void queryScaleTime() {

        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {

            // The flag is set before the command is queued, so the 5-byte reply is routed to the
            // time decoder and OnScaleTimeCallBack.
            queryScaleTime = true;
            byte[] timeByte = new byte[]{(byte) 0xF1, 0x00};

            sendCMD(timeByte);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        if (mBluetoothAdapter == null || mGatt == null) {
            IxdeviaLog.e("BluetoothAdapter not initialized");
            return;
        }

        // The disconnect itself runs on the main looper. The listener hears of it only through
        // onConnectionStateChange, which will find the state already DISCONNECTED.
        if (mContext != null) {

            Handler uiHandler = new Handler(mContext.getMainLooper());
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    mGatt.disconnect();

                }
            });
        }


        if (mConnectionState == BluetoothProfile.STATE_CONNECTING) {
            disableServiceDiscover();
        }

        IxdeviaLog.e("mGatt.disconnect()");
        // Set at once, so sendCMD drops any later commands even before the link actually goes
        // down.
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    }
}

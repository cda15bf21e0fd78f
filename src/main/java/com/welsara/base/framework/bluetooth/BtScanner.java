/*
 * Runs Bluetooth LE scans on the platform adapter and reports scan states and parsed
 * advertisements to registered ScannerListener entries and to one scale listener. The SDK level
 * picks the path: the API 21 BluetoothLeScanner, or the older LeScanCallback. A start request
 * passes readiness, adapter, location and bonded-device checks, posts a timeout Runnable on
 * mHandler, then starts the scan; the timeout or a stop request ends it through stopScan. Raw
 * results are posted to mScannerHandle and parsed by BleTools into BroadcastInfo. When
 * connectDevice has set a target address, a matching result triggers a connect or an OTA-mode
 * callback and then stops the scan.
 */
package com.welsara.base.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welsara.base.framework.dsUtils.PermissionUtils;

import ixdevia.blelab.BleTools;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BtScanner {
    /**
     * Message code and Bundle keys read by mScannerHandle; a message with this what value and both
     * strings set makes the handler open a connection through BtCommandExecutor.
     */
    private static final int CONNECT_DEVICE_MSG = 1100;
    private static final String CONNECT_DEVICE_BUNDLE_ADDRESS = "connect_device_address";
    private static final String CONNECT_DEVICE_BUNDLE_NAME = "connect_device_name";
    /**
     * Static, so it is shared by every BtScanner instance, including the uncached ones getInstance
     * returns after a failed initialization; startLeScan sets it and stopScan clears it.
     */
    private static boolean scanning = false;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Passed to startScan on API 21+; startLeScan adds a single empty ScanFilter when the list is
     * empty, and nothing else in this class adds to it.
     */
    private List<ScanFilter> filters = new ArrayList<>();
    private ScanSettings settings;
    private ScanCallback callback;

    /**
     * Result of initialize. While false, a scan request reports SCANNER_STATE_ERROR_NOT_INIT,
     * except a start request while the static scanning flag is true, which takes the timer-extend
     * branch.
     */
    private Boolean isReadyToScan = false;
    private Context mContext;
    private boolean isBluetoothAdapterEnable = false;
    private boolean isGPSEnable = false;

    /**
     * Only one scale listener is held; each call to setOnScannerScaleCallBackListener replaces the
     * previous one, and it receives each parsed BroadcastInfo after the ScannerListener entries.
     */
    private OnScannerScaleCallBackListener scalelistener;

    /**
     * Kept unique by listener ID in addListener; every state, device and connect notification
     * walks this list in registration order.
     */
    private List<ScannerListener> listeners = new ArrayList<>();

    /**
     * State codes passed to onScanStateCallback; SCANNER_CONNECT_STATE_OTA_MODE is the one sent
     * through onScanConnectCallback instead.
     */
    public static final int SCANNER_STATE_IDLE = 2001;              //搜索离线\连接失败
    public static final int SCANNER_STATE_SCANNING = 2002;          //搜索在线
    public static final int SCANNER_STATE_ERROR_NOT_INIT = 2003;   //空实例或者未初始化蓝牙（没有调用getInstance()函数或者context==null)
    public static final int SCANNER_STATE_ERROR_ADAPTER_DISABLE = 2004;//蓝牙适配器未打开
    public static final int SCANNER_STATE_ERROR_GPS_DISABLE = 2005;   //GPS未开启
    public static final int SCANNER_STATE_CONNECT_FAIL = 2006;   //连接失败，但手环在线
    public static final int SCANNER_STATE_TIME_OUT = 2007;   //超时了，未搜到设备
    public static final int SCANNER_CONNECT_STATE_OTA_MODE = 2008;   //OTA模式
    public static final int SCANNER_STATE_DEVICE_SYSTEM_BOND = 2009;   //Device bonded to the system.
    /**
     * Created with no Looper argument, so it runs mRunnable on the looper of the thread that
     * constructed the scanner.
     */
    private Handler mHandler = new Handler();            //定时器
    /**
     * Overwritten by each scanLeDevice call with the requested period clamped to at least 10000 ms
     * and used as the timeout delay; onDeviceCallBack passes it back when it stops the scan.
     */
    public long SCAN_PERIOD = 30000;         //搜索的时间，单位ms
    /**
     * Tracks whether mRunnable is pending, so a stop request only removes the callback when one
     * was posted; mRunnable clears it when it fires.
     */
    private boolean isTimeoutClockRun = false;
    private Runnable mRunnable = new Runnable() {//如果搜索时间到了，未搜到设备，置返回状态为超时
        public void run() {
            // If a stop already ran, scanning is false and a late timeout does nothing. The state
            // is reported before stopScan because stopScan clears connectDeviceMac, which decides
            // between CONNECT_FAIL (a connectDevice target is still set) and TIME_OUT.
            if (scanning == true) {
                IxdeviaLog.e("time out");
                if (connectDeviceMac != null) {
                    OnScanStateCallback(SCANNER_STATE_CONNECT_FAIL);
                } else {
                    OnScanStateCallback(SCANNER_STATE_TIME_OUT);
                }
                isTimeoutClockRun = false;
                stopScan();
            }
        }
    };
    /**
     * Target address set by connectDevice; when non-null, onDeviceCallBack compares each parsed
     * address to it. stopScan resets it to null, so a target lasts for one scan.
     */
    private String connectDeviceMac = null;

    //Android 5.0以下蓝牙扫描回调函数
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Pre-API-21 path: null devices are dropped; others go to onDeviceCallBack, which
            // hands them to mScannerHandle.
            if (device != null) {
                onDeviceCallBack(device, rssi, scanRecord);
            }
        }
    };
    /**
     * Bound to the constructing thread's looper; onDeviceCallBack posts parsing and listener work
     * here, and CONNECT_DEVICE_MSG messages carrying name and address in the Bundle are handled in
     * this Callback.
     */
    private Handler mScannerHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_DEVICE_MSG:
                    Bundle mBundle = msg.getData();
                    String address = mBundle.getString(CONNECT_DEVICE_BUNDLE_ADDRESS, null);
                    String name = mBundle.getString(CONNECT_DEVICE_BUNDLE_NAME, null);
                    IxdeviaLog.e("CONNECT_DEVICE_MSG name = " + name + ",address = " + address);
                    // A message missing either Bundle string is only logged and starts no
                    // connection.
                    if (name != null && address != null) {
                        new BtCommandExecutor(mContext).connect(name, address);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this Callback.
            return false;
        }
    });

    /**
     * Same as addListener: a null listener or one whose ID is already registered is ignored, so
     * this cannot replace a registered callback.
     */
    public void setOnScannerCallBackListener(ScannerListener listener) {
        addListener(listener);
    }


    /**
     * Duplicates are found by getListenerID, not by reference. Example: registering
     * ScannerListener(LISTENER_MAIN, a) and then ScannerListener(LISTENER_MAIN, b) keeps only a; b
     * is dropped with no notice.
     */
    private void addListener(ScannerListener l) {
        if (l != null) {
            boolean isListenerExist = false;
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).getListenerID() == l.getListenerID()) {
                    isListenerExist = true;
                    break;
                }
            }
            if (!isListenerExist) {//排重加入
                listeners.add(l);
            }
        }
    }

    /**
     * Removes the first entry with the same ID as l, which need not be the same object; a null or
     * unknown l leaves the list unchanged, and the remaining IDs are logged either way.
     */
    public void removeListener(ScannerListener l) {
        if (l != null) {
            int existListenerIndex = -1;
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).getListenerID() == l.getListenerID()) {
                    existListenerIndex = i;
                    break;
                }
            }
            if (existListenerIndex != -1) {
                listeners.remove(existListenerIndex);
            }
        }

        IxdeviaLog.e("removeListener size = " + listeners.size());
        for (int i = 0; i < listeners.size(); i++) {
            IxdeviaLog.e("listener id = " + listeners.get(i).getListenerID());
        }
    }

    /**
     * Replaces any earlier scale listener; passing null stops scale notifications.
     */
    public void setOnScannerScaleCallBackListener(OnScannerScaleCallBackListener l) {
        scalelistener = l;
    }

    private void OnScanScaleDeviceInfoCallback(BroadcastInfo info) {
        if (scalelistener != null) {
            scalelistener.onScanDeviceInfoCallback(info);
        }
    }

    //搜索到设备，回调函数
    private void OnScanDeviceInfoCallback(BroadcastInfo info) {
        // Null entries are skipped and each remaining entry's inner listener is called in list
        // order; the state and connect callbacks below use the same loop.
        if (listeners.size() > 0) {
            for (ScannerListener l : listeners) {
                if (l != null) {
                    l.getListener().onScanDeviceInfoCallback(info);
                }
            }
        }
    }

    //搜索状态改变，回调函数
    private void OnScanStateCallback(int state) {
        if (listeners.size() > 0) {
            for (ScannerListener l : listeners) {
                if (l != null) {
                    l.getListener().onScanStateCallback(state);
                }
            }
        }
    }

    //OTA模式，或者搜到设备
    private void onScanConnectCallback(int state, BroadcastInfo info) {
        if (listeners.size() > 0) {
            for (ScannerListener l : listeners) {
                if (l != null) {
                    l.getListener().onScanConnectCallback(state, info);
                }
            }
        }
    }

    /**
     * Set only by getInstance after a successful initialize; the constructor resets it to null on
     * failure.
     */
    private static BtScanner Instance = null;

    /**
     * Caches and returns a scanner only once initialize succeeds. When it fails, each call builds
     * and returns a new uncached scanner whose scan calls report SCANNER_STATE_ERROR_NOT_INIT, and
     * the next call tries the platform service again. The context from the first successful call
     * is kept for later calls.
     */
    public static BtScanner getInstance(Context context) {
        if (Instance == null) {
            BtScanner scanner = new BtScanner(context);
            if (scanner.isReadyToScan == false) {
                return scanner;
            }
            Instance = scanner;
        }
        return Instance;
    }

    /**
     * mContext is stored even when initialization fails, so the location check and connect calls
     * still use it.
     */
    private BtScanner(Context context) {
        mContext = context;
        isReadyToScan = initialize(context);
        if (isReadyToScan == false) {
            Instance = null;
        }
    }

    /**
     * Returns true without work when a manager is already held; on a new scanner the manager is
     * always null, so the lookup runs. Fails when getSystemService yields no BluetoothManager or
     * the manager yields no adapter.
     */
    private boolean initialize(Context context) {
        boolean isInitSuccess = true;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                IxdeviaLog.e("Unable to initialize BluetoothManager.");
                isInitSuccess = false;
            } else {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
                // SCAN_MODE_LOW_LATENCY with report delay 0 asks for each result to be delivered
                // at once rather than batched; below API 21 settings stays null, since the older
                // scan API does not take it.
                if (Build.VERSION.SDK_INT >= 21) {
                    settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setReportDelay(0)
                            .build();
                }

                if (mBluetoothAdapter == null) {
                    IxdeviaLog.e("Unable to obtain a BluetoothAdapter.");
                    isInitSuccess = false;
                } else {
                    isInitSuccess = true;
                }
            }
        }
        return isInitSuccess;
    }

    /***
     * @param enable true：开始扫描，扫描约定周期后自动停止；false：停止扫描
     * @param scan_period 扫描时间
     */
    public void scanLeDevice(boolean enable, long scan_period) {
        /*********************************定时器功能**************************************/
        SCAN_PERIOD = scan_period >= 10000 ? scan_period : 10000;//10秒以上才有效
        // A start while the static scanning flag is true skips every check and only restarts the
        // timeout: the pending mRunnable is removed and reposted, so the full SCAN_PERIOD counts
        // from now. Example: a 30000 ms scan extended after 20000 ms times out 30000 ms after the
        // extension.
        if (scanning == true && enable == true) {//如果传入的是开始扫描指令，并且此时已经在扫描了
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, SCAN_PERIOD);//延长定时器时间
            isTimeoutClockRun = true;
            OnScanStateCallback(SCANNER_STATE_SCANNING);
        } else {
            // Checks run in this order: not initialised, adapter off, location check. The first
            // failure is reported and the call ends. Stop requests skip the location and bond checks.
            if (isReadyToScan == false || mBluetoothAdapter == null) {
                IxdeviaLog.e("scanLeDevice you must initialize BluetoothManager. isReadyToScan = " + isReadyToScan);
                OnScanStateCallback(SCANNER_STATE_ERROR_NOT_INIT);
            } else {
                if (mBluetoothAdapter.isEnabled() == false) {
                    IxdeviaLog.e("scanLeDevice BluetoothAdapter is not enable!");
                    OnScanStateCallback(SCANNER_STATE_ERROR_ADAPTER_DISABLE);
                } else {
                    if (enable == true && PermissionUtils.GPSPermissionCheck(mContext) == false) {
                        OnScanStateCallback(SCANNER_STATE_ERROR_GPS_DISABLE);
                    } else {
                        /***************判断是否已经和联想智能手表连接 start*******************/
                        if (mBluetoothAdapter != null) {
                            // Any bonded device whose name Producter.isLenovoDevice accepts ends
                            // a start request with SCANNER_STATE_DEVICE_SYSTEM_BOND, before the
                            // scan is started.
                            final Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                            for (BluetoothDevice device : devices) {
                                if (device != null) {
                                    IxdeviaLog.e("BondedDevices device.name = " + device.getName() + ",address = " + device.getAddress());
                                    // Stop requests still walk and log the bonded set, but this
                                    // enable test keeps them from returning here.
                                    if (enable == true && device.getName() != null) {
                                        if (Producter.isLenovoDevice(device.getName())) {
                                            OnScanStateCallback(SCANNER_STATE_DEVICE_SYSTEM_BOND);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        /***************判断是否已经和联想智能手表连接 end*******************/

                        if (enable == true) {
                            // The timeout is posted before the scan starts; startLeScan itself
                            // reports SCANNING.
                            mHandler.postDelayed(mRunnable, SCAN_PERIOD);
                            isTimeoutClockRun = true;
                            startLeScan();
                        } else {
                            // Stop order: cancel the timeout so it cannot fire later, then
                            // stopScan, which reports IDLE and clears the connect target.
                            if (isTimeoutClockRun == true) {
                                mHandler.removeCallbacks(mRunnable);
                                isTimeoutClockRun = false;
                            }
                            stopScan();
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers l with the same ID de-duplication as addListener, then runs the same checks and
     * start or stop steps as the two-argument scanLeDevice, so l also receives the state this call
     * reports.
     */
    public void scanLeDevice(boolean enable, long scan_period, ScannerListener l) {
        addListener(l);
        /*********************************定时器功能**************************************/
        SCAN_PERIOD = scan_period >= 10000 ? scan_period : 10000;//10秒以上才有效
        if (scanning == true && enable == true) {//如果传入的是开始扫描指令，并且此时已经在扫描了
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, SCAN_PERIOD);//延长定时器时间
            isTimeoutClockRun = true;
            OnScanStateCallback(SCANNER_STATE_SCANNING);
        } else {
            if (isReadyToScan == false || mBluetoothAdapter == null) {
                IxdeviaLog.e("scanLeDevice you must initialize BluetoothManager. isReadyToScan = " + isReadyToScan);
                OnScanStateCallback(SCANNER_STATE_ERROR_NOT_INIT);
            } else {
                if (mBluetoothAdapter.isEnabled() == false) {
                    IxdeviaLog.e("scanLeDevice BluetoothAdapter is not enable!");
                    OnScanStateCallback(SCANNER_STATE_ERROR_ADAPTER_DISABLE);
                } else {
                    if (enable == true && PermissionUtils.GPSPermissionCheck(mContext) == false) {
                        OnScanStateCallback(SCANNER_STATE_ERROR_GPS_DISABLE);
                    } else {
                        /***************判断是否已经和联想智能手表连接 start*******************/
                        if (mBluetoothAdapter != null) {
                            final Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                            for (BluetoothDevice device : devices) {
                                if (device != null) {
                                    IxdeviaLog.e("BondedDevices device.name = " + device.getName() + ",address = " + device.getAddress());
                                    if (enable == true && device.getName() != null) {
                                        if (Producter.isLenovoDevice(device.getName())) {
                                            OnScanStateCallback(SCANNER_STATE_DEVICE_SYSTEM_BOND);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        /***************判断是否已经和联想智能手表连接 end*******************/

                        if (enable == true) {
                            mHandler.postDelayed(mRunnable, SCAN_PERIOD);
                            isTimeoutClockRun = true;
                            startLeScan();
                        } else {
                            if (isTimeoutClockRun == true) {
                                mHandler.removeCallbacks(mRunnable);
                                isTimeoutClockRun = false;
                            }
                            stopScan();
                        }
                    }
                }
            }
        }
    }

    //Returns whether scanning is in progress.
    public static boolean getScanState() {
        // Reads the static flag, so it reflects a scan started through any BtScanner instance, not
        // only the cached one.
        return scanning;
    }


    /****
     * 兼容性接口，开始扫描
     */
    private void startLeScan() {
        // Only scanLeDevice calls this, after its checks; with a null adapter it does nothing and
        // reports nothing.
        IxdeviaLog.e("startLeScan mBluetoothAdapter = " + mBluetoothAdapter);
        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                IxdeviaLog.e("startLeScan 新版本扫描");
                // Created once and kept, because the platform stopScan needs the same ScanCallback
                // instance that started the scan.
                if (callback == null) {
                    callback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (result.getDevice() != null) {
                                    // getScanRecord().getBytes() gives the raw advertisement bytes
                                    // that BleTools.analysisBroadcastData parses later on
                                    // mScannerHandle.
                                    onDeviceCallBack(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                                }
                            }
                        }

                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {
                            // Batches only arrive with a non-zero report delay; each entry is
                            // handled like a single result.
                            for (ScanResult result : results) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    if (result.getDevice() != null) {
                                        onDeviceCallBack(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                                    }
                                }
                            }
                        }
                    };
                }

                // Fallback for a null settings field; initialize already builds the same
                // low-latency settings on API 21+.
                if (settings == null) {
                    settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setReportDelay(0)
                            .build();
                }
                // An empty ScanFilter matches every advertiser; it keeps the filter list
                // non-empty, and the size check stops it being added again on later starts.
                if (filters.size() <= 0) {
                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    ScanFilter scanFilters = builder.build();
                    filters.add(scanFilters);
                }
                // startScan is skipped when the adapter is off; the flag update and SCANNING
                // report after this branch run on both SDK paths either way.
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, callback);
                }

            } else {//旧版本扫描
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                IxdeviaLog.e("mBluetoothAdapter.startLeScan(mLeScanCallback) ");
            }
            scanning = true;
            OnScanStateCallback(SCANNER_STATE_SCANNING);
        }
    }

    /**
     * 兼容性接口，停止扫描
     * 兼容Android4.4和5.0
     */
    private void stopScan() {
        // With a null adapter nothing changes and no state is reported. Otherwise the platform
        // stop call runs only while scanning is true, but the target address, the flag and the
        // IDLE report are reset each time, so a stop with no scan running still reports IDLE.
        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mBluetoothAdapter.isEnabled() && scanning == true) {
                    mBluetoothAdapter.getBluetoothLeScanner().stopScan(callback);
                }
            } else {//4.4
                if (scanning == true) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
            connectDeviceMac = null;
            scanning = false;
            OnScanStateCallback(SCANNER_STATE_IDLE);
        }
    }

    /***
     * 连接指定mac地址的设备
     *
     * @param deviceMac   设备Mac地址
     * @param scan_period 扫描超时时间，单位毫秒
     */
    public void connectDevice(String deviceMac, long scan_period) {
        // The target is stored before the readiness check, so on a scanner that is not ready it
        // stays set without a scan. If a scan is already running, scanLeDevice only extends the
        // timeout and the new target applies to later results.
        IxdeviaLog.e("scanner deviceMac = " + deviceMac + ",isReadyToScan = " + isReadyToScan);
        // Example: 5000 becomes 10000 and 45000 stays 45000; scanLeDevice applies the same clamp
        // again.
        scan_period = scan_period >= 10000 ? scan_period : 10000;
        connectDeviceMac = deviceMac;
        if (isReadyToScan == true) {
            scanLeDevice(true, scan_period);
        }
    }

    /**
     * Runs on the scan callback thread and only posts, so parsing, listener callbacks and the
     * auto-connect below all run on mScannerHandle's looper, one result at a time.
     */
    private void onDeviceCallBack(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        mScannerHandle.post(new Runnable() {
            @Override
            public void run() {

                // A null parse result is dropped with no callback to any listener.
                BroadcastInfo info = BleTools.analysisBroadcastData(device, scanRecord, rssi);
                if (info != null) {
                    // Each parsed result reaches the listeners before the target check, including
                    // the result that matches the target.
                    OnScanDeviceInfoCallback(info);
                    OnScanScaleDeviceInfoCallback(info);
                    try {
                        /*******用于自动连接 start*******/
                        if (connectDeviceMac != null) {
                            IxdeviaLog.e("connectDeviceMac = " + connectDeviceMac + ",info.getDeviceAddress() = " + info.getDeviceAddress());
                            // Exact, case-sensitive string match; an address in a different letter
                            // case from connectDeviceMac does not trigger a connect.
                            if (connectDeviceMac.equals(info.getDeviceAddress())) {
                                IxdeviaLog.e("scanner mContext = " + mContext);
                                if (mContext != null) {
                                    IxdeviaLog.e("scanner 连接开始");
                                    // Device mode 1 reports SCANNER_CONNECT_STATE_OTA_MODE with
                                    // the info instead of connecting; any other mode connects only
                                    // when both name and address are present.
                                    if (info.getDeviceMode() == 1) {//OTA模式
                                        onScanConnectCallback(SCANNER_CONNECT_STATE_OTA_MODE, info);
                                    } else {
                                        if (info.getDeviceAddress() != null && info.getDeviceName() != null) {
                                            new BtCommandExecutor(mContext).connect(info.getDeviceName(), info.getDeviceAddress());
                                        }
                                    }
                                    // Stopping here cancels the timeout and clears
                                    // connectDeviceMac through stopScan, so later results for the
                                    // same address start no second connect. With a null context
                                    // none of this runs and the scan continues.
                                    scanLeDevice(false, SCAN_PERIOD);
                                }
                            }
                        }
                        /*******用于自动连接 end*******/
                    } catch (Exception e) {
                        // Exceptions from the connect or the callbacks are logged and not
                        // rethrown, so they do not reach the handler's looper.
                        IxdeviaLog.e("e  = " + e);
                    }
                }
            }
        });
    }

    /**
     * Implemented by callers and wrapped in a ScannerListener with an ID; onScanConnectCallback is
     * only called for the OTA-mode case.
     */
    public interface OnScannerCallBackListener {
        void onScanStateCallback(int stateCode);

        void onScanDeviceInfoCallback(BroadcastInfo info);

        void onScanConnectCallback(int state, BroadcastInfo info);
    }

    /**
     * Held singly by the scanner and given only parsed advertisements, after the ScannerListener
     * entries.
     */
    public interface OnScannerScaleCallBackListener {
        void onScanDeviceInfoCallback(BroadcastInfo info);
    }
}

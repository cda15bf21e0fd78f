/*
 * Runs an over-the-air firmware update of a Bluetooth LE band, from picking the firmware file to
 * tracking the transfer. On its first resume it takes the file path from the intent, from the
 * local version store, or from a network download, and then scans for the device whose address
 * matches the intent's MAC. Scanner and network callbacks only post codes to mHandler, which
 * either connects to the found device or shows a toast and finishes. After connecting, GATT
 * connection state, update steps and progress come back as local broadcasts that drive
 * SUOTAFragment. onCreate must build the fragment before the receivers show it, and onDestroy
 * detaches the scanner listener, disconnects and unregisters every receiver.
 */
package com.welsara.base.framework.bluetooth.ota.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.BluetoothGattReceiver;
import com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.BluetoothGattSingleton;
import com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.DialogBluetoothManager;
import com.welsara.base.framework.bluetooth.ota.dialog.data.OtaUtils;
import com.welsara.base.framework.bluetooth.ota.dialog.fragments.SUOTAFragment;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.Producter;

public class DeviceActivity extends SuotaActivity {

    private BtScanner mBtScanner;
    private DeviceVersionsOperator mDeviceVersionsOperator;
    private NetWorkManager mNetWorkManager;

    private BroadcastReceiver connectionStateReceiver;
    private BroadcastReceiver bluetoothGattReceiver;
    private BroadcastReceiver progressUpdateReceiver;
    private SUOTAFragment suotaFragment;

    /**
     * Stays -1 until changeFragment runs. The receivers pass GATT steps and progress to the
     * fragment only when this equals 1, which initGattListeners sets.
     */
    private int previousFragmentID = -1;
    /**
     * Codes handled by mHandler. Found-target and download-success move the update on, while every
     * other code shows a toast and finishes the activity.
     */
    private final int SCAN_MSG_FOUND_TARGET = 901;
    private final int SCAN_MSG_TIMEOUT = 902;
    private final int OTA_ERROR = 903;
    private final int DOWNLOAD_BAND_VERSION_SUCCESS = 904;
    private final int ALEARD_LATEST_VERSION = 905;

    /**
     * Scanner and network callbacks only post codes here, so toasts, finish and the connect
     * request all run on the looper of the thread that built the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_MSG_FOUND_TARGET://开始OTA
                    IxdeviaLog.e("dialog 开始OTA doConnect");
                    // The scan callback sets connect_device before it posts this code, so null
                    // here means the target was never stored.
                    if(connect_device!=null){
                        doConnect(connect_device);
                    }else{
                        Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                        IxdeviaLog.e("SCAN_MSG_FOUND_TARGET connect_device = "+connect_device);
                        DeviceActivity.this.finish();
                    }
                    break;
                case SCAN_MSG_TIMEOUT://扫描超时
                    Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    IxdeviaLog.e("扫描超时");
                    DeviceActivity.this.finish();
                    break;
                case DOWNLOAD_BAND_VERSION_SUCCESS:
                    IxdeviaLog.e("dfuActivity,下载版本成功");
                    if(mBtScanner!=null){
                        // filePath was just set by onBandVersionDownLoad. The 60 000 ms scan
                        // reports its results to onScanDeviceInfoCallback, just as the scans
                        // started in onResume do.
                        mBtScanner.scanLeDevice(true, 60 * 1000);
                    }else{
                        Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                    break;
                case ALEARD_LATEST_VERSION:
                    Toast.makeText(DeviceActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                    DeviceActivity.this.finish();
                    break;
                case OTA_ERROR:
                    Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    DeviceActivity.this.finish();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, and for a plain
            // Handler that does nothing.
            return false;
        }
    });

    /**
     * Set only when a scan result matches device_address, and read when SCAN_MSG_FOUND_TARGET is
     * handled.
     */
    private BluetoothDevice connect_device = null;

    private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            IxdeviaLog.e("DeviceActivity 扫描回调 info.mac = " + info.getDeviceAddress() + ",要连接的地址 device_address = "+device_address);
            // Results whose address differs are ignored. If the intent carried no MAC, the first
            // result of any kind posts OTA_ERROR and ends the update.
            if (device_address != null) {
                if (info.getDeviceAddress().equals(device_address)) {
                    device_address = info.getDevice().getAddress();
                    connect_device = info.getDevice();

                    // Scanning stops once the target is found, before the connect request is
                    // posted.
                    mBtScanner.scanLeDevice(false, 5 * 60 * 1000);

                    mHandler.sendEmptyMessage(SCAN_MSG_FOUND_TARGET);
                }
            }else{
                mHandler.sendEmptyMessage(OTA_ERROR);
            }
        }

        @Override
        public void onScanConnectCallback(int event, BroadcastInfo info) {

        }

        @Override
        public void onScanStateCallback(int state) {
            // 2007: scan finished without finding the target
            if(state == BtScanner.SCANNER_STATE_TIME_OUT){
                mHandler.sendEmptyMessage(SCAN_MSG_TIMEOUT);
            }
        }
    };

    private ScannerListener listener = null;

    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int event, int result, String message) {

        }

        @Override
        public void OnNetworkEventCallBack(int event, int result, int message) {
            switch (event) {
                // Only this event is acted on. Any other event, or any other result or message for
                // it, leaves the activity waiting for onBandVersionDownLoad.
                case 2014:
                    // 503: the band already runs the latest version
                    if (result == 1 && message == 503) {
                        mHandler.sendEmptyMessage(ALEARD_LATEST_VERSION);
                    }
                    break;
            }
        }

        @Override
        public void onNetworkDataHandleCallBack(int event, int result) {

        }

        @Override
        public void onBandVersionDownLoad(int event, int result, BandVersion info) {
            // A null info reports an error, so no scan starts from this path.
            if (info != null) {
                // Replaces filePath with the downloaded file, which doConnect later passes to the
                // fragment.
                filePath = info.getVersionPath();
                mHandler.sendEmptyMessage(DOWNLOAD_BAND_VERSION_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(OTA_ERROR);
            }
        }

        @Override
        public void onServerMsg(int event, int result, NetworkMsgData networkMsgData) {

        }
    };

    private String device_address = null;
    private String device_name = null;
    private String filePath = null;
    /**
     * Set on the first onResume so that the scan or version lookup starts only once per activity
     * instance.
     */
    private boolean otaStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_device);

        initData();
        initGattListeners();
    }

    private void initData() {
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        mBtScanner = BtScanner.getInstance(this);

        // The same listener instance is removed in onDestroy, so this field must keep the object
        // that was registered.
        listener = new ScannerListener(3052, mOnScannerCallBackListener);
        mBtScanner.setOnScannerCallBackListener(listener);
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);

        // The same number is the event that OnNetworkEventCallBack checks for the already-latest
        // result.
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2014);

        // Any of these extras may be missing. A null filePath makes onResume look up a version,
        // and a null device_address makes the first scan result fail the update.
        device_name = getIntent().getStringExtra("device_name");
        filePath = getIntent().getStringExtra("filepath");
        device_address = getIntent().getStringExtra("device_mac");
        IxdeviaLog.e("103 ota 传过来的地址 device_address = "+device_address+",device_name = "+device_name+",filePath = "+filePath);

        // Must run before initGattListeners, whose changeFragment call shows suotaFragment.
        initFragment();
    }

    private void connectionStateChanged(int state) {
        // Only a disconnect is handled. The GATT cache is refreshed, if a refresh is pending,
        // before close releases the client, and OtaUtils is reset before the activity finishes.
        if(state==BluetoothProfile.STATE_DISCONNECTED){
            Toast.makeText(this, OtaUtils.device.getName()+" disconnected", Toast.LENGTH_LONG).show();
            suotaFragment.setDisconnected(true);
            BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
            if (gatt != null) {
                if (suotaFragment.dialogBluetoothManager.isRefreshPending()) {
                    DialogBluetoothManager.refresh(gatt);
                }
                gatt.close();
            }
            OtaUtils.resetToDefaults();
            DeviceActivity.this.finish();
        }
    }

    private void doConnect(BluetoothDevice device) {
        if(device!=null){
            IxdeviaLog.e("dialog 连接开始");
            // autoConnect is false, so this is a direct connection attempt. The gatt is stored in
            // BluetoothGattSingleton so that connectionStateChanged can refresh and close it
            // later.
            BluetoothGatt gatt = device.connectGatt(this, false,
                    new com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.Callback(this));
            BluetoothGattSingleton.setGatt(gatt);
            OtaUtils.device = device;
            IxdeviaLog.e("OtaUtils.device = "+ OtaUtils.device);

            if (suotaFragment != null) {
                // Hands the fragment the device, the literal "new_version" and the firmware path
                // chosen earlier.
                suotaFragment.setDevice(device, "new_version", filePath);
            }
        }
    }

    private void initGattListeners() {

        connectionStateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The default 0 equals BluetoothProfile.STATE_DISCONNECTED, so an intent without a
                // "state" extra also tears the update down.
                int connectionState = intent.getIntExtra("state", 0);
                connectionStateChanged(connectionState);
            }
        };

        bluetoothGattReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Every GATT update is passed to the fragment's step handling once the fragment is
                // shown.
                if(previousFragmentID == 1) {
                    suotaFragment.processStep(intent);
                }

                IxdeviaLog.e("gatt receiver intent.action = "+intent.getAction());
                if(intent.getAction().equals("BluetoothGattUpdate")){
                    // The default -10 never equals 0, so only an intent that carries step 0
                    // schedules startUpdateDevice. That call runs 5000 ms later on a Handler bound
                    // to the receiving thread's looper.
                    int step = intent.getIntExtra("step", -10);
                    IxdeviaLog.e("receiver action BLUETOOTH_GATT_UPDATE step = "+step);
                    if(suotaFragment!=null){
                        if(step==0){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    suotaFragment.startUpdateDevice();
                                }
                            }, 5000);
                        }
                    }
                }

            }
        };

        progressUpdateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Progress defaults to 0 and is applied only while the fragment and its progress
                // bar exist.
                int progress = intent.getIntExtra("progress", 0);
                if(previousFragmentID == 1 && suotaFragment.progressBar != null) {
                    suotaFragment.progressBar.setProgress(progress);
                }
            }
        };

        // Registered once here and unregistered in onDestroy. Each action name must match the one
        // the GATT side broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressUpdateReceiver, new IntentFilter("ProgressUpdate"));

        // Shows the fragment and sets previousFragmentID to 1, which turns on forwarding in the
        // receivers above.
        changeFragment(suotaFragment, 1);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume starts the update; later resumes leave the running scan or
        // connection alone.
        if(otaStarted){
            return;
        }
        otaStarted = true;
        // A path from the intent goes straight to scanning. Without one, the latest version stored
        // locally for the device's manufacturer code is used, and the server is asked only when
        // none is stored.
        if(filePath!=null){
            IxdeviaLog.e("mFilePath != null,开始扫描");
            if(mBtScanner!=null){
                mBtScanner.scanLeDevice(true, 60 * 1000);
            }else{
                Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                DeviceActivity.this.finish();
            }
        }else{
            if(device_name!=null && mDeviceVersionsOperator!=null){
                // Integer.parseInt throws NumberFormatException if the mapped string is null or
                // not numeric.
                int manuf_code = Integer.parseInt(Producter.deviceTypeToManufacturer(device_name));
                BandVersion version = mDeviceVersionsOperator.getBandLatestVersion(manuf_code);
                if (version != null) {
                    filePath = version.getVersionPath();
                    if(mBtScanner!=null){
                        mBtScanner.scanLeDevice(true, 60 * 1000);
                    }else{
                        Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                } else {
                    IxdeviaLog.e("数据库内无这个版本");
                    if(mNetWorkManager!=null){
                        // The answer arrives through mOnNetworkEventCallBack:
                        // onBandVersionDownLoad posts success or error, and event 2014 with 503
                        // posts the already-latest code.
                        mNetWorkManager.fetchLatestVersion(manuf_code);
                    }else{
                        Toast.makeText(DeviceActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                }
            }
        }
    }

    private void initFragment() {
        suotaFragment = new SUOTAFragment();
    }

    /**
     * commit only schedules the replace, so previousFragmentID is set before the fragment is
     * actually attached.
     */
    public void changeFragment(Fragment frag, int fragmentID) {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fragment_container, frag);
        fTransaction.commit();
        previousFragmentID = fragmentID;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed while the update runs
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        IxdeviaLog.e("dialog ota onDestroy");
        // The listener is removed first so that scan results stop reaching this activity. The
        // fragment's Bluetooth manager then disconnects and the three receivers are unregistered,
        // all before super.onDestroy.
        if(mBtScanner != null){
            mBtScanner.removeListener(listener);
        }
        suotaFragment.dialogBluetoothManager.disconnect();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothGattReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressUpdateReceiver);
        super.onDestroy();
    }

}

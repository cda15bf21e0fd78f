/*
 * Runs the device pairing screen. A Bluetooth scan fills a list of nearby devices, sorted
 * strongest signal first, and tapping an entry either offers a firmware update or connects to the
 * device. When the connection reports a ready state, a bind request is sent and a 10-second
 * timeout is armed. Scanner callbacks and two local broadcast actions are both funneled into
 * deviceBindCallbackHandler or runOnUiThread before views change. mBroadcastInfoList and
 * scanDeviceAddressList are shared by the scanner callback, the adapter and the dialogs, and are
 * cleared together. On a successful bind the login user is updated and uploaded, then watches get
 * a time-calibration dialog before the main screen opens.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.bluetooth.ota.dialog.DeviceActivity;
import com.welsara.base.framework.bluetooth.ota.nordic.DfuActivity;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.AlarmWheelView;
import com.welsara.base.framework.ui.widget.RefreshableView;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the click listener only for the on-screen back button; list taps and pull-to-refresh
 * get their own listeners in setListener.
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

    private BtScanner mBtScanner;
    private BtCommandExecutor mBtCommandExecutor;
    private NetWorkManager mNetWorkManager;
    private ListView mListView;
    private RefreshableView refreshable_view;
    private ImageView iv_animation;
    private TextView search_tip;
    private ImageView imageView_refresh;
    private MyListAdapter myListAdapter;
    private ImageView image_icon;
    private TextView text_tip_title, text_tip_content;
    private Dialog connectDialog;
    Dialog caliDialog;
    /**
     * Holds the address from the most recent connection-state broadcast. It is overwritten on
     * every state change, with null when the broadcast has no address, and must be non-null for
     * BindResultHandle to save the binding.
     */
    private String connected_address;
    /**
     * Wheel labels built in init: zero-padded hours "00" to "11" and minutes "00" to "59".
     */
    private List<String> HOUR_LIST, MIN_LIST;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Created lazily by systemDeviceDialog and reused; onResume dismisses it when the user comes
     * back.
     */
    private AlertDialog unpairDialog;

    /**
     * Turns the two local broadcast actions into Handler messages, so bind results and connection
     * states are handled on deviceBindCallbackHandler rather than inside onReceive.
     */
    BroadcastReceiver bindBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                // -1 is the default when an extra is missing; event1 selects the event and event2
                // carries its value.
                int BROADCAST_EVENT1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int BROADCAST_EVENT2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                switch (BROADCAST_EVENT1) {
                    case 1004:
                        IxdeviaLog.e("BindActivity 接收到 KEY_BAND_BOND 广播 intExtra2= " + BROADCAST_EVENT2);
                        Bundle bundle = new Bundle();
                        // Any positive event2 counts as a bound device; 0, negative values and the
                        // -1 default all count as failure.
                        bundle.putBoolean(BIND_RESULT_KEY, BROADCAST_EVENT2 > 0);
                        Message msg = new Message();
                        msg.what = BIND_RESULT_MSG;
                        msg.setData(bundle);
                        deviceBindCallbackHandler.sendMessage(msg);
                        break;

                }
            } else if (intent.getAction().equals("ixdevia_connect_state")) {
                // Connection broadcasts reuse the event1 extra for the state code and carry the
                // device address in event3.
                int CONNECT_STATE = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String CONNECT_ADDRESS = intent.getStringExtra("ixdevia_broad_cast_event3");
                Bundle bundle = new Bundle();
                // Missing values are left out of the bundle, so the handler falls back to a null
                // address and state -1. State -1 matches no case in connectStateHandle but still
                // cancels a pending bind timeout.
                if (CONNECT_ADDRESS != null) {
                    bundle.putString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, CONNECT_ADDRESS);
                }
                if (CONNECT_STATE != -1) {
                    bundle.putInt(CONNECT_MSG_BUNDLE_KEY_STATE, CONNECT_STATE);
                }
                Message msg = new Message();
                msg.what = CONNECT_MSG_CONNECT_STATE_CHANGE;
                msg.setData(bundle);
                deviceBindCallbackHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Its actions are added and the receiver is registered in init.
     */
    private IntentFilter mainFilter = new IntentFilter();
    private List<BroadcastInfo> mBroadcastInfoList = new ArrayList<BroadcastInfo>();
    /**
     * Used to drop repeat advertisements from one address during a scan. Only the first sighting
     * is listed, with the RSSI it had then.
     */
    private List<String> scanDeviceAddressList = new ArrayList<String>();//扫描过的设备地址集合
    /**
     * Set true when the scanner reports scanning and false when the scan-timeout message is
     * handled.
     */
    private boolean isScanning = false;

    public static final String ACTION_TIP = "action_tip";

    private static final String CONNECT_MSG_BUNDLE_KEY_STATE = "bundle_connect_state";
    private static final String CONNECT_MSG_BUNDLE_KEY_ADDRESS = "bundle_connect_state_address";
    private static final String BIND_RESULT_KEY = "bind_device_result";

    /**
     * Message codes dispatched by deviceBindCallbackHandler.
     */
    private static final int SCANNER_MSG_GPS_UPDATE_LIST = 2012;
    private static final int SCANNER_MSG_GPS_DISABLE = 2011;
    private static final int BIND_RESULT_MSG = 2014;
    private static final int CONNECT_MSG_CONNECT_STATE_CHANGE = 2013;
    private static final int SCANNER_UPDATE = 5;
    private static final int STOP_REFRESH = 6;
    private static final int SCAN_TIMEOUT = 7;

    /**
     * Receives scanner events; any work that touches views is routed through
     * deviceBindCallbackHandler or runOnUiThread.
     */
    private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            IxdeviaLog.e("BindActivity BroadcastInfo name = " + info.getDeviceName() + ",address = " + info.getDeviceAddress() + ",mode = " + info.getDeviceMode() + ",rssi = " + info.getDeviceRSSI());
            // Only broadcasts with product type 7001 are listed; every other product is ignored.
            if (info.getProductType() == 7001) {
                // Keeps the two lists in step: an address enters the dedup list at the same time
                // as its BroadcastInfo enters the displayed list.
                if (!scanDeviceAddressList.contains(info.getDeviceAddress())) {
                    scanDeviceAddressList.add(info.getDeviceAddress());
                    mBroadcastInfoList.add(info);
                    updateDeviceList();
                }
            }
        }

        @Override
        public void onScanStateCallback(int state) {
            switch (state) {
                case BtScanner.SCANNER_STATE_SCANNING:
                    IxdeviaLog.e("扫描中");

                    isScanning = true;
                    break;
                case BtScanner.SCANNER_STATE_ERROR_NOT_INIT:
                    IxdeviaLog.e("扫描未初始化");
                    break;
                case BtScanner.SCANNER_STATE_ERROR_ADAPTER_DISABLE:
                    IxdeviaLog.e("蓝牙未打开");
                    break;
                case BtScanner.SCANNER_STATE_ERROR_GPS_DISABLE:
                    IxdeviaLog.e("GPS未打开");
                    deviceBindCallbackHandler.sendEmptyMessage(SCANNER_MSG_GPS_DISABLE);
                    break;
                case BtScanner.SCANNER_STATE_TIME_OUT:
                    // Scan time ran out; the handler resets the scanning UI and may show the
                    // no-device dialog.
                    deviceBindCallbackHandler.sendEmptyMessage(SCAN_TIMEOUT);
                    break;
                case BtScanner.SCANNER_STATE_CONNECT_FAIL:
                    // A connect failure reported by the scanner takes the same path as a state-3
                    // broadcast: it closes the connect dialog and shows a failure toast.
                    connectStateHandle(3);
                    break;
                case BtScanner.SCANNER_STATE_DEVICE_SYSTEM_BOND:
                    IxdeviaLog.e("DEVICE_SYSTEM_BOND");
                    // Runs on the UI thread because the unpair prompt creates and shows a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            systemDeviceDialog();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onScanConnectCallback(int ConnectState, BroadcastInfo info) {
            // The connect state is ignored; the given device is always offered the firmware update
            // prompt.
            forceToOTA(info);
        }
    };


    private ScannerListener listener = null;
    /**
     * Created on the activity's construction thread, the main thread, so messages handled here may
     * touch views. Broadcast results, GPS errors and scan timeouts all funnel through it.
     */
    private Handler deviceBindCallbackHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCANNER_MSG_GPS_DISABLE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Asks for the location permission and setting with request code 301;
                            // onActivityResult here only calls super.
                            PermissionUtils.BleGPSPermissionRequest(BindActivity.this, 301);
                        }
                    });

                    break;

                case BIND_RESULT_MSG:
                    Bundle data = msg.getData();
                    boolean bindResult = data.getBoolean(BIND_RESULT_KEY, false);
                    IxdeviaLog.e("bindResult = " + bindResult);
                    BindResultHandle(bindResult);
                    break;
                case CONNECT_MSG_CONNECT_STATE_CHANGE:
                    Bundle bundle = msg.getData();
                    // Overwritten on every state change. A later state broadcast without an
                    // address therefore clears it, and a following bind success will skip saving
                    // the device.
                    connected_address = bundle.getString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, null);
                    int state = bundle.getInt(CONNECT_MSG_BUNDLE_KEY_STATE, -1);
                    IxdeviaLog.e("连接状态 = " + state + ",connected_address = " + connected_address);
                    connectStateHandle(state);
                    break;

                case SCANNER_UPDATE:
                    IxdeviaLog.e("SCANNER_UPDATE更新");
                    break;

                case STOP_REFRESH:
                    // Sent 1.5 s after startScanner begins a scan, so the pull-to-refresh header
                    // closes even while the scan is still running.
                    refreshable_view.finishRefreshing();
                    break;

                case SCAN_TIMEOUT:
                    IxdeviaLog.e("扫描停止");
                    isScanning = false;

                    // Scan ended: closes the pull header, restores the prompt text and hides the
                    // sweep animation. The no-device dialog appears only if nothing was listed,
                    // because showErrorDialog returns early otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshable_view != null) {
                                refreshable_view.finishRefreshing();
                            }
                            search_tip.setText(R.string.pull_to_scanning);
                            iv_animation.setVisibility(View.INVISIBLE);
                            stopAnimation();

                            showErrorDialog();
                        }
                    });

                    break;

            }

        }

    };
    /**
     * Created once on first use and reused for every later scan that finds nothing.
     */
    private AlertDialog showScannerErrorDialog;

    /**
     * Set in onDestroy so that a scan timeout arriving afterwards does not show a dialog on a
     * finished screen.
     */
    private boolean isFinish = false;

    /*标记当前界面是否存活*/
    private boolean isActivityAlive = true;

    /**
     * Posted for 10 s after each bind request in connectStateHandle. If neither a bind result nor
     * another connection state removes it first, it disconnects, closes the connect dialog and
     * shows the bind-failure toast.
     */
    Runnable timeOutRun = new Runnable() {
        @Override
        public void run() {
            IxdeviaLog.e("timeOutRun start");
            // onDestroy clears isActivityAlive and also removes this callback; the check stops any
            // run that was already under way from touching a destroyed screen.
            if (isActivityAlive) {
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.disconnect();//断开连接
                }
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                Toast.makeText(BindActivity.this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();

            }
        }
    };

    /**
     * Set in connectDevice from the tapped entry. BindResultHandle uses it to save the binding and
     * to decide whether to show the watch calibration dialog.
     */
    private String connect_DeviceName = null;

    /**
     * Both lists must be cleared together; clearing only the displayed list would leave the dedup
     * list hiding those devices from the next scan.
     */
    private void deviceListClear() {
        mBroadcastInfoList.clear();
        scanDeviceAddressList.clear();
    }

    /**
     * Shows the "scan failed" dialog after a scan timeout, but only when the device list is empty.
     * The content view is inflated and set after show() each time, and its single button just
     * dismisses it.
     */
    private void showErrorDialog() {
        if (mBroadcastInfoList.size() > 0) {
            return;
        }

        if (showScannerErrorDialog == null) {
            showScannerErrorDialog = new AlertDialog.Builder(BindActivity.this, R.style.BaseDialog).create();
        }

        if (showScannerErrorDialog != null) {
            if (showScannerErrorDialog.isShowing()) {
                return;
            }
        }

        showScannerErrorDialog.setCanceledOnTouchOutside(false);
        // isFinish blocks showing the dialog once onDestroy has run.
        if (!showScannerErrorDialog.isShowing() && !isFinish) {

            showScannerErrorDialog.show();
            //使用对话框布局
            final View layout = LayoutInflater.from(BindActivity.this).inflate(R.layout.connect_fail_dialog, null);

            TextView errorTip = (TextView) layout.findViewById(R.id.showTip);
            errorTip.setText(R.string.bind_scan_fail);
            Window window = showScannerErrorDialog.getWindow();
            window.setContentView(layout);
            RelativeLayout connectFailDialogBt = (RelativeLayout) layout
                    .findViewById(R.id.connectFailDialogBt);
            connectFailDialogBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showScannerErrorDialog.isShowing()) {
                        showScannerErrorDialog.dismiss();
                    }

                }
            });
        }

    }

    /**
     * Final step of the bind flow, reached through the bind-result broadcast. The timeout is
     * removed first so timeOutRun cannot report failure after a real result has arrived.
     */
    private void BindResultHandle(boolean bindResult) {
        deviceBindCallbackHandler.removeCallbacks(timeOutRun);
        if (bindResult) {//绑定成功
            Toast.makeText(this, getString(R.string.product_band), Toast.LENGTH_LONG).show();
            UserDataOperator mUserDataOperator = new UserDataOperator(this);
            UserInfo mUserInfo = mUserDataOperator.getLoginUser();

            IxdeviaLog.e("绑定成功 mUserInfo= " + mUserInfo + ",connected_address = " + connected_address + ",connect_DeviceName = " + connect_DeviceName);
            // Saves only when user, address and name are all known. If connected_address was
            // cleared by an address-less broadcast, both the local save and the server upload are
            // skipped, yet the success toast and navigation still happen.
            if (mUserInfo != null && connected_address != null && connect_DeviceName != null) {
                //更新用户信息
                BindDevice device = new BindDevice(connect_DeviceName, connected_address, null, null);
                mUserInfo.setBindDevice(device);
                // Stores the updated user through the data operator (with the code 608) and then
                // sets the same object as the in-memory login user.
                mUserDataOperator.updateUserInfo(mUserInfo, 608);
                IxdeviaUserUtil.setLoginUser(mUserInfo);
                //向服务器上传绑定设备信息
                if (mNetWorkManager != null) {
                    mNetWorkManager.commitMac(mUserInfo.getUserAccount(), connect_DeviceName, connected_address);
                }
            }
            // Watch names, as judged by Producter.isWatch, get the calibration dialog first; its
            // buttons then call gotoMain. Other devices go to the main screen at once.
            if (Producter.isWatch(connect_DeviceName)) {
                showCalibrationDialog();
            } else {
                gotoMain();
            }

        } else {   /*断开连接*/
            IxdeviaLog.e("绑定失败，断开连接");
            // Failure path: drops the connection so the user can pick a device again after a new
            // scan.
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.disconnect();
            }
            Toast.makeText(this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();
            search_tip.setText(R.string.pull_to_scanning);
        }

        // Runs on both paths. Dismissing fires the connect dialog's dismiss listener, which
        // empties the device list.
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }

    }

    /**
     * Records a main-intent value in shared preferences, starts MainActivity and finishes, so the
     * bind screen does not remain on the back stack.
     */
    private void gotoMain() {
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2013);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for an hour (00 to 11) and a minute, preset to 06:30. "Set up" sends both as one
     * four-character string, e.g. "06" and "30" become "0630", while "next time" skips sending;
     * both buttons then open the main screen.
     */
    private void showCalibrationDialog() {
        if (caliDialog == null) {
            caliDialog = new AlertDialog.Builder(BindActivity.this, R.style.BaseDialog).create();
        }
        caliDialog.setCanceledOnTouchOutside(false);
        //屏蔽返回键
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back-key event so back cannot cancel the dialog; repeated
                // events are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        caliDialog.setOnKeyListener(keylistener);

        if (!caliDialog.isShowing()) {
            caliDialog.show();

            View calibrationLayout = LayoutInflater.from(BindActivity.this).inflate(R.layout.layout_dialog_calibration, null);
            caliDialog.getWindow().setContentView(calibrationLayout);
            AlarmWheelView calibration_wheel_hour = (AlarmWheelView) calibrationLayout.findViewById(R.id.calibration_wheel_hour);
            AlarmWheelView calibration_wheel_min = (AlarmWheelView) calibrationLayout.findViewById(R.id.calibration_wheel_min);
            RelativeLayout nextTime = (RelativeLayout) calibrationLayout.findViewById(R.id.rl_next_time);
            RelativeLayout setUp = (RelativeLayout) calibrationLayout.findViewById(R.id.rl_set_up);
            calibration_wheel_hour.setOffset(1);
            calibration_wheel_hour.setItems(HOUR_LIST);
            calibration_wheel_min.setOffset(1);
            calibration_wheel_min.setItems(MIN_LIST);
            // The later call for each wheel sets the effective selection, hour "06" and minute
            // "30".
            calibration_wheel_hour.setSeletion(HOUR_LIST.indexOf("00"));

            calibration_wheel_hour.setSeletion(HOUR_LIST.indexOf("06"));
            calibration_wheel_min.setSeletion(MIN_LIST.indexOf("00"));
            calibration_wheel_min.setSeletion(MIN_LIST.indexOf("30"));
            nextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caliDialog.dismiss();
                    gotoMain();
                }
            });
            setUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    caliDialog.dismiss();
                    String hour = calibration_wheel_hour.getSeletedItem();
                    String min = calibration_wheel_min.getSeletedItem();
                    // An empty selection falls back to the same 06:30 preset.
                    if (hour.equals("")) {
                        hour = "06";
                    }

                    if (min.equals("")) {
                        min = "30";
                    }

                    // Concatenates hour then minute, e.g. "11" and "05" give "1105".
                    mBtCommandExecutor.caliWatchTime(hour + min);
                    gotoMain();
                }
            });
        }

    }

    /**
     * Maps connection state codes. 1 is only logged, 0 closes the connect dialog, 2 or 6 send the
     * bind request and arm the timeout, and 3 reports a connect failure. Other values only cancel
     * the pending timeout.
     */
    private void connectStateHandle(int state) {
        // Every state removes the pending timeout first, so a repeated 2 or 6 re-arms it from zero
        // instead of stacking two callbacks.
        deviceBindCallbackHandler.removeCallbacks(timeOutRun);
        switch (state) {
            case 1:
                IxdeviaLog.e("deviceBindCallbackHandler 正在连接");
                break;
            case 0:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                break;
            case 2:
            case 6:

                if (mBtCommandExecutor != null) {
                    // Sends the bind request and switches the dialog to the bind prompt. If no
                    // bind result arrives within 10 000 ms, timeOutRun disconnects and reports
                    // failure.
                    mBtCommandExecutor.bindMyBand();
                    showBindTip();
                    deviceBindCallbackHandler.postDelayed(timeOutRun, 10 * 1000);
                }

                break;
            case 3:
                IxdeviaLog.e("连接失败");
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.sdk_connect_fail), Toast.LENGTH_LONG).show();
                search_tip.setText(R.string.pull_to_scanning);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band);
        // init must run before setListener, which uses refreshable_view and mListView that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts scanning on return, for example from system settings or the Bluetooth-enable
        // prompt, when no scan is active. It also closes the unpair prompt left open after the
        // user went to settings.
        if (mBtScanner != null && !BtScanner.getScanState()) {
            startScanner();
        }
        dismissUnpairDialog();
    }

    /**
     * Wires views, the Bluetooth helpers and the receiver, then starts the first scan before the
     * adapter exists. startScanner null-checks myListAdapter, so that first call skips the notify
     * step.
     */
    private void init() {
        isActivityAlive = true;
        mListView = (ListView) findViewById(R.id.list_view);
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        refreshable_view = (RefreshableView) findViewById(R.id.refreshable_view);
        iv_animation.setVisibility(View.INVISIBLE);
        search_tip = (TextView) findViewById(R.id.search_tip);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);
        mBtScanner = BtScanner.getInstance(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        //動作集合
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_connect_state");
        //註冊廣播
        mLocalBroadcastManager.registerReceiver(bindBroadcastReceiver, mainFilter);
        // scanLeDevice and removeListener are given this wrapper, not mOnScannerCallBackListener
        // directly, so scanner events reach the callback through it.
        listener = new ScannerListener(3054, mOnScannerCallBackListener);
        startScanner();
        myListAdapter = new MyListAdapter();
        mListView.setAdapter(myListAdapter);
        refreshable_view.setSpeed(0.25f);

        initDialogView();
        HOUR_LIST = new ArrayList<>();
        MIN_LIST = new ArrayList<>();
        // Twelve hour labels, padded to two digits: i = 7 gives "07" and i = 10 gives "10".
        for (int i = 0; i < 12; i++) {
            if (i < 10) {
                HOUR_LIST.add("0" + i);
            } else {
                HOUR_LIST.add(i + "");
            }
        }
        // Sixty minute labels padded the same way, "00" to "59".
        for (int j = 0; j < 60; j++) {
            if (j < 10) {
                MIN_LIST.add("0" + j);
            } else {
                MIN_LIST.add(j + "");
            }
        }
    }

    /**
     * Repeating 2-second sweep: the scan image fades from 30% to full opacity while sliding right
     * by six times its own width, then restarts. A repeat count of -1 means it runs until
     * stopAnimation clears it.
     */
    private void startAnimation() {
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation aa = new AlphaAnimation(0.3f, 1f);
        aa.setDuration(2000);
        aa.setRepeatCount(-1);

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(2000);
        ta.setRepeatCount(-1);

        set.addAnimation(aa);
        set.addAnimation(ta);
        iv_animation.startAnimation(set);


    }

    private void stopAnimation() {
        iv_animation.clearAnimation();
    }

    /**
     * Picks a product picture from at most the first four characters of the device name, ignoring
     * case. For example, "B521-A" gives "b521" and b521_1, "R23" also gives b521_1, and "b522..."
     * gives b502_1. Names matching none of the prefixes get bestfit. A null name leaves whatever
     * image the possibly recycled row already shows.
     */
    private void setBandImage(String productName, ImageView iv) {
        if (productName != null) {
            String str_head;
            if (productName.length() < 4) {
                str_head = productName.substring(0, productName.length());
            } else {
                str_head = productName.substring(0, 4);
            }
            if (str_head.toLowerCase().contains("b521") || str_head.toLowerCase().contains("r23")) {
                iv.setImageResource(R.drawable.b521_1);
            } else if (str_head.toLowerCase().contains("b522")) {
                iv.setImageResource(R.drawable.b502_1);
            } else if (str_head.toLowerCase().contains("b502")) {
                iv.setImageResource(R.drawable.b502_1);
            } else if (str_head.toLowerCase().contains("b103")) {
                iv.setImageResource(R.drawable.b103_1);
            } else if (str_head.toLowerCase().contains("hw02")) {
                iv.setImageResource(R.drawable.big_band_hw02);
            } else {
                iv.setImageResource(R.drawable.bestfit);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders mBroadcastInfoList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private class MyListAdapter extends BaseAdapter {
        public MyListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mBroadcastInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBroadcastInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row and caches its views in a Holder tag only when no recycled view is
            // offered; recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = View.inflate(BindActivity.this,
                        R.layout.bind_item, null);
                holder = new Holder();

                holder.bind_img = (ImageView) convertView.findViewById(R.id.bind_img);
                holder.bind_name = (TextView) convertView.findViewById(R.id.bind_name);
                holder.bind_address = (TextView) convertView.findViewById(R.id.bind_address);
                holder.bind_rssi_img = (ImageView) convertView.findViewById(R.id.bind_rssi_img);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BroadcastInfo mBroadcastInfo = mBroadcastInfoList.get(position);
            holder.bind_name.setText(mBroadcastInfo.getDeviceName());
            holder.bind_address.setText(mBroadcastInfo.getDeviceAddress());
            int rssi = mBroadcastInfo.getDeviceRSSI();
            // Signal buckets by RSSI: above -50 gives three bars, -50 to -74 two, -75 to -89 one,
            // and -90 or lower none. For example, -60 shows bluetooth2 and -90 shows bluetooth0.
            if (rssi > -50) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
            } else if (rssi > -75) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth2);
            } else if (rssi > -90) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth1);
            } else {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth0);
            }
            setBandImage(mBroadcastInfo.getDeviceName(), holder.bind_img);
            return convertView;
        }

        class Holder {
            ImageView bind_img;
            TextView bind_name;
            TextView bind_address;
            ImageView bind_rssi_img;
        }
    }


    /**
     * Passes false to scanLeDevice, records the device name and opens the connect dialog before
     * calling connect. The outcome arrives later through the connection-state broadcast. A device
     * with a null name is not connected.
     */
    private void connectDevice(BroadcastInfo info) {
        if (mBtCommandExecutor != null) {
            if (mBtScanner != null) {
                IxdeviaLog.e("connectDevice 停止扫描");
                mBtScanner.scanLeDevice(false, 30 * 1000, listener);
            }

            connect_DeviceName = info.getDeviceName();
            if (connect_DeviceName != null) {
                BluetoothLoaderService.setWhoConnect(5002);
                showConnectDialog();
                mBtCommandExecutor.connect(info.getDeviceName(), info.getDeviceAddress());
            }
        } else {
            IxdeviaLog.e("bind connectDevice mBtScanner = " + mBtScanner);
        }
    }

    /**
     * Inflated once in initDialogView and reused as the connect dialog's content, so the tip views
     * that showBindTip changes keep their state between shows.
     */
    View connectDialogLayout;

    private void initDialogView() {
        connectDialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
        imageView_refresh = (ImageView) connectDialogLayout.findViewById(R.id.imageView_refresh);
        image_icon = (ImageView) connectDialogLayout.findViewById(R.id.iv_bind_icon);
        text_tip_title = (TextView) connectDialogLayout.findViewById(R.id.bind_tip_title);
        text_tip_content = (TextView) connectDialogLayout.findViewById(R.id.bind_tip_content);
    }


    /**
     * Shows a non-cancelable progress dialog with a spinning image. It closes on connect failure,
     * state 0, bind result or timeout, or on back while disconnected, and every dismissal clears
     * the scanned list.
     */
    private void showConnectDialog() {

        if (connectDialog == null) {
            connectDialog = new AlertDialog.Builder(BindActivity.this, R.style.BaseDialog).create();
        }
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After any connection attempt ends, the list is empty until the user pulls to
                // scan again.
                deviceListClear();
                myListAdapter.notifyDataSetChanged();
            }
        });
        //屏蔽返回键
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;

                } else {

                    return false;
                }
            }
        };

        connectDialog.setOnKeyListener(keylistener);

        if (!connectDialog.isShowing()) {
            connectDialog.show();
            // Hides the bind icon that showBindTip may have made visible during an earlier
            // attempt.
            if (image_icon != null) {
                image_icon.setVisibility(View.GONE);
            }
            connectDialog.getWindow().setContentView(connectDialogLayout);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            imageView_refresh.startAnimation(animation);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the hardware key never closes this screen. It only dismisses
        // the connect dialog once the connection is disconnected or disconnecting; leaving the
        // screen uses the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IxdeviaLog.e("BluetoothLoaderService.getConnectState() = " + BluetoothLoaderService.getConnectState());
            if (BluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_DISCONNECTED || BluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_DISCONNECTING) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Orders devices by RSSI, strongest first. For o1 = -40 and o2 = -70 it returns -70 - (-40) =
     * -30, so the -40 device comes first.
     */
    public class order implements Comparator<BroadcastInfo> {
        public int compare(BroadcastInfo o1, BroadcastInfo o2) {
            int temp = o1.getDeviceRSSI();
            int temp1 = o2.getDeviceRSSI();
            return temp1 - temp;//有大到小
        }
    }

    /**
     * Sorts on the caller's thread, then refreshes the adapter on the UI thread.
     */
    private void updateDeviceList() {
        if (mBroadcastInfoList != null) {
            Collections.sort(mBroadcastInfoList, new order());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myListAdapter != null) {

                    myListAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_back:
                if (mBtScanner != null) {
                    // Passes false to scanLeDevice before leaving the screen.
                    mBtScanner.scanLeDevice(false, 60 * 1000);
                }
                myListAdapter = null;
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        IxdeviaLog.e("bind activity onDestroy 注销掉广播");
        // Detaches the scanner wrapper and the receiver and removes the pending bind timeout. The
        // two flags stop late dialog and toast work that was already queued.
        if (mBtScanner != null) {
            mBtScanner.removeListener(listener);
        }

        mLocalBroadcastManager.unregisterReceiver(bindBroadcastReceiver);
        isFinish = true;
        isActivityAlive = false;
        deviceBindCallbackHandler.removeCallbacks(timeOutRun);
        super.onDestroy();
    }

    /**
     * Switches the connect dialog from the connecting spinner to the bind prompt once the
     * connection reaches state 2 or 6.
     */
    private void showBindTip() {
        if (imageView_refresh != null) {
            imageView_refresh.clearAnimation();
            imageView_refresh.setVisibility(View.GONE);
        }
        if (image_icon != null) {
            image_icon.setVisibility(View.VISIBLE);
        }

        if (text_tip_title != null) {
            text_tip_title.setText(R.string.bind_tips_title2);
        }
        if (text_tip_content != null) {
            text_tip_content.setText(R.string.bind_tips_content2);
        }
    }

    private void setListener() {
        findViewById(R.id.binding_back).setOnClickListener(this);
        // Pull-to-refresh rescans only when the GPS permission check passes; otherwise it requests
        // the permission with code 301. The header is closed in both cases.
        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PermissionUtils.GPSPermissionCheck(BindActivity.this)) {
                            startScanner();
                            if (refreshable_view != null) {
                                refreshable_view.finishRefreshing();
                            }
                        } else {
                            PermissionUtils.BleGPSPermissionRequest(BindActivity.this, 301);
                            if (refreshable_view != null) {
                                refreshable_view.finishRefreshing();
                            }
                        }
                    }
                });

            }

            @Override
            public void onFinish() {

            }
        }, 1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores a tap on a row that no longer exists because the list was cleared
                // between drawing and clicking.
                if (position > mBroadcastInfoList.size() - 1) {
                    IxdeviaLog.e("position = " + position + ",mBroadcastInfoList.size()-1 = " + (mBroadcastInfoList.size() - 1));
                } else {
                    BroadcastInfo info = mBroadcastInfoList.get(position);
                    if (info.getDeviceMode() == 1) {//设备是OTA模式
                        forceToOTA(info);
                    } else {

                        // Exceptions from connecting are logged and swallowed, so a failed tap
                        // leaves the screen running.
                        try {
                            connectDevice(info); // 一般模式下，点击连接
                        } catch (Exception e) {
                            IxdeviaLog.e("OnItemClickListener connect  e = " + e.toString());
                        }

                    }
                }

            }
        });
    }

    /**
     * Has three outcomes. If the adapter is off, it asks to enable Bluetooth and does not scan;
     * onResume tries again when the user returns. If a scan is already running, it only
     * re-attaches the listener. Otherwise it resets the UI and the lists and starts a scan with 30
     * * 1000 ms.
     */
    private void startScanner() {
        if (!BluetoothLoaderService.getBluetoothAdapterState()) {
            SystemUtil.enableBluetooth(this);
        } else if (mBtScanner != null && BtScanner.getScanState()) {
            IxdeviaLog.e("正在扫描，return");
            mBtScanner.setOnScannerCallBackListener(listener);
        } else {
            refreshable_view.updateStateMessage(getString(R.string.scaning));
            search_tip.setText(R.string.scaning);
            iv_animation.setVisibility(View.VISIBLE);
            startAnimation();
            // Closes the pull-to-refresh header 1.5 s later, whatever the scan is doing.
            final Message message = deviceBindCallbackHandler.obtainMessage(STOP_REFRESH);
            deviceBindCallbackHandler.sendMessageDelayed(message, 1500);
            // Clearing before the scan starts makes every scan begin with an empty list and an
            // empty dedup set.
            deviceListClear();
            if (myListAdapter != null) {
                myListAdapter.notifyDataSetChanged();
            }
            if (mBtScanner != null && mOnScannerCallBackListener != null) {
                mBtScanner.scanLeDevice(true, 30 * 1000, listener);//开始扫描设备
            }
        }

    }

    /**
     * Asks for confirmation before handing the device to a firmware update screen. Used for list
     * taps on devices in mode 1 and for the scanner's connect callback.
     */
    private void forceToOTA(final BroadcastInfo info) {
        new AlertDialog.Builder(this, R.style.BaseDialog)
                .setTitle("Firmware update")
                .setMessage("Do you want to upgrade a device already in OTA mode?")
                .setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoOTA(info.getDeviceName(), info.getDeviceAddress());
            }
        }).create().show();
    }

    /**
     * Passes false to scanLeDevice, then opens DeviceActivity or DfuActivity, chosen by
     * Producter.isDialogOta on the name. Both receive name, mac and device_mode true, and this
     * screen finishes afterwards.
     */
    private void gotoOTA(String name, String address) {
        if (mBtScanner != null) {
            mBtScanner.scanLeDevice(false, 30 * 1000);
        }
        if (Producter.isDialogOta(name)) {

            Intent it = new Intent(BindActivity.this, DeviceActivity.class);
            it.putExtra("device_name", name);
            it.putExtra("device_mode", true);
            it.putExtra("device_mac", address);
            startActivity(it);
        } else {

            Intent it = new Intent(BindActivity.this, DfuActivity.class);
            it.putExtra("device_name", name);
            it.putExtra("device_mode", true);
            it.putExtra("device_mac", address);
            startActivity(it);
        }
        finish();
    }

    // 弹出系统未配对提示框
    private void systemDeviceDialog() {
        // Shown when the scanner reports SCANNER_STATE_DEVICE_SYSTEM_BOND. The dialog is created
        // once; its content is set after show() each time, and it offers "later" or a jump to the
        // system Bluetooth settings.
        if (unpairDialog == null) {
            unpairDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        unpairDialog.setCanceledOnTouchOutside(false);
        if (!unpairDialog.isShowing()) {
            unpairDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_system_unbundle_dialog, null);
            Window wd = unpairDialog.getWindow();
            wd.setContentView(layout);
            RelativeLayout rl_later = (RelativeLayout) layout.findViewById(R.id.system_unpair_later);
            RelativeLayout rl_set = (RelativeLayout) layout.findViewById(R.id.system_unpair_set);
            ImageView system_unpair_img = (ImageView) layout.findViewById(R.id.system_unpair_img);
            // Chinese locales get a localized illustration; other locales keep the layout's
            // default image.
            if (SystemLanguageUtil.isZh(this)) {
                system_unpair_img.setBackground(getResources().getDrawable(R.drawable.unpair_img_cn));
            }
            rl_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unpairDialog.dismiss();
                }
            });
            rl_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens settings before dismissing; onResume closes the prompt anyway if it is
                    // still showing when the user returns.
                    gotoSystemBLESetting();
                    unpairDialog.dismiss();
                }
            });
        }
    }

    // 跳转蓝牙设置界面
    private void gotoSystemBLESetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    // 回到界面时关闭系统未配对提示框
    private void dismissUnpairDialog() {
        if (unpairDialog != null) {
            if (unpairDialog.isShowing()) {
                unpairDialog.dismiss();
            }
        }
    }

}

/*
 * Runs the settings screen for the logged-in user's bound band. It loads stored settings, shows or
 * hides rows by device model, sets the check boxes from stored values, and sends each switch
 * change straight to the band through BtCommandExecutor. When the user goes back or opens another
 * settings screen, saveState compares the boxes with the values last loaded by setViewContent,
 * writes any changes to the database and then calls NetWorkManager.commitSetting. For a firmware
 * update, the update dialog sends an OTA-prepare command. A later local broadcast with events 1028
 * and 5004 posts UPDATE_MSG_UPDATE_NOW to mHandler, which opens an OTA screen with either the
 * stored latest version or a local firmware file. The broadcast receiver is registered in initData
 * and unregistered in onDestroy.
 */
package com.welsara.base.framework.ui.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.MyApplication;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.ota.dialog.DeviceActivity;
import com.welsara.base.framework.bluetooth.ota.nordic.DfuActivity;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.dsUtils.TextUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.widget.AlarmWheelView;
import com.welsara.base.framework.ui.widget.BaseButton;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener and the checked-change listener, so one onClick and one
 * onCheckedChanged handle every row and switch, dispatching on view id.
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message code that the broadcast receiver posts to mHandler once the band reports that OTA
     * preparation succeeded; only mHandler's callback handles it.
     */
    private static final int UPDATE_MSG_UPDATE_NOW = 2502;
    /**
     * Stored raise-to-light level. Any value above 0 shows as a checked cb_raise_hand. Both
     * saveState and onCheckedChanged write 2 for on and 0 for off.
     */
    private int raiseLightType = 0;
    private ImageButton ib_back;
    private RelativeLayout rl_sms, find_band;
    private RelativeLayout rl_music_switch, rl_smart, rl_heart_rate;
    private RelativeLayout rl_goal, rl_display_light, rl_long_sit, rl_alarm, rl_use_hand, rl_photo, rl_find_phone, rl_ant_lost, update, rl_display, rl_vibrate,
            rl_reset, rl_cali_time,update_test;
    private CheckBox cb_goal, cb_sms, cb_music, cb_find_phone, cb_ant_lost, cb_raise_hand, cb_auto_heart_rate;
    private ImageView iv_bg;
    private TextView tv_remind_state, tv_long_sit_remind, tv_version, tv_display_light, tv_display, tv_permission, tv_vibrate_intensity,tv_version_test;
    private Button btn_unbind;
    private UserInfo loginUser;
    private BtCommandExecutor mBtCommandExecutor;
    private SettingDataOperator settingDataOperator;
    private UserSettings mUserSettings;
    private IxdeviaReminder mIxdeviaReminder;
    /**
     * Values of the switches as last read from storage, taken in initData and refreshed in every
     * setViewContent. saveState compares each check box with its matching field to decide whether
     * anything needs writing.
     */
    private boolean bl_goal, bl_phone_call_remind, bl_sms, bl_music, bl_find_phone, bl_ant_lost, heartRate_type;
    private TextView product_restart_address, tv_sn_code;
    private TextView tv_title;
    /**
     * Vibration level and display mode from settings. setViewContent shows vibration 1 as low, 3
     * as high and anything else as middle. It shows display 1 as portrait, 2 as landscape-left and
     * anything else as landscape-right.
     */
    private int iVibrate, iDisplay;
    private int currentConnectState = 0;
    private DeviceVersionsOperator mDeviceVersionsOperator;
    private IntentFilter mFilter = new IntentFilter();
    /**
     * Zero-padded two-character labels for the calibration wheels: hours 00 to 11 and minutes 00
     * to 59. initData fills them once.
     */
    private List<String> HOUR_LIST;
    private List<String> MIN_LIST;
    /**
     * Kept across calls, so showCalibrationDialog creates the AlertDialog only the first time and
     * reuses it afterwards.
     */
    Dialog caliDialog;
    NetWorkManager mNetWorkManager;
    /**
     * Newest band firmware found in the local version table during initData. A null value makes
     * the update row show a toast instead of the upgrade dialog, and makes mHandler take the
     * local-file path.
     */
    private BandVersion version;
    /**
     * 本地广播管理器
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Registered on the LocalBroadcastManager, so it only hears broadcasts sent inside this app.
     * Only action ixdevia_ble_event with event1 1028 and event2 5004 does anything; it posts a
     * message instead of starting OTA directly.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ixdevia_ble_event")) {
                // A missing extra reads as -1, which matches no case, so such broadcasts are
                // ignored.
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int event2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);

                switch (event1) {
                    case 1028:
                        if (event2 == 5004) {
                            IxdeviaLog.e("OTA 准备成功" + " version = " + version);//准备成功之后弹到OTA界面
                            // Handing off through mHandler means gotoOTA or localUpdate runs in
                            // the handler callback rather than inside onReceive.
                            mHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_NOW);
                        }
                        break;
                }
            }

        }
    };
    /**
     * Display brightness level, defaulting to 1. setViewContent shows 0 as low, 2 as high and any
     * other value, including the default 1, as middle.
     */
    private int brightness = 1;

    /**
     * Handler built with a callback instead of a subclass. With a stored newer version it starts
     * OTA with that package; otherwise localUpdate looks for a firmware file on storage. Returning
     * false lets the Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MSG_UPDATE_NOW:
                    IxdeviaLog.e("UPDATE_MSG_UPDATE_NOW ,version = " + version);
                    if (version != null) {
                        gotoOTA(version);
                    }else{
                        localUpdate();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        initData();
        initView();
        setListener();
    }

    /**
     * Kept as a field because setViewContent reloads the login user from it on every resume.
     */
    UserDataOperator mUserDataOperator;
    /**
     * True until the first onResume. The check-box listeners are attached only after
     * setViewContent has first set the boxes from storage, so that initial setChecked pass does
     * not send commands to the band.
     */
    private boolean onCreate = true;
    /**
     * Creates the data operators and the command executor, takes a first copy of the user's switch
     * values, registers the broadcast receiver, builds the wheel labels and looks up the latest
     * firmware for the bound device.
     */
    private void initData() {
        mBtCommandExecutor = new BtCommandExecutor(this);
        settingDataOperator = new SettingDataOperator(this);
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        mUserDataOperator = new UserDataOperator(this);
        loginUser = mUserDataOperator.getLoginUser();
        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            // With no stored row, a fresh UserSettings for the account supplies defaults, so the
            // reads below have a non-null object to use.
            if (mUserSettings == null) {
                mUserSettings = new UserSettings(account);
            }
            bl_goal = mUserSettings.getGoalRemind();
            bl_phone_call_remind = mUserSettings.getPhoneCallRemind();
            bl_sms = mUserSettings.getMmsRemind();
            bl_music = mUserSettings.getMusicControl();
            bl_find_phone = mUserSettings.getFindPhone();
            bl_ant_lost = mUserSettings.getAntiLost();
            heartRate_type = mUserSettings.getAutoHeartRateTest();
            mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
            raiseLightType = mUserSettings.getRaisingLight();
            iVibrate = mUserSettings.getVibrate();
            iDisplay = mUserSettings.getDisplay();
            brightness = mUserSettings.getBrightness();
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Both actions are added to the filter, but the receiver only acts on ixdevia_ble_event.
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
        HOUR_LIST = new ArrayList<>();
        MIN_LIST = new ArrayList<>();
        int i;
        // Twelve hour labels: for example i = 7 gives "07" and i = 11 gives "11".
        for (i = 0; i < 12; i++) {
            if (i < 10) {
                HOUR_LIST.add("0" + i);
            } else {
                HOUR_LIST.add("" + i);
            }
        }
        // Sixty minute labels, padded the same way: i = 5 gives "05" and i = 59 gives "59".
        for (i = 0; i < 60; i++) {
            if (i < 10) {
                MIN_LIST.add("0" + i);
            } else {
                MIN_LIST.add("" + i);
            }

        }
        // The latest band version is found through the static IxdeviaUserUtil.loginUser, not the
        // loginUser field. manuf_code must be a decimal integer string, because Integer.parseInt
        // throws otherwise. If version stays null, the update row shows "latest version" and OTA
        // falls back to a local file.
        if(IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null && mDeviceVersionsOperator != null) {
            // Producter turns the bound device's name into a manufacturer code string, which is
            // then looked up in the version table.
            String manuf_code = Producter.deviceTypeToManufacturer(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName());
            if (manuf_code != null && !manuf_code.isEmpty())
                version = mDeviceVersionsOperator.getBandLatestVersion(Integer.parseInt(manuf_code));
        }
    }

    /**
     * Opens the firmware-update screen for the bound device and closes this one. Both branches
     * pass the same extras: device name, device address and firmware file path. Only the target
     * differs: DeviceActivity when Producter.isDialogOta accepts the device name, DfuActivity
     * otherwise. Without a logged-in user or a bound device nothing happens.
     */
    private void gotoOTA(BandVersion bandVersion) {
        if (loginUser != null) {
            BindDevice device = loginUser.getBindDevice();
            if (device != null) {
                IxdeviaLog.e("gotoOTA");
                if(Producter.isDialogOta(device.getDeviceName())){
                    Intent i = new Intent(ProductActivity.this, DeviceActivity.class);
                    i.putExtra("device_name", device.getDeviceName());
                    i.putExtra("device_mac", device.getDeviceAddress());
                    i.putExtra("filepath", bandVersion.getVersionPath());
                    startActivity(i);
                    finish();
                }else {
                    IxdeviaLog.e("bandVersion.getVersionPath()  = " + bandVersion.getVersionPath());
                    Intent intent = new Intent(ProductActivity.this, DfuActivity.class);
                    intent.putExtra("device_name", device.getDeviceName());
                    intent.putExtra("device_mac", device.getDeviceAddress());
                    intent.putExtra("filepath", bandVersion.getVersionPath());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Fallback when no newer version is stored. It builds a path from SdCardUtil.getSdCardPath(2)
     * plus a fixed name: B103_LOCAL.img for devices isDialogOta accepts, and B52_LOCAL.zip for all
     * other cases, including a null device. If the file exists, it is wrapped in a BandVersion
     * with zero numbers and passed to gotoOTA. If not, nothing happens and the screen stays open.
     */
    private void localUpdate() {
        if (loginUser != null && mBtCommandExecutor != null) {
             BindDevice device  = loginUser.getBindDevice();
            if(device != null && Producter.isDialogOta(device.getDeviceName())){
                String path = SdCardUtil.getSdCardPath(2)+"B103_LOCAL.img";
                File file = new File(path);
                IxdeviaLog.e("f.exists() = " + file.exists());
                if (file.exists()) {
                    BandVersion bandVersion = new BandVersion("本地升级", "local update", path, 0,0);
                    gotoOTA(bandVersion);
                    finish();
                }
            }else{
                // 读本地升级包
                String path = SdCardUtil.getSdCardPath(2)+"B52_LOCAL.zip";
                File file = new File(path);
                IxdeviaLog.e("f.exists() = " + file.exists());
                if (file.exists()) {
                    BandVersion bandVersion = new BandVersion("本地升级", "local update", path, 0,0);
                    gotoOTA(bandVersion);
                    finish();
                }

            }

        }
    }

    /**
     * Shows the version description and asks for confirmation. Confirming does not open OTA
     * directly: it records 5004 with BluetoothLoaderService.setWhoOta and sends otaPre, and the
     * flow continues only when the receiver gets its 1028/5004 broadcast.
     */
    private void showUpgradeDialog(final BandVersion bandVersion) {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
            Window window = ad.getWindow();
            // The custom layout is put on the window after show(), replacing the dialog's default
            // content. The views below are therefore looked up in this inflated view, not in the
            // activity.
            window.setContentView(view);
            ListView listView = (ListView) view.findViewById(R.id.list_view);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) view.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad.isShowing()) {
                        ad.dismiss();
                    }
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same 5004 value that the broadcast receiver expects as event2
                    // before it posts the update message.
                    BluetoothLoaderService.setWhoOta(5004);
                    mBtCommandExecutor.otaPre();// OTA 准备
                    if (ad.isShowing()) {
                        ad.dismiss();
                    }
                }
            });
            // Picks the Chinese or English description based on LocaleUtil.isChinese; the list
            // gets exactly one row with that text.
            List<String> explain = new ArrayList<>();
            if (LocaleUtil.isChinese(this)) {
                String string = bandVersion.getVersionDescriptionCn();
                explain.add(string);
            } else {
                String string = bandVersion.getVersionDescriptionEn();
                explain.add(string);
            }
            LogUtil.i(explain.get(0));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
            adapter.add(explain.get(0));
            listView.setAdapter(adapter);

        }
    }

    /**
     * Binds every view, then changes visibility based on the bound device's name. The rows it
     * turns visible or hidden depend only on the Producter model checks. The test-update row
     * depends on MyApplication.IXDEVIA_HEALTHY_VISION.
     */
    private void initView() {
        rl_sms = findViewById(R.id.rl_sms);
        rl_goal = findViewById(R.id.rl_goal);
        cb_goal = findViewById(R.id.cb_goal_remind);
        cb_sms = findViewById(R.id.cb_phone_sms);
        cb_music = findViewById(R.id.cb_music);
        cb_find_phone = findViewById(R.id.cb_find_phone);
        cb_ant_lost = findViewById(R.id.cb_anti_lost);
        cb_auto_heart_rate = findViewById(R.id.cb_auto_heart_rate);
        cb_raise_hand = findViewById(R.id.cb_raise_hand);

        rl_heart_rate = findViewById(R.id.rl_heartRate);
        rl_smart = findViewById(R.id.rl_smart);
        rl_long_sit = findViewById(R.id.rl_long_sit);
        rl_alarm = findViewById(R.id.rl_alarm);
        rl_cali_time = findViewById(R.id.rl_cali_time);
        rl_use_hand = findViewById(R.id.rl_use_hand);
        rl_photo = findViewById(R.id.rl_take_photo);
        find_band = findViewById(R.id.find_band);
        update = findViewById(R.id.update);
        btn_unbind = (BaseButton) findViewById(R.id.btn_unbind);
        rl_music_switch = findViewById(R.id.rl_music_switch);
        update_test = findViewById(R.id.update_test);


        rl_find_phone = findViewById(R.id.rl_find_phone);
        rl_ant_lost = findViewById(R.id.rl_ant_lost);
        tv_remind_state = findViewById(R.id.tv_remind_state);
        tv_long_sit_remind = findViewById(R.id.tv_long_sit_remind);
        tv_version = findViewById(R.id.tv_version);
        tv_version_test = findViewById(R.id.tv_version_test);
        tv_sn_code = findViewById(R.id.tv_sn_code);

        ib_back = findViewById(R.id.ib_back);
        product_restart_address = (BaseTextView) findViewById(R.id.product_restart_address);
        tv_title = findViewById(R.id.title);
        iv_bg = findViewById(R.id.iv_bg);
        rl_reset = findViewById(R.id.rl_reset);

        rl_display = findViewById(R.id.rl_display);
        tv_display = findViewById(R.id.tv_display);

        tv_permission = findViewById(R.id.permission);

        rl_vibrate = findViewById(R.id.rl_vibrate);
        tv_vibrate_intensity = findViewById(R.id.tv_vibrate_intensity);

        rl_display_light = findViewById(R.id.rl_display_light);
        tv_display_light = findViewById(R.id.tv_display_light);
        // Without a logged-in user or a bound device, every model-dependent row keeps the
        // visibility the layout gives it.
        if (loginUser != null) {
            BindDevice mBindDevice = loginUser.getBindDevice();
            if (mBindDevice != null) {
                String deviceType = mBindDevice.getDeviceName();
                if (Producter.hasHeartRateLenovo(deviceType)) {
                    rl_music_switch.setVisibility(View.GONE);
                    rl_photo.setVisibility(View.GONE);
                    // Heart rate can be hidden here or again below for models without heart rate;
                    // either check is enough to hide it.
                    rl_heart_rate.setVisibility(View.GONE);
                    rl_ant_lost.setVisibility(View.GONE);
                    find_band.setVisibility(View.GONE);
                }
                if (Producter.isModelD9(deviceType)) {
                    rl_vibrate.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                } else if (Producter.isModelD6(deviceType)) {
                    // Within D6 models, HX03W still gets the vibrate and reset rows but not
                    // display mode.
                    if (!Producter.isModelHX03W(deviceType)) {
                        rl_display.setVisibility(View.VISIBLE);
                    }
                    rl_vibrate.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                }
                if (!Producter.hasHeartRate(deviceType)) {
                    rl_heart_rate.setVisibility(View.GONE);
                }

                // Exact string match on the device name, unlike the Producter checks; only "HW02"
                // gets a different header image.
                if (deviceType.equals("HW02")) {
                    iv_bg.setBackgroundResource(R.drawable.big_band_hw02);
                }
                if(Producter.isWatch(deviceType)){
                    rl_cali_time.setVisibility(View.VISIBLE);
                }
                if(Producter.isHX03W(deviceType)){
                    rl_display_light.setVisibility(View.VISIBLE);
                }
            }
        }

        // The test-update row is shown only when IXDEVIA_HEALTHY_VISION is 0 or less.
        boolean bShowTestUpdate = MyApplication.IXDEVIA_HEALTHY_VISION > 0;
        findViewById(R.id.update_test).setVisibility(bShowTestUpdate? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setViewContent();
        if (onCreate) {
            initCbListen();
            onCreate = false;
        }
    }

    /**
     * Only acts when enabled is false. It restyles each row through TextUtil and sets the disabled
     * arrow drawable on each listed arrow icon. Passing true leaves the inflated look untouched.
     */
    private void setEnable(boolean enabled) {
        if (!enabled) {
            ImageView iv0 = (ImageView) findViewById(R.id.product_arrow_iv0);
            ImageView iv1 = (ImageView) findViewById(R.id.product_arrow_iv1);
            ImageView iv2 = (ImageView) findViewById(R.id.product_arrow_iv2);
            ImageView iv3 = (ImageView) findViewById(R.id.product_arrow_iv3);
            ImageView iv4 = (ImageView) findViewById(R.id.product_arrow_iv4);
            ImageView iv5 = (ImageView) findViewById(R.id.product_arrow_iv5);
            ImageView iv6 = (ImageView) findViewById(R.id.product_arrow_iv6);
            ImageView iv7 = (ImageView) findViewById(R.id.product_arrow_iv7);
            ImageView iv8 = (ImageView) findViewById(R.id.product_arrow_iv8);
            ImageView ivphoto = (ImageView) findViewById(R.id.product_arrow_iv9);
            ImageView ivCali = (ImageView) findViewById(R.id.product_arrow_iv10);
            ImageView ivBrightness = (ImageView) findViewById(R.id.product_arrow_iv12);


            TextUtil.setTextEnableStyle(rl_goal, enabled);
            TextUtil.setTextEnableStyle(rl_sms, enabled);
            TextUtil.setTextEnableStyle(rl_smart, enabled);
            TextUtil.setTextEnableStyle(rl_long_sit, enabled);
            TextUtil.setTextEnableStyle(rl_alarm, enabled);
            TextUtil.setTextEnableStyle(rl_use_hand, enabled);
            TextUtil.setTextEnableStyle(rl_heart_rate, enabled);
            TextUtil.setTextEnableStyle(find_band, enabled);
            TextUtil.setTextEnableStyle(rl_photo, enabled);
            TextUtil.setTextEnableStyle(rl_music_switch, enabled);
            TextUtil.setTextEnableStyle(rl_find_phone, enabled);
            TextUtil.setTextEnableStyle(rl_ant_lost, enabled);
            TextUtil.setTextEnableStyle(update, enabled);
            TextUtil.setTextEnableStyle(rl_display, enabled);
            TextUtil.setTextEnableStyle(rl_vibrate, enabled);
            TextUtil.setTextEnableStyle(rl_display_light, enabled);
            TextUtil.setTextEnableStyle(rl_reset, enabled);
            TextUtil.setTextEnableStyle(rl_cali_time, enabled);

            iv0.setBackgroundResource(R.drawable.arrow_disable);
            iv1.setBackgroundResource(R.drawable.arrow_disable);
            iv2.setBackgroundResource(R.drawable.arrow_disable);
            iv3.setBackgroundResource(R.drawable.arrow_disable);
            iv4.setBackgroundResource(R.drawable.arrow_disable);
            iv5.setBackgroundResource(R.drawable.arrow_disable);
            iv6.setBackgroundResource(R.drawable.arrow_disable);
            iv8.setBackgroundResource(R.drawable.arrow_disable);
            iv7.setBackgroundResource(R.drawable.arrow_disable);
            ivphoto.setBackgroundResource(R.drawable.arrow_disable);
            ivCali.setBackgroundResource(R.drawable.arrow_disable);
            ivBrightness.setBackgroundResource(R.drawable.arrow_disable);

        }
    }

    /**
     * Registers this activity as the click listener for the navigation and action rows. Check
     * boxes are wired later in initCbListen. The enabled look is set here once, from the
     * connection state at creation time.
     */
    private void setListener() {
        rl_long_sit.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        rl_cali_time.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        update.setOnClickListener(this);
        update_test.setOnClickListener(this);
        find_band.setOnClickListener(this);
        btn_unbind.setOnClickListener(this);
        rl_smart.setOnClickListener(this);
        rl_heart_rate.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        rl_display.setOnClickListener(this);
        rl_reset.setOnClickListener(this);
        rl_vibrate.setOnClickListener(this);
        rl_display_light.setOnClickListener(this);
        // 2 = connected
        setEnable(BluetoothLoaderService.getConnectState() == 2);
    }

    /**
     * cb_sms is not registered, so toggling it sends nothing to the band; its new state is only
     * stored when saveState runs.
     */
    private void initCbListen() {
        cb_goal.setOnCheckedChangeListener(this);
        cb_music.setOnCheckedChangeListener(this);
        cb_find_phone.setOnCheckedChangeListener(this);
        cb_ant_lost.setOnCheckedChangeListener(this);
        cb_auto_heart_rate.setOnCheckedChangeListener(this);
        cb_raise_hand.setOnCheckedChangeListener(this);
    }

    /**
     * Navigation cases call saveState first, so switch changes are stored before another screen
     * opens. Find band, update, test update, reset and calibration send commands to the band
     * without saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                saveState();
                finish();
                break;
            case R.id.rl_take_photo:
                saveState();
                // The photo screen opens at once if camera permission is already held; otherwise
                // it opens only after the runtime request is granted.
                requestMultiplePermissions();
                break;
            case R.id.rl_smart:
                saveState();
                Intent intent1 = new Intent(this, SmartReminderActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_heartRate:
                saveState();
                startActivity(new Intent(this, HeartRateMonitorActivity.class));
                break;
            case R.id.rl_display_light:
                saveState();
                // gradeActivity is shared: activity_what 1 opens it for brightness here, and 0
                // opens it for vibration in the rl_vibrate case.
                Intent intent = new Intent(this, gradeActivity.class);
                intent.putExtra("activity_what", 1);
                startActivity(intent);
                break;
            case R.id.find_band:
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.findMyBand();
                }
                break;

            case R.id.update:
                // With version null the user only gets a toast. The test row below can still send
                // the prepare command, after which the handler falls back to localUpdate.
                if (version != null) {
                    showUpgradeDialog(version);
                } else {
                    Toast.makeText(this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.update_test:
                // Skips the confirmation dialog and sends OTA prepare directly, marked with the
                // same 5004 value as the dialog path.
                if (loginUser != null && mBtCommandExecutor != null) {
                    BluetoothLoaderService.setWhoOta(5004);
                    mBtCommandExecutor.otaPre();// OTA 准备
                }
                break;
            case R.id.rl_alarm:
                saveState();
                Intent intent9 = new Intent(this, NewAlarmActivity.class);
                startActivity(intent9);
                break;

            case R.id.rl_display:
                saveState();
                Intent intent10 = new Intent(this, DisplayModeActivity.class);
                startActivity(intent10);
                break;
            case R.id.rl_long_sit:
                saveState();
                Intent intent11 = new Intent(this, LongSitActivity.class);
                startActivity(intent11);
                break;
            case R.id.rl_vibrate:
                saveState();
                Intent intent12 = new Intent(this, gradeActivity.class);
                intent12.putExtra("activity_what", 0);
                startActivity(intent12);
                break;

            case R.id.btn_unbind:
                saveState();
                Intent intent13 = new Intent(this, UnbindActivity.class);
                startActivity(intent13);
                break;
            case R.id.rl_reset:
                showResetDialog();
                break;
            case R.id.rl_cali_time:
                showCalibrationDialog();
                break;
        }
    }

    /**
     * Shows an hour wheel (00 to 11) and a minute wheel. It sends the picked time as a
     * four-character string, hour then minute, through caliWatchTime. Touching outside does not
     * cancel it, and the key listener consumes back presses with repeat count 0, so in practice
     * the two buttons close it.
     */
    private void showCalibrationDialog() {
        if (caliDialog == null) {
            caliDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        caliDialog.setCanceledOnTouchOutside(false);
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
        caliDialog.setOnKeyListener(keylistener);
        // The dialog object is reused, so the content, wheels and button listeners are rebuilt
        // only when it is not already showing.
        if (!caliDialog.isShowing()) {
            caliDialog.show();
            View calibrationLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_calibration, null);
            caliDialog.getWindow().setContentView(calibrationLayout);
            final AlarmWheelView calibration_wheel_hour = (AlarmWheelView) calibrationLayout.findViewById(R.id.calibration_wheel_hour);
            final AlarmWheelView calibration_wheel_min = (AlarmWheelView) calibrationLayout.findViewById(R.id.calibration_wheel_min);


            RelativeLayout nextTime = (RelativeLayout) calibrationLayout.findViewById(R.id.rl_next_time);
            RelativeLayout setUp = (RelativeLayout) calibrationLayout.findViewById(R.id.rl_set_up);
            calibration_wheel_hour.setOffset(1);
            calibration_wheel_hour.setItems(HOUR_LIST);
            calibration_wheel_min.setOffset(1);
            calibration_wheel_min.setItems(MIN_LIST);
            calibration_wheel_hour.setSeletion(HOUR_LIST.indexOf("00"));
            // Each wheel gets two selections in a row. The second ones, "06" and "30", match the
            // defaults setUp uses when a wheel returns an empty item.
            calibration_wheel_hour.setSeletion(HOUR_LIST.indexOf("06"));
            calibration_wheel_min.setSeletion(MIN_LIST.indexOf("00"));
            calibration_wheel_min.setSeletion(MIN_LIST.indexOf("30"));
            nextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caliDialog.dismiss();
                }
            });

            setUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hour = calibration_wheel_hour.getSeletedItem();
                    String min = calibration_wheel_min.getSeletedItem();
                    // Empty selections fall back to 06 and 30, so the command becomes "0630". A
                    // pick of 11 and 05 sends "1105".
                    if (hour.equals("")) {
                        hour = "06";
                    }
                    if (min.equals("")) {
                        min = "30";
                    }
                    mBtCommandExecutor.caliWatchTime(hour + min);
                    caliDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reloads the login user and settings from the database, then fills in the title, serial
     * number and firmware labels. It refreshes the stored-value fields that saveState compares
     * against and sets every switch and summary label. If the user has no bound device, the
     * activity finishes instead.
     */
    private void setViewContent() {
        IxdeviaLog.e("setViewContent ");
        product_restart_address.setText(BluetoothLoaderService.getBandAddress());
        loginUser = mUserDataOperator.getLoginUser();
        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            if (mUserSettings == null) {
                mUserSettings = new UserSettings(account);
            }
            BindDevice mBindDevice = loginUser.getBindDevice();
            IxdeviaLog.e("mBindDevice = " + mBindDevice);
            if (mBindDevice == null) {
                finish();
            } else {
                tv_title.setText("" + mBindDevice.getDeviceName());
                tv_sn_code.setText("SN:" + mBindDevice.getDeviceSn());
                // This local string hides the version field for the rest of the block; the
                // firmware field is not touched here.
                String version;
                DeviceVersion mDeviceVersion = BluetoothLoaderService.getDeviceVersion();
                if (mDeviceVersion != null) {
                    version = mDeviceVersion.getViewVersions();
                    // Puts a dot between every pair of characters: for example "123" becomes
                    // "1.2.3" and then "V1.2.3". A one-character string gets no dot, and an empty
                    // string stays empty.
                    char[] versionChar = version.toCharArray();
                    version = "";
                    for (int i = 0; i < versionChar.length; i++) {
                        if (i != versionChar.length - 1) {
                            version += versionChar[i] + ".";
                        } else {
                            version += versionChar[i];
                        }
                    }
                    tv_version.setText("V" + version);
                    // When IxdeviaNetWork.RELEASE is false, the numeric update code is shown after
                    // the version, for example "V1.2.3 " followed by the code.
                    if (!IxdeviaNetWork.RELEASE) {
                        tv_version.setText("V" + version + " " + mDeviceVersion.getUpdateCode());
                    } else {
                        tv_version.setText("V" + version);
                    }

                    String versionTest;
                    int code = mDeviceVersion.getUpdateCode();
                    // Maps the numeric update code back to a device type name for the test label.
                    versionTest = Producter.manufacturerToDeviceType(code);
                    tv_version_test.setText(versionTest);
                }


                // Refreshed on every resume, so saveState compares the boxes with what is stored
                // now, not with the values from creation.
                bl_goal = mUserSettings.getGoalRemind();
                bl_phone_call_remind = mUserSettings.getPhoneCallRemind();
                bl_sms = mUserSettings.getMmsRemind();
                bl_music = mUserSettings.getMusicControl();
                bl_find_phone = mUserSettings.getFindPhone();
                bl_ant_lost = mUserSettings.getAntiLost();
                heartRate_type = mUserSettings.getAutoHeartRateTest();
                mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
                raiseLightType = mUserSettings.getRaisingLight();
                iVibrate = mUserSettings.getVibrate();
                iDisplay = mUserSettings.getDisplay();
                brightness = mUserSettings.getBrightness();

                IxdeviaLog.e("iVibrate = " + iVibrate + ",iDisplay = " + iDisplay);
                SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();

                // On the first pass no listeners are attached. On later resumes the listeners are
                // attached, so a setChecked here sends a band command when the stored value
                // differs from the box's current state.
                cb_goal.setChecked(bl_goal);
                cb_sms.setChecked(bl_sms);

                cb_music.setChecked(bl_music);
                cb_find_phone.setChecked(bl_find_phone);
                cb_ant_lost.setChecked(bl_ant_lost);
                cb_auto_heart_rate.setChecked(heartRate_type);
                // Any stored raise-light level above 0 shows as checked, so levels 1 and 2 look
                // the same here.
                cb_raise_hand.setChecked((raiseLightType > 0));

                if (iVibrate == 1) {
                    tv_vibrate_intensity.setText(R.string.low);
                } else if (iVibrate == 3) {
                    tv_vibrate_intensity.setText(R.string.high);
                } else {
                    tv_vibrate_intensity.setText(R.string.middle);
                }
                if (brightness == 0) {
                    tv_display_light.setText(R.string.low);
                } else if (brightness == 2) {
                    tv_display_light.setText(R.string.lever_high);
                } else {
                    tv_display_light.setText(R.string.middle);
                }

                if (iDisplay == 1) {
                    tv_display.setText(R.string.portrait);
                } else if (iDisplay == 2) {
                    tv_display.setText(R.string.landscape_left);
                } else {
                    tv_display.setText(R.string.landscape_right);
                }


                // The reminder summary reads on when any app reminder, the SMS reminder or the
                // call reminder is enabled.
                boolean bl_remind = mIxdeviaReminder.getReminderEmail() || mIxdeviaReminder.getReminderSkype() || mIxdeviaReminder.getReminderLine()
                        || mIxdeviaReminder.getReminderWhatsapp() || mIxdeviaReminder.getReminderTwitter() || mIxdeviaReminder.getReminderFacebook()
                        || mIxdeviaReminder.getReminderQq() || bl_sms || mIxdeviaReminder.getReminderWechat() || bl_phone_call_remind;
                tv_remind_state.setText(bl_remind ? R.string.on : R.string.off);

                if (bl_remind) {
                    // The permission hint appears only when reminders are on but PermissionUtils
                    // reports that notification access is missing.
                    if (!PermissionUtils.isNotifyEnabled(this)) {
                        tv_permission.setVisibility(View.VISIBLE);
                    } else {
                        tv_permission.setVisibility(View.GONE);
                    }
                } else {
                    tv_permission.setVisibility(View.GONE);
                }

                boolean bl_long_sit = mSedentaryReminder.getSedentaryEnable();
                if (bl_long_sit) {
                    // Start and end must be four-character time strings. If either has another
                    // length, a default of 09:00 to 18:00 is shown instead; that object is used
                    // only for display and never saved.
                    if (mSedentaryReminder.getSedentaryStartTime().length() != 4 || mSedentaryReminder.getSedentaryEndTime().length() != 4) {
                        mSedentaryReminder = new SedentaryReminder(90, "0900", "1800", false);
                    }
                    // For example, a start of "0930" and an end of "1800" display as
                    // "09:30-18:00".
                    String start = mSedentaryReminder.getSedentaryStartTime().substring(0, 2) + ":" + mSedentaryReminder.getSedentaryStartTime().substring(2, 4);
                    String end = mSedentaryReminder.getSedentaryEndTime().substring(0, 2) + ":" + mSedentaryReminder.getSedentaryEndTime().substring(2, 4);
                    tv_long_sit_remind.setText(start + "-" + end);

                } else {
                    tv_long_sit_remind.setText(getString(R.string.off));
                }
            }
        }
    }

    /**
     * Writes switch states only when at least one box differs from the stored values. It builds a
     * new UserSettings for the account holding just the switch values and passes it to
     * updateSettings together with the ids in orders. commitSetting runs only when that update
     * returns true.
     */
    private void saveState() {
        boolean isChange = false;
        boolean bl_goal_change = cb_goal.isChecked() != bl_goal;
        boolean bl_sms_change = cb_sms.isChecked() != bl_sms;
        boolean bl_find_phone_change = cb_find_phone.isChecked() != bl_find_phone;
        boolean bl_ant_lost_change = cb_ant_lost.isChecked() != bl_ant_lost;
        boolean bl_heart_rate_change = cb_auto_heart_rate.isChecked() != heartRate_type;
        boolean bl_music_change = cb_music.isChecked() != bl_music;
        // Compares on or off only, so a stored level of 1 and a checked box count as unchanged,
        // and level 1 is then neither written nor turned into 2.
        boolean bl_raise_hand_change = cb_raise_hand.isChecked() != (raiseLightType > 0);
        IxdeviaLog.e("change raise_hand = " + (cb_raise_hand.isChecked() != (raiseLightType > 0)));
        if (bl_goal_change || bl_sms_change || bl_find_phone_change || bl_ant_lost_change || bl_music_change ||
                bl_heart_rate_change || bl_raise_hand_change) {
            isChange = true;
        }
        if (isChange) {
            IxdeviaLog.e("change saveState");
            if (loginUser != null) {
                UserSettings mUserSettings = new UserSettings(loginUser.getUserAccount());
                mUserSettings.setGoalRemind(cb_goal.isChecked());

                mUserSettings.setMmsRemind(cb_sms.isChecked());
                mUserSettings.setFindPhone(cb_find_phone.isChecked());
                mUserSettings.setAntiLost(cb_ant_lost.isChecked());
                mUserSettings.setMusicControl(cb_music.isChecked());
                mUserSettings.setAutoHeartRateTest(cb_auto_heart_rate.isChecked());
                // On is written as 2, matching the value onCheckedChanged sends to the band.
                mUserSettings.setRaisingLight(cb_raise_hand.isChecked() ? 2 : 0);
                // setting ids to update
                int[] orders = new int[]{104, 107, 109, 110, 108, 111, 114};
                boolean result = settingDataOperator.updateSettings(orders, mUserSettings);
                IxdeviaLog.e("change saveState result = " + result);
                if (result && mNetWorkManager != null) {
                    mNetWorkManager.commitSetting();
                }
            }
        }
    }

    /**
     * Unregisters the receiver added in initData, so later broadcasts can no longer post messages
     * for this finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveState();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code that onRequestPermissionsResult checks before acting on a camera grant.
     */
    private static final int REQUEST_MULTIPLE_PERMISSION = 1000;

    /**
     * Android 6.0 申请权限
     */
    private void requestMultiplePermissions() {
        // Below Android M without camera permission nothing happens, since the runtime request
        // branch is skipped.
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions, REQUEST_MULTIPLE_PERMISSION);
            }
        }
    }


    /**
     * Android 6.0 申请权限的回调方法
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_MULTIPLE_PERMISSION) {
            // If the camera permission is refused, nothing further happens and the photo screen
            // stays closed.
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, null)) {
                takePhoto();
            }
        }
    }


    private void takePhoto() {
        Intent intent = new Intent(this, TakePhotoActivity2.class);
        startActivity(intent);
    }


    /**
     * Sends each toggle to the band immediately. Storing the new value waits for saveState. cb_sms
     * has no case here because it has no listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_goal_remind:
                IxdeviaLog.e("cb_goal_remind isChecked = " + isChecked + ",bl_goal = " + bl_goal);
                if (mBtCommandExecutor != null) {
                    if(loginUser!=null&&mUserSettings!=null) {
                        int goalNum = mUserSettings.getGoalNumber();
                        // The goal switch sends the stored goal number when on and 0 when off. For
                        // example, a goal of 8000 is sent as 8000 on and 0 off.
                        mBtCommandExecutor.setBandSportsAim(isChecked ? goalNum : 0);
                    }else{
                        IxdeviaLog.e("cb_goal_remind onCheckedChanged loginUser = null");
                    }
                }
                break;
            case R.id.cb_music:
                IxdeviaLog.e("cb_music isChecked = " + isChecked + ",bl_music = " + bl_music);
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.enableMusicFunction(isChecked);
                }
                break;
            case R.id.cb_find_phone:
                IxdeviaLog.e("cb_find_phone isChecked = " + isChecked + ",bl_find_phone = " + bl_find_phone);
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.enableFindPhoneFunction(isChecked);
                }
                break;
            case R.id.cb_anti_lost:
                IxdeviaLog.e("cb_anti_lost isChecked = " + isChecked + ",bl_ant_lost = " + bl_ant_lost);
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.enableAntLostFunction(isChecked);
                }
                break;
            case R.id.cb_auto_heart_rate:
                IxdeviaLog.e("cb_auto_heart_rate isChecked = " + isChecked + ",heartRate_type = " + heartRate_type);
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.autoHeartRateFunction(isChecked);
                }
                break;
            case R.id.cb_raise_hand:
                IxdeviaLog.e("cb_raise_hand isChecked = " + isChecked);
                if (mBtCommandExecutor != null) {
                    // On is sent as 2 and off as 0, the same values saveState stores for the
                    // raise-hand setting.
                    mBtCommandExecutor.setBandHandUpParam(isChecked ? 2 : 0);
                }
                break;
        }
    }

    /**
     * Builds a new dialog on every call. Confirm sends the factory-reset command if the executor
     * exists and then closes; cancel only closes. Neither button changes stored settings.
     */
    private void showResetDialog() {
        RelativeLayout popupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_reset, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(popupView);
        RelativeLayout btnCancel = (RelativeLayout) popupView.findViewById(R.id.rl_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout btnOK = (RelativeLayout) popupView.findViewById(R.id.rl_sign_out);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtCommandExecutor != null) {
                    mBtCommandExecutor.setResetFactory();
                }
                dialog.dismiss();
            }
        });
    }

}

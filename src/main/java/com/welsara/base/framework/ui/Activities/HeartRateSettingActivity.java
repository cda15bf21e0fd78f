/*
 * Heart-rate settings screen with an automatic-test switch and a warning value picked from a wheel
 * dialog. Each change is stored in the settings store at once and sent to the band through
 * BtCommandExecutor. Leaving by either back route calls NetWorkManager.commitSetting before
 * finishing. onResume rebuilds the wheel's value list. When the bound device's name makes
 * Producter report a Pai device with a Pai mode above zero, onResume also makes the switch
 * unclickable and styles its row as disabled. setHearRateMonitor keeps the warning row's enabled
 * state and text colors in step with the stored auto-test flag.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.TextUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

public class HeartRateSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton btn_back;
    private RelativeLayout rl_hhr, rl_heartRate;
    private BaseTextView btv_heart, btv_hrm, hhrtwo;
    private SettingDataOperator settingDataOperator;

    private UserInfo loginUser;

    private CheckBox checkbox_autoorme;

    private ArrayList<String> HEART_VALUE;

    private String heart = "75";// 心率预警提示值
    private BtCommandExecutor mBtCommandExecutor;

    private PaiSettingDataOperator mPaiSettingDataOperator;
    private PaiSettings paiSettings;
    /**
     * True when the stored Pai mode is above zero. It is set only in initFunction.
     */
    private boolean isPaiOn = false;
    private LinearLayout pai_heartRate_hint_ly;// Pai模式下的温馨提示

    private NetWorkManager mNetWorkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_setting);
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);
        mPaiSettingDataOperator = new PaiSettingDataOperator(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The wheel dialog reads HEART_VALUE, which first exists here, after onCreate.
        initList();

        initFunction();
    }

    /** 初始进入页面时，初始功能 */
    private void initFunction() {
        String userAccount = loginUser.getUserAccount();
        if (userAccount != null) {
            boolean isPaiDevice = false;
            BindDevice bd = loginUser.getBindDevice();
            if (bd != null) {
                isPaiDevice = Producter.isPaiDevice(bd.getDeviceName());
            }
            if (isPaiDevice) {
                paiSettings = mPaiSettingDataOperator.getPaiSetting(userAccount);
                // With no stored Pai settings, a fresh PaiSettings for the account provides the
                // mode.
                if (paiSettings == null) {
                    paiSettings = new PaiSettings(userAccount);
                }
                int paiMode = paiSettings.getPaiMode();
                isPaiOn = paiMode > 0;

                // Only clickability and the row style change here. The checked state loaded from
                // settings stays as shown.
                if (isPaiOn) {
                    checkbox_autoorme.setClickable(false);// 如果是开启pai模式，那么关闭自动测试功能
                    TextUtil.setTextEnableStyle(rl_heartRate, false);// 提示文字即不可触摸的状态
                }
            }
        }
    }

    /***
     * 初始化心率预警提示值
     **/
    private void initList() {
        HEART_VALUE = new ArrayList<String>();
        // Produces nine entries: 55, 60, ... 95.
        for (int i = 55; i <= 95; i += 5) {
            HEART_VALUE.add("" + i);
        }
    }

    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        rl_hhr = (RelativeLayout) findViewById(R.id.rl_hhr);
        rl_heartRate = (RelativeLayout) findViewById(R.id.rl_heartRate);

        btv_heart = (BaseTextView) findViewById(R.id.btv_heart);
        btv_hrm = (BaseTextView) findViewById(R.id.btv_hrm);
        hhrtwo = (BaseTextView) findViewById(R.id.hhrtwo);
        pai_heartRate_hint_ly = (LinearLayout) findViewById(R.id.pai_heartRate_hint_ly);
        // The bound device comes from IxdeviaUserUtil.loginUser here, not from the loginUser
        // field.
        BindDevice device = IxdeviaUserUtil.loginUser.getBindDevice();
        if (device != null) {
            boolean isPaiDevice = Producter.isPaiDevice(device.getDeviceName());
            if (isPaiDevice)
                pai_heartRate_hint_ly.setVisibility(View.VISIBLE);
        }

        checkbox_autoorme = (CheckBox) findViewById(R.id.checkbox_autoorme);
        checkbox_autoorme.setOnCheckedChangeListener(this);
        rl_hhr.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The listener is already attached, but setHearRateMonitor checks the box without a press,
        // so onCheckedChanged saves nothing.
        setHearRateMonitor();// 自动测量
        UserSettings temp_userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        // A stored value below 55, such as 0, shows the default 75. Any other value is shown as
        // stored, even one that is not in HEART_VALUE.
        if (temp_userSettings.getReminder_heartrate() < 55) {
            btv_heart.setText("75");
        } else {
            btv_heart.setText("" + temp_userSettings.getReminder_heartrate());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Pending settings are committed before the screen closes. The back key does the
                // same below.
                mNetWorkManager.commitSetting();
                this.finish();
                break;
            case R.id.rl_hhr:// 预警心率
                showHeartRateChoose();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after the commit. Every other key goes to the default handling.
        boolean bool = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mNetWorkManager.commitSetting();
                this.finish();
                bool = true;
                break;

            default:
                bool = super.onKeyDown(keyCode, event);
                break;
        }
        return bool;
    }

    private void showHeartRateChoose() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(HeartRateSettingActivity.this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(layout);
            // The dialog window is 310 by 400 dp, converted to pixels for this screen.
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(HeartRateSettingActivity.this, 400));

            final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HEART_VALUE);
            // If the shown value matches no list entry, indexOf gives -1, and that is passed on as
            // is.
            wv.setSeletion(HEART_VALUE.indexOf(btv_heart.getText()));
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(R.string.heart_rate_title);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selected item is always one of the numeric HEART_VALUE strings, so
                    // parseInt gets a number.
                    btv_heart.setText(wv.getSeletedItem());
                    UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                    int heartLimit = Integer.parseInt(wv.getSeletedItem());
                    userSettings.setReminder_heartrate(Integer.parseInt(wv.getSeletedItem()));

                    heart = "0" + wv.getSeletedItem();
                    // Only the warning value is set on this fresh UserSettings and saved under
                    // code 116, then sent to the band.
                    settingDataOperator.updateSettings(116, userSettings);
                    // The same value that was stored is sent to the band.
                    mBtCommandExecutor.setRestingHeartRate(heartLimit);
                    ad.dismiss();
                }
            });
        }

    }

    /*** 设置自动心率测量 */
    private void setHearRateMonitor() {
        // The warning-value row can be tapped only while automatic testing is on. When it is off,
        // the row is disabled and its texts take the other color.
        if (loginUser != null) {
            UserSettings userSetting = settingDataOperator.getUserSettings(loginUser.getUserAccount());
            boolean state = userSetting.getAutoHeartRateTest();
            if (state) {
                checkbox_autoorme.setChecked(true);
                btv_hrm.setTextColor(getResources().getColor(R.color.alarm_item_textf1));
                hhrtwo.setTextColor(getResources().getColor(R.color.alarm_item_textf1));
                rl_hhr.setEnabled(true);
            } else {
                checkbox_autoorme.setChecked(false);
                btv_hrm.setTextColor(getResources().getColor(R.color.setting_all_color));
                hhrtwo.setTextColor(getResources().getColor(R.color.setting_all_color));
                rl_hhr.setEnabled(false);
            }
        }
    }

    /*** 保存自动心率测量开关 */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked called from code also fires this listener. The isPressed filter keeps those
        // calls from saving or sending anything, and from looping through setHearRateMonitor.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.checkbox_autoorme:
                    UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                    // The flag is stored before setHearRateMonitor runs, because that method reads
                    // it back from the store to refresh the row.
                    userSettings.setAutoHeartRateTest(checkbox_autoorme.isChecked());
                    settingDataOperator.updateSettings(111, userSettings);
                    if (mBtCommandExecutor != null) {
                        mBtCommandExecutor.autoHeartRateFunction(isChecked);
                    }
                    setHearRateMonitor();
                    break;

                default:
                    break;
            }
        }

    }

}

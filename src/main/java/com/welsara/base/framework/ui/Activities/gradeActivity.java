/*
 * Lets the user pick one of three levels, low, middle or high, for either vibration strength or
 * display brightness, chosen by an int extra under BUNDLE_KEY. The current level is read from the
 * logged-in user's stored settings when the screen opens. The three checkboxes are kept acting as
 * a single choice. Leaving through the back button or the back key saves the chosen level, sends
 * it to the device over Bluetooth and starts a settings upload before closing.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class gradeActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private UserInfo loginUser;
    private BtCommandExecutor mBtCommandExecutor;
    private NetWorkManager mNetWorkManager;

    /**
     * Defaults to vibration when the intent carries no extras.
     */
    private int activityType = ACTIVITY_VIBRATION;
    private SettingDataOperator settingDataOperator;

    private CheckBox checkBox_low;
    private CheckBox checkBox_middle;
    private CheckBox checkbox_high;
    private TextView display_light_text;
    private TextView gradeAcTitle;

    public static final String BUNDLE_KEY = "activity_what";

    /**
     * Values for BUNDLE_KEY; any other value is handled like vibration in both initData and
     * setToDevice.
     */
    public static final int ACTIVITY_VIBRATION = 0;
    public static final int ACTIVITY_DISPLAY_LIGHT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibration_intensity);

        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The value is read only when extras exist; a bundle without the key gives 0, which is
            // ACTIVITY_VIBRATION.
            activityType = getIntent().getExtras().getInt(BUNDLE_KEY);
        }

        initView();
        initData();
        setListener();
    }

    private void initView() {

        gradeAcTitle = (TextView) findViewById(R.id.gradeAcTitle);
        display_light_text = (TextView) findViewById(R.id.display_light_text);
        checkBox_low = (CheckBox) findViewById(R.id.checkbox_low);
        checkBox_middle = (CheckBox) findViewById(R.id.checkbox_middle);
        checkbox_high = (CheckBox) findViewById(R.id.checkbox_high);
    }

    private void initData() {
        // Middle is the starting state before the stored value is applied.
        checkBox_middle.setChecked(true);
        checkBox_middle.setEnabled(false);
        new UserSettings(loginUser.getUserAccount());
        UserSettings userSetting = settingDataOperator
                .getUserSettings(loginUser.getUserAccount());
        // The two settings use different scales: brightness 0, 1, 2 and vibration 1, 2, 3, each
        // mapping to low, middle and high. For vibration, 1 selects low, 3 selects high, and any
        // other value selects middle.
        int vs = userSetting.getVibrate();
        int light = userSetting.getBrightness();
        if (activityType == ACTIVITY_DISPLAY_LIGHT) {//亮度调节
            gradeAcTitle.setText(getString(R.string.display_brightness));
            display_light_text.setVisibility(View.VISIBLE);
            // Brightness 0 selects low, 2 selects high, and 1 or any other value selects middle.
            switch (light) {
                case 0:
                    checkBox_low.setChecked(true);

                    checkBox_low.setEnabled(false);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    break;
                case 2:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setChecked(true);
                    checkbox_high.setEnabled(false);
                    break;
                case 1:
                default:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_middle.setChecked(true);
                    checkBox_middle.setEnabled(false);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    break;
            }
        } else {
            //震屏强度调节
            if (1 == vs) {
                checkBox_low.setChecked(true);
                checkBox_low.setEnabled(false);
                checkBox_middle.setChecked(false);
                checkBox_middle.setEnabled(true);
                checkbox_high.setChecked(false);
                checkbox_high.setEnabled(true);
            } else if (3 == vs) {
                checkBox_low.setChecked(false);
                checkBox_low.setEnabled(true);
                checkBox_middle.setChecked(false);
                checkBox_middle.setEnabled(true);
                checkbox_high.setChecked(true);
                checkbox_high.setEnabled(false);
            } else {
                checkBox_low.setChecked(false);
                checkBox_low.setEnabled(true);
                checkBox_middle.setChecked(true);
                checkBox_middle.setEnabled(false);
                checkbox_high.setChecked(false);
                checkbox_high.setEnabled(true);
            }
        }
        // Listeners are attached only after the initial state is set, so the setChecked calls
        // above do not run onCheckedChanged.
        checkBox_low.setOnCheckedChangeListener(this);
        checkBox_middle.setOnCheckedChangeListener(this);
        checkbox_high.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void setToDevice() {

        // Low maps to vibrate 1 and light 0, high to 3 and 2, and anything else to middle, which
        // is 2 and 1. For example, high in brightness mode sends 2.
        int vibrate = 0;
        int light = 0;
        if (checkBox_low.isChecked()) {
            vibrate = 1;
            light = 0;

        } else if (checkbox_high.isChecked()) {
            vibrate = 3;
            light = 2;
        } else {
            vibrate = 2;
            light = 1;
        }
        // A fresh UserSettings for the account carries only the field for the current mode. The
        // number passed with it differs between modes: 122 for brightness and 119 for vibration.
        UserSettings userSetting = new UserSettings(loginUser.getUserAccount());
        if (activityType == ACTIVITY_DISPLAY_LIGHT) {
            userSetting.setBrightness(light);
            settingDataOperator.updateSettings(122, userSetting);
            mBtCommandExecutor.setDisplayLight(light);
        } else {
            userSetting.setVibrate(vibrate);
            settingDataOperator.updateSettings(119, userSetting);
            mBtCommandExecutor.setMotor(vibrate);
        }
        // The upload starts after the local save and the device command.
        if (mNetWorkManager != null) {
            mNetWorkManager.commitSetting();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box that becomes checked unchecks the other two and disables itself, so tapping
        // cannot clear it and exactly one box stays checked. The unchecking calls come back here
        // with isChecked false and change nothing.
        switch (buttonView.getId()) {
            case R.id.checkbox_high:
                if (isChecked) {
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setEnabled(false);

                }
                break;
            case R.id.checkbox_low:
                if (isChecked) {
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    checkBox_low.setEnabled(false);

                }
                break;
            case R.id.checkbox_middle:
                if (isChecked) {
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    checkBox_middle.setEnabled(false);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Saving happens on every exit through this button, even when the level was not
                // changed.
                setToDevice();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after saving, so it follows the same path as the back button;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setToDevice();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}

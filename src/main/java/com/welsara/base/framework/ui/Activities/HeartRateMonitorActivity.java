/*
 * Lets the user choose automatic or manual heart-rate testing with two check boxes that are kept
 * from both being checked. initData loads the stored auto-test flag into them. Leaving the screen,
 * by the back key or the on-screen back button, goes through setToDevice. That method stores the
 * auto box's state and sends it to the device over Bluetooth, then finishes.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class HeartRateMonitorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox checkBox_auto, checkBox_manual;
    private ImageButton btn_back;
    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_monitor);
        // initView attaches the listeners first, so the setChecked calls in initData also pass
        // through onCheckedChanged.
        initView();
        initData();
    }

    private void initView() {
        checkBox_auto = (CheckBox) findViewById(R.id.checkbox_auto);
        checkBox_manual = (CheckBox) findViewById(R.id.checkbox_manual);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        // If no user is logged in, the boxes keep their layout defaults and setToDevice saves
        // nothing.
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        if (loginUser != null) {
            UserSettings userSetting = settingDataOperator.getUserSettings(loginUser.getUserAccount());
            boolean state = userSetting.getAutoHeartRateTest();
            if (state) {
                checkBox_manual.setChecked(false);
                checkBox_auto.setChecked(true);
            } else {
                checkBox_auto.setChecked(false);
                checkBox_manual.setChecked(true);
            }
        }
    }

    /* * 用户点击手机后退按钮 */
    @Override
    public void onBackPressed() {
        // The back key saves and sends the setting the same way the on-screen back button does.
        super.onBackPressed();
        setToDevice();
    }
    
    private void setToDevice(){
        if(loginUser!=null){
            // A fresh UserSettings carrying only the auto flag is stored under code 111.
            // HeartRateSettingActivity uses the same code for the same flag.
            UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
            userSettings.setAutoHeartRateTest(checkBox_auto.isChecked());
            settingDataOperator.updateSettings(111, userSettings);
            new BtCommandExecutor(this).autoHeartRateFunction(checkBox_auto.isChecked());
        }
        // The screen finishes whether or not a user was found.
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other box calls back into this method with isChecked false, which changes
        // nothing, so the calls do not loop. Unchecking a box never checks the other one. Both can
        // end up unchecked, and then false is saved.
        switch (buttonView.getId()) {
            case R.id.checkbox_auto:
                // Checking auto clears manual. Checking manual clears auto, and only the
                // auto box's state is read when saving.
                if (isChecked) {
                    checkBox_manual.setChecked(false);
                }
                break;

            case R.id.checkbox_manual:
                if (isChecked) {
                    checkBox_auto.setChecked(false);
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
                setToDevice();
                break;

            default:
                break;
        }
    }
}

/*
 * Shows three check boxes that act as a single choice of screen orientation for the logged-in
 * user, and saves that choice when the screen is left. initData reads the stored display value
 * once and sets the boxes to match. setToDevice turns the checked box back into a value of 1, 2 or
 * 3, stores it through SettingDataOperator, sends it over Bluetooth with BtCommandExecutor and
 * asks NetWorkManager to commit settings. Both the on-screen back button and the hardware back key
 * call setToDevice before finishing.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class DisplayModeActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Exactly one box is checked at a time, and the checked one is also disabled, so it cannot be
     * unticked, only replaced by ticking another.
     */
    private CheckBox checkBox_por, checkBox_lan_left, checkBox_lan_right;
    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;
    private NetWorkManager mNetWorkManager;
    private BtCommandExecutor mBtCommandExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diplay_mode);
        // The logged-in user's account keys both the settings read in initData and the settings
        // written in setToDevice.
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_por = findViewById(R.id.checkbox_1);
        checkBox_lan_left = findViewById(R.id.checkbox_2);
        checkBox_lan_right = findViewById(R.id.checkbox_3);
    }

    private void initData() {
        UserSettings userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        int iDisplay = userSettings.getDisplay();
        IxdeviaLog.e("初始化 iDisplay  = " + iDisplay);
        // Any stored value other than 1 or 2 shows landscape right, so for example 0 or 5 ticks
        // the third box.
        if (iDisplay == 1) {
            checkBox_por.setChecked(true);
            checkBox_por.setEnabled(false);
            checkBox_lan_left.setChecked(false);
            checkBox_lan_left.setEnabled(true);
            checkBox_lan_right.setChecked(false);
            checkBox_lan_right.setEnabled(true);
        } else if (iDisplay == 2) {
            checkBox_por.setChecked(false);
            checkBox_por.setEnabled(true);
            checkBox_lan_left.setChecked(true);
            checkBox_lan_left.setEnabled(false);
            checkBox_lan_right.setChecked(false);
            checkBox_lan_right.setEnabled(true);
        } else {
            checkBox_por.setChecked(false);
            checkBox_por.setEnabled(true);
            checkBox_lan_left.setChecked(false);
            checkBox_lan_left.setEnabled(true);
            checkBox_lan_right.setChecked(true);
            checkBox_lan_right.setEnabled(false);
        }
        // Listeners are attached only after the initial state is set, so the setChecked calls
        // above do not run onCheckedChanged.
        checkBox_por.setOnCheckedChangeListener(this);
        checkBox_lan_left.setOnCheckedChangeListener(this);
        checkBox_lan_right.setOnCheckedChangeListener(this);

    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void setToDevice() {
        // 进行数据库操作和蓝牙操作
        // 1 = portrait, 2 = landscape left, 3 = landscape right
        int display = 1;
        if (checkBox_lan_left.isChecked()) {
            display = 2;
        } else if (checkBox_lan_right.isChecked()) {
            display = 3;
        }
        // A fresh UserSettings with only the account and display set is passed, not the one loaded
        // in initData.
        UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
        userSettings.setDisplay(display);
        settingDataOperator.updateSettings(120, userSettings);
        // A new executor is created on each save and kept in the field.
        mBtCommandExecutor = new BtCommandExecutor(this);
        mBtCommandExecutor.setDisplayMode(display);
        if (mNetWorkManager != null) {
            mNetWorkManager.commitSetting();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_1:
                if (isChecked) {
                    checkBox_lan_left.setChecked(false);
                    checkBox_lan_left.setEnabled(true);
                    checkBox_lan_right.setChecked(false);
                    checkBox_lan_right.setEnabled(true);
                    checkBox_por.setEnabled(false);
                }
                break;
            case R.id.checkbox_2:
                if (isChecked) {
                    checkBox_por.setChecked(false);
                    checkBox_por.setEnabled(true);
                    checkBox_lan_right.setChecked(false);
                    checkBox_lan_right.setEnabled(true);
                    checkBox_lan_left.setEnabled(false);
                }
                break;
            case R.id.checkbox_3:
                if (isChecked) {
                    checkBox_por.setChecked(false);
                    checkBox_por.setEnabled(true);
                    checkBox_lan_left.setChecked(false);
                    checkBox_lan_left.setEnabled(true);
                    checkBox_lan_right.setEnabled(false);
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
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setToDevice();
                this.finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

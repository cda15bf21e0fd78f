/*
 * Lets the user pick a length unit and a weight unit, each from a pair of check boxes, and applies
 * the choice when the screen is left. initData loads the logged-in user's stored settings, or a
 * new UserSettings when none are stored, into mUserSettings and sets the boxes from it.
 * onCheckedChanged then edits only that in-memory copy. save, run by the on-screen back button or
 * the hardware back key, compares the copy with what is stored. On a change it writes the settings
 * locally, commits them over the network and sends device commands. It then always updates
 * UnitUtil and finishes.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

/**
 * @des 修改单位
 */
public class UnitsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Two pairs: length boxes and weight boxes. Once initData has run with a logged-in user, the
     * checked box of each pair is disabled, so a tap can only select the other option and one
     * option always stays selected.
     */
    private CheckBox checkbox_Metric_length, checkbox_inch_length, checkbox_Metric_weight,
    checkbox_inch_weight;//公制英制

    private UserInfo loginUser;
    private NetWorkManager mNetWorkManager;
    private UserDataOperator mUserDataOperator;//用户参数集管理
    private SettingDataOperator mSettingDataOperator;

    /**
     * Working copy edited by onCheckedChanged and persisted by save; it stays null when no user is
     * logged in, and then every box change is ignored.
     */
    private UserSettings mUserSettings;
    private BtCommandExecutor mBtCommandExecutor;
    private String userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // initView must run first because initData sets the boxes, and setListener comes last so
        // the setChecked calls in initData do not reach onCheckedChanged.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkbox_Metric_length = (CheckBox) findViewById(R.id.checkbox_Metric_length);
        checkbox_inch_length = (CheckBox) findViewById(R.id.checkbox_inch_length);
        checkbox_Metric_weight = (CheckBox) findViewById(R.id.checkbox_Metric_weight);
        checkbox_inch_weight = (CheckBox) findViewById(R.id.checkbox_inch_weight);
    }

    private void initData() {
        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);
        loginUser = mUserDataOperator.getLoginUser();
        if(loginUser != null){
            userAccount = loginUser.getUserAccount();
            mUserSettings = mSettingDataOperator.getUserSettings(userAccount);
            // No stored row for this account yet, so the screen starts from the defaults of a new
            // UserSettings.
            if(mUserSettings == null){
                mUserSettings = new UserSettings(userAccount);
            }
            // Distance unit 1 goes with the Metric_length box and any other value with the inch
            // box; e.g. a stored 0 leaves inch checked and disabled.
            if (mUserSettings.getDistanceUnit() == 1) {
                checkbox_Metric_length.setEnabled(false);
                checkbox_Metric_length.setChecked(true);
                checkbox_inch_length.setChecked(false);
            } else {
                checkbox_inch_length.setEnabled(false);
                checkbox_Metric_length.setChecked(false);
                checkbox_inch_length.setChecked(true);
            }

            if (mUserSettings.getWeightUnit() == 1) {
                checkbox_Metric_weight.setEnabled(false);
                checkbox_Metric_weight.setChecked(true);
                checkbox_inch_weight.setChecked(false);
            } else {
                checkbox_inch_weight.setEnabled(false);
                checkbox_Metric_weight.setChecked(false);
                checkbox_inch_weight.setChecked(true);
            }
        }


    }

    private void setListener() {
        checkbox_Metric_length.setOnCheckedChangeListener(this);
        checkbox_inch_length.setOnCheckedChangeListener(this);
        checkbox_Metric_weight.setOnCheckedChangeListener(this);
        checkbox_inch_weight.setOnCheckedChangeListener(this);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Persists and applies the edited units, then closes the screen; both exit paths call this, so
     * leaving always saves.
     */
    private void save() {
        // The comparison is against the stored settings, not the copy edited here. When nothing is
        // stored, the comparison is against a new UserSettings, which is what the screen started from.
        UserSettings old = mSettingDataOperator.getUserSettings(userAccount);
        if(old == null && mUserSettings != null){
            old = new UserSettings(userAccount);
        }
        boolean isDistanceUnitChange = false;
        boolean isWeightUnitChange = false;
        // With no logged-in user mUserSettings is null, both flags stay false, and nothing is
        // written or sent.
        if(old != null && mUserSettings != null){
            if(old.getDistanceUnit() != mUserSettings.getDistanceUnit()){
                isDistanceUnitChange = true;
            }
            if(old.getWeightUnit() != mUserSettings.getWeightUnit()){
                isWeightUnitChange = true;
            }
        }
        if(isDistanceUnitChange || isWeightUnitChange){
            // Update list passed together with the settings object to updateSettings.
            int[] updateList = new int[]{
                    102,
                    103
            };
            // A false return from the update falls back to inserting the whole settings object.
            if (!mSettingDataOperator.updateSettings(updateList, mUserSettings)) {
                mSettingDataOperator.insertSettings(mUserSettings);
            }
            // The server commit runs only after a change and after the local write.
            mNetWorkManager.commitSetting();
        }

        // Only a distance change is sent to the band, as the new distance unit value.
        if(isDistanceUnitChange){
            //设置手环单位
            mBtCommandExecutor.setBandUnits(mUserSettings.getDistanceUnit());
        }
        //设置蓝牙指令的单位
        if(mUserSettings != null){
            // Runs on every exit, even without a change, whenever settings exist.
            UnitUtil.setUnit(mUserSettings.getDistanceUnit(), mUserSettings.getWeightUnit());
        }
        // A weight change only reconnects the scale when the user has one bound, using its MAC.
        if(isWeightUnitChange && loginUser != null && loginUser.getBindScale() != null){//设置体脂秤的单位
            mBtCommandExecutor.connetScale(loginUser.getBindScale().getScaleMac());
        }
        // Stores this value in shared preferences before the screen finishes.
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2017);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the default handling does not also run; save itself
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听物理返回事件
            save();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Without a working copy (no logged-in user) box changes are not recorded.
        if (mUserSettings == null) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.checkbox_Metric_length:
                // Only the checking event acts. setChecked(false) on the partner calls this
                // listener again with b false, which changes nothing, so the pair settles after
                // one pass.
                if (b) {
                    // 记录公制英制单位
                    checkbox_Metric_length.setEnabled(false);
                    checkbox_inch_length.setEnabled(true);
                    checkbox_inch_length.setChecked(false);
                    mUserSettings.setDistanceUnit(1);
                }
                break;
            case R.id.checkbox_Metric_weight:
                if (b) {
                    // 记录公制英制单位
                    checkbox_Metric_weight.setEnabled(false);
                    checkbox_inch_weight.setEnabled(true);
                    checkbox_inch_weight.setChecked(false);
                    mUserSettings.setWeightUnit(1);
                }
                break;
            case R.id.checkbox_inch_length:
                if (b) {
                    // 记录公制英制单位
                    checkbox_inch_length.setEnabled(false);
                    checkbox_Metric_length.setEnabled(true);
                    checkbox_Metric_length.setChecked(false);
                    mUserSettings.setDistanceUnit(0);
                }
                break;
            case R.id.checkbox_inch_weight:
                if (b) {
                    // 记录公制英制单位
                    checkbox_inch_weight.setEnabled(false);
                    checkbox_Metric_weight.setEnabled(true);
                    checkbox_Metric_weight.setChecked(false);
                    mUserSettings.setWeightUnit(0);
                }
                break;
        }
    }

}

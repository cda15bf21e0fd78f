/*
 * Hosts the logged-in user's alarm screens in two fragments, keeping the alarm list in the public
 * alarms field. initData reads the stored alarms and pads or trims them to two entries when
 * Producter.isHW01 reports the bound device, otherwise to five. The first onResume shows the first
 * fragment, and goStep2 swaps in the second fragment with an alarm ID and a back-stack entry. back
 * pops that entry or finishes the activity. When the activity is destroyed, saveAlarm stores the
 * list, has the Bluetooth executor update the band's alarms and commits the settings through the
 * network manager.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.fragment.AlarmFragment1;
import com.welsara.base.framework.ui.fragment.AlarmFragment2;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm
 */
public class NewAlarmActivity extends BaseActivity {

    private Fragment mAlarmFragment1;
    private Fragment mAlarmFragment2;

    /**
     * After initData this holds exactly two or five entries whenever a user was logged in, and it
     * stays null otherwise.
     */
    public List<IxdeviaAlarm> alarms;

    private BtCommandExecutor mBtCommandExecutor;
    private NetWorkManager mNetWorkManager;

    private SettingDataOperator mSettingDataOperator;
    private UserDataOperator mUserDataOperator;

    private String userAccount;
    /**
     * Set in onCreate and cleared on the first onResume, so goStep1 runs once and later resumes
     * keep whichever fragment is showing.
     */
    private boolean isFistIn = false;
    /**
     * Count passed to updateBandAlarm; it is overwritten only when a device is bound, so without
     * one it stays 2 while the list is padded to five.
     */
    private int operatingAlarms = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFistIn = true;
        setContentView(R.layout.activity_alarm);

        // The fragments are created after initData and attached only from onResume.
        initData();

        mAlarmFragment1 = new AlarmFragment1();
        mAlarmFragment2 = new AlarmFragment2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFistIn){
            goStep1();
            isFistIn = false;
        }
    }

    private void initData() {
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);
        // The user comes from the shared login field rather than from a database query.
        UserInfo mUserInfo = IxdeviaUserUtil.loginUser;
        if (mUserInfo != null) {
            userAccount = mUserInfo.getUserAccount();
            UserSettings mUserSettings = mSettingDataOperator
                    .getUserSettings(userAccount);
            alarms = mUserSettings.getAlarms();
            // Five unless the bound device is reported by Producter.isHW01, which gives two.
            int alarmNumber = 5;
            BindDevice device = mUserInfo.getBindDevice();
            if(device != null){
                alarmNumber = Producter.isHW01(device.getDeviceName())?2:5;
                operatingAlarms = alarmNumber;
            }
            if(alarmNumber > 2){
                // For a missing list, five disabled defaults with the same cycle and time strings
                // are created; the switch below then sees size 5 and leaves them alone.
                if(alarms==null){
                    alarms = new ArrayList<>();
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                }
                // Pad up to five, so three stored alarms get two defaults; zero or more than five
                // replace the whole list with five defaults.
                switch (alarms.size()) {
                    case 1:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 2:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 3:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 4:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 5:
                        break;
                    default:
                        alarms = new ArrayList<>();
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                }
            }else{
                // For a missing list, two disabled defaults are created; the switch below then
                // sees size 2 and leaves them alone.
                if(alarms==null){
                    alarms = new ArrayList<>();
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                    alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                }
                // Fit to two: zero gets two defaults, one gets one more, and more than two keeps
                // only the first two.
                switch (alarms.size()) {
                    case 0:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 1:
                        alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
                        break;
                    case 2:
                        break;
                    default:
                        // subList returns a view of the first two entries backed by the stored
                        // list, not a copy.
                        alarms = alarms.subList(0,2);
                        break;
                }
            }
            for(IxdeviaAlarm alarm : alarms){
                IxdeviaLog.e("alarm enable = "+alarm.getEnable()+",cycleTime = "+alarm.getCycleTime()+",alarm_time = "+alarm.getAlarmTime());
            }
        } else {
            Exit.getInstance().localChange();
        }
    }

    public void goStep1(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content,mAlarmFragment1);
        transaction.commit();
    }

    public void goStep2(int alarmID){
        ((AlarmFragment2) mAlarmFragment2).ALARM_ID = alarmID;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content,mAlarmFragment2);
        // The back-stack entry lets back() return to the first fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back(){
        // With an empty back stack the first fragment is showing, so the activity finishes;
        // otherwise the first fragment is restored.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            finish();
        }else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        // Saving comes before super.onDestroy, so the alarms are written on every destroy,
        // including after back() finishes.
        saveAlarm();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void saveAlarm() {
        // The userAccount check comes first; it is null exactly when no user was logged in, which
        // is also when alarms is null, so the short-circuit keeps alarms.size() from running on
        // null.
        if (userAccount != null && mSettingDataOperator != null
                && alarms.size() > 0) {
            // Only the alarms are set on this fresh UserSettings before it is stored.
            UserSettings mUserSettings = new UserSettings(userAccount);
            mUserSettings.setAlarms(alarms);

            mSettingDataOperator.updateSettings(101,mUserSettings);

            if (mBtCommandExecutor != null) {
                // Passes the alarm count, 2 or 5, for the band to update.
                mBtCommandExecutor.updateBandAlarm(operatingAlarms);
            }
            if (mNetWorkManager != null) {
                mNetWorkManager.commitSetting();
            }
        }
    }
}

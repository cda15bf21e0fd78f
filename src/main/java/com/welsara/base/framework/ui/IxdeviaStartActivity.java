/*
 * Launch-stage activity that starts the app's background work, asks for runtime permissions and
 * then routes to login or the main screen. onCreate sets the app status, wires a screen on/off
 * listener, starts DaemonService and the Bluetooth service through BtCommandExecutor, registers a
 * locale/timezone receiver and re-enables the notification listener component. Each onResume calls
 * requestMultiplePermissions unless a permission result has just been handled, which
 * mPermissionResultHandled records. Once permissions are settled, gotoNext loads the logged-in
 * user and weight users into static holders and opens LoginActivity or MainActivity. onDestroy
 * unregisters its listeners and ends the whole process.
 */
package com.welsara.base.framework.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.MyApplication;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.LogcatFileManager;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.XYCsBuilder;
import com.welsara.base.framework.keepappalive.receiver.ScreenReceiverUtil;
import com.welsara.base.framework.keepappalive.service.DaemonService;
import com.welsara.base.framework.keepappalive.utils.ScreenManager;
import com.welsara.base.framework.remind.NotificationReceiverService;
import com.welsara.base.framework.ui.Activities.LoginActivity;
import com.welsara.base.framework.ui.states.AppStatusManager;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import java.util.List;

public class IxdeviaStartActivity extends Activity {

    private UserDataOperator mUserDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    /**
     * Request code that ties requestPermissions to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int mRequestCode = 2000;
    /**
     * Set to true just before onRequestPermissionsResult moves on. The permission dialog pauses
     * and resumes this activity, and the flag lets onResume tell that resume apart from a normal
     * one.
     */
    private boolean mPermissionResultHandled = false;
    private BtCommandExecutor mBtCommandExecutor;
    private XYCsBuilder xyCsBuilder;

    private ScreenReceiverUtil mScreenListener;
    private ScreenManager mScreenManager;
    // 设置屏幕锁屏和解锁的监听器
    private ScreenReceiverUtil.SreenStateListener mScreenListenerer = new ScreenReceiverUtil.SreenStateListener() {
        @Override
        public void onSreenOn() {
            IxdeviaLog.e("屏幕打开");
            mScreenManager.finishActivity();
            //停止音乐
            mBtCommandExecutor.stopServiceMusic();
        }

        @Override
        public void onSreenOff() {
            IxdeviaLog.e("屏幕关闭");
            mScreenManager.startActivity();
            mBtCommandExecutor.startServiceMusic();
        }

        @Override
        public void onUserPresent() {
        }
    };

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both handled actions call Exit.localChange and finish. finish leads to onDestroy,
            // which ends the process so the app restarts under the new locale or timezone.
            switch (intent.getAction()) {
                case Intent.ACTION_LOCALE_CHANGED:
                    IxdeviaLog.e("语言改变，软件退出");
                    Exit.getInstance().localChange();
                    finish();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    IxdeviaLog.e("时区改变，重启退出");
                    Exit.getInstance().localChange();
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status is set before super.onCreate, so it is already in AppStatusManager when the
        // framework restores state.
        AppStatusManager.getInstance().setAppStatus(2);

        // Always call the superclass so it can restore the view hierarchy
        super.onCreate(savedInstanceState);

        IxdeviaLog.e("IxdeviaStartActivity - onCreate()");
        //锁屏监听
        mScreenListener = new ScreenReceiverUtil(this);
        mScreenListener.setScreenReceiverListener(mScreenListenerer);
        mScreenManager = ScreenManager.getScreenManagerInstance(this);

        //启动守护Service
        startDaemonService();

        //注册系统语言、时区变化广播
        localeChangeReceiverRegister();

        mUserDataOperator = new UserDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);

        xyCsBuilder = XYCsBuilder.getInstance(this);

        //启动蓝牙Service
        mBtCommandExecutor = new BtCommandExecutor(this);
        mBtCommandExecutor.startService();

        setNotifications();
    }

    private void startDaemonService(){
        Intent Daemonintent = new Intent(this, DaemonService.class);
        startService(Daemonintent);
    }

    private void stopDaemonService(){
        Intent Daemonintent = new Intent(this, DaemonService.class);
        stopService(Daemonintent);
    }

    private void setNotifications() {
        // This secure setting lists the components that have notification access; the contains
        // check only tests whether this package appears anywhere in it.
        String strListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        IxdeviaLog.e("strListener = " + strListener + ",getPackageName()= " + getPackageName());
        if (strListener != null && strListener.contains(getPackageName())) {
            ComponentName componentName = new ComponentName(this, NotificationReceiverService.class);
            PackageManager pm = getPackageManager();
            // Disabling and then re-enabling the component with DONT_KILL_APP keeps the process
            // alive while the system sees the listener change and binds it again.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            IxdeviaLog.e("setComponentEnabledSetting");
        }
    }

    @Override
    protected void onDestroy() {
        // Same version gate as the logcat start in requestMultiplePermissions, so logging stops
        // only where it was started.
        if (MyApplication.IXDEVIA_HEALTHY_VISION < 2) {
            LogcatFileManager.getInstance(this).stop();
        }
        mScreenListener.stopScreenReceiverListener();
        Intent stop = new Intent(getApplicationContext(), BluetoothLoaderService.class);
        startService(stop);
        // Pairs with registerReceiver in localeChangeReceiverRegister; it must run before the
        // process is killed below.
        unregisterReceiver(exitReceiver);
        IxdeviaLog.e("IxdeviaStartActivity - onDestroy()");
        // Ending the process drops all static state, such as IxdeviaUserUtil's login user and
        // PrivacyUtils.privacyGranted, so the next launch rebuilds it through gotoNext.
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
        System.exit(1);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IxdeviaLog.e("startActivity onResume() ApplicationState= " + Exit.getInstance().getApplicationState());
        // An application state of 1 from Exit is reset to 0 here before finishing, so it does not
        // trigger again on a later launch.
        if (Exit.getInstance().getApplicationState() == 1) {
            Exit.getInstance().setApplicationState(0);
            finish();
        } else if (mPermissionResultHandled) {
            // The permission result has already moved on, so this resume does not repeat it.
            mPermissionResultHandled = false;
        } else {
            // Runs on resume unless a permission result has just moved on.
            requestMultiplePermissions();
            mPermissionResultHandled = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denied coarse location prompts again, unless the user chose not to be asked
        // again. Other denials, other request codes and an empty result array all fall through
        // to gotoNext.
        if (mRequestCode == requestCode) {
            // permissions and grantResults are parallel arrays, so index i names the permission
            // and its result.
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(permissions[i])) {
                        mPermissionResultHandled = true;
                        requestMultiplePermissions();
                        return;
                    }
                }
            }
        }
        // Every path that does not re-request ends here. The flag is set first so the resume after
        // the dialog skips a second request. Example: coarse location granted and storage denied
        // still reach gotoNext.
        mPermissionResultHandled = true;
        gotoNext();
    }

    private void requestMultiplePermissions() {
        // Runtime permissions exist from API 23; below it they are granted at install, so the else
        // branch goes straight on.
        if (Build.VERSION.SDK_INT >= 23) {

            boolean writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean phoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean fineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean Contacts = checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean CoarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? true : false;

            // All five must be granted to skip the dialog. The request list holds the same five,
            // and the system only prompts for those not yet granted.
            if (writeStorage && phoneState && fineLocation && Contacts && CoarseLocation) {
                if (MyApplication.IXDEVIA_HEALTHY_VISION < 2) {
                    LogcatFileManager.getInstance(this).start(SdCardUtil.getSdCardPath(0));
                }
                gotoNext();
            } else {
                String[] mPermissionList = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // The answer arrives in onRequestPermissionsResult with mRequestCode, which then
                // either re-requests or calls gotoNext.
                requestPermissions(mPermissionList, mRequestCode);
            }
        } else {
            if (MyApplication.IXDEVIA_HEALTHY_VISION < 2) {
                LogcatFileManager.getInstance(this).start(SdCardUtil.getSdCardPath(0));
            }
            gotoNext();
        }

    }


    private void gotoNext() {
        UserInfo mUserInfo = null;
        if (mUserDataOperator != null) {
            mUserInfo = mUserDataOperator.getLoginUser();
        }
        Intent intent;
        // The data-collect preference is copied into the static flag on every pass, so it matches
        // storage before either screen opens.
        PrivacyUtils.privacyGranted = SharePreferencesUtil.getSharedPreferences(this).getDataCollect();
        // With no stored login user the flow goes to LoginActivity. This activity is not finished,
        // so it stays underneath.
        if (mUserInfo == null) {
            //需要登录
            IxdeviaLog.e("gotoNext LoginActivity mUserInfo= " + mUserInfo);
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Set before the weight user lookup, because the authorization below reads
            // IxdeviaUserUtil.loginUser.
            IxdeviaUserUtil.setLoginUser(mUserInfo);
            String BodyDataWho = SharePreferencesUtil.getSharedPreferences(this).getBodyDataWho();
            // A stored BodyDataWho picks that weight user for the account. A null value falls back
            // to the main user's weight info.
            if (BodyDataWho != null) {
                WeightUserInfo weightUserInfo = mWeightUserDataOperator.getWeightUser(mUserInfo.getUserAccount(), BodyDataWho);
                IxdeviaUserUtil.setSelectWeightUser(weightUserInfo);
            } else {
                IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
            }
            // The account's full weight-user list is loaded into WeightUsersUtil before
            // MainActivity starts.
            List<WeightUserInfo> userInfos = mWeightUserDataOperator.getWeightUsers(mUserInfo.getUserAccount());
            WeightUsersUtil.setWeightUserInfo(userInfos);
            //直接进主界面
            IxdeviaLog.e("gotoNext MainActivity mUserInfo= " + mUserInfo);

            // The outer if has no braces, so it guards only the inner if. Authorization runs only
            // for scale model 502, when not yet authorized and when a bound scale exists, using
            // its MAC address in upper case.
            if(IxdeviaUserUtil.ScaleModel==502&&!xyCsBuilder.getAuthStatus())
            if (IxdeviaUserUtil.loginUser.getBindScale() != null){
                xyCsBuilder.Authorize(IxdeviaUserUtil.loginUser.getBindScale().getScaleMac().toUpperCase());
            }
            SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2012);
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void localeChangeReceiverRegister() {
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        localeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(exitReceiver, localeFilter);
    }

    /**
     * Bundle keys for the score and level fields; onSaveInstanceState and onRestoreInstanceState
     * must use the same key for each value.
     */
    final static String STATE_LEVEL = "playerLevel";
    final static String STATE_SCORE = "playerScore";
    private int mCurrentScore = 0;
    private int mCurrentLevel = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed, so this activity ends only through finish paths such as the
                // exit receiver or the Exit state check.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current state
        savedInstanceState.putInt(STATE_SCORE, mCurrentScore);
        savedInstanceState.putInt(STATE_LEVEL, mCurrentLevel);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        mCurrentScore = savedInstanceState.getInt(STATE_SCORE);
        // getInt returns 0 for a missing key, so a bundle saved without these entries restores
        // both fields as 0.
        mCurrentLevel = savedInstanceState.getInt(STATE_LEVEL);
    }
}

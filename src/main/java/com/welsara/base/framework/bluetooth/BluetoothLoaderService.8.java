package com.welsara.base.framework.bluetooth;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.keepappalive.service.DaemonService;

import ixdevia.blelab.BLEContentProvider;
import ixdevia.blelab.DsScaleConnector;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodOxygen;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.Common;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadSportData;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Usernames;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.util.Date;
import java.util.List;

public class BluetoothLoaderService extends Service {
    /**
     * This is static and shared by all the static request wrappers below. Each wrapper forwards
     * only when it is non-null. Otherwise the request is logged and dropped, not retried.
     */
    private static IxdeviaNetWork mIxdeviaNetWork;

    private static String device_sn = null;
    private static int CurrentSteps =  0;
    /**
     * 300 is the idle value. 301 to 304 mark which sync entry point is running. The field is
     * static, so every instance shares one busy flag.
     */
    private static int current_syn_state = 300;

    private int synProgressRate;
    private boolean otaWriteBack;
    private boolean isResetFactory;
    private boolean snWriteBack;

    /**
     * Returns the sync state to idle. Until this runs, every syn* entry point refuses new work
     * with broadcast 2051.
     */
    private void resetSynPram() {
        current_syn_state = 300;
        synProgressRate = 0;
    }

    public static void commitHeartRateData(CommitHeartRate param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitHeartRateData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitRealSport(CommitRealSport param,String manufCode){
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitRealSport(param,manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitBloodOxygenData(CommitBloodOxygen param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBloodOxygenData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitSportData(CommitSportData param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSportData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadSportData(LoadSportData param,String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSportData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadSleepData(LoadSportData param, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSleepData(param, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadVersion(LoadVersion version,String manufCode) {
        if (mIxdeviaNetWork != null) {
            IxdeviaLog.e("service loadVersion");
            mIxdeviaNetWork.loadVersion(version, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void loadBizData(LoadBizDataReq req, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadBizData(req, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitSetting(CommitSetting setting, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSetting(setting, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void downloadSetting(Common common, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadSetting(common, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitMac(CommitMac commitMac, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitMac(commitMac, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    public static void commitAim(CommitAim commitAim, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitAim(commitAim, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitFamilyInfo(CommitFamilyInfo infos, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitFamilyInfo(infos, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void deleteFamilyInfo(DeleteFamilyInfo info, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.deleteFamilyInfo(info, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void getServerMsg(ServerMsg version) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.getServerMsg(version);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void downloadMac(Common common, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadMac(common, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitMacWechat(CommitMac commitMac, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitMacWechat(commitMac, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void getGuidPhoto(Usernames usernames, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.getGuidPhoto(usernames, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    public static void commitBodyData(CommitBody commitBody, String manufCode) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBodyData(commitBody, manufCode);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = null");
        }
    }

    private BtScanner mBtScanner;
    private UserDataOperator mUserDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private PaiSettingDataOperator mPaiSettingDataOperator;

    private DsScaleConnector mDsScaleConnector;

    public void onStartActivityDestroy(){
        onActivityDestroy();
    }

    /**
     * Full sync. Sends time, time zone, format, version check, language, user info, settings and
     * device-specific settings, then steps, and ends with synData.
     */
    public void synAllData() {

        IxdeviaLog.e("synAllData ----------------------------------------------");
        // Any state above 300 means a sync started by one of the syn* methods is still running. A
        // second request is refused with broadcast code 2051 instead of being queued.
        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", 2051);
            return;
        }

        IxdeviaLog.e("BTControlInterface synAllData");

        boolean language = com.welsara.base.framework.dsUtils.SystemLanguageUtil.isZh(this);

        // The state is set to 301 before any null checks, so it stays busy even when no user is
        // logged in. Only resetSynPram puts it back to 300.
        current_syn_state = 301;
        BindDevice mBindDevice = null;
        // mBindDevice is non-null only when loginUser is non-null. The later mBindDevice guards
        // rely on this.
        if (IxdeviaUserUtil.loginUser != null) {
            mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        }

        showBandSynIcon(true);
        synBandTime(SystemContant.timeFormat9.format(new Date()));
        synBandTimeZone(IxdeviaTimeUtil.getTimeDev());
        synBandTimeFormat(IxdeviaTimeUtil.isTWhours(this));
        checkBandVersion();
        setBandLanguage(language?BLEContentProvider.CHINESE:BLEContentProvider.ENGLISH);


        IxdeviaLog.e("service snWriteBack = " + snWriteBack + ",device_sn = " + device_sn);

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser != null) {
            int height = IxdeviaUserUtil.loginUser.getUserHeight();
            int weight = IxdeviaUserUtil.loginUser.getUserWeight();
            synUserInfo(height, weight);
        } else {
            IxdeviaLog.e("synData() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        UserSettings mUserSettings = IxdeviaUserUtil.loginUser != null
                ? mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()) : null;
        if (mUserSettings != null) {
            List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
            boolean antLost = mUserSettings.getAntiLost();
            boolean autoHeartRate = mUserSettings.getAutoHeartRateTest();
            boolean findPhone = mUserSettings.getFindPhone();
            boolean goal = mUserSettings.getGoalRemind();
            int goalNumber = mUserSettings.getGoalNumber();
            int distanceUnit = mUserSettings.getDistanceUnit();
            SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
            boolean music = mUserSettings.getMusicControl();
            int raisingLight = mUserSettings.getRaisingLight();
            // Any nonzero raise-to-light value is sent as 2, so the band only ever gets 0 or 2
            // here. synSettings sends the stored value unchanged.
            if (raisingLight > 0) {
                raisingLight = 2;
            }
            int display = mUserSettings.getDisplay();

            IxdeviaLog.e("alarms.size = " + alarms.size());
            if (mBindDevice != null) {
                String deviceName = mBindDevice.getDeviceName();
                // Alarm slots are numbered from 0 here and every alarm is sent. synSettings
                // numbers them from 1 and sends at most two. Alarms are skipped entirely when no
                // device is bound.
                for (int i = 0; i < alarms.size(); i++) {
                    IxdeviaAlarm mAlarm = alarms.get(i);
                    setBandAlarm(i, mAlarm.getEnable(), mAlarm.getCycleTime(), mAlarm.getAlarmTime(), deviceName);
                }
            }
            enableAntLostFunction(antLost);
            autoHeartRateFunction(autoHeartRate);
            enableFindPhoneFunction(findPhone);
            // A goal of 0 is sent when goal reminding is off, even if a goal number is stored.
            setBandSportsAim(!goal ? 0 : goalNumber);
            setBandUnits(distanceUnit);
            setSedentary(mSedentaryReminder.getSedentaryLong(), mSedentaryReminder.getSedentaryStartTime(), mSedentaryReminder.getSedentaryEndTime(), mSedentaryReminder.getSedentaryEnable() ? 1 : 0);
            enableMusicFunction(music);
            setBandHandUpParam(raisingLight);
            setDisplayMode(display);
        } else {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
        }

        //只有B52重置原因
        if(mBindDevice!=null&&Producter.isB52Set(mBindDevice.getDeviceName())){
            setBandResetReas();
        }
        //如果为派手环
        if(mBindDevice!=null&&Producter.isPaiDevice(mBindDevice.getDeviceName())){
            if(mPaiSettingDataOperator==null){
                mPaiSettingDataOperator = new PaiSettingDataOperator(this);
            }
            // loginUser is dereferenced without its own check. The mBindDevice guard above already
            // implies it is non-null. A missing Pai record falls back to new PaiSettings for the
            // account.
            PaiSettings paiSettings = mPaiSettingDataOperator.getPaiSetting(IxdeviaUserUtil.loginUser.getUserAccount());
            if(paiSettings==null){
                paiSettings =new PaiSettings(IxdeviaUserUtil.loginUser.getUserAccount());
            }
            setPaiMode(paiSettings.getPaiMode());
            synUserSex(IxdeviaUserUtil.loginUser.getUserSex());
            setPaiHeartRateHD(paiSettings.getRestingHeartRate(),paiSettings.getMaxHeartRate());
            getTimelyPaiScore();

        }
        //如果为D6
        if(mBindDevice!=null&&Producter.isModelD6(mBindDevice.getDeviceName())&&mUserSettings!=null){
            int display = mUserSettings.getDisplay();
            setDisplayMode(display);
        }
        IxdeviaLog.e("otaWriteBack = " + otaWriteBack + ",CurrentSteps = " + CurrentSteps);
        // After an OTA write-back the cached step count is restored, but only when it is positive.
        // The flag is cleared, so this happens once per write-back. Otherwise the band is queried
        // with 0.
        if (otaWriteBack) {
            if(CurrentSteps > 0){
                getBandTotalSteps(CurrentSteps);
            }
            otaWriteBack = false;
        } else {
            getBandTotalSteps(0);
        }
        synData();
    }

    /**
     * Light sync. Sends time, battery and the step total. Pai score is read only for Pai bands.
     */
    public void synBaseData() {

        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", 2051);
            return;
        }

        IxdeviaLog.e("BTControlInterface synData");

        // The state is set to 304 before the checks below, so this run also blocks later sync
        // requests until reset.
        current_syn_state = 304;

        // After a factory reset the time is pushed once more before the regular time sync. The
        // flag is cleared, so the extra push happens only once.
        if(isResetFactory){
            synBandTime(SystemContant.timeFormat9.format(new Date()));
            isResetFactory = false;
        }
        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        //如果为派手环
        if(IxdeviaUserUtil.loginUser!=null&&Producter.isPaiDevice(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName())) {
            getTimelyPaiScore();
        }
        synBandTime(SystemContant.timeFormat9.format(new Date()));
        synBandTimeZone(IxdeviaTimeUtil.getTimeDev());
        synBandTimeFormat(IxdeviaTimeUtil.isTWhours(this));

        showBandSynIcon(true);
        checkBandBattery();
        getBandTotalSteps(0);


        synData();
    }

    /**
     * Sends only height, weight and the step goal.
     */
    public void synUserInfo() {

        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", 2051);
            return;
        }

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser == null) {
            IxdeviaLog.e("synData() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        UserSettings mUserSettings = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
        if (mUserSettings == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
            return;
        }

        int height = IxdeviaUserUtil.loginUser.getUserHeight();
        int weight = IxdeviaUserUtil.loginUser.getUserWeight();

        // The state is set to 302 only after the user and settings checks pass. An early return
        // leaves the service idle.
        current_syn_state = 302;

        synUserInfo(height, weight);

        if (mUserSettings.getGoalRemind()) {
            setBandSportsAim(mUserSettings.getGoalNumber());
        } else {
            setBandSportsAim(0);
        }

    }

    /**
     * Sends alarms and function switches from the stored settings, including the call reminder,
     * which synAllData does not send.
     */
    public void synSettings() {

        if (current_syn_state > 300) {
            IxdeviaLog.e("syn ing current_syn_state = " + current_syn_state);
            sendBroadCast("ixdevia_sync_state", 2051);
            return;
        }

        IxdeviaLog.e("synSettings()");

        if (mUserDataOperator == null) {
            mUserDataOperator = new UserDataOperator(this);
        }
        if (IxdeviaUserUtil.loginUser == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        UserSettings mUserSettings = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
        if (mUserSettings == null) {
            IxdeviaLog.e("synSettings() can not get the login user, mUserSettings = null");
            return;
        }
        List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
        boolean antLost = mUserSettings.getAntiLost();
        boolean autoHeartRate = mUserSettings.getAutoHeartRateTest();
        boolean findPhone = mUserSettings.getFindPhone();
        boolean phoneCall = mUserSettings.getPhoneCallRemind();
        boolean goal = mUserSettings.getGoalRemind();
        int goalNumber = mUserSettings.getGoalNumber();
        int distanceUnit = mUserSettings.getDistanceUnit();
        SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
        boolean music = mUserSettings.getMusicControl();
        int raisingLight = mUserSettings.getRaisingLight();

        // The state is set to 303 only after the user and settings checks pass. An early return
        // does not block later syncs.
        current_syn_state = 303;

        IxdeviaLog.e("alarms.size = " + alarms.size());

        BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        String deviceName = mBindDevice.getDeviceName();


        for (int i = 0; i < alarms.size(); i++) {
            // Only the first two stored alarms reach the band, in slots 1 and 2. Example: with 3
            // alarms, indices 0 and 1 go to slots 1 and 2, and index 2 is dropped.
            if (i < 2) {
                IxdeviaAlarm mAlarm = alarms.get(i);
                setBandAlarm(i + 1, mAlarm.getEnable(), mAlarm.getCycleTime(), mAlarm.getAlarmTime(), deviceName);
            }
        }

        enableAntLostFunction(antLost);
        autoHeartRateFunction(autoHeartRate);
        enableFindPhoneFunction(findPhone);
        setPhoneCallState(phoneCall);
        setBandSportsAim(!goal ? 0 : goalNumber);
        setBandUnits(distanceUnit);
        // The sedentary enable flag is sent as an int, 1 for on and 0 for off.
        setSedentary(mSedentaryReminder.getSedentaryLong(), mSedentaryReminder.getSedentaryStartTime(), mSedentaryReminder.getSedentaryEndTime(), mSedentaryReminder.getSedentaryEnable() ? 1 : 0);
        enableMusicFunction(music);
        setBandHandUpParam(raisingLight);

    }

    /** 体脂称 */
    private static int mConnectionState = 0;
    private static boolean autoConnectStart = false;

    private Handler AutoConnectHandler;

    private void connectScale(String address) {

        // A connect is issued only while mConnectionState is not 1. A null connector just logs and
        // returns.
        if (mConnectionState != 1) {
            if (mDsScaleConnector == null) {
                IxdeviaLog.e("mDsScaleConnector = null");
                return;
            }

            mDsScaleConnector.connect(address);
        }
    }

    private void synScaleTime(Date date) {

        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        }
    }

    private void queryScaleTime() {
        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        }
    }

    private void synScaleData() {
        IxdeviaLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner.getScanState() = "+BtScanner.getScanState());
        // A new 10-second scan is started only when no auto-connect is running and no scan is
        // active. While auto-connect runs, message 1500 is posted instead. If a scan is already
        // active, nothing is done.
        if(!autoConnectStart &&!BtScanner.getScanState()){
            if (mBtScanner != null) {
                // 3050 tags this scan for scanListener. mBtScanner may be null, in which case no
                // scan starts.
                ScannerListener listener = new ScannerListener(3050, scanListener);
                //扫描10秒
                mBtScanner.scanLeDevice(true, 10000L, listener);
            }
        }else if(autoConnectStart && !BtScanner.getScanState()){
            AutoConnectHandler.sendEmptyMessage(1500);
        }
    }

    private void deleteData() {
        if (mDsScaleConnector == null) {
            IxdeviaLog.e("mDsScaleConnector = null");
        }
    }

    private void scaleDisconnect() {
        if (mDsScaleConnector != null) {
            mDsScaleConnector.disconnect();
        } else {
            IxdeviaLog.e("mDsScaleConnector = null");
        }
    }

    BtScanner.OnScannerCallBackListener scanListener;

    public interface OnServiceNetWorkCallBackListener {
        void OnNetworkErrorCallBack(int errorType, int errorCode);

        void OnNetworkEventCallBack(int type, ResponseEntity responseEntity);
    }

    private ScannerListener listener;
    /** Binder */
    public class LocalBinder extends Binder {
        public BluetoothLoaderService getService() {
            return BluetoothLoaderService.this;
        }
    }

    private Myconn conn;
    /**
     * 守护服务的实现
     */
    class Myconn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("INFO","连接守护服务成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Toast.makeText(BluetoothLoaderService.this, "守护服务被杀死", Toast.LENGTH_SHORT).show();
            // The daemon is started before it is rebound, so it stays running even if the binding
            // is later released. Rebinding reuses conn, so the next disconnect restarts it again.
            Intent daemonServiceIntent = new Intent(BluetoothLoaderService.this, DaemonService.class);
            startService(daemonServiceIntent);
            Intent daemonServiceIntent2 = new Intent(BluetoothLoaderService.this, DaemonService.class);
            BluetoothLoaderService.this.bindService(daemonServiceIntent2, conn, Context.BIND_IMPORTANT);
        }
    }

}

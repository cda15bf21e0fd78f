package com.welsara.base.framework.bluetooth;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import com.welsara.base.framework.dsUtils.DataBuiler.SleepBuilder;
import com.welsara.base.framework.dsUtils.DataBuiler.SportsBuilder;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.SleepData;
import ixdevia.blelab.SportsData;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLoaderService extends Service {
    private BluetoothAdapter mBluetoothAdapter;
    private DsBluetoothConnector mDsBluetoothConnector;
    private BluetoothManager mBluetoothManager;
    private boolean findPhoneStart = false;
    Timer mFindPhoneTimer;
    TimerTask mFindPhoneTask;
    private int find_phone_alram_time;
    private Handler musicHandler;
    private BtScanner mBtScanner;
    private PaiDataOperator mPaiDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private SleepChipsOperator mSleepChipsOperator;
    private SleepDataOperator mSleepDataOperator;
    private SportsChipsOperator mSportsChipsOperator;
    private SportsDataOperator mSportsDataOperator;
    private SportsHistoryDataOperator mSportsHistoryDataOperator;
    private UserDataOperator mUserDataOperator;
    List<BandPai> bandPaiList;
    /**
     * These static fields are shared by every instance of the service.
     */
    private static int mConnectionState = 0;
    private static int current_syn_state = 300;

    private static int WhoConnect = 5001;
    private static int WhoOta = 5003;

    public static void setWhoConnect(int who){
        WhoConnect = who;
    }
    public static void setWhoOta(int who){
        WhoOta = who;
    }


    private void buildAndStorePai(List<BandPai> bandPaiList){
        Date preDate = new Date();
        // Starts 172,800,000 ms (2 × 86,400,000, i.e. 48 hours) before now; the loop below lowers
        // it to the earliest PAI record time, so the first day summarised is two days ago or
        // earlier.
        Date curDate = new Date(preDate.getTime() - 172800000L);
        if(IxdeviaUserUtil.loginUser == null){
            IxdeviaLog.e("buildAndStorePai loginUserInfo = null");
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(BandPai pai : bandPaiList){
            PaiData pai1 = new PaiData(account,pai.getPaiTime(),pai.getScore(),pai.getScoreType(),pai.getScoreTime(),false);
            if(curDate == null || pai.getPaiTime().getDate().getTime() < curDate.getTime()){
                curDate = pai.getPaiTime().getDate();
            }
            mPaiDataOperator.insertPai(pai1);
        }
        //生成每天最新的一条PAI
        List<PaiDayData> lastTime = mPaiHistoryDataOperator.getDayPaiByDays(account,1);
        // If a history row already exists, summarising starts from the day of the first entry
        // returned by getDayPaiByDays(account,1) instead of from curDate.
        long DayTime = PaiTime.getDayFromDate(curDate);
        if(lastTime.size() > 0){
            DayTime = lastTime.get(0).getPaiTime().getDay();
        }
        long currentday = PaiTime.getDayFromDate(new Date());
        IxdeviaLog.e("buildAndStorePai  startDay = " + DayTime + ",endDay = " + currentday);
        // The end day is exclusive, so today never gets a history row here; days that already have
        // one are skipped, so re-running adds nothing twice.
        for(long i = DayTime; i < currentday; i ++){
            if(mPaiHistoryDataOperator.isHistoryPaiExist(account,i)){
                continue;
            }
            int total = 0,high = 0,mid = 0,low = 0,highTime = 0,midTime = 0,lowTime = 0,grandScore = 0,steps = 0;
            float sleepTime = 0.0F;
            PaiTime time = null;;
            float distance,calorie;
            PaiDayData mPao = new PaiDayData(account);
            List<PaiData> mListPaiData = mPaiDataOperator.getPaiDay(account,i);
            if(mListPaiData.size() > 0) {
                for (PaiData mPaiData : mListPaiData) {
                    total += mPaiData.getScore();
                    // Types 0, 1 and 2 fill low, mid and high; any other type counts only toward
                    // total.
                    switch (mPaiData.getScoreType()){
                        case 0:
                            low += mPaiData.getScore();
                            lowTime += mPaiData.getScoreTime();
                            break;
                        case 1:
                            mid += mPaiData.getScore();
                            midTime += mPaiData.getScoreTime();
                            break;
                        case 2:
                            high += mPaiData.getScore();
                            highTime += mPaiData.getScoreTime();
                            break;
                    }
                    if(time == null){
                        time = mPaiData.getPaiTime();
                    }
                }
            }else{
                // A day with no PAI records still gets a history row with zero scores, dated at
                // the start of that day.
                time = new PaiTime(PaiTime.getDateFromDay(i));
            }
            if(time == null)continue;
            IxdeviaLog.e("buildAndStorePai　time =" + time.getDate() + ",highTime = " + highTime + ",midTime = " + midTime + ",lowTime = " + lowTime);
            List<PaiDayData> mPaiDayDataList = mPaiHistoryDataOperator.getDayPaiByDay(account,i);
            // grandScore is the sum of the total scores already stored for this day plus today's
            // computed total.
            for(PaiDayData mPaiDayData : mPaiDayDataList){
                grandScore += mPaiDayData.getTotalScore();
            }
            grandScore += total;
            DataHistorySports exerciseCard = mSportsHistoryDataOperator.getHistorySportsByDay(account,i);
            if(exerciseCard != null){
                steps = exerciseCard.getTotalSportsSteps();
            }
            distance = SportsCalculation.getDistanceByStep(steps, IxdeviaUserUtil.loginUser.getUserHeight());
            calorie = SportsCalculation.getCalorie(IxdeviaUserUtil.loginUser.getUserWeight(),distance);
            DataSleep mDataSleep = mSleepDataOperator.getSleep(account,i);
            if(mDataSleep != null){
                // Example: getSleepLong() of 450 is stored as 7.5.
                sleepTime = mDataSleep.getSleepLong() / 60.0F;
            }
            IxdeviaLog.e("insertPaiHistory  time = " + time.getDate() + ",total = " + total + ",high = " + high + ",mid = " + mid + ",low = " + low
                    + ",lowTime = " + lowTime + ",midTime = " + midTime + ",highTime = " + highTime + ",grandScore = " + grandScore
                    + ",steps = " + steps + ",distance = " + distance / 1000 + ",calorie = " + calorie + ",sleepTime = " + sleepTime);
            mPao.setPaiTime(time);
            mPao.setTotalScore(total);
            mPao.setScoreHigh(high);
            mPao.setScoreMid(mid);
            mPao.setScoreLow(low);
            mPao.setGrandScore(grandScore);
            mPao.setSteps(steps);
            // The stored distance is the calculated value divided by 1000. Example: 5000 becomes
            // 5.
            mPao.setDistance(distance / 1000);
            mPao.setCalorie(calorie);
            mPao.setSleep(sleepTime);
            mPao.setScoreHighTime(highTime);
            mPao.setScoreMidTime(midTime);
            mPao.setScoreLowTime(lowTime);
            mPaiHistoryDataOperator.insertPaiHistory(mPao);
        }
    }

    private void buildAndStoreSports(List<SportsData> sportsList){
        List<Date> mDateList = new ArrayList<>();
        for(int i = 0;i<sportsList.size();i++){
            SportsData current = sportsList.get(i);
            boolean isRepeat = false;
            // startTime is taken as seconds; the L suffix keeps the multiplication in long
            // arithmetic.
            long current_day = DataTime.getDayFromDate(new Date(current.startTime * 1000L));
            IxdeviaLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(current.startTime * 1000L));
            // Keeps one Date per calendar day, taken from the first record seen for that day.
            for(int y = 0;y<mDateList.size();y++){
                if(current_day == DataTime.getDayFromDate(mDateList.get(y))){
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat){
                mDateList.add(new Date(current.startTime * 1000L));
            }
        }
        for(Date date : mDateList){
            IxdeviaLog.e("date = " + date);
        }
        // Checked after the day list is built; if any check fails, nothing is stored.
        if(mSportsDataOperator == null || IxdeviaUserUtil.loginUser == null || mSportsChipsOperator == null){
            IxdeviaLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + mSportsDataOperator);
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(Date mDate : mDateList){
            List<DataSportsChips> mSportChipsList = mSportsChipsOperator.getSportsChip(account,mDate);
            int aerobic_steps = 0,aerobic_long = 0;      //有氧运动
            int walk_steps = 0,walk_long = 0;            //行走
            int run_steps = 0,run_long = 0;              //跑步
            int total_steps = 0,total_long = 0;
            if(mSportChipsList.size() > 0){
                // Chips are rebuilt and inserted first, so the getSports read below returns both
                // new and earlier records for the day.
                List<DataSports> dataSportsList = SportsBuilder.buildSportsData(mSportChipsList);
                for(DataSports mDataSports : dataSportsList){
                    IxdeviaLog.e("start = " + mDataSports.getTime().getStartTime() + ",end = " + mDataSports.getTime().getEndTime() + ",steps = " + mDataSports.getSteps()+"，attri = " + mDataSports.getSportAttri());
                    mSportsDataOperator.insertSports(mDataSports);
                }
            }
            List<DataSports> mDataSportsList = mSportsDataOperator.getSports(account,mDate);
            // A history row is written only for days that have at least one sports record.
            if(mDataSportsList.size() > 0){
                for(DataSports mDataSports : mDataSportsList){
                    // Only attributes 1 and 2 are split out; any other value still adds to the
                    // totals and may count as aerobic.
                    switch(mDataSports.getSportAttri()){
                        case 1:
                            walk_steps += mDataSports.getSteps();
                            // Milliseconds to whole minutes with truncation. Example: 119,999 ms
                            // gives 1.
                            walk_long += mDataSports.getTime().getDataLong()/1000/60;
                            break;
                        case 2:
                            run_steps += mDataSports.getSteps();
                            run_long += mDataSports.getTime().getDataLong()/1000/60;
                            break;
                    }
                    //计算频率
                    double Step_frequency = mDataSports.getSteps() * 1.0 / (int) (mDataSports.getTime().getDataLong()/1000);
                    IxdeviaLog.e("Step_frequency = " + Step_frequency);
                    if(Step_frequency < 3){
                        aerobic_steps += mDataSports.getSteps();
                        aerobic_long += mDataSports.getTime().getDataLong()/1000/60;
                    }
                    total_steps += mDataSports.getSteps();
                    total_long += mDataSports.getTime().getDataLong()/1000/60;
                }
                IxdeviaLog.e("existSports aerobic_steps = " + aerobic_steps +",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps
                        + ",run_long = "+ run_long + ",walk_steps = " + walk_steps + ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);
                DataHistorySports mSports = new DataHistorySports(account,mDate,false
                        ,aerobic_steps, aerobic_long,walk_steps,walk_long,run_steps,run_long
                        ,total_steps,total_long);
                mSportsHistoryDataOperator.insertHistorySports(mSports);
            }
        }

    }

    private List<Date> addDate(List<Date> currentList,Date needAddDate){
        List<Date> returnList = new ArrayList<>();
        return returnList;
    }

    private void buildAndStoreSleeps(List<SleepData> sleepsList){
        List<Date> mDateList = new ArrayList<>();
        int i,y;
        // 去重
        for(i = 0;i<sleepsList.size();i++){
            SleepData current = sleepsList.get(i);
            boolean isRepeat = false;
            // Groups entries by SleepChipsTime day and keeps the first Start_Time seen for each
            // day.
            long current_day = SleepChipsTime.getDayFromDate(current.Start_Time);
            IxdeviaLog.e("current_day = " + current_day + ",current.Start_Time = " + current.Start_Time);
            for(int y1 = 0;y1<mDateList.size();y1++){
                if(current_day == SleepChipsTime.getDayFromDate(mDateList.get(y1))){
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat){
                mDateList.add(current.Start_Time);
            }
        }
        if(mSleepDataOperator == null || IxdeviaUserUtil.loginUser == null || mSleepChipsOperator == null){
            IxdeviaLog.e("buildAndStoreSleeps mSleepDataOperator = " + mSleepDataOperator + ",mSleepChipsOperator = " + mSleepChipsOperator + ",loginUserInfo = " + IxdeviaUserUtil.loginUser);
            return;
        }
        String account = IxdeviaUserUtil.loginUser.getUserAccount();
        for(Date mDate : mDateList){
            List<DataSleepChip> mSleepChipsList = mSleepChipsOperator.getSleepChip(account,mDate);
            //解析睡眠碎片，生成睡眠数据
            if(mSleepChipsList.size() > 0){
                List<String> sleepBuild = SleepBuilder.buildSleepData(mSleepChipsList);
                for(String mSleep : sleepBuild){
                    IxdeviaLog.e("build sleep result mSleep = " + mSleep);
                    // Fields are start millis, then state codes, then end millis; each state code
                    // counts as 10 minutes.
                    String[] mSleepTimes = mSleep.split(",");
                    int deep_sleep_long=0,light_sleep_long=0,wake_up_long=0,sleep_long;
                    Date Start_time = new Date(Long.parseLong(mSleepTimes[0]));
                    Date End_time = new Date(Long.parseLong(mSleepTimes[mSleepTimes.length-1]));

                    //时间无效或在白天的睡眠数据不保存
                    if(Start_time.getTime() > End_time.getTime())return;
                    int start_hour = Start_time.getHours();
                    // getHours() uses the local time zone; starts or ends from 13:00 to 19:59 are
                    // rejected, while 12:xx and 20:xx are kept.
                    if(start_hour > 12 && start_hour < 20)return;
                    int end_hour = End_time.getHours();
                    if(end_hour > 12 && end_hour < 20)return;

                    String states = "";
                    // Example: 8 hours = 28,800,000 ms gives 480 minutes.
                    sleep_long = (int)((End_time.getTime() - Start_time.getTime()))/1000/60;
                    // Reading stops once the counted minutes reach sleep_long, so states holds
                    // only the codes read so far.
                    for(y = 1;y<mSleepTimes.length - 1;y++){
                        if(y != mSleepTimes.length - 2)states += (mSleepTimes[y] + ",");
                        else states += mSleepTimes[y];
                        int stateByte = Integer.parseInt(mSleepTimes[y]);
                        switch(stateByte){
                            case 12:
                                deep_sleep_long += 10;
                                break;
                            case 11:
                                light_sleep_long += 10;
                                break;
                            case 1:
                                wake_up_long += 10;
                                break;
                        }
                        int sleep_value = deep_sleep_long + light_sleep_long + wake_up_long;
                        if(sleep_value >= sleep_long)break;
                    }
                    DataTime mDataTime = new DataTime(Start_time,End_time);
                    //统计时长超出睡眠时长时，深睡和清醒时长减半
                    if(deep_sleep_long + light_sleep_long - 20 > sleep_long){
                        deep_sleep_long = deep_sleep_long / 2;
                        wake_up_long = wake_up_long / 2;
                        states = states.substring(0,states.length()/2);
                    }
                    // Light is recomputed as the remainder, so light + deep + wake always equals
                    // sleep_long. Example: 480 - 120 - 30 = 330.
                    light_sleep_long = sleep_long - deep_sleep_long - wake_up_long;
                    SleepContent mSleepContent = new SleepContent(Start_time,states,End_time);
                    DataSleep mDataSleep = new DataSleep(account,mSleepContent,mDataTime
                            ,false,light_sleep_long,deep_sleep_long,wake_up_long,sleep_long);
                    IxdeviaLog.e("保存生成的睡眠，day = " + mDataSleep.getTime().getDay());
                    mSleepDataOperator.insertSleep(mDataSleep);
                }
            }

        }
    }



    /**
     * The first call creates a timer that sends 8006 to musicHandler right away and then every
     * 1800 ms. A repeat call only resets find_phone_alram_time to 4. musicHandler must be set
     * before this runs.
     */
    private void findPhoneStart() {
        if (findPhoneStart) {
            find_phone_alram_time = 4;
        } else {
            mFindPhoneTimer = new Timer();
            mFindPhoneTask = new TimerTask() {
                @Override
                public void run() {
                    musicHandler.sendEmptyMessage(8006);
                }
            };
            mFindPhoneTimer.schedule(mFindPhoneTask, 0, 1800L);
            findPhoneStart = true;
            find_phone_alram_time = 4;
        }
    }

    /**
     * Clearing the flag means the next findPhoneStart builds a new Timer and task.
     */
    private void findPhoneStop() {
        findPhoneStart = false;
        find_phone_alram_time = 0;
        if (mFindPhoneTask != null) {
            mFindPhoneTask.cancel();
        }
    }

    /**
     * Sends a down event and then an up event with the same timestamps, as a single press.
     */
    public void sendMusicKeyEvent(int keyCode) {
        long eventtime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN,
                keyCode, 0);
        dispatchMediaKeyToAudioService(downEvent);

        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKeyToAudioService(upEvent);
    }

    private void dispatchMediaKeyToAudioService(KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // dispatchMediaKeyEvent exists only from API 19, so nothing is sent on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    audioManager.dispatchMediaKeyEvent(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The manager is fetched only once, but the adapter and its enabled state are read again on
     * every call. If the manager is unavailable, isBluetoothAdapterOn keeps its previous value.
     */
    private void initialize(Context mContext) {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                IxdeviaLog.e("Unable to initialize BluetoothManager.");
                return;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            IxdeviaLog.e("Unable to obtain a BluetoothAdapter.");
            isBluetoothAdapterOn = false;
            return;
        }
        isBluetoothAdapterOn = mBluetoothAdapter.isEnabled();
        IxdeviaLog.e("isBluetoothAdapterOn = " + isBluetoothAdapterOn);
    }

    /**
     * Any running scan is stopped before connecting. Lenovo scale names are never connected here
     * and return false.
     */
    public boolean connect(String deviceName, String ScpLeMac) {
        boolean connectState = false;
        if (mBtScanner != null)
            mBtScanner.scanLeDevice(false, 30000L);
        IxdeviaLog.d("mDsBluetoothConnector = " + mDsBluetoothConnector);
        if (!Producter.isLenovoScale(deviceName) && mDsBluetoothConnector != null) {
            connectState = mDsBluetoothConnector.connect(deviceName, ScpLeMac);
        }
        return connectState;
    }

    //for auto connect
    public boolean connect() {
        boolean connectState = false;
        // The login user is loaded from storage only when none is set. loginUser must be non-null
        // after this step, because the next line dereferences it.
        if (mUserDataOperator != null && IxdeviaUserUtil.loginUser == null) {
            IxdeviaUserUtil.setLoginUser(mUserDataOperator.getLoginUser());
        }
        BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        if (mBindDevice == null) {
            IxdeviaLog.e("autoConnectHandle device = null");
            return false;
        }
        IxdeviaLog.d("mDsBluetoothConnector = " + mDsBluetoothConnector);
        if (mDsBluetoothConnector != null) {
            IxdeviaLog.e("扫描不到设备，进行一次直连");
            connectState = mDsBluetoothConnector.connect(mBindDevice.getDeviceName(), mBindDevice.getDeviceAddress());
        }
        return connectState;
    }

    private boolean isInitiativeDisconnect;

    /**
     * autoConnectStart is cleared even when no disconnect follows.
     */
    public void disconnect() {
        autoConnectStart = false;
        // States 0, 3 and 5 are treated as not connected.
        if (mConnectionState == 0 || mConnectionState == 3 || mConnectionState == 5) {
            IxdeviaLog.e("not in connected state");
            return;
        }
        if (mDsBluetoothConnector != null) {
            // The flag is set before the disconnect call so it is already true once the disconnect
            // takes effect.
            isInitiativeDisconnect = true;
            mDsBluetoothConnector.disconnect();

        }
    }

    /**
     * While autoConnectStart is true, this reports 4 whatever mConnectionState holds.
     */
    public static int getConnectState() {
        return autoConnectStart ? 4 : mConnectionState;
    }

    /**
     * Only state 2 counts as connected.
     */
    public static boolean isConnected() {
        return mConnectionState == 2;
    }


    /**
     * 300 is the initial value; any other value counts as syncing.
     */
    public static boolean isSynData() {
        return current_syn_state != 300;
    }

    /**
     * Reports 100 until a battery value is stored, and the scale reports "--" until then.
     */
    private static int device_battery = 100;
    private static String scale_battery = "--";
    private static String device_version = null;

    public static int getDevicePower() {
        return device_battery;
    }
    public static String getScalePower() {
        return scale_battery;
    }

    /**
     * Returns null when no version string has been stored.
     */
    public static DeviceVersion getDeviceVersion() {
        DeviceVersion mDeviceVersion = null;
        if (device_version != null) {
            mDeviceVersion = DeviceVersion.getDeviceVersionFromString(device_version);
        }
        return mDeviceVersion;
    }

    private static boolean autoConnectStart = false;
    private static boolean isBluetoothAdapterOn = false;
    public static boolean getBluetoothAdapterState() {
        return isBluetoothAdapterOn;
    }
}

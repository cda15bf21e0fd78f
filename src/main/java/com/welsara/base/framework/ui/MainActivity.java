/*
 * Runs the home screen. It holds a ViewPager of summary fragments and a bottom ListView of rows
 * for the page being shown. The pages depend on what the logged-in user's bound band supports
 * (PAI, sport, sleep, heart rate), and a body-scale page is always added last when a scale is
 * bound. Local broadcasts from the Bluetooth layer, network callbacks and a 15-second scale timer
 * all become messages on mHandler, which updates fragments, list rows and the pull-to-refresh
 * header on the main thread. Several fields are shared by most methods: viewMode, bSupprtScale,
 * userinfo and the static mainIntentWhat. onResume must set userinfo and bSupprtScale before
 * initPager or refreshListView run, because both branch on them.
 */
package com.welsara.base.framework.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welsara.base.framework.Exit;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.bluetooth.ota.dialog.DeviceActivity;
import com.welsara.base.framework.bluetooth.ota.nordic.DfuActivity;
import com.welsara.base.framework.dsUtils.BatteryUtils;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.Activities.BaseActivity;
import com.welsara.base.framework.ui.Activities.BloodContentActivity;
import com.welsara.base.framework.ui.Activities.HeartRateHistoryActivity;
import com.welsara.base.framework.ui.Activities.HeartRateHistoryNewActivity;
import com.welsara.base.framework.ui.Activities.OurNewLanActivity;
import com.welsara.base.framework.ui.Activities.PaiHistoryActivity;
import com.welsara.base.framework.ui.Activities.PermissionActivity;
import com.welsara.base.framework.ui.Activities.ScaleDetailActivity;
import com.welsara.base.framework.ui.Activities.ScaleFullDetailActivity;
import com.welsara.base.framework.ui.Activities.ScaleHistoryActivity;
import com.welsara.base.framework.ui.Activities.SettingActivity;
import com.welsara.base.framework.ui.Activities.SleepHistoryActivity;
import com.welsara.base.framework.ui.Activities.SportHistoryActivity;
import com.welsara.base.framework.ui.Activities.TipActivity;
import com.welsara.base.framework.ui.Activities.WeightDataSelectActivity;
import com.welsara.base.framework.ui.adapter.HeartRateAdapter;
import com.welsara.base.framework.ui.adapter.MyPagerAdapter;
import com.welsara.base.framework.ui.adapter.NewPaiAdapter;
import com.welsara.base.framework.ui.adapter.ScaleAdapter;
import com.welsara.base.framework.ui.adapter.SleepNewAdapter;
import com.welsara.base.framework.ui.adapter.SportAdapter;
import com.welsara.base.framework.ui.fragment.BloodFragment;
import com.welsara.base.framework.ui.fragment.HeartRateFragment;
import com.welsara.base.framework.ui.fragment.PaiFragment;
import com.welsara.base.framework.ui.fragment.ScaleFragment;
import com.welsara.base.framework.ui.fragment.SleepFragment;
import com.welsara.base.framework.ui.fragment.SportFragment;
import com.welsara.base.framework.ui.widget.BloodScaleView;
import com.welsara.base.framework.ui.widget.DrawlerLayout;
import com.welsara.base.framework.ui.widget.HeartrateScaleView;
import com.welsara.base.framework.ui.widget.RefreshableView;
import com.welsara.base.framework.ui.widget.ViewPagerCanScroll;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * The activity registers itself as the ViewPager page listener in initPoint and as the click
 * listener for the detail, setting, scale-header and shadow views.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Row kinds stored in ListItem.type. The list adapters read them, and gotoListItem acts only
     * on ITEM_BAND. Because an int field starts at 0, any row built without setting type, such as
     * the blank S rows put at the top of the lists, is an ITEM_TITLE row.
     */
    public static final int ITEM_TITLE = 0;
    public static final int ITEM_BAND = 1;
    public static final int ITEM_TIME_SPORT = 2;
    public static final int ITEM_TIME_SLEEP = 3;
    public static final int ITEM_TIME_HEART = 4;
    public static final int ITEM_TIME_BLOOD = 5;
    public static final int ITEM_TIME_PAI = 6;
    /**
     * Pager positions that mHandler passes to refreshListView. refreshListView does nothing unless
     * the index equals the current pager item, so each one refreshes the list only while that page
     * is on screen.
     */
    private static final int BOTTOM_LIST_SPORTS = 0;
    private static final int BOTTOM_LIST_SLEEP = 1;
    private static final int BOTTOM_LIST_HEART_RATE = 2;
    private static final int BOTTOM_LIST_BLOODS = 3;
    private static final int BOTTOM_LIST_SCALE = 3;
    /**
     * Static, so it outlives any one instance. onResume loads it from shared preferences and
     * writes 2010 back, so a stored value is acted on once. The message handler and
     * pull-to-refresh then reset it to 2010 after they use it.
     */
    private static int mainIntentWhat = 2010; //默认时主界面打开方式
    /**
     * Recomputed from Producter.isPaiDevice in initViewPager, onResume and initPager. NEW_PAI_DATA
     * checks it to decide whether a PAI page exists to update.
     */
    private static boolean addPaiFragment = false; //登录用户绑定的手环，是否需要添加Pai Fragment
    /**
     * Written by the scan-connect callback just before CONNECT_MSG_OTA_DEVICE is posted. The
     * handler then reads it to build the forced update dialog, so the write must come before the
     * send.
     */
    private BroadcastInfo ota_info = null;
    /**
     * The most recent readings loaded by updateBloodList and updateHeartRateList; item 0 feeds the
     * gauge views in the list headers.
     */
    List<DataBlood> bloods;
    List<DataHeartRate> heartRates;
    RelativeLayout ll_point;
    TextView main_title;
    /**
     * Its current item drives the page title, the detail-button target and which bottom list is
     * built.
     */
    ViewPagerCanScroll mViewPager;
    /**
     * Created on first use and then reused; showUpgradeDialog rebuilds its content on each show.
     */
    private AlertDialog upgradeDialog;
    /**
     * The arrows sit in the blood and heart header views, not in the activity layout. Each one
     * toggles the gauge next to it, and refreshListView re-attaches their click listeners on every
     * call.
     */
    private ImageButton ibArrow, ibHeartArrow;
    private BloodScaleView bloodScaleView;
    private HeartrateScaleView hrScaleView;
    /**
     * Used to register mainBroadcastReceiver in initView and to unregister it in onDestroy; both
     * calls must use the same receiver.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    private AlertDialog unpairDialog;
    /**
     * Replaced each time the page set is rebuilt. The list item-click handler compares the current
     * item with getCount() - 1 to tell whether the last page, where the scale sits when supported,
     * is showing.
     */
    private MyPagerAdapter adapter;
    private SportFragment sportFragment;
    private SleepFragment sleepFragment;
    private HeartRateFragment heartFragment;
    private PaiFragment paiFragment;
    private BloodFragment bloodFragment;
    private ScaleFragment scaleFragment;

    /**
     * Shared by every page. Its adapter and header views are swapped by refreshListView, so
     * nothing else should keep headers on it.
     */
    ListView bottomListView;
    private BodyDataOperator mBodyDataOperator;
    private ScaleDataOperator mScaleDataOperator;

    /**
     * mList always points to whichever per-page list was shown last, and gotoListItem indexes into
     * it. The other lists are refilled in place by their update methods.
     */
    private List<ListItem> mList, mListHeart, mListSport, mListSleep, mListBlood, mListPai;
    /**
     * Rebuilt as a new list of exactly four rows on each updateSleepList call.
     */
    private List<SleepListDate> msleeplist;
    private List<DataSports> sportList;
    /**
     * Rebuilt on each updateScaleList call. It holds three rows (BMI, body score, body type) when
     * body data exists and none otherwise.
     */
    private List<ScaleListItem> mListScale;

    private SettingDataOperator mSettingDataOperator;
    private SportsDataOperator mSportsDataOperator;
    private HeartRateDataOperator mHeartRateDataOperator;
    private BloodDataOperator mBloodDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private UserDataOperator mUserDataOperator;
    private MsgDataOperator mMsgDataOperator;
    private NetWorkManager mNetWorkManager;

    private BtCommandExecutor mBtCommandExecutor;    //和手环通信的指令执行类
    private BtScanner mBtScanner;

    private DrawlerLayout drawlerLayout;
    /**
     * Pull-to-refresh host. Almost every code path checks getCurrentStatus() == 2 before calling
     * finishRefreshing or updating progress, so those calls only act while a refresh is running.
     */
    private RefreshableView refreshableView;
    /**
     * Latest firmware description for the bound band. jumpStartInterface loads it from storage,
     * the network callback replaces it, and a 2015 resume clears it. It is read when a sync
     * reaches 100 and when the band reports that it is ready for an update.
     */
    private BandVersion version;

    private LinearLayout scale_new_data_ly;
    private TextView scale_new_data_text;

    /**
     * Non-null only while the scale timer runs. startScaleScan creates it and stopScaleScan shuts
     * it down and clears it.
     */
    ScheduledThreadPoolExecutor scheduled;

    //是否支持体脂秤设备
    private boolean bSupprtScale = true;

    private int testInt = 0;

    /**
     * The mapping from page position to history screen here must follow the page order built in
     * refreshViewPager. A change to that order also needs matching changes here, in onPageSelected
     * and in refreshListView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_main_detail:
                // While a server download or band sync is running, isSynData shows a toast and
                // returns true, which blocks the navigation.
                if (!isSynData()) {
                    int position = mViewPager.getCurrentItem();
                    switch (viewMode) {
                        case MAIN_MODE_NO_HEART_RATE: {    //没有心率
                            // With a scale and no heart rate, refreshViewPager builds sport,
                            // sleep, scale, so positions 0, 1 and 2 map to those three history
                            // screens.
                            if (bSupprtScale) {
                                switch (position) {
                                    case 0:
                                        gotoSportHistory();
                                        break;
                                    case 1:
                                        gotoSleepHistory();
                                        break;
                                    case 2:
                                        gotoScaleHistory();
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 0:
                                        gotoSportHistory();
                                        break;
                                    case 1:
                                        gotoSleepHistory();
                                        break;
                                }
                            }
                        }
                        break;
                        // With heart rate the order is sport, sleep, heart, then scale last when
                        // supported, so the scale history is at position 3 here and absent without
                        // a scale.
                        case MAIN_MODE_HEART_RATE: {  //有心率
                            if (bSupprtScale) {
                                switch (position) {
                                    case 0:
                                        gotoSportHistory();
                                        break;
                                    case 1:
                                        gotoSleepHistory();
                                        break;
                                    case 2:
                                        gotoHeartRateHistory();
                                        break;
                                    case 3:
                                        gotoScaleHistory();
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 0:
                                        gotoSportHistory();
                                        break;
                                    case 1:
                                        gotoSleepHistory();
                                        break;
                                    case 2:
                                        gotoHeartRateHistory();
                                        break;
                                }
                            }
                        }
                        break;
                        // With no band bound and a scale, the scale page is the only page, so any
                        // position opens scale history. Without a scale the only page is sport,
                        // and the button does nothing.
                        case MAIN_MODE_BIND_NONE: {   //没有绑定手环
                            if (bSupprtScale) {
                                gotoScaleHistory();
                            }
                        }
                        break;
                        // In PAI mode the PAI page comes first, which moves every other page one
                        // position to the right.
                        case MAIN_MODE_PAI: {     //手环支持PAI
                            if (bSupprtScale) {
                                switch (position) {
                                    case 0:
                                        gotoPaiHistory();
                                        break;
                                    case 1:
                                        gotoSportHistory();
                                        break;
                                    case 2:
                                        gotoSleepHistory();
                                        break;
                                    case 3:
                                        gotoHeartRateHistory();
                                        break;
                                    case 4:
                                        gotoScaleHistory();
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 0:
                                        gotoPaiHistory();
                                        break;
                                    case 1:
                                        gotoSportHistory();
                                        break;
                                    case 2:
                                        gotoSleepHistory();
                                        break;
                                    case 3:
                                        gotoHeartRateHistory();
                                        break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            // The sleep upload below runs even when the sync guard blocks opening settings.
            case R.id.ib_main_setting:
                if (!isSynData()) {
                    gotoSetting();
                }
                //再提交一下睡眠数据
                if (mNetWorkManager != null) {
                    mNetWorkManager.commitSleepData();
                }
                break;
            // This view belongs to the scale list header, which refreshListView adds only when
            // unselected scale data exists.
            case R.id.scale_new_data_ly:
                if (!isSynData()) {
                    gotoScaleWeightDataSelect();
                }
                break;
            // Saves a preference that stops the blood-input tip. The write uses apply(), so it
            // finishes in the background.
            case R.id.shadow:
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putBoolean("showBloodInputTip", false).apply();

                break;
        }
    }

    /**
     * Returns true, with a toast, when navigation should be blocked. A server download in progress
     * always blocks. Otherwise, only a user with a bound device is checked: blocked while the
     * Bluetooth service reports a sync or a STATE_CONNECTING connection. With no bound device the
     * result is false.
     */
    public boolean isSynData() {
        boolean result = false;
        if (isDownLoading) {
            Toast.makeText(this, getString(R.string.syncing_server_data), Toast.LENGTH_LONG).show();
            result = true;
        } else if (IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null) {
            result = BluetoothLoaderService.isSynData() || (BluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTING);
            if (result) {
                Toast.makeText(this, getString(R.string.syncing_already), Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * Order matters. initView creates the data operators, mNetWorkManager and userinfo, which
     * initViewPager and jumpStartInterface both read. setListener needs the views that initView
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        IxdeviaLog.e("main onCreate PrivacyUtils.collect = " + PrivacyUtils.privacyGranted);
        initView();
        initViewPager();
        setListener();
        jumpStartInterface();
    }

    /**
     * Shows at most one startup prompt per call, chosen in a fixed priority: GPS off, then battery
     * optimisation not ignored, then the auto-start flag, then the new-product flag, then a stored
     * server message. The band's latest stored firmware version is also loaded here for the update
     * check made after a sync.
     */
    private void jumpStartInterface() {

        // Asks the server for messages and the latest version. The message shown below is whatever
        // mMsgDataOperator.getMsg() returns at this point.
        if (mNetWorkManager != null) {
            mNetWorkManager.getServerMsg();
            mNetWorkManager.fetchLatestVersion();
        }

        boolean isGPSOpen = PermissionUtils.checkGps(this);
        boolean bStart = SharePreferencesUtil.getSharedPreferences(this).getAutoStart();
        //是否是新产品激活提示
        boolean bNewProduct = SharePreferencesUtil.getSharedPreferences(this).getNewProductHint();
        //是否已忽略电池优化
        boolean isIgnoreBatteryOp = BatteryUtils.isIgnoreBatteryOptimization(this);

        // The manufacturer code is a string derived from the bound device name. It is parsed to
        // int only when non-empty, to look up the stored latest version.
        if(IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null
            && mDeviceVersionsOperator != null) {
            String manuf_code = Producter.deviceTypeToManufacturer(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName());

            if (!StringUtils.isEmpty(manuf_code)) {
                version = mDeviceVersionsOperator.getBandLatestVersion(Integer.parseInt(manuf_code));
            }
        }

        //是否有消息弹出
        NetworkMsg serverMsg = mMsgDataOperator.getMsg();
        // Returns early only when all five checks pass: no auto-start or new-product prompt
        // pending, GPS on, no stored message, and battery optimisation already ignored.
        if (!bStart && !bNewProduct && isGPSOpen && serverMsg == null && isIgnoreBatteryOp) {
            return;
        }
        IxdeviaLog.e(" jumpStartInterface " + (!isGPSOpen) + "," + bStart + "," + bNewProduct + ",serverMsg = " + serverMsg + ",isIgnoreBatteryOp = " + isIgnoreBatteryOp);
        // The else-if chain means one prompt per launch. For example, with GPS on but battery
        // optimisation active, only the battery settings screen opens, and the auto-start dialog
        // waits for a later call.
        if (!isGPSOpen) {
            GPSRequestDialog();
        } else if(!isIgnoreBatteryOp) {
            BatteryUtils.gotoBatteryOptimization(this);
        }else if (bStart) {
            showSystemSettingDialog();
        }else if (bNewProduct) {
            showNewProductDialog();
        } else if (serverMsg != null) {
            IxdeviaLog.e("serverMsg = " + serverMsg.getMsgId() + ",title" + serverMsg.getTitle() + ",content = " + serverMsg.getExplains() + ",versionCode = " + serverMsg.getVersionCode());
            // 1000 and 1002 are the only message types handled. Each dialog method checks the type
            // again, and any other type shows nothing.
            switch (serverMsg.getMsgType()) {
                case 1000://app更新
                    showNewVersionDialog(serverMsg);
                    break;
                case 1002://服务器消息
                    showNewMsgDialog(serverMsg);
                    break;
                default:
                    break;
            }

        }
    }

    /*启动体脂秤定时扫描*/
    public void startScaleScan() {
        stopScaleScan();
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SCALE_DATA_SCAN);
            }
        }, 3, 15, TimeUnit.SECONDS);
    }

    /*关闭定时器*/
    private void stopScaleScan() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Only when a scale is supported: stops the scale timer and, unless the service reports
     * connect state 4, stops the LE scan. The 30-second argument goes along with the stop request.
     */
    @Override
    protected void onPause() {
        if (bSupprtScale) {
            IxdeviaLog.e("main onPause");
            stopScaleScan();
            if (mBtScanner != null && BluetoothLoaderService.getConnectState() != 4) {
                mBtScanner.scanLeDevice(false, 30 * 1000);
            }
        }
        super.onPause();
    }

    /**
     * Runs on every return to the screen. It reloads the login user and sends the app to
     * localChange, returning early, when none is logged in. It then recomputes the PAI and scale
     * flags, re-attaches the callbacks and consumes the stored mainIntentWhat, which chooses how
     * the pager and list are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userinfo = IxdeviaUserUtil.loginUser;
        if(userinfo == null) {
            IxdeviaLog.e("main onResume 没有登录的账户 localChange()");
            Exit.getInstance().localChange();
            return;
        }
        BindDevice device = userinfo.getBindDevice();
        // Cleared before the check, so a user whose band was unbound does not keep the PAI flag
        // from an earlier resume.
        addPaiFragment = false;
        IxdeviaLog.e("device = " + device);
        if (device != null) {
            /*判断是否需要去设置Pai Fragment*/
            addPaiFragment = Producter.isPaiDevice(device.getDeviceName());
        }

        // bSupprtScale is decided here, before initPager and refreshListView read it. A bound
        // scale also starts the 15-second scale timer that onPause stops.
        BindScale scaleDevice = userinfo.getBindScale();
        if (scaleDevice != null) {
            bSupprtScale = true;
            startScaleScan();
        } else {
            bSupprtScale = false;
        }

        // BtScanner is a shared instance, so this screen's listener is attached again on each
        // resume. onDestroy removes it.
        if (mBtScanner != null) {
            mBtScanner.setOnScannerCallBackListener(listener);
        }
        // The network callback is set on each resume, so download progress and version results
        // reach this instance's handler.
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        //Main页面的News红点的显示
        boolean new_hint = (SharePreferencesUtil.getSharedPreferences(this).getNewProductHint() //新产品激活显示New
                || SharePreferencesUtil.getSharedPreferences(this).getPermissionHint()  //权限弹出需要显示New
                || !PermissionUtils.checkGps(this));  //GPS未打开需要显示New
        // The red "new" marker shows if any of the three conditions above holds; for example, GPS
        // off alone is enough.
        findViewById(R.id.main_new_hint).setVisibility(new_hint ? View.VISIBLE : View.GONE);
        // Read once and then reset in storage to 2010. If 2017 was stored before this resume, the
        // scale units refresh now, and the next resume reads 2010 unless something stores a new
        // value.
        mainIntentWhat = SharePreferencesUtil.getSharedPreferences(this).getMainIntent();
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2010);
        IxdeviaLog.e("main onResume mainIntentWhat= " + mainIntentWhat + ",isfirst = " + isfirst);
        // 2013 opens the tip screen on top of this one and later also triggers a refresh and page
        // rebuild in the switch below.
        if (mainIntentWhat == 2013) {
            Intent intent1 = new Intent(this, TipActivity.class);
            startActivity(intent1);
        }
        // Refreshes the list for the current page with the current layout before any rebuild
        // below.
        if (mViewPager != null) {
            IxdeviaLog.e("mViewPager = " + mViewPager + ",CurrentItem = " + mViewPager.getCurrentItem());
            refreshListView(mViewPager.getCurrentItem());
        }
        // isfirst starts true and is cleared on the first resume. That resume builds the real page
        // layout and starts a manual refresh 1 s later, instead of running the mainIntentWhat
        // switch.
        if (isfirst) { //首次延迟初始化并刷新
            isfirst = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPager();
                    if (refreshableView != null) {
                        refreshableView.refreshManual();
                    }
                }
            }, 1000);
        } else {
            switch (mainIntentWhat) {
                // Starts a manual refresh after 200 ms without rebuilding pages. mainIntentWhat
                // stays 2014, so the connect path later runs syncAll(true, 0).
                case 2014:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshableView != null) {
                                refreshableView.refreshManual();
                            }
                        }
                    }, 200);
                    break;
                // Rebuilds the pages, forgets the cached firmware version, reloads the first
                // page's list, and ends any refresh left running.
                case 2015:
                    initPager();
                    version = null;
                    if (mViewPager != null) {
                        refreshListView(0);
                    }
                    //断开以后需要finish Refreshing 状态
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                    break;
                // This case and 2016 and 2018 update one fragment and then reset the static to
                // 2010, so MainConnectStart runs at the end of onResume.
                case 2017:
                    if(scaleFragment != null) {
                        scaleFragment.refreshUnit();
                    }
                    mainIntentWhat = 2010;
                    break;
                case 2016:
                    if(sportFragment != null) {
                        sportFragment.refreshSportAim();
                    }
                    mainIntentWhat = 2010;
                    break;
                case 2018:
                    if(scaleFragment != null) {
                        scaleFragment.refreshUnit();
                    }
                    mainIntentWhat = 2010;
                    break;
                // No break: after scheduling the refresh, control falls into 2019 and also
                // rebuilds the pages and reloads the first list.
                case 2013:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshableView != null) {
                                refreshableView.refreshManual();
                            }
                        }
                    }, 200);
                    // 继续重新初始化页面
                case 2019:
                    initPager();
                    if (mViewPager != null) {
                        refreshListView(0);
                    }
                    break;
            }
        }

        // Any unpair dialog left open is closed when the screen returns.
        dismissUnpairDialog();

        // Runs only when mainIntentWhat is 2010 at this point: a plain open, or 2016, 2017 or 2018
        // after the reset above. Values such as 2011, 2013, 2014 or 2015 leave it unchanged and
        // skip this call.
        if (mBtCommandExecutor != null && mainIntentWhat == 2010) {
            mBtCommandExecutor.MainConnectStart();
        }
    }

    /**
     * Inflated once in initView and detached from the list by refreshListView. Each is re-added
     * only on the page it belongs to.
     */
    private View paiHeadView, bloodHeadView, heartHeadView, scaleHeadView;

    /**
     * Finds views and builds everything that other methods read later: the list header views, the
     * data operators, mNetWorkManager, the broadcast registration, the scanner listener and the
     * global units. The header views are inflated before the list is found because their inner
     * views are looked up from the inflated header, not from the activity layout.
     */
    private void initView() {
        bloodHeadView = View.inflate(this, R.layout.blood_fragment_head, null);

        paiHeadView = View.inflate(this, R.layout.main_pai_bottom_list_header, null);
        pai_bottom_header_one = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_one);
        pai_bottom_header_week_one = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_one);

        pai_bottom_header_two = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_two);
        pai_bottom_header_week_two = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_two);

        pai_bottom_header_three = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_three);
        pai_bottom_header_week_three = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_three);

        pai_bottom_header_four = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_four);
        pai_bottom_header_week_four = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_four);

        pai_bottom_header_five = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_five);
        pai_bottom_header_week_five = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_five);

        pai_bottom_header_six = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_six);
        pai_bottom_header_week_six = (TextView) paiHeadView.findViewById(R.id.pai_bottom_header_week_six);


        pai_bottom_header_view_one = paiHeadView.findViewById(R.id.pai_bottom_header_view_one);
        pai_bottom_header_view_two = paiHeadView.findViewById(R.id.pai_bottom_header_view_two);
        pai_bottom_header_view_three = paiHeadView.findViewById(R.id.pai_bottom_header_view_three);
        pai_bottom_header_view_four = paiHeadView.findViewById(R.id.pai_bottom_header_view_four);
        pai_bottom_header_view_five = paiHeadView.findViewById(R.id.pai_bottom_header_view_five);

        scaleHeadView = View.inflate(this, R.layout.main_scale_bottom_list_header, null);
        scale_new_data_text = (TextView) scaleHeadView.findViewById(R.id.scale_new_data_text);
        scale_new_data_ly = (LinearLayout) scaleHeadView.findViewById(R.id.scale_new_data_ly);
        // A tap on the new-data strip in the scale header goes through onClick, which checks
        // isSynData first.
        scale_new_data_ly.setOnClickListener(this);

        heartHeadView = View.inflate(this, R.layout.heartfraghead, null);

        bottomListView = (ListView) findViewById(R.id.list_view);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        mViewPager = (ViewPagerCanScroll) findViewById(R.id.main_viewpager);
        ll_point = (RelativeLayout) findViewById(R.id.ll_point);
        drawlerLayout = (DrawlerLayout) findViewById(R.id.drawler);
        main_title = (TextView) findViewById(R.id.main_title);

        // These operators are created once here; the update methods create the blood and PAI
        // operators lazily instead.
        mUserDataOperator = new UserDataOperator(this);
        mSportsDataOperator = new SportsDataOperator(this);
        mHeartRateDataOperator = new HeartRateDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mMsgDataOperator = new MsgDataOperator(this);
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);

        mNetWorkManager = new NetWorkManager(this);

        // mainFilter gets its three actions before registration; onDestroy unregisters the same
        // receiver.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        //注册广播监听， 监听 数据库同步事件
        mainFilter.addAction("ixdevia_sync_state");
        mainFilter.addAction("ixdevia_ble_event");
        //注册广播监听，连接状态
        mainFilter.addAction("ixdevia_connect_state");
        mLocalBroadcastManager.registerReceiver(mainBroadcastReceiver, mainFilter);

        mBtScanner = BtScanner.getInstance(this);
        // mOnScannerCallBackListener is declared lower in the class, but field initialisers run
        // when the object is constructed, before onCreate, so it is already set here.
        listener = new ScannerListener(3051, mOnScannerCallBackListener);

        // The units default to 1 when no user is logged in or no settings are stored;
        // UnitUtil.setUnit stores them for the distance and weight formatting used across the
        // screen.
        userinfo = mUserDataOperator.getLoginUser();
        int lengthUnit = 1;
        int weightUnit = 1;
        if (userinfo != null) {
            UserSettings settings = mSettingDataOperator.getUserSettings(userinfo.getUserAccount());
            if (settings != null) {
                lengthUnit = settings.getDistanceUnit();
                weightUnit = settings.getWeightUnit();
            }
        }
        UnitUtil.setUnit(lengthUnit, weightUnit);

        // These views live inside the blood and heart header views, so they exist even while their
        // headers are not attached to the list.
        ibArrow = (ImageButton) bloodHeadView.findViewById(R.id.arrow);
        bloodScaleView = (BloodScaleView) bloodHeadView.findViewById(R.id.blood_scale);
        ibHeartArrow = (ImageButton) heartHeadView.findViewById(R.id.arrow);
        hrScaleView = (HeartrateScaleView) heartHeadView.findViewById(R.id.heart_rate_scale);
    }

    /**
     * Guards pull-to-refresh against waiting forever: timeOutRun ends the refresh animation if
     * status 2 is still set 15 s after refreshTimeOutStart.
     */
    private boolean timeOutStart = false;
    private Handler syncTimeOutHandler = new Handler();
    private Runnable timeOutRun = new Runnable() {
        @Override
        public void run() {
            timeOutStart = false;
            //超时以后需要finish Refreshing 状态
            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                refreshableView.finishRefreshing();
            }
        }
    };

    /**
     * Each call posts another copy of timeOutRun. removeCallbacks removes every pending post of
     * that runnable, so one timeOutRemove clears them all.
     */
    private void refreshTimeOutStart() {
        IxdeviaLog.e("refresh timeout start");
        syncTimeOutHandler.postDelayed(timeOutRun, 15 * 1000);
        timeOutStart = true;
    }

    /**
     * Does nothing unless a timeout was started, so calling it twice is harmless.
     */
    private void timeOutRemove() {
        if (timeOutStart && timeOutRun != null) {
            syncTimeOutHandler.removeCallbacks(timeOutRun);
            timeOutStart = false;
        }
        IxdeviaLog.e("refresh timeout remove");
    }

    /**
     * onRefresh moves its work onto the UI thread because it touches views. The outcome depends on
     * the adapter state, the connect state reported by the Bluetooth service and mainIntentWhat. A
     * connected band is synced straight away, while a disconnected one first goes through the
     * download-finished message, which starts the connection.
     */
    private RefreshableView.PullToRefreshListener pullToRefreshListener = new RefreshableView.PullToRefreshListener() {
        @Override
        public void onRefresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IxdeviaLog.e("BluetoothLoaderService.getBluetoothAdapterState() = " + BluetoothLoaderService.getBluetoothAdapterState());
                    // With the Bluetooth adapter off, it asks to enable Bluetooth and ends the
                    // refresh at once.
                    if (BluetoothLoaderService.getBluetoothAdapterState()) {
                        int connectState = BluetoothLoaderService.getConnectState();
                        IxdeviaLog.e("connectState = " + BluetoothLoaderService.getConnectState());
                        if (userinfo != null) {
                            UserInfo user = userinfo;
                            // With a bound band, the 15-second timeout is armed before any branch,
                            // so every path below ends the refresh animation within 15 s at the
                            // latest.
                            if (user.getBindDevice() != null) {
                                //手环绑定 设置连接超时时间是15S
                                refreshTimeOutStart();
                                // State 2 already has a link. The one-shot 2013 value asks for a
                                // full syncAll and is then consumed; otherwise only syncData runs.
                                if (connectState == 2) { //已连接
                                    IxdeviaLog.e("OnRefresh 2,mainIntentWhat = " + mainIntentWhat);
                                    if (refreshableView != null) {
                                        IxdeviaLog.e("refreshableView.updateStateMessage");
                                        refreshableView.updateStateMessage(getString(R.string.syncing));
                                    }
                                    if (mainIntentWhat == 2013) {
                                        mBtCommandExecutor.syncAll(false, 0);
                                        mainIntentWhat = 2010;
                                    } else {
                                        mBtCommandExecutor.syncData();
                                    }

                                } else if(connectState == 0
                                        || connectState == 3
                                        || connectState == 4) {
                                    switch (mainIntentWhat) {
                                        case 2010:    //主界面手动打开
                                        case 2012:
                                        case 2013:
                                        case 2015: {
                                            device = userinfo.getBindDevice();
                                            IxdeviaLog.e("MAIN_INTENT_START device = " + device);
                                            if (device != null) {
                                                if (mBtScanner != null) {
                                                    // The message is the same one a finished server
                                                    // download sends, so the handler's connect step is
                                                    // reused from here.
                                                    mHandler.sendEmptyMessage(NETWORK_MSG_DOWN_LOAD_FINISH); // 模拟登陆成功
                                                }
                                            } else {
                                                //断开以后需要finish Refreshing 状态
                                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                                    refreshableView.finishRefreshing();
                                                }
                                            }
                                            mainIntentWhat = 2010;
                                        }
                                        break;
                                        case 2011: {  //登录
                                            IxdeviaLog.e("MAIN_INTENT_LOGIN  mNetWorkManager = " + mNetWorkManager);
                                            if (mNetWorkManager != null) {
                                                // isDownLoading stays true until the network
                                                // callback reports event 2015. Until then isSynData
                                                // blocks navigation with a toast.
                                                mNetWorkManager.loadBizData();
                                                refreshableView.updateStateMessage(getString(R.string.downloading));
                                                isDownLoading = true;
                                            }
                                        }
                                        break;
                                        case 2014: {  //OTA
                                            device = userinfo.getBindDevice();
                                            IxdeviaLog.e("MAIN_INTENT_OTA device = " + device);
                                            if (device != null) {
                                                if (mBtScanner != null) {
                                                    mHandler.sendEmptyMessage(NETWORK_MSG_DOWN_LOAD_FINISH); // 模拟登陆成功
                                                }
                                            } else {
                                                //断开以后需要finish Refreshing 状态
                                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                                    refreshableView.finishRefreshing();
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            } else{
                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                    refreshableView.finishRefreshing();
                                }
                            }
                        }
                    } else {
                        //蓝牙模块未打开，提醒用户打开本地蓝牙模块
                        SystemUtil.enableBluetooth(MainActivity.this);
                        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                            refreshableView.finishRefreshing();
                        }
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            IxdeviaLog.e("onRefreshFinish");
        }
    };

    /**
     * Binds the header buttons, the pull-to-refresh callback and the list item clicks. Clicks on
     * the list lead only to scale details or, without a scale and a band, to binding.
     */
    private void setListener() {
        findViewById(R.id.ib_main_detail).setOnClickListener(this);
        findViewById(R.id.ib_main_setting).setOnClickListener(this);
        refreshableView.setOnRefreshListener(pullToRefreshListener, 0);
        // Scale detail opens only when the last page is showing, because refreshViewPager always
        // appends the scale page last when bSupprtScale is true.
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IxdeviaLog.e("viewMode = " + viewMode);
                switch (viewMode) {
                    case MAIN_MODE_BIND_NONE: { //手环未绑定
                        if (bSupprtScale) {//支持体脂秤
                            if (mViewPager != null) {
                                if (mViewPager.getCurrentItem() == adapter.getCount() - 1) { //只有在体脂秤页面才能跳转到详情界面
                                    gotoScaleDetailView(position);
                                }
                            }
                        } else { //不支持体脂秤
                            // With no band and no scale, the only page is sport. gotoListItem
                            // reacts only to its ITEM_BAND row.
                            gotoListItem(position);
                        }
                    }
                    break;
                    case MAIN_MODE_NO_HEART_RATE:
                    case MAIN_MODE_HEART_RATE:
                    case MAIN_MODE_PAI: {
                        if (bSupprtScale) {//支持体脂秤
                            if (mViewPager != null) {
                                if (mViewPager.getCurrentItem() == adapter.getCount() - 1) { //只有在体脂秤页面才能跳转到详情界面
                                    gotoScaleDetailView(position);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        });

        findViewById(R.id.shadow).setOnClickListener(this);
    }

    /**
     * 跳转到相应的体脂称详情页面
     *
     * @param position
     */
    private void gotoScaleDetailView(int position) {
        if (mListScale != null) {
            Intent intent = null;
            IxdeviaLog.e("bottomListView = " + bottomListView + ",bottomListView.getHeaderViewsCount() = " + bottomListView.getHeaderViewsCount());
            // getHeaderViewsCount is checked rather than the data size, because the scale header
            // is present only when unselected data exists.
            if (bottomListView != null && bottomListView.getHeaderViewsCount() > 0) {//需要忽略head view的index的
                switch (position){
                    case 1: {
                        intent = new Intent(MainActivity.this, ScaleDetailActivity.class);
                        intent.putExtra("index", 1);
                    }
                        break;
                    case 2: {
                        intent = new Intent(MainActivity.this, ScaleFullDetailActivity.class);
                    }
                        break;
                    case 3: {
                        intent = new Intent(MainActivity.this, ScaleDetailActivity.class);
                        intent.putExtra("index", 4);
                    }
                        break;
                }
            } else {
                switch (position){
                    case 0: {
                        intent = new Intent(MainActivity.this, ScaleDetailActivity.class);
                        intent.putExtra("index", 1);
                    }
                        break;
                    case 1: {
                        intent = new Intent(MainActivity.this, ScaleFullDetailActivity.class);
                    }
                        break;
                    case 2: {
                        intent = new Intent(MainActivity.this, ScaleDetailActivity.class);
                        intent.putExtra("index", 4);
                    }
                        break;
                }
            }

            if(intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * 跳转睡眠历史界面
     */
    private void gotoSleepHistory() {
        Intent intent = new Intent(this, SleepHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转运动历史界面
     */
    private void gotoSportHistory() {
        Intent intent = new Intent(this, SportHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转Pai历史界面
     */
    private void gotoPaiHistory() {
        Intent intent = new Intent(this, PaiHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转体脂秤历史记录界面
     */
    private void gotoScaleHistory() {
        Intent intent = new Intent(this, ScaleHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转体脂秤数据选择界面
     */
    private void gotoScaleWeightDataSelect() {
        Intent intent = new Intent(this, WeightDataSelectActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转心率历史界面
     */
    private void gotoHeartRateHistory() {

        // Precondition: userinfo is non-null. The newer history screen opens when Producter's
        // heart-rate check passes for the device name or the name equals "HW01"; otherwise, or
        // with no band, the older screen opens.
        BindDevice device = userinfo.getBindDevice();
        if (device != null && (Producter.hasHeartRateLenovo(device.getDeviceName()) || device.getDeviceName().equals("HW01"))) {
            Intent intent = new Intent(this, HeartRateHistoryNewActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, HeartRateHistoryActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 跳转血压历史界面
     */
    private void gotoBloodHistory() {
        Intent intent = new Intent(this, BloodContentActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转设置界面
     */

    private void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转体脂秤数据选择界面
     */
    private void gotoSelect() {
        Intent intent = new Intent(this, WeightDataSelectActivity.class);
        startActivity(intent);
    }

    /**
     * Moves the highlighted dot with the swipe. leftMargin = px(point_dis_dp) × (position +
     * offset). For example, if 20 dp is 60 px, then halfway from page 1 to 2 gives 60 × 1.5 = 90
     * px. params and pointY come from initPoint, which also registers this listener, so they are
     * set before the first call.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  //三个参数
        params.leftMargin = (int) (DensityUtil.dip2px(this, point_dis_dp) * (position + positionOffset));
        pointY.setLayoutParams(params);
    }

    /**
     * Sets the title for the selected page. The position-to-title mapping must follow the page
     * order that refreshViewPager builds for each viewMode.
     */
    @Override
    public void onPageSelected(int position) {  //监听ViewPager当前界面
        IxdeviaLog.e("onPageScrollStateChanged position = " + position);
        switch (viewMode) {
            case MAIN_MODE_NO_HEART_RATE: {    //没有心率
                if (bSupprtScale) {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 1:
                            main_title.setText(R.string.sleeping);
                            break;
                        case 2:
                            main_title.setText(R.string.main_title_scale);
                            break;
                    }
                }else {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 1:
                            main_title.setText(R.string.sleeping);
                            break;
                    }
                }
            }
            break;
            case MAIN_MODE_HEART_RATE: {  //有心率
                if (bSupprtScale) {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 1:
                            main_title.setText(R.string.sleeping);
                            break;
                        case 2:
                            main_title.setText(R.string.title_heart_rate);
                            break;
                        case 3:
                            main_title.setText(R.string.main_title_scale);
                            break;
                    }
                }else {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 1:
                            main_title.setText(R.string.sleeping);
                            break;
                        case 2:
                            main_title.setText(R.string.title_heart_rate);
                            break;
                    }
                }
            }
            break;
            // In this mode there is one page at most, so the position is not read.
            case MAIN_MODE_BIND_NONE: {   //没有绑定手环
                if (bSupprtScale) {
                    main_title.setText(R.string.main_title_scale);
                }else {
                    main_title.setText(getString(R.string.product_unband));
                }
            }
            break;
            // PAI mode puts the PAI page at 0, so sport, sleep and heart each shift by one and the
            // scale, when present, ends up at 4.
            case MAIN_MODE_PAI: {    //手环支持PAI
                if (bSupprtScale) {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.main_title_pai));
                            break;
                        case 1:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 2:
                            main_title.setText(R.string.sleeping);
                            break;
                        case 3:
                            main_title.setText(R.string.title_heart_rate);
                            break;
                        case 4:
                            main_title.setText(R.string.main_title_scale);
                            break;
                    }
                }else {
                    switch (position) {
                        case 0:
                            main_title.setText(getString(R.string.main_title_pai));
                            break;
                        case 1:
                            main_title.setText(getString(R.string.sport_today_main));
                            break;
                        case 2:
                            main_title.setText(R.string.sleeping);
                            break;
                        case 3:
                            main_title.setText(R.string.title_heart_rate);
                            break;
                    }
                }
            }
            break;
        }
    }

    /**
     * State 0 is the idle state, so the bottom list is rebuilt once the swipe settles rather than
     * on every page-selected event.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        IxdeviaLog.e("onPageScrollStateChanged state = " + state);
        if (state == 0) {
            refreshListView(mViewPager.getCurrentItem());
        }
    }

    /**
     * Stops the scale timer, detaches this screen's listener from the shared scanner and
     * unregisters the receiver that initView registered. The scanner field is cleared so later
     * checks for null skip scanner calls.
     */
    @Override
    protected void onDestroy() {
        stopScaleScan();
        if (mBtScanner != null) {
            mBtScanner.removeListener(listener);
        }
        mBtScanner = null;
        mLocalBroadcastManager.unregisterReceiver(mainBroadcastReceiver);
        super.onDestroy();
    }

    //设置一个全局变量作为当前状态
    private final int MAIN_MODE_BIND_NONE = 1;
    private final int MAIN_MODE_NO_HEART_RATE = 2;//手环绑定，没有心率
    private final int MAIN_MODE_HEART_RATE = 3;//手环绑定，有心率
    private final int MAIN_MODE_PAI = 5;//手环是PAI手环

    /**
     * Decided only in initPager. Until the first initPager runs, the default is
     * MAIN_MODE_HEART_RATE, which onClick, onPageSelected and refreshListView read.
     */
    private int viewMode = MAIN_MODE_HEART_RATE;
    //实现UI界面部分
    private void initPager() { //初始化ViewPager

        // Derives the mode from the bound band. No band gives BIND_NONE. A band gives HEART_RATE,
        // NO_HEART_RATE when Producter says it has no heart rate, or PAI when it has heart rate
        // and is a PAI device. A PAI device without heart rate therefore gets NO_HEART_RATE and no
        // PAI page. The title is set to the first page's title and the pager is rebuilt for the
        // mode.
        viewMode = MAIN_MODE_BIND_NONE; //unbound, 不支持心率
        BindDevice dev = null;
        if (userinfo != null) {
            dev = userinfo.getBindDevice();
        }
        main_title.setText(getString(R.string.sport_today_main));
        if (dev != null) {
            //绑定后，先用PAI判断，界面需要显示为PAI手环，还是非PAI手环
            addPaiFragment = Producter.isPaiDevice(dev.getDeviceName());
            viewMode = MAIN_MODE_HEART_RATE;
            if (!Producter.hasHeartRate(dev.getDeviceName())) {
                viewMode = MAIN_MODE_NO_HEART_RATE;
                main_title.setText(getString(R.string.sport_today_main));
            } else {
                if (addPaiFragment) {
                    viewMode = MAIN_MODE_PAI;
                    main_title.setText(getString(R.string.main_title_pai));
                }
            }
        }
        // With no band and a scale, the only page is the scale page, so its title replaces the
        // sport title set above.
        if (dev == null) {
            if (bSupprtScale) {
                main_title.setText(R.string.main_title_scale);
            }
        }

        IxdeviaLog.e("initPager mode = " + viewMode);

        refreshViewPager(viewMode);
    }

    //滚动到对应页面时刷新ListView
    public void refreshListView(int position) {
        // Rebuilds the bottom list for a page. It re-attaches the arrow toggles, then does nothing
        // more unless position is the current pager item. Otherwise it detaches all four header
        // views, refills the data for the mode and position, attaches the matching adapter and
        // header, and falls back to the sport list when no branch picked an adapter. The
        // heart-rate branches return early when no band is bound, which skips both the fallback
        // and the final notify.
        BaseAdapter adapter = null;
        IxdeviaLog.e("mViewPager = " + mViewPager + ",adapter = " + adapter + ",mViewPager.getCurrentItem() = " + mViewPager.getCurrentItem() + ",position =" + position);
        ibArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bloodScaleView.getVisibility() == View.VISIBLE) {
                    bloodScaleView.setVisibility(View.GONE);
                    ibArrow.setBackgroundResource(R.drawable.btn_blood_down_nor);
                } else {
                    bloodScaleView.setVisibility(View.VISIBLE);
                    ibArrow.setBackgroundResource(R.drawable.btn_blood_up_nor);
                }
            }
        });
        ibHeartArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hrScaleView.getVisibility() == View.VISIBLE) {
                    hrScaleView.setVisibility(View.GONE);
                    ibHeartArrow.setBackgroundResource(R.drawable.btn_blood_down_nor);
                } else {
                    hrScaleView.setVisibility(View.VISIBLE);
                    ibHeartArrow.setBackgroundResource(R.drawable.btn_blood_up_nor);
                }
            }
        });
        // Callers pass fixed indices, for example from mHandler, so this check keeps a message for
        // one page from rebuilding the list while another page is showing.
        if (mViewPager != null && position == mViewPager.getCurrentItem()) {  //只刷新当前页面
            // All headers are removed first so each call starts from a bare list. Removing a view
            // that is not a header just returns false.
            if (bloodHeadView != null) {
                bottomListView.removeHeaderView(bloodHeadView);
            }
            if (heartHeadView != null) {
                bottomListView.removeHeaderView(heartHeadView);
            }
            if (paiHeadView != null) {
                bottomListView.removeHeaderView(paiHeadView);
            }
            if (scaleHeadView != null) {
                bottomListView.removeHeaderView(scaleHeadView);
            }
            BindDevice device = userinfo.getBindDevice();
            // With no band and a scale, the position is forced to 3 before the mode switch.
            if (device == null && bSupprtScale) { //体脂秤，未绑定手环
                position = 3;
            }
            IxdeviaLog.e("viewMode = " + viewMode + "position = " + position);
            switch (viewMode) {  //viewMdoe  默认为3
                case MAIN_MODE_BIND_NONE: { //未绑定手环，只显示体脂秤
                    if (bSupprtScale) {
                        // The scale header is attached only when unselected scale data exists for
                        // the login user, and its text then says new data has arrived.
                        int unfilteredDataSize = 0;
                        if (mScaleDataOperator != null) {
                            unfilteredDataSize = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount()).size();
                        }
                        IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                        if (unfilteredDataSize > 0) {
                            bottomListView.addHeaderView(scaleHeadView);
                            scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                        }
                        updateScaleList();
                        adapter = new ScaleAdapter(this, mListScale);
                        bottomListView.setAdapter(adapter);
                    }
                }
                break;
                case MAIN_MODE_NO_HEART_RATE: { //绑定手环，没有心率
                    if (bSupprtScale) {
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 1: {

                                updateSleepList();
                                mList = mListSleep;
                                // The sleep adapter reads msleeplist, not mList, and the sleep
                                // fragment is refreshed along with the list.
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                            case 2: {
                                int unfilteredDataSize = 0;
                                if (mScaleDataOperator != null) {
                                    unfilteredDataSize = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount()).size();
                                }
                                IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                                if (unfilteredDataSize > 0) {
                                    bottomListView.addHeaderView(scaleHeadView);
                                    scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                                }
                                updateScaleList();
                                adapter = new ScaleAdapter(this, mListScale);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                        }
                    }else {
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 1: {

                                updateSleepList();
                                mList = mListSleep;
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                        }
                    }
                }
                break;
                case MAIN_MODE_HEART_RATE: {
                    if (bSupprtScale) {//有心率，支持体脂秤
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 1: {

                                updateSleepList();
                                mList = mListSleep;
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                            case 2: {
                                updateHeartRateList();
                                // The heart header with its gauge is attached only for devices
                                // that pass Producter's heart-rate check or are named "HW01". The
                                // list itself is shown for any bound band.
                                mList = mListHeart;
                                //生命特征页面特殊处理
                                if (device != null) {

                                    if (Producter.hasHeartRateLenovo(device.getDeviceName()) || device.getDeviceName().equals("HW01")) {
                                        bottomListView.addHeaderView(heartHeadView);
                                    }

                                    adapter = new HeartRateAdapter(this, mList);
                                    bottomListView.setAdapter(adapter);
                                } else {
                                    return;
                                }
                            }
                            break;
                            case 3: {
                                int unfilteredDataSize = 0;
                                if (mScaleDataOperator != null) {
                                    unfilteredDataSize = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount()).size();
                                }
                                IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                                if (unfilteredDataSize > 0) {
                                    bottomListView.addHeaderView(scaleHeadView);
                                    scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                                }
                                updateScaleList();
                                adapter = new ScaleAdapter(this, mListScale);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                        }
                    }else {//有心率，不支持体脂秤
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 1: {

                                updateSleepList();
                                mList = mListSleep;
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                            case 2: {
                                updateHeartRateList();
                                mList = mListHeart;
                                //生命特征页面特殊处理
                                if (device != null) {

                                    if (Producter.hasHeartRateLenovo(device.getDeviceName()) || device.getDeviceName().equals("HW01")) {
                                        bottomListView.addHeaderView(heartHeadView);
                                    }

                                    adapter = new HeartRateAdapter(this, mList);
                                    bottomListView.setAdapter(adapter);
                                } else {
                                    return;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
                case MAIN_MODE_PAI: {    //PAI手环
                    if (bSupprtScale) {//有PAI,支持体脂秤
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                // Here the header is added after setAdapter, unlike the scale and
                                // heart pages where it is added first.
                                updatePaiList();
                                mList = mListPai;
                                IxdeviaLog.e("mList.size = " + mList.size());
                                adapter = new NewPaiAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                                bottomListView.addHeaderView(paiHeadView);
                            }
                            break;
                            case 1: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 2: {

                                updateSleepList();
                                mList = mListSleep;
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                            case 3: {
                                updateHeartRateList();
                                mList = mListHeart;
                                //生命特征页面特殊处理
                                if (device != null) {

                                    if (Producter.hasHeartRateLenovo(device.getDeviceName()) || device.getDeviceName().equals("HW01")) {
                                        bottomListView.addHeaderView(heartHeadView);
                                    }

                                    adapter = new HeartRateAdapter(this, mList);
                                    bottomListView.setAdapter(adapter);
                                } else {
                                    return;
                                }
                            }
                            break;
                            case 4: {
                                int unfilteredDataSize = 0;
                                if (mScaleDataOperator != null) {
                                    unfilteredDataSize = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount()).size();
                                }
                                IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                                if (unfilteredDataSize > 0) {
                                    bottomListView.addHeaderView(scaleHeadView);
                                    scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                                }
                                updateScaleList();
                                adapter = new ScaleAdapter(this, mListScale);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                        }
                    }else {//有PAI,不支持体脂秤
                        switch (position) { //position表示ViewPager当前页面的index，刷新对应的listview
                            case 0: {
                                updatePaiList();
                                mList = mListPai;
                                IxdeviaLog.e("mList.size = " + mList.size());
                                adapter = new NewPaiAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                                bottomListView.addHeaderView(paiHeadView);
                            }
                            break;
                            case 1: {
                                updateSportList();
                                mList = mListSport;
                                adapter = new SportAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                            }
                            break;
                            case 2: {

                                updateSleepList();
                                mList = mListSleep;
                                adapter = new SleepNewAdapter(this, msleeplist);
                                bottomListView.setAdapter(adapter);
                                sleepFragment.update(this, 0);
                            }
                            break;
                            case 3: {
                                updateHeartRateList();
                                mList = mListHeart;
                                //生命特征页面特殊处理
                                if (device != null) {

                                    if (Producter.hasHeartRateLenovo(device.getDeviceName()) || device.getDeviceName().equals("HW01")) {
                                        bottomListView.addHeaderView(heartHeadView);
                                    }

                                    adapter = new HeartRateAdapter(this, mList);
                                    bottomListView.setAdapter(adapter);
                                } else {
                                    return;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            // Covers any mode and position no branch handled. For example, with no band and no
            // scale, the single sport page reaches here and shows the sport list.
            if (adapter == null) {
                updateSportList();
                mList = mListSport;
                adapter = new SportAdapter(this, mList);
                bottomListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    //更新血压BOTTOM list
    private void updateBloodList() {
        Log.i("updateHeartRateList", "updateHeartRateList: ");
        // Builds the blood rows: up to 10 readings for today's date, each as an H with rate
        // "sbp/dbp", with a blank S row put first when any exist. The gauge shows reading 0 or is
        // reset with -1, -1 when there are none. For example, 14 readings keep the first 10,
        // giving 11 rows.
        if (mListBlood == null) {
            mListBlood = new ArrayList<ListItem>();
        }
        if (mListBlood.size() > 0 && mListBlood != null) {
            mListBlood.clear();
        }
        if (userinfo != null) {
            if (mBloodDataOperator == null) {
                mBloodDataOperator = new BloodDataOperator(this);
            }
            List<DataBlood> temp_list = mBloodDataOperator.getBlood(userinfo.getUserAccount(), new Date());
            bloods = temp_list;
            if (bloods.size() > 10) { //限定添加最近10条数据
                // subList returns a view of the first 10 elements backed by the list the operator
                // returned.
                bloods = bloods.subList(0, 10);
            }

            if (bloods != null && bloods.size() > 0 && bloods.get(0) != null) {
                bloodScaleView.setBloodValue(bloods.get(0).getBlood_dbp_value(), bloods.get(0).getBlood_sbp_value());
            } else {
                bloodScaleView.setBloodValue(-1, -1);
            }

            if (bloods.size() > 0) {

                if (bloods != null) {
                    for (DataBlood item : bloods) {
                        H h = new H();
                        h.startTime = item.getTime().getStartTime();
                        h.endTime = null;
                        h.rate = item.getBlood_sbp_value() + "/" + item.getBlood_dbp_value();
                        h.type = ITEM_TIME_BLOOD;
                        mListBlood.add(h);
                    }
                }
                // This S row has type 0, the ITEM_TITLE default, and only a start time.
                S s1 = new S();
                s1.startTime = new Date();
                mListBlood.add(0, s1);
            }
        }
    }

    //更新心率BOTTOM list
    private void updateHeartRateList() {
        // Builds the heart-rate rows from up to 10 readings for today, with a blank S row first.
        // Blood oxygen 0 is shown as "--". When no readings exist the list stays empty and the
        // gauge keeps its previous value, because the gauge is set only inside the size check.
        if (mListHeart == null) {
            mListHeart = new ArrayList<ListItem>();
        }
        if (mListHeart.size() > 0 && mListHeart != null) {
            mListHeart.clear();
        }
        if (userinfo != null) {
            if (mHeartRateDataOperator == null) {
                mHeartRateDataOperator = new HeartRateDataOperator(this);
            }
            // The operator is asked for today's readings with the arguments true and 10; the list
            // built below relies only on its order and size.
            List<DataHeartRate> temp_list = mHeartRateDataOperator.getHeartRate(userinfo.getUserAccount(), new Date(), true, 10);
            heartRates = temp_list;
            if (heartRates.size() > 0) {
                if (heartRates != null && heartRates.size() > 0 && heartRates.get(0) != null) {
                    hrScaleView.setHearRateValue(heartRates.get(0).getHeartRateValue());
                } else {
                    hrScaleView.setHearRateValue(-1);
                }

                if (heartRates != null) {
                    for (DataHeartRate item : heartRates) {
                        H h = new H();
                        h.startTime = item.getTime().getStartTime();
                        h.endTime = null;
                        h.rate = (item.getHeartRateValue()) + "";
                        if (item.getBlood_oxygen() == 0) {
                            h.oxygen = "--";
                        } else {
                            h.oxygen = (item.getBlood_oxygen()) + "";
                        }
                        h.type = ITEM_TIME_HEART;
                        mListHeart.add(h);
                    }
                }

                S s1 = new S();
                s1.startTime = new Date();
                mListHeart.add(0, s1);

            }
        }
    }

    /**
     * The PAI header has six score texts and six weekday texts, filled left to right by
     * paiListUpdateText, plus five marker views.
     */
    private TextView pai_bottom_header_one, pai_bottom_header_two, pai_bottom_header_three, pai_bottom_header_four, pai_bottom_header_five, pai_bottom_header_six;
    private TextView pai_bottom_header_week_one, pai_bottom_header_week_two, pai_bottom_header_week_three, pai_bottom_header_week_four, pai_bottom_header_week_five, pai_bottom_header_week_six;
    private View pai_bottom_header_view_one, pai_bottom_header_view_two, pai_bottom_header_view_three, pai_bottom_header_view_four, pai_bottom_header_view_five;
    /**
     * Rebuilds the PAI rows: one PaiListItem per day returned for the week, then the header texts,
     * then a row at index 0. That row is an ITEM_BAND S when no band is bound, which leads to
     * binding, or a blank PaiListItem placeholder otherwise.
     */
    private void updatePaiList() {
        if (mListPai == null) {
            mListPai = new ArrayList<>();
        }
        if (mListPai.size() > 0 && mListPai != null) {
            mListPai.clear();
        }
        if (userinfo != null) {
            if (mPaiHistoryDataOperator == null) {
                mPaiHistoryDataOperator = new PaiHistoryDataOperator(this);
            }
            List<PaiDayData> paiList = mPaiHistoryDataOperator.getDayPaiByWeek(userinfo.getUserAccount());
            if (paiList != null) {
                for (PaiDayData pai : paiList) {
                    PaiListItem item = new PaiListItem();
                    item.PaiTime = pai.getPaiTime().getDate();
                    item.earned_score = pai.getTotalScore();
                    item.gran_score = pai.getGrandScore();
                    item.type = ITEM_TIME_PAI;
                    mListPai.add(item);
                }
            }
            // Called even when paiList is null; the header then shows six padded entries.
            paiListUpdateText(paiList);
            if (userinfo.getBindDevice() == null) {
                S title2 = new S();
                title2.type = ITEM_BAND;
                title2.startTime = new Date();
                mListPai.add(0, title2);
            } else {
                PaiListItem item_bank = new PaiListItem();
                mListPai.add(0, item_bank); //给PAI占位
            }
            IxdeviaLog.e("mListPai.size = " + mListPai.size());
        }
    }

    /**
     * Fills the six header slots. The data is padded to at least six days with "temp" entries,
     * then read in reverse, so the newest day (index 0) lands in slot six and index 5 in slot one.
     * When paiList is non-null, tempList is the same object, so the padding is appended to the
     * caller's list. mListPai is already built by then, so the padded days never become rows.
     */
    private void paiListUpdateText(List<PaiDayData> paiList) {
        IxdeviaLog.e("paiList.size = " + (paiList == null ? 0 : paiList.size()));
        List<PaiDayData> tempList = new ArrayList<>();
        if (paiList != null) {
            tempList = paiList;
        }
        // For example, four days of data get two padded entries, giving indices 0 to 5.
        if (tempList.size() < 6) {    //计算缺少多少天数据
            int dataNeed = 6 - tempList.size();
            for (int i = 0; i < dataNeed; i++) {
                PaiDayData dayData = new PaiDayData("temp");
                tempList.add(dayData);
            }
        }
        for (int i = 0; i < tempList.size(); ++i) {
            PaiDayData data = tempList.get(i);
            IxdeviaLog.e("data.grandScore = " + data.getGrandScore());
        }
        IxdeviaLog.e("tempList.size = " + tempList.size());
        // Only indices 0 to 5 are shown; with more than six days, the later entries are ignored.
        PaiDayData data1 = tempList.get(5);
        PaiDayData data2 = tempList.get(4);
        PaiDayData data3 = tempList.get(3);
        PaiDayData data4 = tempList.get(2);
        PaiDayData data5 = tempList.get(1);
        PaiDayData data6 = tempList.get(0);
        pai_bottom_header_one.setText("" + data1.getGrandScore());
        pai_bottom_header_two.setText("" + data2.getGrandScore());
        pai_bottom_header_three.setText("" + data3.getGrandScore());
        pai_bottom_header_four.setText("" + data4.getGrandScore());
        pai_bottom_header_five.setText("" + data5.getGrandScore());
        pai_bottom_header_six.setText("" + data6.getGrandScore());

        pai_bottom_header_view_one.setVisibility(View.VISIBLE);
        pai_bottom_header_view_two.setVisibility(View.VISIBLE);
        pai_bottom_header_view_three.setVisibility(View.VISIBLE);
        pai_bottom_header_view_four.setVisibility(View.VISIBLE);
        pai_bottom_header_view_five.setVisibility(View.VISIBLE);

        // The colour bands for each slot: below 30 orange, 30 to 99 blue, 100 and up green. For
        // example, 45 is blue and 100 is green.
        if (data1.getGrandScore() < 30) {
            pai_bottom_header_one.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data1.getGrandScore() >= 30 && data1.getGrandScore() < 100) {
            pai_bottom_header_one.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_one.setTextColor(getResources().getColor(R.color.pai_green));
        }
        if (data2.getGrandScore() < 30) {
            pai_bottom_header_two.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data2.getGrandScore() >= 30 && data2.getGrandScore() < 100) {
            pai_bottom_header_two.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_two.setTextColor(getResources().getColor(R.color.pai_green));
        }
        if (data3.getGrandScore() < 30) {
            pai_bottom_header_three.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data3.getGrandScore() >= 30 && data3.getGrandScore() < 100) {
            pai_bottom_header_three.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_three.setTextColor(getResources().getColor(R.color.pai_green));
        }
        if (data4.getGrandScore() < 30) {
            pai_bottom_header_four.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data4.getGrandScore() >= 30 && data4.getGrandScore() < 100) {
            pai_bottom_header_four.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_four.setTextColor(getResources().getColor(R.color.pai_green));
        }
        if (data5.getGrandScore() < 30) {
            pai_bottom_header_five.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data5.getGrandScore() >= 30 && data5.getGrandScore() < 100) {
            pai_bottom_header_five.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_five.setTextColor(getResources().getColor(R.color.pai_green));
        }
        if (data6.getGrandScore() < 30) {
            pai_bottom_header_six.setTextColor(getResources().getColor(R.color.pai_orange));
        } else if (data6.getGrandScore() >= 30 && data6.getGrandScore() < 100) {
            pai_bottom_header_six.setTextColor(getResources().getColor(R.color.pai_blue));
        } else {
            pai_bottom_header_six.setTextColor(getResources().getColor(R.color.pai_green));
        }

        // Each label steps back whole 24-hour spans of 86,400,000 ms. Slot one is today minus six
        // days and slot six is yesterday, so on a Wednesday slot one reads as the previous
        // Thursday. Only the first three characters of the formatted date are kept.
        Date today = new Date();  //减去对应天数的毫秒数
        pai_bottom_header_week_one.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L * 6)).substring(0, 3));
        pai_bottom_header_week_two.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L * 5)).substring(0, 3));
        pai_bottom_header_week_three.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L * 4)).substring(0, 3));
        pai_bottom_header_week_four.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L * 3)).substring(0, 3));
        pai_bottom_header_week_five.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L * 2)).substring(0, 3));
        pai_bottom_header_week_six.setText(SystemContant.timeFormat18.format(new Date(today.getTime() - 86400000L)).substring(0, 3));

    }

    //更新睡眠BOTTOM list
    private void updateSleepList() {
        // Reads today's sleep record and always produces four rows: a (0, 0, 0) first row, then
        // deep, light and wake durations, each split into two ints by formatTimeToString3two. With
        // no record the last three rows are (1, 0, 0). userinfo must be non-null.
        SleepDataOperator sleepDataOperator = new SleepDataOperator(this);
        DataSleep mDataSleep = sleepDataOperator.getSleep(userinfo.getUserAccount(), new Date());
        msleeplist = new ArrayList<>();
        msleeplist.clear();
        if (mDataSleep != null) {
            int deepSleep = mDataSleep.getDeepSleepLong();
            int lightSleep = mDataSleep.getLightSleepLong();
            int wakeUp = mDataSleep.getWakeUpLong();
            SleepListDate sleepListDateone = new SleepListDate(0, 0, 0);
            int[] two = IxdeviaTimeUtil.formatTimeToString3two(this, deepSleep);
            SleepListDate sleepListDatetwo = new SleepListDate(1, two[0], two[1]);
            int[] three = {0, 0};
            three = IxdeviaTimeUtil.formatTimeToString3two(this, lightSleep);
            SleepListDate sleepListDatethree = new SleepListDate(1, three[0], three[1]);
            int[] four = IxdeviaTimeUtil.formatTimeToString3two(this, wakeUp);
            SleepListDate sleepListDatefour = new SleepListDate(1, four[0], four[1]);

            msleeplist.add(sleepListDateone);
            msleeplist.add(sleepListDatetwo);
            msleeplist.add(sleepListDatethree);
            msleeplist.add(sleepListDatefour);
        } else {
            SleepListDate sleepListDateone = new SleepListDate(0, 0, 0);
            SleepListDate sleepListDatetwo = new SleepListDate(1, 0, 0);
            SleepListDate sleepListDatethree = new SleepListDate(1, 0, 0);
            SleepListDate sleepListDatefour = new SleepListDate(1, 0, 0);
            msleeplist.add(sleepListDateone);
            msleeplist.add(sleepListDatetwo);
            msleeplist.add(sleepListDatethree);
            msleeplist.add(sleepListDatefour);
        }
    }

    /**
     * 更新体脂秤数据
     */
    private void updateScaleList() {

        // Builds a new list each call and loads body data only for the user chosen in
        // IxdeviaUserUtil.selectUserWeightInfo, matched by its nickname. With no chosen user the
        // data is null. scaleFragment is created here if needed and always receives the data, even
        // when it is null, before the rows are built.
        mListScale = new ArrayList<>();
        mListScale.clear();
        if (mBodyDataOperator == null) {
            mBodyDataOperator = new BodyDataOperator(this);
        }
        IxdeviaLog.e("updateScaleList");
        if (userinfo != null) {
            UserInfo user = userinfo;
            BodyData bodyData = null;
            if (IxdeviaUserUtil.selectUserWeightInfo != null) { //查询当前选择用户的数据
                bodyData = mBodyDataOperator.getBodyData(user.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            }

            if (scaleFragment == null) {
                scaleFragment = new ScaleFragment();
            }
            scaleFragment.setData(bodyData);

            if (bodyData != null) {

                IxdeviaLog.e("updateScaleList  bodyData = " + bodyData + ",dataTime = " + bodyData.getTime().getDate() + ",name = " + bodyData.getUserName() + ",weight = " + bodyData.getWeight());
                // bmi, bodyscore, body type
                BodyData data = bodyData;
                // BMI text is the raw value. The state starts as "--" with the neutral selector
                // drawable and is replaced by the bands below only for a positive value.
                ScaleListItem item_bmi = new ScaleListItem();
                item_bmi.image = R.drawable.scale_main_bmi;
                item_bmi.name = getString(R.string.bmi);

                item_bmi.data = "" + data.getBmi();
                item_bmi.strState = "--";
                item_bmi.stateDrawable = R.drawable.scale_standard_selector;
                // The BMI bands are: below 18.5 low, below 24 normal, below 28 increased, and
                // from 28 high. For example, 23.9 is normal and 24.0 is increased. A BMI of 0
                // or below keeps "--".
                if(bodyData.getBmi() > 0) {
                    if (bodyData.getBmi() < 18.5) {
                        item_bmi.strState = getString(R.string.scale_standard_low);
                        item_bmi.stateDrawable = R.drawable.scale_weight_1;
                    } else if (bodyData.getBmi() < 24) {
                        item_bmi.strState = getString(R.string.scale_standard_normal);
                        item_bmi.stateDrawable = R.drawable.scale_weight_2;
                    } else if (bodyData.getBmi() < 28) {
                        item_bmi.strState = getString(R.string.scale_standard_Increased);
                        item_bmi.stateDrawable = R.drawable.scale_weight_3;
                    } else {
                        item_bmi.strState = getString(R.string.scale_standard_High);
                        item_bmi.stateDrawable = R.drawable.scale_weight_4;
                    }
                }

                // Body score 0 shows no number and a no-data message. Above 90 is good, 61 to 90
                // is not bad, and 1 to 60 needs improvement. For example, 90 is not bad and 91 is
                // good. A negative score keeps "--".
                ScaleListItem bodyScoreItem = new ScaleListItem();
                int bodyScore = bodyData.getBodyScore();
                bodyScoreItem.image = R.drawable.ic_body_score;
                bodyScoreItem.name = getString(R.string.st_item_body_score);
                bodyScoreItem.data = "" + bodyData.getBodyScore();
                bodyScoreItem.strState = "--";
                if(bodyScore == 0) {
                    bodyScoreItem.data = "";
                    bodyScoreItem.strState = getString(R.string.scale_data_no_data);
                }
                bodyScoreItem.stateDrawable = R.drawable.scale_standard_selector;

                if (bodyScore > 0) {
                    if (bodyScore > 90) {
                        bodyScoreItem.strState = getString(R.string.st_body_score_good);
                        bodyScoreItem.stateDrawable = R.drawable.scale_weight_2;
                    }else if (bodyScore <= 90 && bodyScore > 60) {
                        bodyScoreItem.strState = getString(R.string.st_body_score_not_bad);
                        bodyScoreItem.stateDrawable = R.drawable.scale_weight_1;
                    }else {
                        bodyScoreItem.strState = getString(R.string.st_body_score_need_improve);
                        bodyScoreItem.stateDrawable = R.drawable.scale_weight_3;
                    }
                }

                // Types 1 to 9 each map to their own string and one of three drawables; any other
                // value keeps "--" and the neutral selector.
                ScaleListItem item_body_type = new ScaleListItem();
                item_body_type.image = R.drawable.ic_body_type;
                item_body_type.name = getString(R.string.st_item_body_type);
                item_body_type.data = "";
                item_body_type.strState = "--";
                item_body_type.stateDrawable = R.drawable.scale_standard_selector;
                int bodyType = bodyData.getBodyType();
                switch (bodyType) {
                    case 1: {
                        item_body_type.strState = getString(R.string.body_type_1);
                        item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    }
                    break;
                    case 2: {
                        item_body_type.strState = getString(R.string.body_type_2);
                        item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    }
                    break;
                    case 3: {
                        item_body_type.strState = getString(R.string.body_type_3);
                        item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    }
                    break;
                    case 4: {
                        item_body_type.strState = getString(R.string.body_type_4);
                        item_body_type.stateDrawable = R.drawable.scale_weight_1;
                    }
                    break;
                    case 5: {
                        item_body_type.strState = getString(R.string.body_type_5);
                        item_body_type.stateDrawable = R.drawable.scale_weight_2;
                    }
                    break;
                    case 6: {
                        item_body_type.strState = getString(R.string.body_type_6);
                        item_body_type.stateDrawable = R.drawable.scale_weight_2;
                    }
                    break;
                    case 7: {
                        item_body_type.strState = getString(R.string.body_type_7);
                        item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    }
                    break;
                    case 8: {
                        item_body_type.strState = getString(R.string.body_type_8);
                        item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    }
                    break;
                    case 9: {
                        item_body_type.strState = getString(R.string.body_type_9);
                        item_body_type.stateDrawable = R.drawable.scale_weight_3;
                    }
                    break;
                }

                // The add order must stay BMI, body score, body type, because gotoScaleDetailView
                // maps list positions to detail screens by that order.
                mListScale.add(item_bmi);
                mListScale.add(bodyScoreItem);
                mListScale.add(item_body_type);

            }
        }
    }

    //更新运动BOTTOM list
    private void updateSportList() {
        // Builds the sport rows. It keeps the first 10 of today's records, makes an S per record
        // with duration, steps, distance and calories, sorts them by start time with the newest
        // first, then puts the band row (only when unbound) and a blank title row on top.
        if (mListSport == null) {
            mListSport = new ArrayList<ListItem>();
        }
        if (mListSport.size() > 0 && mListSport != null) {
            mListSport.clear();
        }
        if (userinfo != null) {
            List<DataSports> tempList = mSportsDataOperator.getSports(userinfo.getUserAccount(), new Date());
            for (DataSports dataSports : tempList) {
                IxdeviaLog.e("start= " + dataSports.getTime().getStartTime().getTime() + ",end= " + dataSports.getTime().getEndTime().getTime());
            }
            IxdeviaLog.e("更新当前运动Bottom List");
            sportList = tempList;
            // Truncation happens before sorting, so the 10 kept records are the first 10 in the
            // order the operator returned them.
            if (sportList.size() > 10) { //限定添加最近10条数据
                sportList = sportList.subList(0, 10);
            }

            if (sportList != null) {
                for (DataSports item : sportList) {//运动数据
                    int steps = item.getSteps();
                    float calorie = 0;
                    float distance = 0;
                    S s = new S();


                    s.startTime = item.getTime().getStartTime();
                    s.endTime = item.getTime().getEndTime();
                    // The record length in ms is cut down to whole minutes by integer division;
                    // for example, 5,430,000 ms gives 90.
                    int dura = (int) (item.getTime().getDataLong() / 1000 / 60);
                    s.duration = getString(R.string.main_holder_activity) + StringFormatUtil.formatTimeToString1(this, dura);
                    s.step = String.valueOf(steps);
                    int height = userinfo.getUserHeight(); //用户身高
                    // Distance comes from steps and the user's height, and calories from the
                    // user's weight and that distance. Both read the current user's stored
                    // profile.
                    distance = SportsCalculation.getDistanceByStep(steps, height);
                    int weight = userinfo.getUserWeight(); //用户体重
                    calorie = SportsCalculation.getCalorie(weight, distance);
                    s.heat = StringFormatUtil.formatCalorieToString(calorie);
                    s.dis = UnitUtil.formatmiAndMDistanceToString(distance);
                    s.type = ITEM_TIME_SPORT;
                    s.mode = 0;
                    mListSport.add(s);

                }
            }

            // The comparator casts every item to S. At this point mListSport holds only record
            // rows, all S, and the header rows are added after sorting so they stay on top.
            Collections.sort(mListSport, new Comparator<ListItem>() {
                @Override
                public int compare(ListItem listItem1, ListItem listItem2) {
                    S s1 = (S) listItem1;
                    S s2 = (S) listItem2;
                    return s2.startTime.compareTo(s1.startTime);
                }
            });

            // Both inserts go to index 0, so the final order is the blank title row, then the band
            // row when present, then the records.
            if (userinfo.getBindDevice() == null) { //如果没绑定手环的话，就是添加一个添加手环状态栏
                S title2 = new S();
                title2.type = ITEM_BAND;
                title2.startTime = new Date();
                mListSport.add(0, title2);
            }
            S s1 = new S();
            s1.startTime = new Date();
            mListSport.add(0, s1);
        }
    }


    /**
     * A heart-rate or blood row. rate holds the heart value, or "sbp/dbp" for blood; oxygen is
     * filled only for heart rows.
     */
    public static class H extends ListItem {
        public Date startTime;
        public Date endTime;
        public String rate;
        public String oxygen;
    }

    /**
     * A sport row, and also the type of the blank title rows and band rows put at the top of the
     * lists.
     */
    public static class S extends ListItem {
        public Date startTime;
        public Date endTime;
        public String speed;
        public String heat;
        public String dis;
        public String step;
        public String duration;
        public String heartrate;
        public Object tag;
    }

    public static class P extends ListItem {
        public Date startTime;
        public Date endTime;
        public String duration;
        public String deepDuration;
        public Object tag;
    }

    /**
     * A PAI row: the day's date, the earned score and the grand score. A placeholder made with no
     * values keeps type 0 and null date.
     */
    public static class PaiListItem extends ListItem {
        public Date PaiTime;
        public int earned_score;
        public int gran_score;
    }

    /**
     * type picks the row layout and defaults to 0, ITEM_TITLE. mode is set to 0 on sport rows.
     */
    public static class ListItem {
        public int type;
        public int mode;
    }

    /**
     * image and stateDrawable are drawable resource ids; data and strState are the value and
     * rating texts.
     */
    public static class ScaleListItem extends ListItem {
        public int image;
        public String name;
        public String data;
        public String strState;
        public int stateDrawable;
    }

    //实现ViewPager
    private void initViewPager() {
        // Builds the first pager in onCreate from the userinfo read in initView. It uses PAI first
        // for a PAI device, then sport, sleep and heart, and never the scale page. The layout that
        // matches viewMode and the scale is built later by initPager on the first resume. Setting
        // the offscreen limit to the page count keeps every fragment alive.
        List<Fragment> fragment_list = new ArrayList<>();
        sportFragment = new SportFragment();
        sleepFragment = new SleepFragment();
        heartFragment = new HeartRateFragment();
        bloodFragment = new BloodFragment();
        paiFragment = new PaiFragment();

        String deviceName = "";

        // With no band the name stays empty, and Producter.isPaiDevice is asked about the empty
        // name.
        if (userinfo != null && userinfo.getBindDevice() != null) {
            deviceName = userinfo.getBindDevice().getDeviceName();
        }

        addPaiFragment = Producter.isPaiDevice(deviceName);

        if (addPaiFragment) {
            fragment_list.add(paiFragment);
        }
        fragment_list.add(sportFragment);
        fragment_list.add(sleepFragment);
        fragment_list.add(heartFragment);

        IxdeviaLog.e("addPaiFragment = " + addPaiFragment +",fragment_list.size = " + fragment_list.size() + ",deviceName = " + deviceName);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragment_list.size(), fragment_list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(fragment_list.size());
    }

    /**
     * Rebuilds the pager for a mode. It creates any missing fragment, lists the pages for the
     * mode, appends the scale page last when supported, installs a new adapter and dots, sums
     * today's steps and pushes fresh values into the fragments shown. It ends by refreshing the
     * list for the current item. userinfo must be non-null.
     */
    private void refreshViewPager(int mode) {
        List<Fragment> fragment_list = new ArrayList<>();

        if (sportFragment == null) {
            sportFragment = new SportFragment();
        }
        if (sleepFragment == null) {
            sleepFragment = new SleepFragment();
        }
        if (heartFragment == null) {
            heartFragment = new HeartRateFragment();
        }
        if (bloodFragment == null) {
            bloodFragment = new BloodFragment();
        }
        if (paiFragment == null) {
            paiFragment = new PaiFragment();
        }
        if (scaleFragment == null) {
            scaleFragment = new ScaleFragment();
        }

        // For example, PAI mode with a scale gives PAI, sport, sleep, heart, scale and five dots;
        // no band with a scale gives only the scale page.
        switch (mode) { //按模式添加页面
            case MAIN_MODE_NO_HEART_RATE:
                fragment_list.add(sportFragment);
                fragment_list.add(sleepFragment);
                break;
            case MAIN_MODE_HEART_RATE:
                fragment_list.add(sportFragment);
                fragment_list.add(sleepFragment);
                fragment_list.add(heartFragment);
                break;
            // With no band, sport is the only page when there is no scale, and there is no sport
            // page when there is one.
            case MAIN_MODE_BIND_NONE:
                if (!bSupprtScale) {
                    fragment_list.add(sportFragment);
                }
                break;
            case MAIN_MODE_PAI:
                //注意PAI的位置
                fragment_list.add(paiFragment);
                fragment_list.add(sportFragment);
                fragment_list.add(sleepFragment);
                fragment_list.add(heartFragment);
                break;
        }

        if (bSupprtScale) {
            fragment_list.add(scaleFragment); //最后一个放体脂秤
        }

        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragment_list.size(), fragment_list);
        mViewPager.setAdapter(adapter);
        mViewPager.invalidate();
        initPoint(fragment_list.size());
        drawlerLayout.getAlphaView();
        // Today's steps are the sum over all of today's sport records; for example, records of
        // 1200, 800 and 3000 give 5000.
        int todayStep = 0;

        if (userinfo.getUserAccount() != null) {
            List<DataSports> tempList = mSportsDataOperator.getSports(userinfo.getUserAccount(), new Date());
            if (tempList.size() > 0 && tempList != null) {
                for (DataSports dataSports : tempList) {
                    todayStep += dataSports.getSteps();
                }
            }
        }
        // Only fragments that are in the pager for this mode are updated; the others keep their
        // last state.
        switch (mode) {
            case MAIN_MODE_NO_HEART_RATE:
                sportFragment.update(this, todayStep);
                sleepFragment.update(this, 0);
                break;
            case MAIN_MODE_HEART_RATE:
                sportFragment.update(this, todayStep);
                sleepFragment.update(this, 0);
                heartFragment.update(this, 0);
                break;
            case MAIN_MODE_BIND_NONE:
                if (!bSupprtScale) {
                    sportFragment.update(this, todayStep);
                }
                break;
            case MAIN_MODE_PAI:
                paiFragment.update(this, 1);
                sportFragment.update(this, todayStep);
                sleepFragment.update(this, 0);
                heartFragment.update(this, 0);
                break;
        }
        refreshListView(mViewPager.getCurrentItem());
    }

    //实现界面Point部分
    private int point_dis_dp = 20;//点与点之间的距离（参数由UI给出）
    /**
     * The highlighted dot, added last by initPoint. onPageScrolled moves it by changing params.
     */
    private ImageView pointY;
    private RelativeLayout.LayoutParams params;

    /**
     * Lays out one grey dot per page, point_dis_dp apart. For example, four pages at 60 px per 20
     * dp give margins 0, 60, 120 and 180 px. The highlighted dot is added last so it draws on top.
     * RelativeLayout gives a child added without params its own LayoutParams type, so the casts
     * hold.
     */
    private void initPoint(int count) {//初始化页面指示点
        ll_point.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.point_g);
            ll_point.addView(point);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dip2px(this, point_dis_dp) * i;
            point.setLayoutParams(layoutParams);
        }
        pointY = new ImageView(this);
        pointY.setImageResource(R.drawable.point_y);
        ll_point.addView(pointY);
        params = (RelativeLayout.LayoutParams) pointY.getLayoutParams();
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Thin wrappers that mHandler calls; each needs its fragment to exist, which initViewPager
     * guarantees after onCreate.
     */
    public void updateStep(int step) {
        sportFragment.update(this, step);
    }

    public void updatePai() {
        paiFragment.update(this, 1);
    }

    public void updateSleep() {
        sleepFragment.update(this, 0);
    }

    public void updateHeart() {
        heartFragment.update(this, 0);
    }


    /**
     * Shows the firmware upgrade prompt with the version description in Chinese or English. The
     * custom layout is set on the window after show(), which replaces the dialog's default
     * content. Confirming records 5003 with the service and sends the pre-update command. When the
     * band later broadcasts event 1028 with value 5003, the receiver opens the update screen for
     * the cached version.
     */
    private void showUpgradeDialog(BandVersion bandVersion) {
        if (upgradeDialog == null)
            upgradeDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.setCanceledOnTouchOutside(false);
            if (!upgradeDialog.isShowing()) {
                upgradeDialog.show();
                View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
                Window window = upgradeDialog.getWindow();
                if (window != null)
                    window.setContentView(layout);
                ListView listView = (ListView)layout.findViewById(R.id.list_view);
                RelativeLayout rl_cancel = (RelativeLayout)layout.findViewById(R.id.rl_cancel);
                RelativeLayout rl_done = (RelativeLayout)layout.findViewById(R.id.rl_done);
                rl_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }
                    }
                });
                rl_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothLoaderService.setWhoOta(5003); //记录准备进行OTA的厂商代码
                        mBtCommandExecutor.otaPre(); //OTA前准备指令
                        if (upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }
                    }
                });

                List<String> explain = new ArrayList<>();

                if (LocaleUtil.isChinese(this)) {
                    String str = bandVersion.getVersionDescriptionCn();
                    explain.add(str);
                }else {
                    String str = bandVersion.getVersionDescriptionEn();
                    explain.add(str);
                }
                IxdeviaLog.e("update en = " + explain.get(0));
                // The adapter holds exactly one line, the chosen description.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
                adapter.add(explain.get(0));
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Both buttons clear the auto-start flag, so jumpStartInterface will not choose this prompt
     * again; the positive button also opens PermissionActivity. Any exception while building or
     * showing it is caught, and the prompt is then skipped.
     */
    private void showSystemSettingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.app_user_auto_start);
            builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePreferencesUtil.getSharedPreferences(MainActivity.this).setAutoStart(false);
                    Intent it = new Intent(MainActivity.this, PermissionActivity.class);
                    startActivity(it);
                }
            });
            builder.setNegativeButton(R.string.no_ask_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePreferencesUtil.getSharedPreferences(MainActivity.this).setAutoStart(false);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {

        }

    }

    /**
     * Builds a new dialog on each call. The image is swapped for the Chinese version when needed
     * and fades in, hidden at start and made visible at the end. Confirming opens
     * OurNewLanActivity with type "1"; both buttons stop the animation before dismissing.
     */
    private void showNewProductDialog() {

        AlertDialog newProductAd = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        newProductAd.setCanceledOnTouchOutside(false);
        if (!newProductAd.isShowing()) {
            newProductAd.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_new_product, null);
            Window window = newProductAd.getWindow();
            if (window != null)
                window.setContentView(layout);
            RelativeLayout rl_cancel = (RelativeLayout)layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout)layout.findViewById(R.id.rl_done);
            ImageView new_product_img = (ImageView) layout.findViewById(R.id.new_product_img);
            if (SystemLanguageUtil.isZh(this)) {
                new_product_img.setBackground(getResources().getDrawable(R.drawable.hs10_cn));
            }
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new_product_img.clearAnimation();
                    if (newProductAd.isShowing()) {
                        newProductAd.dismiss();
                    }
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(MainActivity.this, OurNewLanActivity.class);
                    it.setType("1");
                    startActivity(it);
                    new_product_img.clearAnimation();
                    if (newProductAd.isShowing()) {
                        newProductAd.dismiss();
                    }
                }
            });

            AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.guide_fade_in);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                //在动画开始时做动画初始化
                public void onAnimationStart(Animation animation) {
                    new_product_img.setVisibility(View.INVISIBLE);
                }

                //动画结束时显示图片
                @Override
                public void onAnimationEnd(Animation animation) {
                    new_product_img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            new_product_img.startAnimation(alphaAnimation);//开始动画

        }
    }

    /**
     * Created once and reused. showNewMsgDialog acts only on type 1002 messages and re-inflates
     * the content each time it is shown.
     */
    private AlertDialog newMsgDialog;
    private void showNewMsgDialog(NetworkMsg serverMsg) {
        if (serverMsg != null && serverMsg.getMsgType() == 1002) {
            if (newMsgDialog == null) {
                newMsgDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
                newMsgDialog.setCanceledOnTouchOutside(false);
            }
            if (!newMsgDialog.isShowing()) {
                newMsgDialog.show();
                View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_new_msg, null);
                Window window = newMsgDialog.getWindow();
                if (window != null)
                    window.setContentView(layout);
                TextView main_new_msg_title = (TextView) layout.findViewById(R.id.main_new_msg_title);
                TextView main_new_msg_content = (TextView) layout.findViewById(R.id.main_new_msg_content);
                final CheckBox new_massage_remind_cb = (CheckBox) layout.findViewById(R.id.new_massage_remind_cb);

                if (SystemLanguageUtil.isZh(this)) {
                    main_new_msg_title.setText(serverMsg.getTitle());
                    main_new_msg_content.setText(serverMsg.getExplains());
                } else {
                    main_new_msg_title.setText(serverMsg.getTitleEN());
                    main_new_msg_content.setText(serverMsg.getExplainsEN());
                }

                RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.new_msg_rl_done);

                // If "don't remind" is checked, the message is saved with remind false through
                // mMsgDataOperator before the dialog closes.
                rl_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (new_massage_remind_cb.isChecked()) {//下次不再提醒
                            serverMsg.setRemind(false); //false 不再提醒
                            if (mMsgDataOperator != null) {
                                mMsgDataOperator.updateNetworkMsg(serverMsg);
                            }

                        }

                        if (newMsgDialog.isShowing()) {
                            newMsgDialog.dismiss();
                        }

                    }
                });
            }
        }
    }

    /**
     * Reused like newMsgDialog. The prompt appears only when the installed version code is below
     * the message's; for example, 41 against 42 shows it and 42 against 42 does not.
     */
    private AlertDialog newAppVersionDialog;
    private void showNewVersionDialog(NetworkMsg serverMsg) {
        if (serverMsg != null && serverMsg.getMsgType() == 1000) {
            int versionCode = SystemUtil.getAppVersionCode(this);
            IxdeviaLog.e("versionCode = " + versionCode + ",serverMsg.getVersionCode() = " + serverMsg.getVersionCode() + ",msgTpye = " + serverMsg.getMsgType());
            if (versionCode < serverMsg.getVersionCode()) {
                if (newAppVersionDialog == null) {
                    newAppVersionDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
                    newAppVersionDialog.setCanceledOnTouchOutside(false);
                }
                if (!newAppVersionDialog.isShowing()) {
                    newAppVersionDialog.show();
                    View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_new_app_version, null);
                    Window window = newAppVersionDialog.getWindow();
                    if (window != null)
                        window.setContentView(layout);
                    TextView main_new_msg_title = (TextView) layout.findViewById(R.id.main_new_vs_title);
                    TextView main_new_msg_content = (TextView) layout.findViewById(R.id.main_new_vs_content);
                    final CheckBox new_massage_remind_cb = (CheckBox) layout.findViewById(R.id.new_vs_remind_cb);

                    if (SystemLanguageUtil.isZh(this)) {
                        main_new_msg_title.setText(serverMsg.getTitle());
                        main_new_msg_content.setText(serverMsg.getExplains());
                    } else {
                        main_new_msg_title.setText(serverMsg.getTitleEN());
                        main_new_msg_content.setText(serverMsg.getExplainsEN());
                    }

                    RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_new_vs_update);
                    RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_new_vs_later);

                    rl_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            getNewVersion();

                            if (newAppVersionDialog.isShowing()) {
                                newAppVersionDialog.dismiss();
                            }
                        }
                    });

                    rl_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (new_massage_remind_cb.isChecked()) {  //是否下次提醒
                                serverMsg.setRemind(false);  //false 为不提醒
                                if (mMsgDataOperator != null) {
                                    mMsgDataOperator.updateNetworkMsg(serverMsg);
                                }

                            }
                            if (newAppVersionDialog.isShowing()) {
                                newAppVersionDialog.dismiss();
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Opens an app store page for this package with ACTION_VIEW; a different store page is used
     * when the system language is Chinese.
     */
    private void getNewVersion(){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.welsara.base.framework");
        if (SystemLanguageUtil.isZh(this)) {
            content_url = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.welsara.base.framework");
        }
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Opens the update screen for the bound band, chosen by Producter.isDialogOta, and passes its
     * name, address and the firmware file path from the version. The receiver calls it once the
     * band reports ready.
     */
    private void gotoOTA(BandVersion bandVersion) {
        if (userinfo != null) {
            UserInfo user = userinfo;
            BindDevice mBindDevice = user.getBindDevice();
            if (mBindDevice != null) {
                IxdeviaLog.e("gotoOTA");
                if (Producter.isDialogOta(mBindDevice.getDeviceName())) {
                    Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
                    intent.putExtra("device_name", mBindDevice.getDeviceName());
                    intent.putExtra("device_mac", mBindDevice.getDeviceAddress());
                    intent.putExtra("filepath", bandVersion.getVersionPath());

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, DfuActivity.class);
                    intent.putExtra("device_name", mBindDevice.getDeviceName());
                    intent.putExtra("device_mac", mBindDevice.getDeviceAddress());
                    intent.putExtra("filepath", bandVersion.getVersionPath());

                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Only rows of type ITEM_BAND do anything; the index is checked against the last list shown in
     * mList.
     */
    private void gotoListItem(Integer s) {
        if (mList != null && s < mList.size()) {
            ListItem item = mList.get(s);
            if (item.type == ITEM_BAND) {  //未绑定手环，跳转到绑定手环界面
                gotoBindDevice();
            }
        }
    }

    private void gotoBindDevice() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }


    // 按两次返回到桌面
    private boolean exit = false;

    /**
     * The first Back press only arms a 1.5-second window. A second press inside it goes to the
     * home screen through ACTION_MAIN with CATEGORY_HOME, so this activity is not finished.
     * Returning true consumes Back either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!exit) {
                    exit = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 1500);
                } else {
                    Intent intentLauncher = new Intent(Intent.ACTION_MAIN);
                    intentLauncher.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intentLauncher);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Message codes for mHandler. The handler also receives raw codes 3, 1009, 1013, 1018, 1035,
     * 1037, 1045 and 2006, so a new constant must not take any of those values.
     */
    private final int NETWORK_MSG_DOWN_LOAD_FINISH = 2101;
    private final int BAND_VERSION_MSG_NEW_VERSION = 2103;
    private final int SYN_MSG_DATA_SYN = 2104;

    private final int DATA_HANDLE_UPDATE_HEART = 2107;
    private final int SPORTS_AIM_REFRESH = 2108;
    private final int DOWNLOAD_DATA_PROGRESS = 2109;

    private final int CONNECT_MSG_CONNECTED = 2201;
    private final int CONNECT_MSG_OTA_DEVICE = 2202;
    private final int CONNECT_MSG_AUTO_CONNECTING = 2203;
    private final int CONNECT_MSG_AUTO_CONNECT_FAIL = 2204;
    private final int CONNECT_MSG_DISCONNECT = 2205;

    private final int NEW_SPORTS_DATA = 2110;
    private final int NEW_SLEEP_DATA = 2111;
    private final int NEW_HEART_RATE_DATA = 2112;
    private final int NEW_PAI_DATA = 2114;

    private final int DATA_DOWN_SCHEDULE = 2115;    //下载数据进度
    private final int DATA_SYNC_TIME_OUT = 2116;
    public final int KEY_SCALE_DATA = 2117;
    public final int SCALE_DATA_SCAN = 2118;

    /**
     * Keys for the ints packed into message bundles for the sync and download progress cases.
     */
    private final String KEY_MSG_DATA_SYN_PROGRESS = "data_syn_progress";
    private final String KEY_MSG_DATA_SYN_EVENT = "data_syn_event";
    private final String KEY_MSG_DATA_STEPS = "data_steps";
    private final String KEY_MSG_DATA_HEART_RATE = "data_heart_rate";
    private final String KEY_DOWNLOAD_DATA_PROGRESS = "download_data_progress";

    private boolean isfirst = true;
    /**
     * Set when pull-to-refresh starts a login download and cleared by network event 2015;
     * isSynData reads it to block navigation.
     */
    private boolean isDownLoading = false;

    /**
     * Network results reach the screen through this callback, which turns each one into a message
     * on mHandler, so views are only changed on the main thread.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int event, int result, int msg) {
            switch (event) {
                // A finished download clears isDownLoading and posts NETWORK_MSG_DOWN_LOAD_FINISH,
                // whose handler connects to the bound band.
                case 2015: { //全部数据下载完毕
                    IxdeviaLog.e("NETWORK_EVENT_ALL_DATA_DOWN_LOAD 登录成功，数据下载完毕");
                    isDownLoading = false;
                    mHandler.sendEmptyMessage(NETWORK_MSG_DOWN_LOAD_FINISH); //网路数据下载完毕
                }
                break;
            }
        }

        @Override
        public void OnNetworkEventCallBack(int event, int result, String msg) {

        }

        // Progress is forwarded only while a refresh is running; the handler later checks the
        // status again before using it.
        @Override
        public void onNetworkDataHandleCallBack(int event, int progressRate) {
            if (refreshableView == null) {
                return;
            }
            if (refreshableView.getCurrentStatus() == 2) { //刷新时才更新进度
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(KEY_DOWNLOAD_DATA_PROGRESS, progressRate);
                msg.what = DOWNLOAD_DATA_PROGRESS;
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onBandVersionDownLoad(int event, int result, BandVersion bandVersion) {
            // Only result 1 replaces the cached version; the post-sync update check then compares
            // against it.
            if(result == 1) {
                version = bandVersion;
                mHandler.sendEmptyMessage(BAND_VERSION_MSG_NEW_VERSION);
            }
        }

        @Override
        public void onServerMsg(int event, int result, NetworkMsgData msgData) {
            IxdeviaLog.e("msgData = " + JSON.toJSONString(msgData));
        }
    };

    private DeviceVersionsOperator mDeviceVersionsOperator;
    /**
     * Set from storage in initView and from IxdeviaUserUtil.loginUser on each resume. Most list
     * and pager code reads it without a null check.
     */
    UserInfo userinfo = null;
    BindDevice device = null;

    /**
     * Handles the three local broadcast actions. Each carries an int event in extra event1 and a
     * value in extra event2, both defaulting to -1. Most events are forwarded to mHandler and, for
     * new data, also uploaded through mNetWorkManager.
     */
    BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {// 收到广播后的处理
            if (intent.getAction().equals("ixdevia_ble_event")) {

                final int event = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                final int value = intent.getIntExtra("ixdevia_broad_cast_event2", -1);

                switch (event) {
                    // New sleep data refreshes the sleep list if its page is showing and uploads
                    // the data.
                    case 1000: { //睡眠数据
                        IxdeviaLog.e("DsBluetoothConnector.KEY_SYN_DATA_SLEEP 准备提交睡眠，更新BOTTOM_LIST_SLEEP");
                        mHandler.sendEmptyMessage(NEW_SLEEP_DATA);
                        if (mNetWorkManager != null) {
                            mNetWorkManager.commitSleepData();
                        }
                    }
                    break;
                    case 1001: { //心率数据
                        IxdeviaLog.e("DsBluetoothConnector.KEY_SYN_DATA_SLEEP 准备提交睡眠，更新BOTTOM_LIST_SLEEP");
                        mHandler.sendEmptyMessage(NEW_HEART_RATE_DATA);
                        if (mNetWorkManager != null) {
                            mNetWorkManager.commitHeartRateData();
                        }
                    }
                    break;
                    case 1002: { //运动数据
                        mHandler.sendEmptyMessage(NEW_SPORTS_DATA);
                        if (mNetWorkManager != null) {
                            mNetWorkManager.commitSportData();
                        }
                    }
                    break;
                    // A missing step value (-1) sends nothing; otherwise obj is true and the
                    // handler updates the sport fragment with arg1.
                    case 1009: { //当前步数
                        if (value != -1) {
                            final Message messageSport = Message.obtain();
                            messageSport.what = 1009;
                            messageSport.arg1 = value;
                            messageSport.obj = true;
                            mHandler.sendMessage(messageSport);
                        }
                    }
                    break;
                    // obj is true only for a positive value. For example, value 0 reaches the
                    // handler but does not refresh the aim.
                    case 1013: { //运动目标
                        final Message messageAim = Message.obtain();
                        messageAim.what = 1013;
                        messageAim.arg1 = value;
                        messageAim.obj = (value > 0);
                        mHandler.sendMessage(messageAim);
                    }
                    break;
                    // The handler passes a positive value to the heart fragment and refreshes the
                    // heart list; otherwise it sends -1 to the fragment.
                    case 1018: { //心率测量
                        IxdeviaLog.e("main  DsBluetoothConnector.KEY_TEST_HEARTRATE ");
                        final Message messageHeart = Message.obtain();
                        messageHeart.what = 1018;
                        messageHeart.arg1 = value;
                        messageHeart.obj = (value > 0);
                        mHandler.sendMessage(messageHeart);
                    }
                    break;
                    case 1028: { //OTA准备
                        IxdeviaLog.e("OTA 准备成功 version = " + version);
                        // 5003 matches the code set by the upgrade dialog before the pre-update
                        // command; without a cached version nothing opens.
                        if(value == 5003 && version != null) {
                            gotoOTA(version);
                        }
                    }
                    break;
                    case 1041: { //PAI数据
                        mHandler.sendEmptyMessage(NEW_PAI_DATA);
                        if (mNetWorkManager != null) {
                            mNetWorkManager.commitPaiData();
                            // Blood pressure is stored just before PAI in a sync.
                            mNetWorkManager.commitBloodData();
                        }
                    }
                    break;
                    case 1045: {
                        Message messagePai = Message.obtain();
                        messagePai.what = 1045;
                        mHandler.sendMessage(messagePai);
                    }
                    break;
                    // Scale data is uploaded at once; the handler refreshes the list only when a
                    // scale is supported.
                    case 7101: { //体脂秤数据
                        IxdeviaLog.e("======scale data update");
                        mHandler.sendEmptyMessage(KEY_SCALE_DATA);
                        if (mNetWorkManager != null) {
                            mNetWorkManager.commitBodyData();
                        }
                    }
                    break;
                }
            } else if (intent.getAction().equals("ixdevia_sync_state")) {
                final int event = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                final int progress = intent.getIntExtra("ixdevia_broad_cast_event2", -1);

                final Bundle mBundle = new Bundle();
                mBundle.putInt(KEY_MSG_DATA_SYN_PROGRESS, progress);
                mBundle.putInt(KEY_MSG_DATA_SYN_EVENT, event);
                final Message msg = new Message();
                msg.what = SYN_MSG_DATA_SYN;
                msg.setData(mBundle);
                mHandler.sendMessage(msg);

            } else if(intent.getAction().equals("ixdevia_connect_state")) {
                // Connection events map to handler messages or dialogs. Event 3 is forwarded only
                // while refreshing, so its toast appears only then. Events 2009 and 8 show their
                // prompt on the UI thread and end any refresh with message 2006. Event 1501 shows
                // the error dialog, whose button exits the app.
                final int event = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                intent.getStringExtra("ixdevia_broad_cast_event3");
                switch (event) {
                    case 0:
                        mHandler.sendEmptyMessage(CONNECT_MSG_DISCONNECT);
                    break;
                    case 1:
                        IxdeviaLog.e("main  connecting");
                    break;
                    case 2:
                        IxdeviaLog.e("main  STATE_CONNECTED");
                        mHandler.sendEmptyMessage(CONNECT_MSG_CONNECTED);
                    break;
                    case 3:
                        IxdeviaLog.e("main  STATE_CONNECTED_FAIL");
                        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                            mHandler.sendEmptyMessage(3);
                        }
                    break;
                    case 4:
                        mHandler.sendEmptyMessage(CONNECT_MSG_AUTO_CONNECTING);
                    break;
                    case 5:
                        mHandler.sendEmptyMessage(CONNECT_MSG_AUTO_CONNECT_FAIL);
                    break;
                    case 7: //未找到要连接的设备
                        showConnectFailDialog();
                    break;
                    case 2009://已保存的设备未处于配对状态
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                systemDeviceDialog();
                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                    mHandler.sendEmptyMessage(2006);
                                }
                            }
                        });
                        break;

                    case 1501://已保存的设备，与已配对设备冲突
                        showErrorDialog();
                        break;
                    case 8://GPS 未打开
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IxdeviaLog.e("SCANNER_STATE_ERROR_GPS_DISABLE request permission");
                                // The request is made with request code 301.
                                PermissionUtils.BleGPSPermissionRequest(MainActivity.this, 301);
                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                    mHandler.sendEmptyMessage(2006);
                                }
                            }
                        });
                        break;
                }
            }
        }
    };

    private IntentFilter mainFilter = new IntentFilter();

    private ScannerListener listener = null;

    /**
     * Scanner outcomes are handled here: a system bond state shows the unpair dialog, a failed
     * connection ends the refresh, a disabled GPS asks for permission. Dialog work is moved onto
     * the UI thread.
     */
    private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
        }

        @Override
        public void onScanStateCallback(int state) {
            switch (state) {
                case BtScanner.SCANNER_STATE_DEVICE_SYSTEM_BOND: {
                    IxdeviaLog.e("SCANNER_STATE_DEVICE_BOND ");
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            systemDeviceDialog();
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                mHandler.sendEmptyMessage(2006);
                            }
                        }
                    });
                }
                break;
                case BtScanner.SCANNER_STATE_CONNECT_FAIL:
                    IxdeviaLog.e("refreshableView = " + refreshableView + ",refreshableView.getCurrentStatus() = " + refreshableView.getCurrentStatus());
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        mHandler.sendEmptyMessage(2006);
                    }
                    break;
                case BtScanner.SCANNER_STATE_ERROR_GPS_DISABLE: {
                    IxdeviaLog.e("SCANNER_STATE_ERROR_GPS_DISABLE ");
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IxdeviaLog.e("SCANNER_STATE_ERROR_GPS_DISABLE request permission");
                            PermissionUtils.BleGPSPermissionRequest(MainActivity.this, 301);
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                mHandler.sendEmptyMessage(2006);
                            }
                        }
                    });
                }
                break;
            }
        }

        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {
            // State 2008 ends any refresh, keeps the scan info and posts CONNECT_MSG_OTA_DEVICE;
            // info must be stored before that post because the handler reads ota_info.
            switch (state) {
                case 2008:
                    IxdeviaLog.e("要连接的设备正处于OTA模式之下");
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        mHandler.sendEmptyMessage(2006);
                    }
                    ota_info = info;
                    mHandler.sendEmptyMessage(CONNECT_MSG_OTA_DEVICE);
                    break;
            }
        }
    };

    /**
     * Replaced by a new dialog on each forceToOTA call.
     */
    private AlertDialog forceToOTADialog;

    /**
     * Created when the activity is constructed, so it is tied to the main thread's looper and
     * every case can touch views. Returning false also runs the Handler's own handleMessage, which
     * this Handler does not override.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Progress is drawn only at multiples of 50 while refreshing; for example, 37 is
                // skipped and 50 is shown. At 100 the cached version is compared with the band's
                // update code, and the prompt shows only if it is newer and its manufacturer code
                // matches the band's. For example, version 12 against update code 10 with equal
                // codes shows the upgrade dialog.
                case SYN_MSG_DATA_SYN: {    //同步数据状态
                    final Bundle mBundle = msg.getData();
                    final int progress = mBundle.getInt(KEY_MSG_DATA_SYN_PROGRESS, -1);
                    final int event = mBundle.getInt(KEY_MSG_DATA_SYN_EVENT, -1);
                    IxdeviaLog.e("main 数据同步成功 progress = " + progress + ",event = " + event);
                    switch (event) {
                        case BluetoothLoaderService.CURRENT_SYN_ALL:
                        case BluetoothLoaderService.CURRENT_SYN_DATA:
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2 && progress % 50 == 0) { //避免UI阻塞
                                IxdeviaLog.e("updateProgressState progress = " + progress);
                                refreshableView.updateProgressState(progress);
                            }
                            break;
                        case BluetoothLoaderService.CURRENT_DATA_SYN_RUNNING:
                            Toast.makeText(MainActivity.this, getString(R.string.syncing_already), Toast.LENGTH_LONG).show();
                            break;
                        case BluetoothLoaderService.CURRENT_DATA_SYN_TIME_OUT:
                            IxdeviaLog.e("CURRENT_DATA_SYN_TIME_OUT");
                            //超时以后需要finish Refreshing 状态
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                refreshableView.finishRefreshing();
                            }
                            break;
                    }
                    if (progress == 100) {
                        if (version != null && IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null) {
                            BindDevice bindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
                            IxdeviaLog.e("同步完成 progress = " + progress + ",version = " + version.getVersionCode() + ",bindDevice.code = " + bindDevice.getDeviceVersion().getUpdateCode());
                            if(version.getVersionCode() > bindDevice.getDeviceVersion().getUpdateCode()) {
                                if(!bindDevice.getDeviceName().isEmpty() && !StringUtils.isEmpty(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName())) && version.getManufCode() == Integer.parseInt(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName()))){
                                    showUpgradeDialog(version);
                                }
                            }
                        }
                    }
                }
                break;

                case 1013: //运动目标
                    if ((Boolean) msg.obj && sportFragment != null) {
                        sportFragment.refreshSportAim();
                    }
                    break;
                case SPORTS_AIM_REFRESH:
                    if (sportFragment != null) {
                        sportFragment.refreshSportAim();
                    }
                    break;
                // 1018 and 1037 are handled alike. The list refresh with index 2 only takes effect
                // while page 2 is current.
                case 1018:
                case 1037:
                    if (heartFragment != null) {
                        if ((Boolean) msg.obj) {
                            heartFragment.update(MainActivity.this, msg.arg1);
                            refreshListView(BOTTOM_LIST_HEART_RATE);
                        } else {
                            heartFragment.update(MainActivity.this, -1);
                        }
                    }
                    break;
                case 1009: //当前步数
                    if ((Boolean) msg.obj) {
                        updateStep(msg.arg1);
                    } else {
                        IxdeviaLog.e("get band steps fail");
                    }
                    break;
                case 1035: //血压
                    // With no blood fragment the message is dropped. Otherwise arg1 1 updates the
                    // fragment and refreshes list index 3, and any other value resets the gauge
                    // and sends -1.
                    if (bloodFragment == null) return false;

                    if (msg.arg1 == 1) {
                        bloodFragment.update(MainActivity.this, 1);
                        refreshListView(BOTTOM_LIST_BLOODS);
                    } else {
                        if (bloodScaleView != null)
                            bloodScaleView.setBloodValue(-1, -1);

                        bloodFragment.update(MainActivity.this, -1);
                    }
                    break;
                case 1045:
                    updatePai();
                    break;
                // Connects to the bound band after a download or when pull-to-refresh asks for it.
                // 2014 is kept so the connected case runs syncAll(true, 0); any other value
                // becomes 2010. The list is refreshed first so it reflects downloaded data. With
                // GPS permission it connects with a 30-second argument; without it, permission is
                // requested and the refresh ends.
                case NETWORK_MSG_DOWN_LOAD_FINISH: {    //网络数据下载完毕，连接手环
                    if (mainIntentWhat != 2014) {
                        mainIntentWhat = 2010;
                    }
                    if (mViewPager != null) {
                        refreshListView(mViewPager.getCurrentItem());
                    }

                    if (mUserDataOperator != null) {
                        // mUserDataOperator is only tested for null; the device comes from
                        // userinfo, which must be set.
                        BindDevice device = userinfo.getBindDevice();
                        if (device != null) {
                            if (PermissionUtils.GPSPermissionCheck(MainActivity.this)) {
                                if (mBtScanner != null) {
                                    mBtScanner.connectDevice(device.getDeviceAddress(), 30 * 1000);
                                    IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH  refreshableView = "+refreshableView);
                                    if (refreshableView != null) {
                                        IxdeviaLog.e("refreshableView.updateStateMessage");
                                        refreshableView.updateStateMessage(getString(R.string.connecting));
                                    }
                                }
                            }else {
                                PermissionUtils.BleGPSPermissionRequest(MainActivity.this, 301);
                                if (refreshableView != null) {
                                    refreshableView.finishRefreshing();
                                }
                            }
                        } else {
                            IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH 没有绑定的设备");
                            if (refreshableView != null) {
                                refreshableView.finishRefreshing();
                            }
                        }
                    }
                }
                break;
                case NEW_PAI_DATA:
                    IxdeviaLog.e("更新PAI页");
                    // Only PAI layouts have a PAI page, and it is always index 0 there.
                    if (addPaiFragment) {
                        if (paiFragment != null) {
                            paiFragment.update(MainActivity.this, 1);
                        }
                        if (addPaiFragment && mViewPager.getCurrentItem() == 0) {
                            refreshListView(0);
                        }
                    }
                    break;
                case NEW_HEART_RATE_DATA:
                    IxdeviaLog.e("更新心率页");
                    if (heartFragment != null) {
                        // The heart fragment is updated with 1000 and the list refreshes only
                        // while page 2 is current.
                        heartFragment.update(MainActivity.this, 1000);
                    }
                    if (mViewPager.getCurrentItem() == 2) {
                        refreshListView(BOTTOM_LIST_HEART_RATE);
                    }
                    break;
                case NEW_SLEEP_DATA:
                    IxdeviaLog.e("更新睡眠页");
                    // Sleep and sport use their BOTTOM_LIST indices 1 and 0, so the list updates
                    // only when that page index is current.
                    if (mViewPager.getCurrentItem() == BOTTOM_LIST_SLEEP) {
                        refreshListView(BOTTOM_LIST_SLEEP);
                    }
                    break;
                case NEW_SPORTS_DATA:
                    IxdeviaLog.e("更新运动页");
                    if (mViewPager.getCurrentItem() == BOTTOM_LIST_SPORTS) {
                        refreshListView(BOTTOM_LIST_SPORTS);
                    }
                    break;

                case DOWNLOAD_DATA_PROGRESS: {    //服务器下载数据更新progress
                    Bundle data = msg.getData();
                    // A missing value defaults to 100, and anything above 99 is shown as 0; for
                    // example, 100 becomes 0 and 99 stays 99.
                    int download_progress = data.getInt(KEY_DOWNLOAD_DATA_PROGRESS, 100);
                    if(download_progress > 99) {
                        download_progress = 0;
                    }
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {  //刷新时才更新进度
                        refreshableView.updateStateMessage(getString(R.string.downloading));
                        refreshableView.updateProgressState(download_progress);
                    }
                }
                break;
                case DATA_DOWN_SCHEDULE: {    //后台更新进度
                    refreshableView.updateStateMessage(getString(R.string.downloading));
                    // msg.obj must hold an Integer, since it is unboxed by the cast.
                    refreshableView.updateProgressState((int) msg.obj);
                }
                break;
                case DATA_SYNC_TIME_OUT:    //数据同步超时 需要finish Refreshing 状态
                {
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                }
                break;
                // A new connection closes the fail dialog and starts a full sync. After the update
                // flow (2014) data is written back with syncAll(true, 0) and the value reset to
                // 2010; otherwise syncAll(false, 0).
                case CONNECT_MSG_CONNECTED:
                    closeConnectFailDialog();
                    if (mBtCommandExecutor != null) {
                        if (refreshableView != null) {
                            IxdeviaLog.e("refreshableView.updateStateMessage");
                            refreshableView.updateStateMessage(getString(R.string.syncing));
                        }
                        if (mainIntentWhat == 2014) {    //OTA之后 返回之后回写数据
                            IxdeviaLog.e("连接成功，从OTA界面跳转回来，mainIntentWhat = MAIN_INTENT_OTA，回写数据");
                            mainIntentWhat = 2010;
                            mBtCommandExecutor.syncAll(true, 0);
                        } else {
                            IxdeviaLog.e("正常连接，不回写");
                            mBtCommandExecutor.syncAll(false, 0);
                        }
                        sleepFragment.changeNosleepType();
                    }
                    break;
                case CONNECT_MSG_OTA_DEVICE:
                    if (ota_info != null) {
                        forceToOTA(ota_info);
                    }
                    break;
                case 2006: //连接失败 需要finish Refreshing 状态
                    IxdeviaLog.e("SCANNER_STATE_CONNECT_FAIL");
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                    break;

                case 3:
                    IxdeviaLog.e("STATE_CONNECTED_FAIL");
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                    Toast.makeText(MainActivity.this, getString(R.string.sdk_connect_fail), Toast.LENGTH_LONG).show();
                    break;
                // While the band is reconnecting on its own, any refresh ends, a running
                // heart-rate measurement is stopped by passing -1, and the sleep fragment is told
                // to change its no-sleep type.
                case CONNECT_MSG_AUTO_CONNECTING: //正在自动连接中
                    IxdeviaLog.e("正在自动连接中");
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                    if (heartFragment != null) {
                        if (heartFragment.getMeasureState()) { //正处于测量的状态下，结束测量,传一个-1进来
                            heartFragment.update(MainActivity.this, -1);
                        }
                    }
                    sleepFragment.changeNosleepType();
                    break;
                // Repeated auto-connect failures show the connect-fail dialog and end any refresh.
                case CONNECT_MSG_AUTO_CONNECT_FAIL: //多次自动连接都没有办连接上，提示用户重启应用和手机蓝牙
                    IxdeviaLog.e("Main CONNECT_MSG_AUTO_CONNECT_FAIL 多次自动连接都没有办连接上，提示用户重启应用和手机蓝牙");
                    showConnectFailDialog();
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }

                    break;
                // Disconnect ends any refresh and stops a running heart measurement the same way
                // as auto-connecting.
                case CONNECT_MSG_DISCONNECT: //连接断开
                    IxdeviaLog.e("连接断开");
                    //断开以后需要finish Refreshing 状态
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.finishRefreshing();
                    }
                    if (heartFragment != null) {
                        if (heartFragment.getMeasureState()) { //正处于测量的状态下，结束测量,传一个-1进来
                            heartFragment.update(MainActivity.this, -1);
                        }
                    }
                    sleepFragment.changeNosleepType();
                    break;
                case KEY_SCALE_DATA:
                    IxdeviaLog.e("更新scale页 bSupprtScale = " + bSupprtScale);
                    if (bSupprtScale) {
                        refreshListView(mViewPager.getCurrentItem());
                    }
                    break;
                // Each 15-second timer tick asks the band layer to sync scale data, but only while
                // a scale is still bound.
                case SCALE_DATA_SCAN:
                    IxdeviaLog.e("体脂秤数据 扫描开始");
                    if(userinfo != null && userinfo.getBindScale() != null && mBtCommandExecutor != null) {
                        mBtCommandExecutor.syncScaleData();
                    }
                    break;

            }
            return false;
        }
    });

    /**
     * Builds a new dialog on each call. Confirming opens the update screen for the device named in
     * the scan info, through the overload that stops scanning first.
     */
    private void forceToOTA(BroadcastInfo info) {

        forceToOTADialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        forceToOTADialog.setCanceledOnTouchOutside(false);
        if (!forceToOTADialog.isShowing()) {
            forceToOTADialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_forece_update, null);
            Window window = forceToOTADialog.getWindow();
            if (window != null)
                window.setContentView(layout);
            RelativeLayout rl_cancel = (RelativeLayout)layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout)layout.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forceToOTADialog.isShowing()) {
                        forceToOTADialog.dismiss();
                    }
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoOTA(info.getDeviceName(), info.getDeviceAddress());
                    if (forceToOTADialog.isShowing()) {
                        forceToOTADialog.dismiss();
                    }
                }
            });

        }

    }

    private AlertDialog GPSRequestDialog;

    /**
     * Builds a new dialog on each call; confirming opens the system location settings with request
     * code 1033.
     */
    private void GPSRequestDialog() {

        GPSRequestDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        GPSRequestDialog.setCanceledOnTouchOutside(false);
        if (!GPSRequestDialog.isShowing()) {
            GPSRequestDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_open_gps, null);
            Window window = GPSRequestDialog.getWindow();
            if (window != null)
                window.setContentView(layout);
            RelativeLayout rl_cancel = (RelativeLayout)layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout)layout.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GPSRequestDialog.isShowing()) {
                        GPSRequestDialog.dismiss();
                    }
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1033);
                    if (GPSRequestDialog.isShowing()) {
                        GPSRequestDialog.dismiss();
                    }
                }
            });

        }

    }

    /**
     * Stops scanning before handing the device to the update screen. device_mode true is passed
     * here, while the version-based overload passes a firmware path instead. Producter.isDialogOta
     * picks which update screen opens.
     */
    private void gotoOTA(String productName, String productMac) {
        if (mBtScanner != null) {    //先停止扫描
            mBtScanner.scanLeDevice(false, 30 * 1000);
        }
        if (Producter.isDialogOta(productName)) {
            Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
            intent.putExtra("device_name", productName);
            intent.putExtra("device_mode", true);
            intent.putExtra("device_mac", productMac);

            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, DfuActivity.class);
            intent.putExtra("device_name", productName);
            intent.putExtra("device_mode", true);
            intent.putExtra("device_mac", productMac);

            startActivity(intent);
        }
    }

    /**
     * Both dialogs are created once and reused, with their content inflated again on each show.
     */
    AlertDialog showConnectFailDialog, showConnectErrorDialog;
    /**
     * Shown at most once at a time; CONNECT_MSG_CONNECTED closes it through
     * closeConnectFailDialog.
     */
    private void showConnectFailDialog() {
        if(showConnectFailDialog == null){
            showConnectFailDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        if(showConnectFailDialog != null && !showConnectFailDialog.isShowing()){
            showConnectFailDialog.setCanceledOnTouchOutside(false);
            if (!showConnectFailDialog.isShowing()) {
                showConnectFailDialog.show();
                View layout = LayoutInflater.from(this).inflate(R.layout.connect_fail_dialog, null);
                Window window = showConnectFailDialog.getWindow();
                if (window != null)
                    window.setContentView(layout);
                RelativeLayout connectFailDialogBt = (RelativeLayout) layout.findViewById(R.id.connectFailDialogBt);
                connectFailDialogBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showConnectFailDialog.isShowing()) {
                            showConnectFailDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void closeConnectFailDialog(){
        if(showConnectFailDialog != null && showConnectFailDialog.isShowing())
            showConnectFailDialog.dismiss();
    }

    /**
     * Uses the same layout as the connect-fail dialog, but its button also exits the app through
     * Exit.
     */
    private void showErrorDialog() {
        if(showConnectErrorDialog == null){
            showConnectErrorDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        if(showConnectErrorDialog != null && !showConnectErrorDialog.isShowing()){
            showConnectErrorDialog.setCanceledOnTouchOutside(false);
            if (!showConnectErrorDialog.isShowing()) {
                showConnectErrorDialog.show();
                View layout = LayoutInflater.from(this).inflate(R.layout.connect_fail_dialog, null);
                Window window = showConnectErrorDialog.getWindow();
                if (window != null)
                    window.setContentView(layout);
                RelativeLayout connectFailDialogBt = (RelativeLayout) layout.findViewById(R.id.connectFailDialogBt);
                connectFailDialogBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showConnectErrorDialog.isShowing()) {
                            showConnectErrorDialog.dismiss();
                        }
                        Exit.getInstance().exit();
                    }
                });
            }
        }
    }

    /**
     * Reused across calls. "Later" just closes it. "Set" stops scanning and opens the system
     * Bluetooth settings; onResume closes it if it is still open on return.
     */
    private void systemDeviceDialog() {
        if (unpairDialog == null) {
            unpairDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        unpairDialog.setCanceledOnTouchOutside(false);
        if (!unpairDialog.isShowing()) {
            unpairDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_system_unbundle_dialog, null);
            Window window = unpairDialog.getWindow();
            if (window != null)
                window.setContentView(layout);
            RelativeLayout rl_later = (RelativeLayout) layout.findViewById(R.id.system_unpair_later);
            RelativeLayout rl_set = (RelativeLayout) layout.findViewById(R.id.system_unpair_set);
            ImageView system_unpair_img = (ImageView) layout.findViewById(R.id.system_unpair_img);
            if (SystemLanguageUtil.isZh(this)) {
                system_unpair_img.setBackground(getResources().getDrawable(R.drawable.unpair_img_cn));
            }
            rl_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unpairDialog.dismiss();
                }
            });
            rl_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBtScanner != null) {
                        mBtScanner.scanLeDevice(false, 10 * 1000);
                    }
                    gotoSystemBLESetting();
                    unpairDialog.dismiss();
                }
            });


        }
    }

    private void gotoSystemBLESetting() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void dismissUnpairDialog() {
        if(unpairDialog != null && unpairDialog.isShowing()) {
            unpairDialog.dismiss();
        }
    }
}

/*
 * A test screen for a Bluetooth scale. Pressing the connect button starts a 30-second BLE scan.
 * Each scanned device of product type 7002 has its broadcast weight data shown through mUiHandler,
 * and it is connected to when its address ends with the typed suffix. Connection-state and
 * scale-event broadcasts arrive through a LocalBroadcastManager receiver and update the state,
 * time and record text views. Other buttons send scale commands through BtCommandExecutor, or
 * write and read test BodyData rows for account "1111". getBodyDetail turns a weight and impedance
 * into a text summary, both for the broadcast view and for the synced record list.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.bluetooth.ScannerListener;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.Date;
import java.util.List;

/**
 * Fields are filled in onCreate: initView sets up the views first, then initData creates the
 * scanner, executor, data operators and receiver. Every handler below assumes both steps have run.
 */
public class ScaleTestActivity extends BaseActivity implements View.OnClickListener {


    EditText address_edit;
    Button bt_connect_start;
    Button bt_disconnect;
    Button bt_read_time;
    Button bt_syn_data;
    TextView scale_connect_state_tv;
    TextView broadcast_info_tv;
    Button bt_time_today;
    Button bt_time_tomorrow;
    Button bt_time_yesterday;
    Button bt_clear_data;
    TextView read_time_text;
    TextView scale_data_number;

    BtScanner mBtScanner;
    BtCommandExecutor mBtCommandExecutor;
    private static final int MSG_CONNECT_STATE = 500;
    private static final int MSG_BROADCAST_INFO = 501;
    private static final int MSG_DATA_Handle = 502;
    private ScaleDataOperator mScaleDataOperator;
    /**
     * Holds the latest broadcast payload, written by the scan callback and read by mUiHandler. The
     * handler shows whatever value is current when its message runs, so during fast scanning only
     * the newest payload may appear.
     */
    private ScaleBroadCastData mScaleBroadCastData;

    LocalBroadcastManager mLocalBroadcastManager;

    private UserDataOperator mUserDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private ScannerListener mScannerListener;


    /**
     * Receives scan results. Only the device-info callback does any work; the scan-state and
     * connect callbacks are empty.
     */
    BtScanner.OnScannerCallBackListener listener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanStateCallback(int scanState) {

        }

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo) {

            if (broadcastInfo.getProductType() == 7002){
                // A leading colon is added so that typing just the final byte, for example AB,
                // gives the same three-character form as the scanned suffix.
                String address = ":"+address_edit.getText().toString();

                // An address shorter than three characters would make the substring below throw.
                int end = broadcastInfo.getDeviceAddress().length();

                // last three characters of the scanned address, e.g. ":AB"
                String sanDeviceAddress = broadcastInfo.getDeviceAddress().substring(end-3,end);

                IxdeviaLog.e("find scale address= " + broadcastInfo.getDeviceAddress()  +",name = " + broadcastInfo.getDeviceName() + ",address = " +address + ",sanDeviceAddress = " + sanDeviceAddress);
                if (broadcastInfo.getProductType() == 7002){
                    // Every broadcast of this product type is displayed, not only the scale whose
                    // suffix was typed. The payload is handed to mUiHandler instead of touching
                    // the views here.
                    ScaleTestActivity.this.mScaleBroadCastData = broadcastInfo.getScaleData();
                    ScaleTestActivity.this.mUiHandler.sendEmptyMessage(MSG_BROADCAST_INFO);
                }
                if (sanDeviceAddress.equals(address)){

                    IxdeviaLog.e("连接开始");
                    // On a suffix match the scale is connected, and then scanning is stopped so
                    // that later results cannot start further connections.
                    mBtCommandExecutor.connetScale(broadcastInfo.getDeviceAddress());
                    if (mBtScanner != null){
                        mBtScanner.scanLeDevice(false,30000);
                    }
                }


            }
        }

        @Override
        public void onScanConnectCallback(int connectState, BroadcastInfo broadcastInfo) {

        }
    };

    List<ScaleSelectData> dataList;

    /**
     * Because this Handler is built during field initialization, it binds to the looper of the
     * thread constructing the activity, which is the main thread, so views can be set here.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    Handler mUiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

                case MSG_BROADCAST_INFO:
                    if (mScaleBroadCastData != null){
                        String str = "";
                        str += "battery = " + mScaleBroadCastData.getBattery();
                        str += ",time = " + SystemContant.timeFormat1.format(mScaleBroadCastData.getTime());
                        str += ",称类型 = " + mScaleBroadCastData.getScaleType();
                        str += ",阻抗 = " + mScaleBroadCastData.getImpedance();
                        str += ",重量 = " + mScaleBroadCastData.getWeight();
                        // getBodyDetail appends its full body summary after the raw broadcast
                        // values.
                        str += "---" + getBodyDetail(mScaleBroadCastData.getWeight(),mScaleBroadCastData.getImpedance());
                        broadcast_info_tv.setText(str);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scale_test);


        initView();
        initData();
    }

    /**
     * Must run after initView, because the receiver registered here writes to views.
     */
    private void initData() {
        mBtScanner = BtScanner.getInstance(this);
        mScannerListener = new ScannerListener(3056, listener);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mUserDataOperator = new UserDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // mainFilter is declared further down, but all field initializers run before onCreate, so
        // it already exists here.
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_scale_connect_state");
        // The registration lasts until onDestroy unregisters this same receiver.
        mLocalBroadcastManager.registerReceiver(mainBroadcastReceiver, mainFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is reattached on every resume and removed only in onDestroy.
        mBtScanner.setOnScannerCallBackListener(mScannerListener);

    }

    private void initView() {
        address_edit = (EditText) findViewById(R.id.address_edit);
        bt_connect_start = (Button) findViewById(R.id.bt_connect_start);
        bt_connect_start.setOnClickListener(this);
        bt_time_today = (Button) findViewById(R.id.bt_time_today);
        bt_time_today.setOnClickListener(this);
        bt_time_tomorrow = (Button) findViewById(R.id.bt_time_tomorrow);
        bt_time_tomorrow.setOnClickListener(this);
        bt_time_yesterday = (Button) findViewById(R.id.bt_time_yesterday);
        bt_time_yesterday.setOnClickListener(this);
        bt_read_time = (Button) findViewById(R.id.bt_read_time);
        bt_read_time.setOnClickListener(this);
        bt_syn_data = (Button) findViewById(R.id.bt_syn_data);
        bt_syn_data.setOnClickListener(this);
        bt_disconnect = (Button) findViewById(R.id.bt_disconnect);
        bt_disconnect.setOnClickListener(this);
        bt_clear_data = (Button) findViewById(R.id.bt_clear_data);
        bt_clear_data.setOnClickListener(this);
        scale_connect_state_tv = (TextView) findViewById(R.id.scale_connect_state_tv);
        broadcast_info_tv = (TextView) findViewById(R.id.broadcast_info_tv);
        read_time_text = (TextView) findViewById(R.id.read_time_text);
        scale_data_number = (TextView)findViewById(R.id.scale_data_number);


    }

    @Override
    protected void onDestroy() {
        if (mBtScanner != null){
            mBtScanner.removeListener(mScannerListener);
        }
        mLocalBroadcastManager.unregisterReceiver(mainBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Tracks whether the connect button last started a scan. It flips on each press, which chooses
     * between start and stop and sets the matching button label.
     */
    private boolean scanleStart = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_clear_data:
                mBtCommandExecutor.deleteScaleData();
                break;
            case R.id.bt_connect_start:
                if (mBtScanner != null){
                    if (scanleStart == false){
                        IxdeviaLog.e("扫描开始");
                        // The scan is given a 30000 timeout argument. The device callback above
                        // can also stop it early on an address match.
                        mBtScanner.scanLeDevice(true,30000);
                        bt_connect_start.setText("停止连接");
                    }else {
                        IxdeviaLog.e("扫描停止");
                        mBtScanner.scanLeDevice(false,30000);
                        bt_connect_start.setText("开始连接");
                    }
                    scanleStart = !scanleStart;
                }

                break;
            case R.id.bt_disconnect:
                mBtCommandExecutor.disconnectScale();
                break;
            case R.id.bt_read_time:
                IxdeviaLog.e("testActivity queryScaleTime" );
                mBtCommandExecutor.queryScaleTime();
                break;
            case R.id.bt_syn_data:
                mBtCommandExecutor.syncScaleData();
                break;
            case R.id.bt_time_today:
                // Inserts ten records, one per day from now to nine days ahead. The largest
                // offset, 9 × 86,400,000 = 777,600,000 ms, still fits in int arithmetic before it
                // is added to the long time.
                for (int i=0;i<10;i++){
                    Date date = new Date(new Date().getTime() + i * 24*60*60*1000);
                    BodyData mBodyData = new BodyData();
                    // Stored under the account and name that the read button lists.
                    mBodyData.setUserAccount("1111");
                    mBodyData.setUserName("nike_name");
                    mBodyData.setTime(new BodyDataTime(date));
                    // Each record gets a default-constructed BodyDataStandard; only the account,
                    // name and time are set explicitly.
                    mBodyData.setBodyDataStandard(new BodyDataStandard());
                    boolean result  = mBodyDataOperator.insertBodyData(mBodyData);

                    IxdeviaLog.e("insert result = " + result +",date = " + date);
                }
                break;
            case R.id.bt_time_tomorrow:

                Date date = new Date();


                // ten days before and after now
                TimeInterval mTimeInterval = new TimeInterval(date.getTime()-864000000l,date.getTime()+864000000l);
                // 864,000,000 ms is 10 × 86,400,000, so rows written by the today button, at most
                // nine days ahead, fall inside this window.
                List<BodyData> list = mBodyDataOperator.getBodyData("1111","nike_name",mTimeInterval);
                for (BodyData mBodyData : list) {
                    IxdeviaLog.e("account = " + mBodyData.getUserAccount() + ",time = " + mBodyData.getTime().getDate() +
                            ",day = " + mBodyData.getTime().getDay() +",weight = " + mBodyData.getWeight() +",impedance = " + mBodyData.getImpedance() + ",bmi = " + mBodyData.getBmi() +",bodyFat = " + mBodyData.getBodyFatPercent() +",muscle = " + mBodyData.getMuscleWeight()
                    + ",waterPercent = " +mBodyData.getWaterPercent() +",htBone = " + mBodyData.getHtBone() + ",htVFAL = " + mBodyData.getHtVFAL() + ",htBMR = " +mBodyData.getHtBMR() +",sync = " + mBodyData.getSync());
                }
                break;
        }
    }

    BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are told apart first by action string and then by the int event code. Unknown
            // codes and actions have no effect.
            if (intent.getAction().equals("ixdevia_ble_event")){
                int event = intent.getIntExtra("ixdevia_broad_cast_event1",-1);
                int count = intent.getIntExtra("ixdevia_broad_cast_event2",-1);
                long time = intent.getLongExtra("ixdevia_broad_cast_event2",-1);
                switch (event){
                    case 7101:
                        if (count != -1){
                            // For code 7101 with a count present, the not-yet-selected records for
                            // account "1111" are reloaded. Each record is listed as its index,
                            // formatted date and body summary, one per line because every summary
                            // ends with a line break.
                            dataList = mScaleDataOperator.getUnSelectedData("1111");
                            IxdeviaLog.e(" test dataList = " + dataList.size() );
                            String str = "";
                            if (dataList == null || dataList.size()<=0){
                                str = "";
                            }else {
                                for (int i=0;i<dataList.size();i++){
                                    ScaleSelectData mScaleSelectData = dataList.get(i);
                                    str += i +"  " + SystemContant.timeFormat1.format(mScaleSelectData.getDate()) +" ";
                                    str += getBodyDetail(mScaleSelectData.getWeight(),mScaleSelectData.getImpedance());
                                }
                            }
                            scale_data_number.setText("" + str);
                        }
                        break;
                    case 7102:

                        IxdeviaLog.e("longExtra2 = " + time );
                        // -1 is the default passed when the extra is read. Any other value is
                        // treated as epoch milliseconds and formatted into the time text.
                        if ( time != -1){
                            Date date = new Date(time);
                            String  timeStr =  SystemContant.timeFormat1.format(date.getTime());
                            read_time_text.setText(""+ timeStr);
                        }
                        break;
                }
            }else if (intent.getAction().equals("ixdevia_scale_connect_state")){
                int connectState = intent.getIntExtra("ixdevia_broad_cast_event1",-1);
                intent.getStringExtra("ixdevia_broad_cast_event3");
                // States 0 to 3 each set a connection label, state 4 only logs, and any other
                // value is ignored.
                switch (connectState){
                    case 0:
                        IxdeviaLog.e("ScaleTestActivity  disconnect" );
                        scale_connect_state_tv.setText("连接已断开");
                        break;
                    case 1:
                        IxdeviaLog.e("ScaleTestActivity  connecting" );
                        scale_connect_state_tv.setText("连接中");
                        break;
                    case 2:
                        IxdeviaLog.e("ScaleTestActivity  STATE_CONNECTED" );
                        scale_connect_state_tv.setText("已连接");
                        break;
                    case 3:
                        IxdeviaLog.e("ScaleTestActivity  STATE_CONNECTED_FAIL");
                        scale_connect_state_tv.setText("连接失败");
                        break;
                    case 4:
                        IxdeviaLog.e("ScaleTestActivity  connecting" );
                        break;
                }
            }
        }
    };

    private IntentFilter mainFilter =new IntentFilter();
    /**
     * Builds an HTPeopleGeneral from the weight, the impedance and a fixed age of 24, then calls
     * getBodyfatParameters. It reads the computed result fields into a single text line, and the
     * returned code is written to the log.
     */
    private String getBodyDetail(float weight, int imptance) {
        int age = 24;
        // fixed test profile: 173 cm, male
        HTPeopleGeneral bodyfat = new HTPeopleGeneral(weight, 173.0, 1, age, imptance);
        int errorType = bodyfat.getBodyfatParameters();
        IxdeviaLog.e("errorType = " + errorType);
        StringBuffer list = new StringBuffer();
        list.append("阻抗:" + bodyfat.htZTwoLegs + "  ");
        list.append("体重:" + weight + "  ");
        // String.format here uses the default locale, so the decimal separator follows the device
        // settings.
        list.append("BMI:" + String.format("%.1f", bodyfat.htBMI) + "  ");
        list.append("BMR:" + bodyfat.htBMR + "  ");
        list.append("内脏脂肪:" + bodyfat.htVFAL + "  ");
        list.append("骨量:" + String.format("%.1fkg", bodyfat.htBoneKg) + "  ");
        list.append("脂肪率:" + String.format("%.1f%%", bodyfat.htBodyfatPercentage) + "  ");
        list.append("水分:" + String.format("%.1f%%", bodyfat.htWaterPercentage) + "  ");
        list.append("肌肉:" + String.format("%.1fkg", bodyfat.htMuscleKg) + "  ");
        list.append("体年龄:" + bodyfat.htBodyAge+"  ");
        // The trailing line break keeps entries apart when several summaries are concatenated in
        // the record list.
        list.append("蛋白质:" + String.format("%.1f%%", bodyfat.htProteinPercentage)+"\r\n");
        return list.toString();
    }
}

/*
 * Lets the logged-in user view and edit the PAI settings: resting heart rate, maximum heart rate
 * and one of three modes. onCreate binds the views and listeners first, then loads the stored
 * PaiSettings for the user's account and pushes its values into the checkboxes and labels. The
 * heart-rate rows open wheel-picker dialogs that update the fields and labels, and the three mode
 * checkboxes act as a single choice. Leaving by the back image or the system back key calls
 * save(), which stores any changes, sends the changed values to the device over Bluetooth and asks
 * the network manager to commit settings.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

/**
 * Pai 模式设置
 */
public class PaiSettingsActivity extends BaseActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener{


    private ImageButton pai_setting_back;
    private RelativeLayout pai_setting_max_heart_rate;
    private RelativeLayout pai_resting_heart_rate;
    private CheckBox normal_mode_cb;
    private CheckBox pai_mode_cb;
    private CheckBox real_time_mode_cb;
    private TextView resting_heart_rate_value;
    private TextView max_heart_rate_value;
    private ImageButton resting_hr_descri;
    private ImageButton max_hr_descri;
    private TextView pai_description;

    /**
     * Defaults shown when no PaiSettings row exists. Both lie inside the picker lists built in
     * initData: 60 is index 30 of 30..110, and 180 is index 60 of 120..230.
     */
    private int resting_heart_rate = 60;
    private int max_heart_rate = 180;
    // 0 = normal, 1 = pai, 2 = real time
    private int pai_mode = 1;

    /**
     * Settings loaded from the database for the current account, or null if there are none. save()
     * compares against it to decide what changed, then replaces it with a freshly built object.
     */
    private PaiSettings settings;
    private PaiSettingDataOperator mPaiSettingDataOperator;
    private SettingDataOperator mSettingDataOperator;
    /**
     * User-level settings read in initData; save() only touches their auto heart-rate test flag.
     */
    private UserSettings mUserSettings;
    private NetWorkManager netWorkManager;
    /**
     * Picker item lists of decimal strings filled in initData; the dialogs find the current value
     * by string match with indexOf.
     */
    private ArrayList<String> HEART_RATE_RESTING;
    private ArrayList<String> HEART_RATE_MAX;
    /**
     * Logged-in user. When it is null, initData stops early and save() stores nothing.
     */
    private UserInfo info;

    private BtCommandExecutor mBtCommandExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_setting);
        // initView must run first, because initData writes into the checkboxes and labels it
        // binds. The checkbox listeners it registers are already active at that point.
        initView();
        initData();
    }

    private void initData() {
        mPaiSettingDataOperator = new PaiSettingDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        info = IxdeviaUserUtil.loginUser;

        HEART_RATE_RESTING = new ArrayList<>();
        HEART_RATE_MAX = new ArrayList<>();
        // Resting values run from 30 to 110 inclusive (81 entries) and maximum values from 120 to
        // 230 inclusive (111 entries); the loop upper bounds are exclusive.
        for (int i = 30; i < 111; i++) {
            HEART_RATE_RESTING.add(i+"");
        }
        for (int i = 120; i < 231; i++) {
            HEART_RATE_MAX.add(i+"");
        }

        // Without a logged-in user this returns before the checkboxes and labels are set, so no
        // mode box is checked and the labels keep their layout text.
        if (info==null){
            IxdeviaLog.e("info = null 没有登录的账户");
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(info.getUserAccount());

        settings = mPaiSettingDataOperator.getPaiSetting(info.getUserAccount());
        // With no stored row, the field defaults (60, 180, mode 1) are kept and shown.
        if (settings!=null){
            resting_heart_rate = settings.getRestingHeartRate();
            max_heart_rate = settings.getMaxHeartRate();
            pai_mode = settings.getPaiMode();
            IxdeviaLog.e("settings!=null resting_heart_rate = " + resting_heart_rate + ",max_heart_rate = " + max_heart_rate + ",pai_mode = " + pai_mode);
        }
        // setChecked fires onCheckedChanged, which sets pai_mode to the same value and clears the
        // other two boxes. A mode outside 0..2 checks no box.
        switch (pai_mode){
            case 0:
                normal_mode_cb.setChecked(true);
                break;
            case 1:
                pai_mode_cb.setChecked(true);
                break;
            case 2:
                real_time_mode_cb.setChecked(true);
                break;

        }
        resting_heart_rate_value.setText(""+resting_heart_rate);
        max_heart_rate_value.setText(""+max_heart_rate);
    }

    private void initView() {
        pai_setting_back = (ImageButton) findViewById(R.id.pai_setting_back);
        pai_resting_heart_rate = (RelativeLayout) findViewById(R.id.pai_resting_heart_rate);
        pai_setting_max_heart_rate = (RelativeLayout) findViewById(R.id.pai_setting_max_heart_rate);
        normal_mode_cb = (CheckBox) findViewById(R.id.normal_mode_cb);
        pai_mode_cb = (CheckBox) findViewById(R.id.pai_mode_cb);
        real_time_mode_cb = (CheckBox) findViewById(R.id.real_time_mode_cb);
        resting_heart_rate_value = (TextView) findViewById(R.id.resting_heart_rate_value);
        max_heart_rate_value = (TextView) findViewById(R.id.max_heart_rate_value);

        resting_hr_descri = (ImageButton) findViewById(R.id.resting_hr_descri);
        max_hr_descri = (ImageButton) findViewById(R.id.max_hr_descri);
        pai_description = (TextView) findViewById(R.id.pai_description);

        resting_hr_descri.setOnClickListener(this);
        max_hr_descri.setOnClickListener(this);
        pai_description.setOnClickListener(this);

        pai_setting_back.setOnClickListener(this);
        pai_resting_heart_rate.setOnClickListener(this);
        pai_setting_max_heart_rate.setOnClickListener(this);
        normal_mode_cb.setOnCheckedChangeListener(this);
        pai_mode_cb.setOnCheckedChangeListener(this);
        real_time_mode_cb.setOnCheckedChangeListener(this);

        mBtCommandExecutor = new BtCommandExecutor(this);
        netWorkManager = new NetWorkManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resting_hr_descri:
                getRestingHeartRateDescribe();
                break;
            case R.id.max_hr_descri:
                getMaxHeartRateDescribe();
                break;
            case R.id.pai_description:
                gotoPaiDescription();
                break;
            // save() runs before finish() so the edited fields are stored and sent to the device;
            // onKeyDown does the same for the system back key.
            case R.id.pai_setting_back:
                save();
                finish();
                break;
            case R.id.pai_resting_heart_rate:
                getRestingHeartRate();
                break;
            case R.id.pai_setting_max_heart_rate:
                getMaxHeartRate();
                break;

        }
    }

    private void gotoPaiDescription() {
        Intent it = new Intent(this, PaiDescribeSelectActivity.class);
        startActivity(it);
    }

    /**
     * Shows the maximum-heart-rate explanation in a dialog that touching outside does not close;
     * the OK button dismisses it.
     */
    private void getMaxHeartRateDescribe() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.pai_mhr_describe_view, null);
            // The custom layout replaces the window content after show().
            ad.getWindow().setContentView(layout);

            final MyWheelView view = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);

            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Same as getMaxHeartRateDescribe, but with the resting-heart-rate explanation layout.
     */
    private void getRestingHeartRateDescribe() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.pai_rhr_describe_view, null);
            ad.getWindow().setContentView(layout);

            final MyWheelView view = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);

            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Opens a wheel picker over HEART_RATE_MAX, preselected at the current value. OK writes the
     * chosen value to max_heart_rate and its label, but nothing is stored until save().
     */
    private void getMaxHeartRate() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(layout);
            // Fixes the dialog at 310 x 400 dp, converted to pixels for the screen density.
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = " + HEART_RATE_MAX.indexOf(max_heart_rate + ""));
            wv.setOffset(2);
            wv.setItems(HEART_RATE_MAX);
            // The current value is matched as a string; for example, 180 gives "180" at index 60
            // (180 - 120).
            wv.setSeletion(HEART_RATE_MAX.indexOf(max_heart_rate + ""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(R.string.pai_setting_max_heart_rate);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String select = wv.getSeletedItem();
                    // An empty selection keeps the previous value, and the label is still
                    // refreshed.
                    if (!select.equals("")) {
                        max_heart_rate = Integer.parseInt(select);

                    }
                    max_heart_rate_value.setText("" + max_heart_rate);
                    ad.dismiss();
                    IxdeviaLog.e("max_heart_rate = " + max_heart_rate);
                }
            });
        }
    }

    /**
     * Mirror of getMaxHeartRate for the resting value over HEART_RATE_RESTING; for example, a
     * stored 60 preselects index 30 (60 - 30).
     */
    private void getRestingHeartRate() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(layout);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = " + HEART_RATE_RESTING.indexOf(resting_heart_rate + ""));
            wv.setOffset(2);
            wv.setItems(HEART_RATE_RESTING);
            wv.setSeletion(HEART_RATE_RESTING.indexOf(resting_heart_rate + ""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(R.string.pai_setting_rest_heart_rate);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String select = wv.getSeletedItem();
                    if (!select.equals("")) {
                        resting_heart_rate = Integer.parseInt(select);

                    }
                    resting_heart_rate_value.setText("" + resting_heart_rate);

                    ad.dismiss();
                    IxdeviaLog.e("userWeight = " + resting_heart_rate);
                }
            });
        }
    }


    /**
     * Keeps the three mode boxes mutually exclusive. Checking one sets pai_mode and unchecks the
     * other two, whose own callbacks then see isChecked false and do nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.normal_mode_cb:
                // Unchecking a box leaves pai_mode as it was, so tapping the checked box leaves no
                // box checked but keeps the last mode.
                if (isChecked){
                    pai_mode = 0;
                    pai_mode_cb.setChecked(false);
                    real_time_mode_cb.setChecked(false);
                }
                break;
            case R.id.pai_mode_cb:
                if (isChecked){
                    pai_mode = 1;
                    normal_mode_cb.setChecked(false);
                    real_time_mode_cb.setChecked(false);
                }
                break;
            case R.id.real_time_mode_cb:
                if (isChecked){
                    pai_mode = 2;
                    normal_mode_cb.setChecked(false);
                    pai_mode_cb.setChecked(false);
                }
                break;
        }
    }

    /**
     * Persists the edited values. With a stored row, each field is compared to it and nothing
     * happens unless at least one differs. Otherwise a new row is written for the logged-in user.
     */
    private void save() {
        if (settings!=null) {
            // max and resting start out meaning "unchanged" and are negated below, so all three
            // flags mean "changed"; for example, stored 180 and edited 175 give max true.
            boolean max = settings.getMaxHeartRate() == max_heart_rate;
            boolean resting = settings.getRestingHeartRate() == resting_heart_rate;
            boolean modeChanged = settings.getPaiMode() != pai_mode;
            max = !max;
            resting = !resting;

            if (max || resting || modeChanged) {
                IxdeviaLog.e("PaiSetting 有变动，更新");
                settings = new PaiSettings(info.getUserAccount());
                settings.setMaxHeartRate(max_heart_rate);
                settings.setRestingHeartRate(resting_heart_rate);
                settings.setPaiMode(pai_mode);
                // Choosing mode 1 also turns on automatic heart-rate testing, both in the stored
                // user settings and on the device, if it was off.
                if (pai_mode == 1 ){
                    if (mUserSettings != null &&  !mUserSettings.getAutoHeartRateTest()){
                        mUserSettings.setAutoHeartRateTest(true);
                        mSettingDataOperator.updateSettings(111,mUserSettings);
                        mBtCommandExecutor.autoHeartRateFunction(true);
                    }
                }
                // A whole new PaiSettings for the account is inserted rather than the loaded
                // object being edited.
                mPaiSettingDataOperator.insertPaiSettings(settings);

                // Only the parts that changed are sent to the device: both heart rates together in
                // one command, and the mode in another.
                if (max || resting) {
                    mBtCommandExecutor.setPaiHeartRateHD(resting_heart_rate, max_heart_rate);
                }
                if (modeChanged){
                    mBtCommandExecutor.setPaiMode(pai_mode);
                }

                // Reached only when something changed, after the database insert.
                if (netWorkManager!=null){
                    netWorkManager.commitSetting();
                }
            }
        }else if (info != null){
            settings = new PaiSettings(info.getUserAccount());
            settings.setMaxHeartRate(max_heart_rate);
            settings.setRestingHeartRate(resting_heart_rate);
            settings.setPaiMode(pai_mode);
            mPaiSettingDataOperator.insertPaiSettings(settings);

            if (netWorkManager!=null){
                netWorkManager.commitSetting();
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key takes the same save-then-finish path as the back image, and
        // returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            save();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Screen for switching a sports heart-rate alarm on or off and choosing its upper limit. onCreate
 * loads the login user, the settings store and the Bluetooth command executor. It then reads
 * stored state into the switch and label, builds the wheel's choices, and only after that attaches
 * the listeners. Toggling the switch recolours the labels, enables or disables the value row,
 * sends either heartRateAlarm or 0 to the device, and saves the switch state. Picking a value in
 * the wheel dialog while the switch is on stores the new limit and sends it. heartRateAlarm is the
 * shared field that carries the current limit between these paths.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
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
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

public class RunHeartRateSetActivity extends BaseActivity {

    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;
    private BtCommandExecutor mBtCommandExecutor;

    private CheckBox checkBox;
    private RelativeLayout setValueBtn;
    private ImageButton ib_back;
    private TextView valueTv, tv1, baseTextView;
    /**
     * Wheel choices as strings "110" to "180" in steps of 5, filled by initData.
     */
    private ArrayList<String> mValue;
    /**
     * Start value only; initView replaces it with the stored limit or with 130.
     */
    private int heartRateAlarm = 130;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_heart_rate_set);
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox1);
        setValueBtn = (RelativeLayout) findViewById(R.id.run_heart_rate_set_value_btn);
        valueTv = (TextView) findViewById(R.id.run_heart_rate_set_value);
        tv1 = (TextView) findViewById(R.id.tv1);
        baseTextView = (TextView) findViewById(R.id.baseTextView);
        ib_back = (ImageButton) findViewById(R.id.ib_back);

        // Reads the saved settings for the logged-in account. The setChecked below runs before
        // setListener attaches the change listener, so loading sends no Bluetooth command and
        // writes nothing back.
        UserSettings userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        boolean bstate = userSettings.isSport_heartrate_state();
        checkBox.setChecked(bstate);
        heartRateAlarm = userSettings.getSport_max_heartrate();
        // Stored limits under 110, such as an unset 0, are shown as 130, the lowest-but-one wheel
        // step; heartRateAlarm takes 130 as well.
        if (heartRateAlarm < 110) {
            heartRateAlarm = 130;
            valueTv.setText("130");
        } else {
            valueTv.setText(heartRateAlarm + "");
        }
    }

    private void setListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setValueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only while the switch is on; the row is also disabled when the
                // switch is turned off.
                if (checkBox.isChecked()) {
                    getHeartRateValue();
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A fresh UserSettings holding only the account and the switch state is what gets
                // saved, not the object read in initView.
                UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                if (isChecked) {
                    int color1 = getResources().getColor(R.color.alarm_time);
                    baseTextView.setTextColor(color1);
                    valueTv.setTextColor(color1);
                    tv1.setTextColor(color1);
                    setValueBtn.setEnabled(true);
                    // Turning the alarm on resends the limit held in memory; turning it off sends
                    // 0 instead.
                    mBtCommandExecutor.setSportsHeartRate(heartRateAlarm);
                } else {
                    int color2 = getResources().getColor(R.color.switch_colse_text_gray);
                    baseTextView.setTextColor(color2);
                    valueTv.setTextColor(color2);
                    tv1.setTextColor(color2);
                    setValueBtn.setEnabled(false);
                    mBtCommandExecutor.setSportsHeartRate(0);
                }
                userSettings.setSport_heartrate_state(isChecked);
                settingDataOperator.updateSettings(118, userSettings);
            }
        });
    }

    private void initData() {
        mValue = new ArrayList<String>();
        // 110 to 180 inclusive in steps of 5 gives (180 - 110) / 5 + 1 = 15 entries.
        for (int i = 110; i <= 180; i += 5) {
            mValue.add(i + "");
        }
    }

    private void getHeartRateValue() {

        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(layout);
            // The dialog window is sized to 310 by 400 dp, converted to pixels for the screen
            // density.
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));

            final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(mValue);
            // Starts the wheel at the position in mValue that matches the label's current text.
            wv.setSeletion(mValue.indexOf(valueTv.getText()));
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(R.string.heart_rate_title);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String select = wv.getSeletedItem();
                    // An empty selection skips parsing, so Integer.parseInt never sees an empty
                    // string.
                    if (!select.equals("")) {
                        int selectHeartRate = Integer.parseInt(select);

                        UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                        // The new limit is kept, saved with the switch state set to true, and sent
                        // to the device only while the switch is checked.
                        if (checkBox.isChecked()) {
                            heartRateAlarm = selectHeartRate;
                            userSettings.setSport_heartrate_state(true);
                            userSettings.setSport_max_heartrate(heartRateAlarm);
                            settingDataOperator.updateSettings(117, userSettings);
                            mBtCommandExecutor.setSportsHeartRate(heartRateAlarm);
                        }
                    }
                    // Runs on every OK tap, whether or not a value was stored, so the label always
                    // shows what the wheel returned before the dialog closes.
                    valueTv.setText(select);
                    ad.dismiss();
                }
            });
        }
    }
}

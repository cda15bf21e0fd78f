/*
 * Edits the logged-in user's sedentary reminder: whether it is on, how many minutes of sitting
 * trigger it, and its daily start and end times. onCreate wires the views and then loads the
 * stored settings. It splits the stored start and end strings into two-character hour and minute
 * fields and applies the enabled or disabled look through onCheckedChanged. Clicking a row opens a
 * wheel dialog that writes back into timeIndex or the hour and minute fields and refreshes the
 * label. Nothing is stored until setToDevice runs from the back key or back button; it compares
 * those fields with the loaded reminder and, if any differ, saves a new reminder and sends it over
 * Bluetooth.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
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
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒
 */

public class LongSitActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The box state is the pending enabled flag; setToDevice reads it directly from the box
     * instead of from a field.
     */
    private CheckBox checkBox;

    private TextView target_time_title;
    private TextView target_time;

    private TextView start_time_title;
    private TextView start_time;

    private TextView end_time_title;
    private TextView end_time;

    private TextView tips;

    private RelativeLayout rl_target_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;

    private ImageButton btn_back;

    private SettingDataOperator mSettingDataOperator;
    private BtCommandExecutor mBtCommandExecutor;
    private UserInfo mUserInfo;
    private UserSettings mUserSettings;
    /**
     * Reminder as loaded in initData; it is left untouched while the user edits, so setToDevice
     * can compare the edited fields against it.
     */
    private SedentaryReminder mSedentaryReminder;
    /**
     * Reminder length in minutes, shown with a "min" suffix; the length dialog offers 30, 60 and
     * 90, but a loaded value is shown as stored.
     */
    private int timeIndex;
    /**
     * Pending start and end times as zero-padded two-character strings such as "07" and "30";
     * joined they give the "HHmm" layout the reminder stores, which setToDevice relies on for its
     * string comparison.
     */
    String sitStartHour;
    String sitStartMinute;
    String sitEndHour;
    String sitEndMinute;
    private int color_title;
    private int color_content;
    private int color_gray;
    private int color_tips;
    /**
     * Tells showTimeDialog which pair of fields a dialog edits; the values are only compared with
     * each other.
     */
    private final int DIALOG_SHOW_TIME_START = 701;
    private final int DIALOG_SHOW_TIME_END = 702;

    /**
     * Wheel items "0" to "23" and "0" to "59" without padding, filled in initData; dialogs look up
     * padded fields through unpad and pad the picked item back.
     */
    private List<String> HOUR_LIST = new ArrayList<>();
    private List<String> MIN_LIST = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_sit);
        // The views must exist before initData, which styles them and calls onCheckedChanged.
        initView();
        initData();
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The listener is registered before initData sets the stored state, so that setChecked
        // call also reaches onCheckedChanged when it changes the box.
        checkBox.setOnCheckedChangeListener(this);

        target_time_title = (TextView) findViewById(R.id.target_time_title);
        target_time = (TextView) findViewById(R.id.target_time);
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        end_time = (TextView) findViewById(R.id.end_time);

        tips = (TextView) findViewById(R.id.tips);

        rl_target_time = (RelativeLayout) findViewById(R.id.rl_target_time);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);

        btn_back = (ImageButton) findViewById(R.id.btn_back);

        // The rows are made non-clickable in initData and clickable only by onCheckedChanged when
        // the reminder is on, so their dialogs open only in that state.
        rl_target_time.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        // Items are plain decimal strings, so hour 7 is "7", not "07".
        for(int i = 0;i<24;i++){
            HOUR_LIST.add(i+"");
        }
        for(int i = 0;i<60;i++){
            MIN_LIST.add(i+"");
        }
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        UserDataOperator mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        // Without a logged-in user there is nothing to load; finishing and returning keeps the
        // lines below from using a null user.
        if (mUserInfo == null) {
            finish();
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
        // With no stored settings for the account, the reminder comes from a fresh UserSettings
        // built for that account.
        if(mUserSettings == null){
            mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        }
        mSedentaryReminder = mUserSettings.getSedentaryReminder();

        color_title = getResources().getColor(R.color.setting_all_color);
        color_content = getResources().getColor(R.color.alarm_item_text);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.info_item_mail);

        // Start in the disabled look; the onCheckedChanged call at the end of this method applies
        // the final look in either case.
        target_time_title.setTextColor(color_gray);
        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);
        target_time.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        tips.setTextColor(color_gray);

        target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);

        rl_target_time.setClickable(false);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);
        // stored times are "HHmm"
        timeIndex = mSedentaryReminder.getSedentaryLong();
        // The substrings need at least four characters; for example "2130" gives hour "21" and
        // minute "30".
        sitStartHour = mSedentaryReminder.getSedentaryStartTime().substring(0, 2);
        sitStartMinute = mSedentaryReminder.getSedentaryStartTime().substring(2, 4);
        sitEndHour = mSedentaryReminder.getSedentaryEndTime().substring(0, 2);
        sitEndMinute = mSedentaryReminder.getSedentaryEndTime().substring(2, 4);
        Boolean opened = mSedentaryReminder.getSedentaryEnable();

        target_time.setText(timeIndex + getString(R.string.min));
        start_time.setText(sitStartHour + ":" + sitStartMinute);
        end_time.setText(sitEndHour + ":" + sitEndMinute);
        // setChecked notifies the listener only when the state changes, so the explicit call below
        // applies the styling even when the stored flag equals the box's current state.
        checkBox.setChecked(opened);
        onCheckedChanged(checkBox, opened);
    }

    @Override
    public void onBackPressed() {
        // Save and send before finishing so the pending edits are not dropped.
        setToDevice();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            target_time_title.setTextColor(color_title);
            start_time_title.setTextColor(color_title);
            end_time_title.setTextColor(color_title);
            target_time.setTextColor(color_content);
            start_time.setTextColor(color_content);
            end_time.setTextColor(color_content);
            tips.setTextColor(color_tips);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            rl_target_time.setClickable(true);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
        } else {
            target_time_title.setTextColor(color_gray);
            start_time_title.setTextColor(color_gray);
            end_time_title.setTextColor(color_gray);
            target_time.setTextColor(color_gray);
            start_time.setTextColor(color_gray);
            end_time.setTextColor(color_gray);
            tips.setTextColor(color_gray);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            rl_target_time.setClickable(false);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
        }
    }

    private void setToDevice() {
        // Each check compares one pending value with the loaded reminder, and any difference sets
        // change; for example the start fields "07" and "30" join to "0730", which differs from a
        // stored "0800".
        boolean change = false;
        if (mSedentaryReminder.getSedentaryEnable() != checkBox.isChecked()) {
            change = true;
        }
        if(timeIndex != mSedentaryReminder.getSedentaryLong()){
            change = true;
        }
        String start = mSedentaryReminder.getSedentaryStartTime();
        // The plain string comparison works because both sides are zero-padded HHmm strings of the
        // same length.
        if (!start.equals(sitStartHour+sitStartMinute)) {
            change = true;
        }
        String end = mSedentaryReminder.getSedentaryEndTime();
        if (!end.equals(sitEndHour+sitEndMinute)) {
            change = true;
        }
        IxdeviaLog.e("checkBox.isChecked() = "+checkBox.isChecked()+",old isChecked= "+mSedentaryReminder.getSedentaryEnable()
                +",timeIndex = "+timeIndex+",old timeIndex= "+mSedentaryReminder.getSedentaryLong()+",start = "+sitStartHour+sitStartMinute
                +",old start= "+mSedentaryReminder.getSedentaryStartTime()
                +",end = "+sitEndHour+sitEndMinute+",old end= "+mSedentaryReminder.getSedentaryEndTime()+",change = "+change);
        if (change) {
            // The new reminder replaces the old one inside the settings, while mSedentaryReminder
            // keeps the loaded values.
            SedentaryReminder sedentaryReminder = new SedentaryReminder(timeIndex,sitStartHour+sitStartMinute,sitEndHour+sitEndMinute,checkBox.isChecked());
            mUserSettings.setSedentaryReminder(sedentaryReminder);
            // The settings are stored first and the Bluetooth executor is told to send the
            // sedentary settings afterwards; the store result is only logged and does not stop the
            // send.
            boolean result = mSettingDataOperator.updateSettings(113,mUserSettings);
            IxdeviaLog.e("update result = "+result);
            mBtCommandExecutor.updateSedentary();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button saves and finishes like the back key; each of the three rows opens its
        // dialog, which it can do only while clickable.
        switch (v.getId()){
            case R.id.btn_back:
                setToDevice();
                finish();
                break;
            case R.id.rl_end_time:
                showTimeDialog(DIALOG_SHOW_TIME_END);
                break;
            case R.id.rl_start_time:
                showTimeDialog(DIALOG_SHOW_TIME_START);
                break;
            case R.id.rl_target_time:
                showTimeDialogSit();
                break;
        }
    }

    private void showTimeDialog(final int whatTime) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when it is first shown and would overwrite content set
            // earlier.
            ad.show();
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.dialog_long_sit, null);

            ad.getWindow().setContentView(layout);
            // Touching outside does not close the dialog, so the two buttons or the back key close
            // it; cancel leaves every field unchanged.
            ad.setCanceledOnTouchOutside(false);

            TextView title_long_sit = (TextView) layout
                    .findViewById(R.id.title_long_sit);
            final MyWheelView sit_hours = (MyWheelView) layout.findViewById(R.id.time_hour);
            final MyWheelView sit_mins = (MyWheelView) layout.findViewById(R.id.time_min);

            // showTimeDialogSit uses the same layout with only the hour wheel, so here the minute
            // wheel is made visible explicitly.
            sit_mins.setVisibility(View.VISIBLE);
            sit_hours.setOffset(2);
            sit_hours.setItems(HOUR_LIST);

            sit_mins.setOffset(2);
            sit_mins.setItems(MIN_LIST);

            switch (whatTime) {
                case DIALOG_SHOW_TIME_START:
                    title_long_sit.setText(R.string.RemaindStartTimeLabel);
                    // Preselect the current value: the padded "09" becomes "9", whose index in
                    // HOUR_LIST is 9.
                    sit_hours.setSeletion(HOUR_LIST.indexOf(unpad(sitStartHour)));
                    sit_mins.setSeletion(MIN_LIST.indexOf(unpad(sitStartMinute)));
                    break;
                case DIALOG_SHOW_TIME_END:
                    title_long_sit.setText(R.string.RemaindEndTimeLablel);
                    sit_hours.setSeletion(HOUR_LIST.indexOf(unpad(sitEndHour)));
                    sit_mins.setSeletion(MIN_LIST.indexOf(unpad(sitEndMinute)));
                    break;
            }

            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection keeps the previous field; otherwise a one-digit item is
                    // padded, so "7" becomes "07", to keep the HHmm form that setToDevice compares
                    // and stores.
                    String time_hour = sit_hours.getSeletedItem();
                    String time_min = sit_mins.getSeletedItem();
                    switch (whatTime) {
                        case DIALOG_SHOW_TIME_START:
                            if (!time_hour.equals("")) {
                                sitStartHour = time_hour.length()<2?"0"+time_hour:time_hour;
                            }
                            if (!time_min.equals("")) {
                                sitStartMinute = time_min.length()<2?"0"+time_min:time_min;
                            }
                            // Only the label and the fields change here; saving waits for
                            // setToDevice.
                            start_time.setText(sitStartHour + ":"
                                    + sitStartMinute);
                            IxdeviaLog.e("start="+sitStartHour+":"+sitStartMinute);
                            break;
                        case DIALOG_SHOW_TIME_END:
                            if (!time_hour.equals("")) {
                                sitEndHour = time_hour.length()<2?"0"+time_hour:time_hour;
                            }
                            if (!time_min.equals("")) {
                                sitEndMinute = time_min.length()<2?"0"+time_min:time_min;
                            }
                            end_time
                                    .setText(sitEndHour + ":"
                                            + sitEndMinute);
                            IxdeviaLog.e("end="+sitEndHour+":"+sitEndMinute);
                            break;

                        default:
                            break;
                    }
                    ad.dismiss();
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Drops one leading zero so a padded field matches the unpadded list items, for example "07"
     * gives "7" and "00" gives "0".
     */
    private String unpad(String value) {
        return value.length() > 1 && value.startsWith("0") ? value.substring(1) : value;
    }

    private void showTimeDialogSit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.dialog_long_sit, null);

            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);

            TextView title_long_sit = (TextView) layout
                    .findViewById(R.id.title_long_sit);
            title_long_sit.setText(R.string.When_Inactive_for);
            // Reuses the dialog layout with only the hour wheel, filled with the three length
            // choices.
            final MyWheelView time = (MyWheelView) layout.findViewById(R.id.time_hour);
            List<String> TIME_LIST = new ArrayList<>();
            TIME_LIST.add("30min");
            TIME_LIST.add("60min");
            TIME_LIST.add("90min");
            time.setOffset(1);
            time.setItems(TIME_LIST);
            // Preselect by matching text: timeIndex 60 gives "60min", which is at index 1; a value
            // other than 30, 60 or 90 is not in the list.
            String currentLong = timeIndex+"min";
            time.setSeletion(TIME_LIST.indexOf(currentLong));

            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    String time_long = time.getSeletedItem();
                    if (!time_long.equals("")) {
                        // The first two characters are the number, so "90min" gives 90; all three
                        // items have two digits.
                        timeIndex = Integer.parseInt(time_long.substring(0, 2));
                    }
                    // This label uses a literal "min", while initData uses the R.string.min
                    // resource.
                    target_time.setText(timeIndex + "min");
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }
}

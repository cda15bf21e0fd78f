/*
 * Edits the logged-in user's hand-up setting: a master switch plus a left or right hand choice,
 * stored as 0, 2 or 3. initData reads the stored value and sets the boxes to match.
 * onCheckedChanged keeps the hand boxes behaving as a single choice. setToDevice turns the boxes
 * back into a value, saves it with SettingDataOperator and sends it with BtCommandExecutor. Both
 * the back button and the hardware back key save before finishing.
 */
package com.welsara.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.TextUtil;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

public class HandUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox_switch, checkBox_left, checkBox_right;
    private TextView hand_tips;
    private LinearLayout ll_text;
    private UserInfo loginUser;
    private SettingDataOperator mSettingDataOperator;
    // 0 = off, 2 = left hand, 3 = right hand
    private int handUp = 0;
    /**
     * Holds the settings loaded for the user, or a new object for the account when none is stored;
     * setToDevice writes back into it.
     */
    private UserSettings userSettings;
    private ImageView iv_left, iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_up);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_switch = findViewById(R.id.checkbox);
        checkBox_left = findViewById(R.id.checkbox_left);
        checkBox_right = findViewById(R.id.checkbox_right);
        hand_tips = findViewById(R.id.hand_tips);
        ll_text = findViewById(R.id.text);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        // Listeners are attached before initData runs, so the setChecked calls there do fire
        // onCheckedChanged and its side effects.
        checkBox_right.setOnCheckedChangeListener(this);
        checkBox_left.setOnCheckedChangeListener(this);
        checkBox_switch.setOnCheckedChangeListener(this);
    }

    private void initData() {
        mSettingDataOperator = new SettingDataOperator(this);
        loginUser = IxdeviaUserUtil.loginUser;
        // Without a logged-in user the screen closes at once and userSettings stays null, so a
        // later setToDevice only logs.
        if (loginUser == null) {
            finish();
            return;
        }

        checkBox_switch.setChecked(false);
        TextUtil.setTextEnableStyle(ll_text, false, this);
        hand_tips.setTextColor(Color.parseColor("#505050"));
        // Checking left here runs the left-box handler, which unchecks and enables the right box
        // before left is disabled.
        checkBox_left.setChecked(true);
        checkBox_left.setEnabled(false);
        userSettings = mSettingDataOperator.getUserSettings(loginUser.getUserAccount());
        if (userSettings == null) {
            userSettings = new UserSettings(loginUser.getUserAccount());
        }
        handUp = userSettings.getRaisingLight();
        IxdeviaLog.e("handUp = " + handUp);
        // Any other stored value keeps the defaults above: switch off and left checked but
        // disabled, so saving then writes 0. For 0, both hand boxes end disabled until the switch
        // is turned on. For 3, ticking right runs the right-box handler, which unchecks and
        // enables left.
        switch (handUp) {
            case 0:
                checkBox_switch.setChecked(false);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(false);
                break;

            case 2:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(true);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(true);
                break;

            case 3:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(true);
                checkBox_right.setChecked(true);
                checkBox_right.setEnabled(false);
                break;
        }
    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行数据库操作和蓝牙操作
                setToDevice();
                finish();
            }
        });

    }

    private void setToDevice() {

        // The switch wins over the hand boxes: when it is off the value is 0 whatever the boxes
        // show; otherwise left gives 2 and anything else gives 3.
        if (!checkBox_switch.isChecked()) {
            handUp = 0;
        } else if (checkBox_left.isChecked()) {
            handUp = 2;
        } else {
            handUp = 3;
        }
        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        if (userSettings != null) {
            // The object loaded in initData is updated and saved, so its other loaded fields are
            // passed along unchanged.
            userSettings.setRaisingLight(handUp);
            mSettingDataOperator.updateSettings(114, userSettings);
            BtCommandExecutor mBtCommandExecutor = new BtCommandExecutor(this);
            mBtCommandExecutor.setBandHandUpParam(handUp);
        } else {
            IxdeviaLog.e("setToDevice() userSettings = null");
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox:
                // Turning the switch on always selects the left hand, since checking left runs its
                // handler, which unchecks right.
                if (isChecked) {
                    Log.i("onCheckedChanged", "onCheckedChangedcheckbox=" + isChecked);
                    TextUtil.setTextEnableStyle(ll_text, true, this);
                    hand_tips.setTextColor(getResources().getColor(R.color.info_item_mail));
                    checkBox_left.setChecked(true);
                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.GONE);
                        checkBox_left.setVisibility(View.VISIBLE);
                    }
                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.GONE);
                        checkBox_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Turning the switch off clears both hand choices and applies the same text
                    // styling that initData uses for the off state.
                    checkBox_left.setChecked(false);
                    checkBox_right.setChecked(false);
                    TextUtil.setTextEnableStyle(ll_text, false, this);
                    hand_tips.setTextColor(Color.parseColor("#505050"));
                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.VISIBLE);
                        checkBox_left.setVisibility(View.GONE);
                    }
                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.VISIBLE);
                        checkBox_right.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.checkbox_left:
                // Picking one hand unchecks the other and disables the picked box, so a hand can
                // only be changed by ticking the other one.
                if (isChecked) {
                    checkBox_right.setChecked(false);
                    checkBox_left.setEnabled(false);
                    checkBox_right.setEnabled(true);

                }
                break;
            case R.id.checkbox_right:
                if (isChecked) {
                    checkBox_left.setChecked(false);
                    checkBox_left.setEnabled(true);
                    checkBox_right.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes, returning true to consume the event; other keys go to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setToDevice();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

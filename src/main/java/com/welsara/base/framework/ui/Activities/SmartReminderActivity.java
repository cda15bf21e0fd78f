/*
 * Lets the logged-in user turn reminders on or off for each messaging app, MMS and incoming calls,
 * and writes the choices back when the screen is left. onCreate binds the checkboxes, loads the
 * stored settings into them, and keeps each loaded value in a matching st_ field. save() compares
 * the current checkbox states with those copies and writes only when something differs and an
 * account is known. On every resume the activity checks for notification-listener access; if
 * access is missing, a dialog either opens the system settings screen or closes the activity.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.PermissionUtils;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

/**
 * 智能提醒
 */
public class SmartReminderActivity extends BaseActivity implements View.OnClickListener {
    //是否开启
    private boolean isEnabledNLS = false;
    /**
     * The system Settings intent action for the notification listener access screen, used by
     * openNotificationAccess.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    //用户账号
    private String userAccount;
    //微信复选框
    private CheckBox cb_wechart;
    //QQ复选框
    private CheckBox cb_qq;
    //邮件复选框
    private CheckBox cb_e_mail;
    //Facebook复选框;
    private CheckBox cb_facebook;
    //Twitter复选框
    private CheckBox cb_twitter;
    //WhatsApp复选框
    private CheckBox cb_whatsapp;
    //Instagram复选框
    private CheckBox cb_instagram;
    //line复选框
    private CheckBox cb_line;
    //skype 复选框
    private CheckBox cb_skype;
    //彩信复选框
    private CheckBox cb_mms;
    //来电提醒复选框
    private CheckBox cb_phone_call;

    //微信复选框原始状态
    private boolean st_cb_wechart;
    //QQ复选框原始状态
    private boolean st_cb_qq;
    //邮件复选框原始状态
    private boolean st_cb_e_mail;
    //Facebook复选框原始状态
    private boolean st_cb_facebook;
    //Twitter复选框原始状态
    private boolean st_cb_twitter;
    //WhatsApp复选框原始状态
    private boolean st_cb_whatsapp;
    //line复选框原始状态
    private boolean st_cb_line;
    //skype复选框原始状态
    private boolean st_cb_skype;
    //彩信复选框原始状态
    private boolean st_cb_mms;
    //来电提醒复选框原始状态
    private boolean st_phone_call;
    //设置数据操作类
    private SettingDataOperator settingDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_reminder);
        // initView must run before initData, because initData calls setChecked on the checkbox
        // fields that initView assigns.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-evaluated on every resume, so coming back from the system settings screen
        // after granting access stops the dialog from appearing again.
        isEnabledNLS = PermissionUtils.isNotifyEnabled(SmartReminderActivity.this);
        LogUtil.i("isEnabledNLS = " + isEnabledNLS);


        // While access is still missing, the dialog reappears on each resume; declining it
        // finishes the activity.
        if (!isEnabledNLS) {
            showConfirmDialog();
        }
    }

    private void initView() {
        cb_wechart = (CheckBox) findViewById(R.id.cb_wechart);
        cb_qq = (CheckBox) findViewById(R.id.cb_qq);
        cb_e_mail = (CheckBox) findViewById(R.id.cb_e_mail);
        cb_facebook = (CheckBox) findViewById(R.id.cb_facebook);
        cb_twitter = (CheckBox) findViewById(R.id.cb_twitter);
        cb_whatsapp = (CheckBox) findViewById(R.id.cb_whatsapp);
        cb_instagram = (CheckBox) findViewById(R.id.cb_instagram);
        cb_line = (CheckBox) findViewById(R.id.cb_line);
        cb_skype = (CheckBox) findViewById(R.id.cb_skpye);

        cb_mms = (CheckBox) findViewById(R.id.cb_mms);
        cb_phone_call = (CheckBox) findViewById(R.id.cb_phone_call);
    }

    private void initData() {
        settingDataOperator = new SettingDataOperator(this);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        UserInfo userInfo = userDataOperator.getLoginUser();
        // These defaults (all app reminders off, MMS and call reminders off) stay in place when
        // there is no logged-in user or the account is null.
        IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false);
        st_cb_mms = false;
        st_phone_call = false;
        if (userInfo != null) {
            userAccount = userInfo.getUserAccount();
            if (userAccount != null) {
                // The stored settings for the account supply both the per-app reminder object and
                // the separate MMS and phone-call flags.
                UserSettings userSettings = settingDataOperator.getUserSettings(userAccount);
                mIxdeviaReminder = userSettings.getIxdeviaReminder();
                st_cb_mms = userSettings.getMmsRemind();
                st_phone_call = userSettings.getPhoneCallRemind();
            }
        }
        // The st_ copies are the baseline that save() compares against, so they hold the loaded
        // values and are never updated as the user toggles boxes.
        st_cb_wechart = mIxdeviaReminder.getReminderWechat();
        st_cb_qq = mIxdeviaReminder.getReminderQq();
        st_cb_e_mail = mIxdeviaReminder.getReminderEmail();
        st_cb_facebook = mIxdeviaReminder.getReminderFacebook();
        st_cb_twitter = mIxdeviaReminder.getReminderTwitter();
        st_cb_whatsapp = mIxdeviaReminder.getReminderWhatsapp();
        st_cb_line = mIxdeviaReminder.getReminderLine();
        st_cb_skype = mIxdeviaReminder.getReminderSkype();


        cb_wechart.setChecked(st_cb_wechart);
        cb_qq.setChecked(st_cb_qq);
        cb_e_mail.setChecked(st_cb_e_mail);
        cb_facebook.setChecked(st_cb_facebook);
        cb_twitter.setChecked(st_cb_twitter);
        cb_whatsapp.setChecked(st_cb_whatsapp);
        cb_line.setChecked(st_cb_line);
        cb_skype.setChecked(st_cb_skype);
        cb_mms.setChecked(st_cb_mms);
        cb_phone_call.setChecked(st_phone_call);
    }

    private void setListener() {
        // The activity is the listener, and its onClick saves whatever was clicked, so tapping
        // ib_back saves and then finishes.
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; save() itself ends by calling finish().
        save();
    }

    /**
     * 保存
     */
    private void save() {
        // isChange is true as soon as any one of the ten tracked boxes differs from its loaded
        // value. For example, if WeChat was loaded as true and is now unchecked, that term is
        // false, the whole conjunction is false, and isChange becomes true.
        boolean isChange = !((cb_wechart.isChecked() == st_cb_wechart) && (cb_qq.isChecked() == st_cb_qq)
                && (cb_e_mail.isChecked() == st_cb_e_mail) && (cb_facebook.isChecked() == st_cb_facebook)
                && (cb_twitter.isChecked() == st_cb_twitter) && (cb_whatsapp.isChecked() == st_cb_whatsapp)
                && (cb_mms.isChecked() == st_cb_mms) && (cb_phone_call.isChecked() == st_phone_call)
                && (cb_line.isChecked()==st_cb_line)&&(cb_skype.isChecked()==st_cb_skype));
        // With no known account nothing is written, but the activity still finishes below.
        if (isChange && (userAccount !=null)){
            // The constructor takes QQ first and WeChat second, which is the reverse of the
            // checkbox order above; the remaining six follow email, Facebook, Twitter, WhatsApp,
            // Line, Skype.
            IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(cb_qq.isChecked(),cb_wechart.isChecked(),cb_e_mail.isChecked(),cb_facebook.isChecked(),
                    cb_twitter.isChecked(),cb_whatsapp.isChecked(),cb_line.isChecked(),cb_skype.isChecked());
            // A fresh UserSettings built from the account alone carries the current MMS, call and
            // app reminder values; the fixed int array is passed unchanged to updateSettings
            // alongside it.
            UserSettings userSettings = new UserSettings(userAccount);
            userSettings.setMmsRemind(cb_mms.isChecked());
            userSettings.setPhoneCallRemind(cb_phone_call.isChecked());
            userSettings.setIxdeviaReminder(mIxdeviaReminder);
            settingDataOperator.updateSettings(new int[]{106, 107, 112},userSettings);
        }
        // Finishes whether or not anything was saved.
        finish();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(SmartReminderActivity.this, R.style.BaseDialog)
                .setMessage(getString(R.string.notify_access_hint))
                .setTitle(getString(R.string.notify_access_title))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Leaves this activity running beneath the settings screen, so
                                // onResume checks access again on return.
                                openNotificationAccess();
                                return;
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel closes the screen without calling save(), so no checkbox
                                // changes are written.
                                finish();
                                return;
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * 打开通知权限
     */
    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    @Override
    public void onClick(View view) {
        save();
    }
}

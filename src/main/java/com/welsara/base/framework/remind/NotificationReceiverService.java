/*
 * Forwards posted status-bar notifications from a fixed set of messaging and mail app packages to
 * a connected Bluetooth device through BtCommandExecutor.massageRemind. The system calls
 * onNotificationPosted, which hands the package name and Notification to handleNotificationPosted.
 * That method pulls the title and text from the extras and checks the Bluetooth link and the
 * logged-in user. It then loads that user's UserSettings and picks at most one branch by package
 * name and per-app reminder switch. onCreate must run before any notification is handled, because
 * mSettingDataOperator is created only there.
 */
package com.welsara.base.framework.remind;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as a notification listener, so it receives callbacks only once the user has granted
 * notification access to the app.
 */
public class NotificationReceiverService extends NotificationListenerService {
    /**
     * Created in onCreate and created again lazily in handleNotificationPosted if it is still
     * null.
     */
    BtCommandExecutor mBtCommandExecutor;
    /**
     * Reads the per-account UserSettings; it is assigned only in onCreate.
     */
    private SettingDataOperator mSettingDataOperator;
    public void onCreate() {
        super.onCreate();
        IxdeviaLog.e("NotificationReceiverService onCreate");
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
    }

    /**
     * Null events are ignored; only the package name and the Notification object are passed on.
     */
    public void onNotificationPosted(StatusBarNotification sbn) {
        if(sbn!=null){
            IxdeviaLog.e("onNotificationPosted");
            Notification notification = sbn.getNotification();
            handleNotificationPosted(this,sbn.getPackageName(),notification);

        }
    }

    /**
     * Empty, so removing a notification sends nothing to the device.
     */
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Sends at most one reminder per notification, because the branches form an else-if chain and
     * the first enabled match wins. For example, a package containing both "email" and "line" goes
     * to the mail branch if mail reminders are on. The context parameter is not used; the service
     * itself is passed to BtCommandExecutor.
     */
    public void handleNotificationPosted(Context context, String pkg, Notification notification) {
        if(mBtCommandExecutor == null){
            mBtCommandExecutor = new BtCommandExecutor(this);
        }
        String notificationTitle = null;
        String notificationText = null;
        // Title and text come from Notification.extras, which exists from KitKat on; on older
        // releases both stay null and only the code-only reminders below are sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle mBundle = notification.extras;
            if(mBundle.getCharSequence(Notification.EXTRA_TITLE) != null){
                notificationTitle = mBundle.getCharSequence(Notification.EXTRA_TITLE).toString();
            }
            if(mBundle.getCharSequence(Notification.EXTRA_TEXT) != null){
                // The text is stored with a leading colon so that concatenation gives
                // "title:text"; for example, title "Anna" and text "hi" become "Anna:hi".
                notificationText = ":" + mBundle.getCharSequence(Notification.EXTRA_TEXT).toString();
            }
        }
        IxdeviaLog.e("onNotificationPosted " + "pkg = " + pkg +
                ",mBtCommandExecutor = " + mBtCommandExecutor + ",BluetoothLoaderService.isConnected() = " + BluetoothLoaderService.isConnected());
        // Nothing is sent unless the executor exists, BluetoothLoaderService reports a connection
        // and a user is logged in; the settings are looked up by that user's account.
        if(mBtCommandExecutor != null && BluetoothLoaderService.isConnected() && IxdeviaUserUtil.loginUser != null){
            UserSettings settings = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount());
            IxdeviaLog.e("onNotificationPosted " + "settings = " + settings + ",IxdeviaUserUtil.loginUser = " + IxdeviaUserUtil.loginUser);
            if(settings != null){
                //消息提醒勾选
                IxdeviaReminder mReminder = settings.getIxdeviaReminder();

                if(notificationTitle != null && notificationText!=null){
                    IxdeviaLog.e("onNotificationPosted " + "pkg = " + pkg + ",notificationTitle = " + notificationTitle +
                            " " + notificationText);
                }
                //判断语言
                boolean isCn = false;
                // The check needs both parts; otherwise isCn stays false, which does not matter
                // because those branches then send only the type code.
                if(notificationTitle != null && notificationText!=null){
                    String pat = notificationTitle + notificationText;
                    // Matches one CJK ideograph in U+4E00–U+9FA5, and one such character anywhere
                    // is enough; for example, "Anna:你好" counts as Chinese.
                    Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                    Matcher m = p.matcher(pat);
                    isCn = m.find();
                }
                IxdeviaLog.e("isCn = " + isCn + ",qq = " + mReminder.getReminderQq() +
                        ",wechat = " + mReminder.getReminderWechat());
                // With both title and text present, each branch calls massageRemind(mode, content,
                // type), where mode is 1 if isCn and 0 otherwise and type is a fixed code per
                // branch (3 here). Without both parts it calls massageRemind(type) with the same
                // code.
                if(mReminder.getReminderWechat() && "com.tencent.mm".equals(pkg)){//微信提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,3);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,3);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(3);
                    }
                }else if(mReminder.getReminderQq() && ("com.tencent.mobileqq".equals(pkg) ||
                        "com.tencent.mobileqqi".equals(pkg))){//QQ提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,2);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,2);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(2);
                    }
                }else if(mReminder.getReminderEmail() && ("com.android.email".equals(pkg) ||
                        pkg.toLowerCase().contains("email"))){//Email提醒
                    // Reached for the exact stock mail package or for any package whose lowercased
                    // name contains "email"; the type code here is 8.
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,8);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,8);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(8);
                    }
                }else if(mReminder.getReminderFacebook() && ("com.facebook.katana".equals(pkg)||
                        "com.facebook.orca".equals(pkg))){//Facebook提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,4);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,4);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(4);
                    }
                }else if(mReminder.getReminderTwitter() && "com.twitter.android".equals(pkg)){//Twitter提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,5);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,5);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(5);
                    }
                }else if(mReminder.getReminderWhatsapp() && "com.whatsapp".equals(pkg)){//WhatsApp提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,6);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,6);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(6);
                    }
                }else if(mReminder.getReminderLine() && pkg.toLowerCase().contains("line")){//Line提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,9);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,9);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(9);
                    }
                }else if(mReminder.getReminderSkype() && pkg.toLowerCase().contains("skype")){//Skype提醒
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,10);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,10);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(10);
                    }
                }else if(settings.getMmsRemind() && (pkg.toLowerCase().contains("com.android.mms") ||
                        pkg.toLowerCase().contains("com.samsung.android.messaging") ||
                        pkg.toLowerCase().contains("com.zui.mms") ||
                        pkg.toLowerCase().contains("com.sonyericsson.conversations"))){//传统短信
                    // This branch is switched by settings.getMmsRemind() rather than by the
                    // IxdeviaReminder flags, and it matches four messaging package names by
                    // substring. Its type code is 1, the same value as the mode used for Chinese
                    // text.
                    if(notificationTitle != null && notificationText !=null){
                        if(isCn){
                            mBtCommandExecutor.massageRemind(1, notificationTitle + notificationText,1);
                        }else {
                            mBtCommandExecutor.massageRemind(0, notificationTitle + notificationText,1);
                        }
                    }else {
                        mBtCommandExecutor.massageRemind(1);
                    }
                }
            }
        }
    }
}

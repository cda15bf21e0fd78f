package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The band settings hub and its sub-screens: each setting reaches the band and is stored. */
@RunWith(RobolectricTestRunner.class)
public class DeviceProductTest extends DeviceScreens {

    /**
     * Marks the view pressed before clicking. It is used for the heart-rate switch, while other
     * views get a bare performClick.
     */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
    }

    /** Picks item index on the wheel with id in the latest dialog, then taps the dialog's button. */
    private static void pickInDialog(int wheel, int index, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyWheelView) dialog.findViewById(wheel)).setSeletion(index);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void productTogglesReachTheBandAtOnceAndAreStoredOnLeaving() {
        connectBand();
        ProductActivity screen = open(ProductActivity.class);
        // Toggling both boxes from their defaults gives HANDSUP=0 and MUSIC=1 on the band straight
        // away.
        screen.findViewById(R.id.cb_raise_hand).performClick();
        screen.findViewById(R.id.cb_music).performClick();
        until(() -> band.commands.contains("AT+HANDSUP=0") && band.commands.contains("AT+MUSIC=1"));
        // The stored value is still the earlier 2 until the back button is pressed.
        assertEquals("stored only when leaving", 2, settings().getRaisingLight());
        screen.findViewById(R.id.find_band).performClick();
        bandGot("AT+FINDBT");
        screen.findViewById(R.id.rl_reset).performClick();
        // Reset needs confirming in the dialog; its rl_sign_out button sends BT+REC.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        bandGot("BT+REC");

        screen.findViewById(R.id.ib_back).performClick();
        assertEquals(0, settings().getRaisingLight());
        assertTrue(settings().getMusicControl());
        until(() -> cloud.set != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void displayModeReachesTheBandAndIsStoredAndUploaded() {
        connectBand();
        DisplayModeActivity screen = open(DisplayModeActivity.class);
        screen.findViewById(R.id.checkbox_2).performClick();
        // Checking mode 2 unchecks mode 3. The DISMOD command is sent only after leaving.
        assertFalse("one mode at a time", ((CheckBox) screen.findViewById(R.id.checkbox_3)).isChecked());
        screen.findViewById(R.id.btn_back).performClick();
        until(() -> band.commands.contains("AT+DISMOD=2"));
        assertEquals(2, settings().getDisplay());
        until(() -> cloud.set != null);
    }

    @Test
    public void sedentaryReminderIsStoredAndSentOnlyWhenChanged() {
        connectBand();
        LongSitActivity screen = open(LongSitActivity.class);
        // The first visit leaves without changes. The later count of 1 shows that this visit sent
        // no AT+SIT.
        screen.findViewById(R.id.btn_back).performClick();
        screen = open(LongSitActivity.class);
        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.rl_target_time).performClick();
        // Wheel index 1 on the length dialog yields the 60 asserted below. Index 8 on the
        // start-hour wheel yields a start time beginning "08".
        pickInDialog(R.id.time_hour, 1, R.id.dialog_sure);
        screen.findViewById(R.id.rl_start_time).performClick();
        pickInDialog(R.id.time_hour, 8, R.id.dialog_sure);
        screen.findViewById(R.id.btn_back).performClick();
        String sit = bandGot("AT+SIT");
        assertEquals("first visit changed nothing", 1, count("AT+SIT"));
        SedentaryReminder stored = settings().getSedentaryReminder();
        assertTrue(stored.getSedentaryEnable());
        assertEquals(60, stored.getSedentaryLong());
        assertTrue(stored.getSedentaryStartTime(), stored.getSedentaryStartTime().startsWith("08"));
        // The command is built as enable, length, start and end, matching the stored reminder
        // field for field.
        assertEquals("AT+SIT=1,60," + stored.getSedentaryStartTime() + "," + stored.getSedentaryEndTime(), sit);
    }

    /**
     * Matches head followed by "=", so only commands that carry exactly this head with a value are
     * counted.
     */
    private int count(String head) {
        int n = 0;
        for (String c : band.commands)
            if (c.startsWith(head + "="))
                n++;
        return n;
    }

    @Test
    public void raiseToWakeHandIsStoredAndSent() {
        connectBand();
        HandUpActivity screen = open(HandUpActivity.class);
        assertTrue("left hand by default", ((CheckBox) screen.findViewById(R.id.checkbox_left)).isChecked());
        screen.findViewById(R.id.checkbox_right).performClick();
        screen.findViewById(R.id.btn_back).performClick();
        // Choosing the right hand sends HANDSUP=3, and 3 is also the stored raising-light value.
        until(() -> band.commands.contains("AT+HANDSUP=3"));
        assertEquals(3, settings().getRaisingLight());
    }

    @Test
    public void heartRateMonitorAutoModeIsStoredAndSent() {
        connectBand();
        HeartRateMonitorActivity screen = open(HeartRateMonitorActivity.class);
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_manual)).isChecked());
        // Checking manual unchecks auto, and leaving sends HRMONITOR=0.
        screen.findViewById(R.id.checkbox_manual).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_auto)).isChecked());
        screen.findViewById(R.id.btn_back).performClick();
        until(() -> band.commands.contains("AT+HRMONITOR=0"));
        assertFalse(settings().getAutoHeartRateTest());
    }

    @Test
    public void heartRateSettingSwitchAndWarningReachTheBandAndAreUploaded() {
        connectBand();
        HeartRateSettingActivity screen = open(HeartRateSettingActivity.class);
        screen.findViewById(R.id.rl_hhr).performClick();
        // Wheel index 5 picks an alert threshold of 80. It is sent as soon as the dialog's OK is
        // clicked, without leaving the screen.
        pickInDialog(R.id.wheel_view_wv, 5, R.id.btn_ok);
        until(() -> band.commands.contains("AT+HRALERTS=80"));
        assertEquals(80, settings().getReminder_heartrate());
        tap(screen.findViewById(R.id.checkbox_autoorme));
        until(() -> band.commands.contains("AT+HRMONITOR=0"));
        assertFalse(settings().getAutoHeartRateTest());
        // Manual testing disables the warning row, so no threshold can be picked while auto
        // testing is off.
        assertFalse("warning row off with manual testing", screen.findViewById(R.id.rl_hhr).isEnabled());
        screen.findViewById(R.id.btn_back).performClick();
        until(() -> cloud.set != null);
    }

    @Test
    public void smartRemindersAreStoredPerAppWithoutBandCommand() {
        connectBand();
        // The support library keeps the last listener list it read while the setting is unset.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        SmartReminderActivity screen = open(SmartReminderActivity.class);
        // Because the enabled-listener list is empty, the screen asks for notification access when
        // it opens.
        assertTrue("asks for notification access", ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.cb_qq).performClick();
        screen.findViewById(R.id.cb_phone_call).performClick();
        screen.findViewById(R.id.ib_back).performClick();
        UserSettings stored = settings();
        IxdeviaReminder reminder = stored.getIxdeviaReminder();
        assertTrue(reminder.getReminderQq());
        assertFalse(reminder.getReminderWechat());
        assertTrue(stored.getPhoneCallRemind());
        assertFalse(stored.getMmsRemind());
        assertTrue(screen.isFinishing());
        // The list is empty even after connectBand, so the reminder choices are only stored in the
        // settings row.
        assertTrue(band.commands.isEmpty());
    }

    @Test
    public void editedAlarmIsStoredSentAndUploadedWhenTheScreenCloses() {
        connectBand();
        // The controller is kept so the screen can be paused, stopped and destroyed, which is when
        // the test expects the edited alarm to go out.
        ActivityController<NewAlarmActivity> controller = Robolectric.buildActivity(NewAlarmActivity.class).setup();
        NewAlarmActivity screen = controller.get();
        assertEquals(5, screen.alarms.size());
        // Opens the editor for the second alarm. The main looper is idled so the posted editor
        // views exist before the picker is read.
        screen.findViewById(R.id.alarm2Layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = screen.findViewById(R.id.alarm_time_picker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        screen.findViewById(R.id.alarm_edit_cb_custom).performClick();
        screen.findViewById(R.id.alarm_confirm).performClick();
        // A custom repeat with no days chosen is rejected with this toast. The work-day repeat
        // chosen next is accepted.
        assertEquals(screen.getString(R.string.alarm_repeated_invalid), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.alarm_edit_cb_work).performClick();
        screen.findViewById(R.id.alarm_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_clockSw2)).isChecked());
        screen.findViewById(R.id.ib_back).performClick();
        controller.pause().stop().destroy();
        // 7 h 5 min is written as 0705. The alarm is stored at index 1, the second of the five
        // alarms.
        until(() -> band.commands.contains("AT+ALARM2=1,1,0111110,0705"));
        assertEquals("0705", settings().getAlarms().get(1).getAlarmTime());
        until(() -> cloud.set != null);
        // No dialog is left open after the editor closes.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

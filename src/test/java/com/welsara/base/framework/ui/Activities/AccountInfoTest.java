/*
 * Robolectric tests drive InfoActivity, opened through gotoInfoActivity with flag 100 for a new
 * account's profile and flag 200 for editing the logged-in profile. A new profile must be stored
 * locally, become the static login user, reach the fake server and lead to MainActivity. A changed
 * step aim must be stored, sent to the band, flagged for the main screen and uploaded. Signing out
 * must clear the login user, both in memory and in the database, send a band command and close the
 * screen.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** InfoActivity: profile setup of a new account, profile edit from the settings, and logout. */
public class AccountInfoTest extends AccountTestBase {
    private static final String ANN = "ann@example.com";

    private InfoActivity open(int flag, String account, String portrait) {
        // A throwaway caller activity lets the test capture the intent gotoInfoActivity builds,
        // extras included, and then start InfoActivity with it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.gotoInfoActivity(caller, flag, account, portrait);
        return start(InfoActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void newAccountProfileIsStoredUploadedAndOpensTheDashboard() {
        accountOnServer(ANN, ANN);
        InfoActivity info = open(100, ANN, "/sdcard/ann.jpg");
        info.findViewById(R.id.rl_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edt_nickname)).setText(" Ann ");
        // The nickname was typed with a space on each side, and the stored name must be "Ann", so
        // the screen trims it.
        name.findViewById(R.id.dialog_sure).performClick();
        info.findViewById(R.id.btn_finish).performClick();

        assertEquals(MainActivity.class.getName(), next(info));
        UserInfo stored = new UserDataOperator(app).getLoginUser();
        assertEquals("Ann", stored.getUserFirstName());
        // The portrait the third-party sign-in handed on.
        assertEquals("/sdcard/ann.jpg", stored.getUserPortraitUrl());
        assertEquals("Ann", IxdeviaUserUtil.loginUser.getUserFirstName());
        // The upload runs after the screen moves on, so the test polls the fake server until the
        // nickname arrives.
        waitFor(() -> "Ann".equals(server.account(ANN).info.getString("nickname")));
    }

    @Test
    public void editedStepAimIsStoredUploadedAndSentToTheBand() {
        accountOnServer(ANN, ANN);
        loggedIn(ANN);
        UserSettings settings = new UserSettings(ANN);
        settings.setGoalNumber(8000);
        settings.setGoalRemind(true);
        new SettingDataOperator(app).insertSettings(settings);

        InfoActivity info = open(200, "", null);
        info.findViewById(R.id.rl_sportAim).performClick();
        Dialog aim = ShadowDialog.getLatestDialog();
        ((MyWheelView) aim.findViewById(R.id.wheel_view_wv)).setSeletion(11);
        // Wheel position 11 must give a stored aim of 12000.
        aim.findViewById(R.id.btn_ok).performClick();
        // This call's result is dropped. The assertion below expects the next call to return only
        // the command sent for the aim change.
        bandCommands();
        info.findViewById(R.id.ib_back).performClick();

        assertTrue(info.isFinishing());
        assertEquals(12000, new SettingDataOperator(app).getUserSettings(ANN).getGoalNumber());
        assertEquals(Collections.singletonList("210:12000"), bandCommands());
        // The main screen is told through this stored preference that the aim changed.
        assertEquals(SharePreferencesUtil.MAIN_INTENT_AIM_CHANGE, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        waitFor(() -> server.account(ANN).aim != null);
        assertEquals(12000, server.account(ANN).aim.getIntValue("sportAim"));
    }

    @Test
    public void exitAccountLogsOutAndDisconnectsTheBand() {
        loggedIn(ANN);
        InfoActivity info = open(200, "", null);
        // In edit mode the finish button opens a dialog with a sign-out row instead of closing the
        // screen.
        info.findViewById(R.id.btn_finish).performClick();
        bandCommands();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();

        assertNull(IxdeviaUserUtil.loginUser);
        assertNull(new UserDataOperator(app).getLoginUser());
        assertTrue(bandCommands().contains("198"));
        assertTrue(info.isFinishing());
    }
}

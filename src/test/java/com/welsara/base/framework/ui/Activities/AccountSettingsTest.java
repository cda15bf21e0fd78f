/*
 * Robolectric tests drive SettingActivity and the screens it leads to. Each settings row is tapped
 * in turn and the started activity is compared. The bind rows open product pages instead of bind
 * screens once a band and a scale are set on the login user. Stored app-version messages show that
 * the store link and the settings badge appear only for a version newer than the installed one.
 * Other tests check stored and sent unit, vibration and brightness changes, the permission hint,
 * the new-products page, and the tip guide's PAI page.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.IxdeviaStartActivity;
import com.welsara.base.framework.ui.MainActivity;

import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** SettingActivity and the screens its rows open: About, Units, grade, Permission, OurNewLan; and TipActivity. */
public class AccountSettingsTest extends AccountTestBase {
    private static final String ANN = "ann@example.com";

    @Test
    public void settingRowsOpenTheirScreens() {
        UserInfo ann = loggedIn(ANN);
        SettingActivity setting = start(SettingActivity.class);
        // Opening the settings screen alone must send this band command.
        assertTrue(bandCommands().contains("243"));
        // A LinkedHashMap keeps the rows in insertion order, so they are tapped in the order
        // listed.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.bind, BindActivity.class);
        rows.put(R.id.bindScale, BindScaleActivity.class);
        rows.put(R.id.rl_about, AboutActivity.class);
        rows.put(R.id.rl_user_info, InfoActivity.class);
        rows.put(R.id.rl_units, UnitsActivity.class);
        rows.put(R.id.rl_help, HelpActivityEng.class);
        rows.put(R.id.rl_ournewl, OurNewLanActivity.class);
        rows.put(R.id.rl_permission, PermissionActivity.class);
        rows.put(R.id.rl_privacy, PrivacyManageActivity.class);
        rows.put(R.id.thirdf, WechatSportActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            // With no band or scale bound yet, the two bind rows open the bind screens.
            setting.findViewById(row.getKey()).performClick();
            assertEquals(row.getValue().getName(), next(setting));
        }
        // With no band bound, the WeChat-Sport screen's tip opens the bind screen as well.
        WechatSportActivity wechat = start(WechatSportActivity.class);
        // The tip on the WeChat-Sport screen also leads to binding when no band is bound.
        wechat.findViewById(R.id.tvTip).performClick();
        assertEquals(BindActivity.class.getName(), next(wechat));

        // With a band and a scale bound, their rows open the product pages.
        ann.setBindDevice(new BindDevice("B502", "C0:11:22:33:44:55", null, null));
        // Only the returned user object is changed and nothing is stored, yet the new settings
        // screen must pick up both bindings.
        ann.setBindScale(new BindScale("C0:66:77:88:99:AA", Producter.HS10, 240, 1));
        setting = start(SettingActivity.class);
        setting.findViewById(R.id.bind).performClick();
        assertEquals(ProductActivity.class.getName(), next(setting));
        setting.findViewById(R.id.bindScale).performClick();
        assertEquals(ProductScaleActivity.class.getName(), next(setting));
    }

    private void storedAppVersion(int versionCode) {
        // The app-version message is stored with type 1000, the given version code and the current
        // time. The tests read it only through what the About and Settings screens show.
        NetworkMsg msg = new NetworkMsg(versionCode);
        msg.setMsgType(1000);
        msg.setVersionCode(versionCode);
        msg.setMsgTime(new Date());
        new MsgDataOperator(app).insertMsg(msg);
    }

    @Test
    public void aboutOffersTheStoreOnlyForANewerStoredVersion() {
        loggedIn(ANN);
        storedAppVersion(68); // the installed version
        AboutActivity about = start(AboutActivity.class);
        assertEquals("Welsara V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        TextView hint = about.findViewById(R.id.updateInfo);
        assertEquals(about.getString(R.string.app_version_tip), hint.getText().toString());
        hint.performClick();
        // When the stored version is not newer, tapping the hint opens nothing and the settings
        // badge stays hidden.
        assertNull(next(about));
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.new_version).getVisibility());

        // A stored version of 69 is one above the installed 68, so the new-version text, the store
        // link and the badge must all appear.
        storedAppVersion(69);
        about = start(AboutActivity.class);
        hint = about.findViewById(R.id.updateInfo);
        assertEquals(about.getString(R.string.app_new_version_tip), hint.getText().toString());
        hint.performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a view intent whose host is the Play Store web address.
        assertEquals("play.google.com", store.getData().getHost());
        assertEquals(View.VISIBLE, start(SettingActivity.class).findViewById(R.id.new_version).getVisibility());
    }

    @Test
    public void imperialUnitsAreStoredUploadedAndSentToBandAndScale() {
        accountOnServer(ANN, ANN);
        UserInfo ann = loggedIn(ANN);
        ann.setBindScale(new BindScale("C0:66:77:88:99:AA", Producter.HS10, 240, 1));
        // The scale binding is stored in the database before the units screen opens.
        new UserDataOperator(app).insertUser(ann);
        UnitsActivity units = start(UnitsActivity.class);
        // Each tap switches one unit to imperial: length to inches and weight to its imperial
        // unit.
        units.findViewById(R.id.checkbox_inch_length).performClick();
        units.findViewById(R.id.checkbox_inch_weight).performClick();
        bandCommands();
        units.findViewById(R.id.ib_back).performClick();

        UserSettings stored = new SettingDataOperator(app).getUserSettings(ANN);
        // Imperial is stored as 0 for both distance and weight.
        assertEquals(0, stored.getDistanceUnit());
        assertEquals(0, stored.getWeightUnit());
        // The back tap must send exactly these two commands, in this order.
        assertEquals(Arrays.asList("220:0", "180"), bandCommands());
        assertEquals(SharePreferencesUtil.MAIN_INTENT_UNIT_CHANGE, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        assertTrue(units.isFinishing());
        // The settings upload happens after the screen closes, so the test waits for it to reach
        // the server.
        waitFor(() -> server.account(ANN).set != null);
    }

    @Test
    public void gradeStoresAndSendsVibrationOrBrightness() {
        loggedIn(ANN);
        // Extra activity_what 0 opens the vibration choice, and 1 opens brightness.
        gradeActivity vibration = start(gradeActivity.class, new Intent(app, gradeActivity.class).putExtra("activity_what", 0));
        vibration.findViewById(R.id.checkbox_high).performClick();
        bandCommands();
        vibration.findViewById(R.id.btn_back).performClick();
        // "High" is stored and sent as 3.
        assertEquals(3, new SettingDataOperator(app).getUserSettings(ANN).getVibrate());
        assertEquals(Arrays.asList("228:3"), bandCommands());

        gradeActivity brightness = start(gradeActivity.class, new Intent(app, gradeActivity.class).putExtra("activity_what", 1));
        brightness.findViewById(R.id.checkbox_low).performClick();
        bandCommands();
        brightness.findViewById(R.id.btn_back).performClick();
        // "Low" brightness is stored as 0, and the vibration value from before stays at 3.
        assertEquals(0, new SettingDataOperator(app).getUserSettings(ANN).getBrightness());
        assertEquals(3, new SettingDataOperator(app).getUserSettings(ANN).getVibrate());
        assertEquals(Arrays.asList("245:0"), bandCommands());
    }

    @Test
    public void permissionHintClearsOnceLocationAndNotificationAccessAreGranted() {
        // The hint is switched on first, so the test can see whether leaving the screen clears it.
        SharePreferencesUtil.getSharedPreferences(app).setPermissionHint(true);
        PermissionActivity permission = start(PermissionActivity.class);
        permission.findViewById(R.id.permission_gps).performClick();
        // While location is off, the GPS row sends the user to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(permission).getNextStartedActivity().getAction());
        permission.findViewById(R.id.btn_back).performClick();
        // Leaving without granting access keeps the hint on.
        assertTrue(SharePreferencesUtil.getSharedPreferences(app).getPermissionHint());

        // Three grants are made: the fine-location permission, the GPS provider switched on, and
        // the app's notification listener service listed in the secure setting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.welsara.base.framework.remind.NotificationReceiverService");
        permission = start(PermissionActivity.class);
        // With all three granted, both permission rows are hidden and back clears the hint.
        assertEquals(View.GONE, permission.findViewById(R.id.permission_gps).getVisibility());
        assertEquals(View.GONE, permission.findViewById(R.id.permission_notify).getVisibility());
        permission.findViewById(R.id.btn_back).performClick();
        assertFalse(SharePreferencesUtil.getSharedPreferences(app).getPermissionHint());
    }

    @Test
    public void newProductsPageClearsItsHintAndGoesBackWhereItCameFrom() {
        SharePreferencesUtil.getSharedPreferences(app).setNewProductHint(true);
        // The intent type tells the page who opened it: "1" for the settings and "2" for the
        // guide.
        OurNewLanActivity fromSettings = start(OurNewLanActivity.class, new Intent(app, OurNewLanActivity.class).setType("1"));
        // Opening the page clears the new-product hint right away.
        assertFalse(SharePreferencesUtil.getSharedPreferences(app).getNewProductHint());
        fromSettings.findViewById(R.id.btn_back).performClick();
        assertTrue(fromSettings.isFinishing());
        // When opened from the settings, back just closes the page.
        assertNull(next(fromSettings));

        OurNewLanActivity fromGuide = start(OurNewLanActivity.class, new Intent(app, OurNewLanActivity.class).setType("2"));
        fromGuide.findViewById(R.id.btn_back).performClick();
        // When opened from the guide, back goes on to the start screen.
        assertEquals(IxdeviaStartActivity.class.getName(), next(fromGuide));
    }

    @Test
    public void tipGuideShowsThePaiPageForAPaiBandThenOpensTheDashboard() {
        // An HW02_PLUS band is bound, and for this band the guide shows its PAI page.
        loggedIn(ANN).setBindDevice(new BindDevice(Producter.HW02_PLUS, "C0:11:22:33:44:55", null, null));
        TipActivity tip = start(TipActivity.class);
        // The first tap shows the PAI page and opens no screen. The second tap opens the
        // dashboard.
        tip.findViewById(R.id.rl_click).performClick();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.tip_pai_layout).getVisibility());
        assertNull(next(tip));
        tip.findViewById(R.id.rl_click).performClick();
        assertEquals(MainActivity.class.getName(), next(tip));
        // The dashboard gets the default main-intent flag.
        assertEquals(SharePreferencesUtil.MAIN_INTENT_DEFAULT, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
    }
}

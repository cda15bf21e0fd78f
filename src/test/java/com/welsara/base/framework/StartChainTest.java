/*
 * Drives the app's launch chain in Robolectric with StartApp's launch and next helpers: splash
 * GuideActivity, then PrivacyGuideActivity on a first run, then IxdeviaStartActivity, then
 * LoginActivity, or MainActivity when an account is stored. freshInstall clears the database and
 * preference singletons and the gatt connectors before each test, so every test starts as a new
 * install. Permission requests are answered in two ways: by granting through the shadow
 * application and calling onRequestPermissionsResult directly, or by feeding a result intent back
 * for the permission dialog activity the start screen opened.
 */
package com.welsara.base.framework;

import static com.welsara.base.framework.StartApp.launch;
import static com.welsara.base.framework.StartApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.keepappalive.service.DaemonService;
import com.welsara.base.framework.ui.GuideActivity;
import com.welsara.base.framework.ui.IxdeviaStartActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.PrivacyGuideActivity;
import com.welsara.base.framework.ui.Activities.LoginActivity;

import hosts.GattStandIn;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() {
        GattStandIn.resetConnectors();
        // Nulling the helper's static instance makes the next database use build a new one, so no
        // earlier test's rows, such as a stored user, change where the chain goes.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        // The preference util is also cached statically; clearing it makes the privacy and
        // main-intent flags read fresh from this test's preferences.
        ReflectionHelpers.setStaticField(SharePreferencesUtil.class, "spUtil", null);
    }

    @Test
    public void firstRunGoesFromSplashThroughPrivacyGuideAndStartScreenToLogin() throws Exception {
        // launch waits three seconds on the main looper, which lets the splash hand over and
        // finish itself, as the next assertion checks.
        Activity guide = launch();
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(guide.isFinishing());
        Activity privacy = next(guide);
        assertEquals(PrivacyGuideActivity.class, privacy.getClass());

        // Not accepted yet: the guide stays.
        privacy.findViewById(R.id.privacy_get_it_bt).performClick();
        // Pressing the button before either box is ticked starts nothing, so next() would have no
        // intent to follow here.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        ((CheckBox) privacy.findViewById(R.id.privacy_cb)).setChecked(true);
        ((CheckBox) privacy.findViewById(R.id.agree_collect_cb)).setChecked(true);
        privacy.findViewById(R.id.privacy_get_it_bt).performClick();
        // After acceptance the privacy flag reads false; with false, as the dashboard test sets
        // up, the splash goes straight to the start screen. Data collection reads true because its
        // box was ticked.
        assertFalse(SharePreferencesUtil.getSharedPreferences(app).getPrivacyPolicy());
        assertTrue(SharePreferencesUtil.getSharedPreferences(app).getDataCollect());

        Activity start = next(privacy);
        assertEquals(IxdeviaStartActivity.class, start.getClass());
        // Drains the application's queue of started services by class name; containsAll lets the
        // start screen start further services beyond the two required.
        List<String> services = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
            services.add(service.getComponent().getClassName());
        assertTrue(services.containsAll(Arrays.asList(DaemonService.class.getName(), BluetoothLoaderService.class.getName())));
        // The start screen asks for permissions as soon as it is set up, before any answer is
        // given.
        assertTrue(shadowOf(start).getLastRequestedPermission() != null);
        grantAll();
        // The call uses request code 2000 and carries no per-permission answers of its own; the
        // grants made by grantAll just before are already in place.
        start.onRequestPermissionsResult(2000, new String[0], new int[0]);
        assertEquals(LoginActivity.class, next(start).getClass());
    }

    @Test
    public void allowingThePermissionsOnAFirstRunOpensLoginOnce() throws Exception {
        // The controller is kept, rather than just the activity, so the test can pause and resume
        // the screen around the answer.
        ActivityController<IxdeviaStartActivity> controller = startScreenOfAFirstRun();
        IxdeviaStartActivity start = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // The permission dialog pauses the screen; the answer comes before it resumes.
        controller.pause();
        grantAll();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as allowed.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        controller.resume();
        int logins = 0;
        // Started intents with no component, such as the permission dialog's, are skipped. Only
        // starts of LoginActivity are counted, so the result and the later resume together must
        // open login exactly once.
        for (Intent started; (started = shadowOf(start).getNextStartedActivity()) != null; )
            if (started.getComponent() != null && LoginActivity.class.getName().equals(started.getComponent().getClassName()))
                logins++;
        assertEquals(1, logins);
    }

    @Test
    public void deniedLocationIsAskedForAgainUntilTheUserSaysNeverThenLoginOpens() throws Exception {
        ActivityController<IxdeviaStartActivity> controller = startScreenOfAFirstRun();
        IxdeviaStartActivity start = controller.get();
        // On a first run the permission request shows up as a started dialog intent; it is kept so
        // answers can be sent back to it.
        Intent dialog = shadowOf(start).getNextStartedActivity();
        controller.pause();
        // With a rationale to show, a denial is not final, so the screen must start the same
        // permission dialog again; the actions are compared to confirm it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        shadowOf(start).receiveResult(dialog, Activity.RESULT_OK, allDenied(dialog));
        Intent again = shadowOf(start).getNextStartedActivity();
        assertEquals("asked again", dialog.getAction(), again.getAction());

        // Without a rationale, a denial means the user said never; the screen then stops asking
        // and opens LoginActivity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        shadowOf(start).receiveResult(again, Activity.RESULT_OK, allDenied(again));
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The start screen a first run reaches once the privacy guide is accepted. */
    private ActivityController<IxdeviaStartActivity> startScreenOfAFirstRun() throws Exception {
        // Because freshInstall cleared the preferences, the splash hands over to the privacy guide
        // here.
        Activity privacy = next(launch());
        ((CheckBox) privacy.findViewById(R.id.privacy_cb)).setChecked(true);
        ((CheckBox) privacy.findViewById(R.id.agree_collect_cb)).setChecked(true);
        // Both boxes are ticked before the click, since the button starts nothing otherwise.
        privacy.findViewById(R.id.privacy_get_it_bt).performClick();
        // Kept, not destroyed: the start screen's onDestroy ends the process.
        return Robolectric.buildActivity(IxdeviaStartActivity.class, shadowOf(privacy).getNextStartedActivity()).setup();
    }

    /** The permission dialog's answer: every permission it asked for denied. */
    private static Intent allDenied(Intent dialog) {
        // Builds the result the platform's permission dialog returns: the asked names under the
        // REQUEST_PERMISSIONS_NAMES extra, and a same-length results array filled with
        // PERMISSION_DENIED (-1).
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied);
    }

    @Test
    public void withAnAccountLoggedInTheStartScreenOpensTheDashboard() throws Exception {
        // A stored account makes the start screen hand over to MainActivity instead of
        // LoginActivity.
        new UserDataOperator(app).insertUser(new UserInfo("ann@example.com", "Ann", "Lee", UserInfo.SEX_FEMALE,
                "1990-5-4", 165, 55, "", true, false, null, null));
        // A false privacy flag makes the splash skip the privacy guide, so next(guide) is already
        // the start screen.
        SharePreferencesUtil.getSharedPreferences(app).setPrivacyPolicy(false);
        // Permissions are granted before launch, so the start screen can hand over without waiting
        // for an answer.
        grantAll();
        Activity guide = launch();
        Activity start = next(guide);
        assertEquals(IxdeviaStartActivity.class, start.getClass());
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The start screen leaves MAIN_INTENT_START in preferences for the dashboard. After
        // MainActivity is set up, the value reads MAIN_INTENT_DEFAULT again.
        assertEquals(SharePreferencesUtil.MAIN_INTENT_START, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertFalse(main.isFinishing());
        // The dashboard has taken the start screen's request.
        assertEquals(SharePreferencesUtil.MAIN_INTENT_DEFAULT, SharePreferencesUtil.getSharedPreferences(app).getMainIntent());
    }

    /**
     * Grants five permissions through the shadow application. Tests call it before an answer or
     * before launch, so any check the start screen makes finds them granted.
     */
    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

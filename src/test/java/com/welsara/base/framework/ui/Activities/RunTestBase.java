/*
 * Shared setup for the run and help screen tests. Before each test it clears the database,
 * preference and location-recording singletons, stores and logs in one user with a bound band,
 * grants fine and coarse location, and switches GPS and the band connection on. After each test it
 * logs the user out and disconnects the band. Subclasses change GPS and band state through gps and
 * bandConnected, feed fixes through fix, move time with idle, and read what was sent to the band
 * service with bandCommands. Because all this state lives in the Robolectric application and
 * static fields, the Before method must run before any screen is built.
 */
package com.welsara.base.framework.ui.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.map.LocationRecordingTools;
import com.welsara.base.framework.ui.states.AppStatusConstant;
import com.welsara.base.framework.ui.states.AppStatusManager;

import hosts.GattStandIn;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A logged-in user with a bound band, location allowed and GPS on; the app's singletons fresh. */
public abstract class RunTestBase {
    protected static final String ACCOUNT = "ann@example.com";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected UserInfo user;

    @Before
    public void loggedInWithBand() {
        GattStandIn.resetConnectors();
        // Nulling the cached instances makes their next use build them against this test's fresh
        // application rather than the one an earlier test left behind.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        ReflectionHelpers.setStaticField(SharePreferencesUtil.class, "spUtil", null);
        ReflectionHelpers.setStaticField(LocationRecordingTools.class, "instance", null);
        // The app status is set to normal before any screen opens; loggedOut drops the manager so
        // the next test gets a new one.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        user = new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "", true, false,
                new BindDevice(Producter.HW02, "C0:11:22:33:44:55", "2.15.A1", "HYHW0001"), null);
        new UserDataOperator(app).insertUser(user);
        // The login user is read back from the database, so screens see the stored row.
        IxdeviaUserUtil.setLoginUser(new UserDataOperator(app).getLoginUser());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true);
        bandConnected(true);
    }

    @After
    public void loggedOut() {
        IxdeviaUserUtil.loginUser = null;
        IxdeviaUserUtil.selectUserWeightInfo = null;
        bandConnected(false);
        ReflectionHelpers.setStaticField(AppStatusManager.class, "instance", null);
    }

    protected void bandConnected(boolean connected) {
        // The connection state is written straight into the service's static field, 2 when
        // connected and 0 when not, so no Bluetooth link is needed.
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mConnectionState", connected ? 2 : 0);
    }

    protected void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Time of the last fix sent; it starts at 0 for each test instance.
     */
    private long fixTime;

    /**
     * A GPS fix taken now, within the run that the screens time with the wall clock, and after the
     * one before, at the given point, accurate to the given metres.
     */
    protected void fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        // Each fix is stamped with the later of now and one millisecond past the previous fix, so
        // stamps strictly increase. With a previous fix at 1000 and now also 1000, the new fix is
        // stamped 1001.
        location.setTime(fixTime = Math.max(fixTime + 1, System.currentTimeMillis()));
        shadowOf(locationManager()).simulateLocation(location);
        // Idling by 0 delivers the simulated location to listeners waiting on the main looper.
        idle(0);
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The band commands the screens handed to the band service so far, as "code:int:string". */
    protected List<String> bandCommands() {
        List<String> commands = new ArrayList<>();
        // Reading drains the started-service queue, so each call returns only the commands since
        // the previous call, and intents for other services are dropped.
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (it.getComponent().getClassName().equals(BluetoothLoaderService.class.getName()) && it.hasExtra("ixdevia_bt_cmd")) {
                // The int part is 0 when its extra is absent; the string part is added only when
                // that extra exists.
                commands.add(it.getIntExtra("ixdevia_bt_cmd", 0) + ":" + it.getIntExtra("ixdevia_bt_cm_extra_int", 0)
                        + (it.hasExtra("ixdevia_bt_cm_extra_string") ? ":" + it.getStringExtra("ixdevia_bt_cm_extra_string") : ""));
            }
        }
        return commands;
    }
}

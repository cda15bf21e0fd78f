package com.welsara.base.framework.ui.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.states.AppStatusManager;

import hosts.BandStandIn;
import hosts.CloudServer;
import hosts.GattStandIn;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the band and scale screen tests: a logged-in account (band bound unless a test
 * unbinds it), the band service fed the intents the screens start, the band stand-in and the cloud
 * server replacement. Singletons are reset before and after each test.
 */
public abstract class DeviceScreens {
    static final String ACCOUNT = "ann@example.com";
    static final String MAC = "C0:11:22:33:44:55";
    Application app;
    BandStandIn band;
    CloudServer server;
    CloudServer.Account cloud;
    private ServiceController<BluetoothLoaderService> service;
    /**
     * Counts up from 1 for each intent delivered, as start ids from the system do.
     */
    private int startId;

    /**
     * Clears static instances and flags of the scanner, network client, service state, database
     * helper, preferences, login user and privacy consent. Without this, state from the previous
     * test's application would leak into the next one.
     */
    private static void resetSingletons() {
        GattStandIn.resetConnectors();
        ReflectionHelpers.setStaticField(BtScanner.class, "Instance", null);
        ReflectionHelpers.setStaticField(BtScanner.class, "scanning", false);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mConnectionState", 0);
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        ReflectionHelpers.setStaticField(SharePreferencesUtil.class, "spUtil", null);
        IxdeviaUserUtil.loginUser = null;
        PrivacyUtils.privacyGranted = false;
    }

    @Before
    public void setUpDevices() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(2);
        server = CloudServer.start();
        // The account is put straight into the server's private map, found by reflection. cloud is
        // the same object the server writes to, so tests read what it received.
        Map<String, CloudServer.Account> accounts = ReflectionHelpers.getField(server, "accounts");
        cloud = new CloudServer.Account();
        accounts.put(ACCOUNT, cloud);
        StartApp.handOver();
        band = new BandStandIn(MAC);
        UserInfo user = new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "", true, false,
                new BindDevice(Producter.HW02, MAC, "2.15.A1", "HYHW0001"), null);
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings(ACCOUNT));
        IxdeviaUserUtil.setLoginUser(user);
        // startService only records an intent; deliver then creates the service and passes it the
        // intent.
        new BtCommandExecutor(app).startService();
        deliver();
    }

    @After
    public void tearDownDevices() {
        // service stays null if no intent for the band service was ever delivered.
        if (service != null)
            service.destroy();
        server.stop();
        resetSingletons();
    }

    /** Hands the intents the screens started to the band service, as the system does. */
    void deliver() {
        Intent intent;
        // Drains every recorded service intent. Intents for other services are consumed and
        // dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!BluetoothLoaderService.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            if (service == null)
                service = Robolectric.buildService(BluetoothLoaderService.class, intent).create();
            service.get().onStartCommand(intent, 0, ++startId);
        }
    }

    /** Runs the looper, delivering service intents, until done holds. */
    void until(BooleanSupplier done) {
        try {
            GattStandIn.waitFor(() -> {
                deliver();
                return done.getAsBoolean();
            });
        } catch (AssertionError e) {
            // Replaces waitFor's timeout with the list of commands the band received, which shows
            // how far a flow got.
            throw new AssertionError("timed out; the band got " + band.commands);
        }
    }

    /** Connects the service to the bound band. */
    void connectBand() {
        new BtCommandExecutor(app).connect(Producter.HW02, MAC);
        until(BluetoothLoaderService::isConnected);
    }

    /** Waits until the band received a command starting with head, and returns the last one. */
    String bandGot(String head) {
        // last is called again after the wait. It returns the newest matching command at that
        // moment, which could be a later one.
        until(() -> band.last(head) != null);
        return band.last(head);
    }

    UserSettings settings() {
        return new SettingDataOperator(app).getUserSettings(ACCOUNT);
    }

    <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start and resume, so the screen's views and listeners are ready on
        // return.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }
}

/*
 * Sets up and tears down the world each account-screen test runs in. Before each test it clears
 * static singletons, starts the local cloud server and the band service, captures the intent the
 * start screen hands on to the login screen, and drains any queued service intents. After each
 * test it clears the login and privacy state, destroys the service and stops the server.
 * Subclasses use the helpers to start screens, read which screen was opened next, collect band
 * commands, wait on the server and seed accounts.
 */
package com.welsara.base.framework.ui.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.states.AppStatusManager;

import hosts.CloudServer;
import hosts.GattStandIn;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account screens on a fresh install, with the band service and the cloud server replacement running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * The Robolectric application that every helper and operator here is built on.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected CloudServer server;
    /** The start screen, run as on a first run with the privacy guide accepted, opens the login screen with this. */
    protected Intent toLogin;
    private ServiceController<BluetoothLoaderService> service;

    @Before
    public void startHosts() throws Exception {
        // Static singletons are cleared so each test builds fresh ones, because statics otherwise
        // carry one test's database, preferences and network listener into the next.
        GattStandIn.resetConnectors();
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        ReflectionHelpers.setStaticField(SharePreferencesUtil.class, "spUtil", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        // The status is set before the service and the start screen run, so both read it from the
        // outset.
        AppStatusManager.getInstance().setAppStatus(2);
        server = CloudServer.start();
        // Under Robolectric, startService only queues the intent; the next line takes that intent
        // from the queue and builds the real service from it, so the two lines must stay in this
        // order.
        new BtCommandExecutor(app).startService();
        service = Robolectric.buildService(BluetoothLoaderService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        toLogin = StartApp.handOver();
        // Drains the intents queued during setup and discards them, so a test's first call returns
        // only the commands that the test itself caused.
        bandCommands();
    }

    @After
    public void stopHosts() {
        // Resets the static state a test may have set (privacy consent, logged-in user, status
        // manager), so the next test starts logged out.
        PrivacyUtils.privacyGranted = false;
        IxdeviaUserUtil.setLoginUser(null);
        ReflectionHelpers.setStaticField(AppStatusManager.class, "instance", null);
        service.destroy();
        server.stop();
    }

    /**
     * setup() takes the screen through create, start and resume, so its views are ready on return;
     * callers pass null when the screen needs no extras.
     */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** The screen the activity started last, or null. */
    protected static String next(Activity from) {
        // Reading the intent also removes it from the shadow's queue, so a second call moves on to
        // the following intent; implicit intents without a component give null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Band and scale commands sent since the last call, as "code" or "code:int". */
    protected List<String> bandCommands() {
        List<String> commands = new ArrayList<>();
        // Empties the started-service queue; intents without the command extra are skipped. For
        // example, command 225 with int extra 1 gives "225:1", and without the extra it gives
        // "225".
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (!it.hasExtra("ixdevia_bt_cmd")) continue;
            int cmd = it.getIntExtra("ixdevia_bt_cmd", 0);
            commands.add(it.hasExtra("ixdevia_bt_cm_extra_int") ? cmd + ":" + it.getIntExtra("ixdevia_bt_cm_extra_int", 0) : "" + cmd);
        }
        return commands;
    }

    protected static void waitFor(BooleanSupplier done) {
        GattStandIn.waitFor(done);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** An account on the server made through the app's network manager, with the given password. */
    protected void accountOnServer(String account, String password) {
        new NetWorkManager(app).register(account, password, NetWorkManager.LOGIN_TYPE_THIRD_PART);
        // Polls the server until it has recorded the account, so callers can log in against it at
        // once.
        waitFor(() -> server.account(account) != null);
    }

    /** An account logged in on this phone. */
    protected UserInfo loggedIn(String account) {
        // A fixed female profile is stored in the local user table and made the login user, so
        // screens that read the current user find it.
        UserInfo user = new UserInfo(account, "Ann", "", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "", true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        IxdeviaUserUtil.setLoginUser(user);
        return user;
    }
}

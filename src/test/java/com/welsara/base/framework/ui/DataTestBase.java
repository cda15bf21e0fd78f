/*
 * Base for the dashboard tests. Before each test it clears the cached database, preference and
 * network singletons, disconnects the band, starts a CloudServer and registers the account in it,
 * then stores and logs in a user with a band and a scale plus default settings, and resets the
 * weight-user selection. After each test it logs out, disconnects, stops the server and drops the
 * database instance. Helpers switch the band connection, start activities, drain band command
 * codes and build dates relative to today.
 */
package com.welsara.base.framework.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import hosts.CloudServer;
import hosts.GattStandIn;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A logged-in account with a PAI heart-rate band and a scale, a fresh database and preferences,
 * and the cloud server replacement, as the health screens find them after the start chain.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DataTestBase {
    protected static final String ACCOUNT = "ann@example.com";
    protected static final String BAND_MAC = "C0:11:22:33:44:55";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected CloudServer server;

    @Before
    public void loggedIn() throws Exception {
        GattStandIn.resetConnectors();
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        ReflectionHelpers.setStaticField(SharePreferencesUtil.class, "spUtil", null);
        // The network singleton and its static callback are both cleared, so this test's network
        // object is built fresh and holds no earlier listener.
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        connected(false);
        server = CloudServer.start();
        // The account is put straight into the server's private accounts map, so the server knows
        // it without a sign-up.
        ReflectionHelpers.<java.util.Map<String, CloudServer.Account>>getField(server, "accounts")
                .put(ACCOUNT, new CloudServer.Account());
        StartApp.handOver();
        UserInfo user = new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "", true, false,
                new BindDevice(Producter.HW02_PLUS, BAND_MAC, "2.15.A1", "HYHW0001"),
                new BindScale("D0:11:22:33:44:66", Producter.HS10, 240, Producter.getScaleModel(Producter.HS10)));
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings(ACCOUNT));
        IxdeviaUserUtil.setLoginUser(new UserDataOperator(app).getLoginUser());
        // The weight selection is cleared before the main weight user is selected, and the list of
        // extra weight users is emptied.
        IxdeviaUserUtil.selectUserWeightInfo = null;
        IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
        WeightUsersUtil.setWeightUserInfo(new ArrayList<WeightUserInfo>());
    }

    @After
    public void loggedOut() {
        IxdeviaUserUtil.setLoginUser(null);
        IxdeviaUserUtil.selectUserWeightInfo = null;
        // Privacy consent is reset, so the next test starts with it not granted.
        PrivacyUtils.privacyGranted = false;
        connected(false);
        server.stop();
        // The next test class opens its own database rather than this test's file.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
    }

    /** The band's connection as the service reports it (2 connected) and the adapter switched on. */
    protected static void connected(boolean on) {
        // The connection state and the adapter flag are set together, so screens that check either
        // see the same band.
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mConnectionState", on ? 2 : 0);
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "isBluetoothAdapterOn", on);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for the activity class.
        return Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
    }

    /** The band and scale command codes sent through BtCommandExecutor since the last call. */
    protected List<Integer> commands() {
        List<Integer> codes = new ArrayList<>();
        // Unlike RunTestBase.bandCommands, this counts any started service that has a command
        // extra, whatever its class, and keeps only the code.
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (it.hasExtra("ixdevia_bt_cmd")) {
                codes.add(it.getIntExtra("ixdevia_bt_cmd", 0));
            }
        }
        return codes;
    }

    /** Today (or daysBack days before) at the given time. */
    protected static Date at(int daysBack, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Days are subtracted first, then the time of day is set: at(1, 23, 0) is yesterday at
        // 23:00 and at(0, 0, 5) is today at 00:05.
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so two calls with the same arguments give equal
        // dates.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}

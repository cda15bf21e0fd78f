/*
 * Runs NetWorkManager against a CloudServer, with BluetoothLoaderService started the way
 * BtCommandExecutor starts it. One test fills the local user, settings and heart-rate tables,
 * registers and uploads them, deletes them locally and logs in again. It checks that profile and
 * settings come back with login and the heart rate with loadBizData. The other stores two server
 * messages and checks what getServerMsg saves, and the callbacks from manager() are recorded in
 * events, which waitFor polls.
 */
package com.welsara.base.framework.network;

import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.PrivacyUtils;

import hosts.CloudServer;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Account upload, then a login on an empty phone that restores profile, settings and data. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {
    private static final String ACCOUNT = "ann@example.com";
    /**
     * Copy-on-write, so callbacks can add to it while the test thread reads it in waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private CloudServer server;
    private ServiceController<BluetoothLoaderService> service;

    @Before
    public void setUp() throws Exception {
        // The network client is a process singleton; each test's service makes its own.
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start();
        // BtCommandExecutor asks for the service by intent, and Robolectric only records it, so
        // the test takes that intent and creates and starts the service with it.
        new BtCommandExecutor(app).startService();
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(BluetoothLoaderService.class, intent).create().startCommand(0, 1);
        StartApp.handOver();
    }

    @After
    public void tearDown() {
        // The privacy flag and login user are cleared so the next test starts logged out; the
        // service is destroyed before the server stops.
        PrivacyUtils.privacyGranted = false;
        IxdeviaUserUtil.setLoginUser(null);
        service.destroy();
        server.stop();
    }

    private NetWorkManager manager() {
        NetWorkManager manager = new NetWorkManager(app);
        manager.setOnNetWorkManagerCallBackListener(new NetWorkManager.OnNetWorkManagerCallBackListener() {
            // Results are recorded as event:result, event:result:msg or data:result, the strings
            // the tests wait for.
            public void OnNetworkEventCallBack(int event, int result, String message) { events.add(event + ":" + result); }
            public void OnNetworkEventCallBack(int event, int result, int msg) { events.add(event + ":" + result + ":" + msg); }
            public void onBandVersionDownLoad(int event, int result, BandVersion bandVersion) { }
            public void onNetworkDataHandleCallBack(int event, int result) { events.add("data:" + result); }
            public void onServerMsg(int event, int result, NetworkMsgData networkMsgData) { }
        });
        return manager;
    }

    @Test
    public void loginRestoresProfileSettingsAndAMonthOfData() {
        UserDataOperator users = new UserDataOperator(app);
        SettingDataOperator settings = new SettingDataOperator(app);
        HeartRateDataOperator heartRates = new HeartRateDataOperator(app);
        UserInfo ann = new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4", 165, 55, "", true, false, null, null);
        users.insertUser(ann);
        IxdeviaUserUtil.setLoginUser(ann);
        UserSettings mine = new UserSettings(ACCOUNT);
        mine.setGoalNumber(8000);
        settings.insertSettings(mine);
        // Three days back, 3 * 86,400,000 = 259,200,000 ms, well inside the month that loadBizData
        // restores.
        Date measured = new Date(System.currentTimeMillis() - 3 * 86400000L);
        heartRates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(measured, measured), 201, 66, false));

        NetWorkManager manager = manager();
        manager.register(ACCOUNT, "secret", NetWorkManager.LOGIN_TYPE_THIRD_PART);
        // Registration is asynchronous; the account exists on the server only once the request is
        // handled.
        waitFor(() -> server.account(ACCOUNT) != null);
        manager.commitUserInfo();
        manager.commitSetting();
        manager.commitAim(8000, 50);
        manager.commitHeartRateData();
        CloudServer.Account cloud = server.account(ACCOUNT);
        // Each commit returns before its upload arrives, so the test waits until all four parts
        // are on the server.
        waitFor(() -> cloud.info.size() > 0 && cloud.set != null && cloud.aim != null && cloud.heartRates.size() > 0);

        // Another phone: nothing of the account is stored there.
        users.deleteUser(ACCOUNT);
        settings.deleteSettings(ACCOUNT);
        heartRates.deleteUserHeartRate(ACCOUNT);
        IxdeviaUserUtil.setLoginUser(null);
        // Confirms that no login user is left before logging in again.
        assertNull(users.getLoginUser());

        manager.login(ACCOUNT, "secret");
        // Login reports through the int callback, so success is recorded as 2006:1 followed by
        // LOGIN_EVENT_SUCCESS.
        waitFor(() -> events.contains("2006:1:" + NetWorkManager.LOGIN_EVENT_SUCCESS));
        UserInfo restored = users.getLoginUser();
        assertEquals("Ann", restored.getUserFirstName());
        assertEquals(165, restored.getUserHeight());
        assertEquals(8000, settings.getUserSettings(ACCOUNT).getGoalNumber());

        // Login alone restores only profile and settings; the heart-rate data needs loadBizData.
        manager.loadBizData();
        waitFor(() -> heartRates.getHeartRate(ACCOUNT, measured, 201, false).size() > 0);
        assertEquals(66, heartRates.getHeartRate(ACCOUNT, measured, 201, false).get(0).getHeartRateValue());
    }

    @Test
    public void theAppGetsBothTheUpdateAndTheNoticeMessages() {
        // From the asserts, the 1000 message's 69 comes back as the app version code, and the 1002
        // message is the one stored as the latest message.
        server.addMessage(1000, 69, false, "更新", "Update", "新版本", "A new version");
        server.addMessage(1002, 0, false, "通知", "Notice", "维护", "Maintenance tonight");
        manager().getServerMsg();
        MsgDataOperator messages = new MsgDataOperator(app);
        // The messages are saved asynchronously, so the test waits until the stored message is the
        // 1002 one.
        waitFor(() -> messages.getMsg() != null && messages.getMsg().getMsgType() == 1002);
        assertEquals("Maintenance tonight", messages.getMsg().getExplainsEN());
        assertEquals(69, messages.getAppVersion().getVersionCode());
    }
}

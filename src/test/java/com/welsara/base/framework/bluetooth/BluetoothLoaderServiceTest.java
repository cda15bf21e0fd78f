/*
 * Drives BluetoothLoaderService through BtCommandExecutor, which only queues start-service
 * intents. deliver hands each queued intent to one service instance built on first use. setUp
 * resets static state, creates a BandStandIn at MAC, stores a user bound to it with default
 * settings, and starts the service. Each test then connects, issues a command, delivers it, and
 * polls with waitFor until the band's recorded commands, the database or the cloud server show the
 * outcome. The tests cover full sync and upload, alarms, a blood-pressure check, find-phone, PAI
 * notices, scale weighings, and notification and call forwarding.
 */
package com.welsara.base.framework.bluetooth;

import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.XYCsBuilder;
import com.welsara.base.framework.dsUtils.findPhone.SoundPoolServer;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.remind.NotificationReceiverService;

import com.alibaba.fastjson.JSONObject;

import hosts.BandStandIn;
import hosts.CloudServer;
import hosts.GattStandIn;
import hosts.ScaleStandIn;
import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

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

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The band service as BtCommandExecutor drives it, on the band stand-in and the cloud server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLoaderServiceTest {
    /**
     * The BandStandIn and the BindDevice stored in setUp use this same address; connect reaches
     * the band object only because they match.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private static final String ACCOUNT = "ann@example.com";
    private Application app;
    private BandStandIn band;
    private BtCommandExecutor executor;
    /**
     * Stays null until deliver sees the first service intent. tearDown destroys it
     * unconditionally, so setUp's deliver must build it.
     */
    private ServiceController<BluetoothLoaderService> service;
    /**
     * Incremented for each delivered intent, so each onStartCommand gets a new start id (1, 2, 3,
     * ...), as the system gives.
     */
    private int startId;

    @Before
    public void setUp() {
        GattStandIn.resetConnectors();
        // A fresh database: the store singleton may still hold an earlier test's file.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        // The network client is a process singleton; each test's service makes its own.
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        // The callback listener is static too, and is cleared with the instance so an earlier
        // test's listener is not called.
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "mOnNetWorkCallBackListener", null);
        // The service's connection state is static and outlives a test, so it is set back to 0;
        // connect then waits on isConnected.
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mConnectionState", 0);
        app = RuntimeEnvironment.getApplication();
        band = new BandStandIn(MAC);
        // The logged-in user carries a BindDevice for HW02 at MAC, which the service reads to find
        // the band.
        new UserDataOperator(app).insertUser(new UserInfo(ACCOUNT, "Ann", "Lee", UserInfo.SEX_FEMALE, "1990-5-4",
                165, 55, "", true, false, new BindDevice(Producter.HW02, MAC, "2.15.A1", "HYHW0001"), null));
        // A default settings row for the account; later tests overwrite single parts of it with
        // updateSettings.
        new SettingDataOperator(app).insertSettings(new UserSettings(ACCOUNT));
        executor = new BtCommandExecutor(app);
        executor.startService();
        // Running the queued start now gives every test a created service before it connects.
        deliver();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Hands the intents BtCommandExecutor started to the service, as the system does. */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Other services the app starts are skipped; only intents for BluetoothLoaderService
            // are handed on.
            if (!BluetoothLoaderService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            // Later intents go to onStartCommand of the same instance, as the system does for a
            // running service.
            if (service == null) {
                service = Robolectric.buildService(BluetoothLoaderService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, ++startId);
        }
    }

    private void connect() {
        // The connect request only queues an intent, so it must be delivered before waiting on
        // isConnected.
        executor.connect(Producter.HW02, MAC);
        deliver();
        waitFor(BluetoothLoaderService::isConnected);
    }

    /**
     * Returns today minus daysBack days at hour:minute, with seconds and milliseconds zeroed; for
     * example, at(2, 23, 0) is 23:00 two days ago.
     */
    private static Date at(int daysBack, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void fullSyncStoresBandDataAndItIsUploaded() throws Exception {
        CloudServer server = CloudServer.start();
        try {
            // Ten SLEEP records 600000 ms (10 minutes) apart from 23:00 give 100 minutes, matching
            // getSleepLong. The four 12s match the 40 deep minutes and the single 1 matches the 10
            // wake minutes asserted below.
            int[] night = {11, 11, 12, 12, 12, 1, 11, 12, 11, 11};
            for (int i = 0; i < night.length; i++) {
                band.addRecord("SLEEP", new Date(at(2, 23, 0).getTime() + i * 600000L), night[i]);
            }
            // The tenth slot starts at 00:30 and ends at 00:40, where this final SLEEP record
            // sits.
            band.addRecord("SLEEP", at(1, 0, 40), 2);
            // getSteps below reads 900, the second value of this SPORT record.
            band.addRecord("SPORT", at(1, 8, 0), 600, 900);
            band.addRecord("HEART", at(1, 8, 30), 72, 98);
            band.addRecord("BP", at(1, 8, 31), 121, 79);
            band.addRecord("PAI", at(1, 8, 0), 12, BandPai.SCORE_TYPE_HIGH, 30);
            connect();
            executor.syncAll(false, 0);
            deliver();
            // Polls until PAI, sleep and sport rows exist. Sleep is looked up at 06:00 of the
            // morning the night ended; the others at noon of that day.
            waitFor(() -> new PaiDataOperator(app).getPaiDay(ACCOUNT, at(1, 12, 0)).size() > 0
                    && new SleepDataOperator(app).getSleep(ACCOUNT, at(1, 6, 0)) != null
                    && new SportsDataOperator(app).getSports(ACCOUNT, at(1, 12, 0)).size() > 0);
            // The band must have received AT+DT during the sync.
            assertNotNull(band.last("AT+DT"));
            DataSleep sleep = new SleepDataOperator(app).getSleep(ACCOUNT, at(1, 6, 0));
            assertEquals(100, sleep.getSleepLong());
            assertEquals(40, sleep.getDeepSleepLong());
            assertEquals(10, sleep.getWakeUpLong());
            assertEquals(900, new SportsDataOperator(app).getSports(ACCOUNT, at(1, 12, 0)).get(0).getSteps());
            // Heart-rate and blood rows are awaited separately before the systolic value 121 from
            // the BP record is read.
            waitFor(() -> new HeartRateDataOperator(app).getHeartRate(ACCOUNT, at(1, 12, 0), 201, false).size() > 0
                    && new BloodDataOperator(app).getBlood(ACCOUNT, at(1, 12, 0)).size() > 0);
            assertEquals(121, new BloodDataOperator(app).getBlood(ACCOUNT, at(1, 12, 0)).get(0).getBlood_sbp_value());

            // handOver walks the launch chain through the privacy guide to the start screen's
            // hand-over; the finally block sets PrivacyUtils.privacyGranted back to false for
            // later tests.
            StartApp.handOver();
            NetWorkManager network = new NetWorkManager(app);
            network.register(ACCOUNT, "secret", NetWorkManager.LOGIN_TYPE_THIRD_PART);
            // Uploads are issued only once the server holds the registered account.
            waitFor(() -> server.account(ACCOUNT) != null);
            network.commitSleepData();
            network.commitHeartRateData();
            network.commitSportData();
            network.commitPaiData();
            network.commitBloodData();
            CloudServer.Account cloud = server.account(ACCOUNT);
            // Waits both for rows on the server and for the local unsynced lists to empty, so the
            // app has marked what it uploaded.
            waitFor(() -> cloud.sleeps.size() > 0 && cloud.heartRates.size() > 0 && cloud.sports.size() > 0 && cloud.pais.size() > 0
                    && new BloodDataOperator(app).getUnSyncBlood(ACCOUNT).isEmpty()
                    && new HeartRateDataOperator(app).getUnSyncHeartRate(ACCOUNT).isEmpty()
                    && new SportsDataOperator(app).getUnSyncSports(ACCOUNT).isEmpty());
            // Blood pressure arrives in the others map under its path; the first upload's first
            // entry carries sbp 121 and dbp 79.
            JSONObject blood = cloud.others.get("/othersDatas/uploadDayBloodPressure").getJSONObject(0).getJSONArray("bloodPressure").getJSONObject(0);
            assertEquals(121, blood.getIntValue("sbp"));
            assertEquals(79, blood.getIntValue("dbp"));
        } finally {
            PrivacyUtils.privacyGranted = false;
            server.stop();
        }
    }

    @Test
    public void alarmCommandReachesTheBand() {
        UserSettings settings = new UserSettings(ACCOUNT);
        // Two alarms, the first enabled and the second not; each command below carries the alarm's
        // index, a 1 or 0 for enabled, then its day string and time.
        settings.setAlarms(Arrays.asList(new IxdeviaAlarm(true, "1111100", "0730"), new IxdeviaAlarm(false, "0000011", "0900")));
        new SettingDataOperator(app).updateSettings(SettingDataOperator.DATA_SETTING_ALARMS, settings);
        connect();
        executor.updateBandAlarm(2);
        deliver();
        // Waits for index 1, so both alarms have been written; the index-0 command is then checked
        // in the full command list.
        waitFor(() -> band.last("AT+ALARM2") != null && band.last("AT+ALARM2").startsWith("AT+ALARM2=1,"));
        assertTrue(band.commands.contains("AT+ALARM2=0,1,1111100,0730"));
        assertEquals("AT+ALARM2=1,0,0000011,0900", band.last("AT+ALARM2"));
    }

    @Test
    public void bloodPressureCheckReachesTheBandWithTheUsersValues() {
        connect();
        executor.startCheckBlood("80", "120");
        deliver();
        waitFor(() -> band.last("AT+BP") != null);
        // The two values reach the band in the order they were passed: AT+BP=80,120.
        assertEquals("AT+BP=80,120", band.last("AT+BP"));
    }

    @Test
    public void bandFindsThePhoneWhichRingsFourTimes() {
        connect();
        // The band sends NT+BEEP unprompted; each ring is counted as a SoundPoolServer.ACTION
        // broadcast.
        band.raise("NT+BEEP");
        waitFor(() -> rings() == 4);
        // Runs the main looper ten more seconds, so any further ring would be broadcast before the
        // count is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the ringing stops after four rings", 4, rings());
    }

    @Test
    public void bandPaiScoreWithoutItsGainIsPassedOver() {
        connect();
        // A notice with an empty gain after the comma leaves the current PAI unchanged. The next
        // gives 95 with gain 5, so the earlier value is reported as 95 - 5 = 90.
        band.raise("NT+TOPAI:80,");
        band.raise("NT+TOPAI:95,5");
        waitFor(() -> BluetoothLoaderService.getCurrentPai() == 95);
        assertEquals(90, BluetoothLoaderService.getCurrentPaiFrom());
        // CurrentPai is static, so it is set back to -1 for later tests.
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "CurrentPai", -1);
    }

    /** Weighs on a bound scale of the given model; the reading goes to the family member of about that weight. */
    private BodyData weigh(String scaleName, int manufCode, int impedance, String member, int kg) {
        // The scale uses its own address, distinct from the band's MAC.
        String scaleMac = "D0:11:22:33:44:66";
        ScaleStandIn scale = new ScaleStandIn(scaleMac);
        // One record an hour ago, truncated to whole seconds by the divide and multiply by 1000.
        // Its weight is kg + 0.4, so 70 gives the 70.4 asserted below.
        scale.addRecord(new Date((System.currentTimeMillis() - 3600000L) / 1000 * 1000), kg + 0.4f, impedance);
        UserDataOperator users = new UserDataOperator(app);
        UserInfo user = users.getLoginUser();
        user.setBindScale(new BindScale(scaleMac, scaleName, 240, manufCode));
        // The user is stored again with the scale, and set as the in-memory login user so both
        // views agree.
        users.insertUser(user);
        IxdeviaUserUtil.setLoginUser(user);
        WeightUserDataOperator weightUsers = new WeightUserDataOperator(app);
        // The family member's weight equals kg, near the 0.4-heavier reading, so the reading is
        // matched to this member.
        weightUsers.insertWeightUser(new WeightUserInfo(ACCOUNT, member, 1, new UserBirthday(1980, 1, 1), 180, kg, 65, "", true, false));
        WeightUsersUtil.setWeightUserInfo(weightUsers.getWeightUsers(ACCOUNT));
        XYCsBuilder.getInstance(app);
        executor.connetScale(scaleMac);
        deliver();
        BodyDataOperator bodies = new BodyDataOperator(app);
        // Until the scale has cleared its records, the connector's delete write holds the shared gatt thread.
        waitFor(() -> bodies.getBodyData(ACCOUNT, member) != null && scale.records.isEmpty());
        return bodies.getBodyData(ACCOUNT, member);
    }

    @Test
    public void lefuScaleWeighingBecomesBodyCompositionOfTheFamilyMember() {
        // Impedance 500 with 70 kg; the weight must come back as 70.4 and the fat percentage
        // within 5 to 40.
        BodyData data = weigh(Producter.HS01, Producter.HS01_MANUF_CODE, 500, "dad", 70);
        assertEquals(70.4f, data.getWeight(), 0.01f);
        assertTrue("fat " + data.getBodyFatPercent() + " of " + data.getUserName(), data.getBodyFatPercent() > 5 && data.getBodyFatPercent() < 40);
    }

    @Test
    public void xinyuScaleWeighingBecomesBodyCompositionOfTheFamilyMember() {
        // The other scale model with impedance 5000 and 85 kg; body fat must again be within 5 to
        // 40, and muscle above 40 percent.
        BodyData data = weigh(Producter.HS11, Producter.HS11_MANUF_CODE, 5000, "grandpa", 85);
        assertTrue("fat " + data.getBodyFatPercent() + " of " + data.getUserName(), data.getBodyFatPercent() > 5 && data.getBodyFatPercent() < 40);
        assertTrue(data.getMusclePercent() > 40);
    }

    @Test
    public void appNotificationIsForwardedOnlyWhenItsReminderIsOn() {
        connect();
        // The listener reads the in-memory login user, so it is set from the stored one first.
        IxdeviaUserUtil.setLoginUser(new UserDataOperator(app).getLoginUser());
        NotificationReceiverService listener = Robolectric.setupService(NotificationReceiverService.class);
        Notification chat = new Notification.Builder(app, "chat").setContentTitle("Bob").setContentText("hi").build();
        listener.handleNotificationPosted(app, "com.tencent.mm", chat);
        // With the reminder off, the post starts no service; peek leaves the queue untouched for
        // the later deliver calls.
        assertNull("wechat reminder off", shadowOf(app).peekNextStartedService());

        UserSettings settings = new UserSettings(ACCOUNT);
        // Only the second of the eight reminder flags is on, and the next post shows it enables
        // forwarding for com.tencent.mm.
        settings.setIxdeviaReminder(new IxdeviaReminder(false, true, false, false, false, false, false, false));
        new SettingDataOperator(app).updateSettings(SettingDataOperator.DATA_SETTING_REMINDER, settings);
        listener.handleNotificationPosted(app, "com.tencent.mm", chat);
        deliver();
        waitFor(() -> band.last("AT+PUSH") != null);
        // The band gets type 3 with the title and text joined by a colon.
        assertEquals("AT+PUSH=3,Bob:hi", band.last("AT+PUSH"));

        // A chat app styles its title; the band still gets title and text.
        SpannableString bold = new SpannableString("Eve");
        // Bolds all three characters, so the title reaches the listener as a styled span rather
        // than a plain string.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        listener.handleNotificationPosted(app, "com.tencent.mm",
                new Notification.Builder(app, "chat").setContentTitle(bold).setContentText("yo").build());
        deliver();
        // Waits until the last push differs from the first message, then checks that the styled
        // title was sent as plain text.
        waitFor(() -> !"AT+PUSH=3,Bob:hi".equals(band.last("AT+PUSH")));
        assertEquals("AT+PUSH=3,Eve:yo", band.last("AT+PUSH"));
    }

    /** The phone's contacts: two entries. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Matches on the suffix of the first selection argument, so "+15551234" finds Bob; any
         * other number gives an empty cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds a single value, which fits only a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args[0].endsWith("5551234")) {
                cursor.addRow(new Object[]{"Bob"});
            } else if (args[0].endsWith("5559876")) {
                cursor.addRow(new Object[]{"100% Pizza"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void incomingCallReachesTheBandWithTheCallersName() {
        // Registers the Contacts provider under the contacts authority, so the caller's name is
        // looked up there.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        UserSettings settings = new UserSettings(ACCOUNT);
        settings.setPhoneCallRemind(true);
        new SettingDataOperator(app).updateSettings(SettingDataOperator.DATA_SETTING_PHONE_CALL_REMIND, settings);
        connect();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call from a known number must reach the band as type 0 with the contact's
        // name.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15551234");
        waitFor(() -> band.last("AT+PUSH") != null);
        assertEquals("AT+PUSH=0,Bob", band.last("AT+PUSH"));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Going idle sends AT+PUSH=1, which the test waits for before the second call so the two
        // pushes don't mix.
        waitFor(() -> "AT+PUSH=1".equals(band.last("AT+PUSH")));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15559876");
        waitFor(() -> band.last("AT+PUSH").startsWith("AT+PUSH=0,"));
        // The name "100% Pizza" arrives as "100%Pizza": the space is gone, but the percent sign
        // stays.
        assertEquals("a percent sign in the name is kept", "AT+PUSH=0,100%Pizza", band.last("AT+PUSH"));
    }

    /**
     * Counts every SoundPoolServer.ACTION broadcast sent so far, so the count only grows during a
     * test.
     */
    private int rings() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (SoundPoolServer.ACTION.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }
}

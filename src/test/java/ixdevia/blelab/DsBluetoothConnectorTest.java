package ixdevia.blelab;

import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import hosts.BandStandIn;
import hosts.GattStandIn;
import ixdevia.desaypatterns.patterns.BandPai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DsBluetoothConnectorTest {
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Each entry is one flattened callback, e.g. "1008:true:80" for event 1008 with ok true and
     * state 80. The copy-on-write lists let callbacks append while waitFor reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Object> lists = new CopyOnWriteArrayList<>();
    private BandStandIn band;
    private DsBluetoothConnector connector;

    @Before
    public void setUp() {
        GattStandIn.resetConnectors();
        band = new BandStandIn(MAC);
        connector = DsBluetoothConnector.getInstance(RuntimeEnvironment.getApplication(), BluetoothAdapter.getDefaultAdapter());
        connector.setOnBLECallBackListener(new DsBluetoothConnector.OnBLECallBackListener() {
            public void OnConnectCallBack(int event, int status, String address) {
                // A status-2 connect also records band.notificationsOn(), so "connect:2:true"
                // shows notifications were on when the link was reported. Other statuses are
                // recorded bare, e.g. "connect:1".
                events.add("connect:" + status + (status == 2 ? ":" + band.notificationsOn() : ""));
            }
            public void OnCallBack(int event, boolean ok, String value) { events.add(event + ":" + ok + ":" + value); }
            public void OnStateCallBack(int event, boolean ok, int state) { events.add(event + ":" + ok + ":" + state); }
            public void OnDataNumberCallBack(int number, int total) { events.add("packet:" + number + "/" + total); }
            public void OnHeartRateDataCallBack(int event, List<HeartRateData> list) { lists.add(list); }
            public void OnBloodPrssureDataCallBack(int event, List<BloodPressureData> list) { lists.add(list); }
            public void OnSleepDataCallBack(int event, List<SleepData> list) { lists.add(list); }
            public void OnPaiDataCallBack(int event, List<BandPai> list) { lists.add(list); }
            public void OnSportsDataCallBack(int event, List<SportsData> list) { lists.add(list); }
            public void OnCameraShotCallBack(int event) { events.add("camera"); }
            public void OnMusicCtrolCallBack(int event, int cmd) { events.add("music:" + cmd); }
            public void OnFindPhoneCallBack(int event) { events.add("findphone"); }
            public void OnNoSleepCallBack(int event, boolean state, int info) { events.add("nosleep:" + info); }
            public void OnErrorCallBack(int event, int error) { events.add("error:" + event + ":" + error); }
        });
    }

    /**
     * Fails at once if connect returns false, then blocks until the connected-with-notifications
     * event arrives, so later commands go to a ready link.
     */
    private void connect() {
        assertTrue(connector.connect("HW02", MAC));
        waitFor(() -> events.contains("connect:2:true"));
    }

    /**
     * Polls the event list through GattStandIn.waitFor until this exact string is present.
     */
    private void await(String event) {
        waitFor(() -> events.contains(event));
    }

    @Test
    public void linkIsConnectedOnlyOnceNotificationsAreOn() {
        connect();
        // Status 1 is the first event recorded, before the status-2 event that connect waited for.
        assertEquals("connect:1", events.get(0));
        connector.disconnect();
        await("connect:0");
    }

    @Test
    public void refusedNotificationReportsErrorAndFailedLink() {
        // When the band refuses notifications, the connector reports error 2003 under event 998
        // and ends with status 3 instead of 2.
        band.allowNotify = false;
        connector.connect("HW02", MAC);
        await("connect:3");
        assertTrue(events.contains("error:998:2003"));
        assertFalse(events.contains("connect:2:true"));
    }

    @Test
    public void bindVersionSnAndBatteryReplies() {
        connect();
        connector.bindMyBand();
        connector.checkBandVersion();
        connector.checkBandSN();
        connector.checkBandBattry();
        // Waits for the battery reply, which is requested last, and then expects the three earlier
        // replies to be recorded already.
        await("1008:true:80");
        assertTrue(events.contains("1004:true:OK"));
        assertTrue(events.contains("1003:true:2.15.A1"));
        assertTrue(events.contains("1046:true:HYHW02P000123"));
    }

    @Test
    public void alarmFormatFollowsTheBandModel() {
        connect();
        // The model name chooses the command: "HW02" produces AT+ALARM2 and "HW01" produces plain
        // AT+ALARM, as the band's last commands show. The band answers these with events 1006 and
        // 1007.
        connector.setBandAlarm(1, true, "1111100", "0730", "HW02");
        connector.setBandAlarm(0, false, "0000011", "0900", "HW01");
        await("1006:true:0");
        assertEquals("AT+ALARM2=1,1,1111100,0730", band.last("AT+ALARM2"));
        assertEquals("AT+ALARM=0,0,0000011,0900", band.last("AT+ALARM"));
        assertTrue(events.contains("1007:true:1"));
    }

    @Test
    public void dataDumpDeliversParsedListsThenSyncFinished() {
        // One fixed instant is stored in all five records and must come back unchanged in each
        // parsed list. The records are added before connecting so the dump has content.
        Date t = new Date(1709676600000L);
        band.addRecord("SLEEP", t, 12);
        band.addRecord("SPORT", t, 600, 820);
        band.addRecord("HEART", t, 72, 98);
        band.addRecord("BP", t, 121, 79);
        band.addRecord("PAI", t, 12, BandPai.SCORE_TYPE_HIGH, 30);
        connect();
        // synDataSafe starts the dump. The five packets are reported as "packet:n/5", and event
        // 999 with value 0, asserted to come after the last packet, closes it.
        connector.synDataSafe();
        await("999:true:0");
        assertTrue(events.indexOf("packet:5/5") < events.indexOf("999:true:0"));
        // The lists are expected at indexes 0 to 4 in the order sleep, sport, heart rate, blood
        // pressure, PAI.
        SleepData sleep = (SleepData) ((List<?>) lists.get(0)).get(0);
        assertEquals(t, sleep.Start_Time);
        assertEquals(12, sleep.Sleep_Type);
        SportsData sport = (SportsData) ((List<?>) lists.get(1)).get(0);
        // The sports start time is compared in seconds, while the sleep Start_Time is compared as
        // a Date.
        assertEquals(t.getTime() / 1000, sport.startTime);
        assertEquals(600, sport.sportsLong);
        assertEquals(820, sport.steps);
        HeartRateData heart = (HeartRateData) ((List<?>) lists.get(2)).get(0);
        assertEquals(72, heart.Heart_Rate);
        assertEquals(98, heart.blood_oxygen);
        BloodPressureData blood = (BloodPressureData) ((List<?>) lists.get(3)).get(0);
        assertEquals(121, blood.sbp);
        assertEquals(79, blood.dbp);
        BandPai pai = (BandPai) ((List<?>) lists.get(4)).get(0);
        assertEquals(12, pai.getScore());
        assertEquals(30, pai.getScoreTime());

        // A record whose time field cannot be parsed is reported through the error callback as
        // event 999, error 2002.
        band.raise("NT+DATA:1,SLEEP,notatime,12");
        await("error:999:2002");
    }

    @Test
    public void bandSideEventsReachTheirCallbacks() {
        connect();
        // Each unsolicited band notification reaches its own callback: NT+MUSICNEXT arrives as
        // music command 3 and NT+BEEP as the find-phone callback. The test waits for the last one,
        // no-sleep value 4, before checking the others.
        band.raise("NT+CAMERA");
        band.raise("NT+MUSICNEXT");
        band.raise("NT+BEEP");
        band.raise("NT+NOSLEEP:4");
        await("nosleep:4");
        assertTrue(events.containsAll(java.util.Arrays.asList("camera", "music:3", "findphone")));
    }
}

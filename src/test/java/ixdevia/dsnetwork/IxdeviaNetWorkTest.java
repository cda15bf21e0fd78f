/*
 * Drives the IxdeviaNetWork client against a local CloudServer started for each test. The tests
 * cover registration with a pin check, login data, password change, uploads and their download,
 * family members, firmware lookup, account deletion and an unreachable server. Requests run
 * asynchronously: the listener given to getInstance pushes each callback as an {event, payload}
 * pair into a shared queue. After each request a test reads one reply, in the order sent, and
 * checks its event number and state code. Every test except the unreachable one first registers
 * the same user on its fresh server.
 */
package ixdevia.dsnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import hosts.CloudServer;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.UserDelete;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VersionData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IxdeviaNetWorkTest {
    private static final String USER = "ann@example.com";
    /**
     * Shared by every test; setUp clears it so a reply left from an earlier test is not taken as
     * the answer to a new request.
     */
    private static final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    private CloudServer server;
    private IxdeviaNetWork net;

    @Before
    public void setUp() throws Exception {
        // The client keeps its first instance and listener; start each test from a new one.
        for (String name : new String[]{"Instance", "mOnNetWorkCallBackListener"}) {
            Field field = IxdeviaNetWork.class.getDeclaredField(name);
            field.setAccessible(true);
            // Nulling both static fields lets the getInstance call below build a client bound to
            // this test's listener.
            field.set(null, null);
        }
        server = CloudServer.start();
        replies.clear();
        net = IxdeviaNetWork.getInstance(RuntimeEnvironment.getApplication(),
                new IxdeviaNetWork.OnNetWorkCallBackListener() {
                    public void OnNetworkEventCallBack(int event, ResponseEntity response) {
                        // Success delivers a ResponseEntity and failure an int error code; both
                        // become the payload, so reply() returns Object.
                        replies.add(new Object[]{event, response});
                    }

                    public void OnNetworkErrorCallBack(int event, int errorCode) {
                        replies.add(new Object[]{event, errorCode});
                    }
                });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 30 seconds for the next callback, fails if none came or it answers another
     * event, and returns its payload.
     */
    private Object reply(int event) throws InterruptedException {
        Object[] reply = replies.poll(30, TimeUnit.SECONDS);
        assertNotNull("no reply to " + event, reply);
        assertEquals(event, reply[0]);
        return reply[1];
    }

    /**
     * The server's message is the assertion text, so a failed state check shows what the server
     * reported.
     */
    private ResponseEntity ok(int event) throws InterruptedException {
        ResponseEntity response = (ResponseEntity) reply(event);
        assertEquals(response.getMsg(), "001", response.getStateCode());
        return response;
    }

    /**
     * Expects state code 002 and returns the message, such as "wrong password" for a stale login.
     */
    private String refused(int event) throws InterruptedException {
        ResponseEntity response = (ResponseEntity) reply(event);
        assertEquals("002", response.getStateCode());
        return response.getMsg();
    }

    /**
     * Requests a pin for USER, then sends back the pin read straight from the server, so no mail
     * is involved; both replies must pass.
     */
    private void checkPin() throws InterruptedException {
        RequestIdentify request = new RequestIdentify();
        request.setUsername(USER);
        request.setGtype(2);
        net.requestIdentifyCard(request, "001");
        ok(2001);
        CheckIdentify check = new CheckIdentify();
        check.setUsername(USER);
        check.setGtype(2);
        check.setPin(server.pin(USER));
        net.checkIdentifyCard(check, "001");
        ok(2002);
    }

    /**
     * Pin check first, then registration.
     */
    private void register() throws InterruptedException {
        checkPin();
        Register register = new Register();
        register.setUsername(USER);
        register.setPin("<REGISTER_PIN_EMAIL>");
        register.setPasswd("secret1");
        net.register(register, "001");
        ok(2005);
    }

    /**
     * Sends only; the caller reads the 2006 reply, which may be a success or a refusal.
     */
    private void login(String passwd) {
        Login login = new Login();
        login.setUsername(USER);
        login.setPasswd(passwd);
        net.login(login, "001");
    }

    @Test
    public void loginReturnsProfileMacsFamilySettingsAndAims() throws Exception {
        register();
        CommitUserInfo info = new CommitUserInfo();
        info.setUsername(USER);
        info.setNickname("Ann");
        info.setHeight(172);
        info.setWeight(61);
        info.setBirthday("1990-4-12");
        info.setSexCode(0);
        net.commitUserInfo(info, "001");
        ok(2007);
        CommitMac mac = new CommitMac();
        mac.setUsername(USER);
        mac.setMac("AA:BB:CC:DD:EE:01");
        // The second argument travels as the manufacturer code: 1006 here comes back as manufCode
        // in the login data.
        net.commitMac(mac, "1006");
        ok(2018);
        net.commitFamilyInfo(family("Bob"), "001");
        ok(2027);
        CommitSetting setting = new CommitSetting();
        setting.setUsername(USER);
        setting.setMusic("1");
        setting.setPai("1,70,180");
        net.commitSetting(setting, "001");
        ok(2016);
        CommitAim aim = new CommitAim();
        aim.setUsername(USER);
        aim.setSportAim("8000");
        aim.setBodyfatAim("55");
        net.commitAim(aim, "001");
        ok(2019);

        login("secret1");
        // The payload's data is a JSON string, parsed here into LoginData.
        LoginData data = JSON.parseObject(ok(2006).getData(), LoginData.class);
        assertEquals("Ann", data.getInfo().getNickname());
        // Height and sex code, sent as numbers, come back as strings, while the aims, sent as
        // strings, come back as ints.
        assertEquals("172", data.getInfo().getHeight());
        assertEquals("0", data.getInfo().getSexCode());
        assertEquals(1006, data.getMac().get(0).manufCode);
        assertEquals("AA:BB:CC:DD:EE:01", data.getMac().get(0).mac);
        assertEquals("Bob", data.getFamilyinfo().get(0).getNickname());
        // 65 is the target weight set in family().
        assertEquals("65", data.getFamilyinfo().get(0).getWeightTar());
        assertEquals("1", data.getSet().getMusic());
        assertEquals("1,70,180", data.getSet().getPai());
        assertEquals(8000, data.getAim().getSportAim());
        assertEquals(55, data.getAim().getBodyfatAim());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        register();
        // A second pin check precedes the password change, whose request carries no pin.
        checkPin();
        Register change = new Register();
        change.setUsername(USER);
        change.setPasswd("secret2");
        net.modifyPassword(change, "001");
        ok(2004);
        login("secret1");
        // Once the new password is set, the old one is refused.
        assertEquals("wrong password", refused(2006));
        login("secret2");
        ok(2006);
    }

    @Test
    public void uploadedRecordsComeBackInTheDownload() throws Exception {
        register();
        NewCommitSleep sleep = new NewCommitSleep();
        sleep.setUsername(USER);
        NewCommitSleep.upLoadsleep night = new NewCommitSleep.upLoadsleep();
        // Times are sent as yyyyMMddHHmmss strings, and the download below compares them in the
        // same form.
        night.setSleepTime("20240304220000");
        night.setWakeupTIme("20240305060000");
        NewCommitSleep.sleepState state = new NewCommitSleep.sleepState();
        state.setStateCode("12");
        night.setSleepState(Collections.singletonList(state));
        sleep.setSleep(new java.util.ArrayList<>(Collections.singletonList(night)));
        net.commitSleepData(sleep, "001");
        ok(2008);

        CommitHeartRate heart = new CommitHeartRate();
        heart.setUsername(USER);
        CommitHeartRate.HeartRate rate = new CommitHeartRate.HeartRate();
        rate.setGt("20240305080000");
        rate.setGv(72);
        CommitHeartRate.HeartRateDay day = new CommitHeartRate.HeartRateDay();
        day.setHeartrates(Collections.singletonList(rate));
        heart.setDayHeartrates(Collections.singletonList(day));
        net.commitHeartRateData(heart, "001");
        ok(2009);

        CommitSportData sports = new CommitSportData();
        sports.setUsername(USER);
        CommitSportData.Detail detail = new CommitSportData.Detail();
        detail.setStartTime("20240305090000");
        detail.setEndTime("20240305093000");
        detail.setStep(3000);
        detail.setState(2);
        CommitSportData.Day sportDay = new CommitSportData.Day();
        sportDay.setDetail(Collections.singletonList(detail));
        sports.setSportdata(Collections.singletonList(sportDay));
        net.commitSportData(sports, "001");
        ok(2011);

        CommitPaiData pai = new CommitPaiData(USER);
        CommitPaiData.PAI score = new CommitPaiData.PAI();
        score.setStartTime("20240305091000");
        score.setPaiValue(9);
        score.setType(2);
        pai.setPais(Collections.singletonList(score));
        net.commitPaiData(pai, "001");
        ok(2025);

        CommitBody body = new CommitBody();
        body.setUsername(USER);
        BodyfatData weighing = new BodyfatData();
        weighing.setIdentity("Ann");
        weighing.setTime("20240305070000");
        weighing.setWeight(61.5f);
        body.setBodyfats(Collections.singletonList(weighing));
        net.commitBodyData(body, "001");
        ok(2026);

        LoadBizDataReq load = new LoadBizDataReq();
        load.setUsername(USER);
        // A March range holds every record uploaded above, all on 4 or 5 March.
        load.setStartDate("20240301000000");
        load.setEndDate("20240331000000");
        net.loadBizData(load, "001");
        LoadBizData data = JSON.parseObject(ok(2015).getData(), LoadBizData.class);
        assertEquals("20240305060000", data.getSleeps().get(0).getWakeupTime());
        assertEquals("12", data.getSleeps().get(0).getSleepState().get(0).getStateCode());
        assertEquals(72, data.getDayHeartrates().get(0).getHeartrates().get(0).getGv());
        assertEquals(3000, data.getSports().get(0).getStep());
        assertEquals(2, data.getSports().get(0).getState());
        assertEquals(9, data.getPais().get(0).getPaiValue());
        assertEquals(61.5f, data.getBodyfats().get(0).getWeight(), 0.01f);

        // Moving the start to 6 March leaves out the 5 March sport record, so the range start is
        // applied.
        load.setStartDate("20240306000000");
        net.loadBizData(load, "001");
        assertEquals(0, JSON.parseObject(ok(2015).getData(), LoadBizData.class).getSports().size());
    }

    private CommitFamilyInfo family(String name) {
        CommitFamilyInfo family = new CommitFamilyInfo();
        family.setUsername(USER);
        family.setIdentity(name);
        family.setNickname(name);
        family.setBirthday("2010-6-1");
        family.setHeight("150");
        family.setWeight("40");
        family.setWeightTar("65");
        family.setSexCode("1");
        return family;
    }

    @Test
    public void familyMemberIsAddedAndDeleted() throws Exception {
        register();
        net.commitFamilyInfo(family("Bob"), "001");
        ok(2027);
        // server.account exposes the stored account, so the member is checked on the server side
        // as well as through the reply.
        assertNotNull(server.account(USER).family.get("Bob"));
        DeleteFamilyInfo delete = new DeleteFamilyInfo();
        delete.setUsername(USER);
        delete.setIdentity("Bob");
        net.deleteFamilyInfo(delete, "001");
        ok(2028);
        assertNull(server.account(USER).family.get("Bob"));
        // A second delete of the same member is refused, since it no longer exists.
        net.deleteFamilyInfo(delete, "001");
        refused(2028);
    }

    @Test
    public void firmwareVersionOfTheDeviceIsListed() throws Exception {
        register();
        // Two firmware entries, for manufacturer codes 59 and 68; the lookup sent with 059 must
        // list only the first.
        server.addFirmware(59, 7, "fixes", "fixes", new byte[]{1, 2, 3});
        server.addFirmware(68, 9, "other band", "other band", new byte[]{4});
        LoadVersion version = new LoadVersion();
        version.setUsername(USER);
        version.setGtype("03");
        version.setGoldVer(100);
        net.loadVersion(version, "059");
        VersionData data = JSON.parseObject(ok(2014).getData(), VersionData.class);
        assertEquals(1, data.getDeviceVer().size());
        assertEquals(7, data.getDeviceVer().get(0).getVer());
        assertEquals(59, data.getDeviceVer().get(0).getManufCode());
        // The appurl points at the server, which serves the three bytes given to addFirmware.
        java.io.InputStream file = new java.net.URL(data.getDeviceVer().get(0).getAppurl()).openStream();
        byte[] bytes = new byte[3];
        assertEquals(3, file.read(bytes));
        assertEquals(Arrays.toString(new byte[]{1, 2, 3}), Arrays.toString(bytes));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        register();
        UserDelete delete = new UserDelete();
        delete.setUsername(USER);
        delete.setFlag("user");
        delete.setPasswd("secret1");
        net.deleteAccount(delete, "001");
        ok(2030);
        // After deletion the server holds no account, and the same login is refused.
        assertNull(server.account(USER));
        login("secret1");
        refused(2006);
    }

    @Test
    public void withNoServerTheErrorCallbackReportsUnreachable() throws Exception {
        // With the server stopped before the request, no ResponseEntity arrives; the error
        // callback's int code is the payload.
        server.stop();
        login("secret1");
        assertEquals(IxdeviaNetWork.NETWORK_ERROR_UNREACHABLE, reply(2006));
    }
}

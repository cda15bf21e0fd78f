// Stand-in for the app's cloud server (replacement host for tests and the start): a small working
// server on the JDK's com.sun.net.httpserver that answers every path IxdeviaNetWork calls (events
// 2001-2031) with real state kept in memory. start() points the client at it through the system
// property IxdeviaNetWork.SERVER_URL_PROPERTY; stop() clears it.
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ixdevia.dsnetwork.IxdeviaNetWork;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CloudServer {

    private static final String OK = "001";
    private static final String FAIL = "002";
    /** Pin placeholder the app sends for an account made by a third-party sign-in. */
    private static final String THIRD_PARTY_PIN = "<REGISTER_PIN_THIRD_PARTY>";
    /** Pin placeholder the app's registration screen sends for an email account; it checks no PIN first. */
    private static final String EMAIL_PIN = "<REGISTER_PIN_EMAIL>";

    private final HttpServer http;
    private final String url;
    private final Random random = new Random();
    private final Map<String, String> pins = new HashMap<String, String>();
    private final Map<String, Boolean> checkedPins = new HashMap<String, Boolean>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JSONObject> firmware = new ArrayList<JSONObject>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();

    /** Everything the server keeps for one account. */
    public static class Account {
        public String passwd;
        public final JSONObject info = new JSONObject();
        public final Map<Integer, String> macs = new TreeMap<Integer, String>();
        public final Map<String, JSONObject> family = new LinkedHashMap<String, JSONObject>();
        public JSONObject set;
        public JSONObject aim;
        public String wechatMac;
        public final TreeMap<String, JSONObject> sleeps = new TreeMap<String, JSONObject>();
        public final TreeMap<String, JSONObject> heartRates = new TreeMap<String, JSONObject>();
        public final TreeMap<String, JSONObject> sports = new TreeMap<String, JSONObject>();
        public final TreeMap<String, JSONObject> pais = new TreeMap<String, JSONObject>();
        public final TreeMap<String, JSONObject> bodyfats = new TreeMap<String, JSONObject>();
        /** Uploads that no download returns (real-time runs, blood oxygen, blood pressure), by path. */
        public final Map<String, JSONArray> others = new HashMap<String, JSONArray>();

        void clearData() {
            sleeps.clear();
            heartRates.clear();
            sports.clear();
            pais.clear();
            bodyfats.clear();
            others.clear();
        }
    }

    private CloudServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free localhost port and points IxdeviaNetWork at it. */
    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        System.setProperty(IxdeviaNetWork.SERVER_URL_PROPERTY, server.url);
        System.out.println("Cloud server replacement at " + server.url);
        return server;
    }

    /** Stops the server; the client then gets no answer at the same address. */
    public void stop() {
        http.stop(0);
    }

    public String url() {
        return url;
    }

    /** The last PIN issued to the username, or null. */
    public synchronized String pin(String username) {
        return pins.get(username);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** Publishes a firmware file for devices of manufCode; version downloads list the newest first. */
    public synchronized void addFirmware(int manufCode, int ver, String explains, String explainsEN, byte[] file) {
        String name = "firmware/" + manufCode + "_" + ver + ".zip";
        files.put(name, file);
        JSONObject v = new JSONObject();
        v.put("ver", ver);
        v.put("manufCode", manufCode);
        v.put("appurl", url + "/files/" + name);
        v.put("explains", explains);
        v.put("explainsEN", explainsEN);
        firmware.add(0, v);
    }

    /** Publishes a server message (msgType 1000 app update, 1002 notice). */
    public synchronized void addMessage(int msgType, int versionCode, boolean forceShow,
                                        String title, String titleEN, String explains, String explainsEN) {
        JSONObject m = new JSONObject();
        m.put("msgId", messages.size() + 1);
        m.put("msgType", msgType);
        m.put("versionCode", versionCode);
        m.put("forceShow", forceShow ? 1 : 0);
        m.put("title", title);
        m.put("titleEN", titleEN);
        m.put("explains", explains);
        m.put("explainsEN", explainsEN);
        m.put("msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        messages.add(m);
    }

    /** Sets the guide picture that the guide photo download points to. */
    public synchronized void setGuidePhoto(byte[] picture) {
        files.put("guide.png", picture);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        if (path.startsWith("/files/")) {
            reply = files.get(path.substring("/files/".length()));
            if (reply == null) {
                status = 404;
                reply = new byte[0];
            }
        } else {
            JSONObject envelope = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject sysdata = envelope.getJSONObject("sysdata");
            String rq = new String(gunzip(Base64.decodeBase64(envelope.getString("rqdata").getBytes())), StandardCharsets.UTF_8);
            JSONObject request = JSON.parseObject(StringEscapeUtils.unescapeJavaScript(rq));
            JSONObject answer = answer(path, request, sysdata == null ? null : sysdata.getString("manufCode"));
            if (answer == null) {
                status = 404;
                reply = new byte[0];
            } else {
                String text = StringEscapeUtils.escapeJavaScript(answer.toJSONString());
                reply = Base64.encodeBase64(gzip(text.getBytes(StandardCharsets.UTF_8)));
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject answer(String path, JSONObject rq, String manufCode) {
        String username = rq.getString("username");
        switch (path) {
            case "/othersDatas/downloadPic":
            case "/othersDatas/msgremind":
                return answerWithoutAccount(path, rq);
            case "/userinfoDatas/getpin":
                if (username == null) {
                    return fail("username required");
                }
                String pin = String.format(Locale.US, "%06d", random.nextInt(1000000));
                pins.put(username, pin);
                checkedPins.remove(username);
                System.out.println("Cloud server: PIN for " + username + " is " + pin);
                return ok(null);
            case "/userinfoDatas/checkpin":
                if (username == null || pins.get(username) == null || !pins.get(username).equals(rq.getString("pin"))) {
                    return fail("wrong PIN");
                }
                pins.remove(username);
                checkedPins.put(username, true);
                return ok(null);
            case "/userinfoDatas/register":
                if (username == null || accounts.containsKey(username)) {
                    return fail("account exists");
                }
                boolean pinChecked = checkedPins.remove(username) != null;
                if (!THIRD_PARTY_PIN.equals(rq.getString("pin")) && !EMAIL_PIN.equals(rq.getString("pin")) && !pinChecked) {
                    return fail("PIN not checked");
                }
                Account created = new Account();
                created.passwd = rq.getString("passwd");
                accounts.put(username, created);
                return ok(null);
            case "/userinfoDatas/modifypasswd":
                if (!accounts.containsKey(username)) {
                    return fail("no such account");
                }
                if (checkedPins.remove(username) == null) {
                    return fail("PIN not checked");
                }
                accounts.get(username).passwd = rq.getString("passwd");
                return ok(null);
            default:
                break;
        }
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            return fail("no such account");
        }
        switch (path) {
            case "/userinfoDatas/loginAll":
                if (!account.passwd.equals(rq.getString("passwd"))) {
                    return fail("wrong password");
                }
                JSONObject login = new JSONObject();
                login.put("info", account.info.isEmpty() ? null : account.info);
                login.put("mac", macList(account));
                login.put("familyinfo", new ArrayList<JSONObject>(account.family.values()));
                login.put("set", account.set);
                login.put("aim", account.aim);
                return ok(login);
            case "/userinfoDatas/deluser":
                if (!account.passwd.equals(rq.getString("passwd"))) {
                    return fail("wrong password");
                }
                if ("user".equals(rq.getString("flag"))) {
                    accounts.remove(username);
                } else {
                    account.clearData();
                }
                return ok(null);
            case "/userinfoDatas/info":
                for (String key : new String[]{"nickname", "sexCode", "birthday", "height", "weight", "address"}) {
                    account.info.put(key, rq.getString(key));
                }
                account.info.put("portraitUrl", storePortrait(username, rq.getString("portraitUrl")));
                return ok(null);
            case "/sleepDatas/uploadSleep":
                for (JSONObject sleep : list(rq, "sleep")) {
                    JSONObject stored = new JSONObject(sleep);
                    stored.put("wakeupTime", stored.remove("wakeupTIme"));
                    account.sleeps.put(sleep.getString("sleepTime"), stored);
                }
                return ok(null);
            case "/othersDatas/uploadDayHeartrates":
                for (JSONObject day : list(rq, "dayHeartrates")) {
                    for (JSONObject rate : list(day, "heartrates")) {
                        account.heartRates.put(rate.getString("gt"), rate);
                    }
                }
                return ok(null);
            case "/sportsDatas/upload":
                for (JSONObject day : list(rq, "sportdata")) {
                    for (JSONObject detail : list(day, "detail")) {
                        account.sports.put(detail.getString("startTime"), detail);
                    }
                }
                return ok(null);
            case "/othersDatas/uploadPAI":
                for (JSONObject pai : list(rq, "pais")) {
                    account.pais.put(pai.getString("startTime"), pai);
                }
                return ok(null);
            case "/bodyfatdata/uploadbodyfat":
                for (JSONObject body : list(rq, "bodyfats")) {
                    account.bodyfats.put(body.getString("time") + "/" + body.getString("identity"), body);
                }
                return ok(null);
            case "/sportsDatas/uploadRTSport":
            case "/othersDatas/uploadDayBloodOxygen":
            case "/othersDatas/uploadDayBloodPressure":
                JSONArray kept = account.others.get(path);
                if (kept == null) {
                    kept = new JSONArray();
                    account.others.put(path, kept);
                }
                kept.add(rq);
                return ok(null);
            case "/sportsDatas/download":
                return ok(new ArrayList<JSONObject>(account.sports.values()));
            case "/sleepDatas/downloadSleep":
                return ok(new ArrayList<JSONObject>(account.sleeps.values()));
            case "/othersDatas/downloadAll":
                return ok(downloadAll(account, rq.getString("startDate"), rq.getString("endDate")));
            case "/othersDatas/version":
                List<JSONObject> versions = new ArrayList<JSONObject>();
                for (JSONObject v : firmware) {
                    if (v.getIntValue("manufCode") == code(manufCode)) {
                        versions.add(v);
                    }
                }
                JSONObject versionData = new JSONObject();
                versionData.put("deviceVer", versions);
                return ok(versionData);
            case "/setDatas/uploadSET":
                account.set = new JSONObject(rq);
                account.set.remove("username");
                return ok(null);
            case "/setDatas/downloadSET":
                return ok(account.set);
            case "/setDatas/uploadMAC":
                String mac = rq.getString("mac");
                if (mac == null || mac.isEmpty()) {
                    account.macs.remove(code(manufCode));
                } else {
                    account.macs.put(code(manufCode), mac);
                }
                return ok(null);
            case "/setDatas/downloadMAC":
                return ok(macList(account));
            case "/setDatas/uploadAIM":
                JSONObject aim = new JSONObject();
                aim.put("sportAim", code(rq.getString("sportAim")));
                aim.put("bodyfatAim", code(rq.getString("bodyfatAim")));
                account.aim = aim;
                return ok(null);
            case "/setDatas/downloadWXURL":
                account.wechatMac = rq.getString("mac");
                return ok(url + "/wechat/" + account.wechatMac);
            case "/bodyfatdata/upfamilyinfo":
                JSONObject member = new JSONObject(rq);
                member.remove("username");
                account.family.put(rq.getString("identity"), member);
                return ok(null);
            case "/bodyfatdata/downordelfamilyinfo":
                if (!"1".equals(rq.getString("operateFlag"))) {
                    return ok(new ArrayList<JSONObject>(account.family.values()));
                }
                if (account.family.remove(rq.getString("identity")) == null) {
                    return fail("no such family member");
                }
                return ok(null);
            default:
                return null;
        }
    }

    /** Answers that need no account: the guide photo and the server messages. */
    private JSONObject answerWithoutAccount(String path, JSONObject rq) {
        if (path.equals("/othersDatas/downloadPic")) {
            return files.containsKey("guide.png") ? ok(url + "/files/guide.png") : fail("no guide photo");
        }
        // The request's msgType is the app's platform (1000 Android, 1001 iOS): every message goes back.
        return ok(new ArrayList<JSONObject>(messages));
    }

    private JSONObject downloadAll(Account account, String start, String end) {
        JSONObject data = new JSONObject();
        data.put("sports", inRange(account.sports, start, end));
        data.put("sleeps", inRange(account.sleeps, start, end));
        data.put("pais", inRange(account.pais, start, end));
        List<JSONObject> bodyfats = new ArrayList<JSONObject>();
        for (JSONObject body : account.bodyfats.values()) {
            if (inRange(body.getString("time"), start, end)) {
                bodyfats.add(body);
            }
        }
        data.put("bodyfats", bodyfats);
        // Heart rates go back grouped by day (the first 8 characters of the time).
        Map<String, JSONObject> days = new LinkedHashMap<String, JSONObject>();
        for (JSONObject rate : inRange(account.heartRates, start, end)) {
            String time = rate.getString("gt");
            String day = time.substring(0, Math.min(8, time.length()));
            JSONObject heartDay = days.get(day);
            if (heartDay == null) {
                heartDay = new JSONObject();
                heartDay.put("startTime", time);
                heartDay.put("heartrates", new JSONArray());
                days.put(day, heartDay);
            }
            heartDay.put("endTime", time);
            heartDay.getJSONArray("heartrates").add(rate);
        }
        data.put("dayHeartrates", new ArrayList<JSONObject>(days.values()));
        return data;
    }

    private static List<JSONObject> inRange(TreeMap<String, JSONObject> records, String start, String end) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> e : records.entrySet()) {
            if (inRange(e.getKey(), start, end)) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    /** Times of one format compare as strings; a bound of another length is not applied. */
    private static boolean inRange(String time, String start, String end) {
        return time != null
                && (start == null || start.length() != time.length() || time.compareTo(start) >= 0)
                && (end == null || end.length() != time.length() || time.compareTo(end) <= 0);
    }

    private static List<JSONObject> macList(Account account) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, String> e : account.macs.entrySet()) {
            JSONObject mac = new JSONObject();
            mac.put("manufCode", e.getKey());
            mac.put("mac", e.getValue());
            list.add(mac);
        }
        return list;
    }

    /** A Base64 JPEG portrait is kept as a file and answered by its URL; anything else as sent. */
    private String storePortrait(String username, String portrait) {
        if (portrait == null || portrait.startsWith("http")) {
            return portrait;
        }
        byte[] image = Base64.decodeBase64(portrait.getBytes());
        if (image.length < 2 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
            return portrait;
        }
        String name = "portrait/" + username.hashCode() + ".jpg";
        files.put(name, image);
        return url + "/files/" + name;
    }

    private static List<JSONObject> list(JSONObject object, String key) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray array = object.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                result.add(array.getJSONObject(i));
            }
        }
        return result;
    }

    private static int code(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("stateCode", OK);
        reply.put("msg", "success");
        if (data != null) {
            reply.put("data", data instanceof String ? data : JSON.toJSONString(data));
        }
        return reply;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("stateCode", FAIL);
        reply.put("msg", msg);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}

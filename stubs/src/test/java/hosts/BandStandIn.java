package hosts;

import ixdevia.blelab.BLEContentProvider;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the fitness band (a device). It answers the text commands that
 * DsBluetoothConnector writes: a query (no arguments) with its value from answers, a setting with
 * its first argument, AT+DATA with the records a test added, AT+BP with the reading in answers.
 * A test raises band-side events with raise().
 */
public class BandStandIn extends GattStandIn {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /** Reply value by command; "ERR" makes the band refuse that command. */
    public final Map<String, String> answers = new HashMap<>();
    /** Every command received, as text. */
    public final List<String> commands = new ArrayList<>();
    private final List<String> records = new ArrayList<>();

    public BandStandIn(String address) {
        super(address, SERVICE, BLEContentProvider.SERVER_A_UUID_REQUEST, BLEContentProvider.SERVER_A_UUID_NOTIFY);
        answers.put("BT+VER", "2.15.A1");
        answers.put("AT+SN", "HYHW02P000123");
        answers.put("AT+BATT", "80");
        answers.put("AT+PACE", "0");
        answers.put("AT+HEART", "72");
        answers.put("AT+NOSLEEP", "90,0");
        answers.put("AT+PAIT", "0,0");
        answers.put("AT+BP", "120,80");
    }

    /**
     * Adds a stored record for the next AT+DATA: kind SLEEP (type), SPORT (seconds, steps),
     * HEART (bpm[, oxygen]), BP (sbp, dbp) or PAI (score, type, minutes).
     */
    public void addRecord(String kind, Date time, Object... values) {
        StringBuilder record = new StringBuilder(kind).append(',')
                .append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time));
        for (Object value : values)
            record.append(',').append(value);
        records.add(record.toString());
    }

    /** Sends a band-side event such as "NT+CAMERA" or "NT+NOSLEEP:4". */
    public void raise(String event) {
        send(event);
    }

    /** The last command received whose text starts with head + "=" or equals head. */
    public String last(String head) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            String c = commands.get(i);
            if (c.equals(head) || c.startsWith(head + "="))
                return c;
        }
        return null;
    }

    private void send(String text) {
        notifyApp(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onCommand(byte[] value) {
        String command = new String(value, StandardCharsets.UTF_8);
        commands.add(command);
        int eq = command.indexOf('=');
        String head = eq < 0 ? command : command.substring(0, eq);
        String answer = answers.get(head);
        if (head.equals("AT+DATA")) {
            send("AT+DATA:" + records.size());
            for (int i = 0; i < records.size(); i++)
                send("NT+DATA:" + (i + 1) + "," + records.get(i));
            records.clear();
        } else if (head.equals("AT+BP")) {
            send("AT+BP:OK");
            send("NT+BP:" + answer);
        } else if ("ERR".equals(answer) || eq < 0) {
            send(head + ":" + (answer == null ? "OK" : answer));
        } else {
            send(head + ":" + command.substring(eq + 1).split(",")[0]);
        }
    }
}

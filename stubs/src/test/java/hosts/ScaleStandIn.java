package hosts;

import ixdevia.blelab.BLEContentProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the body-fat scale (a device). It answers the session DsScaleConnector runs: time
 * sync F1 with F1 00, unit FD (kept in unit), read F2 00 with its stored 10-byte records, two per
 * notification, then F2 00, delete F2 01 by clearing them and answering F2 01.
 */
public class ScaleStandIn extends GattStandIn {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    public final List<byte[]> records = new ArrayList<>();
    /** Last unit byte received: 0 metric, 1 pound; -1 before any. */
    public int unit = -1;
    public boolean timeSynced;

    public ScaleStandIn(String address) {
        super(address, SERVICE, BLEContentProvider.SERVER_SCALE_UUID_REQUEST, BLEContentProvider.SERVER_SCALE_UUID_NOTIFY);
    }

    /** Stores a body-fat weighing (type F0) taken at time. */
    public void addRecord(Date time, float weightKg, int impedance) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int weight = Math.round(weightKg * 10);
        records.add(new byte[]{
                (byte) ((c.get(Calendar.YEAR) - 2017) << 4 | (c.get(Calendar.MONTH) + 1)),
                (byte) c.get(Calendar.DATE), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) (0xF0 | (weight >> 8)), (byte) weight,
                (byte) impedance, (byte) (impedance >> 8), (byte) (impedance >> 16)});
    }

    @Override
    protected void onCommand(byte[] value) {
        int cmd = value[0] & 0xFF;
        if (cmd == 0xF1 && value.length == 6) {
            timeSynced = true;
            notifyApp(new byte[]{(byte) 0xF1, 0x00});
        } else if (cmd == 0xFD) {
            unit = value[2];
        } else if (cmd == 0xF2 && value[1] == 0x00) {
            for (int i = 0; i < records.size(); i += 2) {
                byte[] packet = new byte[Math.min(2, records.size() - i) * 10];
                for (int j = 0; j < packet.length / 10; j++)
                    System.arraycopy(records.get(i + j), 0, packet, j * 10, 10);
                notifyApp(packet);
            }
            notifyApp(new byte[]{(byte) 0xF2, 0x00});
        } else if (cmd == 0xF2 && value[1] == 0x01) {
            records.clear();
            notifyApp(new byte[]{(byte) 0xF2, 0x01});
        }
    }
}

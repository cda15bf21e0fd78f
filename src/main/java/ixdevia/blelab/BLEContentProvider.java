package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.ScaleData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT identifiers of the band and the scale, the band language codes, and the buffer that
 * collects scale records during a read.
 */
public class BLEContentProvider {

    /* band: Nordic UART characteristics, the phone writes to one and the band notifies on the other */
    public static final UUID SERVER_A_UUID_REQUEST = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID SERVER_A_UUID_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /* client characteristic configuration descriptor */
    public static final UUID SERVER_A_UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* scale */
    public static final UUID SERVER_SCALE_UUID_REQUEST = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVER_SCALE_UUID_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public static final int ENGLISH = 0;
    public static final int CHINESE = 1;

    private static final List<ScaleData> scaleDataList = new ArrayList<>();

    public static synchronized void addScaleData(ScaleData data) {
        scaleDataList.add(data);
    }

    /**
     * Hands over the records collected so far and empties the buffer, so each record is delivered
     * once.
     */
    public static synchronized List<ScaleData> getScaleData() {
        List<ScaleData> result = new ArrayList<>(scaleDataList);
        scaleDataList.clear();
        return result;
    }
}

/*
 * Runs one full DsScaleConnector session against a ScaleStandIn holding three stored records. It
 * checks that the connector reports states 1, 2, 0 in that order, syncs the scale's time, leaves
 * its unit at 0, delivers the readable records and leaves the scale with no records.
 */
package ixdevia.blelab;

import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import hosts.GattStandIn;
import hosts.ScaleStandIn;
import ixdevia.desaypatterns.patterns.ScaleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DsScaleConnectorTest {

    @Test
    public void sessionReadsDeliversAndDeletesRecordsThenDisconnects() {
        GattStandIn.resetConnectors();
        String mac = "D0:11:22:33:44:66";
        ScaleStandIn scale = new ScaleStandIn(mac);
        // The time is one day back from now, truncated to whole seconds, so it compares equal as a
        // Date after the round trip through the scale.
        Date t1 = new Date((System.currentTimeMillis() - 86400000L) / 1000 * 1000);
        Date t2 = new Date(t1.getTime() - 3600000L);
        scale.addRecord(t1, 70.8f, 500);
        scale.addRecord(t2, 71.2f, 510);
        // A zero-weight record is expected to be dropped: only two of the three records are
        // delivered, yet all three are gone from the scale afterwards.
        scale.addRecord(t2, 0f, 510);
        List<Integer> states = new CopyOnWriteArrayList<>();
        List<ScaleData> data = new CopyOnWriteArrayList<>();
        DsScaleConnector connector = DsScaleConnector.getInstance(RuntimeEnvironment.getApplication(), BluetoothAdapter.getDefaultAdapter());
        connector.setOnScaleCallBackListener(new DsScaleConnector.OnScaleCallBackListener() {
            public void OnConnectStateCallBack(int status, String address) { states.add(status); }
            public void OnScaleTimeCallBack(Date date) { }
            public void OnScaleDataCallBack(List<ScaleData> list) { data.addAll(list); }
        });

        connector.connect(mac);
        // Waits until at least three states are reported and the latest is 0, the disconnect that
        // ends the session.
        waitFor(() -> states.size() > 2 && states.get(states.size() - 1) == 0);
        assertEquals("[1, 2, 0]", states.toString());
        assertTrue(scale.timeSynced);
        assertEquals(0, scale.unit);
        assertEquals(2, data.size());
        assertEquals(t1, data.get(0).getTime());
        assertEquals(70.8f, data.get(0).getWeight(), 0.01f);
        assertEquals(500, data.get(0).getImpedance());
        // The second delivered record has the fat scale type, while data.get(0) is the t1 reading.
        assertEquals(ScaleData.SCALE_FAT, data.get(1).getScaleType());
        assertTrue(scale.records.isEmpty());
    }
}

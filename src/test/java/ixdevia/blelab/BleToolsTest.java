/*
 * Checks that BleTools.analysisBroadcastData turns raw advertisement bytes from a named device
 * into a BroadcastInfo. A scale record should yield product type 7002 with its weighing fields
 * filled in, and a band record should yield product type 7001 with address and mode. Each test
 * builds the device with the helper, passes a fixed record and an RSSI of -60, then reads the
 * result.
 */
package ixdevia.blelab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleToolsTest {

    /**
     * Gets a remote device for the address from the default adapter and sets its name through the
     * Robolectric shadow, because the parser receives the device's name along with the bytes.
     */
    private static BluetoothDevice device(String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void scaleBroadcastGivesWeighing() {
        byte[] record = {0x12, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0x73, 5, 8, 30, 25,
                (byte) 0xF2, (byte) 0xC4, 0x10, 0x27, 0x00, 87};
        BroadcastInfo info = BleTools.analysisBroadcastData(device("HS10", "D0:11:22:33:44:66"), record, -60);
        assertEquals(7002, info.getProductType());
        ScaleBroadCastData data = info.getScaleData();
        // The expected time is built with the same BleTools helper, so this checks the field
        // values read from the record, not the time conversion itself.
        assertEquals(BleTools.getTimeFromBroadCastInfo(2024, 2, 5, 8, 30, 15), data.getTime());
        assertEquals(0xF0, data.getScaleType());
        assertEquals(70.8f, data.getWeight(), 0.001f);
        assertEquals(10000, data.getImpedance());
        assertEquals(87, data.getBattery());
    }

    @Test
    public void bandBroadcastGivesAddressAndMode() {
        byte[] record = {0x02, 0x0A, 0x00, 0x09, (byte) 0xFF, 0x01, 0x02, (byte) 0xC0, 0x11, 0x22, 0x33, 0x44, 0x55};
        BroadcastInfo info = BleTools.analysisBroadcastData(device("HW02", "C0:11:22:33:44:55"), record, -60);
        assertEquals(7001, info.getProductType());
        assertEquals("C0:11:22:33:44:55", info.getDeviceAddress());
        assertEquals(BroadcastInfo.DEVICE_MODE_NORMAL, info.getDeviceMode());
    }

    /**
     * The timeout makes a parse that does not finish on the trailing bytes fail the test instead
     * of hanging the run.
     */
    @Test(timeout = 10000)
    public void bandBroadcastWithTrailingPaddingStillGivesAddress() {
        // This is the band record from the test above with three 0xFF bytes appended, and only the
        // address is checked.
        byte[] record = {0x02, 0x0A, 0x00, 0x09, (byte) 0xFF, 0x01, 0x02, (byte) 0xC0, 0x11, 0x22, 0x33, 0x44, 0x55,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        BroadcastInfo info = BleTools.analysisBroadcastData(device("HW02", "C0:11:22:33:44:55"), record, -60);
        assertEquals("C0:11:22:33:44:55", info.getDeviceAddress());
    }
}

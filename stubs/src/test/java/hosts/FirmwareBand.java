// Stand-in for a band waiting in firmware-update mode (a device), on Robolectric's Bluetooth
// shadows. It advertises at an address of the default adapter and serves the update service of
// one path: the legacy DFU control point and packet (DfuBaseService), the SUOTA service
// (DeviceActivity) or the single PixArt OTA characteristic (PixartOtaActivity). It accepts the
// image in the form that path sends it, checks it (size, XOR byte, 16-bit sum) and reports success
// or failure as that protocol does. Callbacks reach the app on the main looper, as the platform's
// binder thread would; GattStandIn.waitFor runs it.
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Plays a device in update mode over Robolectric's Bluetooth shadows: the constructor builds one
 * GATT service for the chosen kind and hooks connections to the device address, onNewGatt wraps
 * the app's callback so every event reaches it through a post to the main looper, and each write
 * is fed to the synchronized onWrite. onWrite collects the image in image and answers either
 * through send, as a notification, or, for the PIXART kind, by setting a value the app reads back.
 * restart and the final PIXART check set updated, and refuse makes every check fail.
 */
public class FirmwareBand {
    public enum Kind { DFU, SUOTA, PIXART }

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID DFU_CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID SUOTA = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    private static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    private static final UUID PIXART = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID PIXART_CHAR = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /** The bytes the band received for flashing (SUOTA: with its trailing XOR byte). */
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    /** True once the band accepted the whole image and restarted into it. */
    public volatile boolean updated;
    /** Set true to make the band's final image check fail. */
    public volatile boolean refuse;

    private final Kind kind;
    private final String address;
    private final BluetoothGattService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifier;
    private int expected;
    private int receipts;
    private int packets;
    private int block;
    private int blockLength;
    /** DFU: what the packet characteristic takes next: 1 sizes, 2 init packet, 3 image. */
    private int mode;

    public FirmwareBand(Kind kind, String address, String name) {
        this.kind = kind;
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        if (kind == Kind.DFU) {
            service = new BluetoothGattService(DFU, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifier = add(DFU_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            add(DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        } else if (kind == Kind.SUOTA) {
            service = new BluetoothGattService(SUOTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (UUID uuid : new UUID[]{MEM_DEV, GPIO_MAP, PATCH_LEN, PATCH_DATA})
                add(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE);
            notifier = add(SERV_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        } else {
            service = new BluetoothGattService(PIXART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            add(PIXART_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        }
        if (notifier != null)
            notifier.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowOf(adapter.getRemoteDevice(address)).setName(name);
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(this::onNewGatt);
    }

    private BluetoothGattCharacteristic add(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    /**
     * Sends one advertisement to the running scans: the band-mode flag (update mode) and its
     * address in manufacturer data with the byte pairs swapped; the device carries the name.
     */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        byte[] mac = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++)
            mac[i ^ 1] = (byte) Integer.parseInt(parts[i], 16);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x0A, 1, 7, (byte) 0xFF}, 0, 5);
        record.write(mac, 0, 6);
        byte[] bytes = record.toByteArray();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
            callback.onLeScan(device, -50, bytes);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, bytes));
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()))
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, scanRecord, -50, 0));
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        if (notifier != null)
            shadow.allowCharacteristicNotification(notifier);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                main.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                main.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                main.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                main.post(() -> app.onCharacteristicWrite(g, c, status));
                onWrite(c, value);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                main.post(() -> app.onCharacteristicRead(g, c, value, status));
            }
        });
        main.post(() -> shadow.notifyConnection(address));
    }

    private synchronized void onWrite(BluetoothGattCharacteristic c, byte[] v) {
        UUID uuid = c.getUuid();
        if (uuid.equals(DFU_CONTROL)) {
            if (v[0] == 1 || v[0] == 3)
                mode = v[0];
            else if (v[0] == 2)
                mode = v[1] == 0 ? 2 : 0;
            if (v[0] == 2 && v[1] == 1)
                send(0x10, 2, 1);
            else if (v[0] == 8)
                receipts = le(v, 1, 2);
            else if (v[0] == 4)
                send(0x10, 4, !refuse && image.size() == expected ? 1 : 5);
            else if (v[0] == 5)
                restart();
        } else if (uuid.equals(DFU_PACKET)) {
            if (mode == 1) {
                mode = 0;
                expected = le(v, 8, 4);
                send(0x10, 1, 1);
            } else if (mode == 3) {
                image.write(v, 0, v.length);
                packets++;
                if (image.size() >= expected)
                    send(0x10, 3, 1);
                else if (receipts > 0 && packets % receipts == 0)
                    send(0x11, image.size(), image.size() >> 8, image.size() >> 16, image.size() >> 24);
            }
        } else if (uuid.equals(MEM_DEV)) {
            int command = le(v, 0, 4);
            if (command >>> 24 == 0x13) {
                send(0x10);
            } else if (command == 0xFE000000) {
                byte xor = 0;
                for (byte b : image.toByteArray())
                    xor ^= b;
                send(xor == 0 && !refuse ? 0x02 : 0x04);
            } else if (command == 0xFD000000) {
                restart();
            }
        } else if (uuid.equals(PATCH_LEN)) {
            blockLength = le(v, 0, 2);
        } else if (uuid.equals(PATCH_DATA)) {
            image.write(v, 0, v.length);
            block += v.length;
            if (block >= blockLength) {
                block = 0;
                send(0x02);
            }
        } else if (uuid.equals(PIXART_CHAR)) {
            c.setValue(pixart(v));
        }
    }

    /**
     * PixArt: byte 0 is the command; after a fast-write set the next writes are raw image data.
     * The reply (read back) echoes the command in byte 2 with a status in byte 3.
     */
    private byte[] pixart(byte[] v) {
        if (expected > image.size()) {
            image.write(v, 0, Math.min(v.length, expected - image.size()));
            return new byte[]{0, 0, 0x17, 0};
        }
        int status = 0;
        if (v[0] == 0x16) {
            image.reset();
        } else if (v[0] == 0x20) {
            expected = le(v, 1, 4);
        } else if (v[0] == 0x18) {
            int sum = 0;
            for (byte b : image.toByteArray())
                sum = (sum + (b & 0xFF)) & 0xFFFF;
            updated = !refuse && le(v, 1, 4) == image.size() && le(v, 5, 2) == sum;
            status = updated ? 0 : 0xFF;
        }
        return new byte[]{0, 0, v[0], (byte) status};
    }

    /** The band reboots into the image it accepted and drops the link. */
    private void restart() {
        updated = !refuse;
        main.post(() -> shadowOf(gatt).notifyDisconnection(address));
    }

    private void send(int... values) {
        byte[] value = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            value[i] = (byte) values[i];
        main.post(() -> {
            notifier.setValue(value);
            app.onCharacteristicChanged(gatt, notifier);
        });
    }

    private static int le(byte[] v, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--)
            value = value << 8 | (v[offset + i] & 0xFF);
        return value;
    }

    /** The image as flashed: SUOTA's trailing XOR byte left out. */
    public byte[] flashed() {
        byte[] bytes = image.toByteArray();
        return kind == Kind.SUOTA ? Arrays.copyOf(bytes, bytes.length - 1) : bytes;
    }
}

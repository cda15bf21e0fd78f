package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import ixdevia.blelab.BLEContentProvider;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.DsScaleConnector;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for a BLE peripheral (band or scale), on Robolectric's Bluetooth shadows. It serves one
 * GATT service with a write and a notify characteristic (with its CCCD) at an address of the
 * default adapter. Writes reach onCommand and are acknowledged on the main looper, as the
 * platform does on its binder thread; replies go out as notifications.
 */
public abstract class GattStandIn {
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /** Set false before connecting to refuse notifications, as a band whose CCCD cannot be set. */
    public boolean allowNotify = true;

    protected GattStandIn(String address, UUID serviceUuid, UUID write, UUID notify) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BLEContentProvider.SERVER_A_UUID_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** True once the app has written ENABLE_NOTIFICATION_VALUE to the notify CCCD. */
    public boolean notificationsOn() {
        return Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                notifyCharacteristic.getDescriptor(BLEContentProvider.SERVER_A_UUID_DESCRIPTOR).getValue());
    }

    /**
     * Clears the connector singletons, which outlive a Robolectric test's adapter, and the local
     * broadcast singleton, which keeps earlier tests' screens registered.
     */
    public static void resetConnectors() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DsBluetoothConnector.class, "Instance", null);
        ReflectionHelpers.setStaticField(DsScaleConnector.class, "Instance", null);
    }

    /** Runs the main looper (its clock 100 ms a step) until done holds, for up to 20 s of real time. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected abstract void onCommand(byte[] value);

    /** Sends a notification to the app. */
    protected void notifyApp(final byte[] value) {
        main.post(() -> {
            notifyCharacteristic.setValue(value);
            app.onCharacteristicChanged(gatt, notifyCharacteristic);
        });
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        if (allowNotify)
            shadow.allowCharacteristicNotification(notifyCharacteristic);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] value = c.getValue().clone();
                main.post(() -> {
                    app.onCharacteristicWrite(g, c, status);
                    onCommand(value);
                });
            }
        });
        main.post(() -> shadow.notifyConnection(newGatt.getDevice().getAddress()));
    }
}

/*
 * Moves GATT events of a SUOTA update from the Bluetooth callback thread into local broadcasts,
 * carrying only plain extras. The "step" values are exactly those that
 * DialogBluetoothManager.processStep switches on, so this class and the manager must change
 * together. The only state held is the context used to reach LocalBroadcastManager. Service
 * discovery is started from here as soon as the link is up.
 */
package com.welsara.base.framework.bluetooth.ota.dialog.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * GATT callback of the SUOTA update. It turns each GATT event into a local broadcast, so the
 * update runs on the main thread: "ConnectionState" with "state", and "BluetoothGattUpdate" with
 * "step" 0 services discovered, 1 notifications enabled, 2 characteristic "uuid" written,
 * 3 status notification "value".
 */
public class Callback extends BluetoothGattCallback {

    private final Context context;

    public Callback(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Sent for every change, disconnects included; the GATT status is not passed on, so a
        // failed connection shows only as its new state.
        send(new Intent("ConnectionState").putExtra("state", newState));
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Discovery is started only on connect, and its completion becomes step 0.
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        send(new Intent("BluetoothGattUpdate").putExtra("step", 0));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // No descriptor or status is passed on; processStep treats any descriptor write as the
        // notification enable from startUpdate and answers it with the memory device write.
        send(new Intent("BluetoothGattUpdate").putExtra("step", 1));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only the UUID is passed on, because processStep picks the next write by which
        // characteristic just completed.
        send(new Intent("BluetoothGattUpdate").putExtra("step", 2)
                .putExtra("uuid", characteristic.getUuid().toString()));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only the first byte goes out, masked to 0..255, which processStep compares with its
        // status codes such as 0x10 and 0x02.
        send(new Intent("BluetoothGattUpdate").putExtra("step", 3)
                .putExtra("value", characteristic.getValue()[0] & 0xFF));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

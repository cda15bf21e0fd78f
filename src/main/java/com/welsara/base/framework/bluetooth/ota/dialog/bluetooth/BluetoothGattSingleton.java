package com.welsara.base.framework.bluetooth.ota.dialog.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * Holds the GATT connection of the running SUOTA update, so the receivers, the fragment and the
 * manager reach the same one.
 */
public class BluetoothGattSingleton {

    private static BluetoothGatt gatt;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }
}

package com.welsara.base.framework.bluetooth.ota.dialog.data;

import android.bluetooth.BluetoothDevice;

import com.welsara.base.framework.bluetooth.ota.dialog.bluetooth.BluetoothGattSingleton;

/**
 * State of the running SUOTA update shared by DeviceActivity and its fragment.
 */
public class OtaUtils {

    public static BluetoothDevice device;

    /**
     * Forgets the device and the closed GATT connection once the update has ended.
     */
    public static void resetToDefaults() {
        device = null;
        BluetoothGattSingleton.setGatt(null);
    }
}

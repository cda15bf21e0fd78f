package com.welsara.base.framework.bluetooth.ota.dialog.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * Base of the receivers for the SUOTA local broadcasts that Callback sends ("ConnectionState",
 * "BluetoothGattUpdate", "ProgressUpdate"). Subclasses call super, which logs the action.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IxdeviaLog.e("suota broadcast " + intent.getAction());
    }
}

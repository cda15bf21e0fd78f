/*
 * Starts BluetoothLoaderService for every broadcast this receiver gets; the intent's action is
 * never checked.
 */
package com.welsara.base.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent( context, BluetoothLoaderService.class);
        context.startService(service);
    }
}

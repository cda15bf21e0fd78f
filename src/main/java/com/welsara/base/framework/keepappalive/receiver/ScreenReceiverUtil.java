/*
 * Forwards the screen on, screen off and user present broadcasts from one BroadcastReceiver to a
 * single listener. setScreenReceiverListener stores the listener and registers the receiver on the
 * given context. stopScreenReceiverListener unregisters it, and the registered flag makes that
 * call do nothing while nothing is registered.
 */
package com.welsara.base.framework.keepappalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock to one listener.
 */
public class ScreenReceiverUtil {
    private final Context mContext;
    private SreenStateListener mStateReceiverListener;
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Passing null to setScreenReceiverListener still registers the receiver, and this
            // check then drops every broadcast.
            if (mStateReceiverListener == null || action == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mStateReceiverListener.onSreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mStateReceiverListener.onSreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mStateReceiverListener.onUserPresent();
            }
        }
    };
    private boolean registered;

    public ScreenReceiverUtil(Context context) {
        mContext = context;
    }

    public void setScreenReceiverListener(SreenStateListener listener) {
        mStateReceiverListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
        registered = true;
    }

    public void stopScreenReceiverListener() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag covers a second stop call or a stop before any listener was set.
        if (registered) {
            mContext.unregisterReceiver(mScreenReceiver);
            registered = false;
        }
    }

    public interface SreenStateListener {
        void onSreenOn();

        void onSreenOff();

        void onUserPresent();
    }
}

/*
 * Plays a beep from a raw sound resource whenever a broadcast with ACTION arrives. start() loads
 * the sound and registers the receiver, the static play() sends that broadcast from any context,
 * and stop() unregisters the receiver and releases the pool. start() must run before a broadcast
 * can play anything. stop() sets the pool to null, and a later start() creates a new pool.
 */
package com.welsara.base.framework.dsUtils.findPhone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.welsara.base.framework.R;

public class SoundPoolServer implements Handler.Callback {

    /**
     * The fully qualified class name serves both as the broadcast action sent by play() and as the
     * filter used in start().
     */
    public final static String ACTION = SoundPoolServer.class.getName();

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION.equals(action)) {
                // Plays the loaded sound at full left and right volume, priority 0, no loop, at
                // normal rate.
                soundPool.play(soundBeepId, 1, 1, 0, 0, 1);
            }
        }

    };

    private Context context;
    private Handler handler;
    private SoundPool soundPool;
    private int soundBeepId;

    public SoundPoolServer(Context context) {
        super();
        this.context = context;
        handler = new Handler(this);

        // The pool allows up to 10 streams at once and plays on the notification audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 5);
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    public void start() {
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 5);
        }
        // The load call returns an id at once; the receiver later plays that id.
        soundBeepId = soundPool.load(context, R.raw.alarm1, 1);
        final IntentFilter filter = new IntentFilter(ACTION);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Static, so callers need no instance; the beep is heard only while some instance has started
     * and not stopped.
     */
    public static synchronized void play(final Context context) {
        final Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
        soundPool.release();
        soundPool = null;
    }

}

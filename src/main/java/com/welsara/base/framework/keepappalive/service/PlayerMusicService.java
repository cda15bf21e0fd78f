/*
 * Keeps a MediaPlayer looping a bundled sound at zero volume. onCreate prepares it, each start
 * request begins playback unless it is already playing, and onDestroy stops and releases it.
 * Returning START_STICKY asks the system to recreate the service after it is killed.
 */
package com.welsara.base.framework.keepappalive.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * Plays a muted sound in a loop while a run is recorded, so the process keeps running with the
 * screen off.
 */
public class PlayerMusicService extends Service {
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm1);
        // MediaPlayer.create returns null when the resource cannot be prepared, and the other
        // methods then skip the player.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        IxdeviaLog.d("PlayerMusicService onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * Stand-in for the Mob tools library of ShareSDK (no registry here serves it), written from this
 * app's calls. Hands a message to a callback on the main thread.
 */
public class UIHandler {
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}

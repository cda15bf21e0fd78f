/*
 * Stand-in for the scale body-fat SDK's activation client (com.solbevio.engine.ApiImpl). The
 * vendor's activation server cannot be had, so this one always refuses: it answers "1"
 * (activation refused) for every code, on a worker thread as a network reply would come.
 */
package com.solbevio.engine;

import android.content.Context;

public class ApiImpl {

    public ApiImpl(Context context) {
    }

    public void activateSdk(String code, final HttpsEngine$HttpsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("1");
            }
        }, "activate").start();
    }
}

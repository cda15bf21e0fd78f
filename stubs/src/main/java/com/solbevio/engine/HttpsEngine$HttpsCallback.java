/*
 * Stand-in for the scale body-fat SDK's activation-server reply callback
 * (com.solbevio.engine.HttpsEngine$HttpsCallback), which is not served by any registry.
 */
package com.solbevio.engine;

public interface HttpsEngine$HttpsCallback {
    void onSuccess(Object reply);

    void onFailure(String message, int code);
}

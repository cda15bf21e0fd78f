/*
 * Callbacks for the result of an activation: success, failure, or an HTTP error code and message.
 */
package com.solbevio.healthscale;

public interface ScaleActivateStatusEvent {
    void onActivateSuccess();

    void onActivateFailed();

    void onHttpError(int code, String message);
}

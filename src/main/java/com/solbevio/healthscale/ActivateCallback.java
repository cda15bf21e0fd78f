/*
 * Receives the outcome of the activation request started by CsAlgoBuilderEx.Authorize, passes the
 * IsActivate key and a result flag to a.a, updates the builder's authState and relays the result
 * to an optional ScaleActivateStatusEvent.
 */
package com.solbevio.healthscale;

import android.util.Log;

import com.solbevio.a.a;
import com.solbevio.engine.HttpsEngine$HttpsCallback;

final class ActivateCallback implements HttpsEngine$HttpsCallback
{
    private CsAlgoBuilderEx algoBuilder;
    private ScaleActivateStatusEvent event;

    ActivateCallback(CsAlgoBuilderEx algoBuilder, ScaleActivateStatusEvent event)
    {
        this.algoBuilder = algoBuilder;
        this.event = event;
    }

    /**
     * Logs the error code and hands it, with the message, to the listener; authState and the
     * IsActivate flag are left as they were.
     */
    public final void onFailure(String s, int i)
    {
        Log.i("CsAlgoBuilderEx", (new StringBuilder()).append("activateSdk error:").append(i).toString());
        if (event != null)
            event.onHttpError(i, s);
    }

    /**
     * Only a body of "0" or "1" acts; a null or any other body changes nothing and notifies no
     * one.
     */
    public final void onSuccess(Object obj)
    {
        if (obj != null)
            if (obj.toString().equals("0"))
            {
                a.a("IsActivate", true);
                algoBuilder.authState = b.b;
                Log.i("CsAlgoBuilderEx", "Activate Success!");
                if (event != null)
                    event.onActivateSuccess();
            }
            else if (obj.toString().equals("1"))
            {
                a.a("IsActivate", false);
                algoBuilder.authState = b.a;
                Log.i("CsAlgoBuilderEx", "Activate Failed!");
                if (event != null)
                    event.onActivateFailed();
            }
    }
}

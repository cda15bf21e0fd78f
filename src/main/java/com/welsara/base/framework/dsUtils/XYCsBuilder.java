/*
 * A lazily created singleton around a CsAlgoBuilderEx, used to check and request activation of the
 * scale algorithm for a device address. The constructor stores the builder in a static field, so
 * every caller shares one instance. Authorize posts the activation request to a Handler and only
 * logs the success, failure or HTTP error callbacks, so callers learn the outcome only by polling
 * getAuthStatus.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.os.Handler;

import com.solbevio.healthscale.CsAlgoBuilderEx;
import com.solbevio.healthscale.ScaleActivateStatusEvent;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

public class XYCsBuilder {
    private static XYCsBuilder instance = null;
    public static CsAlgoBuilderEx algoBuilderEx;

    public static XYCsBuilder getInstance(Context context) {
        // Only the first call's context builds the instance, and contexts passed later are
        // ignored.
        if (instance == null) {
            instance = new XYCsBuilder(context);
        }

        return instance;
    }

    private XYCsBuilder(Context context) {
        algoBuilderEx = new CsAlgoBuilderEx(context);
        IxdeviaLog.e("XYCsBuilder algoBuilderEx = " + algoBuilderEx);
    }

    public boolean getAuthStatus() {
        boolean AuthStatus = false;
        // Reports false when no builder exists.
        if (algoBuilderEx != null) {
            AuthStatus = algoBuilderEx.getAuthStatus();
        }
        return AuthStatus;
    }


    public void Authorize(final String address) {
        IxdeviaLog.e("Authorize address = " + address);
        // Nothing is sent if the builder already reports authorized, and each call while it is
        // still unauthorized sends a fresh request.
        if (algoBuilderEx != null && !algoBuilderEx.getAuthStatus()) {
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // Looper thread, and the request runs later rather than inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    algoBuilderEx.Authorize(address, new ScaleActivateStatusEvent() {
                        @Override
                        public void onActivateSuccess() {
                            IxdeviaLog.e("Authorize onActivateSuccess HS11激活成功");
                        }

                        @Override
                        public void onActivateFailed() {
                            IxdeviaLog.e("Authorize onActivateFailed HS11激活失败");
                        }

                        @Override
                        public void onHttpError(int i, String s) {
                            IxdeviaLog.e("Authorize onHttpError，HS11激活，网络错误");
                        }
                    });
                }
            });
        }
    }

}

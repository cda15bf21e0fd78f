package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/*
 * Stand-in for jsbridge's BridgeWebView (no registry here serves it), written from this app's
 * calls: the app only loads pages in it, so it is a plain WebView.
 */
public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

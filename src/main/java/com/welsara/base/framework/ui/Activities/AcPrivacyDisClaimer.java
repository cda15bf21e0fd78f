/*
 * Shows the privacy disclaimer in a BridgeWebView, loading the online page when a network
 * connection is reported and a bundled asset copy otherwise; the back icon finishes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.welsara.base.framework.R;

import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

/**
 * 类描述：  免责申明界面
 */
public class AcPrivacyDisClaimer extends BaseActivity implements View.OnClickListener {
    private ImageView privacy_disclaimer_back;
    private BridgeWebView privacy_disclaimer_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_disclaimer);
        initView();
    }

    private void initView(){
        privacy_disclaimer_back = findViewById(R.id.privacy_disclaimer_back);
        privacy_disclaimer_back.setOnClickListener(this);
        privacy_disclaimer_web = findViewById(R.id.privacy_disclaimer_web);
        // Connectivity is checked once, at creation; a connection that drops later does not switch
        // the view to the bundled copy.
        if (SystemUtil.isNetworkConnected(this)) {
            privacy_disclaimer_web.loadUrl("https://www.vendor.example/webshtml/health/products/privacyAgreement.html");
        } else {
            //read from local
            privacy_disclaimer_web.loadUrl("file:///android_asset/newLenovoPrivacyAgreement.html");
        }
    }
    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id falls through to
        // the empty default.
        switch (v.getId()){
            case R.id.privacy_disclaimer_back:
                finish();
                break;
            default:
                break;
        }
    }
}

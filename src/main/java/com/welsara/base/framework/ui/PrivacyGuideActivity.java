/*
 * Shows the privacy agreement with two checkboxes and a confirm button, and records the user's
 * choice before moving on to IxdeviaStartActivity. A confirm tap checks the agreement box first
 * and the data-collection box second, opening a dialog for whichever is unchecked. Two paths leave
 * the screen: confirm with both boxes checked, or the collect dialog's done button. Both store the
 * privacy-policy flag as false, set data collection to true or false respectively, then start the
 * start screen and finish.
 */
package com.welsara.base.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

/**
 * 类描述：  隐私协议指导界面
 */
public class PrivacyGuideActivity extends Activity implements View.OnClickListener {
    private CheckBox privacy_cb;
    private CheckBox agree_collect_cb;
    private LinearLayout privacy_get_it_bt;
    private BridgeWebView privacy_web;
    /**
     * Each dialog is built lazily once and reused, but its content layout is inflated and wired
     * again every time it is shown.
     */
    private AlertDialog newMsgDialog;
    private AlertDialog collectDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_layout);
        initView();
    }

    private void initView() {
        privacy_cb = findViewById(R.id.privacy_cb);
        agree_collect_cb = findViewById(R.id.agree_collect_cb);
        privacy_get_it_bt = findViewById(R.id.privacy_get_it_bt);
        privacy_web = findViewById(R.id.privacy_web);
        privacy_get_it_bt.setOnClickListener(this);
        // Connectivity is checked once here: the online agreement loads with a connection, and the
        // bundled asset copy loads without one.
        if (SystemUtil.isNetworkConnected(this)) {
            privacy_web.loadUrl("https://www.vendor.example/webshtml/health/products/privacyAgreement.html");
        } else {
            //read from local
            privacy_web.loadUrl("file:///android_asset/newLenovoPrivacyAgreement.html");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_get_it_bt:
                IxdeviaLog.e("privacy_cb.isChecked() = " + privacy_cb.isChecked() + ",agree_collect_cb.isChecked() = " + agree_collect_cb.isChecked());
                // With both boxes unchecked only the agreement dialog appears; the collection
                // dialog shows only after the agreement box is checked.
                if (!privacy_cb.isChecked()) {
                    showNewMsgDialog();
                } else if (!agree_collect_cb.isChecked()) {
                    showCollectDialog();
                } else {
                    // This path stores data collection as true; the collect dialog's done button
                    // writes the same privacy-policy value but stores collection as false.
                    SharePreferencesUtil.getSharedPreferences(this).setPrivacyPolicy(false);
                    SharePreferencesUtil.getSharedPreferences(this).setDataCollect(true);
                    gotoStartActivity();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showNewMsgDialog() {
        if (newMsgDialog == null) {
            newMsgDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            // Touches outside do not close the dialog, but setCancelable is not called, so the
            // back key can still dismiss it.
            newMsgDialog.setCanceledOnTouchOutside(false);
        }
        if (!newMsgDialog.isShowing()) {
            // The dialog is shown before its window content is set, because an AlertDialog
            // installs its own layout when first shown and would overwrite content set earlier.
            newMsgDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_privacy_check, null);
            Window window = newMsgDialog.getWindow();
            if (window != null) {
                window.setContentView(layout);
            }
            RelativeLayout privacy_rl_done = layout.findViewById(R.id.privacy_rl_done);
            privacy_rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMsgDialog.dismiss();
                }
            });
        }
    }

    private void showCollectDialog() {
        if (collectDialog == null) {
            collectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            collectDialog.setCanceledOnTouchOutside(false);
        }
        if (!collectDialog.isShowing()) {
            collectDialog.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            Window window = collectDialog.getWindow();
            if (window != null) {
                window.setContentView(layout);
            }
            RelativeLayout collect_cancel = layout.findViewById(R.id.collect_cancel);
            RelativeLayout collect_done = layout.findViewById(R.id.collect_done);
            collect_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDialog.dismiss();
                }
            });
            // Declining collection still completes the guide: it stores data collection as false
            // and continues to the start screen.
            collect_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDialog.dismiss();
                    SharePreferencesUtil.getSharedPreferences(PrivacyGuideActivity.this).setPrivacyPolicy(false);
                    SharePreferencesUtil.getSharedPreferences(PrivacyGuideActivity.this).setDataCollect(false);
                    gotoStartActivity();
                    finish();
                }
            });
        }
    }

    /**
     * Only starts the start screen; both callers call finish() right after it.
     */
    private void gotoStartActivity() {
        IxdeviaLog.e("jump gotoStartActivity");
        Intent intent = new Intent(this, IxdeviaStartActivity.class);
        startActivity(intent);
    }
}

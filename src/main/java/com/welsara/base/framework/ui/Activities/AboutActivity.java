/*
 * Shows the app name with its installed version name, then compares the installed version code
 * with a version record read from the local message store to tell the user whether a newer version
 * exists. onCreate runs initView before initVersionData because initVersionData uses the
 * MsgDataOperator that initView creates. checkUpdate runs last because it reads versionMsg and
 * writes into updateInfo. Tapping the update text opens a store page only when checkUpdate has set
 * isUpdate.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;

import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsg;

public class AboutActivity extends BaseActivity {
    private TextView version;
    private TextView updateInfo;
    private ImageView logo;
    private MsgDataOperator mMsgDataOperator;
    private Handler mHandler = new Handler();
    /**
     * Set only by checkUpdate, when the stored version code is higher than the installed one;
     * while it is false, goUpdate ignores taps on the update text.
     */
    private boolean isUpdate = false;
    private int logoTimes = 0;
    private boolean logoFlag = false;
    private NetworkMsg versionMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initVersionData();
        initListener();
        checkUpdate();
    }
    private void initVersionData() {
        versionMsg = mMsgDataOperator.getAppVersion();
    }
    private void goUpdate() {
        if (isUpdate) {
            getNewVersion();
        }
    }
    private void getNewVersion() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Default target; it is replaced by the second page when SystemLanguageUtil reports a
        // Chinese locale.
        Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.welsara.base.framework");
        if (SystemLanguageUtil.isZh(AboutActivity.this)) {
            content_url = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.welsara.base.framework");
        }
        intent.setData(content_url);
        startActivity(intent);
    }
    private void checkUpdate() {
        if (versionMsg != null) {
            int versionCode = SystemUtil.getAppVersionCode(this);
            IxdeviaLog.e("aboutActivity checkUpdate versionCode = " + versionCode + ",versionMsg.getVersionCode() = " + versionMsg.getVersionCode());
            // Equal codes count as up to date. Installed 12 with stored 12 shows the plain version
            // tip, while installed 11 with stored 12 sets isUpdate and shows the new-version tip.
            if (versionCode >= versionMsg.getVersionCode()) {
                updateInfo.setText(R.string.app_version_tip);
            } else {
                isUpdate = true;
                updateInfo.setText(getString(R.string.app_new_version_tip));
            }
        } else {
            // With no stored version record, the screen falls back to the plain tip and the update
            // tap stays inactive.
            updateInfo.setText(R.string.app_version_tip);
        }
    }

    private void initView() {
        mMsgDataOperator = new MsgDataOperator(this);
        version = findViewById(R.id.version);
        version.setText(getString(R.string.app_name) + " V" + getVerName(this));
        updateInfo = findViewById(R.id.updateInfo);
        logo = findViewById(R.id.logo);
    }

    private void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goUpdate();
            }
        });
    }
    /**
     * Reads versionName from the package manager for the context's own package. If the lookup
     * throws, the exception is swallowed and an empty string is returned, so the title reads as
     * the app name followed by " V" alone.
     */
    public String getVerName(Context paramContext) {
        String str = "";
        try {
            str = paramContext.getPackageManager()
                    .getPackageInfo(paramContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return str;
    }
}

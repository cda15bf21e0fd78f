/*
 * Lists the permission and power settings the app relies on and sends the user to the matching
 * system screens. onResume hides the rows for location, notification access and
 * battery-optimization exemption once each is granted, so returning from a settings screen
 * refreshes the list. Both back paths run checkResult(), which clears the stored permission-hint
 * flag when the location and notification checks both pass.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BatteryUtils;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.keepappalive.utils.MobileInfoUtils;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout permission_gps;
    private RelativeLayout permission_notify;
    private RelativeLayout permission_getting_up;
    private RelativeLayout permission_battery;
    private ImageView btn_back;
    private final int gpsRequestCode = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permisson_show);
        initView();
    }

    private void initView() {
        permission_gps = (RelativeLayout) findViewById(R.id.permission_gps);
        permission_notify = (RelativeLayout) findViewById(R.id.permission_notify);
        permission_getting_up = (RelativeLayout) findViewById(R.id.permission_getting_up);
        permission_battery = (RelativeLayout) findViewById(R.id.permission_battery);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        permission_gps.setOnClickListener(this);
        permission_notify.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        permission_getting_up.setOnClickListener(this);
        permission_battery.setOnClickListener(this);
    }

    /**
     * Runs on each return from a settings screen. Rows are only hidden here, never shown again,
     * and the getting-up row is never hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasGpsPermission = PermissionUtils.checkGps(this);
        if (hasGpsPermission) {
            permission_gps.setVisibility(View.GONE);
        }
        boolean hasNotificationPermission = PermissionUtils.isNotifyEnabled(this);
        if (hasNotificationPermission) {
            permission_notify.setVisibility(View.GONE);
        }
        boolean batteryValidate = BatteryUtils.isIgnoreBatteryOptimization(this);
        if (batteryValidate) {
            permission_battery.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_gps:
                // Opens the system location settings; whether location is now on is checked again
                // in onResume.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1033);
                break;
            case R.id.permission_notify:
                showConfirmDialog();
                break;
            case R.id.btn_back:
                // checkResult runs before finish() so the hint flag is updated when the user
                // leaves this way.
                checkResult();
                finish();
                break;
            case R.id.permission_getting_up:
                MobileInfoUtils.jumpStartInterface(PermissionActivity.this);
                break;
            case R.id.permission_battery:
                jumpToBattery();
                break;


        }
    }

    private void jumpToBattery() {
        // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS exists only from API 23 (Android M), so on
        // older versions this tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent Usageintent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(Usageintent);

        }
    }

    /**
     * 检查相关权限状态
     */
    private void checkResult() {
        boolean b1 = PermissionUtils.GPSPermissionCheck(this);
        boolean b2 = PermissionUtils.isNotifyEnabled(this);
        // The flag is only cleared here, never set back to true. If either check fails, it keeps
        // its stored value.
        if (b1 && b2) {
            SharePreferencesUtil.getSharedPreferences(this).setPermissionHint(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Runs the same check as the back image before the default back handling finishes the
        // activity.
        checkResult();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /*
     * 提示用户开启通知栏访问权限
     */
    private void showConfirmDialog() {
        // Explains notification access first. Only OK opens the settings screen; Cancel just
        // closes the dialog.
        new AlertDialog.Builder(this, R.style.BaseDialog)
                .setMessage(getString(R.string.notify_access_hint))
                .setTitle(getString(R.string.notify_access_title))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openNotificationAccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create().show();
    }

    /**
     * 打开通知栏权限界面
     */
    private void openNotificationAccess() {
        // Uses the literal action string for the notification-listener settings screen; access is
        // checked again in onResume when the user returns.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}

/*
 * Builds the settings screen: it shows the logged-in user's name and portrait, the bound band and
 * scale with their state, a new-version badge and two preference-driven hint markers, and it opens
 * the matching sub-screen for each tapped row. onCreate wires views and listeners once, and
 * onResume reruns initData so the rows reflect changes made in the screens this activity launches.
 * The user is read from IxdeviaUserUtil.loginUser into mUserInfo, which onClick later reuses to
 * choose between the bind and product screens. The band image and battery text come from
 * setBandImage and BluetoothLoaderService, and the version badge compares the app version code
 * with a record that MsgDataOperator loads once.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.share.ShareActivity;

import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

/**
 * function : 设置的主界面，通向子界面、分享和绑定
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView setting_device_name;
    private TextView setting_scale_device_name;
    private TextView setting_scale_device_not_connected;
    private TextView settings_user_name;
    private ImageView setting_photo;
    private ImageView setting_photo_device;
    private TextView setting_device_not_connected;
    private ImageView setting_photo_scale_device;
    /**
     * Stored version record, loaded once in initView; when it is null, checkUpdate does nothing
     * and no badge appears.
     */
    private NetworkMsg versionMsg;
    private TextView new_version;
    private ImageView settings_new_launcher_hint;
    private BtCommandExecutor mBtCommandExecutor;
    /**
     * Snapshot of IxdeviaUserUtil.loginUser taken on each resume and null when no user is logged
     * in; onClick relies on this snapshot rather than reading the login user again.
     */
    private UserInfo mUserInfo;
    private MsgDataOperator mMsgDataOperator;
    private ImageView settings_permission_hint;
    private RelativeLayout rl_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run before setListener, because setListener registers a listener on
        // rl_permission, a field that only initView assigns.
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are refreshed on every resume, not only at creation, so binding a device, editing
        // the profile or changing a hint flag in another screen shows up on return.
        initData();
        IxdeviaLog.e("PrivacyUtils.privacyGranted = " + PrivacyUtils.privacyGranted);
    }

    /**
     * Fills the user, band and scale rows from IxdeviaUserUtil.loginUser. With no logged-in user,
     * the name becomes empty and both device rows keep their layout defaults.
     */
    private void initData() {
        // Each hint marker follows a stored preference flag and is set explicitly both ways, so a
        // flag cleared elsewhere hides the marker on the next resume.
        if (SharePreferencesUtil.getSharedPreferences(SettingActivity.this).getNewProductHint()) {
            settings_new_launcher_hint.setVisibility(View.VISIBLE);
        } else {
            settings_new_launcher_hint.setVisibility(View.GONE);
        }
        if (SharePreferencesUtil.getSharedPreferences(this).getPermissionHint()) {
            settings_permission_hint.setVisibility(View.VISIBLE);
        } else {
            settings_permission_hint.setVisibility(View.GONE);
        }
        mUserInfo = IxdeviaUserUtil.loginUser;
        IxdeviaLog.e("SettingActivity onResume initData() mUserInfo.name=" + (mUserInfo != null ? mUserInfo.getUserFirstName() + mUserInfo.getUserFamilyName() : null));
        String name = "";
        // path stays null without a user, which skips the decode below.
        String path = null;
        if (mUserInfo != null) {
            name = mUserInfo.getUserFirstName();
            path = mUserInfo.getUserPortraitUrl();
        }
        settings_user_name.setText(name);
        if (path != null && !path.isEmpty()) {
            // If the file cannot be decoded, the portrait keeps whatever image it already had,
            // from the layout or an earlier resume.
            Bitmap mBitmap = BitmapFactory.decodeFile(path);
            if (mBitmap != null) {
                setting_photo.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
            }
        }
        if (mUserInfo != null) {
            //device info
            BindDevice device = mUserInfo.getBindDevice();
            if (device != null) {
                // The device name drives both the model-based image and the label; setBandImage
                // leaves the image unchanged when the name is null.
                setBandImage(device.getDeviceName(), setting_photo_device);
                setting_device_name.setText(device.getDeviceName());
                setting_device_name.setTextColor(getResources().getColor(R.color.setting_all_color));
                // When connected, the status reads the battery label, a colon and the percentage,
                // so a power of 80 gives label:80%; otherwise it shows the not-connected text.
                if (BluetoothLoaderService.isConnected()) {
                    setting_device_not_connected.setText(getString(R.string.battery) + ":" + BluetoothLoaderService.getDevicePower() + "%");
                } else {
                    setting_device_not_connected.setText(getString(R.string.not_connected));
                }
            } else {
                setting_photo_device.setBackgroundResource(R.drawable.bind_device);
                setting_device_name.setText(getString(R.string.gobind));
                setting_device_name.setTextColor(getResources().getColor(R.color.no_connect));
                setting_device_not_connected.setText(getString(R.string.not_connected));
                // Only this branch forces the status visible; the bound branch changes its text
                // but not its visibility.
                setting_device_not_connected.setVisibility(View.VISIBLE);
            }
            //scale info
            BindScale bindScale = mUserInfo.getBindScale();
            if (bindScale != null) {
                String scaleName = bindScale.getScaleName();
                // A null or empty stored scale name falls back to the fixed label "HS10", so the
                // row never shows a blank name.
                if (scaleName == null || scaleName.length() == 0) {
                    scaleName = "HS10";
                }
                setting_scale_device_name.setText(scaleName);
                setting_scale_device_name.setTextColor(getResources().getColor(R.color.setting_all_color));
                setting_scale_device_not_connected.setText(getString(R.string.scale_binded));
                setting_photo_scale_device.setBackgroundResource(R.drawable.scale_blue);
            } else {
                // Without a bound scale, the row shows the bind prompt and default image, with
                // no status.
                setting_scale_device_name.setText(getString(R.string.l1_bind_a_scale));
                setting_scale_device_name.setTextColor(getResources().getColor(R.color.no_connect));
                setting_scale_device_not_connected.setText("");
                setting_photo_scale_device.setBackgroundResource(R.drawable.bind_device);
            }
        }
        // Runs even with no logged-in user, since the badge does not depend on the user.
        checkUpdate();
    }

    /**
     * Shows the new-version badge when the installed version code is below the stored one.
     * Nothing here hides it again, so once shown it stays for the life of
     * this activity.
     */
    private void checkUpdate() {
        if (versionMsg != null) {
            int androidVersionCode = SystemUtil.getAppVersionCode(SettingActivity.this);
            IxdeviaLog.e("aboutActivity checkUpdate versionCode = " + androidVersionCode + ",versionMsg.getVersionCode() = " + versionMsg.getVersionCode());
            // The comparison is strict: installed 12 against stored 13 shows the badge, while an
            // equal or higher installed code leaves it as it is.
            if (androidVersionCode < versionMsg.getVersionCode()) {
                new_version.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        // The helper objects and the stored version record are created once per activity instance;
        // versionMsg is not reloaded on resume, so a record stored while this screen stays alive
        // is not seen until the activity is recreated.
        mBtCommandExecutor = new BtCommandExecutor(this);
        mMsgDataOperator = new MsgDataOperator(this);
        versionMsg = mMsgDataOperator.getAppVersion();

        setting_device_name = findViewById(R.id.setting_device_name);
        setting_scale_device_name = findViewById(R.id.setting_scale_device_name);
        setting_scale_device_not_connected = findViewById(R.id.setting_scale_device_not_connected);
        settings_user_name = findViewById(R.id.settings_user_name);
        setting_photo = findViewById(R.id.setting_photo);
        setting_photo_device = findViewById(R.id.setting_photo_device);
        setting_device_not_connected = findViewById(R.id.setting_device_not_connected);
        setting_photo_scale_device = findViewById(R.id.setting_photo_scale_device);
        new_version = findViewById(R.id.new_version);
        settings_new_launcher_hint = findViewById(R.id.settings_new_launcher_hint);
        settings_permission_hint = findViewById(R.id.settings_permission_hint);
        rl_permission = findViewById(R.id.rl_permission);
        // The battery check is requested only at creation; each resume then shows whatever power
        // value BluetoothLoaderService holds at that moment.
        if (mBtCommandExecutor != null) {
            mBtCommandExecutor.checkBandBattery();
        }
    }


    private void setListener() {
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.bind).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_user_info).setOnClickListener(this);
        findViewById(R.id.rl_units).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_ournewl).setOnClickListener(this);
        findViewById(R.id.thirdf).setOnClickListener(this);
        rl_permission.setOnClickListener(this);
        //绑定体脂秤
        findViewById(R.id.bindScale).setOnClickListener(this);

        //分享入口隐藏
        findViewById(R.id.rl_share).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share:
                Intent intent1 = new Intent(this, ShareActivity.class);
                startActivity(intent1);
                break;

            case R.id.bind:
                // The choice uses mUserInfo from the last resume: no user or no bound band opens
                // the binding flow, otherwise the product page for the bound band opens.
                if (mUserInfo == null || mUserInfo.getBindDevice() == null) {
                    Intent intent = new Intent(this, BindActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ProductActivity.class);
                    startActivity(intent);
                }
                break;
            //绑定体脂秤
            case R.id.bindScale:
                // The scale follows the same rule: no user or no bound scale opens scale binding,
                // otherwise the bound scale's product page opens.
                if (mUserInfo == null || mUserInfo.getBindScale() == null) {
                    Intent intent = new Intent(this, BindScaleActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ProductScaleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                // Back only finishes this activity; no state is saved, since every row is rebuilt
                // from the login user on the next resume.
                finish();
                break;

            case R.id.rl_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_user_info:
                // The profile screen is opened through its own static helper with the arguments
                // 200, an empty string and null, rather than through a plain intent built here.
                InfoActivity.gotoInfoActivity(this, 200, "", null);
                break;

            case R.id.rl_units:
                Intent intent4 = new Intent(this, UnitsActivity.class);
                startActivity(intent4);
                break;

            case R.id.rl_help:
                Intent intent3 = new Intent(this, HelpActivityEng.class);
                startActivity(intent3);
                break;

            case R.id.rl_ournewl:
                Intent intent7 = new Intent(this, OurNewLanActivity.class);
                // The intent carries the type "1", which is the only data this screen passes to
                // that activity.
                intent7.setType("1");
                startActivity(intent7);
                break;

            case R.id.rl_permission:
                Intent intentPermission = new Intent(this, PermissionActivity.class);
                startActivity(intentPermission);
                break;

            case R.id.rl_privacy:
                Intent intentPrivacy = new Intent(this, PrivacyManageActivity.class);
                startActivity(intentPrivacy);
                break;

            case R.id.thirdf:
                Intent intent9 = new Intent(this, WechatSportActivity.class);
                startActivity(intent9);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the band image from the base model code that Producter.getDeviceBaseModel returns for
     * the name: 4002 and 4003 share one image, and any code not listed falls back to a default
     * image. A null name sets nothing, so the view keeps its previous background.
     */
    private void setBandImage(String DeviceName, ImageView iv) {
        if (DeviceName != null) {
            switch (Producter.getDeviceBaseModel(DeviceName)) {
                case 4001:
                    iv.setBackgroundResource(R.drawable.b502);
                    break;
                case 4002:
                    iv.setBackgroundResource(R.drawable.b521);
                    break;
                case 4003:
                    iv.setBackgroundResource(R.drawable.b521);
                    break;
                case 4004:
                    iv.setBackgroundResource(R.drawable.b103);
                    break;

                case 4005:
                    iv.setBackgroundResource(R.drawable.big_band_hw02);
                    break;

                default:
                    iv.setBackgroundResource(R.drawable.bestfit);
                    break;
            }

        }
    }
}

/*
 * Asks the user to confirm removing a band or scale binding. The mode comes from the boolean
 * "scale" extra, which is false for the band when absent, and it changes only the tip text and
 * image. Confirming runs unbind and then finishes the screen; cancel and back just finish it.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

/*
 * 解绑手环或体脂秤的界面，根据bScaleType区分手环还是体脂秤
 */

public class UnbindActivity extends BaseActivity implements View.OnClickListener {
    private BaseTextView tv_unband, tv_cancle;
    private ImageButton ib_back;
    private BtCommandExecutor mBtCommandExecutor;
    private UserDataOperator mUserDataOperator;
    private NetWorkManager mNetWorkManager;
    private ImageView unbind_hint_img;
    /**
     * Read in onCreate before initView, which uses it to swap in the scale text and image; band
     * mode keeps the layout defaults.
     */
    private boolean bScaleType = false; //true表示体脂秤 false表示手环

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unband);
        mUserDataOperator = new UserDataOperator(this);
        mBtCommandExecutor = new BtCommandExecutor(this);
        mNetWorkManager = new NetWorkManager(this);
        bScaleType = getIntent().getBooleanExtra("scale",false);
        initView();
        setListener();
    }

    private void initView() {
        tv_unband = (BaseTextView) findViewById(R.id.tv_unband);
        tv_cancle = (BaseTextView) findViewById(R.id.tv_cancle);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        unbind_hint_img = (ImageView)findViewById(R.id.unbind_hint_img);

        TextView tv_tip = (TextView) findViewById(R.id.tip);
        if (bScaleType) {
            tv_tip.setText(R.string.unbinding_scale_tip);
            unbind_hint_img.setBackground(getResources().getDrawable(R.drawable.scale_unbundling));
        }
    }

    /**
     * Clears the binding in the stored user and in IxdeviaUserUtil.loginUser, reports it to the
     * server, disconnects, and returns to MainActivity.
     */
    private void unbind() {
        // Stays null if there is no operator or no stored login user; then the record update and
        // server report are skipped, but the disconnect and return to MainActivity still run.
        UserInfo mUserInfo = null;
        if (mUserDataOperator != null) {
            mUserInfo = mUserDataOperator.getLoginUser();
        }
        if (mUserInfo != null) {
            // The name is captured before the binding is cleared so the server call can still name
            // the device; it stays null if nothing was bound.
            String device_name = null;
            if (bScaleType) {
                IxdeviaLog.e("解绑之前，mUserInfo.bindDevice="+mUserInfo.getBindScale());
                if(mUserInfo.getBindScale()!=null){
                    device_name = mUserInfo.getBindScale().getScaleName();
                }
                mUserInfo.setBindScale(null);
                mUserDataOperator.updateUserInfo(mUserInfo, 611);
                if(IxdeviaUserUtil.loginUser!=null){
                    IxdeviaUserUtil.loginUser.setBindScale(null);
                }
            } else {
                IxdeviaLog.e("解绑之前，mUserInfo.bindDevice="+mUserInfo.getBindDevice());
                if(mUserInfo.getBindDevice()!=null){
                    device_name = mUserInfo.getBindDevice().getDeviceName();
                }
                mUserInfo.setBindDevice(null);
                mUserDataOperator.updateUserInfo(mUserInfo, 608);
                if(IxdeviaUserUtil.loginUser!=null){
                    IxdeviaUserUtil.loginUser.setBindDevice(null);
                }
            }
            // Replaces the global login user with the updated stored record, which already has the
            // binding cleared.
            IxdeviaUserUtil.setLoginUser(mUserInfo);
            if (mNetWorkManager != null) {
                // Sends the account and the captured device name (possibly null), with null as the
                // third argument.
                mNetWorkManager.commitMac(mUserInfo.getUserAccount(),device_name, null);
            }
        }

        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2015);

        // Only the link matching the mode is dropped; the other kind of device keeps its
        // connection.
        if (bScaleType) {
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.disconnectScale();
            }
        } else {
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.disconnect();
            }
        }
        BtScanner.getInstance(this).scanLeDevice(false, 30000L);
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity starts before onClick's finish() closes this screen; unbind does not finish
        // the activity itself.
        startActivity(intent);
    }

    private void setListener() {
        tv_unband.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // unbind runs on the click thread and then the confirmation screen closes.
            case R.id.tv_unband://解除绑定
                unbind();
                finish();
                break;

            // Cancel and back share one path that closes the screen without changing any binding.
            case R.id.tv_cancle:
            case R.id.ib_back:
                finish();
                break;
        }
    }

}

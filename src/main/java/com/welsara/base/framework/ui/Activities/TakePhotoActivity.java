/*
 * Runs a camera screen whose shutter is triggered remotely by the band. A CameraSurfaceView
 * preview is built with the current camera id and placed under the layout's controls, and the band
 * is told to show its photo view. A local-broadcast receiver stays registered from onCreate until
 * onDestroy, and mFlag, set in onResume and cleared in onPause, decides whether a trigger takes a
 * picture. The button swaps between camera ids 0 and 1, and the back key tells the band to leave
 * its photo view before finishing.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.camera.CameraSurfaceView;

public class TakePhotoActivity extends BaseActivity {
    private RelativeLayout rl;
    private CameraSurfaceView mySurface;
    private Button btnFrontOrBack;
    /**
     * Camera id alternates between 0 and 1; it starts at 0, is given to CameraSurfaceView when it
     * is created, and is passed again on every switch.
     */
    private int carema_id = 0;
    private BtCommandExecutor mBtCommandExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mySurface = new CameraSurfaceView(this, carema_id);
        rl = (RelativeLayout) findViewById(R.id.photo_root);
        btnFrontOrBack = (Button) findViewById(R.id.btn_front_back);
        // Index 0 makes the preview the first child, so the button already in photo_root is drawn
        // above it.
        rl.addView(mySurface, 0);
    }

    private void initData() {
        mBtCommandExecutor = new BtCommandExecutor(this);
        // Paired with showBandPhotoView(false) in onKeyDown when the user leaves with the back
        // key.
        mBtCommandExecutor.showBandPhotoView(true);
    }

    /**
     * The receiver is not unregistered on pause, so this flag is what keeps triggers from firing
     * the camera while the screen is in the background.
     */
    private boolean mFlag = true; // 是否接收透传 true-接收
    LocalBroadcastManager mLocalBroadcastManager; // 应用内广播管理者
    private IntentFilter mFilter = new IntentFilter(); // 意图过滤者
    private void setListener() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event"); // 透传
        mFilter.addAction("ixdevia_connect_state"); // 蓝牙与手机的连接状态广播
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter); // 注册广播接收器
        // 切换按钮
        btnFrontOrBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFlag = true; // 恢复接收透传消息
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFlag = false; // 在后台，不再接收透传消息
    }

    /**
     * Any id other than 1 becomes 1, so an id of 0 gives 1 and an id of 1 gives 0 back.
     */
    private void toggleCamera() {
        if (carema_id == 1) {
            carema_id = 0;
        } else {
            carema_id = 1;
        }
        mySurface.switchCameraById(carema_id);
    }

    /**
     * 广播接受者，用于接收蓝牙透传广播，通知拍照
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "ixdevia_connect_state" is in the filter but matches nothing here, so connection
            // broadcasts are ignored.
            if (intent.getAction().equals("ixdevia_ble_event")) {// 透传
                // A missing extra gives -1, which matches no case, so the broadcast is ignored.
                int mBrEventCode = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                switch (mBrEventCode) {

                // cmd1: [0x04, 0x01]
                case 1025:
                    if (mFlag) {
                        mySurface.tackPicture();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The manager was obtained in setListener during onCreate, so it is set by the time this
        // runs.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver); // 销毁广播接收器
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The band is switched out of photo mode before finishing, and the event is still handed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击了返回键之后
            mBtCommandExecutor.showBandPhotoView(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

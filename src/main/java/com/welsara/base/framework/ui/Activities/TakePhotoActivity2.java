/*
 * Runs the same band-triggered camera screen using the Fotoapparat library. Two Fotoapparat
 * instances, one for the front lens and one for the back, draw into the same CameraView, and a
 * FotoapparatSwitcher decides which one is live; it starts on the back lens. The receiver is
 * registered in onResume and removed in onPause, with isBroadCastRegister keeping the calls
 * paired, so remote triggers are handled only while the screen is in the foreground. A trigger
 * takes a picture with the current camera and saves it as a JPEG in the public Pictures directory.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatSwitcher;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.selector.AspectRatioSelectors;
import io.fotoapparat.parameter.selector.FlashSelectors;
import io.fotoapparat.parameter.selector.FocusModeSelectors;
import io.fotoapparat.parameter.selector.LensPositionSelectors;
import io.fotoapparat.parameter.selector.Selectors;
import io.fotoapparat.parameter.selector.SizeSelectors;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.util.UUID;

public class TakePhotoActivity2 extends BaseActivity {
    /**
     * Holds whichever of the two cameras is active; start, stop and takePicture all act on that
     * current one.
     */
    private FotoapparatSwitcher fotoapparatSwitcher;
    private Fotoapparat backFotoapparat;
    private Fotoapparat frontFotoapparat;
    private CameraView mCameraView;//镜头区域
    private Button mBtnFrontOrBack;//切换按钮
    private BtCommandExecutor mBtCommandExecutor;

    LocalBroadcastManager mLocalBroadcastManager; // 应用内广播管理者
    private IntentFilter mFilter = new IntentFilter(); // 意图过滤者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);
        initView();
        initData();
        setListener();
        // Must come after initView, because createFotoapparat binds each camera to mCameraView.
        setupFotoapparat();
    }

    @Override
    protected void onResume() {
        // The preview opens on every resume and is stopped in onPause, so the camera is held only
        // while the screen is in the foreground.
        fotoapparatSwitcher.start();
        // Registering happens only here and unregistering only in onPause and onDestroy, so the
        // flag prevents a second registration of the same receiver.
        if(!isBroadCastRegister){
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter); // 注册广播接收器
            isBroadCastRegister = true;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Normally already false here because onPause unregistered first; the check avoids
        // unregistering a receiver that is not registered.
        if(isBroadCastRegister){
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver); // 销毁广播接收器
            isBroadCastRegister = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (isBroadCastRegister) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver); // 销毁广播接收器
            isBroadCastRegister = false;
        }
        fotoapparatSwitcher.stop();
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    private void initView() {
        mBtnFrontOrBack = (Button) findViewById(R.id.btn_front_back);
        mCameraView = (CameraView) findViewById(R.id.camera_view);
    }

    private void initData() {
        mBtCommandExecutor = new BtCommandExecutor(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Actions are added once in onCreate because the same filter is reused each time onResume
        // registers again; adding them there would repeat entries.
        mFilter.addAction("ixdevia_ble_event"); // 透传
        mFilter.addAction("ixdevia_connect_state"); // 蓝牙与手机的连接状态广播
        mBtCommandExecutor.showBandPhotoView(true);
    }

    private void setListener() {
        // 切换按钮
        mBtnFrontOrBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
    }

    private void setupFotoapparat(){
        // 下面的是前置摄像头（小镜头，人眼对着镜头的时候得到的画面）
        frontFotoapparat = createFotoapparat(LensPosition.FRONT);
        // 后置摄像头（大镜头）
        backFotoapparat = createFotoapparat(LensPosition.BACK);
        // The switcher starts on the rear lens, so the first preview comes from the back camera.
        fotoapparatSwitcher = FotoapparatSwitcher.withDefault(backFotoapparat);
    }


    private void switchCamera(){
        // Compared by reference, so if the current camera is anything other than the front
        // instance, the switch goes to front.
        if(fotoapparatSwitcher.getCurrentFotoapparat()==frontFotoapparat){
            fotoapparatSwitcher.switchTo(backFotoapparat);
        }else {
            fotoapparatSwitcher.switchTo(frontFotoapparat);
        }
    }
    /**
     * 为指定镜头创建预览到 mCameraView 的相机
     * @param lens 镜头位置
     * @return 配置好的相机
     */
    private Fotoapparat createFotoapparat(LensPosition lens){
        // Each call builds a separate instance tied to the same view. The photo size is the
        // largest with a standard aspect ratio, and focus and flash take the first mode the device
        // supports from each ordered list, ending in fixed focus and flash off.
        return Fotoapparat
                .with(this)
                .into(mCameraView)
                //view that will draw the camera preview frames
                .previewScaleType(ScaleType.CENTER_CROP)
                .photoSize(AspectRatioSelectors.standardRatio(SizeSelectors.biggestSize()))
                .lensPosition(LensPositionSelectors.lensPosition(lens))
                .focusMode(Selectors.firstAvailable(
                        FocusModeSelectors.continuousFocus(),
                        FocusModeSelectors.autoFocus(),
                        FocusModeSelectors.fixed())
                )
                .flash(Selectors.firstAvailable(
                                FlashSelectors.autoRedEye(),
                                FlashSelectors.autoFlash(),
                                FlashSelectors.torch(),
                                FlashSelectors.off())
                )
                .build();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击了返回键之后
            mBtCommandExecutor.showBandPhotoView(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //标记，保证广播只能成功创建一次
    boolean isBroadCastRegister = false;

    /**
     * 广播接受者，用于接收蓝牙透传广播，通知拍照
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {// 透传
                // A missing extra gives -1 and falls through the switch without doing anything.
                int mBrEventCode = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                switch (mBrEventCode) {

                    // cmd1: [0x04, 0x01]
                    case 1025:
                        // Uses the switcher's current camera, so the shot comes from whichever
                        // lens the user last selected.
                        PhotoResult photoResult = fotoapparatSwitcher.getCurrentFotoapparat().takePicture();
                        // A random UUID file name, for example Pictures/<uuid>.jpg, keeps every
                        // shot from overwriting an earlier one.
                        photoResult.saveToFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".jpg"));
                        break;
                }
            }
        }
    };
}

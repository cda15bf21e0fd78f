/*
 * Sets up the process at start: initialises ShareSDK, sets the network library's application
 * server, registers two notification channels on Android 8 and later, and settles which build
 * level is active. The build level drives two switches: whether the network library uses its
 * release server, and whether debug logging is on. setVision lets other code change the level at
 * runtime, while onCreate can downgrade a release build to debug from a stored preference. When
 * memory is trimmed it restarts the Bluetooth loader service, and it installs MultiDex while the
 * base context is attached.
 */
package com.welsara.base.framework;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.ShareSDK;

import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.IxdeviaNetWork;

public class MyApplication extends Application {
    public static final int DEBUG_VISION = 0; //debug版本
    public static final int DEBUG_RELEASE_VISION = 1;//内测版
    public static final int RELEASE_VISION = 2;//正式版
    public static int IXDEVIA_HEALTHY_VISION = RELEASE_VISION;
    /**
     * Both switches are set on every call: only DEBUG_VISION turns the release server off, and
     * only RELEASE_VISION turns debug logging off. For example, DEBUG_RELEASE_VISION uses the
     * release server with debug logging on.
     */
    public static int setVision(int vision) {
        IXDEVIA_HEALTHY_VISION = vision;
        IxdeviaLog.e("setVision = " +vision);
        if(IXDEVIA_HEALTHY_VISION == DEBUG_VISION)
            IxdeviaNetWork.setNetWorkServerRelease(false);
        else
            IxdeviaNetWork.setNetWorkServerRelease(true);
        if(IXDEVIA_HEALTHY_VISION == RELEASE_VISION)
            IxdeviaLog.setDEBUG(false);
        else
            IxdeviaLog.setDEBUG(true);
        return IXDEVIA_HEALTHY_VISION;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        IxdeviaNetWork.setApplicationServer(6002);
        initServiceChannel();

        // Only a release build consults the stored debug flag; if the flag is true, the level
        // becomes DEBUG_VISION for the rest of the process.
        if(IXDEVIA_HEALTHY_VISION == RELEASE_VISION)
        {
            boolean debug = SharePreferencesUtil.getSharedPreferences(this).getVersionDebug();
            IxdeviaLog.e("MyApplication debug = " +debug);
            if(debug)
                IXDEVIA_HEALTHY_VISION = DEBUG_VISION;
            else
                IXDEVIA_HEALTHY_VISION = RELEASE_VISION;
        }
        // Unlike setVision, each switch is set in one direction only here: the server is switched
        // only for debug and logging only for release, so other levels keep whatever the libraries
        // already hold.
        if(IXDEVIA_HEALTHY_VISION == DEBUG_VISION)
            IxdeviaNetWork.setNetWorkServerRelease(false);

        if(IXDEVIA_HEALTHY_VISION == RELEASE_VISION)
            IxdeviaLog.setDEBUG(false);

    }

    private void initServiceChannel() {
        NotificationChannel mChannel = null;
        NotificationManager mManager = null;
        // Notification channels exist only from API 26, so older systems skip this block entirely.
        if (Build.VERSION.SDK_INT >= 26) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mManager != null) {
                // A channel already registered under this id is fetched and reconfigured;
                // otherwise a new one is built with high importance.
                mChannel = mManager.getNotificationChannel("hy_channel");
            }
            if (mChannel == null) {
                //id要保持唯一性
                mChannel = new NotificationChannel("hy_channel", "hy_service", NotificationManager.IMPORTANCE_HIGH);
            }
            mChannel.enableLights(true);//开启通知指示灯
            mChannel.setLightColor(Color.BLUE); //指示灯颜色
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置上锁屏显示

            NotificationChannel mDaemonChannel = null;
            if (mManager != null) {
                mDaemonChannel = mManager.getNotificationChannel("da_cha");
            }
            if (mDaemonChannel == null) {
                mDaemonChannel = new NotificationChannel("da_cha", "da_service", NotificationManager.IMPORTANCE_HIGH);
            }
            mDaemonChannel.enableLights(true);//开启通知指示灯
            mDaemonChannel.setLightColor(Color.BLUE); //指示灯颜色
            mDaemonChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置上锁屏显示
            // Without a NotificationManager, neither channel is registered.
            if (mManager != null) {
                mManager.createNotificationChannel(mChannel);
                mManager.createNotificationChannel(mDaemonChannel);
            }
        }

    }

    /**
     * 当终止应用程序对象时调用，不保证一定被调用
     */
    @Override
    public void onTerminate() {
        IxdeviaLog.d("MyApplication onTerminate");
        super.onTerminate();
    }

    /**
     * 系统内存不足时调用
     */
    @Override
    public void onLowMemory() {
        IxdeviaLog.d("MyApplication onLowMemory");
        super.onLowMemory();
    }

    /**
     * 程序清理 内存 时调用
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {
        IxdeviaLog.d("MyApplication onTrimMemory 程序清理内存时执行");
        //重启服务
        Intent intent = new Intent(getApplicationContext(), BluetoothLoaderService.class);
        // Started on every trim callback regardless of level, so the Bluetooth service is brought
        // back each time the system asks the app to free memory.
        startService(intent);
        super.onTrimMemory(level);
    }

    /**
     * 配置改变时触发这个方法
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IxdeviaLog.d("MyApplication onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it must run after
        // super.attachBaseContext and before code from secondary dex files loads.
        MultiDex.install(this);
    }
}

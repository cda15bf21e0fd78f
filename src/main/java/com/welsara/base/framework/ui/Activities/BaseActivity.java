/*
 * Common base for the app's screens. Each screen registers itself with Exit on creation and, if
 * AppStatusManager reports status -1, sends the app back through the launch flow via protectApp.
 * The resume, pause and touch overrides only pass through to the superclass.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.ui.IxdeviaStartActivity;
import com.welsara.base.framework.ui.states.AppStatusManager;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * 类描述：  基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the status check, so a screen that protectApp finishes at once
        // has still been added to Exit.
        Exit.getInstance().addActivity(this);
        //APP应用状态监听，是否因内存不足而被结束
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case -1://应用因内存不足被结束后，重新启动
                IxdeviaLog.e("应用被内存结束，重走启动流程");
                //重走启动流程
                protectApp();
                break;
            default:
                break;
        }
    }

    /**
     * app运行保护
     */
    protected void protectApp() {
        // Restarts from IxdeviaStartActivity with key_home_action set to 9, then finishes this
        // screen so it is not left over the restarted flow.
        Intent intent = new Intent(this, IxdeviaStartActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}

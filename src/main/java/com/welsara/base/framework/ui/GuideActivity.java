/*
 * Splash screen that fades in an image and, three seconds later, forwards to PrivacyGuideActivity
 * or IxdeviaStartActivity depending on a stored privacy-policy flag, then finishes. The timer and
 * the navigation are linked only by the delayed JUMP message on mHandler. A tap on the splash
 * removes that message and opens OurNewLanActivity instead. onDestroy also removes JUMP, and the
 * Back key is swallowed so the user cannot leave before one of these jumps.
 */
package com.welsara.base.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.Activities.OurNewLanActivity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.Calendar;

public class GuideActivity extends Activity implements View.OnClickListener{

    private ImageView iv_splash;
    /**
     * The handler is created during construction on the main thread, so its callback runs on the
     * UI thread and may start activities.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case JUMP:
                    // When the stored flag is true the privacy guide comes first, otherwise the
                    // start activity opens directly.
                    boolean showPrivacyPolicy = SharePreferencesUtil.getSharedPreferences(GuideActivity.this).getPrivacyPolicy();
                    if (showPrivacyPolicy) {
                        gotoPolicyActivity();
                    } else {
                        gotoStartActivity();
                    }
                    // Both branches finish the splash, so Back from the next screen does not
                    // return here.
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IxdeviaLog.e("GuideActivity onCreate");
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Avoid double invoke this activity.
            finish();
        } else {
            // Only a fresh launch reaches this branch; the brought-to-front case finishes before
            // any layout is set or JUMP is posted.
            setContentView(R.layout.activity_guide);
            iv_splash = (ImageView) findViewById(R.id.iv_splash);
            iv_splash.setOnClickListener(this);
            animateStart();
        }
    }

    /**
     * Message code for the delayed jump; the same value is posted, handled and removed.
     */
    private static final int JUMP = 0x0;

    private void animateStart() {
        //3秒后跳转
        mHandler.sendEmptyMessageDelayed(JUMP, 3000);
        //开始动画
        AlphaAnimation alphaAnim = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.guide_fade_in);
        iv_splash.startAnimation(alphaAnim);
    }

    @Override
    protected void onDestroy() {
        // Removing JUMP keeps a pending message from starting another activity and calling finish
        // after this one is destroyed.
        mHandler.removeMessages(JUMP);
        super.onDestroy();
    }

    /**
     * 记录上次点击的时间
     */
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds for taps on the splash.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {

        //点击较快，过滤， 1秒
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first tap always passes. Example: taps at 5000 and
        // 5800 ms differ by 800, and the second is ignored; a tap at 6100 differs by 1100 and is
        // handled.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            switch (v.getId()) {
                case R.id.iv_splash:
                    //点击取消跳转
                    mHandler.removeMessages(JUMP);
                    Intent intent = new Intent(this, OurNewLanActivity.class);
                    intent.setType("2");
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }


    private void gotoStartActivity() {
        IxdeviaLog.e("jump gotoStartActivity");
        startActivity(new Intent(this, IxdeviaStartActivity.class));
    }

    private void gotoPolicyActivity() {
        IxdeviaLog.e("jump gotoPolicyActivity");
        startActivity(new Intent(this, PrivacyGuideActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back, so the splash can only close through the timer or
                // a tap.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

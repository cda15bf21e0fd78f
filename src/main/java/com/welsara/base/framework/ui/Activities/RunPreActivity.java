/*
 * Shows a short countdown before a run, then opens the run screen that matches the device
 * language. Each pass of the animation slides tv_count into place from one view-height above,
 * taking 700 ms. When it ends, the code waits 300 ms, shows count, decrements it and plays the
 * animation again. With count starting at 2, the first pass animates the layout's initial text,
 * then "2", then "1". At 0 it launches the run screen and finishes.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.map.RunDetailActivity;
import com.welsara.base.framework.map.RunInBdMapActivity;

import java.util.Locale;

public class RunPreActivity extends BaseActivity {
    private TextView tv_count;
    /**
     * Numbers still to show after the first pass; reaching 0 ends the countdown.
     */
    private int count = 2;
    private TranslateAnimation ta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_pre);
        initView();
    }

    private void initView() {
        tv_count = (TextView) findViewById(R.id.tv_count);
        initAnimation();
    }

    private void initAnimation() {
        // X stays fixed while Y moves from -1 to 0 times the view's own height, so the number
        // drops down into its resting spot.
        ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(700);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_count.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: count 2 shows "2" and becomes 1, then shows "1" and becomes 0,
                        // and the next end of the animation navigates away.
                        if (count > 0) {
                            tv_count.setText("" + count);
                            count--;
                            tv_count.startAnimation(ta);
                        } else {
                            gotoRunDetailActivity();
                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_count.startAnimation(ta);
    }

    private void gotoRunDetailActivity() {
        Intent intent;
        // Chinese-language devices go to RunInBdMapActivity; all other languages go to
        // RunDetailActivity.
        if (!isZh()) {
            intent = new Intent(RunPreActivity.this, RunDetailActivity.class);
        } else {
            intent = new Intent(RunPreActivity.this, RunInBdMapActivity.class);
        }
        startActivity(intent);
        // Finishing removes the countdown from the back stack, so Back from the run screen does
        // not replay it.
        finish();
    }

    public boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Tests only the language code, so "zh" matches for every Chinese region.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}

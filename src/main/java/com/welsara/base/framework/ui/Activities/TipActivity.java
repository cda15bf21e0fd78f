/*
 * Shows a one- or two-page hint overlay with looping arrow animations before the main screen.
 * onCreate checks the logged-in user's bound device; if Producter.isPaiDevice accepts its name, a
 * second page is added. A tap on rl_click and the back key both go through tipFinish, which moves
 * to the next page or, on the last page, saves main-intent value 2010, opens MainActivity and
 * finishes.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.MainActivity;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

public class TipActivity extends BaseActivity {
    private ImageView iv_up, iv_down;
    private RelativeLayout rl_click;
    private RelativeLayout tip_pai_layout;
    private LinearLayout tip_sync_layout;
    private UserInfo info;
    private boolean isPaiDevice = false;
    /**
     * 1-based index of the visible page; pagerSize is 1 or 2, and the screen exits when the two
     * are equal.
     */
    private int currentPager = 1;
    private int pagerSize = 1;

    /**
     * Page constants equal their 1-based positions, so currentPager can be compared directly with
     * pagerSize.
     */
    private final int PAGER_SYNC = 1;
    private final int PAGER_PAI_SETTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tip);
        info = IxdeviaUserUtil.loginUser;
        // With no logged-in user or no bound device, pagerSize stays 1 and only the sync page is
        // shown.
        if(info != null) {
            BindDevice device = info.getBindDevice();
            if (device != null) {
                isPaiDevice = Producter.isPaiDevice(device.getDeviceName());
                if (isPaiDevice) {
                    pagerSize = 2;
                }
            }
        }
        initView();
    }
    private void initView() {

        iv_up = (ImageView) this.findViewById(R.id.up);
        iv_down = (ImageView) this.findViewById(R.id.down);
        tip_sync_layout = (LinearLayout) this.findViewById(R.id.tip_sync_layout);
        tip_pai_layout = (RelativeLayout) this.findViewById(R.id.tip_pai_layout);
        rl_click = (RelativeLayout) this.findViewById(R.id.rl_click);
        tip_sync_layout.setVisibility(View.VISIBLE);
        // The animation moves the image from its own position upward by 1.6 times its own height;
        // taDown is the same movement downward.
        TranslateAnimation taUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.6f);
        TranslateAnimation taDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.6f);

        // Duration in milliseconds, so each sweep takes 2000 ms.
        long padding = 2000;
        taUp.setDuration(padding);
        taDown.setDuration(padding);
        // A repeat mode of 1 is Animation.RESTART, so each pass jumps back to the start, and a
        // repeat count of -1 is INFINITE.
        taUp.setRepeatMode(1);
        taDown.setRepeatMode(1);
        taUp.setRepeatCount(-1);
        taDown.setRepeatCount(-1);
        iv_up.startAnimation(taUp);
        iv_down.startAnimation(taDown);


        rl_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tipFinish();
            }
        });

    }

    private void tipFinish(){
        IxdeviaLog.e("currentPager = "+currentPager +",pagerSize = "+pagerSize);
        // Example with a Pai device, where pagerSize is 2: the first tap finds 1 != 2 and shows
        // the Pai page, and the second finds 2 == 2 and opens MainActivity. Without a Pai device,
        // the first tap exits.
        if(currentPager == pagerSize){
            SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2010);
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            nextPager();
        }
    }

    private void nextPager(){
        // Only the sync page has a following page; any other value leaves the screen unchanged.
        switch (currentPager){
            case PAGER_SYNC:
                tip_sync_layout.setVisibility(View.INVISIBLE);
                tip_pai_layout.setVisibility(View.VISIBLE);
                currentPager = PAGER_PAI_SETTING;
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it steps through the pages like a tap instead of closing
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

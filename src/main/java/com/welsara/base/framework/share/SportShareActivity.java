/*
 * Shows a sport summary screen and shares an image made from part of it. onCreate binds the views
 * and click listeners, then posts getCutScreen on ShareUtils' handler. getCutScreen hands
 * ll_current to ShareUtils.getBitmappath and keeps the returned path in iconPathString. A tap on
 * ll_share passes that path to ShareUtils.shareMsg, and the back button finishes the activity.
 */
package com.welsara.base.framework.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ShareUtils;
import com.welsara.base.framework.dsUtils.SystemContant;

import java.util.Calendar;

public class SportShareActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_share;
    private LinearLayout ll_current;
    private ImageView btn_back;
    /**
     * Holds the path from getCutScreen; it stays null until the delayed capture has run.
     */
    private String iconPathString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initView();
        setListener();
        init();
        // The 500 ms delay makes the capture run after onCreate has returned, so a share tap
        // inside that window sends a null path.
        ShareUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCutScreen();
            }
        }, 500);
    }

    private void init() {

    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    private void getCutScreen() {
        iconPathString = ShareUtils.getBitmappath(ll_current);
    }

    private void initView() {
        TextView tvSportStep = findViewById(R.id.tv_sport_step);
        TextView tvTimeLength = findViewById(R.id.tv_time_length);
        TextView sport_username = findViewById(R.id.sport_username);
        TextView tvTip2 = findViewById(R.id.tv_tip2);
        TextView tvTip3 = findViewById(R.id.tv_tip3);
        TextView tvTip4 = findViewById(R.id.tv_tip4);
        TextView avgStep = findViewById(R.id.avg_step);
        ImageView ibPhoto = findViewById(R.id.ib_photo);
        ll_share = findViewById(R.id.ll_share);
        ll_current = findViewById(R.id.ll_current);
        btn_back = findViewById(R.id.btn_back);
        // Both sections live in activity_share; showing the sport block and hiding the share block
        // picks which one this screen displays.
        findViewById(R.id.sport_activity).setVisibility(View.VISIBLE);
        findViewById(R.id.share_activity).setVisibility(View.GONE);

        TextView tv_day_tip = findViewById(R.id.tv_day_tip);
        Calendar calendar = Calendar.getInstance();
        // For example, the result reads as the app name, one space, then the current date and time
        // in the pattern held by SystemContant.timeFormat10.
        tv_day_tip.setText(getString(R.string.app_name) + " "+ SystemContant.timeFormat10.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_share:
                // The first three arguments are empty strings, so the image path is the only
                // content that changes between shares.
                ShareUtils.shareMsg("","","",iconPathString,this);
                break;
            default:
        }
    }
}

/*
 * Shows stored heart-rate data as a swipeable set of pages, one per calendar day, with today as
 * the last page. initView takes the logged-in account, sizes the pager from the day values the
 * heart-rate data operator returns, and opens on the last page. onPageSelected turns a page index
 * back into a date and puts it in the time label. The inner adapter builds a HeartRateNewView for
 * each position's date and keeps removed pages in a list for reuse. The page count and every date
 * calculation rely on the last index being today.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.base.framework.Exit;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.HeartRateNewView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 心率 历史记录
 */
public class HeartRateHistoryNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView tv_time;
    private HeartRatePagerAdapter pagerAdapter; 
    /**
     * Set only when an account exists. The adapter passes it to each page it creates.
     */
    private String mUserAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_history);
        initView();
        setListener();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_time = (TextView) findViewById(R.id.tv_time_length);
        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // With no account, the app exits to login and no adapter is ever set on the pager.
        if( userInfo.getUserAccount() == null ){
            IxdeviaLog.e("HeartRateHistoryActivity发生未知错误，没有账户，返回登录界面");
            Exit.getInstance().exit(); //回登录
        }else {
            mUserAccount = userInfo.getUserAccount();
            // Holds the number of day pages, not months.
            int monthCount = 0;
            HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
            if (heartRateDataOperator != null) {
                // One page per calendar day, from the earliest day with data to today. For example,
                // data from three days ago gives 4 pages (0..3), and page 3 is today.
                monthCount = 1;
                for (String day : heartRateDataOperator.getUserHeartRateDayCount(mUserAccount)) {
                    // The largest distance wins, so the oldest day decides the size. For example,
                    // if today's day number is 19000 and a stored day is "18997", this gives 3 + 1
                    // = 4. A day string that is not a number makes Long.parseLong throw.
                    monthCount = Math.max(monthCount, (int) (DataTime.getDayFromDate(new Date()) - Long.parseLong(day)) + 1);
                }
            }
            pagerAdapter = new HeartRatePagerAdapter(monthCount);
            mViewPager.setAdapter(pagerAdapter);
            //当前页是最后一页
            mViewPager.addOnPageChangeListener(this);
            // The last index is today.
            mViewPager.setCurrentItem(monthCount - 1);
            tv_time.setText(getString(R.string.today));
        }
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeartRateHistoryNewActivity.this.finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    

    @Override
    public void onPageSelected(int position) {
        Calendar cl = Calendar.getInstance();
        // The offset from today is position minus the last index. With 4 pages, position 1 gives 1
        // - 3 = -2, which is two days ago.
        cl.add(Calendar.DAY_OF_YEAR, position - (mViewPager.getAdapter().getCount() - 1));
        tv_time.setText(SystemContant.timeFormat10.format(cl.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private class HeartRatePagerAdapter extends PagerAdapter {
        private int size;
        /**
         * Pages taken out of the pager wait here until instantiateItem reuses them.
         */
        private ArrayList<HeartRateNewView> recycledViews;

        public HeartRatePagerAdapter(int size) {
            this.size = size;
            recycledViews = new ArrayList<HeartRateNewView>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            HeartRateNewView heartRateView = (HeartRateNewView) object;
            // The removed page is pooled, not dropped, so the next instantiateItem can reuse it.
            recycledViews.add(heartRateView);
            container.removeView(heartRateView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar cl = Calendar.getInstance();
            // Uses the same offset as onPageSelected, so a page and its label always show the same
            // day.
            cl.add(Calendar.DATE, position - getCount()+1);
            // If the pool is empty, a new view is created and pushed into it. The remove(0) below
            // can then take from the pool in both cases.
            if (recycledViews.isEmpty()) {
                HeartRateNewView view = new HeartRateNewView(HeartRateHistoryNewActivity.this, cl.getTime(), mUserAccount);
                recycledViews.add(view);
            }
            HeartRateNewView view = recycledViews.remove(0);
            // A reused view may still hold another day, so its date is reset and its data reloaded
            // before it is shown.
            view.setDayTime(cl.getTime());
            view.initData(null);
            container.addView(view);
            return view;
        }

    }

}

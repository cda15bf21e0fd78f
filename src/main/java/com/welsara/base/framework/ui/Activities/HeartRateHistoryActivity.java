/*
 * Pages through the logged-in user's heart-rate history, one calendar day per page, with today on
 * the last page. initView counts the pages from the data layer's list of days with readings,
 * builds the adapter and opens the last page. onPageSelected and instantiateItem each turn a page
 * position into a date by counting back from today by the distance to the last page. Without an
 * account the app's exit is called and no adapter is set.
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
import com.welsara.base.framework.ui.widget.HeartRateView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HeartRateHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView tv_time;

    private String mUserAccount;
    private HeartRatePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_history);

        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_time = (TextView) findViewById(R.id.tv_time_length);

        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // 如果没有登录则没法显示历史界面
        if(userInfo.getUserAccount()==null){
            IxdeviaLog.e("HeartRateHistoryActivity发生未知错误，没有账户，返回登录界面");
            Exit.getInstance().exit();
        }else{
            mUserAccount = userInfo.getUserAccount();

            HeartRateDataOperator heartRateDataOperator =new HeartRateDataOperator(this);
            int num = 0;
            // One page per calendar day, from the earliest day with data to today. The pages step
            // back one calendar day each.
            if (heartRateDataOperator != null) {
                // There is always at least one page. Each day string is parsed as a day number and
                // compared with today's, and the oldest day sets the count. Example: today is day
                // 18000 and the earliest day with data is 17995, giving 6 pages.
                num = 1;
                for (String day : heartRateDataOperator.getUserHeartRateDayCount(mUserAccount)) {
                    num = Math.max(num, (int) (DataTime.getDayFromDate(new Date()) - Long.parseLong(day)) + 1);
                }
            }
            pagerAdapter = new HeartRatePagerAdapter(num);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            // The last position is today, so the pager opens there and the title is set to the
            // today text directly.
            mViewPager.setCurrentItem(num-1);
            tv_time.setText(getString(R.string.today));
        }


    }

    /**
     * 设置监听
     */
    private void setListener() {

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Calendar cl = Calendar.getInstance();
        // The offset is the position minus the last index, so 0 on the last page and negative
        // before it; with 6 pages, position 3 shows the date two days before today.
        cl.add(Calendar.DAY_OF_YEAR, (position-mViewPager.getAdapter().getCount()+1));
        tv_time.setText(SystemContant.timeFormat10.format(cl.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 心率Pager Adapter
     */
    private class HeartRatePagerAdapter extends PagerAdapter {
        /**
         * Page count fixed at construction; nothing shown here changes it.
         */
        private int size = 0;
        private ArrayList<HeartRateView> l ;
        public HeartRatePagerAdapter(int size) {
            super();
            this.size = size;
            l = new ArrayList<HeartRateView>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            HeartRateView heartRateView=(HeartRateView)object;
            container.removeView(heartRateView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Same date mapping as onPageSelected: the last position is today.
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DATE, position-getCount()+1);
            HeartRateView view;
            // A view is created only when the list is empty. It is then taken out of the list,
            // given this page's date and told to load with a null argument before it is added to
            // the pager.
            if(l.isEmpty()){
                view= new HeartRateView(HeartRateHistoryActivity.this,cl.getTime(),mUserAccount);
                l.add(view);
            }
            view = l.remove(0);
            view.setDayTime(cl.getTime());
            view.initData(null);

            container.addView(view);
            return view;
        }
    }
}

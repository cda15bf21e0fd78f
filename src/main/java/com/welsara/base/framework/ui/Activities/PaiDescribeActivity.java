/*
 * Shows a swipeable set of help pages chosen by an int extra in the launching Intent. The value 1,
 * which is also the default when the extra is absent, loads four fragments with the work title and
 * image; any other value loads six fragments with the reasons title and image. onCreate reads the
 * extra before initView binds the views and initViewPager builds the pages, so the branch sees the
 * requested type. initPoint lays out one gray dot per page, and onPageScrolled slides a yellow dot
 * over them to follow the scroll. The back button closes the screen.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentEight;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentFive;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentFour;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentNine;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentOne;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentSeven;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentSix;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentTen;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentThree;
import com.welsara.base.framework.ui.fragment.PaiDecription.PaiWorkFragmentTwo;
import com.welsara.base.framework.ui.widget.ViewPagerCanScroll;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe PaiWork and PaiUse and so on
 */
public class PaiDescribeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPagerCanScroll pai_descri_viewpager;
    private ImageView btn_back;
    private FragmentPagerAdapter adapter;
    private TextView pai_describe_title;
    private ImageView pai_describe_img;

    RelativeLayout pai_descri_ll_point;

    /**
     * Overwritten in onCreate from the Intent extra before any view setup reads it.
     */
    private int describe_type = 1; // 1:how pai work;

    /**
     * Spacing between dots in dp; initPoint and onPageScrolled must use the same value so the
     * yellow dot lands exactly on a gray one.
     */
    private int point_dis_dp = 20;
    /**
     * Layout params of pointY, cached in initPoint and mutated on every scroll callback.
     */
    private RelativeLayout.LayoutParams params;
    private ImageView pointY;

    private PaiWorkFragmentOne one;
    private PaiWorkFragmentTwo two;
    private PaiWorkFragmentThree three;
    private PaiWorkFragmentFour four;
    private PaiWorkFragmentFive five;
    private PaiWorkFragmentSix six;
    private PaiWorkFragmentSeven seven;
    private PaiWorkFragmentEight eight;
    private PaiWorkFragmentNine nine;
    private PaiWorkFragmentTen ten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_describe);
        describe_type = getIntent().getIntExtra(PaiDescribeSelectActivity.PAI_INTENT_TYPE,
                PaiDescribeSelectActivity.PAI_INTENT_TYPE_HOW_WORK);
        initView();
        initViewPager();
    }

    private void initView() {
        pai_descri_viewpager = (ViewPagerCanScroll) findViewById(R.id.pai_descri_viewpager);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        pai_describe_title = (TextView) findViewById(R.id.pai_describe_title);
        pai_describe_img = (ImageView) findViewById(R.id.pai_describe_img);
        pai_descri_ll_point = (RelativeLayout) findViewById(R.id.pai_descri_ll_point);
        btn_back.setOnClickListener(this);
    }

    private void initViewPager() {
        IxdeviaLog.e("describe_type = " + describe_type);

        List<Fragment> fragment_list = new ArrayList<>();
        // Only the value 1 takes this branch; PAI_INTENT_TYPE_USE_PAI (2) and every other value
        // fall to the six-page set.
        if(describe_type == 1) {
            one = new PaiWorkFragmentOne();
            two = new PaiWorkFragmentTwo();
            three = new PaiWorkFragmentThree();
            four = new PaiWorkFragmentFour();

            fragment_list.add(one);
            fragment_list.add(two);
            fragment_list.add(three);
            fragment_list.add(four);

            pai_describe_title.setText(getString(R.string.pai_decri_title_pai_work));
            pai_describe_img.setBackground(getResources().getDrawable(R.drawable.pai_help_howtowork));
        }else {
            five = new PaiWorkFragmentFive();
            six = new PaiWorkFragmentSix();
            seven = new PaiWorkFragmentSeven();
            eight = new PaiWorkFragmentEight();
            nine = new PaiWorkFragmentNine();
            ten = new PaiWorkFragmentTen();

            fragment_list.add(five);
            fragment_list.add(six);
            fragment_list.add(seven);
            fragment_list.add(eight);
            fragment_list.add(nine);
            fragment_list.add(ten);

            pai_describe_title.setText(getString(R.string.pai_decri_title_pai_reasons));
            pai_describe_img.setBackground(getResources().getDrawable(R.drawable.pai_help_reasons));
        }

        adapter = new DescribePagerAdapter(getSupportFragmentManager(), fragment_list.size(), fragment_list);

        pai_descri_viewpager.setAdapter(adapter);
        // A limit equal to the page count keeps every fragment alive while off screen, so swiping
        // back does not recreate pages.
        pai_descri_viewpager.setOffscreenPageLimit(fragment_list.size());

        // Runs after setAdapter so the dot count matches the installed pages; it registers the
        // page listener only after params is set, which onPageScrolled needs.
        initPoint(fragment_list.size());
    }

    private void initPoint(int size) {

        // Clears earlier dots so a repeated call does not stack a second row.
        pai_descri_ll_point.removeAllViews();

        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.point_g);
            pai_descri_ll_point.addView(point);
            // Read after addView: adding a view without params makes RelativeLayout assign default
            // ones, which is why this cast gets a non-null value.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();

            // Each dot is offset by i spacings, e.g. the third dot (i = 2) sits two spacings from
            // the left edge.
            layoutParams.leftMargin = DensityUtil.dip2px(this, point_dis_dp) * i;

            point.setLayoutParams(layoutParams);
        }
        // Added after the gray dots so it is drawn over them; its zero left margin starts it on
        // the first dot.
        pointY = new ImageView(this);
        pointY.setImageResource(R.drawable.point_y);
        pai_descri_ll_point.addView(pointY);
        params = (RelativeLayout.LayoutParams) pointY.getLayoutParams();

        pai_descri_viewpager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus fraction gives a continuous page index; e.g. if dip2px returns 40, halfway
        // from page 1 to page 2 (1 + 0.5) puts the yellow dot at 60 px, midway between the second
        // and third gray dots.
        float leftMargin = (position + positionOffset) * DensityUtil.dip2px(this, point_dis_dp);

        params.leftMargin = (int) leftMargin;

        pointY.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves fragments from a fixed list; getItem indexes mList directly, so getCount must not
     * exceed the list size.
     */
    class DescribePagerAdapter extends FragmentPagerAdapter {


        private int count;
        private List<Fragment> mList;

        public DescribePagerAdapter(FragmentManager fm, int count, List<Fragment> mList) {
            super(fm);
            this.count = count;
            this.mList = mList;
        }

        public DescribePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;

        }

        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }


        @Override
        public int getCount() {
            return count;
        }
    }
}

/*
 * Sets up a three-page ViewPager whose views come from HelpFather objects built once in onCreate,
 * plus three tab labels kept in step with it. A tab click moves the pager to its page. A page
 * change, whether from a swipe or a click, recolors the tabs through selectTab. Tab i matches page
 * i, so both arrays must keep the same order.
 */
package com.welsara.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.fragment.HelpFather;
import com.welsara.base.framework.ui.fragment.HelpOne;
import com.welsara.base.framework.ui.fragment.HelpThree;
import com.welsara.base.framework.ui.fragment.HelpTwo;

/**
 * Help, opened from the settings: three pages, the band and scale questions, the feedback form and
 * the service contacts, each with its tab.
 */
public class HelpActivityEng extends BaseActivity {

    private ViewPager mViewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_eng);
        // The pages are created once and reused, so the adapter adds and removes the same views.
        final HelpFather[] pages = {new HelpOne(this), new HelpTwo(this), new HelpThree(this)};
        tabs = new TextView[]{(TextView) findViewById(R.id.help_tab_question),
                (TextView) findViewById(R.id.help_tab_feedback), (TextView) findViewById(R.id.help_tab_contact)};
        mViewPager = (ViewPager) findViewById(R.id.help_pager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view can have only one parent, so re-adding works only because destroyItem has
                // already removed the view.
                container.addView(pages[position].getView());
                return pages[position].getView();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener reacts only to page changes, so the first tab is highlighted here to match
        // page 0.
        selectTab(0);
    }

    /**
     * The tab at position gets the focused background with white text, and the others get black
     * text. A position outside 0 to 2 leaves every tab unfocused.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == position ? R.drawable.help_focus_tab : R.drawable.help_unfocus_tab);
            tabs[i].setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }
}

/*
 * Serves count fragments to a ViewPager from a supplied list; returning POSITION_NONE makes every
 * notifyDataSetChanged drop and re-request all pages.
 */
package com.welsara.base.framework.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
	private int count;
	private List<Fragment> mList;

	public MyPagerAdapter(FragmentManager fm, int count, List<Fragment> list) {
		super(fm);
		this.count = count;
		mList = list;
		notifyDataSetChanged();
	}

	public MyPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// count is set separately from the list, so mList must hold at least count fragments.
		return mList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return count;
	}
}

/*
 * Serves FragmentPagerAdapter pages straight from the given list by index; a null list counts as
 * zero pages.
 */
package com.wt.beltanex.worker.redpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 发红包页的两个红包类型页适配器
 */
public class RedPacketAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public RedPacketAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}

/*
 * Supplies a fixed list of fragments to a ViewPager: page n shows fragments.get(n), and the page
 * count follows the list's size, which is held by reference.
 */
package com.alvirel.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各个标签页的 Fragment 适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager has no position to ask getItem for.
		return fragments == null ? 0 : fragments.size();
	}
}

/*
 * Serves pages straight from a Fragment list owned by the caller: position i returns element i,
 * and the page count is the list size.
 */
package com.torletor.vgo.client.fragment.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager 的 Fragment 适配器，每页一个 Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied, so later changes to the caller's list reach the adapter.
	 */
	private ArrayList<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
		// replacing the list element of a page that is already created does not show.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}

/*
 * Pager adapter backed by a caller-supplied list of fragments: getItem returns the fragment at the
 * page index and getCount the list size. Both destroyItem overloads are empty, skipping
 * FragmentPagerAdapter's detach step, so fragments that leave the offscreen range stay attached.
 */
package com.branelix.review.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/*
 * 定义Adapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	// 定义一个list来保存Fragment
	private List<Fragment> fragments = new  ArrayList<>();

	public FragmentListPagerAdapter(FragmentManager supportFragmentManager,
			ArrayList<Fragment> fragments) {
		super(supportFragmentManager);
		// Keeps the caller's list itself, not a copy, so later changes show through getItem and
		// getCount.
		this.fragments = fragments;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
	}
}

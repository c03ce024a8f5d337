/*
 * Builds each Tool page on demand as a new Frag_Tool whose position is passed in its argument
 * bundle; the state-pager base class can destroy and later recreate off-screen pages.
 */
package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The four settings pages of Tool; the object is the position.
 */
public class Pager_Tool extends FragmentStatePagerAdapter {

	public Pager_Tool(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Tool();
		Bundle args=new Bundle();
		// Unlike the day, week and month pagers, there is no +1 shift, so the fragment receives 0
		// to 3.
		args.putInt(Frag_Tool.ARG_OBJECT,i);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed count, so positions run 0 to 3.
		return 4;
	}
}

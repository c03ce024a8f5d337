package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One week page per position; the object is position + 1, as Frag_Week compares it with the current item + 1.
 */
public class Pager_Week extends FragmentStatePagerAdapter {

	public Pager_Week(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Week();
		Bundle args=new Bundle();
		args.putInt(Frag_Week.ARG_OBJECT,i+1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return Frag_Week.limit;
	}
}

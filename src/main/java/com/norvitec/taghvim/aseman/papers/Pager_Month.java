package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One month page per position, 1350 to 1430; the object is position + 1, as Frag_Month compares it with the current item + 1.
 */
public class Pager_Month extends FragmentStatePagerAdapter {

	public Pager_Month(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Month();
		Bundle args=new Bundle();
		args.putInt(Frag_Month.ARG_OBJECT,i+1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return Frag_Month.limit;
	}
}

package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvitec.taghvim.aseman.Overview;

/**
 * The first-run slides; the object is the position, and slide 0 is the welcome page.
 */
public class Pager_Help extends FragmentStatePagerAdapter {

	public Pager_Help(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Help();
		Bundle args=new Bundle();
		args.putInt(Frag_Help.ARG_OBJECT,i);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return Overview.PageNumber;
	}
}

package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One day page per position; the object is position + 1, which Frag_Main.next() turns into a day offset.
 */
public class Pager_Main extends FragmentStatePagerAdapter {

	public Pager_Main(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Main();
		Bundle args=new Bundle();
		args.putInt(Frag_Main.ARG_OBJECT,i+1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return Frag_Main.limit;
	}
}

/*
 * Supplies the two pages of the first-run settings pager. Position 1 gives a LocationFragment and
 * any other position an AzanFragment, each with its one-based position in its arguments.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.primary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvitec.taghvim.aseman.pages.pages.setting.primary.fragment.AzanFragment;
import com.norvitec.taghvim.aseman.pages.pages.setting.primary.fragment.LocationFragment;

public final class PrimaryPagerAdapter extends FragmentStatePagerAdapter {

	public PrimaryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment;
		if (i == 1)
			fragment = new LocationFragment();
		else
			fragment = new AzanFragment();
		Bundle args = new Bundle();
		// Position 0 stores 1 and position 1 stores 2.
		args.putInt("object", i + 1); // Our object is just an integer :-P
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at two pages, so getItem only sees 0 and 1.
		return 2;
	}
}

package com.norvitec.taghvim.aseman.pages.pages.setting.primary;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.f;
import android.support.v4.a.j;

import com.norvitec.taghvim.aseman.pages.pages.setting.primary.fragment.AzanFragment;
import com.norvitec.taghvim.aseman.pages.pages.setting.primary.fragment.LocationFragment;

public final class PrimaryPagerAdapter extends j {

	public PrimaryPagerAdapter(f fm) {
		super(fm);
	}

	@Override
	public c a(int i) {
		c fragment;
		// Position 1 is the location page; every other position gets the azan page.
		if (i == 1)
			fragment = new LocationFragment();
		else
			fragment = new AzanFragment();
		Bundle args = new Bundle();
		// The stored value is the 1-based position.
		args.putInt("object", i + 1); // Our object is just an integer :-P
		fragment.a(args);
		return fragment;
	}

	@Override
	public int c() {
		// Two pages, positions 0 and 1.
		return 2;
	}
}

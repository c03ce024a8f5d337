package com.norvitec.taghvim.aseman.pages.pages.main.week;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.f;
import android.support.v4.a.j;

public final class WeekPagerAdapter extends j {

    public WeekPagerAdapter(f fm) {
        super(fm);
    }

    @Override
    public final c a(int i) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        // Stored one-based, so page i receives i + 1.
        args.putInt("object", i + 1);
        fragment.a(args);
        return fragment;
    }

    @Override
    public final int c() {
        // This must match the 4227 in WeekFragment.getOffset, or every page's week shifts.
        return 4227;
    }
}

package com.norvitec.taghvim.aseman.pages.pages.main.month;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.f;
import android.support.v4.a.j;

public final class MonthPagerAdapter extends j {

    /**
     * Twelve months for 81 years. MonthFragment.getOffset subtracts from this, so both must change
     * together.
     */
    public static final int TOTAL_PAGES = 12 * 81;

    public MonthPagerAdapter(f fm) {
        super(fm);
    }

    @Override
    public final c a(int i) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        // Stored one-based, so page i receives i + 1.
        args.putInt("object", i + 1);
        fragment.a(args);
        return fragment;
    }

    @Override
    public final int c() {
        return TOTAL_PAGES;
    }
}

/*
 * Creates a MonthFragment for each page and passes it its position plus one as "object".
 * TOTAL_PAGES covers 81 years of 12 months and is also the value MonthFragment.getOffset subtracts
 * from.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.month;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class MonthPagerAdapter extends FragmentStatePagerAdapter {

    public static final int TOTAL_PAGES = 12 * 81;

    public MonthPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int i) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt("object", i + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getCount() {
        return TOTAL_PAGES;
    }
}

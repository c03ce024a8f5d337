/*
 * Creates a WeekFragment for each of the 4227 pages and passes it its position plus one as
 * "object". The count must equal the 4227 that WeekFragment.getOffset subtracts from, or every
 * page's week shifts.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.week;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class WeekPagerAdapter extends FragmentStatePagerAdapter {

    public WeekPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int i) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        args.putInt("object", i + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getCount() {
        return 4227;
    }
}

/*
 * Supplies 432 MonthFragment pages in reverse order. Position p carries month index 431 - p,
 * counted from the first month of 1380, so the highest position holds the earliest month.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class MonthPagerAdapter extends FragmentStatePagerAdapter {

    public MonthPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // One page per month, 36 years from 1380
    @Override
    public final int getCount() {
        return 432;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt("object", position);
        // This is the inverse of the mapping in DatePicker.onCreate, so the two must change
        // together.
        args.putInt("month", 432 - position - 1);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Supplies a fixed 29585 pages, each a new ScrollListFragment given its 1-based position as the
 * "object" argument, from which the fragment derives its day.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class DayPagerAdapter
extends FragmentStatePagerAdapter {
    public DayPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public final Fragment getItem(int position) {
        ScrollListFragment scrollListFragment = new ScrollListFragment();
        Bundle bundle = new Bundle();
        // Position 0 becomes object 1; ScrollListFragment subtracts this value, so later pages
        // show earlier days.
        bundle.putInt("object", position + 1);
        scrollListFragment.setArguments(bundle);
        return scrollListFragment;
    }
    @Override
    public final int getCount() {
        return 29585;
    }
}

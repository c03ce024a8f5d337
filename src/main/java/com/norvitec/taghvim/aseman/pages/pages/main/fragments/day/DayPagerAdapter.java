package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.f;
import android.support.v4.a.j;

public final class DayPagerAdapter
extends j {
    public DayPagerAdapter(f fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public final c a(int position) {
        ScrollListFragment scrollListFragment = new ScrollListFragment();
        Bundle bundle = new Bundle();
        // Stored as position + 1, so getObjectIndex yields 1 to 29585.
        bundle.putInt("object", position + 1);
        scrollListFragment.a(bundle);
        return scrollListFragment;
    }
    /**
     * Must match the 29585 in ScrollListFragment.getDayNumber.
     */
    @Override
    public final int c() {
        return 29585;
    }
}

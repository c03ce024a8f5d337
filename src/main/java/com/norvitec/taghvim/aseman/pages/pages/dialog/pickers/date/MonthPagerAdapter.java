package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.f;
import android.support.v4.a.j;

public final class MonthPagerAdapter extends j {

    public MonthPagerAdapter(f fm) {
        super(fm);
    }

    // One page per month, 36 years from 1380
    @Override
    public final int c() {
        // There are 36 × 12 months, and this must match the 432 in DatePicker.
        return 432;
    }

    @Override
    public final c a(int position) {
        c fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt("object", position);
        // Pages run newest first: position 0 is month 431, the last month of 1415.
        args.putInt("month", 432 - position - 1);
        fragment.a(args);
        return fragment;
    }
}

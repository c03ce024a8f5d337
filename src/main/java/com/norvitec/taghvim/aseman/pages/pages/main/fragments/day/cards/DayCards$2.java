package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;

import net.belnetro.util.analytics.EventTracker;

/**
 * Click handler that opens PrayersListPage for a captured date, passing day, year and month as
 * separate int extras.
 */
public final class DayCards$2 implements View.OnClickListener {
    final /* synthetic */ Fragment val$fragment;
    final /* synthetic */ IntQuad val$iiDate;

    public DayCards$2(Fragment cVar, IntQuad intQuad) {
        this.val$fragment = cVar;
        this.val$iiDate = intQuad;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Logged through trackEventOnce before the page is opened.
        EventTracker.trackEventOnce("prayers button", "click", "main page");
        Intent intent = new Intent(this.val$fragment.getActivity(), PrayersListPage.class);
        intent.putExtra("day", this.val$iiDate.day);
        intent.putExtra("year", this.val$iiDate.year);
        intent.putExtra("month", this.val$iiDate.month);
        this.val$fragment.startActivity(intent);
    }
}

package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.DateConverterDialog;

/**
 * Click handler that opens DateConverterDialog through the captured fragment, with no extras.
 */
public final class DayCards$3 implements View.OnClickListener {
    final /* synthetic */ Fragment val$fragment;

    public DayCards$3(Fragment cVar) {
        this.val$fragment = cVar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.val$fragment.startActivity(new Intent(this.val$fragment.getActivity(), DateConverterDialog.class));
    }
}

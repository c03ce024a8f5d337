package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.view.View;

/**
 * Cancel acts as back, which also removes location updates.
 */
final class FindLocationDialog$1 implements View.OnClickListener {
    final FindLocationDialog dialog;

    FindLocationDialog$1(FindLocationDialog param) {
        this.dialog = param;

    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.onBackPressed();
    }
}

package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system location settings. In background mode the dialog also closes right away.
 */
final class FindLocationDialog$2 implements View.OnClickListener {
    final FindLocationDialog dialog;

    FindLocationDialog$2(FindLocationDialog param) {
        dialog = param;

    }

    @Override
    public final void onClick(View v)
    {
        dialog.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        if (dialog.finishAfterGps)
            dialog.finish();
    }
}

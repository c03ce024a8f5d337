package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.location.Location;

/**
 * Holds the received location and starts the thread that applies it.
 */
final class FindLocationDialog$3$1 implements Runnable {
    final FindLocationDialog$3 listener;
    final Location location;

    FindLocationDialog$3$1(FindLocationDialog$3 param, Location param2) {
        this.listener = param;
        this.location = param2;

    }

    @Override
    public final void run() {
        new FindLocationDialog$3$1$1(this).start();
    }
}

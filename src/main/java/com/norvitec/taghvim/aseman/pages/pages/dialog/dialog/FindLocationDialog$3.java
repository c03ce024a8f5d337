package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

/**
 * GPS listener for listening mode; only the first fix is used.
 */
final class FindLocationDialog$3
        implements LocationListener
{
    final FindLocationDialog dialog;
    final boolean[] received;

    FindLocationDialog$3(FindLocationDialog param, boolean[] param2)
    {
        dialog = param;
        received = param2;

    }

    @Override
    public final void onLocationChanged( final Location location)
    {

        // Fixes are ignored while dialog.idle is set or once one has been taken.
        if ( dialog.idle || received[0])
            return;


        // Set before posting, so fixes arriving during the 200 ms delay are dropped too.
        received[0] = true;

        new Handler().postDelayed(new FindLocationDialog$3$1(this, location), 200);

    }

    /**
     * Provider and status changes refresh the message and buttons through resetState.
     */
    @Override
    public final void onProviderDisabled( String provider)
    {
        dialog.resetState();
    }

    @Override
    public final void onProviderEnabled( String provider)
    {
        dialog.resetState();
    }

    @Override
    public final void onStatusChanged( String provider, int status, Bundle extras)
    {
        dialog.resetState();
    }
}

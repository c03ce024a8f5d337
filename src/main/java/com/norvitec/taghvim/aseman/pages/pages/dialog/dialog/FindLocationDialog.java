/*
 * Obtains a location and closes with RESULT_OK once one is applied. Without the boolean extra
 * "value" it registers GpsFixListener for GPS updates. The first fix goes through a Runnable
 * delayed by 200 ms to a background thread that calls LocationSelect.applyGpsLocation and
 * finishes, while provider changes refresh the message and buttons through resetState. With the
 * extra set it runs LocationCheckTask instead, which calls LocationSelect.detectLocation when
 * PermissionUtil reports permission and otherwise shows the settings button. finish, onBackPressed
 * and onDestroy each unregister the listener when one was registered.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.LocationSelect;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.util.PermissionUtil;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.ViewUtil;

public class FindLocationDialog extends BaseActivity{
    private View topSpacer;
    private View bottomSpacer;
    private TextView messageView;
    private TextView cancelButton;
    private TextView settingsButton;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Chooses the permission-check path over live GPS updates, and makes the settings button also
     * close the dialog.
     */
    boolean finishAfterGps = false;

    final class LocationCheckTask extends AsyncTask {


        @Override
        protected final Object doInBackground(Object... params) {
            Boolean association;
            // A null result from checkGpsPermission counts as no permission, so detection is
            // skipped and false is returned.
            if (PermissionUtil.checkGpsPermission(FindLocationDialog.this) == null) {
                association = Boolean.valueOf(false);
            } else {
                LocationSelect.detectLocation(FindLocationDialog.this.getBaseContext(), false);
                association = Boolean.valueOf(true);
            }
            return association;
        }


        @Override
        protected final void onPostExecute( Object result) {
            Boolean resultBoolean = (Boolean)result;
            // True means detectLocation already ran, so the dialog closes with RESULT_OK. False
            // keeps it open with the permission message and settings button, while cancel stays
            // hidden as set in onCreate.
            if (resultBoolean == true)
            {
                FindLocationDialog.this.setResult( RESULT_OK);
                FindLocationDialog.this.finish();
            } else {
                messageView.setText(getString(R.string.no_gps_permision));
                settingsButton.setVisibility( View.VISIBLE);
                topSpacer.setVisibility( View.VISIBLE);
                bottomSpacer.setVisibility( View.VISIBLE);
            }
        }
    }
    /**
     * Every button is 40 dp tall with 15.2 text size and white centred text; only the label, width
     * and background drawable vary.
     */
    private static TextView createButton(int res, int w, int buttonType) {
        TextView button = ViewUtil.createTextView(res, w, AppContext.dpToPx( 40), 15.2f,
                ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
        button.setBackgroundResource(buttonType);

        return button;
    }

    final void resetState() {

        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is off, the settings button replaces cancel;
        // when it is on, the reverse. Both spacers show either way.
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled)
        {
            messageView.setText(getString(R.string.gps_is_off));
            cancelButton.setVisibility( View.GONE);
            settingsButton.setVisibility( View.VISIBLE);
            topSpacer.setVisibility( View.VISIBLE);
            bottomSpacer.setVisibility( View.VISIBLE);

        } else {
            messageView.setText(getString(R.string.serching_for_location_bygps));
            cancelButton.setVisibility( View.VISIBLE);
            settingsButton.setVisibility( View.GONE);
            topSpacer.setVisibility( View.VISIBLE);
            bottomSpacer.setVisibility( View.VISIBLE);
        }
    }

    @Override
    public void finish()
    {
        // onCreate assigns locationManager before locationListener, so whenever the listener is
        // non-null the manager is too, here and in onBackPressed and onDestroy.
        if( locationListener != null )
            locationManager.removeUpdates(locationListener);

        super.finish();
    }


    @Override
    public void onBackPressed()
    {

        // Both the back key and the cancel button come through here, so updates stop before the
        // activity closes.
        if( locationListener != null )
            locationManager.removeUpdates(locationListener);

        super.onBackPressed();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find_location);

        try {

            // Missing extras make getExtras() return null and throw here; the catch turns that, or
            // any other failure, into false.
            finishAfterGps = getIntent().getExtras().getBoolean("value");

        }catch (Exception ex){
            finishAfterGps= false;
        }
        // The dialog is 240 dp wide, 300 dp on tablets, and the message view takes the same width.
        int w = AppContext.dpToPx(240);
        if (DeviceUtil.isTablet())
            w = AppContext.dpToPx(300);


        int spacing = AppContext.dpToPx(20);

        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        main.getLayoutParams().width = w;

        topSpacer = ViewUtil.createSpacer(spacing/3);
        main.addView(topSpacer);

        messageView = ViewUtil.createTextView("", w, -2, 14.7f,
                ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        messageView.setPadding(spacing*2/3, spacing/10, spacing*2/3, spacing*3/5);
        main.addView(messageView);

        cancelButton = createButton(R.string.cancel, AppContext.dpToPx(90), R.drawable.shape_round_red );
        main.addView(cancelButton);
        cancelButton.setOnClickListener(new CancelButtonListener(this));
        settingsButton = createButton(R.string.intentgps_click, AppContext.dpToPx(200), R.drawable.shape_round_blue_dark );
        main.addView(settingsButton);
        settingsButton.setOnClickListener(new SettingsButtonListener(this));

        bottomSpacer = ViewUtil.createSpacer(spacing*2/5);
        main.addView(bottomSpacer);

        // Show the current GPS state
        resetState();

        if (!finishAfterGps)
        {
            resetState();
            try
            {
                locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                // One-element array shared with the listener: the first fix sets it, and later
                // fixes are ignored.
                final boolean[] received = {false};
                locationListener = new GpsFixListener(this, received);
                // Requests updates from the "gps" provider with zero minimum time and distance, so
                // every fix is delivered; callbacks arrive on this thread's looper.
                locationManager.requestLocationUpdates("gps", 0, 0, locationListener);

            }
            catch( Exception ex)
            {
                // Registration failures, such as a SecurityException without location permission,
                // are only logged, and the dialog stays open showing the state from resetState.
                MessageUtil.logMessage( ex.toString());
            }
        }  else {

            // On the permission-check path both buttons are hidden, so the dialog offers no
            // buttons until the task reports back.
            cancelButton.setVisibility( View.GONE);
            settingsButton.setVisibility( View.GONE);
            topSpacer.setVisibility( View.VISIBLE);
            bottomSpacer.setVisibility( View.GONE);
            messageView.setText(getString(R.string.serching_for_location));
            TaskRunner.execute( new LocationCheckTask());
        }
    }

    @Override
    public void onDestroy()
    {
        // Destruction without finish (e.g. recreation) also removes updates.
        if( locationListener != null )
            locationManager.removeUpdates(locationListener);

        super.onDestroy();
    }

    static final class CancelButtonListener implements View.OnClickListener {
        final FindLocationDialog dialog;

        CancelButtonListener(FindLocationDialog param) {
            this.dialog = param;

        }

        @Override
        public final void onClick(View v)
        {
            // Goes through onBackPressed so the listener is removed the same way as for the back
            // key.
            this.dialog.onBackPressed();
        }
    }

    static final class SettingsButtonListener implements View.OnClickListener {
        final FindLocationDialog dialog;

        SettingsButtonListener(FindLocationDialog param) {
            dialog = param;

        }

        @Override
        public final void onClick(View v)
        {
            // Opens the system location settings. On the permission-check path the dialog also
            // closes, without setting a result.
            dialog.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            if (dialog.finishAfterGps)
                dialog.finish();
        }
    }

    static final class GpsFixListener
            implements LocationListener
    {
        final FindLocationDialog dialog;
        final boolean[] received;

        GpsFixListener(FindLocationDialog param, boolean[] param2)
        {
            dialog = param;
            received = param2;

        }

        @Override
        public final void onLocationChanged( final Location location)
        {

            // A fix is dropped when the inherited idle flag is set or a fix was already taken.
            if ( dialog.idle || received[0])
                return;


            // Set before the delayed post, so fixes arriving during the 200 ms wait are ignored.
            received[0] = true;

            new Handler().postDelayed(new ApplyFixStarter(this, location), 200);

        }

        /**
         * Disabling, enabling or a status change of the provider all re-run resetState, so the
         * message follows the GPS switch.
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

    static final class ApplyFixStarter implements Runnable {
        final GpsFixListener listener;
        final Location location;

        ApplyFixStarter(GpsFixListener param, Location param2) {
            this.listener = param;
            this.location = param2;

        }

        @Override
        public final void run() {
            // The Handler posts to the main looper thread; applyGpsLocation then runs on a new
            // thread rather than that one.
            new ApplyFixThread(this).start();
        }
    }

    static final class ApplyFixThread extends Thread {
        final ApplyFixStarter runnable;
        ApplyFixThread(ApplyFixStarter param) {
            runnable = param;
        }

        @Override
        public final void run() {
            // Stores the fix's latitude and longitude through LocationSelect, then closes with
            // RESULT_OK; finish also removes the update listener.
            LocationSelect.applyGpsLocation(runnable.listener.dialog.getBaseContext(), false, runnable.location.getLatitude(), runnable.location.getLongitude());
            runnable.listener.dialog.setResult(Activity.RESULT_OK);
            runnable.listener.dialog.finish();
        }
    }
}

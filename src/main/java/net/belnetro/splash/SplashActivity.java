/*
 * Splash screen that sizes its logo and, after 900 ms, lets the back action finish it. canExit is
 * static and shared by all instances. onCreate sets it to false, and the delayed runnable sets it
 * to true and calls retryBackPress. retryBackPress runs onBackPressed and reposts itself every 50
 * ms while that throws.
 */
package net.belnetro.splash;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import net.belnetro.activity.BaseActivity;
import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;

public class SplashActivity extends BaseActivity  {

    // Back navigation is only allowed once the splash delay has passed.
    static boolean canExit = false;

    @Override
    public void onBackPressed() {
        // Before the delay has run, a back press does nothing.
        if (canExit) {
            finish();
            super.onBackPressed();
            this.applyForwardTransition(true);
        }
    }

    public void resetState() {
    }

    final void retryBackPress() {
        try {
            this.onBackPressed();
        } catch (Exception ex) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    retryBackPress();
                }
            }
                    , 50);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MobileServicesResources.LayoutResources.splash_screen);
        AppContext.setContext(this);

        int splashSize;

        // A phone in landscape gets a 140 dp logo, and anything else gets 175 dp.
        if (!DeviceUtil.isTablet() && DeviceUtil.isLandscape()) {
            splashSize = 140;
        } else {
            splashSize = 175;
        }

        ImageView logo = (ImageView) findViewById(MobileServicesResources.IdResources.logo);
        logo.getLayoutParams().height = AppContext.dpToPx(splashSize);
        // The width is two fifths of the height, using integer division. For example, if dpToPx
        // gives 350, the width is 140.
        logo.getLayoutParams().width = (AppContext.dpToPx(splashSize) * 2) / 5;

        canExit=false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    resetState();
                    canExit = true;
                    retryBackPress();
                } catch (Exception ex) {
                    // A failure hands the retry to RetryRunnable, which repeats every 50 ms until
                    // it succeeds.
                    new Handler().postDelayed(new RetryRunnable(SplashActivity.this), 50);
                }
            }
        }
                , 900);


    }
}

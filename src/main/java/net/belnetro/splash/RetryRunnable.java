/*
 * Ends a SplashActivity's wait: it resets state, sets canExit and triggers the back action. If any
 * step throws, it reposts a new copy of itself after 50 ms.
 */
package net.belnetro.splash;

import android.os.Handler;

final class RetryRunnable implements Runnable {
    final SplashActivity activity;

    RetryRunnable(SplashActivity context) {
        this.activity = context;
    }

    @Override
    public final void run() {
        try {
            activity.resetState();
            activity.canExit = true;
            activity.retryBackPress();
        } catch (Exception ex) {
            new Handler().postDelayed(new RetryRunnable(this.activity), 50);
        }
    }
}

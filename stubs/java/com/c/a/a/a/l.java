package com.c.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the obfuscated Google Analytics EasyTracker: keeps the started-activity count and
 * the stop timer the callers touch; sends nothing anywhere.
 */
public class l {

    private static l instance;

    /** Started activities (mActivitiesActive). */
    public int a_5;
    /** Time of the last activity stop (mLastOnStopTime). */
    public long b;
    /** Clock (mClock). */
    public final Clock c = new Clock();
    /** Timer waiting for the next activity start (mTimer). */
    public Timer d;
    /** Its task (mTimerTask). */
    public TimerTask e;
    private boolean inForeground;

    /** getInstance */
    public static synchronized l a(Context context) {
        if (instance == null)
            instance = new l();
        return instance;
    }

    /** activityStart */
    public void a(Activity activity) {
        a();
        a_5++;
        inForeground = true;
    }

    /** send: the stand-in drops the hit. */
    public void a(Map<String, String> hit) {
    }

    /** clearExistingTimer */
    public synchronized void a() {
        if (d != null) {
            d.cancel();
            d = null;
        }
    }

    public static class Clock {
        /** currentTimeMillis */
        public long a() {
            return System.currentTimeMillis();
        }
    }

    /** NotInForegroundTimerTask: marks the app as in the background and ends its timer. */
    public class a extends TimerTask {
        public a(byte unused) {
        }

        @Override
        public void run() {
            inForeground = false;
            l.this.a();
        }
    }
}

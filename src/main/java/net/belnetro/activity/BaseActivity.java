/*
 * Base screen for the app. On creation it registers itself as the shared context, marks itself
 * created and busy, and puts a stack trace formatter into the default uncaught-exception handler
 * when that handler is of type n. Start and stop pass the activity to the object returned by
 * l.a(this), and stop also adjusts that object's fields and timer directly. Finish, back press and
 * destroy all reset the two flags. Subclasses choose slide animations through the two transition
 * helpers.
 */
package net.belnetro.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.c.a.a.a.l;
import com.c.a.a.a.m;
import com.c.a.a.a.n;
import com.c.a.a.a.t;

import java.util.Timer;

import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;

public class BaseActivity extends FragmentActivity {

	/**
	 * True from onCreate until finish, back press or destroy resets it; idle always holds the
	 * opposite value along those same paths.
	 */
	public boolean created = false;
	public boolean idle = true;
	/**
	 * Static, so one count is shared by every instance: incremented in onStart and decremented in
	 * onStop.
	 */
	private static int startedActivityCount = 0;

	private void resetState() {
		created = false;
		idle = true;
	}

	/**
	 * Sets the right-slide pair only below API 21; newer versions keep the default transition.
	 */
	public final void applyBackTransition() {
		if (Build.VERSION.SDK_INT < 21)
			overridePendingTransition(MobileServicesResources.AnimResources.right_enter, MobileServicesResources.AnimResources.right_leave);
	}

	@Override
	public void finish() {
		// The flags are cleared before the base call, so created is already false while the screen
		// is leaving.
		resetState();
		super.finish();
	}

	/**
	 * Passing true forces the left-slide pair on any API level; passing false applies it below API
	 * 21 only.
	 */
	public final void applyForwardTransition(boolean shared) {
		if (shared || Build.VERSION.SDK_INT < 21)
			overridePendingTransition(MobileServicesResources.AnimResources.left_enter, MobileServicesResources.AnimResources.left_leave);
	}

	@Override
	public void onBackPressed() {
		resetState();
		// A failure in the framework's back handling is logged and does not crash the screen; the
		// flags are already reset by then.
		try {
			super.onBackPressed();
		}
		catch (Exception e) {
			MessageUtil.logMessage(e.getMessage());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new activity replaces the shared context, so AppContext.getContext() returns the
		// most recently created screen.
		AppContext.setContext(this);
		created = true;
		idle = false;
		
		l.a((Context) this);
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Only a handler of type n gets the formatter; any other default handler is left as it
		// was.
		if (oldHandler instanceof n) {
			((n) oldHandler).a_4 = new StackTraceFormatter();
		}
	}

	@Override
	public void onDestroy() {
		resetState();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		startedActivityCount++;
		super.onStart();
		l.a((Context) this).a(this);
	}
	
	@Override
	public void onStop() {
		startedActivityCount--;
		super.onStop();
		// Report the stop to the tracker; once no activity is running, schedule a delayed check
		l tracker = l.a((Context) this);
		t.a().a(t.a.EASY_TRACKER_ACTIVITY_STOP);
		tracker.a_5--;
		// Clamps at zero so extra stop calls cannot drive the field negative, e.g. 0 - 1 = -1
		// becomes 0.
		tracker.a_5 = Math.max(0, tracker.a_5);
		tracker.b = tracker.c.a();
		if (tracker.a_5 == 0) {
			tracker.a();
			// A new task and a new timer are built on each call, because a TimerTask that has been
			// scheduled cannot be scheduled again.
			tracker.e = tracker.new a((byte) 0);
			tracker.d = new Timer("waitForActivityStart");
			tracker.d.schedule(tracker.e, 1000L);
		}
	}
	
	/**
	 * Produces text such as "Thread: main, Exception: " followed by the full stack trace, one
	 * frame per line.
	 */
	private final class StackTraceFormatter implements m {
		@Override
		public final String a(String threadName, Throwable exception) {
			return String.format("Thread: %s, Exception: %s", threadName, Log.getStackTraceString(exception));
		}
	}
	
}

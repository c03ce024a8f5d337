/*
 * Sends events built from category, action, label and value through the l, t and z classes,
 * logging any exception instead of throwing it. trackEventOnce keeps a per-event counter in the
 * eventTrackerPreferences file.
 */
package net.belnetro.util.analytics;

import com.c.a.a.a.l;
import com.c.a.a.a.t;
import com.c.a.a.a.z;

import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

public final class EventTracker
{
	public static void trackEventOnce(String category, String action, String label)
	{
		try
		{
			if (AppContext.getContext() != null)
			{
				// The counter starts at 1; each call sends the stored count and then saves count +
				// 1, so the first call sends 1 and the second sends 2. Joining with "-" means
				// "a-b","c" and "a","b-c" share one key.
				final String key = category + "-" + action + "-" + label;
				final long lastCount = Prefs.getLongPref("eventTrackerPreferences", key, 1l);
				sendEvent(category, action, label, lastCount);
				Prefs.putLongPref("eventTrackerPreferences", key, lastCount + 1l);
			}
		}
		catch (final Exception e)
		{
			MessageUtil.logMessage(e.toString());
		}
	}
	
	public static void sendEvent(String category, String action, String label, Long value)
	{
		try
		{
			if (AppContext.getContext() != null)
			{
				final l tracker = l.a(AppContext.getContext());
				
				t.a().a(t.a.CONSTRUCT_EVENT);
				
				final z hitBuilder = new z();
				hitBuilder.a("&t", "event");
				hitBuilder.a("&ec", category);
				hitBuilder.a("&ea", action);
				hitBuilder.a("&el", label);
				// Checked so that a null value is passed as null instead of failing on unboxing.
				hitBuilder.a("&ev", value == null ? null : Long.toString(value));
				tracker.a(hitBuilder.a());
			}
		}
		catch (final Exception e)
		{
			MessageUtil.logMessage(e.toString());
		}
	}
}

/*
 * Keeps one static listener list guarded by a single lock and delivers change events as a type
 * code plus an optional Integer to each listener. EventCache sends type 1 with a day number, and
 * notifyDateChanged sends type 5 with the day count from PersianCalendarConverter.daysFromEpoch.
 */
package com.ralrazo.core.event;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;

import net.belnetro.util.MessageUtil;

public final class EventNotifier {
	private static ArrayList<Listener> listeners;
	private static final Object lock = new Object();

	public interface Listener {
		void onChanged(int eventType, Integer extra);
	}

	public static void notifyListeners(int eventType) {
		dispatchEvent(eventType, null);
	}

	/**
	 * Listeners run on the caller's thread while the lock is held. Looping over a copy lets a
	 * listener add or remove listeners, since the lock is reentrant. An exception is logged and
	 * stops delivery to the remaining listeners.
	 */
	public static void dispatchEvent(int eventType, Integer extra) {
		synchronized (lock) {
			if (listeners != null) {
				try {
					for (Listener listener : new ArrayList<Listener>(listeners)) {
						if (listener != null) {
							listener.onChanged(eventType, extra);
						}
					}
				} catch (Exception e) {
					MessageUtil.logMessage(e.toString());
				}
			}
		}
	}

	public static void notifyDateChanged(IntQuad date) {
		dispatchEvent(5, Integer.valueOf(PersianCalendarConverter.daysFromEpoch(date)));
	}

	/**
	 * A null listener is ignored. A listener that equals one already present is not added twice.
	 */
	public static void addListener(Listener listener) {
		synchronized (lock) {
			if (listener != null) {
				if (listeners == null) {
					listeners = new ArrayList<Listener>();
				}

				try {
					if (!listeners.contains(listener)) {
						listeners.add(listener);
					}
				} catch (Exception e) {
					MessageUtil.logMessage(e.toString());
				}
			}
		}
	}

	/**
	 * Removes the listener if it is present; a null listener or an absent one leaves the list
	 * unchanged.
	 */
	public static void removeListener(Listener listener) {
		synchronized (lock) {
			if (listener != null) {
				if (listeners == null) {
					listeners = new ArrayList<Listener>();
				}

				try {
					if (listeners.contains(listener)) {
						listeners.remove(listener);
					}
				} catch (Exception e) {
					MessageUtil.logMessage(e.toString());
				}
			}
		}
	}
}

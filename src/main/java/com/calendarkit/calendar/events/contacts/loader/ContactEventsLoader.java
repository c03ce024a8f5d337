package com.calendarkit.calendar.events.contacts.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.core.event.EventNotifier;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.store.CalendarLoader;

import net.belnetro.util.Prefs;

/**
 * Looks, off the UI thread, for the device's contacts (birthdays) calendar. When it exists and
 * its events are shown ("calender.contacts.events.show"), the open pages are asked to rebuild
 * (EventNotifier 2) so the birthdays appear on them.
 */
public final class ContactEventsLoader extends AsyncTask<Object, Object, Boolean> {

    final Context context;

    public ContactEventsLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        for (Calendar2 calendar : CalendarLoader.loadCalendars(context)) {
            if (CalendarLoader.isContacts(calendar))
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    protected final void onPostExecute(Boolean found) {
        if (found.booleanValue() && Prefs.getBoolean2("calender.contacts.events.show", Boolean.valueOf(false)).booleanValue())
            EventNotifier.notifyListeners(2);
    }
}

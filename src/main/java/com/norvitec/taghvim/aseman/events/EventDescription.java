/*
 * Loads one event's title, description, date and color from the JSON record that EventStore
 * returns, and toggles that event's notification flag. A missing Color gives -1. Any other failure
 * leaves eventId -1, empty strings and today's date instead of throwing.
 */
package com.norvitec.taghvim.aseman.events;

import android.text.TextUtils;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;

import net.belnetro.util.AppContext;

import org.json.JSONObject;

public final class EventDescription {

    public int eventId;
    public String title;
    public String description;
    public IntQuad date;
    public int color;

    public EventDescription(int eventId) {
        JSONObject jObject;
        try {
            jObject = EventStore.getEvent(eventId);
            this.eventId = eventId;
            title = jObject.getString("Titr");
            description = jObject.getString("Description");
            date = EventStore.getDate(jObject);
            try {
                color = jObject.getInt("Color");
            } catch (Exception ex) {
                color = -1;
            }
        } catch (Exception e) {
            this.eventId = -1;
            color = -1;
            title = "";
            description = "";
            date = PersianCalendarConverter.today();
        }
    }

    public final String getTitle() {

        // An empty or null title is replaced by the no_title string resource.
        if (TextUtils.isEmpty(title))
            return AppContext.getString(R.string.no_title);
        else
            return title;
    }

    public final boolean toggleNotification() {
        // The new state is the negation of the stored one; it is written back and returned, so two
        // calls restore the original.
        boolean state = !EventStore.isChecked(eventId);
        EventStore.setNotificationEnabled(eventId, state);
        return state;
    }
}

/*
 * Reads one event's title, text, date and color from the JSON record that EventStore returns. It
 * uses the same keys as EventDescription, except that the body comes from "Text". A missing Color
 * yields -1. Any other failure falls back to eventId -1, empty strings and today's date.
 */
package com.norvitec.taghvim.aseman.events;

import android.text.TextUtils;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;

import net.belnetro.util.AppContext;

import org.json.JSONObject;

public final class EventInfo {

    public int eventId;
    public String title;
    public String text;
    public IntQuad date;
    public int color;

    public EventInfo(int eventId) {
        JSONObject jObject;
        try {
            jObject = EventStore.getEvent(eventId);
            this.eventId = eventId;
            title = jObject.getString("Titr");
            text = jObject.getString("Text");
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
            text = "";
            date = PersianCalendarConverter.today();
        }
    }

    public final String getTitle() {

        if (TextUtils.isEmpty(title))
            return AppContext.getString(R.string.no_title);
        else
            return title;
    }

    public final String getText() {

        // Empty or null text is replaced by the notext string resource, just as getTitle falls
        // back to no_title.
        if (TextUtils.isEmpty(text))
            return AppContext.getString(R.string.notext);
        else
            return text;
    }
}

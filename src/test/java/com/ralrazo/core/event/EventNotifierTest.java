/*
 * Checks that a listener registered twice still hears each event once, and that after removal it
 * hears nothing more.
 */
package com.ralrazo.core.event;

import static org.junit.Assert.assertEquals;

import com.ralrazo.app.date.PersianCalendarConverter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventNotifierTest {

    @Test
    public void listenersGetChangesUntilRemoved() {
        final ArrayList<String> got = new ArrayList<String>();
        EventNotifier.Listener listener = new EventNotifier.Listener() {
            public void onChanged(int eventType, Integer extra) {
                got.add(eventType + ":" + extra);
            }
        };
        EventNotifier.addListener(listener);
        // Adding the same listener again must not double deliveries: the expected list holds 1:42
        // only once.
        EventNotifier.addListener(listener);
        EventNotifier.dispatchEvent(1, 42);
        // The assertion expects this to arrive as event type 5 with the day number 3 as its extra.
        EventNotifier.notifyDateChanged(PersianCalendarConverter.fromDayNumber(3));
        EventNotifier.removeListener(listener);
        // This is sent after removal, so nothing from it may appear in the list.
        EventNotifier.notifyListeners(2);
        assertEquals("[1:42, 5:3]", got.toString());
    }
}

package com.ralrazo.core.event.model;

/**
 * One reminder row of a device-calendar event: method is CalendarContract.Reminders.METHOD
 * (1 alert, 2 e-mail) and minutes the time before the start.
 */
public final class EventReminder {
    public long id;
    public int method;
    public int minutes;

    public EventReminder(long id, int method, int minutes) {
        this.id = id;
        this.method = method;
        this.minutes = minutes;
    }
}

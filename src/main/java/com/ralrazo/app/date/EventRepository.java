/*
 * Finds the events for a Persian date in three month/day tables loaded from the
 * calender_events.json asset. One table is keyed by Persian dates, one by Gregorian dates and one
 * by lunar dates. The tables are static and filled lazily by getEventsFor; while any of them is
 * null, each call reads the asset again. For a date, getEventsFor converts it to its lunar and
 * Gregorian forms and takes the list under each month/day key. It keeps only events whose year
 * range holds that calendar's year, adding lunar, lunar day 30, Ghods day, Persian and Gregorian
 * events in that order.
 */
package com.ralrazo.app.date;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import com.ralrazo.app.AppResources;
import com.ralrazo.core.date.model.IntQuad;

import net.belnetro.util.AppContext;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventRepository {

    /**
     * Each table maps a (month, day) pair to that day's events in file order. android.util.Pair
     * compares both values, so a key built fresh from any date finds the entry.
     */
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> shamsiEvents;
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> miladiEvents;
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> ghamariEvents;

    public static ArrayList<Event> getEventsFor(IntQuad date) {
        if ((shamsiEvents == null) || (miladiEvents == null) || (ghamariEvents == null)) {
            try {
                JSONObject json = JsonUtil.parseJson(FileUtil.readAsset("calender_events.json"));

                shamsiEvents = new HashMap<>();
                loadEvents(json.getJSONArray("shamsi"), shamsiEvents);
                miladiEvents = new HashMap<>();
                loadEvents(json.getJSONArray("miladi"), miladiEvents);
                ghamariEvents = new HashMap<>();
                loadEvents(json.getJSONArray("ghamari"), ghamariEvents);
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
            }
        }

        ArrayList<Event> result = new ArrayList<>();
        // Outside 1393 to 1414 the lunar date is all -1, so its key matches no entry.
        IntQuad lunar = PersianCalendarConverter.toGhamariDate(date);
        addActiveEvents(result, ghamariEvents.get(keyFor(lunar)), lunar.year);

        // the last day of a 29-day lunar month also gets the events of day 30
        if ((lunar.day == 29) &&
                (PersianCalendarTables.lookupMonthLength(lunar.year, lunar.month) == 29)) {
            Pair<Integer, Integer> day30 = new Pair<>(Integer.valueOf(lunar.month), Integer.valueOf(30));
            addActiveEvents(result, ghamariEvents.get(day30), lunar.year);
        }

        // ghods day: the last week day 7 of lunar month 9
        if ((lunar.month == 9) && (lunar.weekDay == 7) && (lunar.day + 7 >
                PersianCalendarTables.lookupMonthLength(lunar.year, lunar.month))) {
            // day + 7 beyond the month length holds in the month's last seven days. The year range
            // -1 to 1000000 keeps this event active in every year.
            result
                    .add(new Event(AppContext.getString(AppResources.Strings.ghods_day),
                            Boolean.valueOf(false), Integer.valueOf(-1), Integer.valueOf(1000000)));
        }

        // Persian events are matched by Persian month and day and filtered by the Persian year.
        addActiveEvents(result, shamsiEvents.get(keyFor(date)), date.year);
        // date is a Persian date; toGregorian gives its Gregorian date for the Gregorian
        // table.
        IntQuad gregorian = PersianCalendarConverter.toGregorian(date);
        // Gregorian events are filtered by the Gregorian year, so start_year and end_year in that
        // table count Gregorian years.
        addActiveEvents(result, miladiEvents.get(keyFor(gregorian)), gregorian.year);
        return result;
    }

    // adds the events whose year range contains the given year
    private static void addActiveEvents(ArrayList<Event> target, ArrayList<Event> events, int year) {
        // Both bounds are inclusive: an event for 1390 to 1395 is kept for 1395 and dropped for
        // 1396. A null list, from a key with no events, adds nothing.
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).startYear.intValue() <= year && year <= events.get(i).endYear.intValue()) {
                    target.add(events.get(i));
                }
            }
        }
    }

    /**
     * Keys hold month and day only, so one entry applies in every year of its range.
     */
    private static Pair<Integer, Integer> keyFor(IntQuad date) {
        return new Pair(date.month, date.day);
    }

    /**
     * Each entry needs day, month, title and state. start_year defaults to -1 and end_year to
     * 1000000, so an entry without them matches any year. A bad entry is logged and skipped
     * without stopping the rest.
     */
    private static void loadEvents(JSONArray entries,
                                   HashMap<Pair<Integer, Integer>, ArrayList<Event>> table) {
        for (int i = 0; i < entries.length(); i++) {
            try {
                JSONObject entry = entries.getJSONObject(i);
                int day = entry.getInt("day");
                int month = entry.getInt("month");
                int startYear = -1;
                int endYear = 1000000;
                if (entry.has("start_year")) {
                    startYear = entry.getInt("start_year");
                }
                if (entry.has("end_year")) {
                    endYear = entry.getInt("end_year");
                }
                String title = TextFormatter.format(entry.getString("title"));

                boolean state = entry.getBoolean("state");
                // Creates the list on the first entry for a month/day, so later entries with the
                // same key append to it in file order.
                if (table.get(new Pair(month, day)) == null) {
                    table.put(new Pair(month, day), new ArrayList());
                }
                if (table.get(new Pair(month, day)) != null) {
                    table.get(new Pair(month, day)).add(
                            new Event(title, Boolean.valueOf(state), Integer.valueOf(startYear), Integer.valueOf(endYear)));
                }
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
            }
        }
    }

    /**
     * One event: the title after TextFormatter.format, the state flag from the file, and the
     * inclusive year range that addActiveEvents checks. The Ghods day event carries state false.
     */
    public static final class Event {
        public Boolean state;
        public String title;
        Integer endYear;
        Integer startYear;

        public Event(String title, Boolean state, Integer sy, Integer ey) {
            this.title = title;
            this.state = state;
            this.startYear = sy;
            this.endYear = ey;
        }
    }

}

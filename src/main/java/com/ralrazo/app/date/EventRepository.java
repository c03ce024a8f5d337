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
     * Each map is keyed by (month, day), loaded once from calender_events.json and kept in the
     * static fields.
     */
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> shamsiEvents;
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> miladiEvents;
    private static HashMap<Pair<Integer, Integer>, ArrayList<Event>> ghamariEvents;

    public static ArrayList<Event> getEventsFor(IntQuad paramIntQuad) {
        // A load failure is only logged. The load runs again on a later call while any map is
        // still null.
        if ((shamsiEvents == null) || (miladiEvents == null) || (ghamariEvents == null)) {
            try {
                JSONObject localJSONObject = JsonUtil.parseJson(FileUtil.readAsset("calender_events.json"));

                shamsiEvents = new HashMap<>();
                loadEvents(localJSONObject.getJSONArray("shamsi"), shamsiEvents);
                miladiEvents = new HashMap<>();
                loadEvents(localJSONObject.getJSONArray("miladi"), miladiEvents);
                ghamariEvents = new HashMap<>();
                loadEvents(localJSONObject.getJSONArray("ghamari"), ghamariEvents);
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
            }
        }

        // The result keeps this order: lunar events, day 30 lunar events, ghods day, Persian
        // events, then Gregorian events.
        ArrayList<Event> localArrayList = new ArrayList<>();
        // Outside 1393 to 1414 the lunar date is all -1, so its key matches no entry.
        IntQuad localIntQuad1 = PersianCalendarConverter.toGhamariDate(paramIntQuad);
        addActiveEvents(localArrayList, ghamariEvents.get(keyFor(localIntQuad1)), localIntQuad1.year);

        // the last day of a 29-day lunar month also gets the events of day 30
        if ((localIntQuad1.day == 29) &&
                (PersianCalendarTables.lookupMonthLength(localIntQuad1.year, localIntQuad1.month) == 29)) {
            // Day 30 entries are filtered by the same lunar year.
            Pair<Integer, Integer> localPair = new Pair<>(Integer.valueOf(localIntQuad1.month), Integer.valueOf(30));
            addActiveEvents(localArrayList, ghamariEvents.get(localPair), localIntQuad1.year);
        }

        // ghods day: the last week day 7 of lunar month 9
        if ((localIntQuad1.month == 9) && (localIntQuad1.weekDay == 7) && (localIntQuad1.day + 7 >
                PersianCalendarTables.lookupMonthLength(localIntQuad1.year, localIntQuad1.month))) {
            // day + 7 beyond the month length holds in the month's last seven days. The year range
            // -1 to 1000000 keeps this event active in every year.
            localArrayList
                    .add(new Event(AppContext.getString(AppResources.Strings.ghods_day),
                            Boolean.valueOf(false), Integer.valueOf(-1), Integer.valueOf(1000000)));
        }

        addActiveEvents(localArrayList, shamsiEvents.get(keyFor(paramIntQuad)), paramIntQuad.year);
        // paramIntQuad is a Persian date; toGregorian gives its Gregorian date for the Gregorian
        // table.
        IntQuad localIntQuad3 = PersianCalendarConverter.toGregorian(paramIntQuad);
        addActiveEvents(localArrayList, miladiEvents.get(keyFor(localIntQuad3)), localIntQuad3.year);
        return localArrayList;
    }

    // adds the events whose year range contains the given year
    private static void addActiveEvents(ArrayList<Event> target, ArrayList<Event> events, int year) {
        // A day with no entries gives null here and adds nothing. Both year bounds are inclusive.
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).startYear.intValue() <= year && year <= events.get(i).endYear.intValue()) {
                    target.add(events.get(i));
                }
            }
        }
    }

    private static Pair<Integer, Integer> keyFor(IntQuad paramIntQuad) {
        // android.util.Pair compares by value, so a freshly built pair finds an existing key.
        return new Pair(paramIntQuad.month, paramIntQuad.day);
    }

    private static void loadEvents(JSONArray paramJSONArray,
                                   HashMap<Pair<Integer, Integer>, ArrayList<Event>> paramHashMap) {
        for (int i = 0; i < paramJSONArray.length(); i++) {
            try {
                JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
                int day = localJSONObject.getInt("day");
                int month = localJSONObject.getInt("month");
                // Without start_year or end_year the range is -1 to 1000000, so the event applies
                // in every year.
                int startYear = -1;
                int endYear = 1000000;
                if (localJSONObject.has("start_year")) {
                    startYear = localJSONObject.getInt("start_year");
                }
                if (localJSONObject.has("end_year")) {
                    endYear = localJSONObject.getInt("end_year");
                }
                // Titles are formatted once, at load time.
                String title = TextFormatter.format(localJSONObject.getString("title"));

                boolean state = localJSONObject.getBoolean("state");
                // Entries that share a month and day are appended to one list in file order.
                if (paramHashMap.get(new Pair(month, day)) == null) {
                    paramHashMap.put(new Pair(month, day), new ArrayList());
                }
                if (paramHashMap.get(new Pair(month, day)) != null) {
                    paramHashMap.get(new Pair(month, day)).add(
                            new Event(title, Boolean.valueOf(state), Integer.valueOf(startYear), Integer.valueOf(endYear)));
                }
            } catch (Exception e) {
                // A bad entry is logged and skipped, and the remaining entries still load.
                MessageUtil.logMessage(e.toString());
            }
        }
    }

    /**
     * Holds one calendar entry. state comes from the file's boolean state field, and the year
     * range is inclusive.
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

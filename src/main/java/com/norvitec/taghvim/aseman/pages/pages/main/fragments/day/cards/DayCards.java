/*
 * Builds the cards shown for one day on the main day page. addCards refills a container with note
 * and task cards for the entries stored for the day. addDayDataCard appends a card listing the
 * day's calendar events and reports whether it added one. The two listener classes open the prayer
 * times list or the date converter from a fragment. Each card type can be turned off through a
 * boolean preference that defaults to on, and both builders first turn the day number into a date
 * with PersianCalendarConverter.fromDayNumber.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;
import com.norvitec.taghvim.aseman.pages.pages.content.HejriEventsPage;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.DateConverterDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

import org.json.JSONArray;

public final class DayCards {

    /**
     * Clears the container before adding, so calling it again for another day replaces the cards
     * rather than appending to them. A null container leaves nothing to do.
     */
    public static void addCards(Fragment fragment, LinearLayout container, int dayNumber) {
        if (container == null) return;
        container.removeAllViews();

        try {
            // Reads the entry ids stored under "List" for the day; if the day record or its list
            // can't be read, the outer catch leaves the container empty.
            JSONArray dayList = EventStore.getDayJson(PersianCalendarConverter.fromDayNumber(dayNumber)).getJSONArray("List");

            // Walks the ids from last to first, so cards are added in the reverse of the stored
            // order.
            for (int i = dayList.length() - 1; i >= 0; i--) {
                // The inner catch skips only the entry whose event or type can't be read, and the
                // rest of the day still gets its cards.
                try {
                    int entryId = dayList.getInt(i);
                    String type = EventStore.getEvent(entryId).getString("Type");

                    // A Note or Task entry gets a card only while its own preference is on; an
                    // entry of any other type adds nothing.
                    if (type.equals("Note") && Prefs.getBoolean2("__Card_Note__", Boolean.valueOf(true))) {
                        EntryCards.addNoteCard(fragment, fragment.getActivity(), container, entryId);
                    }
                    if (type.equals("Task") && Prefs.getBoolean2("__Card_Task__", Boolean.valueOf(true))) {
                        EntryCards.addTaskCard(fragment, fragment.getActivity(), container, entryId);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a card was added, and false when the preference is off, the day has
     * no events, or only holidays should show and none is present.
     */
    public static boolean addDayDataCard(final Context context, final LinearLayout container, int dayNumber) {
        if (!Prefs.getBoolean2("__DayData__", Boolean.valueOf(true))) return false;

        IntQuad dayQuad = PersianCalendarConverter.fromDayNumber(dayNumber);
        ArrayList<EventRepository.Event> dayEvents = EventRepository.getEventsFor(dayQuad);

        boolean onlyHoliday = Prefs.getBooleanDefault("__DayData_OnlyHoliday__");
        boolean hasHoliday = false;
        // An event whose state is true counts as a holiday, and one such event is enough to show
        // the card in only-holiday mode.
        for (EventRepository.Event e : dayEvents) {
            if (e.state.booleanValue()) hasHoliday = true;
        }
        if (dayEvents.size() == 0) return false;
        if (onlyHoliday && !hasHoliday) return false;

        // The side margin is 70dp on tablets and 10dp elsewhere; with a 1080px screen and a 30px
        // margin, the card is 1080 - 60 = 1020px wide.
        int margin = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 10.0);
        int width = DeviceUtil.getScreenWidth() - margin * 2;

        // A full-width wrapper with a white background holds the centered card and the spacer
        // below it.
        LinearLayout wrapper = ViewUtil.createCenteredColumn(-1, -2);
        wrapper.setBackgroundColor(-1);
        container.addView(wrapper);

        LinearLayout card = ViewUtil.createCenteredColumn(width, -2);
        card.setBackgroundResource(R.drawable.shape_round_gray);
        card.setPadding(0, AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0));
        wrapper.addView(card);

        for (EventRepository.Event e : dayEvents) {
            // In only-holiday mode, non-holiday events are left out; holiday titles get a
            // different text colour from the rest.
            if (onlyHoliday && !e.state.booleanValue()) continue;

            TextView label = ViewUtil.createTextView(e.title, -1, -2, 12.5,
                    ViewUtil.getIranSansFont(),
                    e.state.booleanValue() ? -6550773 : -13290187,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            label.setPadding(AppContext.dpToPx(10.0), AppContext.dpToPx(1.0),
                    AppContext.dpToPx(10.0), AppContext.dpToPx(1.0));
            card.addView(label);
        }

        // Tapping anywhere on the card opens the Hijri events page.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                context.startActivity(new Intent(context, HejriEventsPage.class));
            }
        });

        wrapper.addView(ViewUtil.createSpacer(AppContext.dpToPx(7.0)));
        return true;
    }

    /**
     * Click handler that logs the click once through EventTracker.trackEventOnce and opens the
     * prayer times list for the date given, passing its day, year and month as separate int
     * extras.
     */
    public static final class OpenPrayersListener implements View.OnClickListener {
        final /* synthetic */ Fragment val$fragment;
        final /* synthetic */ IntQuad val$iiDate;

        public OpenPrayersListener(Fragment cVar, IntQuad intQuad) {
            this.val$fragment = cVar;
            this.val$iiDate = intQuad;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            EventTracker.trackEventOnce("prayers button", "click", "main page");
            Intent intent = new Intent(this.val$fragment.getActivity(), PrayersListPage.class);
            intent.putExtra("day", this.val$iiDate.day);
            intent.putExtra("year", this.val$iiDate.year);
            intent.putExtra("month", this.val$iiDate.month);
            this.val$fragment.startActivity(intent);
        }
    }

    /**
     * Click handler that opens the date converter dialog from the given fragment.
     */
    public static final class OpenDateConverterListener implements View.OnClickListener {
        final /* synthetic */ Fragment val$fragment;

        public OpenDateConverterListener(Fragment cVar) {
            this.val$fragment = cVar;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            this.val$fragment.startActivity(new Intent(this.val$fragment.getActivity(), DateConverterDialog.class));
        }
    }
}

/*
 * Shows the prayer times of one Persian-calendar date as a grid with the next prayer highlighted.
 * Around the grid are a date header, an optional location line, a remaining-time strip for today
 * and buttons that open setting pages. onCreate reads the date from intent extras and calls
 * populate, which clears and rebuilds the views. Other code can call the static resetState to bump
 * a shared counter. A handler task polls that counter every 500 ms and rebuilds the page when it
 * has moved past the value this page last saw.
 */
package com.norvitec.taghvim.aseman.pages.pages.azan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanViews;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class PrayersListPage extends RightSlideActivity {
    private IntQuad date;
    /**
     * Static, so one bump reaches every open instance, and each instance compares it with its own
     * lastSeenUpdate.
     */
    private static int updateCount = 0;
    private int lastSeenUpdate = 0;
    private final Handler handler = new Handler();
    // Rebuilds the page whenever the update counter has moved on
    private final Runnable updateChecker = new Runnable() { 
        public final void run() {
            // The test is strictly greater, so several bumps between two polls cause only one
            // rebuild.
            if (PrayersListPage.updateCount > PrayersListPage.this.lastSeenUpdate) {
                PrayersListPage.this.lastSeenUpdate = PrayersListPage.updateCount;
                PrayersListPage.this.populate();
            }
            // Keeps polling only while the page is not idle.
            if (!PrayersListPage.this.idle) {
                PrayersListPage.this.handler.postDelayed(PrayersListPage.this.updateChecker, 500);
            }
        }
    };

    public static void resetState() {
        updateCount++;
    }

    /**
     * Can be called repeatedly: main and the bottom bar are emptied first, so each call replaces
     * the views rather than adding to them.
     */
    private void populate() {
        double scale = 1.0;
        boolean isLegacy = CalendarUtils.isLegacyVersion();
        if (isLegacy) {
            scale = 0.8;
        }
        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        main.setPadding(0, 0, 0, 0);
        main.removeAllViews();
        ArrayList<String> weekNames = AppContext.getStringArray2(R.array.hejri_week_days_fa_small);
        ArrayList<String> monthNames = AppContext.getStringArray2(R.array.hejri_months_fa);
        // weekDay and month are 1-based, hence the -1 when indexing the name lists. The header
        // reads weekday, day, month name, year.
        String dateStr = new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(weekNames.get(this.date.weekDay - 1)).append(" ").toString()).append(this.date.day).append(" ").toString()).append(monthNames.get(this.date.month - 1)).append(" ").toString()).append(this.date.year).toString();
        TextView dateLabel = ViewUtil.createTextView(TextFormatter.format(dateStr), DeviceUtil.getScreenWidth() * 9 / 10, -2, 15.0 * scale, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
        main.addView(dateLabel);
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));
        // Empty when no city is known, and then the location row is left out. Tapping the label
        // opens the setting page.
        String location = getLocationLabel();
        if (!TextUtils.isEmpty(location)) {
            LinearLayout locRow = ViewUtil.createCenteredRow(-2, -2);
            main.addView(locRow);
            TextView locLabel = ViewUtil.createTextView(getLocationLabel(), -2, -2, 15.0 * scale, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
            locLabel.setOnClickListener(new View.OnClickListener() { 
                public final void onClick(View v) {
                    // The page id passed here is Setting.spacingSmall, unlike the literal ids the
                    // buttons below pass.
                    PrayersListPage.this.startActivity(new Intent(PrayersListPage.this, SettingPage.class).putExtra("ID", Setting.spacingSmall));
                }
            });
            locRow.addView(locLabel);
        }
        // Gap under the header in dp: 50 on tablets, 4 on legacy builds and 20 otherwise.
        int spacing = 20;
        if (DeviceUtil.isTablet()) {
            spacing = 50;
        } else if (CalendarUtils.isLegacyVersion()) {
            spacing = 4;
        }
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(spacing)));
        // Index of the next prayer for the shown date; the cell with this index gets the highlight
        // background.
        int spacingOffset = PrayerTimeCalculator.nextPrayerIndex(this.date);
        int row = 0;
        // Three rows of three cells, filled right to left; index 8 is left empty
        while (row < 3) {
            LinearLayout rowLayout = ViewUtil.createCenteredRow(-2, -2);
            if (row != 0) {
                double gap = 15.0;
                if (DeviceUtil.isTablet()) {
                    gap = 25.0;
                }
                main.addView(ViewUtil.createSpacer(AppContext.dpToPx(gap)));
            }
            main.addView(rowLayout);
            for (int col = 2; col >= 0; col--) {
                // The index is row*3+col, so row 1 adds cells 5, 4, 3 in that order and the last
                // row adds only 7 and 6.
                int i = (row * 3) + col;
                if (i != 8) {
                    // A spacer goes before every cell except the first one added in a row, so
                    // spacers only separate cells.
                    if (col != 2) {
                        double spaceW = 20.0;
                        if (DeviceUtil.isTablet()) {
                            spaceW = 50.0;
                        }
                        rowLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(spaceW)));
                    }
                    IntQuad eventDate = this.date;
                    boolean highlight = i == spacingOffset;
                    // Called once per cell, before formatEvent reads the time for that index.
                    PrayerTimeCalculator.prepare();
                    double multiplier = 0.95;
                    if (DeviceUtil.isTablet()) {
                        multiplier = 1.09;
                    } else if (CalendarUtils.isLegacyVersion()) {
                        multiplier = 0.8;
                    }
                    // Icon size is 42 dp times 0.95 on phones, 1.09 on tablets or 0.8 on legacy
                    // builds, and the same multiplier scales both text sizes.
                    int size = AppContext.dpToPx(42.0 * multiplier);
                    LinearLayout cell = ViewUtil.createCenteredColumn(-2, -2);
                    View icon = ViewUtil.createImageView(CalendarViews.getPrayerIcon(i, false), size, size, size / 10);
                    cell.addView(icon);
                    cell.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));
                    TextView nameLabel = ViewUtil.createTextView(AzanViews.formatDate(i), -2, -2, 12.5 * multiplier, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
                    cell.addView(nameLabel);
                    TextView timeLabel = ViewUtil.createTextView(AzanViews.formatEvent(eventDate, i), -2, -2, 16.0 * multiplier, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
                    cell.addView(timeLabel);
                    if (highlight) {
                        cell.setBackgroundResource(R.drawable.shape_round_white_transparent);
                    }
                    int pad = AppContext.dpToPx(14.0);
                    // Top and bottom padding are fractions of the side padding. With 42 px sides,
                    // the top is 14 px and the bottom is 11 px, because 168 / 15 is truncated.
                    cell.setPadding(pad, pad / 3, pad, (pad * 4) / 15);
                    rowLayout.addView(cell);
                }
            }
            row++;
        }
        double barScale = 1.0;
        boolean isLegacy3 = CalendarUtils.isLegacyVersion();
        if (isLegacy3) {
            barScale = 0.8;
        }
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomBar.removeAllViews();
        boolean isLegacy4 = CalendarUtils.isLegacyVersion();
        // The remaining-time strip appears only for today's date and not on legacy builds.
        if (!isLegacy4 && this.date.sameAs(PersianCalendarConverter.today())) {
            TextView remainText = ViewUtil.createTextView(AzanViews.remainingText(), -1, -2, 12.8f * barScale, ViewUtil.getIranSansFont(), -13619152, Gravity.CENTER);
            remainText.setPadding(0, AppContext.dpToPx(6.0 * barScale), 0, AppContext.dpToPx(6.0 * barScale));
            remainText.setBackgroundColor(-592138);
            bottomBar.addView(remainText);
        }
        LinearLayout buttonsRow = ViewUtil.createCenteredRow(-1, -1);
        buttonsRow.setBackgroundColor(-1);
        bottomBar.addView(buttonsRow);
        // The three buttons open SettingPage with ids 5, 6 and 4 respectively.
        View sunButton = AzanViews.createReminderRow(R.string.azan_play, R.drawable.icon_color_azan, new View.OnClickListener() { 
            public final void onClick(View v) {
                PrayersListPage.this.startActivity(new Intent(PrayersListPage.this, SettingPage.class).putExtra("ID", 5));
            }
        });
        buttonsRow.addView(sunButton);
        buttonsRow.addView(ViewUtil.createSquareView(AppContext.dpToPx(10.0)));
        View clockButton = AzanViews.createReminderRow(R.string.prayers, R.drawable.icon_color_clock, new View.OnClickListener() { 
            public final void onClick(View v) {
                PrayersListPage.this.startActivity(new Intent(PrayersListPage.this, SettingPage.class).putExtra("ID", 6));
            }
        });
        buttonsRow.addView(clockButton);
        buttonsRow.addView(ViewUtil.createSquareView(AppContext.dpToPx(10.0)));
        View cityButton = AzanViews.createReminderRow(R.string.location, R.drawable.icon_color_location, new View.OnClickListener() { 
            public final void onClick(View v) {
                PrayersListPage.this.startActivity(new Intent(PrayersListPage.this, SettingPage.class).putExtra("ID", 4));
            }
        });
        buttonsRow.addView(cityButton);
    }

    private String getLocationLabel() {
        // Both booleans read the same "__AutoLocation__" key. When it is true the GPS city name is
        // used; otherwise the city chosen from the list is used.
        boolean autoLocation = Prefs.getBooleanDefault("__AutoLocation__");
        String cityKey = Prefs.getString2("__GPS_CityName__");
        boolean manualLocation = Prefs.getBooleanDefault("__AutoLocation__");
        
        if (!autoLocation) {
            cityKey = Prefs.getString2("__List_CityName__");
        }
        // An empty name or the text "Not Found" gives an empty label, which populate treats as no
        // location.
        if (TextUtils.isEmpty(cityKey) || cityKey.equals("Not Found")) {
            return "";
        }
        // The returned text puts the horizon phrase before the city name picked by the same
        // preference.
        return new StringBuilder().append(getString(R.string.on_the_horizon)).append(" ").append(manualLocation ? Prefs.getString2("__GPS_CityName__") : Prefs.getString2("__List_CityName__")).toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayers_list);
        try {
            // getExtras returns null when the intent carries no extras, so a missing or bad date
            // ends in the catch and falls back to PersianCalendarConverter.fromDayNumber(0).
            int dayNum = getIntent().getExtras().getInt("day");
            int mon = getIntent().getExtras().getInt("month");
            this.date = PersianCalendarConverter.normalizePersian(getIntent().getExtras().getInt("year"), mon, dayNum);
        } catch (Exception e) {
            this.date = PersianCalendarConverter.fromDayNumber(0);
        }
        populate();
        // Recorded after the first build, so a counter value reached before the page opened does
        // not cause a second rebuild.
        this.lastSeenUpdate = PrayersListPage.updateCount;
        // Starts the 500 ms poll loop.
        this.handler.post(this.updateChecker);
    }
}

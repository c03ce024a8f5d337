/*
 * Lets the user choose the weekdays and advance reminders for one kind of azan alert. The intent
 * must supply a type string and a title resource, or the screen closes at once. Each choice is
 * stored as a boolean preference whose key is the type plus a suffix: "_1" to "_7" for days and
 * "_reminder_" plus an index for reminders. After a change, syncDayFlags stores under the bare
 * type key whether any day is on, and can reschedule the next alarm through AzanAlarms.
 * styleDayView keeps each day circle's look in step with its stored flag.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.AzanPage;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

public class AzanSettingDialog extends BaseDialog {

    /**
     * String resource for the heading; -1 means the intent did not provide one.
     */
    private int titleRes;
    /**
     * Prefix of every preference key that this dialog reads or writes.
     */
    String settingType;
    /**
     * The day circles, in the order they were built. Because the loop runs from 6 down to 0,
     * element 0 is day 7 and element 6 is day 1.
     */
    ArrayList<TextView> dayViews;
    private int contentWidth;
    private int unitSize;
    private int padding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent has no extras, the failed lookup is caught and the type becomes empty,
        // which makes the check below close the screen.
        try {
            settingType = getIntent().getExtras().getString("type");
        } catch (Exception e) {
            settingType = "";
        }

        try {
            titleRes = getIntent().getExtras().getInt("title", -1);
        } catch (Exception e) {
            titleRes = -1;
        }

        // The return stops layout building after finish, because every key and label below depends
        // on both extras.
        if (TextUtils.isEmpty(settingType) || titleRes == -1) {
            finish();
            return;
        }

        // The body takes 80% of the screen width, but on tablets it is capped at a fixed 320dp.
        contentWidth = DeviceUtil.getScreenWidth() * 8 / 10;
        if (DeviceUtil.isTablet()) contentWidth = AppContext.dpToPx(320);
        // unitSize is the base measure for heights, spacers and padding. For example, a 1080 px
        // wide screen gives unitSize 135 and padding 27.
        unitSize = DeviceUtil.getScreenWidth() / 8;
        if (DeviceUtil.isTablet()) unitSize = AppContext.dpToPx(50);
        padding = unitSize / 5;
        LinearLayout ll = (LinearLayout) findViewById(R.id.main);
        ll.setPadding(padding, padding / 2, padding, padding / 2);

        ll.addView(ViewUtil.createSpacer(unitSize / 12));
        TextView tv = ViewUtil.createTextView(titleRes, contentWidth, unitSize, 15.5, ViewUtil.getIranSansFont(), Color.DKGRAY, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setPadding(padding, 0, padding, 0);
        ll.addView(tv);
        tv = ViewUtil.createTextView(R.string.choose_day_of_week, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 14.3f, ViewUtil.getIranSansFont(), Color.DKGRAY, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setPadding(padding, padding / 4, padding, padding);
        ll.addView(tv);
        dayViews = new ArrayList<>();
        LinearLayout llDays = ViewUtil.createCenteredRow(contentWidth, unitSize);
        for (int i = 6; i >= 0; i--) {
            // Each cell is 90% of a unit and its circle 90% of the cell; with unitSize 135 that
            // gives bSize 121 and w 108.
            int bSize = unitSize * 9 / 10;
            LinearLayout llDay = ViewUtil.createCenteredRow(bSize, bSize);
            int w = bSize * 9 / 10;
            tv = ViewUtil.createTextView(AppContext.getStringArray2(R.array.hejri_week_days_fa_char).get(i), w, w, 15, ViewUtil.getIranSansFont(), Color.rgb(51, 51, 51), Gravity.CENTER);
            llDay.addView(tv);
            dayViews.add(tv);
            // Every circle except index 2 gets a small bottom padding of unitSize/20.
            if (i != 2) tv.setPadding(0, 0, 0, unitSize / 20);
            // Days are stored under 1-based suffixes, so index i reads the key ending in "_" + (i
            // + 1).
            styleDayView(tv, Prefs.getBoolean2(settingType + "_" + (i + 1), false));
            // Final copies let the click listener reach the loop index and this circle.
            final int ind = i;
            final TextView currentText = tv;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = settingType + "_" + (ind + 1);
                    // The flag is flipped and saved first. The aggregate flag is then refreshed
                    // and the alarm rescheduled, and the circle is restyled from the stored value,
                    // not from ok.
                    boolean ok = !Prefs.getBoolean2(s, Boolean.valueOf(false));
                    Prefs.putBoolean2(s, Boolean.valueOf(ok));
                    syncDayFlags(settingType, true);
                    styleDayView(currentText, Prefs.getBoolean2(s, Boolean.valueOf(false)));
                }
            });
            llDays.addView(llDay);
        }
        ll.addView(llDays);
        ll.addView(ViewUtil.createSpacer(unitSize / 7));

        LinearLayout llBtn = ViewUtil.createCenteredRow(contentWidth, unitSize);
        ll.addView(llBtn);

        // dayViews holds the days in reverse order, so index i maps to day (7 - i)
        llBtn.addView(createButton(R.string.hichDay, R.drawable.shape_round_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 6; i >= 0; i--) {
                    String str = settingType + "_" + (6 - i + 1);
                    Prefs.putBoolean2(str, Boolean.valueOf(false));
                    // The alarm is not rescheduled on each of the seven writes; it is rescheduled
                    // once after the loop.
                    syncDayFlags(settingType, false);
                    styleDayView(dayViews.get(i), Prefs.getBoolean2(str, Boolean.valueOf(false)));
                }
                AzanAlarms.scheduleNextAlarm();
            }
        }));
        llBtn.addView(ViewUtil.createSpacer(unitSize / 4, unitSize / 4));
        // This button is 130dp wide instead of the default 80dp.
        llBtn.addView(createButton(R.string.allDay, R.drawable.shape_round_green, 130, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 6; i >= 0; i--) {
                    String str = settingType + "_" + (6 - i + 1);
                    Prefs.putBoolean2(str, Boolean.valueOf(true));
                    syncDayFlags(settingType, false);
                    styleDayView(dayViews.get(i), Prefs.getBoolean2(str, Boolean.valueOf(false)));
                }
                AzanAlarms.scheduleNextAlarm();
            }
        }));

        ll.addView(ViewUtil.createSpacer(padding));
        ll.addView(ComponentViews.messageView(Color.WHITE));
        ll.addView(ViewUtil.createSpacer(unitSize / 4));
        tv = ViewUtil.createTextView(R.string.azan_reminders, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 14.3f, ViewUtil.getIranSansFont(), Color.DKGRAY, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setPadding(padding, padding / 4, padding, padding);
        ll.addView(tv);

        // Reminder options, two per row
        LinearLayout llBtn2 = null;
        // Every even index starts a new row, so reminder titles appear in pairs; an odd count
        // leaves one item alone in the last row.
        for (int i = 0; i < AzanPage.timeRemainTitles.length; i++) {
            if (i % 2 == 0) {
                llBtn2 = ViewUtil.createCenteredRow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.addView(llBtn2);
            }
            if (llBtn2 != null) {
                String type = settingType;
                int resId = AzanPage.timeRemainTitles[i];
                int w = contentWidth * 19 / 20;
                int h = unitSize * 14 / 18;
                LinearLayout llItem1 = ViewUtil.createCenteredRow(w / 2, h);
                llItem1.setGravity(Gravity.RIGHT);
                TextView textView = ViewUtil.createTextView(resId, ViewGroup.LayoutParams.WRAP_CONTENT, h, 15.3f, ViewUtil.getIranSansFont(), Color.rgb(64, 64, 64), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                llItem1.addView(textView);
                llItem1.addView(ViewUtil.createSquareView(AppContext.dpToPx(7)));
                ImageView image = ViewUtil.createImageView(R.drawable.check_off, h, h, (int) (h / 4.05d));
                // Reminder keys use the 0-based position in timeRemainTitles, so reordering that
                // array changes which stored flag each option shows.
                final String s = type + "_reminder_" + i;
                image.setImageResource(Prefs.getBoolean2(s, Boolean.valueOf(false)) ? R.drawable.check_on : R.drawable.check_off);
                llItem1.addView(image);
                final ImageView finalImage = image;
                llItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored reminder flag and redraws the check mark from the saved
                        // value. It then reschedules the alarm so the new reminder set takes
                        // effect.
                        Prefs.putBoolean2(s, Boolean.valueOf(!Prefs.getBoolean2(s, Boolean.valueOf(false))));
                        finalImage.setImageResource(Prefs.getBoolean2(s, Boolean.valueOf(false)) ? R.drawable.check_on : R.drawable.check_off);
                        syncDayFlags(settingType, true);
                    }
                });
                // Inserting at position 0 makes the second item of each pair precede the first in
                // the row's child order.
                llBtn2.addView(llItem1, 0);
            }
        }
        ll.addView(ViewUtil.createSpacer(unitSize / 4));
        // Show the picker hint only the first three times the dialog is opened
        Prefs.putInt2("__AZAN_PICKER_MESSAGE__", Integer.valueOf(Prefs.getInt2("__AZAN_PICKER_MESSAGE__", 0) + 1));
        if (Prefs.getInt2("__AZAN_PICKER_MESSAGE__", 0) <= 3) {
            MessageUtil.showToast(R.string.azan_picker_alert);
        }
    }

    /**
     * ORs the seven day flags into the bare type key. For example, if only day 3 is on, the key
     * becomes true; if all are off, it becomes false. The alarm is rescheduled only when alarm is
     * true.
     */
    public static void syncDayFlags(String type, boolean alarm) {
        boolean aseman = false;
        for (int i = 0; i < 7; i++) {
            aseman |= Prefs.getBoolean2(type + "_" + (i + 1), false);
        }
        Prefs.putBoolean2(type, aseman);
        if (alarm) AzanAlarms.scheduleNextAlarm();
    }

    /**
     * Selected days get a black circle with white text, and unselected ones a light gray circle
     * with dark text.
     */
    static void styleDayView(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.shape_circle_black);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.drawable.shape_circle_gray_light);
            textView.setTextColor(Color.rgb(51, 51, 51));
        }
    }
}

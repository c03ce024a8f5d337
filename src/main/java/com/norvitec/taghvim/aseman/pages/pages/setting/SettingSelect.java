/*
 * Shows a dialog with a single-choice list built from a string-array resource and saves the chosen
 * index as an int preference. The resource id comes from the "list_id" extra and the preference
 * key from "preferences_id". onCreate reads the extras and the stored index (default 0);
 * resetState then builds one row per entry, each with a radio image. Tapping a row saves the
 * index, redraws the radios, and runs key-specific side effects: setting Setting's static flags,
 * rescheduling the alarm or refreshing the notification. It then closes through onBackPressed,
 * which logs the choice and returns RESULT_OK.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class SettingSelect extends BaseDialog {

    /**
     * Index of the checked item, read from preferences in onCreate and replaced on tap.
     */
    int selectedIndex;
    String preferencesId;
    private int listId;
    /**
     * Filled in list order, so position i matches titleList entry i; the click handler depends on
     * this when redrawing.
     */
    ArrayList<ImageView> radioViews;
    /**
     * 80% of the screen width, or 280dp on tablets.
     */
    private int dialogWidth;

    private void resetState() {

        ViewUtil.disableScrollBars(findViewById(R.id.scroll));

        int mainSidePadding = AppContext.dpToPx(7);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
        mainLayout.setPadding(mainSidePadding, mainSidePadding / 3, mainSidePadding, mainSidePadding / 3);
        // Example: 1000px screen gives dialogWidth 800, so the list is at least 560px wide.
        mainLayout.setMinimumWidth(dialogWidth * 7 / 10);
        mainLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        ArrayList<String> titleList = AppContext.getStringArray2(listId);

        for (int i = 0; i < titleList.size(); i++) {

            // A separator goes before every item except the first, so n items get n-1 separators.
            if (i != 0)
                mainLayout.addView(ComponentViews.messageView(-1));

            String title = titleList.get(i);
            int viewHeight = AppContext.dpToPx(50);

            LinearLayout root = ViewUtil.createCenteredColumn(-1, -2);
            root.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LinearLayout textLayout = ViewUtil.createCenteredRow(-2, -2);
            root.addView(textLayout);
            textLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(10f)));

            TextView titleTextView = ViewUtil.createTextView(title, -2, viewHeight, 14f, ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            titleTextView.setPadding(AppContext.dpToPx(5 * 2), 0, 0, 0);
            textLayout.addView(titleTextView);

            // Created with no image; setRadioState below supplies radio_on or radio_off.
            final ImageView radioImageView = ViewUtil.createImageView(0, viewHeight, viewHeight, ((int) (viewHeight / 3.58d)));
            ViewUtil.applyRipple(radioImageView);
            setRadioState(radioImageView, selectedIndex == i);

            // Copy of the loop index, because the listener needs a final value.
            final int finalIndex = i;
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedIndex = finalIndex;

                    // Redraws every radio so that only the tapped one shows as on.
                    for (int i = 0; i < radioViews.size(); i++)
                        setRadioState(radioViews.get(i), selectedIndex == i);

                    // The new index is stored before the side effects below run.
                    Prefs.putInt2(preferencesId, selectedIndex);

                    // Preferences that affect prayer times
                    String[] idList = {"hejri.ghamari.move", "__OghatMethod__", "__OghatAsr__", "__OghatShab__"};
                    // The four keys are distinct, so at most one matches. A match sets
                    // Setting.azanSettingChanged and reschedules the next alarm.
                    for (String itr : idList)
                        if (preferencesId.equals(itr)) {

                            Setting.azanSettingChanged = true;
                            AzanAlarms.scheduleNextAlarm();
                        }

                    // This key also sets Setting.hejriCalendar, so Setting.onBackPressed refreshes
                    // the today view.
                    if (preferencesId.equals("hejri.ghamari.move"))
                        Setting.hejriCalendar = true;


                    if (preferencesId.equals("__NotificationCalendarType_v4.5.0___")
                            || preferencesId.equals("__NotificationPrayerStyle__v4.2.0__")
                            || preferencesId.equals("__NotificationTarget__v4.0.0__")
                            || preferencesId.equals("__NotificationCalendarStyle__v4.0.0__"))
                        NotificationHelper.updateNotification(SettingSelect.this);

                    // The dialog closes right after a single selection.
                    onBackPressed();
                }
            });

            radioViews.add(radioImageView);
            textLayout.addView(radioImageView);
            mainLayout.addView(root);
        }
    }

    static void setRadioState(ImageView imageView, boolean selected) {

        if (selected)
            imageView.setImageResource(R.drawable.radio_on);
        else
            imageView.setImageResource(R.drawable.radio_off);
    }

    @Override
    public void onBackPressed() {

        // Runs on a plain back press as well, logging the index unchanged; RESULT_OK is set in
        // both cases.
        EventTracker.sendEvent("setting select", "select", preferencesId, (long) selectedIndex);

        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_width_scroll);

        try {

            // If the intent has no extras, getExtras() returns null and the resulting exception
            // sets listId to -1. A missing "list_id" key alone yields the Bundle default 0, not
            // -1.
            listId = getIntent().getExtras().getInt("list_id");
            preferencesId = getIntent().getExtras().getString("preferences_id");
            // Defaults to 0, so the first entry is checked when nothing is stored yet.
            selectedIndex = Prefs.getInt2(preferencesId, 0);

        } catch (Exception e) {

            listId = -1;
        }

        if (listId == -1) {

            finish();

        } else {

            // Must exist before resetState, which adds each radio to it.
            radioViews = new ArrayList<>();

            dialogWidth = DeviceUtil.getScreenWidth() * 8 / 10;
            if (DeviceUtil.isTablet())
                dialogWidth = AppContext.dpToPx(280);

            ViewUtil.disableScrollBars(findViewById(R.id.scroll));

            resetState();
        }
    }
}

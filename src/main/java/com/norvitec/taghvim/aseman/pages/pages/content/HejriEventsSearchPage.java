/*
 * Searches event titles as the user types, by polling the search field instead of listening for
 * text changes. searchRunnable is posted once from onCreate and reposts itself every 100 ms while
 * idle is false. Each tick reads the field and, when the text differs from lastQuery and no search
 * is running, clears the results and scans day numbers 0 to 365 for events whose title contains
 * the text. Matches are grouped per day in the same boxes as HejriEventsPage, and after 20 matches
 * a hint replaces further results.
 */
package com.norvitec.taghvim.aseman.pages.pages.content;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;

import java.util.Iterator;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class HejriEventsSearchPage extends RightSlideActivity {
    LinearLayout resultsLayout;
    private EditText searchInput;
    /**
     * Guards against starting a second scan while one is still running; it is reset only after the
     * scan ends.
     */
    private boolean searching;
    /**
     * Starts empty, so an untouched empty field never triggers a scan; it is updated only after a
     * scan finishes.
     */
    private String lastQuery = "";
    private Handler handler = new Handler();
    private Runnable searchRunnable = new Runnable() {
        public final void run() {
            String s = searchInput.getText().toString();
            // A tick does nothing when the text matches the last scanned query, so an unchanged
            // field costs only a string comparison.
            if (!(searchInput == null || s.equals(lastQuery))) {
                if (searching) {
                } else {
                    searching = true;
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            // Results are cleared before every scan, including one for an empty
                            // query, which leaves only the top spacer.
                            resultsLayout.removeAllViews();
                            resultsLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0d)));
                        }
                    });
                    if (TextUtils.isEmpty(s)) {
                    } else {
                        int labelCounter = 0;
                        // The loop stops after the last day or once 21 matches are counted; for
                        // example, 30 matching titles give 20 event lines and the hint.
                        for (int i = 0; i < 366 && labelCounter < 21; i++) {
                            // 0 until the first match of the current day; it ensures each day with
                            // matches gets exactly one box and header.
                            int labelNeeded = 0;
                            // The one-element array lets the runnable that creates the day's box
                            // pass it to the later runnables that add event lines to it.
                            LinearLayout[] linearLayoutArr = new LinearLayout[1];
                            final int i2 = i;
                            Iterator it = EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(i)).iterator();
                            while (it.hasNext()) {
                                final EventRepository.Event e = (EventRepository.Event) it.next();
                                if (e.title.contains(s)) {
                                    labelCounter++;
                                    // the 21st match ends the search with a hint to use a better word
                                    if (labelCounter == 21) {
                                        runOnUiThread(new Runnable() {
                                            public final void run() {
                                                int w = AppContext.dpToPx(DeviceUtil.isTablet() ? 90.0d : 30.0d);
                                                w = DeviceUtil.getScreenWidth() - (w*2);
                                                LinearLayout x = ViewUtil.createCenteredColumn(-2, -2);
                                                TextView limitWarning = ViewUtil.createTextView(R.string.hejri_events_search_use_better_word, w, -2, 14.0d, ViewUtil.getIranSansFont(), -11184811, Gravity.CENTER);
                                                limitWarning.setPadding(0, 0, 0, AppContext.dpToPx(20.0d));
                                                x.addView(limitWarning);
                                                resultsLayout.addView(x);
                                            }
                                        });
                                        break;
                                    }
                                    if (labelNeeded == 0) {
                                        // Posted before any event line of the day, so
                                        // linearLayoutArr[0] already holds the new box when those
                                        // lines are added.
                                        runOnUiThread(new Runnable() {
                                            public final void run() {
                                                int padding = AppContext.dpToPx(5.0d);
                                                linearLayoutArr[0] = ViewUtil.createCenteredColumn(-2, -2);
                                                linearLayoutArr[0].setBackgroundResource(R.drawable.shape_round_gray);
                                                linearLayoutArr[0].setPadding(0, padding, 0, padding);
                                                resultsLayout.addView(linearLayoutArr[0]);
                                                linearLayoutArr[0].addView(HejriEventsPage.createDayView(i2));
                                            }
                                        });
                                        labelNeeded = 1;
                                    }
                                    runOnUiThread(new Runnable() {
                                        public final void run() {
                                            linearLayoutArr[0].addView(HejriEventsPage.createEventView(e.title, e.state.booleanValue()));
                                        }
                                    });
                                } else {
                                    continue;
                                }
                            }
                            // A spacer follows only the days that got a box, so days without
                            // matches add nothing.
                            if (labelNeeded != 0) {
                                runOnUiThread(new Runnable() {
                                    public final void run() {
                                        resultsLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0d)));
                                    }
                                });
                            }
                        }
                    }
                    // Recording the query only after the scan means a query typed during the scan
                    // differs from lastQuery and is picked up on a later tick.
                    lastQuery = s;
                    searching = false;
                }
            }
            // Rescheduling only while idle is false stops the polling loop once idle becomes true.
            if (!idle) {
                handler.postDelayed(searchRunnable, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);
        searchInput = ComponentViews.searchBar(this);
        ViewUtil.disableScrollBars(findViewById(R.id.scroll));
        resultsLayout = (LinearLayout) findViewById(R.id.main);
        // Starts the polling loop; each later tick is scheduled by searchRunnable itself.
        handler.post(searchRunnable);
    }
}

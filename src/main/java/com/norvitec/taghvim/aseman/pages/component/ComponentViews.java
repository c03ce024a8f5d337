package com.norvitec.taghvim.aseman.pages.component;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;

import net.belnetro.activity.BaseActivity;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

/**
 * Factory methods for common views and action bars.
 */
public final class ComponentViews {

    /**
     * Returns a centered "no data" text view.
     *
     * @return a TextView with no data message
     */
    public static View noDataView() {
        // Fixed placeholder built from the "no data" string at a 100dp size, in gray with the app
        // font; callers show it where a list has no rows.
        return ViewUtil.createTextView(
                R.string.nodatafound,
                -1,
                AppContext.dpToPx(100),
                16.0,
                ViewUtil.getIranSansFont(),
                -7829368,
                17
        );
    }

    /**
     * Returns a gray horizontal separator line row.
     *
     * @param width the width of the row
     * @return a column View used as a divider
     */
    public static View messageView(int width) {
        // Divider thickness is in raw pixels: 2px on screens denser than 240 dpi (hdpi) and 1px
        // otherwise, so the line stays visible on dense screens.
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        int height = (densityDpi > 240) ? 2 : 1;
        return ViewUtil.createColumn(width, height, -1907998);
    }

    /**
     * Returns a text row with the given text in a colored label.
     *
     * @param text the text to display
     * @return a LinearLayout containing a TextView with given text
     */
    public static View textRow(String text) {
        // Side margin m is 70dp on tablets and 20dp on phones. The label gets the screen width
        // minus both margins; with m = 40px on a 1080px screen it is 1000px wide.
        int h = AppContext.dpToPx(50);
        int timeScale = DeviceUtil.isTablet() ? 70 : 20;
        int m = AppContext.dpToPx(timeScale);
        int width = DeviceUtil.getScreenWidth() - (m * 2);

        LinearLayout row = ViewUtil.createCenteredColumn(-1, h);
        // Row padding repeats m on both sides so the label, sized from the same m, fits exactly.
        // The top padding adds 20dp above the text.
        row.setPadding(m, AppContext.dpToPx(20), m, 0);

        TextView label = ViewUtil.createTextView(
                text,
                width,
                -2,
                13.9f,
                CalendarUtils.getBoldFont(),
                -2420455,
                21
        );
        // This padding sits inside the label's width, so the text gets 20dp less than width.
        label.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        row.addView(label);
        return row;
    }

    /**
     * Creates a styled search bar with close button and hint text.
     *
     * @param activity the parent activity
     * @return the EditText view used for search input
     */
    public static EditText searchBar(final BaseActivity activity) {
        // This bar is created without the action_bar id, unlike the title bars below.
        ActionBarView bar = new ActionBarView(activity);
        bar.setBackgroundColor(-2420455);

        // Close only goes back through the activity; nothing here clears the search text.
        bar.addEndButton(R.drawable.icon_close, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // Only the edit text is returned; the caller attaches its own search handling.
        EditText editText = bar.getCenterEditText();
        editText.setHintTextColor(-470060);
        editText.setHint(R.string.search);
        return editText;
    }

    /**
     * Displays an action bar with a back button and a title.
     *
     * @param activity  the parent activity
     * @param titleRes  resource ID of the title string
     * @param bgColor   background color of the bar
     */
    public static void showTitleBar(BaseActivity activity, int titleRes, int bgColor) {
        // Always shows the back button and the title.
        setupTitleBar(activity, AppContext.getString(titleRes), bgColor, true);
    }

    /**
     * Builds an action bar with optional start icon buttons and title.
     *
     * @param activity         the parent activity
     * @param titleRes         title resource ID (0 for no title)
     * @param bgColor          background color
     * @param icon1Res         first start icon resource
     * @param icon1Listener    first icon click listener
     * @param icon2Res         second start icon resource
     * @param icon2Listener    second icon click listener
     * @param icon3Res         third start icon resource
     * @param icon3Listener    third icon click listener
     */
    public static void showActionBarWithButtons(BaseActivity activity, int titleRes, int bgColor, int icon1Res, View.OnClickListener icon1Listener, int icon2Res, View.OnClickListener icon2Listener, int icon3Res, View.OnClickListener icon3Listener) {
        // Always shows the back button; a title is set only when titleRes is nonzero.
        buildActionBar(activity, titleRes, bgColor, icon1Res, icon1Listener, icon2Res, icon2Listener, icon3Res, icon3Listener, true);
    }

    /**
     * Core method for building an action bar with configurable start icons
     * and an optional back button on the end side.
     *
     * @param activity      the parent activity
     * @param titleRes      title resource ID (0 for no title)
     * @param bgColor       background color
     * @param icon1Res      first start icon resource
     * @param icon1Listener first icon listener
     * @param icon2Res      second start icon resource
     * @param icon2Listener second icon listener
     * @param icon3Res      third start icon resource
     * @param icon3Listener third icon listener
     * @param showBack      whether to include the back button
     */
    public static void buildActionBar(final BaseActivity activity, int titleRes, int bgColor, int icon1Res, View.OnClickListener icon1Listener, int icon2Res, View.OnClickListener icon2Listener, int icon3Res, View.OnClickListener icon3Listener, boolean showBack) {
        ActionBarView bar = new ActionBarView(activity, R.id.action_bar);
        bar.setBackgroundColor(bgColor);

        // Start buttons are added in the order third, second, first. A slot is skipped when its
        // listener is null, whatever its icon id.
        if (icon3Listener != null) {
            bar.addStartButton(icon3Res, icon3Listener);
        }
        if (icon2Listener != null) {
            bar.addStartButton(icon2Res, icon2Listener);
        }
        if (icon1Listener != null) {
            bar.addStartButton(icon1Res, icon1Listener);
        }

        // The title is tied to the back button. With showBack false no title is set, even if
        // titleRes is nonzero.
        if (showBack) {
            bar.addEndButton(R.drawable.icon_back, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            if (titleRes != 0) {
                bar.setTitleText(titleRes);
            }
        }
    }

    /**
     * Builds an action bar with a title, a back button and an "add" button (icon_add).
     *
     * @param activity the parent activity
     * @param titleRes the title resource ID
     * @param listener the click listener for the add button
     */
    public static void addActionButton(final BaseActivity activity, int titleRes, View.OnClickListener listener) {
        // The color is fixed and only the first icon slot is used, so a null listener gives a bar
        // with back button and title but no add button.
        showActionBarWithButtons(activity, titleRes, -12417548, R.drawable.icon_add, listener, 0, null, 0, null);
    }

    /**
     * Configures a title bar with optional back button
     * and custom background color.
     *
     * @param activity  the parent activity
     * @param title     title string to display
     * @param bgColor   background color of the bar
     * @param showBack  whether to show the back button and title
     */
    public static void setupTitleBar(final BaseActivity activity, String title, int bgColor, boolean showBack) {
        // Same bar id and rules as buildActionBar without icons: the title is shown only together
        // with the back button.
        ActionBarView bar = new ActionBarView(activity, R.id.action_bar);
        bar.setBackgroundColor(bgColor);

        if (showBack) {
            bar.addEndButton(R.drawable.icon_back, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            bar.setTitleText(title);
        }
    }

    /**
     * Creates a centered "getting date" placeholder text view.
     *
     * @return a TextView showing "getting date" message
     */
    public static View gettingDateView() {
        // Same pattern as noDataView, with its own string, a 70dp size and a different gray.
        return ViewUtil.createTextView(
                R.string.gettinddate,
                -1,
                AppContext.dpToPx(70),
                16.0,
                ViewUtil.getIranSansFont(),
                -10461088,
                17
        );
    }
}

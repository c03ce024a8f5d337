/*
 * Provides the shared activity for configuring a home-screen widget: it loads the widget's stored
 * options, builds setting rows and reports the result back to the launcher. onCreate first calls
 * the subclass's setupConfig, which must call init with the defaults, a preference key and a
 * layout; it then picks stored or default options and calls refreshViews. Each row launches a
 * picker activity with the option index as request code, and onActivityResult writes the returned
 * value into that index and rebuilds via resetState. Saving persists the options, lets the
 * subclass redraw the widget, and finishes with the widget id.
 */
package com.norvitec.taghvim.aseman.widgets.tools.base;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.dialog.WidgetColorPicker;
import com.norvitec.taghvim.aseman.widgets.tools.dialog.WidgetSettingSelect;

import java.util.ArrayList;

import net.belnetro.activity.BaseActivity;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public abstract class BaseWidgetConfigPage extends BaseActivity {

    /**
     * Read in onCreate before refreshViews; rows size themselves from it, so building rows earlier
     * would give zero widths.
     */
    public int screenWidth;
    protected int screenHeight;
    /**
     * Stays -1 until onCreate reads the id from the launching intent.
     */
    public int widgetId = -1;
    protected int layoutId = 0;
    /**
     * Holds one integer per setting, indexed by the same numbers rows pass as select or option;
     * onCreate replaces it with the stored or default values.
     */
    public ArrayList<Integer> options = new ArrayList<Integer>();
    private ArrayList<Integer> defaults;
    private String prefKey;

    public final View createListRow(final int title, final int list, final int select) {
        // The current value is captured when the row is built. Every picker result calls
        // resetState, which rebuilds the rows in both widget pages, so the captured value stays in
        // step with options.
        final int option = getOption(select);

        int smallSize = AppContext.dpToPx(57.0);
        int smallPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 20.0);
        int elementWidth = screenWidth - (2 * smallPadding);

        LinearLayout optionLayout = ViewUtil.createCenteredColumn(-1, -2);
        optionLayout.setPadding(smallPadding, 0, smallPadding, 0);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseWidgetConfigPage.this, WidgetSettingSelect.class);
                intent.putExtra("list_id", list);
                intent.putExtra("title_id", title);
                intent.putExtra("select", option);
                // The option index doubles as the request code, which onActivityResult uses to
                // know which option to overwrite.
                startActivityForResult(intent, select);
            }
        });

        optionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0)));
        TextView textView = ViewUtil.createTextView(title, elementWidth, smallSize * 11 / 20, CalendarUtils.isLegacyVersion() ? 13.9f : 14.9f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
        optionLayout.addView(textView);

        optionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(3.0)));
        // The label is looked up at the option's value, so the value must be a valid index into
        // the string array.
        textView = ViewUtil.createTextView(AppContext.getStringArray2(list).get(option), elementWidth, smallSize / 2, 13.1f, ViewUtil.getIranSansFont(), 0xff3ba341, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
        optionLayout.addView(textView);

        optionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0)));
        optionLayout.addView(ComponentViews.messageView(elementWidth));
        return optionLayout;
    }

    public final View createCheckRow(int title, final int option) {
        int smallSize = AppContext.dpToPx(57.0);
        int smallPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 20.0);
        int elementWidth = screenWidth - (2 * smallPadding);

        LinearLayout optionLayout = ViewUtil.createCenteredColumn(-1, -2);
        optionLayout.setPadding(smallPadding, 0, smallPadding, 0);

        LinearLayout itemLayout = ViewUtil.createCenteredRow(-1, -2);
        optionLayout.addView(itemLayout);

        final ImageView checkIcon = ViewUtil.createImageView(0, smallSize * 3 / 4, smallSize * 27 / 50, smallSize / 20);
        checkIcon.setImageResource(getOption(option) == 1 ? R.drawable.check_on : R.drawable.check_off);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and swaps the icon in place; resetState is not called,
                // so other views, including the preview, are left as they were.
                setOption(option, 1 - getOption(option));
                checkIcon.setImageResource(getOption(option) == 1 ? R.drawable.check_on : R.drawable.check_off);
            }
        });

        itemLayout.addView(checkIcon);

        TextView textView = ViewUtil.createTextView(title, elementWidth - (smallSize * 3 / 4), smallSize, CalendarUtils.isLegacyVersion() ? 14.2f : 15.2f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
        itemLayout.addView(textView);

        optionLayout.addView(ComponentViews.messageView(elementWidth));
        return optionLayout;
    }

    public final View createColorRow(final int color, final int colorList, final int select) {
        int smallSize = AppContext.dpToPx(45.0);
        int smallPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 20.0);
        int elementWidth = screenWidth - (2 * smallPadding);

        LinearLayout optionLayout = ViewUtil.createCenteredColumn(-1, -2);
        optionLayout.setPadding(smallPadding, 0, smallPadding, 0);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseWidgetConfigPage.this, WidgetColorPicker.class);
                intent.putExtra("color", color);
                intent.putExtra("color_list", colorList);
                // The chosen colour comes back to onActivityResult under this request code, just
                // as with the list rows.
                startActivityForResult(intent, select);
            }
        });

        optionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0)));
        LinearLayout itemLayout = ViewUtil.createCenteredRow(-1, -2);
        optionLayout.addView(itemLayout);
        itemLayout.addView(ColorPicker.createColorView(smallSize, color, -1));

        TextView textView = ViewUtil.createTextView(R.string.widget_background_title, elementWidth - smallSize, smallSize * 11 / 20, CalendarUtils.isLegacyVersion() ? 13.9f : 14.9f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
        itemLayout.addView(textView);

        optionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0)));
        optionLayout.addView(ComponentViews.messageView(elementWidth));
        return optionLayout;
    }

    public final void finishWithResult(int code) {
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The result carries the widget id, which the launcher's widget-configuration contract
        // expects with both OK and cancelled results.
        setResult(code, intent);
        finish();
    }

    public final int getOption(int index) {
        // Reads that are out of range or on a null list give 0, so a list row for a missing index
        // shows the first label.
        return options != null && options.size() > index ? options.get(index) : 0;
    }

    public final void setOption(int index, int option) {
        // Writes beyond the list's current size are dropped rather than growing the list.
        if (options != null && options.size() > index) options.set(index, option);
    }

    /**
     * Must be called from setupConfig: onCreate reads layoutId and defaults right afterwards, and
     * a zero layout makes it stop before any setup.
     */
    public final void init(ArrayList<Integer> defaultList, String prefKey, int layoutId) {
        this.prefKey = prefKey;
        this.layoutId = layoutId;
        this.defaults = defaultList;
    }

    protected abstract void setupConfig();

    protected abstract void resetState();

    protected abstract void refreshViews();

    protected abstract void applyWidget();

    public void save() {
        // Options are stored before applyWidget so that a redraw that reads settings by widget id
        // sees the new values.
        WidgetIntents.saveOptions(widgetId, options);
        applyWidget();
        EventTracker.trackEventOnce("widget", "add", prefKey);
        finishWithResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check rejects request codes that do not match an option, and cancelled pickers
        // leave the value unchanged; a missing "ID" extra stores 0.
        if (resultCode == RESULT_OK && requestCode >= 0 && requestCode < options.size()) {
            setOption(requestCode, data.getIntExtra("ID", 0));
            resetState();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set here, before the default back handling runs.
        finishWithResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupConfig();

        // Without a layout from init, nothing is inflated and options stay empty.
        if (layoutId == 0) return;
        setContentView(layoutId);
        widgetId = WidgetIntents.getWidgetId(getIntent());
        screenWidth = DeviceUtil.getScreenWidth();
        screenHeight = DeviceUtil.getScreenHeight();

        int defaultSize = defaults.size();
        // Stored options are used only if the preference exists and their count equals the
        // defaults. Otherwise the defaults list itself becomes options, so edits change that list.
        options = Prefs.hasPref("widgetPreferences", "Widget_" + widgetId) && WidgetIntents.loadOptions(widgetId).size() == defaultSize ? WidgetIntents.loadOptions(widgetId) : defaults;
        ActionBarView actionBarView = new ActionBarView(this, R.id.action_bar);
        actionBarView.addStartButton(R.drawable.icon_done_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        actionBarView.addEndButton(R.drawable.icon_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any exception while fetching the wallpaper is ignored, leaving the background unset so
        // the page still opens.
        try {
            @SuppressWarnings("deprecation")
            ImageView bg = ((ImageView) findViewById(R.id.background));
            if(WallpaperManager.getInstance(this).getDrawable() != null) {
                bg.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
            }else{
                bg.setBackgroundColor(0xff053f6d);
            }
        } catch (Exception ignore) {
        }

        if (layoutId == R.layout.activity_config_widget_by_scroll) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            // Only the scrolling layout has this view; other layouts keep their own sizes.
            scrollView.getLayoutParams().height = DeviceUtil.isTablet() ? AppContext.dpToPx(400.0) : CalendarUtils.isLegacyVersion() ? AppContext.dpToPx(170.0) : AppContext.dpToPx(260.0);
        }

        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        // -2 is wrap-content, so the setting column grows with the rows added later.
        settingLayout.getLayoutParams().height = -2;
        // Runs last because the rows need screenWidth and options, which are set above.
        refreshViews();
    }
}

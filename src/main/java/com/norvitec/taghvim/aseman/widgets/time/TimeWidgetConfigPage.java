/*
 * Configures the clock widget, whose single option picks the time font. The preview is drawn at
 * the same 200 by 100 dp size the widget renders at, and the base class handles loading, saving
 * and rebuilding.
 */
package com.norvitec.taghvim.aseman.widgets.time;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.ViewUtil;

public class TimeWidgetConfigPage extends BaseWidgetConfigPage {

    public static ArrayList<Integer> loadSettings(int widgetId) {
        ArrayList<Integer> options = WidgetIntents.loadOptions(widgetId);
        ArrayList<Integer> defaultOptions = defaultSettings();
        // A stored list whose length is not one is replaced by the default, so option 0 always
        // exists when renderBitmap reads it.
        return defaultOptions.size() == options.size() ? options : defaultOptions;
    }

    private static ArrayList<Integer> defaultSettings() {
        ArrayList<Integer> defaultOptions = new ArrayList<Integer>();
        defaultOptions.add(0);
        return defaultOptions;
    }

    @Override
    protected final void resetState() {
        LinearLayout sampleLayout = (LinearLayout) findViewById(R.id.sample_view);
        sampleLayout.removeAllViews();
        ImageView mainView = ViewUtil.createImageView(0, AppContext.dpToPx(200.0), AppContext.dpToPx(100.0), 0);
        mainView.setImageBitmap(TimeWidget.renderBitmap(options));
        sampleLayout.addView(mainView);

        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        settingLayout.removeAllViews();
        settingLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));

        // The row edits option 0; a picked value comes back through onActivityResult, which stores
        // it and calls resetState to redraw this preview.
        settingLayout.addView(createListRow(R.string.widget_font_title, R.array.widget_font_label_2, 0));
        settingLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0)));
    }

    @Override
    protected final void setupConfig() {
        init(defaultSettings(), "time", R.layout.activity_config_widget_by_scroll);
    }

    @Override
    protected final void refreshViews() {
        resetState();
    }

    @Override
    protected final void applyWidget() {
        // Redraws the placed widget from the options the base save has just stored.
        TimeWidget.refreshWidget(widgetId, getBaseContext());
    }
}

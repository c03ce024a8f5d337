/*
 * Configuration screen for the prayers widget, with three integer options (layout type, color
 * style, background variant) that all default to 0. loadSettings also serves PrayersWidget when it
 * draws real instances. resetState rebuilds both a live, non-clickable preview and the option rows
 * from the current options. applyWidget pushes the result to the real widget.
 */
package com.norvitec.taghvim.aseman.widgets.prayer;

import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.ViewUtil;

public class PrayersWidgetConfigPage extends BaseWidgetConfigPage {

    /**
     * Stored options whose count differs from the three defaults are discarded, so an empty list
     * becomes [0, 0, 0]. This keeps the indexed reads in buildViews within range.
     */
    public static ArrayList<Integer> loadSettings(int widgetID) {
        ArrayList<Integer> temp = WidgetIntents.loadOptions(widgetID);
        ArrayList<Integer> defaultValues = defaultSettings();
        if (defaultValues.size() != temp.size())
            return defaultValues;

        return temp;
    }

    private static ArrayList<Integer> defaultSettings() {
        ArrayList<Integer> defaultValues = new ArrayList<>();
        defaultValues.add(0);
        defaultValues.add(0);
        defaultValues.add(0);
        return defaultValues;
    }

    @Override
    protected final void setupConfig() {
        init(defaultSettings(), "pray", R.layout.activity_config_widget_by_scroll);
    }

    @Override
    protected final void resetState() {
        LinearLayout widgetContainer = (LinearLayout) findViewById(R.id.sample_view);
        widgetContainer.removeAllViews();
        widgetContainer.addView(PrayersWidget.buildViews(this, options, false).apply(this, widgetContainer));

        LinearLayout container = (LinearLayout) findViewById(R.id.setting_layout);
        container.removeAllViews();

        container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));


        // The color-type array holds two entries per style and only the even one is read here, so
        // style 2 reads index 4.
        int textColorType = AppContext.getIntArray2(R.array.simple_widget_color_types).get(getOption(1) * 2);

        // The last argument of each row is the option index it edits, matching the indexes that
        // buildViews reads: 0 is the layout type, 1 the color style and 2 the background variant.
        container.addView(createListRow(R.string.widget_prayers_type, R.array.widget_prayers_type_list, 0));
        container.addView(createColorRow(textColorType, R.array.simple_widget_color_types, 1));
        container.addView(createListRow(R.string.widget_opacity_title, R.array.widget_opacity_label_small, 2));

        container.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
    }

    @Override
    protected final void refreshViews() {
        resetState();
    }

    @Override
    protected final void applyWidget() {
        PrayersWidget.updateWidget(widgetId, getBaseContext());
    }

}

/*
 * Configuration screen for the month widget over a five-entry option list: style, colour pair,
 * opacity level, width and height. The preview is the real widget bitmap from
 * MonthWidget.createWidgetBitmap, shown above rows for colour, opacity and style. loadSettings
 * returns the blank settings whenever the stored list has the wrong length.
 */
package com.norvitec.taghvim.aseman.widgets.month;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class MonthWidgetConfigPage extends BaseWidgetConfigPage {

    /**
     * The length is checked against getBlankSettings, so a mismatch yields style 0 and colour pair
     * 0 rather than the values in getDefaultSettings.
     */
    public static ArrayList<Integer> loadSettings(int widgetId) {

        ArrayList<Integer> settings = WidgetIntents.readSettings(widgetId);
        ArrayList<Integer> def_settings = getBlankSettings();
        if (def_settings.size() != settings.size()) {
            return def_settings;
        }
        return settings;
    }

    public static ArrayList<Integer> getDefaultSettings() {
        ArrayList<Integer> res = new ArrayList<>();
        res.add(1);  //style
        res.add(1);  //background color
        res.add(0);  //opacity
        // These pixel sizes are only a starting point. MonthWidget.onReceive replaces them with
        // the measured widget size once it differs.
        res.add(AppContext.dpToPx(270.0)); //width
        res.add(AppContext.dpToPx(260.0)); //height
        return res;
    }

    private static ArrayList<Integer> getBlankSettings() {
        ArrayList<Integer> res = new ArrayList<>();
        res.add(0);  //style
        res.add(0);  //background color
        res.add(0);  //opacity
        res.add(AppContext.dpToPx(270.0)); //width
        res.add(AppContext.dpToPx(260.0)); //height
        return res;
    }

    @Override
    protected final void setupConfig() {
        init(getBlankSettings(), "month", R.layout.activity_config_widget_by_scroll);
    }

    @Override
    protected final void resetState() {
        LinearLayout sample = (LinearLayout) findViewById(R.id.sample_view);
        sample.removeAllViews();
        ImageView img = ViewUtil.createImageView(0, -1, -1, screenWidth / (DeviceUtil.isTablet() ? 8 : 1000));
        // The preview uses stored options 3 and 4, so its scale follows the last saved widget
        // size. A zero size makes the bitmap null.
        img.setImageBitmap(MonthWidget.createWidgetBitmap(this, options));
        sample.addView(img);

        LinearLayout setting = (LinearLayout) findViewById(R.id.setting_layout);
        setting.removeAllViews();
        setting.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0)));
        // The current swatch comes from the title-colour list at option 1 times two, while
        // MonthWidget reads the same option 1 index from widget_month_style_list.
        setting.addView(createColorRow(AppContext.getIntArray2(R.array.widget_month_title_color_list)
                        .get(getOption(1) * 2),
                R.array.widget_month_title_color_list, 1));

        setting.addView(createListRow(R.string.widget_opacity_title,
                R.array.widget_opacity_label_small, 2));
        // Option 0, the style, sets both the canvas height and whether prayer times and events are
        // drawn.
        setting.addView(createListRow(R.string.widget_bottom_title,
                R.array.widget_bottom_label, 0));
        setting.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0)));
    }

    @Override
    protected final void refreshViews() {
        resetState();
    }

    @Override
    protected final void applyWidget() {
        // Only this widget id is redrawn.
        MonthWidget.updateWidget(widgetId, getBaseContext());
    }
}

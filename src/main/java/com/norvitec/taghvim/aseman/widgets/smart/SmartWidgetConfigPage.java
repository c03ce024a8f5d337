/*
 * Configures a widget whose six integer options drive a preview bitmap and a column of setting
 * rows. The base page calls setupConfig to register defaults and layout, then calls refreshViews,
 * which rebuilds everything through resetState. Each row opens a picker whose result writes one
 * option index and triggers another rebuild. Saving requires an upgrade purchase before the base
 * class persists the options and updates the widget.
 */
package com.norvitec.taghvim.aseman.widgets.smart;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class SmartWidgetConfigPage extends BaseWidgetConfigPage {

    public static ArrayList<Integer> loadSettings(int widgetId) {
        ArrayList<Integer> options = WidgetIntents.loadOptions(widgetId);
        ArrayList<Integer> defaultOptions = defaultSettings();
        // Stored options are used only when their count matches the six defaults, so a list saved
        // in another shape falls back to the defaults instead of being indexed out of range.
        return defaultOptions.size() == options.size() ? options : defaultOptions;
    }

    private static ArrayList<Integer> defaultSettings() {
        ArrayList<Integer> defaultOptions = new ArrayList<Integer>();
        defaultOptions.add(0);
        defaultOptions.add(0);
        defaultOptions.add(2);
        defaultOptions.add(2);
        defaultOptions.add(2);
        defaultOptions.add(0);
        return defaultOptions;
    }

    @Override
    protected final void resetState() {
        LinearLayout sampleLayout = (LinearLayout) findViewById(R.id.sample_view);
        sampleLayout.removeAllViews();
        ImageView mainView = ViewUtil.createImageView(0, -1, -1, screenWidth / (DeviceUtil.isTablet() ? 8 : 1000));
        mainView.setImageBitmap(SmartWidget.createWidgetBitmap(SmartWidgetConfigPage.this, options, -1, 0));
        sampleLayout.addView(mainView);

        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        settingLayout.removeAllViews();
        settingLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));

        // The colour array is read at twice the option index, so option 2 selects element 4. The
        // last argument of each row is the option index it edits, and index 0 has no row here.
        settingLayout.addView(createColorRow(AppContext.getIntArray2(R.array.simple_widget_color_types).get(getOption(2) * 2), R.array.simple_widget_color_types, 2));
        settingLayout.addView(createListRow(R.string.widget_opacity_title, R.array.widget_opacity_label_small, 3));
        settingLayout.addView(createListRow(R.string.widget_font_title, R.array.widget_font_label, 4));
        settingLayout.addView(createListRow(R.string.widget_style_24_time_title, R.array.widget_style_24_time_label, 5));
        settingLayout.addView(createListRow(R.string.widget_click_title, R.array.widget_click_label_full, 1));
        settingLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0)));
    }

    @Override
    protected final void setupConfig() {
        init(defaultSettings(), "smart", R.layout.activity_config_widget_by_scroll);
    }

    @Override
    protected final void refreshViews() {
        resetState();
    }

    @Override
    protected final void applyWidget() {
        SmartWidget.updateWidget(widgetId, getBaseContext());
    }

    @Override
    public final void save() {
        // Without the purchase the page stays open: the purchase flow starts, the event is tracked
        // once, a toast explains why, and nothing is saved.
        if (UpgradeHelper.isUpgradePurchased(this)) super.save();
        else {
            UpgradeHelper.startUpgradePurchase(this);
            EventTracker.trackEventOnce("upgrade button", "limit", "widget time limit");
            MessageUtil.showToast(R.string.first_upgrade_application_to_pro_version);
        }
    }
}

/*
 * Configuration screen for the lock-screen widget. It keeps a six-entry integer option list, shows
 * a live preview and one settings row per option, and only saves once the upgrade is purchased.
 * loadSettings falls back to the defaults as a whole when the stored list has the wrong length.
 * resetState rebuilds both the preview and the rows from the current options, refreshViews just
 * reruns it, and applyWidget pushes the result to the widget.
 */
package com.norvitec.taghvim.aseman.widgets.lockscreen;

import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class LockScreenWidgetConfigPage extends BaseWidgetConfigPage {


    /**
     * The stored list is kept only when its length matches the six default entries. Otherwise the
     * full default list is returned with no merging, for example when the stored list is empty or
     * has five entries.
     */
    public static ArrayList<Integer> loadSettings(int widgetId) {
        ArrayList<Integer> settings = WidgetIntents.readSettings(widgetId);
        ArrayList<Integer> def_settings = getDefaultSettings();
        if (def_settings.size() != settings.size()) {
            return def_settings;
        }
        return settings;
    }

    private static ArrayList<Integer> getDefaultSettings() {
        ArrayList<Integer> res = new ArrayList<>();
        // Option 0 defaults to 0 on tablets and 2 elsewhere. Its row is added only on tablets, so
        // on phones it stays at this value.
        res.add(DeviceUtil.isTablet() ? 0 : 2);
        res.add(0);
        res.add(2);
        res.add(2);
        res.add(2);
        res.add(0);
        return res;
    }

    @Override
    public final void save() {
        // Without the purchase, super.save is never reached. The purchase flow starts instead, the
        // event is tracked once and a toast explains why.
        if (UpgradeHelper.isUpgradePurchased(this)) {
            super.save();
        } else {
            UpgradeHelper.startUpgradePurchase(this);
            EventTracker.trackEventOnce("upgrade button", "limit", "widget lock limit");
            MessageUtil.showToast(R.string.first_upgrade_application_to_pro_version);
        }
    }

    @Override
    protected final void setupConfig() {
        init(getDefaultSettings(), "lock", R.layout.activity_config_widget_by_scroll);
    }

    @Override
    protected final void resetState() {
        LinearLayout sample = (LinearLayout) findViewById(R.id.sample_view);
        // Old views are removed first so that repeated calls replace the preview instead of
        // stacking new ones.
        sample.removeAllViews();
        sample.addView(LockScreenWidget.buildViews(this, options).apply(this, sample));

        LinearLayout setting = (LinearLayout) findViewById(R.id.setting_layout);
        setting.removeAllViews();

        setting.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));
        if (DeviceUtil.isTablet()) {
            setting.addView(createListRow(R.string.widget_lock_version_title,
                    R.array.widget_lock_version_label, 0));
        }
        // The colour array is read as pairs, and the current swatch is the entry at option 2 times
        // two. For example, option 2 = 2 reads entry 4.
        setting.addView(createColorRow(AppContext.getIntArray2(R.array.simple_widget_color_types)
                        .get(getOption(2) * 2),
                R.array.simple_widget_color_types, 2));
        setting.addView(createListRow(R.string.widget_opacity_title,
                R.array.widget_opacity_label_small, 3));
        setting.addView(createListRow(R.string.widget_font_title,
                R.array.widget_font_label, 4));
        setting.addView(createListRow(R.string.widget_style_24_time_title,
                R.array.widget_style_24_time_label,5));
        setting.addView(createListRow(R.string.widget_click_title,
                R.array.widget_click_label, 1));
        setting.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0)));
    }

    @Override
    protected final void refreshViews() {
        resetState();
    }

    @Override
    protected final void applyWidget() {
        LockScreenWidget.updateWidget(widgetId, getBaseContext());
    }
}

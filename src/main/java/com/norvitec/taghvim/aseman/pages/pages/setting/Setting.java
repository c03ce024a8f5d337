/*
 * Builds the settings menu screen: a title bar, an upgrade button in the bottom bar when no
 * purchase is recorded, and one tappable row per settings page, shown in a fixed order. Tapping a
 * row opens SettingPage with the page's index as the "ID" extra. The static flags hejriCalendar
 * and azanSettingChanged are shared with SettingSelect: onCreate clears them, the selection dialog
 * sets them, and onBackPressed reads hejriCalendar to choose which main view to refresh. On
 * leaving, it also updates widgets and reschedules the next alarm before the activity closes.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import java.util.ArrayList;

import net.belnetro.activity.BaseActivity;
import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class Setting extends RightSlideActivity {
    public static int spacingLarge = 10;
    public static int spacingMedium = 8;
    public static int spacingSmall = 4;
    public static int spacingMinimal = 1;
    public static int textSizeLarge = 11;
    public static int textSizeMedium = 12;
    /**
     * Set to true by SettingSelect when the "hejri.ghamari.move" preference is chosen, cleared in
     * onCreate and read in onBackPressed.
     */
    public static boolean hejriCalendar = false;
    /**
     * Set to true by SettingSelect when a prayer-time preference is chosen, and cleared in
     * onCreate.
     */
    public static boolean azanSettingChanged = false;
    /**
     * Cached in onCreate and used to size each row's title text.
     */
    private int screenWidth;

    /**
     * Appends a full-width text button to the activity's R.id.bottom_bar, so it must be called
     * after the layout holding that bar is set. Tapping it logs an event and starts the upgrade
     * purchase flow for the given activity.
     */
    public static void addUpgradeButton(final BaseActivity activity) {

        // Once the upgrade is purchased the bottom bar is left unchanged.
        if(UpgradeHelper.isUpgradePurchased(activity))
            return;

        int viewHeight = AppContext.dpToPx(57);
        // Side padding is 5*4 = 20dp on phones and 5*14 = 70dp on tablets; the menu rows use the
        // same formula.
        int itemSidePadding = AppContext.dpToPx(5 * (DeviceUtil.isTablet() ? 14 : 4));
        LinearLayout bottomBarLayout = (LinearLayout) activity.findViewById(R.id.bottom_bar);
        TextView buyTextView = ViewUtil.createTextView(R.string.use_more_feature, -1, viewHeight, 16, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
        // The button is registered with UpgradeHelper through addHiddenView.
        UpgradeHelper.addHiddenView(buyTextView);
        buyTextView.setPadding(itemSidePadding, 0, itemSidePadding, 0);
        buyTextView.setBackgroundColor(0xFF59C911);
        bottomBarLayout.addView(buyTextView);
        buyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackEventOnce("upgrade button", "click", "setting page");
                UpgradeHelper.startUpgradePurchase(activity);
            }
        });
    }

    /**
     * Refreshes the main screen, widgets and alarm before super.onBackPressed closes the activity,
     * so changes made in the setting dialogs show up on return.
     */
    @Override
    public void onBackPressed() {

        // hejriCalendar is true only if that preference was picked while this screen was open;
        // otherwise only the secondary page is refreshed.
        if (Setting.hejriCalendar)
            Main.refreshToday();
        else
            Main.refreshSecondaryPage();

        WidgetUtils.updateAllWidgets();
        // The notebook widget data is only notified when ColorUtil.isIcsOrLater() returns true.
        if (ColorUtil.isIcsOrLater())
            NotebookRemoteViewsFactory.notifyAllDataChanged(this);

        // The alarm is rescheduled on every exit, whether or not azanSettingChanged was set.
        AzanAlarms.scheduleNextAlarm();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);
        screenWidth = DeviceUtil.getScreenWidth();
        ViewUtil.disableScrollBars(findViewById(R.id.scroll));

        // Clearing both flags here means only selections made during this visit are counted.
        azanSettingChanged = false;
        hejriCalendar = false;
        ComponentViews.showTitleBar(this, R.string.setting, 0xFF4285F4);
        // Must follow setContentView, because addUpgradeButton looks up R.id.bottom_bar in the
        // inflated layout.
        addUpgradeButton(this);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
        // The array needs at least 8 entries, because page ids go up to 7.
        ArrayList<String> titleList = AppContext.getStringArray2(R.array.setting_list);

        // Display order of the setting pages; each value indexes titleList and iconList
        int[] sortedPageIdList = {0, 7, 1, 2, 3, 4, 5, 6};
        // Indexed by page id, like titleList. For example, the second row shown has pageId 7, so
        // it uses title 7 and the last icon.
        int[] iconList = {R.drawable.icon_color_general, R.drawable.icon_color_notification
                , R.drawable.icon_color_notebook, R.drawable.icon_color_sync
                , R.drawable.icon_color_location, R.drawable.icon_color_azan
                , R.drawable.icon_color_clock, R.drawable.icon_color_background};

        mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5 * 2)));

        for (int i = 0; i < sortedPageIdList.length; i++) {

            // Stored in a final local so the click listener can pass it as the "ID" extra.
            final int pageId = sortedPageIdList[i];
            String title = titleList.get(pageId);
            int talimiconResId = iconList[pageId];
            int viewHeight = AppContext.dpToPx(57);
            int itemSidePadding = AppContext.dpToPx(5 * (DeviceUtil.isTablet() ? 14 : 4));
            // Example: 1080px screen at density 3 gives 20dp = 60px padding, so viewWidth = 1080 -
            // 120 = 960; the title then gets 960 - 171 (57dp) = 789px, leaving room for the square
            // icon.
            int viewWidth = (screenWidth - 2 * itemSidePadding);

            LinearLayout root = ViewUtil.createCenteredColumn(-1, -2);
            root.setPadding(itemSidePadding, 0, itemSidePadding, 0);
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EventTracker.trackEventOnce("setting item", "click", "setting page");
                    startActivity(new Intent(Setting.this, SettingPage.class).putExtra("ID", pageId));
                }
            });

            LinearLayout titleLayout = ViewUtil.createCenteredRow(-1, -2);
            root.addView(titleLayout);

            TextView titleTextView = ViewUtil.createTextView(title, viewWidth - viewHeight, viewHeight, 15.2f, ViewUtil.getIranSansFont(), 0xFF404040, 0x15);
            titleTextView.setPadding(AppContext.dpToPx(5 * 2), 0, AppContext.dpToPx(5 * 2), 0);
            titleLayout.addView(titleTextView);
            // The icon is a viewHeight square with inner padding viewHeight/4.8, for example
            // 171/4.8 = 35px.
            titleLayout.addView(ViewUtil.createImageView(talimiconResId, viewHeight, viewHeight, (int) (viewHeight / 4.8d)));

            root.addView(ComponentViews.messageView(-1));
            mainLayout.addView(root);
        }

        // Bottom spacer of 10dp, matching the one added before the rows.
        mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5 * 2)));
    }
}

/*
 * Hosts the calendar's main screen: a day pager plus month and week pagers, two side drawers of
 * menu items, an action bar and an exit menu. The selected day (dayOffset) and view (viewMode)
 * live in static fields, so fragments and other screens can read them and call goToDay or the
 * EventNotifier wrappers here. goToDay and setViewMode move the pagers through syncPagers, refresh
 * the title and background, and broadcast numbered events; the day pager's page listener feeds
 * swipes back into goToDay. onCreate resets the statics, writes first-run preference defaults and
 * builds the drawers, and only then applies the start view and jumps to today, because those calls
 * read the views and menu rows it has just set up. Drawer actions close the drawers and run their
 * work later on a Handler.
 */
package com.norvitec.taghvim.aseman.pages.pages.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.EventNotifier;
import com.calendarkit.calendar.events.contacts.loader.ContactEventsLoader;
import com.app.resources.Resources2;
import com.app.resources.fonts.EventLoader;
import com.calendarkit.ui.share.telegram.TelegramShareListener;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.BackgroundImages;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.about.Support;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;
import com.norvitec.taghvim.aseman.pages.pages.content.HejriEventsPage;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.AzanSettingDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.DateConverterDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.DayPagerAdapter;
import com.norvitec.taghvim.aseman.pages.pages.main.month.MonthFragment;
import com.norvitec.taghvim.aseman.pages.pages.main.month.MonthPagerAdapter;
import com.norvitec.taghvim.aseman.pages.pages.main.week.WeekFragment;
import com.norvitec.taghvim.aseman.pages.pages.main.week.WeekPagerAdapter;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.primary.PrimarySettingsPage;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.services.maintask.TimeService;

import java.util.ArrayList;

import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.ui.exitmenu.ExitActivity;
import net.belnetro.ui.exitmenu.ExitMenu;
import net.belnetro.ui.exitmenu.HideRunnable;
import net.belnetro.util.AppContext;
import net.belnetro.util.CalendarUtils;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.services.gcm.GcmRegistrar;
import net.belnetro.mobileservices.services.newsletter.SubscribeNewsletterPage;
import net.belnetro.mobileservices.services.pending.PendingRequests;
import net.belnetro.mobileservices.services.product.AdCheckThread;
import net.belnetro.mobileservices.services.product.ProductIntents;
import net.belnetro.mobileservices.services.product.ProtectionCheckThread;
import net.belnetro.mobileservices.services.product.ProductsPage;
import net.belnetro.mobileservices.services.update.UpdateManager;
import net.belnetro.mobileservices.services.update.UpdateChangeLogLauncher;

/**
 * Back handling works on the exitMenu field inherited through ExitActivity; onBackPressed below
 * drives that menu's show, hide and exit steps directly.
 */
public class Main extends ExitActivity {

    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int screenDpi = 0;
    private static int backgroundIndex = -1;
    /**
     * Height in pixels of the strip under each drawer item, read by createMenuItem and by each
     * drawer's closing spacer; onCreate lowers it to 2.0 before building the drawers.
     */
    private static double dividerSize = 2.5;
    /**
     * Reset to false at the start of each onCreate and set true only once its setup has finished.
     */
    public static boolean pageReady = false;
    /**
     * Recreated in onCreate; updateTitle uses it without a null check, so goToDay and setViewMode
     * must not run before it exists.
     */
    static public ActionBarView actionBar = null;
    private static ImageView backgroundImage = null;
    public static ViewPager mainPager = null;
    public static ViewPager weekPager = null;
    public static ViewPager monthPager = null;
    /**
     * Holds monthPager at index 0 and weekPager at index 1, so setViewMode can use the mode minus
     * one as the index; the day pager is not in this list.
     */
    private static ArrayList<ViewPager> viewPagers = new ArrayList<>();
    /**
     * Icon rows of the right drawer's month, week and day items, in that order, filled by
     * createMenuItem when isViewMode is true; setViewMode highlights the entry at mode minus one.
     */
    private static ArrayList<LinearLayout> menuLayouts = new ArrayList<>();
    /**
     * Banner that goToDay shows on days three or more away from offset 0 while the upgrade is not
     * bought; goToDay drops the reference once the purchase is seen, and it is no longer touched
     * there.
     */
    public static LinearLayout upgradeLayout;
    /**
     * Image of the drawer item that uses icon_adjust, captured in createMenuItem so
     * updateAdjustIcon can swap it to show which side of today is selected.
     */
    private static ImageView adjustIcon = null;
    public static int[] cursors = {0, 0, 0};
    public static int pendingPage = -1;
    /**
     * 0 before the first setViewMode call, then 1 for month, 2 for week and 3 for day, matching
     * the right drawer's view items and the viewPagers indices.
     */
    public static int viewMode = 0;
    /**
     * Selected day as passed to PersianCalendarConverter.fromDayNumber, where 0 is the day
     * refreshDate treats as today. Starting at -1 makes the first goToDay(0, ...) count as a
     * change.
     */
    public static int dayOffset = -1;
    /**
     * Height given to bottom_layout by setViewMode: one row of cells in week view, six in month
     * view, 1 px in day view.
     */
    public static int bottomHeight = 0;
    /**
     * Drawer width in pixels; 300 only holds until onCreate sets it from 260 dp, or 280 dp on
     * tablets.
     */
    public static int drawerWidth = 300;
    /**
     * Same object as the inherited exitMenu, kept static so resetState can change its button
     * without an instance.
     */
    public static ExitMenu actionMenu = null;
    /**
     * Activity that the static click handlers in resetState and the upgrade banner pass to
     * UpgradeHelper and showTelegramDialog.
     */
    public static Activity currentActivity = null;
    private static IntQuad currentDate;
    /**
     * Number of selectable views: 3 on ICS or later, 2 before, where the day view item is left out
     * of the right drawer. A __StartView__ value equal to this count means reopen the last used
     * view.
     */
    private static int viewCount = 3;

    DrawerLayout drawerLayout;
    private FloatingActionButton addButton;
    private LinearLayout bottomLayout;
    private LinearLayout weekDayLayout;

    /**
     * Builds one drawer row: a fixed-size column holding a centered row of icon and label, then an
     * empty divider strip. Every size is a fraction of drawerWidth; with drawerWidth 500 and
     * dividerSize 2.0 the row is (int)(90 + 2.0) = 92 px tall, the icon 90 px square and the label
     * 360 px wide. The click listener goes on the whole row, while the ripple and the view-mode
     * highlight go on the inner icon row.
     */
    private static LinearLayout createMenuItem(String itemText, int iconResId, boolean isViewMode,
                                               View.OnClickListener clickListener) {
        int w = drawerWidth;
        int h = (int)(w * 0.18 + dividerSize);
        LinearLayout root = ViewUtil.createCenteredColumn(w, h);
        LinearLayout content = ViewUtil.createRow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.setPadding((int)(w * 0.05), 0, (int)(w * 0.05), 0);
        root.addView(content);

        LinearLayout iconBox = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(iconBox);

        ImageView icon = ViewUtil.createImageView(iconResId, (int)(w * 0.18), (int)(w * 0.18), (int)(w * 0.039));
        iconBox.addView(icon);
        // The today item's icon is kept for updateAdjustIcon; if several items used this drawable,
        // only the last one built would be kept.
        if (iconResId == R.drawable.icon_adjust) {
            adjustIcon = icon;
        }

        TextView label = ViewUtil.createTextView(itemText, (int)(w * 0.72), (int)(w * 0.18), AppContext.pxToDp((int)(w * 0.052)), ViewUtil.getIranSansFont(), Color.WHITE, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        label.setPadding((int)(w * 0.02), 0, (int)(w * 0.04), 0);
        iconBox.addView(label);

        LinearLayout divider = ViewUtil.createRow(w, (int)(dividerSize), Gravity.CENTER);
        root.addView(divider);

        // Rows given a null listener stay without a click handler.
        if (clickListener != null) {
            root.setOnClickListener(clickListener);
        }

        ViewUtil.applyDarkRipple(iconBox);
        // Only the right drawer's view-mode items are collected; menuLayouts is cleared before
        // that drawer is built, so the list keeps one entry per view item.
        if (isViewMode) {
            menuLayouts.add(iconBox);
        }
        return root;
    }

    /**
     * Changes only the action bar title to the given day; dayOffset and the pagers stay where they
     * are.
     */
    public static void selectDay(int dayNum) {
        updateTitle(PersianCalendarConverter.fromDayNumber(dayNum));
    }

    /**
     * Moves the screen to targetOffset. Mode 0 moves the day pager and the month and week pagers,
     * 1 only the day pager, 2 only the month and week pagers; the day pager's listener passes 2
     * because that pager has already moved. When the offset is unchanged, only the upgrade banner
     * is updated.
     */
    public static void goToDay(int targetOffset, int mode, boolean forceAnimate) {
        if (dayOffset != targetOffset) {
            // Assigned before any pager moves, so if a page-selected callback comes back into
            // goToDay with the same offset, it finds nothing to do.
            dayOffset = targetOffset;
            if (mode == 0 || mode == 1) {
                // Day pages count down as days count up: the page is 29584 minus daysSince1350 of
                // the target, and the day pager's onPageSelected applies the same relation
                // backwards.
                int targetPage = 29584 - PersianCalendarConverter.daysSince1350(dayOffset);
                // smoothScroll is the opposite of this flag: in day view, or when forceAnimate is
                // true, the pager jumps straight to the page; otherwise it scrolls smoothly.
                boolean immediate = viewMode == 3 ? true : forceAnimate;
                if (mainPager != null && mainPager.getCurrentItem() != targetPage) {
                    mainPager.setCurrentItem(targetPage, immediate ? false : true);
                }
            }
            if (mode == 0 || mode == 2) {
                syncPagers(dayOffset, forceAnimate, false);
            }
            updateAdjustIcon();
            updateTitle(PersianCalendarConverter.fromDayNumber(dayOffset));
            // Listeners get event 3 only after the pagers, the today icon and the title are
            // already up to date.
            EventNotifier.notifyListeners(3);
        }
        if (upgradeLayout != null) {
            // The banner is hidden within two days either side of offset 0 (absolute value below
            // 3) and shown farther out; offset -3 shows it, offset 2 hides it. This part runs even
            // when the offset did not change.
            upgradeLayout.setVisibility(Math.abs(targetOffset) < 3 ? View.GONE : View.VISIBLE);
            if (UpgradeHelper.isUpgradePurchased(AppContext.getContext())) {
                upgradeLayout = null;
            }
        }
    }

    /**
     * Switches between month (1), week (2) and day (3) views. The target is saved as
     * __End_Open_Page__ first, even when that view is already active, so the next start can reopen
     * it.
     */
    private void setViewMode(int targetMode, boolean forceAnimate) {
        Prefs.putInt2("__End_Open_Page__", Integer.valueOf(targetMode));
        if (viewMode == targetMode) {
            return;
        }
        // Both month and week pagers are hidden here; the one for the new mode is made visible
        // again near the end.
        for (int i = 0; i < 2; i++) {
            viewPagers.get(i).setVisibility(View.GONE);
        }
        // Day view has no grid below the header, so the bottom area shrinks to 1 px and the row of
        // weekday names is hidden.
        if (targetMode == 3) {
            bottomHeight = 1;
            weekDayLayout.setVisibility(View.GONE);
        } else {
            // Week view reserves one row of cells plus 5 dp and month view six rows plus 5 dp,
            // both sized from CalendarViews.getCellSize().
            if (targetMode == 2) {
                bottomHeight = AppContext.dpToPx(5.0) + CalendarViews.CalendarCell.getSize(CalendarViews.getCellSize());
            }
            if (targetMode == 1) {
                bottomHeight = AppContext.dpToPx(5.0) + (CalendarViews.CalendarCell.getSize(CalendarViews.getCellSize()) * 6);
            }
            weekDayLayout.setVisibility(View.VISIBLE);
        }
        bottomLayout.getLayoutParams().height = bottomHeight;
        bottomLayout.setMinimumWidth(0);

        // menuLayouts is empty until the right drawer is built; after that it holds the month,
        // week and day rows, and the row at targetMode - 1 gets the selected background while the
        // others return to the ripple.
        if (menuLayouts.size() > 0) {
            for (int i = 0; i < 3; i++) {
                if (menuLayouts.get(i) != null) {
                    if (i == targetMode - 1) {
                        menuLayouts.get(i).setBackgroundResource(R.drawable.menu_select_background);
                    } else {
                        ViewUtil.applyDarkRipple(menuLayouts.get(i));
                    }
                }
            }
        }
        // With forceAnimate, the month and week pagers are reset to dayOffset with forceUpdate on
        // before the new mode becomes visible, so the newly shown grid already matches the
        // selected day.
        if (forceAnimate) {
            syncPagers(dayOffset, true, true);
        }
        // viewMode is updated before the event and the title refresh, because updateTitle and the
        // listeners read it.
        viewMode = targetMode;
        EventNotifier.notifyListeners(6);
        // Mode 3 has no pager in viewPagers; modes 1 and 2 map to indices 0 and 1.
        if (targetMode != 3 && viewPagers != null) {
            viewPagers.get(targetMode - 1).setVisibility(View.VISIBLE);
        }
        updateAdjustIcon();
        updateTitle(PersianCalendarConverter.fromDayNumber(dayOffset));
    }

    /**
     * Moves the month and week pagers to the pages holding targetOffset. Month pages also count
     * down: page = 971 - ((year - 1350) * 12 + month - 1), so month 3 of 1351 gives 971 - 14 =
     * 957. For weeks, weekStart is the length of the first partial week computed from the weekDay
     * of 1350/1/1; earlier days fall in week 0 and later ones in (days - weekStart) / 7 + 1, so
     * with weekStart 3, day 10 lands in week 2, page 4224.
     */
    private static void syncPagers(int targetOffset, boolean forceAnimate, boolean forceUpdate) {
        IntQuad targetDate = PersianCalendarConverter.fromDayNumber(targetOffset);
        int targetMonthPage = targetDate.year - 1350;
        int month = targetMonthPage * 12 + targetDate.month - 1;
        int monthPage = 971 - month;

        int daysElapsed = PersianCalendarConverter.daysSince1350(targetOffset);
        int weekStart = 7 - PersianCalendarConverter.persianToGregorian(1350, 1, 1).weekDay + 1;
        int weeksDiff = daysElapsed < weekStart ? 0 : (daysElapsed - weekStart) / 7 + 1;
        int weekPage = 4226 - weeksDiff;

        // forceUpdate makes setCurrentItem run even when the page is already current; as in
        // goToDay, forceAnimate true means an immediate jump rather than a smooth scroll.
        if (monthPager != null && (monthPager.getCurrentItem() != monthPage || forceUpdate)) {
            monthPager.setCurrentItem(monthPage, !forceAnimate);
        }
        if (weekPager != null && (weekPager.getCurrentItem() != weekPage || forceUpdate)) {
            weekPager.setCurrentItem(weekPage, forceAnimate ? false : true);
        }
    }

    /**
     * Builds the Telegram share prompt from the shared alert layout. isImportant is passed to
     * setCancelable, so false leaves the dialog closable only through its button, and touches
     * outside never close it. A null activity shows nothing.
     */
    public static void showTelegramDialog(Activity activity, boolean isImportant) {
        if (activity != null) {
            Dialog dialog = new Dialog(activity);
            // Feature 1 is Window.FEATURE_NO_TITLE, which removes the dialog's title bar; it has
            // to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(Resources2.LayoutResources.dialog_alert);
            dialog.setCancelable(isImportant);
            dialog.setCanceledOnTouchOutside(false);

            int imageRes = Resources2.DrawableResources.image_telegram;
            int buttonTextId = Resources2.StringResources.telegram_share_submit;

            ImageView imgView = (ImageView)dialog.findViewById(Resources2.IdResources.image);
            imgView.setImageResource(imageRes);
            // The illustration is dropped when screen height minus status bar is under 400 dp,
            // leaving the text and button.
            if (DeviceUtil.getScreenHeight() - DeviceUtil.getStatusBarHeight() < AppContext.dpToPx(400.0)) {
                imgView.setVisibility(View.GONE);
            }
            TextView titleView = (TextView)dialog.findViewById(Resources2.IdResources.title);
            titleView.setTypeface(EventLoader.getTypeface());
            titleView.setText(R.string.send_by_telegram_title);

            TextView textView = (TextView)dialog.findViewById(Resources2.IdResources.text);
            textView.setTypeface(ViewUtil.getIranSansFont());
            textView.setText(R.string.share_telegram_text);

            TextView btnView = (TextView)dialog.findViewById(Resources2.IdResources.button);
            btnView.setTypeface(EventLoader.getTypeface());
            btnView.setText(buttonTextId);
            ((TextView)dialog.findViewById(Resources2.IdResources.button)).setOnClickListener(new TelegramShareListener(activity, dialog));
            dialog.show();
        }
    }

    /**
     * Only forwards the date to EventNotifier.notifyDateChanged; no field here changes.
     */
    public static void setCurrentDate(IntQuad newCurrentDate) {
        EventNotifier.notifyDateChanged(newCurrentDate);
    }

    /**
     * The setDefault helpers write only when the key is missing, so running them again never
     * replaces a stored value.
     */
    private static void setDefaultString(String key, String value) {
        if (!Prefs.hasKey(key)) {
            Prefs.putString2(key, value);
        }
    }

    public static void setDefaultBoolean(String key, Boolean value) {
        if (!Prefs.hasKey(key)) {
            Prefs.putBoolean2(key, value);
        }
    }

    private static void setDefaultFloat(String key, Float value) {
        if (!Prefs.hasKey(key)) {
            Prefs.putFloat2(key, value);
        }
    }

    private static void setDefaultInteger(String key, Integer value) {
        if (!Prefs.hasKey(key)) {
            Prefs.putInt2(key, value);
        }
    }

    /**
     * Writes prefix_1 through prefix_7, one flag per weekday; the prefix __AzanSobhTag__ gives
     * __AzanSobhTag___1 to __AzanSobhTag___7. Existing keys are kept unless overwrite is true, and
     * AzanSettingDialog.syncDayFlags is then called for the prefix.
     */
    public static void setAzanDaysEnabled(String prefix, boolean enabled, boolean overwrite) {
        for (int i = 0; i < 7; i++) {
            String key = new StringBuilder(String.valueOf(prefix)).append("_").append(i + 1).toString();
            if (!Prefs.hasKey(key) || overwrite) {
                Prefs.putBoolean2(key, Boolean.valueOf(enabled));
            }
        }
        AzanSettingDialog.syncDayFlags(prefix, true);
    }

    /**
     * Sets the exit menu's extra button: the upgrade offer while the upgrade is not bought,
     * otherwise Telegram sharing when the Telegram app is installed, otherwise whatever
     * actionMenu.addReviewButton adds. Does nothing before onCreate has created actionMenu. The
     * click handlers read currentActivity at click time, not when they are set.
     */
    public static void resetState() {
        if (actionMenu != null) {
            if (!UpgradeHelper.isUpgradePurchased(currentActivity)) {
                actionMenu.setButton(R.string.pro_version, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        EventTracker.trackEventOnce("upgrade button", "click", "main page");
                        UpgradeHelper.startUpgradePurchase(currentActivity);
                    }
                });
            } else if (AppContext.isPackageInstalled("org.telegram.messenger")) {
                actionMenu.setButton(R.string.send_by_telegram_title, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        EventTracker.trackEventOnce("telegram button", "click", "exit menu");
                        showTelegramDialog(currentActivity, true);
                    }
                });
            } else {
                actionMenu.addReviewButton();
            }
        }
    }

    /**
     * Builds "month year" from the 1-based month index and, in day view, puts "weekday day " in
     * front using the 1-based weekDay; TextFormatter.format is applied to the whole string. The
     * background is refreshed here as well, so every caller that changes the day or the view also
     * updates it.
     */
    private static void updateTitle(IntQuad date) {
        ArrayList<String> daysList = AppContext.getStringArray2(R.array.hejri_week_days_fa_small);
        ArrayList<String> monthsList = AppContext.getStringArray2(R.array.hejri_months_fa);
        String month = monthsList.get(date.month - 1);
        String year = date.year+"";
        String title = "";
        if (viewMode == 3) {
            int dayOfWeek = date.weekDay;
            int day = date.day;
            String weekName = daysList.get(dayOfWeek - 1);
            title = new StringBuilder(String.valueOf(weekName)).append(" ").append(day).append(" ").toString();
        }

        title += month + " " + year;
        actionBar.setTitleText(TextFormatter.format(title));
        updateBackgroundImage();
    }

    /**
     * Recomputes today's date when forced, when none is stored yet, or when the day-of-month from
     * fromDayNumber(0) differs from the stored one, then sends events 2 and 4.
     */
    public static void refreshDate(boolean forceRefresh) {
        if (forceRefresh || currentDate == null || currentDate.day != PersianCalendarConverter.fromDayNumber(0).day) {
            currentDate = PersianCalendarConverter.fromDayNumber(0);
            EventNotifier.notifyListeners(2);
            EventNotifier.notifyListeners(4);
        }
    }

    /**
     * Non-clickable drawer heading, as tall as an item (18% of width) but without a divider; its
     * 8% top padding pushes the label toward the lower edge.
     */
    private static LinearLayout createSectionHeader(String titleText) {
        int w = drawerWidth;
        int h = (int)(w * 0.18);
        LinearLayout root = ViewUtil.createCenteredColumn(w, h);
        TextView label = ViewUtil.createTextView(titleText, w, h,
                AppContext.pxToDp((int)(w * 0.045)), ViewUtil.getIranSansFont(), -7368040, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        label.setPadding((int)(w * 0.04), (int)(w * 0.08), (int)(w * 0.06), 0);
        root.addView(label);
        return root;
    }

    /**
     * Always forces the date refresh, whereas refreshSecondaryPage and refreshPrimaryPage only
     * send events 2 and 1.
     */
    public static void refreshToday() {
        refreshDate(true);
    }

    public static void refreshSecondaryPage() {
        EventNotifier.notifyListeners(2);
    }

    public static void refreshPrimaryPage() {
        EventNotifier.notifyListeners(1);
    }

    /**
     * Day view clears the image. Other views pick a column of BackgroundImages.images by screen
     * width: up to 420 gives 0, 421 to 650 gives 1, 651 to 810 gives 2, above 810 gives 3, with
     * the row taken from __BACKGROUND_SETTING_v5.0.0_. Width 700 with setting 4 uses images[4][2].
     */
    public static void updateBackgroundImage() {
        if (backgroundImage != null) {
            if (viewMode == 3) {
                backgroundIndex = -1;
                backgroundImage.setImageBitmap(null);
            } else if (DeviceUtil.getScreenWidth() <= 420) {
                int index = Prefs.getIntDefault("__BACKGROUND_SETTING_v5.0.0_").intValue();
                backgroundImage.setImageResource(BackgroundImages.images[index][0]);
            } else if (DeviceUtil.getScreenWidth() > 650) {
                if (DeviceUtil.getScreenWidth() > 810) {
                    int index = Prefs.getIntDefault("__BACKGROUND_SETTING_v5.0.0_").intValue();
                    backgroundImage.setImageResource(BackgroundImages.images[index][3]);
                } else {
                    int index = Prefs.getIntDefault("__BACKGROUND_SETTING_v5.0.0_").intValue();
                    backgroundImage.setImageResource(BackgroundImages.images[index][2]);
                }
            } else {
                int index = Prefs.getIntDefault("__BACKGROUND_SETTING_v5.0.0_").intValue();
                backgroundImage.setImageResource(BackgroundImages.images[index][1]);
            }
        }
    }

    /**
     * Fills the left drawer from the LeftToolList strings and LeftToolListNum types. The icon and
     * listener lists below match those arrays by index, with 0 and null at heading positions, so
     * the arrays must not have more entries than these lists, and a new entry needs a slot at the
     * same index in both.
     */
    private void buildLeftDrawer() {
        LinearLayout menuContainer = (LinearLayout) findViewById(R.id.left_drawer);
        menuContainer.removeAllViews();
        ScrollView scrollView = (ScrollView) findViewById(R.id.left_scroll_drawer);
        scrollView.getLayoutParams().width = drawerWidth;
        scrollView.setBackgroundColor(-16181201);
        ViewUtil.disableScrollBars(scrollView);

        String[] menuItems = getResources().getStringArray(R.array.LeftToolList);
        int[] menuTypes = getResources().getIntArray(R.array.LeftToolListNum);
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(0);
        icons.add(R.drawable.icon_setting);
        icons.add(R.drawable.icon_help);
        icons.add(0);
        icons.add(R.drawable.icon_device);
        icons.add(R.drawable.icon_mail);
        icons.add(R.drawable.icon_share);
        icons.add(R.drawable.icon_upgrade);
        icons.add(R.drawable.icon_star);

        // Each action closes the drawers first and does its work 300 ms later on a Handler, so the
        // new screen opens after the drawer has started closing.
        ArrayList<View.OnClickListener> listeners = new ArrayList();
        listeners.add(null);
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                EventTracker.trackEventOnce("setting button", "click", "sidebar");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startActivity(new Intent(Main.this, Setting.class));
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                EventTracker.trackEventOnce("contact us button", "click", "sidebar");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startActivity(new Intent(Main.this, Support.class));
                    }
                }, 300);
            }
        });
        listeners.add(null);
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("products page button", "click", "sidebar");
                        startActivity(new Intent(Main.this, ProductsPage.class));
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                EventTracker.trackEventOnce("subscribe newsletter button", "click", "sidebar");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startActivity(new Intent(Main.this, SubscribeNewsletterPage.class));
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("telegram button", "click", "sidebar");
                        showTelegramDialog(Main.this, true);
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("upgrade button", "click", "sidebar");
                        UpgradeHelper.startUpgradePurchase(Main.this);
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("review button", "click", "sidebar");
                        IntentUtil.openStorePage(Main.this);
                    }
                }, 300);
            }
        });

        // Type 1 rows become headings and the rest become items. The upgrade item is hidden once
        // the upgrade is bought and is otherwise registered with UpgradeHelper.addHiddenView; the
        // star item, which opens the store page, is shown only after purchase.
        for (int i = 0; i < menuItems.length; i++) {
            if (menuTypes[i] == 1) {
                menuContainer.addView(createSectionHeader(menuItems[i]));
            } else {
                LinearLayout menuItem = createMenuItem(menuItems[i], icons.get(i), false, listeners.get(i));
                menuContainer.addView(menuItem);
                if (icons.get(i) == R.drawable.icon_upgrade) {
                    if (UpgradeHelper.isUpgradePurchased(this)) {
                        menuItem.setVisibility(View.GONE);
                    } else {
                        UpgradeHelper.addHiddenView(menuItem);
                    }
                }
                if (icons.get(i) == R.drawable.icon_star && !UpgradeHelper.isUpgradePurchased(this)) {
                    menuItem.setVisibility(View.GONE);
                }
            }
        }
        // A blank block one item high (item height plus divider) follows the last row.
        menuContainer.addView(ViewUtil.createColumn(drawerWidth, (int)(drawerWidth * 0.18) + (int)dividerSize, 0));
    }

    /**
     * Fills the right drawer from RightToolsList and RightToolListNum, using the same
     * index-matched icon and listener lists. Items 1 to 3 switch the view and are the only ones
     * built with isViewMode true.
     */
    private void buildRightDrawer() {
        LinearLayout menuContainer = (LinearLayout) findViewById(R.id.right_drawer);
        menuContainer.removeAllViews();
        ScrollView scrollView = (ScrollView) findViewById(R.id.right_scroll_drawer);
        scrollView.getLayoutParams().width = drawerWidth;
        scrollView.setBackgroundColor(-16181201);
        ViewUtil.disableScrollBars(scrollView);

        String[] menuItems = getResources().getStringArray(R.array.RightToolsList);
        int[] menuTypes = getResources().getIntArray(R.array.RightToolListNum);
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(0);
        icons.add(R.drawable.icon_view_month);
        icons.add(R.drawable.icon_view_week);
        icons.add(R.drawable.icon_view_day);
        icons.add(0);
        icons.add(R.drawable.icon_add);
        icons.add(R.drawable.icon_book_white);
        icons.add(R.drawable.icon_adjust);
        icons.add(0);
        icons.add(R.drawable.icon_convert);
        icons.add(R.drawable.icon_float);
        icons.add(R.drawable.icon_hejri_events);

        ArrayList<View.OnClickListener> listeners = new ArrayList();
        listeners.add(null);
        // Choosing the view already shown only closes the drawer; any other view is applied at
        // once with forceAnimate true, and the drawer closes 600 ms later.
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (viewMode == 1) {
                    drawerLayout.closeDrawers();
                } else {
                    EventTracker.trackEventOnce("month view button", "click", "sidebar");
                    setViewMode(1, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 600);
                }
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (viewMode == 2) {
                    drawerLayout.closeDrawers();
                } else {
                    EventTracker.trackEventOnce("week view button", "click", "sidebar");
                    setViewMode(2, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 600);
                }
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (viewMode == 3) {
                    drawerLayout.closeDrawers();
                } else {
                    EventTracker.trackEventOnce("day view button", "click", "sidebar");
                    setViewMode(3, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 600);
                }
            }
        });
        listeners.add(null);
        // Opens the note editor with type -1 and the selected day's date as extras; below SDK 21 a
        // slide transition is set right after startActivity.
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent(Main.this, Add.class);
                        intent.putExtra("type", -1);
                        com.norvitec.taghvim.aseman.calendar.CalendarUtils.putDateExtras(intent, PersianCalendarConverter.fromDayNumber(dayOffset));
                        startActivity(intent);
                        if (Build.VERSION.SDK_INT < 21) {
                            overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                        }
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                EventTracker.trackEventOnce("notebook button", "click", "sidebar");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startActivity(new Intent(Main.this, NoteBook.class));
                        if (Build.VERSION.SDK_INT < 21) {
                            overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                        }
                    }
                }, 300);
            }
        });
        // Jumps back to today: the jump waits 400 ms for the drawer when another day is selected,
        // and runs at once when today is already shown.
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        goToDay(0, 0, false);
                        EventTracker.trackEventOnce("today button", "click", "sidebar");
                    }
                }, dayOffset != 0 ? 400 : 0);
            }
        });
        listeners.add(null);
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("date converter button", "click", "sidebar");
                        // Without the upgrade, once count-show-convert-date-page is above 1, the
                        // purchase flow opens instead of the converter; the counter is only read
                        // here.
                        if (!UpgradeHelper.isUpgradePurchased(Main.this) && Prefs.getInt2("count-show-convert-date-page", Integer.valueOf(0)).intValue() > 1) {
                            UpgradeHelper.startUpgradePurchase(Main.this);
                            EventTracker.trackEventOnce("upgrade button", "limit", "date picker limit");
                        } else {
                            startActivity(new Intent(Main.this, DateConverterDialog.class));
                        }
                    }
                }, 300);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startService(new Intent(Main.this, FloatCalendar.class));
                        FloatCalendar.refreshPanel(Main.this);
                        EventTracker.trackEventOnce("float calendar button", "click", "sidebar");
                        // The hint toast appears on the first three uses, counted in
                        // float_message.
                        if (Prefs.getInt2("float_message", Integer.valueOf(0)).intValue() < 3) {
                            Prefs.putInt2("float_message", Integer.valueOf(Prefs.getInt2("float_message", Integer.valueOf(0)).intValue() + 1));
                            MessageUtil.showToast(R.string.float_toast);
                        }
                    }
                }, 400);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.trackEventOnce("hejri events button", "click", "sidebar");
                        startActivity(new Intent(Main.this, HejriEventsPage.class));
                    }
                }, 300);
            }
        });

        // Cleared first so that a rebuild does not append a second set of view rows.
        menuLayouts.clear();
        for (int i = 0; i < menuItems.length; i++) {
            LinearLayout menuItem;
            if (menuTypes[i] == 1) {
                menuItem = createSectionHeader(menuItems[i]);
            } else {
                menuItem = createMenuItem(menuItems[i], icons.get(i), i > 0 && i < 4, listeners.get(i));
            }
            // Item 3 (day view) is added only on ICS or later, and item 5 (add) only before ICS,
            // where there is no floating add button. A 7 dp spacer goes before item 1. Skipped
            // items are still built, so the day view row still lands in menuLayouts.
            if ((i != 3 || ColorUtil.isIcsOrLater()) && (i != 5 || !ColorUtil.isIcsOrLater())) {
                if (i == 1) {
                    menuContainer.addView(ViewUtil.createSpacer(AppContext.dpToPx(7.0)));
                }
                menuContainer.addView(menuItem);
            }
        }
        menuContainer.addView(ViewUtil.createColumn(drawerWidth, (int)(drawerWidth * 0.18) + (int)dividerSize, 0));
    }

    /**
     * When slide_menu_help_message is not set and no new version was just installed, a toast
     * appears after 1.5 s and the right drawer opens at 2 s, which also sets the flag. Otherwise,
     * after 1.5 s, a new version posts UpdateChangeLogLauncher 1 s later, 2.5 s in total.
     */
    private void showHelpHint() {
        if (!Prefs.getBoolean2("slide_menu_help_message", Boolean.valueOf(false)) && !UpdateManager.isNewVersionInstalled()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MessageUtil.showToast(R.string.help_use_menu_message);
                }
            }, 1500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    setDefaultBoolean("slide_menu_help_message", Boolean.valueOf(true));
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Main main = Main.this;
                    if (UpdateManager.isNewVersionInstalled()) {
                        new Handler().postDelayed(new UpdateChangeLogLauncher(main), 1000);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Offset 0 shows the today icon, negative offsets icon_left and positive ones icon_right;
     * nothing happens before the right drawer has captured the icon.
     */
    private static void updateAdjustIcon() {
        if (adjustIcon != null) {
            if (dayOffset == 0) {
                adjustIcon.setImageResource(R.drawable.icon_adjust);
            }
            if (dayOffset < 0) {
                adjustIcon.setImageResource(R.drawable.icon_left);
            }
            if (dayOffset > 0) {
                adjustIcon.setImageResource(R.drawable.icon_right);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result -1 is Activity.RESULT_OK; when request 101 returns OK, the help hint runs again.
        if (resultCode == -1 && requestCode == 101) {
            showHelpHint();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows the exit menu; the app closes only when that menu is disabled or set to exit at once
        boolean exiting = true;
        // Without an exit menu, back does nothing here.
        if (exitMenu != null) {
            ExitMenu menu = exitMenu;
            boolean canExit;
            if (!menu.enabled) {
                canExit = true;
            } else if (menu.exiting) {
                canExit = true;
            } else {
                // A visible menu is hidden. A hidden one shows its panel and overlay, pressCount
                // goes up, and a HideRunnable carrying that count is posted after hideDelay.
                // Either way this press does not exit.
                if (menu.visible) {
                    menu.hide();
                } else if (!menu.visible) {
                    menu.visible = true;
                    menu.pressCount++;
                    int showId = menu.pressCount;
                    new Handler().postDelayed(new HideRunnable(menu, showId), menu.hideDelay);
                    menu.panel.setVisibility(View.VISIBLE);
                    menu.overlay.setVisibility(View.VISIBLE);
                    if (menu.animated) {
                        Animation animation = AnimationUtils.loadAnimation(menu.activity, MobileServicesResources.AnimResources.bottom_enter);
                        menu.panel.startAnimation(animation);
                    }
                }
                canExit = false;
            }
            if (!canExit) {
                exiting = false;
            }
        } else {
            exiting = false;
        }
        // Exiting finishes the activity, hides the floating calendar and ends the process 800 ms
        // later; the catch schedules the same exit if hiding the float view throws, so the process
        // still ends.
        if (exiting) {
            finish();
            try {
                FloatCalendar.hideFloatView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        System.exit(0);
                    }
                }, 800);
            } catch (Exception e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        System.exit(0);
                    }
                }, 800);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ICS or later uses the layout that contains the floating add button.
        if (ColorUtil.isIcsOrLater()) {
            setContentView(R.layout.activity_main_width_add);
        } else {
            setContentView(R.layout.activity_main);
        }
        overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        // viewMode 0 and dayOffset -1 make the later setViewMode(startPage) and goToDay(0, ...)
        // calls see a change instead of returning early.
        viewMode = 0;
        dayOffset = -1;

        // Static fields outlive the activity instance within the process, so each one is reset
        // here before this instance sets them up.
        screenWidth = DeviceUtil.getScreenWidth();
        screenHeight = DeviceUtil.getScreenHeight();
        screenDpi = DeviceUtil.getSmallestWidth();
        backgroundIndex = -1;
        dividerSize = 2.5;
        bottomHeight = 0;
        drawerWidth = 300;
        pageReady = false;
        actionBar = null;
        backgroundImage = null;
        mainPager = null;
        weekPager = null;
        monthPager = null;
        viewPagers = new ArrayList<>();
        menuLayouts = new ArrayList<>();
        pendingPage = -1;
        cursors[0] = 0;
        cursors[1] = 0;
        cursors[2] = 0;
        drawerLayout = null;
        addButton = null;
        bottomLayout = null;
        weekDayLayout = null;
        actionMenu = null;
        currentActivity = this;
        viewCount = ColorUtil.isIcsOrLater() ? 3 : 2;

        resetStarted();

        // The exit menu starts enabled unless __Exit_Page_State__ is false; resetState then sets
        // its button.
        exitMenu = new ExitMenu(this);
        actionMenu = exitMenu;
        actionMenu.enabled = Prefs.getBoolean2("__Exit_Page_State__", Boolean.valueOf(true));

        resetState();
        AppSetup.init(this);
        // Service startup is wrapped so any exception is logged under msLog and onCreate carries
        // on; the ad and protection checks each have their own catch, so one failing does not skip
        // the other.
        try {
            GcmRegistrar.register();
            PendingRequests.sendPending();
            UpdateManager.checkForUpdate();

            try {
                String stamp = Prefs.getStringPref("productPreferences", "end_ad_check", "");
                // The ad check thread starts only when end_ad_check differs from
                // AppSetup.getDayStamp(3).
                if (!stamp.equals(AppSetup.getDayStamp(3))) {
                    new AdCheckThread().start();
                }
            } catch (Exception e) {
                MessageUtil.logWithTag("msLog", e.toString());
            }
            try {
                if (ProductIntents.isRatingPromptAllowed(false)) {
                    new ProtectionCheckThread().start();
                }
            } catch (Exception e) {
                MessageUtil.logWithTag("msLog", e.toString());
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
        }

        // A first start (no __Is_Started__v5.0.0__) only marks memory as set; an install that has
        // started before but lacks the mark gets EventStore.resetMemory once.
        if (!Prefs.getBoolean2("__Is_Started__v5.0.0__", Boolean.valueOf(false))) {
            Prefs.putBoolean2("__Is_Memory_Seted__", Boolean.valueOf(true));
        } else if (!Prefs.getBoolean2("__Is_Memory_Seted__", Boolean.valueOf(false))) {
            EventStore.resetMemory(this);
            Prefs.putBoolean2("__Is_Memory_Seted__", Boolean.valueOf(true));
        }

        // The defaults block runs only until __Is_Started__v5.0.0__ is written, which its first
        // line does; each write inside also keeps any value already stored.
        if (!Prefs.getBoolean2("__Is_Started__v5.0.0__", Boolean.valueOf(false))) {
            setDefaultBoolean("__Is_Started__v5.0.0__", Boolean.valueOf(true));
            setDefaultInteger("__BACKGROUND_SETTING_v5.0.0_", Integer.valueOf(0));
            setDefaultBoolean("__GhamariCardTitle_v4.5.0__", Boolean.valueOf(true));
            setDefaultInteger("__GhamariMiladiCardSize_v4.5.0__", Integer.valueOf(1));
            setDefaultInteger("__GhamariMiladiCardColor_v4.5.0__", Integer.valueOf(0));
            setDefaultBoolean("__EventNotification__v4.0.0__", Boolean.valueOf(true));
            setDefaultBoolean("__NotificationDetails__v4.0.0__", Boolean.valueOf(false));
            setDefaultBoolean("__NotificationTimeToNextPrayer__v4.1.2__", Boolean.valueOf(true));
            setDefaultBoolean("__NotificationPray__v4.0.0__", Boolean.valueOf(false));
            setDefaultInteger("__NotificationTarget__v4.0.0__", Integer.valueOf(1));
            setDefaultInteger("__NotificationPrayerStyle__v4.2.0__", Integer.valueOf(1));
            setDefaultBoolean("__NotificationSETTING_ENABLE__v4.5.0__", Boolean.valueOf(true));
            setDefaultBoolean("__DATE_NOTIFICATION_IN_LOCK__v4.5.2__", Boolean.valueOf(true));

            // The install time is written only when missing, so it is never overwritten.
            Long installTime = CalendarUtils.currentTimeMillis();
            if (!Prefs.hasKey("__INSTALLATION_TIME__")) {
                Prefs.putLong2("__INSTALLATION_TIME__", installTime);
            }
            setDefaultBoolean("__Exit_Page_State__", Boolean.valueOf(true));
            setDefaultBoolean("check_update_automatic", Boolean.valueOf(true));

            // ICS or later defaults to reopening the last view (3) with week (2) as that view.
            // Before ICS only month and week exist, so stored values above 1 are clamped to 2;
            // with viewCount 2, a __StartView__ of 2 also means the last view.
            if (ColorUtil.isIcsOrLater()) {
                setDefaultInteger("__StartView__", Integer.valueOf(3));
                setDefaultInteger("__End_Open_Page__", Integer.valueOf(2));
            } else if (!Prefs.hasKey("__StartView__")) {
                setDefaultInteger("__StartView__", Integer.valueOf(2));
                setDefaultInteger("__End_Open_Page__", Integer.valueOf(2));
            } else {
                if (Prefs.getIntDefault("__StartView__").intValue() > 1) {
                    Prefs.putInt2("__StartView__", Integer.valueOf(2));
                }
                if (Prefs.getIntDefault("__End_Open_Page__").intValue() > 1) {
                    Prefs.putInt2("__End_Open_Page__", Integer.valueOf(2));
                }
            }

            // Location defaults use the same coordinates and city name for the list and for the
            // GPS fallback.
            setDefaultFloat("__List_Latatiude__", Float.valueOf(35.70677f));
            setDefaultFloat("__List_Longitude__", Float.valueOf(51.387573f));
            setDefaultString("__List_CityName__", AppContext.getString(R.string.tehran));
            setDefaultFloat("__Back_GPS_Latatiude__", Float.valueOf(35.70677f));
            setDefaultFloat("__Back_GPS_Longitude__", Float.valueOf(51.387573f));
            setDefaultString("__Back_GPS_CityName__", AppContext.getString(R.string.tehran));
            setDefaultBoolean("__DayData__", Boolean.valueOf(true));
            setDefaultBoolean("__DayData_OnlyHoliday__", Boolean.valueOf(false));
            setDefaultBoolean("__Azaan_Screen_On__", Boolean.valueOf(true));
            setDefaultBoolean("__Azaan_Screen_Keep_On__", Boolean.valueOf(true));
            setDefaultBoolean("__Silent_Mode__", Boolean.valueOf(true));
            setDefaultBoolean("__Card_Note__", Boolean.valueOf(true));
            setDefaultBoolean("__Card_Task__", Boolean.valueOf(true));
            setDefaultBoolean("__Hide_Finished_Card_Task__", Boolean.valueOf(false));
            setDefaultBoolean("calender.contacts.events.show", Boolean.valueOf(ColorUtil.isIcsOrLater()));
            setDefaultBoolean("__Start_Evet_Time_View_v5.0.0__", Boolean.valueOf(true));
            setDefaultBoolean("__OghatCard_OnOff__", Boolean.valueOf(true));
            setDefaultInteger("__OghatCard_VIEW_v4.5.0__", Integer.valueOf(1));
            // Default notification style depends on the device maker and Android version
            setDefaultInteger("__NotificationCalendarStyle__v4.0.0__",
                    Integer.valueOf(DeviceUtil.getManufacturer().toUpperCase().contains("NEXUS")
                    ? Build.VERSION.SDK_INT >= 21 ? 10 : 2
                    : DeviceUtil.getManufacturer().toUpperCase().contains("SONY") && Build.VERSION.SDK_INT >= 21 ? 10
                    : DeviceUtil.getManufacturer().toUpperCase().contains("LG") && Build.VERSION.SDK_INT >= 21 ? 16
                    : DeviceUtil.isHuawei()
                    ? Build.VERSION.SDK_INT >= 24 ? 28
                    : Build.VERSION.SDK_INT >= 23 ? 27 : Build.VERSION.SDK_INT >= 21 ? 13 : 0
                    : DeviceUtil.getManufacturer().toUpperCase().contains("HTC")
                    ? Build.VERSION.SDK_INT >= 24 ? 30 : Build.VERSION.SDK_INT >= 21 ? 15 : 8
                    : DeviceUtil.isSamsung() ? Build.VERSION.SDK_INT >= 24 ? 29 : Build.VERSION.SDK_INT >= 21 ? 19 : 12
                    : DeviceUtil.getManufacturer().toUpperCase().contains("XIAOMI") ? 31
                    : Build.VERSION.SDK_INT >= 21 ? 11 : 7));
            // The notification style default just above goes by maker, then by SDK: a Samsung on
            // SDK 23 gets 19, while a Sony below SDK 21 matches none of the later checks and gets
            // 7.
            setDefaultBoolean("__NotificationCalendarState__", Boolean.valueOf(true));
            setDefaultInteger("__NotificationCalendarType_v4.5.0___", Integer.valueOf(1));
            setDefaultBoolean("__AZAN_PLAY_DISABLE_v4.1.2__", Boolean.valueOf(false));
            // Azan day flags for the three prayers default to on for all seven days without
            // overwriting saved choices.
            setAzanDaysEnabled("__AzanSobhTag__", true, false);
            setAzanDaysEnabled("__AzanZohrTag__", true, false);
            setAzanDaysEnabled("__AzanMaghrebTag__", true, false);
            setDefaultBoolean("__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__", Boolean.valueOf(false));
            setDefaultInteger("__AzaanGoo__", Integer.valueOf(1));
            setDefaultInteger("hejri.ghamari.move", Integer.valueOf(2));
        }
        // __is_First_Open__v4__ is cleared the first time it is read as true.
        if (Prefs.getBoolean2("__is_First_Open__v4__", Boolean.valueOf(true))) {
            Prefs.putBoolean2("__is_First_Open__v4__", Boolean.valueOf(false));
        }

        showHelpHint();

        // actionBar has to exist before setViewMode and goToDay below, which set its title.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        actionBar = new ActionBarView(this, R.id.top_container);
        actionBar.setBackgroundColor(-1);
        actionBar.setAnimationColor(8947848);
        actionBar.setTitleColor(-15658735);
        actionBar.setTitleTextSize(18.0);
        actionBar.getCenterTextView().setPadding(0, AppContext.dpToPx(3.0), 0, 0);

        // The notebook shortcut appears only on screens wider than 650 px or on tablets; the other
        // two buttons open the left and right drawers.
        if (DeviceUtil.getScreenWidth() > 650 || DeviceUtil.isTablet()) {
            actionBar.addStartButton(R.drawable.icon_book, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    EventTracker.trackEventOnce("notebook", "click", "actionbar");
                    startActivity(new Intent(Main.this, NoteBook.class));
                }
            });
        }
        actionBar.addStartButton(R.drawable.icon_gray_more, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        actionBar.addEndButton(R.drawable.icon_gray_menu, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        backgroundImage = (ImageView)findViewById(R.id.backgroundImage);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        weekDayLayout = (LinearLayout) findViewById(R.id.weekDayLn);
        weekDayLayout.addView(CalendarViews.createWeekDays());

        // Cleared so that index 0 is the month pager and index 1 the week pager, the order
        // setViewMode relies on.
        viewPagers.clear();
        monthPager = (ViewPager)findViewById(R.id.month_container);
        monthPager.setAdapter(new MonthPagerAdapter(getSupportFragmentManager()));
        // refreshPending is true while the pager sits between pages (offset above 0.001) and false
        // once a page is selected.
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {
                MonthFragment.refreshPending = Math.abs(offset - 0.0f) > 0.001;
            }
            @Override
            public final void onPageSelected(int state) {
                MonthFragment.refreshPending = false;
            }
        });
        viewPagers.add(monthPager);

        weekPager = (ViewPager)findViewById(R.id.week_container);
        weekPager.setAdapter(new WeekPagerAdapter(getSupportFragmentManager()));
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {
                WeekFragment.refreshPending = Math.abs(offset - 0.0) > 0.001;
            }
            @Override
            public final void onPageSelected(int state) {
                WeekFragment.refreshPending = false;
            }
        });
        viewPagers.add(weekPager);

        // The day pager is not in viewPagers, and setViewMode does not hide it.
        mainPager = (ViewPager)findViewById(R.id.main_container);
        mainPager.setAdapter(new DayPagerAdapter(getSupportFragmentManager()));
        mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public final void onPageSelected(int state) {
                // Simplifies to 29584 - state - daysSince1350(0), the page formula of goToDay
                // applied backwards, giving the offset of the selected page.
                int newOffset = 29585 - state - 2 - PersianCalendarConverter.daysSince1350(0) + 1;
                // In month or week view, a swipe onto a day outside the month or week page now
                // shown does not call goToDay; only a day on the same grid page, or any day in day
                // view, updates the selection and moves the month and week pagers (mode 2).
                int targetMonth = 971 - ((PersianCalendarConverter.fromDayNumber(newOffset).year - 1350) * 12 + PersianCalendarConverter.fromDayNumber(newOffset).month - 1);
                int targetWeekDays = PersianCalendarConverter.daysSince1350(newOffset);
                int targetWeek = 7 - PersianCalendarConverter.persianToGregorian(1350, 1, 1).weekDay + 1;
                int targetWeekCalc = targetWeekDays < targetWeek ? 0 : ((targetWeekDays - targetWeek) / 7) + 1;
                boolean newPage = false;
                if (viewMode != 3) {
                    if (viewMode == 1) {
                        newPage = monthPager.getCurrentItem() != targetMonth;
                    }
                    if (viewMode == 2) {
                        newPage = weekPager.getCurrentItem() != 4226 - targetWeekCalc;
                    }
                }
                if (viewMode == 3 || !newPage) {
                    goToDay(newOffset, 2, false);
                }
            }
        });

        // Drawer sizes must be final before the drawers are built, since createMenuItem and
        // createSectionHeader read them.
        drawerWidth = AppContext.dpToPx(260.0);
        if (DeviceUtil.isTablet()) {
            drawerWidth = AppContext.dpToPx(280.0);
        }
        dividerSize = 2.0;
        buildLeftDrawer();
        buildRightDrawer();

        // The floating button opens the note editor the same way the right drawer's add item does
        // before ICS, without closing drawers or waiting.
        if (ColorUtil.isIcsOrLater()) {
            addButton = (FloatingActionButton)findViewById(R.id.add_button);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    final Intent intent = new Intent(Main.this, Add.class);
                    intent.putExtra("type", -1);
                    com.norvitec.taghvim.aseman.calendar.CalendarUtils.putDateExtras(intent, PersianCalendarConverter.fromDayNumber(dayOffset));
                    startActivity(intent);
                    if (Build.VERSION.SDK_INT < 21) {
                        overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            });
        }

        // Banner text and the green upgrade button are added only while the upgrade is not bought;
        // goToDay then shows or hides the banner by distance from today.
        if (!UpgradeHelper.isUpgradePurchased(this)) {
            upgradeLayout = (LinearLayout)findViewById(R.id.upgrade_layout);
            upgradeLayout.addView(ViewUtil.createTextView(
                    R.string.upgrade_home_page_hint,
                    AppContext.dpToPx(240.0),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    14.0,
                    ViewUtil.getIranSansFont(),
                    Color.WHITE,
                    Gravity.CENTER));
            upgradeLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20.0)));

            TextView upgradeButton = ViewUtil.createTextView(R.string.upgrade,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    14.0,
                    ViewUtil.getIranSansFont(),
                    Color.WHITE,
                    Gravity.CENTER);
            upgradeButton.setBackgroundResource(R.drawable.ms_round_green);
            upgradeButton.setPadding(AppContext.dpToPx(15.0), AppContext.dpToPx(7.0), AppContext.dpToPx(15.0), AppContext.dpToPx(7.0));
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    EventTracker.trackEventOnce("force upgrade button", "click", "main page");
                    UpgradeHelper.startUpgradePurchase(currentActivity);
                }
            });
            upgradeLayout.addView(upgradeButton);
        }

        // __StartView__ stores the view minus one, and a value equal to viewCount means reopen the
        // last view. On ICS the default 3 gives 4 = viewCount + 1, so __End_Open_Page__ (default
        // 2, week) is used; a stored 0 gives month.
        int startPage = Prefs.getInt2("__StartView__", Integer.valueOf(1)).intValue() + 1;
        if (startPage == viewCount + 1) {
            startPage = Prefs.getInt2("__End_Open_Page__", Integer.valueOf(1)).intValue();
        }
        // Runs after the drawers and layouts exist, since it highlights menuLayouts and resizes
        // bottomLayout; forceAnimate false skips syncPagers here because goToDay(0, 0, true) right
        // after jumps all pagers to today.
        setViewMode(startPage, false);
        goToDay(0, 0, true);
        NotificationHelper.updateNotification(this);
        pageReady = true;
        TimeService.startTimeService(this);
        AzanAlarms.scheduleNextAlarm();
        // Contact events load in the background on ICS or later; a failure to start the task is
        // only logged.
        if (ColorUtil.isIcsOrLater()) {
            try {
                TaskRunner.execute(new ContactEventsLoader(this));
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
            }
        }

        EventCache.initialize();
        // main-page-open-counter counts opens while Telegram is installed and the network is up,
        // and its value before the increment decides the prompt: counts 1, 4 and 8 without the
        // upgrade (not cancelable), 2, 5 and 10 with it, and 15, 25, 40 and 50 for everyone.
        if (AppContext.isPackageInstalled("org.telegram.messenger") && DeviceUtil.isNetworkConnected()) {
            int count = Prefs.getInt2("main-page-open-counter", Integer.valueOf(0));
            Prefs.putInt2("main-page-open-counter", Integer.valueOf(count + 1));
            if ((count == 1 || count == 4 || count == 8) && !UpgradeHelper.isUpgradePurchased(this)) {
                showTelegramDialog(this, false);
            }
            if ((count == 2 || count == 5 || count == 10) && UpgradeHelper.isUpgradePurchased(this)) {
                showTelegramDialog(this, true);
            }
            if (count == 15 || count == 25 || count == 40 || count == 50) {
                showTelegramDialog(this, true);
            }
        }
        // currentDate is reset to today, so refreshDate compares against the date this screen
        // opened on.
        currentDate = PersianCalendarConverter.today();
        // The primary settings page opens only once, the first time this flag is missing.
        if (!Prefs.getBoolean2("__PRIMARY_SETTING_TAG__v5.0.0__", Boolean.valueOf(false))) {
            setDefaultBoolean("__PRIMARY_SETTING_TAG__v5.0.0__", Boolean.valueOf(true));
            startActivity(new Intent(this, PrimarySettingsPage.class));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key 82 is KeyEvent.KEYCODE_MENU, and gravities 3 and 5 are Gravity.LEFT and
        // Gravity.RIGHT: the menu key closes an open left drawer, or closes the right one and
        // opens the left, then hides the exit menu and consumes the key.
        if (keyCode == 82) {
            if (drawerLayout.isDrawerOpen(3)) {
                drawerLayout.closeDrawer(3);
            } else {
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                }
                drawerLayout.openDrawer(3);
            }
            actionMenu.hide();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}

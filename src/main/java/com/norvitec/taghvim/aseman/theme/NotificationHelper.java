/*
 * Posts and refreshes the app's persistent calendar notification under one id, 100000001, which
 * showNotification posts and cancelNotification removes. updateNotification is the entry point. It
 * drops the old notification when the day stored by showNotification no longer matches today, then
 * reposts if the calendar state setting is on. showNotification builds a collapsed RemoteViews
 * from buildSimpleViews and, on newer platforms with prayer times or detail rows enabled, an
 * expanded view whose images all come from WidgetBitmaps. Tap actions are read from preferences by
 * targetIntent and settingsIntent, and platforms below API 11 get a text-only notification from
 * buildFallbackNotification instead.
 */
package com.norvitec.taghvim.aseman.theme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanViews;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

/**
 * All members are static and the class has no fields, so the only state carried between calls
 * lives in Prefs, such as the day stored under end-time-notification-content.
 */
public final class NotificationHelper {
    public static void updateNotification(Context context) {
        // Only the day of month is read here; it is compared with the value showNotification
        // writes before each post.
        int now = PersianCalendarConverter.fromDayNumber(0).day;
        // On API 21 and up, a notification from an earlier day is cancelled before reposting
        // rather than just replaced. On first run the default 0 never equals a day, since days
        // start at 1, so the cancel runs.
        if (android.os.Build.VERSION.SDK_INT > 20) {
            if (Prefs.getInt2("end-time-notification-content", Integer.valueOf(0)) != now) {
                cancelNotification(context);
            }
        }
        // When the calendar state setting is off, a notification cancelled above stays gone; on
        // older platforms nothing is cancelled here.
        if (ThemeSettings.isCalendarStateEnabled()) {
            showNotification(context);
        }
    }

    /**
     * Reads the prayer-row switch; its default of false keeps the prayer section hidden.
     */
    private static boolean isPrayerEnabled() {
        return Prefs.getBoolean2("__NotificationPray__v4.0.0__", Boolean.valueOf(false));
    }

    /**
     * Builds the whole detail list just to test for emptiness, so each call reads preferences and
     * the event repository again.
     */
    private static boolean hasDetails() {
        return !getDetailItems().isEmpty();
    }

    /**
     * Returns today's events when the details switch is on, otherwise an empty list. When the
     * next-prayer countdown switch is on, it also inserts a countdown row at index 0 so it draws
     * as the first line. With both switches off the result is empty and hasDetails is false.
     */
    private static ArrayList<EventRepository.Event> getDetailItems() {
        ArrayList<EventRepository.Event> details = new ArrayList<EventRepository.Event>();
        if (Prefs.getBoolean2("__NotificationDetails__v4.0.0__", Boolean.valueOf(false))) {
            details = EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(0));
        }
        if (Prefs.getBooleanDefault("__NotificationTimeToNextPrayer__v4.1.2__")) {
            details.add(0, new EventRepository.Event(AzanViews.remainingText(), false, -1, 1000000));
        }
        return details;
    }

    /**
     * Removes the notification under the same id that showNotification uses. Any exception from
     * the system service is logged and swallowed, so callers never see a failure.
     */
    public static void cancelNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100000001);
        } catch (Exception ex) {
            MessageUtil.logMessage(ex.toString());
        }
    }

    /**
     * Below API 11 the text-only fallback is used. Otherwise a custom collapsed view is built, and
     * an expanded view is attached when the conditions further down allow it.
     */
    public static void showNotification(Context context) {
        Notification notification;
        NotificationManager nm;
        if (android.os.Build.VERSION.SDK_INT < 11) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = buildFallbackNotification(context);
        } else {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The small icon is the drawable for today's day number in the chosen notification
            // calendar type.
            int now = PersianCalendarConverter.fromDayNumber(0).day;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(ThemeSettings.getDrawableResource(now, ThemeSettings.getNotificationCalendarType()))
                    .setContent(buildSimpleViews(context));
            Intent resultIntent = new Intent(context, Main.class);
            // Ongoing keeps the notification from being swiped away.
            mBuilder.setOngoing(true);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                mBuilder.setPriority(Notification.PRIORITY_MAX);
            }
            // From API 21 the lock screen hides the notification unless the lock-screen preference
            // is on, which makes it public.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                int visibilityValue = Notification.VISIBILITY_SECRET;
                boolean showInLockScreen = Prefs.getBoolean2("__DATE_NOTIFICATION_IN_LOCK__v4.5.2__", Boolean.valueOf(false));
                if (showInLockScreen)
                    visibilityValue = Notification.VISIBILITY_PUBLIC;
                mBuilder.setVisibility(visibilityValue);
            }
            // A tap on the body runs whatever action targetIntent picks from preferences.
            mBuilder.setContentIntent(targetIntent(context));
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(Main.class);
            stackBuilder.addNextIntent(resultIntent);
            // Storing today's day here is what lets updateNotification later detect a date change
            // and cancel the old notification.
            Prefs.putInt2("end-time-notification-content", now);
            // The expanded view is attached only on API 16 or later, outside legacy mode, and when
            // the prayer row or the detail rows have content. Otherwise the plain branch below
            // applies.
            if (android.os.Build.VERSION.SDK_INT >= 16 && !CalendarUtils.isLegacyVersion() && (isPrayerEnabled() || hasDetails())) {
                notification = mBuilder.build();
                RemoteViews expandedView;
                // Prayer style 0 uses the first expanded layout, with two prayer slots for the
                // next prayer and the one after it. Any other style uses the second layout, with
                // six fixed slots.
                if (ThemeSettings.getPrayerStyle() == 0) {
                    int calendarStyle = ThemeSettings.getCalendarStyle();
                    int truedDate = PersianCalendarConverter.today().day;
                    expandedView = new RemoteViews(context.getPackageName(), getNotificationLayout(1));
                    expandedView.setInt(R.id.mainLayout, "setBackgroundColor", ThemeSettings.getPrimaryColor(calendarStyle));
                    expandedView.setImageViewBitmap(R.id.day, WidgetBitmaps.createDateBitmap(calendarStyle));
                    // With the notification setting on, the circle shows a settings icon and opens
                    // the settings page. Otherwise it shows today's day inside the ring and opens
                    // the normal tap action.
                    if (ThemeSettings.isNotificationEnabled()) {
                        expandedView.setImageViewBitmap(R.id.num, WidgetBitmaps.createIconBitmap(context, calendarStyle));
                        expandedView.setOnClickPendingIntent(R.id.num, settingsIntent(context));
                    } else {
                        expandedView.setImageViewBitmap(R.id.num, WidgetBitmaps.createCircleBitmap(truedDate, calendarStyle));
                        expandedView.setOnClickPendingIntent(R.id.num, targetIntent(context));
                    }
                    if (hasDetails()) {
                        expandedView.setViewVisibility(R.id.details_layout, View.VISIBLE);
                        ArrayList<EventRepository.Event> detialItems = getDetailItems();
                        // Caps the details image at 40 dp per row, so three rows allow 120 dp; the
                        // bitmap itself is sized per row in createDetailsBitmap.
                        expandedView.setInt(R.id.details, "setMaxHeight", detialItems.size() * (AppContext.dpToPx(40)));
                        expandedView.setImageViewBitmap(R.id.details, WidgetBitmaps.createDetailsBitmap(detialItems, calendarStyle));
                    } else {
                        expandedView.setViewVisibility(R.id.details_layout, View.GONE);
                    }
                    if (isPrayerEnabled()) {
                        expandedView.setViewVisibility(R.id.prayer_layout, View.VISIBLE);
                        // True unless the accent colour is exactly white; getPrayerIcon uses it to
                        // choose an icon variant.
                        boolean colorsAreLight = ThemeSettings.getAccentColor(calendarStyle) != Color.WHITE;
                        // The right slot gets the next prayer index and the left slot that index
                        // plus one.
                        int prayerTime = PrayerTimeCalculator.nextPrayerIndex(PersianCalendarConverter.today());
                        expandedView.setInt(R.id.prayer_icon_right, "setImageResource", CalendarViews.getPrayerIcon(prayerTime, colorsAreLight));
                        expandedView.setImageViewBitmap(R.id.prayer_right, WidgetBitmaps.createPrayerBitmap(prayerTime, calendarStyle));
                        expandedView.setInt(R.id.prayer_icon_left, "setImageResource", CalendarViews.getPrayerIcon(prayerTime + 1, colorsAreLight));
                        expandedView.setImageViewBitmap(R.id.prayer_left, WidgetBitmaps.createPrayerBitmap(prayerTime + 1, calendarStyle));
                    } else {
                        expandedView.setViewVisibility(R.id.prayer_layout, View.GONE);
                    }
                    // The padding view shows only when the prayer row is visible and the detail
                    // rows are not. For example, prayer on with details off gives padding, while
                    // both on gives none.
                    expandedView.setViewVisibility(R.id.padding, View.GONE);
                    if (!hasDetails()) {
                        if (isPrayerEnabled()) {
                            expandedView.setViewVisibility(R.id.padding, View.VISIBLE);
                        }
                    }
                } else {
                    int calendarStyle = ThemeSettings.getCalendarStyle();
                    int truedDate = PersianCalendarConverter.today().day;
                    // Same steps as the first layout; only the prayer section differs.
                    expandedView = new RemoteViews(context.getPackageName(), getNotificationLayout(2));
                    expandedView.setInt(R.id.mainLayout, "setBackgroundColor", ThemeSettings.getPrimaryColor(calendarStyle));
                    expandedView.setImageViewBitmap(R.id.day, WidgetBitmaps.createDateBitmap(calendarStyle));
                    if (ThemeSettings.isNotificationEnabled()) {
                        expandedView.setImageViewBitmap(R.id.num, WidgetBitmaps.createIconBitmap(context, calendarStyle));
                        expandedView.setOnClickPendingIntent(R.id.num, settingsIntent(context));
                    } else {
                        expandedView.setImageViewBitmap(R.id.num, WidgetBitmaps.createCircleBitmap(truedDate, calendarStyle));
                        expandedView.setOnClickPendingIntent(R.id.num, targetIntent(context));
                    }
                    if (hasDetails()) {
                        expandedView.setViewVisibility(R.id.details_layout, View.VISIBLE);
                        ArrayList<EventRepository.Event> detialItems = getDetailItems();
                        expandedView.setInt(R.id.details, "setMaxHeight", detialItems.size() * (AppContext.dpToPx(40)));
                        expandedView.setImageViewBitmap(R.id.details, WidgetBitmaps.createDetailsBitmap(detialItems, calendarStyle));
                    } else {
                        expandedView.setViewVisibility(R.id.details_layout, View.GONE);
                    }
                    if (isPrayerEnabled()) {
                        expandedView.setViewVisibility(R.id.prayer_layout, View.VISIBLE);
                        boolean colorsAreLight = ThemeSettings.getAccentColor(calendarStyle) != Color.WHITE;
                        // Slots 6 down to 1 take prayer indexes 0, 1, 2, 4, 5 and 7, each as an
                        // icon plus a time bitmap; indexes 3 and 6 are not shown.
                        expandedView.setInt(R.id.prayer_icon_6, "setImageResource", CalendarViews.getPrayerIcon(0, colorsAreLight));
                        expandedView.setInt(R.id.prayer_icon_5, "setImageResource", CalendarViews.getPrayerIcon(1, colorsAreLight));
                        expandedView.setInt(R.id.prayer_icon_4, "setImageResource", CalendarViews.getPrayerIcon(2, colorsAreLight));
                        expandedView.setInt(R.id.prayer_icon_3, "setImageResource", CalendarViews.getPrayerIcon(4, colorsAreLight));
                        expandedView.setInt(R.id.prayer_icon_2, "setImageResource", CalendarViews.getPrayerIcon(5, colorsAreLight));
                        expandedView.setInt(R.id.prayer_icon_1, "setImageResource", CalendarViews.getPrayerIcon(7, colorsAreLight));
                        expandedView.setImageViewBitmap(R.id.prayer_text_6, WidgetBitmaps.createPrayerTextBitmap(0, calendarStyle));
                        expandedView.setImageViewBitmap(R.id.prayer_text_5, WidgetBitmaps.createPrayerTextBitmap(1, calendarStyle));
                        expandedView.setImageViewBitmap(R.id.prayer_text_4, WidgetBitmaps.createPrayerTextBitmap(2, calendarStyle));
                        expandedView.setImageViewBitmap(R.id.prayer_text_3, WidgetBitmaps.createPrayerTextBitmap(4, calendarStyle));
                        expandedView.setImageViewBitmap(R.id.prayer_text_2, WidgetBitmaps.createPrayerTextBitmap(5, calendarStyle));
                        expandedView.setImageViewBitmap(R.id.prayer_text_1, WidgetBitmaps.createPrayerTextBitmap(7, calendarStyle));
                    } else {
                        expandedView.setViewVisibility(R.id.prayer_layout, View.GONE);
                    }
                    expandedView.setViewVisibility(R.id.padding, View.GONE);
                    if (!hasDetails()) {
                        if (isPrayerEnabled()) {
                            expandedView.setViewVisibility(R.id.padding, View.VISIBLE);
                        }
                    }
                }
                // Assigned on the built Notification object, because the expanded view is attached
                // after build rather than through the builder.
                notification.bigContentView = expandedView;
            } else {
                notification = mBuilder.build();
                // In this branch the ongoing and no-clear flags are also set directly on the built
                // notification, with high priority added on API 14 and up.
                notification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    notification.flags |= Notification.FLAG_HIGH_PRIORITY;
                }
            }
        }
        // Both branches end here with the same id, so a notification that is still posted is
        // updated in place.
        nm.notify(100000001, notification);
    }

    /**
     * Collapsed view with the date text and the day circle. Screens under 260 px smallest width
     * take the small layout, under 350 the medium one, others the large one.
     */
    public static RemoteViews buildSimpleViews(Context context) {
        int calendarStyle = ThemeSettings.getCalendarStyle();
        // The day for the ring comes from fromDayNumber(0), the same source that
        // updateNotification and showNotification compare.
        int truedDate = PersianCalendarConverter.fromDayNumber(0).day;
        int screenWidth = DeviceUtil.getSmallestWidth();
        int layout;
        if (screenWidth < 260) {
            layout = R.layout.notification_simple_small;
        } else if (screenWidth < 350) {
            layout = R.layout.notification_middle_medium;
        } else {
            layout = R.layout.notification_simple_large;
        }
        RemoteViews simpleViews = new RemoteViews(context.getPackageName(), layout);
        // The background colour and both images are fixed from the current calendar style at the
        // moment this view is built.
        simpleViews.setInt(R.id.mainLayout, "setBackgroundColor", ThemeSettings.getPrimaryColor(calendarStyle));
        simpleViews.setImageViewBitmap(R.id.day, WidgetBitmaps.createDateBitmap(calendarStyle));
        simpleViews.setImageViewBitmap(R.id.num, WidgetBitmaps.createCircleBitmap(truedDate, calendarStyle));
        return simpleViews;
    }

    /**
     * A value of 2 selects the second expanded layout; any other value, including 1, selects the
     * first.
     */
    private static int getNotificationLayout(int r) {
        if (r == 2)
            return R.layout.notification_expanded_2;
        else
            return R.layout.notification_expanded_1;
    }

    /**
     * Builds the text-only notification for platforms below API 11. The date is the title, the
     * ghamari text or app title is the body, and a big-text style holds the subtitle. If setting
     * either icon throws, the small icon falls back to calendar type 0 for today's day, and the
     * large icon stays only if it was set before the failure.
     */
    private static Notification buildFallbackNotification(Context context) {
        int now = PersianCalendarConverter.fromDayNumber((0)).day;
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(WidgetBitmaps.getSubtitle());
        bigStyle.setBigContentTitle(WidgetBitmaps.getHejriDate());
        bigStyle.setSummaryText(WidgetBitmaps.getTitle());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        try {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ThemeSettings.getDrawableResource(now, 0)));
            mBuilder.setSmallIcon(ThemeSettings.getDrawableResource(now, ThemeSettings.getNotificationCalendarType()));
        } catch (Exception e) {
            mBuilder.setSmallIcon(ThemeSettings.getDrawableResource(now, 0));
        }
        mBuilder.setContentTitle(WidgetBitmaps.getHejriDate());
        mBuilder.setContentText(WidgetBitmaps.getTitle());
        mBuilder.setContentIntent(targetIntent(context));
        mBuilder.setStyle(bigStyle);
        Notification notification = mBuilder.build();
        // Ongoing and no-clear keep the user from dismissing this notification.
        notification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
        return notification;
    }

    /**
     * Opens SettingPage with an ID extra taken from Setting.spacingMinimal and a from_out flag.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the extras
     * are always the current ones.
     */
    private static PendingIntent settingsIntent(Context context) {
        Intent intent = new Intent(context, SettingPage.class);
        intent.putExtra("ID", Setting.spacingMinimal);
        intent.putExtra("from_out", true);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Picks the tap action from the target preference. The default 0 starts the FloatCalendar
     * service, 1 opens Splash and 2 opens Add. Any other value starts an activity for the implicit
     * action .service.Launcher. Request code 0 with flags 0 lets a matching existing PendingIntent
     * be reused.
     */
    private static PendingIntent targetIntent(Context context) {
        if (Prefs.getInt2("__NotificationTarget__v4.0.0__", Integer.valueOf(0)) == 0) {
            return PendingIntent.getService(context, 0, new Intent(context, FloatCalendar.class), 0);
        } else if (Prefs.getInt2("__NotificationTarget__v4.0.0__", Integer.valueOf(0)) == 1) {
            return PendingIntent.getActivity(context, 0, new Intent(context, Splash.class), 0);
        } else if (Prefs.getInt2("__NotificationTarget__v4.0.0__", Integer.valueOf(0)) == 2) {
            return PendingIntent.getActivity(context, 0, new Intent(context, Add.class), 0);
        } else {
            return PendingIntent.getActivity(context, 0, new Intent(".service.Launcher"), 0);
        }
    }
}

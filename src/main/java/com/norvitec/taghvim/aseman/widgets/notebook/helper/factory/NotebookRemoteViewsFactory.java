/*
 * Supplies the rows of a home-screen notebook widget's list to Android's RemoteViews collection
 * mechanism. NotebookPages holds the rows. Each row is keyed by a (day number, kind) pair: kind 0
 * is a day header, 1 a note, 2 a task and 3 a calendar event. On Jelly Bean and later, each row's
 * text is drawn into a bitmap with the app's typefaces and is aligned by the text's direction.
 * Older versions set plain text instead. A static lock guards the row list, which is rebuilt in
 * the constructor and in onDataSetChanged and read by getCount and getViewAt. The static notify
 * helpers ask AppWidgetManager to refresh the list, which makes the host call onDataSetChanged.
 */
package com.norvitec.taghvim.aseman.widgets.notebook.helper.factory;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.events.EventInfo;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;
import com.norvitec.taghvim.aseman.widgets.notebook.NotebookWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.list.NotebookPages;
import com.norvitec.taghvim.aseman.widgets.tools.base.WidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import net.belnetro.util.AppContext;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

/**
 * The annotation only silences lint for API use; getViewAt still branches on the running SDK level
 * at runtime.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class NotebookRemoteViewsFactory extends BaseRemoteViewsFactory {

    /**
     * The lock is static, so it is shared by every factory instance: a reload for one widget
     * blocks row reads for all the others.
     */
    private static final Object LOCK = new Object();

    private Context context;
    /**
     * This list is replaced as a whole under LOCK and is never modified in place here.
     */
    private NotebookPages items;
    /**
     * The widget id is read from the launching intent and is used both to build NotebookPages and
     * to measure the row width.
     */
    private int widgetId;

    public NotebookRemoteViewsFactory(final Context context, final Intent intent) {
        super();

        this.context = context;
        this.widgetId = WidgetIntents.getWidgetId(intent);

        // Rows are loaded eagerly, so getCount has data before the first onDataSetChanged call.
        reloadItems(context);
    }


    /**
     * Above API 16 the measured widget width is used; otherwise a fixed 180dp. Both subtract a 5dp
     * margin. Because getViewAt draws bitmaps from API 16 (>=) onward, API 16 itself gets bitmaps
     * at the fixed width: at density 2, that is 360 - 10 = 350px.
     */
    private int getItemWidth() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            return WidgetProvider.getWidgetWidth(context, widgetId) - AppContext.dpToPx(5.0);
        else
            return AppContext.dpToPx(180.0) - AppContext.dpToPx(5.0);
    }


    /**
     * The framework merges these extras into the list's click template. Type 0 marks a note, 1 a
     * task and 2 a calendar event, as used below. Whichever id does not apply is set to -1.
     */
    private static Intent createItemIntent(final int id, final int type, final long idt) {
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("ID", id);
        extras.putInt("type", type);
        extras.putLong("IDT", idt);
        fillInIntent.putExtras(extras);
        return fillInIntent;
    }

    /**
     * Draws one line of gray text into a 32dp-high bitmap, inset 15dp from its starting side. At
     * density 2 the height is 64px, the text size is 64*51/100 = 32px and the baseline is at
     * 64*65/100 = 41px. ARGB_4444 uses half the memory of ARGB_8888.
     */
    private static Bitmap renderTextBitmap(final int width, final String text, final boolean bold) {
        boolean ltr = TextFormatter.isLtr(text);
        int height = AppContext.dpToPx(32.0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xff555555);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(ltr ? Paint.Align.LEFT : Paint.Align.RIGHT);
        paint.setTypeface(bold ? CalendarUtils.getBoldFont() : ViewUtil.getIranSansFont());
        paint.setTextSize(height * 51 / 100);
        // For right-to-left text, right alignment anchors the end of the string at width minus
        // 15dp, so it mirrors the left-to-right inset.
        canvas.drawText(text, ltr ? AppContext.dpToPx(15.0) : (width - AppContext.dpToPx(15.0)), height * 65 / 100, paint);

        return bitmap;
    }

    /**
     * Newlines become spaces because each row draws a single line, and the result is passed
     * through TextFormatter.truncate with a limit of 200.
     */
    private static String prepareText(final String text) {
        return TextFormatter.truncate(text.replaceAll("\n", " "), 200);
    }


    /**
     * Notifies every NotebookWidget instance's data_list, and the host responds with
     * onDataSetChanged on each factory. A null context or manager makes this a no-op, and with no
     * placed widgets the loop does nothing.
     */
    public static void notifyAllDataChanged(final Context context) {
        if (context == null)
            return;

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null)
            return;

        ComponentName componentName = new ComponentName(context, NotebookWidget.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.data_list);
        }
    }

    /**
     * Targets only the one given widget id instead of every instance.
     */
    public static void notifyDataChanged(final Context context, final int widgetId) {
        if (context == null)
            return;

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.data_list);
    }


    /**
     * The new NotebookPages is built while the lock is held, so a concurrent getViewAt waits and
     * then reads the complete new list.
     */
    private void reloadItems(final Context context) {
        synchronized (LOCK) {
            items = new NotebookPages(context, widgetId);
        }
    }

    @Override
    public final int getCount() {
        synchronized (LOCK) {
            return items.getCount();
        }
    }

    /**
     * Returns null for a missing position or an unknown kind; the host shows its default loading
     * view in place of a null row.
     */
    @Override
    public final RemoteViews getViewAt(int position) {
        synchronized (LOCK) {
            // Each item pairs (day number, item type) with the item itself
            Pair<Pair<Integer, Integer>, Object> item = items.getItem(position);
            if (item == null)
                return null;

            // Bitmap rendering
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A day header is drawn in red for holidays and near-black otherwise. Its text
                // size (47%) and baseline (63%) differ slightly from the card rows, and it has no
                // click intent.
                if (item.first.second == 0) {
                    IntQuad date = (IntQuad) item.second;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notebook_day_title);
                    String title = prepareText(EntryCards.formatTime(date));
                    int width = getItemWidth();
                    boolean holiday = PersianCalendarTables.isHoliday(date);
                    boolean ltr = TextFormatter.isLtr(title);
                    int height = AppContext.dpToPx(32.0);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setColor(holiday ? 0xff9c0b0b : 0xff202020);
                    paint.setAntiAlias(true);
                    paint.setSubpixelText(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(ltr ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    paint.setTypeface(ViewUtil.getIranSansFont());
                    paint.setTextSize(height * 47 / 100);
                    canvas.drawText(title, ltr ? AppContext.dpToPx(15.0) : (width - AppContext.dpToPx(15.0)), height * 63 / 100, paint);
                    views.setImageViewBitmap(R.id.title, bitmap);
                    return views;

                } else if (item.first.second == 1) {
                    EventInfo eventInfo = (EventInfo) item.second;
                    // A note with no body uses the compact card. Otherwise the full card adds a
                    // second line, and its title is drawn bold.
                    RemoteViews views = new RemoteViews(context.getPackageName(), TextUtils.isEmpty(eventInfo.text) ?
                            R.layout.widget_notebook_note_card : R.layout.widget_notebook_note_card_full);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(eventInfo.color));
                    views.setImageViewBitmap(R.id.title, renderTextBitmap(getItemWidth(), prepareText(eventInfo.getTitle()), !TextUtils.isEmpty(eventInfo.text)));
                    if (!TextUtils.isEmpty(eventInfo.text))
                        views.setImageViewBitmap(R.id.text, renderTextBitmap(getItemWidth(), prepareText(eventInfo.getText()), false));
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(eventInfo.eventId, 0, -1));
                    return views;

                } else if (item.first.second == 2) {
                    EventDescription eventDescription = (EventDescription) item.second;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notebook_task_card);
                    // The checked state is read from EventStore when the row is rendered, so
                    // toggling a task shows only after a data-changed notification.
                    views.setInt(R.id.check_image, "setImageResource",
                            EventStore.isChecked(eventDescription.eventId) ? R.drawable.check_on : R.drawable.check_off);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(eventDescription.color));
                    // The title bitmap is 45dp narrower than the row, which leaves room beside it
                    // for the check image.
                    views.setImageViewBitmap(R.id.title, renderTextBitmap(getItemWidth()- AppContext.dpToPx(45.0),
                            prepareText(eventDescription.getTitle()), false));
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(eventDescription.eventId, 1, -1));
                    return views;

                } else if (item.first.second == 3) {
                    CalendarEvent calendarEvent = (CalendarEvent) item.second;
                    // For events, item.first.first holds the day number, which is used to format the start
                    // time.
                    int day = (int) item.first.first;
                    String title = prepareText(calendarEvent.title);
                    final boolean ltr = TextFormatter.isLtr(title);
                    // This preference chooses between the plain event card and a card with a start
                    // time. The English or Persian variant is picked by the direction of the
                    // title.
                    boolean showStartTime = Prefs.getBoolean2("__Start_Evet_Time_View_v5.0.0__", false);
                    int layout = showStartTime ?
                            ltr ? R.layout.widget_notebook_event_card_english : R.layout.widget_notebook_event_card_persian :
                            R.layout.widget_notebook_event_card;
                    final RemoteViews views = new RemoteViews(context.getPackageName(), layout);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(calendarEvent.color));
                    // When a start time is shown, the title shrinks by 60dp, which matches the
                    // width of the time bitmap drawn below.
                    views.setImageViewBitmap(R.id.title, renderTextBitmap(getItemWidth()- (showStartTime? AppContext.dpToPx(60.0): 0), title, false));
                    if (showStartTime) {
                        // The day number is converted into a date with
                        // PersianCalendarConverter.fromDayNumber, and the time text is produced
                        // for that day.
                        String time = calendarEvent.getTimeText(false, PersianCalendarConverter.fromDayNumber(day));
                        int width = AppContext.dpToPx(60.0);
                        int height = AppContext.dpToPx(32.0);
                        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        paint.setColor(0xff666666);
                        paint.setAntiAlias(true);
                        paint.setSubpixelText(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTypeface(ViewUtil.getIranSansFont());
                        paint.setTextSize(height * 51 / 100);
                        // The time is centered horizontally, so x is width / 2, and it uses the
                        // same 51% size and 65% baseline as renderTextBitmap.
                        canvas.drawText(time, width / 2, height * 65 / 100, paint);
                        views.setImageViewBitmap(R.id.time, bitmap);
                    }
                    // Calendar events are identified by the long IDT extra, and the int ID is set
                    // to -1.
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(-1, 2, calendarEvent.id));
                    return views;
                }
            } else /** Text */ {

                // On older versions the same four kinds use text layouts. The strings are set
                // directly and the styling of the TextViews applies instead of the drawn
                // typefaces.
                if (item.first.second == 0) {
                    IntQuad date = (IntQuad) item.second;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notebook_text_day_title);
                    views.setTextViewText(R.id.title, prepareText(EntryCards.formatTime(date)));
                    // The holiday coloring is the same as in the bitmap header, applied here as a
                    // text color.
                    views.setTextColor(R.id.title, PersianCalendarTables.isHoliday(date) ? 0xff9c0b0b : 0xff202020);
                    return views;

                } else if (item.first.second == 1) {
                    EventInfo eventInfo = (EventInfo) item.second;
                    RemoteViews views = new RemoteViews(context.getPackageName(), TextUtils.isEmpty(eventInfo.text) ?
                            R.layout.widget_notebook_text_note_card : R.layout.widget_notebook_text_note_card_full);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(eventInfo.color));
                    views.setTextViewText(R.id.title, prepareText(eventInfo.getTitle()));
                    if (!TextUtils.isEmpty(eventInfo.text))
                        views.setTextViewText(R.id.text, prepareText(eventInfo.getText()));
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(eventInfo.eventId, 0, -1));
                    return views;

                } else if (item.first.second == 2) {
                    EventDescription eventDescription = (EventDescription) item.second;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notebook_text_task_card);
                    views.setInt(R.id.check_image, "setImageResource",
                            EventStore.isChecked(eventDescription.eventId) ? R.drawable.check_on : R.drawable.check_off);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(eventDescription.color));
                    views.setTextViewText(R.id.title, prepareText(eventDescription.getTitle()));
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(eventDescription.eventId, 1, -1));
                    return views;

                } else if (item.first.second == 3) {
                    CalendarEvent calendarEvent = (CalendarEvent) item.second;
                    // As in the bitmap branch, the day number from the key feeds the start time
                    // text.
                    int day = (int) item.first.first;
                    String title = prepareText(calendarEvent.title);
                    final boolean ltr = TextFormatter.isLtr(title);
                    boolean showStartTime = Prefs.getBoolean2("__Start_Evet_Time_View_v5.0.0__", false);
                    int layout = showStartTime ?
                            ltr ? R.layout.widget_notebook_text_event_card_english : R.layout.widget_notebook_text_event_card_persian :
                            R.layout.widget_notebook_text_event_card;
                    RemoteViews views = new RemoteViews(context.getPackageName(), layout);
                    views.setInt(R.id.color, "setBackgroundColor", ColorUtil.toNativeColor(calendarEvent.color));
                    views.setTextViewText(R.id.title, title);
                    if (showStartTime)
                        views.setTextViewText(R.id.time, calendarEvent.getTimeText(false, PersianCalendarConverter.fromDayNumber(day)));
                    views.setOnClickFillInIntent(R.id.main, createItemIntent(-1, 2, calendarEvent.id));
                    return views;
                }
            }
            // Reached only when the kind is not 0 to 3.
            return null;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Each branch can return seven distinct layouts: a day title, two note cards, one task
        // card and three event cards. Only one branch runs on a given device, so seven covers
        // every layout it may return.
        return 7;
    }

    @Override
    public final void onDataSetChanged() {
        // The list is rebuilt before delegating to the base class, so any work done there sees the
        // fresh rows.
        reloadItems(context);
        super.onDataSetChanged();
    }
}

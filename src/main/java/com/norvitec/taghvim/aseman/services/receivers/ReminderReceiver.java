/*
 * When the event-notification preference is on, loads calendar events on a background task. Back
 * on the main thread, it posts a notification for each method-1 reminder that is due around now
 * and not yet shown. loadReminders fills the reminders and startTime fields that onPostExecute
 * then reads. Each posted reminder's time is stored in the "Events_Data" preferences under a
 * per-reminder key, and those stored times keep later broadcasts from posting it again. The
 * notification uses a custom layout with two drawn bitmaps: the title and start text, and an alert
 * icon on a circle.
 */
package com.norvitec.taghvim.aseman.services.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.EventStore;
import com.ralrazo.core.event.store.ReminderStore;
import com.ralrazo.util.time.CalendarHelper;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.theme.ThemeSettings;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The default passed to Prefs.getBoolean2 is false, so nothing runs until the preference
        // is set.
        if ( ColorUtil.isIcsOrLater() && Prefs.getBoolean2("__EventNotification__v4.0.0__",false) )
        {
            class ReminderTask extends AsyncTask<Object, Object, Object>
            {
                @Override
                protected Object doInBackground(Object[] params) {
                    // Runs off the main thread; the returned string is not used by onPostExecute.
                    return loadReminders();
                }

                @Override
                protected void onPostExecute(Object o) {
                    for (CalendarEvent cEvent : reminders)
                    {
                        for (EventReminder reminder : ReminderStore.getReminders(context, cEvent.id))
                        {
                            // Reminders with any other method value are skipped.
                            if (reminder.method==1)
                            {
                                // Reminder time is the event start less its lead minutes: a 10:00
                                // start with 15 minutes gives 9:45.
                                long rMillis=cEvent.startTime - reminder.minutes*60000;
                                // only reminders due between 3 minutes ago and 1 minute ahead
                                if (rMillis<=startTime-3*60000)
                                    continue;

                                if (rMillis>=startTime+1*60000)
                                    continue;

                                // Traced with startTime 9:45:30: a 9:45 reminder is 30 s past and
                                // passes, while one at 9:42:00 is 3.5 minutes past and is dropped
                                // by the lower bound.
                                String key="_Reminder_"+reminder.id+"_";
                                SharedPreferences spref=context.getSharedPreferences("Events_Data", Context.MODE_PRIVATE);
                                // The stored value is the last time this reminder was posted, or 0
                                // if never. 1*10*100 is 1000 ms. Posting at 9:45:00 for a 9:45
                                // reminder stores 9:45:00, so rMillis minus stored is 0 and that
                                // reminder time never posts again, while an event moved later gets
                                // through.
                                if (rMillis-spref.getLong(key,0)<=1*10*100)
                                    continue;
                                // A post within the last 3 minutes also blocks it: at 9:46 the gap
                                // is 60000 ms, and by 9:48 the window's lower bound already drops
                                // it.
                                if (startTime-spref.getLong(key,0)<=3*60000)
                                    continue;

                                // Keyed by event, not reminder: the modulus keeps the id in int
                                // range, and two reminders for one event share an id, so the later
                                // notification replaces the earlier one.
                                int notificationId = (int) (cEvent.id % 100000007);
                                String content= AppContext.getString(R.string.start);
                                SortKey sk=cEvent.getStart();
                                content+=" : "+CalendarFormatter.getHejriDateText(new IntQuad(sk.first,sk.second,sk.third,0));
                                // Content reads the start label, the date from
                                // CalendarFormatter.getHejriDateText and the start hour:minute.
                                content+=" - "+ TextFormatter.format(DigitConverter.format(sk.fourth)+":"+DigitConverter.format(sk.fifth));

                                RemoteViews contentView = NotificationHelper.buildSimpleViews(context);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon( R.drawable.icon_alert ).setContent(contentView);
                                Intent resultIntent=new Intent(context, Main.class);
                                {
                                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                                    builder.setContentTitle(cEvent.getTitle());
                                    builder.setContentText(content);
                                    Intent clickIntent1 = new Intent(context, EventView.class);
                                    clickIntent1.putExtra("IDT",cEvent.id);
                                    // FLAG_ACTIVITY_NEW_TASK lets the activity start outside an
                                    // existing activity task, as it does when tapped from the
                                    // notification.
                                    clickIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // One request code per notification, so a later reminder leaves the earlier tap working.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, clickIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

                                    builder.setContentIntent(pendingIntent);


                                    // Tapping removes the notification.
                                    builder.setAutoCancel(true);

                                    int calTheme= ThemeSettings.getCalendarStyle();
                                    contentView.setInt(R.id.mainLayout, "setBackgroundColor", ThemeSettings.getPrimaryColor(calTheme));
                                    {
                                        final Paint paint=new Paint();String txt=cEvent.getTitle();
                                        // Text bitmap scales with the smallest width: at 1080 the
                                        // scale is 0.7, giving a 1050 by 175 bitmap and a title
                                        // size of (int)(100*0.7*0.76) = 53.
                                        double scale=DeviceUtil.getSmallestWidth()/1080.0*0.7;
                                        Bitmap bitmap=Bitmap.createBitmap((int)(1500*scale),(int)(250*scale) , Bitmap.Config.ARGB_4444);
                                        Canvas canvas=new Canvas(bitmap);
                                        paint.setAntiAlias( true );
                                        paint.setSubpixelText(true);
                                        paint.setStyle(Paint.Style.FILL);
                                        // Right alignment at x = 1490*scale puts the text's right
                                        // edge 10 scaled pixels from the bitmap's edge.
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        paint.setColor(ThemeSettings.getAccentColor(calTheme));
                                        paint.setTextSize( (int)(100*scale*0.76));
                                        // Left-to-right titles sit on a lower baseline, 98*scale
                                        // instead of 80*scale; the typeface is the same either
                                        // way.
                                        if (TextFormatter.isLtr(txt)){paint.setTypeface(ViewUtil.getIranSansFont());
                                            canvas.drawText(txt, (int)((1490)*scale), (int)(98*scale), paint);}
                                        else {
                                            paint.setTypeface(ViewUtil.getIranSansFont());
                                            canvas.drawText(txt, (int)((1490)*scale), (int)(80*scale), paint);}

                                        // The content line goes below the title at baseline
                                        // 220*scale, smaller and in the theme's background color.
                                        paint.setColor(ThemeSettings.getBackgroundColor(calTheme));
                                        paint.setTypeface(ViewUtil.getIranSansFont());
                                        paint.setTextSize( (int)(80*scale*0.76) );
                                        canvas.drawText(content, (int)((1490)*scale), (int)(scale*220), paint);
                                        contentView.setImageViewBitmap(R.id.day, bitmap);
                                    }
                                    {
                                        // Icon bitmap uses half scale: at 1080 it is 250 by 250,
                                        // with the circle centred at 125, radius 90, and the icon
                                        // drawn into the box from 77 to 172.
                                        double scale=DeviceUtil.getSmallestWidth()/1080.0*0.5;
                                        Bitmap bitmap=Bitmap.createBitmap((int)(500*scale),(int)(500*scale) , Bitmap.Config.ARGB_4444);
                                        Canvas canvas=new Canvas(bitmap);
                                        Paint paint=new Paint();
                                        paint.setAntiAlias(true);
                                        paint.setSubpixelText(true);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setColor(ThemeSettings.getSecondaryColor(calTheme));
                                        {
                                            canvas.drawCircle((int)(250*scale), (int)(250*scale), (int)(180*scale) , paint );
                                            // Only the top-left 120 by 120 pixels of the decoded
                                            // resource are used as the source.
                                            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_alert_big), new Rect(0,0,120,120), new Rect((int)(155*scale),(int)(155*scale),(int)(345*scale),(int)(345*scale)), paint);
                                        }
                                        contentView.setImageViewBitmap(R.id.num, bitmap);
                                    }

                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                    stackBuilder.addParentStack(Main.class);
                                    stackBuilder.addNextIntent(resultIntent);
                                    NotificationManager mNotificationManager =
                                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Posted before the time is stored; commit writes
                                    // synchronously, so the next broadcast reads the new value.
                                    mNotificationManager.notify(notificationId, builder.build());
                                    SharedPreferences.Editor ed=spref.edit();
                                    ed.putLong(key,CalendarHelper.getCalendar(0).getTime().getTime());
                                    ed.commit();
                                }
                            }
                        }
                    }
                }

                /**
                 * Written in doInBackground and read in onPostExecute; AsyncTask makes the
                 * background writes visible to onPostExecute.
                 */
                long startTime;
                ArrayList<CalendarEvent> reminders;
                private String loadReminders()
                {
                    try {
                        int minDays=-1;
                        int maxDays=15;

                        // Only events returned for the range from day numbers -1 to 15 are
                        // checked, so reminders of events outside it are never posted.
                        reminders=EventStore.loadEvents(context, PersianCalendarConverter.fromDayNumber(minDays), PersianCalendarConverter.fromDayNumber(maxDays));

                        // Sampled after loading and used as "now" for every window and repeat
                        // check in onPostExecute.
                        startTime=CalendarHelper.getCalendar(0).getTime().getTime();
                    }catch (Exception e)
                    {
                        MessageUtil.logMessage(e.toString());
                    }
                    return "Executed";
                }
            }

            ReminderTask task=new ReminderTask();
            TaskRunner.execute(task);
        }
    }
}

package com.norvitec.taghvim.aseman.pages.pages.azan.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.util.time.CalendarHelper;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.pages.azan.AzanPage;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.services.maintask.TimeService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import net.belnetro.util.AppContext;
import net.belnetro.util.Prefs;

public final class AzanAlarms
{
  /**
   * Index 0 belongs to reminderIndex -1, the event time itself, and reminder i uses
   * REMINDER_MINUTES[i + 1], so this array must stay one longer than REMINDER_LABELS.
   */
  public static int[] REMINDER_MINUTES = { 0, 5, 15, 30, 60 };
  public static Integer[] REMINDER_LABELS = { R.string.azan_5_timeremain, R.string.azan_15_timeremain,
    R.string.azan_30_timeremain, R.string.azan_60_timeremain };
  /**
   * Position is the tagIndex passed to prayerTime, and index 7 gets the midnight handling. These
   * strings are also preference keys.
   */
  public static String[] TAG_KEYS = { "__AzanSobhTag__", "__HOSHDAR_TOLOO__", "__AzanZohrTag__",
    "__AzanAsrTag__", "__HOSHDAR_GHOROOB__", "__AzanMaghrebTag__", "__AzanEshaTag__",
    "__HOSHDAR_NIMESHAB__" };

  private static int toMinutes(int hhmm)
  {
    // 1345 gives 13 * 60 + 45 = 825. Values past 2400 work too: 2530 gives 1530.
    return hhmm / 100 * 60 + hhmm % 100;
  }

  private static int diffMinutes(int timeA, int timeB)
  {
    // Subtracts real minutes, so 1201 minus 1159 is 2, not 42.
    return toMinutes(timeA) - toMinutes(timeB);
  }

  // Schedule the next alarm after the current time
  public static void scheduleNextAlarm()
  {
    if (CalendarUtils.context == null)
      return;
    Main.refreshToday();
    if (Prefs.getBooleanDefault("__AZAN_PLAY_DISABLE_v4.1.2__"))
      return;

    ArrayList<AzanEntry> allEntries = new ArrayList<AzanEntry>();
    // Yesterday's times become negative and are dropped, except a midnight alert moved past 2400.
    // Tomorrow's times land at 2400 or more and sort last.
    collectEntries(allEntries, -1);
    collectEntries(allEntries, 0);
    collectEntries(allEntries, 1);
    Collections.sort(allEntries);

    for (int i = 0; i < allEntries.size(); i++)
    {
      // Only schedule if the entry time is in the future
      if (allEntries.get(i).time <= CalendarHelper.currentHourMinute())
        continue;
      setAlarmAt(CalendarUtils.context, allEntries.get(i).time);
      return;
    }
  }

  // Set an alarm at the given time (formatted as HHmm)
  private static void setAlarmAt(Context context, int timeHHMm)
  {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Calendar cal = CalendarHelper.getCalendar(0);
    // Tomorrow's entries give hours of 24 or more, which the default lenient Calendar rolls into
    // the next day.
    cal.set(Calendar.HOUR_OF_DAY, timeHHMm / 100);
    cal.set(Calendar.MINUTE, timeHHMm % 100);
    // Second 2 keeps the trigger inside the target minute, which is what findCurrentAzan compares
    // against.
    cal.set(Calendar.SECOND, 2);
    cal.set(Calendar.MILLISECOND, 0);

    Intent serviceIntent = TimeService.createServiceIntent(context);
    // The same request code and intent are used every time, so a new alarm replaces the pending
    // one.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
  }

  // Checks if an azan should be played right now and starts the AzanPage
  public static void showAzanPageIfDue(Context context)
  {
    IntQuad today = PersianCalendarConverter.fromDayNumber(0);
    AzanEntry currentAzan = findCurrentAzan();
    if (currentAzan == null || today == null)
      return;

    String tagKey = TAG_KEYS[currentAzan.tagIndex];
    boolean tagEnabled = Prefs.getBoolean2(tagKey + "_" + today.weekDay, Boolean.valueOf(false));
    if (!tagEnabled)
      return;
    // The event time itself (index -1) needs no reminder flag.
    boolean reminderEnabled = currentAzan.reminderIndex == -1 ||
      Prefs.getBoolean2(tagKey + "_reminder_" + currentAzan.reminderIndex, Boolean.valueOf(false));
    if (!reminderEnabled)
      return;

    Intent intent = new Intent(context, AzanPage.class);
    intent.setFlags(404750336);
    context.startActivity(intent);
  }

  // Add entries for a given day offset (-1=yesterday, 0=today, 1=tomorrow)
  private static void collectEntries(ArrayList<AzanEntry> entriesList, int dayOffset)
  {
    for (int tagIdx = 0; tagIdx < TAG_KEYS.length; tagIdx++)
    {
      // Check if this notification type is enabled
      if (!Prefs.getBoolean2(TAG_KEYS[tagIdx], Boolean.valueOf(false)))
        continue;

      for (int reminderIdx = -1; reminderIdx < REMINDER_LABELS.length; reminderIdx++)
      {
        // Check if this reminder level is enabled
        if (reminderIdx != -1 && !Prefs.getBoolean2(
            TAG_KEYS[tagIdx] + "_reminder_" + reminderIdx, Boolean.valueOf(false)))
          continue;

        int reminderMinutes = REMINDER_MINUTES[reminderIdx + 1];
        int prayerTime = PrayerTimeCalculator.prayerTime(PersianCalendarConverter.fromDayNumber(dayOffset), tagIdx);

        // For the midnight alert, times before 05:00 belong to the next day
        if (tagIdx == 7 && prayerTime < 500)
          prayerTime += 2400;

        int shiftedTime = prayerTime + dayOffset * 2400;
        // Skip entries whose reminder would fall before the start of the day
        if (toMinutes(shiftedTime) < reminderMinutes)
          continue;

        int reminderMinuteTime = toMinutes(shiftedTime) - reminderMinutes;

        // Convert back to hhmm format
        int reminderTimeHHMM;
        if (reminderMinuteTime < 0)
          reminderTimeHHMM = -1000000;
        else
          reminderTimeHHMM = reminderMinuteTime / 60 * 100 + reminderMinuteTime % 60;

        if (reminderTimeHHMM < 0)
          continue;

        entriesList.add(new AzanEntry(reminderTimeHHMM, dayOffset, tagIdx, reminderIdx));
      }
    }
  }

  // Returns the current azan entry if one should be playing right now, null otherwise
  public static AzanEntry findCurrentAzan()
  {
    if (Prefs.getBooleanDefault("__AZAN_PLAY_DISABLE_v4.1.2__"))
      return null;

    // Prevent replaying the same azan within 3 minutes
    long lastPlayTime = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
        .getLong("time-azan-end-play-long", 0L);
    long timeSinceLast = net.belnetro.util.CalendarUtils.currentTimeMillis() - lastPlayTime;
    // abs also blocks when the stored time is ahead of the clock. The window is 180000 ms.
    if (Math.abs(timeSinceLast) < 3 * 60 * 1000)
      return null;

    ArrayList<AzanEntry> allEntries = new ArrayList<AzanEntry>();
    // Tomorrow is left out because its times are 2400 or more and can never match the current
    // minute.
    collectEntries(allEntries, -1);
    collectEntries(allEntries, 0);
    Collections.sort(allEntries);

    for (int i = 0; i < allEntries.size(); i++)
    {
      int entryTime = allEntries.get(i).time;
      // Accept the entry time itself or up to one minute after it
      if (diffMinutes(CalendarHelper.currentHourMinute(), entryTime) <= 1
          && diffMinutes(CalendarHelper.currentHourMinute(), entryTime) >= 0)
        return allEntries.get(i);
    }
    return null;
  }

  // Mark that an azan has been played now (for preventing re-plays)
  public static void markAzanPlayed()
  {
    Prefs.putLong2("time-azan-end-play-long", Long.valueOf(net.belnetro.util.CalendarUtils.currentTimeMillis()));
  }

  // Sortable entry for azan alarms
  public static final class AzanEntry implements Comparable
  {
    /**
     * May be 2400 or more for entries after midnight.
     */
    int time; // HHMM
    public int tagIndex;
    public int reminderIndex;
    int dayOffset; // -1=yesterday, 0=today, 1=tomorrow

    public AzanEntry(int timeHHMm, int dayOffset, int tagIndex, int reminderIndex)
    {
      this.time = timeHHMm;
      this.dayOffset = dayOffset;
      this.tagIndex = tagIndex;
      this.reminderIndex = reminderIndex;
    }

    @Override
    public final int compareTo(Object other)
    {
      AzanEntry otherEntry = (AzanEntry) other;
      // Collections.sort is stable, so equal times keep collection order: day first, then tag,
      // then reminder.
      return Integer.valueOf(this.time).compareTo(Integer.valueOf(otherEntry.time));
    }
  }
}

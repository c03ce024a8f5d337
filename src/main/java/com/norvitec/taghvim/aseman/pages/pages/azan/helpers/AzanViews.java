/*
 * Builds small view pieces and text for the azan pages: a tappable icon-and-label column sized so
 * three fit across the screen, and strings that name a prayer time or spell out the time left
 * until the next one. Sizes come from screen width and density through the shared utility classes,
 * and every returned string passes through TextFormatter.format.
 */
package com.norvitec.taghvim.aseman.pages.pages.azan.helpers;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class AzanViews
{
  // Creates a clickable column with an icon above its label
  public static View createReminderRow(int labelResId, int iconResId, View.OnClickListener clickListener)
  {
    boolean isTablet = DeviceUtil.isTablet();
    // Side margin is 70dp on tablets and 20dp otherwise, and the column width is a third of what
    // remains; e.g. a 1080px screen at density 3 gives (1080 - 120) / 3 = 320px.
    int padding = AppContext.dpToPx(isTablet ? 70.0d : 20.0d);
    double textSizeMultiplier = CalendarUtils.isLegacyVersion() ? 0.8d : 1.0d;

    LinearLayout layout = ViewUtil.createCenteredColumn((DeviceUtil.getScreenWidth() - padding * 2) / 3, -2);
    layout.setPadding(AppContext.dpToPx(13.0d), AppContext.dpToPx(14.0d),
        AppContext.dpToPx(3.0d), AppContext.dpToPx(8.0d));
    if (clickListener != null)
      layout.setOnClickListener(clickListener);

    int iconSize = AppContext.dpToPx(28.0d);
    layout.addView(ViewUtil.createImageView(iconResId, iconSize, iconSize, 0));
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(8.0d)));
    layout.addView(ViewUtil.createTextView(labelResId, -2, -2, 12.5d * textSizeMultiplier,
        ViewUtil.getIranSansFont(), -13619152, 17));
    return layout;
  }

  // Builds a human-readable string showing the time remaining until the current event
  public static String remainingText()
  {
    int totalMinutes = PrayerTimeCalculator.remainingMinutes();
    String result = "";
    // Hours and minutes are each added only when nonzero, joined by R.string.va when both appear;
    // e.g. 135 minutes gives 2 hours and 15 minutes, 60 gives only the hour part, and 0 leaves the
    // result empty, so R.string.ta is skipped and only the event label remains.
    if (totalMinutes / 60 != 0)
      result = result + totalMinutes / 60 + " " + AppContext.getString(R.string.hour) + " ";
    if (totalMinutes % 60 != 0)
    {
      if (!TextUtils.isEmpty(result))
        result = result + AppContext.getString(R.string.va) + " ";
      result = result + totalMinutes % 60 + " " + AppContext.getString(R.string.minute) + " ";
    }
    if (!TextUtils.isEmpty(result))
      result = result + AppContext.getString(R.string.ta) + " ";
    // Append the label of the current event index
    int eventIndex = PrayerTimeCalculator.nextPrayerIndex(PersianCalendarConverter.today()).intValue();
    return TextFormatter.format(result + formatDate(eventIndex));
  }

  // Returns the formatted label for the given event index
  public static String formatDate(int eventIndex)
  {
    return TextFormatter.format(CalendarFormatter.getPrayerTimeName(eventIndex));
  }

  // Returns the formatted label for an event at the given date
  public static String formatEvent(IntQuad date, int eventIndex)
  {
    return TextFormatter.format(PrayerTimeCalculator.getPrayerTimeText(date, eventIndex));
  }
}

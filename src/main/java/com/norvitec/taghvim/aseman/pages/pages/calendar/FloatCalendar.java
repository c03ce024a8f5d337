/*
 * Runs a service that places a draggable overlay above other apps, showing either an expanded
 * panel with the current Persian month or a small circle with today's day number. onCreate
 * inflates the layout, adds it to the WindowManager centered and unfocusable, and stores the view,
 * parameters and window manager in static fields that the static methods share; refreshPanel and
 * showCollapsedView do nothing while the view is null, before creation or after onDestroy.
 * refreshPanel rebuilds the help, calendar and upgrade layers, and showCollapsedView swaps in the
 * circle, whose tap calls refreshPanel again. Drags and rebuilds go through clampPosition, which
 * keeps the panel on screen and pushes the new position to the window.
 */
package com.norvitec.taghvim.aseman.pages.pages.calendar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class FloatCalendar extends Service
{
  /**
   * Set in onCreate and null before that and after onDestroy.
   */
  private static View floatView = null;
  /**
   * Kept so the else branch in refreshPanel can clear an upgrade prompt built on an earlier
   * refresh.
   */
  private static LinearLayout upgradeLayer = null;
  /**
   * Shorter side of the screen in pixels, set in onCreate; it drives the panel size and the tap
   * threshold of the collapsed circle.
   */
  private static int screenSize = 0;
  private static WindowManager windowManager = null;
  /**
   * Center gravity makes x and y offsets from the screen center, which is what clampPosition
   * bounds.
   */
  private static WindowManager.LayoutParams layoutParams = null;

  // Hides the floating calendar views
  public static void hideFloatView()
  {
    if (floatView != null)
      floatView.setVisibility(View.GONE);
  }

  // Rebuilds the float calendar panel with current month data
  public static void refreshPanel(final Context context)
  {
    // Returns early when the service has not created the view, so callers may invoke this before
    // or without the service running.
    if (floatView == null)
      return;

    int viewSize = getViewSize();

    // Build help hint layer
    LinearLayout helpLayer = (LinearLayout) floatView.findViewById(R.id.help_layer);
    // The help layer is a viewSize square whose content sits at its bottom; it is emptied first
    // because each refresh adds its children again.
    helpLayer.getLayoutParams().height = viewSize;
    helpLayer.getLayoutParams().width = viewSize;
    helpLayer.setGravity(Gravity.BOTTOM);
    helpLayer.removeAllViews();

    if (isHelpDismissed())
      helpLayer.setVisibility(View.GONE);
    else
    {
      LinearLayout helpInner = ViewUtil.createCenteredColumn(-1, -2);
      helpInner.setPadding(AppContext.dpToPx(15.0d), AppContext.dpToPx(7.0d),
          AppContext.dpToPx(15.0d), AppContext.dpToPx(10.0d));
      helpInner.setBackgroundColor(-469166033);
      helpInner.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      helpLayer.addView(helpInner);

      helpInner.addView(ViewUtil.createTextView(R.string.help_float_calendar, -1, -2,
          13.5d, ViewUtil.getIranSansFont(), -1, 21));

      // "Got it" button
      TextView btnGotIt = ViewUtil.createTextView(R.string.yad_gereftam, -2, -2, 13.0d,
          ViewUtil.getIranSansFont(), -1, 17);
      btnGotIt.setBackgroundResource(R.drawable.shape_round_green);
      btnGotIt.setPadding(AppContext.dpToPx(12.0d), AppContext.dpToPx(5.0d),
          AppContext.dpToPx(12.0d), AppContext.dpToPx(5.0d));
      final LinearLayout finalHelpLayer = helpLayer;
      btnGotIt.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          // Storing the flag makes isHelpDismissed true, so later refreshes hide the help layer
          // and may build the upgrade prompt instead.
          finalHelpLayer.setVisibility(View.GONE);
          Prefs.putBoolean2("float-calendar-help-view", Boolean.valueOf(true));
        }
      });
      helpInner.addView(btnGotIt);
      helpLayer.addView(ViewUtil.createSpacer(AppContext.dpToPx(10.0d)));
    }

    // Build main calendar layer with title and grid
    viewSize = getViewSize();
    LinearLayout calLayer = (LinearLayout) floatView.findViewById(R.id.calendar_layer);
    calLayer.getLayoutParams().height = (int) ((double) viewSize * 1.028d);
    calLayer.getLayoutParams().width = viewSize;
    calLayer.removeAllViews();

    calLayer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    calLayer.setBackgroundResource(R.drawable.float_calendar_background);

    // Base size converted to dp, since the title and grid builders below take dp widths; the title
    // height is a seventh of it.
    int intWidth = (int) AppContext.pxToDp(computeBaseSize());
    IntQuad today = PersianCalendarConverter.fromDayNumber(0);
    float baseWidth = intWidth;
    int titleHeight = AppContext.dpToPx(baseWidth / 7.0f);

    // Add month/year title bar
    RelativeLayout headerLayout = ViewUtil.createRelativeLayout(AppContext.dpToPx(baseWidth), titleHeight);
    LinearLayout titleRow = ViewUtil.createCenteredColumn(AppContext.dpToPx(baseWidth), titleHeight);
    // today.month is 1-based while the month name array is 0-based, hence the minus one.
    TextView monthYearText = ViewUtil.createTextView(TextFormatter.format(AppContext.getStringArray2(R.array.hejri_months_fa).get(today.month - 1) + " " + today.year),
        AppContext.dpToPx(baseWidth), (int) ((double) titleHeight * 0.85d), 15.0d,
        ViewUtil.getIranSansFont(), -14671840, 21);
    monthYearText.setPadding(AppContext.dpToPx(baseWidth / 20.0f), AppContext.dpToPx(baseWidth / 100.0f),
        AppContext.dpToPx(baseWidth / 20.0f), 0);
    monthYearText.setSingleLine();
    titleRow.addView(monthYearText);
    titleRow.addView(ViewUtil.createSpacer((int) ((double) titleHeight * 0.09d)));
    headerLayout.addView(titleRow);

    // Add action buttons (open, close, minimize)
    LinearLayout actionRow = ViewUtil.createCenteredRow(AppContext.dpToPx(baseWidth), titleHeight);
    actionRow.addView(ViewUtil.createSpacer(titleHeight / 10, titleHeight));
    actionRow.setPadding(0, 0, titleHeight / 5, 0);
    actionRow.setGravity(Gravity.LEFT);

    ImageView btnOpen = CalendarViews.createIcon((double) titleHeight, R.drawable.icon_black_open);
    btnOpen.setOnClickListener(new CalendarViews.OpenButtonListener());

    ImageView btnClose = CalendarViews.createIcon((double) titleHeight, R.drawable.icon_black_close);
    btnClose.setOnClickListener(new CalendarViews.CloseButtonListener());

    ImageView btnMinimize = CalendarViews.createIcon((double) titleHeight, R.drawable.icon_black_minimize);
    btnMinimize.setOnClickListener(new CalendarViews.MinimizeButtonListener());

    actionRow.addView(btnClose);
    actionRow.addView(btnOpen);
    actionRow.addView(btnMinimize);
    headerLayout.addView(actionRow);
    calLayer.addView(headerLayout);

    // Add separator, header and the day grid
    calLayer.addView(ViewUtil.createColumn(10, intWidth / 65, 0));
    calLayer.addView(CalendarViews.createHeader(intWidth));
    calLayer.addView(CalendarViews.createGrid(intWidth, 0, PersianCalendarConverter.today(),
        new ArrayList<CalendarViews.CalendarCell>()));

    // Show/hide the upgrade bar based on purchase and help dismissed state
    if (!UpgradeHelper.isUpgradePurchased(context) && isHelpDismissed())
    {
      viewSize = getViewSize();
      upgradeLayer = (LinearLayout) floatView.findViewById(R.id.upgrade_layer);
      upgradeLayer.getLayoutParams().height = (int) ((double) viewSize * 1.015d);
      upgradeLayer.getLayoutParams().width = viewSize;
      upgradeLayer.setGravity(Gravity.CENTER);
      upgradeLayer.removeAllViews();
      upgradeLayer.setVisibility(View.VISIBLE);
      // A spacer of 11/15 of the panel pushes the title into the bottom 3/15 band; with viewSize
      // 889 that is 651px of space and a 177px title.
      upgradeLayer.addView(ViewUtil.createSpacer(viewSize * 11 / 15));
      TextView upgradeTitle = ViewUtil.createTextView(R.string.upgrade_title,
          (int) ((double) viewSize * 1.015d), viewSize * 3 / 15, 15.0d,
          ViewUtil.getIranSansFont(), -1, 17);
      upgradeTitle.setBackgroundColor(-528933860);
      upgradeLayer.addView(upgradeTitle);
      upgradeTitle.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          // If starting the purchase throws, it is tried once more and then the silent variant is
          // tried; the panel hides only after a call returns normally, and only the third failure
          // is logged.
          try
          {
            UpgradeHelper.startUpgradePurchase(context);
            hideFloatView();
          }
          catch (Exception e)
          {
            try
            {
              UpgradeHelper.startUpgradePurchase(context);
              hideFloatView();
            }
            catch (Exception innerEx)
            {
              try
              {
                UpgradeHelper.startUpgradePurchaseSilently(context);
                hideFloatView();
              }
              catch (Exception finalEx)
              {
                MessageUtil.logMessage(finalEx.toString());
              }
            }
          }
        }
      });
    }
    else if (upgradeLayer != null)
      upgradeLayer.removeAllViews();

    final int viewSizeFinal = getViewSize();
    // Clamping here also calls updateViewLayout, so the window is laid out again for the rebuilt
    // panel before it is shown.
    clampPosition(viewSizeFinal);
    floatView.setVisibility(View.VISIBLE);

    // Setup dragging behavior for the float panel
    floatView.setOnTouchListener(new View.OnTouchListener()
    {
      private float downY;
      private float downX;
      private int startLayoutX;
      private int startLayoutY;

      // Dragging uses raw screen coordinates because the view itself moves; each move sets the
      // window offset to its value at touch-down plus the finger's travel, then clamps it, and
      // returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
      @Override
      public final boolean onTouch(View v, MotionEvent event)
      {
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
            clampPosition(viewSizeFinal);
            startLayoutX = FloatCalendar.layoutParams.x;
            startLayoutY = FloatCalendar.layoutParams.y;
            downX = event.getRawX();
            downY = event.getRawY();
            return true;
          case MotionEvent.ACTION_MOVE:
            FloatCalendar.layoutParams.x = startLayoutX + (int) (event.getRawX() - downX);
            FloatCalendar.layoutParams.y = startLayoutY + (int) (event.getRawY() - downY);
            clampPosition(viewSizeFinal);
            return true;
          case MotionEvent.ACTION_UP:
            clampPosition(viewSizeFinal);
            return true;
          default:
            return false;
          }
      }
    });

    floatView.findViewById(R.id.upgrade_layer).setVisibility(View.VISIBLE);
    floatView.findViewById(R.id.help_layer).setVisibility(View.VISIBLE);
  }

  // Hides the upgrade nag bar inside the float view
  public static void hideUpgradeLayer()
  {
    try
    {
      // If the service is not running floatView is null, and the resulting exception is caught and
      // logged instead of thrown.
      floatView.findViewById(R.id.upgrade_layer).setVisibility(View.GONE);
    }
    catch (Exception e)
    {
      MessageUtil.logMessage(e.toString());
    }
  }

  // Clamps the float panel's position within screen bounds
  private static void clampPosition(int viewSize)
  {
    // With center gravity the panel stays fully on screen when each offset is within half the
    // screen minus half the panel; e.g. a 1080px wide screen and an 889px panel allow x from -96
    // to 96. Any exception, such as the view not being attached, is logged instead of thrown.
    try
    {
      int halfSize = viewSize / 2;
      int screenWidth = DeviceUtil.getScreenWidth();
      int screenHeight = DeviceUtil.getScreenHeight();
      if (layoutParams.x > screenWidth / 2 - halfSize)
        layoutParams.x = screenWidth / 2 - halfSize;
      if (layoutParams.x < -(screenWidth / 2) + halfSize)
        layoutParams.x = -(screenWidth / 2) + halfSize;
      if (layoutParams.y > screenHeight / 2 - halfSize)
        layoutParams.y = screenHeight / 2 - halfSize;
      if (layoutParams.y < -(screenHeight / 2) + halfSize)
        layoutParams.y = -(screenHeight / 2) + halfSize;
      windowManager.updateViewLayout(floatView, layoutParams);
    }
    catch (Exception e)
    {
      MessageUtil.logMessage(e.toString());
    }
  }

  // Shows the collapsed/minimized float view (small circle with today's day number)
  public static void showCollapsedView(final Context context)
  {
    if (floatView == null)
      return;

    // The collapsed circle is a fixed 55dp square, independent of screen size, with a red
    // background on holidays and black otherwise.
    int viewSize = AppContext.dpToPx(55.0d);
    LinearLayout calLayer = (LinearLayout) floatView.findViewById(R.id.calendar_layer);
    calLayer.getLayoutParams().width = viewSize;
    calLayer.getLayoutParams().height = viewSize;
    calLayer.setBackgroundResource(PersianCalendarTables.isHoliday(PersianCalendarConverter.fromDayNumber(0)) ?
      R.drawable.float_circle_red : R.drawable.float_circle_black);
    calLayer.removeAllViews();
    clampPosition(viewSize);

    // Show day number in the circle center
    IntQuad today = PersianCalendarConverter.fromDayNumber(0);
    int innerSize = (int) ((double) viewSize * 0.84d);
    TextView dayText = ViewUtil.createTextView(TextFormatter.format("" + today.day), innerSize, innerSize,
        21.0d, ViewUtil.getIranSansFont(), -1, 17);
    dayText.setPadding(0, innerSize / 10, 0, 0);
    dayText.setPadding(0, viewSize / 8, 0, 0);

    // Setup drag/click behavior on the mini circle
    dayText.setOnTouchListener(new View.OnTouchListener()
    {
      private float downY;
      private float downX;
      private int startLayoutX;
      private int startLayoutY;

      // Same drag handling as the expanded panel, but on release a movement whose summed
      // horizontal and vertical distance is under screenSize / 65 pixels counts as a tap; on a
      // 1080px short side that means under 16px.
      @Override
      public final boolean onTouch(View v, MotionEvent event)
      {
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
            clampPosition(viewSize);
            startLayoutX = FloatCalendar.layoutParams.x;
            startLayoutY = FloatCalendar.layoutParams.y;
            downX = event.getRawX();
            downY = event.getRawY();
            return true;
          case MotionEvent.ACTION_MOVE:
            FloatCalendar.layoutParams.x = startLayoutX + (int) (event.getRawX() - downX);
            FloatCalendar.layoutParams.y = startLayoutY + (int) (event.getRawY() - downY);
            clampPosition(viewSize);
            return true;
          case MotionEvent.ACTION_UP:
            // A short movement counts as a tap and expands the panel
            if (Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) < FloatCalendar.screenSize / 65)
              refreshPanel(context);
            clampPosition(viewSize);
            return true;
          default:
            return false;
          }
      }
    });
    calLayer.addView(dayText);

    ((LinearLayout) floatView.findViewById(R.id.upgrade_layer)).setVisibility(View.GONE);
    floatView.findViewById(R.id.upgrade_layer).setVisibility(View.GONE);
    floatView.findViewById(R.id.help_layer).setVisibility(View.GONE);
  }

  // Returns the computed float panel pixel size
  private static int getViewSize()
  {
    // The panel is 3% larger than the base size; e.g. a base of 864px gives 889px.
    return (int) (computeBaseSize() * 1.03d);
  }

  // Computes the base size of the float panel (80% of screen, capped at 300dp)
  private static int computeBaseSize()
  {
    // Four fifths of the shorter screen side, capped at 300dp; e.g. 1080px gives 1080 / 5 * 4 =
    // 864, below the 900px cap at density 3. Dividing first drops the remainder, so 1083 also
    // gives 864.
    int targetWidth = screenSize / 5 * 4;
    if (targetWidth > AppContext.dpToPx(300.0d))
      targetWidth = AppContext.dpToPx(300.0d);
    return targetWidth;
  }

  // Checks if user has dismissed the help tip
  private static boolean isHelpDismissed()
  {
    return Prefs.getBoolean2("float-calendar-help-view", Boolean.valueOf(false));
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Taking the shorter side keeps the panel size the same in either orientation.
    screenSize = Math.min(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent because the window manager hosts it; it stays hidden until
    // refreshPanel makes it visible.
    floatView = inflater.inflate(R.layout.layout_float_calendar, null);
    floatView.setVisibility(View.GONE);
    // TYPE_PHONE draws over other apps, and FLAG_NOT_FOCUSABLE lets key input go to the window
    // underneath.
    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.TYPE_PHONE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSLUCENT);
    layoutParams.gravity = Gravity.CENTER;
    // The view must be attached before refreshPanel, since its clampPosition calls
    // updateViewLayout, which needs an attached view.
    windowManager.addView(floatView, layoutParams);
    refreshPanel(AppContext.getContext());
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Removing the view and clearing the static fields makes refreshPanel, showCollapsedView and
    // hideFloatView return without effect until the next onCreate.
    if (floatView != null)
      windowManager.removeView(floatView);
    floatView = null;
    upgradeLayer = null;
    windowManager = null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    super.onStartCommand(intent, flags, startId);
    // Each start command rebuilds the expanded panel; START_NOT_STICKY means the system does not
    // recreate the service after killing it.
    refreshPanel(getBaseContext());
    return START_NOT_STICKY;
  }
}

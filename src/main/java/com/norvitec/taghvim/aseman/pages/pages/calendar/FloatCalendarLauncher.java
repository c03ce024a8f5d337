/*
 * Starts the floating calendar service unless the main page is ready, then closes at once either
 * way.
 */
package com.norvitec.taghvim.aseman.pages.pages.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;

public class FloatCalendarLauncher extends FragmentActivity
{
  // Launches the float calendar service and finishes the activity
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);
    if (!Main.pageReady)
    {
      startService(new Intent(this, FloatCalendar.class));
      // Returns at once if the service has not created its view yet; the service then builds the
      // panel itself.
      FloatCalendar.refreshPanel(this);
    }
    finish();
  }
}

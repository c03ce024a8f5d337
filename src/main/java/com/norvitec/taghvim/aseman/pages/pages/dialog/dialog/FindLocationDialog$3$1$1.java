package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.app.Activity;

import com.norvitec.taghvim.aseman.pages.pages.setting.location.LocationSelect;

 /**
  * Applies the fix's latitude and longitude on a separate thread, then sets RESULT_OK and finishes
  * the dialog.
  */
 final class FindLocationDialog$3$1$1 extends Thread {
  final FindLocationDialog$3$1 runnable;
  FindLocationDialog$3$1$1(FindLocationDialog$3$1 param) {
   runnable = param;
  }

  @Override
  public final void run() {
   LocationSelect.applyGpsLocation(runnable.listener.dialog.getBaseContext(), false, runnable.location.getLatitude(), runnable.location.getLongitude());
   runnable.listener.dialog.setResult(Activity.RESULT_OK);
   runnable.listener.dialog.finish();
  }
 }

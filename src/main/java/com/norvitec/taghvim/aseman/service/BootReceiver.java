/*
 * Calls Azan.Create and then Generator.run with the receiver's context whenever a broadcast
 * arrives.
 */
package com.norvitec.taghvim.aseman.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvitec.taghvim.aseman.Azan;

public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Azan.Create(context);
    Generator.run(context);
  }

}

/*
 * Receives push broadcasts and hands each intent to MSGcmService, holding a wake lock that the
 * service releases with completeWakefulIntent.
 */
package net.belnetro.mobileservices.services.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import net.belnetro.mobileservices.core.AppSetup;

public class MSGcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppSetup.init(context);
        // Retargets the received intent itself at MSGcmService in this package, so its extras
        // reach onHandleIntent.
        ComponentName comp = new ComponentName(context.getPackageName(), MSGcmService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        setResultCode(Activity.RESULT_OK);

    }
}

package com.calendarkit.ui.share.telegram;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.belnetro.util.AppContext;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.analytics.EventTracker;

/**
 * The share button of Main's Telegram dialog: closes the dialog and sends the app's store link
 * to Telegram (IntentUtil shows a toast when Telegram is missing).
 */
public final class TelegramShareListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;

    public TelegramShareListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        EventTracker.trackEventOnce("telegram share", "click", "share dialog");
        // The same store link ShareByTelegramPage sends by default.
        IntentUtil.shareViaTelegram(activity, "https://cafebazaar.ir/app/" + AppContext.readPackageName() + "/?l=fa");
    }
}

/*
 * Reacts to a completed upgrade purchase by refreshing what shows locked content: the main screen,
 * all widgets, the registered hidden views, today's view, the notification and the floating
 * calendar's upgrade layer. Everything runs inside one try, so an exception at any step is logged
 * and the steps after it are skipped.
 */
package com.norvitec.taghvim.aseman.pages.pages.upgrade;

import android.view.View;

import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;

import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;
import net.belnetro.purchase.PurchaseLauncher;

final class UpgradeListener implements PurchaseLauncher.PurchaseListener
{
    @Override
    public void onPurchased()
    {
        try
        {
            if (Main.actionMenu!=null)
            {
                Main.resetState();
            }
            WidgetUtils.updateAllWidgets();

            if (UpgradeHelper.hiddenViews!=null)
            {
                for (View v: UpgradeHelper.hiddenViews)
                {
                    // Each view has its own try, so one failing view does not stop the rest from
                    // being hidden.
                    if (v!=null)
                        try {
                            v.setVisibility(View.GONE);
                        } catch (Exception e) {
                            MessageUtil.logMessage(e.toString());
                        }
                }
            }

            Main.refreshToday();
            NotificationHelper.updateNotification(AppContext.getContext());
            FloatCalendar.hideUpgradeLayer();
        }catch (Exception e)
        {
            MessageUtil.logMessage(e.toString());
        }
    }
}

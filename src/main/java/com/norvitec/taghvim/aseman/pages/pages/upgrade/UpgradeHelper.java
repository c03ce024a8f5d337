/*
 * Starts the purchase flow for the "upgrade_pro_version" item and holds the views that
 * UpgradeListener hides once that purchase succeeds. startUpgradePurchase first opens the purchase
 * page by intent, with its listener placed in PurchasePage.pendingListener. Only if that throws
 * does it fall back to PurchaseLauncher.launch with the same listener.
 */
package com.norvitec.taghvim.aseman.pages.pages.upgrade;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.belnetro.purchase.PurchaseLauncher;
import net.belnetro.purchase.PurchasePage;

public final class UpgradeHelper
{
    /**
     * Null until the first addHiddenView call creates it; UpgradeListener checks for null before
     * walking it.
     */
    static ArrayList<View> hiddenViews=null;
    public static void addHiddenView(View view)
    {
        if (hiddenViews==null)
            hiddenViews=new ArrayList<View>();
        hiddenViews.add(view);
    }

    public static boolean isUpgradePurchased(Context context)
    {
        return PurchasePage.isPurchased(context, "upgrade_pro_version");
    }

    public static void startUpgradePurchase(Context context)
    {
        UpgradeListener listener=new UpgradeListener();
        try
        {
            Intent i=PurchaseLauncher.createIntent(context, "upgrade_pro_version");
            // Set before startActivity so the listener is already in place when the page opens.
            PurchasePage.pendingListener=listener;
            context.startActivity(i);
        }catch (Exception e)
        {
            PurchaseLauncher.launch(context, "upgrade_pro_version", listener);
        }
    }

    public static void startUpgradePurchaseSilently(Context context)
    {
        PurchaseLauncher.launch(context, "upgrade_pro_version", new UpgradeListener());
    }
}

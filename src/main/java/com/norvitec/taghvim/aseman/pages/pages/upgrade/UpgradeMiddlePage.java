/*
 * Hop activity that starts the upgrade purchase with itself as context, then finishes straight
 * away without showing content.
 */
package com.norvitec.taghvim.aseman.pages.pages.upgrade;

import android.os.Bundle;

import net.belnetro.activity.BaseActivity;

public class UpgradeMiddlePage extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UpgradeHelper.startUpgradePurchase(this);
        finish();
    }
}

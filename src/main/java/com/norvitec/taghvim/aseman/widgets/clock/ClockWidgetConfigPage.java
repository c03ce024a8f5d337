package com.norvitec.taghvim.aseman.widgets.clock;

import android.os.Bundle;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import net.belnetro.util.MessageUtil;
import net.belnetro.util.analytics.EventTracker;

/**
 * The page has no options and checks only the purchase. setupConfig calls no init, so the base
 * onCreate stops before reading the widget id; setupConfig reads it itself.
 */
public class ClockWidgetConfigPage extends BaseWidgetConfigPage {
	@Override
	protected final void setupConfig() {
		widgetId = WidgetIntents.getWidgetId(getIntent());
	}

	@Override
	protected final void applyWidget() {

	}

	@Override
	protected final void refreshViews() {

	}

	@Override
	protected final void resetState() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The clock widget is only available in the pro version.
		if (UpgradeHelper.isUpgradePurchased(this)) {
			// Without a purchase, save is not called here; the purchase flow, a one-time tracking
			// event and a toast follow instead.
			super.save();
		}
		else {
			UpgradeHelper.startUpgradePurchase(this);
			
			EventTracker.trackEventOnce("upgrade button", "limit", "widget clock limit");
			
			MessageUtil.showToast(R.string.first_upgrade_application_to_pro_version);
		}
	}
}

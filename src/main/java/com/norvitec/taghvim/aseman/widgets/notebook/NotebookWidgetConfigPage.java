/*
 * Configuration screen for the notebook widget, built on BaseWidgetConfigPage with a five-slot
 * integer settings list. Slot 0 is the stored width, and slots 1 to 3 turn notes, tasks and
 * calendar events on or off (1 = on). Slot 4 picks how many days are listed. save() checks the
 * options and the device level, then lets the first list widget through and asks for the upgrade
 * for later ones. applyWidget redraws all notebook widgets.
 */
package com.norvitec.taghvim.aseman.widgets.notebook;

import android.widget.LinearLayout;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.base.BaseWidgetConfigPage;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class NotebookWidgetConfigPage extends BaseWidgetConfigPage {
	
	public static ArrayList<Integer> loadSettings( int appWidgetId ) {
		ArrayList<Integer> res = WidgetIntents.loadSettings( appWidgetId );

		// stored settings with a different layout fall back to the defaults
		ArrayList<Integer> defaults = defaultSettings();
		if( defaults.size() != res.size() )
			res = defaults;
		
		return res;
	}
	
	private static ArrayList<Integer> defaultSettings() {
		ArrayList<Integer> res = new ArrayList<Integer>();
		res.add( AppContext.dpToPx(180.0) );
		res.add( 1 );
		res.add( 1 );
		res.add( 1 );
		res.add( 2 );
		return res;
	}

	@Override
	protected final void setupConfig() {
		init( defaultSettings() , "notebook", R.layout.activity_config_widget_free );
	}
	
	@Override
	protected final void refreshViews() {
		resetState();
	}
	
	@Override
	protected final void resetState() {
		findViewById( R.id.action_bar ).setBackgroundColor( AppContext.getColor2( R.color.blue ) );

		LinearLayout layout = (LinearLayout) findViewById( R.id.setting_layout );
		layout.removeAllViews();
		
		layout.addView( ViewUtil.createSpacer( AppContext.dpToPx( 5.0 ) ) );
		// The interval list writes slot 4, which NotebookPages reads as 1 for seven days, 2 for
		// fourteen, and any other value for a single day.
		layout.addView( createListRow( R.string.notebook_widget_interval_title , R.array.notebook_widget_interval_label , 4 ) );
		
		layout.addView( createCheckRow( R.string.notebook_widget_note_enable_title , 1 ) );
		layout.addView( createCheckRow( R.string.notebook_widget_task_enable_title , 2 ) );
		layout.addView( createCheckRow( R.string.notebook_widget_event_enable_title , 3 ) );

		layout.addView( ViewUtil.createSpacer( AppContext.dpToPx( 15.0 ) ) );
	}
	
	@Override
	protected final void applyWidget() {
		NotebookWidget.updateAllWidgets( getBaseContext() );
	}
	
	@Override
	public final void save() {
		// At least one of notes, tasks or events must be on; otherwise the page stays open with a
		// toast.
		if( getOption( 1 ) == 0 && getOption( 2 ) == 0 && getOption( 3 ) == 0 ) {
			MessageUtil.showToast( R.string.note_book_widget_empty );
			return;
		}
		
		if(!ColorUtil.isIcsOrLater()) {
			MessageUtil.showToast( R.string.widget_not_support );
			super.finishWithResult(0);
			return;
		}

		// the first list widget is free
		if( Prefs.getInt2( "__First_Widget_List_View__" , 0 ) == 0 ) {
			Prefs.putInt2( "__First_Widget_List_View__" , 1 );
			super.save();
			return;
		}
		
		if( UpgradeHelper.isUpgradePurchased( this ) ) {
			super.save();
			return;
		}
		
		UpgradeHelper.startUpgradePurchase( this );
		EventTracker.trackEventOnce( "upgrade button" , "limit" , "widget day limit" );
		MessageUtil.showToast( R.string.first_upgrade_application_to_pro_version );
		super.finishWithResult(0);
	}
}

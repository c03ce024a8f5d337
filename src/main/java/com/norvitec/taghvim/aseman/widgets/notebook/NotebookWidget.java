/*
 * Draws the home-screen notebook list widget and turns taps on it into activity launches.
 * updateWidget builds a RemoteViews that binds the list to NotebookWidgetService. It also wires a
 * broadcast click template for the rows and four buttons that send action broadcasts back to this
 * provider. onReceive first redraws after refresh intents or width changes, then maps each action
 * to an activity through LinkWidget. onUpdate and the config page both reach updateWidget through
 * updateAllWidgets.
 */
package com.norvitec.taghvim.aseman.widgets.notebook;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.widgets.add.LinkWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.service.NotebookWidgetService;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;

import java.util.ArrayList;

public class NotebookWidget extends ServiceWidgetProvider {

	private static void updateWidget( int appWidgetId , Context context ) {
		// Returns without drawing anything when ColorUtil.isIcsOrLater reports false, so those
		// devices keep whatever layout they already had.
		if(!ColorUtil.isIcsOrLater())
			return;
    	
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
		if( appWidgetManager == null )
			return;

		RemoteViews updateViews = new RemoteViews( context.getPackageName() , R.layout.widget_notebook );

		Intent svcIntent = new Intent( context , NotebookWidgetService.class );
		svcIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID , appWidgetId );
		// Extras are ignored when intents are compared, so encoding the intent as its own data URI
		// makes the service intent differ for each widget id. Without it, widgets could share one
		// list adapter.
		svcIntent.setData( Uri.parse( svcIntent.toUri( Intent.URI_INTENT_SCHEME ) ) );

		updateViews.setRemoteAdapter( R.id.data_list , svcIntent );

		Intent intent = new Intent(context, NotebookWidget.class);
		intent.setAction("com.norvitec.aseman.widget.day.CLICK");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The same data-URI trick keeps each widget's click template distinct. With request code 0
		// and FLAG_UPDATE_CURRENT, the widgets would otherwise overwrite each other's
		// PendingIntent.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setPendingIntentTemplate(R.id.data_list, pendingIntent);
		// Each button sends a broadcast to this class, and onReceive matches it by its action
		// string, so these strings must stay in step with the checks there.
		updateViews.setOnClickPendingIntent(R.id.add, createBroadcast(context, NotebookWidget.class, "com.norvitec.aseman.widget.day.ADD"));
		updateViews.setOnClickPendingIntent(R.id.todo, createBroadcast(context, NotebookWidget.class, "com.norvitec.aseman.widget.day.TASK"));
		updateViews.setOnClickPendingIntent(R.id.note, createBroadcast(context, NotebookWidget.class, "com.norvitec.aseman.widget.day.NOTE"));
		updateViews.setOnClickPendingIntent(R.id.event, createBroadcast(context, NotebookWidget.class, "com.norvitec.aseman.widget.day.EVENT"));

		if ( ColorUtil.isIcsOrLater() ) {
			NotebookRemoteViewsFactory.notifyDataChanged( context , appWidgetId );
		}

		// Pushes the layout only after the adapter has been told its data changed, so the list is
		// rebuilt along with the new views.
		appWidgetManager.updateAppWidget(appWidgetId , updateViews);
	}

	public static void updateAllWidgets( Context context ) {
		AppWidgetManager mgr = AppWidgetManager.getInstance( context );
		if ( mgr == null )
			return;
    	
		// Walks every placed instance of this provider; an empty array simply updates nothing.
		int[] appWidgetIds = mgr.getAppWidgetIds( new ComponentName( context, NotebookWidget.class ) );
		for (int appWidgetId : appWidgetIds) {
			updateWidget( appWidgetId , context );
		}
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
		if ( WidgetIntents.isRefreshIntent( intent ) ) {
			updateAllWidgets( context );
		}
		    	
    	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
    		AppWidgetManager mgr = AppWidgetManager.getInstance( context );
    		if ( mgr != null ) {
	   			int[] appWidgetIds = mgr.getAppWidgetIds( new ComponentName( context, NotebookWidget.class ) );
				for (int appWidgetId : appWidgetIds) {
	    			// Setting slot 0 holds the last known width, and a mismatch both stores the
	    			// new width and redraws that widget. For example, resizing from 180dp to 250dp
	    			// saves the 250dp pixel value and redraws once.
	    			int w = getWidgetWidth( context , appWidgetId );
	    			ArrayList<Integer> settings = NotebookWidgetConfigPage.loadSettings( appWidgetId );
	    			// redraw when the stored width no longer matches the widget
	    			if( settings.get( 0 ) != w ) {
	    				settings.set( 0 , w );
						WidgetIntents.saveSettings( appWidgetId, settings );
						updateWidget( appWidgetId , context );
	    			}
	    		}
    		}
    	}
    	
		if (intent.getAction().equals("com.norvitec.aseman.widget.day.CLICK")) {
			// Clicked rows merge their fill-in extras into the CLICK template. "type" selects the
			// screen: 0 opens NoteView and 1 opens TaskView with the int "ID", while 2 opens
			// EventView with the long "IDT".
			int noteID = intent.getExtras().getInt("ID");
			int type = intent.getExtras().getInt("type");
			long ID = intent.getExtras().getLong("IDT");
			if(type == 0)
				LinkWidget.launchActivityWithId(context, NoteView.class, noteID , 0);
			if(type == 1)
				LinkWidget.launchActivityWithId(context, TaskView.class, noteID , 0);
			if(type == 2)
				LinkWidget.launchActivityWithId( context , EventView.class , 0 , ID );
		}
		if (intent.getAction().equals("com.norvitec.aseman.widget.day.ADD")) {
			LinkWidget.launchActivity(context, Add.class);
		}
		// The header buttons open NoteBook on a page number: TASK sends 0, EVENT sends 1 and NOTE
		// sends 2.
		if (intent.getAction().equals("com.norvitec.aseman.widget.day.TASK")) {
			LinkWidget.launchActivityWithType(context, NoteBook.class, 0);
		}
		if (intent.getAction().equals("com.norvitec.aseman.widget.day.NOTE")) {
			LinkWidget.launchActivityWithType(context, NoteBook.class, 2);
		}
		if (intent.getAction().equals("com.norvitec.aseman.widget.day.EVENT")) {
			LinkWidget.launchActivityWithType(context, NoteBook.class, 1);
		}

    	// The base provider still gets every intent after the local handling, including the
    	// standard update broadcasts.
    	super.onReceive(context,intent);
    }

	@Override
	public void onUpdate( Context context , AppWidgetManager appWidgetManager , int[] appWidgetIds )	{
		super.onUpdate( context , appWidgetManager , appWidgetIds );
		updateAllWidgets( context );
	} 
}

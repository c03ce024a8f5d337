/*
 * Activity that shows one task read from the "ID" extra: a title with a check toggle, an optional
 * description, the date and the colour, plus action-bar buttons to edit, delete or share by email.
 * onCreate calls resetState and then buildContent, and finishes at once when no task could be
 * loaded. Edit and delete run as child activities whose results come back to onActivityResult. A
 * successful edit reloads the task and rebuilds the screen, and a confirmed delete removes the
 * stored task and closes the activity. Changes are passed to Main.setCurrentDate and
 * NoteBook.notifyTaskChanged.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class TaskView extends BaseActivity {
	
	private LinearLayout contentLayout;
	
	/**
	 * Task on screen. It is null when loading failed, and buildContent dereferences it throughout.
	 */
	EventDescription task;
	
	
	/**
	 * Reloads the task from the "ID" extra; any exception, such as missing extras, leaves task
	 * null.
	 */
	private void resetState() {
		try {
			int intDate = getIntent().getExtras().getInt("ID");
	        task = new EventDescription(intDate);
		} catch (Exception e) {
			task = null;
        }
	}
	
	/**
	 * Can run more than once, because it empties contentLayout before adding views; the rebuild
	 * after an edit therefore replaces the rows rather than duplicating them.
	 */
	private void buildContent() {
		ComponentViews.showActionBarWithButtons(TaskView.this, 0, -12417548,
		    R.drawable.icon_edit, new View.OnClickListener() {
			    
			    @Override
			    public final void onClick(View v) {
				    Intent eventIntent = new Intent(TaskView.this, Add.class);
				    eventIntent.putExtra("type", 0);
				    eventIntent.putExtra("ID", task.eventId);
				    // Request code 10002 makes onActivityResult reload and redraw after a
				    // successful edit. The slide animation is set by hand only below API 21.
				    startActivityForResult(eventIntent, 10002);
				    if(Build.VERSION.SDK_INT < 21)
				    	overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
			    }
		    }, R.drawable.icon_delete, new View.OnClickListener() {
			    
			    @Override
			    public final void onClick(View v) {
				    Intent deleteIntent = new Intent(TaskView.this, ConfirmDeleteDialog.class);
				    // The id and date travel to the confirm dialog, and onActivityResult reads
				    // them back from the dialog's result intent to decide what to delete.
				    deleteIntent.putExtra("object_id", task.eventId);
				    deleteIntent.putExtra("is_delete", true);
				    CalendarUtils.putDateExtras(deleteIntent, task.date);
				    startActivityForResult(deleteIntent, 10004);
			    }
		    }, R.drawable.icon_share, new View.OnClickListener() {
			    
			    @Override
			    public final void onClick(View v) {
				    // The mail body holds the title, the description and the formatted date on
				    // separate lines.
				    Intent eventIntent = IntentUtil.createEmailIntent("", task.getTitle(), task.getTitle() + "\n"
				        + task.description + "\n"
				        + TextFormatter.format(CalendarFormatter.getHejriFullDateText(task.date)));
				    startActivity(Intent.createChooser(eventIntent, "Mail"));
			    }
		    });
		ViewUtil.disableScrollBars(findViewById(R.id.scroll));
		contentLayout = (LinearLayout) findViewById(R.id.main);
		contentLayout.removeAllViews();
		
		contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(DeviceUtil.isTablet() ? 35d : 25d)));
		
		// title row
		int mWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
		LinearLayout titleLayout = ViewUtil.createCenteredRow(mWidth, -2);
		titleLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		contentLayout.addView(titleLayout);
		
		// The 40dp taken from the title width is the 30dp check image plus the two 5dp square
		// views added beside it.
		final TextView title = ViewUtil.createTextView(task.getTitle(), mWidth - AppContext.dpToPx(40), -2, 17.2f,
		        CalendarUtils.getBoldFont(), -12566464, Gravity.RIGHT);
		title.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
		titleLayout.addView(title);
		titleLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(5)));
			    
		final int size = AppContext.dpToPx(30);
		// The first icon comes from EventStore.isChecked; after each tap it follows the value that
		// task.toggleNotification() returns.
		final ImageView checkView = ViewUtil.createImageView(EventStore.isChecked(task.eventId) ? R.drawable.check_on
				   : R.drawable.check_off, size, size, size / 10);
	    checkView.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public final void onClick(View v) {
		    	checkView.setImageResource(task.toggleNotification() ? R.drawable.check_on : R.drawable.check_off);
		    	
		    	// The date and notebook notifications let the other screens pick up the new check
		    	// state.
		    	Main.setCurrentDate(task.date);
		    	NoteBook.notifyTaskChanged(TaskView.this);
		    }
	    });
	    titleLayout.addView(checkView);
	    
	    titleLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(5)));
		
	    contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
		
		// The description block and its spacers appear only when the description is non-empty.
		if(!TextUtils.isEmpty(task.description)) {
			contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
			
			int textWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
			final TextView desc = ViewUtil.createTextView(task.description, textWidth, -2, 15.2f,
				    ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT);
			desc.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
			contentLayout.addView(desc);
			
			contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
		}
		
		contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(50)));
		
		// Date
		int bsize = AppContext.dpToPx(50);
		// With bsize at 50dp, the date text takes the row width minus 50dp, and the spacer and
		// icon are sized from bsize/5 and bsize/2, that is 10dp and 25dp.
		int aWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
		LinearLayout dateRow = ViewUtil.createCenteredRow(aWidth, -2);
		dateRow.addView(ViewUtil.createTextView(
			TextFormatter.format(CalendarFormatter.getHejriFullDateText(task.date)),
			aWidth-bsize, bsize, 14.4f, ViewUtil.getIranSansFont(), -11184811, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			dateRow.addView(ViewUtil.createSpacer(bsize / 5, bsize / 5));
			dateRow.addView(ViewUtil.createImageView(R.drawable.icon_time_gray, bsize / 2, bsize / 2, 0));
			contentLayout.addView(dateRow);
			
		// Color
		int cSize = AppContext.dpToPx(50);
		int cWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
		LinearLayout colorRow = ViewUtil.createCenteredRow(cWidth, -2);
		colorRow.addView(ViewUtil.createTextView(R.string.color, cWidth-cSize, cSize,
			14.4f, ViewUtil.getIranSansFont(), -11184811, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			colorRow.addView(ViewUtil.createSpacer(cSize / 5, cSize / 5));
			colorRow.addView(ColorPicker.createColorView(cSize / 2, task.color));
			contentLayout.addView(colorRow);
			
			contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
			
	        // One second after the screen is built, the task is marked viewed and the other
	        // screens are notified. Every buildContent call schedules this again.
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
		        
		        @Override
		        public final void run() {
		        	EventStore.markViewed(task.date, task.eventId);
		        	
		        	Main.setCurrentDate(task.date);
		        	NoteBook.notifyTaskChanged(TaskView.this);
		        }
	        }, 1000);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode) {
			if(requestCode == 10002) {
				resetState();
	        	buildContent();
			}
			if(requestCode == 10004) {
	        	// -1 means the dialog returned no id, so nothing is deleted and the activity stays
	        	// open.
	        	int eventId = data.getIntExtra("object_id", -1);
	        	if (eventId != -1) {
		        	// The date is read from the result intent, which mirrors the extras that
		        	// putDateExtras attached to the request.
		        	IntQuad date = CalendarUtils.dateFromIntent(data);
			        EventStore.delete(date, eventId);
			        
			        Main.setCurrentDate(date);
			        NoteBook.notifyTaskChanged(TaskView.this);
			        
			        // The activity closes because its task has been deleted.
			        finish();
	        	}
	        }
		}
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Below API 21 the right-hand slide is set by hand, the reverse of the left-hand animation
		// used when the editor opens.
		if(Build.VERSION.SDK_INT < 21)
			overridePendingTransition(R.anim.right_enter, R.anim.right_leave);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_layout);
		resetState();
		// An eventId of -1 also counts as not found; the activity then finishes without building
		// any views.
		if (task != null && task.eventId != -1)
			buildContent();
		else
			finish();
	}
}

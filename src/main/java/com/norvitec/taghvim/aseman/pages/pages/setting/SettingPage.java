/*
 * Builds one settings screen per launch. The integer passed as the "ID" extra picks which group of
 * rows buildSettingItems appends to a scrolling container. Each row comes from a small factory
 * (section header, toggle, selection, action, page link) that reads its current value straight
 * from Prefs when it is built. Toggle rows write their flipped boolean back on click and run side
 * effects such as redrawing the notification, rescheduling azan alarms or starting an update
 * check. Selection, location and sound rows open other activities for a result, and any RESULT_OK
 * reply makes onActivityResult rebuild the whole list so the shown values are read again.
 * Page-link rows open another instance of this activity with a different ID; onBackPressed reports
 * RESULT_OK and refreshes the main screen, and the widgets too when leaving the location page.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.store.CalendarLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.about.Description;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.AzanSettingDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.setting.azan.AzanSoundSetting;
import com.norvitec.taghvim.aseman.pages.pages.setting.background.SettingBackground;
import com.norvitec.taghvim.aseman.pages.pages.setting.calendar.AccountPage;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.LocationSelect;
import com.norvitec.taghvim.aseman.pages.pages.setting.notification.SettingNotification;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.services.maintask.UpdateTimeReceiver;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;

import java.util.ArrayList;

import net.belnetro.activity.BaseActivity;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.update.UpdateManager;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class SettingPage extends BaseActivity {
	
    /**
     * Title for the title bar, taken from the setting_list string array at position pageId; empty
     * when that lookup fails.
     */
    private String settingKey;
	/**
	 * Which group of rows to build. It is read from the "ID" extra, and a missing extra or a
	 * negative value becomes 0.
	 */
	private int pageId;
	/**
	 * When true, onCreate skips adding the upgrade button; read from the "hint" extra.
	 */
	private boolean showHint;
	/**
	 * The R.id.main layout that every row is appended to; it is emptied at the start of each
	 * rebuild.
	 */
	private LinearLayout container;
    /**
     * Screen width in pixels, captured in onCreate before the first build; every row factory
     * subtracts twice its side padding from it to size its text views.
     */
    private int screenWidth;
    /**
     * Read from the "from_out" extra; when true, opening skips the forward transition and back
     * simply finishes the activity.
     */
    private boolean fromOut;
    
    /**
     * Returns the city name for the active location source: the GPS-detected name when auto
     * location is on, otherwise the name picked from the list. The "Not Found" fallback used for
     * the GPS key is mapped to an empty string, so with auto location on and no stored GPS name
     * the result is "".
     */
    public static String resetState() {
    	String cityName;
    	if ( Prefs.getBooleanDefault("__AutoLocation__") ) {
    		cityName = Prefs.getStringOrDefault("__GPS_CityName__", "Not Found");
    	} else {
    		cityName = Prefs.getStringOrDefault("__List_CityName__", "");
    	}
    	
    	if (cityName.equals("Not Found"))
    		cityName = "";
    	return cityName;
    }
    
	static void setCheckIcon(ImageView icon, boolean checked) {
		icon.setImageResource(checked?R.drawable.check_on:R.drawable.check_off);
	}

	/**
	 * Builds a tappable row with a title followed by a square icon; a tap opens a new SettingPage
	 * with itemId as its "ID", so the linked page builds its own rows. With a 1080 px screen and
	 * 20 dp padding at density 3 (60 px), contentWidth is 960 and the title gets 960 minus the 171
	 * px item height, which leaves room for the icon.
	 */
	private View createPageLink(int textId, int iconId, final int itemId) {
    	int itemHeight = AppContext.dpToPx(57);
    	// Tablets get 70 dp side margins instead of 20 dp. Every row factory repeats this rule so
    	// all rows line up.
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setPadding(padding, 0, padding, 0);

        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
        
        LinearLayout top = ViewUtil.createCenteredRow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	        
        ll.addView(top);

        // The title font is one point smaller in the legacy build, the same rule the other row
        // factories use.
        TextView titleText = ViewUtil.createTextView(textId, contentWidth-itemHeight, itemHeight, CalendarUtils.isLegacyVersion() ? 14.2f : 15.2f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        top.addView(titleText);
        // The icon is itemHeight square with a fifth of that as inset, for example 171 px with a
        // 34 px inset at density 3.
        top.addView(ViewUtil.createImageView(iconId, itemHeight, itemHeight, itemHeight/5));

        top.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				// This is a plain startActivity, so onActivityResult here is not called when the
				// linked page returns.
				Intent intent = new Intent(SettingPage.this, SettingPage.class);
				intent.putExtra("ID", itemId);
				startActivity(intent);
			}
        });

        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
		ll.addView(ComponentViews.messageView(contentWidth));
        return ll;
	}

	/**
	 * Builds a row with a title, the currently selected label in green and an optional grey
	 * description. The label is found by using the int stored under prefKey (default 0) as an
	 * index into the string array itemId, so the stored value must be a valid position in that
	 * array. A tap opens a chooser for a result, and the new choice appears only after
	 * onActivityResult rebuilds the list.
	 */
	private View createSelectItem(final int textId, final int bottomTextId, final int itemId, final String prefKey) {
    	int itemHeight = AppContext.dpToPx(57);
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setPadding(padding, 0, padding, 0);

        ll.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// The notification style list has its own screen and every other list uses
				// SettingSelect; both get the same three extras.
				if (itemId == R.array.notif_style_labels)
					intent = new Intent(SettingPage.this, SettingNotification.class);
				else
					intent = new Intent(SettingPage.this, SettingSelect.class);
				
				intent.putExtra("title_id", textId);
				intent.putExtra("list_id", itemId);
				intent.putExtra("preferences_id", prefKey);
				// The request code is not checked later, because onActivityResult rebuilds on any
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
        });

        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
        // The title takes 11/20 of the 57 dp item height, for example 171*11/20 = 94 px at density
        // 3, and the selected label below takes half, 85 px.
        TextView titleText = ViewUtil.createTextView(textId, contentWidth, itemHeight*11/20, CalendarUtils.isLegacyVersion() ? 13.9f : 14.9f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        ll.addView(titleText);

        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
        TextView selectedText = ViewUtil.createTextView( AppContext.getStringArray2(itemId).get( Prefs.getInt2(prefKey, 0) ), contentWidth, itemHeight/2, 13.1f, ViewUtil.getIranSansFont(), 0xff3ba341, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        selectedText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        ll.addView(selectedText);

        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
		// A bottomTextId of 0 means no description line, which createListItem relies on.
		if ( bottomTextId != 0) {
	        TextView bottomText = ViewUtil.createTextView(bottomTextId, contentWidth, LayoutParams.WRAP_CONTENT, 12.9f, ViewUtil.getIranSansFont(), 0xff909090, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        bottomText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
	        ll.addView(bottomText);
		}
        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
		ll.addView(ComponentViews.messageView(contentWidth));
        return ll;
	}

	/**
	 * Shorthand for a selection row without a description.
	 */
	private View createListItem(final int textId, final int itemId, final String prefKey) {
		return createSelectItem(textId, 0, itemId, prefKey);
	}

	/**
	 * Builds a single-line row whose whole area runs the given listener. It reads no preference
	 * and keeps no state.
	 */
	private View createActionItem(int textId, OnClickListener listener) {
    	int itemHeight = AppContext.dpToPx(57);
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setOnClickListener(listener);
        ll.setPadding(padding, 0, padding, 0);

        TextView titleText = ViewUtil.createTextView(textId, contentWidth, itemHeight, CalendarUtils.isLegacyVersion() ? 14.2f : 15.2f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        ll.addView(titleText);
		ll.addView(ComponentViews.messageView(contentWidth));
        return ll;
	}

	/**
	 * Runs the extra work a toggle needs before its new value is stored, and returns whether the
	 * caller may go on flipping the value. For the date notification key it computes the opposite
	 * of the stored flag, shows or cancels the notification to match and writes that value itself.
	 * For the exit page key, when the current value is true and the upgrade is not bought, it
	 * starts the purchase flow and returns false, so the preference stays unchanged. Every other
	 * key returns true with no side effect.
	 */
	private boolean handleSettingChange(final String prefKey, boolean isChecked) {
		if (prefKey.equals("__NotificationCalendarState__")) {
			boolean newState = !Prefs.getBoolean2("__NotificationCalendarState__", false);
			
        	if (newState) {
        		NotificationHelper.showNotification(this);
        	} else {
        		NotificationHelper.cancelNotification(this);
        	}
			
			Prefs.putBoolean2("__NotificationCalendarState__", newState);
		}
		
		if (prefKey.equals("__Exit_Page_State__") && isChecked) {
			if (!UpgradeHelper.isUpgradePurchased(this)) {
				EventTracker.trackEventOnce("upgrade button", "click", "setting page");
				UpgradeHelper.startUpgradePurchase(this);
				return false;
			}
		}
		
    	return true;
	}

	/**
	 * Builds a checkbox row for a boolean preference. The icon shows the stored value at build
	 * time and is updated in place on click, so toggles need no rebuild. The click handler reads
	 * the preference again instead of trusting the icon, asks handleSettingChange whether to go
	 * on, then stores the flipped value, updates the icon and runs the side effects tied to
	 * certain keys. A non-zero bottomTextId adds a grey description line with extra spacing above
	 * and below.
	 */
	private View createToggleItem(int textId, int bottomTextId, final String prefKey) {
    	int itemHeight = AppContext.dpToPx(57);
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setPadding(padding, 0, padding, 0);
        
        // Top spacing is added only to rows with a description; single-line rows get their spacing
        // from the full-height title.
        if (bottomTextId != 0)
        	ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(12)));

        LinearLayout titleRow = ViewUtil.createCenteredRow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	        
        ll.addView(titleRow);

        // The icon box is 3/4 of the item height wide and 27/50 high with a 1/20 inset, which is
        // 128 x 92 px with an 8 px inset for a 171 px item.
        final ImageView icon = ViewUtil.createImageView(0, itemHeight*3/4, itemHeight*27/50, itemHeight/20);
        setCheckIcon(icon, Prefs.getBooleanDefault(prefKey));
        
        ll.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				// Reading Prefs on each click makes the flip start from the stored value, not from
				// what the icon shows.
				boolean isChecked = Prefs.getBooleanDefault(prefKey);
				
				// When handleSettingChange returns false, nothing is stored, the icon keeps its
				// state and no event is sent.
				if ( handleSettingChange(prefKey, isChecked) ) {
					isChecked = !isChecked;
	
					Prefs.putBoolean2(prefKey, isChecked);
		
					setCheckIcon(icon, isChecked);
	
					// Keeps the menu flag on Main in step with the exit page toggle; it is skipped
					// while Main.actionMenu is null.
					if (prefKey.equals("__Exit_Page_State__") && Main.actionMenu != null) {
						Main.actionMenu.enabled = isChecked;
					}
					
					// call notification update logic
					if (prefKey.equals("__NotificationPray__v4.0.0__")
							|| prefKey.equals("__NotificationPrayerStyle__v4.2.0__")
							|| prefKey.equals("__NotificationDetails__v4.0.0__")
							|| prefKey.equals("__NotificationSETTING_ENABLE__v4.5.0__")
							|| prefKey.equals("__DATE_NOTIFICATION_IN_LOCK__v4.5.2__")
							|| prefKey.equals("__NotificationTimeToNextPrayer__v4.1.2__")
							|| prefKey.equals("__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__")) {
						// This runs after the new value is in Prefs, so the redraw reads the
						// updated setting.
						NotificationHelper.updateNotification(SettingPage.this);
					}
					
					if (prefKey.equals("__AZAN_PLAY_DISABLE_v4.1.2__")) {
						// Alarms are rescheduled from the new value, and the red warning is shown
						// or hidden to match. Page 5 is the only page that builds this key's
						// toggle, and it assigns azanDisableView before creating that toggle.
						AzanAlarms.scheduleNextAlarm();
						azanDisableView.setVisibility(Prefs.getBooleanDefault("__AZAN_PLAY_DISABLE_v4.1.2__") ? View.VISIBLE : View.GONE);
					}
					
					if (prefKey.equals("check_update_automatic")) {
						// Copies the choice into ProductPrefs under check_update_enabled, and
						// starts an immediate update check only when the option is switched on.
						ProductPrefs.saveBoolean("check_update_enabled", isChecked);
						if (isChecked) {
							UpdateManager.checkForUpdate();
						}
					}
					
					// Sent for every stored toggle, with value 1 for on and 0 for off.
					EventTracker.sendEvent("setting select", "select", prefKey, isChecked ? 1L : 0L);
				}
			}
        });
        
        titleRow.addView(icon);
        // The title width leaves room for the icon. Its height is 11/20 of the item when there is
        // a description, and the full item height when there is none.
        TextView titleText = ViewUtil.createTextView(textId, contentWidth - itemHeight*3/4, bottomTextId != 0 ? itemHeight*11/20 : itemHeight, CalendarUtils.isLegacyVersion() ? 14.2f : 15.2f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        titleRow.addView(titleText);

        if ( bottomTextId != 0) {
        	ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(7)));
	        TextView bottomText = ViewUtil.createTextView(bottomTextId, contentWidth, LayoutParams.WRAP_CONTENT, 13.0f, ViewUtil.getIranSansFont(), 0xff909090, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        bottomText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
	        ll.addView(bottomText);
        
	        ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(14)));
        }
        ll.addView(ComponentViews.messageView(contentWidth));
        
        return ll;
	}
	
	/**
	 * Builds a plain grey intro line with 20 dp top padding and wrapping height; the card detail
	 * pages put it at their top in place of a section header.
	 */
	private View createTextHeader(int textId) {
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setPadding(padding, AppContext.dpToPx(20), padding, 0);
      
		TextView headerText = ViewUtil.createTextView(getString(textId), contentWidth, LayoutParams.WRAP_CONTENT, 14.2f, ViewUtil.getIranSansFont(), 0xff505050, Gravity.RIGHT | Gravity.CENTER_VERTICAL);        	
        headerText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        ll.addView(headerText);

        return ll;
	}

	/**
	 * Warning row for the azan-disabled state. It is assigned only while page 5 is built and shown
	 * or hidden by the azan-disable row's click handler.
	 */
	View azanDisableView;
	/**
	 * Builds a blue bold caption 50 dp high; the text gets one leading space before display.
	 */
	private View createSectionHeader(int textId) {
    	int itemHeight = AppContext.dpToPx(50);
    	int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    	int contentWidth = screenWidth - padding*2;
    	
    	LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, itemHeight);
        
        ll.setPadding(padding, AppContext.dpToPx(20), padding, 0);
        
        String text = " " + getString(textId);
		TextView headerText = ViewUtil.createTextView(text, contentWidth, LayoutParams.WRAP_CONTENT, 12.8f, CalendarUtils.getBoldFont(), 0xff4285f4, Gravity.RIGHT | Gravity.CENTER_VERTICAL);        	
        headerText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        ll.addView(headerText);

        return ll;
	}

	/**
	 * Rebuilds the page from scratch: it empties container, appends the rows for pageId, then adds
	 * a 20 dp bottom spacer. Each page is a separate if rather than an else-if chain, so every
	 * block whose id equals pageId adds its rows; the named ids are constants on Setting. It runs
	 * from onCreate and again after any RESULT_OK from a child screen, so each row must take its
	 * state from Prefs or loaders, not from an earlier build.
	 */
	private void buildSettingItems() {
    	container = findViewById(R.id.main);
    	container.removeAllViews();

    	if (pageId == 0) { // ---------------------------
    		container.addView(createSectionHeader(R.string.first_page));
    		// Picks the pro start-view labels on ICS or later and the basic list otherwise. Both
    		// read the same __StartView__ index, so the stored index must fit whichever array is
    		// shown.
    		int arrayId = ColorUtil.isIcsOrLater() ? R.array.begin_labels_pro : R.array.begin_labels;
        	container.addView( createSelectItem(R.string.begin_calendar_title, R.string.begin_calendar_text, arrayId, "__StartView__") );
        	container.addView( createToggleItem(R.string.exit_page_hide_title, 0, "__Exit_Page_State__") );

    		container.addView(createSectionHeader(R.string.ghamari_setting_title));
    		container.addView( createSelectItem(R.string.ghamari_move_title, 0, R.array.ghamari_move_label, "hejri.ghamari.move") );
        }

    	if (pageId == Setting.spacingMinimal) { // ---------------------------
    		// The notification style chooser appears only on ICS and above.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    		container.addView(createSectionHeader(R.string.notif_title));
	        	container.addView( createSelectItem(R.string.notif_style_title, 0, R.array.notif_style_labels, "__NotificationCalendarStyle__v4.0.0__") );
    		}
    		
    		container.addView(createSectionHeader(R.string.notif_title_date));
    		container.addView( createToggleItem(R.string.notif_state_title, R.string.notif_state_text, "__NotificationCalendarState__") );
    		container.addView( createSelectItem(R.string.notif_theme_title, 0, R.array.notif_theme_labels, "__NotificationCalendarType_v4.5.0___") );
    		
    		// Prayer-related notification rows need Jelly Bean and are left out when CalendarUtils
    		// reports the legacy build.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !CalendarUtils.isLegacyVersion()) {
    			container.addView( createToggleItem(R.string.notification_time_to_next_prayer_title, 0, "__NotificationTimeToNextPrayer__v4.1.2__") );
	    		container.addView( createToggleItem(R.string.notification_prayer_title, 0, "__NotificationPray__v4.0.0__") );
	    		container.addView( createSelectItem(R.string.notification_prayer_style_title, 0, R.array.notif_prayer_style_labels, "__NotificationPrayerStyle__v4.2.0__") );
	    		container.addView( createToggleItem(R.string.notification_details_title, 0, "__NotificationDetails__v4.0.0__") );
    		}
    		container.addView( createSelectItem(R.string.notif_target_title, R.string.notif_target_text, R.array.notif_target_labels, "__NotificationTarget__v4.0.0__") );
    		
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !CalendarUtils.isLegacyVersion()) {
	    		container.addView( createToggleItem(R.string.notification_setting_enable, 0, "__NotificationSETTING_ENABLE__v4.5.0__") );
    		}
    		
    		// The lock screen option needs Lollipop.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    			container.addView( createToggleItem(R.string.date_notification_enable_in_lock_screen, R.string.date_notification_enable_in_lock_screen_text, "__DATE_NOTIFICATION_IN_LOCK__v4.5.2__") );
    	}

    	if (pageId == 2) { // ---------------------------
    		// Page 2 is a hub: an email link for suggesting an extension, followed by links to
    		// three card detail pages.
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));

    		// "offer a new extension" button
    		int offerHeight = AppContext.dpToPx(45);
    		int offerPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 80 : 30);
    		LinearLayout offerRow = ViewUtil.createCenteredRow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		offerRow.setPadding(offerPadding, 0, offerPadding, 0);
    		offerRow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		offerRow.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// Opens an email through IntentUtil, passing the mail_text and
    				// offer_new_extension strings.
    				IntentUtil.sendEmail(SettingPage.this, getString(R.string.mail_text), getString(R.string.offer_new_extension));
    			}
    		});
    		offerRow.addView(ViewUtil.createTextView(R.string.offer_new_extension, LayoutParams.WRAP_CONTENT, offerHeight, 14.5f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.CENTER));
    		offerRow.addView(ViewUtil.createSpacer(AppContext.dpToPx(9), offerHeight));
    		int offerIconSize = AppContext.dpToPx(35);
    		offerRow.addView(ViewUtil.createImageView(R.drawable.icon_add_red, offerIconSize, offerIconSize, offerIconSize/10));
    		container.addView(offerRow);

    		container.addView(createSectionHeader(R.string.extensions));
    		
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		// Each link passes a Setting constant as the child page's ID, and that constant
    		// selects the matching block further down this method.
    		container.addView( createPageLink(R.string.shamsi_miladi_card, R.drawable.icon_color_notebook, Setting.textSizeLarge) );
    		container.addView( createPageLink(R.string.day_hejri_events, R.drawable.icon_color_sync, Setting.spacingLarge) );
    		container.addView( createPageLink(R.string.prayers, R.drawable.icon_color_clock, Setting.spacingMedium) );
        }

    	
    	if (pageId == 3) { // ---------------------------
    		container.addView(createSectionHeader(R.string.notes));
    		container.addView(createToggleItem(R.string.kart_note, 0, "__Card_Note__"));

    		container.addView(createSectionHeader(R.string.tasks));
    		container.addView(createToggleItem(R.string.kart_task, 0, "__Card_Task__"));
    		container.addView(createToggleItem(R.string.hide_kart_task, 0, "__Hide_Finished_Card_Task__"));
    		
    		if (ColorUtil.isIcsOrLater()) {
	    		container.addView(createSectionHeader(R.string.events));
	    		
	    		// Calendars are loaded only to decide whether a contacts calendar exists; the
	    		// contacts toggle is added only when at least one loaded calendar passes
	    		// isContacts.
	    		ArrayList<Calendar2> calendars = CalendarLoader.loadCalendars(this);
	    		container.addView(createActionItem(R.string.listcalendartitle, new OnClickListener() {
	    			public void onClick(View v) {
	    				startActivity(new Intent(SettingPage.this, AccountPage.class));
	    			}
	    		}));
	
	    		boolean isExist = false;
	    		// Stops at the first match; an empty list leaves isExist false.
	    		for (Calendar2 c: calendars) {
	    			if (CalendarLoader.isContacts(c)) { isExist = true; break; }
	    		}
	    		if (isExist) {
		    		container.addView(createToggleItem(R.string.contacts_title, R.string.contacts_text, "calender.contacts.events.show"));
	    		}

	    		container.addView(createToggleItem(R.string.start_event_time_view, R.string.start_event_time_view_text, "__Start_Evet_Time_View_v5.0.0__"));
	    		container.addView(createSectionHeader(R.string.event_notification_title));
	    		container.addView(createToggleItem(R.string.event_notification_name, 0, "__EventNotification__v4.0.0__"));
    		}
    	}
    	
    	if (pageId == Setting.spacingSmall) { // ---------------------------
    		
    		container.addView(createSectionHeader(R.string.location_title));

    		// current location item
    		int itemHeight = AppContext.dpToPx(57);
    		int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    		int contentWidth = screenWidth - padding*2;
    		// A hand-built row, like a selection row, whose second line is the stored location
    		// text. A tap opens LocationSelect for a result, so the text is rebuilt after a new
    		// choice.
    		LinearLayout ll = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		ll.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				startActivityForResult(new Intent(SettingPage.this, LocationSelect.class), 0);
    			}
    		});
    		ll.setPadding(padding, 0, padding, 0);
    		ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		TextView titleText = ViewUtil.createTextView(R.string.location_title, contentWidth, itemHeight*11/20, CalendarUtils.isLegacyVersion() ? 14.2f : 15.2f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		titleText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
    		ll.addView(titleText);
    		ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(2)));

    		String locationText;
    		// With auto location on, the text shows the GPS coordinates plus when and how they
    		// were last set; otherwise it shows the city chosen from the list and its coordinates.
    		if (Prefs.getBooleanDefault("__AutoLocation__")) {
    			double latitude = Prefs.getFloat2("__GPS_Latatiude__", 2000.0f);
    			double longitude = Prefs.getFloat2("__GPS_Longitude__", 2000.0f);
    			String lastUpdate = Prefs.getStringOrDefault("__GPS_End_Time_Set__", "");
    			String cityName = Prefs.getStringOrDefault("__GPS_CityName__", "Not Found");
    			// The "Not Found" fallback is blanked so that no dash separator is added.
    			if (cityName.equals("Not Found"))
    				cityName = "";
    			// Truncates toward zero to two decimals rather than rounding: 35.6892 becomes
    			// 3568.92, then 3568, then 35.68, and -51.389 becomes -51.38.
    			double roundedLatitude = (int) (latitude * 100.0) / 100.0;
    			double roundedLongitude = (int) (longitude * 100.0) / 100.0;
    			// With an empty city name the text starts directly with the bracket, for example
    			// "(35.68 , 51.38)".
    			String position = cityName + (TextUtils.isEmpty(cityName) ? "" : " - ") + "(" + roundedLatitude + " , " + roundedLongitude + ")";
    			int updateType = Prefs.getInt2("__GPS_End_Type_Set__", -1);
    			// An empty last-update time gets only the gps_type_old_set note instead of an
    			// update line.
    			if (TextUtils.isEmpty(lastUpdate)) {
    				locationText = position + "\n" + getString(R.string.gps_type_old_set);
    			} else {
    				String updateText = getString(R.string.end_update) + " : " + lastUpdate;
    				// Type 0 appends the gps_end_data_method line and type 1 appends the
    				// gps_method line after the update line. Any other type, including the -1
    				// fallback, shows the update line alone.
    				if (updateType == 0)
    					updateText = updateText + "\n" + getString(R.string.gps_end_data_method);
    				locationText = position + "\n" + (updateType == 1 ? updateText + "\n" + getString(R.string.gps_method) : updateText);
    			}
    		} else {
    			String cityName = Prefs.getStringOrDefault("__List_CityName__", "");
    			double latitude = Prefs.getFloat2("__List_Latatiude__", 2000.0f);
    			double longitude = Prefs.getFloat2("__List_Longitude__", 2000.0f);
    			// The same two-decimal truncation as the GPS branch, with no update details.
    			locationText = cityName + (TextUtils.isEmpty(cityName) ? "" : " - ") + "(" + ((int) (latitude * 100.0) / 100.0) + " , " + ((int) (longitude * 100.0) / 100.0) + ")";
    		}
    		TextView locationView = ViewUtil.createTextView(TextFormatter.format(locationText), contentWidth, LayoutParams.WRAP_CONTENT, 13.0f, ViewUtil.getIranSansFont(), 0xff909090, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		locationView.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
    		ll.addView(locationView);
    		ll.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		ll.addView(ComponentViews.messageView(contentWidth));
    		container.addView(ll);

    		// A second way into the same LocationSelect screen that the location row opens, also
    		// for a result.
    		container.addView(createActionItem(R.string.find_location_title, new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SettingPage.this, LocationSelect.class);
					startActivityForResult(intent, 0);
				}
    		}));
    		
    		container.addView(createActionItem(R.string.help_gps_button, new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SettingPage.this, Description.class);
					// Description receives resource ids, not text: a title string and a string
					// array.
					intent.putExtra("title", R.string.help_gps_title);
					intent.putExtra("text", R.array.help_gps_text);
					startActivity(intent);
				}
    		}));
    	}

    	if (pageId == 5) { // ---------------------------
    		container.addView(createSectionHeader(R.string.azan_disable_title));

    		// warning shown while azan playing is disabled
    		int warningHeight = AppContext.dpToPx(50);
    		// The warning is hidden unless azan playing is disabled. Keeping it in azanDisableView
    		// lets the disable toggle below show or hide it without a rebuild.
    		int warningPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    		int warningWidth = screenWidth - warningPadding*2;
    		LinearLayout warning = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, warningHeight);
    		warning.setPadding(warningPadding, AppContext.dpToPx(20), warningPadding, 0);
    		TextView warningText = ViewUtil.createTextView(R.string.azan_is_disable_title, warningWidth, LayoutParams.WRAP_CONTENT, 14.0f, CalendarUtils.getBoldFont(), 0xffdb1119, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		warningText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
    		warning.addView(warningText);
    		// Must be assigned before the disable toggle is created, because that toggle's click
    		// handler changes this view's visibility.
    		azanDisableView = warning;
    		azanDisableView.setVisibility(Prefs.getBooleanDefault("__AZAN_PLAY_DISABLE_v4.1.2__") ? View.VISIBLE : View.GONE);
    		container.addView(azanDisableView);

    		container.addView( createToggleItem(R.string.azan_disable_title, R.string.azan_disable_text, "__AZAN_PLAY_DISABLE_v4.1.2__") );
    		
    		addAzanPlayItems();
    		
    		container.addView(createSectionHeader(R.string.azan_media_title));

    		// selected azan sound item
    		String soundName = AzanSoundSetting.loadSelectedSound().name;
    		int itemHeight = AppContext.dpToPx(57);
    		int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    		int contentWidth = screenWidth - padding*2;
    		// The sound row shows the name of the azan sound selected at build time. It opens
    		// AzanSoundSetting for a result, so a new choice appears after the rebuild.
    		LinearLayout soundItem = ViewUtil.createCenteredColumn(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		soundItem.setPadding(padding, 0, padding, 0);
    		soundItem.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				Intent azanIntent = new Intent(SettingPage.this, AzanSoundSetting.class);
    				startActivityForResult(azanIntent, 0);
    			}
    		});
    		soundItem.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		TextView soundTitle = ViewUtil.createTextView(R.string.azan_goo_title, contentWidth, itemHeight*11/20, CalendarUtils.isLegacyVersion() ? 13.9f : 14.9f, ViewUtil.getIranSansFont(), 0xff404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		soundTitle.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
    		soundItem.addView(soundTitle);
    		soundItem.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
    		TextView soundText = ViewUtil.createTextView(soundName, contentWidth, itemHeight/2, 13.1f, ViewUtil.getIranSansFont(), 0xff3ba341, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		soundText.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
    		soundItem.addView(soundText);
    		soundItem.addView(ViewUtil.createSpacer(AppContext.dpToPx(13)));
    		soundItem.addView(ComponentViews.messageView(contentWidth));
    		container.addView(soundItem);
    		
    		container.addView( createSelectItem(R.string.azan_volume_title, 0, R.array.azan_volume_labels, "__AzaanVolume__") );
    		container.addView( createToggleItem(R.string.silent_title, R.string.silent_text, "__Silent_Mode__") );
    		
    		container.addView(createSectionHeader(R.string.azan_display_title));
    		container.addView( createToggleItem(R.string.azan_screen_on_title, R.string.azan_screen_on_text, "__Azaan_Screen_On__") );
    		container.addView( createToggleItem(R.string.azan_screen_keep_on_title, R.string.azan_screen_keep_on_text, "__Azaan_Screen_Keep_On__") );
    	}
    	

    	if (pageId == 6) { // ---------------------------
    		container.addView(createSectionHeader(R.string.oghat_title));
    		container.addView( createSelectItem(R.string.oghat_method_title, 0, R.array.oghat_method_labels, "__OghatMethod__") );
    		container.addView( createSelectItem(R.string.oghat_method_asr_title, 0, R.array.oghat_method_asr_labels, "__OghatAsr__") );
    		container.addView( createSelectItem(R.string.oghat_method_shab_title, 0, R.array.oghat_method_shab_labels, "__OghatShab__") );
    		container.addView( createToggleItem(R.string.use_asr_and_esha_in_next_time_title, R.string.use_asr_and_esha_in_next_time_text, "__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__") );
    		
    		// card settings
    		container.addView(createSectionHeader(R.string.oghat_main_page_card_title));
    		container.addView( createToggleItem(R.string.oghat_card_title, 0, "__OghatCard_OnOff__") );
    		container.addView( createSelectItem(R.string.oghat_card_title_view, R.string.oghat_card_text, R.array.oghat_card_labels, "__OghatCard_VIEW_v4.5.0__") );
    	}

    	if (pageId == 7) { // ---------------------------
    		// Page 7 has no rows of its own: it hands off to SettingBackground and finishes this
    		// activity.
    		startActivity(new Intent(this, SettingBackground.class));
    		finish();
    	}

    	// card details
    	if (pageId == Setting.spacingMedium) { // ---------------------------
    		// Card detail pages start with a spacer and an intro line instead of a section header.
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		container.addView(createTextHeader(R.string.prayers_card_details));
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
    		
    		// These are the same two preference keys as the card section on page 6, so both pages
    		// edit the same values.
    		container.addView(createToggleItem(R.string.oghat_card_title, 0, "__OghatCard_OnOff__"));
    		container.addView(createSelectItem(R.string.oghat_card_title_view, R.string.oghat_card_text, R.array.oghat_card_labels, "__OghatCard_VIEW_v4.5.0__"));
    	}

    	if (pageId == Setting.spacingLarge) { // ---------------------------
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		container.addView(createTextHeader(R.string.hejri_event_card_details));
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
    		
    		container.addView(createToggleItem(R.string.day_data, 0, "__DayData__"));
    		container.addView(createToggleItem(R.string.only_holiday_day_data, R.string.only_holiday_day_data_description, "__DayData_OnlyHoliday__"));
    	}
    	
    	if (pageId == Setting.textSizeLarge) { // ---------------------------
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    		container.addView(createTextHeader(R.string.ghamari_miladi_card_detail));
    		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
    		
    		container.addView(createToggleItem(R.string.miladi_card_title, 0, "__MiladiCardTitle_v4.5.0_"));
    		container.addView(createToggleItem(R.string.ghamari_card_title, 0, "__GhamariCardTitle_v4.5.0__"));

    		container.addView(createSectionHeader(R.string.ghamari_miladi_view_title));
    		container.addView(createSelectItem(R.string.ghamari_miladi_card_color_title, 0, R.array.ghamari_miladi_card_color_list, "__GhamariMiladiCardColor_v4.5.0__"));
    		container.addView(createSelectItem(R.string.ghamari_miladi_card_size_title, 0, R.array.ghamari_miladi_card_size_list, "__GhamariMiladiCardSize_v4.5.0__"));
    	}
    	
    	if (pageId == Setting.textSizeMedium) { // ---------------------------
    		// Adds the events section without the event notification rows that page 3 also adds.
    		addEventItems();
    	}
    	
		// Added after whichever blocks ran, for every pageId.
		container.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
    }

    /**
     * Adds one action row for each of eight alarm times. Each row opens AzanSettingDialog with the
     * matching entry of AzanAlarms.TAG_KEYS as "type" and the row's title id. nameId and TAG_KEYS
     * are paired by position, so TAG_KEYS needs at least eight entries in the same order as
     * nameId.
     */
    private void addAzanPlayItems() {
		container.addView(createSectionHeader(R.string.azan_play_title));
		
		// azan play ---------------------------
		final int nTimes = 8;
		final int nameId[] = new int[] {R.string.azan_sobh, R.string.hoshdar_toloo, R.string.azan_zohr, R.string.azan_asr, R.string.hoshdar_ghoroob, R.string.azan_maghreb, R.string.azan_asha, R.string.hoshdar_nimeshab};
		for (int i = 0; i < nTimes; i++) {
			// Copied into a final local so that each listener captures its own position; the
			// changing loop variable cannot be captured by the anonymous class.
			final int index = i;
			container.addView( createActionItem(nameId[index], new OnClickListener() {
				public void onClick(View v) {
					Intent azanIntent = new Intent(SettingPage.this, AzanSettingDialog.class);
					azanIntent.putExtra("type", AzanAlarms.TAG_KEYS[index]);
					azanIntent.putExtra("title", nameId[index]);
					startActivity(azanIntent);
				}
			}) );
		}
    }

    /**
     * Adds the events section: a link to the calendar account list, the contacts toggle only when
     * a contacts calendar is found, and the event start time toggle. Below ICS nothing is added.
     */
    private void addEventItems() {
		// events
		if (ColorUtil.isIcsOrLater()) {
    		container.addView(createSectionHeader(R.string.events));
    		
    		ArrayList<Calendar2> calendars = CalendarLoader.loadCalendars(this);
    		container.addView(createActionItem(R.string.listcalendartitle, new OnClickListener() {
    			public void onClick(View v) {
    				startActivity(new Intent(SettingPage.this, AccountPage.class));
    			}
    		}));

    		boolean isExist = false;
    		for (Calendar2 c: calendars) {
    			if (CalendarLoader.isContacts(c)) { isExist = true; break; }
    		}
    		if (isExist) {
	    		container.addView(createToggleItem(R.string.contacts_title, R.string.contacts_text, "calender.contacts.events.show"));
    		}
    		container.addView(createToggleItem(R.string.start_event_time_view, R.string.start_event_time_view_text, "__Start_Evet_Time_View_v5.0.0__"));
		}

    }
    
    /**
     * Any child screen that ends with RESULT_OK triggers a full rebuild, whatever the request
     * code. This is how selection, location and sound rows show new values; other result codes
     * leave the page as it is.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			buildSettingItems();
		}
	}

    @Override
	public void onBackPressed() {
    	// Lets a caller that started this page for a result rebuild itself.
    	setResult(Activity.RESULT_OK);
    	Main.refreshSecondaryPage();
    	
    	// Leaving the location page also updates all widgets and asks UpdateTimeReceiver to
    	// refresh them.
    	if (pageId == Setting.spacingSmall) {
    		WidgetUtils.updateAllWidgets();
    		UpdateTimeReceiver.refreshWidgets(this);
    	}
		
    	// Pages opened from outside finish without the back transition.
    	if (fromOut) {
	   		finish();
	   	} else {
	   		applyBackTransition();
	   		super.onBackPressed();
	   		applyBackTransition();
	   	}
	}
    
    /**
     * Reads the extras before super.onCreate, each in its own try, so a missing bundle or key
     * falls back to a default: page 0, an empty title, and fromOut and showHint false. screenWidth
     * must be set before buildSettingItems, because every row factory sizes itself from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
    		// getExtras() can return null when the activity starts without extras; the resulting
    		// exception lands in the catch and selects page 0.
    		pageId = getIntent().getExtras().getInt("ID");
    		if (pageId == Setting.spacingMinimal) EventTracker.trackEventOnce("notification setting page", "open", "setting page");
    		// Negative ids become the general page. The notification-page event is tracked before
    		// this check.
    		if (pageId < 0) pageId = 0;
    	} catch (Exception e) {
    		pageId = 0;
    	}
    	try {
    		// The title is the setting_list entry at pageId; an index past the end of the array
    		// throws and leaves an empty title.
    		settingKey = AppContext.getStringArray2(R.array.setting_list).get(pageId);
    	} catch (Exception e) {
    		settingKey = "";
    	}
    	try {
    		fromOut = getIntent().getExtras().getBoolean("from_out");
    	} catch (Exception e) {
    		fromOut = false;
    	}
    	try {
    		showHint = getIntent().getExtras().getBoolean("hint");
    	} catch (Exception e) {
    		showHint = false;
    	}
    	super.onCreate(savedInstanceState);
    	if (!fromOut) {
    		// The forward transition is skipped for pages opened from outside, matching the plain
    		// finish in onBackPressed.
    		applyForwardTransition(false);
    	}
        setContentView(R.layout.activity_simple_layout);
        
        screenWidth = DeviceUtil.getScreenWidth();
        ViewUtil.disableScrollBars(findViewById(R.id.scroll));
        
        ComponentViews.setupTitleBar(this, settingKey, 0xff4285f4, true);
        
        buildSettingItems();
        
        // No upgrade button is added on page 1 or when the hint flag was passed.
        if (pageId != 1 && !showHint)
        	Setting.addUpgradeButton(this);
    }
}

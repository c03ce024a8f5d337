/*
 * Lists change-log entries read from a bundled JSON asset whose "list" array holds objects with
 * "version", "title" and "description". By default, only entries newer than the stored
 * "version_installed" and no newer than the running version code are kept. The boolean extra
 * "value" keeps all entries. If none qualify, the current version is recorded and the page closes.
 * Otherwise it sets up the action bar, and resetState adds one block of views per entry. Leaving
 * through back records the current version, which makes the default range empty on later visits.
 */
package net.belnetro.mobileservices.services.update;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChangeLogPage extends RightSlideActivity {

    private ArrayList<ChangeLogItem> changeLogItems;
    /**
     * Asset path passed to FileUtil.readAsset. Because it is a mutable static field, a change
     * takes effect on the next onCreate.
     */
    public static String updateJsonPath = "application/jsons/update.json";
    /**
     * Version codes that bound the entry filter: entries must be above installedVersion and at
     * most currentVersion.
     */
    int currentVersion;
	int installedVersion;
	boolean showAll;
	private int contentWidth;

	/**
	 * Saves before calling super, so the current version is stored both for the back key and for
	 * the action bar button, which calls this method.
	 */
	@Override
    public void onBackPressed() {
    	UpdateManager.saveInstalledVersion();
    	super.onBackPressed();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(MobileServicesResources.LayoutResources.ms_update_changelog);


        
        JSONArray updateJsonArray = null;
        try {
        	
        	try{
        	     // getBooleanExtra already returns false when "value" is absent; the catch only
        	     // covers a failing intent read.
        	     showAll = getIntent().getBooleanExtra("value",false);
        	}catch (Exception e) {
				showAll = false;
			}
        	
	        currentVersion = AppContext.getCurrentVersionCode();
	        // With nothing stored, Integer.MIN_VALUE lets every entry up to the current version
	        // pass, including entries whose version fell back to 0.
	        installedVersion = ProductPrefs.loadInt("version_installed", Integer.MIN_VALUE);
	        JSONObject json = JsonUtil.parseJson(FileUtil.readAsset(updateJsonPath));
	        
	        updateJsonArray = json.getJSONArray("list");
	        changeLogItems = new ArrayList<ChangeLogItem>();
	        for (int i = 0; i < updateJsonArray.length(); i++) {
		        ChangeLogItem changeLogItem = new ChangeLogItem(updateJsonArray.getJSONObject(i));
		        // Example: installed 120 and current 123 keep entries 121, 122 and 123. Entry 124
		        // is dropped as newer than the running build, and entry 120 is dropped as already
		        // seen.
		        if (showAll || (changeLogItem.version > installedVersion && changeLogItem.version <= currentVersion)) {
		        	changeLogItems.add(new ChangeLogItem(updateJsonArray.getJSONObject(i)));
		        }
	        }
        } catch (JSONException e) {
        	MessageUtil.logWithTag("msLog",e.toString());
        }

        
        // The list stays null when parsing fails before it is created. The list is empty when no
        // entry passes the filter. Either way, the version is saved so this page is not shown
        // again for these versions.
        if (changeLogItems == null || changeLogItems.isEmpty()) {
    		UpdateManager.saveInstalledVersion();
    		finish();
        	return;
        }

	        // Width is the full screen width minus margins by size class and orientation. For
	        // example, a medium landscape phone loses 90 dp plus 100 dp.
	        contentWidth = DeviceUtil.getScreenWidth();
	    	if (DeviceUtil.getScreenSizeName().equals("medium")) {
	            contentWidth -= AppContext.dpToPx(90.0);
	        }
	        if (DeviceUtil.getScreenSizeName().equals("large")) {
	            contentWidth -= AppContext.dpToPx(140.0);
	        }
	        if (DeviceUtil.isLandscape()) {
	        	contentWidth -= AppContext.dpToPx(100.0);
	        }
	        // Adds to the landscape cut above, so a landscape tablet loses 180 dp on top of any
	        // size-class cut.
	        if (DeviceUtil.isLandscape() && DeviceUtil.isTablet()) {
	            contentWidth -= AppContext.dpToPx(80.0);
	        }
	        contentWidth = contentWidth;

	        ActionBarView actionBar = new ActionBarView(this, MobileServicesResources.IdResources.action_bar);
	        actionBar.setBackgroundColor(AppContext.getColor2(MobileServicesResources.ColorResources.products_color));
	        actionBar.setTitleText(MobileServicesResources.StringResources.ms_update_title);
	        actionBar.addEndButton(MobileServicesResources.DrawableResources.ms_icon_back, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

	        // Needs both contentWidth and changeLogItems set above.
	        resetState();
    }
	
    /**
     * Appends to main without clearing it, so it is meant to run once per onCreate. The views run
     * top to bottom: a top spacer, then for each entry a divider (except before the first), the
     * version badge, the title and the descriptions, then a bottom spacer.
     */
    private void resetState() {

		final View scrollView = findViewById(MobileServicesResources.IdResources.scroll);
		ViewUtil.disableScrollBars(scrollView);

		LinearLayout mainLayout = (LinearLayout) findViewById(MobileServicesResources.IdResources.main);

		int verticalPadding = AppContext.dpToPx(25.0);
		mainLayout.addView(ViewUtil.createSpacer(contentWidth, verticalPadding));

		for (int index = 0; index < changeLogItems.size(); index++) {
			ChangeLogItem item = changeLogItems.get(index);

			// The divider goes only between entries, not before the first.
			if (index != 0) {
				int spaceWidth = contentWidth;
				int spaceHeight = AppContext.dpToPx(25.0);
				LinearLayout spaceContainer = ViewUtil.createCenteredColumn(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				spaceContainer.addView(ViewUtil.createSpacer(spaceWidth, spaceHeight));
				// Keeps the 2 dp line at least 1 px tall on low-density screens.
				spaceContainer.addView(ViewUtil.createColumn(spaceWidth, Math.max(1, AppContext.dpToPx(2.0)),0xFFE4E4E4));
				spaceContainer.addView(ViewUtil.createSpacer(spaceWidth, spaceHeight));
				mainLayout.addView(spaceContainer);
			}

			int versionNOWidth = contentWidth;
			int versionNOHeight = AppContext.dpToPx(55.0);
			// A 1/20 margin on each side leaves the row 90% wide; for example, contentWidth 1000
			// gives a 50 px margin and a 900 px row.
			int versionNOMargin = versionNOWidth / 20;
			LinearLayout versionNoRow = ViewUtil.createCenteredRow(versionNOWidth - 2 * versionNOMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
			versionNoRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Version 0 marks an entry whose "version" was missing or invalid, so the badge is
			// skipped. The empty row is still added.
			if (item.version != 0) {
				LinearLayout versionNoBoxContainer = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				versionNoBoxContainer.setBackgroundResource(MobileServicesResources.DrawableResources.ms_round_green);
				versionNoBoxContainer.setPadding(versionNOHeight / 4, versionNOHeight / 16, versionNOHeight / 4,versionNOHeight / 16);
				versionNoRow.addView(versionNoBoxContainer);
				versionNoBoxContainer.addView(ViewUtil.createTextView(TextFormatter.format(item.versionName),LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0,ViewUtil.getIranSansFont(), Color.WHITE, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
				versionNoBoxContainer.addView(ViewUtil.createSpacer(versionNOHeight / 5, versionNOMargin));
				versionNoBoxContainer.addView(ViewUtil.createTextView(MobileServicesResources.StringResources.ms_version_name_title,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0, ViewUtil.getIranSansFont(), Color.WHITE,Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			}
			mainLayout.addView(versionNoRow);

			int titleWidth = contentWidth;
			int titleMargin = titleWidth / 20;
			LinearLayout titleLayout = ViewUtil.createCenteredColumn(titleWidth - 2 * titleMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// The title and its spacer appear only when the title is not empty; the empty layout
			// is still added to keep the ordering.
			if (!TextUtils.isEmpty(item.title)) {
				titleLayout.addView(ViewUtil.createSpacer(titleWidth, titleMargin / 3));
				titleLayout.addView(ViewUtil.createTextView(item.title,titleWidth - 2 * titleMargin,LinearLayout.LayoutParams.WRAP_CONTENT, 16.5, ViewUtil.getIranSansFont(),0xFF303030, Gravity.RIGHT | Gravity.TOP));
			}
			mainLayout.addView(titleLayout);

			int descriptionWidth = contentWidth;
			int descriptionHeight = AppContext.dpToPx(40.0);
			int descriptionMargin = descriptionWidth / 20;
			LinearLayout descriptionLayout = ViewUtil.createCenteredColumn(descriptionWidth - 2 * descriptionMargin,LinearLayout.LayoutParams.WRAP_CONTENT);
			descriptionLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// descriptionHeight is only used to size spacers: one fifth before the list and one
			// seventh before each line. At density 3 (120 px) that is 24 px and 17 px.
			descriptionLayout.addView(ViewUtil.createSpacer(descriptionWidth, descriptionHeight / 5));

			for (String descriptionText : item.descriptions) {
				TextView descriptionTextView = ViewUtil.createTextView(descriptionText,descriptionWidth - 2 * descriptionMargin,LinearLayout.LayoutParams.WRAP_CONTENT, 14.5, ViewUtil.getIranSansFont(),0xFF606060, Gravity.RIGHT | Gravity.TOP);
				descriptionLayout.addView(ViewUtil.createSpacer(descriptionWidth, descriptionHeight / 7));
				descriptionLayout.addView(descriptionTextView);
			}
			mainLayout.addView(descriptionLayout);
		}

		 mainLayout.addView(ViewUtil.createSpacer(contentWidth,verticalPadding));
	}

	/**
	 * Parses one entry with a fallback for each field, so a bad field blanks only that field and
	 * does not drop the entry.
	 */
	private final class ChangeLogItem {
        int version;
        String versionName;
        String title;
        ArrayList<String> descriptions;

        ChangeLogItem(JSONObject json) {
            try {
                // Only the last two digits are split, so 1234 becomes "12.3.4".
                version = json.getInt("version");
                // a version code such as 123 is shown as "1.2.3"
                versionName = version/100 + "." + version % 100 / 10 + "." + version % 10;

            } catch (Exception e) {
                version = 0;
                versionName = "0.0.0";
            }
            try {
                title = json.getString("title");
            } catch (Exception e) {
                title = "";
            }

            // If "description" is missing, or any element fails to read, the list is replaced by
            // an empty one and the lines read so far are dropped.
            try {
                descriptions = new ArrayList<String>();
                JSONArray tempJsonArray = json.getJSONArray("description");
                for (int i = 0; i < tempJsonArray.length(); i++) {
                    descriptions.add(tempJsonArray.getString(i));
                }
            } catch (Exception e) {
                descriptions = new ArrayList<String>();
            }
        }
    }
}

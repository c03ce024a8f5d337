/*
 * Location settings screen that owns the city list loaded from an asset and the static helpers
 * that save a location into preferences. Cities live in two parallel static lists; each city adds
 * one name and two floats, with the even slot stored as latitude and the odd slot as longitude. A
 * selection either comes from the list, saved under List keys with automatic location off, or from
 * a position, saved under GPS keys with automatic location on. The effective coordinates are read
 * at onCreate and again on back, and widgets are refreshed only if they moved.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.util.time.CalendarHelper;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.FindLocationDialog;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.util.LocationHelper;
import com.norvitec.taghvim.aseman.services.maintask.UpdateTimeReceiver;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.FileUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSelect extends RightSlideActivity
{
	/**
	 * Two floats per city: coordinates at 2i and 2i+1 belong to cityNames at i.
	 */
	public static ArrayList<Float> coordinates;
	public static ArrayList<String> cityNames;

	private static double startLatitude;
	private static double startLongitude;

	private int width = 0;

	/**
	 * Builds one full-width tappable row with a single text label and a message view under it. The
	 * row is inset by 70 dp on tablets and 20 dp otherwise.
	 */
	private View createItemRow(int textRes, View.OnClickListener onClickListener)
	{
		int size = AppContext.dpToPx(57.0);

		int side = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);

		int innerWidth = width - 2 * side;

		LinearLayout itemRow = ViewUtil.createCenteredColumn(-1, -2);
		itemRow.setOnClickListener(onClickListener);
		itemRow.setPadding(side, 0, side, 0);

		TextView textView = ViewUtil.createTextView(textRes, innerWidth, size, 15.2f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
		itemRow.addView(textView);
		itemRow.addView(ComponentViews.messageView(innerWidth));

		return itemRow;
	}

	/**
	 * Stores a position under the GPS keys and turns automatic location on. A "Not Found" name is
	 * first replaced by the last known name if within 0.2 degrees of that point, then by the first
	 * listed city within 0.2 degrees on both axes. type is stored alongside: detectLocation passes
	 * 0 and applyGpsLocation passes 1.
	 */
	private static void saveLocation(double latitude, double longitude, String name, int type)
	{
		// Reuse the saved city name when the position is close to the last saved one
		String cityName = name;
		if (cityName.equals("Not Found"))
		{
			// The 2000 default lies outside any real coordinate, so when nothing was saved the
			// 0.2-degree test fails.
			double lastLat = Prefs.getFloat2("__Back_GPS_Latatiude__", 2000.0F).floatValue();
			double lastLng = Prefs.getFloat2("__Back_GPS_Longitude__", 2000.0F).floatValue();

			if ((Math.abs(lastLat - latitude) < 0.2) && (Math.abs(lastLng - longitude) < 0.2))
				cityName = Prefs.getStringOrDefault("__Back_GPS_CityName__", "Not Found");
		}

		// Scans in list order and takes the first city inside the box, not the closest one. It is
		// skipped if the city list was never loaded.
		if (cityName.equals("Not Found") && cityNames != null)
		{
			for (int i = 0; i < cityNames.size(); i++)
			{
				double cityLat = coordinates.get(i * 2).floatValue();
				double cityLng = coordinates.get(i * 2 + 1).floatValue();
				if ((Math.abs(cityLat - latitude) < 0.2) && (Math.abs(cityLng - longitude) < 0.2))
				{
					cityName = cityNames.get(i);
					break;
				}
			}
		}

		Prefs.putBoolean2("__AutoLocation__", true);

		// Saves a readable timestamp: today's Hejri date text, then hour and minute through
		// DigitConverter.
		Prefs.putString2("__GPS_End_Time_Set__", TextFormatter.format(CalendarFormatter.getHejriDateText(PersianCalendarConverter.fromDayNumber(0)) + " - " + DigitConverter.format(CalendarHelper.getHour()) + ":" + DigitConverter.format(CalendarHelper.getMinute())));
		Prefs.putInt2("__GPS_End_Type_Set__", type);
		Prefs.putFloat2("__GPS_Latatiude__", (float) latitude);
		Prefs.putFloat2("__GPS_Longitude__", (float) longitude);
		Prefs.putString2("__GPS_CityName__", cityName);
		// The Back keys are updated only when a real name was resolved. They then serve as the
		// nearby-name fallback for later saves.
		if (cityName != null && !cityName.equals("Not Found"))
		{
			Prefs.putFloat2("__Back_GPS_Latatiude__", (float) latitude);
			Prefs.putFloat2("__Back_GPS_Longitude__", (float) longitude);
			Prefs.putString2("__Back_GPS_CityName__", cityName);
		}
	}

	/**
	 * Stores the city at index under the List keys and turns automatic location off. It does
	 * nothing if the lists are not loaded.
	 */
	public static void selectCity(int index)
	{
		if (coordinates == null || cityNames == null)
			return;

		Prefs.putString2("__List_CityName__", cityNames.get(index));
		Prefs.putFloat2("__List_Latatiude__", coordinates.get(index * 2));
		Prefs.putFloat2("__List_Longitude__", coordinates.get(index * 2 + 1));
		Prefs.putBoolean2("__AutoLocation__", false);
	}

	/**
	 * With firstDetect true, one location fix is saved with its resolved city name. With false, a
	 * fix is first saved with "Not Found", which falls back to a nearby saved or listed name. Then
	 * a second fix is taken and saved with the resolved name. A null fix at either pass returns
	 * right away.
	 */
	public static void detectLocation(Context context, boolean firstDetect)
	{
		while (true)
		{
			Location gpsLoc = LocationHelper.getLocation(context);
			if (gpsLoc == null)
				return;

			saveLocation(gpsLoc.getLatitude(), gpsLoc.getLongitude(), firstDetect ? LocationHelper.getCityName(context) : "Not Found", 0);

			if (firstDetect)
				break;

			firstDetect = true;
		}
	}

	/**
	 * Like detectLocation but for a given position saved with type 1. With calculate false it
	 * saves twice: first with "Not Found", then with the resolved city name.
	 */
	public static void applyGpsLocation(Context context, boolean calculate, double latitude, double longitude)
	{
		while (true)
		{
			saveLocation(latitude, longitude, calculate ? LocationHelper.getCityName(context) : "Not Found", 1);

			if (calculate)
				return;

			calculate = true;
		}
	}

	private static String readAsset(String fname)
	{
		return FileUtil.readAsset(CalendarUtils.context, "jsons/" + fname);
	}

	/**
	 * A child returning RESULT_OK (-1) also closes this screen through onBackPressed, so the
	 * widget refresh check below still runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Reads the current effective location from whichever key set the automatic flag selects,
		// the same way onCreate did.
		boolean v = Prefs.getBoolean2("__AutoLocation__", false);
		double latitude = Prefs.getFloat2(v ? "__GPS_Latatiude__" : "__List_Latatiude__", 2000.0F).floatValue();
		double longitude = Prefs.getFloat2(v ? "__GPS_Longitude__" : "__List_Longitude__", 2000.0F).floatValue();

		// Refreshes widgets only when the summed absolute change exceeds 0.0001 degrees. For
		// example, shifts of 0.00005 and 0.00006 add up to 0.00011 and trigger it.
		if (Math.abs(startLatitude - latitude) + Math.abs(startLongitude - longitude) > 0.0001)
		{
			WidgetUtils.updateAllWidgets();
			UpdateTimeReceiver.refreshWidgets(this);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_simple_layout);

		// The city lists are static and loaded only once, on first open. On any parse error the
		// exception is logged, and the cities read before it stay in the lists.
		if (coordinates == null || coordinates.size() == 0)
		{
			cityNames = new ArrayList<String>();
			coordinates = new ArrayList<Float>();
			try
			{
				JSONObject locationsJson = new JSONObject(readAsset("locations.json"));
				JSONArray cities = locationsJson.getJSONArray("data");
				for (int i = 0; i < cities.length(); i++)
				{
					JSONObject city = cities.getJSONObject(i);
					cityNames.add(city.getString("n"));
					coordinates.add(Float.parseFloat(city.getString("a")));
					coordinates.add(Float.parseFloat(city.getString("g")));
				}
			} catch (Exception e)
			{
				MessageUtil.logMessage(e.toString());
			}
		}

		width = DeviceUtil.getScreenWidth();

		boolean v = Prefs.getBoolean2("__AutoLocation__", false);
		// Snapshot of the effective location on entry, compared against on back.
		startLatitude = Prefs.getFloat2(v ? "__GPS_Latatiude__" : "__List_Latatiude__", 2000.0F).floatValue();
		startLongitude = Prefs.getFloat2(v ? "__GPS_Longitude__" : "__List_Longitude__", 2000.0F).floatValue();

		ViewUtil.disableScrollBars(findViewById(R.id.scroll));

		ComponentViews.showTitleBar(this, R.string.location_setting_title, -12417548);

		LinearLayout main = (LinearLayout) findViewById(R.id.main);

		// Three rows open the city search, the find-location dialog and the recalculate dialog,
		// all with request code 0.
		main.addView(createItemRow(R.string.search_location_title, new View.OnClickListener() {
			public final void onClick(View view) {
				Intent intent = new Intent(LocationSelect.this, LocationSearch.class);
				LocationSelect.this.startActivityForResult(intent, 0);
			}
		}));

		main.addView(createItemRow(R.string.find_location, new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LocationSelect.this, FindLocationDialog.class);
				// The two dialog rows differ only in this boolean extra: false here, true for
				// recalculate.
				intent.putExtra("value", false);
				LocationSelect.this.startActivityForResult(intent, 0);
			}
		}));

		main.addView(createItemRow(R.string.recalculate, new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LocationSelect.this, FindLocationDialog.class);
				intent.putExtra("value", true);
				LocationSelect.this.startActivityForResult(intent, 0);
			}
		}));
	}
}

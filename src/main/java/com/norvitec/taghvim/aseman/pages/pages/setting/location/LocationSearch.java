/*
 * Turns what is typed in the search bar into a list of up to ten matching city names from
 * LocationSelect's static city lists, which must already be loaded. A Handler runnable polls the
 * input every 100 ms and rebuilds the results only when the text differs from the last query it
 * rendered. Cities are ranked by longest common subsequence with the query, with shorter names
 * winning ties. Tapping a result stores it through LocationSelect.selectCity and finishes with
 * result -1, which LocationSelect treats as OK and closes itself too.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.location;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;

import java.util.Arrays;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

public class LocationSearch extends RightSlideActivity
{
	private EditText searchInput;
	private String lastQuery = "";
	private int width = 0;

	private Handler handler = new Handler();

	/**
	 * Set while results are rebuilt, so a run that finds it set skips rendering.
	 */
	private boolean searching;

	/**
	 * Pairs a city index with its match score. The natural order is by score, then by index, both
	 * ascending.
	 */
	private final class SearchResult implements Comparable
	{

		Integer index;
		Double score;

		@Override
		public final int compareTo(Object arg0)
		{
			SearchResult other = (SearchResult) arg0;

			// A null counts as smaller, so this result sorts after it.
			if (other == null)
				return 1;

			if (!score.equals(other.score))
				return score.compareTo(other.score);

			return index.compareTo(other.index);
		}

		private SearchResult(Double score, Integer index)
		{
			this.score = score;
			this.index = index;
		}
	}

	private Runnable searchRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// The comparison is exact and case-sensitive: only a changed string triggers a
			// rebuild. lastQuery starts empty, so an empty box renders nothing until text is
			// entered.
			String query = searchInput.getText().toString();

			if (searchInput != null && !query.equals(lastQuery))
			{
				if (!searching)
				{
					searching = true;

					LinearLayout main = (LinearLayout) findViewById(R.id.main);

					main.removeAllViews();

					SearchResult results[] = new SearchResult[LocationSelect.cityNames.size()];

					for (int i = 0; i < LocationSelect.cityNames.size(); i++)
					{
						String string = LocationSelect.cityNames.get(i);

						// Longest common subsequence length between the query and the city name
						int[][] c = new int[query.length() + 1][];

						// c[p][j] holds the subsequence length for the first p query characters
						// and the first j name characters. Row 0 and column 0 stay zero as base
						// cases.
						for (int pos = 0; pos < query.length() + 1; pos++)
						{
							c[pos] = new int[string.length() + 1];

							for (int j = 0; j < string.length() + 1; j++)
								c[pos][j] = 0;
						}

						for (int pos = 1; pos <= query.length(); pos++)
						{
							for (int j = 1; j <= string.length(); j++)
							{
								// A matching pair extends the diagonal length; otherwise the
								// better of dropping one character from either side is kept.
								if (query.charAt(pos - 1) == string.charAt(j - 1))
									c[pos][j] = c[pos - 1][j - 1] + 1;
								else
									c[pos][j] = Math.max(c[pos][j - 1], c[pos - 1][j]);
							}
						}

						int result = c[query.length()][string.length()];

						// The name length divided by 1000 breaks ties toward shorter names without
						// overtaking a whole match. For example, query "ab" scores 1.997 against
						// "cab" and 1.996 against "abcd". An empty query scores every city by
						// length alone.
						results[i] = new SearchResult(result - LocationSelect.cityNames.get(i).length() / 1000.0, i);
					}

					Arrays.sort(results);

					int num = 10;

					// The sort is ascending, so walking from the end yields the best ten. Among
					// equal scores the higher index comes first.
					for (int pos = results.length - 1; pos >= 0 && num != 0; pos--, num--)
					{
						final int index = results[pos].index;
						int size = AppContext.dpToPx(57.0);
						int side = AppContext.dpToPx((float) (DeviceUtil.isTablet() ? 70 : 20));
						int innerWidth = width - 2 * side;

						final LinearLayout cityColumn = ViewUtil.createCenteredColumn(-1, -2);
						cityColumn.setPadding(side, 0, side, 0);

						cityColumn.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								// index is the city's position in cityNames, and selectCity uses
								// it for the name and the two coordinates.
								LocationSelect.selectCity(index);

								setResult(-1);
								finish();
							}
						});

						LinearLayout cityRow = ViewUtil.createCenteredRow(-1, -2);
						cityRow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						cityColumn.addView(cityRow);
						// Each coordinate is cut to two decimals by truncation toward zero, so
						// 35.6892 shows as 35.68.
						TextView coordinateView = ViewUtil.createTextView("  (" + (int) (LocationSelect.coordinates.get(index * 2) * 100) / 100.0 + ", " + (int) (LocationSelect.coordinates.get(index * 2 + 1) * 100) / 100.0 + ")", AppContext.dpToPx(120.0), size, 12.2f, ViewUtil.getIranSansFont(), -8355712, Gravity.LEFT | Gravity.CENTER_VERTICAL);
						cityRow.addView(coordinateView);

						View distance = ViewUtil.createSquareView(AppContext.dpToPx(10.0));
						cityRow.addView(distance);

						TextView nameView = ViewUtil.createTextView(LocationSelect.cityNames.get(index), innerWidth - AppContext.dpToPx(140.0), size, 15.2f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						cityRow.addView(nameView);

						View side2 = ViewUtil.createSquareView(AppContext.dpToPx((float) 10));
						cityRow.addView(side2);

						cityColumn.addView(ComponentViews.messageView(innerWidth));
						main.addView(cityColumn);
					}

					main.addView(ViewUtil.createSpacer(AppContext.dpToPx(13.0)));
					lastQuery = query;
					searching = false;
				}
			}

			// The runnable reschedules itself every 100 ms while idle is false, and stops once it
			// is true.
			if (!idle)
				handler.postDelayed(searchRunnable, 0x64);
		}
	};

	@Override
	public void onBackPressed()
	{
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_simple_layout);

		width = DeviceUtil.getScreenWidth();

		ViewUtil.disableScrollBars(findViewById(R.id.scroll));

		searchInput = ComponentViews.searchBar(this);

		// The first run happens after onCreate returns, so it already sees any prefilled text
		// below.
		handler.post(searchRunnable);

		// Prefills the last city chosen from the list and puts the cursor at its end, so the first
		// poll shows matches for it.
		String str = Prefs.getStringOrDefault("__List_CityName__", "Not Found");
		if (!TextUtils.isEmpty(str) && !str.equals("Not Found"))
		{
			searchInput.setText(str);
			searchInput.setSelection(searchInput.getText().toString().length());
		}
	}
}

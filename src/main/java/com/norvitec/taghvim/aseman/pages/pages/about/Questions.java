/*
 * Help screen that lists question-and-answer pairs loaded from a string array, with a search bar
 * that filters them. A Runnable polls the search field every 100 ms. When the text differs from
 * lastQuery, it scores each question by keyword hits, sorts by score and redraws only the
 * questions with a nonzero score; a blank query redraws all of them. showQuestions clears and
 * rebuilds the whole list each time, and the bottom bar is hidden while the soft keyboard is open.
 */
package com.norvitec.taghvim.aseman.pages.pages.about;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;

import java.util.ArrayList;
import java.util.Iterator;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class Questions extends RightSlideActivity {

	/**
	 * One help entry. Its strings have zero-width non-joiners already replaced by spaces, so
	 * keyword matching sees plain spaces.
	 */
	private final class Question {
		String answer;
		String tags;
		String title;

		public Question(String title, String answer, String tags) {
			this.title = title;
			this.answer = answer;
			this.tags = tags;
		}
	}

	private int contentWidth;
	private EditText searchField;
	private ArrayList<Question> questions;
	private ViewUtil.KeyboardAwareLayout pageLayout;

	/**
	 * Last query that was ranked. It starts empty, so a poll with an empty field changes nothing.
	 */
	private String lastQuery = "";
	private boolean searching;
	private Handler handler = new Handler();
	// Polls the search field and re-ranks the questions when the query changes
	private Runnable searchWatcher = new Runnable() {
		@Override
		public final void run() {
			String query = Questions.this.searchField.getText().toString();
			if (Questions.this.searchField != null && !query.equals(Questions.this.lastQuery)) {
				if (!Questions.this.searching) {
					if (!TextUtils.isEmpty(query.trim())) {
						int index;
						// One score per question, kept parallel by index to matchedQuestions.
						ArrayList<Integer> rates = new ArrayList<Integer>();
						for (index = 0; index < Questions.this.questions.size(); index++) {
							rates.add(Integer.valueOf(0));
						}
						ArrayList<String> keywords = new ArrayList<String>();
						index = 0;
						// Splits on single spaces and skips empty pieces from repeated or leading
						// spaces, so "a  b" gives the keywords a and b.
						while (index < query.length()) {
							int end = query.indexOf(" ", index);
							if (end == -1) {
								end = query.length();
							}
							String keyword = query.substring(index, end);
							index = end + 1;
							if (keyword.length() > 0) {
								keywords.add(keyword);
							}
						}
						ArrayList<Question> matchedQuestions = new ArrayList<Question>();
						for (index = 0; index < Questions.this.questions.size(); index++) {
							matchedQuestions.add(Questions.this.questions
									.get(index));
							Question question = (Questions.this.questions
									.get(index));
							Iterator<String> it = keywords.iterator();
							while (it.hasNext()) {
								String keyword = it.next();
								// Each keyword adds 6 for a title hit, 3 for a tag hit and 1 for
								// an answer hit, so a keyword in both title and tags scores 9.
								// Matching is case-sensitive substring search.
								if (question.title.contains(keyword)) {
									rates.set(index,
											Integer.valueOf(rates.get(index)
													.intValue() + 6));
								}
								if (question.answer.contains(keyword)) {
									rates.set(index,
											Integer.valueOf(rates.get(index)
													.intValue() + 1));
								}
								if (question.tags.contains(keyword)) {
									rates.set(index,
											Integer.valueOf(rates.get(index)
													.intValue() + 3));
								}
							}
						}
						// Descending exchange sort that swaps rates and questions together, so
						// both lists stay aligned by index.
						for (index = 0; index < Questions.this.questions
								.size(); index++) {
							for (int j = index + 1; j < Questions.this.questions
									.size(); j++) {
								if (rates.get(index).intValue() < rates
										.get(j).intValue()) {
									int rate = rates.get(index)
											.intValue();
									rates.set(index, rates.get(j));
									rates.set(j, Integer.valueOf(rate));
									Question question = matchedQuestions
											.get(index);
									matchedQuestions.set(index,
											matchedQuestions.get(j));
									matchedQuestions.set(j, question);
								}
							}
						}
						ArrayList<Question> questions = new ArrayList<Question>();
						for (index = 0; index < rates.size(); index++) {
							// Questions with no keyword hit are left out of the shown list.
							if (rates.get(index).intValue() != 0) {
								questions.add(matchedQuestions
										.get(index));
							}
						}
						showQuestions(questions);
					} else {
						showQuestions(Questions.this.questions);
					}
					// Recording the query stops the same text from being ranked again on the next
					// poll.
					Questions.this.lastQuery = query;
					Questions.this.searching = false;
				}
			}
			// Keeps polling every 100 ms for as long as idle is false.
			if (!Questions.this.idle) {
				Questions.this.handler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Takes either the full set or a ranked subset and draws each entry as a bold red title row
	 * followed by an answer row.
	 */
	private void showQuestions(ArrayList<Question> questions) {
		int index;
		int margin = AppContext.dpToPx(20);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.main);
		layout.addView(ViewUtil.createSpacer(margin / 5));
		layout.removeAllViews();
		layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

		for (index = 0; index < questions.size(); index++) {
			String title = questions.get(index).title;
			int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
			int width = DeviceUtil.getScreenWidth() - (padding * 2);
			LinearLayout container = ViewUtil.createCenteredColumn(-1, -2);
			container.setPadding(padding, AppContext.dpToPx(12), padding, 0);
			TextView textView = ViewUtil.createTextView(title, width, -2, 13.8f,
					CalendarUtils.getBoldFont(), 0xFFDB1119, Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);

			textView.setPadding(AppContext.dpToPx(10),
					AppContext.dpToPx(5), AppContext.dpToPx(10),
					AppContext.dpToPx(5));
			container.addView(textView);
			layout.addView(container);
			String answer = questions.get(index).answer;
			int padding2 = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
			int width2 = contentWidth - (padding2 * 2);
			int vertical = AppContext.dpToPx(5);
			LinearLayout container2 = ViewUtil.createCenteredColumn(-1, -2);
			container2.setPadding(padding2, vertical, padding2, vertical);
			TextView textView2 = ViewUtil.createTextView(answer, width2, -2, 15.2f,
					ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);
			textView2.setPadding(AppContext.dpToPx(10), 0,
					AppContext.dpToPx(10), AppContext.dpToPx(20));
			container2.addView(textView2);
			// Each answer block ends with a messageView of the same width as the answer text.
			container2.addView(ComponentViews.messageView(width2));
			layout.addView(container2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageLayout = new ViewUtil.KeyboardAwareLayout(this,
				R.layout.activity_simple_layout);
		setContentView(this.pageLayout);
		this.contentWidth = DeviceUtil.getScreenWidth();
		ViewUtil.disableScrollBars(findViewById(R.id.scroll));
		this.searchField = ComponentViews.searchBar(this);
		ArrayList<String> list = AppContext.getStringArray2(R.array.help_problems);
		this.questions = new ArrayList<Question>();
		// Entries come in groups of three: title, answer, tags
		for (int index = 0; index < list.size(); index += 3) {
			String problem = list.get(index).replace('\u200c', ' ');
			String answer = list.get(index + 1).replace('\u200c', ' ');
			String tags = list.get(index + 2).replace('\u200c', ' ');
			this.questions.add(new Question(problem, answer, tags));
		}
		showQuestions(this.questions);
		// Starts the polling loop; its first run sees the empty lastQuery.
		this.handler.post(this.searchWatcher);

		Setting.addUpgradeButton(this);

		// Hides the bottom bar while the keyboard is open and shows it again when the keyboard
		// closes.
		pageLayout.addListener(new ViewUtil.KeyboardAwareLayout.KeyboardListener() {
			@Override
			public void onKeyboardShown() {
				findViewById(R.id.bottom_bar).setVisibility(View.GONE);
			}

			@Override
			public void onKeyboardHidden() {
				findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
			}
		});

	}
}

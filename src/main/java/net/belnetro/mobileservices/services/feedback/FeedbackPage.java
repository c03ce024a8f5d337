/*
 * Builds a feedback form for a suggestion, support request or complaint, chosen by the "type"
 * extra, and sends it to the server in the background. onCreate picks the title and description
 * from the type, sizes the form column from screen class and orientation, and wires an email
 * field, a content field and a round send button. A tap checks the network and the email, locks
 * the button behind a spinning preloader and starts SendFeedbackTask. That task reads both fields,
 * posts them through FeedbackSender, closes the page on success and always unlocks the button.
 */
package net.belnetro.mobileservices.services.feedback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.activity.RightSlideActivity;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.ViewUtil.KeyboardAwareLayout;
import net.belnetro.util.ViewUtil.KeyboardAwareLayout.KeyboardListener;
import net.belnetro.mobileservices.MobileServicesResources.AnimResources;
import net.belnetro.mobileservices.MobileServicesResources.ColorResources;
import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.IdResources;
import net.belnetro.mobileservices.MobileServicesResources.LayoutResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.services.newsletter.NewsletterManager;

public class FeedbackPage extends RightSlideActivity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.pageView = new KeyboardAwareLayout(this, LayoutResources.ms_feedback);
		setContentView(pageView);

		// With no extras, getExtras returns null and getString throws, so the type falls back to
		// "suggestion". A bundle without "type" leaves type null, which the title and description
		// checks below also treat as a suggestion.
		try
		{
			Bundle extras = getIntent().getExtras();
			type = extras.getString("type");
		}
		catch (Exception e)
		{
			type = "suggestion";
		}

		// The subtractions add up: a large landscape tablet loses 140 + 100 + 80 = 320 dp, so at 2
		// px per dp a 2560 px width becomes 1920 px. A size name other than medium or large, in
		// portrait, keeps the full width.
		contentWidth = DeviceUtil.getScreenWidth();

		if (DeviceUtil.getScreenSizeName().equals("medium"))
		{
			contentWidth -= AppContext.dpToPx(90);

		}

		if (DeviceUtil.getScreenSizeName().equals("large"))
		{
			contentWidth -= AppContext.dpToPx(140);
		}

		if (DeviceUtil.isLandscape())
		{
			contentWidth -= AppContext.dpToPx(100);
		}

		if (DeviceUtil.isLandscape() && DeviceUtil.isTablet())
		{
			contentWidth -= AppContext.dpToPx(80);
		}

		ActionBarView actionBar = new ActionBarView(this, IdResources.action_bar);

		actionBar.setBackgroundColor(AppContext.getColor2(ColorResources.products_color));

		// Any type other than "support" or "complaint" keeps the suggestion title, and the same
		// rule picks the description below.
		int title = StringResources.ms_suggestion_title;

		if (!TextUtils.isEmpty(type))
		{
			if (type.equals("support"))
				title = StringResources.ms_support_title;

			if (type.equals("complaint"))
				title = StringResources.ms_feedback_title;
		}

		actionBar.setTitleText(title);

		actionBar.addEndButton(DrawableResources.ms_icon_back, new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				onBackPressed();
			}
		});

		ViewUtil.disableScrollBars(findViewById(IdResources.scroll));

		LinearLayout layout1 = this.findViewById(IdResources.main);

		int padding = AppContext.dpToPx(25);

		layout1.addView(ViewUtil.createSpacer(padding));

		int description = StringResources.ms_suggestion_description;

		if (!TextUtils.isEmpty(type))
		{
			if (type.equals("support"))
				description = StringResources.ms_support_description;

			if (type.equals("complaint"))
				description = StringResources.ms_complaint_description;
		}

		// Text fields are narrower than the dividers by 1.5 × padding, integer-divided: with 75 px
		// padding that is 3 * 75 / 2 = 112 px.
		layout1.addView(ViewUtil.createTextView(description, contentWidth - (3 * padding / 2), LinearLayout.LayoutParams.WRAP_CONTENT, 15, ViewUtil.getIranSansFont(), 0xFF323232, Gravity.TOP | Gravity.RIGHT));
		layout1.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
		// Math.max keeps the divider at least 1 px tall even if the dp conversion rounds down to
		// zero.
		layout1.addView(ViewUtil.createColumn(contentWidth, Math.max(1, AppContext.dpToPx(2)), 0xffe4e4e4));
		layout1.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

		emailField = ViewUtil.createEditText(StringResources.ms_mail_title, contentWidth - (3 * padding / 2), padding * 2, ViewUtil.getIranSansFont());
		emailField.setPadding(0, 0, 0, 0);
		emailField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public final void afterTextChanged(final Editable s)
			{

			}

			@Override
			public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{

			}

			@Override
			public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
				// While the field is empty, the hint shows right-aligned in the app font at size
				// 16. Typed text switches to the default typeface at 18 and aligns left. The check
				// runs on every change, so clearing the field restores the hint style.
				if (TextUtils.isEmpty(FeedbackPage.this.emailField.getText().toString()))
				{
					FeedbackPage.this.emailField.setTypeface(ViewUtil.getIranSansFont());
					FeedbackPage.this.emailField.setTextSize(16);
					FeedbackPage.this.emailField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				else
				{
					FeedbackPage.this.emailField.setTypeface(Typeface.DEFAULT);
					FeedbackPage.this.emailField.setTextSize(18);
					FeedbackPage.this.emailField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		});

		emailField.setSingleLine();

		layout1.addView(emailField);
		layout1.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
		layout1.addView(ViewUtil.createColumn(contentWidth, Math.max(1, AppContext.dpToPx(2)), 0xffe4e4e4));
		layout1.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

		contentField = ViewUtil.createEditText(StringResources.ms_content_title, contentWidth - (3 * padding / 2), 15, ViewUtil.getIranSansFont(), 0xFF323232, 0xFF979797, Gravity.TOP | Gravity.RIGHT);
		layout1.addView(contentField);
		layout1.addView(ViewUtil.createSpacer(AppContext.dpToPx(90)));

		int size = AppContext.dpToPx(60);
		final LinearLayout layout2 = this.findViewById(IdResources.bottom);
		// With size at 60 dp, the button sits 24 dp (4/10 of its size) from the left and bottom
		// edges.
		layout2.setPadding(size * 4 / 10, 0, 0, size * 4 / 10);
		layout2.setBackgroundColor(Color.TRANSPARENT);
		this.sendButton = ViewUtil.createImageView(DrawableResources.ms_feedback_send_button, size, size, 0);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			// Holds the outcome of the latest network check; it is set again on each tap, and only
			// a non-zero value lets the send go ahead.
			private int connected;

			@Override
			public final void onClick(final View v)
			{
				if (!DeviceUtil.isNetworkConnected())
				{
					MessageUtil.showToast(StringResources.network_connection_not_found);

					this.connected = 0;
				}
				else
				{
					this.connected = 1;
				}

				if (this.connected != 0)
				{
					// Only the email is validated, so an empty message body is still sent. A bad
					// address shows the subscribe error toast and leaves the button untouched.
					if (NewsletterManager.isValidEmail(FeedbackPage.this.emailField.getText().toString()))
					{
						// Making the button unclickable before the task starts stops repeated taps
						// from launching a second send; onPostExecute re-enables it.
						sendButton.setClickable(false);
						sendButton.setImageResource(DrawableResources.ms_feedback_send_button_preloader);

						// start the rotation
						Animation animation = AnimationUtils.loadAnimation(FeedbackPage.this, AnimResources.rotate);
						sendButton.startAnimation(animation);

						// send the suggestion
						TaskRunner.execute(new SendFeedbackTask());
					}
					else
						MessageUtil.showToast(StringResources.ms_subscribe_error);
				}
			}
		});

		layout2.addView(this.sendButton);

		// hide the send button while the keyboard is shown on phones
		this.pageView.addListener(new KeyboardListener()
		{
			@Override
			public final void onKeyboardShown()
			{
				if (!DeviceUtil.isTablet())
					layout2.setVisibility(LinearLayout.GONE);
			}

			@Override
			public final void onKeyboardHidden()
			{
				layout2.setVisibility(LinearLayout.VISIBLE);
			}
		});
	}

	/**
	 * onPreExecute snapshots both fields on the UI thread, doInBackground returns whether
	 * FeedbackSender got an OK result, and onPostExecute turns that into a toast.
	 */
	final class SendFeedbackTask extends AsyncTask<Void, Void, Boolean>
	{
		String email;
		String content;

		@Override
		protected final Boolean doInBackground(Void... voidArr)
		{
			// Short-circuits to false, with no network call, when either snapshot is null.
			return email != null && content != null && FeedbackSender.sendFeedback(this.email, this.content, FeedbackPage.this.type);
		}

		@Override
		protected final void onPostExecute(final Boolean result)
		{
			// On success the page closes through onBackPressed. The button is restored either way,
			// so after a failure the user can retry straight away.
			if (result)
			{
				MessageUtil.showToast(StringResources.ms_sendfeedback_success);
				FeedbackPage.this.onBackPressed();
			}
			else
			{
				MessageUtil.showToast(StringResources.ms_sendfeedback_unsuccess);
			}

			FeedbackPage.this.sendButton.setImageResource(DrawableResources.ms_feedback_send_button);
			FeedbackPage.this.sendButton.clearAnimation();
			FeedbackPage.this.sendButton.setClickable(true);
		}

		@Override
		protected final void onPreExecute()
		{
			this.email = FeedbackPage.this.emailField.getText().toString();
			this.content = FeedbackPage.this.contentField.getText().toString();

			super.onPreExecute();
		}
	}

	private EditText contentField;
	private KeyboardAwareLayout pageView;
	ImageView sendButton;
	EditText emailField;
	/**
	 * Pixel width of the form column, computed once in onCreate; every field and divider width
	 * derives from it.
	 */
	private int contentWidth;
	/**
	 * Feedback category taken from the intent extra; it is also sent as the "type" field of the
	 * request.
	 */
	private String type;
}

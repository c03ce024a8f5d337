/*
 * Shows a satisfaction prompt as an activity that ignores the back key until one of its choices
 * closes it. Each choice is reported through FeedbackSender.sendSelection. "No" (2) opens
 * FeedbackPage as a complaint, the close button (3) just dismisses, and "yes" (1) replaces the
 * content with a store prompt and a countdown. countdownTask then ticks once a second on the
 * handler and, at zero, opens this package's store page and finishes. buildContent draws the
 * header row for both screens, with or without the close button.
 */
package net.belnetro.mobileservices.services.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.IdResources;
import net.belnetro.mobileservices.MobileServicesResources.LayoutResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.core.AppSetup;

public class FeedbackRequestDialog extends BaseActivity
{
	@Override
	public void onBackPressed()
	{
		// Back presses do nothing until dismissAllowed is set, so the dialog can only be left
		// through its buttons or the countdown.
		if(this.dismissAllowed)
			super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutResources.ms_dialog);

		this.layoutScale = AppSetup.getTextScale();
		this.textScale = AppSetup.getScale();

		// Width is 77% of the screen, capped at 320 dp times layoutScale. On a 1080 px screen at 3
		// px per dp with scale 1, 1080 * 77 / 100 = 831 is under the 960 px cap and is kept.
		this.dialogWidth = DeviceUtil.getScreenWidth() * 77 / 100;
		this.dialogWidth = Math.min(this.dialogWidth, (int) (AppContext.dpToPx(320) * this.layoutScale));

		LinearLayout layout = this.findViewById(IdResources.main);
		layout.setPadding(0, 0, 0, 0);
		layout.removeAllViews();
		layout.addView(buildContent(true));
		layout.addView(ViewUtil.createSpacer(this.dialogWidth, AppContext.dpToPx(22)));

		LinearLayout subLayout = ViewUtil.createCenteredColumn(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subLayout.addView(ViewUtil.createTextView(StringResources.ms_feedback_text, this.dialogWidth * 19 / 20, LayoutParams.WRAP_CONTENT, 15.5 * this.textScale, ViewUtil.getIranSansFont(), 0xFF3B3B3B, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		subLayout.addView(ViewUtil.createSpacer(this.dialogWidth, AppContext.dpToPx(25)));

		// The choice buttons take a fifth of the dialog width on phones and a sixth on tablets;
		// for example, 831 / 5 = 166 px.
		int buttonSize = this.dialogWidth / (DeviceUtil.isTablet() ? 6 : 5);
		LinearLayout subLayout2 = ViewUtil.createCenteredRow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView noButton = ViewUtil.createImageView(DrawableResources.ms_feedback_no, buttonSize, buttonSize, 0);
		noButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				// The selection is queued before leaving. dismissAllowed must be set before
				// onBackPressed, or the override above would swallow the call.
				FeedbackSender.sendSelection(2);
				Intent newIntent = new Intent(FeedbackRequestDialog.this, FeedbackPage.class);
				newIntent.putExtra("type", "complaint");
				FeedbackRequestDialog.this.startActivity(newIntent);
				FeedbackRequestDialog.this.dismissAllowed = true;
				FeedbackRequestDialog.this.onBackPressed();
			}
		});

		subLayout2.addView(noButton);
		subLayout2.addView(ViewUtil.createSpacer(buttonSize / 4, buttonSize / 4));

		ImageView yesButton = ViewUtil.createImageView(DrawableResources.ms_feedback_yes, buttonSize, buttonSize, 0);
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View view)
			{
				FeedbackSender.sendSelection(1);
				FeedbackRequestDialog wizard = FeedbackRequestDialog.this;

				LinearLayout layout = wizard.findViewById(IdResources.main);
				layout.setPadding(0, 0, 0, 0);
				// Clearing the layout removes the yes and no buttons, so this handler, and the
				// countdown it posts, can only start once.
				layout.removeAllViews();
				layout.addView(wizard.buildContent(false));
				layout.addView(ViewUtil.createSpacer(wizard.dialogWidth, AppContext.dpToPx(9)));

				LinearLayout layout2 = ViewUtil.createCenteredColumn(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				layout2.removeAllViews();

				int bazaarSize = (int) (AppContext.dpToPx(60) * wizard.layoutScale);
				layout2.addView(ViewUtil.createImageView(DrawableResources.ms_feedback_bazaar, bazaarSize, bazaarSize, 0));
				layout2.addView(ViewUtil.createSpacer(wizard.dialogWidth, AppContext.dpToPx(15)));

				TextView bazaarText = ViewUtil.createTextView(StringResources.ms_feedback_bazaar_text, wizard.dialogWidth * 19 / 20, LayoutParams.WRAP_CONTENT, 14.2 * wizard.textScale, ViewUtil.getIranSansFont(), 0xFF3B3B3B, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				bazaarText.setLineSpacing(0.85F, 0.85F);

				layout2.addView(bazaarText);
				layout2.addView(ViewUtil.createSpacer(wizard.dialogWidth, AppContext.dpToPx(19)));
				int width = (int)(AppContext.dpToPx(200) * wizard.textScale);
				// The badge is 5:1. Its two children split the width, 14/60 for the number and
				// 46/60 for the title, so together they fill it: at 600 px that is 140 + 460.
				int height = width * 12 / 60;
				LinearLayout countdownLayout = ViewUtil.createCenteredRow(width, height);
				countdownLayout.setBackgroundResource(DrawableResources.ms_feedback_redirecting_to_bazaar);
				wizard.countdownView = ViewUtil.createTextView("5", width * 14 / 60, LayoutParams.WRAP_CONTENT, 14.9 * wizard.textScale, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				wizard.countdownView.setPadding((int)(AppContext.dpToPx(1) * wizard.textScale), (int)(AppContext.dpToPx(4) * wizard.textScale), 0, 0);
				countdownLayout.addView(wizard.countdownView);
				TextView bazaarTitle = ViewUtil.createTextView(StringResources.ms_feedback_bazaar_title, width * 46 / 60, LayoutParams.WRAP_CONTENT, 13.8 * wizard.textScale, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				countdownLayout.setPadding(0,0,0,0);
				countdownLayout.addView(bazaarTitle);
				layout2.addView(countdownLayout);
				// Posting instead of calling directly runs the first tick on a later pass of the
				// message loop, after this handler has finished attaching the layout.
				wizard.handler.post(wizard.countdownTask);
				layout.addView(layout2);
				layout.addView(ViewUtil.createSpacer(wizard.dialogWidth, AppContext.dpToPx(28)));
			}
		});

		subLayout2.addView(yesButton);
		subLayout.addView(subLayout2);

		layout.addView(subLayout);
		layout.addView(ViewUtil.createSpacer(this.dialogWidth, AppContext.dpToPx(30)));
	}

	final View buildContent(final boolean hasCloseButton)
	{
		// The header row holds the padding (a 25th of the dialog width), the close button or a
		// spacer of equal width, a spacer of 60% of the width, the title pill (22/8 of the button
		// size wide) and closing padding. The spacer branch keeps the title in the same place on
		// both screens.
		int padding = this.dialogWidth / 25;
		int buttonSize = (int)(AppContext.dpToPx(35) * this.textScale);

		LinearLayout base = ViewUtil.createCenteredRow(LayoutParams.WRAP_CONTENT, buttonSize + (2 * padding));
		base.addView(ViewUtil.createSpacer(padding, padding));

		if (hasCloseButton)
		{
			ImageView closeButton = ViewUtil.createImageView(DrawableResources.ms_feedback_close, buttonSize, buttonSize, buttonSize / 4);
			ViewUtil.setRippleBackground(closeButton, 0, 0.13, true);

			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(final View v)
				{
					FeedbackSender.sendSelection(3);
					FeedbackRequestDialog.this.dismissAllowed = true;
					FeedbackRequestDialog.this.onBackPressed();
				}
			});

			base.addView(closeButton);
		}
		else
		{
			base.addView(ViewUtil.createSpacer(buttonSize, 10));
		}

		base.addView(ViewUtil.createSpacer((this.dialogWidth * 6 / 10), 10));

		TextView textView = ViewUtil.createTextView(StringResources.ms_feedback_title, buttonSize * 22 / 8, buttonSize, 13.5 * this.textScale, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textView.setBackgroundResource(DrawableResources.ms_round_gray);
		textView.setPadding(0, 0, 0, this.dialogWidth / 150);
		base.addView(textView);
		base.addView(ViewUtil.createSpacer(padding, padding));

		return base;
	}

	final Runnable countdownTask = new Runnable()
	{
		// The count is decremented before display, so the first tick shows 8. The redirect fires
		// on the ninth run, about eight seconds after the yes tap, since each later run is posted
		// 1000 ms after the previous one.
		private int remaining = 9;

		@Override
		public final void run()
		{
			this.remaining--;

			if(FeedbackRequestDialog.this.countdownView != null)
				FeedbackRequestDialog.this.countdownView.setText(TextFormatter.format("" + this.remaining));

			if (this.remaining > 0)
			{
				FeedbackRequestDialog.this.handler.postDelayed(FeedbackRequestDialog.this.countdownTask, 1000);
			}
			else
			{
				try
				{
					// The store page opens only when created is set; the dialog closes either way.
					if (FeedbackRequestDialog.this.created)
					{
						FeedbackRequestDialog.this.startActivity(IntentUtil.createEditStoreIntent(AppContext.readPackageName()));
					}
					FeedbackRequestDialog.this.dismissAllowed = true;
					FeedbackRequestDialog.this.onBackPressed();
					FeedbackRequestDialog.this.finish();
				}
				catch (Exception e)
				{
					// If anything here throws, the error is logged, the countdown is not
					// re-posted and the dialog still closes.
					MessageUtil.logWithTag("msLog", e.toString());
					FeedbackRequestDialog.this.dismissAllowed = true;
					FeedbackRequestDialog.this.finish();
				}
			}
		}
	};

	int dialogWidth;
	double layoutScale, textScale;
	TextView countdownView;
	/**
	 * Starts false; every exit path sets it just before calling onBackPressed or finish.
	 */
	boolean dismissAllowed = false;
	/**
	 * Bound to the thread that creates the activity; it schedules only countdownTask.
	 */
	final Handler handler = new Handler();
}

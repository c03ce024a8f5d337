/*
 * Screen where the user enters an email address and subscribes to the newsletter. onCreate builds
 * the views in code into the layout's main container: an optional logo, explanatory text, the
 * email field and a subscribe button, separated by spacers. The field's text turns red while
 * NewsletterManager.isValidEmail rejects it. The button either subscribes and closes the page or
 * shows an error toast. A keyboard listener hides the logo while the soft keyboard is up, except
 * on tablets in portrait.
 */
package net.belnetro.mobileservices.services.newsletter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.IdResources;
import net.belnetro.mobileservices.MobileServicesResources.LayoutResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.ViewUtil.KeyboardAwareLayout;
import net.belnetro.util.ViewUtil.KeyboardAwareLayout.KeyboardListener;

public class SubscribeNewsletterPage extends RightSlideActivity {
  private LinearLayout container;
  private KeyboardAwareLayout rootView;

  EditText emailField;
  private double textScale;
  private double scale;
  private int contentWidth;

  @Override
  public void onBackPressed() {
    // Back first clears a non-empty field and closes the page only once the field is already
    // empty.
    if (emailField.getText().length() != 0) {
      emailField.setText("");
    } else
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    rootView = new KeyboardAwareLayout(this, LayoutResources.ms_subscribe_newsletter);
    setContentView(rootView);

    scale = AppSetup.getTextScale();
    textScale = AppSetup.getScale();
    // Content is 90% of the screen width, capped at 320dp times scale; e.g. a 1080px screen at
    // density 3 with scale 1 gives min(972, 960) = 960px.
    contentWidth = Math.min(DeviceUtil.getScreenWidth() * 9 / 10, (int) (AppContext.dpToPx(320) * scale));

    //container
    container = (LinearLayout) findViewById(IdResources.main);

    //logo
    int size = AppContext.dpToPx(45);
    final ImageView logoImage = ViewUtil.createImageView(DrawableResources.ms_belnetro_subscribe, (int) (size * 2 * scale), (int) (size * 3 * scale), AppContext.dpToPx(10));
    // The logo is added only on tablets or in portrait, so phones in landscape keep the vertical
    // space for the form.
    if (DeviceUtil.isTablet() || !DeviceUtil.isLandscape())
      container.addView(logoImage);

    // Scale is applied to the dp count before conversion and truncated by the cast; the spacer
    // below is twice this height and separates the text from the field.
    int smallHeight = AppContext.dpToPx((int) (15 * scale));
    container.addView(ViewUtil.createSpacer(smallHeight, smallHeight));

    //text
    TextView text = ViewUtil.createTextView(StringResources.ms_subscribe_text, contentWidth, -2, 14 * textScale, ViewUtil.getIranSansFont(), 0xFFCBDAE0, Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
    container.addView(text);

    container.addView(ViewUtil.createSpacer(2 * smallHeight, 2 * smallHeight));

    //hide image when keyboard is up
    rootView.addListener(new KeyboardListener() {
      @Override
      public final void onKeyboardShown() {
        // Phones in either orientation and tablets in landscape hide the logo; tablets in portrait
        // keep it. onKeyboardHidden sets it visible again every time, which shows nothing when the
        // logo was never added.
        if (!DeviceUtil.isTablet() || DeviceUtil.isLandscape())
          logoImage.setVisibility(View.GONE);
      }

      @Override
      public final void onKeyboardHidden() {
        logoImage.setVisibility(View.VISIBLE);
      }
    });

    int padding = AppContext.dpToPx(9);

    //email field
    emailField = ViewUtil.createEditText("", "", contentWidth * 65 / 100, -2, 15.5 * textScale, null, 0xFF000000, 0, Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    emailField.setBackgroundResource(DrawableResources.ms_round_white);
    // Horizontal padding is a third larger than vertical, e.g. 9dp top and bottom and 12dp at the
    // sides.
    emailField.setPadding(padding * 4 / 3, padding, 4 * padding / 3, padding);
    emailField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The colour is recomputed on every edit: red while the text fails the pattern, including
        // when it is empty, and dark grey once it matches.
        if (!NewsletterManager.isValidEmail(emailField.getText().toString()))
          emailField.setTextColor(0xFFDD0000);
        else
          emailField.setTextColor(0xFF484848);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    emailField.setSingleLine();
    // Combines the text class with the email variation so the keyboard is the email-style text
    // keyboard.
    emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    container.addView(emailField);

    int smallMargin = AppContext.dpToPx(25);
    container.addView(ViewUtil.createSpacer(smallMargin, smallMargin));

    //button
    final TextView button = ViewUtil.createTextView(StringResources.ms_subscribe_title, AppContext.dpToPx(90), -2, 16 * textScale, ViewUtil.getIranSansFont(), 0xFFFFFFFF, Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
    ViewUtil.setRippleBackground(button, 0x00, 0.13, true);
    container.addView(button);

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The red colour does not block the click, so the address is checked again here before
        // subscribing.
        if (NewsletterManager.isValidEmail(emailField.getText().toString())) {
          NewsletterManager.subscribe(emailField.getText().toString());
          MessageUtil.showToast(StringResources.ms_welcome_belnetro);
          // Clearing the field first makes onBackPressed close the page instead of just emptying
          // the field.
          emailField.setText("");
          onBackPressed();
        } else {
          MessageUtil.showToast(StringResources.ms_subscribe_error);
        }
      }
    });
  }
}

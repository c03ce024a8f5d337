/*
 * Support menu that builds one row per entry of the about_list string array. Each row has a label,
 * an icon and a click action that opens About, the Questions help page, an email composer or the
 * newsletter subscription page. Icons and actions sit in parallel arrays indexed by position, and
 * each click goes to EventTracker.trackEventOnce before it acts. The help row is left out when
 * ColorUtil.isIcsOrLater returns false.
 */
package com.norvitec.taghvim.aseman.pages.pages.about;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;
import net.belnetro.mobileservices.services.newsletter.SubscribeNewsletterPage;

public class Support extends RightSlideActivity {

  private int contentWidth;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_layout);
    contentWidth = DeviceUtil.getScreenWidth();
    ViewUtil.disableScrollBars(findViewById(R.id.scroll));
    ComponentViews.showTitleBar(this, R.string.support, 0xFF4285F4);
    LinearLayout layout = (LinearLayout) findViewById(R.id.main);

    // Parallel to iconsId and clickListeners, so it may hold at most four entries; a fifth would
    // overrun both arrays.
    ArrayList<String> buttonsTexts = AppContext.getStringArray2(R.array.about_list);
    // Order matters: index 0 is About, 1 is help, 2 is contact and 3 is newsletter, matching the
    // listener array below.
    int[] iconsId = new int[] { R.drawable.icon_color_about, R.drawable.icon_color_faq,
      R.drawable.icon_color_feedback, R.drawable.icon_color_subscribe };
    View.OnClickListener[] clickListeners = new View.OnClickListener[] {
      new View.OnClickListener() {
        public void onClick(View v) {
          EventTracker.trackEventOnce("about button", "click", "about page");
          startActivity(new Intent(Support.this, About.class));
        }
      }, new View.OnClickListener() {
        public void onClick(View v) {
          EventTracker.trackEventOnce("help button", "click", "about page");
          startActivity(new Intent(Support.this, Questions.class));
        }
      }, new View.OnClickListener() {
        public void onClick(View v) {
          EventTracker.trackEventOnce("contact us button", "click", "about page");
          IntentUtil.sendEmail(Support.this, getString(R.string.ApplicationMail),
            getString(R.string.app_name));
          // Below API 21 the transition animation is set by hand after the mail intent starts.
          if (Build.VERSION.SDK_INT < 21) {
            Support.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
          }
        }
      }, new View.OnClickListener() {
        public void onClick(View v) {
          EventTracker.trackEventOnce("subscribe newsletter button", "click", "about page");
          startActivity(new Intent(Support.this, SubscribeNewsletterPage.class));
        }
      } };
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    for (int index = 0; index < buttonsTexts.size(); index++) {
      // Only index 1, the help row, depends on this check, and skipping it leaves the other
      // indices unchanged.
      if (ColorUtil.isIcsOrLater() || index != 1) {
        String text = buttonsTexts.get(index);
        int iconId = iconsId[index];
        View.OnClickListener listener = clickListeners[index];

        int imageHeight = AppContext.dpToPx(57);
        int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
        // Example at density 2 on a 720px phone: 40px of padding on each side gives a width of
        // 640px, the icon takes 114px and the label gets 526px.
        int width = this.contentWidth - (padding * 2);

        LinearLayout container = ViewUtil.createCenteredColumn(-1, -2);
        container.setPadding(padding, 0, padding, 0);
        // Every listener in the array is non-null, so each row shown is clickable.
        if (listener != null)
          container.setOnClickListener(listener);
        LinearLayout buttonLayout = ViewUtil.createCenteredRow(-1, -2);
        container.addView(buttonLayout);
        TextView textView = ViewUtil.createTextView(text, width - imageHeight, imageHeight, 15.2f,
            ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        buttonLayout.addView(textView);
        // Icon padding is imageHeight / 4.8, truncated, so 114px gives 23px.
        buttonLayout.addView(ViewUtil.createImageView(iconId, imageHeight, imageHeight,
            (int) (imageHeight / 4.8)));
        // A messageView of the full row width sits under each button row.
        container.addView(ComponentViews.messageView(width));
        layout.addView(container);
      }
    }
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

    Setting.addUpgradeButton(this);
  }

}

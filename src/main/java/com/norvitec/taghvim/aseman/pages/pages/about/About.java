/*
 * Builds the About screen in code inside a shared simple layout: a title bar, then sections of
 * heading rows and text rows, then the app version and an upgrade button. Two of the rows are
 * tappable links, one opening an email composer and one opening a web page. Row widths come from
 * contentWidth, so onCreate stores the screen width before it creates any row.
 */
package com.norvitec.taghvim.aseman.pages.pages.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class About extends RightSlideActivity {

  /**
   * Screen width in pixels; it stays 0 until onCreate sets it, and createItemRow subtracts padding
   * from it.
   */
  private int contentWidth = 0;

  private View createItemRow(int text, boolean isLink, View.OnClickListener clickListener) {
    // Side padding is 70dp on tablets and 20dp otherwise. On a 1080px phone at density 3, the text
    // width is 1080 - 2*60 = 960px.
    final int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
    int width = contentWidth - (padding * 2);
    int verticalPadding = AppContext.dpToPx(15);
    LinearLayout layout = ViewUtil.createCenteredColumn(-1, -2);
    // Only link rows get 15dp of vertical padding, which gives the centered link text a larger tap
    // area.
    layout.setPadding(padding, isLink ? verticalPadding : 0, padding,
        isLink ? verticalPadding : 0);
    layout.setOnClickListener(clickListener);
    TextView textView = ViewUtil.createTextView(text, width, -2,
        isLink ? 17 : 15.2f, ViewUtil.getIranSansFont(),
        0xFF404040, isLink ? Gravity.CENTER
            : Gravity.RIGHT | Gravity.CENTER_VERTICAL);

    textView.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10),
        AppContext.dpToPx(3));
    layout.addView(textView);
    // The blue link color needs both a link row and a listener; a link row without a listener
    // keeps the grey body color.
    if (clickListener != null && isLink) {
      textView.setTextColor(0xFF2F55E3);
    }
    return layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_layout);
    // Must run before any createItemRow call, because that method reads contentWidth.
    contentWidth = DeviceUtil.getScreenWidth();
    ViewUtil.disableScrollBars(findViewById(R.id.scroll));
    ComponentViews.showTitleBar(this, R.string.about_title, 0xFFDB1119);
    int margin = AppContext.dpToPx(20);
    LinearLayout layout = (LinearLayout) findViewById(R.id.main);
    layout.addView(ViewUtil.createSpacer(margin / 5));

    layout.addView(ComponentViews.textRow(AppContext.getString(R.string.about_title)));
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    layout.addView(createItemRow(R.string.about_text_one, false, null));

    layout.addView(ComponentViews.textRow(AppContext.getString(R.string.about_contact_title)));
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    layout.addView(createItemRow(R.string.about_text_four, false, null));
    layout.addView(createItemRow(R.string.mail_text, true, new View.OnClickListener() {
      public void onClick(View v) {
        IntentUtil.sendEmail(About.this, getString(R.string.ApplicationMail),
            getString(R.string.app_name));
        // Below API 21 the transition animation is set by hand after the mail intent is launched.
        if (Build.VERSION.SDK_INT < 21) {
          About.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        }
      }
    }));
    layout.addView(ComponentViews.textRow(AppContext.getString(R.string.oghat_title)));
    layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    layout.addView(createItemRow(R.string.about_text_pray_start, false, null));
    layout.addView(createItemRow(R.string.pray_time_site, true, new View.OnClickListener() {
      public void onClick(View v) {
        // Opens the site in whatever app handles a VIEW intent for this URL.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://praytimes.org")));
        if (Build.VERSION.SDK_INT < 21) {
          About.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        }
      }
    }));
    layout.addView(createItemRow(R.string.about_text_seven, false, null));
    LinearLayout version = ViewUtil.createCenteredColumn(-1, -2);
    version.addView(ViewUtil.createSpacer(AppContext.dpToPx(30)));
    // The version name goes through TextFormatter before it is shown.
    TextView versionText = ViewUtil.createTextView(getString(R.string.version) + " : "
        + TextFormatter.format(AppContext.getCurrentVersionName()), -2, -2, 15,
        ViewUtil.getIranSansFont(), 0xFF444444, Gravity.CENTER);
    version.addView(versionText);
    version.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
    layout.addView(version);
    layout.addView(ViewUtil.createSpacer(margin));
    Setting.addUpgradeButton(this);
  }
}

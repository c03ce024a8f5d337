/*
 * Tab bar under a 2dp divider that mirrors a ViewPager. Each tab shows an icon over a label, and
 * each page selection rebuilds every tab so that only the selected one uses its active icon and
 * color. Tapping a tab moves the pager to that index. The pager may be null, in which case the
 * tabs still render but do nothing when tapped.
 */
package com.norvitec.taghvim.aseman.pages.component.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public final class TabStrip extends LinearLayout {

  LinearLayout tabContainer;
  ArrayList<TabItem> items;
  ViewPager pager;

  public TabStrip(Context context, ArrayList<TabItem> items, ViewPager pager) {
    super(context);
    this.pager = pager;
    this.items = items;
    setOrientation(VERTICAL);
    addView(ViewUtil.createDivider(AppContext.dpToPx(2)));
    tabContainer = ViewUtil.createCenteredRow(-1, -2);
    addView(tabContainer);
    // Tab 0 is drawn active before any page event arrives.
    updateTabs(0);
    if (this.pager != null)
      this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
          updateTabs(position);
        }
      });
  }

  private void updateTabs(int selected) {
    // Clearing first makes each call rebuild the whole row, so repeated selections never stack
    // duplicate tabs.
    tabContainer.removeAllViews();
    for (int index = 0; index < items.size(); index++) {
      LinearLayout container = tabContainer;
      TabItem item = items.get(index);
      boolean isActive = index == selected;

      final LinearLayout layout = ViewUtil.createCenteredColumn(getItemWidth(), -2);
      layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(9)));
      layout.addView(ViewUtil.createImageView(
          isActive ? item.activeIcon : item.inactiveIcon,
          AppContext.dpToPx(23), AppContext.dpToPx(23), 0));
      layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));
      TextView textView = ViewUtil.createTextView(item.text, -2, -2, 12.7,
          ViewUtil.getIranSansFont(),
          isActive ? item.activeColor : item.inactiveColor, Gravity.CENTER);
      textView.setSingleLine();
      layout.addView(textView);
      layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(2)));

      ViewUtil.applyRipple(layout);
      // Copied into a final local so the click listener keeps this tab's own index.
      final int position = index;
      layout.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View v) {
          if (pager != null) {
            pager.setCurrentItem(position);
          }
        }
      });
      container.addView(layout);
    }
  }

  /**
   * Width is one third of the screen, clamped to 104–168dp. For example, a 1080px screen at
   * density 3 gives 360px, which is inside the 312–504px range and is kept.
   */
  private int getItemWidth() {
    return Math.min(Math.max(DeviceUtil.getScreenWidth() / 3, AppContext.dpToPx(104)),
        AppContext.dpToPx(168));
  }

  /**
   * Text and icons are resource ids, and every item gets the same fixed active and inactive
   * colors.
   */
  public static final class TabItem {
    int activeColor, inactiveColor, activeIcon, inactiveIcon;
    int text;

    public TabItem(int text, int inactiveIcon, int activeIcon) {
      this.text = text;
      this.inactiveColor = 0xFF8B8B8B;
      this.inactiveIcon = inactiveIcon;
      this.activeColor = 0xFF4285F4;
      this.activeIcon = activeIcon;
    }
  }

}

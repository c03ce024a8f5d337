/*
 * Builds the purchase instructions screen from a string array, turning each entry into a
 * right-aligned text view in the main container. An entry of "#" is not shown; it marks the next
 * entry as a heading, drawn larger, darker and with more padding. At fixed array positions an
 * illustration is inserted above that entry's text, so the positions depend on the array's exact
 * order, "#" markers included. The action bar setup, width calculation and closing spacer follow
 * the single-message help screen.
 */
package net.belnetro.purchase;

import net.belnetro.purchase.AppResources.*;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class HelpPurchase extends RightSlideActivity
{
 @Override
 public void onCreate (Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  setContentView(LayoutRes.purchase_activity);

  int color = AppContext.getColor2(ColorRes.purchase_color);

  ActionBarView actionBar = new ActionBarView(this, IdRes.action_bar);
  actionBar.setTitleText(StringRes.help_purchase);
  actionBar.setBackgroundColor(color);
  actionBar.addEndButton(
   DrawableRes.icon_back,
   new View.OnClickListener()
   {
    @Override
    public final void onClick(View v)
    {
     onBackPressed();
    }
   }
  );

  int border = AppContext.dpToPx
  (
   DeviceUtil.isTablet()
   ? 70
   : 20
  );
  int viewWidth = DeviceUtil.getScreenWidth() - (2 * border);

  LinearLayout main = (LinearLayout) findViewById(IdRes.main);
  main.setGravity(Gravity.CENTER);

  main.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));

  ArrayList<String> instructionList = AppContext.getStringArray2(ExtraStringRes.help_purchase_description);
  // Set only by a "#" entry and cleared after the next entry is drawn, so the heading style
  // applies to exactly one entry.
  boolean bold = false;
  for(int i = 0; i < instructionList.size(); ++i)
  {
   String instruction = instructionList.get(i);

   // a "#" entry marks the following entry as a heading
   if(instruction.equals("#"))
   {
    bold = true;
    // No extra spacer before a leading heading, since the 25 dp top spacer is already there.
    if(i != 0)
     main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

    continue;
   }

   // Indices count every array entry, markers included; if one of these positions held "#", the
   // continue above would skip its image.
   if(i == 2)
   {
    main.addView(
     ViewUtil.createImageView(
      DrawableRes.purchase_bazaar_icon,
      AppContext.dpToPx(100), AppContext.dpToPx(100),
      0
     )
    );
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
   }

   if(i == 5)
   {
    // Each screenshot gets 19 dp above and 20 dp below, while the icon at index 2 has only a 15 dp
    // gap below.
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(19)));
    main.addView(
     ViewUtil.createImageView(
      DrawableRes.purchase_bazaar_login,
      AppContext.dpToPx(200), AppContext.dpToPx(255),
      0
     )
    );
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
   }

   if(i == 6)
   {
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(19)));
    main.addView(
     ViewUtil.createImageView(
      DrawableRes.purchase_bazaar_register,
      AppContext.dpToPx(200), AppContext.dpToPx(186),
      0
     )
    );
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
   }

   if(i == 14)
   {
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(19)));
    main.addView(
     ViewUtil.createImageView(
      DrawableRes.purchase_bazaar_type,
      AppContext.dpToPx(200), AppContext.dpToPx(216),
      0
     )
    );
    main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
   }

   int instructionPadding = AppContext.dpToPx(5);
   TextView tvInstruction = ViewUtil.createTextView(instruction, viewWidth, -2,
                                                    bold ? 17 : 15.2, ViewUtil.getIranSansFont(),
                                                    bold ? 0xFF404040 : 0xFF555555, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
   // A heading gets 5 dp above and 10 dp below, a body entry none above and 5 dp below, both with
   // 10 dp on each side.
   tvInstruction.setPadding(2 * instructionPadding, bold ? instructionPadding : 0, 2 * instructionPadding, bold ? 2 * instructionPadding : instructionPadding);
   main.addView(tvInstruction);

   // Reset after drawing so following entries fall back to body style until the next "#".
   bold = false;
  }

  main.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));

  View scroll = findViewById(IdRes.scroll);
  ViewUtil.disableScrollBars(scroll);
 }
}

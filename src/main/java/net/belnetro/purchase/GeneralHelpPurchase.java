/*
 * Shows one help message on the purchase-screen layout, taking its text from a string resource id
 * passed in the launching intent's "text" extra. If the extra is missing, zero or fails to
 * resolve, the activity finishes at once without building any views. Otherwise it configures the
 * action bar with a title, color and back button, then places the message as a right-aligned text
 * view between two 25 dp spacers and hides the scroll view's scrollbars.
 */
package net.belnetro.purchase;

import net.belnetro.purchase.AppResources.*;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class GeneralHelpPurchase extends RightSlideActivity
{
 private String helpText;

 @Override
 public void onCreate (Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  setContentView(LayoutRes.purchase_activity);

  try
  {
   // Without extras getExtras() returns null and this throws, which the catch below treats the
   // same as a zero id.
   int stringRes = getIntent().getExtras().getInt("text");
   if(stringRes == 0)
    helpText = null;
   else
    helpText = AppContext.getString(stringRes);
  }
  catch(Exception x)
  {
   helpText = null;
  }

  if(helpText == null)
  {
   finish();
   // finish() does not end onCreate, so returning here keeps the view setup below from running.
   return;
  }

  int color = AppContext.getColor2(ColorRes.purchase_color);

  ActionBarView actionBar = new ActionBarView(this, IdRes.action_bar);
  actionBar.setTitleText(StringRes.help_error);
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
  // The border is taken off both sides, so with a 20 dp border at 60 px, a 1080 px screen gives a
  // width of 1080 - 120 = 960 px.
  int viewWidth = DeviceUtil.getScreenWidth() - (2 * border);

  LinearLayout main = (LinearLayout) findViewById(IdRes.main);
  main.setGravity(Gravity.CENTER);

  main.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));

  int instructionPadding = AppContext.dpToPx(5);
  TextView tvInstruction = ViewUtil.createTextView(helpText, viewWidth, -2,
                                                   15.5, ViewUtil.getIranSansFont(),
                                                   0xFF555555, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
  tvInstruction.setPadding(2 * instructionPadding, 0, 2 * instructionPadding, instructionPadding);
  main.addView(tvInstruction);

  main.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));

  View scroll = findViewById(IdRes.scroll);
  ViewUtil.disableScrollBars(scroll);
 }
}

/*
 * Shows a dialog-style share screen, built in code, that sends a message through the Telegram app.
 * If the org.telegram.messenger package is missing, it shows a toast and closes. Otherwise the
 * title, body text and message to share come from the intent extras "title", "text" and "message",
 * with resource or built-in defaults. The layout has a header row with a close button and a title
 * pill, then an icon, the body text and a send button. The send button passes shareMessage to
 * IntentUtil.shareViaTelegram and records an analytics event.
 */
package net.belnetro.mobileservices.services.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belnetro.activity.BaseActivity;
import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class ShareByTelegramPage extends BaseActivity {

	/**
	 * Scale factors read once in onCreate: heightScale multiplies the row height, font sizes and
	 * button width, while widthScale multiplies the width cap and the icon size.
	 */
	private double heightScale;
	private double widthScale;
	private String shareTitle;
	private String shareText;
	private int contentWidth;
	String shareMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
	    setContentView(MobileServicesResources.LayoutResources.ms_dialog);
	    
        // The content view is already set, but finish() is called before any views are built, so
        // nothing is filled in when the app is missing.
        if (!AppContext.isPackageInstalled("org.telegram.messenger")) {
           	
           	MessageUtil.showToast(MobileServicesResources.StringResources.install_telegram_message);
           	finish();
           	
       	} else {
       		// Bundle.getString(key, default) returns the default when the key is absent. When the
       		// intent has no extras at all, getExtras() returns null, and the resulting exception
       		// lands in the catch, which uses the same default.
       		try {
   	             shareTitle = getIntent().getExtras().getString("title", getString(MobileServicesResources.StringResources.ms_telegram_page_title));
   	        } catch (Exception e) {
   	        	shareTitle = getString(MobileServicesResources.StringResources.ms_telegram_page_title);
   	        }
   	        try {
   	              shareText = getIntent().getExtras().getString("text", getString(MobileServicesResources.StringResources.ms_telegram_page_text));
   	        } catch (Exception e) {
   	              shareText = getString(MobileServicesResources.StringResources.ms_telegram_page_text);
   	        }
   	        try {
 	              // The fallback message is a store page link built from this app's own package
 	              // name.
 	              shareMessage = getIntent().getExtras().getString("message", "https://cafebazaar.ir/app/" + AppContext.readPackageName() + "/?l=fa");
   	        } catch (Exception e) {
   	              shareMessage = "https://cafebazaar.ir/app/" + AppContext.readPackageName() + "/?l=fa";
   	        }
          
       	    widthScale = AppSetup.getTextScale();
       	    heightScale = AppSetup.getScale();
	        int screenWidth = DeviceUtil.getScreenWidth();
	        // For example, a 1080 px screen gives 831 px; at density 3 with widthScale 1.0 the cap
	        // is 960 px, so min() keeps 831.
	        contentWidth = 77 * screenWidth / 100;  
	        contentWidth = Math.min(contentWidth, (int) (AppContext.dpToPx(320.0) * widthScale));  
	        LinearLayout mainLayout = (LinearLayout) findViewById(MobileServicesResources.IdResources.main);
	        mainLayout.setPadding(0, 0, 0, 0);
	        // Clears whatever the ms_dialog layout put inside main, so only the views built below
	        // are shown.
	        mainLayout.removeAllViews(); 
	        // With contentWidth 831 this gives 33 px, used as side spacers and as the header's top
	        // and bottom allowance.
	        int padding = contentWidth / 25; 
	        int rowHeight = (int) (AppContext.dpToPx(35.0) * heightScale); 
	        // The header height is the close image plus padding above and below it.
	        LinearLayout row = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight + 2 * padding);
	        row.addView(ViewUtil.createSpacer(padding, padding));
	 
	        int imageHeight = rowHeight;
	        int imageRadius = imageHeight / 4;
	        ImageView closeImage = ViewUtil.createImageView(MobileServicesResources.DrawableResources.ms_feedback_close, imageHeight, imageHeight, imageRadius);
	        ViewUtil.setRippleBackground(closeImage, 0, 0.13, true);
	        closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing goes through onBackPressed, so the close button acts exactly like
					// the system back key.
					onBackPressed();
				}
			});
	        row.addView(closeImage);
	        
	        // Takes 80% of contentWidth and right-aligns its child, so the title pill sits at the
	        // far end from the close button.
	        LinearLayout row2 = ViewUtil.createCenteredRow(contentWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
	        row2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        row.addView(row2);
	        
	        int titleHeight = rowHeight; 
	        double titleTextSize = 13.5 * heightScale;
	        TextView titleText = ViewUtil.createTextView(shareTitle, LinearLayout.LayoutParams.WRAP_CONTENT, titleHeight, titleTextSize, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
	        titleText.setBackgroundResource(MobileServicesResources.DrawableResources.ms_round_gray);
	        // Pads the gray rounded background around the title text, 15 dp on the sides and 5 dp
	        // above and below.
	        titleText.setPadding(AppContext.dpToPx(15.0), AppContext.dpToPx(5.0), AppContext.dpToPx(15.0), AppContext.dpToPx(5.0));  
	        row2.addView(titleText);
	        
	        row.addView(ViewUtil.createSpacer(padding, padding)); 
	        mainLayout.addView(row);
	
	        LinearLayout mainRow = ViewUtil.createCenteredColumn(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
	        int spacerHeight = AppContext.dpToPx(20.0); 
	        mainRow.addView(ViewUtil.createSpacer(contentWidth, spacerHeight));
	        
	        int imageSize = (int) (AppContext.dpToPx(70.0) * widthScale);  
	        ImageView icon = ViewUtil.createImageView(MobileServicesResources.DrawableResources.ms_telegram_icon, imageSize, imageSize, 0);
	        mainRow.addView(icon);
	        mainRow.addView(ViewUtil.createSpacer(contentWidth, AppContext.dpToPx(15.0))); 
	        

	        // 95% of the content width; for 831 px that is 789 px, before the 10 dp side padding.
	        int textWidth = contentWidth * 19 / 20;
	        double textSize = 15.5 * heightScale;
	        TextView textView = ViewUtil.createTextView(shareText, textWidth, LinearLayout.LayoutParams.WRAP_CONTENT, textSize, ViewUtil.getIranSansFont(), 0xff3b3b3b, Gravity.CENTER);
	        textView.setPadding(AppContext.dpToPx(10.0), 0, AppContext.dpToPx(10.0), 0);
	        mainRow.addView(textView);
	        mainRow.addView(ViewUtil.createSpacer(contentWidth, AppContext.dpToPx(20.0)));
	                
	        LinearLayout buttonRow = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // The button width scales with heightScale, not widthScale. At density 3 and scale 1.0
	        // it is 600 px wide.
	        int buttonWidth = (int) (AppContext.dpToPx(200.0) * heightScale);
	        // Height is one fifth of the width, so 600 px wide gives 120 px tall.
	        int buttonHeight = buttonWidth * 12 / 60;  
	        LinearLayout button = ViewUtil.createCenteredRow(buttonWidth, buttonHeight); 
	        button.setBackgroundResource(MobileServicesResources.DrawableResources.ms_green_button); 
	        TextView buttonText = ViewUtil.createTextView(MobileServicesResources.StringResources.ms_telegram_page_send, buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 13.8 * heightScale, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
	        button.setPadding(0, 0, 0, 0);  
	        button.addView(buttonText);
	        button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// shareMessage is read when the button is clicked; the analytics event is sent
					// after the share call returns.
					IntentUtil.shareViaTelegram(ShareByTelegramPage.this,shareMessage);
					EventTracker.sendEvent("share telegram page","click",null,null);
				}
			});
	        buttonRow.addView(button);
	        mainRow.addView(buttonRow);

	        mainLayout.addView(mainRow);
	        // Bottom spacer so the button does not touch the dialog edge.
	        mainLayout.addView(ViewUtil.createSpacer(contentWidth, AppContext.dpToPx(30.0)));
       	}
	    
	}
}

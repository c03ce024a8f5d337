/*
 * Shows styled toasts and writes debug log lines. Each new toast cancels the one kept in
 * lastToast, so only the newest message stays on screen. Its text view comes from ViewUtil with
 * the shared font, white centred text and a width capped by screen size.
 */
package net.belnetro.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.belnetro.mobileservices.MobileServicesResources;

public final class MessageUtil {
	
	private static Toast lastToast = null;
	
	public static void showToast(int messageId) {
		showToast(AppContext.getString(messageId));
	}

	public static void showToast(String message) {
		if (lastToast != null)
			lastToast.cancel();
		Toast toast = new Toast(AppContext.getContext());
		final int padding = AppContext.dpToPx(9d);
		TextView textView = ViewUtil.createTextView(message, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 14.5d, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
		// Caps the width at the smaller of 400 dp and 90% of the screen, e.g. a 1080 px screen at
		// density 3 gives min(1200, 972) = 972 px.
		textView.setMaxWidth(Math.min(AppContext.dpToPx(400d), DeviceUtil.getScreenWidth() * 9 / 10));
		textView.setBackgroundResource(MobileServicesResources.DrawableResources.toast_background);
		// Integer arithmetic on a 9 dp base, e.g. 27 px at density 3 gives 40 left and right, 27
		// top and 33 bottom.
		textView.setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding * 5 / 4);
		toast.setView(textView);
		toast.setDuration(Toast.LENGTH_LONG);
		lastToast = toast;
		toast.show();
	}
	
	public static void logWithTag(String tag, String message) {
    	Log.d(tag, message);
	}
	
	public static void logMessage(String message) {
		// Null or empty messages are dropped.
		if (!TextUtils.isEmpty(message))
			Log.d("myLog", message);
	}
	
}

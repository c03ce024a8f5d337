/*
 * Builds and launches intents for the app store page, for email, and for sharing text through a
 * messaging app, using AppContext to check which packages are installed. When the store app is
 * present, store links use its own scheme and are bound to its package; otherwise they use a web
 * page address that a browser can open. Sharing checks for the target package first and shows a
 * toast when it is missing, while sendEmail logs the failure when no app handles the intent.
 */
package net.belnetro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.belnetro.mobileservices.MobileServicesResources;

public final class IntentUtil {

	public static Intent createStoreIntent(String pack) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (AppContext.isBazaarInstalled()) {
			intent.setData(Uri.parse("bazaar://details?id=" + pack));
			// Binding the package makes the store app the only receiver of the deep link.
			intent.setPackage("com.farsitel.bazaar");
		}
		else {
			intent.setData(Uri.parse("http://cafebazaar.ir/app/" + pack));
		}
		return intent;
	}

	public static Intent createEmailIntent(String emails, String subject, String body) {
		Uri uri = Uri.fromParts("mailto", emails, null);
		// ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail addresses.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	public static void openStorePage(Context context) {
		// Opens this app's own page through the edit variant of the store intent.
		Intent intent = createEditStoreIntent(AppContext.readPackageName());
		context.startActivity(intent);
	}

	public static void shareViaTelegram(Context context, String text) {
		// Without the package installed, a toast asks the user to install it and nothing is
		// launched.
		if (AppContext.isPackageInstalled("org.telegram.messenger")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage("org.telegram.messenger");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			context.startActivity(intent);
		}
		else
			MessageUtil.showToast(MobileServicesResources.StringResources.install_telegram_message);
	}

	public static void sendEmail(Context context, String email, String subject) {
		// A device with no mail app has no handler for the intent.
		try {
			context.startActivity(createEmailIntent(email, subject, ""));
		} catch (ActivityNotFoundException e) {
			MessageUtil.logMessage(e.toString());
		}
	}

	public static Intent createEditStoreIntent(String pack) {
		if (AppContext.isBazaarInstalled()) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setData(Uri.parse("bazaar://details?id=" + pack));
			intent.setPackage("com.farsitel.bazaar");
			return intent;
		}
		// Without the store app this falls back to the plain view intent, which checks again and
		// takes its web address branch.
		return IntentUtil.createStoreIntent(pack);
	}

}

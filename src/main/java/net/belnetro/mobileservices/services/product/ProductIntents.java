/*
 * Builds the intents that products, ads and rating prompts open, keyed by a target string, and
 * posts the rating-prompt notification. createTargetIntent maps each known target to a store,
 * review, mail, purchase, web, feedback or Telegram-share intent and falls back to the products
 * page. showRatingPrompt maps a narrower set of targets to intents for this app's own package.
 * After posting it records "FNC", which makes isRatingPromptAllowed refuse later prompts that are
 * not forced.
 */
package net.belnetro.mobileservices.services.product;

import android.content.Intent;
import android.net.Uri;

import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.feedback.FeedbackRequestDialog;
import net.belnetro.mobileservices.services.share.ShareByTelegramPage;
import net.belnetro.purchase.PurchaseLauncher;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.NotificationHelper;
import net.belnetro.util.NotificationHelper.NotificationOptions;

public final class ProductIntents {

  public static Intent createOpenIntent(String target, String url) {
    Intent intent;
    // Only "bazaar" ignores url and opens this app's own store page; every other target views url.
    if (target.equals("bazaar")) intent =
        IntentUtil.createStoreIntent(AppContext.readPackageName());
    else intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // NEW_TASK lets the intent be started from outside an activity, such as from a notification or
    // the application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static Intent createTargetIntent(String target, String url, String title, String text) {
    Intent intent = null;
    switch (target) {
      case "bazaar":
        intent = IntentUtil.createStoreIntent(url);
        break;
      case "bazaar-review":
        intent = IntentUtil.createEditStoreIntent(url);
        break;
      case "mail":
        intent = IntentUtil.createEmailIntent(url, title, "");
        break;
      case "upgrade":
        intent = PurchaseLauncher.createIntent(AppSetup.appContext, "upgrade_pro_version");
        break;
      case "web":
        String webTarget = url;
        if (!webTarget.contains("http://") && !webTarget.contains("https://"))
          webTarget = "http://" + webTarget;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webTarget));
        break;
      case "request-feedback":
        intent = new Intent(AppSetup.appContext, FeedbackRequestDialog.class);
        break;
      case "telegram":
        intent = new Intent(AppSetup.appContext, ShareByTelegramPage.class)
            .putExtra("title", title)
            .putExtra("text", text)
            .putExtra("message", url);
        break;
      default:
        // Any unrecognised target opens the products page.
        return new Intent(AppSetup.appContext, ProductsPage.class);
    }
    if (intent != null) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static void showRatingPrompt(String title, String message, String target, boolean isOngoing, NotificationOptions options, boolean force) {
    int type = 0;
    boolean cond = ProductIntents.isRatingPromptAllowed(force);
    if (!cond) {
      return;
    }
    try {
      // type 0 is the store page, 1 the store review page and 2 the feedback dialog; any other
      // target also ends on the store page.
      switch ((target)) {
        case "bazaar":
          type = 0;
          break;
        case "request-feedback":
          type = 2;
          break;
        case "bazaar-review":
          type = 1;
          break;
        default:
          type = -1;
          break;
      }
      Intent intent;
      switch (type) {
        case 0:
          intent = IntentUtil.createStoreIntent(AppContext.readPackageName());
          break;
        case 1:
          intent = IntentUtil.createEditStoreIntent(AppContext.readPackageName());
          break;
        case 2:
          intent = new Intent(AppSetup.appContext, FeedbackRequestDialog.class);
          break;
        default:
          intent = IntentUtil.createStoreIntent(AppContext.readPackageName());
          break;
      }
      NotificationHelper.showNotification(0, intent, isOngoing, title, message, StringResources.ms_belnetro_title, DrawableResources.ms_star, AppContext.getAppIconResId(), options);
      // FNC is set only after the notification is posted; an exception before this leaves it
      // unset, so a later prompt can still run.
      ProductPrefs.saveBoolean("FNC", true);
    } catch (Exception e) {
      MessageUtil.logWithTag("msLog", "" + e.toString());
    }
  }

  public static boolean isRatingPromptAllowed(boolean force) {
    // force bypasses only the FNC flag; the store app being installed and a network connection are
    // required in both cases.
    return (force) ? (AppContext.isBazaarInstalled() && DeviceUtil.isNetworkConnected()) :
        (AppContext.isBazaarInstalled() && DeviceUtil.isNetworkConnected() && !ProductPrefs.loadBoolean("FNC", false));
  }
}

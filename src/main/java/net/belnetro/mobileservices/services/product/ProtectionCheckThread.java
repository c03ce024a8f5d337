/*
 * Background check that fetches a status JSON and, unless its status is "none", posts a
 * rating-prompt notification with its title, message, target and alarm options. The notification
 * is ongoing when the status is "ongoing". The prompt is not forced, so the FNC flag can suppress
 * it. Any exception, including a missing field, is only logged.
 */
package net.belnetro.mobileservices.services.product;

import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.NotificationHelper;

import org.json.JSONObject;

public final class ProtectionCheckThread extends Thread {
  @Override
  public final void run() {
    try {
      JSONObject jsonRootObject = ApiClient.getApplicationJson("protection.json",true);
      boolean isOngoing = jsonRootObject.getString("status").equals("ongoing");
      String target = jsonRootObject.getString("target");
      String title = jsonRootObject.getString("title");
      String message = jsonRootObject.getString("message");
      JSONObject alarm = jsonRootObject.getJSONObject("alarm");
      if (!jsonRootObject.getString("status").equals("none"))
        ProductIntents.showRatingPrompt(title, message, target, isOngoing, new NotificationHelper.NotificationOptions(alarm), false);
    } catch (Exception e) {
      MessageUtil.logWithTag("msLog", "" + e.toString());
    }
  }
}

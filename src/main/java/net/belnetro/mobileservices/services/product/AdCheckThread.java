/*
 * Background check that fetches an ad list and shows at most one ad as an image notification. An
 * entry is eligible once its configured minutes since first start have passed (after == -1 means
 * at once) and while its shown count, kept in "ad_<id>", is below its importance. The first
 * eligible entry whose image is available is shown, its count is raised and an "end_ad_check"
 * stamp is saved, then the loop stops. Any JSONException, such as a missing field, ends the whole
 * pass.
 */
package net.belnetro.mobileservices.services.product;

import android.content.Intent;

import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.util.CalendarUtils;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.NotificationHelper;
import net.belnetro.util.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdCheckThread extends Thread {
  @Override
  public final void run() {
    //calling notification mechanism
    try {
      JSONObject jsonRootObject = ApiClient.getApplicationJson("ad.json", true);
      JSONArray jsonArray = jsonRootObject.getJSONArray("list");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject ad = jsonArray.getJSONObject(i);
        int id = ad.getInt("id");
        int after = ad.getInt("after");
        // Minutes elapsed since the stored firstStart time; e.g. after = 30 with first start 45
        // minutes ago gives 45 >= 30, so the ad qualifies.
        boolean time = (after == -1 || (CalendarUtils.currentTimeMillis() - Prefs.getLongPref("productPreferences", "firstStart", -1L)) / 60000 >= after);
        // Importance caps how often an ad is shown: importance 3 allows it at counts 0, 1 and 2,
        // three times in all.
        if (time && ProductPrefs.loadInt("ad_" + id, 0) < ad.getInt("importance")) {
          final String title = ad.getString("title");
          final String message = ad.getString("text");
          final String target = ad.getString("target");
          String data = ad.getString("url");
          Intent intent = ProductIntents.createTargetIntent(target, data, title, message);
          String imageMD5 = ad.getString("imageMd5");
          String image = ad.getString("image");
          // An ad whose image cannot be ensured is skipped, and the loop tries the next entry.
          if (ApiClient.ensureImage("ad", image, imageMD5)) {
            final boolean isOngoing = ad.getBoolean("isOngoing");
            JSONObject alarm = ad.getJSONObject("alarm");
            NotificationHelper.showNotificationWithImage(2, intent, isOngoing, title, message, StringResources.ms_belnetro_title, DrawableResources.ms_message, ApiClient.buildResourcePath("ad", image), new NotificationHelper.NotificationOptions(alarm));
            ProductPrefs.saveInt("ad_" + id, ProductPrefs.loadInt("ad_" + id, 0) + 1);
            Prefs.putStringPref("productPreferences", "end_ad_check", AppSetup.getDayStamp(3));
            break;
          }
        }
      }
    } catch (JSONException e) {
      MessageUtil.logWithTag("msLog", e.toString());
    }
  }
}

/*
 * Records newsletter sign-ups. subscribe checks the address against a pattern, queues a pending
 * request carrying the address and device info, and then remembers the address locally. Remembered
 * addresses live in a cached JSON object under "registered_mail_list" as an array named "list". A
 * per-address boolean pref marks addresses already sent, so later calls skip the request. One
 * static lock serialises reading and rewriting the cached list.
 */
package net.belnetro.mobileservices.services.newsletter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.belnetro.mobileservices.core.ProductCache;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.pending.PendingRequests;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsletterManager {

  /**
   * Shared monitor for loading and rewriting the cached mail list; Java monitors are reentrant, so
   * the nested synchronized blocks below on this same object do not block each other.
   */
  private static final Object lock = new Object();

  public static JSONArray loadMailList(String name) {
    synchronized (lock) {
      JSONArray jsonArray;
      // Any failure to load the cache or read its "list" array yields an empty array instead of an
      // exception.
      try {
        JSONObject newsletterJson = ProductCache.loadJson(name);
        jsonArray = newsletterJson.getJSONArray("list");
        return jsonArray;
      } catch (Exception e) {
        jsonArray = new JSONArray();
      }
      return jsonArray;
    }
  }

  public static boolean subscribe(String email) {
    if (isValidEmail(email)) {
      // The flag is set by saveRegisteredMail after enqueueing, so a repeated call for the same
      // address returns true without queueing again.
      if (ProductPrefs.loadBoolean("subscribe_" + email, false)) {
        return true; // send on server side only at first time
      }
      try {
        JSONObject rootjsonObject = JsonUtil.createEmptyJson();
        if (rootjsonObject != null) {
          rootjsonObject.put("email", email);
          PendingRequests.addDeviceInfo(rootjsonObject);
        }
        PendingRequests.enqueue(rootjsonObject, "https://mobileservices.vendor.example/api/dm/android/v1.2/newsletter");
        // A JSONException thrown before this line skips both the enqueue and the record, yet the
        // method still returns true.
        NewsletterManager.saveRegisteredMail(email);
      } catch (JSONException e) {
        MessageUtil.logWithTag("msLog", "" + e.toString());
      }
      return true;
    }
    return false;
  }

  public static boolean isValidEmail(String email) {
    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Pattern pattern = Pattern.compile(emailPattern);
    Matcher matcher = pattern.matcher(email);
    return matcher.matches();
  }

  private static void saveRegisteredMail(String email) {
    synchronized (lock) {
      try {
        // Reloading inside the lock makes the duplicate check and the rewrite work on the same
        // contents.
        JSONArray list = loadMailList("registered_mail_list");
        boolean find = false;
        for (int i = 0; i < list.length(); i++) {
          String string = list.getString(i);
          if (string.equals(email)) {
            find = true;
            break;
          }
        }
        if (!find) {
          // put appends in place and returns the same array, so the new address goes at the end.
          list = list.put(email);
          synchronized (lock) {
            try {
              JSONObject rootJsonObject = JsonUtil.createEmptyJson();
              if (rootJsonObject != null) {
                rootJsonObject.put("list", list);
                ProductCache.saveJson("registered_mail_list", rootJsonObject);
              }
            } catch (JSONException e) {
              MessageUtil.logWithTag("msLog", e.toString());
            }
          }
        }
        // Both flags are set even when the address was already listed; "subscribe_" + email is
        // what subscribe reads to skip repeats.
        ProductPrefs.saveBoolean("subscribed",true);
        ProductPrefs.saveBoolean("subscribe_" + email,true);

      } catch (Exception e) {
        MessageUtil.logWithTag("msLog", "" + e.toString());
      }
    }
  }
}

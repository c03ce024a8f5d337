/*
 * Handles each push payload on the service's worker thread: checks the message id, decides whether
 * this app is targeted, shows a notification, then marks the message as seen and applies its
 * preference rules. isTargeted rejects ids already marked with a push_<id> flag, requires this
 * app's package in targetList, and then defers to matchesRules, which compares stored ProductPrefs
 * booleans with each rule's expected value. applyRules then writes each rule's endValue unless its
 * tag is marked non-editable. The receiver's wake lock is released at the end on every path.
 */
package net.belnetro.mobileservices.services.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import net.belnetro.util.AppContext;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.NotificationHelper;
import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.product.ProductIntents;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSGcmService extends IntentService {

    public MSGcmService() {
        super("MSGcm_IntentService");
    }

    /**
     * Returns false at the first rule whose stored tag value (defaulting to the rule's
     * defaultValue) differs from its value; an unreadable rule entry is logged and skipped, and an
     * unreadable rules string leaves the result true. Example: rule {tag:a, value:true,
     * defaultValue:false} with nothing stored under a fails.
     */
    private static boolean matchesRules(Bundle extras) {
        try {
            JSONArray rules = new JSONArray(extras.getString("rules"));
            for (int i = 0; i < rules.length(); i++) {
                JSONObject jo = null;
                try {
                    jo = rules.getJSONObject(i);
                    String tag = jo.getString("tag");
                    boolean value = jo.getBoolean("value");
                    if (ProductPrefs.loadBoolean(tag, jo.getBoolean("defaultValue")).booleanValue() != value) {
                        return false;
                    }
                } catch (Exception e) {
                    MessageUtil.logWithTag("msLog", e.toString());
                }
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
        }
        return true;
    }

    /**
     * The push_<id> flag keeps a message from being handled twice. Every targetList entry is
     * compared with this app's package name, and that package's version code must be at least 100;
     * any parse error, such as a missing or non-numeric id, means not targeted.
     */
    private static boolean isTargeted(Bundle extras) {
        try {
            if (ProductPrefs.loadBoolean("push_" + Integer.parseInt(extras.getString("id")), false)) {
                return false;
            }
            JSONArray targetList = new JSONArray(extras.getString("targetList"));
            boolean match = false;
            for (int i = 0; i < targetList.length(); i++) {
                String targetList2_package = targetList.getString(i);
                if (AppContext.readPackageName().equals(targetList2_package) && (AppContext.getVersionCode(targetList2_package) >= 100)) {
                    match = true;
                }
            }
            if (match) {
                return matchesRules(extras);
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
            return false;
        }
        return false;
    }

    /**
     * A tag whose <tag>_isEditable flag is false keeps its value; a missing flag counts as
     * editable, and the flag is rewritten as true after each update.
     */
    private static void applyRules(Bundle extras) {
        try {
            JSONArray rules = new JSONArray(extras.getString("rules"));
            for (int i = 0; i < rules.length(); i++) {
                JSONObject jo = null;
                try {
                    jo = rules.getJSONObject(i);
                    String tag = jo.getString("tag");
                    Boolean value = jo.getBoolean("endValue");
                    if (ProductPrefs.loadBoolean(tag + "_isEditable", true)) {
                        ProductPrefs.saveBoolean(tag, value);
                        ProductPrefs.saveBoolean(tag + "_isEditable", true);
                    }
                } catch (Exception e) {
                    MessageUtil.logWithTag("msLog", e.toString());
                }
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppSetup.init(this);
        Bundle extras = intent.getExtras();
        try {
            String isValid = extras.getString("id");
            // A payload without id is ignored, apart from releasing the wake lock below.
            if (isValid != null) {
                int messageId = Integer.parseInt(isValid);
                if (isTargeted(extras)) {
                    String messageTarget = extras.getString("target");
                    if (!TextUtils.isEmpty(messageTarget)) {
                        // "protection" messages go to the rating prompt and need no image
                        // download.
                        if (messageTarget.equals("protection")) {
                            try {
                                String target = extras.getString("target");
                                String title = extras.getString("title");
                                String text = extras.getString("text");
                                boolean isOngoing = Boolean.parseBoolean(extras.getString("isOngoing"));
                                JSONObject alarm = JsonUtil.parseJson(extras.getString("alarm"));
                                boolean isForce = Boolean.parseBoolean(extras.getString("isForce"));
                                ProductIntents.showRatingPrompt(title, text, target, isOngoing, new NotificationHelper.NotificationOptions(alarm), isForce);
                            } catch (Exception e) {
                                MessageUtil.logWithTag("msLog", e.toString());
                            }
                        } else {
                            try {
                                int id = Integer.parseInt(extras.getString("id"));
                                String target = extras.getString("target");
                                String title = extras.getString("title");
                                String text = extras.getString("text");
                                String image = extras.getString("image");
                                String imageMd5 = extras.getString("imageMd5");
                                String url = extras.getString("url");
                                JSONObject alarm = JsonUtil.parseJson(extras.getString("alarm"));
                                boolean isOngoing = Boolean.parseBoolean(extras.getString("isOngoing"));
                                boolean deliverStatus = false;
                                // Retry the image download up to 5 times until its MD5 matches
                                for (int i = 0; i < 5; i++) {
                                    ApiClient.downloadFile("push", image);
                                    // Hashes the file saved under "push" with the image's file
                                    // name; if no attempt matches, nothing is shown, yet the
                                    // message is still marked as seen below.
                                    if (imageMd5.equals(FileUtil.getFileMd5(ApiClient.buildResourcePath("push", FileUtil.getFileName(image))))) {
                                        deliverStatus = true;
                                        break;
                                    }
                                    SystemClock.sleep(1000);
                                }
                                // Build and show notification
                                if (deliverStatus) {
                                    // Example: message id 7 is shown as notification id 1007.
                                    NotificationHelper.showNotificationWithImage(id + 1000, ProductIntents.createTargetIntent(target, url, title, text), isOngoing, title, text, MobileServicesResources.StringResources.ms_belnetro_title, MobileServicesResources.DrawableResources.ms_message, ApiClient.buildResourcePath("push", FileUtil.getFileName(image)), new NotificationHelper.NotificationOptions(alarm));
                                }
                            } catch (Exception e) {
                                MessageUtil.logWithTag("msLog", e.toString());
                            }
                        }
                    }
                    // Reached even when the target is empty or display failed, since those errors
                    // are caught above, so such a message is not handled again.
                    ProductPrefs.saveBoolean("push_" + messageId, true);
                    applyRules(extras);
                }
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
        }
        // Separate try so the wake lock is released even when handling threw.
        try {
            MSGcmReceiver.completeWakefulIntent(intent);
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog", e.toString());
        }
    }
}

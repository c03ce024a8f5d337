/*
 * Registers the device for push messages and records the result as a server-side installation,
 * keeping the state in the "gcmPreferences" store. register() builds a throwaway instance whose
 * constructor reads the saved regId, appVersion and isPushServiceEnabled values and decides
 * whether to register fully, to retry push only, or to do nothing. The work runs in a background
 * task that makes up to five attempts, creates or updates an installation through ApiClient, and
 * on success saves all state together. The static isRegistering flag makes overlapping calls
 * return early until the decision or the task ends.
 */
package net.belnetro.mobileservices.services.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

import net.belnetro.util.AppContext;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TaskRunner;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.services.newsletter.NewsletterManager;
import net.belnetro.mobileservices.services.pending.PendingRequests;

import org.json.JSONException;
import org.json.JSONObject;

public final class GcmRegistrar {

    private static boolean isRegistering = false;
    private Context context;
    private com.c.b.a.b.a gcm;

    /**
     * The instance is not kept because all work starts in the constructor; an exception there
     * clears isRegistering so a later call can try again.
     */
    public static void register() {
        try {
            new GcmRegistrar();
        } catch (Exception e) {
            isRegistering = false;
            MessageUtil.logWithTag("msLog", e.toString());
        }
    }

    private GcmRegistrar() {
        if (isRegistering) return;
        isRegistering = true;

        // Init fields
        context = AppSetup.appContext;
        gcm = com.c.b.a.b.a.a(context);
        // Fetch saved registration ID, if exists, otherwise empty
        String regid = Prefs.getPrefs("gcmPreferences").getString("regId", "");

        // decide what to do
        String doWhat = "";
        // Full registration when nothing is saved or the version code changed; push-only retry
        // when versions match, Google Play services is installed and push is not yet enabled;
        // otherwise nothing. Example: stored appVersion 41 and current 42 gives is_register.
        if (TextUtils.isEmpty(regid)) {
            MessageUtil.logWithTag("gcmTag", "Registration not found.");
            doWhat = "is_register";
        } else {
            // register again if the app version changed since the last registration
            int registeredVersion = Prefs.getPrefs("gcmPreferences").getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = AppContext.getCurrentVersionCode();
            if (registeredVersion != currentVersion) {
                MessageUtil.logWithTag("gcmTag", "App version changed.");
                doWhat = "is_register";
            } else if (AppContext.isPackageInstalled("com.google.android.gms") && !isPushEnabled()) {
                doWhat = "is_update";
            }
        }

        // do what?
        switch (doWhat) {
            case "is_register":
                registerInBackground(false);
                break;
            case "is_update":
                registerInBackground(true);
                break;
            // No task will run here, so the flag must be released now.
            default:
                isRegistering = false;
                MessageUtil.logWithTag("gcmTag", "RegId already available. RegId: " + regid);
                break;
        }
    }

    /**
     * The argument only controls the fallback after failed attempts: false (is_register) allows
     * it, true (is_update) skips it.
     */
    private void registerInBackground(final boolean isPushEnabled) {

        MessageUtil.logWithTag("gcmTag", "Registering ...");

        final class RegisterTask extends AsyncTask {

            /**
             * Returns a log message for the last outcome; any exception escaping the attempts
             * becomes "intent error.".
             */
            private String registerDevice() {
                String msg;
                try {
                    msg = "";
                    boolean isGcmRegistered = false;
                    // An attempt succeeds only when the server returns an installation id, not
                    // merely when regid is non-empty; each failed attempt waits 2 s, so five
                    // failures take about 10 s.
                    for (int i = 0; i < 5; i++) {
                        // A fresh GCM instance is obtained on each attempt.
                        gcm = com.c.b.a.b.a.a(context);
                        try {
                            String regid = gcm.a(ApiClient.decodeBase64("MTAxODQxODMyNzE0NQ"));
                            msg = "Device registered, registration ID = " + regid;
                            String installationId;
                            // An empty regid skips the network call and leaves installationId
                            // empty, so the attempt fails.
                            if (TextUtils.isEmpty(regid)) {
                                installationId = "";
                            } else {
                                // A stored installation id means the record is updated with PUT
                                // rather than created again.
                                if (!hasInstallation()) {
                                    installationId = createInstallation(regid, true);
                                } else {
                                    installationId = updateInstallation(regid, true);
                                }
                            }
                            isGcmRegistered = !TextUtils.isEmpty(installationId);
                            if (isGcmRegistered) {
                                // Save new regId
                                saveOnSharedPreferences(true, installationId, regid);
                                break;
                            }
                            msg = "Device registered, registration ID = " + regid + " but not installed.";
                        } catch (IOException ex1) {
                            msg = "Error : " + ex1.getMessage();
                        }
                        SystemClock.sleep(2000);
                    }
                    // After a failed first registration, getRegId supplies the stored id or a new
                    // random UUID, which is registered with isPushServiceEnabled false; an empty
                    // id from getRegId means no call is made.
                    if (!isGcmRegistered && !isPushEnabled) {
                        // Fall back to the stored or a generated id
                        String amsRegId = getRegId();
                        String installationId;
                        if (TextUtils.isEmpty(amsRegId)) {
                            installationId = "";
                        } else {
                            if (!hasInstallation()) {
                                installationId = createInstallation(amsRegId, false);
                            } else {
                                installationId = updateInstallation(amsRegId, false);
                            }
                        }
                        if (!TextUtils.isEmpty(installationId)) {
                            // Save new regId
                            saveOnSharedPreferences(false, installationId, amsRegId);
                        }
                    }
                } catch (Exception e) {
                    msg = "intent error.";
                }
                return msg;
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                return registerDevice();
            }

            @Override
            protected final void onPostExecute(Object msg) {
                // Called after doInBackground finishes, reopening register() whatever the result.
                isRegistering = false;
                MessageUtil.logWithTag("gcmTag", "Background Register Task completed: " + msg);
            }
        }
        TaskRunner.execute(new RegisterTask());

    }

    /**
     * Builds the POST body from device info, regId, the push flag and, when the saved list has
     * entries, the registered emails, then returns the response's id. Every failure, including a
     * response without id, is logged and returned as "", which callers treat as a failed attempt.
     */
    private static String createInstallation(String regId, Boolean isPushEnabled) {
        JSONObject createJo = JsonUtil.createEmptyJson();
        if (createJo == null) {
            MessageUtil.logWithTag("gcmTag", "installation object create faild.");
            return "";
        }
        try {
            PendingRequests.addDeviceInfo(createJo);
            createJo.put("regId", regId);
            createJo.put("isPushServiceEnabled", isPushEnabled);
            if (NewsletterManager.loadMailList("registered_mail_list").length() > 0) {
                createJo.put("emails", NewsletterManager.loadMailList("registered_mail_list"));
            }
        } catch (JSONException e) {
            MessageUtil.logWithTag("gcmTag", "installation object create faild.");
            return "";
        }
        try {
            String url = "https://services.example/api/dm/android/v1.2/installation";
            return ApiClient.postJson(url, createJo).getString("id");
        } catch (Exception e) {
            MessageUtil.logWithTag("gcmTag", "installation request faild.");
            return "";
        }
    }

    public static boolean hasInstallation() {
        return !TextUtils.isEmpty(getInstallationId());
    }

    public static String getInstallationId() {
        return  Prefs.getPrefs("gcmPreferences").getString("installationId", "");
    }

    /**
     * Same body as createInstallation without emails, sent with PUT to the path of the stored
     * installation id; returns the response id or "" on any failure.
     */
    private static String updateInstallation(String regId, Boolean isPushEnabled) {
        JSONObject refreshJo = JsonUtil.createEmptyJson();
        if (refreshJo == null) {
            MessageUtil.logWithTag("gcmTag", "refresh object create faild.");
            return "";
        }
        try {
            PendingRequests.addDeviceInfo(refreshJo);
            refreshJo.put("regId", regId);
            refreshJo.put("isPushServiceEnabled", isPushEnabled);
        } catch (JSONException e) {
            MessageUtil.logWithTag("gcmTag", "refresh object create faild.");
            return "";
        }
        try {
            return ApiClient.putJson("https://services.example/api/dm/android/v1.2/installation/" + getInstallationId(), refreshJo).getString("id");
        } catch (Exception e) {
            MessageUtil.logWithTag("gcmTag", "refresh request faild.");
            return "";
        }

    }

    /**
     * Id for the non-push fallback: nothing stored gives a random UUID; a stored id while push is
     * flagged enabled gives "" so the fallback does nothing; otherwise the stored id is reused,
     * keeping the same key across runs.
     */
    public static String getRegId() {
        String deviceUUID = Prefs.getPrefs("gcmPreferences").getString("regId", "");
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
        } else if (isPushEnabled()) {
            deviceUUID = "";
        }
        return deviceUUID;
    }

    private static Boolean isPushEnabled() {
        return Prefs.getPrefs("gcmPreferences").getBoolean("isPushServiceEnabled", false);
    }

    /**
     * Writes all four values in one synchronous commit so the constructor's next check sees regId
     * and appVersion together; the key argument is what gets stored as regId.
     */
    private static void saveOnSharedPreferences(Boolean isPushEnabled, String installationId, String key) {
        final SharedPreferences prefs = Prefs.getPrefs("gcmPreferences");
        int appVersion = AppContext.getCurrentVersionCode();
        MessageUtil.logWithTag("gcmTag", "Saving regId on app version " + appVersion + " by installationId " + installationId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPushServiceEnabled", isPushEnabled);
        editor.putString("installationId", installationId);
        editor.putString("regId", key);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
}

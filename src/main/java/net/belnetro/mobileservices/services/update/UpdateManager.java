/*
 * Tracks which version code the user has seen, and checks the remote "update.json" for a newer
 * version. isNewVersionInstalled compares the running version code with the "version_installed"
 * preference, and saveInstalledVersion moves that preference to the running code. UpdateCheckTask
 * fetches the JSON in an AsyncTask, writes its results into caller-supplied arrays and reports
 * through UpdateListener. checkForUpdate fetches on a plain thread and posts a notification, at
 * most once per stored day stamp.
 */
package net.belnetro.mobileservices.services.update;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.product.ProductIntents;
import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.NotificationHelper;
import net.belnetro.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
	
	/**
	 * On the first call, the missing preference is filled with the current code, so the result is
	 * false. The result is true only when the running code exceeds the stored one, for example
	 * stored 120 and running 123. In that case nothing is saved, so the result stays true until
	 * saveInstalledVersion runs.
	 */
	public static boolean isNewVersionInstalled() {
  		
  		if (!Prefs.hasPref("productPreferences", "version_installed")) {
  			
  			saveInstalledVersion();
  		}
    	
    	if (AppContext.getCurrentVersionCode() <= ProductPrefs.loadInt("version_installed", Integer.MIN_VALUE)) {
    		
    		// On an equal or lower code, for example after a downgrade, the stored value is reset
    		// to the running code.
    		saveInstalledVersion();
    		
    		return false;
    	}
    	
    	return true;
	}
	
	
    public static void saveInstalledVersion() {
    	
    	ProductPrefs.saveInt("version_installed", AppContext.getCurrentVersionCode());
    }
    
    
    public static final class UpdateCheckTask extends AsyncTask {
    	
    	/**
    	 * Output slots: messages[0] and intents[0] are filled in the background, only for result
    	 * 1, and the caller reads them after onUpdateAvailable. Each array needs at least one
    	 * element.
    	 */
    	final String[] messages;
    	final Intent[] intents;
    	final UpdateListener callback;
    	
    	
		public UpdateCheckTask(String[] messages, Intent[] intents, UpdateListener callback) {
			
			this.messages = messages;
			this.intents = intents;
			this.callback = callback;
		}
    	
    	
        @Override
	    protected final Object doInBackground(final Object[] params) {
    		
    		return checkUpdateInBackground();
        }
        
        
        /**
         * Result codes: 1 means a newer version was found, 2 means not newer, and 3 means the JSON
         * could not be read or lacked a field.
         */
        private Integer checkUpdateInBackground() {
        	
        	try {
                
                final JSONObject json = ApiClient.getApplicationJson("update.json", true);

                if (json.getInt("version") > AppContext.getCurrentVersionCode()) {
                	
                	// The message is the version label, versionName, the program label and "name",
                	// then an optional "text" line and a closing line.
                	messages[0] = AppContext.getString(MobileServicesResources.StringResources.ms_version_title) + " " +
                			json.getString("versionName") + " " + AppContext.getString(MobileServicesResources.StringResources.ms_program_title) + " " + 
                			json.getString("name") + " " + AppContext.getString(MobileServicesResources.StringResources.ms_newversion_text);
                			
                	String text = json.getString("text");
                	if (!TextUtils.isEmpty(text))
                		messages[0] += "\n" + text;
                	
                	messages[0] += "\n" + AppContext.getString(MobileServicesResources.StringResources.ms_newversion_text_end);
                	
                	intents[0] = ProductIntents.createOpenIntent(json.getString("target"), json.getString("url"));
                	
                	return Integer.valueOf(1);
                	
                } else {
                	
	            	return Integer.valueOf(2);
	            }

            } catch (JSONException e) {

            	return Integer.valueOf(3);
            }
            
        }
        
        @Override
	    protected final void onPostExecute(final Object o) {
				
        	// AsyncTask runs this on the main thread. It maps the code to one listener method,
        	// then always calls onComplete.
        	switch ((Integer) o) {
			
			case 1:
        		
        		callback.onUpdateAvailable();
				
				break;
			
			case 2:
				
				callback.onUpToDate();
				
				break;
			
			case 3:
				
				callback.onError();
				
				break;
				
			default:
				
				break;
			}
			
			callback.onComplete();
			
			super.onPostExecute(o);
		}
        
        
        
    }
    
    
    public static void checkForUpdate() {
    	
    	// Checks are on unless "check_update_enabled" was saved as false.
    	if (!ProductPrefs.loadBoolean("check_update_enabled", true)) {
    		
    		return;
    	}
    	
    	try {
    		
    		String lastCheck = Prefs.getStringPref("productPreferences", "end_version_check", "");
		     // The stamp is written only after a notification is shown. So when no newer version
		     // exists, every call fetches again, and once a notification is posted, calls with a
		     // matching stamp are skipped.
		     if (lastCheck.equals(AppSetup.getDayStamp(2))) {
		   	  
		     	return;
		     }
		     
		     // Network and JSON work run off the caller's thread; no result is returned to the
		     // caller.
		     Thread updateThread = new Thread() {
		  		
		  		@Override
		        public final void run() {
		        	
		        	try {
		                
		                final JSONObject json = ApiClient.getApplicationJson("update.json", true);

		                if (json.getInt("version") > AppContext.getCurrentVersionCode()) {
		                	
		                	String message = AppContext.getString(MobileServicesResources.StringResources.ms_version_title) + " " +
		                			json.getString("versionName") + " " + AppContext.getString(MobileServicesResources.StringResources.ms_program_title) + " " + 
		                			json.getString("name") + " " + AppContext.getString(MobileServicesResources.StringResources.ms_newversion_text);
		                			
		                	String text = json.getString("text");
		                	if (!TextUtils.isEmpty(text))
		                		message += "\n" + text;
		                	
		                	message += "\n" + AppContext.getString(MobileServicesResources.StringResources.ms_newversion_text_end);
		                
		                	Intent intent = ProductIntents.createOpenIntent(json.getString("target"), json.getString("url"));
		                	
		                	boolean isOngoing = json.getBoolean("isOngoing");
		                	
		                	JSONObject alarmParameters = json.getJSONObject("alarm");
		                	
		                	// Uses notification id 1. "isOngoing" and the "alarm" object both come
		                	// from the server JSON, and a missing one aborts through the
		                	// JSONException catch before anything is shown.
		                	NotificationHelper.showNotification(1, intent, isOngoing, AppContext.getContext().getString(
		            				MobileServicesResources.StringResources.ms_newversion_title), message, 
		            				MobileServicesResources.StringResources.ms_belnetro_title, 
		            				MobileServicesResources.DrawableResources.ms_update, 
		            				AppContext.getAppIconResId(), new NotificationHelper.NotificationOptions(alarmParameters));
		                	
		                	Prefs.putStringPref("productPreferences", "end_version_check", AppSetup.getDayStamp(2));
		                	
		                }

		            } catch (JSONException e) {

		            	// A parse failure only logs; the stamp is not written, so the next call
		            	// retries.
		            	MessageUtil.logWithTag("msLog", e.toString());
		            }
		            
		        }
		  	};

		  	updateThread.start();
		     
		} catch (Exception e) {
			
			MessageUtil.logWithTag("msLog", e.toString());
		}
    }
    
    
    /**
     * Callbacks for UpdateCheckTask: exactly one of the first three methods per run, followed by
     * onComplete.
     */
    public interface UpdateListener {
    	
    	public void onUpdateAvailable();    	
    	public void onUpToDate();    	
    	public void onError();    	
    	public void onComplete();    	
	}
}

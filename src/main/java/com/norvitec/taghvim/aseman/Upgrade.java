/*
 * Runs the screen that sells the pro upgrade through the Bazaar in-app billing service, and
 * records a finished purchase on the device. onCreate leaves at once if the upgrade is already
 * saved or another upgrade screen is open. Otherwise it builds the layout, starts a 100 ms polling
 * loop and binds the billing service. A click starts a background thread that retries getBuyIntent
 * and launches the buy flow, and onActivityResult checks the returned JSON before saving.
 * Background steps only set log_number through SetLog; the polling loop shows that message on the
 * main thread. A purchase is kept as a preference whose key and value are MD5 hashes of the device
 * id and SKU, and isPurchased rebuilds and compares them.
 */
package com.norvitec.taghvim.aseman;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.widgets.Service_Widget;
import com.parse.ParseObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.json.JSONObject;

public class Upgrade extends ActionBarActivity {	

	/**
	 * Sent to getBuyIntent and hashed into the saved purchase key, so changing it stops earlier
	 * saved purchases from being recognised.
	 */
	public static final String Upgrade_SKU="upgrade_pro_version";
	
	/**
	 * Static, so the latest InitUpdate call replaces the handler and runnable of any earlier
	 * instance.
	 */
	private static Handler handler;
	private static  Runnable update;
	/**
	 * Event codes passed to SetLog and shown by SetMessage; no_event matches no case there, so it
	 * hides the message.
	 */
	private static final int no_event=-1;
	private static final int init_check=0;
	private static final int network_check=1;
	private static final int bazaar_check=2;
	private static final int start_billing=3;
	private static final int billing_error=4;
	private static final int bazaar_connect_error=5;
	/**
	 * Number of getBuyIntent attempts, one second apart, before billing_error is reported.
	 */
	private static final int try_num=10;
	private int width=0;
	private int minSize=0;
    private Typeface Roya;
    private boolean run_purchase=false;
    /**
     * Static, so it spans instances: Init sets it false, and back or destroy set it true. A new
     * instance that finds it false closes itself.
     */
    private static boolean closed=true;
    /**
     * Set after a checked purchase; the polling loop then closes the screen.
     */
    private boolean compelete=false;
    /**
     * Random request code of the latest buy intent; onActivityResult ignores results that carry
     * any other code.
     */
    private int requeste_code=-1;
    /**
     * log_number is the message last asked for and back_state the one last shown; they differ
     * until the polling loop calls SetMessage.
     */
    private int log_number=-1;
    private int back_state=-1;
    private static LinearLayout main;
	private static final int wrap=LayoutParams.WRAP_CONTENT;

	IInAppBillingService mService=null;
	ServiceConnection mServiceConn=null;
	private TextView Error=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);

		if(Upgrade.isPurchased(this,Upgrade_SKU)){
			onBackPressed();
			Toast.makeText(this, this.GetString(R.string.upgrade_completed_past), Toast.LENGTH_SHORT).show();
		}
		else{
			// closed is still false, so another upgrade screen is running and this one backs out.
			if(!closed){
				onBackPressed();
			}
			else{
				// Init must run first: it sets closed to false and creates the Error view that
				// later messages use.
				Init();			
				InitPurchase();

			}
		}
	}
	
	@Override
	public void onBackPressed() {
		closed=true;
		super.onBackPressed();
	} 

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		closed=true;

		// Exceptions are only logged, so destruction goes on even if unbinding fails.
		try{if(mServiceConn!=null) unbindService(mServiceConn); mServiceConn=null;}  catch(Exception ine){Log.d("myLog", ine.toString());}
	}

	/**
	 * The network is checked before the store package. Returns true only when both checks pass;
	 * otherwise it records network_check or bazaar_check.
	 */
	private boolean CheckPurchaseInit(){
		if(getNetworkStatus()==0){
			SetLog(network_check);
		}
		else if(!Products.isPackageExisted("com.farsitel.bazaar", this)){
			SetLog(bazaar_check);
		}
		else return true;
		return false;
	}

	/**
	 * Runs from onCreate and again on every click, each time creating and binding a new
	 * connection. mService is set later in onServiceConnected, so it can still be null when the
	 * purchase thread runs, which is why that thread retries. Returns false after recording an
	 * error code when a check or the bind fails.
	 */
	private boolean InitPurchase() {
		SetLog(no_event);
		
		try{
			if(!CheckPurchaseInit()) return false;
			try{mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
					System.err.println("Billing Server Disconnected.");
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					mService = IInAppBillingService.Stub.asInterface(service);
					System.err.println("Billing Server Connected.");
				}
			};
			}catch(Exception e){SetLog(init_check); return false;}
			
			try{
				// bindService returns false when the service cannot be found or bound; this is
				// shown as bazaar_connect_error.
				if(!bindService(new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar"), mServiceConn, Context.BIND_AUTO_CREATE)) {SetLog(bazaar_connect_error); return false;}
			}catch(Exception e){SetLog(bazaar_connect_error); return false;}

		}catch(Exception ein){Log.d("myLog",ein.toString());}
		


		return true;
	}
	
	// An init or Bazaar error is not replaced by the "starting billing" message
	private void SetLog(int num){
		// Every other pair overwrites, so billing_error after init_check replaces it and no_event
		// clears it.
		if((log_number==init_check || log_number==bazaar_check || log_number==bazaar_connect_error) && num==start_billing){}
		else
		log_number=num;		
	}
	
	/**
	 * back_state is updated first so the polling loop does not apply the same number again. Text
	 * is green for start_billing and red otherwise. It is hidden first and shown only for known
	 * codes. While Error is null, only back_state changes.
	 */
	private void SetMessage(int number){
		back_state=number;
		if(Error!=null){
			if(number==start_billing) 
				Error.setTextColor(0xff30833a);
			else 
				Error.setTextColor(0xffb01f10);
			Error.setText("");
			Error.setVisibility(View.GONE);
			switch(number){
			case init_check:
				{
					Error.setText(GetString(R.string.init_error));
					Error.setVisibility(View.VISIBLE);
					break;
				}
			case network_check:
				{
					Error.setText(GetString(R.string.no_internet));
					Error.setVisibility(View.VISIBLE);
					break;				
				}
			case start_billing:
				{
					Error.setText(GetString(R.string.starting_billing));
					Error.setVisibility(View.VISIBLE);
					break;				
				}
			case billing_error:
				{
					Error.setText(GetString(R.string.billing_error));
					Error.setVisibility(View.VISIBLE);
					break;				
				}
			case bazaar_check:
				{
					Error.setText(GetString(R.string.no_cafebazaar));
					Error.setVisibility(View.VISIBLE);
					break;				
				}
			case bazaar_connect_error:
				{
					Error.setText(GetString(R.string.bazaar_connect_error));
					Error.setVisibility(View.VISIBLE);
					break;				
				}
		}
		}
	}
	
	
	private void Init(){
		closed=false;
		compelete=false;
		// width and minSize are pixel sizes behind every dimension below. InitTabs must run before
		// GUI because it sets the static main layout that GUI adds views to.
		width=GUI.getWidth(this);
		minSize=GUI.getMinScreenSize(this);
		Roya = Typeface.createFromAsset(getAssets(),"fonts/roya.ttf");
		getSupportActionBar().hide();
		InitTabs();
		GUI();
		InitUpdate();

	}
	
	/**
	 * Polls every 100 ms on the main thread, so messages set from the purchase thread reach the
	 * views only here.
	 */
	private void InitUpdate(){
		handler=new Handler();
		update=new Runnable() {		
			@Override
			public void run() {
				try {
					if(compelete) onBackPressed();

					if(log_number!=back_state)
						SetMessage(log_number);
					

				} catch (Exception e) {
					Log.d("myLog",e.toString());
				}
				
				// Reschedules only while the screen is open; once onBackPressed or onDestroy sets
				// closed, the loop stops.
				if(!closed) handler.postDelayed (update, 100);
			}
		};
		handler.post(update);
	}
	
	private void InitTabs(){

		ScrollView scroll=(ScrollView) findViewById(R.id.main);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setHorizontalScrollBarEnabled(false);

		LinearLayout top=(LinearLayout)findViewById(R.id.tab);
		// With minSize 720 px, the bar is 144 px high, the label 102 px high, and its text 51 px
		// converted to sp.
		top.getLayoutParams().height=minSize/5;
		top.setGravity(Gravity.CENTER);
		TextView tab=new TextView(this);
		tab.setLayoutParams(new FrameLayout.LayoutParams(minSize,minSize/7));
		tab.setText(getString(R.string.upgrade_title));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 0, minSize/25, 0);
		tab.setTextSize(pxToSp(minSize/14));
		tab.setBackgroundColor(0xffe74c3c);
		tab.setTextColor(Color.WHITE);
		top.addView(tab);
		
		
		
		LinearLayout bottom=(LinearLayout) findViewById(R.id.ok);
		bottom.getLayoutParams().height=minSize/5;
		bottom.setGravity(Gravity.CENTER);
		TextView click=new TextView(this);
		// 18/20 of minSize, e.g. 648 px when minSize is 720.
		click.setLayoutParams(new FrameLayout.LayoutParams(minSize*18/20,minSize/7));
		click.setText(getString(R.string.upgrade_click));
		click.setTypeface(Roya);
		click.setGravity(Gravity.CENTER);
		click.setPadding(0, 0, minSize/25, 0);
		click.setTextSize(pxToSp(minSize/14));
		click.setBackgroundColor(0xff3193ac);
		click.setTextColor(Color.WHITE);
		bottom.addView(click);
		
		click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Purchase();				
			}
		});
		
		main=(LinearLayout)findViewById(R.id.mainLn);
		main.setGravity(Gravity.CENTER);
		
		
	}

	public void GUI(){
		
		Error=GUI.CreateText(this,"",Roya,pxToSp(width/14),0xffb01f10,Gravity.CENTER,width,wrap);
		// The negative bottom padding pulls the following text up towards the message.
		Error.setPadding(width/25, width/40, width/25, -width/40);
		Error.setLineSpacing((float) 1.45, (float) 1.45);
		Error.setVisibility(View.GONE);
		main.addView(Error);
		

		TextView Text=GUI.CreateText(this,getString(R.string.upgradetext),Roya,pxToSp(width/16),0xff111111,Gravity.CENTER,width,wrap);
		Text.setLineSpacing((float) 1.45, (float) 1.45);
		Text.setPadding(width/25, width/60, width/25, 0);
		main.addView(Text);
		
		


	}
	
	/**
	 * Rebinds first, then returns if a check failed or a purchase thread is already running.
	 * run_purchase is cleared after the last failed try or in onActivityResult. The thread starts
	 * one second later on the main-thread handler, giving the bind time to connect.
	 */
	private void Purchase() {
		if(!InitPurchase()) return;
		if(run_purchase) return;
		run_purchase=true;
	    final Thread t = new Thread() {
	        public void run() {
	        	// Each try needs a connected service and RESPONSE_CODE 0. A failure sleeps one
	        	// second and tries again, so up to ten tries after the first delay.
	        	for(int i=0;i<try_num;i++){
	        		try 
	    		 	{ 
	        			if(mService==null) throw new Exception();
	        			requeste_code=new Random().nextInt(0x10000);
	        			// Billing API version 3, type "inapp", with an empty developer payload
	        			// that onActivityResult later requires.
	        			Bundle buyIntentBundle=mService.getBuyIntent(3, getPackageName(), Upgrade_SKU, "inapp", "");
	            		int response = (Integer) buyIntentBundle.get("RESPONSE_CODE");
	            		if (response != 0){
	            			throw new Exception();
	            		}

	            		PendingIntent  pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

	            		if(pendingIntent != null)
	            		{
	            			startIntentSenderForResult(pendingIntent.getIntentSender(), requeste_code, new Intent(), 0, 0, 0);	        
	            			SetLog(no_event);
	            		}

	    				// A zero response ends the loop whether or not a buy intent came back.
	    				break;
	    		 	}catch (Exception ie) {
	    		 		Log.d("myLog",ie.toString());
	    		 		try {sleep(1000);} catch (Exception ie1) {Log.d("myLog",ie1.toString());}
	    		 		if(i==try_num-1){
	    		 			SetLog(billing_error);
	    		 			run_purchase=false;
	    		 		}
	    		 	}

		 		}
	         }
	    };
		// Shown while waiting, unless SetLog keeps an earlier init or Bazaar error.
		SetLog(start_billing);
	    Handler runHandler=new Handler();
	    runHandler.postDelayed (new Runnable() {
			
			@Override
			public void run() {
				   t.start();				
			}
		}, 1000);

	 	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cleared first so a later click can start a new purchase after any result.
			run_purchase=false;
			if(data==null) return;
			if(requestCode==requeste_code){
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				String SKU;
				String develPay;
				// -1 is Activity.RESULT_OK; a missing field or any other result shows
				// billing_error.
				if(purchaseData!=null && dataSignature!=null && resultCode==-1){
					try{
						JSONObject jo;
						
							jo = new JSONObject(purchaseData);
							SKU = jo.getString("productId");
							develPay=jo.getString("developerPayload");
							String packageName=jo.getString("packageName");
							String purchaseState=jo.getString("purchaseState");
							String purchId=jo.getString("orderId");
							// Saved only when the SKU, empty payload, package name and
							// purchaseState "0" all match. Any mismatch saves nothing and shows no
							// message.
							if(Upgrade_SKU.equals(SKU)){
								if(develPay.equals("")){
									if(packageName.equals(getPackageName())){
										if(purchaseState.equals("0")){
											PurchaseComplete(purchId,false);
											compelete=true;
										}
									}
								}
							}
					}catch(Exception je){Log.d("myLog", "A "+je.toString());}
				}
				else{
				this.SetLog(billing_error);
				}
			}
		} catch (Exception e) {Log.d("myLog", "B "+e.toString());}

	}
	
	/**
	 * Acts only if not already saved. It saves locally, then queues a report with Parse
	 * saveEventually, which sends it when the network allows. isDuble is stored as a flag and is
	 * false at its only call here.
	 */
	private void PurchaseComplete(String data,boolean isDuble){
		if(!isPurchased(this,Upgrade_SKU)){
			savePurchase(this,Upgrade_SKU);
			
			try{
				ParseObject object = new ParseObject("Purchases");
				object.put("SKU", Upgrade_SKU);
				object.put("application_name", "Aseman Calendar Free");
				String versionName="-";
				if(this.getPackageManager()!=null && this.getPackageManager().getPackageInfo(this.getPackageName(), 0)!=null)
					versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				object.put("versionName",versionName);
				int version=-1;
				if(this.getPackageManager()!=null && this.getPackageManager().getPackageInfo(this.getPackageName(), 0)!=null)
					version=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				object.put("version",String.valueOf(version));
				object.put("purchaseId", data);
				object.put("DeviceCode",GetDeviceCode(Upgrade.this));
				object.put("isDuble", isDuble);
				object.saveEventually();
				Toast.makeText(this, GetString(R.string.toast_inapp_complete), Toast.LENGTH_LONG).show();
			}catch (Exception e){Log.d("myLog", "C "+e.toString());}
		}
	}
	
	/**
	 * Append 0 gives MD5(deviceId+SKU), used as the key; Append 1 gives
	 * MD5(deviceId+SKU+MD5(deviceId)), used as the value. If hashing throws, "_" is returned.
	 */
	public static String GetCode(Context context,String SKU,int Append){
		String append="";
		if(Append==1){
			try {
				append=Upgrade.MD5(GetDeviceCode(context));
			} catch (Exception e) {
				Log.d("myLog",e.toString());
			}
		}
		String code="_";
		try {
			code=Upgrade.MD5(GetDeviceCode(context)+SKU+append);
		} catch (Exception e) {
			Log.d("myLog",e.toString());
		}
		return code;
	}

	public static void savePurchase(Context context,String SKU){
		SharedPreferences.Editor preferenceEditor = Upgrade.Prefrences(context).edit();
		// Key and value both depend on the device id, so a different id, or "no_set", gives a
		// different key and isPurchased returns false.
		preferenceEditor.putString(Upgrade.GetCode(context,SKU,0),Upgrade.GetCode(context,SKU,1));
		preferenceEditor.commit();
		// Hides the upgrade controls in Main and refreshes the widget. Each step has its own try,
		// so one failure does not stop the rest.
		try{if(Main.upgrade_button!=null)Main.upgrade_button.setVisibility(View.GONE);}catch(Exception ie){Log.d("myLog",ie.toString());}
		try{if(Main.upgradePage!=null)Main.upgradePage.setVisibility(View.GONE);}catch(Exception ie){Log.d("myLog",ie.toString());}
		try{Main.isUpgraded=true;}catch(Exception ie){Log.d("myLog",ie.toString());}
		try{Service_Widget.Update(context);}catch(Exception ie){Log.d("myLog",ie.toString());}


	}
	



	
	public static boolean isPurchased(Context c){
		return isPurchased(c,Upgrade.Upgrade_SKU);
	}
	
	public static  boolean isPurchased(Context c,String SKU){
		boolean cod=false;
		try{
			// Any exception, such as an unreadable preference, yields false.
			cod = Prefrences(c).getString(Upgrade.GetCode(c,SKU,0),"").equals(Upgrade.GetCode(c,SKU,1));
		}catch(Exception ie){}
		return cod;
	}
	
	public static String MD5(String encTarget){
        MessageDigest mdEnc;
        String res="00000000000000000000000000000000";
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return res;
        }
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        // BigInteger drops leading zeros; the loop pads back to 32 hex digits, e.g. a digest
        // starting 0x0a gives 31 characters before padding restores "0a".
        res = new BigInteger(1, mdEnc.digest()).toString(16);
        while (res.length() < 32) {
            res = "0" + res;
        }
        return res;
    }
	
	/**
	 * Returns "no_set" when the id is null or the call throws, for example without the phone-state
	 * permission.
	 */
	private static String GetDeviceCode(Context context){
		String NOSET = "no_set";
		try{
		     TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		     String Code=telephonyManager.getDeviceId(); 
		     if (Code!=null)
		    	 return Code;
		     else return NOSET;
		 } catch (Exception e){
		     return NOSET;
		 }
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, and 0 when neither is available or a call throws. It
	 * tests availability, not connection, and callers here only check for 0.
	 */
	public int getNetworkStatus(){
		try{
			int res=1;
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo  wifi= connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo  mobile= connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifi!=null && wifi.isAvailable()) res= 1;
			else if ((mobile!=null && mobile.isAvailable())) res= 2;
			else res= 0;
			return res;
		}catch(Exception ie){
			return 0;
		}
	}

	private static SharedPreferences Prefrences(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	private String GetString(int name){
		return getResources().getString(name);
	}
	
	/**
	 * Divides by the system scaledDensity: 51 px at 3.0 gives 17 sp.
	 */
	private float pxToSp(int px) {
	    return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
	
	

}

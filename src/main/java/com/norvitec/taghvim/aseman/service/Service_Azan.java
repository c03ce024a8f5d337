package com.norvitec.taghvim.aseman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvitec.taghvim.aseman.Azan;

/**
 * Target of the azan alarm (Azan.Create). When a prayer is due it opens Azan on that prayer, then
 * sets the alarm for the next one.
 */
public class Service_Azan extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int slot = Azan.Check(this);
		if (slot != 0) {
			Intent azan = new Intent(this, Azan.class);
			// Check counts the prayers from 1; Azan's names count from 0.
			azan.putExtra("Index", slot - 1);
			azan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(azan);
		}
		Azan.Create(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

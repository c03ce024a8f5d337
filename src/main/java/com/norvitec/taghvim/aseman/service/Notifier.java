/*
 * A screen that calls Azan.Create and Generator.run, then tries Main.PageReload, sending a report
 * through Products.send_report if that throws, and finishes itself at once.
 */
package com.norvitec.taghvim.aseman.service;

import android.app.Activity;
import android.os.Bundle;

import com.norvitec.taghvim.aseman.Azan;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.belnetro.Products;

public class Notifier extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifier);
		Azan.Create(this);
	    Generator.run(this);
	    // A failure to reload is reported instead of being allowed to end onCreate early, so
	    // finish is still reached.
	    try { Main.PageReload(); } 
		catch (Exception e) { Products.send_report(this, "Page Reload", "Page Reload In " +
				"0:0 Error !"); }
	    finish();
	}
}

/*
 * Splash screen subclass whose resetState hook starts the Main activity.
 */
package com.norvitec.taghvim.aseman.pages.pages;

import android.content.Intent;

import com.norvitec.taghvim.aseman.pages.pages.main.Main;

import net.belnetro.splash.SplashActivity;

public class Splash extends SplashActivity {

	@Override
	public final void resetState() {
		startActivity(new Intent(this, Main.class));
	}

}

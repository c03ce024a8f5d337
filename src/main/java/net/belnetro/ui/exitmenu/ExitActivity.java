/*
 * Activity base that records whether onCreate has run and turns a long press of Back into an exit
 * through its exit menu.
 */
package net.belnetro.ui.exitmenu;

import android.os.Bundle;
import android.view.KeyEvent;

import net.belnetro.activity.BaseActivity;

public class ExitActivity extends BaseActivity
{
	protected boolean	started;
	public ExitMenu		exitMenu;
	
	public final void resetStarted()
	{
		started = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		started = true;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
        // The long press is consumed even when no menu is attached, so the default handling never
        // receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (exitMenu != null)
				exitMenu.exitApp();
			
			return true;
		}
		
		return super.onKeyLongPress(keyCode, event);
	}
}

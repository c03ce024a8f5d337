/*
 * Hides the menu only if its press count still equals the count captured when this runnable was
 * created.
 */
package net.belnetro.ui.exitmenu;

public final class HideRunnable implements Runnable
{
	final ExitMenu	menu;
	final int		count;
	
	public HideRunnable(ExitMenu em, int c)
	{
		menu = em;
		count = c;
	}
	
	@Override
	public void run()
	{
		if (menu.pressCount == count)
			menu.hide();
	}
}

/*
 * Supplies the Frag_Add pages of a pager and tells each which form to show through its "object"
 * argument. With Type -1 there are 3 pages when GUI.supportCalendar() is true and 2 otherwise. Any
 * other Type gives a single page carrying that Type.
 */
package com.norvitec.taghvim.aseman.papers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvitec.taghvim.aseman.GUI;

public class Pager_Add extends FragmentStatePagerAdapter {
	private int Type=-1;

	public Pager_Add(FragmentManager fm,int Type) {
		super(fm);
		this.Type=Type;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment=new Frag_Add();
		Bundle args=new Bundle();
		if(Type==-1){
			// Without calendar support, positions 0 and 1 map to objects 0 and 2, so object 1 is
			// skipped.
			args.putInt("object",(!GUI.supportCalendar() && i==1)? 2 : i);
		}else{
			args.putInt("object",Type);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return (Type==-1)? ((GUI.supportCalendar())? 3 : 2) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "OBJECT "+(position+1);
	}
}

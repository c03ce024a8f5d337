/*
 * Builds one page of the intro pager in code inside the page container of the swipe_cal layout.
 * The page index read from the "object" argument picks the content. Index 0 is a red welcome page
 * with the group name, a welcome line and, unless Overview.is_in_app is set, a loading notice.
 * Every other index shows a screenshot taken from Overview's image lists. The view of page 1 is
 * published in a static field for other code to reach.
 */
package com.norvitec.taghvim.aseman.papers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Overview;
import com.norvitec.taghvim.aseman.R;

public class Frag_Help extends Fragment{
	public static final String ARG_OBJECT="object";
	private int screenWidth=0;
	private int screenHeight=0;
	private Context context;
	private View rootView;
	private Bundle args;
	private Typeface Roya;
	/**
	 * Static, so it holds the ImageView of the most recently created page 1, and it keeps that
	 * reference after the fragment goes away.
	 */
	public static ImageView ImageaVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.swipe_cal, container, false);
		init();
		return rootView;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	/**
	 * Runs from onCreateView after rootView is inflated, because gui finds its container through
	 * rootView. It reads the activity, so it needs the fragment to be attached.
	 */
	private void init(){
		screenWidth=GUI.getWidth(getActivity());
		screenHeight=GUI.getHeight(getActivity());
		Roya=Typeface.createFromAsset(getActivity().getAssets(), "fonts/roya.ttf");
		args=getArguments();
		context=getActivity();
		gui();
	}
	
	private void gui(){
		LinearLayout main=page();
		main.setGravity(Gravity.CENTER);
		
		if(next()==0){
			// The top area takes the full height minus a bottom strip one fifth of the screen
			// width. For example, 480 by 800 gives a top of 704 px and a bottom of 96 px.
			LinearLayout top=GUI.CreateLayout(getActivity(), 1, screenWidth, 
					screenHeight-(screenWidth/5), Gravity.CENTER);
			main.addView(top);
			
			LinearLayout bottom=GUI.CreateLayout(getActivity(), 1, screenWidth, 
					screenWidth/5, Gravity.CENTER);
			main.addView(bottom);
			
			main.setBackgroundColor(0xFFED6355);
			
			// Text sizes are fractions of the screen width converted to sp, so the text scales
			// with the screen width.
			TextView group=GUI.CreateText(getActivity(), GetString(R.string.group), 
					Roya, pxToSp(screenWidth/15), 0xFFFFFFFF, Gravity.CENTER, 
					((screenWidth*19)/20), (screenWidth/6));
			top.addView(group);
			
			TextView wellcome=GUI.CreateText(getActivity(), GetString(R.string.wellcome), 
					Roya, pxToSp(screenWidth/11), 0xFFFFFFFF, Gravity.CENTER, 
					((screenWidth*19)/20), (screenWidth/5));
			top.addView(wellcome);
			
			if(!Overview.is_in_app){
				TextView loading=GUI.CreateText(getActivity(), GetString(R.string.loadingfirst), 
						Roya, pxToSp(screenWidth/20), 0xFFFFFFFF, Gravity.CENTER, 
						((screenWidth*19)/20), (screenWidth/6));
				bottom.addView(loading);
			}else{
				bottom.setVisibility(View.GONE);
			}
			
		}else{
			ImageView im=new ImageView(getActivity());
			// Width is about 45.5% of the screen width and height about 99% of it; a 480 px screen
			// gives 218 by 475.
			im.setLayoutParams(new FrameLayout.LayoutParams((int)((screenWidth/2)*0.91), (screenWidth*1981)/2000));
			
			// Screens narrower than 460 px take the image at the same index from the small image
			// list.
			if(screenWidth<460){
				im.setImageResource(Overview.ListImageSmall.get(next()));
			}else{
			    im.setImageResource(Overview.ListImage.get(next()));
			}
		    main.addView(im);
		    
		    if(next()==1){
		       ImageaVisible=im;
		    }
		    
		    // Leaves blank space below the image.
		    LinearLayout Space=GUI.CreateSpace(getActivity(), screenWidth/2, (screenWidth/6)+(screenWidth/15), 0);
		    main.addView(Space);
		}
	}
	
	private LinearLayout page(){
		return (LinearLayout) rootView.findViewById(R.id.page);	
	}
	
	private int next(){
		return args.getInt(ARG_OBJECT);
	}
	
	private String GetString(int name){
		return getActivity().getResources().getString(name);
	}
	
	/**
	 * Converts using the system scaledDensity; 32 px at a scaledDensity of 2 gives 16 sp.
	 */
	private float pxToSp(int px) {
		context.getResources();
		return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
}

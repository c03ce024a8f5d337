/*
 * Mirror of the left variant: the left-slide pair on creation and the right-slide pair around back
 * presses, both only below API 21.
 */
package net.belnetro.activity;

import android.os.Bundle;

public class RightSlideActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		applyBackTransition();
		super.onBackPressed();
		applyBackTransition();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyForwardTransition(false);
	}
}

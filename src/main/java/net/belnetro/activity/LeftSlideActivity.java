/*
 * Screen that applies the right-slide pair on creation and the left-slide pair around back
 * presses, both only below API 21.
 */
package net.belnetro.activity;

import android.os.Bundle;

public class LeftSlideActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		applyForwardTransition(false);
		super.onBackPressed();
		applyForwardTransition(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyBackTransition();
	}
}

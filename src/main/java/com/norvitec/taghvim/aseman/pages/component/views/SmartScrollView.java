/*
 * ScrollView that tells a single listener whether the view is at the bottom. It recomputes this on
 * every scroll change and once when the listener is set. The gap between the last child's bottom
 * edge and the visible bottom edge counts as bottom when it is under 4dp.
 */
package com.norvitec.taghvim.aseman.pages.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.belnetro.util.AppContext;

public class SmartScrollView extends ScrollView {

	public interface OnBottomChangeListener {
		void onBottomChanged(boolean bottom);
	}

	OnBottomChangeListener listener;

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Distance between the bottom of the last child and the visible bottom edge
	private int getBottomDistance() {
		int bottomDistance;
		try {
			// Example: child bottom 2000px, height 800, scrollY 1198 gives 2px, which is bottom
			// when 4dp is 8px. With no child, getChildAt returns null and the catch yields 100.
			bottomDistance = getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY());
			if (bottomDistance < -AppContext.dpToPx(2)) {
				bottomDistance = AppContext.dpToPx(5);
			}
		} catch (Exception e) {
			bottomDistance = 100;
		}
		return bottomDistance;
	}

	private void notifyBottomState() {
		int bottomDistance = getBottomDistance();
		try {
			if (listener != null) {
				listener.onBottomChanged(bottomDistance < AppContext.dpToPx(4));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		notifyBottomState();
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollChangeListener(OnBottomChangeListener listener) {
		this.listener = listener;
		notifyBottomState();
	}

}

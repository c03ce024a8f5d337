/*
 * A base page fragment that inflates a layout, keeps its root and mainLayout, and forwards
 * EventNotifier notifications to the overridable onDataChanged. Subclasses call inflateRoot from
 * onCreateView. The listener it registers stays until onDestroy removes it, and the destroyed and
 * userVisible flags let subclasses skip work for pages that are gone or off screen.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.fragments;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.core.event.EventNotifier;
import com.norvitec.taghvim.aseman.R;

public class PageFragment extends Fragment {
	protected EventNotifier.Listener dataListener;
	protected LinearLayout mainLayout;
	public View rootView;
	public boolean userVisible = false;

	/**
	 * Empty by default; subclasses override it to react to a change key and an optional id, and
	 * the listener calls it on the UI thread.
	 */
	public void onDataChanged(int eventKey, Integer data) {};
	public final LinearLayout getMainLayout() {
		return mainLayout;
	}
	public boolean destroyed = false;

    public final void inflateRoot(LayoutInflater inflater, ViewGroup container, int layout) {
        rootView = inflater.inflate(layout, container, false);
        this.destroyed = false;
        mainLayout = (LinearLayout)rootView.findViewById(R.id.mainLayout);
        // Notifications may arrive on any thread, so each one goes through getActivity().runOnUiThread before
        // onDataChanged touches views.
        dataListener = new EventNotifier.Listener() {
            @Override
            public final void onChanged(final int event, final Integer changeId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        onDataChanged(event, changeId);
                    }
                });
            }
        };
        EventNotifier.addListener(dataListener);
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.userVisible = false;
		this.destroyed = true;
		EventNotifier.removeListener(dataListener);
	}

	/**
	 * Reads the int argument "object", which DayPagerAdapter sets to position + 1; the arguments
	 * must be set before this call.
	 */
	public final int getObjectIndex() {
		return this.getArguments().getInt("object");
	}
}

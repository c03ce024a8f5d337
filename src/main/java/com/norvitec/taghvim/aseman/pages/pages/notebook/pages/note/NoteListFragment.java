/*
 * Shows each stored note as a card in a scrolling column, or a no-data view when no card can be
 * shown. onCreateView builds the layout and calls loadNotes. loadNotes clears the column first, so
 * calling it again rebuilds the whole list from EventStore rather than adding to it.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.ViewUtil;

import org.json.JSONArray;

public final class NoteListFragment extends Fragment {
	
	private View rootView;
	private LinearLayout listLayout;
	
	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_simple_layout, group, false);
		
		// Prepare view
		ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));
		listLayout = (LinearLayout) rootView.findViewById(R.id.main);
		
		loadNotes();
		
		return rootView;
	}
	
	
	public final void loadNotes() {
		// Does nothing while the activity's idle flag is set, or before onCreateView has created
		// the layout.
		if(((BaseActivity) getActivity()).idle || listLayout == null)
			return;
		
		listLayout.removeAllViews();
		int counter = 0;
		
		try {
			JSONArray eventsList = EventStore.readJson("", "Note").getJSONArray("List");
			if(eventsList.length() > 0) {
				// Walks the list from its last entry to its first, so the last stored id appears
				// at the top. A card that throws is logged and skipped without stopping the rest.
				for(int i=eventsList.length()-1; i>=0; i--) {
					try {
						EntryCards.addNoteCard(null, getActivity(), listLayout, eventsList.getInt(i));
						counter++;
					} catch (Exception e) {
						MessageUtil.logMessage(e.toString());
					}
				}
			}
		} catch (Exception e) {
		}
		
		// A count of zero covers an empty list, a read failure swallowed above, and every card
		// failing. The layout is cleared again so that the no-data view is its only child.
		if (counter == 0) {
			listLayout.removeAllViews();
			listLayout.addView(ComponentViews.noDataView());
		}
	}
}

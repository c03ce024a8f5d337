/*
 * Shows the stored tasks as a list of cards, newest first, or a no-data view when none can be
 * shown. loadTasks reads the id array under "List" from EventStore's "Task" data and adds one card
 * per id. It runs from onCreateView, and NoteBook calls it again whenever the task change counter
 * moves.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task;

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

public final class TaskListFragment extends Fragment {
    private View rootView;
    private LinearLayout listLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_simple_layout, container, false);
        ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));
        listLayout = (LinearLayout) rootView.findViewById(R.id.main);
        loadTasks();
        return rootView;
    }

    public final void loadTasks() {
        // Nothing is rebuilt while the hosting BaseActivity reports idle, or before onCreateView
        // has set listLayout.
        if (!((BaseActivity) getActivity()).idle) {
            if (listLayout != null) {
                int count;
                // Clearing first lets repeated reloads rebuild the list without duplicating cards.
                listLayout.removeAllViews();
                try {
                    // A failure to read the list at all falls to the outer catch, which sets the
                    // count to 0 so the placeholder is shown.
                    JSONArray ids = EventStore.readJson("", "Task").getJSONArray("List");
                    count = 0;
                    if (ids.length() > 0) {
                        // Newest tasks first
                        for (int i = ids.length() - 1; i >= 0; i--) {
                            // A failing card is logged and skipped without being counted; with 3
                            // ids where one fails, count ends at 2 and no placeholder appears.
                            try {
                                EntryCards.addTaskCard(null, getActivity(), listLayout, ids.getInt(i));
                                count++;
                            } catch (Exception e) {
                                MessageUtil.logMessage(e.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    count = 0;
                }
                if (count == 0) {
                    // The layout is cleared again so that the placeholder is its only child.
                    listLayout.removeAllViews();
                    listLayout.addView(ComponentViews.noDataView());
                }
            }
        }
    }
}

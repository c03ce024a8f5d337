/*
 * Lists the device's calendars from CalendarLoader so the user can pick one. When none load, it
 * opens the system add-account screen in a new task and closes. Otherwise resetState builds a
 * fixed-height scroll list of calendar names, each row followed by a divider, and an exit button.
 * Tapping a row records its id in Prefs under "__END_Calendar__" and returns it as the "ID" extra
 * with RESULT_OK. Exit only goes back.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.core.event.store.CalendarLoader;
import com.ralrazo.core.event.model.Calendar2;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class CalendarPicker extends BaseDialog {
    /**
     * Set in onCreate and read by resetState, which is reached only when the list is non-null and
     * non-empty.
     */
    private ArrayList<Calendar2> accounts;
    
    
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        accounts = CalendarLoader.loadCalendars(this);
        // With no calendars, the system add-account screen opens and this picker closes.
        if (accounts == null || accounts.size() == 0) {
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        
        resetState();
    }
    
    
    /**
     * Builds the whole UI from accounts. The list is 80% of the screen width wide (or 320dp on
     * tablets) and three quarters of that tall: 864 px wide gives 648 px, and longer lists scroll.
     */
    private void resetState() {
        int fullWidth = DeviceUtil.getScreenWidth() * 8 / 10;
        if (DeviceUtil.isTablet())
            fullWidth = AppContext.dpToPx(320);
        
        int itemHeight = AppContext.dpToPx(51);
        
        int padding = AppContext.dpToPx(20);
        
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.main);
        mainLayout.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(fullWidth, fullWidth * 3 / 4));
        ViewUtil.disableScrollBars(scrollView);
        mainLayout.addView(scrollView);
        
        LinearLayout itemsLayout = ViewUtil.createCenteredColumn(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(itemsLayout);
        
        for (Calendar2 item : accounts) {
            // A final copy that the anonymous click listener can capture.
            final Calendar2 item2 = item;
            TextView view = ViewUtil.createTextView(item2.displayName, fullWidth, itemHeight, 14.2, ViewUtil.getIranSansFont(), 0xFF505050, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            view.setPadding(padding / 2, 0, padding / 2, 0);
            view.setSingleLine();
            
            // Names default to right alignment for right-to-left text; names detected as
            // left-to-right switch to left alignment.
            if (TextFormatter.isLtr(item2.displayName))
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            
            view.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("ID", item2.id);
                // The chosen id is stored through Prefs in addition to being returned in the
                // result.
                Prefs.putLong2("__END_Calendar__", Long.valueOf(item2.id));
                setResult(Activity.RESULT_OK, data);
                onBackPressed();
            }});
            itemsLayout.addView(view);
            itemsLayout.addView(ComponentViews.messageView(fullWidth));
        }
        
        
        
        mainLayout.addView(ViewUtil.createSpacer(22));
        // Exit sets no result before going back.
        mainLayout.addView(createButton(R.string.exit, R.drawable.shape_round_red, new View.OnClickListener() {@Override public void onClick(View v) { onBackPressed(); }}));
    }
}

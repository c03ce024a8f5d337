/*
 * Configuration screen for the day widget that shows no settings and only decides, inside
 * onCreate, whether the placement is accepted. After ID_Init reads the widget id, devices failing
 * GUI.supportCalendar get a toast and a cancel, the very first placement is accepted and recorded
 * in default preferences, and later placements are accepted only when Upgrade.isPurchased is true.
 * Every exit goes through Push.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Upgrade;

public class Config_Day extends Activity {
    private int AppWidgetId;

    private SharedPreferences Prefrences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        ID_Init();

        if (!GUI.supportCalendar()) {
            Toast.makeText(this, getString(R.string.widget_not_suppot), Toast.LENGTH_LONG).show();
            Cancel();
        } else {
            // The flag defaults to 0, so the first widget ever placed skips the purchase check. It
            // is set to 1 and committed before OK, so every later placement takes the purchase
            // path.
            if (Prefrences().getInt("__First_Widget_List_View__", 0) == 0) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("__First_Widget_List_View__", 1);
                editor.commit();
                OK();
            } else {
                if (!Upgrade.isPurchased(this)) {
                    startActivity(new Intent(this, Upgrade.class));
                    // The host discards a widget whose configuration returns RESULT_CANCELED, so
                    // after upgrading the user has to place the widget again.
                    Cancel();
                } else {
                    OK();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Cancel();
        super.onBackPressed();
    }

    private void ID_Init() {
        AppWidgetId = -1;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A bundle without the key yields INVALID_APPWIDGET_ID; the -1 set above remains only
            // when the intent carries no extras at all.
            AppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    private void Push(int res) {
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetId);
        setResult(res, result);
        finish();
    }

    private void OK() {
        Push(RESULT_OK);
    }

    private void Cancel() {
        Push(RESULT_CANCELED);
    }
}

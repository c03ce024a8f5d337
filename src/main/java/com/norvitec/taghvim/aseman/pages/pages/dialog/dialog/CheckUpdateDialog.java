/*
 * Shows a small panel with a progress message and a cancel button while an update check runs in
 * the background. It reuses the find-location layout, sizes the body, and hands an
 * UpdateManager.UpdateCheckTask with a listener to TaskRunner. Each listener callback acts only
 * while the inherited idle flag is false. The callbacks report the outcome by toast, open the
 * store page for this package when an update exists, and close the screen on completion.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;

import net.belnetro.activity.BaseActivity;
import net.belnetro.mobileservices.services.update.UpdateManager;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.ViewUtil;

public class CheckUpdateDialog extends BaseActivity {

    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_location);

        // The panel is 80% of the screen width, or a fixed 300dp on tablets.
        int w = DeviceUtil.getScreenWidth() * 8 / 10;
        if (DeviceUtil.isTablet()) w = AppContext.dpToPx(300);
        int p = AppContext.dpToPx(20);
        LinearLayout ll = (LinearLayout) findViewById(R.id.main);
        ll.getLayoutParams().width = w;
        messageView = ViewUtil.createTextView("", w, ViewGroup.LayoutParams.WRAP_CONTENT, 14.7f, ViewUtil.getIranSansFont(), Color.rgb(64, 64, 64), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Padding is derived from p = 20dp: two thirds of p at the sides and bottom, and one third
        // at the top.
        messageView.setPadding(p * 2 / 3, p / 3, p * 2 / 3, p * 2 / 3);
        ll.addView(messageView);

        TextView tv = ViewUtil.createTextView(R.string.cancel, AppContext.dpToPx(90), AppContext.dpToPx(40), 15.2f, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.shape_round_red);
        ll.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll.addView(ViewUtil.createSpacer(p / 3));

        messageView.setText(AppContext.getString(R.string.check_update_in_progress));
        // Both values stay null and are passed to the task, each wrapped in a one-element array.
        String dateFile = null;
        Intent updateIntent = null;
        UpdateManager.UpdateListener listener = new UpdateManager.UpdateListener() {
            @Override
            public void onUpToDate() {
                // idle is inherited from BaseActivity; when it is true, each callback here does
                // nothing.
                if (!idle) MessageUtil.showToast(R.string.no_update_available);
            }

            @Override
            public void onUpdateAvailable() {
                if (!idle)  {
                    MessageUtil.showToast(R.string.update_available);
                    startActivity(IntentUtil.createStoreIntent(AppContext.readPackageName()));
                }
            }

            @Override
            public void onError() {
                if (!idle)  {
                    MessageUtil.showToast(R.string.no_update_check_available);
                }
            }

            @Override
            public void onComplete() {
                // Completion closes the screen through the back handling, the same way the cancel
                // button does.
                if (!idle) onBackPressed();
            }
        };
        // The check runs through TaskRunner, and its listener drives all further messages and the
        // closing of this screen.
        TaskRunner.execute(new UpdateManager.UpdateCheckTask(new String[]{dateFile}, new Intent[]{updateIntent}, listener));
    }
}

/*
 * Shows one notebook note with its title, optional text, date and colour, and offers edit, delete
 * and share actions in the action bar. onCreate reads the note through loadNote, then either
 * finishes or calls buildLayout. onActivityResult handles the edit and delete screens: it rebuilds
 * after an edit, and deletes then finishes after a confirmed delete. The note field is shared by
 * the layout code and every action listener. About a second after each layout build, the note is
 * marked viewed and the main and notebook screens are updated.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventInfo;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class NoteView extends BaseActivity {

    private LinearLayout container;
    /**
     * Null when loading failed; in that case onCreate finishes before any code reads it.
     */
    EventInfo note;

    /**
     * Any exception while reading the "ID" extra, such as missing extras, leaves note null instead
     * of crashing.
     */
    private void loadNote() {
        try {
            int id = getIntent().getExtras().getInt("ID");
            note = new EventInfo(id);
        } catch (Exception e) {
            note = null;
        }
    }

    private void buildLayout() {

        // Three icon buttons, in order: edit, delete, share.
        ComponentViews.showActionBarWithButtons(NoteView.this, 0, -12417548,
                R.drawable.icon_edit, new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent i = new Intent(NoteView.this,
                        Add.class);
                // The edit result comes back as request 10003, which reloads and rebuilds this
                // screen.
                i.putExtra("type", 2);
                i.putExtra("ID", note.eventId);
                startActivityForResult(i, 10003);

                int current = Build.VERSION.SDK_INT;
                if (current < Build.VERSION_CODES.LOLLIPOP) {
                    NoteView.this
                            .overridePendingTransition(
                                    R.anim.left_enter,
                                    R.anim.left_leave);
                }
            }
        }, R.drawable.icon_delete, new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent i = new Intent(NoteView.this,
                        ConfirmDeleteDialog.class);
                i.putExtra("object_id", note.eventId);
                i.putExtra("is_delete", true);
                // The note's date is sent with the delete request; onActivityResult reads a date
                // back from the result data with dateFromIntent.
                CalendarUtils.putDateExtras(i, note.date);
                startActivityForResult(i, 10005);
            }
        }, R.drawable.icon_share, new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // The body is the title, the text and the formatted full date, each on its own
                // line; the chooser lets the user pick the app.
                Intent intent = IntentUtil.createEmailIntent(
                        "", note.getTitle(), note.getTitle() + '\n'
                                + note.getText() + '\n'
                                + TextFormatter.format(
                                CalendarFormatter.getHejriFullDateText(note
                                        .date)));
                startActivity(Intent.createChooser(intent, "Mail"));
            }
        });

        ViewUtil.disableScrollBars(findViewById(R.id.scroll));

        container = (LinearLayout) findViewById(R.id.main);
        // Clearing first lets buildLayout run again after an edit without duplicating rows.
        container.removeAllViews();
        int topSpace;
        if (DeviceUtil.isTablet()) {
            topSpace = AppContext.dpToPx(35.0D);
        } else {
            topSpace = AppContext.dpToPx(25.0D);
        }
        container.addView(ViewUtil.createSpacer(topSpace));
        int margin;
        // Tablets get 70 dp side margins, phones 10 dp; width is the screen width minus both
        // margins.
        if (DeviceUtil.isTablet()) {
            margin = AppContext.dpToPx(70D);
        } else {
            margin = AppContext.dpToPx(10D);
        }
        int width = DeviceUtil.getScreenWidth() - (margin * 2);
        TextView titleView = ViewUtil.createTextView(note.getTitle(),
                width, -2, 17.200000762939453D, CalendarUtils.getBoldFont(), -12566464
                , 5);
        titleView.setPadding(AppContext.dpToPx(10.0D), 0, AppContext.dpToPx(10.0D), 0);
        container.addView(titleView);
        container.addView(ViewUtil.createSpacer(AppContext
                .dpToPx(10.0D)));
        // The text and its spacers are added only when the note has body text.
        if (!TextUtils.isEmpty(note.text)) {
            container.addView(ViewUtil.createSpacer(AppContext
                    .dpToPx(5.0D)));
            if (DeviceUtil.isTablet()) {
                margin = AppContext.dpToPx(70D);
            } else {
                margin = AppContext.dpToPx(10D);
            }
            width = DeviceUtil.getScreenWidth() - (margin * 2);
            TextView textView = ViewUtil.createTextView(
                    note.getText(), width, -2, 15.199999809265137D,
                    ViewUtil.getIranSansFont(), -12566464,
                    5);
            textView.setPadding(AppContext.dpToPx(10.0D), 0, AppContext.dpToPx(10.0D), 0);
            container.addView(textView);
            container.addView(ViewUtil.createSpacer(AppContext
                    .dpToPx(20.0D)));
        }
        container.addView(ViewUtil.createSpacer(AppContext
                .dpToPx(15.0D)));
        container.addView(ViewUtil.createSpacer(AppContext
                .dpToPx(50.0D)));
        // Each info row is rowHeight tall: the label gets width minus rowHeight, and the rest
        // holds a spacer one fifth that height and an icon half that height. If dpToPx(50) gives
        // 150 px, the spacer is 30 px and the icon 75 px.
        int rowHeight = AppContext.dpToPx(50.0D);
        if (DeviceUtil.isTablet()) {
            margin = AppContext.dpToPx(70D);
        } else {
            margin = AppContext.dpToPx(10D);
        }
        width = DeviceUtil.getScreenWidth() - (margin * 2);
        LinearLayout row = ViewUtil.createCenteredRow(
                width, -2);
        TextView dateView = ViewUtil.createTextView(TextFormatter.format(CalendarFormatter
                        .getHejriFullDateText(note.date)), width - rowHeight, rowHeight,
                14.399999618530273D, ViewUtil.getIranSansFont(),
                -11184811, 21);
        row.addView(dateView);
        row.addView(ViewUtil.createSpacer(rowHeight / 5,
                rowHeight / 5));
        row.addView(ViewUtil.createImageView(
                R.drawable.icon_time_gray, rowHeight / 2, rowHeight / 2, 0));
        container.addView(row);


        rowHeight = AppContext.dpToPx(50.0D);
        if (DeviceUtil.isTablet()) {
            margin = AppContext.dpToPx(70D);
        } else {
            margin = AppContext.dpToPx(10D);
        }
        width = DeviceUtil.getScreenWidth() - (margin * 2);
        row = ViewUtil.createCenteredRow(
                width, -2);
        row.addView(ViewUtil.createTextView(
                R.string.color, width - rowHeight, rowHeight, 14.399999618530273D,
                ViewUtil.getIranSansFont(), -11184811, 21));
        row.addView(ViewUtil.createSpacer(rowHeight / 5,
                rowHeight / 5));
        // The colour swatch is half the row height and uses the note's stored colour.
        row.addView(ColorPicker.createColorView(
                rowHeight / 2, note.color));
        container.addView(row);
        container.addView(
                ViewUtil.createSpacer(AppContext.dpToPx(20.0D)));
        // Runs a second after the layout is built, and again after each rebuild that follows an
        // edit.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                EventStore.markViewed(note.date,
                        note.eventId);
                Main.setCurrentDate(note.date);
                NoteBook.notifyNoteChanged(NoteView.this);
            }
        }, 1000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 10003) {
                // The note is reloaded from its id so that the edited values show.
                loadNote();
                buildLayout();
            }
            if (requestCode == 10005) {

                int objectID = data.getIntExtra("object_id", -1);
                // -1 means the result carried no object id, so nothing is deleted and the screen
                // stays open.
                if (objectID != -1) {

                    IntQuad date = CalendarUtils
                            .dateFromIntent(data);
                    EventStore.delete(date, objectID);
                    Main.setCurrentDate(date);
                    NoteBook.notifyNoteChanged(this);
                    // The note is gone, so the screen closes once the other screens are updated.
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        int current = Build.VERSION.SDK_INT;
        // Below Lollipop the reverse slide animation is applied after the back navigation.
        if (current < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.right_enter,
                    R.anim.right_leave);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_layout);

        loadNote();
        // A note that failed to load, or an id of -1, closes the screen before any layout is
        // built.
        if (note == null || note.eventId == -1) {
            finish();
        } else {
            buildLayout();
        }
    }
}

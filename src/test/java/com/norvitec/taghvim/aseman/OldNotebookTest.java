package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.click;
import static com.norvitec.taghvim.aseman.OldScreens.edit;
import static com.norvitec.taghvim.aseman.OldScreens.idle;
import static com.norvitec.taghvim.aseman.OldScreens.open;
import static com.norvitec.taghvim.aseman.OldScreens.pageOf;
import static com.norvitec.taghvim.aseman.OldScreens.root;
import static com.norvitec.taghvim.aseman.OldScreens.startMain;
import static com.norvitec.taghvim.aseman.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.tools.FileManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The old notebook, reached from the old Main's right drawer: add, lists, views, selectors and
 * the free limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldNotebookTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    }

    /** The right drawer's row of notebook icons: 0 notes, 2 events, 4 tasks. */
    private static View notebookEntry(Main main, int index) {
        ViewGroup right = (ViewGroup) main.findViewById(R.id.right_drawer);
        return ((ViewGroup) right.getChildAt(9)).getChildAt(index);
    }

    /** The list's add icon, the first entry of its tab strip. */
    private static View addIcon(android.app.Activity list) {
        return ((ViewGroup) list.findViewById(R.id.tab)).getChildAt(0);
    }

    /** The Add pager's page holding the field with this hint. */
    private static View page(Add add, int hint) {
        ViewPager pager = (ViewPager) add.findViewById(R.id.main);
        View field = edit(pager, add.getString(hint));
        assertNotNull(field);
        return pageOf(field, pager);
    }

    /** The stored list of ids (an emptied list's file is deleted). */
    private static JSONArray list(String file) {
        JSONArray list = FileManager.read_json("", file).optJSONArray("List");
        return list == null ? new JSONArray() : list;
    }

    @Test
    public void noteAddedListedViewedSharedEditedDeleted() throws Exception {
        Main main = startMain();
        Notes notes = open(main, notebookEntry(main, 0), Notes.class);
        Add add = open(notes, addIcon(notes), Add.class);
        View page = page(add, R.string.matn);
        edit(page, add.getString(R.string.titr)).setText("Shopping");
        edit(page, add.getString(R.string.matn)).setText("Bread and milk");
        text(page, add.getString(R.string.add)).performClick();
        assertTrue(add.isFinishing());
        int id = list("Note").getInt(0);
        assertEquals("Bread and milk", FileManager.read_json(id).getString("Text"));

        idle(600);
        View card = text(root(notes), "Shopping");
        assertNotNull(card);
        Note note = open(notes, (View) card.getParent(), Note.class);
        idle(100);
        ViewGroup tabs = (ViewGroup) note.findViewById(R.id.tab);
        Intent share = click(note, tabs.getChildAt(4));
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Shopping\nBread and milk\n"));

        Add edit = open(note, tabs.getChildAt(2), Add.class);
        assertEquals("Bread and milk", edit(root(edit), edit.getString(R.string.matn)).getText().toString());
        edit(root(edit), edit.getString(R.string.matn)).setText("Bread");
        text(edit, R.string.save).performClick();
        assertEquals("Bread", FileManager.read_json(id).getString("Text"));
        assertEquals(1, list("Note").length());

        note = Robolectric.buildActivity(Note.class, new Intent(notes, Note.class).putExtra("ID", id)).setup().get();
        ConfirmDelete confirm = open(note, ((ViewGroup) note.findViewById(R.id.tab)).getChildAt(0), ConfirmDelete.class);
        text(confirm, R.string.delete).performClick();
        assertTrue(note.isFinishing());
        assertEquals(0, list("Note").length());
        idle(600);
        assertNull(text(root(notes), "Shopping"));
    }
}

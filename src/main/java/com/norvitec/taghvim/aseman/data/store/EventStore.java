package com.norvitec.taghvim.aseman.data.store;

import android.content.Context;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notebook: notes and tasks as JSON files under filesDir/notebook.
 * <ul>
 * <li>data/&lt;id&gt;.json, one record {Type "Note"|"Task", Titr, Text (note) or Description
 * (task), Color, Year, Month, Day (the Persian date), State (task done)};</li>
 * <li>Main.json, Note.json, Task.json and days/&lt;y&gt;_&lt;m&gt;_&lt;d&gt;.json, lists
 * {"List":[ids]} with the newest or last viewed id at the end.</li>
 * </ul>
 * Ids come from the "__Tag_End__" counter, the one the older notebook (tools/FileManager) used,
 * so resetMemory can keep the old ids.
 */
public final class EventStore {
    private static final String MAIN = "Main";
    private static final String NOTE = "Note";
    private static final String TASK = "Task";
    private static final String ID_COUNTER = "__Tag_End__";

    // ---- records

    /**
     * The record of the id, or an empty object when there is none.
     */
    public static synchronized JSONObject getEvent(int id) {
        return read(base(AppContext.getContext()), "data", String.valueOf(id));
    }

    // The record's Persian date, with its week day.
    public static IntQuad getDate(JSONObject record) {
        return PersianCalendarConverter.normalizePersian(record.optInt("Year"), record.optInt("Month"), record.optInt("Day"));
    }

    // The ids saved on the day, oldest first, as {"List":[ids]}.
    public static synchronized JSONObject getDayJson(IntQuad date) {
        return readJson("days", dayName(date));
    }

    /**
     * A list file {"List":[ids]}, e.g. ("", "Task") or ("", "Note"); a missing file gives an
     * empty list.
     */
    public static synchronized JSONObject readJson(String dir, String name) {
        JSONObject json = read(base(AppContext.getContext()), dir, name);
        if (json.optJSONArray("List") == null)
            put(json, "List", new JSONArray());
        return json;
    }

    // ---- the done flag of a task

    public static synchronized boolean isChecked(int id) {
        return getEvent(id).optBoolean("State", false);
    }

    public static synchronized void setNotificationEnabled(int id, boolean done) {
        JSONObject record = getEvent(id);
        if (!record.has("Type"))
            return;
        put(record, "State", done);
        write(base(AppContext.getContext()), "data", String.valueOf(id), record);
    }

    // ---- save, remove, mark viewed

    // Saves a note and puts it last in its day's list and in the Note and Main lists.
    public static synchronized void save(IntQuad date, int id, String title, String text, int color) {
        JSONObject record = record(NOTE, date, title, color);
        put(record, "Text", text);
        store(date, id, record);
    }

    // Saves a task with its done flag, like save does a note.
    public static synchronized void saveTaskEntry(IntQuad date, int id, String title, String description, int color, boolean done) {
        JSONObject record = record(TASK, date, title, color);
        put(record, "Description", description);
        put(record, "State", done);
        store(date, id, record);
    }

    /**
     * Removes the note or task from every list (the given day's and its own day's) and deletes
     * its record.
     */
    public static synchronized void delete(IntQuad date, int id) {
        File base = base(AppContext.getContext());
        JSONObject record = getEvent(id);
        removeFromList(base, "days", dayName(date), id);
        if (record.has("Year"))
            removeFromList(base, "days", dayName(getDate(record)), id);
        removeFromList(base, "", NOTE, id);
        removeFromList(base, "", TASK, id);
        removeFromList(base, "", MAIN, id);
        new File(base, "data/" + id + ".json").delete();
    }

    // Moves the entry to the end (newest) of its day's, its type's and the Main list.
    public static synchronized void markViewed(IntQuad date, int id) {
        JSONObject record = getEvent(id);
        if (!record.has("Type"))
            return;
        addToLists(base(AppContext.getContext()), date, id, record.optString("Type"));
    }

    // Reserves and returns the next free id (1 on first use).
    public static synchronized int nextObjectId() {
        int id = Prefs.getInt2(ID_COUNTER, Integer.valueOf(0)).intValue() + 1;
        Prefs.putInt2(ID_COUNTER, Integer.valueOf(id));
        return id;
    }

    // ---- one-time migration

    /**
     * Copies the older notebook (tools/FileManager: filesDir/Data/NoteBook/Private/Jsons with
     * data/&lt;digits of id&gt;/file.json and state.json, lists {"List"} in Main.json) into this
     * store, keeping the ids; the entries of the old Main list keep their order at the end. The
     * old files stay where they are.
     */
    public static synchronized void resetMemory(Context context) {
        File oldBase = new File(context.getFilesDir(), "Data/NoteBook/Private/Jsons");
        File base = base(context);
        int last = Prefs.getInt2(ID_COUNTER, Integer.valueOf(0)).intValue();
        for (int id = 1; id <= last; id++) {
            String dir = oldDir(id);
            JSONObject old = read(oldBase, dir, "file");
            String type = old.optString("Type");
            if (!type.equals(NOTE) && !type.equals(TASK))
                continue;
            if (type.equals(TASK))
                put(old, "State", read(oldBase, dir, "state").optBoolean("State", false));
            write(base, "data", String.valueOf(id), old);
            addToLists(base, getDate(old), id, type);
        }
        JSONArray order = read(oldBase, "", MAIN).optJSONArray("List");
        for (int i = 0; order != null && i < order.length(); i++) {
            int id = order.optInt(i);
            JSONObject record = read(base, "data", String.valueOf(id));
            if (record.has("Type"))
                addToLists(base, getDate(record), id, record.optString("Type"));
        }
    }

    // ---- helpers

    private static JSONObject record(String type, IntQuad date, String title, int color) {
        JSONObject record = new JSONObject();
        put(record, "Type", type);
        put(record, "Titr", title);
        put(record, "Color", color);
        put(record, "Year", date.year);
        put(record, "Month", date.month);
        put(record, "Day", date.day);
        return record;
    }

    private static void store(IntQuad date, int id, JSONObject record) {
        File base = base(AppContext.getContext());
        write(base, "data", String.valueOf(id), record);
        addToLists(base, date, id, record.optString("Type"));
    }

    private static void addToLists(File base, IntQuad date, int id, String type) {
        addToList(base, "days", dayName(date), id);
        addToList(base, "", type, id);
        addToList(base, "", MAIN, id);
    }

    // Puts id at the end of the list, dropping an earlier copy.
    private static void addToList(File base, String dir, String name, int id) {
        JSONArray list = without(read(base, dir, name).optJSONArray("List"), id);
        list.put(id);
        JSONObject json = new JSONObject();
        put(json, "List", list);
        write(base, dir, name, json);
    }

    private static void removeFromList(File base, String dir, String name, int id) {
        JSONArray old = read(base, dir, name).optJSONArray("List");
        if (old == null)
            return;
        JSONObject json = new JSONObject();
        put(json, "List", without(old, id));
        write(base, dir, name, json);
    }

    private static JSONArray without(JSONArray list, int id) {
        JSONArray result = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++)
            if (list.optInt(i) != id)
                result.put(list.optInt(i));
        return result;
    }

    // The older layout's folder of a record: one level per decimal digit, 305 gives data/3/0/5.
    private static String oldDir(int id) {
        StringBuilder dir = new StringBuilder("data");
        for (char digit : String.valueOf(id).toCharArray())
            dir.append('/').append(digit);
        return dir.toString();
    }

    private static String dayName(IntQuad date) {
        return date.year + "_" + date.month + "_" + date.day;
    }

    private static File base(Context context) {
        return new File(context.getFilesDir(), "notebook");
    }

    private static File file(File base, String dir, String name) {
        return new File(dir.length() == 0 ? base : new File(base, dir), name + ".json");
    }

    // The JSON object in the file, or an empty object when it is missing or unreadable.
    private static JSONObject read(File base, String dir, String name) {
        File file = file(base, dir, name);
        if (!file.exists())
            return new JSONObject();
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int n = 0;
            while (n < buffer.length) {
                int r = in.read(buffer, n, buffer.length - n);
                if (r < 0)
                    break;
                n += r;
            }
            in.close();
            return new JSONObject(new String(buffer, 0, n, "UTF-8"));
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
            return new JSONObject();
        }
    }

    private static void write(File base, String dir, String name, JSONObject json) {
        File file = file(base, dir, name);
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }
}

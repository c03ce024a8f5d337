/*
 * Stores notes and tasks as small JSON files under the app's private files directory and keeps
 * lists of record IDs that point at them. Each record lives in a folder derived from its numeric
 * ID, while the Main, Note and Task lists and one list per calendar day (Y/M/D folders) hold the
 * IDs that reference it; the add_, remove_ and renew_ methods update the record and all of these
 * lists together. Init, or CopyFile which calls it, must run first, since every read and write
 * path is built from the base directory it sets. The ID counter and the add limits live in default
 * shared preferences reached through the stored context. CopyFile moves an older flat layout from
 * the cache directory into this nested one.
 */
package com.norvitec.taghvim.aseman.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.norvitec.taghvim.aseman.Upgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileManager {

    /// some tools ...
    private static boolean exists( String path ) {
        File file = new File(path);
        return file.exists();
    }

    private static boolean mkdir( String path ) {
        File file = new File(path);
        if ( file.exists() ) return true;
        return file.mkdirs();
    }

    private static boolean delete( String path ) {
        File file = new File(path);
        if ( !file.exists() ) return true;
        return file.delete();
    }



    /**
     * Returns the whole file with a newline appended after each line, and null when the file is
     * missing or any read error occurs.
     */
    public static String read(String path) {
        if ( !exists(path) ) return null;
        try {
            File file = new File(path);
            FileInputStream fIn = new FileInputStream(file);
            BufferedReader myReader = new BufferedReader( new InputStreamReader(fIn));
            String aDataRow = "";
            String aBuffer = "";
            while ((aDataRow = myReader.readLine()) != null) aBuffer += aDataRow + "\n";
            myReader.close();
            return aBuffer;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Creates base/dpath if needed, then replaces the contents of base/dpath/fname.json; returns
     * false only when the directory cannot be made or writing throws.
     */
    public static boolean write( String dpath, String fname, String content ) {
        if ( !mkdir(pathdir(dpath)) ) return false;
        try {
            File file = new File(path(dpath, fname));
            file.createNewFile();
            // FileOutputStream opened this way truncates the file, so it holds only the new
            // content.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                OutputStreamWriter fWrite = new OutputStreamWriter(fOut);
                fWrite.append(content);
                fWrite.close();
            } finally {
                // Closing the underlying stream in finally releases the file even when append
                // throws; the writer close above is what flushes the text.
                fOut.close();
            }
            return true;
        } catch (Exception e) {}
        return false;
    }


    ///  pathes...
    private static String pathdir( String path ) { return base + "/" + path; }

    /**
     * For example dpath "" and fname Main give base//Main.json, and java.io.File collapses the
     * doubled slash, so the list sits directly in the base folder.
     */
    private static String path(String path, String name) {
        return base + "/" + path + "/" + name + ".json";
    }
    /**
     * Day folder relative to base, used as the dpath for that day's ID list.
     */
    private static String path(Point Time) { return Time.getY() + "/" + Time.getM() + "/" + Time.getD(); }
    // Splits the ID into its decimal digits, one directory level per digit
    private static String path(int ID) {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        while ( ID != 0 ) {
            arr.add(ID % 10);
            ID /= 10;
        }
        // Digits were collected least significant first, so the loop walks backwards: ID 305 gives
        // data/3/0/5, and ID 0 yields just data.
        String res = "data";
        for ( int i = arr.size() - 1 ; i >= 0 ;--i )
            res += "/"+String.valueOf(arr.get(i));
        return res;
    }


    ///  Jsons I/O by wrapping strings...
    public static JSONObject read_json(String dpath, String fname) {
        // Missing, empty or unparseable content all come back as an empty object rather than null,
        // so callers can read or extend it without a null check.
        String content = read( path(dpath, fname) );
        try {
            if ( content == null || content.equals("") ) return free();
            return new JSONObject(content);
        } catch (Exception e) {
            return free();
        }
    }
    /**
     * Loads the record stored for this ID, data/<digits>/file.json.
     */
    public static JSONObject read_json(int ID) { return read_json(path(ID), file ); }
    /**
     * Loads this date's list, whose List array holds the IDs of records filed under that day.
     */
    public static JSONObject read_json(Point Time) { return read_json(path(Time), file); }
    public static boolean write ( String dpath, String fname, JSONObject js ) {
        return write( dpath, fname, js.toString() );
    }

    public static void add(String Path, String fname, int ID) {
        // Moves ID to the end of the List array, dropping any earlier copies, then keeps only the
        // newest MaxSize entries; a missing file or List starts from an empty array.
        JSONObject json = read_json(Path, fname);
        if ( json == null ) return;
        JSONArray array;
        try {
            array = json.getJSONArray("List");
        } catch (Exception e) {
            array = new JSONArray();
        }
        try {
            JSONArray tmp = new JSONArray();
            for (int i = 0; i < array.length(); ++i)
                if (array.getInt(i) != ID) tmp.put(array.getInt(i));
            array = tmp;

            array.put(ID);

            tmp = new JSONArray();
            // With MaxSize 100, a full list plus a new ID has length 101, so copying starts at
            // index 1 and the oldest ID is dropped.
            for (int i = Math.max(0, array.length() - MaxSize); i < array.length(); ++i)
                tmp.put(array.get(i) );

            json.put("List", tmp);
            write(Path, fname, json);
        } catch ( Exception e) { Log.d("myLog", e.toString()); }
    }

    public static void remove(String Path, String fname, int ID) {
        // Drops every copy of ID from the List array and rewrites the file.
        JSONObject json = read_json(Path, fname);
        if ( json == null ) return;
        JSONArray array;
        try {
            array = json.getJSONArray("List");
        } catch ( Exception e ) {
            array = new JSONArray();
        }
        try {
            JSONArray tmp = new JSONArray();
            for ( int i = 0 ; i < array.length() ; ++i )
                if ( array.getInt(i) != ID ) tmp.put( array.getInt(i) );
            json.put("List", tmp);
            write(Path, fname, json);
            // An emptied list file is deleted after being written, so later reads find no file and
            // read_json returns an empty object.
            if ( tmp.length() == 0 ) delete(path(Path,fname));
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }



    ///  Free Files...
    public static JSONObject free() {
        // Serves as the fallback for any JSON that is absent or unreadable.
        try { return new JSONObject("{}"); }
        catch (Exception e) {}
        return null;
    }



    //// Main Part of programe ...
    public static void add_note(String Title, String Text, Point Time, int ID ) {
        try {
            // The record is written first, then its ID goes into the day list, the Note list and
            // the Main list, each time at the newest position; an exception at any step skips the
            // rest and is only logged.
            JSONObject json = new JSONObject("{}");
            json.put(Name_Type, Note_File);
            json.put( Name_Title, Title );
            json.put( Name_Text, Text );
            json.put( Name_Year, Time.getY() );
            json.put( Name_Month, Time.getM() );
            json.put( Name_Day, Time.getD() );

            write(path(ID), file, json);
            add(path(Time), file, ID);
            add("", Note_File, ID);
            add("", Main_File, ID);

        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }
    public static void remove_note(Point Time, int ID) {
        try {
            // Time must be the date the note was filed under, otherwise its day list keeps the ID
            // after the record file is gone.
            remove(path(Time), file, ID);
            remove("", Note_File, ID);
            remove("", Main_File, ID);
            delete( path(path(ID), file) );
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }
    public static void renew_note(Point Time, int ID ) {
        // Re-adding an existing ID only moves it to the end of each list, marking it most recent
        // without rewriting the record.
        add(path(Time), file, ID);
        add("", Note_File, ID);
        add("", Main_File, ID);
    }

    public static void add_task(String Title, String Description, boolean State, Point Time, int ID ) {
        try {
            // Tasks keep their completion flag apart in state.json beside the record, so
            // set_task_state can rewrite it without touching title or description.
            JSONObject json = new JSONObject("{}");
            json.put(Name_Type, Task_File);
            json.put( Name_Title, Title );
            json.put( Name_Description, Description );
            json.put( Name_Year, Time.getY() );
            json.put( Name_Month, Time.getM() );
            json.put( Name_Day, Time.getD() );

            write(path(ID), file, json);

            JSONObject state = new JSONObject("{}");
            state.put(Name_State, State);
            write(path(ID), file_state, state);

            add("", Task_File, ID);
            add("", Main_File, ID);
            add(path(Time), FileManager.file, ID);
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }
    public static void remove_task(Point Time, int ID) {
        try {
            remove("", Task_File, ID);
            remove("", Main_File, ID);
            remove(path(Time), FileManager.file, ID);
            // The record and its state file sit in the same ID folder and are deleted one by one.
            delete( path(path(ID), file) );
            delete( path(path(ID), file_state) );
        } catch(Exception e) { Log.d("myLog", e.toString()); }
    }
    public static void renew_task(Point Time, int ID) {
        add("", Task_File, ID);
        add("", Main_File, ID);
        add(path(Time), FileManager.file, ID);
    }
    public static boolean get_task_state( int ID ) {
        try {
            // A missing state file yields an empty object, getBoolean then throws, and the method
            // falls back to false.
            JSONObject json = read_json(path(ID), file_state);
            return json.getBoolean(Name_State);
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
        return false;
    }
    public static void set_task_state( int ID, boolean state ) {
        try {
            // Replaces the whole state file with a single State entry.
            JSONObject json = new JSONObject("{}");
            json.put(Name_State, state);
            write(path(ID), file_state, json);
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }



    ///  Main Part, Base Context, .... ##############################################################################
    /// Base ...
    private static Context context = null;
    /**
     * Stays null until Init, so paths built before then begin with the text null.
     */
    private static String base = null;
    public static void Init(Context context) {
        FileManager.context = context;
        // Every record, list and state file lives under this folder inside the app's private files
        // directory.
        base = FileManager.context.getFilesDir() + "/Data/NoteBook/Private/Jsons";
    }
    /**
     * Base names of the record and state files inside each ID folder; Main, Note and Task below
     * name the global ID lists in the base folder.
     */
    private static final String file = "file";
    private static final String file_state = "state";
    public static final String Main_File = "Main";
    public static final String Note_File = "Note";
    public static final String Task_File = "Task";

    public static final String Name_Year = "Year";
    public static final String Name_Month = "Month";
    public static final String Name_Day = "Day";
    public static final String Name_Type = "Type";
    /**
     * JSON keys written into every record; stored files use these exact spellings.
     */
    public static final String Name_Title = "Titr";
    public static final String Name_Text = "Text";
    public static final String Name_Description = "Description";
    public static final String Name_State = "State";

    /**
     * Preference key holding the last ID handed out by reserve.
     */
    private static final String EndTag = "__Tag_End__";
    /**
     * Upper bound on entries kept in each ID list by add.
     */
    private static final int MaxSize = 100;
    /// in Tag, file Tag, and ....
    private static SharedPreferences Prefrences () { return PreferenceManager.getDefaultSharedPreferences(context); }
    /**
     * Returns the last reserved number, 0 when none has been reserved yet.
     */
    public static int end() { return Prefrences().getInt(EndTag, 0); }
    public static int reserve() {
        // The counter is committed synchronously before returning, so the first call returns 1 and
        // each later call one more.
        int tmp = end() + 1;
        SharedPreferences.Editor editor = Prefrences().edit();
        editor.putInt(EndTag, tmp );
        editor.commit();
        return tmp;
    }


    ///  Main part of progress ...
    private static boolean is_state( String fname ) {
        // True for names with exactly one underscore, such as an ID_s.json state file; names with
        // two count as day files instead.
        int index = fname.indexOf("_");
        return ( 0 <= index && index < fname.length() && !is_day(fname) );
    }

    private static boolean is_day ( String fname ) {
        // A day file name carries two underscores, as in Y_M_D.json.
        int index = fname.indexOf("_");
        if ( !(0 <= index && index < fname.length()) ) return false;
        int new_index = fname.indexOf("_", index + 1);
        if ( !(0 <= new_index && new_index < fname.length() && index < new_index) ) return false;
        return true;
    }

    private static String datapath ( String fname ) {
        // Turns Y_M_D.json into Y/M/D by cutting at both underscores and the first dot; it relies
        // on is_day having passed, since a missing underscore or dot makes substring throw.
        int index = fname.indexOf("_");
        int new_index = fname.indexOf("_", index + 1);
        int end = fname.indexOf(".");
        String ans = fname.substring(0, index) + "/";
        ans += fname.substring(index + 1, new_index) + "/";
        ans += fname.substring(new_index + 1, end);
        return ans;
    }

    private static void add_this ( String fname, String context, String address ) {
        try {
            // fname is an old record named <ID>.json; its JSON goes to the ID's data folder, and
            // for tasks the companion <ID>_s.json in the same folder supplies the state file. A
            // name that is not a number throws and is only logged.
            JSONObject json = new JSONObject(context);
            String type = json.getString(Name_Type);
            fname = fname.substring(0, fname.indexOf("."));
            int ID = Integer.parseInt(fname);
            write( path(ID), file, json);
            if (type.equals("Task")) {
                context = read(address + "/" + ID + "_s" + ".json");
                json = new JSONObject(context);
                write(path(ID), file_state, json);
            }
        } catch (Exception e) { Log.d("myLog", e.toString()); }
    }
    public static void CopyFile(Context context) {
        try {
            FileManager.Init(context);
            // The old layout is one flat folder in the cache directory; each missing level ends
            // the migration quietly.
            String address = context.getCacheDir() + "/Data/NoteBook";
            if ( !FileManager.exists( address ) ) return;
            address += "/"+ "Private";
            if ( !FileManager.exists( address ) ) return;
            address += "/"+ "Jsons";
            if ( !FileManager.exists( address ) ) return;
            address = address + "/";

            File f = new File(address);
            File files[] = f.listFiles();
            // listFiles returns null when the path is not a readable directory.
            if ( files == null ) return;

            for ( File fi : files ) {
                if ( fi.isDirectory() ) continue;
                try {
                    String fname = fi.getName();
                    String content = FileManager.read(fi.getAbsolutePath());

                    // List files are copied unchanged into the base folder.
                    if ( fname.equals(Main_File + ".json") ) FileManager.write("", Main_File, content);
                    else if ( fname.equals(Note_File + ".json") ) FileManager.write("", Note_File, content);
                    else if ( fname.equals(Task_File + ".json") ) FileManager.write("", Task_File, content);
                    else {
                        // Day lists go to Y/M/D/file.json; state files are skipped here because
                        // add_this reads them together with their task, and anything else is
                        // treated as a record.
                        if (is_day(fname)) FileManager.write(datapath(fname), file, content);
                        else if ( is_state(fname) ) continue;
                        else add_this(fname, content, fi.getParent() );
                    }
                } catch ( Exception e ) { Log.d("myLog", e.toString()); }
            }


            // Deletion runs only after the copy loop, so state files still exist when add_this
            // reads them; every top-level file is removed, including ones whose copy failed.
            for ( File fi : files ) {
                if ( fi.isDirectory() ) continue;
                try {
                    if ( fi.exists() ) fi.delete();
                } catch ( Exception e ) { Log.d("myLog", e.toString()); }
            }
        } catch ( Exception e ) { Log.d("myLog", e.toString()); }
    }




    ///  Adding Part, Base part...
    public static boolean addable( Context context, String type ) {
        // Purchased users are never limited. Otherwise a per-type counter allows three additions:
        // the fourth call computes 4, returns false and leaves the stored count at 3.
        if ( Upgrade.isPurchased(context) ) return true;
        // Sets the shared context so Prefrences works even if Init has not run.
        FileManager.context = context;
        int num = Prefrences().getInt("__Nmber__Number_"+ type +"__", 0);
        ++num;
        if ( num > 3 ) return false;
        SharedPreferences.Editor editor = Prefrences().edit();
        editor.putInt("__Nmber__Number_" + type + "__", num);
        editor.commit();
        return true;
    }

    public static View.OnClickListener add_account(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the add-account settings screen start from a
                // non-activity context; the listener reuses the given context on every click.
                Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

}

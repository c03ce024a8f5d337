/*
 * Builds one page of a settings screen in code, chosen by an integer fragment argument, and binds
 * each row to a key in the default SharedPreferences. Check rows flip a boolean key and menu rows
 * step an int index through a label list; RunCheck, RunMenu and RunCheckEnd then apply side
 * effects such as rebuilding prayer-call alarms, widgets or notifications. The location page loads
 * city names and coordinates from an asset JSON file. It runs a 100 ms Handler loop that
 * fuzzy-matches the typed city against those names by longest common subsequence and saves the
 * best match. A background GPS path in AutoLocationInit writes the device position and sets a
 * static flag that the same loop reads to refresh the labels. Much of the state is static, so page
 * instances and the background thread share the views, the city lists and the search cursor.
 */
package com.norvitec.taghvim.aseman.papers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitec.taghvim.aseman.Account;
import com.norvitec.taghvim.aseman.Azan;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Tool;
import com.norvitec.taghvim.aseman.Upgrade;
import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.service.Generator;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.MyLocation;

import java.util.ArrayList;

import net.belnetro.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance shows one page, but the static views, lists and loop state below are shared by
 * every instance in the process.
 */
public class Frag_Tool extends Fragment {
    /**
     * Bundle key whose int value selects the page: 0, 1, 2 and 3 each build their own group of
     * rows in InitMenus, and any other value builds none.
     */
    public static final String ARG_OBJECT = "object";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before Init, because every view lookup and row insertion goes
        // through it.
        rootView = inflater.inflate(R.layout.swipe_add, container, false);
        Init();
        return rootView;
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Holds the inflated layout; the ScrollView "over" and the LinearLayout "bottom" that receives
     * all rows are found in it.
     */
    private View rootView;
    /**
     * The order matters: Num is read first because InitMenus branches on it, and the city list is
     * loaded before any row can need it. SyncLocation is cleared after the GPS labels have already
     * been filled from prefs during row building. Tool.Close is reset so the polling loops keep
     * re-posting themselves.
     */
    private void Init() {

        ScrollView sc = (ScrollView) rootView.findViewById(R.id.over);
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);

        // The fragment needs arguments; if the key is absent, Bundle.getInt returns 0 and the
        // day-card page is built.
        Num = getArguments().getInt(ARG_OBJECT);

        CreateLocationList();
        InitMenus();

        SyncLocation = false;

        Tool.Close = false;

        // Only page 2 creates LocationEdit, which the polling loop reads, so the loop is started
        // only there.
        if(Num == 2) InitUpdate();
    }

    /**
     * Flat coordinate list holding two floats per city: for the name at index i, latitude is at
     * 2*i and longitude at 2*i+1. It is static so the static AutoLocationInit can search it too.
     */
    private static ArrayList<Float> Locations;
    /**
     * City names from the asset file, parallel to Locations; this is the list the typed text is
     * matched against.
     */
    private static ArrayList<String> Names;

    /**
     * Appends the rows for page Num to the "bottom" container in display order. Each row writes
     * its own preference key, so the row order only affects layout.
     */
    private void InitMenus() {
        LinearLayout main = (LinearLayout) rootView.findViewById(R.id.bottom);

        if(Num == 1) {
            main.addView(Title(GetString(R.string.calendar_title)));
            main.addView(Menu(GetString(R.string.ghamari_move_title),"__Difft_Ghamari_Calendar__",GetStringArray(R.array.ghamari_move_label),false));

            main.addView(Title(GetString(R.string.oghat_title)));
            main.addView(MenuBig(GetString(R.string.oghat_method_title),GetString(R.string.oghat_methof_text),"__OghatMethod__",GetStringArray(R.array.oghat_method_labels),true));
            main.addView(Menu(GetString(R.string.oghat_method_asr_title),GetString(R.string.oghat_method_asr_text),"__OghatAsr__",GetStringArray(R.array.oghat_method_asr_labels),true));
            main.addView(Menu(GetString(R.string.oghat_method_shab_title),GetString(R.string.oghat_method_shab_text),"__OghatShab__",GetStringArray(R.array.oghat_method_shab_labels),true));

            // Buttons showing the "__OghatCard__" setting collect in this static list so RunMenu
            // can relabel all of them. The list is kept only when it holds exactly one button,
            // which lets the rows on pages 0 and 1 share it. For example, page 0 builds first from
            // null, giving size 1, then page 1 keeps it and adds its button, giving size 2. A
            // later rebuild sees size 2 and starts a new list.
            if(OghatCards == null || OghatCards.size()!=1) OghatCards = new ArrayList<>();
            main.addView(Menu(GetString(R.string.oghat_card_title),GetString(R.string.oghat_card_text),"__OghatCard__",GetStringArray(R.array.oghat_card_labels),false));

            main.addView(Title(GetString(R.string.azan_title)));
            main.addView(Check(GetString(R.string.azan_sobh),"__AzanSobhTag__",true));
            main.addView(Check(GetString(R.string.azan_zohr),"__AzanZohrTag__",true));
            main.addView(Check(GetString(R.string.azan_asr),"__AzanAsrTag__",true));
            main.addView(Check(GetString(R.string.azan_maghreb),"__AzanMaghrebTag__",true));
            main.addView(Check(GetString(R.string.azan_asha),"__AzanEshaTag__",true));
            main.addView(Menu(GetString(R.string.azan_goo_title),"__AzaanGoo__",GetStringArray(R.array.azan_goo_labels),true));
            main.addView(Menu(GetString(R.string.azan_volume_title),"__AzaanVolume__",GetStringArray(R.array.azan_volume_labels),true));
            main.addView(Check(GetString(R.string.silent_title),GetString(R.string.silent_text),"__Silent_Mode__",true));
            main.addView(Check(GetString(R.string.azan_screen_on_title),GetString(R.string.azan_screen_on_text),"__Azaan_Screen_On__",true));
            main.addView(Check(GetString(R.string.azan_screen_keep_on_title),GetString(R.string.azan_screen_keep_on_text),"__Azaan_Screen_Keep_On__",true));
        }
        if(Num == 2) {
            main.addView(Title(GetString(R.string.location_title)));

                         // The manual city box and the GPS box are shown in opposite states of
                         // "__AutoLocation__", so only one of them is visible at a time.
                         CityBox = DataView();
            if(Prefrences(getActivity().getBaseContext()).getBoolean("__AutoLocation__",false)) CityBox.setVisibility(View.GONE);
            main.addView(CityBox);

            // A CreateSpace with color 0 is a transparent gap of Main.W/100 pixels.
            main.addView(CreateSpace(Main.W,Main.W/100,0));
            main.addView(Check(GetString(R.string.location_auto_title),GetString(R.string.location_auto_text),"__AutoLocation__",true));

                         GPSBox = TextCityInit();
            if(Prefrences(getActivity().getBaseContext()).getBoolean("__AutoLocation__",false)==false) GPSBox.setVisibility(View.GONE);

            main.addView(GPSBox);

            main.addView(Go(GetString(R.string.intentgps),true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system location-source settings screen through its intent action
                    // string.
                    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            }));

            // This runs after DataView, because it writes into LocationEdit, which DataView
            // creates.
            InitLocationText();
        }
        if(Num == 3) {
            main.addView(Title(GetString(R.string.begin_title)));
            // The label array for the start view depends on GUI.supportCalendar(), so the stored
            // index is read against whichever array is active.
            main.addView(Menu(GetString(R.string.begin_calendar_title),GetString(R.string.begin_calendar_text),"__StartView__",GetStringArray(GUI.supportCalendar() ? R.array.begin_labels_pro:R.array.begin_labels),true));
            main.addView(Check(GetString(R.string.exit_page_hide_title),GetString(R.string.exit_page_hide_text),"__Exit_Page_State__",false));

            main.addView(Title(GetString(R.string.notif_title)));
            main.addView(CreateSpace(Main.W,Main.W/100,0));
            main.addView(Check(GetString(R.string.notif_state_titel),GetString(R.string.notif_state_text),"__NotificationCalendarState__",true));
            // The notification style row is added only on SDK 11 or later. GetSDK returns 0 if the
            // version cannot be read, which hides the row.
            if(GetSDK()>=11) main.addView(Menu(GetString(R.string.notif_style_title),GetString(R.string.notif_style_text),"__NotificationCalendarStyle__",GetStringArray(R.array.notif_style_labels),true));
            main.addView(Menu(GetString(R.string.notif_theme_title),GetString(R.string.notif_theme_text),"__NotificationCalendarType__",GetStringArray(R.array.notif_theme_labels),false));
            main.addView(CreateSpace(Main.W,Main.W/100,0));

            main.addView(Title(GetString(R.string.background_title)));
            main.addView(Menu(GetString(R.string.background_color_title),GetString(R.string.background_color_text),"__Color__",GetStringArray(R.array.background_color_labels),true));
            main.addView(Menu(GetString(R.string.background_pattern_title),"__Pattern__",GetStringArray(R.array.background_pattern_labels),true));
            main.addView(Menu(GetString(R.string.background_deep_title),GetString(R.string.background_deep_text),"__Deep__",GetStringArray(R.array.background_deep_labels),false));

            main.addView(CreateSpace(Main.W,Main.W/100,0));
            main.addView(Title(GetString(R.string.other_title)));
            // A worker thread fills a shared list with a result code, while a Handler on the UI
            // thread polls that list and updates the button.
            main.addView(UpdateButton(GetString(R.string.check_update), new View.OnClickListener(){
                public void onClick(View view){
                    // The list is empty until a result arrives; the poller reads only its first
                    // element.
                    final ArrayList<Integer> List = new ArrayList<>();

                    // The Handler is created inside onClick, so it posts back to the UI thread and
                    // may touch views.
                    handler_version = new Handler();

                    update_version = new Runnable() {
                        public void run() {
                            try{
                                if(!Tool.Close){
                                    // While no result is present, the runnable re-posts itself
                                    // every 100 ms. Once Tool.Close is true, it stops without
                                    // restoring the button.
                                    if(List.size()==0) handler_version.postDelayed(update_version,100);
                                    else {
                                        // Code 0 shows the update_available toast and calls
                                        // Main.BazaarIntent, code 1 shows no_update_available, and
                                        // code 2 shows no_update_check_available. Any other code
                                        // only restores the button.
                                        if(List.get(0)==0) {
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.update_available),Toast.LENGTH_LONG).show();
                                            Main.BazaarIntent(getActivity());
                                        }

                                        if(List.get(0)==1) Toast.makeText(getActivity(),getActivity().getString(R.string.no_update_available),Toast.LENGTH_LONG).show();
                                        if(List.get(0)==2) Toast.makeText(getActivity(),getActivity().getString(R.string.no_update_check_available),Toast.LENGTH_LONG).show();

                                        // After a result, the button gets back its normal color,
                                        // label and clickability.
                                        Update.setBackgroundColor(0xFF3193AC);
                                        Update.setText(GetString(R.string.check_update));
                                        Update.setClickable(true);
                                    }
                                }
                            }catch (Exception e) { Log.d("myLog",e.toString()); }
                        }
                    };

                    // The first post runs the runnable as soon as the UI thread is free, and the
                    // list is normally still empty then. The button is greyed and made unclickable
                    // so a second check cannot start while one is running.
                    handler_version.post(update_version);
                    Update.setBackgroundColor(0xFF888888);
                    Update.setText(GetString(R.string.check_update_procces));
                    Update.setClickable(false);

                    // The check runs off the UI thread and reports through the list that the
                    // poller reads.
                    final Thread t = new Thread() {
                        public void run() { Products.CheckNewVersionApp(getActivity(),List); }
                    };
                    t.start();
                }
            }));

            main.addView(CreateSpace(Main.W,Main.W/100,0));
            // This is the only check row here stored under a key without underscores; it defaults
            // to false.
            main.addView(Check(GetString(R.string.update_check_auto_title),GetString(R.string.update_check_auto_text),"check_update_automatic",false));
        }
        if(Num == 0) {
            main.addView(Title(GetString(R.string.day_data_title)));
            main.addView(Check(GetString(R.string.day_data),"__DayData__",true));

            if(OghatCards == null || OghatCards.size()!=1) OghatCards = new ArrayList<>();
            main.addView(Menu(GetString(R.string.oghat_card_title),GetString(R.string.oghat_card_text),"__OghatCard__",GetStringArray(R.array.oghat_card_labels),false));

            main.addView(Title(GetString(R.string.kard_note_title)));
            main.addView(Check(GetString(R.string.kart_note),"__Card_Note__",true));
            main.addView(Check(GetString(R.string.kart_task),"__Card_Task__",true));
            main.addView(Check(GetString(R.string.hide_kart_task),"__Hide_Finished_Card_Task__",false));

            if(GUI.supportCalendar()) {
                main.addView(Title(GetString(R.string.kard_sync_title)));

                // The contacts-birthday row is added only if some calendar account's owner equals
                // the contactbirthday string. The break keeps it to at most one row.
                ArrayList<MyCalendar.MyAccount> List = MyCalendar.getFullAccounts(getActivity());
                for(MyCalendar.MyAccount aList : List) if(aList.getOwner().equals(GetString(R.string.contactbirthday))) {
                    main.addView(Check(GetString(R.string.contacts_title),GetString(R.string.contacts_text),"__Card_Event_Contacts__",true));
                    break;
                }

                // This overload passes true as the default, so the box shows checked while the key
                // is still unset.
                main.addView(Check(GetString(R.string.start_event_time_view),GetString(R.string.start_event_time_view_text),"__Start_Evet_Time_View__",true,false));

                // The Activity is captured here, so the click does not call getActivity() later.
                final Context context = getActivity();

                main.addView(GoBlue(GetString(R.string.listcalendartitle),true,new View.OnClickListener(){
                    @Override
                    public void onClick(View view) { context.startActivity(new Intent(context,Account.class)); }
                }));
                // FileManager.add_account supplies the click listener for this row.
                main.addView(Go(GetString(R.string.addcalendar),true,FileManager.add_account(getActivity())));
            }
        }
    }

    /**
     * This stays -1 until Init reads the argument; -1 matches no page.
     */
    private Integer Num = -1;
    /**
     * The path is relative to the assets folder "jsons/"; for example, "locations.json" reads
     * assets/jsons/locations.json.
     */
    public String LoadJsonFile(String URL)
    {
        return FileUtil.readAsset(getActivity(), "jsons/"+URL);
    }
    /**
     * Loads the asset list only when it is missing or empty. Each entry of the "data" array gives
     * its name in "n" and latitude and longitude as strings in "a" and "g". On a parse error the
     * exception is logged and the entries read so far are kept. If nothing was read, the empty
     * list makes the next call try again.
     */
    public void CreateLocationList()
    {
        if(Locations==null || Locations.size()==0)
        {
            Locations = new ArrayList<Float>();
            Names = new ArrayList<String>();

            try {  JSONArray jarray = new JSONObject(LoadJsonFile("locations.json")).getJSONArray("data");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject block = jarray.getJSONObject(i);
                    Names.add(block.getString("n"));
                    Locations.add(Float.parseFloat(block.getString("a")));
                    Locations.add(Float.parseFloat(block.getString("g")));
                }

            }catch(Exception e){ Log.d("myLog",e.toString()); }
        }
    }
    /**
     * Shows the saved city name in the edit box, or the tehran string when none is saved, and
     * moves the cursor to the end. It then refreshes the manual labels from the same prefs.
     */
    private void InitLocationText()
    {
        LocationEdit.setText(Prefrences(getActivity()).getString("__List_CityName__",getResources().getString(R.string.tehran)));
        LocationEdit.setSelection(LocationEdit.getText().length());
        SetLocationText(getActivity().getBaseContext(),false);
    }

    private static final double zarib  = 0.92;
    private static final int    wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Color of the thin separator lines under rows.
     */
    private static final int    line_color = 0xFF909090;

    /**
     * These are static so the static SetLocationText can reach them, and they are null until
     * DataView or TextCityInit builds them. SetLocationText returns early while the views it
     * checks are null.
     */
    private static TextView LocationText = null, GPSLoc = null, GPSName = null, LocationNum = null;
    public static EditText LocationEdit = null;
    private static LinearLayout CityBox = null, GPSBox = null;
    /**
     * The update-check text view, set by UpdateButton and restyled by the polling runnable.
     */
    private TextView Update;
    private Handler handler_version;
    private Runnable update_version;
    private static ArrayList<Button> OghatCards = null;

    /**
     * AutoLocationInit sets this, possibly from a background thread. The UI loop in InitUpdate
     * reads it, refreshes the GPS labels and clears it.
     */
    private static boolean SyncLocation = false;
    /**
     * This is the state of the incremental name search, kept across ticks. Iterator is the next
     * name to test, and Limit is how many names one tick tests. Equal and Len are the best LCS so
     * far and the length of that name, and Index is the best name or -1. For example, 1000 names
     * take three ticks (350, 350 and 300), so about 300 ms plus matching time.
     */
    private static int Iterator = 0, Limit = 350, Equal = 0, Len = 0, Index = -1;
    /**
     * The query the current scan is matching; a change in the edit text restarts the scan.
     */
    private static String EndText = "";
    private static Handler handler = null;
    private static Runnable update = null;

    // Length of the longest common subsequence of a and b
    private int GetEqual(String a,String b)
    {
        // The table Dyn has (|a|+1) x (|b|+1) cells, with row 0 and column 0 left at 0. Time and
        // memory are O(|a|·|b|) per call. The comparison is case-sensitive; for example, "Tabriz"
        // against "Tbz" gives 3.
        int Dyn[][]=new int[a.length()+1][];
        for(int i=0;i<a.length()+1;i++)
        {
            Dyn[i]=new int[b.length()+1];

            for(int j=0;j<b.length()+1;j++) Dyn[i][j]=0;
        }
        for(int i=1;i<=a.length();i++)
        for(int j=1;j<=b.length();j++)
        {
            // Matching characters extend the diagonal; otherwise the cell keeps the better of
            // dropping one character from either string.
            if(a.charAt(i-1)==b.charAt(j-1)) Dyn[i][j]=Dyn[i-1][j-1]+1;
                                        else Dyn[i][j]=Math.max(Dyn[i][j-1],Dyn[i-1][j]);
        }

        // The bottom-right cell holds the LCS of the two full strings.
        return Dyn[a.length()][b.length()];
    }
    /**
     * Starts the self-reposting search loop on the UI thread. It runs every 100 ms until
     * Tool.Close becomes true, and only a new InitUpdate call starts it again.
     */
    private void InitUpdate()
    {
        handler = new Handler();

        update = new Runnable() {
            public void run() {
                // A GPS update flagged by AutoLocationInit is shown here, on the UI thread, and
                // the flag is then cleared.
                if(SyncLocation) {
                    SetLocationText(getActivity().getBaseContext(),true);
                    SyncLocation = false;
                }

                // When the typed text changes, the scan restarts from the first name with no best
                // match.
                if(EndText.equals(LocationEdit.getText().toString()) == false) {
                    EndText = LocationEdit.getText().toString();

                    Equal = 0; Len = 0; Index = -1; Iterator = 0;
                }

                // Scan a limited batch of city names per tick for the closest match
                for(int i = 0; i < Limit && Iterator < Names.size(); i++,Iterator++) {
                    // Each name is scored by its LCS with the query.
                    String S = Names.get(Iterator);

                    int tmp = GetEqual(S, EndText);

                    // A higher LCS wins, and on a tie the shorter name wins. For query "Ray",
                    // "Ray" (LCS 3, length 3) beats "Rayen" (LCS 3, length 5). A name scoring 0 is
                    // never chosen, because Len starts at 0, so an empty query selects nothing.
                    if(tmp > Equal || (tmp == Equal && S.length() < Len)) {
                        Equal = tmp; Len = S.length(); Index = Iterator;
                    }
                }

                // The result is saved only after the full list has been scanned and some name
                // matched. Resetting Index to -1 stops later ticks from saving again, and because
                // Iterator stays at the end, the scan stays idle until the text changes.
                if(Index != -1 && Iterator == Names.size())
                {
                    SharedPreferences.Editor editor = Prefrences(getActivity().getBaseContext()).edit();

                    editor.putString("__List_CityName__", Names.get(Index));

                    // The flat list stores the pair for name Index at 2*Index and 2*Index+1.
                    editor.putFloat("__List_Latatiude__", Locations.get(Index * 2));
                    editor.putFloat("__List_Longitude__", Locations.get(Index * 2 + 1));

                    // commit writes synchronously, so SetLocationText on the next line reads the
                    // new values.
                    editor.commit();

                    SetLocationText(getActivity().getBaseContext(), false);

                    Index = -1;
                }

                if(!Tool.Close) handler.postDelayed( update, 100);
            }
        }; handler.post( update );
    }
    /**
     * With Auto true it fills the GPS labels from the "__GPS_*" keys; with Auto false it fills the
     * manual labels from the "__List_*" keys. Missing coordinates read as 2000.0 and are shown as
     * that number.
     */
    private static void SetLocationText(Context context,boolean Auto)
    {
        if(Auto)
        {
            if(GPSLoc==null || GPSName==null) return;

            double Latitude = Prefrences(context).getFloat("__GPS_Latatiude__", 2000.0f);
            double Longitude = Prefrences(context).getFloat("__GPS_Longitude__", 2000.0f);
            String CityName = Prefrences(context).getString("__GPS_CityName__", "Not Found");
            // "Not Found" marks an unresolved name and is shown as empty text.
            if (CityName.equals("Not Found")) CityName = "";

            // Coordinates are cut, not rounded, to two decimals, toward zero. For example, 35.6892
            // becomes 3568.92, then 3568, then 35.68, and -51.389 becomes -51.38.
            Latitude =Int(Latitude*100)/100.0;
            Longitude=Int(Longitude*100)/100.0;

            GPSLoc.setText(Latitude + " , " + Longitude);
            GPSLoc.setTextSize(PTD(Main.W) / 14.0f);

            GPSName.setText(CityName);

            // The font and size follow GUI.isEnglish on the name: Roboto at W/14 for English, Roya
            // at W/13 otherwise.
            if(GUI.isEnglish(CityName)) { GPSName.setTypeface(Main.Roboto); GPSName.setTextSize(PTD(Main.W) / 14.0f); }
            else                        { GPSName.setTypeface(Main.Roya);   GPSName.setTextSize(PTD(Main.W) / 13.0f); }
        }
        else
        {
            // Only LocationText is checked, because DataView creates LocationNum right after it.
            if(LocationText==null) return;

            String CityName = Prefrences(context).getString("__List_CityName__", "");

            double Latitude = ((int) (Prefrences(context).getFloat("__List_Latatiude__", 2000.0f) * 100.0)) / 100.0;
            double Longitude = ((int) (Prefrences(context).getFloat("__List_Longitude__", 2000.0f) * 100.0)) / 100.0;

            LocationText.setText(CityName);
            LocationNum.setText("(" + Latitude + "," + Longitude + ")");
        }
    }
    /**
     * Runs off the UI thread when called from LocationSet, and does nothing if
     * MyLocation.GetLocation returns null. The first pass, with CitySet false, skips
     * MyLocation.CityName, saves the coordinates with whatever name the fallbacks give, then calls
     * itself once with CitySet true to look up the name. Nothing is written unless
     * "__AutoLocation__" is true.
     */
    public static void AutoLocationInit(Context context,boolean CitySet)
    {
        if( MyLocation.GetLocation(context) != null ) {
            double Latitude  = MyLocation.GetLocation(context).getLatitude();
            double Longitude = MyLocation.GetLocation(context).getLongitude();
            String CityName = (CitySet ? MyLocation.CityName(context) : "Not Found");

            // First fallback: reuse the last resolved GPS name if both coordinates are within 0.2
            // degrees of it. For example, a saved fix of 35.70, 51.40 and a new one of 35.62,
            // 51.31 differ by 0.08 and 0.09, so the old name is reused.
            if(CityName.equals("Not Found"))
            {
                double BackLatitude  = Prefrences(context).getFloat( "__Back_GPS_Latatiude__", 2000);
                double BackLongitude = Prefrences(context).getFloat( "__Back_GPS_Longitude__", 2000);

                    if ( Math.abs(BackLatitude - Latitude) < 0.2 && Math.abs(BackLongitude - Longitude) < 0.2 )
                        CityName = Prefrences(context).getString("__Back_GPS_CityName__", "Not Found");
            }

            // Second fallback: take the first city in the asset list that lies within 0.2 degrees
            // on both axes, so list order decides between close cities. This step is skipped if
            // the list was never loaded.
            if( CityName.equals("Not Found") && Names != null)
            for (int i = 0 ; i < Names.size() ; i++)
            {
                double BackLatitude  = Locations.get(i*2);
                double BackLongitude = Locations.get(i*2+1);

                if (Math.abs(BackLatitude-Latitude)<0.2 && Math.abs(BackLongitude-Longitude)<0.2) { CityName = Names.get(i); break; }
            }

            if(Prefrences(context).getBoolean("__AutoLocation__",false))
            {
                SharedPreferences.Editor editor = Prefrences(context).edit();

                editor.putString( "__GPS_CityName__" , CityName);
                editor.putFloat( "__GPS_Latatiude__" , (float) Latitude  );
                editor.putFloat( "__GPS_Longitude__" , (float) Longitude );

                // The "__Back_GPS_*" keys hold only a resolved name with its coordinates, so they
                // keep the last named fix for the first fallback.
                if( ! CityName.equals("Not Found") ) {
                    editor.putString("__Back_GPS_CityName__", CityName);
                    editor.putFloat( "__Back_GPS_Latatiude__", (float) Latitude);
                    editor.putFloat( "__Back_GPS_Longitude__", (float) Longitude);
                }

                editor.commit();

                // Asks the UI loop to refresh the GPS labels, since this method may be off the UI
                // thread.
                SyncLocation = true;

                // The recursion happens only from the first pass, so at most two passes run.
                if(CitySet==false) AutoLocationInit(context,true);
            }
        }
    }
    /**
     * Builds the manual city box: a header row with the city name and coordinates at 70% width and
     * a title at 30%, then the edit field, a hint text and a separator. W is 92% of Main.W and H
     * is 15% of W; for example, Main.W 1080 gives W 993 and H 148.
     */
    private LinearLayout DataView()
    {
        int W = Int(Main.W * 0.92);
        int H = Int(W* 0.15);

        LinearLayout main = CreateLayout(LinearLayout.VERTICAL, W, wrap);

        LinearLayout main_top = CreateLayout(LinearLayout.HORIZONTAL, (int)(W * 1.0), wrap);
                     main.addView(main_top);

        LinearLayout top = CreateLayout(LinearLayout.HORIZONTAL, (int)(W * 0.7), wrap);
                     top.setGravity(Gravity.LEFT);
                     main_top.addView(top);

        LocationText = new TextView(getActivity());
        LocationText.setTypeface(Main.Roya);
        LocationText.setLayoutParams(new FrameLayout.LayoutParams(wrap, Int(H * 0.99)));
        LocationText.setTextColor(0xFF22A4D5);
        LocationText.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        // PTD turns pixels into scaled units, and the integer division by 14 drops the fraction.
        LocationText.setTextSize(PTD(W) / 14);
        LocationText.setPadding(W / 45, 0, W / 70, 0);
        top.addView(LocationText);

        LocationNum = new TextView(getActivity());
        LocationNum.setTypeface(Main.Roboto);
        LocationNum.setLayoutParams(new FrameLayout.LayoutParams(wrap, Int(H * 0.99)));
        LocationNum.setTextColor(0xFF22A4D5);
        LocationNum.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        LocationNum.setTextSize(PTD(W) / 20);
        LocationNum.setPadding(W / 100, 0, W / 100, 0);
        top.addView(LocationNum);

        main_top.addView(CreateTitleBox(GetString(R.string.location_move_title), Int(W * 0.30), Int(H * 0.99)));

        main.addView(GUI.CreateSpace( getActivity() , W , W/60 , 0 ));

        LocationEdit = new EditText(getActivity());
        LocationEdit.setTypeface(Main.Roya);
        LocationEdit.setTextColor(0xFFFFFFFF);
        LocationEdit.setBackgroundColor(0xFF000000);
        LocationEdit.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        LocationEdit.setHint(GetString(R.string.city_name));
        LocationEdit.setHintTextColor(0xFF777777);
        LocationEdit.setTextSize(PTD(W) / 15.0f);
        LocationEdit.setLayoutParams(new FrameLayout.LayoutParams( W , Int(H * 0.85) ));
        LocationEdit.setPadding( W/25 , 0 , W/25 , 0 );
        LocationEdit.setSingleLine();
        main.addView( LocationEdit );

        main.addView(CreateSpace(W, Int(H * 0.20), 0));
        main.addView(CreateTextBox(GetString(R.string.location_pre_text), Int(W)));

        main.addView(CreateSpace(W, Math.max(1, Int(H * 0.01)), line_color));
        return main;
    }
    /**
     * Builds the GPS box: a recalculate row, then the coordinate and city labels side by side,
     * each half of W. SetLocationText fills the labels only when both GPSLoc and GPSName are
     * non-null, so the call after GPSName is created fills both from the stored values.
     */
    private LinearLayout TextCityInit()
    {
        int W = Int(Main.W * 0.92);
        int H = Int(W* 0.20);

        LinearLayout main = CreateLayout(LinearLayout.VERTICAL, W, wrap , Gravity.CENTER);
        LinearLayout top  = CreateLayout(LinearLayout.HORIZONTAL, W, wrap , Gravity.CENTER);

        main.addView( Go( GetString(R.string.recalculate), true, new View.OnClickListener() {
            // Recalculating reuses LocationSet, the same path as switching auto-location on.
            public void onClick(View view) { LocationSet(); }
        }));

        GPSLoc = new TextView(getActivity());
        GPSLoc.setTypeface(Main.Roboto);
        GPSLoc.setLayoutParams(new FrameLayout.LayoutParams(W/2, Int(H * 0.80)));
        GPSLoc.setTextColor(0xFF22A4D5);

        GPSLoc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GPSLoc.setTextSize(PTD(W) / 15.0f);
        GPSLoc.setPadding(W / 45, 0, W / 45, 0);
        SetLocationText(getActivity().getBaseContext(),true);

        GPSName = new TextView(getActivity());
        GPSName.setTypeface(Main.Roya);
        GPSName.setLayoutParams(new FrameLayout.LayoutParams(W/2, Int(H * 0.80)));
        GPSName.setTextColor(0xFF22A4D5);
        GPSName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        GPSName.setTextSize(PTD(W) / 15.0f);
        GPSName.setPadding(W / 45, 0, W / 45, 0);
        SetLocationText(getActivity().getBaseContext(), true);

        top.addView(GPSLoc); top.addView(GPSName);
        main.addView(top);

        main.addView(CreateSpace(W, Math.max(1, Int(H * 0.01)), line_color));
        return main;
    }
    /**
     * Applies side effects after a menu row has stored its new index. Calendar and prayer-method
     * keys set Tool.ReloadWidget, and the hijri offset key also sets Tool.FullReloadWidget.
     * Notification keys re-run Generator.
     */
    private void RunMenu(String Tag)
    {
        if(Tag.equals("__Difft_Ghamari_Calendar__")||Tag.equals("__OghatMethod__")||Tag.equals("__OghatAsr__")||Tag.equals("__OghatShab__")) Tool.ReloadWidget = true;
        if(Tag.equals("__Difft_Ghamari_Calendar__")) Tool.FullReloadWidget = true;

        if(Tag.equals("__NotificationCalendarType__") || Tag.equals("__NotificationCalendarStyle__")) Generator.run(getActivity());

        if(Tag.equals("__OghatCard__"))
        { int state = Prefrences(getActivity()).getInt(Tag,0);
            // Every registered "__OghatCard__" button, including the one on the other page, is
            // relabeled from the stored index.
            for(Button bt : OghatCards) bt.setText(GetStringArray(R.array.oghat_card_labels).get(state));
        }

    }
    /**
     * Builds a button that shows Labels[stored index] and steps the index on each click. The
     * stored index must be below Labels.size(), and the list must not be empty, because of the get
     * and the modulo.
     */
    private Button MenuBoxButton(LinearLayout main,final String Tag,int w,int h,int sw,final ArrayList<String> Labels)
    {
        final Button menu = new Button(getActivity());
                     menu.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                     menu.setTextColor(0xFF22A4D5);
                     menu.setBackgroundColor(0);
                     menu.setTypeface(Main.Roya);
                     menu.setGravity(Gravity.TOP|Gravity.LEFT);
                     menu.setText(Labels.get(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Tag, 0)));
                     menu.setTextSize(PTD(sw) / 7.5f);
                     menu.setPadding(sw / 25, 0, sw / 25, 0);

        final Context context = getActivity();
        View.OnClickListener on = new View.OnClickListener() {
            public void onClick(View view) {
                // The index wraps around; with 3 labels it runs 0, 1, 2, 0.
                int state = Prefrences(context).getInt(Tag, 0); state = (state + 1) % Labels.size();

                                 menu.setText(Labels.get(state));

                SharedPreferences.Editor editor = Prefrences(context).edit();
                                        editor.putInt(Tag, state); editor.commit();

                // RunMenu runs after commit, so its side effects read the new value.
                RunMenu(Tag);
            }
        };
        menu.setOnClickListener( on );
        return menu;
    }

    /**
     * Clears the GPS labels and swaps to the GPS box at once. After 200 ms it starts a thread
     * running AutoLocationInit's first pass. The new values appear when the InitUpdate loop sees
     * SyncLocation, and only page 2 runs that loop.
     */
    private void LocationSet()
    {
        GPSLoc.setText("");
        GPSName.setText("");

        new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            Thread thread = new Thread() {
            public void run() { AutoLocationInit(getActivity().getBaseContext(), false); } };
            thread.start();
        } }, 200);

            CityBox.setVisibility(View.GONE);
             GPSBox.setVisibility(View.VISIBLE);
    }
    /**
     * Gets the stored value before the toggle and returns false to refuse the change. For
     * "__AutoLocation__", true means auto is being turned off: the manual box returns, a pending
     * GPS refresh is dropped and the keyboard opens. False means auto is being turned on, which
     * needs a location from MyLocation.GetLocation, or else a toast is shown and the change
     * refused.
     */
    private boolean RunCheck(Context context,String Tag,boolean state)
    {
            if(Tag.equals("__NotificationCalendarState__")) Generator.change(context);

            if (Tag.equals("__AutoLocation__"))
            {
               InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
               if (state) { InitLocationText(); CityBox.setVisibility(View.VISIBLE); GPSBox.setVisibility(View.GONE); SyncLocation = false; imm.showSoftInput(LocationEdit, 1); }
               else {
                if(MyLocation.GetLocation(context)==null)
                {
                    Toast.makeText(context, GetString(R.string.no_gps_permision), Toast.LENGTH_LONG).show();
                    return false;
                }

                // The GPS lookup starts before the new value is committed, so AutoLocationInit's
                // own check of "__AutoLocation__" depends on that commit happening before the 200
                // ms delay ends.
                LocationSet();

                imm.hideSoftInputFromWindow(LocationEdit.getWindowToken(), 0);
            } }

            // For "__Exit_Page_State__" with a stored true, the change is refused and Upgrade
            // opened unless Upgrade.isPurchased; otherwise a toast is shown and the change goes
            // ahead. A stored false skips both branches.
            if(Tag.equals("__Exit_Page_State__") && state)
            if(Upgrade.isPurchased(context)==false)
            {
                startActivity(new Intent(context,Upgrade.class));
                return false;
            }
            else Toast.makeText(context,GetString(R.string.exit_page_hide_toast), Toast.LENGTH_SHORT).show();

            return true;
    }
    /**
     * Runs after the commit, so Azan.Create sees the new on or off state of the prayer-call keys.
     */
    private void                                RunCheckEnd(String Tag) { if(Tag.equals("__AzanSobhTag__")||Tag.equals("__AzanZohrTag__")||Tag.equals("__AzanAsrTag__")||Tag.equals("__AzanMaghrebTag__")||Tag.equals("__AzanEshaTag__")) Azan.Create(getActivity()); }

    /**
     * The drawable alone shows the state; the button has no text.
     */
    private void SetChecked(Button check,boolean state) { check.setBackgroundResource((state)?R.drawable.check_on:R.drawable.check_off); }
    /**
     * Builds a square check button showing the stored boolean, or defulte if it is unset. A click
     * asks RunCheck, and only if it returns true does the click flip the image, commit the new
     * value and call RunCheckEnd.
     */
    private Button CheckBoxButton(LinearLayout main,final String Tag,int size,boolean defulte)
    {
        final Context context = getActivity();
        final Button check = new Button(getActivity());

        check.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        SetChecked(check, PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(Tag, defulte));

        View.OnClickListener on = new View.OnClickListener() {
            public void onClick(View view) {
                boolean state = Prefrences(context).getBoolean(Tag, false);
                SharedPreferences.Editor editor = Prefrences(context).edit();

                     if( RunCheck( context , Tag , state ))
                     {
                             SetChecked(check,(state) ? false : true);
                             editor.putBoolean(Tag, (state) ? false : true);
                             editor.commit();
                             RunCheckEnd(Tag);
                     }
            }
        };
        check.setOnClickListener(on);
        return check;
    }
    /**
     * A full-width red header bar 13% of Main.W tall, or 17% on screens narrower than 350 px; for
     * example, 1080 gives 140 px.
     */
    private LinearLayout Title(String Title)
    {
              int W = Main.W;
              int H = Int(W*0.13);
              if(Main.W<350) H = Int(W*0.17);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , H , Gravity.RIGHT );
        TextView text = new TextView(getActivity());

                     text.setTypeface(Main.Roya);
                     text.setText(Title);
                     text.setTextColor(0xFFFFFFFF);
                     text.setBackgroundColor(0xFFE85C4E);
                     if(Main.W<350) text.setTextSize(PTD(W) / 16);
                         else text.setTextSize(PTD(W) / 19);
                     text.setPadding( W/25 , 0 , W/25 , W/100);
                     text.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                     text.setLayoutParams(new FrameLayout.LayoutParams(W, H));
        main.addView(text);
        return main;
    }
    /**
     * Looks like GoBlue but keeps the text view in Update and puts the click on the text view, not
     * the row. The row is W/5 tall plus the separator.
     */
    private LinearLayout UpdateButton(String Title,View.OnClickListener click)
    {
              int W = Int(Main.W * 0.92);
              int H = Int(W* 0.17);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , W/5+Math.max(1, Int(H*0.01)));
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , W/5 , Gravity.CENTER);
        TextView tv = new TextView(getActivity());
            tv.setBackgroundColor(0xFF3193AC);
            tv.setTextColor(0xFFFFFFFF);
            tv.setText(Title);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new FrameLayout.LayoutParams( W*19/20 , W/7));
            tv.setTypeface(Main.Roya);
            tv.setTextSize(PTD(W/15));
            tv.setPadding(0,0,0,W/80);
        top.addView(tv); main.addView(top); Update = tv;

        main.addView( CreateSpace( W , Math.max(1, Int(H*0.01)) , line_color ));

        if(click != null) tv.setOnClickListener(click);

        return main;
    }
    /**
     * A blue button row with the listener on the whole row.
     */
    private LinearLayout GoBlue(String Title,boolean line,View.OnClickListener click)
    {
              int W = Int(Main.W * 0.92);
              int H = Int(W* 0.17);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , W/5 + Math.max(1, Int(H*0.01)));
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , W/5 , Gravity.CENTER);
        TextView tv = new TextView(getActivity());
            tv.setBackgroundColor(0xFF3193AC);
            tv.setTextColor(0xFFFFFFFF);
            tv.setText(Title);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new FrameLayout.LayoutParams( W*19/20 , W/7));
            tv.setTypeface(Main.Roya);
            tv.setTextSize(PTD(W/15));
        top.addView(tv); main.addView(top);
        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H * 0.01)), line_color));
        if(click != null) main.setOnClickListener(click);
        return main;
    }
    /**
     * A plain title row H = 17% of W tall; the listener covers the whole row, separator included.
     */
    private LinearLayout Go(String Title,boolean line,View.OnClickListener click)
    {
              int W = Int(Main.W*0.92);
              int H = Int(W* 0.17);
        LinearLayout main = CreateLayout(LinearLayout.VERTICAL, W, H);

        LinearLayout top = CreateLayout(LinearLayout.HORIZONTAL, W, Int(H*0.99));
                     main.addView(top);

        TextView tv = CreateTitleBoxWitoutSingle(Title, W, Int(H*0.99));
                     top.addView(tv);

        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
        if(click != null) main.setOnClickListener(click);
        return main;
    }
    /**
     * A fixed-height check row with the box at 10% of W and the title at 90%; the key defaults to
     * false.
     */
    private LinearLayout Check(String Title,String Tag,boolean line)
    {
                    int W = Int(Main.W*0.92);
                    int H = Int(W* 0.15);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , H );
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , Int(H*0.99) );
                     main.addView(top);

        LinearLayout left_ln = CreateLayout( LinearLayout.VERTICAL , Int(W*0.1) , Int(H*0.99) , Gravity.CENTER);
                     left_ln.addView(CheckBoxButton(main, Tag, Int(W*0.1),false));
                     top.addView(left_ln);

             top.addView(CreateTitleBox(Title, Int(W*0.9) , Int(H*0.99)));

        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
        return main;
    }
    /**
     * Uses false as the default for unset keys.
     */
    private LinearLayout Check(String Title,String Text,String Tag,boolean line)
    {
                return Check(Title,Text,Tag,line,false);
    }
    /**
     * Like the short Check, but with a description under the title and heights that wrap their
     * content; defulte sets the value shown while the key is unset.
     */
    private LinearLayout Check(String Title,String Text,String Tag,boolean line,boolean defulte)
    {
                    int W = Int(Main.W*0.92);
                    int H = Int(W* 0.20);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , wrap);
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , wrap);
                     main.addView(top);

        LinearLayout left_ln = CreateLayout( LinearLayout.VERTICAL , Int(W*0.1) , wrap , Gravity.BOTTOM);
                     left_ln.addView(CheckBoxButton(main, Tag, Int(W*0.1),defulte));
                     top.addView(left_ln);

             top.addView(CreateTitleBox(Title, Int(W*0.9) , Int(H*0.65)));
        main.addView(CreateTextBox(Text, W));
        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
        return main;
    }
    /**
     * The menu button's width depends on the title length: under 10 characters gives 70% of W,
     * under 15 gives 60%, otherwise 50%. The title takes the rest; for example, a 12-character
     * title at W 993 gives 595 and 398.
     */
    private LinearLayout Menu(String Title,String Tag,ArrayList<String> Labels,boolean line)
    {
                        int W = Int(Main.W*0.92);
                        int H = Int(W* 0.2);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , Int(H*0.77) , Gravity.CENTER);
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , Int(H*0.75) );
                 int menu = Int(W*0.5);
                     if(Title.length()<15) menu = Int(W*0.6);
                     if(Title.length()<10) menu = Int(W*0.7);
        top.addView(MenuBoxButton(main, Tag, menu , Int(H*0.65) , Int(W*0.5) , Labels));
        top.addView(CreateTitleBox(Title,W - menu ,Int(H*0.65)));
        main.addView(top);
        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
        return main;
    }
    /**
     * A stacked menu row: the title, the description, then a full-width menu button.
     */
    private LinearLayout MenuBig(String Title,String Text,String Tag,ArrayList<String> Labels,boolean line)
    {
                    int W = Int(Main.W*0.92);
                    int H = Int(W* 0.20);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , wrap , Gravity.CENTER);

                     main.addView(CreateTitleBox(Title,W,Int(H*0.65)));
                     main.addView(CreateTextBox(Text, W));
                     main.addView(MenuBoxButton(main, Tag, W , Int(H*0.65) , Int(W*0.5) , Labels));

                     if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
                    return main;
    }
    /**
     * Same width rule as the short Menu, with a description below. Its "__OghatCard__" button is
     * registered in OghatCards so RunMenu can keep every copy in step.
     */
    private LinearLayout Menu(String Title,String Text,String Tag,ArrayList<String> Labels,boolean line)
    {
                        int W = Int(Main.W*0.92);
                        int H = Int(W* 0.20);
        LinearLayout main = CreateLayout( LinearLayout.VERTICAL , W , wrap , Gravity.CENTER);
        LinearLayout top = CreateLayout( LinearLayout.HORIZONTAL , W , wrap );
                 int menu = Int(W*0.5);
                     if(Title.length()<15) menu = Int(W*0.6);
                     if(Title.length()<10) menu = Int(W*0.7);

        Button but = MenuBoxButton(main, Tag, menu , Int(H*0.65) , Int(W*0.5) , Labels);
        if(OghatCards!=null && Tag.equals("__OghatCard__")) OghatCards.add(but);

        top.addView(but);
        top.addView(CreateTitleBox(Title,W - menu ,Int(H*0.65)));
        main.addView(top);

        main.addView(CreateTextBox(Text, W));
        if(line) main.addView(CreateSpace(W, Math.max(1, Int(H*0.01)), line_color));
        return main;
    }

    /**
     * Color 0 gives a transparent gap; line_color gives a grey separator.
     */
    private LinearLayout CreateSpace(int w,int h,int color)
    {
        LinearLayout ln = CreateLayout(LinearLayout.VERTICAL, w, h, Gravity.CENTER);
                     ln.setBackgroundColor(color);
        return ln;
    }
    /**
     * Every row is built with a fixed or wrap size from these helpers, so its layout does not
     * depend on the XML.
     */
    private LinearLayout CreateLayout(int orientation,int w,int h)
    {
        LinearLayout ln = new LinearLayout(getActivity());
                     ln.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                     ln.setOrientation(orientation);
        return ln;
    }
    private LinearLayout CreateLayout(int orientation,int w,int h,int gravity)
    {
        LinearLayout ln = CreateLayout( orientation , w , h);
                     ln.setGravity( gravity );
        return ln;
    }

    /**
     * The description style: grey, right-aligned, 1.3 line spacing, and a larger text size below
     * 350 px.
     */
    private TextView CreateTextBox(String Text,int w)
    {
        TextView text = new TextView(getActivity());
                 text.setTypeface(Main.Roya);
                 text.setText(Text);
                 text.setTextColor(0xFF4A4A4A);
                 if(Main.W<350) text.setTextSize(PTD(Main.W) / 16);
                    else text.setTextSize(PTD(Main.W) / 20);
                 text.setPadding( Main.W/300 , 0 , Main.W/200 , 0 );
                 text.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
                 text.setLayoutParams(new FrameLayout.LayoutParams( w ,wrap));
                 text.setLineSpacing( 1.3f , 1.3f );
        return text;
    }
    /**
     * Sized from Main.W rather than w, so all titles share one text size whatever their box width.
     */
    private TextView CreateTitleBoxWitoutSingle(String Title,int w,int h)
    {
        TextView title = new TextView(getActivity());
               title.setTypeface(Main.Roya);
               title.setText(Title);
               title.setTextColor(0xFF202020);
               title.setTextSize(PTD(Main.W) / 15);
               title.setPadding( Main.W/60 , 0 , Main.W/60 , 0 );
               title.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
               title.setLayoutParams(new FrameLayout.LayoutParams( w ,h));
        return title;
    }
    private TextView CreateTitleBox(String Title,int w,int h)  { return CreateTitleBoxWitoutSingle(Title,w,h); }

    /**
     * The cast truncates toward zero, for example 148.95 to 148 and -2.7 to -2.
     */
    private static int Int(double d) { return (int) d; }
    /**
     * Returns 0 if reading the SDK version fails, which hides the SDK-gated rows.
     */
    private static int GetSDK() {
        int SDK_INT = 0;
        try { SDK_INT = Build.VERSION.SDK_INT; } catch (Exception e) { Log.d("myLog", e.toString()); }
        return SDK_INT;
    }
    /**
     * Divides by the system scaledDensity and truncates; for example, 993 px at 3.0 gives 331.
     */
    public static int PTD(int px) { return Int( px / Resources.getSystem().getDisplayMetrics().scaledDensity ); }

    /**
     * Every key on every page lives in the default SharedPreferences of the given context.
     */
    private static SharedPreferences Prefrences(Context context) { return PreferenceManager.getDefaultSharedPreferences(context); }

    private String GetString(int name) {
        return getResources().getString(name);
    }
    /**
     * Copies a string-array resource into a new ArrayList; an empty resource gives an empty list.
     */
    private ArrayList<String> GetStringArray(int name)
    {
        ArrayList<String> out = new ArrayList<>();
        String[] List = getResources().getStringArray(name);
        for(int i=0;i<List.length;i++)
        out.add(List[i]);
        return out;
    }
}

/*
 * Settings screen for choosing the azan sound. It lists the built-in default plus every sound in a
 * JSON list stored in Prefs, and each row offers download, play, delete and a radio button for
 * selection. A radio tap persists the selection as JSON, which loadSelectedSound reads back.
 * onCreate builds the views from stored data and then fetches a newer list in the background; if
 * the server version is higher, the list is stored and the whole screen is rebuilt. One shared
 * MediaPlayer, with playingSound, serves every row and is released on back or destroy.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.azan;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.download.DownloadRegistry;
import com.norvitec.taghvim.aseman.download.DownloadTask;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;

import java.util.ArrayList;
import java.util.HashMap;

import net.belnetro.activity.BaseActivity;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzanSoundSetting extends BaseActivity {
    /**
     * Only one player exists at a time; switching sounds releases the old one before creating the
     * next.
     */
    private MediaPlayer player;
    private AzanSound playingSound;
    private LinearLayout loadingLayout;
    /**
     * Rebuilt on every populateList; index 0 is always the default sound.
     */
    ArrayList<AzanSound> sounds;
    View refreshView;

    /**
     * Returns a column showing either the play item, when the sound is downloaded, or a download
     * button driven by the registered task. resetState cancels the download, deletes its file and
     * rebuilds this same column by calling this method again, so a deleted sound returns to its
     * download button.
     */
    private View createDownloadItem(final AzanSound sound, final TextView infoText) {
        final int h = AppContext.dpToPx(50);
        final LinearLayout leftColumn = ViewUtil.createLeftColumn(h * 2);
        final DownloadTask download = DownloadRegistry.register(sound.createDownloader());
        final Runnable resetState = new Runnable() {
            @Override
            public void run() {
                download.cancel();
                try {
                    FileUtil.deleteRecursively(download.filePath);
                } catch (Exception e) {
                    MessageUtil.logMessage(e.toString());
                }
                leftColumn.removeAllViews();
                leftColumn.addView(createDownloadItem(sound, infoText));
            }
        };
        if (sound.isDownloaded())
            leftColumn.addView(createPlayItem(sound, resetState));
        else {
            // The icon set here is only a placeholder; the next lines replace it with the one
            // matching the task state.
            final ImageView downloadButton = ViewUtil.createImageView(R.drawable.icon_done_black, h, h, (int) (h / 4.5));
            leftColumn.addView(downloadButton);
            downloadButton.setImageResource(getDownloadIconRes(download));
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (download != null) {
                        // The current icon stands for the task state and selects the action: close
                        // cancels the task, download starts it and done swaps in the play item.
                        int iconResId = getDownloadIconRes(download);
                        downloadButton.setImageResource(iconResId);
                        if (iconResId == R.drawable.icon_close_black)
                            download.cancel();
                        if (iconResId == R.drawable.icon_download_black) {
                            try {
                                // Removes any partial file so the new download starts from
                                // nothing.
                                FileUtil.deleteRecursively(download.filePath);
                            } catch (Exception e) {
                                MessageUtil.logMessage(e.toString());
                            }
                            // The state check and the start run inside the task's lock so no other
                            // holder of that lock can change the state in between.
                            synchronized (download.lock) {
                                if (!download.downloading && !download.isDownloaded())
                                    TaskRunner.execute(download.new Downloader());
                            }
                        }
                        if (iconResId == R.drawable.icon_done_black) {
                            leftColumn.removeAllViews();
                            leftColumn.addView(createPlayItem(sound, resetState));
                        }
                        // Shows the progress text only while the task reports it is downloading.
                        infoText.setVisibility(download.downloading ? View.VISIBLE : View.GONE);
                    }
                }
            });
            // The value is divided by 1000 and shown as KB, so 153600 displays as 153. The text is
            // hidden once the value equals expectedSize or downloading stops, and a finished task
            // swaps the button for the play item.
            download.listener = new DownloadTask.ProgressListener() {
                @Override
                public void onProgress(int value) {
                    if (value == download.expectedSize || !download.downloading)
                        infoText.setVisibility(View.GONE);
                    else {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText(TextFormatter.format(value / 1000 + " " + getString(R.string.kb) + " " + getString(R.string.downloaded)));
                    }

                    int iconResId = getDownloadIconRes(download);
                    if (iconResId == R.drawable.icon_done_black) {
                        leftColumn.removeAllViews();
                        leftColumn.addView(createPlayItem(sound, resetState));
                    } else
                        downloadButton.setImageResource(iconResId);
                }
            };
        }
        return leftColumn;
    }

    /**
     * Builds the play toggle and, for every id except -1, a delete button that runs resetState.
     */
    private View createPlayItem(final AzanSound sound, final Runnable resetState) {
        int h = AppContext.dpToPx(50);
        LinearLayout rightColumn = ViewUtil.createRow(h * 2, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        final ImageView playButton = ViewUtil.createImageView(R.drawable.icon_play_black, h, h, (int) (h / 4.5));
        rightColumn.addView(playButton);
        if (!sound.isDownloaded())
            playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A new player is created only when a different sound is tapped; tapping the
                    // same sound again pauses or resumes the existing player, which loops.
                    if (playingSound == null || playingSound.soundId != sound.soundId) {
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        playingSound = sound;
                        player = playingSound.createPlayer();
                        player.setLooping(true);
                    }
                    // Resets every known play button to the play icon before setting this button
                    // to match the new state.
                    if (playButtons != null)
                        for (ImageView button : playButtons) {
                            if (button != null)
                                button.setImageResource(R.drawable.icon_play_black);
                        }
                    if (player != null) {
                        if (player.isPlaying()) {
                            if (playButton != null)
                                playButton.setImageResource(R.drawable.icon_play_black);
                            player.pause();
                        } else {
                            if (playButton != null)
                                playButton.setImageResource(R.drawable.icon_stop_black);
                            player.start();
                        }
                    }
                } catch (Exception e) {
                    MessageUtil.logMessage(e.toString());
                }

            }
        });
        playButtons.add(playButton);

        if (sound.soundId != -1) {
            ImageView deleteButton = ViewUtil.createImageView(R.drawable.icon_delete_black, h, h, (int) (h / 4.5));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resetState != null)
                        resetState.run();
                }
            });
            rightColumn.addView(deleteButton);
        }

        return rightColumn;
    }

    /**
     * Initialized with the instance, before onCreate runs, so createPlayItem can add to it even
     * though the field is declared later.
     */
    private ArrayList<ImageView> playButtons = new ArrayList<>();

    /**
     * Maps task state to an icon: a null or downloaded task gives done, a running task gives
     * close, and anything else gives download. The click handler relies on this mapping to choose
     * its action.
     */
    private static int getDownloadIconRes(DownloadTask download) {
        if (download == null || download.isDownloaded())
            return R.drawable.icon_done_black;
        else
            return download.downloading ? R.drawable.icon_close_black : R.drawable.icon_download_black;
    }

    /**
     * The length is shown as minutes and seconds, so 185 gives 3 and 5, each passed through
     * DigitConverter.format. The size in KB is appended only when fileSize is positive. Width is
     * the screen minus a side margin of 60dp on tablets and 10dp elsewhere.
     */
    private static TextView createLengthLabel(AzanSound sound) {
        int h = AppContext.dpToPx(DeviceUtil.isTablet() ? 60 : 10);
        int w = DeviceUtil.getScreenWidth() - 2 * h;
        String text = AppContext.getString(R.string.azan_file_length) + " " +
                DigitConverter.format(sound.length / 60) + ":" + DigitConverter.format(sound.length % 60);
        if (sound.fileSize > 0)
            text += " - " + AppContext.getString(R.string.azan_file_size) + " " + sound.fileSize / 1000 + " " + AppContext.getString(R.string.kb);
        TextView lengthLabel = ViewUtil.createTextView(TextFormatter.format(text),
                w, WRAP_CONTENT, 12.9f, ViewUtil.getIranSansFont(), -10461088, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lengthLabel.setPadding(AppContext.dpToPx(16), 0, AppContext.dpToPx(16), 0);
        return lengthLabel;
    }

    AzanSound selected;
    /**
     * Keyed by soundId, so sounds sharing an id share one entry and the later radio wins.
     */
    HashMap<Integer, ImageView> radioViews;

    static void setRadioState(ImageView radio, boolean checked) {
        radio.setImageResource(checked ? R.drawable.radio_on : R.drawable.radio_off);
    }

    /**
     * Falls back to the default sound when nothing is stored or when the stored sound is not
     * downloaded. Ids of zero or below pass the download check.
     */
    public static AzanSound loadSelectedSound() {
        AzanSound azan;
        if (Prefs.hasKey("--selected-azan-v4.5.0--")) {
            azan = new AzanSound(JsonUtil.parseJson(Prefs.getString2("--selected-azan-v4.5.0--")));
            if (!azan.isDownloaded())
                azan = new AzanSound();
        } else
            azan = new AzanSound();
        return azan;
    }


    /**
     * Also runs after a newer list is fetched, so it clears the radio map and reloads the
     * selection before rebuilding.
     */
    private void initViews() {
        radioViews = new HashMap<>();
        selected = loadSelectedSound();
        populateList();

        ActionBarView actionBar = new ActionBarView(this, R.id.action_bar);
        actionBar.setTitleText(R.string.azan_goo_title);
        actionBar.setBackgroundColor(-12417548);
        actionBar.addEndButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int position = actionBar.addStartButton(R.drawable.icon_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden until onPostExecute shows it again, which blocks repeated taps while a
                // fetch runs.
                if (refreshView != null)
                    refreshView.setVisibility(View.INVISIBLE);
                resetState();
            }
        });
        // Stays null unless the returned position is a valid index into the action bar items.
        refreshView = actionBar.items != null && actionBar.items.size() > position && position >= 0 ? actionBar.items.get(position) : null;
    }

    /**
     * Clears the container, then adds a header with the reload hint and a hidden loading block,
     * followed by one card per sound. A separator goes before each card and after the last one.
     */
    private void populateList() {
        ViewUtil.disableScrollBars(findViewById(R.id.scroll));
        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        main.removeAllViews();

        LinearLayout versionLayout = ViewUtil.createCenteredColumn(WRAP_CONTENT, WRAP_CONTENT);
        versionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));
        int h = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
        TextView tv = ViewUtil.createTextView(R.string.reload_azan_list, WRAP_CONTENT, WRAP_CONTENT, 14.0f, ViewUtil.getIranSansFont(), -12566464, Gravity.CENTER);
        tv.setPadding(h, 0, h, 0);
        versionLayout.addView(tv);
        loadingLayout = ViewUtil.createCenteredColumn(MATCH_PARENT, WRAP_CONTENT);
        loadingLayout.setVisibility(View.GONE);
        versionLayout.addView(loadingLayout);
        loadingLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
        tv = ViewUtil.createTextView(R.string.reload_azan_list_reloading, WRAP_CONTENT, WRAP_CONTENT, 14.0f, ViewUtil.getIranSansFont(), -12566464, Gravity.CENTER);
        tv.setPadding(h, 0, h, 0);
        loadingLayout.addView(tv);

        versionLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(25)));
        main.addView(versionLayout);
        sounds = loadSoundList();

        for (final AzanSound sound : sounds) {
            main.addView(ComponentViews.messageView(MATCH_PARENT));
            int h2 = AppContext.dpToPx(DeviceUtil.isTablet() ? 60 : 10);
            int w2 = DeviceUtil.getScreenWidth() - 2 * h2;
            LinearLayout card = ViewUtil.createCenteredColumn(w2, WRAP_CONTENT);

            LinearLayout buttons = ViewUtil.createCenteredRow(w2, WRAP_CONTENT);
            card.addView(buttons);
            // A length label reused as the download progress line: recolored, hidden and emptied
            // until progress arrives.
            final TextView infoText = createLengthLabel(sound);
            infoText.setTextColor(-12417548);
            infoText.setVisibility(View.GONE);
            infoText.setText("");
            buttons.addView(createDownloadItem(sound, infoText));
            h = AppContext.dpToPx(50);
            h2 = AppContext.dpToPx(DeviceUtil.isTablet() ? 60 : 10);
            w2 = DeviceUtil.getScreenWidth() - 2 * h2;
            // Width leaves 3*h for the download or play column (2h wide) and the radio (h wide).
            TextView nameText = ViewUtil.createTextView(sound.name,
                    w2 - 3 * h, h, 14.0f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            nameText.setPadding(AppContext.dpToPx(10), 0, 0, 0);
            buttons.addView(nameText);
            h = AppContext.dpToPx(50);
            final ImageView radio = ViewUtil.createImageView(0, h, h, (int) (h / 3.58));
            radioViews.put(sound.soundId, radio);
            ViewUtil.applyRipple(radio);
            setRadioState(radio, sound.soundId == selected.soundId);
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only downloaded sounds can be selected; otherwise a toast asks the user to
                    // download first.
                    if (!sound.isDownloaded())
                        MessageUtil.showToast(R.string.download_azan_file);
                    else {
                        selected = sound;
                        for (AzanSound s : sounds)
                            if (radioViews.containsKey(s.soundId) && radioViews.get(s.soundId) != null)
                                setRadioState(radioViews.get(s.soundId), s.soundId == selected.soundId);
                        try {
                            // Writes the same keys that AzanSound(JSONObject) reads, so
                            // loadSelectedSound can rebuild this sound. Failures are ignored and
                            // leave the earlier stored selection in place.
                            JSONObject o = JsonUtil.createEmptyJson();
                            if (o != null) {
                                o.put("id", sound.soundId);
                                o.put("name", sound.name);
                                o.put("url", sound.url);
                                o.put("md5", sound.md5);
                                o.put("file_size", sound.fileSize);
                                o.put("file_name", sound.fileName);
                                o.put("length", sound.length);
                                Prefs.putString2("--selected-azan-v4.5.0--", o.toString());
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            });
            buttons.addView(radio);

            card.addView(createLengthLabel(sound));
            card.addView(infoText);
            card.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
            main.addView(card);
        }
        main.addView(ComponentViews.messageView(MATCH_PARENT));
    }

    /**
     * Adds the default sound first, then each object in the stored "list" array. If reading fails
     * at any point, the sounds added so far are kept.
     */
    private static ArrayList<AzanSound> loadSoundList() {
        ArrayList<AzanSound> sounds = new ArrayList<>();
        sounds.add(new AzanSound());
        try {
            JSONArray array = JsonUtil.parseJson(Prefs.getString2("--azan-list-v4.5.0--")).getJSONArray("list");
            for (int i = 0; i < array.length(); i++)
                sounds.add(new AzanSound(array.getJSONObject(i)));
        } catch (Exception e) {
        }
        return sounds;
    }

    /**
     * Fetches the remote sound list off the main thread. A failed request yields null and changes
     * nothing.
     */
    private class FetchListTask extends AsyncTask {
        private JSONObject fetchJson() {
            JSONObject json = null;
            try {
                json = ApiClient.getJson(ApiClient.applicationUrl(true) + "/services/azan/v1/list.json");
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchJson();
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject json = (JSONObject) result;
            if (refreshView != null)
                refreshView.setVisibility(View.VISIBLE);
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
            // The stored list is replaced, and the screen rebuilt, only when the server version is
            // strictly higher than the stored one (0 if absent); a stored 3 and a server 3 leave
            // everything as it is.
            if (json != null)
                try {
                    int version = json.getInt("version");
                    if (version > Prefs.getInt2("--azan-list-version-v4.5.0--", 0)) {
                        Prefs.putInt2("--azan-list-version-v4.5.0--", version);
                        Prefs.putString2("--azan-list-v4.5.0--", json.toString());
                        initViews();
                    }
                } catch (Exception e) {
                    MessageUtil.logMessage(e.toString());
                }
        }

        @Override
        protected void onPreExecute() {
            // Shows the "reloading" block in the header while the request runs.
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Starts a background fetch of the sound list; onCreate and the refresh button both call it.
     */
    public final void resetState() {
        TaskRunner.execute(new FetchListTask());
    }


    @Override
    public void onBackPressed() {
        // Reports the chosen soundId before leaving.
        if (selected != null)
            EventTracker.sendEvent("setting select", "select", "--selected-azan-v4.5.0--", Long.valueOf(selected.soundId));
        // Releases the shared player so playback stops when the screen closes.
        if (player != null) {
            player.release();
            player = null;
            playingSound = null;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, which looks up views by id. The fetch starts
        // after the local list is already on screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);
        initViews();
        resetState();
    }

    @Override
    public void onDestroy() {
        // Releases the player in case the screen closes without the back button.
        if (player != null) {
            player.release();
            player = null;
            playingSound = null;
        }
        super.onDestroy();
    }
}

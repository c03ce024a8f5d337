/*
 * Describes one azan sound, either the built-in default or an entry parsed from a JSON object. It
 * also locates its downloaded file, builds its DownloadTask and creates a MediaPlayer for it. Ids
 * of zero or below count as already available, and playback falls back to the bundled raw
 * resource.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.azan;

import android.media.MediaPlayer;
import android.net.Uri;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.download.DownloadTask;

import net.belnetro.util.AppContext;
import net.belnetro.util.FileUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Fields stay package-visible so the settings screen can read and serialize them.
 */
public final class AzanSound {
    int soundId;
    String url;
    String md5;
    int length;
    String fileName;
    int fileSize;
    public String name;

    public AzanSound() {
        this.setDefaults();
    }

    /**
     * If any key is missing or mistyped, setDefaults runs, but fields assigned before the failure
     * keep their parsed values.
     */
    public AzanSound(JSONObject json) {
        try {
            this.soundId = json.getInt("id");
            this.name = json.getString("name");
            this.url = json.getString("url");
            this.md5 = json.getString("md5");
            this.length = json.getInt("length");
            this.fileSize = json.getInt("file_size");
            this.fileName = json.getString("file_name");
        } catch (Exception e) {
            setDefaults();
        }
    }

    private void setDefaults() {
        this.soundId = -1;
        this.length = 227;
        this.name = AppContext.getString(R.string.azan_default_name);
    }

    /**
     * Creates the azan media directory on each call. The path joins soundId with only the last
     * segment of fileName, so a fileName of "a/b.mp3" with id 7 gives ".../media/azan/7_b.mp3".
     */
    private String getLocalPath() {
        FileUtil.createDirectory(AppContext.getContext().getFilesDir() + "/media/azan/");
        return AppContext.getContext().getFilesDir() + "/media/azan/" + soundId + "_" + new File(String.valueOf(fileName)).getName();
    }

    public final Boolean isDownloaded() {
        if (soundId <= 0)
            return true;
        return createDownloader().isDownloaded();
    }

    public final DownloadTask createDownloader() {
        return new DownloadTask(url, md5, getLocalPath(), fileSize);
    }

    public final MediaPlayer createPlayer() {
        // Ids 0 and -1 play the bundled resource, and so does any sound whose file is not yet
        // downloaded.
        if (this.soundId == 0 || this.soundId == -1)
            return MediaPlayer.create(AppContext.getContext(), R.raw.aghati);
        if (isDownloaded())
            return MediaPlayer.create(AppContext.getContext(), Uri.parse(getLocalPath()));
        else
            return MediaPlayer.create(AppContext.getContext(), R.raw.aghati);
    }
}

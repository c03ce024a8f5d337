/*
 * Downloads one URL into a local file and checks the result against an MD5 checksum and an
 * optional expected size. Each task is keyed by the MD5 of url, "_" and file path, which is the
 * key DownloadRegistry uses to share tasks. The inner Downloader AsyncTask sets downloading in
 * onPreExecute, streams the body in doInBackground and clears the flag in onPostExecute. cancel()
 * acts only between those points, through the cancelled flag that the read loop polls. Progress
 * and final sizes reach the optional listener as byte counts.
 */
package com.norvitec.taghvim.aseman.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.util.FileUtil;
import net.belnetro.util.MessageUtil;

public final class DownloadTask {

    boolean cancelled;
    public String filePath;
    String key;
    public final Object lock = new Object();
    public ProgressListener listener;
    public boolean downloading;
    String url;
    String checksum;
    public Integer expectedSize;

    public DownloadTask(String url, String checksum, String filePath, int expectedSize) {
        this.url = url;
        this.checksum = checksum;
        this.filePath = filePath;
        this.expectedSize = expectedSize;
        this.cancelled = false;
        this.downloading = false;
        this.key = computeMd5(this.url + "_" + this.filePath);
    }

    private static String computeMd5(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // fall back to a random key when MD5 is unavailable
            return "" + new Random().nextInt(1000000);
        }
        // getBytes uses the platform default charset, so for non-ASCII input the key depends on
        // that charset.
        byte[] bytes = string.getBytes();
        messageDigest.update(bytes, 0, bytes.length);
        String md5key = new BigInteger(1, messageDigest.digest()).toString(16);
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives only 31 hex
        // digits; this loop pads it back to 32.
        while (md5key.length() < 32) {
            md5key = "0" + md5key;
        }
        return md5key;
    }

    public final void cancel() {
        // Outside an active download the call does nothing, so it cannot cancel a run that has not
        // yet reached onPreExecute.
        if (!this.downloading)
            return;
        cancelled = true;
        return;
    }

    public final void reportProgress(int i) {
        if (listener != null)
            listener.onProgress(i);
    }

    public final boolean isDownloaded() {
        if (!new File(this.filePath).exists())
            return false;

        try {
            // An expectedSize of -1 skips the size check. A file whose length differs, e.g. 2048
            // bytes against 2000 expected, fails before hashing. An exception here is logged, and
            // the checksum check still runs.
            if (this.expectedSize != -1 && new File(this.filePath).length() != this.expectedSize.intValue())
                return false;
        } catch (Exception ex) {
            MessageUtil.logMessage(ex.toString());
        }
        String fileHash = FileUtil.getFileMd5(this.filePath);
        // A null hash counts as not downloaded.
        return fileHash != null && fileHash.equals(this.checksum);
    }

    public final void reportCurrentSize() {
        // File.length() returns 0 for a missing file, so listeners see 0 before any bytes exist.
        reportProgress((int) new File(this.filePath).length());
    }

    public interface ProgressListener {
        void onProgress(int currentSize);
    }

    public final class Downloader extends AsyncTask {

        @Override
        protected final void onPostExecute(Object obj) {
            Boolean bool = (Boolean) obj;
            // downloading is cleared first, so any later cancel() does nothing until the next run.
            downloading = false;

            if (isDownloaded()) {
                reportCurrentSize();
            } else {
                if (!bool.booleanValue()) {
                    reportCurrentSize();
                } else {
                    reportCurrentSize();
                }
            }
        }

        private Boolean download() {
            FileOutputStream out = null;
            InputStream input = null;
            HttpURLConnection hRequest = null;
            try {
                int count;
                ApiClient.allowNetworkOnMainThread();
                URL url = new URL(ApiClient.route(DownloadTask.this.url));
                URLConnection conection = (HttpURLConnection) url.openConnection();

                hRequest = (HttpURLConnection) conection;
                hRequest.setRequestMethod("GET");
                hRequest.connect();

                // download the file
                File dFile = new File(filePath);
                // Opening the stream truncates any existing file, so every run restarts from byte
                // zero.
                out = new FileOutputStream(dFile);
                byte data[] = new byte[1024];
                input = hRequest.getInputStream();
                int total = 0;
                int counter = 0;
                while ((count = input.read(data)) != -1) {
                    out.write(data, 0, count);

                    total += count;
                    counter++;
                    // report progress every ten reads
                    if (counter % 10 == 0)

                        publishProgress(new Integer[]{total});

                    // The flag is checked after the chunk is written, so a cancelled run leaves
                    // the bytes read so far in the file.
                    if (cancelled)
                        break;

                }
                out.close();
                input.close();

            } catch (Exception e) {
                // Failures are only logged; the returned value depends solely on cancelled, so
                // completeness is judged later by isDownloaded.
                MessageUtil.logMessage("Error: " +  e.toString());
            } finally {
                // The quiet closes in finally also cover the exception path, where the explicit
                // closes above were skipped.
                FileUtil.closeQuietly(out);
                FileUtil.closeQuietly(input);
                if (hRequest != null)
                    hRequest.disconnect();
            }
            if (cancelled) {
                // The flag is reset so the same task can be started again.
                cancelled = false;
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            return download();
        }

        @Override
        protected final void onPreExecute() {

            // Runs on the main thread before doInBackground; the first report shows any size
            // already on disk.
            downloading = true;

            reportCurrentSize();

            super.onPreExecute();

        }

        @Override
        protected final void onProgressUpdate(Object[] objArr) {
            Integer[] intVals = (Integer[]) objArr;
            // Runs on the main thread with the running total that download() published.
            reportProgress(intVals[0].intValue());
            super.onProgressUpdate(intVals);
        }
    }
}

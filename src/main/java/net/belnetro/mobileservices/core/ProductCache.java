/*
 * Keeps product images and JSON on disk under the app cache dir, and fetches missing or stale
 * images in the background. loadImage returns the cached bitmap when no hash is given or the
 * file's MD5 matches. Otherwise it queues the key and hash and, unless downloading is set, starts
 * an ImageDownloadTask. The task fetches each queued image through ApiClient.ensureImage and,
 * after each success, sets the bitmap on every view that queueImage registered under that key.
 * imagesDir and jsonsDir stay null until initDirs runs.
 */
package net.belnetro.mobileservices.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;

import org.json.JSONObject;

public final class ProductCache {

    public static String imagesDir;
    public static String jsonsDir;

    /**
     * A flat list of alternating entries: a key, then its hash. A key already present is not
     * queued again, even with a different hash.
     */
    private static ArrayList<String> pendingQueue;
    /**
     * pendingKeys and pendingViews are parallel lists: entry i of one belongs with entry i of the
     * other.
     */
    private static ArrayList<String> pendingKeys;
    private static ArrayList<ImageView> pendingViews;

    private static boolean downloading = false;

    /**
     * With hash null, the check is skipped and the file is decoded directly; the task uses this
     * after a download. When an image is queued, this call returns null, and the bitmap arrives
     * later through a view registered with queueImage.
     */
    public static Bitmap loadImage(String key, String hash) {
        String imagePath= imagesDir + "/products/" + key;
        Bitmap result = null;
        if ((hash != null) && !((hash).equals(FileUtil.getFileMd5(imagePath)))) {
            if (pendingQueue == null) {
                pendingQueue = new ArrayList<String>();
            }
            if (!pendingQueue.contains(key)) {
                pendingQueue.add(key);
                pendingQueue.add(hash);
            }

            if (downloading == false) {
                TaskRunner.execute(new ImageDownloadTask());
            }
        } else {
            result = BitmapFactory.decodeFile( imagePath);
        }
        return result;
    }

    public static JSONObject loadJson(String key) {
        String jsonDir = jsonsDir + "/" + key + ".json";
        String payload = FileUtil.readFile(jsonDir);
        return JsonUtil.parseJson(payload);
    }

    public static void initDirs() {
        String productsDir = AppSetup.appContext.getCacheDir() + "/products";
        imagesDir = productsDir + "/data/images";
        jsonsDir = productsDir + "/data/jsons";
    }

    /**
     * The first argument is later compared with the key the task publishes, so it must equal the
     * key passed to loadImage.
     */
    public static void queueImage(String imageHash, ImageView imageView) {
        if (pendingKeys == null) {
            pendingKeys = new ArrayList<String>();
        }
        if (pendingViews == null) {
            pendingViews = new ArrayList<ImageView>();
        }
        pendingKeys.add(imageHash);
        pendingViews.add(imageView);
    }

    public static boolean saveJson(String key, JSONObject json) {
        boolean result = false;
        String jsonDirectory = jsonsDir;
        String fileName = key + ".json";
        String payload = json.toString();
        // When createDirectory reports failure, the method returns false without trying the write.
        if (FileUtil.createDirectory(jsonDirectory)) {
            result = FileUtil.writeFile(jsonDirectory + "/" + fileName, payload);
        }
        return result;
    }

    /**
     * Copies assets/products/images/<name> to imagesDir/products/<name>, where loadImage looks for
     * it. An IOException is logged, and the finally block closes both streams quietly.
     */
    public static void copyAssetImage(String imageFileName) {

        AssetManager am = AppSetup.appContext.getAssets();
        FileOutputStream fo = null;
        File file;
        InputStream is = null;
        try {
            is = am.open("products/images/" + imageFileName);
            FileUtil.createDirectory(imagesDir + "/products/");
            file = new File(imagesDir + "/products/" + imageFileName);
            fo = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                fo.write(buffer, 0, bytesRead);
            }
            fo.flush();
            fo.close();
            is.close();
        } catch (IOException io) {
            MessageUtil.logWithTag("msLog", io.toString());
        } finally {
            FileUtil.closeQuietly(fo);
            FileUtil.closeQuietly(is);
        }

    }

    static final class ImageDownloadTask extends AsyncTask<Object, String, Boolean> {

        /**
         * Runs on the background thread and takes two entries per pass, the key and then its hash.
         * It keeps going until the queue is empty, so keys added while it runs are also handled.
         * Any exception clears downloading and ends the loop.
         */
        private Boolean downloadPending() {
            try {
                downloading = true;
                while (pendingQueue != null && !pendingQueue.isEmpty()) {
                    String key = pendingQueue.get(0);
                    pendingQueue.remove(0);

                    String hash = pendingQueue.get(0);
                    pendingQueue.remove(0);

                    if (ApiClient.ensureImage("products", key, hash)) {
                        // Hands the key to onProgressUpdate on the UI thread.
                        publishProgress(key);
                    }

                }
                downloading = false;
            } catch (Exception e) {
                downloading = false;
            }
            return true;
        }

        @Override
        protected final Boolean doInBackground(Object... object) {
            return downloadPending();
        }

        @Override
        protected final void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Walks backwards so that removing index i does not shift entries not yet visited. For
            // example, with size 3, index 2 is removed before index 1 is checked.
            for (int i = pendingKeys.size()-1; i >= 0; i--) {
                if (values[0].equals(pendingKeys.get(i))) {
                    try {
                        Bitmap bitmap = loadImage(values[0], null);
                        if (bitmap != null) {
                            pendingViews.get(i).setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        MessageUtil.logWithTag("msLog", e.toString());
                    }
                    // The entry is removed even when decoding gave no bitmap, so each view
                    // receives at most one update.
                    pendingKeys.remove(i);
                    pendingViews.remove(i);
                }
            }
        }
    }
}

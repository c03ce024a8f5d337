/*
 * Keeps one DownloadTask per key, so tasks for the same url and file path are shared.
 */
package com.norvitec.taghvim.aseman.download;

import java.util.HashMap;

public final class DownloadRegistry {

    private static HashMap<String, DownloadTask> entries = new HashMap<String, DownloadTask>();

    public static DownloadTask register(DownloadTask task) {

        String key = task.key;
        // The first task registered under a key wins; a later duplicate is dropped and the stored
        // one is returned.
        if (!entries.containsKey(key)) {
            entries.put(key, task);
        }
        return entries.get(key);
    }
}

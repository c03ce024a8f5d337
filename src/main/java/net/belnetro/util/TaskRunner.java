package net.belnetro.util;

import android.os.AsyncTask;

/**
 * Starts background tasks on the shared thread pool, so that they run side by side.
 */
public final class TaskRunner {

    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask<?, ?, ?> task) {
        ((AsyncTask<Object, ?, ?>) task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

package net.belnetro.util;

import android.os.AsyncTask;

/**
 * Starts background tasks on the shared thread pool, so that they run side by side.
 */
public final class TaskRunner {

    // No task reads its params. They go as null, which fits any task's own Params array type
    // (an empty Object[] would not cast to, say, Void[]).
    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask<?, ?, ?> task) {
        ((AsyncTask<Object, ?, ?>) task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }
}

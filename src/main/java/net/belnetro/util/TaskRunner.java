package net.belnetro.util;

import android.os.AsyncTask;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Starts background tasks on the shared thread pool, so that they run side by side.
 */
public final class TaskRunner {

    // The empty params array has the task's own Params type: a task typed AsyncTask<Void, ...>
    // casts what it is given to Void[].
    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask<?, ?, ?> task) {
        Class<?> params = Object.class;
        Type type = task.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class)
            params = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        ((AsyncTask<Object, ?, ?>) task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) Array.newInstance(params, 0));
    }
}

/*
 * Starts an image AsyncTask with its params on the shared pool, so several can run at once.
 */
package com.lordavia.lipswap.utils;

import android.os.AsyncTask;

public class ImageTaskRunner {

    /**
     * Runs the task on AsyncTask's shared thread pool, so image tasks do not queue behind each
     * other on the serial executor.
     */
    public static <T> void execute(AsyncTask<T, ?, ?> task, T[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}

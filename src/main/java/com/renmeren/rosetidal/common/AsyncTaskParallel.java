/*
 * Task base that runs on AsyncTask's shared thread pool instead of the serial default, so several
 * such tasks can run at the same time.
 */
package com.renmeren.rosetidal.common;

import android.os.AsyncTask;

public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public void executeInParallel() {
        executeInParallel(null);
    }

    @SuppressWarnings("unchecked")
    public void executeInParallel(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}

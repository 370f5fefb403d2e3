package com.syderix;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs {@link #doWork()} off the GUI thread. What doWork throws is reported on the GUI thread
 * (logged as an error), not lost.
 *
 * @param <T> unused by the tasks.
 */
public abstract class BackgroundTask<T> {

    private static final String TAG = "BackgroundTask";

    protected BackgroundTask() {
    }

    protected abstract void doWork() throws Exception;

    public void execute() {
        new Worker().execute();
    }

    protected void onFailure(Throwable failure) {
        Log.e(TAG, getClass().getName() + " failed", failure);
    }

    private final class Worker extends AsyncTask<Void, Void, Throwable> {
        @Override
        protected Throwable doInBackground(Void... none) {
            try {
                doWork();
                return null;
            } catch (Throwable t) {
                return t;
            }
        }

        @Override
        protected void onPostExecute(Throwable failure) {
            if (failure != null) {
                onFailure(failure);
            }
        }
    }
}

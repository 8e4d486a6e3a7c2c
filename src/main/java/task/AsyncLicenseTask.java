/*
 * Adapts an ActivationJob to AsyncTask. doInBackground publishes progress first, so notifyStart
 * runs on the main thread while job.run works in the background. The error code that job.run
 * returns then goes to notifyResult on the main thread.
 */
package task;

import android.os.AsyncTask;

import activation.ActivationJob;

/**
 * Runs a licence job off the main thread and calls its listeners on the main thread.
 */
public class AsyncLicenseTask extends AsyncTask<Void, Void, String> {
    private final ActivationJob job;

    public AsyncLicenseTask(ActivationJob job) {
        this.job = job;
    }

    @Override
    protected String doInBackground(Void... params) {
        publishProgress();
        return job.run();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        job.notifyStart();
    }

    @Override
    protected void onPostExecute(String errorCode) {
        job.notifyResult(errorCode);
    }
}

/*
 * Subclass of AsyncLicenseTask that checks the activity before each main-thread callback and drops
 * the callback when the activity is finishing; the background job still runs to its end.
 */
package task;

import android.app.Activity;

import activation.ActivationJob;

/**
 * Runs a licence job for an activity, whose listeners show dialogs: they are not called once the
 * activity is finishing.
 */
public class AsyncActivationTask extends AsyncLicenseTask {
    private final Activity activity;

    public AsyncActivationTask(ActivationJob job, Activity activity) {
        super(job);
        this.activity = activity;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (!activity.isFinishing()) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // When the result is dropped, the job's notifyResult is never called.
        if (!activity.isFinishing()) {
            super.onPostExecute(errorCode);
        }
    }
}

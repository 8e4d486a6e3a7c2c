/*
 * Activity-level helpers that end the app, restart the display from scratch, or reapply the chosen
 * language.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.cfd.CFDActivity;

public class LocaleHelper {

    public static void closeApp(Activity activity) {
        // Finishes this activity and those below it in the task that share its affinity.
        activity.finishAffinity();
    }

    /**
     * Starts the display anew, so it reads the changed settings.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, CFDActivity.class);
        // Clearing the task leaves the new CFDActivity as the only activity, so no old screen
        // keeps settings read before the change.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Re-creates the activity once the chosen language is stored, so it takes the new locale.
     */
    public static void applyLanguage(final Activity activity) {
        // Posting defers recreate until the current main-thread work returns, and lets a
        // background thread call this while recreate still runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.recreate();
            }
        });
    }
}

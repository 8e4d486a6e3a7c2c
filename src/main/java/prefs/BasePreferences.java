/*
 * Gives subclasses one SharedPreferences handle and the application context, both taken once in
 * the constructor.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the settings classes: all of them read the default shared preferences, which the
 * preference screen writes.
 */
public class BasePreferences {
    protected final SharedPreferences prefs;
    protected final Context appContext;

    public BasePreferences(Context context) {
        // The application context is kept instead of the given one, so a long-lived subclass holds
        // no activity.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

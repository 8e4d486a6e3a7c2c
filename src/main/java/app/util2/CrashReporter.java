/*
 * Sets up crash reporting with two back ends, Crashlytics and App Center, and forwards handled
 * exceptions to them. start must run first: it stores in crashEnabled whether Crashlytics is used,
 * and both log methods read that flag, so calls made before start skip Crashlytics. Crashlytics
 * receives device and preference details as custom keys once, at startup, while App Center is
 * started on every call whatever the flag says.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import com.dormevo.cfd.retail.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashReporter {
    private static boolean crashEnabled = false;

    /**
     * context must be the Application object, because it is cast to Application for
     * AppCenter.start; appSecret is passed straight to that call.
     */
    public static void start(Context context, boolean shouldTrack, String appSecret) {
        crashEnabled = shouldTrack;
        if (shouldTrack) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            //activate
            crashlytics.setCrashlyticsCollectionEnabled(true);

            // retrieve useful info for debugging
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The dpi figure is density times the 160 baseline, so a density of 2.0 is logged as
            // 320.0; size is the display size in pixels.
            crashlytics.setCustomKey("Display", size.x + "x" + size.y + ", dpi:" + (metrics.density * DisplayMetrics.DENSITY_DEFAULT));
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // prefLang holds the saved language index as a string, written by
            // LocaleManager.initDefaultLanguage.
            String chooseLocale = preferences.getString("prefLang", "");
            crashlytics.setCustomKey("Locale", "default Locale: " + Locale.getDefault() + ", choose locale:" + chooseLocale);
            int version = preferences.getInt("prefDBVersion", 0);
            crashlytics.setCustomKey("Database Version", version);
            crashlytics.setCustomKey("Tablet", context.getResources().getBoolean(R.bool.isTablet));
            String pro = preferences.getString("prefPurchaseSku", "");
            crashlytics.setCustomKey("Purchase", pro);
            String email = preferences.getString("prefLoginEmail", "");
            crashlytics.setCustomKey("Email", email);
        }
        // microsoft
        AppCenter.start((Application) context, appSecret, Analytics.class, Crashes.class);
        Crashes.setEnabled(true);
    }

    /**
     * Reports a handled exception to Crashlytics (if enabled) and App Center.
     */
    public static void logException(Exception e) {
        e.printStackTrace();
        if (crashEnabled) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Crashes.trackError(e);
    }

    /**
     * string array elements must be in the form:
     * [key,value]
     */
    public static void logExceptionWithData(Exception e, String[]... entries) {
        // A null exception is replaced by a placeholder RuntimeException, so both back ends still
        // get a report carrying the supplied data.
        if (e == null) {
            e = new RuntimeException("RuntimeException");
        }
        e.printStackTrace();
        if (crashEnabled) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Each entry needs at least two elements: entry[0] is the key, entry[1] the value, and
            // any further elements are ignored. The keys are set before recordException so they
            // accompany this report.
            for (String[] entry : entries) {
                crashlytics.setCustomKey(entry[0], entry[1]);
            }
            crashlytics.recordException(e);
        }

        // microsoft
        Map<String, String> properties = new HashMap<>();
        // A repeated key keeps its last value in the map, e.g. {"a","1"} then {"a","2"} sends a=2
        // to App Center.
        for (String[] entry : entries) {
            properties.put(entry[0], entry[1]);
        }
        Crashes.trackError(e, properties, null);
    }
}

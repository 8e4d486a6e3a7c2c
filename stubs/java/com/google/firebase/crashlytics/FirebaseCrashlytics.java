/*
 * Stand-in for Firebase Crashlytics, which no registry here serves: it sends nothing and keeps the
 * custom keys and each recorded exception in the device log (tag "FirebaseCrashlytics"), while
 * collection is enabled. Only the members the app calls.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * This starts false, so nothing is recorded until it is enabled, unlike Crashlytics, which
     * collects by default.
     */
    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        record("key " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void recordException(Throwable throwable) {
        record("exception " + throwable);
    }

    private void record(String entry) {
        if (collectionEnabled) {
            Log.i(TAG, entry);
        }
    }
}

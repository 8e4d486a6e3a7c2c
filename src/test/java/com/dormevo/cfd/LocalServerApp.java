/*
 * Test application that writes the licence server address into default preferences with commit, so
 * it is stored before POSApp.onCreate reads it, and every licence request during tests goes to the
 * local server.
 */
package com.dormevo.cfd;

import android.preference.PreferenceManager;

/**
 * POSApp with the licence server's address pointed at this machine (system property
 * cfd.licenseServer, else http://127.0.0.1:8099/), as a device's settings would point it, before
 * POSApp starts its licence jobs. Robolectric creates it (robolectric.properties).
 */
public class LocalServerApp extends POSApp {
    static final String LICENSE_SERVER = System.getProperty("cfd.licenseServer", "http://127.0.0.1:8099/");

    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prefLicenseServer", LICENSE_SERVER).commit();
        super.onCreate();
    }
}

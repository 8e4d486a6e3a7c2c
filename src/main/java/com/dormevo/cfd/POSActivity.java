/*
 * Base class for the app's screens. onCreate creates the SettingStore, Resources and
 * LicenseManager that subclasses use after calling super.onCreate, and applies full screen when
 * that setting is on. A shared-preference listener recreates the activity when prefFullScreen
 * changes, because full screen is applied only during onCreate. The listener is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dormevo.cfd;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.pos.product.BaseActivity;

import core.SettingStore;
import app.util2.AnalyticsHelper;
import app.util.LicenseManager;
import util.ThemeHelper;

public abstract class POSActivity extends BaseActivity {

    protected SettingStore settings;

    protected Resources resources;

    protected LicenseManager licenseHelper;

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * held nowhere else could be garbage-collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String preference) {
            if ("prefFullScreen".equals(preference)) {
                recreate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenName = getClass().getSimpleName();
        resources = getResources();
        settings = new SettingStore(this);
        licenseHelper = new LicenseManager(this);
        if (settings.isFullScreen()) {
            ThemeHelper.applyFullScreen(this);
        }

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity and still passes the item on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the click with the screen name and the resource name of the view's id. A view without a
     * resource id makes getResourceName throw Resources.NotFoundException.
     */
    public void sendEvent(View v) {
        AnalyticsHelper.selectContent(screenName, resources.getResourceName(v.getId()));
    }
}

/*
 * The settings screen. It hosts SettingsFragment in the content view through the framework
 * fragment manager and passes activity results on to it. On create and on every resume it records
 * the current Wi-Fi SSID and the device IP address in the settings. Leaving by back or Up calls
 * LocaleHelper.restartApp instead of simply finishing.
 */
package com.dormevo.cfd;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dormevo.cfd.retail.R;

import core.LocaleHelper;
import core.SettingStore;
import app.ordering.SettingsFragment;
import util.WifiUtils;

public class SettingActivity extends POSActivity {


    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.titleSetting);


        settingsFragment = new SettingsFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();

        saveWifiName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are passed on to the fragment as well.
        settingsFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveWifiName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, then super, which is POSActivity's handler, also
                // finishes the activity.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LocaleHelper.restartApp(this);
    }

    private void saveWifiName() {
        SettingStore settings = new SettingStore(this);

        WifiManager mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWiFiManager.getConnectionInfo();
        // getSSID returns the network name wrapped in double quotes when it decodes as UTF-8, so
        // all quote characters are stripped.
        String wifiName = info.getSSID().replaceAll("\"","");
        String ipAddress = WifiUtils.getIpAddress(this);
        if (!ipAddress.contains("0.0.0.0")) {
            settings.setIpAddress(ipAddress);
            settings.putString("prefWifiName", wifiName);
        }
    }

}

/*
 * Application base that starts crash reporting with the subclass's app id, then analytics, when
 * the process is created and before any activity runs.
 */
package com.dormevo.pos.product;

import android.app.Application;

import app.util2.AnalyticsHelper;
import app.util2.CrashReporter;

public abstract class BaseApp extends Application {

    protected abstract String getAppId();

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.start(this, true, getAppId());
        AnalyticsHelper.init(this);
    }
}

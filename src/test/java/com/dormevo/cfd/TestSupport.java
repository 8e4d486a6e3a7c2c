/*
 * Helpers the Robolectric tests share around CFDActivity: they seed the licence install date,
 * start the activity with storage write permission granted, and wait on the AsyncTask pool and the
 * main looper. A test starts the display with startDisplay and ends by passing that controller, or
 * null, to finish. finish waits through idleUntil until a serial number is stored and the pool is
 * idle, then resets App Center.
 */
package com.dormevo.cfd;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.LicenseManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the state a device in trial holds, the display's start as the launcher
 * starts it, and waiting for background work.
 */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String daysAgo(int days) {
        // The long literal keeps days times a day's milliseconds from overflowing int. For
        // example, days 3 gives now minus 259,200,000 ms, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** The install date a device in trial holds, stored as LicenseManager stores it. */
    static void installedDaysAgo(int days) {
        new LicenseManager(app()).saveInstalledDate(daysAgo(days));
    }

    /**
     * Waits until the app start's licence job has stored the device's licence data, so that a
     * test's own licence values are not overwritten by it.
     */
    static void awaitDeviceRegistered() throws Exception {
        idleUntil(() -> !new LicenseManager(app()).loadLicense().getSerialNumber().isEmpty());
    }

    static ActivityController<CFDActivity> startDisplay() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CFDActivity.class).setup();
    }

    /**
     * Ends a test: closes the activity it started, if any (so the display stops listening), waits
     * for the background work it started (the app start's licence job above all), which would
     * otherwise run on into the next test, then resets App Center. The pool counts a job as active
     * only once a thread has taken it up, so the app start's job is first awaited until it runs.
     */
    static void finish(ActivityController<?> started) throws Exception {
        if (started != null) {
            started.pause().stop().destroy();
        }
        awaitDeviceRegistered();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A job still waiting in the queue counts as pending too, so both the active count and the
        // queue must be empty.
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        AppCenterReset.reset();
    }

    /** Turns the main looper (and its clock) until the condition holds, for 10 seconds at most. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each pass moves the looper's clock 50 ms and sleeps 20 ms of real time so pool threads
        // can run. The 10 s limit is wall-clock time.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}

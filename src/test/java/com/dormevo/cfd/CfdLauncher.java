/*
 * Runs the whole app inside Robolectric for a set time and prints the visible texts; it is a
 * runnable host rather than a check. It takes the launch intent from the package manager, drives
 * that activity through setup, and lets the main looper run at wall-clock pace. It then prints the
 * screen and any dialog and takes the activity down.
 */
package com.dormevo.cfd;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: the application and the launcher activity from
 * the manifest, the storage permission granted as the device's user would, then the main looper
 * (and its clock) turns for -Dcfd.seconds (default 10) while the POS stand-in may send; at the end
 * it prints what the screen shows. Run by the README's start command; not a test (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
public class CfdLauncher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent, so no activity name appears
        // in this code.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        long end = System.currentTimeMillis() + Long.getLong("cfd.seconds", 10) * 1000;
        // Each round advances the looper clock by 100 ms and then sleeps 100 ms of real time, so
        // scheduled work and background threads both move at about wall-clock pace.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("== screen ==");
        for (String text : ScreenText.of(controller.get())) {
            System.out.println(text);
        }
        System.out.println("== dialog ==");
        for (String text : ScreenText.dialog()) {
            System.out.println(text);
        }
        // Taking the activity through pause, stop and destroy makes its stop and destroy callbacks
        // run before the method returns.
        controller.pause().stop().destroy();
    }
}

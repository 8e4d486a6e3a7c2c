/*
 * Robolectric tests of CFDActivity's start, driven through TestSupport and ScreenText. A test that
 * calls installedDaysAgo runs inside a trial, while one that does not has no licence and meets the
 * error dialog instead of the welcome screen. Settings are written with commit before
 * startDisplay, so the activity reads them when it is created. ScreenText.of reads the activity's
 * texts and ScreenText.dialog the latest dialog's texts; tearDown finishes whatever display holds.
 */
package com.dormevo.cfd;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.cfd.retail.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The display's start, as the launcher starts it: licence gate, welcome screen and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayStartTest {
    private ActivityController<CFDActivity> display;

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(display);
    }

    private static void click(Dialog dialog, int id) {
        // Clicks the dialog's own view, so the handlers set in the dialog's constructor run just
        // as for a tap.
        dialog.findViewById(id).performClick();
    }

    @Test
    public void trialStartsToWelcomeScreen() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        CFDActivity activity = display.get();
        assertTrue(ScreenText.of(activity).contains("Welcome"));
        assertTrue(ScreenText.dialog().isEmpty());
        // Starting the display writes these four images into the files directory; a length of zero
        // means the file is missing or empty.
        for (String image : new String[]{"logo.png", "messageDay.png", "welcome.png", "payment.png"}) {
            assertTrue(image, new File(activity.getFilesDir(), image).length() > 0);
        }
        // The default welcome text is white (0xFFFFFFFF as ARGB) at a size of 20, and the day's
        // message stays GONE when none is set.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.tvWelcome)).getCurrentTextColor());
        assertEquals(20f, ((TextView) activity.findViewById(R.id.tvWelcome)).getTextSize(), 0.01f);
        assertEquals(View.GONE, activity.findViewById(R.id.tvTodayMessage).getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.welcomeImage)).getDrawable());
    }

    @Test
    public void todaysMessageIsShownWhenSet() {
        TestSupport.installedDaysAgo(3);
        // The message is stored before start, so it is read when the welcome screen is built.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("prefMessageDay", "Soup of the day").commit();
        display = TestSupport.startDisplay();
        assertTrue(ScreenText.of(display.get()).contains("Soup of the day"));
    }

    @Test
    public void noLicenceShowsErrorDialogWhoseRetryOpensLicenceDialogAndCloseFinishes() throws Exception {
        display = TestSupport.startDisplay();
        Dialog error = ShadowDialog.getLatestDialog();
        // With neither licence nor trial, only the error dialog shows, holding msgBilInApp, Close
        // and Retry, and the welcome text is absent.
        assertEquals(Arrays.asList(TestSupport.app().getString(R.string.msgBilInApp), "Close", "Retry"), ScreenText.dialog());
        assertFalse(ScreenText.of(display.get()).contains("Welcome"));
        Thread.sleep(300); // a display listening before its setup would have bound its port by now
        // A refused connection shows that nothing listens on port 8998 while the licence gate is
        // up.
        assertThrows(java.net.ConnectException.class, () -> standin.PosStandIn.send("127.0.0.1", 8998, Arrays.asList("{\"what\": 3}")));
        // Retry opens the licence dialog over the error dialog, which stays showing; Close then
        // finishes the activity.
        click(error, R.id.btnPositive);
        assertTrue(ScreenText.dialog().contains("Serial number"));
        assertTrue(error.isShowing());
        click(error, R.id.btnNegative);
        assertTrue(display.get().isFinishing());
    }

    @Test
    public void backOnTheErrorDialogFinishes() {
        display = TestSupport.startDisplay();
        // Back on the error dialog ends the activity just as Close does.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(display.get().isFinishing());
    }

    @Test
    public void firstStartAfterUpdateFromOldVersionShowsNote() {
        TestSupport.installedDaysAgo(0);
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("prefLastVersion", "1.0.1").commit();
        display = TestSupport.startDisplay();
        assertTrue(ScreenText.dialog().contains(TestSupport.app().getString(R.string.msgNote)));
    }

    @Test
    public void noNoteOnFreshInstallOrFromRecentVersion() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        assertNullDialog();
        display.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("prefLastVersion", "1.0.1.1").commit();
        display = TestSupport.startDisplay();
        assertNullDialog();
    }

    private static void assertNullDialog() {
        // The list serves as the assertion message, so a failure shows the texts of the unexpected
        // dialog.
        assertTrue(ScreenText.dialog().toString(), ScreenText.dialog().isEmpty());
    }

    @Test
    public void noNetworkShowsNote() {
        TestSupport.installedDaysAgo(0);
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the display still reaches Welcome and adds
        // lanMsgChecking as a dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        display = TestSupport.startDisplay();
        assertTrue(ScreenText.dialog().contains(TestSupport.app().getString(R.string.lanMsgChecking)));
        assertTrue(ScreenText.of(display.get()).contains("Welcome"));
    }

    @Test
    public void refusedStoragePermissionAsksAgainOrFinishes() {
        TestSupport.installedDaysAgo(0);
        display = Robolectric.buildActivity(CFDActivity.class).setup();
        CFDActivity activity = display.get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Built without TestSupport, the activity asks for WRITE_EXTERNAL_STORAGE alone during
        // setup.
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A first refusal under request code 200 shows msgSDCardPermission, and Confirm asks again
        // under the same code. Cancel after a second refusal finishes the activity.
        activity.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.dialog().contains(TestSupport.app().getString(R.string.msgSDCardPermission)));
        click(confirm, R.id.btnPositive);
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        click(ShadowDialog.getLatestDialog(), R.id.btnNegative);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        CFDActivity activity = display.get();
        // onKeyDown returns true for Back, consuming it, and puts up an AlertDialog with
        // confirmExit instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.dialog().contains(activity.getString(R.string.confirmExit)));
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the button's posted click handling run before the finishing
        // state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineModeChecksBehindProgressThenShowsWelcome() throws Exception {
        TestSupport.installedDaysAgo(0);
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("prefOfflineMode", true).commit();
        display = TestSupport.startDisplay();
        // With prefOfflineMode set, the check runs behind a progress dialog, and idleUntil turns
        // the looper until Welcome appears.
        TestSupport.idleUntil(() -> ScreenText.of(display.get()).contains("Welcome"));
        // The progress dialog is the first dialog shown. It showed networkMsgChecking and was
        // closed once the check passed, and the check left a licence with a serial number saved.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(ScreenText.of(progress.getWindow().getDecorView()).contains(display.get().getString(R.string.networkMsgChecking)));
        assertFalse(progress.isShowing());
        assertFalse(new app.util.LicenseManager(TestSupport.app()).loadLicense().getSerialNumber().isEmpty());
    }

    @Test
    public void offlineModeWithoutTrialStaysBehindProgress() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("prefOfflineMode", true).commit();
        display = TestSupport.startDisplay();
        TestSupport.idleUntil(() -> !ShadowDialog.getShownDialogs().isEmpty());
        // Idling after the wait delivers anything the failed check posted; the progress dialog
        // must still show and Welcome must not.
        Thread.sleep(500); // the check fails in the background; nothing follows it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ScreenText.of(display.get()).contains("Welcome"));
    }

    @Test
    public void fullScreenSettingAppliesAndItsChangeRecreates() {
        TestSupport.installedDaysAgo(0);
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("prefFullScreen", true).commit();
        display = TestSupport.startDisplay();
        CFDActivity first = display.get();
        // FLAG_FULLSCREEN is tested as one bit, because other window flags are set beside it.
        assertTrue((first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("prefFullScreen", false).commit();
        // Changing prefFullScreen while the activity runs makes it recreate once the looper idles,
        // so the controller then holds a new instance.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(display.get() != first);
    }

    @Test
    public void settingsAreaOpensSettings() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        display.get().findViewById(R.id.settingLayout).performClick();
        // Tapping the settings area starts SettingActivity; getNextStartedActivity reads the
        // intent Robolectric recorded without launching any activity.
        assertEquals(SettingActivity.class.getName(), shadowOf(display.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

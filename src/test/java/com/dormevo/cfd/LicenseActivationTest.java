/*
 * Drives licence registration end to end under Robolectric, with LocalServerApp pointing the app
 * at the LicenseServerStandIn this class starts on port 8099. Some tests let app start-up talk to
 * the server and then read what LicenseManager stored. Others open the licence dialog from the
 * display or from settings, enter a key, and compare the toast that register returns with the
 * expected string resource. The server lives for the whole class, while each test's activity
 * controller is finished in tearDown. The last test moves the server address in preferences, first
 * to its own failing server and then to a closed port.
 */
package com.dormevo.cfd;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dormevo.cfd.retail.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.ordering.SettingsFragment;
import app.util.LicenseManager;
import device.DeviceInfo;
import standin.LicenseServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Registration and activation against the licence server stand-in, which refuses everything.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivationTest {
    /**
     * Shared by every test, so its request count carries over between tests; tests compare against
     * a count taken just before they act rather than against zero.
     */
    private static LicenseServerStandIn standIn;
    /**
     * Whatever activity the test started, so tearDown can finish it; it stays null for tests that
     * start none.
     */
    private ActivityController<?> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 8099 matches the default address LocalServerApp writes before the app starts.
        standIn = new LicenseServerStandIn(8099);
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(controller);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
    }

    @Test
    public void appStartRegistersTheDeviceAndGetsNothing() throws Exception {
        // Waits for start-up registration and for at least one request to reach the server. The
        // short sleep then gives the app time to handle the reply before LicenseManager reads what
        // was stored.
        TestSupport.awaitDeviceRegistered();
        TestSupport.idleUntil(() -> standIn.requests() > 0);
        Thread.sleep(300);
        LicenseManager licence = new LicenseManager(TestSupport.app());
        assertEquals("", licence.getActivationKey());
        assertEquals("", licence.getInstalledDate());
        // The stored serial number equals the one DeviceInfo derives for this package, so
        // registration kept the serial even though no key came back.
        assertEquals(DeviceInfo.getSerialNumber(TestSupport.app(), "com.dormevo.cfd.retail"), licence.loadLicense().getSerialNumber());
    }

    @Test
    public void refusedKeyIsClearedAtStart() throws Exception {
        TestSupport.awaitDeviceRegistered();
        // commit rather than apply, so the key is written before onCreate runs again on the next
        // line.
        prefs().edit().putString("licenseActivationKey", "MADE-UP-KEY").commit();
        int before = standIn.requests();
        // Running onCreate again repeats the start-up licence check; the wait below needs both one
        // more request and the refused key gone from preferences.
        TestSupport.app().onCreate();
        TestSupport.idleUntil(() -> standIn.requests() > before && prefs().getString("licenseActivationKey", "").isEmpty());
    }

    /** Enters a key in the licence dialog, registers, and returns the message the user sees. */
    private static String register(Dialog licenceDialog, String key) throws Exception {
        // Without the reset, a toast from an earlier registration would satisfy the wait below at
        // once.
        ShadowToast.reset();
        ((EditText) licenceDialog.findViewById(R.id.etActivationKey)).setText(key);
        ((EditText) licenceDialog.findViewById(R.id.etUserName)).setText("Ann");
        licenceDialog.findViewById(R.id.btnPositive).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // A refused key leaves the licence dialog open for another try.
        assertTrue(licenceDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private Dialog openLicenceDialogFromDisplay() {
        controller = TestSupport.startDisplay();
        // The display opens with a dialog whose positive button leads to the licence dialog; the
        // "Serial number" text confirms which dialog is now latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(ScreenText.dialog().contains("Serial number"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void wrongKeyFromTheDisplayIsRefusedAndTheDialogStays() throws Exception {
        Dialog licenceDialog = openLicenceDialogFromDisplay();
        assertEquals(TestSupport.app().getString(R.string.errorKey), register(licenceDialog, "MADE-UP-KEY"));
        // getShownDialogs keeps every dialog shown so far, so the checking dialog is found even
        // though it has closed again.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> ScreenText.of(d.getWindow().getDecorView())
                .contains(TestSupport.app().getString(R.string.networkMsgChecking))));
        // A refused key is never stored.
        assertEquals("", new LicenseManager(TestSupport.app()).getActivationKey());
    }

    @Test
    public void wrongKeyFromSettingsRegisterIsRefused() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        controller = settings;
        // SettingActivity hosts SettingsFragment at android.R.id.content.
        SettingsFragment fragment = (SettingsFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        // Acts as a tap on the Register entry, which opens the same licence dialog.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference("prefRegister"));
        assertEquals(TestSupport.app().getString(R.string.errorKey), register(ShadowDialog.getLatestDialog(), "MADE-UP-KEY"));
    }

    @Test
    public void serverExceptionAndNoAnswerHaveTheirOwnMessages() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when the address is
        // written to preferences.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A well-formed reply whose code the app reports with the server-exception message.
            byte[] reply = "{\"code\":\"9\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        failing.start();
        Dialog licenceDialog = openLicenceDialogFromDisplay();
        try {
            // The address changes after the dialog is already open, so the app must read it at
            // request time for this call to reach the failing server.
            prefs().edit().putString("prefLicenseServer", "http://127.0.0.1:" + failing.getAddress().getPort() + "/").commit();
            assertEquals(TestSupport.app().getString(R.string.errorServerException), register(licenceDialog, "KEY"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            failing.stop(0);
        }
        // Nothing normally listens on loopback port 1, so the request gets no answer and the
        // no-answer message is expected.
        prefs().edit().putString("prefLicenseServer", "http://127.0.0.1:1/").commit();
        assertEquals(TestSupport.app().getString(R.string.errorServer), register(licenceDialog, "KEY"));
    }
}

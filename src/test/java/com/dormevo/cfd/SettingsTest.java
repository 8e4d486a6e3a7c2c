/*
 * Exercises the settings screen. setUp stores an install date two days back and builds
 * SettingActivity, whose SettingsFragment sits at android.R.id.content, and tests read or drive
 * preferences by key. choose mimics a preference dialog: it asks the change listener first and
 * stores the value only when the listener agrees. startDisplay launches the display afterwards to
 * see that stored settings took effect. tearDown finishes only the display controller, which stays
 * null unless a test started one.
 */
package com.dormevo.cfd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;
import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import app.ordering.SettingsFragment;
import core.SettingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from the display's settings area.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * settings.get() returns a new activity after a recreate, so tests compare instances to detect
     * one; some tests also rebuild the controller outright.
     */
    private ActivityController<SettingActivity> settings;
    private ActivityController<CFDActivity> display;

    @Before
    public void setUp() {
        TestSupport.installedDaysAgo(2);
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(display);
    }

    private SettingsFragment fragment() {
        return (SettingsFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment().findPreference(key);
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into the text "null" instead of throwing.
        return String.valueOf(pref(key).getSummary());
    }

    /** Chooses a value as the preference's own dialog does. */
    private void choose(String key, String value) {
        Preference preference = pref(key);
        // A false answer from the listener means the value was rejected, and it is neither stored
        // nor shown.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue(value);
            } else {
                ((EditTextPreference) preference).setText(value);
            }
        }
        // Runs work the change posted to the main looper, such as recreating the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CFDActivity startDisplay() {
        display = TestSupport.startDisplay();
        return display.get();
    }

    @Test
    public void opensWithSummaries() {
        assertTrue(summary("prefIp"), summary("prefIp").endsWith("(default port 8998)"));
        assertEquals("English", summary("prefLang"));
        assertEquals("5 s", summary("prefChangeDialogPeriod"));
        assertEquals("20 sp", summary("prefFontSize"));
        // Installed two days ago gives day 3, because the install day counts as day 1.
        assertEquals("Version 6.8.0 (day 3)", summary("prefPOSVersion"));
        assertEquals(new app.util.LicenseManager(settings.get()).loadLicense().getSerialNumber(), summary("prefRegister"));
        assertEquals("Android " + Build.VERSION.RELEASE, summary("prefAndroidVersion"));
        assertEquals(Build.MODEL, summary("prefDeviceModel"));
        assertTrue(summary("prefDisplay"), summary("prefDisplay").matches("\\d+x\\d+, \\d+dpi"));
        assertTrue(summary("prefRam"), summary("prefRam").matches("[\\d.,]+ GB, [\\d.,]+ GB free"));
        // findPreference returns null for keys that are not on this screen.
        assertNull(pref("prefPOSIp"));
        assertNull(pref("prefLog"));
        assertNull(pref("prefTheme"));
    }

    @Test
    public void registeredKeyIsMarked() throws Exception {
        TestSupport.awaitDeviceRegistered();
        // Summaries are read when the screen is built, so the activity is rebuilt after the serial
        // and key are stored.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("licenseSerialNumber", "ABCD")
                .putString("licenseActivationKey", "KEY").commit();
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("ABCD (Registered)", summary("prefRegister"));
    }

    @Test
    public void languageChangeShowsItsNameAndApplies() {
        SettingActivity before = settings.get();
        // List value "2" selects German. The change recreates the activity, so settings.get()
        // returns a new instance.
        choose("prefLang", "2");
        assertEquals("Deutsch", summary("prefLang"));
        assertTrue(settings.get() != before);
        assertEquals(Locale.GERMANY, settings.get().getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.GERMANY, startDisplay().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void fontSizeAndPeriodAreStoredAndUsed() {
        choose("prefFontSize", "28");
        choose("prefChangeDialogPeriod", "10");
        assertEquals("28 sp", summary("prefFontSize"));
        assertEquals("10s", summary("prefChangeDialogPeriod"));
        assertEquals(10, new SettingStore(TestSupport.app()).getChangeDialogPeriod());
        // getTextSize is in pixels; at Robolectric's default density and font scale, 28 sp comes
        // out as 28 px.
        assertEquals(28f, ((TextView) startDisplay().findViewById(R.id.tvWelcome)).getTextSize(), 0.01f);
    }

    @Test
    public void messagesAreStoredAndShown() {
        choose("prefMessageWelcome", "Hello there");
        choose("prefMessageDay", "Two for one");
        choose("prefMessagePayment", "Come again");
        assertEquals("Hello there", summary("prefMessageWelcome"));
        assertEquals("Come again", new SettingStore(TestSupport.app()).getMessagePayment());
        CFDActivity display = startDisplay();
        assertTrue(ScreenText.of(display).contains("Hello there"));
        assertTrue(ScreenText.of(display).contains("Two for one"));
    }

    @Test
    public void coloursArePickedAndTakenByTheDisplay() {
        // Preference.onClick is protected, so it is called by reflection to open the colour
        // picker.
        ReflectionHelpers.callInstanceMethod(pref("prefBandColor"), "onClick");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's text field takes an ARGB hex string, which must match the int 0xFF00FF00
        // checked below.
        ScreenText.first(picker.getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00FF00, ((ColorDrawable) startDisplay().findViewById(R.id.layTitle).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void pickedImageIsCroppedIntoFilesAndShown() throws Exception {
        SettingActivity activity = settings.get();
        fragment().onPreferenceTreeClick(fragment().getPreferenceScreen(), pref("prefLogo"));
        // Tapping the logo entry first starts an image pick with request code 9162; its result is
        // fed back with a content URI.
        assertEquals(9162, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        // The picked image then goes to a crop request whose output is logo.png in the app's files
        // directory.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        String logo = new File(activity.getFilesDir(), "logo.png").getPath();
        assertEquals(Uri.fromFile(new File(logo)), crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // Writing the file here lets the crop result below find an image at that path.
        helper.ImageDownloader.saveDrawable(activity, R.drawable.logo, logo); // what the crop writes
        android.view.View frame = fragment().getView();
        assertEquals(0, imagesShown(frame));
        activity.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        // The path is stored under the fixed prefix followed by the preference key.
        assertEquals(logo, PreferenceManager.getDefaultSharedPreferences(activity).getString("Image_Picker_Preference_imgsrcprefLogo", ""));
        // The image appears only after later main-thread work, so the test polls for it.
        TestSupport.idleUntil(() -> imagesShown(frame) == 1);
    }

    /**
     * Counts ImageViews that hold a drawable across the tree; an ImageView is not a ViewGroup, so
     * it returns directly.
     */
    private static int imagesShown(android.view.View view) {
        if (view instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int shown = 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                shown += imagesShown(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void cropResultGoesToThePreferenceItsFileNames() {
        String files = settings.get().getFilesDir().getPath();
        // The output file name decides which preference receives the result. The cancelled
        // payment.png stores nothing, while messageDay.png goes to prefMessageDayScreen.
        fragment().handleCropResult(Activity.RESULT_CANCELED, null, files + "/payment.png");
        fragment().handleCropResult(Activity.RESULT_OK, null, files + "/messageDay.png");
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings.get());
        assertEquals("", prefs.getString("Image_Picker_Preference_imgsrcprefPaymentScreen", ""));
        assertEquals(files + "/messageDay.png", prefs.getString("Image_Picker_Preference_imgsrcprefMessageDayScreen", ""));
        assertEquals("", prefs.getString("Image_Picker_Preference_imgsrcprefWelcomeScreen", ""));
        // Neither a cancel nor a success shows a toast.
        assertNull(ShadowToast.getLatestToast());
        // On a crop error, the message of the exception in the "error" extra is shown as a toast.
        fragment().handleCropResult(Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("bad image")), files + "/logo.png");
        assertEquals("bad image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferenceChangeBranches() {
        Preference colour = pref("prefFontColor");
        // A colour change is accepted but sets no summary.
        assertTrue(fragment().onPreferenceChange(colour, 0xFF112233));
        assertNull(colour.getSummary());
        assertTrue(fragment().onPreferenceChange(pref("prefFontSize"), "13"));
        assertEquals("13 sp", summary("prefFontSize"));
        // The font size arrives as text and is stored as the int 13.
        assertEquals(13, new SettingStore(TestSupport.app()).getTextSize());
    }

    @Test
    public void addressChangeAfterReturningUpdatesItsSummary() {
        // After a full stop and restart, a change made directly in SettingStore still updates the
        // summary.
        settings.pause().stop().restart().start().resume();
        new SettingStore(TestSupport.app()).setIpAddress("10.0.0.9");
        assertEquals("10.0.0.9", summary("prefIp"));
    }

    @Test
    public void fullScreenToggleRecreates() {
        SettingActivity before = settings.get();
        ((CheckBoxPreference) pref("prefFullScreen")).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.get() != before);
    }

    @Test
    public void backOrHomeRestartsTheDisplay() {
        SettingActivity activity = settings.get();
        // Both Up and Back start CFDActivity; the controller is rebuilt for the second case
        // because Up finished the first activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(CFDActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().onBackPressed();
        assertEquals(CFDActivity.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeAndAboutDialogsWorkWhenCalled() {
        // The theme preference is held in the fragment's themePref field and reached by
        // reflection.
        Preference theme = ReflectionHelpers.getField(fragment(), "themePref");
        fragment().onPreferenceClick(theme);
        ListView themes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, themes.getCheckedItemPosition());
        shadowOf(themes).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new SettingStore(TestSupport.app()).getThemeIndex());
        assertEquals("Dark", String.valueOf(theme.getSummary()));
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        // Night mode is global to AppCompatDelegate, so it is reset here so later tests in the
        // same process are not affected.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        new core.AboutDialog(settings.get()).build().show();
        assertTrue(ScreenText.dialog().toString(), ScreenText.dialog().contains("CFD Retail"));
    }

    @Test
    public void registerOpensTheLicenceDialog() {
        fragment().onPreferenceTreeClick(fragment().getPreferenceScreen(), pref("prefRegister"));
        String serial = new app.util.LicenseManager(settings.get()).loadLicense().getSerialNumber();
        assertTrue(ScreenText.dialog().contains("Serial number"));
        // The serial can be empty before registration completes; only a non-empty serial has to
        // appear in the dialog.
        assertTrue(serial.isEmpty() || ScreenText.dialog().contains(serial));
    }
}

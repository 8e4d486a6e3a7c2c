/*
 * Builds the settings screen of a customer display app from an XML preference resource and keeps
 * each preference's summary in step with the values held by SettingStore and LicenseManager.
 * Android lifecycle order matters: onAttach keeps the host SettingActivity, onCreate inflates the
 * preferences and reads theme arrays and the files directory from it, and onActivityCreated looks
 * up every preference, fills its summary and attaches listeners. Image preferences go through a
 * pick, crop and store round trip that relies on pendingImagePath surviving between clicks and
 * activity results. A shared-preference listener is registered only between onResume and onPause,
 * and the registration entry opens a license dialog that runs activation in the background.
 */
package app.ordering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.dormevo.cfd.ImagePreference;
import com.dormevo.cfd.SettingActivity;
import com.dormevo.cfd.retail.R;
import com.dormevo.pos.product.bean.License;
import com.soundcloud.android.crop.Crop;

import dialog.ChoiceDialog;
import dialog.ListDialog;
import dialogs.ProgressDialog;

import device.DeviceInfo;
import app.util.DateUtils;
import app.util.LanguageNames;
import app.util.LicenseManager;
import app.util.NumberFormatUtils;
import app.util2.CrashReporter;
import crypto.CipherException;
import purchase.InAppPurchaseRecord;
import activation.ActivationJob;
import activation.ActivationTask;
import task.AsyncActivationTask;
import tools.StorageUtil;
import tools.ThemeUtil;
import popup.LicenseDialog;
import core.AboutDialog;
import core.CustomerDisplay;
import core.LocaleHelper;
import core.SettingStore;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Taken from the crop library so that results from Crop.pickImage carry this request code and
     * can be matched in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = Crop.REQUEST_PICK;

    private SettingStore settingStore;
    private LicenseManager licenseStore;
    private Preference versionPref;
    private Preference themePref;
    private Preference ipPref;
    private Preference wifiNamePref;
    private Preference posIpPref;
    private ListPreference languagePref;
    private EditTextPreference messageDayPref;
    private ColorPickerPreference fontColorPref;
    private ColorPickerPreference bandColorPref;
    private ImagePreference logoPref;
    private Preference registerPref;
    private ListPreference changeDialogPeriodPref;
    private EditTextPreference messageWelcomePref;
    private EditTextPreference messagePaymentPref;
    private ImagePreference welcomeScreenPref;
    private ImagePreference paymentScreenPref;
    private ImagePreference messageDayScreenPref;
    private Preference logPref;
    private Preference androidVersionPref;
    private Preference deviceModelPref;
    private Preference displayPref;
    private Preference ramPref;
    private ListPreference fontSizePref;

    private PreferenceScreen screen;
    /**
     * Set in onAttach, which runs before onCreate and onActivityCreated, so every later lifecycle
     * method can use it as a Context.
     */
    private SettingActivity activity;
    /**
     * Parallel to themeValues: the name at index i belongs to the value at index i; both are
     * loaded in onCreate.
     */
    private String[] themeNames;
    private int[] themeValues;
    /**
     * Directory under which the picked images are stored as fixed file names such as logo.png.
     */
    private String filesDirPath;
    private Resources resources;
    /**
     * Destination file of the image pick that is in progress; written by onPreferenceTreeClick and
     * read when the pick and crop results return, so only one pick can be tracked at a time.
     */
    private String pendingImagePath;

    /**
     * Opens a dialog prefilled with the stored license; when the user submits, an activation job
     * runs off the UI thread and reports back through the start, success and error listeners set
     * below.
     */
    private void showActivationDialog() {
        final LicenseDialog licenseDialog = new LicenseDialog(activity, licenseStore.loadLicense());
        licenseDialog.setCancelable(true);
        licenseDialog.setLicenseCallback(new LicenseDialog.LicenseCallback() {
            @Override
            public void onLicense(final License license) {
                ActivationJob job = new ActivationTask(activity, license);
                job.setSuccessListener(new ActivationJob.OnActivationSuccessListener() {
                    @Override
                    public void onSuccess() {
                        // On success a purchase record stamped with the current time in
                        // milliseconds is built and saved through DeviceInfo.
                        InAppPurchaseRecord record = new InAppPurchaseRecord("inapp",
                                "10001",
                                "com.example.cfd.retail",
                                (new Date()).getTime()
                        );
                        try {
                            DeviceInfo.saveData(activity, record.getData());
                            DeviceInfo.savePurchase(activity, record);
                            // Only reached when both saves succeed; if either throws
                            // CipherException, the error is logged and the license dialog stays
                            // open.
                            licenseDialog.dismiss();
                        } catch (CipherException e) {
                            CrashReporter.logException(e);
                        }
                    }
                });

                job.setStartListener(new ActivationJob.OnActivationStartListener() {
                    @Override
                    public void onStart() {
                        ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setMessage(R.string.networkMsgChecking);
                        dialog.show();
                    }
                });
                job.setErrorListener(new ActivationJob.OnActivationErrorListener() {
                    @Override
                    public void onError(String error) {
                        // Error codes "90" and "9" each get their own message; any other code,
                        // including null, falls through to the generic server error.
                        if ("90".equals(error)) {
                            Toast.makeText(activity, R.string.errorKey,
                                    Toast.LENGTH_LONG).show();
                        } else if ("9".equals(error)) {
                            Toast.makeText(activity, R.string.errorServerException,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, R.string.errorServer,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                new AsyncActivationTask(job, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
        licenseDialog.show();
    }

    /**
     * Crops the image at uri and writes the result to the file at path; the crop library returns
     * its outcome with Crop.REQUEST_CROP, which onActivityResult passes to handleCropResult.
     */
    public void startImageCrop(Uri uri, String path) {
        Crop.of(uri, Uri.fromFile(new File(path))).start(activity);
    }

    /**
     * Chooses which image preference to update by the file name inside path, for example a path
     * ending in /welcome.png updates only welcomeScreenPref; the four names do not contain one
     * another, so at most one branch matches.
     */
    public void handleCropResult(int resultCode, Intent result, String path) {
        if (resultCode == Activity.RESULT_OK) {
            if (path.contains("payment.png")) {
                paymentScreenPref.setImagePath(path);
            }
            if (path.contains("welcome.png")) {
                welcomeScreenPref.setImagePath(path);
            }
            if (path.contains("logo.png")) {
                logoPref.setImagePath(path);
            }
            if (path.contains("messageDay.png")) {
                messageDayScreenPref.setImagePath(path);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A cancelled crop is neither RESULT_OK nor RESULT_ERROR and is ignored without a
            // message.
            Toast.makeText(activity, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findPreference works here because onCreate has already inflated
        // R.xml.preference_settings.
        screen = getPreferenceScreen();
        settingStore = new SettingStore(activity);
        licenseStore = new LicenseManager(activity);

        // theme setting
        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        // find preferences
        versionPref = findPreference("prefPOSVersion");
        ipPref = findPreference("prefIp");
        posIpPref = findPreference("prefPOSIp");
        wifiNamePref = findPreference("prefWifiName");
        fontSizePref = (ListPreference) findPreference("prefFontSize");
        languagePref = (ListPreference) findPreference("prefLang");
        changeDialogPeriodPref = (ListPreference) findPreference("prefChangeDialogPeriod");
        registerPref = findPreference("prefRegister");
        ramPref = findPreference("prefRam");
        //Network info
        PreferenceCategory networkPrefCategory = (PreferenceCategory) findPreference("prefNetworkInformation");
        // The POS IP entry is taken off the network category, but the field keeps the object so
        // its summary can still be set and updated.
        networkPrefCategory.removePreference(posIpPref);

        logoPref = (ImagePreference) findPreference("prefLogo");
        fontColorPref = (ColorPickerPreference) findPreference("prefFontColor");
        bandColorPref = (ColorPickerPreference) findPreference("prefBandColor");
        messageDayPref = (EditTextPreference) findPreference("prefMessageDay");
        messageWelcomePref = (EditTextPreference) findPreference("prefMessageWelcome");
        messagePaymentPref = (EditTextPreference) findPreference("prefMessagePayment");
        welcomeScreenPref = (ImagePreference) findPreference("prefWelcomeScreen");
        paymentScreenPref = (ImagePreference) findPreference("prefPaymentScreen");
        messageDayScreenPref = (ImagePreference) findPreference("prefMessageDayScreen");
        logPref = findPreference("prefLog");
        androidVersionPref = findPreference("prefAndroidVersion");
        deviceModelPref = findPreference("prefDeviceModel");
        displayPref = findPreference("prefDisplay");
        // set data to view
        if (TextUtils.isEmpty(settingStore.getPort())) {
            String text = String.format(getString(R.string.errorMessagePort), CustomerDisplay.DEFAULT_PORT);
            ipPref.setSummary(settingStore.getIp() + " (" + text + ")");
        } else {
            ipPref.setSummary(settingStore.getIp() + ":"
                    + settingStore.getPort());
        }
        posIpPref.setSummary(settingStore.getString("prefPOSIp", ""));
        wifiNamePref.setSummary(settingStore.getString("prefWifiName", ""));
        languagePref.setSummary(LanguageNames.getName(activity, settingStore.getSavedLanguageIndex()));
        changeDialogPeriodPref.setSummary(settingStore.getChangeDialogPeriod() + " " + getString(R.string.second));
        // The stored period is turned into a string to find its entry index, so it must match one
        // of the list's values exactly.
        changeDialogPeriodPref.setValueIndex(changeDialogPeriodPref.findIndexOfValue(settingStore.getChangeDialogPeriod() + ""));
        int fontSize = settingStore.getTextSize();
        fontSizePref.setSummary(String.format(getString(R.string.fontSizeSummary), fontSize));
        // The font size is also selected by value; the summary shows the number through the
        // fontSizeSummary format.
        fontSizePref.setValueIndex(fontSizePref.findIndexOfValue(fontSize + ""));
        messageDayPref.setSummary(settingStore.getTodayMessage());
        messagePaymentPref.setSummary(settingStore.getMessagePayment());
        messageWelcomePref.setSummary(settingStore.getWelcomeText());

        languagePref.setOnPreferenceChangeListener(this);
        messageDayPref.setOnPreferenceChangeListener(this);
        fontColorPref.setOnPreferenceChangeListener(this);
        bandColorPref.setOnPreferenceChangeListener(this);
        changeDialogPeriodPref.setOnPreferenceChangeListener(this);
        fontSizePref.setOnPreferenceChangeListener(this);
        messageWelcomePref.setOnPreferenceChangeListener(this);
        messagePaymentPref.setOnPreferenceChangeListener(this);

        logPref.setSummary(String.format(getString(R.string.versionNum), "6.8.0"));
        androidVersionPref.setSummary(getString(R.string.lbAndroid) + " " + Build.VERSION.RELEASE);
        // The serial number is marked as registered only when an activation key has been stored.
        String registeredKey = licenseStore.loadLicense().getSerialNumber();
        if (!TextUtils.isEmpty(licenseStore.getActivationKey())) {
            registeredKey += " (" + getString(R.string.dlgTitleRegistration) + ")";
        }
        int runningDay = 0;
        try {
            // If the install date cannot be parsed, runningDay stays 0.
            runningDay = DateUtils.daysSince(licenseStore.getInstalledDate());
        } catch (ParseException e) {
            CrashReporter.logException(e);
        }
        // One is added so the first day shows as day 1; a daysSince result of 0 becomes 1.
        versionPref.setSummary(String.format(getString(R.string.versionNum), "6.8.0") + " (" + String.format(getString(R.string.runningDay), (runningDay + 1)) + ")");
        registerPref.setSummary(registeredKey);
        deviceModelPref.setSummary(Build.MODEL);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point deviceSize = new Point();
        // getSize fills deviceSize with the display width and height in pixels.
        display.getSize(deviceSize);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // density times DENSITY_DEFAULT (160) gives dots per inch; for example a density of 2.0
        // yields 320, so the summary reads like "1080x1920, 320dpi".
        String displayDpi = ", " + NumberFormatUtils.formatDecimal(metrics.density * DisplayMetrics.DENSITY_DEFAULT, 0) + "dpi";
        displayPref.setSummary(deviceSize.x + "x" + deviceSize.y + displayDpi);
        // storage info
        Double[] space = StorageUtil.getStorageSpace(activity);
        String infoFormat = getString(R.string.lbStorageInfo);
        // Both storage figures are shown with two decimals, using the default locale's decimal
        // separator.
        ramPref.setSummary(String.format(infoFormat, String.format("%.2f", space[0]), String.format("%.2f", space[1])));

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("prefInfo");
        preferenceCategory.removePreference(logPref);

        // Taking the theme entry off the screen hides it, but onResume still writes its summary
        // through the kept field.
        screen.removePreference(themePref);

    }

    /**
     * Keeps summaries in step with values written to SharedPreferences from elsewhere; it is
     * active only while the fragment is resumed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    switch (key) {
                        case "prefIp":
                            // Here the IP summary shows only the stored IP, with no port added as
                            // it is in onActivityCreated.
                            ipPref.setSummary(sharedPreferences.getString(key, ""));
                            break;
                        case "prefWifiName":
                            wifiNamePref.setSummary(sharedPreferences.getString(key, ""));
                            break;
                        case "prefPOSIp":
                            posIpPref.setSummary(sharedPreferences.getString(key, ""));
                            break;
                        case "prefFullScreen":
                            // A full-screen change rebuilds the activity so the new window mode
                            // takes effect.
                            activity.recreate();
                            break;
                    }
                }
            };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick leads straight into cropping to the file chosen when the preference
        // was tapped; a failed or cancelled pick does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            startImageCrop(result.getData(), pendingImagePath);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result, pendingImagePath);
        }
        // The superclass is always called, whichever request code arrived.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingActivity, otherwise this cast throws ClassCastException.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_settings);
        setHasOptionsMenu(true);

        //get resource
        resources = getResources();
        themeNames = resources.getStringArray(R.array.themeName);
        themeValues = resources.getIntArray(R.array.themeValue);
        // Needs the activity field, which onAttach has already set.
        filesDirPath = activity.getFilesDir().getPath();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, changes to the shared preferences no longer update summaries or
        // recreate the activity.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    /**
     * Returning true lets Android save the new value to SharedPreferences as well; the
     * settingStore writes below add a second copy under the same key.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {
        String value = object.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int selectedInd = listPreference.findIndexOfValue(value);
            // A value that is not in the list's values gives index -1, so the summary is cleared
            // to null.
            CharSequence entry = selectedInd >= 0 ? listPreference.getEntries()[selectedInd] : null;
            preference.setSummary(entry);
            if (preference == languagePref) {
                // For language only the summary and locale are updated; the value is saved by the
                // preference itself.
                LocaleHelper.applyLanguage(activity);
            } else if (preference == fontSizePref) {
                // Overrides the entry text set above; the value must parse as an integer or
                // parseInt throws NumberFormatException.
                fontSizePref.setSummary(String.format(getString(R.string.fontSizeSummary), Integer.parseInt(value)));
                settingStore.putString(preference.getKey(), value);
            } else if (preference == changeDialogPeriodPref) {
                // Like the font size, this replaces the entry summary, here with the seconds
                // value.
                changeDialogPeriodPref.setSummary(value + getString(R.string.second));
                settingStore.putString(preference.getKey(), value);
            }

        } else if (preference instanceof ColorPickerPreference) {
            // color pickers are not handled here
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference textPreference = (EditTextPreference) preference;
            // Edit text values are shown as their own summary and copied into settingStore.
            preference.setSummary(value);
            settingStore.putString(textPreference.getKey(), value);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens a single-choice list of theme names with the currently stored theme preselected.
        if (preference == themePref) {
            int storeThemeId = settingStore.getThemeIndex();
            int selectIndex = ThemeUtil.indexOf(themeValues, storeThemeId);
            ListDialog themeDialog = new ListDialog(activity, themeNames, selectIndex);
            themeDialog.setTitle(R.string.theme);
            themeDialog.setOnSelectListener(new ChoiceDialog.ThemeSelectListener() {
                @Override
                public void onSelect(Object object) {
                    int index = (Integer) object;
                    // The stored value is the theme value at the picked index, not the index; it
                    // is then read back through getThemeIndex and applied as the app's default
                    // night mode.
                    settingStore.putInt("prefTheme", themeValues[index]);
                    AppCompatDelegate.setDefaultNightMode(settingStore.getThemeIndex());
                    themePref.setSummary(ThemeUtil.getName(themeNames, themeValues, settingStore.getThemeIndex()));
                }
            });
            themeDialog.show();
        }
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each image preference starts the picker and records its fixed destination file; the
        // result arrives later, so setting pendingImagePath after starting the pick still works.
        if (preference == logoPref) {
            Crop.pickImage(activity);
            pendingImagePath = filesDirPath + "/logo.png";
        } else if (preference == welcomeScreenPref) {
            Crop.pickImage(activity);
            pendingImagePath = filesDirPath + "/welcome.png";
        } else if (preference == paymentScreenPref) {
            Crop.pickImage(activity);
            pendingImagePath = filesDirPath + "/payment.png";
        } else if (preference == messageDayScreenPref) {
            Crop.pickImage(activity);
            pendingImagePath = filesDirPath + "/messageDay.png";
        } else if (preference == registerPref) {
            showActivationDialog();
            //show about dialog
        } else if (preference == logPref) {
            new AboutDialog(activity).build().show();
        }
        // Calls through to the superclass for every preference, including the ones handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the listener never outlives the visible
        // fragment.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(
                preferenceChangeListener);
        // Refreshes the theme summary each time the fragment resumes.
        themePref.setSummary(ThemeUtil.getName(themeNames, themeValues, settingStore.getThemeIndex()));
    }
}

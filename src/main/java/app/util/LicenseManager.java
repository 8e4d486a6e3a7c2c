/*
 * Keeps license and trial data in the inherited prefs and decides whether the app may run, either
 * through a verified activation key or within a trial window counted from the install date.
 * Purchase type and install date are stored encrypted with LicenseCipher and decrypted on read;
 * the other fields are stored as plain strings. saveLicense stores device data for a new license,
 * saveLicenseDetails stores activation details, and saveInstalledDate stores the trial start;
 * isTrialValid and isLicensed read these back. Most failures are logged to CrashReporter and
 * replaced with defaults such as 0 or an empty string instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.product.bean.License;

import java.util.Locale;

import device.DeviceInfo;
import app.util2.CrashReporter;
import crypto.CipherException;
import crypto.LicenseCipher;
import com.dormevo.cfd.retail.R;

public class LicenseManager extends PrefsSettings {
    /**
     * Created in the constructor. If that throws, the error is logged and the field stays null, so
     * every later encrypt or decrypt throws inside the calling method's own catch block.
     */
    private LicenseCipher cipher;
    /**
     * Used for the device and package lookups in saveLicense.
     */
    private final Context context;

    public LicenseManager(Context context) {
        super(context);
        this.context = context;
        try {
            cipher = new LicenseCipher();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public String getActivationKey() {
        // An empty result means no key is stored, which sends isTrialValid down the trial path.
        return prefs.getString("licenseActivationKey", "");
    }

    public int getPurchaseType() {
        String purchaseType = "";
        int type = 0;
        try {
            purchaseType = prefs.getString("licensePurchaseType", "");
            // Decrypts and then parses. A failure at either step is logged together with the
            // stored raw value, and type stays 0.
            type = IntParser.toInt(cipher.decrypt(purchaseType));
        } catch (Exception e) {
            CrashReporter.logExceptionWithData(e, new String[][]{{"purchase type:", ">>" + purchaseType + "<<"}});
        }
        return type;
    }

    public String getInstalledDate() {
        String date = "";
        try {
            // If decryption fails, date stays empty. The log data comes from loadRawLicense, which
            // itself calls getPurchaseType.
            date = cipher.decrypt(prefs.getString("licenseInstalledDate", ""));
        } catch (Exception e) {
            CrashReporter.logExceptionWithData(e, new String[]{"raw license:", ">>" + loadRawLicense() + "<<"},
                    new String[]{"installed date:", ">>" + date + "<<"});
        }
        return date;
    }

    public License loadLicense() {
        License license = new License();
        license.setActivationKey(prefs.getString("licenseActivationKey", ""));
        license.setSerialNumber(prefs.getString("licenseSerialNumber", ""));
        license.setUserName(prefs.getString("licenseUserName", ""));
        license.setPhone(prefs.getString("licensePhone", ""));
        license.setEmail(prefs.getString("licenseEmail", ""));
        license.setWebsite(prefs.getString("licenseWebsite", ""));
        license.setItem(prefs.getString("licenseItemId", ""));
        license.setDeviceModel(prefs.getString("licenseDeviceModel", ""));
        license.setLocale(prefs.getString("licenseDeviceLocale", ""));
        license.setDeviceSerial(prefs.getString("licenseDeviceSerial", ""));
        license.setDeviceMacAddress(prefs.getString("licenseDeviceMacAddress", ""));
        license.setDeviceMacAddress6(prefs.getString("licenseDeviceMacAddress6", ""));
        license.setAndroidId(prefs.getString("licenseAndroidId", ""));
        license.setPurchaseType(getPurchaseType());
        license.setAppVersion(prefs.getString("licenseAppVersion", ""));
        // The raw encrypted value is read separately here, so the combined field holds the
        // decrypted date, a "|", then the stored ciphertext. If nothing is stored, the field is
        // left unset.
        String installedDeviceDate = prefs.getString("licenseInstalledDate", "");
        if (!TextUtils.isEmpty(installedDeviceDate)) {
            license.setInstalledDateDevice(getInstalledDate() + "|" + installedDeviceDate);
        }
        // Trimmed to remove the blank lines that getAppInfo puts around its block.
        license.setAppInfo(AppHelper.getAppInfo(appContext).trim());
        return license;
    }

    /**
     * Unlike loadLicense, this leaves the install date encrypted and includes favor, but omits
     * website, app info and the combined date. getInstalledDate attaches it to its error log.
     */
    public License loadRawLicense() {
        License license = new License();
        license.setActivationKey(prefs.getString("licenseActivationKey", ""));
        license.setSerialNumber(prefs.getString("licenseSerialNumber", ""));
        license.setUserName(prefs.getString("licenseUserName", ""));
        license.setPhone(prefs.getString("licensePhone", ""));
        license.setEmail(prefs.getString("licenseEmail", ""));
        license.setPurchaseType(getPurchaseType());
        license.setInstalledDate(prefs.getString("licenseInstalledDate", ""));
        license.setItem(prefs.getString("licenseItemId", ""));
        license.setDeviceModel(prefs.getString("licenseDeviceModel", ""));
        license.setLocale(prefs.getString("licenseDeviceLocale", ""));
        license.setDeviceSerial(prefs.getString("licenseDeviceSerial", ""));
        license.setDeviceMacAddress(prefs.getString("licenseDeviceMacAddress", ""));
        license.setDeviceMacAddress6(prefs.getString("licenseDeviceMacAddress6", ""));
        license.setAndroidId(prefs.getString("licenseAndroidId", ""));
        license.setAppVersion(prefs.getString("licenseAppVersion", ""));
        license.setFavor(prefs.getString("licenseDbFavor", ""));
        return license;
    }

    /**
     * Stores the device data of a new license in the preferences.
     */
    public void saveLicense(String item, int purchaseType, String favor) {
        // Activation key, user name, phone and email are never set on this fresh License, yet they
        // are still written below, so they replace whatever was stored before.
        SharedPreferences.Editor editor = prefs.edit();
        License license = new License();
        license.setItem(item);
        license.setDeviceModel(Build.MODEL + " " + Build.VERSION.SDK_INT);
        // Concatenating with "" produces the Locale's toString form.
        license.setLocale(Locale.getDefault() + "");
        license.setPurchaseType(purchaseType);
        license.setFavor(favor);
        try {
            license.setDeviceSerial(Build.SERIAL);
            license.setDeviceMacAddress(DeviceInfo.getMacAddress(context));
            license.setDeviceMacAddress6(DeviceInfo.getMacAddress6(context));
            license.setAndroidId(DeviceInfo.getAndroidId(context));
            license.setSerialNumber(DeviceInfo.getSerialNumber(context, item));
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            license.setAppVersion(pInfo.versionName);

            // All puts happen inside the try, so a failure in any lookup or in encryption skips
            // apply() and nothing is saved. The install date is not written here.
            editor.putString("licenseActivationKey", license.getActivationKey());
            editor.putString("licenseSerialNumber", license.getSerialNumber());
            editor.putString("licenseUserName", license.getUserName());
            editor.putString("licensePhone", license.getPhone());
            editor.putString("licenseEmail", license.getEmail());
            editor.putString("licenseItemId", license.getItem());

            editor.putString("licenseDeviceModel", license.getDeviceModel());
            editor.putString("licenseDeviceLocale", license.getLocale());
            editor.putString("licenseDeviceSerial", license.getDeviceSerial());
            editor.putString("licenseDeviceMacAddress", license.getDeviceMacAddress());
            editor.putString("licenseDeviceMacAddress6", license.getDeviceMacAddress6());
            editor.putString("licenseAndroidId", license.getAndroidId());
            // Stored as an encrypted decimal string, which matches the decrypt-then-parse step in
            // getPurchaseType.
            editor.putString("licensePurchaseType", cipher.encrypt(license.getPurchaseType() + ""));
            editor.putString("licenseAppVersion", license.getAppVersion());
            editor.putString("licenseDbFavor", license.getFavor());
            editor.apply();
        } catch (CipherException ex) {
            CrashReporter.logException(ex);
        } catch (PackageManager.NameNotFoundException ex) {
            CrashReporter.logException(ex);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * 检查是否有完整授权，或者是在许可期限。
     *
     * @param context  应用环境。
     * @param showTips 是否显示提示。
     * @return true-存在完整授权，或者是在许可期限内。
     */
    public boolean isTrialValid(long permission, Context context, boolean showTips) {
        boolean isValid = false;
        // With no key the trial rules apply; once a key exists, only key verification decides the
        // result.
        if (TextUtils.isEmpty(getActivationKey())) {
            // -1 means there is no install date or decryption failed. It makes isValid false and
            // shows "0" in the tip.
            int passDays = -1;
            try {
                String installDate = getInstalledDate();
                new StringBuilder().append("installDate:").append(installDate);
                if (!TextUtils.isEmpty(installDate)) {
                    passDays = DeviceInfo.getPassedDays(installDate, permission);
                }
            } catch (CipherException ex) {
                CrashReporter.logException(ex);
            }
            // With permission 30, passDays from 1 to 31 is valid, while 0 or 32 is not.
            isValid = (passDays > 0 && passDays <= permission + 1);
            if (showTips) {
                // The tip is shown whether or not the trial is still valid, and passDays 0 prints
                // "0" through the else branch.
                if (passDays < 0) {
                    Toast.makeText(context, String.format(context.getString(R.string.trialDaysMessage), "0"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, String.format(context.getString(R.string.trialDaysMessage), passDays + ""), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // With a key present, a failed verification returns false and shows no tip.
            if (isLicensed()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Method that verifies the stored activation key.
     *
     * @return <code>true</code> if activation is ok, <code>
     * false</code> otherwise.
     */
    public boolean isLicensed() {
        // Loads the full license, including decryption and app info, although only item, serial
        // number and key are used.
        License license = loadLicense();
        if (TextUtils.isEmpty(license.getActivationKey())) {
            return false;
        }
        // All three inputs are plain stored strings, so the key is checked against the stored item
        // and serial number.
        return DeviceInfo.verifyActivationKey(license.getItem(), license.getSerialNumber(), license.getActivationKey());
    }

    public void clearActivationKey() {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the key is removed, so the next isTrialValid call falls back to the trial path.
        editor.remove("licenseActivationKey");
        editor.apply();
    }

    public void saveLicenseDetails(License license) {
        try {
            // A new local LicenseCipher is built here instead of using the field. If construction
            // fails, it is logged and nothing is saved.
            LicenseCipher cipher = new LicenseCipher();
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("licenseSerialNumber", license.getSerialNumber());
            editor.putString("licenseActivationKey", license.getActivationKey());
            editor.putString("licenseUserName", license.getUserName());
            editor.putString("licenseEmail", license.getEmail());
            editor.putString("licensePhone", license.getPhone());
            editor.putString("licenseWebsite", license.getWebsite());
            editor.putString("licensePurchaseType", cipher.encrypt(license.getPurchaseType() + ""));
            editor.putString("licenseItemId", license.getItem());
            // Overwrites the trial start date that saveInstalledDate writes under the same key;
            // whichever write comes last is the one getInstalledDate reads.
            editor.putString("licenseInstalledDate", cipher.encrypt(license.getInstalledDate()));
            editor.apply();
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    public void saveInstalledDate(String installedDate) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Encrypted with the field cipher and read back by getInstalledDate.
            editor.putString("licenseInstalledDate", cipher.encrypt(installedDate));
            editor.apply();
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }
}

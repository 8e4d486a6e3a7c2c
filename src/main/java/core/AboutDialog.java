/*
 * Reads app-level preferences through the prefs inherited from BasePreferences and builds the
 * about dialog. The last-run version is read once, in the constructor, so isUpdated and
 * getLastVersion compare against the value stored before this object existed. isUpdated then
 * overwrites the stored value with the running version.
 */
package core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.cfd.retail.R;

import app.util.AppHelper;
import app.util2.CrashReporter;
import prefs.BasePreferences;

/**
 * The app's configuration: offline mode, the version last run, the settings' defaults, and the
 * about dialog.
 */
public class AboutDialog extends BasePreferences {
    private final Context context;
    private final String lastVersion;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
        // Empty on a fresh install, which makes isUpdated return false on that first run.
        lastVersion = prefs.getString("prefLastVersion", "");
    }

    public boolean isOfflineMode() {
        return prefs.getBoolean("prefOfflineMode", false);
    }

    /**
     * True on the first run after an update (not after a fresh install); records this version as
     * the one last run, while getLastVersion keeps the previous one.
     */
    public boolean isUpdated() {
        String version = getVersion();
        prefs.edit().putString("prefLastVersion", version).apply();
        // For example, stored 1.2 and running 1.3 gives true and stores 1.3; since lastVersion is
        // not read again, a second call on the same object still returns true, while a new
        // AboutDialog returns false.
        return !TextUtils.isEmpty(lastVersion) && !lastVersion.equals(version);
    }

    public String getLastVersion() {
        return lastVersion;
    }

    /**
     * Writes the default values of the preference screen that are not set yet.
     */
    public void initDefaults() {
        // With readAgain false, Android writes the defaults only if this has never run before, so
        // defaults added to the screen later are not written.
        PreferenceManager.setDefaultValues(context, R.xml.preference_settings, false);
    }

    public Dialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.appName)
                .setMessage(getVersion() + AppHelper.getAppInfo(context))
                .setPositiveButton(R.string.btnConfirm, null)
                .create();
    }

    private String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.logException(e);
            // Returning empty keeps the dialog and isUpdated working when the version can't be
            // read; isUpdated then stores the empty string.
            return "";
        }
    }
}

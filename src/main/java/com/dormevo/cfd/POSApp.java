/*
 * At process start, unless the config is in offline mode, a background license job runs on the
 * thread pool. It is KeyActivationJob when no activation key is stored yet, and RegistrationJob
 * otherwise; offline mode skips both.
 */
package com.dormevo.cfd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dormevo.pos.product.BaseApp;

import activation.KeyActivationJob;
import activation.RegistrationJob;
import core.AboutDialog;
import task.AsyncLicenseTask;
import app.util.LicenseManager;

public class POSApp extends BaseApp {

    @Override
    protected String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AboutDialog config = new AboutDialog(this);
        if (!config.isOfflineMode()) {
            LicenseManager licenseHelper = new LicenseManager(this);
            String key = licenseHelper.getActivationKey();
            if (TextUtils.isEmpty(key)) {
                KeyActivationJob task = new KeyActivationJob(this);
                new AsyncLicenseTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                RegistrationJob job = new RegistrationJob(this);
                new AsyncLicenseTask(job).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        }
    }
}

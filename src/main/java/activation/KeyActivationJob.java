/*
 * Makes sure a licence with a serial number exists, creating one on first start, and then sends it
 * to the server's register path.
 */
package activation;

import android.content.Context;
import android.text.TextUtils;

/**
 * Registers a device that has no activation key with the licence server.
 */
public class KeyActivationJob extends ActivationJob {

    public KeyActivationJob(Context context) {
        super(context);
    }

    @Override
    public String run() {
        if (TextUtils.isEmpty(licenseManager.loadLicense().getSerialNumber())) {
            // First start: store the device's licence data, which gives it its serial number.
            licenseManager.saveLicense(context.getPackageName(), 0, "retail");
        }
        // Reloaded rather than reused, so the licence just saved on first start, with its new
        // serial number, is the one sent.
        return request("register", licenseManager.loadLicense());
    }
}

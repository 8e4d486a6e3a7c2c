/*
 * Sends the stored licence to the register path and passes the server's answer straight through to
 * the caller.
 */
package activation;

import android.content.Context;

/**
 * Confirms a stored activation key with the licence server; a key it refuses is cleared.
 */
public class RegistrationJob extends ActivationJob {

    public RegistrationJob(Context context) {
        super(context);
    }

    @Override
    public String run() {
        String errorCode = request("register", licenseManager.loadLicense());
        // Only a wrong-key reply clears the key; no answer or a server exception leaves the stored
        // key in place.
        if (WRONG_KEY.equals(errorCode)) {
            licenseManager.clearActivationKey();
        }
        return errorCode;
    }
}

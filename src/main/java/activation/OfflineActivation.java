/*
 * Decides activation from local state alone, with no network call; a failed trial check returns
 * the wrong-key code, so listeners see it as an invalid licence.
 */
package activation;

import android.content.Context;

/**
 * Activation without the licence server: succeeds only when the stored licence or the trial is
 * valid.
 */
public class OfflineActivation extends ActivationJob {

    public OfflineActivation(Context context) {
        super(context);
    }

    @Override
    public String run() {
        return licenseManager.isTrialValid(15, context, false) ? null : WRONG_KEY;
    }
}

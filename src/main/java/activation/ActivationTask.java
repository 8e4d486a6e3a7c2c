/*
 * Sends the licence the user entered, key included, to the server's activate path; a granted reply
 * replaces the stored licence details through ActivationJob.request.
 */
package activation;

import android.app.Activity;

import com.dormevo.pos.product.bean.License;

/**
 * Activates the licence that the user entered: the server checks the key and returns the licence,
 * which is stored.
 */
public class ActivationTask extends ActivationJob {
    private final License license;

    public ActivationTask(Activity activity, License license) {
        super(activity);
        this.license = license;
    }

    @Override
    public String run() {
        return request("activate", license);
    }
}

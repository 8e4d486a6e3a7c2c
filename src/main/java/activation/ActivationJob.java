/*
 * Base for the licence jobs: run does the work and returns null for success or an error code, and
 * that same value is what notifyResult takes to choose the success or error listener. Subclasses
 * reach the licence server through request, which posts a License as JSON and, when the server
 * grants it, stores the returned licence or install date through the shared LicenseManager.
 * context and licenseManager are shared with subclasses, and the three listeners are optional.
 */
package activation;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.pos.product.bean.License;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import app.util.LicenseManager;
import app.util2.CrashReporter;
import app.util2.ServerClient;

/**
 * A licence job that runs off the main thread; its listeners are called on the main thread by
 * the task that runs it.
 */
public abstract class ActivationJob {
    public interface OnActivationStartListener {
        void onStart();
    }

    public interface OnActivationSuccessListener {
        void onSuccess();
    }

    public interface OnActivationErrorListener {
        void onError(String errorCode);
    }

    /** The server's code for a granted request; "90" is a wrong key, "9" a server exception. */
    private static final String GRANTED = "0";
    /**
     * Package-private so OfflineActivation can return it and RegistrationJob can test for it.
     */
    static final String WRONG_KEY = "90";
    /** The error code when the licence server gives no answer. */
    private static final String NO_ANSWER = "-1";
    /** The licence server's address, unless the preference prefLicenseServer names another. */
    private static final String DEFAULT_SERVER = "https://license.server.example/";

    /**
     * Shared with subclasses, which load the stored licence through licenseManager before calling
     * request.
     */
    protected final Context context;
    protected final LicenseManager licenseManager;
    private OnActivationStartListener startListener;
    private OnActivationSuccessListener successListener;
    private OnActivationErrorListener errorListener;

    protected ActivationJob(Context context) {
        this.context = context;
        licenseManager = new LicenseManager(context);
    }

    public void setStartListener(OnActivationStartListener startListener) {
        this.startListener = startListener;
    }

    public void setSuccessListener(OnActivationSuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setErrorListener(OnActivationErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Does the work, off the main thread.
     *
     * @return null when the job succeeded, else the error code.
     */
    public abstract String run();

    public void notifyStart() {
        if (startListener != null) {
            startListener.onStart();
        }
    }

    /**
     * A null code goes to the success listener and any other code to the error listener; when the
     * matching listener is unset, the result is dropped.
     */
    public void notifyResult(String errorCode) {
        if (errorCode == null) {
            if (successListener != null) {
                successListener.onSuccess();
            }
        } else if (errorListener != null) {
            errorListener.onError(errorCode);
        }
    }

    /**
     * Posts a licence to the licence server and keeps what it grants: a licence with its key, or
     * the install date that starts the trial.
     *
     * @return null when granted, else the server's error code, or NO_ANSWER.
     */
    protected String request(String path, License license) {
        // The server value is joined to path with no separator, so a stored server must end with a
        // slash, as the default does, for a path such as "register" to land under it.
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("prefLicenseServer", DEFAULT_SERVER);
        Gson gson = new Gson();
        Reply reply;
        try {
            // The licence is sent as Gson JSON, and the reply is read back into Reply by the same
            // Gson instance.
            reply = gson.fromJson(ServerClient.getInstance().post(server + path, gson.toJson(license)), Reply.class);
        } catch (IOException | JsonParseException e) {
            CrashReporter.logException(e);
            return NO_ANSWER;
        }
        // A blank body, or JSON without a code, counts as no answer rather than as a server error
        // code.
        if (reply == null || reply.code == null) {
            return NO_ANSWER;
        }
        // Any code other than the granted one is passed back unchanged; for example, "90" makes
        // RegistrationJob clear the stored key.
        if (!GRANTED.equals(reply.code)) {
            return reply.code;
        }
        // A granted reply with a key is a full licence; one without a key only starts or keeps the
        // trial, so only its installed date is stored.
        if (!TextUtils.isEmpty(reply.license.getActivationKey())) {
            licenseManager.saveLicenseDetails(reply.license);
        } else {
            licenseManager.saveInstalledDate(reply.license.getInstalledDate());
        }
        return null;
    }

    /**
     * The licence server's answer: its code and, when granted, the licence.
     */
    static class Reply {
        /**
         * Gson fills these by name from the JSON keys code and license.
         */
        String code;
        License license;
    }
}

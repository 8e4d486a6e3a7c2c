/*
 * Binds a License bean to dialog_license: the serial number is shown as text, and the activation
 * key, user name, phone and email fill editable fields. The positive button copies the trimmed
 * fields back into that same License instance and then hands it to the callback. The caller's
 * object therefore changes even if the key is later rejected. The negative button calls cancel,
 * which reaches the listener from setCancelListener just as Back does.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;
import com.dormevo.pos.product.bean.License;

/**
 * Shows the device's serial number and takes the activation key and the user's details; Register
 * hands the licence to the callback and leaves the dialog open until the caller closes it.
 */
public class LicenseDialog extends Dialog {
    public interface LicenseCallback {
        void onLicense(License license);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private LicenseCallback licenseCallback;

    public LicenseDialog(Activity activity, final License license) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_license);
        ((TextView) findViewById(R.id.tvSerialNumber)).setText(license.getSerialNumber());
        final EditText key = findViewById(R.id.etActivationKey);
        final EditText userName = findViewById(R.id.etUserName);
        final EditText phone = findViewById(R.id.etPhone);
        final EditText email = findViewById(R.id.etEmail);
        key.setText(license.getActivationKey());
        userName.setText(license.getUserName());
        phone.setText(license.getPhone());
        email.setText(license.getEmail());
        findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed before they are stored, so spaces around a pasted key or
                // email never reach the bean. With no callback set, the bean still changes but
                // nothing else happens.
                license.setActivationKey(key.getText().toString().trim());
                license.setUserName(userName.getText().toString().trim());
                license.setPhone(phone.getText().toString().trim());
                license.setEmail(email.getText().toString().trim());
                if (licenseCallback != null) {
                    licenseCallback.onLicense(license);
                }
            }
        });
        findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the Dialog cancel listener fires for this button
                // as it does for Back.
                cancel();
            }
        });
    }

    public void setLicenseCallback(LicenseCallback licenseCallback) {
        this.licenseCallback = licenseCallback;
    }

    /**
     * Called when the user cancels the dialog: Cancel, or Back.
     */
    public void setCancelListener(final OnCancelListener cancelListener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onCancel();
            }
        });
    }
}

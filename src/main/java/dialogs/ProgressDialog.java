/*
 * Reuses dialog_message as a busy indicator: the progress bar is shown and the whole button row
 * removed. The dialog then closes only through dismiss from code, or through Back when it is
 * cancelable, which setCancelListener turns into a callback.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;

/**
 * A spinner with a message, shown while work runs.
 */
public class ProgressDialog extends Dialog {
    public interface OnCancelListener {
        void onCancel();
    }

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutButtons).setVisibility(View.GONE);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.tvMessage)).setText(messageId);
    }

    /**
     * Called when the user cancels the dialog (Back), where it is cancelable.
     */
    public void setCancelListener(final OnCancelListener cancelListener) {
        // This replaces any earlier Dialog cancel listener, and a dismiss from code does not call
        // it. A null argument fails only when the dialog is cancelled, not here.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onCancel();
            }
        });
    }
}

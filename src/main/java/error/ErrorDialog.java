/*
 * Puts an error message into the shared dialog_message layout, with the negative button as Close
 * and the positive button as Retry; the constructor's flags show or remove each one. Close
 * dismisses and then calls its listener, while Retry only calls its listener, so the caller
 * decides what happens to the dialog.
 */
package error;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;

/**
 * An error message with Close and Retry; Retry leaves the dialog open under what it starts.
 */
public class ErrorDialog extends Dialog {
    public interface OnCloseListener {
        void onClose();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private OnCloseListener closeListener;
    private OnRetryListener retryListener;

    public ErrorDialog(Context context, boolean showClose, boolean showRetry) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        Button close = findViewById(R.id.btnNegative);
        close.setText(R.string.btnClose);
        // GONE rather than INVISIBLE, so a hidden button takes no room in the row.
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        Button retry = findViewById(R.id.btnPositive);
        retry.setText(R.string.btnRetry);
        // With both flags false no button shows, and only Back, if the dialog is cancelable, can
        // close it.
        retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setErrorMessage(String message) {
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}

/*
 * Builds a dialog on the shared dialog_message layout, relabels its positive and negative buttons
 * as Confirm and Cancel, and routes their clicks to two optional listeners. The listeners may be
 * set before or after construction, because the click handlers read the fields only at click time.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;

/**
 * A question with Confirm and Cancel; Cancel closes the dialog, Confirm leaves that to its
 * listener.
 */
public class ConfirmDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        Button confirm = findViewById(R.id.btnPositive);
        confirm.setText(R.string.btnConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        Button cancel = findViewById(R.id.btnNegative);
        cancel.setText(R.string.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Overrides the window title setter so that setTitle puts the question into tvMessage; the
     * title bar is never shown.
     */
    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.tvMessage)).setText(titleId);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}

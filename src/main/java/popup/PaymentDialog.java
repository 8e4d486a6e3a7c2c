/*
 * Builds dialog_payment from the payment message in SettingStore and three lines formatted with
 * the payCash, payTotal and payChange string resources. The amounts arrive already formatted as
 * strings and are inserted as given; the dialog does no arithmetic.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dormevo.cfd.retail.R;

import core.SettingStore;

/**
 * Shows the payment: cash, total and change, under the payment message of the settings.
 */
public class PaymentDialog extends Dialog {

    public PaymentDialog(Context context, String cash, String total, String change) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment);
        ((TextView) findViewById(R.id.tvPaymentMessage)).setText(new SettingStore(context).getMessagePayment());
        ((TextView) findViewById(R.id.tvCash)).setText(context.getString(R.string.payCash, cash));
        ((TextView) findViewById(R.id.tvTotal)).setText(context.getString(R.string.payTotal, total));
        ((TextView) findViewById(R.id.tvChange)).setText(context.getString(R.string.payChange, change));
    }
}

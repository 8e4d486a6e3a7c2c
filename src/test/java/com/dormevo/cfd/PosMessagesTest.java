/*
 * Feeds the display JSON messages over its port 8998 through PosStandIn and checks what it shows.
 * setUp stores a current install date and starts the display activity for each test. show sends
 * messages, waits until the content fragment is replaced by one with a view, and returns the
 * visible texts in layout order; tests slice that list from a header text to the last item.
 * Message bodies come from files under stubs/tools/messages or are built inline by order. Tests
 * that send a second message use sendWithRetry alone and then poll the views for its effect.
 */
package com.dormevo.cfd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.cfd.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.PosStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import core.SettingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Messages the POS stand-in sends to the display's port, as the app receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PosMessagesTest {
    private ActivityController<CFDActivity> display;

    @Before
    public void setUp() {
        // An install date of today keeps the trial valid while the display runs.
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(display);
    }

    private static String message(String name) throws Exception {
        // The path is relative to the working directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/tools/messages", name)), StandardCharsets.UTF_8);
    }

    private static String order(String order) {
        // Wraps the caller's fields in an order message with dollar sign and two decimals. The
        // caller's text goes after company inside the same object, and the two closing braces
        // close both objects.
        return "{\"what\": 1, \"order\": {\"company\": {\"currencySign\": \"$\", \"decimalPlace\": 2}, " + order + "}}";
    }

    private Fragment fragment() {
        return display.get().getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    }

    /** Sends the messages over the port and waits until a new order fragment shows. */
    private List<String> show(String... messages) throws Exception {
        // Remembering the current fragment keeps one left from an earlier message from being taken
        // for the new one.
        final Fragment before = fragment();
        sendWithRetry(messages);
        // Compares by identity: a new fragment is required, and it must have its view before texts
        // are read.
        TestSupport.idleUntil(() -> fragment() != before && fragment() != null && fragment().getView() != null);
        return ScreenText.of(fragment().getView());
    }

    private void sendWithRetry(String... messages) throws Exception {
        // The display starts listening on its own thread: retry until it accepts.
        for (int i = 0; ; i++) {
            try {
                PosStandIn.send("127.0.0.1", 8998, Arrays.asList(messages));
                return;
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private View view(int id) {
        return display.get().findViewById(id);
    }

    @Test
    public void orderIsShown() throws Exception {
        // The unparseable first message is skipped, and the order after it still shows.
        List<String> texts = show("not a message", message("order.json"));
        // newest last; the zero-price item is hidden, the void one named and shown with "-"
        assertEquals(Arrays.asList("Product", "Qty", "Price", "Amount",
                "Latte", "2", "$4.50", "$9.00", "Oat milk", "$1.00",
                "Cookie(Void)", "-",
                "Muffin", "3", "$8.00", "$24.00", "Promo (-$6.00)",
                "Mint(Gift)", "1", "$1.00", "$1.00"), texts.subList(texts.indexOf("Product"), texts.indexOf("Mint(Gift)") + 4));
        // Totals and labels are checked for presence only, since their position in the layout is
        // not fixed by this test.
        assertTrue(texts.containsAll(Arrays.asList("Ann", "Member:", "-$1.00", "VAT:", "$3.64", "Service fee:", "$1.20",
                "Tip:", "$6.83", "$55.63", "4", "7")));
        int latest = display.get().getResources().getColor(R.color.latest_item);
        View items = fragment().getView().findViewById(R.id.layoutItems);
        // Only the row at index 3 takes the latest-item colour; the row at index 2 keeps another
        // colour.
        assertEquals(latest, ((TextView) ((android.view.ViewGroup) items).getChildAt(3).findViewById(R.id.tvName)).getCurrentTextColor());
        assertFalse(latest == ((TextView) ((android.view.ViewGroup) items).getChildAt(2).findViewById(R.id.tvName)).getCurrentTextColor());
        // Handling the order also stores the POS address setting.
        assertEquals("127.0.0.1:9100", new SettingStore(display.get()).getString("prefPOSIp", ""));
        // The title band is hidden while an order is shown.
        assertEquals(View.GONE, view(R.id.layTitle).getVisibility());
    }

    @Test
    public void orderRuleBranches() throws Exception {
        // Worked values: E has qty 2 at 4 with discount 1, so 2 × 4 − 1 = $7.00. M3 is 0.5 × 2 =
        // $1.00. C has status 1 and is absent from the list. The header has no Price column.
        List<String> texts = show(order("\"showItemZeroPrice\": true, \"company\": {\"currencySign\": \"$\", \"decimalPlace\": 2, "
                + "\"itemPriceIncludeTax\": true}, \"order\": {\"tax1Amt\": 1, \"tax1Name\": \"VAT\", \"orderingItems\": ["
                + "{\"itemName\": \"A\", \"status\": 5, \"price\": 5, \"qty\": 1, \"currentOrderTime\": 1, \"orderModifiers\": ["
                + "{\"modifierName\": \"M1\", \"type\": 1, \"price\": 1, \"qty\": 1}, {\"modifierName\": \"M2\", \"price\": 2, \"qty\": 1}]},"
                + "{\"itemName\": \"B\", \"price\": 3, \"qty\": 1, \"currentOrderTime\": 2, \"orderModifiers\": ["
                + "{\"modifierName\": \"M3\", \"price\": 0.5, \"qty\": 2}, {\"modifierName\": \"M4\", \"price\": 0, \"qty\": 1}]},"
                + "{\"itemName\": \"C\", \"status\": 1, \"price\": 2, \"qty\": 1, \"currentOrderTime\": 3},"
                + "{\"itemName\": \"D\", \"price\": 0, \"qty\": 1, \"currentOrderTime\": 4},"
                + "{\"itemName\": \"E\", \"price\": 4, \"qty\": 2, \"discountAmt\": 1, \"discountName\": \"X\", \"currentOrderTime\": 5}]}"));
        // void hidden, zero prices shown, modifier signs by item status and type, no discount remark
        assertEquals(Arrays.asList("Item", "Qty", "Amount",
                "A", "1", "$5.00", "M1", "-$1.00", "M2", "$2.00",
                "B", "1", "$3.00", "M3", "-$1.00", "M4", "$0.00",
                "D", "1", "$0.00",
                "E", "2", "$7.00"), texts.subList(texts.indexOf("Item"), texts.indexOf("E") + 3));
        View root = fragment().getView();
        // With itemPriceIncludeTax set, the VAT row stays hidden even though tax1Amt is 1.
        assertEquals(View.GONE, root.findViewById(R.id.layoutTax1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layoutGratuityRounding).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layoutDiscount).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tvItemQty).getVisibility());
        // The total quantity 5 is A 1 + B 1 + D 1 + E 2; the void item C is not counted.
        assertEquals("5", ((TextView) root.findViewById(R.id.tvTotalQty)).getText().toString());
    }

    @Test
    public void gratuityIsRecomputedFromSubtotalAndPercentage() throws Exception {
        // 15% of 33.33 is 4.9995, shown as $5.00; the sent gratuityAmount of 99 must not appear.
        List<String> texts = show(order("\"order\": {\"subTotal\": 33.33, \"gratuityPercentage\": 15, \"gratuityAmount\": 99, \"orderingItems\": []}"));
        assertTrue(texts.toString(), texts.contains("$5.00"));
        assertTrue(texts.contains("Gratuity:"));
        assertFalse(texts.contains("$99.00"));
    }

    @Test
    public void usOrderShowsCashAndCardColumns() throws Exception {
        // Each card amount is the cash amount plus 4%: 12.00 → 12.48 and 8.00 → 8.32. The totals
        // follow the same rule: 21.60 → 22.46 and tax 1.60 → 1.66.
        List<String> texts = show(message("us-order.json"));
        assertEquals(Arrays.asList("Item", "Qty", "Price", "Cash", "Card",
                "Burger", "1", "$12.00", "$12.00", "$12.48",
                "Fries", "2", "$4.00", "$8.00", "$8.32"), texts.subList(texts.indexOf("Item"), texts.indexOf("Fries") + 5));
        assertTrue(texts.containsAll(Arrays.asList("Bob", "Sales tax:", "$1.60", "$1.66", "Cash total:", "$21.60", "$22.46")));
    }

    @Test
    public void paymentIsShownForTheChangeDialogPeriod() throws Exception {
        show(message("order.json"));
        sendWithRetry(message("payment.json"));
        // The payment message opens a dialog instead of replacing the fragment.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog payment = ShadowDialog.getLatestDialog();
        // Change is the total minus the cash figure: 60.00 − 55.63 = 4.37.
        assertEquals(Arrays.asList("Thank you", "Cash: $55.63", "Total: $60.00", "Change: $4.37"), ScreenText.dialog());
        assertEquals(View.GONE, view(R.id.contentLayout).getVisibility());
        // The dialog closes by itself after the change-dialog period, and the title band returns.
        TestSupport.idleUntil(() -> !payment.isShowing());
        assertEquals(View.VISIBLE, view(R.id.layTitle).getVisibility());
    }

    @Test
    public void welcomeReplacesTheOrder() throws Exception {
        show(message("order.json"));
        sendWithRetry(message("welcome.json"));
        // The welcome message hides the whole content layout rather than swapping in a fragment.
        TestSupport.idleUntil(() -> view(R.id.contentLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.layTitle).getVisibility());
        assertEquals(View.GONE, view(R.id.tvTodayMessage).getVisibility());
    }

    @Test
    public void messageWhilePausedIsShownOnResume() throws Exception {
        display.pause();
        sendWithRetry(message("order.json"));
        // While paused, the activity keeps the message in its pendingMessage field and shows no
        // fragment until resume.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(display.get(), "pendingMessage") != null);
        assertNull(fragment());
        display.resume();
        TestSupport.idleUntil(() -> fragment() != null && fragment().getView() != null);
        assertTrue(ScreenText.of(fragment().getView()).contains("Ann"));
    }
}

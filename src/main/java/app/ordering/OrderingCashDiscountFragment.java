/*
 * Shows an order on a display with two price columns side by side: one from the order's own
 * figures and one from its card counterpart, taken from getCardOrder. loadOrderData fetches both
 * orders and builds display rows for the card side. renderItems walks the inherited
 * orderItemDisplays list and reads cardItems at the same index for each row and modifier.
 * bindOrderTotals fills the discount, tax, service fee, gratuity and total rows from both orders.
 * Every view field is null until onCreateView has inflated and bound the layout, so the other
 * methods need it to run first.
 */
package app.ordering;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ColorUtils;

import com.dormevo.cfd.retail.R;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class OrderingCashDiscountFragment extends OrderingFragment {

    /**
     * Display rows built from the card order. renderItems reads them by the same index as
     * orderItemDisplays, so this list must be at least as long and in matching order.
     */
    private List<OrderItemDisplay> cardItems;
    /**
     * Card counterpart of the current order, taken from it in loadOrderData; bindOrderTotals reads
     * its amounts for the second column.
     */
    private Order cardOrder;
    /**
     * Holds only row 0 of the display list, which renderItems turns into the column header.
     */
    private LinearLayout itemHeaderLayout;
    /**
     * Holds rows 1 onward; scrollToLastItem measures its first child to compute the scroll offset.
     */
    private LinearLayout itemsLayout2;
    private TextView tax1AmountText2;
    private TextView tax2AmountText2;
    private TextView tax3AmountText2;
    private TextView tax1NameText2;
    private TextView tax2NameText2;
    private TextView tax3NameText2;
    private TextView serviceFeeText2;
    private TextView gratuityText2;
    private TextView discountText2;
    private TextView discountReasonText2;
    private TextView serviceFeeNameText2;
    private TextView gratuityNameText2;
    private TextView totalText2;
    private TextView totalLabelText;
    private TextView totalCardText;
    private LinearLayout totalCardLayout;
    private View fragmentView;
    private ScrollView paymentScrollView;
    private ImageView logoImage2;

    private TextView cashierNameText;
    private TextView cashierLabelText;

    private TextView tax1CardText;
    private TextView tax2CardText;
    private TextView tax3CardText;
    private TextView serviceFeeCardText;
    private TextView gratuityCardText;
    private TextView discountCardText;

    private void scrollToLastItem() {
        // Posted to the handler rather than run at once, because a freshly added child has height
        // 0 until layout has run.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Assumes every row is as tall as the first one in itemsLayout2.
                int itemViewHeight = itemsLayout2.getChildAt(0).getHeight();
                int i = 0;
                for (OrderItemDisplay orderItem : orderItemDisplays) {
                    // Index size-2 is the last child of itemsLayout2, since display row 0 sits in
                    // the header. With 5 displays, for example, the offset is 3 times the row
                    // height, the top of the fourth and last list row.
                    if (i == orderItemDisplays.size() - 2) {
                        paymentScrollView.scrollTo(0, itemViewHeight * i);
                    }
                    i++;
                }
            }
        });
    }

    private void loadLogo() {
        // A logo file at logoPath wins; if no file exists there, the bundled logo resource is set
        // as the background instead.
        File file = new File(logoPath);
        if (file.exists()) {
            Drawable bd = Drawable.createFromPath(logoPath);
            logoImage2.setImageDrawable(bd);
        } else {
            logoImage2.setBackgroundResource(R.drawable.logo);
        }
    }

    private void styleItemViews(int index, TextView tvName, TextView tvNum, TextView tvPrice, TextView tvAmount,
            TextView tvAmountCard, TextView tvRemark) {
        tvName.setTextSize(textSize);
        tvNum.setTextSize(textSize);
        tvPrice.setTextSize(textSize);
        tvAmount.setTextSize(textSize);
        tvAmountCard.setTextSize(textSize);
        tvRemark.setTextSize(textSize);

        // Colors the newest item row, the last display entry, but never the header at index 0.
        // With one entry only, nothing is highlighted.
        if (index != 0 && index == orderItemDisplays.size() - 1) {
            tvName.setTextColor(resources.getColor(R.color.latest_item));
            tvNum.setTextColor(resources.getColor(R.color.latest_item));
            tvPrice.setTextColor(resources.getColor(R.color.latest_item));
            tvAmount.setTextColor(resources.getColor(R.color.latest_item));
            tvAmountCard.setTextColor(resources.getColor(R.color.latest_item));
            tvRemark.setTextColor(resources.getColor(R.color.latest_item));
        }
    }

    private void styleModifierViews(int index, TextView tvName, TextView tvAmount, TextView tvAmountCard) {
        tvName.setTextSize(textSize);
        tvAmount.setTextSize(textSize);
        tvAmountCard.setTextSize(textSize);

        // Only the size check applies here, so with a single display entry the header's modifiers
        // also take the highlight color.
        if (index == orderItemDisplays.size() - 1) {
            tvName.setTextColor(resources.getColor(R.color.latest_item));
            tvAmount.setTextColor(resources.getColor(R.color.latest_item));
            tvAmountCard.setTextColor(resources.getColor(R.color.latest_item));
        }
    }

    @Override
    public void renderItems() {
        // Both containers are cleared first, so each call rebuilds every row from the current
        // lists rather than appending.
        itemHeaderLayout.removeAllViews();
        itemsLayout2.removeAllViews();

        // Index 0 is the longest amount text, 1 the longest price and 2 the longest quantity. They
        // fix column widths so that all rows line up.
        String[] columnTexts = findLongestColumnTexts(orderItemDisplays);
        String longestAmount = columnTexts[0];
        String longestPrice = columnTexts[1];
        String longestQty = columnTexts[2];
        int priceColumnWidth = 0;
        int qtyColumnWidth = 0;
        int itemAmountWidth = 0;

        for (int i = 0; i < orderItemDisplays.size(); i++) {
            OrderItemDisplay orderItem = orderItemDisplays.get(i);
            OrderItemDisplay cardItem = cardItems.get(i);

            // Inflated with no parent, so the row's column widths come only from the LayoutParams
            // set below.
            View view = layoutInflater.inflate(R.layout.inflate_ordering_item_cash_discount, null);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvNum = view.findViewById(R.id.tvNum);
            TextView tvPrice = view.findViewById(R.id.tvPrice);
            TextView tvAmount = view.findViewById(R.id.tvAmount);
            TextView tvAmountCard = view.findViewById(R.id.tvAmountCard);
            TextView tvRemark = view.findViewById(R.id.tvRemark);

            styleItemViews(i, tvName, tvNum, tvPrice, tvAmount, tvAmountCard, tvRemark);

            // Widths are measured once, on the header row, and then reused for every row.
            // measure(0, 0) passes an unspecified spec, giving each text's natural width. One
            // space's width is added as padding; a 40px longest quantity with a 6px space yields a
            // 46px column.
            if (i == 0) {
                tvNum.setText(" ");
                tvNum.measure(0, 0);
                int spaceWidth = tvNum.getMeasuredWidth();

                tvNum.setText(longestQty);
                tvNum.measure(0, 0);
                qtyColumnWidth = tvNum.getMeasuredWidth() + spaceWidth;

                tvPrice.setText(longestPrice);
                tvPrice.measure(0, 0);
                priceColumnWidth = tvPrice.getMeasuredWidth() + spaceWidth;

                tvAmount.setText(longestAmount);
                tvAmount.measure(0, 0);
                // The card amount column reuses this width, measured from the longest amount text.
                itemAmountWidth = tvAmount.getMeasuredWidth() + spaceWidth;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(qtyColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvNum.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(priceColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvPrice.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(itemAmountWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAmount.setLayoutParams(params);
            // A separate params object is made for the card column rather than sharing the one
            // given to tvAmount.
            params = new LinearLayout.LayoutParams(itemAmountWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAmountCard.setLayoutParams(params);

            // Hidden columns still receive their widths and texts, so switching these flags only
            // needs a re-render.
            if (!showSinglePrice) {
                tvPrice.setVisibility(View.GONE);
            }
            if (!showItemQty) {
                tvNum.setVisibility(View.GONE);
            }

            tvName.setText(orderItem.getName());
            // Overwrites the measuring texts set on row 0 above.
            tvNum.setText(orderItem.getNum());
            tvPrice.setText(orderItem.getPrice());
            // Row 0 shows column captions in both amount columns in place of its amounts.
            if (i == 0) {
                tvAmount.setText(getString(R.string.receipt_print_item_amount_cash));
                tvAmountCard.setText(getString(R.string.receipt_print_item_amount_card));
            } else {
                tvAmount.setText(orderItem.getAmount());
                tvAmountCard.setText(cardItem.getAmount());
            }

            // A null or empty remark hides the remark line entirely.
            if (TextUtils.isEmpty(orderItem.getRemark())) {
                tvRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setText(orderItem.getRemark());
                tvRemark.setVisibility(View.VISIBLE);
            }

            // Modifiers
            LinearLayout modifierLayout = view.findViewById(R.id.layoutModifier);
            List<OrderModifierDisplay> modifierList = orderItem.getModifierList();
            // Modifiers are paired by index as well. The card item's list must hold at least as
            // many entries as the cash item's whenever the cash list is non-empty.
            List<OrderModifierDisplay> cardModifierList = cardItem.getModifierList();
            if (modifierList != null && !modifierList.isEmpty()) {
                for (int j = 0; j < modifierList.size(); j++) {
                    OrderModifierDisplay modifier = modifierList.get(j);
                    OrderModifierDisplay cardModifier = cardModifierList.get(j);
                    View modifierView = layoutInflater.inflate(R.layout.inflate_ordering_modifier_cash_discount, null);
                    TextView tvModifierName = modifierView.findViewById(R.id.tvName);
                    TextView tvModifierAmount = modifierView.findViewById(R.id.tvAmount);
                    TextView tvModifierAmountCard = modifierView.findViewById(R.id.tvAmountCard);

                    styleModifierViews(i, tvModifierName, tvModifierAmount, tvModifierAmountCard);

                    tvModifierName.setText(modifier.getName());
                    tvModifierAmount.setText(modifier.getAmount());
                    tvModifierAmountCard.setText(cardModifier.getAmount());
                    modifierLayout.addView(modifierView);
                }
            } else {
                // A null or empty modifier list hides the container, so no blank space is left
                // under the item.
                modifierLayout.setVisibility(View.GONE);
            }

            if (i == 0) {
                itemHeaderLayout.addView(view);
            } else {
                itemsLayout2.addView(view);
                // Called once for each list row. Every call posts its own scroll, and the posts
                // run in order, so the offset from the final state is the one that remains.
                scrollToLastItem();
            }
        }
    }

    @Override
    public void loadOrderData() {
        // The superclass load comes first; the inherited display list it sets up is what
        // renderItems pairs with cardItems.
        super.loadOrderData();

        this.order = activity.getOrder();
        cardOrder = this.order.getCardOrder();
        // Sorts the card order's item list in place, so the card order itself keeps the new order.
        Collections.sort(cardOrder.getOrderingItems(), new OrderItemComparator());

        cardItems = buildDisplayItems(cardOrder.getOrderingItems());
    }

    @Override
    public void applyThemeColors() {
        // Theme colors are parsed with ColorUtils.parseColor from the theme config strings. Text
        // color goes to the title and cashier texts, background color to the title bar.
        loadLogo();
        String titleTextColorStr = themeConfig.getTitleTextColor();
        String bgColorStr = themeConfig.getTitleBackgroundColor();
        int titleTextColor = ColorUtils.parseColor(titleTextColorStr);
        int bgColor = ColorUtils.parseColor(bgColorStr);

        ((TextView) fragmentView.findViewById(R.id.tvTitleName)).setTextColor(titleTextColor);
        ((TextView) fragmentView.findViewById(R.id.tvTitleName)).setTextSize(textSize);
        cashierNameText.setTextColor(titleTextColor);
        cashierLabelText.setTextColor(titleTextColor);
        ((TextView) fragmentView.findViewById(R.id.tvTotalLabel)).setTextSize(textSize);
        fragmentView.findViewById(R.id.titleLayout).setBackgroundColor(bgColor);

    }

    @Override
    public void bindOrderTotals() {
        cashierNameText.setText(this.cfdOrder.getCashierName());

        // The main total and its label come from the cash order, and the card total sits in its
        // own view beside them.
        totalText2.setText(priceFormatter.format(this.cfdOrder.getAmount()));
        totalLabelText.setText(R.string.lbCashTotalM);
        totalCardText.setText(priceFormatter.format(this.cardOrder.getAmount()));
        // Whether each optional row appears depends only on the cash order's amount. The card
        // value is shown next to it as it stands, even when that value is zero.
        if (this.cfdOrder.getDiscountAmt() != 0.0) {
            fragmentView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // Discounts are negated for display: a stored 2.50 is formatted as -2.50 in both
            // columns.
            discountText2.setText(priceFormatter.format(-this.cfdOrder.getDiscountAmt()));
            discountCardText.setText(priceFormatter.format(-this.cardOrder.getDiscountAmt()));
            // A non-empty reason is formatted into the semicolon string; otherwise the default
            // discount label is used.
            if (!TextUtils.isEmpty(this.cfdOrder.getDiscountReason())) {
                discountReasonText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getDiscountReason()));
            } else {
                discountReasonText2.setText(getString(R.string.lbDiscountM));

            }
        } else {
            fragmentView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);

        }

        // When item prices already include tax, all three tax rows are hidden, whatever their
        // amounts.
        if (!itemPriceIncludeTax) {
            if (this.cfdOrder.getTax1Amt() != 0.0) {
                fragmentView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
                tax1NameText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getTax1Name()));
                tax1AmountText2.setText(priceFormatter.format(this.cfdOrder.getTax1Amt()));
                tax1CardText.setText(priceFormatter.format(this.cardOrder.getTax1Amt()));
            } else {
                fragmentView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);

            }
            if (this.cfdOrder.getTax2Amt() != 0.0) {
                fragmentView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
                tax2NameText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getTax2Name()));
                tax2AmountText2.setText(priceFormatter.format(this.cfdOrder.getTax2Amt()));
                tax2CardText.setText(priceFormatter.format(this.cardOrder.getTax2Amt()));
            } else {
                fragmentView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);

            }
            if (this.cfdOrder.getTax3Amt() != 0.0) {
                fragmentView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
                tax3NameText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getTax3Name()));
                tax3AmountText2.setText(priceFormatter.format(this.cfdOrder.getTax3Amt()));
                tax3CardText.setText(priceFormatter.format(this.cardOrder.getTax3Amt()));
            } else {
                fragmentView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);

            }
        } else {
            fragmentView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);

        }
        // Service fee follows the same pattern as discount: the row is shown for a non-zero cash
        // amount, with a custom name when one is set.
        if (this.cfdOrder.getServiceAmt() != 0.0) {
            fragmentView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeText2.setText(priceFormatter.format(this.cfdOrder.getServiceAmt()));
            serviceFeeCardText.setText(priceFormatter.format(this.cardOrder.getServiceAmt()));
            if (!TextUtils.isEmpty(this.cfdOrder.getServiceFeeName())) {
                serviceFeeNameText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getServiceFeeName()));
            } else {
                serviceFeeNameText2.setText(getString(R.string.lbServiceFeeM));

            }
        } else {
            fragmentView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);

        }

        // Gratuity is recomputed from subtotal and percentage at five decimals with HALF_UP. For a
        // 42.50 subtotal at 18%, 765.0 divided by 100 gives 7.65000, which becomes 7.65.
        double gratuity = BigDecimal.valueOf(this.cfdOrder.getSubTotal())
                .multiply(BigDecimal.valueOf(this.cfdOrder.getGratuityPercentage()))
                .divide(BigDecimal.valueOf(100), 5, RoundingMode.HALF_UP)
                .doubleValue();
        // Writes the recomputed value back into the cash order, replacing whatever it held. The
        // card column below shows the card order's stored gratuity, which is not recomputed here.
        this.cfdOrder.setGratuityAmount(gratuity);
        // Exact double comparison: only a gratuity of exactly zero hides the row.
        if (this.cfdOrder.getGratuityAmount() != 0.0) {
            fragmentView.findViewById(R.id.layoutGratuityRounding).setVisibility(View.VISIBLE);
            gratuityText2.setText(priceFormatter.format(this.cfdOrder.getGratuityAmount()));
            gratuityCardText.setText(priceFormatter.format(this.cardOrder.getGratuityAmount()));
            if (!TextUtils.isEmpty(this.cfdOrder.getGratuityName())) {
                gratuityNameText2.setText(String.format(getString(R.string.semicolon), this.cfdOrder.getGratuityName()));
            } else {
                gratuityNameText2.setText(getString(R.string.lbGratuity));

            }
        } else {
            fragmentView.findViewById(R.id.layoutGratuityRounding).setVisibility(View.GONE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_ordering_cash_discount, container, false);

        // Each lookup expects the view to exist in fragment_ordering_cash_discount. A missing id
        // leaves the field null, and later calls would then fail on it.
        logoImage2 = fragmentView.findViewById(R.id.logoImage);

        cashierNameText = fragmentView.findViewById(R.id.tvCashier);
        cashierLabelText = fragmentView.findViewById(R.id.tvCashierM);

        tax1NameText2 = fragmentView.findViewById(R.id.tvTax1Name);
        tax2NameText2 = fragmentView.findViewById(R.id.tvTax2Name);
        tax3NameText2 = fragmentView.findViewById(R.id.tvTax3Name);
        tax1AmountText2 = fragmentView.findViewById(R.id.tvTax1Amount);
        tax2AmountText2 = fragmentView.findViewById(R.id.tvTax2Amount);
        tax3AmountText2 = fragmentView.findViewById(R.id.tvTax3Amount);
        serviceFeeText2 = fragmentView.findViewById(R.id.tvServiceFee);
        gratuityText2 = fragmentView.findViewById(R.id.tvGratuity);
        discountText2 = fragmentView.findViewById(R.id.tvDiscount);

        tax1CardText = fragmentView.findViewById(R.id.tvTax1AmountCard);
        tax2CardText = fragmentView.findViewById(R.id.tvTax2AmountCard);
        tax3CardText = fragmentView.findViewById(R.id.tvTax3AmountCard);
        serviceFeeCardText = fragmentView.findViewById(R.id.tvServiceFeeCard);
        gratuityCardText = fragmentView.findViewById(R.id.tvGratuityCard);
        discountCardText = fragmentView.findViewById(R.id.tvDiscountCard);

        discountReasonText2 = fragmentView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameText2 = fragmentView.findViewById(R.id.tvServiceFeeName);
        gratuityNameText2 = fragmentView.findViewById(R.id.tvGratuityName);
        paymentScrollView = fragmentView.findViewById(R.id.scroll_payment_fragment);
        totalText2 = fragmentView.findViewById(R.id.tvTotal);
        totalLabelText = fragmentView.findViewById(R.id.tvTotalLabel);
        totalCardLayout = fragmentView.findViewById(R.id.layoutTotalCard);
        totalCardText = fragmentView.findViewById(R.id.tvTotalCard);
        itemHeaderLayout = fragmentView.findViewById(R.id.layoutItemHeader);
        itemsLayout2 = fragmentView.findViewById(R.id.layoutItems);

        ((TextView) fragmentView.findViewById(R.id.tvTotalLabel)).setTextSize(largeTextSize);

        cashierNameText.setTextSize(textSize);
        cashierLabelText.setTextSize(textSize);
        tax1NameText2.setTextSize(textSize);
        tax2NameText2.setTextSize(textSize);
        tax3NameText2.setTextSize(textSize);
        tax1AmountText2.setTextSize(textSize);
        tax2AmountText2.setTextSize(textSize);
        tax3AmountText2.setTextSize(textSize);
        serviceFeeText2.setTextSize(textSize);
        gratuityText2.setTextSize(textSize);
        discountText2.setTextSize(textSize);
        tax1CardText.setTextSize(textSize);
        tax2CardText.setTextSize(textSize);
        tax3CardText.setTextSize(textSize);
        serviceFeeCardText.setTextSize(textSize);
        gratuityCardText.setTextSize(textSize);
        discountCardText.setTextSize(textSize);
        discountReasonText2.setTextSize(textSize);
        serviceFeeNameText2.setTextSize(textSize);
        gratuityNameText2.setTextSize(textSize);
        totalText2.setTextSize(largeTextSize);
        totalCardText.setTextSize(largeTextSize);

        // The same view is kept in fragmentView, so later methods can look up rows such as
        // layoutDiscount and layoutTax1 through it.
        return fragmentView;
    }
}

/*
 * Shows the current order on a customer display: it reads the order and display flags from the
 * hosting activity, turns items and modifiers into rows of formatted strings, and draws them under
 * a header row along with a totals section. The lifecycle sets the order of calls. onAttach stores
 * the activity, and onCreate reads sizes, the inflater and the logo path. onCreateView binds the
 * views. onActivityCreated then runs loadOrderData, bindOrderTotals and renderItems in that order,
 * because the last two use the order, formatter and display rows that loadOrderData builds.
 * onResume then applies the theme colours and the logo.
 */
package app.ordering;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormevo.cfd.CFDActivity;
import com.dormevo.cfd.retail.R;
import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderModifierDisplay;

import app.base.BaseFragment;
import app.calc.MathUtil;
import app.calc.OrderQtyUtil;
import core.SettingStore;
import app.util.ColorUtils;
import app.util.NumberFormatUtils;
import app.util.PrefixNumberFormat;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderingFragment extends BaseFragment {
    protected Order order;
    /**
     * Display settings and the order itself come from this object, which the host activity hands
     * over in loadOrderData.
     */
    protected CFDOrder cfdOrder;
    /**
     * Text size from the theme settings, used for most labels; largeTextSize is 1.2 times this,
     * cut to an int, and is used for the grand total.
     */
    protected int textSize;
    protected int largeTextSize;
    protected Resources resources;
    /**
     * Element 0 is always the column-header row made by buildDisplayItems; the order's items
     * follow from index 1.
     */
    protected List<OrderItemDisplay> orderItemDisplays;
    /**
     * Absolute path of logo.png in the app's files directory, set in onCreate and checked on every
     * loadLogo call.
     */
    protected String logoPath;
    protected PrefixNumberFormat priceFormatter;
    protected LayoutInflater layoutInflater;
    private View rootView;
    private TextView cashierText;
    private TextView cashierMText;
    private TextView discountText;
    private TextView discountReasonText;
    private TextView tax1AmountText;
    private TextView tax1NameText;
    private TextView tax2AmountText;
    private TextView tax2NameText;
    private TextView tax3AmountText;
    private TextView tax3NameText;
    private TextView serviceFeeText;
    private TextView serviceFeeNameText;
    private TextView gratuityText;
    private TextView gratuityNameText;
    private TextView totalText;
    private TextView itemQtyText;
    private TextView totalQtyText;
    private ImageView logoImage;
    private boolean showSequence;
    protected boolean showSinglePrice;
    private boolean showItemDiscount;
    private boolean showVoidItems;
    private boolean showZeroPriceItems;
    private ScrollView scrollView;
    protected boolean showTotalQty;
    protected boolean showItemQty;
    private LinearLayout headerLayout;
    private LinearLayout itemsLayout;
    protected boolean isRetail;
    protected boolean itemPriceIncludeTax;
    protected CFDActivity activity;
    protected SettingStore themeConfig;
    /**
     * Created with no looper argument, so posted tasks run on the looper of the thread that builds
     * the fragment.
     */
    Handler handler = new Handler();

    /**
     * Uses the first row's height as the height of every row and scrolls so the last item row is
     * at the top. With 5 display entries, there are 4 rows in itemsLayout; i reaches 3, so it
     * scrolls to 3 × row height. With fewer than 2 entries, no index matches and nothing scrolls.
     */
    private void scrollToLastItem() {
        // Posting defers the work until after the current call returns, so the rows just added can
        // be laid out before getHeight is read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int childHeight = itemsLayout.getChildAt(0).getHeight();
                int i = 0;
                for (OrderItemDisplay orderItem : orderItemDisplays) {
                    if (i == orderItemDisplays.size() - 2) {
                        scrollView.scrollTo(0, childHeight * i);
                    }
                    i++;
                }
            }
        });
    }

    /**
     * Uses the stored file when one exists; otherwise it falls back to the bundled logo drawable.
     */
    private void loadLogo() {
        File logoFile = new File(logoPath);
        if (logoFile.exists()) {
            Drawable d = Drawable.createFromPath(logoPath);
            logoImage.setImageDrawable(d);
        } else {
            logoImage.setBackgroundResource(R.drawable.logo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on every resume, so the sizes and colours set here win over
        // those set when the view was built.
        applyThemeColors();
    }

    /**
     * Returns the longest amount, price and quantity strings, in that order; the header row is
     * scanned too, so a column can never be narrower than its label. Each search starts from a
     * single space, so an empty list still gives one-character strings, and on equal lengths the
     * earlier entry stays.
     */
    public String[] findLongestColumnTexts(List<OrderItemDisplay> orderItems) {
        String longestAmount = " ";
        String longestPrice = " ";
        String longestNum = " ";
        for (OrderItemDisplay orderItem : orderItems) {
            if (orderItem.getAmount().length() > longestAmount.length()) {
                longestAmount = orderItem.getAmount();
            }
            if (orderItem.getPrice().length() > longestPrice.length()) {
                longestPrice = orderItem.getPrice();
            }
            if (orderItem.getNum().length() > longestNum.length()) {
                longestNum = orderItem.getNum();
            }
        }
        return new String[]{longestAmount, longestPrice, longestNum};
    }

    /**
     * Builds the header row first and then one row per item that passes the void and zero-price
     * filters. Skipped items leave no gap, because rows are appended and are not indexed by
     * position.
     */
    public List<OrderItemDisplay> buildDisplayItems(List<OrderItem> orderItems) {
        List<OrderItemDisplay> items = new ArrayList<OrderItemDisplay>();
        OrderItemDisplay headerItem = new OrderItemDisplay();
        if (isRetail) {
            headerItem.setName(getString(R.string.receipt_print_item_name));
        } else {
            headerItem.setName(getString(R.string.lbItem));
        }
        headerItem.setNum(getString(R.string.lbQty));
        headerItem.setPrice(getString(R.string.receipt_print_item_price));
        headerItem.setAmount(getString(R.string.receipt_print_item_amount));
        items.add(headerItem);
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem orderItem = orderItems.get(i);
            String itemName;
            double price;
            // The raw status is needed twice: once for the filter and again to choose how the row
            // is built.
            int status = orderItem.getStatus();
            // status 1 marks a voided item
            if (status == 1 && !showVoidItems) {
                continue;
            }
            // Only the unit price is tested here; modifier prices do not keep an item visible.
            if (orderItem.getPrice() == 0 && !showZeroPriceItems) {
                continue;
            }
            OrderItemDisplay orderItemDisplay = new OrderItemDisplay();
            String priceStr = "";
            String num = "";
            String discountNameAmt = "";
            // Voided items get the void label and gifts get the gift label, so the marker shows
            // inside the name column.
            itemName = itemNameWithStatus(orderItem, i);
            orderItemDisplay.setName(itemName);
            // A voided row keeps its name and modifiers but shows blank price and quantity, with a
            // dash as its amount.
            if (status == 1) {
                orderItemDisplay.setVoid(true);
                orderItemDisplay.setPrice(priceStr);
                orderItemDisplay.setAmount("-");
                orderItemDisplay.setNum(num);
                orderItemDisplay.setRemark(discountNameAmt);
            } else {
                double discountedAmt;
                // The discount is spread over the quantity, so the unit price shown is the
                // discounted one. For example, price 10, qty 3 and discount 6 give an amount of 24
                // and a unit price of 8.
                if (orderItem.getDiscountAmt() != 0) {
                    discountedAmt = MathUtil.subtract(
                            orderItem.getPrice() * orderItem.getQty(),
                            orderItem.getDiscountAmt());
                    price = MathUtil.divide(discountedAmt, orderItem.getQty());
                } else {
                    discountedAmt = orderItem.getPrice() * orderItem.getQty();
                    price = orderItem.getPrice();
                }
                priceStr = priceFormatter.format(price);
                // The quantity is always shown with 2 decimals, so 3 shows as 3.00.
                num = NumberFormatUtils.formatDecimal(
                        orderItem.getQty(), 2);
                // The discount remark is built only when the company shows item discounts. It
                // reads as the discount name followed by the formatted amount in parentheses with
                // a minus sign.
                if (orderItem.getDiscountAmt() != 0 && showItemDiscount) {
                    discountNameAmt = orderItem.getDiscountName() + " (-"
                            + priceFormatter.format(
                            orderItem.getDiscountAmt()) + ")";
                }
                orderItemDisplay.setAmount(priceFormatter.format(discountedAmt));
                orderItemDisplay.setPrice(priceStr);
                orderItemDisplay.setNum(num);
                orderItemDisplay.setRemark(discountNameAmt);
            }
            orderItemDisplay.setModifierList(buildModifierDisplays(orderItem));
            items.add(orderItemDisplay);
        }
        return items;
    }

    /**
     * Clearing both containers first means a second call rebuilds the list instead of appending to
     * it.
     */
    public void renderItems() {
        headerLayout.removeAllViews();
        itemsLayout.removeAllViews();
        String maxAmount;
        String maxPrice;
        String maxQty;
        int amountWidth = 0;
        int priceWidth = 0;
        int qtyWidth = 0;
        // Widths come from the longest strings across all rows, so every row uses the same column
        // widths and the columns line up.
        String[] columnTexts = findLongestColumnTexts(orderItemDisplays);
        maxAmount = columnTexts[0];
        maxPrice = columnTexts[1];
        maxQty = columnTexts[2];
        for (int i = 0; i < orderItemDisplays.size(); i++) {
            OrderItemDisplay orderItemDisplay = orderItemDisplays
                    .get(i);
            View itemInflateView = layoutInflater.inflate(
                    R.layout.inflate_ordering_item, null);
            TextView name = itemInflateView.findViewById(R.id.tvName);
            TextView num = itemInflateView.findViewById(R.id.tvNum);
            TextView price = itemInflateView.findViewById(R.id.tvPrice);
            TextView amount = itemInflateView.findViewById(R.id.tvAmount);
            TextView remark = itemInflateView.findViewById(R.id.tvRemark);
            name.setTextSize(textSize);
            num.setTextSize(textSize);
            price.setTextSize(textSize);
            amount.setTextSize(textSize);
            remark.setTextSize(textSize);
            // column widths are measured once on the header row: widest text plus one space
            if (i == 0) {
                num.setText(" ");
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports the natural width of
                // its current text.
                num.measure(0, 0);
                int spaceWidth = num.getMeasuredWidth();
                num.setText(maxQty);
                num.measure(0, 0);
                int textWidth = num.getMeasuredWidth();
                // The width of one space pads all three columns. If " " measures 8 px and "12.00"
                // measures 40 px, the qty column becomes 48 px wide.
                qtyWidth = spaceWidth + textWidth;
                price.setText(maxPrice);
                price.measure(0, 0);
                textWidth = price.getMeasuredWidth();
                priceWidth = spaceWidth + textWidth;
                amount.setText(maxAmount);
                amount.measure(0, 0);
                textWidth = amount.getMeasuredWidth();
                amountWidth = spaceWidth + textWidth;
            }
            LayoutParams qtyParams = new LayoutParams(
                    qtyWidth,
                    LayoutParams.WRAP_CONTENT);
            num.setLayoutParams(qtyParams);
            LayoutParams priceParams = new LayoutParams(
                    priceWidth,
                    LayoutParams.WRAP_CONTENT);
            price.setLayoutParams(priceParams);
            LayoutParams amountParams = new LayoutParams(
                    amountWidth,
                    LayoutParams.WRAP_CONTENT);
            amount.setLayoutParams(amountParams);
            // Only the last display entry is coloured as the latest item; the i != 0 test keeps
            // the header uncoloured when there are no items. Because loadOrderData sorts by order
            // time, this is the most recent item.
            if (i != 0
                    && i == orderItemDisplays.size() - 1) {
                name.setTextColor(resources
                        .getColor(R.color.latest_item));
                num.setTextColor(resources
                        .getColor(R.color.latest_item));
                price.setTextColor(resources
                        .getColor(R.color.latest_item));
                amount.setTextColor(resources
                        .getColor(R.color.latest_item));
                remark.setTextColor(resources
                        .getColor(R.color.latest_item));
            }
            // GONE, not INVISIBLE, so the hidden price column gives up its measured width.
            if (!showSinglePrice) {
                price.setVisibility(View.GONE);
            }
            name.setText(orderItemDisplay.getName());
            num.setText(orderItemDisplay.getNum());
            price.setText(orderItemDisplay.getPrice());
            amount.setText(orderItemDisplay.getAmount());
            if (TextUtils.isEmpty(orderItemDisplay.getRemark())) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setText(orderItemDisplay.getRemark());
                remark.setVisibility(View.VISIBLE);
            }
            LinearLayout modifierLayout = itemInflateView
                    .findViewById(R.id.layoutModifier);
            List<OrderModifierDisplay> orderModifiers = orderItemDisplay
                    .getModifierList();
            // The header row has no modifier list, so it always takes this branch.
            if (orderModifiers == null || orderModifiers.isEmpty()) {
                modifierLayout.setVisibility(View.GONE);
            } else {
                for (int j = 0; j < orderModifiers.size(); j++) {
                    OrderModifierDisplay orderModifierDisplay = orderModifiers
                            .get(j);
                    View modifierInflateView = layoutInflater.inflate(
                            R.layout.inflate_ordering_modifier, null);
                    // The item's name and amount variables are reused for the modifier views; the
                    // item row's own views were filled above.
                    name = modifierInflateView
                            .findViewById(R.id.tvName);
                    amount = modifierInflateView
                            .findViewById(R.id.tvAmount);
                    name.setTextSize(textSize);
                    amount.setTextSize(textSize);
                    // Modifiers of the latest item share its highlight colour.
                    if (i == orderItemDisplays.size() - 1) {
                        name.setTextColor(resources
                                .getColor(R.color.latest_item));
                        amount.setTextColor(resources
                                .getColor(R.color.latest_item));
                    }
                    name.setText(orderModifierDisplay.getName());
                    amount.setText(orderModifierDisplay.getAmount());
                    modifierLayout.addView(modifierInflateView);
                }
            }
            // Row 0 goes into the fixed header layout, and the rest go into the scrolling list.
            if (i == 0) {
                headerLayout.addView(itemInflateView);
            } else {
                itemsLayout.addView(itemInflateView);
                // One scroll task is posted per item row. They all run after this method returns,
                // so each one sees the full list and scrolls to the same place.
                scrollToLastItem();
            }
        }
    }

    /**
     * The void label takes priority: a voided gift shows only the void label. The index parameter
     * plays no part in the result.
     */
    public String itemNameWithStatus(OrderItem orderItem, int i) {
        int status;
        String itemName = orderItem.getItemName();
        status = orderItem.getStatus();
        if (status == 1) {
            itemName = itemName + "(" + getString(R.string.lbVoid) + ")";
        } else {
            if (orderItem.isGift()) {
                itemName = itemName + "(" + getString(R.string.lbGift)
                        + ")";
            }
        }
        return itemName;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CFDActivity; any other activity makes this cast throw a
        // ClassCastException.
        this.activity = (CFDActivity) activity;
    }

    /**
     * Returns an empty list, never null, when the item has no modifiers or all of them are
     * filtered out.
     */
    public List<OrderModifierDisplay> buildModifierDisplays(OrderItem orderItem) {
        List<OrderModifierDisplay> modifierDisplays = new ArrayList<OrderModifierDisplay>();
        List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
        if (orderModifiers != null && !orderModifiers.isEmpty()) {
            for (int i = 0; i < orderModifiers.size(); i++) {
                OrderModifier orderModifier = orderModifiers.get(i);
                // The test is "not greater than zero", so negative-priced modifiers are hidden
                // along with zero-priced ones unless zero prices are shown.
                if (!(orderModifier.getPrice() > 0) && !showZeroPriceItems) {
                    continue;
                }
                OrderModifierDisplay orderModifierDisplay = new OrderModifierDisplay();
                orderModifierDisplay.setName(orderModifier.getModifierName());
                String modifierAmount;
                // Each amount is price × qty, and the status and type only choose the sign. For
                // example, price 1.50, qty 2, type 2 and status 0 give "-" followed by the
                // formatted 3.00.
                if (orderItem.getStatus() == 1) {
                    modifierAmount = "-";
                } else {
                    // Under status 5 the sign rule is flipped: type 1 gets the minus sign, and
                    // every other type is shown plain.
                    if (orderItem.getStatus() == 5) {
                        if (orderModifier.getType() == 1) {
                            modifierAmount = "-"
                                    + priceFormatter.format(orderModifier.getPrice()
                                    * orderModifier.getQty());
                        } else {
                            modifierAmount = priceFormatter.format(orderModifier.getPrice()
                                    * orderModifier.getQty());
                        }
                    } else {
                        // Outside status 5, type 1 and zero-priced modifiers are shown plain, and
                        // all others are shown with a leading minus.
                        if (orderModifier.getType() == 1
                                || orderModifier.getPrice() == 0) {
                            modifierAmount = priceFormatter.format(
                                    orderModifier.getPrice() * orderModifier.getQty());
                        } else {
                            modifierAmount = "-"
                                    + priceFormatter.format(orderModifier.getPrice()
                                    * orderModifier.getQty());
                        }
                    }
                }
                orderModifierDisplay.setAmount(modifierAmount);
                modifierDisplays.add(orderModifierDisplay);
            }
        }
        return modifierDisplays;
    }

    /**
     * Must run before bindOrderTotals and renderItems, since it sets the formatter, the flags,
     * order and orderItemDisplays that both of them read.
     */
    public void loadOrderData() {
        cfdOrder = activity.getOrder();
        showVoidItems = cfdOrder.isShowVoidOrderItem();
        showSinglePrice = cfdOrder.isShowSinglePrice();
        showZeroPriceItems = cfdOrder.isShowItemZeroPrice();
        showSequence = cfdOrder.isShowSequence();
        showItemDiscount = cfdOrder.isShowItemDiscount();
        showItemQty = cfdOrder.isShowItemQty();
        showTotalQty = cfdOrder.isShowTotalQty();
        isRetail = cfdOrder.isRetail();
        Company company = cfdOrder.getCompany();
        // One formatter, built from the company's currency sign, position and decimal places,
        // formats every money string in this fragment.
        priceFormatter = new PrefixNumberFormat(company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace());
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        order = cfdOrder.getOrder();
        // Sorts the order's own item list in place, oldest first, so the newest item ends up last
        // for the highlight and scroll; bindOrderTotals later reads this same sorted list.
        // Collections.sort is stable, so items with equal times keep their original order.
        Collections.sort(order.getOrderingItems(),
                new OrderItemComparator());
        orderItemDisplays = buildDisplayItems(
                order.getOrderingItems());
    }

    /**
     * Also reloads the logo, so a new logo file is picked up on resume.
     */
    public void applyThemeColors() {
        loadLogo();
        String titleColor = themeConfig.getTitleTextColor();
        String titleBg = themeConfig.getTitleBackgroundColor();
        // Both colours are stored as strings in the settings and are parsed here on each call.
        int titleTextColor = ColorUtils.parseColor(titleColor);
        int titleBackgroundColor = ColorUtils.parseColor(titleBg);
        ((TextView) rootView.findViewById(R.id.tvTitleName)).setTextColor(titleTextColor);
        ((TextView) rootView.findViewById(R.id.tvTitleName)).setTextSize(textSize);
        cashierText.setTextColor(titleTextColor);
        cashierMText.setTextColor(titleTextColor);
        ((TextView) rootView.findViewById(R.id.tvTotalLabel)).setTextSize(textSize);
        rootView.findViewById(R.id.titleLayout).setBackgroundColor(titleBackgroundColor);
    }

    /**
     * Each optional line is shown or hidden on every call, so a line hidden earlier comes back
     * when its value turns non-zero.
     */
    public void bindOrderTotals() {
        cashierText.setText(order.getCashierName());
        totalText.setText(priceFormatter.format(order.getAmount()));
        if (order.getDiscountAmt() != 0) {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            discountText.setText(
                    priceFormatter.format(-order.getDiscountAmt()));
            // Without a reason, the plain discount label is shown in place of the formatted
            // reason.
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonText.setText(String.format(
                        getString(R.string.semicolon),
                        order.getDiscountReason()));
            } else {
                discountReasonText.setText(getString(R.string.lbDiscountM));
            }
        } else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }
        // Tax lines are hidden when item prices already include tax, even if the tax amount is
        // non-zero.
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameText.setText(String.format(
                    getString(R.string.semicolon), order.getTax1Name()));
            tax1AmountText.setText(priceFormatter.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameText.setText(String.format(
                    getString(R.string.semicolon), order.getTax2Name()));
            tax2AmountText.setText(priceFormatter.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }
        if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameText.setText(String.format(
                    getString(R.string.semicolon), order.getTax3Name()));
            tax3AmountText.setText(priceFormatter.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }
        // The service fee line shows whenever the amount is non-zero, with a default label when no
        // name is set.
        if (order.getServiceAmt() != 0) {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeText.setText(
                    priceFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameText.setText(String.format(
                        getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceFeeNameText.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }
        BigDecimal subTotalBigDecimal = BigDecimal.valueOf(order.getSubTotal());
        BigDecimal percentageBigDecimal = BigDecimal.valueOf(order.getGratuityPercentage());
        BigDecimal divisor = BigDecimal.valueOf(100);
        // Gratuity is subtotal × percentage / 100, kept to 5 decimals rounded half up. For
        // example, 45.50 at 15 gives 682.50 / 100 = 6.82500.
        // BigDecimal.valueOf keeps the doubles from picking up binary noise before the division.
        double gratuityAmount = subTotalBigDecimal.multiply(percentageBigDecimal).divide(divisor, 5, RoundingMode.HALF_UP).doubleValue();
        // The computed gratuity is written back into the order, so the order object holds this
        // value after the call, whatever it held before.
        order.setGratuityAmount(gratuityAmount);

        if (order.getGratuityAmount() != 0.0) {
            rootView.findViewById(R.id.layoutGratuityRounding).setVisibility(View.VISIBLE);
            gratuityText.setText(priceFormatter.format(order.getGratuityAmount()));
            if (!TextUtils.isEmpty(order.getGratuityName())) {
                gratuityNameText.setText(String.format(getString(R.string.semicolon), order.getGratuityName()));
            } else {
                gratuityNameText.setText(getString(R.string.lbGratuity));
            }
        } else {
            rootView.findViewById(R.id.layoutGratuityRounding).setVisibility(View.GONE);
        }
        // The item quantity line appears only in retail mode, computed over the same sorted item
        // list.
        if (isRetail) {
            rootView.findViewById(R.id.tvItemQtyLabel).setVisibility(View.VISIBLE);
            itemQtyText.setVisibility(View.VISIBLE);
            itemQtyText.setText(NumberFormatUtils.formatDecimal(
                    OrderQtyUtil.getItemQty(order.getOrderingItems()), 2));
        } else {
            rootView.findViewById(R.id.tvItemQtyLabel).setVisibility(View.GONE);
            itemQtyText.setVisibility(View.GONE);
        }
        // The total quantity text is always set, even when hidden, so showing it later needs no
        // recompute.
        rootView.findViewById(R.id.tvTotalQtyLabel).setVisibility(showTotalQty ? View.VISIBLE : View.GONE);
        totalQtyText.setVisibility(showTotalQty ? View.VISIBLE : View.GONE);
        totalQtyText.setText(NumberFormatUtils.formatDecimal(OrderQtyUtil.getTotalQty(order.getOrderingItems()), 2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters here: the data must be loaded before the totals and rows that read it
        // are drawn.
        loadOrderData();
        bindOrderTotals();
        renderItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // activity is set in onAttach, which runs before onCreate; it must not be null here.
        layoutInflater = activity.getLayoutInflater();
        themeConfig = new SettingStore(getActivity());
        textSize = themeConfig.getTextSize();
        // The cast truncates: a text size of 15 gives 18, and 16 gives 19, not 19.2.
        largeTextSize = (int) (textSize * 1.2);
        logoPath = activity.getFilesDir().getPath() + "/logo.png";
    }

    /**
     * Orders items by current order time, ascending; equal times compare as 0.
     */
    public class OrderItemComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem oi1, OrderItem oi2) {
            int result = 0;
            // Comparing with < and > keeps the sign right for any pair of values, where
            // subtracting the two could overflow for large ones.
            if (oi1.getCurrentOrderTime() < oi2.getCurrentOrderTime()) {
                result = -1;
            } else if (oi1.getCurrentOrderTime() > oi2.getCurrentOrderTime()) {
                result = 1;
            }
            return result;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        rootView = inflater.inflate(R.layout.fragment_ordering, container, false);
        logoImage = rootView.findViewById(R.id.logoImage);
        cashierText = rootView.findViewById(R.id.tvCashier);
        cashierMText = rootView.findViewById(R.id.tvCashierM);
        tax1NameText = rootView.findViewById(R.id.tvTax1Name);
        tax2NameText = rootView.findViewById(R.id.tvTax2Name);
        tax3NameText = rootView.findViewById(R.id.tvTax3Name);
        tax1AmountText = rootView.findViewById(R.id.tvTax1Amount);
        tax2AmountText = rootView.findViewById(R.id.tvTax2Amount);
        tax3AmountText = rootView.findViewById(R.id.tvTax3Amount);
        serviceFeeText = rootView.findViewById(R.id.tvServiceFee);
        gratuityText = rootView.findViewById(R.id.tvGratuity);
        discountText = rootView.findViewById(R.id.tvDiscount);
        discountReasonText = rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameText = rootView.findViewById(R.id.tvServiceFeeName);
        gratuityNameText = rootView.findViewById(R.id.tvGratuityName);
        scrollView = rootView.findViewById(R.id.scroll_payment_fragment);
        totalText = rootView.findViewById(R.id.tvTotal);
        itemQtyText = rootView.findViewById(R.id.tvItemQty);
        totalQtyText = rootView.findViewById(R.id.tvTotalQty);
        headerLayout = rootView.findViewById(R.id.layoutItemHeader);
        itemsLayout = rootView.findViewById(R.id.layoutItems);
        ((TextView) rootView.findViewById(R.id.tvTotalLabel)).setTextSize(largeTextSize);
        cashierText.setTextSize(textSize);
        cashierMText.setTextSize(textSize);
        tax1NameText.setTextSize(textSize);
        tax2NameText.setTextSize(textSize);
        tax3NameText.setTextSize(textSize);
        tax1AmountText.setTextSize(textSize);
        tax2AmountText.setTextSize(textSize);
        tax3AmountText.setTextSize(textSize);
        serviceFeeText.setTextSize(textSize);
        gratuityText.setTextSize(textSize);
        discountText.setTextSize(textSize);
        discountReasonText.setTextSize(textSize);
        serviceFeeNameText.setTextSize(textSize);
        gratuityNameText.setTextSize(textSize);
        totalText.setTextSize(largeTextSize);
        ((TextView) rootView.findViewById(R.id.tvItemQtyLabel)).setTextSize(textSize);
        ((TextView) rootView.findViewById(R.id.tvTotalQtyLabel)).setTextSize(textSize);
        itemQtyText.setTextSize(textSize);
        totalQtyText.setTextSize(textSize);
        return rootView;
    }
}

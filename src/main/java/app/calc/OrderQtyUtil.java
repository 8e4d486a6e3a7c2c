/*
 * Counts the lines and sums the quantities of an order's items, skipping every item whose status
 * is 1. For statuses 0, 1 and 0 with quantities 2, 5 and 1.5, getItemQty gives 2 and getTotalQty
 * gives 3.5.
 */
package app.calc;

import com.dormevo.pos.bean.OrderItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Quantities of an order; void items (status 1) are not counted.
 */
public class OrderQtyUtil {

    /**
     * The number of item lines.
     */
    public static double getItemQty(List<OrderItem> items) {
        int count = 0;
        for (OrderItem item : items) {
            if (item.getStatus() != 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * The sum of the items' quantities.
     */
    public static double getTotalQty(List<OrderItem> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (OrderItem item : items) {
            if (item.getStatus() != 1) {
                // Summing in BigDecimal avoids floating-point drift, so quantities of 0.1 and 0.2
                // add up to exactly 0.3.
                total = total.add(BigDecimal.valueOf(item.getQty()));
            }
        }
        return total.doubleValue();
    }
}

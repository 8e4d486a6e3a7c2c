/*
 * Formats amounts with digit grouping, a fixed number of decimals and a currency symbol placed by
 * a position code.
 */
package app.util;

import java.text.DecimalFormat;

public class PrefixNumberFormat {
    /** currency symbol */
    private String symbol;
    /** decimal places */
    private int decimals;
    /** display position 0: left; 1:right; 2:left with space; 3:right with space */
    private int position;

    public PrefixNumberFormat(String symbol, int position, int decimals) {
        this.symbol = symbol;
        this.decimals = decimals;
        this.position = position;
    }

    /**
     * Builds a DecimalFormat pattern: decimals 2 gives "#,###,##0.00", and 0 or less adds no
     * fraction. The symbol is quoted and any single quote in it is doubled, so it prints
     * literally. Example: "$", position 2, decimals 2, 480 gives "$ 480.00". Position values
     * outside 0–3 print no symbol.
     */
    private String formatWithSymbol(String symbol, int position, int decimals, double n) {
        StringBuilder sb = new StringBuilder("#,###,##0");
        for (int i = 1; i <= decimals; i++) {
            if (i == 1) {
                sb.append(".0");
            } else {
                sb.append("0");
            }
        }
        String pattern = sb.toString();
        if (position == 0) {
            pattern = "'" + symbol.replace("'", "''") + "'" + pattern;
        } else if (position == 1) {
            pattern = pattern + "'" + symbol.replace("'", "''") + "'";
        } else if (position == 2) {
            pattern = "'" + symbol.replace("'", "''") + "' " + pattern;
        } else if (position == 3) {
            pattern = pattern + " '" + symbol.replace("'", "''") + "'";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(n);
    }

    /**
     * 格式化价格显示，如：“$480”。
     */
    public String format(double n) {
        return formatWithSymbol(symbol, position, decimals, n);
    }
}

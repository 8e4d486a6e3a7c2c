package app.util;

import java.text.DecimalFormat;

public class NumberFormatUtils extends IntParser {

	/**
	 * Formats a number that prevents it from showing in scientific notation and trimmed decimals.
	 *
	 * @param value the number to format.
	 * @return the formatted number.
	 */
	public static String formatDecimal(double value, int scale) {
		DecimalFormat df = new DecimalFormat("##0.#");
        // Raises the pattern's one-digit fraction limit to scale: 1.2345 with scale 2 gives
        // "1.23".
        df.setMaximumFractionDigits(scale);
		return df.format(value);
	}
}

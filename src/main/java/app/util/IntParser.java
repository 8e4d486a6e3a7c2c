/*
 * Wraps Integer.parseInt and trims first, so padded input such as " 42 " parses to 42.
 */
package app.util;

public class IntParser {

    /**
     * Parses a whole number; a blank or non-numeric value throws NumberFormatException.
     */
    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }
}

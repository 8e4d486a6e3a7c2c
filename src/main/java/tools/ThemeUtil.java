/*
 * Maps theme values to names through two parallel arrays, where names[i] belongs to values[i].
 */
package tools;

public class ThemeUtil {

    /**
     * The position of a theme value in the values array, or -1 when it is not there.
     */
    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The theme name paired with a value; empty when the value is unknown.
     */
    public static String getName(String[] names, int[] values, int value) {
        int index = indexOf(values, value);
        // For a duplicate value the first match wins, and names must be at least as long as
        // values.
        return index < 0 ? "" : names[index];
    }
}

/*
 * Compares version strings made of dot-separated numbers to decide which is newer.
 */
package helper;

public class VersionUtils {

    /**
     * Compares dotted versions part by part, as numbers: true when a is newer than b. A missing or
     * non-numeric part counts as 0, so "1.0" and "1.0.0" are equal.
     */
    public static boolean isNewer(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // Loops to the longer length and stops at the first part that differs: "1.10" against
        // "1.9" gives 10 - 9 > 0, so true. Equal versions return false.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = part(partsA, i) - part(partsB, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

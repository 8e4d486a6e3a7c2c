package app.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Parses a color string, adding a leading '#' when it is missing.
     */
    public static int parseColor(String color) {
        // Both "FF0000" and "#FF0000" reach Color.parseColor as "#FF0000".
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }
}

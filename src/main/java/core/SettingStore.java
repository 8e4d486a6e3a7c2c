/*
 * Typed access to the display's shared preferences through the prefs inherited from PrefsSettings,
 * with a default used whenever a key is unset. Numeric settings are stored as strings and parsed
 * on every read, while colours are stored as ints and formatted as hex text.
 */
package core;

import android.content.Context;

import app.util.PrefsSettings;

/**
 * The display's settings, under the keys of the preference screen.
 */
public class SettingStore extends PrefsSettings {
    private static final String DEFAULT_FONT_SIZE = "20";
    private static final String DEFAULT_CHANGE_DIALOG_PERIOD = "5";
    private static final int DEFAULT_FONT_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_BAND_COLOR = 0xFF1565C0;

    public SettingStore(Context context) {
        super(context);
    }

    /**
     * Generic access for keys that have no typed getter.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getIp() {
        return prefs.getString("prefIp", "");
    }

    /**
     * Writes the same key that getIp reads.
     */
    public void setIpAddress(String ip) {
        putString("prefIp", ip);
    }

    /**
     * The port the display listens on; empty when unset, and the display then uses 8998.
     */
    public String getPort() {
        return prefs.getString("prefPort", "");
    }

    public boolean isFullScreen() {
        return prefs.getBoolean("prefFullScreen", false);
    }

    public int getTextSize() {
        // A stored value that is not a whole number, such as "20.5" or an empty string, throws
        // NumberFormatException.
        return Integer.parseInt(prefs.getString("prefFontSize", DEFAULT_FONT_SIZE));
    }

    /**
     * Seconds the payment dialog stays open.
     */
    public int getChangeDialogPeriod() {
        // Defaults to 5 when unset and is parsed the same way as the font size, with the same
        // exception for text that is not a whole number.
        return Integer.parseInt(prefs.getString("prefChangeDialogPeriod", DEFAULT_CHANGE_DIALOG_PERIOD));
    }

    public String getWelcomeText() {
        return prefs.getString("prefMessageWelcome", "");
    }

    public String getTodayMessage() {
        return prefs.getString("prefMessageDay", "");
    }

    public String getMessagePayment() {
        return prefs.getString("prefMessagePayment", "");
    }

    /**
     * The colour pickers store ints; they are returned as "#AARRGGBB" for ColorUtils.parseColor.
     */
    public String getTitleTextColor() {
        // %08X prints the int as eight unsigned hex digits with leading zeros, so 0xFF1565C0
        // becomes "#FF1565C0" and 0 becomes "#00000000".
        return String.format("#%08X", prefs.getInt("prefFontColor", DEFAULT_FONT_COLOR));
    }

    public String getTitleBackgroundColor() {
        return String.format("#%08X", prefs.getInt("prefBandColor", DEFAULT_BAND_COLOR));
    }
}

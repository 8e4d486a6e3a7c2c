package app.util;

import android.content.Context;

import app.util2.SavedLanguage;

public class PrefsSettings extends SavedLanguage {

    public PrefsSettings(Context context) {
        super(context);
    }

    /**
     * Get the saved language setting index.
     */
    @Override
    public int getSavedLanguageIndex() {
        String val = prefs.getString("prefLang", "0");
        // The language index is stored as a string; a non-numeric stored value makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(val);
    }

    /**
     * Get the saved theme setting index; values above 2 are returned as -1.
     */
    public int getThemeIndex() {
        int themeIndex = prefs.getInt("prefTheme", 1);
        // Indexes up to 2 pass through unchanged, including negative ones, and larger ones become
        // -1.
        if (themeIndex > 2) {
            return -1;
        } else {
            return themeIndex;
        }
    }
}

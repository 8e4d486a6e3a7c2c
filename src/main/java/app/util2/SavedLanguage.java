package app.util2;

import android.content.Context;

import prefs.BasePreferences;

public class SavedLanguage extends BasePreferences {
    public SavedLanguage(Context context) {
        super(context);
    }

    public int getSavedLanguageIndex() {
        // An absent value gives 0; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(prefs.getString("prefLang", "0")); // the index is stored as a string
    }
}

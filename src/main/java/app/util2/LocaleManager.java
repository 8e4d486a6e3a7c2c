/*
 * Applies the saved language to a Context. wrapContext seeds the saved index from the system
 * locale when none is stored, reads it back through SavedLanguage and LocaleCodes, and then
 * returns a Context that uses that Locale, which also becomes the JVM default and is copied into
 * LocaleStore.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {
    // Returns user locale.
    public static Locale getLocale(Context context) {
        return LocaleCodes.codeToLocale(LocaleCodes.indexToCode(new SavedLanguage(context).getSavedLanguageIndex()));
    }

    // Set default language to current system language, if language wasn't set.
    public static void initDefaultLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String prefLang = preferences.getString("prefLang", "");
        // Only an absent or empty prefLang is filled, so a language already chosen is kept; e.g.
        // the system locale de_AT stores "2".
        if (prefLang.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            String systemLocale = Locale.getDefault().toString();
            editor.putString("prefLang", "" + LocaleCodes.codeToIndex(systemLocale));
            editor.putString("prefLangSys", systemLocale);
            editor.apply();
        }
    }

    public static Context wrapContext(Context base) {
        initDefaultLanguage(base);
        Locale locale = getLocale(base);
        return updateContextLocale(base, locale);
    }

    private static Context updateContextLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        // From API 17 a new Context is returned; on older versions the shared Resources are
        // changed in place and the original Context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        // keep the shared locale in sync
        LocaleStore.setLocale(locale);

        return context;
    }
}

/*
 * Keeps a process-wide static Locale, starting at Locale.US and replaced by setLocale; the lazily
 * created instance holds no state of its own.
 */
package app.util2;

import java.util.Locale;

public class LocaleStore {
    private static LocaleStore instance;
    private static Locale locale = Locale.US;

    private LocaleStore() {
        instance = this;
    }

    private static void ensureInstance() {
        if (instance == null) {
            instance = new LocaleStore();
        }
    }

    public static void setLocale(Locale setLocale) {
        if (instance == null) {
            ensureInstance();
        }
        locale = setLocale;
    }
}

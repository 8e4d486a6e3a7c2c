/*
 * Translates between the integer language index kept in preferences, Java locale strings such as
 * en_US, and Locale objects. indexToCode maps an index to a fixed code, codeToIndex derives an
 * index from any locale string through a chain of substring checks, and codeToLocale splits a code
 * into language and country. The two mappings are not exact inverses, because several indices
 * share one code while codeToIndex returns a single index for each of them.
 */
package app.util2;

import java.util.Locale;

public class LocaleCodes {
    // returns the Java locale id for a saved language index
    // the indices are not consecutive, so languages can't be counted for this value
    public static String indexToCode(int languageIndex) {
        // Unlisted indices, negative ones included, reach the default and give en_US, e.g. 30 →
        // en_US.
        switch (languageIndex) {
            case 0: // English
                return "en_US";
            // Indices 1 and 16 return the same code, as do 5 and 60, so either one yields the same
            // Locale.
            case 1: // Chinese (Traditional)
                return "zh_TW";
            case 2: // German
                return "de_DE";
            case 3: // Danish
                return "da_DA";
            case 4: // Italian
                return "it_IT";
            case 5: // Portuguese
                return "pt_PT";
            case 6: // French
                return "fr_FR";
            case 7: // Japanese
                return "ja_JP";
            case 8: // Spanish
                return "es_ES";
            case 9: // Dutch
                return "nl_NL";
            case 10: // Norwegian
                return "no_NO";
            case 11: // Indonesian
                return "in_IN";
            case 12: // Russian
                return "ru_RU";
            case 13: // Swedish
                return "sv_SV";
            case 14: // Hungarian
                return "hu_HU";
            case 15: // Chinese (Simplified)
                return "zh_CN";
            case 16: // Chinese (Traditional)
                return "zh_TW";
            case 17: // Slovenian
                return "sl_SL";
            case 18: // Ukrainian
                return "uk_UA";
            case 19: // Malay
                return "ms_MY";
            case 20: // Bosnian
                return "bs_BS";
            case 21: // Czech
                return "cs_CZ";
            case 22: // Polish
                return "pl_PL";
            case 23: // Korean
                return "ko_KR";
            case 24: // Filipino/Tagalog
                return "fi_PH";
            case 25: // Indonesian
                return "in_ID";
            case 26: // Hebrew
                return "he_IL";
            case 27: // Serbian (Latin)
                return "sr_ZZ";
            case 28: // Serbian
                return "sr_SR";
            case 40: // Greek
                return "el_GR";
            case 41: // Finnish
                return "fi_FI";
            case 42: // Romanian
                return "ro_RO";
            case 43: // Croatian
                return "hr_HR";
            case 44: // Catalan
                return "ca_CA";
            case 45: // Bulgarian
                return "bg_BG";
            case 46: // Lithuanian
                return "lt_LT";
            case 47: // Turkish
                return "tr_TR";
            case 48: // Slovak
                return "sk_SK";
            case 49: // Latvian
                return "lv_LV";
            // en_CA, en_UK and en_AU are matched in codeToIndex only by exact equality, so these
            // three codes round-trip to 50, 51 and 52.
            case 50: // English (Canada)
                return "en_CA";
            case 51: // English (UK)
                return "en_UK";
            case 52: // English (Australia)
                return "en_AU";
            case 60: // Portuguese
                return "pt_PT";
            case 61: // Estonian
                return "et_EE";
            case 62: // Albanian
                return "sq_SQ";
            case 70: // Arabic
                return "ar_AR";
            case 80: // Vietnamese
                return "vi_VI";
            case 81: // Thai
                return "th_TH";
            default:
                return "en_US";
        }
    }

    // returns the saved language index for a Java locale id; the first matching check wins
    public static int codeToIndex(String localeCode) {
        // Starts at 0, so a string that no branch matches returns English, e.g. "xx_YY" → 0; a
        // null argument throws NullPointerException at the first contains call.
        int lang = 0;

        // Taiwan and Hong Kong map to 1 and mainland China to 15, so this method never yields 16.
        if (localeCode.contains("zh_TW") || localeCode.contains("zh_HK")) {
            lang = 1; // Chinese
        } else if (localeCode.contains("zh_CN")) {
            lang = 15; // Chinese (Simplified)
        } else if (localeCode.equals("de_DE") || localeCode.contains("de_")) {
            lang = 2; // German
        } else if (localeCode.equals("da_DA") || localeCode.contains("da_")) {
            lang = 3; // Danish
        } else if (localeCode.equals("bs_BA") || localeCode.contains("bs_")) {
            lang = 20; // Bosnian
        } else if (localeCode.equals("sr_RS_#Latn") || localeCode.contains("sr_") && localeCode.contains("#Latn")) {
            lang = 27; // Serbian (Latin)
        } else if (localeCode.equals("sr_Sr") || localeCode.contains("sr_")) {
            lang = 28; // Serbian
        } else if (localeCode.equals("it_IT") || localeCode.contains("it_")) {
            lang = 4; // Italian
        } else if (localeCode.equals("pt_PT") || localeCode.contains("pt_"))
        {
            lang = 60; // Portuguese
        } else if (localeCode.equals("nl_NL") || localeCode.contains("nl_"))
        {
            lang = 9;  // Dutch
        } else if (localeCode.equals("no_NO") || localeCode.contains("no_") || localeCode.equals("nb_NB")
                || localeCode.contains("nb_")) {
            lang = 10; // Norwegian
        } else if (localeCode.equals("fr_FR") || localeCode.contains("fr_")) {
            lang = 6; // French
        } else if (localeCode.equals("ja_JP") || localeCode.contains("ja_")) {
            lang = 7;  // Japanese
        } else if (localeCode.equals("es_ES") || localeCode.contains("es_")) {
            lang = 8; // Spanish
        } else if (localeCode.equals("in_IN") || localeCode.contains("in_")) {
            lang = 11; // Indonesian
        } else if (localeCode.equals("ru_RU") || localeCode.contains("ru_")) {
            lang = 12; // Russian
        } else if (localeCode.equals("sv_SV") || localeCode.contains("sv_")) {
            lang = 13; // Swedish
        } else if (localeCode.equals("hu_HU") || localeCode.contains("hu_")) {
            lang = 14; // Hungarian
        } else if (localeCode.equals("sl_SL") || localeCode.contains("sl_")) {
            lang = 17; // Slovenian
        } else if (localeCode.equals("cs_CZ") || localeCode.contains("cs_")) {
            lang = 21;  // Czech
        } else if (localeCode.equals("ko_KR") || localeCode.contains("ko_")) {
            lang = 23;  // Korean
        } else if (localeCode.equals("pl_PL") || localeCode.contains("pl_")) {
            lang = 22;  // Polish
        } else if (localeCode.equals("uk_UA") || localeCode.contains("uk_"))
        {
            lang = 18; // Ukrainian
        } else if (localeCode.equals("ro_RO") || localeCode.contains("ro_")) {
            lang = 42; // Romanian
        } else if (localeCode.equals("hr_HR") || localeCode.contains("hr_")) {
            lang = 43; // Croatian
        } else if (localeCode.equals("ca_CA") || localeCode.contains("ca_")) {
            lang = 44; // Catalan
        } else if (localeCode.equals("bg_BG") || localeCode.contains("bg_")) {
            lang = 45; // Bulgarian
        } else if (localeCode.equals("lt_LT") || localeCode.contains("lt_")) {
            lang = 46; // Lithuanian
        } else if (localeCode.equals("tr_TR") || localeCode.contains("tr_")) {
            lang = 47; // Turkish
        } else if (localeCode.equals("sk_SK") || localeCode.contains("sk_")) {
            lang = 48; // Slovak
        } else if (localeCode.equals("lv_LV") || localeCode.contains("lv_")) {
            lang = 49; // Latvian
        } else if (localeCode.equals("et_EE") || localeCode.contains("et_")) {
            lang = 61; // Estonian
        } else if (localeCode.equals("sq_AL") || localeCode.contains("sq_")) {
            lang = 62; // Albanian
        } else if (localeCode.equals("vi_VI") || localeCode.contains("vi_")) {
            lang = 80; // Vietnamese
        } else if (localeCode.equals("th_TH") || localeCode.contains("th_")) {
            lang = 81;  // Thai
        } else if (localeCode.equals("el_GR") || localeCode.contains("el_")) {
            lang = 40; // Greek
        } else if (localeCode.equals("fi_FI") || localeCode.contains("fi_") && !localeCode.contains("fi_PH")) {
            lang = 41; // Finnish
        } else if (localeCode.equals("ms_MY") || localeCode.contains("ms_")) {
            lang = 19; // Malay
        } else if (localeCode.equals("fi_PH") || localeCode.contains("fi_")) {
            lang = 24; // Filipino/Tagalog
        } else if (localeCode.equals("in_ID") || localeCode.contains("in_")) {
            lang = 25; // Indonesian
        } else if (localeCode.equals("ar_AR") || localeCode.contains("ar_")) {
            lang = 70; // Arabic
        } else if (localeCode.equals("he_IL") || localeCode.contains("he_")) {
            lang = 26; // Hebrew
        } else if (localeCode.equals("en_CA")) {
            lang = 50; // English (Canada)
        } else if (localeCode.equals("en_UK")) {
            lang = 51; // English (UK)
        } else if (localeCode.equals("en_AU")) {
            lang = 52; // English (Australia)
        } else if (localeCode.equals("en_US")) {
            lang = 0; // English
        } else if (localeCode.contains("en_")) {
            lang = 0; // English
        }

        return lang;
    }

    public static Locale codeToLocale(String code) {
        // The code must contain an underscore: without one, localeID has a single element and
        // reading index 1 throws ArrayIndexOutOfBoundsException. Parts after the second are
        // dropped, e.g. "sr_RS_#Latn" → Locale("sr", "RS"). Every code from indexToCode has
        // exactly one underscore.
        String localeID[] = code.split("_"); // language and country parts
        return new Locale(localeID[0], localeID[1]);
    }
}

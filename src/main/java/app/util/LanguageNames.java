/*
 * Maps a saved language index to its display name by position in two parallel string arrays.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import com.dormevo.cfd.retail.R;

import java.util.Arrays;

public class LanguageNames {

    /**
     * The name the language list shows for a saved language index; empty for an index it lacks.
     */
    public static String getName(Context context, int index) {
        Resources resources = context.getResources();
        // The index is searched as text, so 2 matches "2"; the name at the same position in
        // languageNames is returned, so both arrays must list the languages in the same order.
        int i = Arrays.asList(resources.getStringArray(R.array.languageValues)).indexOf(String.valueOf(index));
        return i < 0 ? "" : resources.getStringArray(R.array.languageNames)[i];
    }
}

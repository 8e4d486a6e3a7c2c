/*
 * Sets the fullscreen window flag on an activity, which hides the status bar.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

public class ThemeHelper {

    public static void applyFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

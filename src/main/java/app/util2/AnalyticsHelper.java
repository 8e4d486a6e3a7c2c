package app.util2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static FirebaseAnalytics analytics = null;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * @param objID the content type of the selected item
     * @param objName used as both the item id and the item name
     */
    public static void selectContent(String objID, String objName) {
        // Events sent before init are dropped without error.
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // Two items with the same name therefore log the same item id.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, objName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, objName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, objID);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}

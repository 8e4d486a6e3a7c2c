/*
 * Builds a diagnostic text block of app and device details, opens the app's own store page, and
 * records that the rating prompt should not be shown again. Each method handles its own failures:
 * getAppInfo logs and returns an empty string, and openMarketPage shows a toast and logs, so
 * callers never see these exceptions. disableRatePrompt opens the store page first and then writes
 * the flag.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

import device.DeviceInfo;
import app.util2.CrashReporter;
import com.dormevo.cfd.retail.R;

public class AppHelper {

    /**
     * 取得APP键名、APP版本及设备版本信息的字符串。
     */
    public static String getAppInfo(Context context) {
        // Called outside the try, so an exception thrown here is not caught by the handlers below;
        // only the array's length goes into the text.
        String[] deviceValues = DeviceInfo.getDeviceValues(context);
        try {
            // Flag 0 requests no extra package data, since only versionName and packageName are
            // read.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            StringBuilder sb = new StringBuilder();
            sb.append("\n\n App information " + "\n------------------------\n");
            sb.append(context.getString(R.string.appName)).append(" ").append(pi.versionName).append("\n");
            sb.append(pi.packageName).append("\n");
            sb.append(Build.MODEL).append(" ").append(Build.VERSION.SDK_INT).append(" ").append(deviceValues.length).append("\n");
            // Two locales are shown: "app" is the JVM default locale, which the app can change,
            // and "sys" comes from the system resources configuration, so the two can differ.
            sb.append("app:").append(Locale.getDefault()).append(", sys:").append(Resources.getSystem().getConfiguration().locale).append("\n");
            sb.append("------------------------\n\n");
            return sb.toString();
        } catch (Resources.NotFoundException ex) {
            CrashReporter.logException(ex);
        } catch (PackageManager.NameNotFoundException ex) {
            CrashReporter.logException(ex);
        }

        // Reached only after one of the two exceptions was logged, so callers get an empty string
        // rather than null.
        return "";
    }

    /**
     * 打开APP程序市场页面。
     */
    public static void openMarketPage(Context context) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            // Shown when no activity handles the market: scheme, for example on a device without a
            // store app.
            Toast.makeText(context, R.string.marketNotFound, Toast.LENGTH_LONG).show();
            CrashReporter.logException(anfe);
        }
    }

    public static void disableRatePrompt(Context context) {
        openMarketPage(context);
        // Runs after openMarketPage returns, and that method catches its own
        // ActivityNotFoundException, so the flag is set even when no store page opened. commit()
        // writes synchronously before returning, unlike apply().
        final SharedPreferences prefs = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dont_show_again", true);
        editor.commit();
    }
}

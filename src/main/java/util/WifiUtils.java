/*
 * Formats the Wi-Fi connection's IPv4 address, which WifiManager reports as a packed int, as
 * dotted text.
 */
package util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class WifiUtils {

    /**
     * The Wi-Fi interface's IPv4 address, dotted; "0.0.0.0" when it has none.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The address is little-endian: the lowest byte is the first part.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Each part masks one byte after a shift: 0x0100A8C0 gives 192.168.0.1. Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}

/*
 * Checks connectivity in two stages: isNetworkConnected asks ConnectivityManager for an active,
 * connected network, and canReachServer opens a TCP connection to a fixed host on port 443.
 * isOnline joins them with &&, so no socket is attempted when no network is active.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isNetworkAvailable = true;
            }
        }
        return isNetworkAvailable;
    }

    public static boolean canReachServer() {
        boolean canReach = false;
        try (Socket socket = new Socket()) {
            SocketAddress socketAddress = new InetSocketAddress("server.example", 443);
            // Blocks for up to 1500 ms; a connect that fails or times out is reported through
            // CrashReporter.logException and yields false.
            socket.connect(socketAddress, 1500);
            canReach = true;
        } catch (IOException e) {
            CrashReporter.logException(e);
            canReach = false;
        }
        return canReach;
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context) && canReachServer();
    }
}

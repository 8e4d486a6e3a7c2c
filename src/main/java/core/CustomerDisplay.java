/*
 * Runs a TCP server on a daemon thread that accepts one POS connection at a time and reads it line
 * by line until the POS closes it. Each line is parsed with Gson into a message number and a
 * CFDOrder and wrapped in an Android Message. The message goes to the activity's handler at once,
 * or is parked as pending while the display is not resumed. release sets a flag and closes the
 * socket from another thread; both fields are volatile so the listener thread sees the change.
 */
package core;

import android.os.Message;
import android.text.TextUtils;

import com.dormevo.cfd.CFDActivity;
import com.dormevo.pos.bean.CFDOrder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.util2.CrashReporter;

/**
 * The display's link to the POS. It listens on the settings' port (8998 when none is set); each
 * line the POS sends is one message {"what": 1|2|3, "order": {...}}: 1 shows the order, 2 the
 * payment, 3 the welcome screen.
 */
public class CustomerDisplay {
    public static final int DEFAULT_PORT = 8998;
    private final CFDActivity activity;
    private final Gson gson = new Gson();
    private final int port;
    private volatile ServerSocket serverSocket;
    private volatile boolean released;

    public CustomerDisplay(CFDActivity activity) {
        this.activity = activity;
        String port = new SettingStore(activity).getPort();
        // A stored port that is not a whole number throws NumberFormatException here, in the
        // constructor.
        this.port = TextUtils.isEmpty(port) ? DEFAULT_PORT : Integer.parseInt(port);
    }

    /**
     * Starts listening, on a background thread; the display calls it once it is licensed and set
     * up, as only then can it show what the POS sends.
     */
    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(port);
            }
        }, "CustomerDisplay");
        // A daemon thread, so it never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void listen(int port) {
        try (ServerSocket socket = new ServerSocket()) {
            // Set before bind so that a restarted display can take the port again while the old
            // socket is still closing.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            // Published only after bind succeeds; a release that comes earlier closes nothing
            // here, but the loop below then exits at once because released is already set.
            serverSocket = socket;
            while (!released) {
                // accept blocks until a POS connects, and the next connection is taken only after
                // this one ends.
                try (Socket client = socket.accept()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        receive(line);
                    }
                } catch (IOException e) {
                    // Closing the socket in release makes accept throw; the flag keeps that
                    // expected exception out of the crash log, and the loop then ends.
                    if (!released) {
                        CrashReporter.logException(e);
                    }
                }
            }
        } catch (IOException e) {
            if (!released) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Hands one message to the display; a line that is not a message is skipped.
     */
    private void receive(String line) {
        PosMessage posMessage;
        try {
            posMessage = gson.fromJson(line, PosMessage.class);
        } catch (JsonParseException e) {
            return;
        }
        // Gson returns null for an empty line, so blank lines are skipped too.
        if (posMessage == null) {
            return;
        }
        // A missing what becomes 0, which matches none of 1, 2 or 3; the order travels as the
        // message's obj, and no target handler is set here.
        Message message = Message.obtain(null, posMessage.what, posMessage.order);
        // Messages that arrive while the display is not resumed are handed to the activity to keep
        // instead of being sent.
        if (activity.isDisplayResumed()) {
            activity.sendToHandler(message);
        } else {
            activity.setPendingMessage(message);
        }
    }

    /**
     * Stops listening.
     */
    public void release() {
        released = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            CrashReporter.logException(e);
        }
    }

    private static class PosMessage {
        int what;
        CFDOrder order;
    }
}

/*
 * Stand-in for the POS, which can't be had here: it sends order messages to the display's port,
 * one message a line, as the POS does. Each file holds one JSON message (it may be spread over
 * several lines; they are joined). Run:
 *   java stubs/tools/standin/PosStandIn.java [host] [port] file...   (defaults 127.0.0.1 and 8998)
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PosStandIn {

    /** Sends each message as one line over one connection. */
    public static void send(String host, int port, List<String> messages) throws IOException {
        try (Socket socket = new Socket(host, port); OutputStream out = socket.getOutputStream()) {
            for (String message : messages) {
                out.write((message.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        }
    }

    public static void main(String[] args) throws IOException {
        int i = 0;
        String host = "127.0.0.1";
        int port = 8998;
        if (i < args.length && !args[i].endsWith(".json")) {
            host = args[i++];
        }
        if (i < args.length && args[i].matches("\\d+")) {
            port = Integer.parseInt(args[i++]);
        }
        List<String> messages = new ArrayList<>();
        for (; i < args.length; i++) {
            messages.add(new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8));
        }
        send(host, port, messages);
        System.out.println("sent " + messages.size() + " message(s) to " + host + ":" + port);
    }
}

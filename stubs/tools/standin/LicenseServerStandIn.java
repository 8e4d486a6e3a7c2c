/*
 * Stand-in for the licence server, which can't be had here: a small HTTP server on this machine
 * that answers every request with a refusal, {"code":"90"} (a wrong key). It grants nothing and
 * makes no key. Run: java stubs/tools/standin/LicenseServerStandIn.java [port, default 8099]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseServerStandIn {
    private static final byte[] REFUSAL = "{\"code\":\"90\"}".getBytes(StandardCharsets.UTF_8);
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public LicenseServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            System.out.println("licence server stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> refused");
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, REFUSAL.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REFUSAL);
            }
        });
        server.start();
    }

    /** How many requests it has refused. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new LicenseServerStandIn(port);
        System.out.println("licence server stand-in on 127.0.0.1:" + port);
    }
}

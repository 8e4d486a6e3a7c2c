package app.util2;

import d7.a0_2;
import d7.t_2;
import d7.u_2;
import d7.v_2;
import d7.y_2;
import d7.z_2;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class ServerClient {
    // HTTP client
    private final v_2 client;

    final u_2 jsonType = u_2.d("application/json; charset=utf-8");

    // singleton instance, so the cookie store is shared
    private static ServerClient instance;

    private ServerClient() {
        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL keeps cookies from any host, and they live only in this in-memory manager.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        t_2 cookieJar = new t_2(cookieManager);

        client = new v_2.b_2()
                .c(cookieJar)
                .b(20, TimeUnit.SECONDS)
                .e(150, TimeUnit.SECONDS)
                .d(150, TimeUnit.SECONDS)
                .a();
    }

    /**
     * Synchronized so concurrent first calls still create one instance and one cookie store.
     */
    public static synchronized ServerClient getInstance() {
        if (instance == null) {
            instance = new ServerClient();
        }
        return instance;
    }


    public String post(String url, String json) throws IOException {
        new StringBuilder().append("to server url:").append(url);
        new StringBuilder().append("to server data:").append(json);

        z_2 body = z_2.c(jsonType, json);
        y_2 request = new y_2.a_2()
                .h(url)
                .e(body)
                .a();
        a0_2 response = client.r(request).d();
        // Any response for which X() is false becomes an IOException whose message includes the
        // response.
        if (!response.X()) throw new IOException("Unexpected code " + response);
        String returned = response.d().W();
        new StringBuilder().append("from server result:").append(returned);
        return returned;
    }
}

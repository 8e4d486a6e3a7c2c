/*
 * Sends JSON POST requests through one shared OkHttp client. getInstance creates it once under
 * synchronization, and its in-memory CookieManager accepts every cookie, so cookies set by one
 * response are sent with later requests in the same process. post runs the call synchronously on
 * the calling thread and returns the response body as a string.
 */
package app.util2;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class ServerClient {
    // HTTP client
    private final OkHttpClient client;

    final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    // singleton instance, so the cookie store is shared
    private static ServerClient instance;

    private ServerClient() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        JavaNetCookieJar cookieJar = new JavaNetCookieJar(cookieManager);

        // A connect may take up to 20 seconds and each read or write up to 150 seconds before
        // OkHttp fails the call with an IOException.
        client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(150, TimeUnit.SECONDS)
                .writeTimeout(150, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized ServerClient getInstance() {
        if (instance == null) {
            instance = new ServerClient();
        }
        return instance;
    }


    public String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(jsonType, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        // Any response for which isSuccessful() is false becomes an IOException whose message includes the
        // response.
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        return response.body().string();
    }
}

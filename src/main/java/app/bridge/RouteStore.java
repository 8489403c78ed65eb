/*
 * In-app routes and the backend. Routes have the form /learn or /learn#route=ID; normalizeRoute
 * returns a route that fits PATTERN and null for anything else, and routeFromUrl takes the route
 * out of an address on https://app.example. The signed-in account is the value of the
 * __Host-avozia_learning cookie that CookieManager holds for https://app.example. Requests go to
 * the backend named by the setting alvidex.backend (https://app.example when unset) with that
 * cookie; a failed request gives a null Response. runAsync runs work off the main thread and
 * hands its result to the callback on the main thread.
 */
package app.bridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import functions.UnaryFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import runtime.RegexPattern;

public final class RouteStore {
    public static final String ORIGIN = "https://app.example";
    public static final String SESSION_COOKIE = "__Host-avozia_learning";
    public static final RegexPattern ROUTE_ID_PATTERN = new RegexPattern("[A-Za-z0-9_-]{1,64}");
    public static final RegexPattern PATTERN = new RegexPattern("/learn(?:#route=[A-Za-z0-9_-]{1,64})?");
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private RouteStore() {
    }

    public static String normalizeRoute(String route) {
        return route != null && PATTERN.matches(route) ? route : null;
    }

    public static String routeFromUrl(String url) {
        return url.startsWith(ORIGIN + "/") ? normalizeRoute(url.substring(ORIGIN.length())) : null;
    }

    public static String currentAccount() {
        String cookies = CookieManager.getInstance().getCookie(ORIGIN);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith(SESSION_COOKIE + "=") && cookie.length() > SESSION_COOKIE.length() + 1) {
                    return cookie.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    // The binding stored with a reminder: a SHA-256 digest of the account, so the token itself is
    // not kept in preferences.
    public static String bindingFor(String account) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(account.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void runAsync(Function0 work, UnaryFunction callback) {
        Handler main = new Handler(Looper.getMainLooper());
        BACKGROUND.execute(() -> {
            Object result = work.invoke();
            main.post(() -> callback.invoke(result));
        });
    }

    // A GET of path whose body may hold at most maxBytes bytes.
    public static Response buildRequest(int maxBytes, String path, String token) {
        return send("GET", path, token, null, maxBytes);
    }

    public static Response scheduleRequest(String time, String timezone, String token) {
        return send("GET", "/api/reminders/schedule?time=" + Uri.encode(time) + "&timezone=" + Uri.encode(timezone), token, null, 65536);
    }

    public static Response configureReminder(String time, String timezone, String token) {
        try {
            String body = new JSONObject().put("time", time).put("timezone", timezone).toString();
            return send("POST", "/api/reminders/configure", token, body, 65536);
        } catch (JSONException e) {
            return null;
        }
    }

    public static HttpsURLConnection open(String path, String token, String method) throws IOException {
        String backend = System.getProperty("alvidex.backend", ORIGIN);
        HttpsURLConnection connection = (HttpsURLConnection) new URL(backend + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (token != null) {
            connection.setRequestProperty("Cookie", SESSION_COOKIE + "=" + token);
        }
        return connection;
    }

    private static Response send(String method, String path, String token, String body, int maxBytes) {
        try {
            HttpsURLConnection connection = open(path, token, method);
            try {
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] bytes = in == null ? new byte[0] : in.readNBytes(maxBytes + 1);
                if (bytes.length > maxBytes) {
                    return null;
                }
                JSONObject data = null;
                try {
                    data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                } catch (JSONException notJson) {
                    // a reply without a JSON body keeps data null
                }
                List<String> setCookie = new ArrayList<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        setCookie.addAll(header.getValue());
                    }
                }
                return new Response(status, data, setCookie);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

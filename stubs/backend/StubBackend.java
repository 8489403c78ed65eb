/*
 * Stand-in for the app's web backend (https://app.example), for runs and tests: a small HTTPS
 * server on localhost that answers from the data it is given (stubs/backend.json is an example)
 * and from the request it gets. start makes a key for localhost with keytool once per JVM,
 * trusts it through the JVM's trustStore setting and points the setting alvidex.backend at the
 * server.
 *
 * The session is the __Host-avozia_learning cookie: an entry of "sessions" marked "active" is
 * signed in, one marked "conflict" answers 409, any other 401. Endpoints: GET /api/studio, GET
 * /api/studio/day?route_id= (from "days", else 404), POST /api/reminders/configure (422 unless
 * time is HH:mm and timezone is in "timezones"), GET /api/reminders/schedule?time=&timezone=
 * (today's date in that zone with "reminder"'s kind and url), and HEAD or GET of "files" by path
 * (type, body, and a declared length that may differ from the body's).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubBackend {
    private static final String PASSWORD = "stub-backend";
    public final JSONObject data;
    private final HttpsServer server;

    private StubBackend(JSONObject data, HttpsServer server) {
        this.data = data;
        this.server = server;
    }

    public static StubBackend start(JSONObject data) throws Exception {
        File keyStore = new File(System.getProperty("alvidex.stub.keystore", ""));
        if (!keyStore.isFile()) {
            keyStore = new File(System.getProperty("java.io.tmpdir"), "alvidex-stub-" + UUID.randomUUID() + ".p12");
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore.deleteOnExit();
            System.setProperty("alvidex.stub.keystore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        StubBackend backend = new StubBackend(data, server);
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty("alvidex.backend", "https://localhost:" + server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String token = session(exchange.getRequestHeaders().getFirst("Cookie"));
            String state = token == null ? null : data.getJSONObject("sessions").optString(token, null);
            if (path.startsWith("/library/")) {
                file(exchange, path, "active".equals(state));
            } else if (!"active".equals(state)) {
                json(exchange, "conflict".equals(state) ? 409 : 401, new JSONObject().put("ok", false));
            } else if (path.equals("/api/studio")) {
                exchange.getResponseHeaders().add("Set-Cookie", "__Host-avozia_learning=" + token + "; Path=/; Secure; HttpOnly");
                json(exchange, 200, new JSONObject().put("ok", true).put("csrf", UUID.randomUUID().toString()).put("account", token));
            } else if (path.equals("/api/studio/day")) {
                JSONObject day = data.getJSONObject("days").optJSONObject(String.valueOf(query.get("route_id")));
                json(exchange, day == null ? 404 : 200, new JSONObject().put("ok", day != null).put("day", day));
            } else if (path.equals("/api/reminders/configure")) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                boolean valid = body.optString("time").matches("\\d\\d:\\d\\d") && contains(data.getJSONArray("timezones"), body.optString("timezone"));
                json(exchange, valid ? 200 : 422, new JSONObject().put("ok", valid));
            } else if (path.equals("/api/reminders/schedule")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                format.setTimeZone(TimeZone.getTimeZone(query.get("timezone")));
                JSONObject reminder = new JSONObject(data.getJSONObject("reminder").toString()).put("day", format.format(new Date()));
                json(exchange, 200, new JSONObject().put("ok", true).put("reminder", reminder));
            } else {
                json(exchange, 404, new JSONObject().put("ok", false));
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void file(HttpExchange exchange, String path, boolean signedIn) throws IOException, JSONException {
        JSONObject file = data.getJSONObject("files").optJSONObject(path);
        if (!signedIn || file == null) {
            exchange.sendResponseHeaders(signedIn ? 404 : 401, -1);
            return;
        }
        byte[] body = file.optString("body").getBytes(StandardCharsets.UTF_8);
        long length = file.optLong("length", body.length);
        exchange.getResponseHeaders().add("Content-Type", file.optString("type"));
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        // With a declared length longer than the body, closing the exchange drops the connection.
        OutputStream out = exchange.getResponseBody();
        out.write(body, 0, (int) Math.min(length, body.length));
        out.flush();
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String session(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("__Host-avozia_learning")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (values.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}

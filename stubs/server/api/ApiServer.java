/*
 * Stand-in for the app's backend, https://api.example/api.php, which can't be had here. It answers
 * the form posts that Methods.getAPIRequest builds, by method_name, in the JSON shapes that the
 * loaders parse, working on the data in data.json beside it (kept in memory: a registered user
 * lasts as long as the server), over TLS only, with the self-signed certificate for api.example in
 * api.example.p12. It also serves the files in files/ (playlists, a logo) under /files/ over plain
 * HTTP. The app reaches it through the JVM's proxy settings, and trusts the certificate through its
 * trust store setting (useAsProxy), so the address in the loaders stays as it is.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Builds its reply data from the parsed data.json, and answer is synchronized so that
 * registrations appended to the users array from concurrent requests cannot interleave. API
 * failures still come back with status 200, as a one-element array whose object holds success 0 or
 * -1 and a msg, all wrapped under ONLINE_RADIO. HTTPS reaches the TLS server through the tunnel
 * socket: openTunnel skips the CONNECT head up to its blank line, answers 200, then pumps bytes
 * each way on two daemon threads. stop closes the tunnel socket, which makes the blocked accept
 * throw and ends acceptTunnels.
 */
public class ApiServer {

    private static final String KEY_STORE = "api.example.p12", KEY_STORE_PASSWORD = "stand-in";

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private final JSONObject data;

    public ApiServer() throws IOException, JSONException, GeneralSecurityException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", this::file);
        server.start();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = ApiServer.class.getResourceAsStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/api.php", this::api);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, secureServer.getAddress().getAddress());
        daemon(this::acceptTunnels);
    }

    /**
     * Sends the JVM's HTTP requests, whatever their host, to this server, and its HTTPS requests
     * through a tunnel to its TLS server, whose certificate the JVM then trusts.
     */
    public void useAsProxy() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", Paths.get(ApiServer.class.getResource(KEY_STORE).toURI()).toString());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
    }

    public void stop() throws IOException {
        server.stop(0);
        secureServer.stop(0);
        tunnel.close();
    }

    /** Answers each CONNECT request, whatever its host, with a tunnel to the TLS server, until stop. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int matched = 0; matched < 4; ) { // the request's head ends with an empty line
                int read = in.read();
                if (read < 0) {
                    client.close();
                    return;
                }
                matched = read == "\r\n\r\n".charAt(matched) ? matched + 1 : read == '\r' ? 1 : 0;
            }
            Socket secure = new Socket(secureServer.getAddress().getAddress(), secureServer.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            InputStream back = secure.getInputStream();
            daemon(() -> copy(in, secure));
            copy(back, client);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other end closed
        } finally {
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        try (InputStream in = ApiServer.class.getResourceAsStream("files/" + name)) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, in.readAllBytes());
            }
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        try {
            send(exchange, new JSONObject().put("ONLINE_RADIO", answer(form)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized Object answer(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", "");
        JSONObject user = find(data.getJSONArray("users"), "email", email);
        switch (form.getOrDefault("method_name", "")) {
            case "users_login":
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return result("0", "Wrong email or password");
                } else if (!user.getBoolean("verified")) {
                    return result("-1", "Please verify your email address first");
                }
                return new JSONArray().put(new JSONObject().put("success", "1")
                        .put("user_id", user.getString("user_id")).put("name", user.getString("name")));
            case "user_register":
                if (email.isEmpty() || user != null) {
                    return result("0", email.isEmpty() ? "Email is required" : "This email is already registered");
                }
                JSONArray users = data.getJSONArray("users");
                users.put(new JSONObject().put("user_id", String.valueOf(users.length() + 1))
                        .put("name", form.getOrDefault("name", "")).put("email", email)
                        .put("password", form.getOrDefault("password", "")).put("phone", form.getOrDefault("phone", ""))
                        .put("verified", true));
                return result("1", "Registered successfully, you can now log in");
            case "forgot_pass":
                return user == null ? result("0", "No account with this email")
                        : result("1", "A new password has been sent to " + email);
            case "home":
                List<JSONObject> radios = radios("featured", null), mostViewed = radios(null, null);
                mostViewed.sort((a, b) -> Long.compare(Long.parseLong(b.optString("views")), Long.parseLong(a.optString("views"))));
                JSONArray categories = new JSONArray();
                for (JSONObject category : list(data.getJSONArray("categories"))) {
                    categories.put(new JSONObject(category.toString())
                            .put("total_items", String.valueOf(filter(data.getJSONArray("ondemand"), "cat_id", category.getString("cid")).size())));
                }
                return new JSONObject().put("featured_list", new JSONArray(radios))
                        .put("most_view_list", new JSONArray(mostViewed)).put("ondemand_cat_list", categories);
            case "city_list":
                return data.getJSONArray("cities");
            case "language_list":
                return data.getJSONArray("languages");
            case "radio_by_city":
                return new JSONArray(radios("cid", form.getOrDefault("city_id", "")));
            case "radio_by_language":
                return new JSONArray(radios("lid", form.getOrDefault("lang_id", "")));
            case "ondemand_by_cat":
                return new JSONArray(filter(data.getJSONArray("ondemand"), "cat_id", form.getOrDefault("cat_id", "")));
            default:
                return result("0", "Unknown method");
        }
    }

    /** The radios whose key holds the value (a true flag when value is null; all when key is null), with their city and language names. */
    private List<JSONObject> radios(String key, String value) throws JSONException {
        List<JSONObject> radios = new ArrayList<>();
        for (JSONObject radio : list(data.getJSONArray("radios"))) {
            if (key == null || (value == null ? radio.optBoolean(key) : radio.optString(key).equals(value))) {
                radios.add(new JSONObject(radio.toString())
                        .put("city_name", find(data.getJSONArray("cities"), "cid", radio.getString("cid")).getString("city_name"))
                        .put("language_name", find(data.getJSONArray("languages"), "lid", radio.getString("lid")).getString("language_name")));
            }
        }
        return radios;
    }

    private static List<JSONObject> filter(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject object : list(array)) {
            if (object.optString(key).equals(value)) {
                found.add(object);
            }
        }
        return found;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> found = filter(array, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static JSONArray result(String success, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("msg", message));
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

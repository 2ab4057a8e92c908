// Test stand-in for the app's web backend (PHP scripts, ad creatives) and the FCM send endpoint, which can't be had here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    // JVM-wide keys in System.getProperties(): each Robolectric sandbox loads its own copy of this class.
    private static final String STORE_KEY = "backend.store";
    private static final String SERVER_KEY = "backend.server";
    private static final String OK = "New record created successfully";
    private static final AtomicLong MESSAGE_IDS = new AtomicLong(System.currentTimeMillis());

    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(STORE_KEY) != null) {
                return;
            }
            try {
                Map<String, List<Map<String, String>>> store = new ConcurrentHashMap<>();
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server.setExecutor(Executors.newCachedThreadPool());
                server.createContext("/", exchange -> {
                    try {
                        // Read on each request, so that a test can point it at other data.
                        handle(exchange, store, Path.of(System.getProperty("backend.data", "stubs/backend/data")));
                    } catch (Exception e) {
                        reply(exchange, 500, "text/plain", ("Error: " + e).getBytes(StandardCharsets.UTF_8));
                    } finally {
                        exchange.close();
                    }
                });
                server.start();
                System.getProperties().put(SERVER_KEY, server);
                System.getProperties().put(STORE_KEY, store);
            } catch (Exception e) {
                throw new IllegalStateException("backend server could not start", e);
            }
        }
    }

    public static List<Map<String, String>> rows(String table) {
        Map<String, List<Map<String, String>>> store = store();
        List<Map<String, String>> rows = store == null ? null : store.get(table);
        if (rows == null) {
            return new ArrayList<>();
        }
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    public static List<String> fcmMessages() {
        return rows("fcm").stream().map(row -> row.get("body")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, String>>> store() {
        return (Map<String, List<Map<String, String>>>) System.getProperties().get(STORE_KEY);
    }

    // Conscrypt (installed first by Robolectric) must not take part in making the JDK server's TLS context.
    private static SSLContext sslContext() throws Exception {
        Provider[] providers = Security.getProviders();
        Map<Integer, Provider> removed = new HashMap<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().contains("Conscrypt")) {
                removed.put(i + 1, providers[i]);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("backend.storepass", "changeit").toCharArray();
            try (InputStream in = Files.newInputStream(
                    Path.of(System.getProperty("backend.keystore", "target/backend/keystore.p12")))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            removed.keySet().stream().sorted().forEach(pos -> Security.insertProviderAt(removed.get(pos), pos));
        }
    }

    private static void handle(HttpExchange exchange, Map<String, List<Map<String, String>>> store, Path data)
            throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        switch (path) {
            case "/appdata/APPSCRIPTS/insertAppUserDetails.php": {
                Map<String, String> row = new HashMap<>();
                for (String field : List.of("tablename", "appname", "username", "emailid", "googleAcctId")) {
                    String value = form.get(field);
                    if (value == null || value.isEmpty()) {
                        text(exchange, 200, "Error: missing " + field);
                        return;
                    }
                    row.put(field, value);
                }
                insert(store, row.get("tablename"), row);
                text(exchange, 200, OK);
                return;
            }
            case "/appdata/APPSCRIPTS/dbFetchDataSocialMedia.php": {
                List<String> links = Files.readAllLines(data.resolve("social_links.txt")).stream()
                        .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toList());
                text(exchange, 200, String.join(",", links));
                return;
            }
            case "/appdata/APPSCRIPTS/FeedReqInsert.php": {
                String table = form.get("tablename");
                String comment = form.get("comment");
                if (comment == null || comment.isEmpty()) {
                    text(exchange, 200, "Error: missing comment");
                } else if (!"Feedbacks".equals(table) && !"Requests".equals(table)) {
                    text(exchange, 200, "Error: unknown table " + table);
                } else {
                    Map<String, String> row = new HashMap<>();
                    row.put("comment", comment);
                    row.put("appname", form.getOrDefault("appname", ""));
                    insert(store, table, row);
                    text(exchange, 200, OK);
                }
                return;
            }
            case "/appdata/Qureka/getCreatives.php": {
                try (Stream<Path> files = Files.list(data.resolve("creative"))) {
                    text(exchange, 200, files.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                            .sorted().collect(Collectors.joining(",")));
                }
                return;
            }
            case "/appdata/APPSCRIPTS/fetchAdvertisementDetailsNewAPI.php":
                reply(exchange, 200, "application/json", Files.readAllBytes(data.resolve("advertisements.json")));
                return;
            case "/fcm/send": {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("key=") || auth.length() <= 4) {
                    text(exchange, 401, "Unauthorized");
                    return;
                }
                insert(store, "fcm", Map.of("body", new String(body, StandardCharsets.UTF_8),
                        "project_id", String.valueOf(exchange.getRequestHeaders().getFirst("project_id"))));
                reply(exchange, 200, "application/json",
                        ("{\"message_id\":" + MESSAGE_IDS.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                break;
        }
        String creativePrefix = "/appdata/Qureka/creative/";
        if (path.startsWith(creativePrefix)) {
            String name = path.substring(creativePrefix.length());
            Path file = data.resolve("creative").resolve(name);
            if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && Files.isRegularFile(file)) {
                reply(exchange, 200, "image/png", Files.readAllBytes(file));
                return;
            }
        }
        text(exchange, 404, "Not found");
    }

    private static void insert(Map<String, List<Map<String, String>>> store, String table, Map<String, String> row) {
        store.computeIfAbsent(table, t -> Collections.synchronizedList(new ArrayList<>())).add(row);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                if (!parts[0].isEmpty()) {
                    form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
            } catch (IllegalArgumentException e) {
                // not form data (e.g. a JSON body): ignore this piece
            }
        }
        return form;
    }

    private static void text(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the app's two servers, which can't be had here: the alert feed
 * (GET https://alerts-feed.example/activities, served from a JSON file) and the push registration
 * service (POST https://push-service.example/devices, which keeps and prints each device).
 * It listens on 127.0.0.1 only; a hosts file points the code's host names here.
 * Usage: java stubs/AlertServer.java FEED.json KEYSTORE.p12 PASSWORD
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AlertServer {
    private static final Map<String, String> devices = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        Path feed = Path.of(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/activities", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 200, Files.readString(feed));
            } else {
                reply(exchange, 405, "{\"error\":\"GET only\"}");
            }
        });
        server.createContext("/devices", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object pushId = null;
            try {
                Object notification = ((Map<?, ?>) new Json(body).document()).get("notification");
                pushId = ((Map<?, ?>) notification).get("pushId");
            } catch (RuntimeException notThatJson) {
                // answered below
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !(pushId instanceof String)) {
                reply(exchange, 400, "{\"error\":\"a JSON body with notification.pushId is required\"}");
                return;
            }
            synchronized (devices) {
                devices.put((String) pushId, body);
                System.out.println("registered device " + pushId + " (" + devices.size() + " known): " + body);
            }
            reply(exchange, 200, "{\"registered\":\"" + pushId + "\"}");
        });

        server.start();
        System.out.println("serving " + feed + " on https://127.0.0.1:443/activities, devices on https://127.0.0.1:443/devices");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object document() {
            Object value = value();
            skipSpace();
            if (at != text.length()) {
                throw new IllegalArgumentException("text after the JSON value at " + at);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                if (!consume('}')) {
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } while (consume(','));
                    expect('}');
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                if (!consume(']')) {
                    do {
                        array.add(value());
                    } while (consume(','));
                    expect(']');
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            return Double.valueOf(text.substring(start, at));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    char e = text.charAt(at++);
                    int index = "\"\\/bfnrt".indexOf(e);
                    if (e == 'u') {
                        out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                    } else if (index >= 0) {
                        out.append("\"\\/\b\f\n\r\t".charAt(index));
                    } else {
                        throw new IllegalArgumentException("bad escape at " + at);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private boolean consume(char c) {
            skipSpace();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!consume(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + at);
            }
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}

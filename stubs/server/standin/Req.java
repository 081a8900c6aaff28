package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in, its fields gathered from wherever the app's clients put them:
 * the query string, a form or JSON body, multipart text parts (file parts go to files) and the
 * pay server's "data" field, whose JSON object is spread into the fields.
 */
final class Req {
    final Store store;
    final String method;
    final String host;
    final String path;
    final String cookie;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(Store store, String method, String host, String path, String cookie) {
        this.store = store;
        this.method = method;
        this.host = host;
        this.path = path;
        this.cookie = cookie == null ? "" : cookie;
    }

    static Req parse(HttpExchange exchange, Store store) throws Exception {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        Req req = new Req(store, exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Cookie"));
        req.form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            req.multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (text.startsWith("{")) {
            req.json(text);
        } else {
            req.form(text);
        }
        if (req.params.containsKey("data") && req.params.get("data").trim().startsWith("{")) {
            req.json(req.params.remove("data"));
        }
        return req;
    }

    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    String get(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    int num(String name, int otherwise) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The login this request belongs to: its sessionid cookie, a qf_token field, else the latest login of its userid. */
    Store.Session session() {
        Store.Session session = null;
        for (String item : cookie.split(";")) {
            String[] pair = item.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("sessionid")) {
                session = store.sessions.get(pair[1]);
            }
        }
        if (session == null && !get("qf_token").isEmpty()) {
            session = store.sessions.get(get("qf_token"));
        }
        return session;
    }

    /** The pay server's calls carry no cookie of their own, so the userid field finds the login. */
    Store.Session paySession() {
        Store.Session session = session();
        if (session == null) {
            for (Store.Session s : store.sessions.values()) {
                if (s.userid.equals(get("userid"))) {
                    session = s;
                }
            }
        }
        return session;
    }

    private void form(String query) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private void json(String text) {
        JsonObject object = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private void multipart(byte[] body, String boundary) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String mark = "--" + boundary;
        for (int at = raw.indexOf(mark); at >= 0; ) {
            int next = raw.indexOf(mark, at + mark.length());
            if (next < 0) {
                break;
            }
            String part = raw.substring(at + mark.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

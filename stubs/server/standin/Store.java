package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's data: a JSON tree loaded from the seed file (merchants, terminals, cards, trades,
 * orders, settlements, members, member trades, templates, sms, notices, photos, config ...) that
 * the handlers read and change, plus the logins made since. A seed string "@N", "@N HH:mm:ss" or
 * "@N#pattern" is a date N days from today (yyyy-MM-dd, that date with the time, or formatted
 * with the pattern), so seeded trades stay recent.
 */
public final class Store {
    static final class Session {
        final String token;
        final String userid;
        final byte[] key;

        Session(String token, String userid, byte[] key) {
            this.token = token;
            this.userid = userid;
            this.key = key;
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("@([+-]?\\d+)(#(\\S+))?( .*)?");
    JsonObject db;
    String seedPath;
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private int seq;

    static Store load(String path) {
        Store store = new Store();
        store.reload(path);
        return store;
    }

    synchronized void reload(String path) {
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
        seedPath = path;
        expandDates(db);
        sessions.clear();
        files.clear();
        seq = list("trades").size();
    }

    /** The store as JSON text, e.g. for a test's failure message. */
    public synchronized String dump() {
        return db.toString();
    }

    JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject first(String list, Predicate<JsonObject> test) {
        List<JsonObject> found = where(list, test);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject byField(String list, String field, String value) {
        return first(list, o -> s(o, field).equals(value));
    }

    JsonObject merchant(String userid) {
        return byField("merchants", "userid", userid);
    }

    JsonObject add(String list, JsonObject item) {
        list(list).add(item);
        return item;
    }

    /** The next id of a list whose items carry numeric ids. */
    String nextId(String list) {
        long max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, n(e.getAsJsonObject(), "id"));
        }
        return String.valueOf(max + 1);
    }

    String nextSyssn() {
        return date(0, "yyyyMMdd") + String.format("%08d", 10000 + ++seq);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String key) {
        return num(s(o, key));
    }

    static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static String now() {
        return date(0, "yyyy-MM-dd HH:mm:ss");
    }

    static String date(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static void expandDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                Matcher m = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? RELATIVE.matcher(v.getAsString()) : null;
                if (m != null && m.matches()) {
                    int days = Integer.parseInt(m.group(1).replace("+", ""));
                    String text = date(days, m.group(3) != null ? m.group(3) : "yyyy-MM-dd") + (m.group(4) != null ? m.group(4) : "");
                    entry.setValue(new JsonPrimitive(text));
                } else {
                    expandDates(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                expandDates(item);
            }
        }
    }
}

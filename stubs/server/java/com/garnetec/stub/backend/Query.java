// Backend stand-in (test/demo server, not part of the app): evaluates the app's query body over stored JSON items.
package com.garnetec.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The query body {"where":{...},"order":[...],"take":n,"skip":n,"include":[...]} that the app
 * sends for objects/{collection}/query, batch queries and room member searches.
 * where: an object of AND-ed entries; "$or"/"$and" hold arrays of nested where objects;
 * "$search" holds [[fields],[regex per word]]; any other key is a field with an operator object
 * ($eq $ne $gt $gte $lt $lte $in $nin $exists $regex $contains $containsAny
 * $containsAnyOrNullOrEmpty) or a plain value meaning equality.
 */
final class Query {
    private final JsonObject where;
    private final JsonArray order;
    private final int take;
    private final int skip;
    private final JsonArray include;

    Query(JsonObject body) {
        this.where = obj(body, "where");
        this.order = body != null && body.has("order") && body.get("order").isJsonArray() ? body.getAsJsonArray("order") : null;
        this.take = intOf(body, "take", -1);
        this.skip = intOf(body, "skip", 0);
        this.include = body != null && body.has("include") && body.get("include").isJsonArray() ? body.getAsJsonArray("include") : null;
    }

    /** Items that satisfy where, before order and paging. */
    List<JsonObject> filter(Collection<JsonObject> items) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (where == null || matches(item, where)) result.add(item);
        }
        return result;
    }

    /** Filter, order, skip/take and projection: the answer of a query. */
    List<JsonObject> run(Collection<JsonObject> items) {
        List<JsonObject> list = filter(items);
        sort(list);
        List<JsonObject> page = new ArrayList<>();
        for (int i = Math.max(skip, 0); i < list.size() && (take < 0 || page.size() < take); i++) {
            page.add(project(list.get(i), include));
        }
        return page;
    }

    int count(Collection<JsonObject> items) {
        return filter(items).size();
    }

    static JsonObject project(JsonObject item, JsonArray fields) {
        if (fields == null || fields.size() == 0) return item;
        JsonObject result = new JsonObject();
        if (item.has("id")) result.add("id", item.get("id"));
        for (JsonElement f : fields) {
            String name = f.getAsString();
            if (item.has(name)) result.add(name, item.get(name));
        }
        return result;
    }

    // ---- where ----

    static boolean matches(JsonObject item, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            boolean ok;
            if (key.equals("$or")) {
                ok = false;
                for (JsonElement branch : asArray(v)) {
                    if (branch.isJsonObject() && matches(item, branch.getAsJsonObject())) { ok = true; break; }
                }
            } else if (key.equals("$and")) {
                ok = true;
                for (JsonElement branch : asArray(v)) {
                    if (branch.isJsonObject() && !matches(item, branch.getAsJsonObject())) { ok = false; break; }
                }
            } else if (key.equals("$search")) {
                ok = search(item, v);
            } else if (v != null && v.isJsonObject() && isOperatorObject(v.getAsJsonObject())) {
                ok = true;
                for (Map.Entry<String, JsonElement> op : v.getAsJsonObject().entrySet()) {
                    if (!operator(op.getKey(), field(item, key), op.getValue())) { ok = false; break; }
                }
            } else {
                ok = equal(field(item, key), v);
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean isOperatorObject(JsonObject o) {
        if (o.size() == 0) return false;
        for (String k : o.keySet()) if (!k.startsWith("$")) return false;
        return true;
    }

    /** [[fields],[regexes]]: every regex (one per search word) matches at least one of the fields. */
    private static boolean search(JsonObject item, JsonElement v) {
        JsonArray a = asArray(v);
        if (a.size() < 2) return true;
        JsonArray fields = asArray(a.get(0));
        for (JsonElement regex : asArray(a.get(1))) {
            Pattern p = Pattern.compile(regex.getAsString(), Pattern.DOTALL);
            boolean any = false;
            for (JsonElement f : fields) {
                JsonElement value = field(item, f.getAsString());
                if (value != null && value.isJsonPrimitive() && p.matcher(value.getAsString()).find()) { any = true; break; }
            }
            if (!any) return false;
        }
        return true;
    }

    private static boolean operator(String op, JsonElement value, JsonElement arg) {
        switch (op) {
            case "$eq": return equal(value, arg);
            case "$ne": return !equal(value, arg);
            case "$gt": return compareOrNull(value, arg) > 0;
            case "$gte": { Integer c = compareOrNull(value, arg); return c != Integer.MIN_VALUE && c >= 0; }
            case "$lt": { Integer c = compareOrNull(value, arg); return c != Integer.MIN_VALUE && c < 0; }
            case "$lte": { Integer c = compareOrNull(value, arg); return c != Integer.MIN_VALUE && c <= 0; }
            case "$in": {
                for (JsonElement a : asArray(arg)) if (equal(value, a)) return true;
                return false;
            }
            case "$nin": {
                for (JsonElement a : asArray(arg)) if (equal(value, a)) return false;
                return true;
            }
            case "$exists": return isPresent(value) == arg.getAsBoolean();
            case "$regex": {
                Pattern p = Pattern.compile(arg.getAsString(), Pattern.DOTALL);
                for (JsonElement s : valuesOf(value)) {
                    if (s.isJsonPrimitive() && p.matcher(s.getAsString()).find()) return true;
                }
                return false;
            }
            case "$contains": {
                List<JsonElement> values = valuesOf(value);
                for (JsonElement a : valuesOf(arg)) if (!containsLoose(values, a)) return false;
                return true;
            }
            case "$containsAny": return containsAny(value, arg);
            case "$containsAnyOrNullOrEmpty": return valuesOf(value).isEmpty() || containsAny(value, arg);
            default: return true;
        }
    }

    private static boolean containsAny(JsonElement value, JsonElement arg) {
        List<JsonElement> values = valuesOf(value);
        for (JsonElement a : valuesOf(arg)) if (containsLoose(values, a)) return true;
        return false;
    }

    private static boolean containsLoose(List<JsonElement> values, JsonElement a) {
        for (JsonElement v : values) if (equalScalar(v, a)) return true;
        return false;
    }

    /** An array field equals a scalar when it holds it (as in document stores). */
    static boolean equal(JsonElement value, JsonElement arg) {
        if (arg == null || arg.isJsonNull()) return !isPresent(value);
        if (value != null && value.isJsonArray() && !arg.isJsonArray()) return containsLoose(valuesOf(value), arg);
        if (value != null && value.isJsonArray() && arg.isJsonArray()) return value.equals(arg);
        return equalScalar(value, arg);
    }

    /** Loose scalar equality: 42 equals "42", and two timestamps are equal when they name the same instant. */
    private static boolean equalScalar(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull() || b == null || b.isJsonNull()) return (a == null || a.isJsonNull()) && (b == null || b.isJsonNull());
        if (!a.isJsonPrimitive() || !b.isJsonPrimitive()) return a.equals(b);
        String sa = a.getAsString(), sb = b.getAsString();
        if (sa.equals(sb)) return true;
        Double da = number(a), db = number(b);
        if (da != null && db != null) return da.doubleValue() == db.doubleValue();
        Instant ia = Store.instant(sa), ib = Store.instant(sb);
        return ia != null && ia.equals(ib);
    }

    /** Integer.MIN_VALUE when either side is missing (no ordering relation holds). */
    private static Integer compareOrNull(JsonElement value, JsonElement arg) {
        if (!isPresent(value) || arg == null || arg.isJsonNull()) return Integer.MIN_VALUE;
        return compare(value, arg);
    }

    /** Numbers numerically, timestamps by instant, booleans false<true, everything else as text. */
    static int compare(JsonElement a, JsonElement b) {
        boolean pa = isPresent(a), pb = isPresent(b);
        if (!pa || !pb) return pa == pb ? 0 : (pa ? 1 : -1);
        if (!a.isJsonPrimitive() || !b.isJsonPrimitive()) return a.toString().compareTo(b.toString());
        Double da = number(a), db = number(b);
        if (da != null && db != null) return Double.compare(da, db);
        if (a.getAsJsonPrimitive().isBoolean() && b.getAsJsonPrimitive().isBoolean()) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        Instant ia = Store.instant(a.getAsString()), ib = Store.instant(b.getAsString());
        if (ia != null && ib != null) return ia.compareTo(ib);
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    private static Double number(JsonElement e) {
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsDouble();
        if (p.isString()) {
            String s = p.getAsString();
            if (s.matches("-?\\d+(\\.\\d+)?")) return Double.valueOf(s);
        }
        return null;
    }

    // ---- order ----

    void sort(List<JsonObject> list) {
        if (order == null || order.size() == 0) return;
        Comparator<JsonObject> comparator = null;
        for (JsonElement o : order) {
            if (!o.isJsonObject()) continue;
            JsonObject spec = o.getAsJsonObject();
            boolean desc = spec.has("direction") && "desc".equalsIgnoreCase(spec.get("direction").getAsString());
            Comparator<JsonObject> c;
            if (spec.has("operation") && "$similarity".equals(spec.get("operation").getAsString())) {
                String text = spec.has("strings") && !spec.get("strings").isJsonNull() ? spec.get("strings").getAsString() : "";
                JsonArray columns = spec.has("columns") ? spec.getAsJsonArray("columns") : new JsonArray();
                c = Comparator.comparingDouble(item -> similarity(item, text, columns));
            } else if (spec.has("column")) {
                String column = spec.get("column").getAsString();
                c = (x, y) -> compare(field(x, column), field(y, column));
            } else {
                continue;
            }
            if (desc) c = c.reversed();
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) list.sort(comparator);
    }

    /** Weighted count of search words found in each column; a column starting with the text counts double. */
    private static double similarity(JsonObject item, String text, JsonArray columns) {
        String needle = text.toLowerCase(Locale.ROOT).trim();
        if (needle.isEmpty()) return 0;
        double score = 0;
        for (JsonElement col : columns) {
            if (!col.isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> e : col.getAsJsonObject().entrySet()) {
                JsonElement v = field(item, e.getKey());
                if (v == null || !v.isJsonPrimitive()) continue;
                String hay = v.getAsString().toLowerCase(Locale.ROOT);
                double weight = e.getValue().getAsDouble();
                if (hay.startsWith(needle)) score += 2 * weight;
                for (String word : needle.split("\\s+")) if (!word.isEmpty() && hay.contains(word)) score += weight;
            }
        }
        return score;
    }

    // ---- helpers ----

    /** A field by name; a dotted name walks into nested objects. */
    static JsonElement field(JsonObject item, String name) {
        if (item.has(name)) return item.get(name);
        JsonElement cur = item;
        for (String part : name.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    private static boolean isPresent(JsonElement e) {
        return e != null && !e.isJsonNull();
    }

    /** The elements of an array field, or the single value; nothing for missing/null/[]. */
    private static List<JsonElement> valuesOf(JsonElement e) {
        List<JsonElement> list = new ArrayList<>();
        if (e == null || e.isJsonNull()) return list;
        if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) list.add(x); } else list.add(e);
        return list;
    }

    private static JsonArray asArray(JsonElement e) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null && !e.isJsonNull()) a.add(e);
        return a;
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static int intOf(JsonObject o, String key, int dflt) {
        if (o == null || !o.has(key) || o.get(key) == JsonNull.INSTANCE || !o.get(key).isJsonPrimitive()) return dflt;
        try { return o.get(key).getAsInt(); } catch (RuntimeException e) { return dflt; }
    }
}

// Backend stand-in (test/demo server, not part of the app): one HTTP request and its answer.
package com.garnetec.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request, cut into the path below the project segment, its query, headers and body. */
final class Call {
    final String method;
    /** Path segments after "<project>/", e.g. objects, news, query. */
    final String[] path;
    final String project;
    final Map<String, List<String>> params;
    /** Header names in lower case. */
    final Map<String, String> headers;
    final byte[] body;
    Store.Session session;
    /** The "*" parts of the last matched route. */
    final List<String> vars = new ArrayList<>();

    Call(String method, String project, String[] path, Map<String, List<String>> params, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.project = project;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    /** Matches "METHOD a/ * /c" style routes; "*" captures one segment, a trailing "**" the rest. */
    boolean at(String method, String pattern) {
        if (!this.method.equals(method)) return false;
        String[] parts = pattern.split("/");
        boolean rest = parts[parts.length - 1].equals("**");
        if (rest ? path.length < parts.length - 1 : path.length != parts.length) return false;
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("**")) {
                captured.add(String.join("/", Arrays.copyOfRange(path, i, path.length)));
                break;
            }
            if (parts[i].equals("*")) captured.add(path[i]);
            else if (!parts[i].equals(path[i])) return false;
        }
        vars.clear();
        vars.addAll(captured);
        return true;
    }

    String var(int i) {
        return vars.get(i);
    }

    String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> paramList(String name) {
        List<String> v = params.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON; JsonNull for an empty body. */
    JsonElement json() {
        String t = text().trim();
        return t.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(t);
    }

    JsonObject jsonObject() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray jsonArray() {
        JsonElement e = json();
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    int userId() {
        return session.userId;
    }

    /** The answer: status, content type, body and extra headers. */
    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer json(int status, JsonElement json) {
            return new Answer(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(JsonElement json) {
            return json(200, json);
        }

        static Answer ok() {
            return json(200, new JsonObject());
        }

        static Answer error(int status, String code) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            return json(status, o);
        }

        Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}

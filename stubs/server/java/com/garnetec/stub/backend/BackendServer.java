// Backend stand-in (test/demo server, not part of the app): HTTP and messenger websocket on 127.0.0.1.
package com.garnetec.stub.backend;

import com.garnetec.stub.backend.Call.Answer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * A small working replacement of the app's backend: the REST API under
 * http://127.0.0.1:PORT/PROJECT/... (any project name) and the messenger websocket at
 * PROJECT/messenger/socket?sessionId=..., on one port. State lives in memory and is seeded from
 * the data folder (system property backend.data, else stubs/server/data found from the working
 * directory upwards).
 * <pre>
 *   BackendServer server = BackendServer.start(0);   // 0 = a free port
 *   server.port(); server.baseUrl();                   // e.g. http://127.0.0.1:40123/
 *   server.stop();
 * </pre>
 * Command line: {@code java ... com.garnetec.stub.backend.BackendServer [port [dataDir]]} (port 8085 by default).
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 8085;

    private final Store store;
    private final Messenger messenger;
    private final Api api;
    private final Http http;

    private BackendServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        messenger = new Messenger(store);
        api = new Api(store, messenger);
        http = new Http(port);
        // Read timeout 0: sockets stay open while idle (websockets would otherwise drop after 5 s).
        http.start(0, true);
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int port() {
        return http.getListeningPort();
    }

    /** http://127.0.0.1:PORT/ : the app's baseUrl; the project name follows it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** The messenger's rooms and socket events, for tests that act as another user. */
    public Messenger messenger() {
        return messenger;
    }

    public void stop() {
        http.stop();
    }

    static Path defaultDataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) return candidate;
        }
        throw new IllegalStateException("No stubs/server/data above " + Paths.get("").toAbsolutePath() + "; set -Dbackend.data");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl() + " (data " + server.store.dataDir + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private static NanoHTTPD.Response.IStatus status(int code) {
        return new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " " + reason(code);
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            // Codes not listed here get the generic phrase OK below 400 and Error from 400 up, not
            // their standard HTTP reason phrases; for example, 500 is described as "500 Error"
            // rather than "500 Internal Server Error".
            default: return code < 400 ? "OK" : "Error";
        }
    }

    /** The part of the path after the project segment. */
    private static String[] pathBelowProject(String uri) {
        List<String> parts = new ArrayList<>();
        for (String s : uri.split("/")) if (!s.isEmpty()) parts.add(s);
        return parts.toArray(new String[0]);
    }

    private final class Http extends NanoWSD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && socketUser(session) == null) {
                Response r = newFixedLengthResponse(status(401), "application/json", "{\"code\":\"Unauthorized\"}");
                r.addHeader("Connection", "close");
                return r;
            }
            return super.serve(session);
        }

        private Integer socketUser(IHTTPSession session) {
            String[] parts = pathBelowProject(session.getUri());
            if (parts.length != 3 || !parts[1].equals("messenger") || !parts[2].equals("socket")) return null;
            List<String> ids = session.getParameters().get("sessionId");
            synchronized (store) {
                Store.Session s = ids == null || ids.isEmpty() ? null : store.sessions.get(ids.get(0));
                return s == null ? null : s.userId;
            }
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession session) {
            return new Socket(session, socketUser(session));
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            Answer answer;
            String project = "";
            try {
                if (session.getMethod() == Method.OPTIONS) {
                    answer = new Answer(204, "text/plain", new byte[0])
                            .header("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS")
                            .header("Access-Control-Allow-Headers", "*");
                } else {
                    String[] parts = pathBelowProject(session.getUri());
                    byte[] body = readBody(session);
                    if (parts.length < 2) {
                        answer = new Answer(200, "text/plain; charset=utf-8", "Backend stand-in: use /<project>/...\n".getBytes(StandardCharsets.UTF_8));
                    } else {
                        project = parts[0];
                        Call call = new Call(session.getMethod().name(), project, Arrays.copyOfRange(parts, 1, parts.length),
                                session.getParameters(), session.getHeaders(), body);
                        answer = api.handle(call);
                    }
                }
            } catch (RuntimeException | IOException e) {
                answer = Answer.error(400, "BadRequest: " + e);
            }
            byte[] bytes = answer.body;
            if (answer.contentType.startsWith("application/json") || answer.contentType.startsWith("text/html")) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                if (text.contains("{{base}}")) {
                    String host = session.getHeaders().getOrDefault("host", "127.0.0.1:" + port());
                    bytes = text.replace("{{base}}", "http://" + host + "/" + project + "/").getBytes(StandardCharsets.UTF_8);
                }
            }
            InputStream data = new ByteArrayInputStream(bytes);
            Response r = newFixedLengthResponse(status(answer.status), answer.contentType, data, bytes.length);
            for (Map.Entry<String, String> h : answer.headers.entrySet()) r.addHeader(h.getKey(), h.getValue());
            r.addHeader("Access-Control-Allow-Origin", "*");
            return r;
        }

        private byte[] readBody(IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            if (length == null) return new byte[0];
            int n = Integer.parseInt(length.trim());
            byte[] body = new byte[n];
            InputStream in = session.getInputStream();
            int read = 0;
            while (read < n) {
                int k = in.read(body, read, n - read);
                if (k < 0) break;
                read += k;
            }
            return read == n ? body : Arrays.copyOf(body, read);
        }
    }

    /** One messenger websocket of a signed-in user. */
    private final class Socket extends NanoWSD.WebSocket implements Messenger.Socket {
        private final int userId;

        Socket(NanoHTTPD.IHTTPSession session, int userId) {
            super(session);
            this.userId = userId;
        }

        @Override
        protected void onOpen() {
            messenger.opened(userId, this);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            messenger.closed(userId, this);
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            messenger.received(userId, frame.getTextPayload());
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame frame) {
        }

        @Override
        protected void onException(IOException e) {
            messenger.closed(userId, this);
        }

        @Override
        public void send(String text) {
            try {
                super.send(text);
            } catch (IOException e) {
                messenger.closed(userId, this);
            }
        }
    }
}

/*
 * Stand-in for the maker's servers (online config, events, accounts, pay, ...), which can't be had
 * here: one small HTTP server on 127.0.0.1 that answers each path the SDK calls in the format the
 * SDK reads. Each service's paths live in their own class in this package, whose register() adds
 * them when the server starts. The SDK reaches it when the setting AdsConstant.SERVER_HOST names its address.
 * It keeps every request it is given, so a run can read what the SDK sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class MakerServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The form fields of a url-encoded body. */
        public Map<String, String> form() {
            return parse(body);
        }
    }

    /** The server's answer: an HTTP status and a body. */
    public static final class Reply {
        public final int status;
        public final byte[] body;

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> SERVICES = new HashMap<>();

    private static final List<Request> received = new ArrayList<>();
    private static HttpServer server;

    private MakerServer() {
    }

    /** Starts the server once and returns its address, e.g. http://127.0.0.1:41234. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", MakerServer::serve);
            ConfigService.register();
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            EventService.register();
            AccountService.register();
            ShareService.register();
            PayService.register();
            AnnouncementService.register();
            GivenGiftService.register();
            AdsService.register();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds or replaces the handler of a path; one ending in "/" answers for the files in that folder. */
    public static synchronized void register(String path, Handler handler) {
        SERVICES.put(path, handler);
    }

    /** The requests received so far, oldest first. */
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received on a path. */
    public static List<Request> received(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : received()) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Request request = new Request(exchange.getRequestMethod(), path,
                parse(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        synchronized (received) {
            received.add(request);
        }
        Handler handler;
        synchronized (MakerServer.class) {
            handler = SERVICES.getOrDefault(path, SERVICES.get(path.substring(0, path.lastIndexOf('/') + 1)));
        }
        Reply reply;
        try {
            reply = handler == null ? new Reply(404, "no such path: " + path) : handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e));
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}

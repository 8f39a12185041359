// Stand-in for the app's feed servers (the sportsnews.example hosts, wcdn.mediagroup.example, the
// Lorlarix and YouTube APIs), which the app reaches through Fuel: a JDK HttpServer on this machine
// that answers ${feed.server}/HOST/PATH?QUERY (FeedServerRedirect sends the app's requests there).
// Answers are computed from the request and the data files of stubs/feedserver/data (on the class
// path as feedserver/data/); any other GET is data/pages/HOST/PATH.html, or 404.
// Control paths: /_control/reset forgets the requests seen, posted comments, likes and failures;
// /_control/requests lists the requests since ("METHOD HOST/PATH?QUERY"); /_control/fail?path=&
// status=&body=&count= answers the requests whose HOST/PATH contains path with that status and
// body, count times (or until reset); status 0 drops the connection unanswered.
package feedserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class FeedServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<Failure> failures = new ArrayList<>();
    private Feeds feeds = new Feeds();

    /** A status, a content type and a body; cookie, when set, goes out as one Set-Cookie header. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Answer(int status, String type, String body) {
            this(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Failure {
        final String path;
        final int status;
        final String body;
        int count;

        Failure(String path, int status, String body, int count) {
            this.path = path;
            this.status = status;
            this.body = body;
            this.count = count;
        }
    }

    private FeedServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1:port; port 0 takes a free one (see getPort). */
    public static FeedServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FeedServer feedServer = new FeedServer(http);
        http.createContext("/", feedServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return feedServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath().substring(1);
        Map<String, String> params = form(uri.getRawQuery());
        if (path.startsWith("_control/")) {
            send(exchange, control(path.substring("_control/".length()), params));
            return;
        }
        requests.add(exchange.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        for (Failure failure : failures) {
            if (failure.count != 0 && path.contains(failure.path)) {
                failure.count--;
                if (failure.status == 0) {
                    exchange.close();
                } else {
                    send(exchange, new Answer(failure.status, "text/plain", failure.body));
                }
                return;
            }
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int slash = path.indexOf('/');
        String host = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Answer answer = feeds.answer(host, rest, params);
        String page = answer == null && exchange.getRequestMethod().equals("GET") ? data("pages/" + host + "/" + rest + ".html") : null;
        send(exchange, answer != null ? answer : page != null ? new Answer(200, "text/html", page) : new Answer(404, "text/plain", "Not found"));
    }

    private Answer control(String command, Map<String, String> params) {
        switch (command) {
            case "reset":
                requests.clear();
                failures.clear();
                feeds = new Feeds();
                return new Answer(200, "text/plain", "ok");
            case "requests":
                return new Answer(200, "application/json", new Gson().toJson(requests));
            case "fail":
                failures.add(new Failure(params.get("path"), Integer.parseInt(params.get("status")),
                        params.getOrDefault("body", ""), Integer.parseInt(params.getOrDefault("count", "-1"))));
                return new Answer(200, "text/plain", "ok");
            default:
                return new Answer(404, "text/plain", "Unknown control " + command);
        }
    }

    private static void send(HttpExchange exchange, Answer answer) throws IOException {
        byte[] bytes = answer.body;
        exchange.getResponseHeaders().add("Content-Type", answer.type);
        if (answer.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", answer.cookie);
        }
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The text of data file name, or null when there is none. */
    static String data(String name) {
        try (InputStream in = FeedServer.class.getClassLoader().getResourceAsStream("feedserver/data/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pairs of a query string or form body, decoded. */
    static Map<String, String> form(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return pairs;
    }
}

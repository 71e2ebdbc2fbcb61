// Stand-in for the app's servers (its API and tg API, the web host, the WeChat-account QR service,
// the quote-token endpoint and the quote service), which can't be had: one small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver + Gson). It answers from the JSON files of its data folder
// and keeps its state in memory. Under -Dquavivio.env=1 -Dquavivio.host=127.0.0.1:PORT the app
// fetches every address from here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes are registered in the constructor, and dispatch takes the first one whose pattern matches
 * the whole decoded path and whose method agrees, so registration order decides between
 * overlapping patterns. Each handler runs holding the api lock, which the test helpers also take.
 * A handler's value is wrapped as code 0 with it as data, an ApiError gives its code with null
 * data, and any other exception gives code 500. Raw replies go out unwrapped, and "{host}" in JSON
 * answers is replaced by the request's Host header.
 */
public final class StubServer {

    /** One request as received. */
    public static final class Req {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;
        /** The answer's text as sent (JSON answers only), for tests that check what the app was told. */
        public volatile String answer;

        Req(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
                    return e.getValue().get(0);
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    /** An answer with a non-zero code in the API's envelope. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply written as is (no envelope). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw json(JsonElement e) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A call as a handler sees it: the request, its path groups and its merged parameters. */
    static final class Call {
        final Req req;
        final Matcher m;
        final Map<String, String> params;

        Call(Req req, Matcher m, Map<String, String> params) {
            this.req = req;
            this.m = m;
            this.params = params;
        }

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String g(int group) {
            return m.group(group);
        }

        /** The access token from the header, or else from the parameters. */
        String token() {
            String t = req.header("accessToken");
            return t != null && !t.isEmpty() ? t : p("accessToken");
        }
    }

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    final File dataDir;
    private final List<Route> routes = new ArrayList<>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    final Api api;
    private final Account account;

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.api = new Api(this);
        this.account = new Account(api);
        api.routes(this);
        account.routes(this);
        new Content(api).routes(this);
        new Live(api).routes(this);
        new Orders(api, account).routes(this);
        new Products(api).routes(this);
        new Quotes(api).routes(this);
        route("GET", "/img/(\\w+)\\.png", c -> new Raw(200, "image/png", placeholderPng(c.g(1))));
        // Files offered for download (the update package): stand-in bytes.
        route("GET", "/download/[\\w.-]+", c -> new Raw(200, "application/vnd.android.package-archive", new byte[256 * 1024]));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        log("listening on http://127.0.0.1:" + port() + "/ with data from " + dataDir);
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** For tests only: marks an order paid, as a payment would (the billing stand-ins answer unpaid). */
    public void markOrderPaid(String orderNo) {
        api.markOrderPaid(orderNo);
    }

    /** For tests: the number of the newest order, or null. */
    public String lastOrderNo() {
        synchronized (api) {
            return api.orders.isEmpty() ? null : String.valueOf(Api.num(api.orders.get(api.orders.size() - 1), "orderNo"));
        }
    }

    /** For tests: a data file as the server holds it (changes to it show in later answers). */
    public JsonElement data(String name) {
        synchronized (api) {
            return api.load(name);
        }
    }

    /** For tests: the SMS code last sent to a number (the log shows it too). */
    public String lastSmsCode(String phone) {
        synchronized (api) {
            return account.lastCode(phone);
        }
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] bodyBytes = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String body;
            if (type != null && type.startsWith("multipart/")) {
                body = parseMultipart(bodyBytes, type, params);
            } else {
                body = new String(bodyBytes, StandardCharsets.UTF_8);
                if (type != null && type.contains("x-www-form-urlencoded")) parseForm(body, params);
            }
            Req req = new Req(method, decode(path), query, body, new LinkedHashMap<>(ex.getRequestHeaders()));
            requests.add(req);
            log(req.toString());
            Raw raw = dispatch(req, params);
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] out = raw.bytes;
            if (raw.type.startsWith("application/json") && host != null)
                out = new String(out, StandardCharsets.UTF_8).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            if (raw.type.startsWith("application/json")) req.answer = new String(out, StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Raw dispatch(Req req, Map<String, String> params) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches() || (r.method != null && !r.method.equals(req.method))) continue;
            try {
                Object result;
                synchronized (api) {
                    result = r.handler.handle(new Call(req, m, params));
                }
                if (result instanceof Raw) return (Raw) result;
                return Raw.json(envelope(0, "", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result)));
            } catch (ApiError e) {
                return Raw.json(envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
            } catch (Exception e) {
                e.printStackTrace();
                return Raw.json(envelope(500, String.valueOf(e), JsonNull.INSTANCE));
            }
        }
        log("no route for " + req);
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** Reads a data file (name.json) of the data folder. */
    JsonElement load(String name) {
        File f = new File(dataDir, name + ".json");
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("data file missing: " + f, e);
        }
    }

    /** A one-colour square PNG whose colour follows from its name. */
    static byte[] placeholderPng(String name) throws IOException {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** Text fields go to the parameters; a file part is kept by its size. Returns the text parts. */
    private static String parseMultipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        StringBuilder text = new StringBuilder();
        for (String part : s.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                into.put(name.group(1), "file:" + value.length());
            } else {
                String v = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                into.put(name.group(1), v);
                text.append(name.group(1)).append('=').append(v).append('\n');
            }
        }
        return text.toString();
    }

    /** ./run starts it with: PORT [DATA_DIR]; port 0 takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : System.getProperty("stubserver.data", "stubs/server/data"));
        StubServer s = start(port, data);
        System.out.println("PORT " + s.port());
    }
}

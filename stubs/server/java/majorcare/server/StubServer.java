// Stand-in for the app's server (it is not the real server): serves the paths of shared/API.md.
package majorcare.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, not the real one. Every answer is computed from {@link #data()},
 * the in-memory state seeded from data.json on each {@link #start(int)}. Top-level keys of data():
 * <ul>
 * <li>users: [{user_id, username, password, full_name, email, tel, image_url, assets: [{asset_id,
 *     project_id, room_name, address}]}] (project names come from projects)</li>
 * <li>projects: [{project_id, project_name_th/_en, latitude, longitude, image_url}]</li>
 * <li>promotions: [{promotion_id, section "highlight"|"mde"|"mdp", project_ids (empty = public),
 *     main_image, title_th/_en, description_th/_en, slide_images}]</li>
 * <li>defect_roomtypes, defect_types: as answered by homecare/roomtypes and homecare/jobtypes</li>
 * <li>job_statuses, defect_statuses: {code: {title_th, title_en}}; new_job_status, cancelled_status,
 *     cancellable_statuses, new_defect_status; history_image_url (the empty-history picture)</li>
 * <li>jobs: [{job_id, user_id, job_asset_id, job_status, job_booking_startdate/enddate,
 *     job_createdate (dd/MM/yyyy HH:mm:ss), note, defect_list: [{defect_roomtype_id, defect_type_id,
 *     defect_detail, defect_status, defect_pre_image_url, defect_post_image_url, titles}]}]</li>
 * <li>applications: the push applications [{app_id, app_secret, title, client, ios_sandbox}]</li>
 * <li>devices: one entry per register_device call {id, app_id, platform, device_token, user}</li>
 * <li>subscriptions: [{promotion_id, email}]; password_resets: [email]</li>
 * <li>uploads: [{path "uploads/N.ext", user_id, content_type, size}] (the bytes stay in memory)</li>
 * </ul>
 * Image paths are stored relative and answered absolute, from the request's Host header.
 */
public class StubServer {

    static final String DATE_IN = "yyyy-MM-dd HH:mm:ss";
    static final String DATE_OUT = "dd/MM/yyyy HH:mm:ss";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One route: computes the JSON answer of a request. Called with the state locked. */
    interface Route {
        JsonObject answer(Request request);
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Map<String, byte[]> uploadBytes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        data = loadData();
        new Accounts(this).register(routes);
        new Content(this).register(routes);
        new HomeCare(this).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with fresh seeded data on the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state; lock on it when changing it while the server runs. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getProperty("majorcare.server.port", "8080");
        StubServer server = start(Integer.parseInt(port.trim()));
        System.out.println("MajorCare server stand-in serving " + server.getBaseUrl());
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("data.json is missing from the class path");
            }
            // The parser is lenient: the file may start with // comment lines.
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String path = request.path;
            if (request.get && (path.startsWith("images/") || path.startsWith("uploads/"))) {
                serveImage(exchange, path);
                return;
            }
            Route route = routes.get((request.get ? "GET " : "POST ") + path);
            JsonObject answer;
            int status = 200;
            if (route == null) {
                status = 404;
                answer = refuse("No such path: " + path, "ไม่พบเส้นทาง " + path);
            } else {
                synchronized (data) {
                    answer = route.answer(request);
                }
            }
            send(exchange, status, "application/json; charset=utf-8",
                    GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        if (path.startsWith("uploads/")) {
            synchronized (data) {
                bytes = uploadBytes.get(path);
            }
        } else if (!path.contains("..")) {
            try (InputStream in = StubServer.class.getResourceAsStream(path)) {
                bytes = in == null ? null : readAll(in);
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(bytes, path), bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The image type from the bytes' signature, else from the file name. */
    static String contentType(byte[] bytes, String name) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "image/gif";
        }
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Keeps uploaded image bytes in memory; returns the relative path they are served at. */
    String storeUpload(byte[] bytes, String fileName, String userId) {
        JsonArray uploads = data.getAsJsonArray("uploads");
        String type = contentType(bytes, fileName);
        String ext = type.equals("image/png") ? "png" : type.equals("image/gif") ? "gif"
                : type.equals("image/jpeg") ? "jpg" : "bin";
        String path = "uploads/" + (uploads.size() + 1) + "." + ext;
        uploadBytes.put(path, bytes);
        JsonObject upload = new JsonObject();
        upload.addProperty("path", path);
        upload.addProperty("user_id", userId);
        upload.addProperty("content_type", type);
        upload.addProperty("size", bytes.length);
        uploads.add(upload);
        return path;
    }

    // ---- helpers shared by the routes ----

    static JsonObject ok(String en, String th) {
        return message(true, en, th);
    }

    static JsonObject refuse(String en, String th) {
        return message(false, en, th);
    }

    private static JsonObject message(boolean result, String en, String th) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message_th", th);
        answer.addProperty("message_en", en);
        return answer;
    }

    /** The string value of obj[key], or "" when absent or null. */
    static String str(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first object of data[array] whose key has the given string value, or null. */
    JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject user(String userId) {
        return userId.isEmpty() ? null : find("users", "user_id", userId);
    }

    /** A stored relative path as an absolute URL under the base the request came to. */
    static String absolute(Request request, String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return request.base() + path;
    }

    static String now() {
        return new SimpleDateFormat(DATE_OUT, Locale.US).format(new Date());
    }

    /** Parses a date in the given pattern strictly; null when it does not parse. */
    static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** One HTTP request: path, method and parameters from a JSON, form or multipart body. */
    static final class Request {
        final String path;
        final boolean get;
        final String host;
        /** Text parameters: the JSON body's object, or the form / multipart text fields. */
        final JsonObject params = new JsonObject();
        /** Multipart file parts by name: {file name, bytes}. */
        final Map<String, Object[]> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            String p = exchange.getRequestURI().getPath();
            path = p.replaceAll("^/+", "").replaceAll("/+$", "");
            get = "GET".equalsIgnoreCase(exchange.getRequestMethod());
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = readAll(in);
            }
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(
                        exchange.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) {
                    parseMultipart(body, m.group(1));
                }
            } else if (body.length > 0) {
                JsonElement json = parseJson(new String(body, StandardCharsets.UTF_8));
                if (json != null && json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            }
        }

        String base() {
            return "http://" + host + "/";
        }

        String str(String key) {
            return StubServer.str(params, key).trim();
        }

        private void parseForm(String body) throws IOException {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                int contentAt = indexOf(body, headEnd, start);
                if (next < 0 || contentAt < 0 || contentAt > next) {
                    break;
                }
                String head = new String(body, start, contentAt - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, contentAt + 4, Math.max(contentAt + 4, next - 2));
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                if (name != null && fileName != null) {
                    files.put(name, new Object[]{fileName, content});
                } else if (name != null) {
                    params.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String headerValue(String head, String key) {
            Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** Parses JSON text (leniently), or null when it is not JSON. */
    static JsonElement parseJson(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

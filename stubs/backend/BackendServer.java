/*
 * Stand-in for the app's back ends, which can't be had here: the shop's legacy API
 * (web/app/iphone.php and the other .php pages, secureIphone.faces), the CMS API that
 * service/CmsService calls (api/json/...), the push-message API of com.draderen.library.mmm
 * (v1/endpoints/...) and the content host of com.draderen.library.lottusse. It answers every call
 * from stubs/backend/data.json in the shapes the app's parsers read; bags, notify-me requests and
 * check-ins are kept in memory. Built on the JDK's own HTTP server and listens on 127.0.0.1 only.
 * Alone: java backend.BackendServer [port] [data file]; the app reaches it through the system
 * property pelmebex.backend (see config/EnvironmentBase).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final String DEFAULT_DATA = "stubs/backend/data.json";
    /** Marks the server's own address in the data; replaced with http://<Host header> on reply. */
    private static final String HOST_MARK = "@HOST@";
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)\r\ncontent-length: *(\\d+)");

    private final JsonObject mData;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    /** Where clients connect; see relay. */
    private final ServerSocket mFront;
    private final Future<?> mAccepting;
    /** Bag of each client in each country, "idCliente|pais" -> references "id|colour|size". */
    private final Map<String, List<String>> mBags = new HashMap<>();
    private final List<Map<String, String>> mNotifyRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<JsonObject> mCheckins = Collections.synchronizedList(new ArrayList<JsonObject>());

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA));
    }

    public static BackendServer start(int port, Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            return new BackendServer(port, new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Back end stand-in on http://127.0.0.1:" + server.port());
    }

    private BackendServer(int port, JsonObject data) throws IOException {
        mData = data;
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        mFront = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mAccepting = mExecutor.submit(() -> {
            while (!mFront.isClosed()) {
                try {
                    Socket client = mFront.accept();
                    mExecutor.execute(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public int port() {
        return mFront.getLocalPort();
    }

    public void stop() {
        try {
            mFront.close();
            // The port is released only once the thread waiting in accept has left it.
            mAccepting.get();
        } catch (IOException | InterruptedException | ExecutionException e) {
            // already closed
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * The app sends query values unencoded ("secciones=A|B:C", "articulo=id|colour|size"), which
     * the JDK server refuses, so each request passes through here first and gets the characters a
     * URI can't hold in its request line percent-encoded. Everything else is copied as it is.
     */
    private void relay(Socket client) {
        try {
            Socket server = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort());
            mExecutor.execute(() -> {
                try (Socket c = client; Socket s = server) {
                    s.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException e) {
                    // connection gone
                }
            });
            InputStream in = client.getInputStream();
            OutputStream out = server.getOutputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                String h = head.toString("ISO-8859-1");
                if (h.endsWith("\r\n\r\n")) {
                    int lineEnd = h.indexOf("\r\n");
                    String[] line = h.substring(0, lineEnd).split(" ", 3);
                    if (line.length == 3) {
                        line[1] = uriSafe(line[1]);
                    }
                    out.write((String.join(" ", line) + h.substring(lineEnd)).getBytes(StandardCharsets.ISO_8859_1));
                    Matcher m = CONTENT_LENGTH.matcher(h);
                    for (long i = m.find() ? Long.parseLong(m.group(1)) : 0; i > 0 && (b = in.read()) != -1; i--) {
                        out.write(b);
                    }
                    out.flush();
                    head.reset();
                }
            }
            server.shutdownOutput();
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String uriSafe(String target) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = target.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (b <= ' ' || b > '~' || "\"<>\\^`{|}".indexOf(b) >= 0 || (b == '%' && !escaped)) {
                sb.append(String.format("%%%02X", b));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }

    /** Each notify-me request received, as its parameters. */
    public List<Map<String, String>> notifyRequests() {
        return new ArrayList<>(mNotifyRequests);
    }

    /** Each check-in body received. */
    public List<JsonObject> checkins() {
        return new ArrayList<>(mCheckins);
    }

    //--- HTTP

    private static class Reply {
        final int status;
        final String type;
        final Object body;

        Reply(int status, String type, Object body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                // A form's fields (the login's) are read like the query's; "+" in a form is a space.
                q.putAll(query(new String(body, StandardCharsets.UTF_8).replace("+", "%20")));
            }
            reply = route(exchange.getRequestURI().getPath(), q, new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes;
        if (reply.body instanceof byte[]) {
            bytes = (byte[]) reply.body;
        } else {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            // Plain ASCII, so a client reading with its platform charset gets the same text.
            bytes = ascii(reply.body.toString().replace(HOST_MARK, host), reply.type).getBytes(StandardCharsets.US_ASCII);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/web/app/iphone.php":
            case "/secureIphone.faces":
                return xml(shopAction(q));
            case "/web/app/inicio_paises.php":
                return xml(countries(q));
            case "/web/app/tiendas_geolocalizacion.php":
                return xml(storesNear(q));
            case "/web/app/localizador_listado.php":
                return new Reply(200, "text/xml; charset=utf-8", stockInStores(q));
            case "/web/app/fashion_home.php":
                return json(home(q));
            case "/storeapp/seccion_app.php":
                return json(catalogue(q));
            case "/api/getDevInstances.php":
                return new Reply(200, "application/json", "[\"" + HOST_MARK + "\"]");
            case "/api/json/getConfigTimestamp":
            case "/api/json/getTranslationTimestamp":
            case "/api/json/getTemplate":
                return json(cms(path.substring(path.lastIndexOf('/') + 1), q));
            case "/v1/endpoints/checkin":
                return json(checkin(body));
            case "/v1/endpoints/inboxandgeofences":
                return json(inboxAndGeofences(q));
            case "/v1/endpoints/pullmessage":
                return json(pullMessages(q));
            default:
                return file(path);
        }
    }

    private static Reply xml(JsonObject root) {
        Map.Entry<String, JsonElement> e = root.entrySet().iterator().next();
        return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + toXml(e.getKey(), e.getValue()));
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }

    /**
     * Writes JSON as the XML that org.json.XML reads back into it: keys become child elements, an
     * array becomes the element repeated (so a one-item array comes back as the item itself).
     */
    static String toXml(String name, JsonElement value) {
        StringBuilder sb = new StringBuilder();
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                sb.append(toXml(name, item));
            }
            return sb.toString();
        }
        sb.append('<').append(name).append('>');
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                sb.append(toXml(e.getKey(), e.getValue()));
            }
        } else if (!value.isJsonNull()) {
            sb.append(escape(value.getAsString()));
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Non-ASCII characters as \\uXXXX in JSON and as character references in XML and HTML. */
    private static String ascii(String s, String type) {
        StringBuilder sb = new StringBuilder(s.length());
        boolean json = type.contains("json");
        for (char c : s.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else if (json) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append("&#").append((int) c).append(';');
            }
        }
        return sb.toString();
    }

    /** Values arrive unencoded except for spaces, so only %XX sequences are decoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), decode(pair.substring(i + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    //--- Data helpers

    private JsonObject obj(String key) {
        return mData.getAsJsonObject(key);
    }

    private JsonArray arr(String key) {
        return mData.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A text of the data: plain, or one per language with IN (English) as the fallback. */
    private static String text(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        JsonObject texts = e.getAsJsonObject();
        JsonElement t = texts.has(lang) ? texts.get(lang) : texts.get("IN");
        return t != null ? t.getAsString() : texts.entrySet().iterator().next().getValue().getAsString();
    }

    private static JsonObject o(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) keysAndValues[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) keysAndValues[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) keysAndValues[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) keysAndValues[i], v.toString());
            }
        }
        return o;
    }

    private static JsonArray a(Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(item instanceof JsonElement ? (JsonElement) item : new JsonPrimitive(item.toString()));
        }
        return array;
    }

    private static int toInt(String s, int fallback) {
        try {
            // ASCII digits only, as the server reads them (Java alone would also take "٠٠٢").
            return s.trim().matches("-?[0-9]+") ? Integer.parseInt(s.trim()) : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject country(Map<String, String> q) {
        int code = toInt(String.valueOf(q.get("pais")), -1);
        for (JsonElement c : arr("countries")) {
            if (c.getAsJsonObject().get("code").getAsInt() == code) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonElement p : arr("products")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static String lang(Map<String, String> q) {
        return q.containsKey("idioma") ? q.get("idioma") : "IN";
    }

    /** Price in the country's currency; [0] the number, [1] the text, [2] integer part, [3] decimals. */
    private static String[] money(JsonObject country, double euros) {
        double factor = country != null ? country.get("factor").getAsDouble() : 1;
        String sep = country != null ? str(country, "decimal") : ",";
        String symbol = country != null ? str(country, "symbol") : "€";
        double value = Math.round(euros * factor * 100) / 100.0;
        String[] parts = String.format(Locale.ROOT, "%.2f", value).split("\\.");
        return new String[] {String.valueOf(value), parts[0] + sep + parts[1] + " " + symbol, parts[0], parts[1]};
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private String image(String colour, String tag) {
        return HOST_MARK + "/img/" + colour + ".png?p=" + tag;
    }

    //--- Legacy shop API

    private JsonObject shopAction(Map<String, String> q) {
        String action = String.valueOf(q.get("accion"));
        switch (action) {
            case "login2":
                return login(q);
            case "recordarPass":
                return recoverPassword(q);
            case "provincias":
                return provinces(q);
            case "secciones":
                return o("sectionsResponse", o("code", 200, "seccion", sections(shopSections(q.get("tienda")), lang(q))));
            case "seccionesinfo":
                return sectionProducts(q);
            case "busqueda":
                return search(q);
            case "info":
                return detailReply(product(String.valueOf(q.get("producto"))), q);
            case "ean":
                return detailReply(productByEan(String.valueOf(q.get("ean13"))), q);
            case "images":
                return images(q);
            case "avisame":
                return notifyMe(q);
            case "lookcompleto":
            case "totallook":
                return look(q, action.equals("totallook"));
            case "verBolsa":
            case "insertarBolsa":
            case "borrarArticulo":
                return bag(q, action);
            default:
                return o("Response", o("code", 400, "message", "Accion desconocida: " + action));
        }
    }

    private JsonObject user(String email) {
        for (JsonElement u : arr("users")) {
            if (str(u.getAsJsonObject(), "email").equalsIgnoreCase(String.valueOf(email))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject u = user(q.get("user"));
        if (u == null || !str(u, "password").equals(q.get("control"))) {
            return o("Response", o("code", 401, "message", "Usuario o contraseña incorrectos"));
        }
        return o("Response", o("code", 200, "message", str(u, "id"), "name", str(u, "name"), "surname", str(u, "surname")));
    }

    private JsonObject recoverPassword(Map<String, String> q) {
        JsonObject u = user(q.get("user"));
        if (u == null) {
            return o("Response", o("code", 404, "message", "El e-mail no está registrado"));
        }
        return o("Response", o("code", 200, "message", "Te hemos enviado un e-mail a " + str(u, "email")));
    }

    private JsonObject provinces(Map<String, String> q) {
        JsonObject c = country(q);
        if (c == null) {
            return o("pais", o("code", q.get("pais")));
        }
        return o("pais", o("name", text(c.get("name"), lang(q)), "code", String.format("%03d", c.get("code").getAsInt()),
                "provincia", c.get("provinces")));
    }

    private JsonArray shopSections(String shop) {
        JsonArray s = obj("sections").getAsJsonArray(String.valueOf(shop));
        return s != null ? s : new JsonArray();
    }

    private static JsonArray sections(JsonArray tree, String lang) {
        JsonArray list = new JsonArray();
        for (JsonElement e : tree) {
            JsonObject s = e.getAsJsonObject();
            JsonObject section = o("id", str(s, "id"), "name", text(s.get("name"), lang), "analytics", str(s, "id"));
            if (s.has("sub")) {
                section.add("seccion", sections(s.getAsJsonArray("sub"), lang));
            }
            list.add(section);
        }
        return list;
    }

    /** Name of the section at a path "A|B:C" (or of a root "A"), or null when there is none. */
    private static String sectionName(JsonArray tree, String path, String lang) {
        String[] ids = path.split("[|:]");
        JsonObject found = null;
        JsonArray level = tree;
        for (String id : ids) {
            found = null;
            for (JsonElement e : level) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    found = e.getAsJsonObject();
                }
            }
            if (found == null) {
                return null;
            }
            level = found.has("sub") ? found.getAsJsonArray("sub") : new JsonArray();
        }
        return found != null ? text(found.get("name"), lang) : null;
    }

    private JsonObject sectionProducts(Map<String, String> q) {
        String shop = q.get("tienda");
        String code = String.valueOf(q.get("secciones")).split("&")[0];
        String name = sectionName(shopSections(shop), code, lang(q));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : arr("products")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement s : p.getAsJsonArray("sections")) {
                String path = s.getAsString();
                if (str(p, "shop").equals(shop) && (path.equals(code) || path.startsWith(code + "|") || path.startsWith(code + ":"))) {
                    found.add(p);
                    break;
                }
            }
        }
        return list(name == null ? 404 : 200, name == null ? code : name, found, q);
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private JsonObject search(Map<String, String> q) {
        // The app encodes the text after turning its spaces into %20, so it is decoded once more.
        String typed = decode(String.valueOf(q.get("texto"))).trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : arr("products")) {
            JsonObject p = e.getAsJsonObject();
            String name = fold(text(p.get("name"), lang(q)));
            boolean all = !typed.isEmpty() && str(p, "shop").equals(q.get("tienda"));
            for (String word : fold(typed).split("\\s+")) {
                all &= name.contains(word);
            }
            if (all) {
                found.add(p);
            }
        }
        return list(200, typed, found, q);
    }

    /** The product list of a section or a search, with the filters its items allow. */
    private JsonObject list(int code, String name, List<JsonObject> products, Map<String, String> q) {
        String lang = lang(q);
        JsonObject country = country(q);
        JsonObject sizeNames = obj("sizes");
        JsonObject colours = obj("colours");
        List<String> sizeIds = new ArrayList<>();
        List<String> colourIds = new ArrayList<>();
        JsonArray items = new JsonArray();
        for (JsonObject p : products) {
            items.add(item(p, country, lang));
            for (JsonElement s : p.getAsJsonArray("sizes")) {
                if (!sizeIds.contains(s.getAsString())) {
                    sizeIds.add(s.getAsString());
                }
            }
            for (String c : p.getAsJsonObject("stock").keySet()) {
                if (!colourIds.contains(c)) {
                    colourIds.add(c);
                }
            }
        }
        JsonArray swatches = new JsonArray();
        JsonArray sizeValues = new JsonArray();
        Map<String, String> colourGroups = new LinkedHashMap<>();
        for (String s : sizeIds) {
            sizeValues.add(o("nombre", str(sizeNames, s), "valores", s));
        }
        for (String c : colourIds) {
            swatches.add(o("id", c, "url", image(c, "swatch")));
            String colourName = text(colours.get(c), lang);
            colourGroups.put(colourName, colourGroups.containsKey(colourName) ? colourGroups.get(colourName) + " " + c : c);
        }
        JsonArray colourValues = new JsonArray();
        for (Map.Entry<String, String> g : colourGroups.entrySet()) {
            colourValues.add(o("nombre", g.getKey(), "valores", g.getValue()));
        }
        // Without items there are no filters: empty elements would come back as "" instead.
        boolean any = !products.isEmpty();
        JsonObject level = o("cantidad", products.size(), "nombre", name,
                "filtros", any ? o("tallas", sizeValues, "colores", colourValues) : null, "item", items);
        return o("Response", o("code", code, "nombre", name,
                "filtros", any ? o("tallas", o("talla", a(sizeIds)), "colores", o("color", swatches)) : null, "nivel", level));
    }

    private JsonObject item(JsonObject p, JsonObject country, String lang) {
        String id = str(p, "id");
        List<String> colourIds = new ArrayList<>(p.getAsJsonObject("stock").keySet());
        String first = colourIds.get(0);
        JsonArray outfits = new JsonArray();
        JsonArray stills = new JsonArray();
        for (String c : colourIds) {
            outfits.add(o("color_id", c, "content", image(c, id + "_1")));
            stills.add(o("color_id", c, "content", image(c, id + "_2")));
        }
        JsonObject item = o("id", p.get("id"), "nombre", text(p.get("name"), lang), "color", first,
                "colores_disponibles", a(colourIds), "tallas_disponibles", p.get("sizes"),
                "image_outfit", outfits.get(0), "image_still", stills.get(0),
                "analytics_familia", str(p, "family"), "analytics_nombre", fold(text(p.get("name"), "IN")),
                "generico", id, "url_frontal", image(first, id + "_1"), "marcas", str(p, "shop"),
                "nombreCorto", text(p.get("name"), lang), "completa_look", look(id) != null,
                "filtros_imagen", o("image_outfit", outfits, "image_still", stills));
        prices(item, p, country);
        return item;
    }

    private static void prices(JsonObject target, JsonObject p, JsonObject country) {
        String[] full = money(country, p.get("price").getAsDouble());
        target.addProperty("pvp", full[1]);
        target.addProperty("pvp_final", Double.valueOf(full[0]));
        if (p.has("sale")) {
            String[] sale = money(country, p.get("sale").getAsDouble());
            target.addProperty("pvp_rebajado", sale[1]);
            target.addProperty("pvp_final", Double.valueOf(sale[0]));
        }
    }

    private JsonObject productByEan(String ean) {
        for (JsonElement e : arr("products")) {
            for (JsonElement code : e.getAsJsonObject().getAsJsonArray("ean")) {
                if (code.getAsString().equals(ean)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject detailReply(JsonObject p, Map<String, String> q) {
        if (p == null) {
            return o("Response", o("code", 404, "message", "Producto no encontrado"));
        }
        return o("Response", o("code", 200, "references", detail(p, null, country(q), lang(q))));
    }

    /** The detail of a product; colour picks the colour shown first, null for its first one. */
    private JsonObject detail(JsonObject p, String colour, JsonObject country, String lang) {
        String id = str(p, "id");
        JsonObject stock = p.getAsJsonObject("stock");
        JsonObject sizeNames = obj("sizes");
        String shown = colour != null && stock.has(colour) ? colour : stock.keySet().iterator().next();
        String[] price = money(country, p.has("sale") ? p.get("sale").getAsDouble() : p.get("price").getAsDouble());
        JsonArray colours = new JsonArray();
        for (String c : stock.keySet()) {
            JsonArray sizes = new JsonArray();
            for (JsonElement s : p.getAsJsonArray("sizes")) {
                JsonObject size = o("id", s.getAsString(), "name", str(sizeNames, s.getAsString()),
                        "disponible", stock.getAsJsonArray(c).contains(s) ? "S" : "N");
                prices(size, p, country);
                sizes.add(size);
            }
            colours.add(o("id", c, "url", image(c, "swatch"), "name", text(obj("colours").get(c), lang), "size", sizes));
        }
        JsonArray sizes = new JsonArray();
        for (JsonElement s : p.getAsJsonArray("sizes")) {
            JsonArray byColour = new JsonArray();
            for (String c : stock.keySet()) {
                JsonObject entry = o("id", c, "url", image(c, "swatch"), "name", text(obj("colours").get(c), lang),
                        "disponible", stock.getAsJsonArray(c).contains(s) ? "S" : "N");
                prices(entry, p, country);
                byColour.add(entry);
            }
            sizes.add(o("id", s.getAsString(), "name", str(sizeNames, s.getAsString()), "color", byColour));
        }
        boolean inStock = false;
        for (String c : stock.keySet()) {
            inStock |= stock.getAsJsonArray(c).size() > 0;
        }
        JsonObject detail = o("id", p.get("id"), "familia", p.get("family"), "genero", str(p, "shop"),
                "generoActivo", str(p, "shop"), "short_name", text(p.get("name"), lang), "url_frontal", image(shown, id + "_1"),
                "analytics_nombre", fold(text(p.get("name"), "IN")), "analytics_familia", str(p, "family"),
                "nombreCorto", text(p.get("name"), lang), "desc", text(p.get("name"), lang),
                "descripcion", text(p.get("description"), lang), "url", HOST_MARK + "/web/producto/" + id,
                "generico", id, "cuidados_icono", p.get("care"), "cuidados", text(mData.get("careText"), lang),
                "disponible", inStock ? "S" : "N", "completa_look", look(id) != null,
                "pvpVasava", o("pvpEntero", Integer.valueOf(price[2]), "pvpDecimal", price[3],
                        "pvpSeparadorDecimal", country != null ? str(country, "decimal") : ",",
                        "pvpMoneda", country != null ? str(country, "symbol") : "€", "pvpSeparadorMoneda", " ",
                        "pvpMonedaStart", false),
                "image", o("imageId", id, "color", shown, "image", image(shown, id + "_1")),
                "colors", o("color", colours), "sizes", o("size", sizes));
        prices(detail, p, country);
        return detail;
    }

    private JsonObject images(Map<String, String> q) {
        JsonObject p = product(String.valueOf(q.get("producto")));
        String colour = String.valueOf(q.get("color"));
        if (p == null || !p.getAsJsonObject("stock").has(colour)) {
            return o("Response", o("code", 404, "message", "Producto no encontrado"));
        }
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            list.add(o("content", image(colour, str(p, "id") + "_" + i), "first", i == 1 ? "S" : "N"));
        }
        return o("Response", o("code", 200, "image", list));
    }

    private JsonObject notifyMe(Map<String, String> q) {
        JsonObject p = product(String.valueOf(q.get("producto")));
        boolean known = p != null && p.getAsJsonObject("stock").has(String.valueOf(q.get("color")))
                && p.getAsJsonArray("sizes").contains(new JsonPrimitive(String.valueOf(q.get("talla"))));
        String mail = String.valueOf(q.get("mail"));
        if (!known || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return o("response", o("code", 404, "message", known ? "E-mail no válido" : "Producto no encontrado"));
        }
        mNotifyRequests.add(new HashMap<>(q));
        return o("response", o("code", 200, "message", "Te avisaremos en " + mail));
    }

    /** The look holding a product, or null. */
    private JsonObject look(String productId) {
        for (JsonElement e : arr("looks")) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsString().startsWith(productId + "|")) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject look(Map<String, String> q, boolean total) {
        JsonObject look = null;
        String productId = String.valueOf(q.get("producto"));
        if (total) {
            for (JsonElement e : arr("looks")) {
                if (str(e.getAsJsonObject(), "id").equals(q.get("outfit"))) {
                    look = e.getAsJsonObject();
                }
            }
        } else {
            look = look(productId);
        }
        if (look == null) {
            return o("Response", o("code", 404, "message", "No hay look"));
        }
        JsonObject country = country(q);
        JsonArray references = new JsonArray();
        double sum = 0;
        for (JsonElement e : look.getAsJsonArray("items")) {
            String[] ref = e.getAsString().split("\\|");
            JsonObject p = product(ref[0]);
            sum += p.has("sale") ? p.get("sale").getAsDouble() : p.get("price").getAsDouble();
            if (total || !ref[0].equals(productId)) {
                JsonObject reference = detail(p, ref[1], country, lang(q));
                reference.addProperty("colorSeleccionado", ref[1]);
                references.add(reference);
            }
        }
        String colour = look.getAsJsonArray("items").get(0).getAsString().split("\\|")[1];
        return o("Response", o("code", 200, "idOutfit", str(look, "id"), "idColor", colour,
                "total", money(country, sum)[1], "image", image(colour, str(look, "id")), "references", references));
    }

    private JsonObject bag(Map<String, String> q, String action) {
        String key = q.get("idCliente") + "|" + q.get("pais");
        String ref = String.valueOf(q.get("articulo"));
        synchronized (mBags) {
            List<String> bag = mBags.computeIfAbsent(key, k -> new ArrayList<>());
            if (action.equals("insertarBolsa")) {
                String[] parts = ref.split("\\|");
                JsonObject p = parts.length == 3 ? product(parts[0]) : null;
                if (p == null || !p.getAsJsonObject("stock").has(parts[1]) || !p.getAsJsonArray("sizes").contains(new JsonPrimitive(parts[2]))) {
                    return o("IphoneBolsa", o("code", 404, "response", "Articulo no encontrado"));
                }
                bag.add(ref);
                return o("IphoneBolsa", o("code", 200, "response", "OK"));
            }
            if (action.equals("borrarArticulo")) {
                boolean removed = bag.remove(ref);
                return o("IphoneBolsa", o("code", removed ? 200 : 404, "response", removed ? "OK" : "Articulo no encontrado"));
            }
            JsonObject country = country(q);
            JsonArray references = new JsonArray();
            for (String r : bag) {
                String[] parts = r.split("\\|");
                JsonObject p = product(parts[0]);
                JsonObject reference = item(p, country, lang(q));
                for (Map.Entry<String, JsonElement> e : detail(p, parts[1], country, lang(q)).entrySet()) {
                    reference.add(e.getKey(), e.getValue());
                }
                reference.addProperty("colorSeleccionado", parts[1]);
                reference.addProperty("tallaSeleccionada", parts[2]);
                references.add(reference);
            }
            return o("IphoneBolsa", o("code", 200, "response", String.join("-", bag), "referencias", references));
        }
    }

    private JsonObject countries(Map<String, String> q) {
        String lang = lang(q);
        Map<String, JsonArray> byContinent = new LinkedHashMap<>();
        for (JsonElement e : arr("countries")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray languages = c.getAsJsonArray("languages");
            JsonElement idioma;
            if (languages.size() == 1) {
                idioma = new JsonPrimitive(str(languages.get(0).getAsJsonObject(), "code"));
            } else {
                JsonArray list = new JsonArray();
                for (JsonElement l : languages) {
                    list.add(o("content", str(l.getAsJsonObject(), "code"), "nombre", str(l.getAsJsonObject(), "name")));
                }
                idioma = list;
            }
            String shops = str(c, "shops");
            String online = str(c, "online");
            JsonObject country = o("nombre_pais", text(c.get("name"), lang), "codigo", c.get("code"),
                    "codigo_pais", c.get("isoNumber"), "paismng", false, "tarifa", str(c, "iso"),
                    "shop_online", !online.isEmpty(), "moneda", "%@ " + str(c, "symbol"), "maximo_bolsa", c.get("maxBag"),
                    "invertida", "N", "micuenta", online.isEmpty() ? "N" : "S", "margen", c.get("freeShipping"),
                    "precio_transporte", money(c, c.get("shipping").getAsDouble())[1].split(" ")[0], "provincias", c.has("provinces"),
                    "tienda", shopFlags(shops), "shoponline", shopFlags(online), "idioma", idioma);
            String continent = text(obj("continents").get(str(c, "continent")), lang);
            byContinent.computeIfAbsent(continent, k -> new JsonArray()).add(country);
        }
        JsonArray continents = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byContinent.entrySet()) {
            continents.add(o("nombre_continente", e.getKey(), "pais", e.getValue()));
        }
        return o("Response", o("Code", 200, "continente", continents));
    }

    private static JsonObject shopFlags(String enabled) {
        JsonObject flags = new JsonObject();
        for (String shop : new String[] {"she", "he", "touch", "kids", "intimates", "violeta", "baby", "mmarca"}) {
            flags.addProperty(shop, (" " + enabled + " ").contains(" " + shop + " ") ? "s" : "n");
        }
        return flags;
    }

    private List<JsonObject> storesByDistance(double lat, double lon, String shop, int country) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : arr("stores")) {
            JsonObject s = e.getAsJsonObject();
            if ((" " + str(s, "shops") + " ").contains(" " + shop + " ") && (country < 0 || s.get("country").getAsInt() == country)) {
                JsonObject copy = s.deepCopy();
                copy.addProperty("km", distanceKm(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble()));
                stores.add(copy);
            }
        }
        stores.sort(Comparator.comparingDouble(s -> s.get("km").getAsDouble()));
        return stores;
    }

    private JsonObject storesNear(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonObject s : storesByDistance(toDouble(String.valueOf(q.get("lat"))), toDouble(String.valueOf(q.get("long"))), q.get("tienda"), -1)) {
            if (list.size() < 20) {
                // in the unit of the shop's country
                JsonObject unit = obj("cms").getAsJsonObject("countryUnits").getAsJsonObject(String.format("%03d", s.get("country").getAsInt()));
                boolean miles = unit != null && "mi".equals(str(unit, "distance"));
                list.add(o("city", str(s, "city"), "address", str(s, "address"), "telephone", str(s, "phone"),
                        "lat", str(s, "lat"), "lon", str(s, "lon"), "distancia", String.format(Locale.ROOT, "%.2f %s",
                                s.get("km").getAsDouble() / (miles ? 1.609344 : 1), miles ? "mi" : "km")));
            }
        }
        return o("Response", list.size() == 0 ? o("Code", 404) : o("Code", 200, "Shops", o("Shop", list)));
    }

    /** Stores of the country holding the product, nearest first, as the XML the app pulls apart. */
    private String stockInStores(Map<String, String> q) {
        JsonObject p = product(String.valueOf(q.get("referencia")));
        JsonObject country = country(q);
        if (p == null || country == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response Code=\"404\"><mensaje>Producto no encontrado</mensaje></Response>";
        }
        String lang = lang(q);
        String id = str(p, "id");
        JsonObject unit = obj("cms").getAsJsonObject("countryUnits").getAsJsonObject(String.format("%03d", country.get("code").getAsInt()));
        boolean miles = unit != null && "mi".equals(str(unit, "distance"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response Code=\"200\"><mensaje></mensaje>");
        sb.append("<ref>").append(id).append("</ref><imagen>").append(image(p.getAsJsonObject("stock").keySet().iterator().next(), id + "_1"))
                .append("</imagen><pvp>").append(escape(money(country, p.get("price").getAsDouble())[1]))
                .append("</pvp><desc>").append(escape(text(p.get("name"), lang))).append("</desc><tiendas>");
        for (JsonObject s : storesByDistance(toDouble(String.valueOf(q.get("lat"))), toDouble(String.valueOf(q.get("lon"))),
                q.get("tienda"), country.get("code").getAsInt())) {
            Map<String, List<String>> held = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("stock").entrySet()) {
                String[] ref = e.getKey().split("\\|");
                if (ref[0].equals(id)) {
                    for (String size : e.getValue().getAsString().split(" ")) {
                        held.computeIfAbsent(ref[1], k -> new ArrayList<>()).add(str(obj("sizes"), size));
                    }
                }
            }
            if (held.isEmpty()) {
                continue;
            }
            double distance = s.get("km").getAsDouble() / (miles ? 1.609344 : 1);
            sb.append("<tienda><numerotienda>").append(str(s, "id")).append("</numerotienda><direccion>")
                    .append(escape(str(s, "address") + ", " + str(s, "city"))).append("</direccion><telf>").append(str(s, "phone"))
                    .append("</telf><lon>").append(str(s, "lon")).append("</lon><lat>").append(str(s, "lat"))
                    .append("</lat><distancia>").append(String.format(Locale.ROOT, "%.3f", distance)).append("</distancia>");
            for (Map.Entry<String, List<String>> e : held.entrySet()) {
                sb.append("<color valor=\"").append(e.getKey()).append("\"><tallas>").append(String.join(", ", e.getValue()))
                        .append("</tallas></color>");
            }
            sb.append("</tienda>");
        }
        boolean online = !str(country, "online").isEmpty();
        return sb.append("</tiendas><online>").append(online ? "S" : "N").append("</online><stock>")
                .append(online && "S".equals(str(detail(p, null, country, lang), "disponible")) ? "S" : "N")
                .append("</stock></Response>").toString();
    }

    private JsonObject home(Map<String, String> q) {
        String lang = lang(q);
        String shop = String.valueOf(q.get("tienda"));
        JsonArray tiles = new JsonArray();
        JsonArray source = obj("home").getAsJsonArray(shop);
        for (JsonElement e : source != null ? source : new JsonArray()) {
            JsonObject t = e.getAsJsonObject();
            String type = str(t, "type");
            String img = image(str(t, "colour"), shop + "_" + str(t, "code"));
            JsonObject tile = o("id", str(t, "code"), "name", text(t.get("name"), lang), "content-type", type,
                    "code", str(t, "code"), "orientation", "vertical", "highlight", type.equals("brandcover") ? 1 : 0,
                    "show_shortnames", 0, "analytic", str(t, "code"), "analytics", str(t, "code"),
                    "analytics-type", type.equals("catalogue") ? "promocion" : "nuevo",
                    "and_med", img, "and_hdpi", img, "and_xhdpi", img, "and_xxhdpi", img, "and_xxxhdpi", img);
            if (type.equals("catalogue")) {
                tile.addProperty("json", HOST_MARK + "/storeapp/seccion_app.php?seccion=" + str(t, "code") + "&tienda=" + shop
                        + "&idioma=" + lang + "&pais=" + q.get("pais") + "&dispositivo=iphone");
            }
            tiles.add(tile);
        }
        return o("tiles", tiles);
    }

    /** A catalogue: one slide per page, one hot spot per product shown, priced for the country; then its video, if any. */
    private JsonObject catalogue(Map<String, String> q) {
        JsonObject c = obj("catalogues").getAsJsonObject(String.valueOf(q.get("seccion")));
        JsonObject country = country(q);
        JsonArray slides = new JsonArray();
        int page = 0;
        for (JsonElement e : c != null ? c.getAsJsonArray("pages") : new JsonArray()) {
            JsonArray areas = new JsonArray();
            String first = null;
            for (JsonElement r : e.getAsJsonArray()) {
                String[] ref = r.getAsString().split("\\|");
                JsonObject p = product(ref[0]);
                first = first == null ? ref[1] : first;
                String[] price = money(country, p.get("price").getAsDouble());
                JsonObject area = o("alt", text(p.get("name"), lang(q)), "prenda", text(p.get("name"), lang(q)),
                        "precio", o("entero", price[2], "decimal", "," + price[3], "currency", " " + price[1].split(" ")[1], "position", "right"),
                        "color", ref[1], "colores", String.join(",", p.getAsJsonObject("stock").keySet()), "ref", ref[0],
                        "photo", image(ref[1], ref[0] + "_1"), "shop", str(p, "shop"));
                if (p.has("sale")) {
                    String[] sale = money(country, p.get("sale").getAsDouble());
                    area.add("pvp_reb", o("entero", sale[2], "decimal", "," + sale[3], "currency", " " + sale[1].split(" ")[1], "position", "right"));
                }
                areas.add(area);
            }
            page++;
            slides.add(o("components", new JsonArray(), "images", a(Collections.singletonList(
                    o("type", "image", "src", image(first, q.get("seccion") + "_" + page), "ancho", 640, "alto", 960,
                            "pagina", String.valueOf(page), "areas", areas)))));
        }
        if (c != null && c.has("video")) {
            // A last slide that plays the catalogue's video.
            slides.add(o("components", a(Collections.singletonList(o("href", str(c, "video"), "type", "video",
                    "target", "video_full", "share", ""))), "images", a(Collections.singletonList(o("type", "image",
                    "src", image("99", q.get("seccion") + "_video"), "ancho", 640, "alto", 360, "pagina", String.valueOf(page + 1),
                    "areas", new JsonArray())))));
        }
        return o("slide2", slides);
    }

    //--- CMS API

    private JsonObject cms(String call, Map<String, String> q) {
        JsonObject cms = obj("cms");
        String template = String.valueOf(q.get("template"));
        JsonObject translations = cms.getAsJsonObject("translations");
        String lang = template.startsWith("Translation") ? template.substring("Translation".length()) : null;
        JsonElement result = null;
        if (call.equals("getTranslationTimestamp")) {
            result = lang != null && translations.has(lang) ? translations.getAsJsonObject(lang).get("timestamp") : null;
        } else if (call.equals("getConfigTimestamp")) {
            result = cms.getAsJsonObject("timestamps").get(template);
        } else if (lang != null) {
            result = translations.has(lang) ? translations.getAsJsonObject(lang).get("strings") : null;
        } else if (!template.equals("timestamps") && !template.equals("translations")) {
            result = cms.get(template);
        }
        return result == null ? o("code", "NOT_FOUND", "result", "Unknown template " + template) : o("code", "OK", "result", result);
    }

    //--- Push-message API

    private JsonObject checkin(String body) {
        JsonObject checkin;
        try {
            checkin = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return o("response_status", 1);
        }
        if (!checkin.has("mid") || !checkin.has("app")) {
            return o("response_status", 1);
        }
        mCheckins.add(checkin);
        return o("response_status", 0);
    }

    /** Entries of an mmm list sent after a time in seconds; screen, when not null, must match. */
    private JsonArray since(String list, String after, String screen) {
        long last = (long) toDouble(String.valueOf(after));
        JsonArray found = new JsonArray();
        for (JsonElement e : obj("mmm").getAsJsonArray(list)) {
            JsonObject m = e.getAsJsonObject();
            String time = str(m, m.has("timestamp") ? "timestamp" : "ts");
            if ((long) toDouble(time) > last && (screen == null || screen.equals(str(m, "screen_id")))) {
                found.add(m);
            }
        }
        return found;
    }

    private JsonObject inboxAndGeofences(Map<String, String> q) {
        return o("inbox", since("inbox", q.get("last_inbox_timestamp"), null),
                "geofences", since("geofences", q.get("last_geofences_timestamp"), null));
    }

    private JsonArray pullMessages(Map<String, String> q) {
        return since("pull", q.get("last_timestamp"), String.valueOf(q.get("screen_id")));
    }

    //--- Files (content bundles, images, pages)

    private Reply file(String path) {
        JsonElement f = obj("files").get(path);
        if (f == null) {
            return new Reply(404, "text/plain", "Not found: " + path);
        }
        if (!f.isJsonPrimitive()) {
            return json(f);
        }
        String content = f.getAsString();
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        if (content.startsWith("base64:")) {
            return new Reply(200, type, Base64.getDecoder().decode(content.substring("base64:".length())));
        }
        return new Reply(200, type, content);
    }
}

// Stand-in for the laboratory's back-end server (the app's /portal/movil/ web services), answering
// from a JSON data file. Run: java labserver.LabServer [port] [data file]
package labserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's mobile web services over HTTP on the loopback address, answering from a JSON
 * file that is read once at start. The handler sends /oauth/access_token to token issuing. Any
 * path under the base goes to an endpoint named by its first segment, whose later segments are
 * name=value parameters; other paths and unknown endpoints get 404. Results go out in an envelope
 * with error code "0", while refused or malformed requests get code "2" with HTTP 200. Issued
 * tokens and registered positions live only in memory, so stopping the server loses them, and the
 * data file is never written.
 */
public class LabServer {

    private static final String BASE = "/portal/movil/";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> positions = new ArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** A request the server refuses with an error envelope. */
    private static class ApiError extends RuntimeException {
        ApiError(String message) {
            super(message, null, false, false);
        }
    }

    private LabServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "labserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LabServer start(int port, String dataFile) throws IOException {
        return new LabServer(port, dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/labserver/lab-data.json";
        System.out.println(start(port, file).baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/oauth/access_token")) {
                accessToken(ex, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(BASE)) {
                send(ex, 404, "text/plain", "");
                return;
            }
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "text/plain", "");
                return;
            }
            String[] segments = path.substring(BASE.length()).split("/");
            Map<String, String> p = new HashMap<>();
            for (int i = 1; i < segments.length; i++) {
                String s = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
                int eq = s.indexOf('=');
                if (eq > 0) {
                    p.put(s.substring(0, eq), s.substring(eq + 1));
                }
            }
            JsonArray answer;
            try {
                answer = answer(segments[0], p);
            } catch (ApiError | IllegalArgumentException | java.time.DateTimeException e) {
                String msg = e instanceof ApiError ? e.getMessage() : "Parámetros incorrectos";
                send(ex, 200, "application/json; charset=UTF-8", envelope("2", msg, new JsonArray()));
                return;
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "");
            } else {
                send(ex, 200, "application/json; charset=UTF-8", envelope("0", "Correcto", answer));
            }
        } catch (Exception e) {
            System.err.println("labserver: " + e);
            send(ex, 500, "text/plain", "");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String envelope(String code, String description, JsonArray respuesta) {
        JsonObject error = new JsonObject();
        error.addProperty("codError", code);
        error.addProperty("descripcion", description);
        JsonObject o = new JsonObject();
        o.add("error", error);
        o.add("respuesta", respuesta);
        return o.toString();
    }

    // ---- security modes: Basic (user:password) and OAuth tokens issued by /oauth/access_token ----

    private boolean authorized(String header) {
        if (header == null) {
            return true;
        }
        if (header.startsWith("Basic ")) {
            try {
                String cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = cred.indexOf(':');
                return colon > 0 && user(cred.substring(0, colon), cred.substring(colon + 1)) != null;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        if (header.startsWith("OAuth ")) {
            String token = headerParams(header).get("oauth_token");
            return token != null && tokens.contains(token);
        }
        return true;
    }

    private void accessToken(HttpExchange ex, String body) throws IOException {
        Map<String, String> p = headerParams(ex.getRequestHeaders().getFirst("Authorization"));
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (user(p.get("x_auth_username"), p.get("x_auth_password")) == null) {
            send(ex, 401, "text/plain", "");
            return;
        }
        String token = randomHex();
        tokens.add(token);
        send(ex, 200, "text/plain; charset=UTF-8", "oauth_token=" + token + "&oauth_token_secret=" + randomHex());
    }

    private static Map<String, String> headerParams(String header) {
        Map<String, String> p = new HashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = HEADER_PARAM.matcher(header);
            while (m.find()) {
                p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- endpoints ----

    private JsonArray answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "login3":
                return login(p);
            case "resumenV2":
                return resumen(p);
            case "listaMuestras":
                return list(p, false);
            case "listaMuestrasFiltro":
                return list(p, true);
            case "detalleMuestra":
                return detail(p);
            case "registraMuestra":
                return register(p);
            case "listaTiposMuestras":
                return types(p);
            default:
                return null;
        }
    }

    private JsonArray login(Map<String, String> p) {
        String pass = null;
        try {
            pass = new String(Base64.getMimeDecoder().decode(p.getOrDefault("pass", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not Base64: no such password
        }
        JsonObject u = user(p.get("login"), pass);
        if (u == null) {
            throw new ApiError("Usuario o contraseña incorrectos");
        }
        JsonObject dto = new JsonObject();
        dto.add("id", u.get("id"));
        dto.add("tipo", u.get("tipo"));
        dto.add("descripcion", u.get("descripcion"));
        JsonArray clientes = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("clientes")) {
            clientes.add(client(id.getAsString()));
        }
        dto.add("clientes", clientes);
        return one(dto);
    }

    private JsonArray resumen(Map<String, String> p) {
        String client = clientId(p.get("id"));
        String[] names = {"alimentaria", "agronomia", "mmaa", "salud", "mineria"};
        int[] areas = {1, 5, 12, 21, 22};
        JsonObject dto = new JsonObject();
        for (int i = 0; i < areas.length; i++) {
            long proc = 0, fin = 0;
            for (JsonObject s : samples(client, areas[i])) {
                if (s.get("enProceso").getAsBoolean()) {
                    proc++;
                } else {
                    fin++;
                }
            }
            dto.addProperty(names[i] + "Proceso", proc);
            dto.addProperty(names[i] + "Finalizada", fin);
        }
        return one(dto);
    }

    private JsonArray list(Map<String, String> p, boolean filtered) {
        String client = clientId(p.get("id"));
        boolean inProcess = "1".equals(p.get("enProceso"));
        int page = Math.max(1, intParam(p, "numPagina", 1));
        int size = Math.max(1, intParam(p, "numRegistros", 20));

        Set<String> typeIds = new LinkedHashSet<>();
        for (String t : p.getOrDefault("idsTiposMuestras", "").split(",")) {
            if (!t.trim().isEmpty()) {
                typeIds.add(t.trim());
            }
        }
        String text = p.getOrDefault("textoLibre", "").trim().toLowerCase(Locale.ROOT);
        LocalDate from = date(p.get("fechaDesde"));
        LocalDate until = date(p.get("fechaHasta"));

        List<JsonObject> selected = new ArrayList<>();
        int proc = 0, fin = 0;
        for (JsonObject s : samples(client, intParam(p, "area", -1))) {
            if (filtered) {
                LocalDate f1 = LocalDate.parse(s.get("fecha1").getAsString(), DMY);
                if ((!typeIds.isEmpty() && !typeIds.contains(s.get("idTipoMuestra").getAsString()))
                        || (!text.isEmpty() && !(s.get("codigo").getAsString() + "\n" + s.get("descripcion").getAsString())
                        .toLowerCase(Locale.ROOT).contains(text))
                        || (from != null && f1.isBefore(from))
                        || (until != null && f1.isAfter(until))) {
                    continue;
                }
            }
            boolean sp = s.get("enProceso").getAsBoolean();
            if (sp) {
                proc++;
            } else {
                fin++;
            }
            if (sp == inProcess) {
                selected.add(s);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(selected.size(), page * size); i++) {
            pageItems.add(muestra(selected.get(i), false));
        }
        if (!filtered) {
            return pageItems;
        }
        JsonObject dto = new JsonObject();
        dto.add("listMuestras", pageItems);
        dto.addProperty("numMuestrasProc", proc);
        dto.addProperty("numMuestrasFin", fin);
        dto.addProperty("tipoListado", inProcess ? 1 : 0);
        return one(dto);
    }

    private JsonArray detail(Map<String, String> p) {
        String client = p.get("idCliente");
        for (JsonElement e : data.getAsJsonArray("muestras")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(p.get("id"))
                    && (client == null || client.isEmpty() || s.get("cliente").getAsString().equals(client))) {
                return one(muestra(s, true));
            }
        }
        throw new ApiError("Muestra no encontrada");
    }

    private JsonArray register(Map<String, String> p) {
        String client = clientId(p.get("idCliente"));
        double x = Double.parseDouble(p.getOrDefault("x", ""));
        double y = Double.parseDouble(p.getOrDefault("y", ""));
        String z = p.get("z");
        JsonObject pos = new JsonObject();
        pos.addProperty("cliente", client);
        pos.addProperty("x", x);
        pos.addProperty("y", y);
        pos.addProperty("z", z == null || z.isEmpty() ? 0 : Double.parseDouble(z));
        int seq = 0;
        synchronized (positions) {
            positions.add(pos);
            for (JsonObject o : positions) {
                if (o.get("cliente").getAsString().equals(client)) {
                    seq++;
                }
            }
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("referencia", String.format(Locale.ROOT, "REF-%s-%d (%.5f, %.5f)", client, seq, x, y));
        return one(dto);
    }

    private JsonArray types(Map<String, String> p) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject s : samples(clientId(p.get("id")), intParam(p, "area", -1))) {
            ids.add(s.get("idTipoMuestra").getAsString());
        }
        JsonArray result = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tiposMuestra")) {
            if (ids.contains(t.getAsJsonObject().get("idTipoMuestra").getAsString())) {
                result.add(t.deepCopy());
            }
        }
        return result;
    }

    // ---- data helpers ----

    private JsonObject user(String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("login").getAsString().equals(login) && u.get("password").getAsString().equals(password)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject client(String id) {
        for (JsonElement e : data.getAsJsonArray("clientes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The id of a client in the data file, or an error envelope. */
    private String clientId(String id) {
        if (id == null || id.isEmpty() || client(id) == null) {
            throw new ApiError("Cliente no encontrado");
        }
        return id;
    }

    private List<JsonObject> samples(String client, int area) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("muestras")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("cliente").getAsString().equals(client) && s.get("area").getAsInt() == area) {
                result.add(s);
            }
        }
        return result;
    }

    /** A sample shaped as the app's MuestraDTO; the detail adds the message and the results. */
    private JsonObject muestra(JsonObject s, boolean detail) {
        JsonObject dto = new JsonObject();
        for (String f : new String[]{"id", "codigo", "fecha1", "fecha2", "analisisTipo", "estado", "descripcion", "lugar", "punto"}) {
            dto.add(f, s.get(f));
        }
        for (JsonElement t : data.getAsJsonArray("tiposMuestra")) {
            if (t.getAsJsonObject().get("idTipoMuestra").equals(s.get("idTipoMuestra"))) {
                dto.add("tipo", t.getAsJsonObject().get("descripcion"));
            }
        }
        if (detail) {
            dto.add("mensaje", s.get("mensaje"));
            dto.add("parametros", s.get("parametros").deepCopy());
        }
        return dto;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private static LocalDate date(String v) {
        return v == null || v.isEmpty() ? null : LocalDate.parse(v.trim(), YMD);
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}

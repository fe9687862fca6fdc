// Stand-in for the irrigation district's server (a Laravel API that commands the hydrants in the
// field), which can't be had here: a small HTTP server answering the form-encoded POSTs under /api/
// that the app makes, each answer computed from an in-memory store loaded from seed.json and from
// the request's fields. Seed days are offsets from the day the server starts.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class ApiStandIn {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final int DAYS_PER_PAGE = 3;
    private static final int READING_MINUTES = 5;

    private final Gson gson = new Gson();
    private final LocalDate today = LocalDate.now();
    private final JsonObject seed;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Long, JsonObject> hydrants = new LinkedHashMap<>();
    private final List<Riego> riegos = new ArrayList<>();
    private final Map<Long, Integer> turnoUsado = new HashMap<>();
    private final Map<Long, JsonObject> cnfAlarm = new HashMap<>();
    private final Map<Long, Integer> ordenPendiente = new HashMap<>();
    private final List<JsonObject> incidencias = new ArrayList<>();
    private final List<Map.Entry<String, Map<String, String>>> journal = new ArrayList<>();
    private long nextId = 1000;
    private HttpServer server;

    /** One irrigation: its hydrant, unit, start, minutes, consumption (m3), comm status and type. */
    static class Riego {
        long id, hydrant;
        String udr;
        LocalDateTime inicio;
        int minutos, consumo, estadoCom, tipo;

        LocalDateTime fin() {
            return inicio.plusMinutes(minutos);
        }
    }

    public ApiStandIn() {
        seed = new JsonParser().parse(new InputStreamReader(
                ApiStandIn.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement h : seed.getAsJsonArray("hydrants")) {
            hydrants.put(h.getAsJsonObject().get("idHidrante").getAsLong(), h.getAsJsonObject());
            for (JsonElement t : h.getAsJsonObject().getAsJsonArray("turnos")) {
                turnoUsado.put(t.getAsJsonObject().get("idTurno").getAsLong(), t.getAsJsonObject().get("usado").getAsInt());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("riegos")) {
            JsonObject r = e.getAsJsonObject();
            Riego riego = new Riego();
            riego.id = r.get("idConcesion").getAsLong();
            riego.hydrant = r.get("idHidrante").getAsLong();
            riego.udr = r.get("udr").getAsString();
            riego.inicio = today.plusDays(r.get("dia").getAsInt()).atTime(r.get("hora").getAsInt(), 0);
            riego.minutos = 60 * r.get("horas").getAsInt();
            riego.consumo = r.get("consumo").getAsInt();
            riego.estadoCom = r.get("estadoCom").getAsInt();
            riego.tipo = r.get("tipo").getAsInt();
            riegos.add(riego);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one); returns the base URL of /api/. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of each request made to a call, oldest first. */
    public synchronized List<Map<String, String>> requests(String call) {
        return journal.stream().filter(e -> e.getKey().equals(call)).map(Map.Entry::getValue).collect(Collectors.toList());
    }

    /** The incidences sent with crearIncidencia, as stored. */
    public List<JsonObject> getIncidencias() {
        return incidencias;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8089"));
        System.out.println("API stand-in at " + new ApiStandIn().start(port));
    }

    /** An answer with its HTTP status and JSON body. */
    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private synchronized Reply answer(String call, Map<String, String> f) {
        journal.add(new java.util.AbstractMap.SimpleEntry<>(call, f));
        if (call.equals("login")) return login(f.get("user"), f.get("pass"));
        JsonObject user = sessions.get(f.containsKey("userToken") ? f.get("userToken") : f.get("token"));
        if (user == null) return new Reply(401, "Sesión no válida");
        if (call.startsWith("getHidrantes")) return ok(hydrantList(call, user, f));
        if (call.equals("motivosIncidencia")) return ok(seed.get("motivos"));
        if (call.equals("leerUdR")) return ok(hydrant(f.get("idHidrante")).get("unidades"));
        if (call.equals("solicitarPeticionConResultado")) return solicitarPeticion(f);
        if (call.equals("reducirConcesion")) return reducirConcesion(f);
        Long id = Long.valueOf(f.containsKey("idHidrante") ? f.get("idHidrante") : f.containsKey("HydrantId") ? f.get("HydrantId") : f.get("hydrantId"));
        boolean suyo = false;
        for (JsonElement e : user.getAsJsonArray("hydrants")) suyo |= e.getAsLong() == id;
        if (!suyo) return new Reply(403, "Hidrante no permitido");
        switch (call) {
            case "getRiegoMes":
                return ok(diasConRiego(id, num(f, "Month"), num(f, "Year")));
            case "getRiegosDia":
                return ok(riegosDe(id, r -> r.inicio.toLocalDate().equals(LocalDate.of(num(f, "Year"), num(f, "Month"), num(f, "Day")))));
            case "getPresiones":
                return ok(presiones(id, ventana(f)));
            case "getConsumos":
                return ok(consumos(id, ventana(f)));
            case "getCaudales":
                return ok(caudales(id, ventana(f)));
            case "getListadoRiegos":
                return ok(listado(id, num(f, "numPage"), num(f, "orden")));
            case "getResumenConsumosHidrante":
                return ok(resumen(id));
            case "getTurnosRiego":
            case "getListadoTurnosRiego":
                return ok(turnos(id));
            case "crearPeticionBGDrops":
                return crearPeticionBGDrops(id, f);
            case "getValvulas":
                return ok(valvulas(id));
            case "maniobraManual":
                return maniobraManual(id, Long.parseLong(f.get("valveid")), num(f, "ordertype"));
            case "crearIncidencia":
                return crearIncidencia(id, f);
            case "getCnfAlarm":
                return ok(cnfAlarm.getOrDefault(id, seed.getAsJsonObject("cnfAlarm")));
            case "setCnfAlarm":
                return setCnfAlarm(id, f);
            default:
                return new Reply(404, "Llamada desconocida: " + call);
        }
    }

    private Reply login(String user, String pass) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("user").getAsString().equals(user)) {
                if (!u.get("pass").getAsString().equals(pass)) return new Reply(401, "Contraseña incorrecta");
                String token = UUID.randomUUID().toString();
                sessions.put(token, u);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("token", token);
                body.put("admin", u.get("admin").getAsBoolean());
                return ok(body);
            }
        }
        return new Reply(403, "Usuario incorrecto");
    }

    private JsonObject hydrant(String id) {
        return hydrants.get(Long.valueOf(id));
    }

    private static int num(Map<String, String> f, String key) {
        return Integer.parseInt(f.get(key).trim());
    }

    /** The user's hydrants: irrigating now, next (an irrigation to come) or without irrigation. */
    private List<JsonObject> hydrantList(String call, JsonObject user, Map<String, String> f) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("hydrants")) {
            long id = e.getAsLong();
            boolean ahora = riegos.stream().anyMatch(r -> r.hydrant == id && !r.inicio.isAfter(now) && r.fin().isAfter(now));
            boolean despues = riegos.stream().anyMatch(r -> r.hydrant == id && r.inicio.isAfter(now));
            String lista = ahora ? "getHidrantesRiegoActual" : despues ? "getHidrantesSiguiente" : "getHidrantesSinRiego";
            if (!lista.equals(call) || (f.containsKey("idUltimo") && id <= num(f, "idUltimo"))) continue;
            JsonObject h = hydrants.get(id).deepCopy();
            h.addProperty("consumo", riegos.stream().filter(r -> r.hydrant == id).mapToInt(r -> r.consumo).sum());
            list.add(h);
        }
        return list;
    }

    private List<Integer> diasConRiego(long id, int month, int year) {
        return riegos.stream().filter(r -> r.hydrant == id && r.inicio.getMonthValue() == month && r.inicio.getYear() == year)
                .map(r -> r.inicio.getDayOfMonth()).distinct().sorted().collect(Collectors.toList());
    }

    /** The irrigations that pass the filter, by start, in the keys of the app's IrrigationChildv2. */
    private List<Map<String, Object>> riegosDe(long id, java.util.function.Predicate<Riego> filtro) {
        float superficie = hydrants.get(id).get("superficie").getAsFloat();
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> list = new ArrayList<>();
        riegos.stream().filter(r -> r.hydrant == id && filtro.test(r)).sorted(Comparator.comparing(r -> r.inicio)).forEach(r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("idConcesion", r.id);
            m.put("inicio", r.inicio.format(HOUR));
            m.put("duracion", r.minutos / 60);
            m.put("consumo", r.consumo);
            m.put("udr", r.udr);
            m.put("estadoCom", r.estadoCom);
            m.put("tipo", r.tipo);
            m.put("aportacion", Math.round(r.consumo / superficie * 10) / 100f);
            m.put("fechaStandard", r.inicio.format(DAY));
            m.put("puedeReducir", r.tipo == 1 && r.inicio.isAfter(now) ? 1 : 0);
            list.add(m);
        });
        return list;
    }

    /** The window a reading call asks for: its start and its end. */
    private static LocalDateTime[] ventana(Map<String, String> f) {
        LocalDateTime inicio = LocalDateTime.of(num(f, "year"), num(f, "month"), num(f, "day"), num(f, "hour"), 0);
        return new LocalDateTime[]{inicio, inicio.plusHours(num(f, "duration"))};
    }

    /** The hydrant's flow at a moment, in l/s: the sum of its running irrigations' mean flows. */
    private float caudal(long id, LocalDateTime t) {
        float caudal = 0;
        for (Riego r : riegos) {
            if (r.hydrant == id && r.tipo == 1 && !t.isBefore(r.inicio) && t.isBefore(r.fin())) {
                caudal += r.consumo * 1000f / (r.minutos * 60f);
            }
        }
        return Math.round(caudal * 100) / 100f;
    }

    /** The reading times of a window: every READING_MINUTES, before now. */
    private static List<LocalDateTime> lecturas(LocalDateTime[] v) {
        List<LocalDateTime> times = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (LocalDateTime t = v[0]; t.isBefore(v[1]) && t.isBefore(now); t = t.plusMinutes(READING_MINUTES)) times.add(t);
        return times;
    }

    /** Each transducer's pressure: its base, lower while water flows, with a slow daily swing. */
    private List<Map<String, Object>> presiones(long id, LocalDateTime[] v) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : hydrants.get(id).getAsJsonArray("transductores")) {
            JsonObject tr = e.getAsJsonObject();
            List<Map<String, Object>> presiones = new ArrayList<>();
            if (tr.get("contratado").getAsBoolean()) {
                for (LocalDateTime t : lecturas(v)) {
                    double p = tr.get("presionBase").getAsDouble() - 0.02 * caudal(id, t)
                            + 0.2 * Math.sin(2 * Math.PI * (t.getHour() * 60 + t.getMinute()) / 1440.0);
                    presiones.add(lectura(t, "presion", Math.round(p * 100) / 100f));
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nombre", tr.get("nombre").getAsString());
            m.put("contratado", tr.get("contratado").getAsBoolean());
            m.put("presiones", presiones);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> lectura(LocalDateTime t, String key, float value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fecha", t.format(MINUTE));
        m.put(key, value);
        m.put("dibujar", 1);
        return m;
    }

    /** The water used in each past hour of the window, in m3, from the irrigations running in it. */
    private List<Map<String, Object>> consumos(long id, LocalDateTime[] v) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (LocalDateTime h = v[0]; h.isBefore(v[1]) && h.isBefore(LocalDateTime.now()); h = h.plusHours(1)) {
            float consumo = 0;
            for (Riego r : riegos) {
                if (r.hydrant != id || r.tipo != 1) continue;
                LocalDateTime desde = r.inicio.isAfter(h) ? r.inicio : h;
                LocalDateTime hasta = r.fin().isBefore(h.plusHours(1)) ? r.fin() : h.plusHours(1);
                if (desde.isBefore(hasta)) consumo += r.consumo * Duration.between(desde, hasta).toMinutes() / (float) r.minutos;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fecha", h.format(MINUTE));
            m.put("consumo", Math.round(consumo * 10) / 10f);
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> caudales(long id, LocalDateTime[] v) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : hydrants.get(id).getAsJsonArray("contadores")) {
            List<Map<String, Object>> caudales = new ArrayList<>();
            for (LocalDateTime t : lecturas(v)) caudales.add(lectura(t, "valor", caudal(id, t)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nombre", e.getAsJsonObject().get("nombre").getAsString());
            m.put("caudales", caudales);
            list.add(m);
        }
        return list;
    }

    /** The irrigations grouped by day, newest day first (orden 0) or oldest first (1), a page of days at a time. */
    private List<Map<String, Object>> listado(long id, int page, int orden) {
        TreeMap<LocalDate, List<Riego>> dias = new TreeMap<>();
        riegos.stream().filter(r -> r.hydrant == id).forEach(r -> dias.computeIfAbsent(r.inicio.toLocalDate(), d -> new ArrayList<>()).add(r));
        List<LocalDate> orden0 = new ArrayList<>(orden == 1 ? dias.keySet() : dias.descendingKeySet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = page * DAYS_PER_PAGE; i < Math.min(orden0.size(), (page + 1) * DAYS_PER_PAGE); i++) {
            LocalDate dia = orden0.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fecha", dia.format(DAY));
            m.put("fechastandard", dia.format(DAY));
            m.put("consumoT", dias.get(dia).stream().mapToInt(r -> r.consumo).sum());
            m.put("irrigations", riegosDe(id, r -> r.inicio.toLocalDate().equals(dia)));
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> resumen(long id) {
        JsonObject h = hydrants.get(id);
        int total = riegos.stream().filter(r -> r.hydrant == id).mapToInt(r -> r.consumo).sum();
        float superficie = h.get("superficie").getAsFloat();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("consumoTotal", total);
        m.put("superficieTotal", superficie);
        m.put("mediaConsumo", Math.round(total / superficie * 100) / 100f);
        m.put("aguaConsumida", Math.round(total * 100f / h.get("cuota").getAsInt()));
        return m;
    }

    private Reply reducirConcesion(Map<String, String> f) {
        long id = Long.parseLong(f.get("idConcesion"));
        int horas = num(f, "duracion");
        Riego riego = riegos.stream().filter(r -> r.id == id).findFirst().orElse(null);
        Map<String, Object> m = new LinkedHashMap<>();
        if (riego == null || riego.tipo != 1 || !riego.inicio.isAfter(LocalDateTime.now())) {
            m.put("resultado", -1);
            m.put("descripcion", "El riego no se puede modificar");
        } else if (horas < 0 || horas * 60 >= riego.minutos) {
            m.put("resultado", 0);
            m.put("descripcion", "La nueva duración debe ser menor que la actual");
        } else {
            if (horas == 0) riegos.remove(riego);
            else riego.minutos = horas * 60;
            m.put("resultado", 1);
        }
        return ok(m);
    }

    private Riego nuevoRiego(long hydrant, String udr, LocalDateTime inicio, int minutos) {
        Riego r = new Riego();
        r.id = nextId++;
        r.hydrant = hydrant;
        r.udr = udr;
        r.inicio = inicio;
        r.minutos = minutos;
        riegos.add(r);
        return r;
    }

    /** Stores the requested irrigation of a unit as a pending one (type 0). */
    private Reply solicitarPeticion(Map<String, String> f) {
        long udr = Long.parseLong(f.get("idUriego"));
        Map<String, Object> m = new LinkedHashMap<>();
        for (JsonObject h : hydrants.values()) {
            for (JsonElement u : h.getAsJsonArray("unidades")) {
                if (u.getAsJsonObject().get("id").getAsLong() != udr) continue;
                LocalDateTime inicio = LocalDateTime.of(num(f, "year"), num(f, "month"), num(f, "day"), num(f, "hour"), 0);
                Riego r = nuevoRiego(h.get("idHidrante").getAsLong(), u.getAsJsonObject().get("nombre").getAsString(), inicio, 60 * num(f, "duration"));
                m.put("resultado", r.id);
                m.put("descripcion", "Petición registrada: " + r.udr + " el " + inicio.format(MINUTE) + " durante " + num(f, "duration") + " h");
                return ok(m);
            }
        }
        m.put("resultado", -1);
        m.put("descripcion", "Unidad de riego desconocida");
        return ok(m);
    }

    /** The hydrant's shifts in the keys of TurnoEspecial and TurnoRiego; time left less the requests made in each. */
    private List<Map<String, Object>> turnos(long id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : hydrants.get(id).getAsJsonArray("turnos")) {
            JsonObject t = e.getAsJsonObject();
            LocalDateTime inicio = today.plusDays(t.get("dia").getAsInt()).atTime(t.get("hora").getAsInt(), 0);
            int minutos = 60 * t.get("horas").getAsInt();
            long idTurno = t.get("idTurno").getAsLong();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("idTurno", idTurno);
            m.put("idHidrante", id);
            m.put("descripcion", t.get("descripcion").getAsString());
            m.put("fechaInicio", inicio.format(MINUTE));
            m.put("fechaFin", inicio.plusMinutes(minutos).format(MINUTE));
            m.put("duracion", minutos);
            m.put("tiempoRestante", minutos - turnoUsado.getOrDefault(idTurno, 0));
            m.put("compartido", t.get("compartido").getAsInt());
            list.add(m);
        }
        return list;
    }

    /** Stores one pending irrigation per chosen unit within the shift that holds the start. */
    private Reply crearPeticionBGDrops(long id, Map<String, String> f) {
        LocalDateTime inicio = LocalDate.parse(f.get("dates"), DAY).atTime(num(f, "hour"), num(f, "min"));
        String[] udrs = f.get("udr").split(",");
        int minutos = num(f, "duration");
        for (Map<String, Object> turno : turnos(id)) {
            LocalDateTime desde = LocalDateTime.parse((String) turno.get("fechaInicio"), MINUTE);
            LocalDateTime hasta = LocalDateTime.parse((String) turno.get("fechaFin"), MINUTE);
            if (inicio.isBefore(desde) || !inicio.isBefore(hasta)) continue;
            int restante = (Integer) turno.get("tiempoRestante");
            if (minutos * udrs.length > restante) {
                return new Reply(422, "Se supera el tiempo restante del turno (" + restante + " min)");
            }
            List<String> nombres = new ArrayList<>();
            for (String udr : udrs) {
                for (JsonElement u : hydrants.get(id).getAsJsonArray("unidades")) {
                    if (u.getAsJsonObject().get("id").getAsString().equals(udr.trim())) {
                        nombres.add(nuevoRiego(id, u.getAsJsonObject().get("nombre").getAsString(), inicio, minutos).udr);
                    }
                }
            }
            turnoUsado.merge((Long) turno.get("idTurno"), minutos * nombres.size(), Integer::sum);
            return ok("Petición registrada para " + String.join(", ", nombres) + " el " + inicio.format(MINUTE) + ", " + minutos + " min cada uno");
        }
        return new Reply(422, "La fecha no está dentro de ningún turno");
    }

    /** The valves as they stand; an order shown pending here is carried out before the next call. */
    private JsonArray valvulas(long id) {
        JsonArray valvulas = hydrants.get(id).getAsJsonArray("valvulas");
        JsonArray copia = valvulas.deepCopy();
        for (JsonElement e : valvulas) {
            JsonObject v = e.getAsJsonObject();
            Integer orden = ordenPendiente.remove(v.get("idValvula").getAsLong());
            if (orden != null) {
                v.addProperty("estadoApertura", orden == 1 ? 2 : 0);
                v.addProperty("estadoCierre", 0);
            }
        }
        return copia;
    }

    private Reply maniobraManual(long id, long valvula, int orden) {
        for (JsonElement e : hydrants.get(id).getAsJsonArray("valvulas")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("idValvula").getAsLong() != valvula) continue;
            if (orden == 1) {
                v.addProperty("estadoApertura", 1);
                v.addProperty("estadoCierre", 0);
            } else {
                v.addProperty("estadoCierre", 1);
            }
            ordenPendiente.put(valvula, orden);
            return ok(new JsonObject());
        }
        return new Reply(404, "Válvula desconocida");
    }

    private Reply crearIncidencia(long id, Map<String, String> f) {
        JsonObject incidencia = new JsonObject();
        incidencia.addProperty("id", nextId++);
        incidencia.addProperty("idHidrante", id);
        incidencia.addProperty("idMotivoIncidencia", Long.parseLong(f.get("idMotivoIncidencia")));
        incidencia.addProperty("comentarios", f.get("comentarios"));
        incidencias.add(incidencia);
        return ok(incidencia.get("id"));
    }

    private Reply setCnfAlarm(long id, Map<String, String> f) {
        JsonObject cnf = new JsonObject();
        try {
            for (String key : seed.getAsJsonObject("cnfAlarm").keySet()) {
                String value = f.get(key).trim();
                cnf.addProperty(key, key.equals("presionLimite") ? (Number) Float.parseFloat(value) : Integer.parseInt(value));
            }
        } catch (RuntimeException e) {
            return new Reply(422, "Configuración no válida");
        }
        cnfAlarm.put(id, cnf);
        return ok(new JsonObject());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Reply reply;
        try {
            reply = answer(call, fields);
        } catch (RuntimeException e) {
            reply = new Reply(400, "Petición no válida: " + e);
        }
        // An error's body is its plain text, as the app shows it.
        String text = reply.status == 200 ? gson.toJson(reply.body) : String.valueOf(reply.body);
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}

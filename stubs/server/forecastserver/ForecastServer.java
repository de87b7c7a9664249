/*
 * Stand-in for the app's forecast server (NetworkSpecs.serverAddress), written from the contract
 * that the app's callers show. It runs on the JDK's HTTP server on loopback only, answers each
 * request with one line of JSON, registers customers and issues their tokens, keeps the feedback
 * and station reports sent to it, serves the stations of stations.json beside it and the
 * forecasts of Forecast, filtered by station and time range and converted to the asked unit.
 * Start: see README.md.
 */
package forecastserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastServer {
    private static final long THREE_HOURS = 3 * 3_600_000L;
    private static final long DAY = 24 * 3_600_000L;
    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("uuuuMMddHHmm").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter RECORD_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter CLOCK_FORMAT = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC);

    /** A unit system: the factors from m/s and from m. */
    private enum Unit {
        IS(1, 1), PMO(3.6, 1), OR_PMO(3600 / 1852.0, 1 / 0.3048);

        final double speed, length;

        Unit(double speed, double length) {
            this.speed = speed;
            this.length = length;
        }
    }

    /** An answer other than success: its status and the message the app shows. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Endpoint {
        Object answer(Map<String, String> query, JSONObject body) throws Refusal, JSONException;
    }

    private final HttpServer server;
    private final JSONArray stations;
    public final Map<String, JSONObject> customers = Collections.synchronizedMap(new HashMap<>());
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException, JSONException {
        ForecastServer server = new ForecastServer(args.length > 0 ? Integer.parseInt(args[0]) : 8285);
        System.out.println("Forecast server listening on http://127.0.0.1:" + server.port());
    }

    /** Starts listening on loopback at the port (0: a free one). */
    public ForecastServer(int port) throws IOException, JSONException {
        stations = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/stations.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/api/user/customer/add", "POST", 200, this::addCustomer);
        route("/api/data/findStations", "GET", 200, (query, body) -> stations);
        route("/api/data/getStationDailyStats", "GET", 200, this::dailyStats);
        route("/api/data/getStationData", "GET", 200, this::stationData);
        route("/api/fb/submit", "POST", 202, (query, body) -> keep(feedback, body));
        route("/api/rep/submit", "POST", 202, (query, body) -> {
            station(body.optString("station_code"));
            return keep(reports, body);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, String method, int success, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int status = success;
            Object answer;
            try {
                if (!exchange.getRequestMethod().equals(method))
                    throw new Refusal(405, "Use " + method + " for " + path);
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = endpoint.answer(query(exchange), method.equals("POST") ? new JSONObject(text) : null);
            } catch (Refusal refusal) {
                status = refusal.status;
                answer = message(refusal.getMessage());
            } catch (JSONException e) {
                status = 400;
                answer = message("The request body is not a JSON object");
            }
            reply(exchange, status, answer.toString());
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject message(String text) {
        return new JSONObject(Collections.singletonMap("message", text));
    }

    private JSONObject addCustomer(Map<String, String> query, JSONObject body) throws Refusal, JSONException {
        for (String field : new String[]{"firstName", "secondName", "mobile", "email"})
            if (body.optString(field).trim().isEmpty())
                throw new Refusal(400, "The field " + field + " is required");
        if (body.getString("mobile").replaceAll("\\D", "").length() < 10)
            throw new Refusal(400, "The mobile number is not valid");
        String token = UUID.randomUUID().toString();
        customers.put(token, body);
        return new JSONObject().put("tokenType", "Bearer").put("accessToken", token);
    }

    private JSONObject keep(List<JSONObject> list, JSONObject body) throws Refusal, JSONException {
        if (body.optString("message").trim().isEmpty())
            throw new Refusal(400, "The message is empty");
        list.add(body);
        return message("Received");
    }

    private JSONObject station(String code) throws Refusal, JSONException {
        for (int i = 0; i < stations.length(); i++)
            if (String.valueOf(stations.getJSONObject(i).getInt("stationCode")).equals(code))
                return stations.getJSONObject(i);
        throw new Refusal(404, "Unknown station: " + code);
    }

    private static Unit unit(Map<String, String> query) throws Refusal {
        try {
            return Unit.valueOf(query.getOrDefault("unit", "IS"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "Unknown unit: " + query.get("unit"));
        }
    }

    /** The epoch ms of a date parameter; day: yyyyMMdd, else yyyyMMddHHmm, both UTC. */
    private static long time(Map<String, String> query, String name, boolean day) throws Refusal {
        String value = query.getOrDefault(name, "");
        try {
            return day ? LocalDate.parse(value, DAY_FORMAT).toEpochDay() * DAY
                    : LocalDateTime.parse(value, TIME_FORMAT).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Refusal(400, "Malformed " + name + ": " + value);
        }
    }

    /** The station's forecasts every 3 hours from from to to, both included. */
    private List<Forecast> forecasts(JSONObject station, long from, long to) throws Refusal, JSONException {
        if (to < from)
            throw new Refusal(400, "toDate is before fromDate");
        List<Forecast> list = new ArrayList<>();
        for (long time = Math.floorDiv(from + THREE_HOURS - 1, THREE_HOURS) * THREE_HOURS; time <= to; time += THREE_HOURS)
            list.add(new Forecast(station.getInt("stationCode"), station.getDouble("latitude"), time));
        return list;
    }

    private JSONArray stationData(Map<String, String> query, JSONObject body) throws Refusal, JSONException {
        JSONObject station = station(query.get("stationCode"));
        Unit unit = unit(query);
        JSONArray records = new JSONArray();
        for (Forecast f : forecasts(station, time(query, "fromDate", false), time(query, "toDate", false)))
            records.put(new JSONObject()
                    .put("id", f.time / THREE_HOURS)
                    .put("stationCode", station.getInt("stationCode"))
                    .put("date", RECORD_FORMAT.format(Instant.ofEpochMilli(f.time)))
                    .put("unixDate", f.time)
                    .put("temperature", f.temperature)
                    .put("humidity", f.humidity)
                    .put("pressure", f.pressure)
                    .put("windSpeed", Forecast.round(f.windSpeed * unit.speed))
                    .put("windDirection", f.windDirection)
                    .put("hs", Forecast.round(f.hs * unit.length))
                    .put("hsMax", Forecast.round(f.hsMax * unit.length))
                    .put("tp", f.tp)
                    .put("waveDirection", f.waveDirection)
                    .put("beaufortScale", Forecast.beaufort(f.windSpeed))
                    .put("waveScale", Forecast.douglas(f.hs)));
        return records;
    }

    /** A record a day, figured from that day's eight 3-hourly forecasts (00:00 to 21:00 UTC). */
    private JSONArray dailyStats(Map<String, String> query, JSONObject body) throws Refusal, JSONException {
        JSONObject station = station(query.get("stationCode"));
        Unit unit = unit(query);
        long from = time(query, "fromDate", true), to = time(query, "toDate", true);
        if (to < from)
            throw new Refusal(400, "toDate is before fromDate");
        JSONArray days = new JSONArray();
        for (long day = from; day <= to; day += DAY) {
            double windSum = 0, windMax = 0, waveSum = 0, waveMax = 0, windX = 0, windY = 0, waveX = 0, waveY = 0;
            List<Forecast> forecasts = forecasts(station, day, day + DAY - 1);
            for (Forecast f : forecasts) {
                windSum += f.windSpeed;
                windMax = Math.max(windMax, f.windSpeed);
                waveSum += f.hs;
                waveMax = Math.max(waveMax, f.hs);
                windX += Math.sin(Math.toRadians(f.windDirection));
                windY += Math.cos(Math.toRadians(f.windDirection));
                waveX += Math.sin(Math.toRadians(f.waveDirection));
                waveY += Math.cos(Math.toRadians(f.waveDirection));
            }
            long[] sun = Forecast.sun(day, station.getDouble("latitude"), station.getDouble("logintude"));
            days.put(new JSONObject()
                    .put("date", day)
                    .put("windAvg", Forecast.round(windSum / forecasts.size() * unit.speed))
                    .put("windMax", Forecast.round(windMax * unit.speed))
                    .put("windDirection", direction(windX, windY))
                    .put("beaufortScale", Forecast.beaufort(windMax))
                    .put("waveScale", Forecast.douglas(waveMax))
                    .put("waveDirection", direction(waveX, waveY))
                    .put("waveAvg", Forecast.round(waveSum / forecasts.size() * unit.length))
                    .put("waveMax", Forecast.round(waveMax * unit.length))
                    .put("sunrise", CLOCK_FORMAT.format(Instant.ofEpochMilli(sun[0])))
                    .put("sunset", CLOCK_FORMAT.format(Instant.ofEpochMilli(sun[1]))));
        }
        return days;
    }

    /** The mean of compass directions, from the sums of their sines and cosines. */
    private static double direction(double x, double y) {
        return Forecast.round((Math.toDegrees(Math.atan2(x, y)) + 360) % 360);
    }
}

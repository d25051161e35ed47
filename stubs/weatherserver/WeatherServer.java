/*
 * Stand-in for the two servers the widget code talks to, for tests and local runs without network:
 *  - the weather/news JSON API (RemoteHelper's Retrofit base URL, endpoints from ApiDescription.kt):
 *      GET api.weather_forecast.json.php?lat&lon&hour1=N[&probab=M][&hour3=K|&daily=K]&platform
 *      GET api.weather_actual.json.php?lat&lon&platform
 *      GET api.inpocasi_data.json.php?flash_news=N&platform       (+ GET news/<stamp>, the news link)
 *  - the radar image server (RadarWidgetRepository.kt): data/chmi_v2_widget/data_r.txt (frame list,
 *    first line "YYYYMMDD_HHMM_r.png" in UTC) and data/chmi_v2_widget/pred_0.png .. pred_5.png.
 * Every answer is computed from the request and the clock (Europe/Prague local time); nothing canned.
 * Paths are also accepted under "/v1/" (the API base path) and the radar files directly at the root,
 * so either server root or the original base paths can be mapped onto baseUrl().
 *
 * Run:  java stubs/weatherserver/WeatherServer.java 8080   (prints the base URL, serves until killed)
 * In-process:  WeatherServer s = WeatherServer.start(0); ... s.baseUrl() ... s.stop();
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntFunction;
import javax.imageio.ImageIO;

public final class WeatherServer {
    static final ZoneId TZ = ZoneId.of("Europe/Prague");
    static final int RADAR_FRAMES = 6, RADAR_INTERVAL_MIN = 10; // RadarWidgetRepository DOWNLOAD_COUNT / interval
    static final String RADAR_DIR = "/data/chmi_v2_widget/";

    private final HttpServer server;
    private final ExecutorService pool;

    private WeatherServer(HttpServer server, ExecutorService pool) {
        this.server = server; this.pool = pool;
    }

    public static WeatherServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "weather-stub"); t.setDaemon(true); return t; });
        WeatherServer ws = new WeatherServer(http, pool);
        http.createContext("/", ws::handle);
        http.setExecutor(pool);
        http.start();
        return ws;
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        WeatherServer ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(ws.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    private static final class BadRequest extends RuntimeException { BadRequest(String m) { super(m); } }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/v1/")) path = path.substring(3);
            if (path.startsWith(RADAR_DIR)) path = path.substring(RADAR_DIR.length() - 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Instant now = Instant.now();
            if (!ex.getRequestMethod().equals("GET")) send(ex, 405, "text/plain", bytes("GET only\n"));
            else if (path.equals("/api.weather_forecast.json.php")) json(ex, forecast(q, now));
            else if (path.equals("/api.weather_actual.json.php")) json(ex, actual(q, now));
            else if (path.equals("/api.inpocasi_data.json.php")) json(ex, news(q, now));
            else if (path.matches("/news/[0-9]{8}-[0-9]{4}"))
                send(ex, 200, "text/html; charset=utf-8", bytes("<html><body><h1>News " + path.substring(6) + "</h1></body></html>\n"));
            else if (path.equals("/data_r.txt")) send(ex, 200, "text/plain", bytes(radarList(now)));
            else if (path.matches("/pred_[0-" + (RADAR_FRAMES - 1) + "]\\.png"))
                send(ex, 200, "image/png", radarFrame(path.charAt(6) - '0', now));
            else send(ex, 404, "text/plain", bytes("not found\n"));
        } catch (BadRequest e) {
            send(ex, 400, "text/plain", bytes(e.getMessage() + "\n"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes("error\n"));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- weather model

    static int hash(double lat, double lon, long slot) {
        long x = Math.round(lat * 10) * 73856093L ^ Math.round(lon * 10) * 19349663L ^ slot * 83492791L;
        x ^= x >>> 29; x *= 0x9E3779B97F4A7C15L; x ^= x >>> 32;
        return (int) (x & 0x7fffffff);
    }

    /**
     * Daily sine curve peaking at 15:00 local (min 03:00), colder further from the equator, with a
     * season term (warmest mid-July in the north, mid-January in the south) and a per-day wobble.
     */
    static double temp(double lat, double lon, Instant t) {
        ZonedDateTime z = t.atZone(TZ);
        double h = z.getHour() + z.getMinute() / 60.0;
        double season = 9 * Math.cos(2 * Math.PI * (z.getDayOfYear() - 196) / 365.25) * Math.signum(lat) * Math.min(1, Math.abs(lat) / 30);
        double dayVar = 2.5 * Math.sin(z.toLocalDate().toEpochDay() * 1.3 + lon / 10);
        return 29 - 0.45 * Math.abs(lat) + season + dayVar + 5 * Math.sin(2 * Math.PI * (h - 9) / 24);
    }

    /** 1 clear, 2 partly cloudy, 3 cloudy, 4 rain; same code for a 3-hour block. */
    static int code(double lat, double lon, Instant t) { return hash(lat, lon, t.getEpochSecond() / 10800) % 4 + 1; }

    /** Signed code: negative at night (21:00-05:59 local) -> weather_N_night icon. */
    static int signedCode(double lat, double lon, Instant t) {
        int h = t.atZone(TZ).getHour();
        return (h >= 21 || h < 6) ? -code(lat, lon, t) : code(lat, lon, t);
    }

    static double rain(double lat, double lon, Instant t) {
        return code(lat, lon, t) == 4 ? 0.2 + hash(lon, lat, t.getEpochSecond() / 3600) % 30 / 10.0 : 0;
    }

    static int gust(double lon, Instant t) {
        return 5 + Math.floorMod(Math.round(Math.abs(lon) * 3) + t.getEpochSecond() / 3600 * 7, 40);
    }

    static int rainProbability(double lat, double lon, Instant t) {
        int c = code(lat, lon, t);
        return c == 4 ? 70 + hash(lat, lon, t.getEpochSecond() / 3600) % 31 : c == 3 ? 20 + hash(lat, lon, t.getEpochSecond()) % 30 : (c - 1) * 5;
    }

    // ---------------------------------------------------------------- endpoints

    private String forecast(Map<String, String> q, Instant now) {
        double lat = coord(q, "lat", 90), lon = coord(q, "lon", 180);
        int hour1 = count(q, "hour1");
        Integer probab = q.containsKey("probab") ? count(q, "probab") : null;
        Integer hour3 = q.containsKey("hour3") ? count(q, "hour3") : null;
        Integer daily = q.containsKey("daily") ? count(q, "daily") : null;
        requirePlatform(q);
        if (hour3 != null && daily != null) throw new BadRequest("hour3 and daily are exclusive");

        Instant hourStart = now.truncatedTo(java.time.temporal.ChronoUnit.HOURS);
        StringBuilder sb = new StringBuilder("{\"info\":{");
        sb.append("\"update_time\":").append(now.getEpochSecond())
          .append(",\"next_update_time\":").append(hourStart.getEpochSecond() + 3600)
          .append(",\"tz_name\":\"").append(TZ.getId()).append('"')
          .append(",\"tz_offset\":").append(TZ.getRules().getOffset(now).getTotalSeconds()).append('}');
        sb.append(",\"hour_1\":").append(series(lat, lon, hourStart, 1, hour1, probab));
        if (hour3 != null) sb.append(",\"hour_3\":").append(series(lat, lon, hourStart, 3, hour3, null));
        if (daily != null) {
            // Midnight UTC of today's local date: getTimeDataForForecast reads the date of start_time in UTC.
            LocalDate today = now.atZone(TZ).toLocalDate();
            long start = today.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            IntFunction<Instant> at = (i) -> today.plusDays(i).atTime(15, 0).atZone(TZ).toInstant();
            IntFunction<Instant> night = (i) -> today.plusDays(i).atTime(3, 0).atZone(TZ).toInstant();
            sb.append(",\"daily\":{")
              .append("\"tmax\":").append(arr(daily, i -> Long.toString(Math.round(temp(lat, lon, at.apply(i))))))
              .append(",\"tmin\":").append(arr(daily, i -> Long.toString(Math.round(temp(lat, lon, night.apply(i))))))
              .append(",\"s\":").append(arr(daily, i -> Integer.toString(code(lat, lon, at.apply(i)))))
              .append(",\"g\":").append(arr(daily, i -> Integer.toString(gust(lon, at.apply(i)))))
              .append(",\"r\":").append(arr(daily, i -> num(rain(lat, lon, at.apply(i)) * 4)))
              .append(",\"start_time\":").append(start).append(",\"step\":24}");
        }
        return sb.append('}').toString();
    }

    private static String series(double lat, double lon, Instant start, int step, int n, Integer probab) {
        IntFunction<Instant> at = i -> start.plusSeconds(i * step * 3600L);
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"t\":").append(arr(n, i -> Long.toString(Math.round(temp(lat, lon, at.apply(i))))))
          .append(",\"s\":").append(arr(n, i -> Integer.toString(signedCode(lat, lon, at.apply(i)))))
          .append(",\"g\":").append(arr(n, i -> Integer.toString(gust(lon, at.apply(i)))))
          .append(",\"r\":").append(arr(n, i -> num(rain(lat, lon, at.apply(i)) * step)));
        if (probab != null) sb.append(",\"rp\":").append(arr(probab, i -> Integer.toString(rainProbability(lat, lon, at.apply(i)))));
        return sb.append(",\"start_time\":").append(start.getEpochSecond()).append(",\"step\":").append(step).append('}').toString();
    }

    private String actual(Map<String, String> q, Instant now) {
        double lat = coord(q, "lat", 90), lon = coord(q, "lon", 180);
        requirePlatform(q);
        long time = now.getEpochSecond() / 600 * 600; // measured on the 10-minute grid
        Instant t = Instant.ofEpochSecond(time);
        LocalDate today = now.atZone(TZ).toLocalDate();
        Instant tmaxt = today.atTime(15, 0).atZone(TZ).toInstant(), tmint = today.atTime(3, 0).atZone(TZ).toInstant();
        double temp = temp(lat, lon, t);
        int gust = gust(lon, t), code = code(lat, lon, t);
        return "{\"s\":" + signedCode(lat, lon, t)
            + ",\"t\":" + num(temp) + ",\"tf\":" + num(temp - gust / 10.0)
            + ",\"tc\":" + num(temp - temp(lat, lon, t.minusSeconds(3600)))
            + ",\"tmax\":" + num(temp(lat, lon, tmaxt)) + ",\"tmaxt\":" + tmaxt.getEpochSecond()
            + ",\"tmin\":" + num(temp(lat, lon, tmint)) + ",\"tmint\":" + tmint.getEpochSecond()
            + ",\"wd\":" + Math.floorMod(Math.round(lon * 10) + t.atZone(TZ).getHour() * 15L, 360)
            + ",\"ws\":" + num(gust * 0.4)
            + ",\"r\":" + num(rain(lat, lon, t)) + ",\"rt\":60"
            + ",\"h\":" + Math.min(100, 45 + code * 12)
            + ",\"time\":" + time + ",\"next\":" + (time + 600) + "}";
    }

    private String news(Map<String, String> q, Instant now) {
        count(q, "flash_news");
        requirePlatform(q);
        ZonedDateTime z = now.atZone(TZ).withMinute(0).withSecond(0).withNano(0);
        String title = "Forecast update " + z.format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.ENGLISH));
        String url = baseUrl() + "news/" + z.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmm"));
        return "{\"news\":{\"title\":\"" + title + "\",\"url\":\"" + url + "\"}}";
    }

    // ---------------------------------------------------------------- radar

    /** Newest frame time in UTC rounded down to the radar interval. */
    static ZonedDateTime latestRadarTime(Instant now) {
        ZonedDateTime z = now.atZone(ZoneOffset.UTC).withSecond(0).withNano(0);
        return z.withMinute(z.getMinute() / RADAR_INTERVAL_MIN * RADAR_INTERVAL_MIN);
    }

    static String radarList(Instant now) {
        ZonedDateTime latest = latestRadarTime(now);
        StringBuilder sb = new StringBuilder();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMdd_HHmm");
        for (int i = 0; i < RADAR_FRAMES; i++) // newest first; '\n' only (the app matches the line with a strict regex)
            sb.append(latest.minusMinutes((long) i * RADAR_INTERVAL_MIN).format(f)).append("_r.png\n");
        return sb.toString();
    }

    /** 256x192 transparent PNG with one semi-transparent rain blob drifting with frame index and time. */
    static byte[] radarFrame(int index, Instant now) throws IOException {
        long slot = latestRadarTime(now).toEpochSecond() / 60 / RADAR_INTERVAL_MIN;
        BufferedImage img = new BufferedImage(256, 192, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int x = Math.floorMod(slot * 17 + index * 24L, 200) + 28, y = Math.floorMod(slot * 11 + index * 9L, 136) + 28;
        g.setColor(new Color(40, 110, 255, 110));
        g.fillOval(x - 28, y - 20, 56, 40);
        g.setColor(new Color(0, 200, 80, 170));
        g.fillOval(x - 12, y - 8, 24, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8),
                  i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static double coord(Map<String, String> q, String name, double limit) {
        try {
            double v = Double.parseDouble(Objects.requireNonNull(q.get(name), name).trim());
            if (Math.abs(v) <= limit) return v;
        } catch (RuntimeException ignored) { }
        throw new BadRequest("missing or bad " + name);
    }

    static int count(Map<String, String> q, String name) {
        try {
            int v = Integer.parseInt(Objects.requireNonNull(q.get(name), name).trim());
            if (v >= 1 && v <= 500) return v;
        } catch (RuntimeException ignored) { }
        throw new BadRequest("missing or bad " + name + " (1..500)");
    }

    static void requirePlatform(Map<String, String> q) {
        if (q.getOrDefault("platform", "").isBlank()) throw new BadRequest("missing platform");
    }

    static String arr(int n, IntFunction<String> f) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (int i = 0; i < n; i++) j.add(f.apply(i));
        return j.toString();
    }

    static String num(double d) { return String.format(Locale.ROOT, "%.1f", d + 0.0); }

    static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private void json(HttpExchange ex, String body) throws IOException { send(ex, 200, "application/json; charset=utf-8", bytes(body)); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

// Stand-in for the forecast web service that can't be reached here: a small local server, not the
// real service. It answers GET /data/2.5/forecast?q=CITY&mode=json&APPID=KEY on 127.0.0.1 with the
// rows of a data file (city,temp K,humidity,grnd_level,main,description,clouds %,wind m/s), one row
// per 3-hour step, dated from today's 00:00 on this machine's clock.
// Run: java stubs/ForecastServer.java stubs/kyiv.csv [port]; it prints its base address.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastServer {
    public static void main(String[] args) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split(","));
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/forecast", exchange -> answer(exchange, rows));
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String city = query.getOrDefault("q", "").split(",")[0];
        // Any non-empty APPID passes here, unlike the real service, which also answers 401 to keys
        // it does not know.
        if (query.getOrDefault("APPID", "").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
            return;
        }
        // Items here start at today's local midnight and dt_txt is in local time, while the real
        // service starts at its coming 3-hour step and gives dt_txt in UTC.
        LocalDateTime time = LocalDate.now().atStartOfDay();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        StringBuilder list = new StringBuilder();
        for (String[] r : rows) {
            if (!r[0].equalsIgnoreCase(city)) continue;
            if (list.length() > 0) list.append(',');
            list.append("{\"dt\":").append(time.atZone(ZoneId.systemDefault()).toEpochSecond())
                .append(",\"main\":{\"temp\":").append(r[1]).append(",\"humidity\":").append(r[2])
                .append(",\"grnd_level\":").append(r[3]).append("},\"weather\":[{\"main\":\"").append(r[4])
                .append("\",\"description\":\"").append(r[5]).append("\"}],\"clouds\":{\"all\":").append(r[6])
                .append("},\"wind\":{\"speed\":").append(r[7]).append("},\"dt_txt\":\"")
                .append(time.format(format)).append("\"}");
            time = time.plusHours(3);
        }
        if (list.length() == 0) {
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        send(exchange, 200, "{\"cod\":\"200\",\"message\":0,\"list\":[" + list + "],\"city\":{\"name\":\"" + city + "\"}}");
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

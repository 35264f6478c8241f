// Stand-in for the Google Directions API (a Google server that can't be had here): a small HTTP
// server on this machine that answers GET ?origin=LAT,LNG&destination=LAT,LNG&mode=... with a
// route in the Directions API's JSON shape, computed from the request: it goes from the origin to
// the corner at the origin's latitude and the destination's longitude, then to the destination.
// Run: java stubs/directions/DirectionsServer.java PORT
package directions;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DirectionsServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Directions stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String answer(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        double[] origin = latLng(params.get("origin"));
        double[] destination = latLng(params.get("destination"));
        if (origin == null || destination == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        // Steps carry only end_location, and mode and any key are ignored; the real Directions API
        // needs a key and gives each step distance, duration and a polyline.
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
                + step(origin[0], destination[1]) + "," + step(destination[0], destination[1]) + "]}]}]}";
    }

    private static String step(double lat, double lng) {
        return "{\"end_location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}";
    }

    private static double[] latLng(String value) {
        try {
            String[] parts = value.split(",");
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }
}

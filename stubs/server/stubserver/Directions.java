// Stand-in for the delivery platform's server and the Directions API, own code: route geometry
// (great-circle distance, straight encoded polyline, duration at 30 km/h) for DeliveryServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a Directions API style answer with one route, one leg and one step, unlike the public
 * API, which follows the road network and can return several routes and steps: the path here is a
 * straight line cut into five equal segments, the distance is great-circle and the duration
 * assumes a fixed 30 km/h, so neither roads nor traffic affect it.
 */
final class Directions {

    static final double SPEED_METERS_PER_SECOND = 30000.0 / 3600;
    private static final int SEGMENTS = 5;

    private Directions() {
    }

    /** Answers GET /maps/api/directions/json?origin=LAT,LNG&destination=LAT,LNG. */
    static JsonObject route(Map<String, String> query) {
        double[] from = point(query.get("origin")), to = point(query.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        if (from == null || to == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        long meters = Math.round(meters(from[0], from[1], to[0], to[1]));
        long seconds = seconds(meters);
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= SEGMENTS; i++) {
            double f = (double) i / SEGMENTS;
            points.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        String line = encode(points);

        JsonObject step = new JsonObject();
        step.add("distance", value(String.format(Locale.US, "%.1f km", meters / 1000.0), meters));
        step.add("duration", value(minutes(seconds), seconds));
        step.add("start_location", latLng(from));
        step.add("end_location", latLng(to));
        step.add("polyline", points(line));
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject leg = step.deepCopy();
        leg.remove("polyline");
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("overview_polyline", points(line));
        route.add("legs", legs);
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    /** Haversine distance in meters. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static long seconds(double meters) {
        return Math.round(meters / SPEED_METERS_PER_SECOND);
    }

    /** The encoded polyline format: 1e-5 degree steps, zig-zag signed, 5-bit chunks plus 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String minutes(long seconds) {
        long m = Math.max(1, Math.round(seconds / 60.0));
        return m + (m == 1 ? " min" : " mins");
    }

    private static JsonObject value(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject points(String line) {
        JsonObject o = new JsonObject();
        o.addProperty("points", line);
        return o;
    }
}

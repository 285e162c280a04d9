// Stand-in for the delivery platform's server and the Directions API, own code: a small working
// replacement that answers the app's requests (POST <host>/api/buddyapisecureNewV10.php/<name>)
// from state loaded from stubs/server/seed.json and changed as requests come. The platform's
// dispatch sends a driver a notification with POST /notify/EMPCODE and the notification's JSON.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class DeliveryServer {

    static final String API = "/api/buddyapisecureNewV10.php/", SEED = "stubs/server/seed.json";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter OFFLINE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final List<DateTimeFormatter> DATES = List.of(DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.ofPattern("dd-MM-yyyy"), DateTimeFormatter.ofPattern("dd/MM/yyyy"),
            DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject state;
    private int nextNotificationId = 1;
    private final List<String> unavailable = new ArrayList<>();

    /** A request that can't be served: answered as {"status":"error","errorCode":code,...}. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private DeliveryServer(HttpServer http, JsonObject state) {
        this.http = http;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the state of stubs/server/seed.json. */
    public static DeliveryServer start(int port) {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of(SEED))).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            DeliveryServer server = new DeliveryServer(http, seed);
            server.prepare();
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The live state (drivers with key/password/position/onBreak, orders, notifications queued per
     * empcode, uploads, fuel, orderDetails, locationOff, issues, sms, restMessages). Requests change
     * it while holding this server's lock, so synchronize on the server to read it mid-run.
     */
    public synchronized JsonObject state() {
        return state;
    }

    /** Queues a notification that the driver's next latlng call delivers once. */
    public synchronized void queueNotification(String empcode, JsonObject notification) {
        JsonObject n = notification.deepCopy();
        if (!n.has("id")) n.addProperty("id", String.valueOf(nextNotificationId++));
        for (String k : List.of("message", "orderId", "orderType", "notificationType", "showFullPopup", "isAdmin")) {
            if (!n.has(k)) n.addProperty(k, "");
        }
        queue(empcode).add(n);
    }

    /** The next request of that name gets 503 and no body, as from the platform's proxy while it is down. */
    public synchronized void unavailableOnce(String name) {
        unavailable.add(name);
    }

    /** POST /notify/EMPCODE with a notification's JSON: the platform's dispatch queues it for that driver. */
    private JsonObject notify(String empcode, byte[] body) {
        if (find("drivers", "code", empcode) == null) return error(404, "Unknown driver " + empcode);
        queueNotification(empcode, JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
        return ok("Queued for " + empcode + "'s next location post");
    }

    // ---- seed ----

    /** Turns the seed's relative times into timestamps and fills each order's type defaults. */
    private void prepare() {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject defaults = obj(state, "orderDefaults");
        for (JsonObject o : list("orders")) {
            for (Map.Entry<String, JsonElement> d : obj(defaults, str(o, "type")).entrySet()) {
                if (!o.has(d.getKey())) o.add(d.getKey(), d.getValue().deepCopy());
            }
            LocalDateTime t = now.minusDays(num(o, "agoDays")).minusMinutes(num(o, "agoMin"));
            if (!o.has("datetime")) o.addProperty("datetime", TS.format(t));
            String[][] steps = {{"arrivedMin", "arrivalTime"}, {"pickedMin", "pickup"}, {"deliveredMin", "delivery"}};
            for (String[] s : steps) {
                if (!o.has(s[1])) o.addProperty(s[1], o.has(s[0]) ? TS.format(t.plusMinutes(num(o, s[0]))) : "");
                o.remove(s[0]);
            }
            o.remove("agoDays");
            o.remove("agoMin");
        }
        for (String k : List.of("notifications", "schedules")) if (!state.has(k)) state.add(k, new JsonObject());
        for (String k : List.of("uploads", "fuel", "orderDetails", "locationOff", "issues", "sms", "restMessages")) {
            if (!state.has(k)) state.add(k, new JsonArray());
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(API) && unavailable.remove(path.substring(API.length()))) {
                ex.sendResponseHeaders(503, -1);
                ex.close();
                return;
            }
            if (path.startsWith(API)) {
                out = GSON.toJson(api(path.substring(API.length()), ex.getRequestHeaders(), body)).getBytes(UTF_8);
            } else if (path.startsWith("/notify/")) {
                out = GSON.toJson(notify(path.substring(8), body)).getBytes(UTF_8);
            } else if (path.equals("/maps/api/directions/json")) {
                out = GSON.toJson(Directions.route(form(ex.getRequestURI().getRawQuery()))).getBytes(UTF_8);
            } else if (path.startsWith("/files/") && path.endsWith(".png")) {
                type = "image/png";
                out = placeholder(path.substring(7));
            } else {
                status = 404;
                out = GSON.toJson(error(404, "Unknown path " + path)).getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(error(500, String.valueOf(e))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject api(String name, Headers headers, byte[] body) {
        try {
            JsonObject req = request(headers.getFirst("Content-Type"), body);
            if (name.equals("BuddyLogin")) return login(req);
            String key = headers.getFirst("Specailvaltimeignoreemp");
            JsonObject d = str(req, "empcode").isEmpty() ? find("drivers", "key", key) : find("drivers", "code", str(req, "empcode"));
            if (d == null || key == null || key.isEmpty() || !key.equals(str(d, "key"))) {
                throw new ApiError(410, "Your session has expired, please login again");
            }
            return call(name, d, str(d, "code"), req);
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            return error(1, "Invalid request: " + e.getMessage());
        }
    }

    private JsonObject call(String name, JsonObject d, String code, JsonObject req) {
        switch (name) {
            case "orderscounter":
                return counters(code, ok(""));
            case "profile":
                return with(ok(""), "profiledata", user(d));
            case "cpass":
                if (str(req, "newpass").isEmpty()) throw new ApiError(1, "Please enter a new password");
                d.addProperty("password", str(req, "newpass"));
                return ok("Password changed successfully");
            case "latlng":
                position(d, req);
                JsonArray delivered = queue(code);
                obj(state, "notifications").add(code, new JsonArray());
                return with(ok(""), "notify_message", delivered);
            case "rissue":
                record("issues", req);
                return ok("Your issue has been reported");
            case "orderlist":
                return orderList(code, req);
            case "orderinfo":
                return details(myOrder(code, str(req, "ordID"), str(req, "orderType")), ok(""));
            case "orderinfoNotiFication": {
                JsonObject o = order(str(req, "ordID"), str(req, "orderType"));
                if (!str(o, "driver").isEmpty() && !str(o, "driver").equals(code)) {
                    throw new ApiError(420, "This order is assign to another driver.");
                }
                return details(o, ok(""));
            }
            case "foodReadyState": {
                JsonObject o = myOrder(code, str(req, "order_id"), "f");
                position(d, req);
                setIfEmpty(o, "arrivalTime", time(req));
                return ok("Arrival at the restaurant recorded");
            }
            case "FoodNotReadystate": {
                JsonObject o = myOrder(code, str(req, "order_id"), "f");
                o.addProperty("foodNotReady", TS.format(LocalDateTime.now()));
                o.addProperty("orderStatusDetail", "Food not ready");
                return ok("The restaurant has been told the food is not ready");
            }
            case "ordstatus":
                return orderStatus(d, code, req);
            case "fetchitStatus":
                return fetchitStatus(code, req);
            case "fetchitdeliverydone": {
                JsonObject o = myOrder(code, str(req, "order_id"), "p");
                if (!req.has("Signature") || !req.has("IDProof")) throw new ApiError(1, "Signature and ID proof are required");
                record("uploads", req);
                String t = time(req);
                setIfEmpty(o, "arrivalTime", t);
                setIfEmpty(o, "pickup", t);
                setIfEmpty(o, "delivery", t);
                o.addProperty("orderStatus", "6");
                o.addProperty("collectorName", str(req, "name"));
                o.addProperty("idType", str(req, "idType"));
                return with(ok("Order delivered successfully"), "deliveryDonemessage", remaining(code));
            }
            case "downLoadAppSMS":
                if (str(req, "phoneNumber").isEmpty()) throw new ApiError(1, "Please enter a phone number");
                record("sms", req);
                return ok("Download link sent to " + str(req, "phoneNumber"));
            case "sendRestMsg": {
                JsonObject o = myOrder(code, str(req, "order_id"), "f");
                o.addProperty("cashPaymentConfirmed", TS.format(LocalDateTime.now()));
                record("restMessages", req);
                return ok("Payment confirmation sent to the restaurant");
            }
            case "gteRestInfo": {
                JsonObject r = find("restaurants", "id", str(req, "rest_id"));
                if (r == null) throw new ApiError(1, "Restaurant not found");
                JsonArray images = new JsonArray();
                for (JsonElement e : arr(r, "images")) images.add(fileUrl(e.getAsString()));
                return with(with(ok(""), "images", images), "instructions", str(r, "instructions"));
            }
            case "assignorder": {
                JsonObject o = order(str(req, "orderid"), str(req, "orderType"));
                if (!str(o, "driver").isEmpty() && !str(o, "driver").equals(code)) {
                    throw new ApiError(1, "This order is assign to another driver.");
                }
                o.addProperty("driver", code);
                o.addProperty("assignedAt", TS.format(LocalDateTime.now()));
                return ok("Order " + str(o, "orderNumber") + " has been assigned to you");
            }
            case "rejectorder": {
                JsonObject o = order(str(req, "orderid"), str(req, "orderType"));
                if (str(o, "driver").equals(code)) o.addProperty("driver", "");
                if (!o.has("rejectedBy")) o.add("rejectedBy", new JsonArray());
                o.getAsJsonArray("rejectedBy").add(code);
                return ok("Order " + str(o, "orderNumber") + " rejected");
            }
            case "order_summery":
                return summary(code, req);
            case "Emplogout":
                d.remove("key");
                d.addProperty("loggedIn", "f");
                return ok("Logged out successfully");
            case "onBreak": {
                String v = str(req, "onBreak");
                if (!v.equals("t") && !v.equals("f")) throw new ApiError(1, "onBreak must be t or f");
                d.addProperty("onBreak", v);
                return with(ok(v.equals("t") ? "You are on a break now" : "You are online now"), "state", v);
            }
            case "submitFuelDetail":
                for (String k : List.of("currentReading", "litre", "amount")) number(req, k, false);
                record("fuel", req);
                return ok("Fuel detail submitted");
            case "insertOrderDetail":
                for (String k : List.of("totalOrderReceived", "totalDelivered", "cod")) number(req, k, true);
                record("orderDetails", req);
                return ok("Order detail submitted");
            case "getEmpSchedule":
                return with(ok(""), "weektime", obj(state, "schedules").has(code)
                        ? obj(state, "schedules").get(code).deepCopy() : new JsonArray());
            case "sendLocationOffservice":
                req.addProperty("lat", str(d, "lat"));
                req.addProperty("lng", str(d, "lng"));
                record("locationOff", req);
                return ok("");
            default:
                throw new ApiError(404, "Unknown request " + name);
        }
    }

    // ---- endpoints ----

    private JsonObject login(JsonObject req) {
        JsonObject d = null;
        for (JsonObject x : list("drivers")) if (str(x, "email").equalsIgnoreCase(str(req, "email").trim())) d = x;
        if (d == null || !str(d, "password").equals(str(req, "pwd"))) return error(1, "Invalid email or password");
        String key = UUID.randomUUID().toString().replace("-", "");
        String now = TS.format(LocalDateTime.now());
        d.addProperty("key", key);
        d.addProperty("loggedIn", "t");
        d.addProperty("logintime", now);
        position(d, req);
        JsonObject r = with(ok("Login successful"), "userDetails", user(d));
        r.addProperty("specailvaltimeignoreEmp", key);
        r.addProperty("logintime", now);
        return r;
    }

    private JsonObject orderList(String code, JsonObject req) {
        boolean history = str(req, "reqtype").equalsIgnoreCase("h");
        LocalDate[] range = range(req);
        JsonArray items = new JsonArray();
        for (JsonObject o : orders(code, str(req, "orderType"), !history)) {
            if (history && !inRange(o, range)) continue;
            JsonObject i = new JsonObject();
            i.addProperty("id", num(o, "id"));
            for (String k : List.of("orderId", "orderNumber", "orderStatus", "datetime")) i.addProperty(k, str(o, k));
            i.addProperty("customerName", customerName(o));
            i.addProperty("orderType", str(o, "type"));
            items.add(i);
        }
        return with(counters(code, ok(items.size() == 0 ? "No order found" : "")), "orderlist", items);
    }

    private JsonObject orderStatus(JsonObject d, String code, JsonObject req) {
        JsonObject o = myOrder(code, str(req, "ordID"), "f");
        String status = str(req, "status"), t = time(req);
        position(d, req);
        if (status.equals("1") || status.equals("3")) {
            setIfEmpty(o, "arrivalTime", t);
            setIfEmpty(o, "pickup", t);
        }
        if (status.equals("3")) {
            setIfEmpty(o, "delivery", t);
            if (!str(req, "payment_type").isEmpty()) o.addProperty("paymentType", str(req, "payment_type"));
            o.addProperty("salik", str(req, "salik"));
        } else if (!status.equals("1") && !status.equals("2")) {
            throw new ApiError(1, "Invalid status " + status);
        }
        if (str(o, "delivery").isEmpty() || status.equals("3")) o.addProperty("orderStatus", status);
        JsonObject r = timing(o, ok(status.equals("3") ? "Order delivered successfully" : "Order status updated"));
        if (status.equals("3")) r.addProperty("deliveryDonemessage", remaining(code));
        return r;
    }

    private JsonObject fetchitStatus(String code, JsonObject req) {
        JsonObject o = myOrder(code, str(req, "order_id"), "p");
        String step = str(req, "ready_state"), t = time(req);
        int status;
        switch (step) {
            case "collectionarrived":
                setIfEmpty(o, "arrivalTime", t);
                status = 3;
                break;
            case "collectionpickup":
                setIfEmpty(o, "arrivalTime", t);
                setIfEmpty(o, "pickup", t);
                status = 4;
                break;
            case "deliveryarrived":
                setIfEmpty(o, "arrivalTime", t);
                setIfEmpty(o, "pickup", t);
                setIfEmpty(o, "deliveryArrivalTime", t);
                status = 5;
                break;
            default:
                throw new ApiError(1, "Invalid ready_state " + step);
        }
        if (num(o, "orderStatus") < status) o.addProperty("orderStatus", String.valueOf(status));
        return timing(o, ok("Order status updated"));
    }

    private JsonObject summary(String code, JsonObject req) {
        String type = str(req, "type").toLowerCase();
        type = type.startsWith("f") ? "f" : type.startsWith("p") ? "p" : "";
        LocalDate[] range = range(req);
        BigDecimal cash = BigDecimal.ZERO, card = BigDecimal.ZERO;
        int delivered = 0;
        for (JsonObject o : orders(code, type, false)) {
            if (!inRange(o, range)) continue;
            delivered++;
            if (str(o, "paymentType").equalsIgnoreCase("cash")) cash = cash.add(amount(o, "orderAmount"));
            if (str(o, "paymentType").equalsIgnoreCase("card")) card = card.add(amount(o, "orderAmount"));
        }
        JsonObject s = new JsonObject();
        s.addProperty("ongoing_order", String.valueOf(orders(code, type, true).size()));
        s.addProperty("delivered_order", String.valueOf(delivered));
        s.addProperty("total_cash", text(cash));
        s.addProperty("total_credit", text(card));
        s.addProperty("total_collection", text(cash.add(card)));
        return with(ok(""), "ordersummery", s);
    }

    /** The orderinfo answer: orderInfo plus restaurant/customer (food) or sender/receiver (parcel). */
    private JsonObject details(JsonObject o, JsonObject r) {
        boolean food = str(o, "type").equals("f");
        r.add("orderInfo", timing(o, o.deepCopy()));
        r.get("orderInfo").getAsJsonObject().addProperty("customerName", customerName(o));
        String[][] parts = food ? new String[][]{{"restaurantDetail", "restaurants", "restaurantId"}, {"customerDetail", "customers", "customerId"}}
                : new String[][]{{"senderInfo", "senders", "senderId"}, {"reciverInfo", "receivers", "receiverId"}};
        for (String[] p : parts) {
            JsonObject x = find(p[1], "id", str(o, p[2]));
            if (x != null) {
                x = x.deepCopy();
                x.addProperty("orderId", str(o, "orderId"));
                r.add(p[0], x);
            }
        }
        if (!food) r.addProperty("packageDescription", str(o, "packageDescription"));
        return r;
    }

    /** googleTime (route time at 30 km/h) and counterTime (time left since pickup), both in ms, and pickupTime. */
    private JsonObject timing(JsonObject o, JsonObject r) {
        double[] a, b;
        if (str(o, "type").equals("f")) {
            JsonObject rest = find("restaurants", "id", str(o, "restaurantId")), cust = find("customers", "id", str(o, "customerId"));
            a = new double[]{dbl(rest, "lat"), dbl(rest, "lng")};
            b = new double[]{dbl(cust, "lat"), dbl(cust, "lng")};
        } else {
            JsonObject s = find("senders", "id", str(o, "senderId")), rc = find("receivers", "id", str(o, "receiverId"));
            a = new double[]{dbl(s, "senderLat"), dbl(s, "senderLong")};
            b = new double[]{dbl(rc, "reciverLat"), dbl(rc, "reciverLong")};
        }
        long seconds = Directions.seconds(Directions.meters(a[0], a[1], b[0], b[1])), counter = 0;
        if (!str(o, "pickup").isEmpty() && str(o, "delivery").isEmpty()) {
            long due = LocalDateTime.parse(str(o, "pickup"), TS).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + seconds * 1000;
            counter = Math.max(0, due - System.currentTimeMillis());
        }
        LocalDateTime t = LocalDateTime.parse(str(o, "datetime"), TS);
        r.addProperty("googleTime", String.valueOf(seconds * 1000));
        r.addProperty("counterTime", counter);
        r.addProperty("pickupTime", str(o, "pickup"));
        r.addProperty("orderpickuptime", t.plusMinutes(15).format(DateTimeFormatter.ofPattern("HH:mm")));
        r.addProperty("slapickuptime", t.plusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm")));
        return r;
    }

    private JsonObject counters(String code, JsonObject r) {
        r.addProperty("ongoingordes", String.valueOf(orders(code, "f", true).size()));
        r.addProperty("ongoingfetchordes", String.valueOf(orders(code, "p", true).size()));
        return r;
    }

    private String remaining(String code) {
        int n = orders(code, "", true).size();
        return n == 0 ? "" : "You have " + n + " more ongoing order" + (n == 1 ? "" : "s");
    }

    // ---- orders ----

    /** The driver's orders of a type ("f", "p" or all), ongoing or delivered, newest first. */
    private List<JsonObject> orders(String code, String type, boolean ongoing) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list("orders")) {
            boolean cancelled = str(o, "type").equals("f") && (str(o, "orderStatus").equals("7") || str(o, "orderStatus").equals("8"));
            boolean delivered = !str(o, "delivery").isEmpty();
            if (str(o, "driver").equals(code) && (type.isEmpty() || str(o, "type").equals(type))
                    && (ongoing ? !delivered && !cancelled : delivered)) out.add(o);
        }
        out.sort((x, y) -> str(y, "datetime").compareTo(str(x, "datetime")));
        return out;
    }

    /** An order by id whose type matches ("f"/"food", "p"/"parcel"; empty matches any). */
    private JsonObject order(String id, String type) {
        JsonObject o = find("orders", "orderId", id);
        String t = type.isEmpty() ? "" : type.substring(0, 1).toLowerCase();
        if (o == null || !(t.isEmpty() || t.equals(str(o, "type")))) throw new ApiError(420, "Invalid order access");
        return o;
    }

    private JsonObject myOrder(String code, String id, String type) {
        JsonObject o = order(id, type);
        if (!str(o, "driver").equals(code)) throw new ApiError(420, "Invalid order access");
        return o;
    }

    private String customerName(JsonObject o) {
        JsonObject c = str(o, "type").equals("f") ? find("customers", "id", str(o, "customerId")) : find("senders", "id", str(o, "senderId"));
        return str(c, str(o, "type").equals("f") ? "customerName" : "senderName");
    }

    /** [fromdt, todt]: a fromdt after the todt holds no day; empty bounds are open. */
    private static LocalDate[] range(JsonObject req) {
        LocalDate a = date(str(req, "fromdt")), b = date(str(req, "todt"));
        if (a == null || b == null) return new LocalDate[]{a == null ? b : a, a == null ? b : a};
        return new LocalDate[]{a, b};
    }

    private static boolean inRange(JsonObject o, LocalDate[] range) {
        if (range[0] == null) return true;
        LocalDate d = LocalDate.parse(str(o, "delivery").substring(0, 10));
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    private static LocalDate date(String text) {
        if (text.isBlank()) return null;
        String day = text.trim().split(" ")[0];
        for (DateTimeFormatter f : DATES) {
            try {
                return LocalDate.parse(day, f);
            } catch (RuntimeException ignored) {
            }
        }
        throw new ApiError(1, "Invalid date " + text);
    }

    /** The app's offline_time ("dd-MM-yyyy HH:mm:ss") when sent, else now. */
    private static String time(JsonObject req) {
        try {
            return TS.format(LocalDateTime.parse(str(req, "offline_time"), OFFLINE));
        } catch (RuntimeException e) {
            return TS.format(LocalDateTime.now());
        }
    }

    // ---- drivers, records, files ----

    private JsonObject user(JsonObject d) {
        JsonObject u = new JsonObject();
        for (String k : List.of("id", "code", "name", "email", "mobileNumber", "passportNumber", "vehicleNumber",
                "contract_buddy", "driverType", "autoLogin")) u.addProperty(k, str(d, k));
        u.addProperty("userimage", fileUrl(str(d, "userimage")));
        return u;
    }

    private static void position(JsonObject d, JsonObject req) {
        if (dbl(req, "lat") != 0 || dbl(req, "lng") != 0) {
            d.addProperty("lat", dbl(req, "lat"));
            d.addProperty("lng", dbl(req, "lng"));
            d.addProperty("lastSeen", TS.format(LocalDateTime.now()));
        }
    }

    private JsonArray queue(String code) {
        JsonObject all = obj(state, "notifications");
        if (!all.has(code)) all.add(code, new JsonArray());
        return all.getAsJsonArray(code);
    }

    private void record(String list, JsonObject req) {
        JsonObject entry = req.deepCopy();
        entry.addProperty("time", TS.format(LocalDateTime.now()));
        state.getAsJsonArray(list).add(entry);
    }

    private String fileUrl(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : url() + "/files/" + name;
    }

    /** A solid square PNG, its colour taken from the name, for the seed's image names. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- request parsing ----

    private static JsonObject request(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType;
        if (ct.startsWith("multipart/form-data")) return multipart(ct, body);
        String text = new String(body, UTF_8).trim();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject o = new JsonObject();
        form(text).forEach(o::addProperty);
        return o;
    }

    /** Text parts become strings; file parts become {filename, contentType, size, base64}. */
    static JsonObject multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) throw new ApiError(1, "No multipart boundary");
        byte[] delimiter = ("--" + b.group(1)).getBytes(ISO_8859_1);
        JsonObject o = new JsonObject();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (filename == null) {
                o.addProperty(name, new String(data, UTF_8));
            } else {
                Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                JsonObject file = new JsonObject();
                file.addProperty("filename", filename);
                file.addProperty("contentType", t.find() ? t.group(1) : "");
                file.addProperty("size", data.length);
                file.addProperty("base64", Base64.getEncoder().encodeToString(data));
                o.add(name, file);
            }
            pos = next;
        }
        return o;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    // ---- JSON helpers ----

    static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.addProperty("errorCode", 0);
        r.addProperty("message", message);
        return r;
    }

    static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "error");
        r.addProperty("errorCode", code);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject with(JsonObject r, String key, Object value) {
        r.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return r;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(state, key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list(list)) if (str(o, key).equals(value)) return o;
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        return str(o, key).isEmpty() ? 0 : new BigDecimal(str(o, key)).longValue();
    }

    private static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal amount(JsonObject o, String key) {
        try {
            return new BigDecimal(str(o, key).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Refuses what isn't a number, and a number below 0 (or 0 unless zeroAllowed). */
    private static void number(JsonObject req, String key, boolean zeroAllowed) {
        boolean isNumber = str(req, key).trim().matches("-?\\d+(\\.\\d+)?");
        if (!isNumber || amount(req, key).signum() < (zeroAllowed ? 0 : 1)) throw new ApiError(1, "Please enter a valid " + key);
    }

    private static String text(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static void setIfEmpty(JsonObject o, String key, String value) {
        if (str(o, key).isEmpty()) o.addProperty(key, value);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}

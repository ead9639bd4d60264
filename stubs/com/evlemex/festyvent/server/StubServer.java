// Stand-in for the event app's server (its backend can't be had here): the JDK's HttpServer and an in-memory JSON store seeded from seed.json.
package com.evlemex.festyvent.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The store {@link #data} holds "events" (uid to event), "social" (event uid to feed items),
 * "users" (uid to record), "shareTokens" (token to owner uid) and "postcards" (code to upload).
 * Requests are handled one at a time under the store's lock.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** A user record's fields: "flagged" maps event uid to lineup uids, "saidHi" event uid to {lat, lon}. */
    private static final String USER_FIELDS = "{emailAddress: null, username: null, phoneNumber: null, socialToken: null, attending: [],"
        + " flagged: {}, platinums: [], programmes: [], activated: [], blockedGetSocialUsers: [], checkins: [], beacons: [], saidHi: {}}";
    private static final byte[] BLANK_LINE = "\r\n\r\n".getBytes(ISO_8859_1);

    public final JsonObject data;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    /** A reply other than 2xx. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (String key : new String[] {"events", "social", "users", "shareTokens", "postcards"}) {
            if (!data.has(key)) {
                data.add(key, new JsonObject());
            }
        }
        for (String uid : users().keySet()) {
            fill(users().getAsJsonObject(uid));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Server stand-in listening on http://localhost:" + stub.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            try {
                synchronized (data) {
                    reply = route(exchange.getRequestMethod() + " " + path, exchange, body);
                }
                reply = reply != null ? reply : new JsonObject();
            } catch (Fail f) {
                status = f.status;
                reply = obj("error", f.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException | NumberFormatException e) {
                status = 400;
                reply = obj("error", "bad body: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = obj("error", e.toString());
            }
            byte[] out = GSON.toJson(reply).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
        }
    }

    /** The reply to a request, null for an empty object. */
    private JsonElement route(String route, HttpExchange exchange, byte[] body) {
        Matcher m;
        if ((m = match(route, "GET event/([^/]+)")) != null) {
            return event(m.group(1));
        }
        if ((m = match(route, "GET event/([^/]+)/social")) != null) {
            event(m.group(1));
            JsonElement items = data.getAsJsonObject("social").get(m.group(1));
            return obj("items", items != null ? items : new JsonArray());
        }
        if (!route.matches("[A-Z]+ user(/.*)?")) {
            throw new Fail(404, "no such path: " + route);
        }
        JsonObject user = caller(exchange.getRequestHeaders().getFirst("Authorization"));
        String uid = user.get("uid").getAsString();
        if (route.equals("GET user")) {
            return userJson(user);
        }
        if (route.equals("POST user/check-number-availability")) {
            String number = str(json(body), "phoneNumber");
            for (String other : users().keySet()) {
                if (!other.equals(uid) && sameNumber(users().getAsJsonObject(other).get("phoneNumber"), number)) {
                    throw new Fail(409, "number in use");
                }
            }
            user.addProperty("phoneNumber", number);
            return null;
        }
        if ((m = match(route, "(POST|DELETE) user/event/([^/]+)")) != null) {
            String id = m.group(2);
            event(id);
            JsonArray attending = user.getAsJsonArray("attending");
            attending.remove(new JsonPrimitive(id));
            if (m.group(1).equals("POST")) {
                attending.add(id);
            } else {
                user.getAsJsonObject("flagged").remove(id);
            }
            return null;
        }
        if ((m = match(route, "(POST|DELETE) user/event/([^/]+)/lineup/([^/]+)")) != null) {
            String id = m.group(2);
            JsonElement lineupUid = lineup(event(id), m.group(3)).get("uid");
            JsonObject flagged = user.getAsJsonObject("flagged");
            JsonArray uids = flagged.has(id) ? flagged.getAsJsonArray(id) : new JsonArray();
            uids.remove(lineupUid);
            if (m.group(1).equals("POST")) {
                uids.add(lineupUid);
            }
            if (uids.isEmpty()) {
                flagged.remove(id);
            } else {
                flagged.add(id, uids);
            }
            return null;
        }
        if ((m = match(route, "POST user/(platinum|programme)/([^/]+)")) != null) {
            addOnce(user.getAsJsonArray(m.group(1) + "s"), new JsonPrimitive(m.group(2)));
            return null;
        }
        if (route.equals("GET user/getSocialToken")) {
            String token = token();
            user.addProperty("socialToken", token);
            return obj("token", token);
        }
        if (route.equals("GET user/share-schedule")) {
            String token = token();
            data.getAsJsonObject("shareTokens").addProperty(token, uid);
            return obj("token", token);
        }
        if ((m = match(route, "POST user/share-schedule/([^/]+)")) != null) {
            JsonElement owner = data.getAsJsonObject("shareTokens").get(m.group(1));
            if (owner == null) {
                throw new Fail(404, "unknown share token");
            }
            if (owner.getAsString().equals(uid)) {
                throw new Fail(409, "that is your own schedule");
            }
            addOnce(user.getAsJsonArray("activated"), owner);
            return schedules(user);
        }
        if (route.equals("GET user/get-activated-schedules")) {
            return schedules(user);
        }
        if (route.equals("POST user/clear-shared-schedules")) {
            user.add("activated", new JsonArray());
            return null;
        }
        if (route.equals("POST user/stop-sharing-schedule")) {
            data.getAsJsonObject("shareTokens").entrySet().removeIf(e -> e.getValue().getAsString().equals(uid));
            for (String other : users().keySet()) {
                users().getAsJsonObject(other).getAsJsonArray("activated").remove(new JsonPrimitive(uid));
            }
            return null;
        }
        if (route.equals("POST user/checkins")) {
            JsonElement checkins = JsonParser.parseString(new String(body, UTF_8));
            if (!checkins.isJsonArray()) {
                throw new Fail(400, "a list of check-ins is needed");
            }
            user.getAsJsonArray("checkins").addAll(checkins.getAsJsonArray());
            return null;
        }
        if (route.equals("POST user/beacon")) {
            user.getAsJsonArray("beacons").add(json(body));
            return null;
        }
        if (route.equals("POST user/postcard/binary")) {
            return postcard(uid, multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        }
        if ((m = match(route, "POST user/event/([^/]+)/sayhi")) != null) {
            JsonObject at = json(body).getAsJsonObject("myLocation");
            if (at == null || !at.has("lat") || !at.has("lon")) {
                throw new Fail(400, "myLocation with lat and lon is needed");
            }
            user.getAsJsonObject("saidHi").add(m.group(1), obj("lat", at.get("lat").getAsDouble(), "lon", at.get("lon").getAsDouble()));
            return null;
        }
        if ((m = match(route, "POST user/event/([^/]+)/locate")) != null) {
            String number = str(json(body), "phoneNumber");
            for (String other : users().keySet()) {
                JsonObject found = users().getAsJsonObject(other);
                JsonElement at = found.getAsJsonObject("saidHi").get(m.group(1));
                if (at != null && sameNumber(found.get("phoneNumber"), number)) {
                    return obj("location", at);
                }
            }
            throw new Fail(404, "nobody with that number said hi at this event");
        }
        if (route.equals("POST user/blockGetSocialUser")) {
            addOnce(user.getAsJsonArray("blockedGetSocialUsers"), new JsonPrimitive(str(json(body), "getSocialUserId")));
            return null;
        }
        if (route.equals("POST user/removeAllBlockedUsers")) {
            user.add("blockedGetSocialUsers", new JsonArray());
            return null;
        }
        throw new Fail(404, "no such path: " + route);
    }

    /** The caller's record, made on first sight, from the id token's claims. */
    private JsonObject caller(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new Fail(401, "no bearer token");
        }
        JsonObject claims;
        try {
            byte[] decoded = Base64.getUrlDecoder().decode(authorization.substring(7).trim());
            claims = JsonParser.parseString(new String(decoded, UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
                throw new Fail(401, "token expired");
            }
            if (str(claims, "sub").isEmpty()) {
                throw new Fail(401, "token names nobody");
            }
        } catch (RuntimeException e) {
            throw new Fail(401, "bad token: " + e.getMessage());
        }
        String uid = claims.get("sub").getAsString();
        JsonObject user = users().getAsJsonObject(uid);
        if (user == null) {
            user = obj("uid", uid, "emailAddress", claims.get("email"));
            users().add(uid, user);
            fill(user);
        }
        JsonElement name = claims.get("preferred_username");
        if (name != null && !name.isJsonNull()) {
            user.add("username", name);
        }
        return user;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject reply = new JsonObject();
        for (String key : new String[] {"uid", "emailAddress", "username", "phoneNumber"}) {
            reply.add(key, user.get(key));
        }
        reply.add("attending", attended(user));
        reply.add("flaggedAsAttending", flagged(user));
        reply.add("blockedGetSocialUsers", user.get("blockedGetSocialUsers"));
        return reply;
    }

    private JsonObject schedules(JsonObject user) {
        JsonArray schedules = new JsonArray();
        for (JsonElement ownerUid : user.getAsJsonArray("activated")) {
            JsonObject owner = users().getAsJsonObject(ownerUid.getAsString());
            if (owner != null) {
                schedules.add(obj("uid", owner.get("uid"), "username", owner.get("username"),
                    "attending", attended(owner), "flaggedAsAttending", flagged(owner)));
            }
        }
        return obj("schedules", schedules);
    }

    private JsonArray attended(JsonObject user) {
        JsonArray events = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("attending")) {
            JsonElement event = data.getAsJsonObject("events").get(id.getAsString());
            if (event != null) {
                events.add(event);
            }
        }
        return events;
    }

    private JsonArray flagged(JsonObject user) {
        JsonArray lineups = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : user.getAsJsonObject("flagged").entrySet()) {
            for (JsonElement lineupUid : entry.getValue().getAsJsonArray()) {
                lineups.add(lineup(event(entry.getKey()), lineupUid.getAsString()));
            }
        }
        return lineups;
    }

    private JsonObject postcard(String uid, Map<String, byte[]> parts) {
        if (!parts.containsKey("imageFile") || !parts.containsKey("event.uid")) {
            throw new Fail(400, "imageFile and event.uid are needed");
        }
        JsonObject postcards = data.getAsJsonObject("postcards");
        String code;
        do {
            code = token().substring(0, 8);
        } while (postcards.has(code));
        postcards.add(code, obj("code", code, "eventUid", text(parts.get("event.uid")), "programmeUid", text(parts.get("programme.uid")),
            "audioURL", text(parts.get("audioURL")), "uploader", uid, "image", Base64.getEncoder().encodeToString(parts.get("imageFile"))));
        return obj("code", code);
    }

    /** A text part: the app's are ISO-8859-1 (httpclient's TEXT_PLAIN, its charset unsaid in browser mode). */
    private static String text(byte[] part) {
        return part != null ? new String(part, ISO_8859_1) : null;
    }

    /** The parts of a multipart/form-data body by name, read as bytes. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType != null ? contentType : "");
        if (!boundary.find()) {
            throw new Fail(400, "a multipart body is needed");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        for (int at = indexOf(all, delimiter, 0), next; at >= 0; at = next) {
            int from = at + delimiter.length;
            if (from + 1 < all.length && all[from] == '-' && all[from + 1] == '-') {
                return parts;
            }
            next = indexOf(all, delimiter, from);
            int headEnd = indexOf(all, BLANK_LINE, from);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(all, from, headEnd - from, ISO_8859_1));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(all, headEnd + BLANK_LINE.length, next));
            }
        }
        throw new Fail(400, "broken multipart body");
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonObject users() {
        return data.getAsJsonObject("users");
    }

    private JsonObject event(String id) {
        JsonObject event = data.getAsJsonObject("events").getAsJsonObject(id);
        if (event == null) {
            throw new Fail(404, "no event " + id);
        }
        return event;
    }

    private static JsonObject lineup(JsonObject event, String uid) {
        for (JsonElement lineup : event.getAsJsonArray("lineups")) {
            if (lineup.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return lineup.getAsJsonObject();
            }
        }
        throw new Fail(404, "no lineup " + uid + " at event " + event.get("uid").getAsString());
    }

    /** Adds the fields that a user record lacks. */
    private static void fill(JsonObject user) {
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(USER_FIELDS).getAsJsonObject().entrySet()) {
            if (!user.has(field.getKey())) {
                user.add(field.getKey(), field.getValue());
            }
        }
    }

    private static void addOnce(JsonArray list, JsonElement item) {
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    /** Numbers match on their last six digits, as the app sends "+44" and the last six. */
    private static boolean sameNumber(JsonElement held, String number) {
        return held != null && !held.isJsonNull() && !lastSix(number).isEmpty() && lastSix(held.getAsString()).equals(lastSix(number));
    }

    private static String lastSix(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.substring(Math.max(0, digits.length() - 6));
    }

    private static JsonObject json(byte[] body) {
        JsonElement parsed = JsonParser.parseString(new String(body, UTF_8));
        if (!parsed.isJsonObject()) {
            throw new Fail(400, "a JSON object is needed");
        }
        return parsed.getAsJsonObject();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            throw new Fail(400, key + " is needed");
        }
        return value.getAsString();
    }

    /** An object from name and value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static Matcher match(String route, String regex) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

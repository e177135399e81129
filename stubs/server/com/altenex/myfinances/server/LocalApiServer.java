/*
 * Stand-in for the app's API server: one local HTTP server (JDK com.sun.net.httpserver + Gson) that
 * serves the four bases the app calls, whose paths do not overlap: the sync API
 * (api/{v}/application|user|device|sync|invitation|group|billing|subscription/...), the
 * authentication API (api/{v}/authentication/..., api/{v}/user/Create/), the notification API
 * (api/{v}/notification/Get/...) and the remote configuration (myfinances.json, apistatus.json).
 * The rules and the state are in ServerState. Test-only routes under /_admin/ seed products and
 * notifications (the app never calls them). How to start it: NOTES.md.
 */
package com.altenex.myfinances.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class LocalApiServer {

    private final ServerState state = new ServerState();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private int port;

    /** Starts on 127.0.0.1 at the given port (0 = any free port); a stopped server starts again with its state. */
    public LocalApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL of every API, e.g. http://127.0.0.1:8765/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public int port() {
        return port;
    }

    public ServerState state() {
        return state;
    }

    /** Runs the server until the process is stopped (Ctrl-C). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8765);
        LocalApiServer server = new LocalApiServer().start(port);
        server.state().addProduct("mf_sub_1m", 1, 1);
        server.state().addProduct("mf_sub_12m", 2, 1);
        System.out.println("Local API server (stand-in for the app's API server) at " + server.url());
        System.out.println("Point the app at it: configuration " + server.url() + "myfinances.json, or the settings key_base_api_url and key_notification_api_url");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            List<String> segments = new ArrayList<>();
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment, "UTF-8"));
                }
            }
            JsonElement body = readBody(exchange);
            Object result = route(method, segments, body, exchange);
            if (result instanceof JsonElement) {
                send(exchange, 200, (JsonElement) result);
            } else {
                send(exchange, 404, message("no such endpoint: " + method + " " + path));
            }
        } catch (ServerState.HttpError e) {
            send(exchange, e.status, message(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, message(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Object route(String method, List<String> s, JsonElement body, HttpExchange exchange) {
        if (s.size() == 1 && s.get(0).equals("myfinances.json")) {
            return configuration();
        }
        if (s.size() == 1 && s.get(0).equals("apistatus.json")) {
            JsonObject status = new JsonObject();
            status.addProperty("syncApiStatusCode", 1);
            return status;
        }
        if (s.size() >= 2 && s.get(0).equals("_admin")) {
            return admin(s.get(1), body);
        }
        if (s.size() < 4 || !s.get(0).equals("api")) {
            return null;
        }
        String endpoint = method + " " + s.get(2) + "/" + s.get(3);
        String google = exchange.getRequestHeaders().getFirst("GoogleToken");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject request = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();

        // authentication API
        switch (endpoint) {
            case "POST user/Create":
                return envelope(() -> {
                    state.createAuthUser(google, bool(request, "consentForProcessingPersonalData"),
                            bool(request, "consentForNewsletter"));
                    return JsonNull.INSTANCE;
                }, null);
            case "POST authentication/Authenticate":
                return envelope(() -> authentication(state.authenticate(google)), null);
            case "GET authentication/Refresh":
                return envelope(() -> authentication(state.refresh(s.size() > 4 ? s.get(4) : null)), null);
            case "GET notification/Get":
                return envelope(() -> notifications(s.size() > 4 ? s.get(4) : "", s.size() > 5 ? s.get(5) : ""), null);
            case "GET application/CheckVersion":
                return envelope(() -> {
                    state.checkVersion(Integer.parseInt(s.get(4)));
                    return JsonNull.INSTANCE;
                }, null);
            default:
                break;
        }

        // sync API: every call carries the access token
        String email = state.caller(authorization);
        switch (endpoint) {
            case "GET user/GetCreationContext":
                return envelope(() -> creationContext(email), email);
            case "POST user/CreateUser":
                return envelope(() -> gson.toJsonTree(state.createUser(email, string(request, "groupId"),
                        string(request, "exchangeCode"))), email);
            case "GET user/offline":
                return envelope(() -> {
                    state.goOffline(email);
                    return JsonNull.INSTANCE;
                }, email);
            case "GET user/Deactivate":
                return envelope(() -> {
                    state.deactivate(email);
                    return JsonNull.INSTANCE;
                }, null);
            case "POST device/Register":
                return envelope(() -> {
                    state.registerDevice(email, uuid(string(request, "DeviceIdentifier")), string(request, "Name"));
                    return JsonNull.INSTANCE;
                }, email);
            case "POST device/UpdatePullDate":
                return envelope(() -> {
                    state.updatePullDate(email, uuid(string(request, "DeviceIdentifier")));
                    return JsonNull.INSTANCE;
                }, email);
            case "GET sync/ExistsData":
                return envelope(() -> gson.toJsonTree(state.existsData(email)), email);
            case "POST sync/push":
                return envelope(() -> {
                    state.push(email, uuid(string(request, "DeviceIdentifier")), events(request));
                    return JsonNull.INSTANCE;
                }, email);
            case "GET sync/pull":
                return envelope(() -> pull(email, uuid(s.get(4)), Boolean.parseBoolean(s.get(5))), email);
            case "GET invitation/List":
                return envelope(() -> invitations(state.pendingInvitations(email)), email);
            case "POST invitation/InviteUser":
                return envelope(() -> {
                    state.invite(email, string(request, "email"), string(request, "languageCode"));
                    return JsonNull.INSTANCE;
                }, email);
            case "POST invitation/Accept":
                return envelope(() -> {
                    state.accept(email, string(request, "invitationId"));
                    return JsonNull.INSTANCE;
                }, email);
            case "POST invitation/Reject":
                return envelope(() -> {
                    state.reject(email, string(request, "invitationId"));
                    return JsonNull.INSTANCE;
                }, email);
            case "POST group/Leave":
                return envelope(() -> gson.toJsonTree(state.leaveGroup(email)), email);
            case "GET group/ListUsers":
                return envelope(() -> {
                    JsonArray members = new JsonArray();
                    for (String member : state.members(email)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("email", member);
                        members.add(item);
                    }
                    return members;
                }, email);
            case "GET billing/ListProducts":
                return envelope(() -> {
                    state.user(email);
                    return gson.toJsonTree(state.products());
                }, email);
            case "POST billing/Purchase":
                return envelope(() -> {
                    state.purchase(email, string(request, "externalCode"), string(request, "paymentId"), false);
                    return JsonNull.INSTANCE;
                }, email);
            case "POST subscription/Purchase":
                return envelope(() -> {
                    state.purchase(email, string(request, "externalCode"), string(request, "paymentId"), true);
                    return JsonNull.INSTANCE;
                }, email);
            default:
                return null;
        }
    }

    private interface Call {
        JsonElement run();
    }

    /**
     * The app's response envelope (WebApiResponseValue): isSuccess, errorMessage, notification
     * with the error codes, subscription of the caller's group (null when none), value.
     */
    private JsonObject envelope(Call call, String email) {
        JsonObject response = new JsonObject();
        JsonObject notification = new JsonObject();
        JsonArray errorCodes = new JsonArray();
        notification.add("errorCodes", errorCodes);
        notification.add("warningCodes", new JsonArray());
        JsonElement value = JsonNull.INSTANCE;
        try {
            value = call.run();
            response.addProperty("isSuccess", true);
            response.add("errorMessage", JsonNull.INSTANCE);
        } catch (ServerState.ApiError e) {
            errorCodes.add(e.code);
            response.addProperty("isSuccess", false);
            response.addProperty("errorMessage", e.getMessage());
        }
        response.add("notification", notification);
        response.add("subscription", response.get("isSuccess").getAsBoolean() && email != null ? subscription(email) : JsonNull.INSTANCE);
        response.add("value", value);
        return response;
    }

    private JsonElement subscription(String email) {
        ServerState.User holder = state.subscriptionHolder(email);
        if (holder == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject validTo = new JsonObject();
        validTo.addProperty("date", formatDate(holder.subscriptionValidTo));
        validTo.addProperty("secondsFromNow", (holder.subscriptionValidTo.getTime() - System.currentTimeMillis()) / 1000.0);
        JsonObject subscription = new JsonObject();
        subscription.add("validTo", validTo);
        subscription.addProperty("isFreeTrial", holder.isFreeTrial);
        return subscription;
    }

    private JsonElement authentication(String[] tokens) {
        JsonObject value = new JsonObject();
        value.addProperty("access_token", tokens[0]);
        value.addProperty("refresh_token", tokens[1]);
        value.addProperty("expires_in", state.accessTokenSeconds);
        value.addProperty("email", tokens[2]);
        value.addProperty("name", tokens[2]);
        value.addProperty("type", "Google");
        value.addProperty("token_type", "bearer");
        return value;
    }

    private JsonElement creationContext(String email) {
        JsonObject value = new JsonObject();
        value.addProperty("canStartFreeTrial", state.canStartFreeTrial(email));
        value.addProperty("hasValidSubscription", state.hasValidSubscription(email));
        value.addProperty("userExists", state.findUser(email) != null);
        value.addProperty("hasValidGooglePermissions", true);
        value.add("invitations", invitations(state.pendingInvitations(email)));
        return value;
    }

    private JsonArray invitations(List<ServerState.Invitation> list) {
        JsonArray array = new JsonArray();
        for (ServerState.Invitation invitation : list) {
            JsonObject item = new JsonObject();
            item.addProperty("invitationId", invitation.invitationId);
            item.addProperty("groupIdentifier", invitation.groupIdentifier);
            item.addProperty("ownerEmail", invitation.ownerEmail);
            item.addProperty("invitedEmail", invitation.invitedEmail);
            array.add(item);
        }
        return array;
    }

    /** The app's SyncDataMessage: all six lists, each item the stored snapshot plus isArchived. */
    private JsonElement pull(String email, UUID deviceId, boolean getAllData) {
        String[] names = {"categories", "financeOperations", "repeatedOperations", "templates", "accounts", "transfers"};
        JsonObject message = new JsonObject();
        for (String name : names) {
            message.add(name, new JsonArray());
        }
        for (ServerState.Entity entity : state.pull(email, deviceId, getAllData)) {
            if (entity.entityType < 0 || entity.entityType >= names.length) {
                continue;
            }
            JsonObject item = entity.data.deepCopy();
            item.addProperty("isArchived", entity.archived);
            message.getAsJsonArray(names[entity.entityType]).add(item);
        }
        return message;
    }

    private List<ServerState.Event> events(JsonObject request) {
        List<ServerState.Event> events = new ArrayList<>();
        if (!request.has("Events") || !request.get("Events").isJsonArray()) {
            throw new ServerState.ApiError(ServerState.NOT_VALID_REQUEST);
        }
        for (JsonElement element : request.getAsJsonArray("Events")) {
            JsonObject message = element.getAsJsonObject();
            ServerState.Event event = new ServerState.Event();
            event.type = message.get("Type").getAsInt();
            event.entityType = message.get("EntityType").getAsInt();
            event.entityIdentifier = string(message, "EntityIdentifier");
            event.createDate = parseDate(string(message, "CreateDate"));
            String data = string(message, "Data");
            event.data = data == null ? null : JsonParser.parseString(data).getAsJsonObject();
            events.add(event);
        }
        return events;
    }

    private JsonElement notifications(String projectCode, String languageCode) {
        JsonArray array = new JsonArray();
        for (ServerState.Notification n : state.notifications(projectCode, languageCode)) {
            JsonObject item = new JsonObject();
            item.addProperty("code", n.code);
            item.addProperty("createAt", formatDate(n.createAt));
            item.addProperty("validFrom", formatDate(n.validFrom));
            item.addProperty("validTo", formatDate(n.validTo));
            item.addProperty("delay", n.delay);
            item.addProperty("order", n.order);
            item.addProperty("title", n.title);
            item.addProperty("content", n.content);
            item.addProperty("url", n.url);
            array.add(item);
        }
        return array;
    }

    /** The remote configuration file: every API at this server. */
    private JsonObject configuration() {
        JsonObject config = new JsonObject();
        config.addProperty("ApiUrl", url());
        config.addProperty("ApiVersion", state.apiVersion);
        config.addProperty("SyncTimeLimit", state.syncTimeLimit);
        config.addProperty("NotificationApiUrl", url());
        config.addProperty("NotificationApiVersion", state.notificationApiVersion);
        config.addProperty("NotificationSyncTimeLimit", state.notificationSyncTimeLimit);
        return config;
    }

    /**
     * Test-only routes, never called by the app. POST /_admin/products with [{externalCode,
     * durationType, durationValue}]; POST /_admin/notifications with {code, title, content, url,
     * order, delay, createAt, validFrom, validTo, projectCode, languageCode}.
     */
    private JsonElement admin(String what, JsonElement body) {
        switch (what) {
            case "products":
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject p = element.getAsJsonObject();
                    state.addProduct(string(p, "externalCode"), p.get("durationType").getAsInt(), p.get("durationValue").getAsInt());
                }
                return gson.toJsonTree(state.products());
            case "notifications":
                JsonObject n = body.getAsJsonObject();
                ServerState.Notification notification = new ServerState.Notification();
                notification.code = string(n, "code");
                notification.title = string(n, "title");
                notification.content = string(n, "content");
                notification.url = string(n, "url");
                notification.order = n.has("order") ? n.get("order").getAsInt() : 0;
                notification.delay = n.has("delay") && !n.get("delay").isJsonNull() ? n.get("delay").getAsInt() : null;
                notification.createAt = n.has("createAt") ? parseDate(string(n, "createAt")) : new Date();
                notification.validFrom = n.has("validFrom") ? parseDate(string(n, "validFrom")) : notification.createAt;
                notification.validTo = n.has("validTo") ? parseDate(string(n, "validTo")) : null;
                if (n.has("projectCode")) {
                    notification.projectCode = string(n, "projectCode");
                }
                notification.languageCode = string(n, "languageCode");
                state.addNotification(notification);
                return new JsonObject();
            default:
                return null;
        }
    }

    // ---- JSON helpers (the app's wire format: field names verbatim, dates ISO-8601 UTC) ----

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    private static UUID uuid(String text) {
        try {
            return text == null ? null : UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw new ServerState.ApiError(ServerState.NOT_VALID_REQUEST);
        }
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new ServerState.ApiError(ServerState.NOT_VALID_REQUEST);
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain body for answers without the envelope (404, 400, 401, 500). */
    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }
}

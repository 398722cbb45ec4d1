// Stand-in for the app's own server, which can't be had here: serves every call of com.belredex.ezapp.api.Api
// on the same paths, with its state in memory (users, devices, PINs, tokens, offers, each device's offer
// states, balances, referrals, payouts), loaded at start from seed.json beside it. Every answer comes from
// that state. Also serves the redirect URL (ApiConstants.getRedirectUrl) and the icons under /media/.
package com.belredex.ezapp.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests become one form map built from the query and, for POST, the body, and the path with its
 * numbers replaced by {id} picks the handler: the first switch needs no token, the second a Token
 * header. handle sends a byte[] as PNG, an Integer as a bare status, null as an empty 200 and
 * anything else as JSON. All state lives in memory under one lock, so a restart returns to the
 * seed.
 */
public class StandInServer {
    /** A launch is accepted at most once in this time: the app reminds the user after 22 hours. */
    static final long LAUNCH_INTERVAL = TimeUnit.HOURS.toMillis(22);
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]+)\"");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;

    // State, loaded from the seed. Every handler runs under this object's lock.
    public final Seed seed;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, OfferState> offerStates = new HashMap<>();
    private final List<Payout> payouts = new ArrayList<>();
    private long nextOfferStateId = 1;

    public static class Seed {
        public JsonObject version;
        JsonObject rates;
        int[] roulette;
        List<Offer> offers;
        List<User> users;
    }

    static class Offer {
        long id;
        String name;
        String description;
        String package_name;
        String icon_url;
        int cost;
        int launches;
        boolean search_install;
    }

    static class User {
        long id;
        String email;
        String first_name;
        String last_name;
        String promo_code;
        String phone;
        double balance;
        Long referrer_id;
        String date_joined;
        List<SeedDevice> devices = new ArrayList<>();
    }

    static class SeedDevice {
        String device_id;
        String pin;
    }

    static class Device {
        String device_id;
        transient long userId;
        transient String pin;
        transient List<String> apps = new ArrayList<>();
    }

    static class OfferState {
        long id;
        String state;
        transient int launches;
        transient long lastLaunch;
    }

    static class Payout {
        transient long userId;
        int amount;
        String state;
        String reason;
        String target_type;
        String target_account;
        String date;
    }

    private static class HttpError extends Exception {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    private StandInServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        for (User user : seed.users) {
            for (SeedDevice seedDevice : user.devices) {
                newDevice(user.id, seedDevice.device_id).pin = seedDevice.pin;
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh state from seed.json on the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            return new StandInServer(seed, port);
        }
    }

    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private User findUserByPhone(String phone) {
        for (User user : seed.users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body = new byte[0];
        String contentType = "application/json";
        try {
            Object result;
            synchronized (this) {
                result = route(exchange);
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                contentType = "image/png";
                status = 200;
            } else if (result instanceof Integer) {
                status = (Integer) result;
            } else if (result != null) {
                body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else {
                status = 200;
            }
        } catch (HttpError e) {
            status = e.status;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Object route(HttpExchange exchange) throws IOException, HttpError {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String route = method + " " + path.replaceAll("/\\d+/", "/{id}/");

        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()));
        }
        if (path.startsWith("/redirect/")) {
            return redirect(exchange, path.substring("/redirect/".length()));
        }
        switch (route) {
            case "GET /api/version/":
                return seed.version;
            case "GET /api/auth/check/":
                return authCheck(params.get("device_id"));
            case "POST /api/auth/pin/":
                return pinAuth(params);
            case "POST /api/auth/phone/":
                return phoneAuth(exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization"));
            case "GET /api/offers/":
                return offers(params.get("device_id"), false);
            case "GET /api/offers/active/":
                return offers(params.get("device_id"), true);
            case "GET /api/offers/{id}/":
                return findOffer(pathId(path));
            case "GET /api/offers/{id}/state/":
                return findOfferState(pathId(path), params.get("device_id"));
            case "POST /api/offers/{id}/state/":
                return changeOfferState(user(exchange), findOffer(pathId(path)), params.get("device_id"),
                        params.get("state"));
            case "POST /api/apps/":
                return sendApps(params.get("device_id"), params.get("apps"));
        }
        User user = user(exchange);
        switch (route) {
            case "POST /api/roulette/":
                return roulette(user);
            case "GET /api/profile/":
                return profile(user);
            case "POST /api/profile/phone/":
                return setPhone(user, exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization"));
            case "GET /api/referrals/":
                return referrals(user);
            case "POST /api/referrer/":
                return setReferrer(user, params.get("code"));
            case "GET /api/devices/":
                return userDevices(user);
            case "POST /api/devices/":
                return registerDevice(user, params.get("device_id"));
            case "GET /api/payouts/":
                return payoutHistory(user);
            case "POST /api/payouts/":
                return payout(user, params);
        }
        throw new HttpError(404);
    }

    // Sign-in

    private Object authCheck(String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            return 204;
        }
        return device.pin == null ? 206 : 200;
    }

    private Object pinAuth(Map<String, String> params) throws HttpError {
        String pin = params.get("pin");
        if (pin == null || params.get("device_id") == null) {
            throw new HttpError(400);
        }
        Device device = devices.get(params.get("device_id"));
        boolean isNewUser = device == null;
        if (isNewUser) {
            device = newDevice(newUser(null).id, params.get("device_id"));
            device.pin = pin;
        } else if (device.pin == null) {
            device.pin = pin;
        } else if (!device.pin.equals(pin)) {
            throw new HttpError(403);
        }
        return token(findUser(device.userId), isNewUser);
    }

    private Object phoneAuth(String header) throws HttpError {
        String phone = phoneFromHeader(header);
        User user = findUserByPhone(phone);
        boolean isNewUser = user == null;
        if (isNewUser) {
            user = newUser(phone);
        }
        return token(user, isNewUser);
    }

    private JsonObject token(User user, boolean isNewUser) {
        // Tokens never expire and are kept until the server stops; each sign-in adds another.
        String key = UUID.randomUUID().toString().replace("-", "");
        tokens.put(key, user.id);
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        json.addProperty("is_new_user", isNewUser);
        json.addProperty("has_referrer", user.referrer_id != null);
        return json;
    }

    private User user(HttpExchange exchange) throws HttpError {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Long userId = header != null && header.startsWith("Token ") ? tokens.get(header.substring(6)) : null;
        if (userId == null) {
            throw new HttpError(401);
        }
        return findUser(userId);
    }

    /**
     * The phone number is the header's oauth_token value as sent; nothing is checked with Twitter.
     */
    private String phoneFromHeader(String header) throws HttpError {
        Matcher matcher = OAUTH_TOKEN.matcher(header == null ? "" : header);
        if (!matcher.find()) {
            throw new HttpError(401);
        }
        return matcher.group(1);
    }

    private User newUser(String phone) {
        User user = new User();
        for (User other : seed.users) {
            user.id = Math.max(user.id, other.id);
        }
        user.id++;
        user.promo_code = "EZ" + (1000 + user.id);
        user.phone = phone;
        user.date_joined = formatDate(System.currentTimeMillis());
        seed.users.add(user);
        return user;
    }

    private User findUser(long id) {
        for (User user : seed.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    // Devices

    private Device newDevice(long userId, String deviceId) {
        Device device = new Device();
        device.device_id = deviceId;
        device.userId = userId;
        devices.put(deviceId, device);
        return device;
    }

    private Object userDevices(User user) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.userId == user.id) {
                list.add(device);
            }
        }
        return list;
    }

    private Object registerDevice(User user, String deviceId) throws HttpError {
        Device device = devices.get(deviceId);
        if (device != null && device.userId != user.id) {
            throw new HttpError(400);
        }
        return device != null ? device : newDevice(user.id, deviceId);
    }

    private Object sendApps(String deviceId, String apps) throws HttpError {
        Device device = devices.get(deviceId);
        if (device == null || apps == null) {
            throw new HttpError(404);
        }
        device.apps = new ArrayList<>(Arrays.asList(gson.fromJson(apps, String[].class)));
        return null;
    }

    // Profile, referrals, roulette

    private Object profile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("balance", user.balance);
        json.add("rates", seed.rates);
        json.addProperty("email", user.email);
        json.addProperty("first_name", user.first_name);
        json.addProperty("last_name", user.last_name);
        json.addProperty("promo_code", user.promo_code);
        json.addProperty("phone", user.phone);
        json.addProperty("offerwalls_enabled", true);
        return json;
    }

    private Object setPhone(User user, String header) throws HttpError {
        String phone = phoneFromHeader(header);
        User owner = findUserByPhone(phone);
        if (owner != null && owner != user) {
            throw new HttpError(409);
        }
        if (user.phone != null) {
            throw new HttpError(406);
        }
        user.phone = phone;
        return null;
    }

    private Object setReferrer(User user, String code) throws HttpError {
        User referrer = null;
        for (User other : seed.users) {
            if (other.promo_code != null && other.promo_code.equalsIgnoreCase(code)) {
                referrer = other;
            }
        }
        if (referrer == null) {
            throw new HttpError(404);
        }
        if (referrer == user) {
            throw new HttpError(400);
        }
        if (user.referrer_id != null) {
            throw new HttpError(409);
        }
        user.referrer_id = referrer.id;
        return null;
    }

    private Object referrals(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (User other : seed.users) {
            if (other.referrer_id != null && other.referrer_id == user.id) {
                JsonObject json = new JsonObject();
                json.addProperty("email", other.email);
                json.addProperty("date_joined", other.date_joined);
                list.add(json);
            }
        }
        return list;
    }

    private Object roulette(User user) {
        int amount = seed.roulette[random.nextInt(seed.roulette.length)];
        user.balance += amount;
        JsonObject json = new JsonObject();
        json.addProperty("amount", amount);
        return json;
    }

    // Offers

    private Object offers(String deviceId, boolean active) {
        Device device = devices.get(deviceId);
        List<Offer> list = new ArrayList<>();
        for (Offer offer : seed.offers) {
            OfferState state = offerStates.get(offer.id + ":" + deviceId);
            boolean started = state != null && Arrays.asList("installed", "launched", "completed").contains(state.state);
            boolean installed = device != null && device.apps.contains(offer.package_name.toLowerCase(Locale.ROOT));
            if (active ? state != null && Arrays.asList("installed", "launched").contains(state.state)
                    : !started && !installed) {
                list.add(offer);
            }
        }
        return list;
    }

    private Offer findOffer(long id) throws HttpError {
        for (Offer offer : seed.offers) {
            if (offer.id == id) {
                return offer;
            }
        }
        throw new HttpError(404);
    }

    private OfferState findOfferState(long offerId, String deviceId) throws HttpError {
        findOffer(offerId);
        OfferState state = offerStates.get(offerId + ":" + deviceId);
        if (state == null) {
            throw new HttpError(404);
        }
        return state;
    }

    private Object changeOfferState(User user, Offer offer, String deviceId, String requested) throws HttpError {
        String key = offer.id + ":" + deviceId;
        OfferState state = offerStates.get(key);
        if ("pending".equals(requested)) {
            if (state == null) {
                state = new OfferState();
                state.id = nextOfferStateId++;
                state.state = "pending";
                offerStates.put(key, state);
            }
            return state;
        }
        if (state == null) {
            throw new HttpError(404);
        }
        if ("navigated".equals(requested) && state.state.equals("pending")) {
            state.state = "navigated";
        } else if ("installed".equals(requested) && state.state.equals("navigated")) {
            state.state = "installed";
        } else if ("launched".equals(requested)
                && (state.state.equals("installed") || state.state.equals("launched"))) {
            long now = System.currentTimeMillis();
            if (state.lastLaunch != 0 && now - state.lastLaunch < LAUNCH_INTERVAL) {
                throw new HttpError(406);
            }
            state.lastLaunch = now;
            state.launches++;
            if (state.launches >= offer.launches) {
                state.state = "completed";
                user.balance += offer.cost;
            } else {
                state.state = "launched";
            }
        } else if (!state.state.equals(requested)) {
            throw new HttpError(400);
        }
        return state;
    }

    private Object redirect(HttpExchange exchange, String append) throws HttpError {
        String[] parts = append.split("-", 3);
        if (parts.length < 3) {
            throw new HttpError(404);
        }
        Offer offer = findOffer(Long.parseLong(parts[1]));
        OfferState state = offerStates.get(offer.id + ":" + parts[2]);
        if (state == null || state.id != Long.parseLong(parts[0])) {
            throw new HttpError(404);
        }
        if (state.state.equals("pending")) {
            state.state = "navigated";
        }
        exchange.getResponseHeaders().set("Location",
                "https://play.google.com/store/apps/details?id=" + offer.package_name);
        return 302;
    }

    private Object media(String name) throws IOException, HttpError {
        try (InputStream in = StandInServer.class.getResourceAsStream("/media/" + name)) {
            if (in == null || name.contains("..")) {
                throw new HttpError(404);
            }
            return readAll(in);
        }
    }

    // Payouts

    private Object payoutHistory(User user) {
        List<Payout> list = new ArrayList<>();
        for (Payout payout : payouts) {
            if (payout.userId == user.id) {
                list.add(payout);
            }
        }
        return list;
    }

    private Object payout(User user, Map<String, String> params) throws HttpError {
        for (Payout payout : payouts) {
            if (payout.userId == user.id && payout.state.equals("pending")) {
                throw new HttpError(409);
            }
        }
        int amount;
        try {
            amount = Integer.parseInt(params.get("amount"));
        } catch (NumberFormatException e) {
            throw new HttpError(400);
        }
        if (amount <= 0 || amount > user.balance || params.get("account") == null) {
            throw new HttpError(400);
        }
        Payout payout = new Payout();
        payout.userId = user.id;
        payout.amount = amount;
        payout.state = "pending";
        payout.target_type = params.get("account_type");
        payout.target_account = params.get("account");
        payout.date = formatDate(System.currentTimeMillis());
        payouts.add(payout);
        user.balance -= amount;
        return 201;
    }

    // Helpers

    private static long pathId(String path) {
        Matcher matcher = Pattern.compile("/(\\d+)/").matcher(path);
        matcher.find();
        return Long.parseLong(matcher.group(1));
    }

    private static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

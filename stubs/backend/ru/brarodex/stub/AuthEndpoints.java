/*
 * BACKEND STAND-IN, sign-in (bot, call, call-id, Telegram code and e-mail), the profile form, its
 * photo and the rating-page search. See BackendStub for the structure.
 *
 * Sign-in is a plain stand-in. Each start (POST /auth/bot/start, /auth/email/start,
 * /auth/phone/start) issues a login code, prints it on this server's output ("login code ...")
 * and keeps it in the table "logins" (lastCode reads it back from there); the matching verify
 * accepts that code once, before it expires and within five tries, and answers with a token made
 * by issueToken. A call-id login has no code: the user calls the stand-in's number, and the login
 * turns confirmed once the stand-in is told the call came, by POST /auth/phone/called {phone}
 * (callCame does the same); POST /phone/status reports it. A phone start without a channel uses
 * the channel named by the data's "phoneChannel" (call, callid or telegram; callid when unset).
 * E-mail and phone logins find the user by address or number and create one, with the name given,
 * when there is none; a bot login stands for a Telegram account new to the service, so it creates
 * a user each time.
 *
 * The profile form: GET /profile?city=&sport= (the user's profile in that city, its form and the
 * city's districts and clubs), PUT /profile (checks and stores the form: field errors come back as
 * {error, field}), POST /profile/photo (a JPEG body, stored in the table "photos" and served back
 * by GET /photos/{id}.jpg on this server), and
 * GET /rating/search?site=RTTF|TTW&q= (players rated on that site whose name holds every word).
 */
package ru.brarodex.stub;

import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.List;
import java.util.Locale;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class AuthEndpoints {
    /** The number a call-id login calls (digits, as the app dials "tel:+" + it). */
    static final String CONFIRM_NUMBER = "74950000000";

    private AuthEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.route("POST", "/auth/bot/start", AuthEndpoints::botStart);
        stub.route("POST", "/auth/bot/verify", req -> verify(req, "bot", str(req.body(), "token")));
        stub.route("POST", "/auth/email/start", AuthEndpoints::emailStart);
        stub.route("POST", "/auth/email/verify", req -> verify(req, "email", email(req.body())));
        stub.route("POST", "/auth/phone/start", AuthEndpoints::phoneStart);
        stub.route("POST", "/auth/phone/verify", req -> verify(req, "phone", phone(req.body())));
        stub.route("POST", "/phone/status", AuthEndpoints::phoneStatus);
        stub.route("POST", "/auth/phone/called", req -> {
            callCame(req.stub, phone(req.body()));
            return ok();
        });
        stub.route("GET", "/profile", AuthEndpoints::profile);
        stub.route("PUT", "/profile", AuthEndpoints::saveProfile);
        stub.route("POST", "/profile/photo", AuthEndpoints::photo);
        stub.route("GET", "/photos/{file}", req -> {
            Integer id = PlayerEndpoints.intOrNull(req.path("file").replace(".jpg", ""));
            JsonObject row = id == null ? null : req.stub.byId("photos", id);
            if (row == null) throw new Fail(404, "Нет такой фотографии.");
            return Base64.getDecoder().decode(str(row, "data"));
        });
        stub.route("GET", "/rating/search", AuthEndpoints::ratingSearch);
    }

    // ------------------------------------------------------------------ sign-in

    /** The code of the latest login started, as printed on the output. */
    public static String lastCode(BackendStub stub) {
        JsonArray logins = stub.table("logins");
        return logins.isEmpty() ? null : str(logins.get(logins.size() - 1).getAsJsonObject(), "code");
    }

    /** Marks the pending call-id login of the number confirmed, as when the user's call came in. */
    public static void callCame(BackendStub stub, String phone) throws Fail {
        JsonObject login = pending(stub, "phone", phone);
        if (login == null || !"callid".equals(str(login, "channel"))) throw new Fail(404, "Нет звонка, которого ждём с этого номера.");
        login.addProperty("confirmed", true);
    }

    /** Starts a login: keeps it with a new code (of the given length) and prints the code. */
    static JsonObject start(BackendStub stub, String kind, String key, int digits, long ttlMillis) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(stub.random.nextInt(10));
        JsonObject login = new JsonObject();
        login.addProperty("id", stub.nextId("logins"));
        login.addProperty("kind", kind);
        login.addProperty("key", key);
        login.addProperty("code", code.toString());
        login.addProperty("expiresAt", System.currentTimeMillis() + ttlMillis);
        stub.table("logins").add(login);
        System.out.println(digits > 0 ? "login code " + code + " (" + kind + " " + key + ")"
                : "login by a call from " + key + ": POST " + BackendStub.API + "/auth/phone/called {\"phone\": \"" + key + "\"} when it comes");
        return login;
    }

    /** The newest unused login of that kind and key, or null. */
    static JsonObject pending(BackendStub stub, String kind, String key) {
        List<JsonObject> rows = stub.where("logins", l -> kind.equals(str(l, "kind")) && String.valueOf(key).equals(str(l, "key")) && !flag(l, "used"));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static Object botStart(Req req) {
        BackendStub stub = req.stub;
        byte[] raw = new byte[12];
        stub.random.nextBytes(raw);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        start(stub, "bot", token, 6, 600_000);
        JsonObject bot = stub.db.getAsJsonObject("bootstrap").getAsJsonObject("bot");
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("username", str(bot, "username"));
        out.addProperty("link", str(bot, "url") + "?start=" + token);
        out.addProperty("ttlSec", 600);
        return out;
    }

    static String email(JsonObject body) {
        String email = str(body, "email");
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static Object emailStart(Req req) throws Fail {
        String email = email(req.body());
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Проверьте адрес почты.");
        start(req.stub, "email", email, 6, 15 * 60_000);
        JsonObject out = new JsonObject();
        out.addProperty("email", email);
        out.addProperty("isNew", req.stub.first("users", u -> email.equalsIgnoreCase(str(u, "email"))) == null);
        out.addProperty("sentAt", System.currentTimeMillis());
        return out;
    }

    /** The number as "+7XXXXXXXXXX", or "" when it is not a Russian number of 10 or 11 digits. */
    static String phone(JsonObject body) {
        String digits = String.valueOf(str(body, "phone")).replaceAll("\\D", "");
        if (digits.length() == 10) digits = "7" + digits;
        if (digits.length() == 11 && digits.startsWith("8")) digits = "7" + digits.substring(1);
        return digits.length() == 11 && digits.startsWith("7") ? "+" + digits : "";
    }

    static Object phoneStart(Req req) throws Fail {
        BackendStub stub = req.stub;
        String phone = phone(req.body());
        if (phone.isEmpty()) throw new Fail(400, "Проверьте номер: нужен российский номер из 11 цифр.");
        String channel = str(req.body(), "channel");
        if (channel == null) channel = stub.db.has("phoneChannel") ? str(stub.db, "phoneChannel") : "callid";
        if (!List.of("call", "callid", "telegram").contains(channel)) throw new Fail(400, "Нет такого способа: " + channel + ".");
        JsonObject login = start(stub, "phone", phone, "call".equals(channel) ? 4 : "telegram".equals(channel) ? 6 : 0,
                "callid".equals(channel) ? 120_000 : 300_000);
        login.addProperty("channel", channel);
        String shown = "+7 " + phone.substring(2, 5) + " " + phone.substring(5, 8) + "-" + phone.substring(8, 10) + "-" + phone.substring(10);
        JsonObject out = new JsonObject();
        out.addProperty("phone", phone);
        out.addProperty("isNew", stub.first("users", u -> phone.equals(str(u, "phone"))) == null);
        out.addProperty("channel", channel);
        out.add("expiresAt", login.get("expiresAt"));
        out.addProperty("sentAt", System.currentTimeMillis());
        out.addProperty("codeLength", str(login, "code").length());
        out.addProperty("canTelegram", !"telegram".equals(channel));
        if ("callid".equals(channel)) {
            out.addProperty("confirmNumber", CONFIRM_NUMBER);
            out.addProperty("hint", "Позвоните с номера " + shown + " на наш номер: услышите «занято», звонок бесплатный.");
        } else if ("call".equals(channel)) {
            out.addProperty("hint", "Сейчас на " + shown + " позвонит робот: трубку не берите, введите последние 4 цифры его номера.");
        } else {
            out.addProperty("hint", "Код отправлен в Telegram на номер " + shown + ".");
        }
        return out;
    }

    static Object phoneStatus(Req req) throws Fail {
        JsonObject login = pending(req.stub, "phone", phone(req.body()));
        JsonObject out = new JsonObject();
        out.addProperty("status", login == null || System.currentTimeMillis() > login.get("expiresAt").getAsLong() ? "expired"
                : flag(login, "confirmed") ? "verified" : "pending");
        return out;
    }

    /** Checks a login's code (or, for call-id, the call) and signs the user in. */
    static Object verify(Req req, String kind, String key) throws Fail {
        BackendStub stub = req.stub;
        JsonObject body = req.body();
        JsonObject login = pending(stub, kind, key);
        if (login == null || System.currentTimeMillis() > login.get("expiresAt").getAsLong()) {
            throw new Fail(400, "Код устарел: запросите новый.").flag("fatal");
        }
        if ("callid".equals(str(login, "channel"))) {
            if (!flag(login, "confirmed")) throw new Fail(400, "Звонка с этого номера ещё не было.");
        } else if (!str(login, "code").equals(String.valueOf(str(body, "code")).trim())) {
            int tries = num(login, "tries") + 1;
            login.addProperty("tries", tries);
            if (tries >= 5) {
                login.addProperty("used", true);
                throw new Fail(400, "Пять неверных кодов подряд: запросите новый.").flag("fatal");
            }
            throw new Fail(400, "Код не подходит. Проверьте цифры.");
        }
        String field = "email".equals(kind) ? "email" : "phone";
        JsonObject user = "bot".equals(kind) ? null : stub.first("users", u -> key.equalsIgnoreCase(str(u, field)));
        String name = str(body, "name") == null ? "" : str(body, "name").trim();
        if (user == null && !"bot".equals(kind) && name.isEmpty()) throw new Fail(400, "Напишите, как вас называть.").flag("needName");
        login.addProperty("used", true);
        boolean created = user == null;
        if (created) {
            user = new JsonObject();
            int id = stub.nextId("users");
            user.addProperty("id", id);
            user.addProperty("firstName", "bot".equals(kind) ? "Игрок" : name);
            user.addProperty("lastName", "");
            if (!"bot".equals(kind)) user.addProperty(field, key);
            user.addProperty("hasTelegram", "bot".equals(kind));
            user.addProperty("hasBot", "bot".equals(kind));
            if ("bot".equals(kind)) user.addProperty("username", "tg_user" + id);
            user.addProperty("createdAt", java.time.OffsetDateTime.now(BackendStub.MOSCOW).withNano(0).toString());
            stub.table("users").add(user);
        }
        int userId = num(user, "id");
        JsonObject u = new JsonObject();
        u.addProperty("id", userId);
        u.addProperty("hasProfile", stub.first("players", p -> num(p, "userId") == userId) != null);
        u.addProperty("hasChannel", CoreEndpoints.connected(user));
        u.addProperty("hasBot", flag(user, "hasBot"));
        u.addProperty("firstName", str(user, "firstName"));
        u.addProperty("lastName", str(user, "lastName"));
        u.addProperty("email", str(user, "email"));
        JsonObject out = new JsonObject();
        out.addProperty("token", stub.issueToken(userId));
        out.add("user", u);
        out.addProperty("created", created);
        return out;
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        return out;
    }

    // ------------------------------------------------------------------ profile form

    static final String[] FORM_TEXTS = {"about", "contact", "contactTelegram", "contactPhone", "contactEmail", "contactVk", "contactMax", "rttfUrl", "ttwUrl", "rubberFh", "rubberBh", "seek"};

    static JsonObject playerOf(BackendStub stub, int userId, String city, String sport) {
        return stub.first("players", p -> num(p, "userId") == userId && city.equals(str(p, "city")) && sport.equals(str(p, "sport")));
    }

    static Object profile(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject user = req.requireUser();
        JsonObject city = CoreEndpoints.cityOf(stub, req.query("city"));
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        JsonObject catalog = (JsonObject) CoreEndpoints.catalog(req);
        JsonObject out = new JsonObject();
        for (JsonElement s : stub.db.getAsJsonObject("bootstrap").getAsJsonArray("sports")) {
            if (sport.equals(str(s.getAsJsonObject(), "slug"))) out.add("sport", s);
        }
        out.add("city", CoreEndpoints.cityRef(city));
        out.add("districts", catalog.get("districts"));
        out.add("clubs", catalog.get("clubs"));
        out.addProperty("hasChannel", CoreEndpoints.connected(user));
        out.addProperty("accountName", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        out.addProperty("telegramUsername", str(user, "username"));
        JsonObject p = playerOf(stub, num(user, "id"), str(city, "slug"), sport);
        if (p == null) {
            out.add("profile", null);
            return out;
        }
        JsonObject profile = CoreEndpoints.player(stub, p);
        JsonObject form = new JsonObject();
        form.addProperty("rating", num(p, "rating"));
        form.add("ratingSource", profile.get("ratingSource"));
        for (String f : FORM_TEXTS) form.addProperty(f, str(p, f));
        if (str(p, "rubberFh") == null) form.addProperty("rubberFh", str(p, "rubbers"));
        form.add("seekFrom", p.get("seekFrom"));
        form.add("seekTo", p.get("seekTo"));
        JsonArray parts = new JsonArray();
        for (String key : PlayerEndpoints.expand(p.getAsJsonArray("slots"))) {
            JsonPrimitive part = new JsonPrimitive(key.substring(key.indexOf('_') + 1));
            if (!parts.contains(part)) parts.add(part);
        }
        form.add("slots", parts);
        form.add("districts", p.get("districts"));
        form.add("clubs", p.get("clubs"));
        form.addProperty("fullName", profile.get("name").getAsString());
        form.addProperty("contactsPublic", flag(p, "contactsPublic"));
        form.addProperty("isVisible", flag(p, "visible"));
        profile.add("form", form);
        out.add("profile", profile);
        return out;
    }

    static Integer number(JsonObject body, String field, String message) throws Fail {
        String text = str(body, field);
        if (text == null || text.isBlank()) return null;
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw fieldError(field, message);
        }
    }

    static Fail fieldError(String field, String message) {
        Fail fail = new Fail(400, message);
        fail.body.addProperty("field", field);
        return fail;
    }

    static Object saveProfile(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject user = req.requireUser();
        JsonObject body = req.body();
        JsonObject city = CoreEndpoints.cityOf(stub, req.query("city"));
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        String fullName = str(body, "fullName") == null ? "" : str(body, "fullName").trim();
        if (fullName.length() < 2) throw fieldError("fullName", "Впишите имя и фамилию.");
        Integer rating = number(body, "rating", "Рейтинг — целое число.");
        if (rating == null || rating < 0 || rating > 1200) throw fieldError("rating", "Рейтинг — число от 0 до 1200.");
        String source = String.valueOf(str(body, "ratingSource"));
        if (!List.of("SELF", "RTTF", "TTW").contains(source)) throw new Fail(400, "Нет такого источника рейтинга.");
        for (String[] site : new String[][] {{"RTTF", "rttfUrl", "rttf.ru"}, {"TTW", "ttwUrl", "ttw.ru"}}) {
            String url = str(body, site[1]);
            if (site[0].equals(source) && url != null && !url.isBlank() && !url.contains(site[2])) {
                throw fieldError(site[1], "Это не страница игрока на " + site[2] + ".");
            }
        }
        Integer seekFrom = number(body, "seekFrom", "Нижняя граница — число.");
        Integer seekTo = number(body, "seekTo", "Верхняя граница — число.");
        if ("custom".equals(str(body, "seek")) && (seekFrom == null || seekTo == null || seekFrom > seekTo)) {
            throw fieldError("seekFrom", "Укажите диапазон рейтинга: от и до.");
        }
        int userId = num(user, "id");
        JsonObject p = playerOf(stub, userId, str(city, "slug"), sport);
        boolean created = p == null;
        if (created) {
            p = new JsonObject();
            p.addProperty("id", stub.nextId("players"));
            p.addProperty("userId", userId);
            p.addProperty("city", str(city, "slug"));
            p.addProperty("sport", sport);
            p.addProperty("played", 0);
            stub.table("players").add(p);
        }
        p.addProperty("rating", rating);
        p.addProperty("ratingSource", source.toLowerCase(Locale.ROOT));
        for (String f : FORM_TEXTS) {
            String value = str(body, f);
            p.addProperty(f, value == null || value.isBlank() ? null : value.trim());
        }
        p.addProperty("rubbers", str(p, "rubberFh"));
        p.addProperty("seekFrom", seekFrom);
        p.addProperty("seekTo", seekTo);
        for (String f : new String[] {"slots", "districts", "clubs"}) p.add(f, body.has(f) ? body.get(f) : new JsonArray());
        p.addProperty("visible", flag(body, "isVisible"));
        p.addProperty("contactsPublic", flag(body, "contactsPublic"));
        int space = fullName.indexOf(' ');
        user.addProperty("firstName", space < 0 ? fullName : fullName.substring(0, space));
        user.addProperty("lastName", space < 0 ? "" : fullName.substring(space + 1).trim());
        if (flag(body, "removePhoto")) user.add("photo", null);
        JsonObject out = ok();
        out.addProperty("created", created);
        out.addProperty("syncing", !"SELF".equals(source) && (str(p, "rttfUrl") != null || str(p, "ttwUrl") != null));
        out.addProperty("invited", false);
        out.addProperty("profileId", num(p, "id"));
        return out;
    }

    static Object photo(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject user = req.requireUser();
        byte[] jpeg = req.bytes;
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) throw new Fail(400, "Нужна фотография в JPEG.");
        JsonObject row = new JsonObject();
        int id = stub.nextId("photos");
        row.addProperty("id", id);
        row.addProperty("userId", num(user, "id"));
        row.addProperty("size", jpeg.length);
        row.addProperty("data", Base64.getEncoder().encodeToString(jpeg));
        stub.table("photos").add(row);
        String url = stub.baseUrl() + "/photos/" + id + ".jpg";
        user.addProperty("photo", url);
        JsonObject out = ok();
        out.addProperty("photo", url);
        return out;
    }

    static Object ratingSearch(Req req) throws Fail {
        BackendStub stub = req.stub;
        String site = String.valueOf(req.query("site"));
        if (!site.equals("RTTF") && !site.equals("TTW")) throw new Fail(400, "Нет такого сайта рейтинга.");
        String q = req.query("q") == null ? "" : req.query("q").trim().toLowerCase(Locale.ROOT);
        if (q.length() < 3) throw new Fail(400, "Впишите хотя бы три буквы имени.");
        JsonArray players = new JsonArray();
        for (JsonObject p : stub.where("players", p -> site.equalsIgnoreCase(str(p, "ratingSource")))) {
            JsonObject user = stub.byId("users", num(p, "userId"));
            String name = user == null ? "" : (str(user, "firstName") + " " + str(user, "lastName")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : q.split("\\s+")) all &= name.contains(word);
            if (!all) continue;
            JsonObject city = stub.first("cities", c -> str(c, "slug").equals(str(p, "city")));
            JsonObject found = new JsonObject();
            found.addProperty("name", str(user, "lastName") + " " + str(user, "firstName"));
            found.addProperty("rating", num(p, "rating"));
            found.addProperty("city", city == null ? null : str(city, "name"));
            found.addProperty("url", site.equals("RTTF") ? "https://rttf.ru/players/" + (1000 + num(p, "id")) : "https://r.ttw.ru/players/?id=" + (1000 + num(p, "id")));
            found.addProperty("tournaments", num(p, "played"));
            players.add(found);
        }
        JsonObject out = new JsonObject();
        out.add("players", players);
        out.add("site", new JsonPrimitive(site));
        return out;
    }
}

/*
 * BACKEND STAND-IN, start endpoints (see BackendStub for the structure): GET /bootstrap (the
 * reference lists with the cities and their club and player counts), GET /catalog?city=&sport=
 * (a city's districts and clubs with counts), GET /cities?q=&places=1 (city and district search),
 * GET /me (the signed-in user, their profiles and the inbox counts). Also the JSON builders that
 * other endpoint files reuse: city, cityRef, clubRef, player.
 */
package ru.brarodex.stub;

import static ru.brarodex.stub.BackendStub.contains;
import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class CoreEndpoints {
    private CoreEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.route("GET", "/bootstrap", CoreEndpoints::bootstrap);
        stub.route("GET", "/catalog", CoreEndpoints::catalog);
        stub.route("GET", "/cities", CoreEndpoints::cities);
        stub.route("GET", "/me", CoreEndpoints::me);
    }

    static Object bootstrap(Req req) {
        JsonObject out = req.stub.db.getAsJsonObject("bootstrap").deepCopy();
        JsonArray cities = new JsonArray();
        for (JsonElement c : req.stub.table("cities")) cities.add(city(req.stub, c.getAsJsonObject()));
        out.add("cities", cities);
        return out;
    }

    static Object catalog(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject city = cityOf(stub, req.query("city"));
        String slug = str(city, "slug");
        String sport = sportOf(stub, req.query("sport"));
        JsonArray districts = new JsonArray();
        for (JsonObject d : stub.where("districts", d -> slug.equals(str(d, "city")))) {
            int id = num(d, "id");
            JsonObject out = d.deepCopy();
            out.remove("city");
            out.addProperty("clubs", stub.where("clubs", c -> num(c, "districtId") == id).size());
            out.addProperty("players", stub.where("players", p -> sport.equals(str(p, "sport")) && contains(p, "districts", id)).size());
            districts.add(out);
        }
        JsonArray clubs = new JsonArray();
        for (JsonObject c : stub.where("clubs", c -> slug.equals(str(c, "city")))) {
            int id = num(c, "id");
            JsonObject district = stub.byId("districts", num(c, "districtId"));
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("name", str(c, "name"));
            out.addProperty("slug", str(c, "slug"));
            out.addProperty("district", district == null ? null : str(district, "label"));
            out.add("districtId", c.get("districtId"));
            out.addProperty("address", str(c, "address"));
            out.addProperty("metro", str(c, "metro"));
            out.add("priceFrom", c.get("priceFrom"));
            out.add("tables", c.get("tables"));
            out.addProperty("players", stub.where("players", p -> sport.equals(str(p, "sport")) && contains(p, "clubs", id)).size());
            clubs.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("city", cityRef(city));
        out.add("clubs", clubs);
        out.add("districts", districts);
        return out;
    }

    static Object cities(Req req) {
        BackendStub stub = req.stub;
        String q = req.query("q") == null ? "" : req.query("q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = stub.where("cities", c -> matches(q, c, "name", "label", "region", "slug"));
        // Cities whose name starts with the text come first.
        found.sort((a, b) -> Boolean.compare(!str(a, "name").toLowerCase(Locale.ROOT).startsWith(q), !str(b, "name").toLowerCase(Locale.ROOT).startsWith(q)));
        JsonObject out = new JsonObject();
        if (req.query("places") == null) {
            JsonArray cities = new JsonArray();
            for (JsonObject c : found) cities.add(city(stub, c));
            out.add("cities", cities);
            return out;
        }
        JsonArray places = new JsonArray();
        for (JsonObject c : found) {
            JsonObject place = new JsonObject();
            place.addProperty("kind", "city");
            place.addProperty("name", str(c, "name"));
            place.addProperty("label", str(c, "label"));
            place.addProperty("namePrep", str(c, "namePrep"));
            place.addProperty("slug", str(c, "slug"));
            place.addProperty("region", str(c, "region"));
            place.addProperty("timezone", str(c, "timezone"));
            place.add("lat", c.get("lat"));
            place.add("lng", c.get("lng"));
            place.addProperty("districtNoun", str(c, "districtNoun"));
            place.addProperty("clubs", stub.where("clubs", k -> str(c, "slug").equals(str(k, "city"))).size());
            places.add(place);
        }
        // Districts and towns match by name only once the text is long enough to mean something.
        if (q.length() >= 2) {
            for (JsonObject d : stub.where("districts", d -> matches(q, d, "name", "label"))) {
                JsonObject c = stub.first("cities", k -> str(k, "slug").equals(str(d, "city")));
                JsonObject place = new JsonObject();
                place.addProperty("kind", flag(d, "isTown") ? "town" : "district");
                place.addProperty("name", str(d, "name"));
                place.addProperty("label", str(d, "label"));
                place.addProperty("namePrep", str(d, "namePrep"));
                place.addProperty("slug", str(c, "slug"));
                place.addProperty("town", flag(d, "isTown") ? str(d, "name") : null);
                place.addProperty("region", str(c, "region"));
                place.addProperty("parent", str(c, "name"));
                place.addProperty("timezone", str(c, "timezone"));
                place.add("lat", c.get("lat"));
                place.add("lng", c.get("lng"));
                place.addProperty("districtId", num(d, "id"));
                place.addProperty("districtNoun", str(c, "districtNoun"));
                place.addProperty("clubs", stub.where("clubs", k -> num(k, "districtId") == num(d, "id")).size());
                places.add(place);
            }
        }
        out.add("places", places);
        return out;
    }

    static Object me(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject user = req.requireUser();
        int userId = num(user, "id");
        JsonObject me = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("id", userId);
        u.addProperty("name", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        u.addProperty("firstName", str(user, "firstName"));
        u.addProperty("lastName", str(user, "lastName"));
        u.addProperty("photo", str(user, "photo"));
        u.addProperty("hasTelegram", flag(user, "hasTelegram"));
        u.addProperty("email", str(user, "email"));
        u.addProperty("hasBot", flag(user, "hasBot"));
        u.addProperty("hasChannel", connected(user));
        u.addProperty("createdAt", str(user, "createdAt"));
        u.addProperty("mailOff", flag(user, "mailOff"));
        me.add("user", u);
        JsonArray profiles = new JsonArray();
        for (JsonObject p : stub.where("players", p -> num(p, "userId") == userId)) {
            JsonObject profile = player(stub, p);
            JsonObject city = stub.first("cities", c -> str(c, "slug").equals(str(p, "city")));
            profile.addProperty("cityName", city == null ? null : str(city, "name"));
            profile.add("gaps", new JsonArray());
            profiles.add(profile);
        }
        me.add("profiles", profiles);
        me.add("counts", counts(stub, userId));
        JsonObject links = stub.db.getAsJsonObject("bootstrap").getAsJsonObject("links");
        me.addProperty("inviteUrl", str(links, "site") + "/i/" + userId);
        me.addProperty("botLink", str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("bot"), "url") + "?start=u" + userId);
        me.add("playedQuestions", new JsonArray());
        return me;
    }

    /**
     * The inbox counts of a user: challenges waiting for their answer, conversations whose latest
     * message is from the other side and unread, accepted challenges whose day has passed without
     * a score, and groups they are in.
     */
    public static JsonObject counts(BackendStub stub, int userId) {
        JsonObject counts = new JsonObject();
        counts.addProperty("incoming", stub.where("challenges", c -> InboxEndpoints.incoming(stub, c, userId)).size());
        counts.addProperty("playedAsk", stub.where("challenges", c -> InboxEndpoints.playedAsk(stub, c, userId)).size());
        counts.addProperty("unread", stub.where("conversations", c -> contains(c, "userIds", userId) && unread(c, userId)).size());
        counts.addProperty("groups", stub.where("groups", g -> contains(g, "members", userId)).size());
        return counts;
    }

    static boolean unread(JsonObject conversation, int userId) {
        JsonArray messages = conversation.getAsJsonArray("messages");
        if (messages == null || messages.isEmpty()) return false;
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        JsonObject readUpTo = conversation.getAsJsonObject("readUpTo");
        int read = readUpTo == null ? 0 : num(readUpTo, String.valueOf(userId));
        return num(last, "fromUserId") != userId && num(last, "id") > read;
    }

    /** A city as Bootstrap.cities holds it, with its club and player counts. */
    public static JsonObject city(BackendStub stub, JsonObject c) {
        JsonObject out = c.deepCopy();
        String slug = str(c, "slug");
        out.addProperty("clubs", stub.where("clubs", k -> slug.equals(str(k, "city"))).size());
        out.addProperty("players", stub.where("players", p -> slug.equals(str(p, "city")) && flag(p, "visible")).size());
        return out;
    }

    /** A city as Home.CityRef: slug, name, namePrep, districtNoun, timezone. */
    public static JsonObject cityRef(JsonObject c) {
        JsonObject out = new JsonObject();
        for (String f : new String[] {"slug", "name", "namePrep", "districtNoun", "timezone"}) out.addProperty(f, str(c, f));
        return out;
    }

    /** A club as Player.ClubRef: id, name, slug, address, metro. */
    public static JsonObject clubRef(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(c, "id"));
        for (String f : new String[] {"name", "slug", "address", "metro"}) out.addProperty(f, str(c, f));
        return out;
    }

    /** The user has a channel for notices: the channel or the bot. */
    static boolean connected(JsonObject user) {
        return flag(user, "hasChannel") || flag(user, "hasBot");
    }

    /** A player row as the app's Player: name from the user, level from the rating, clubs and districts expanded. */
    public static JsonObject player(BackendStub stub, JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonObject user = stub.byId("users", num(p, "userId"));
        String first = user == null ? "" : str(user, "firstName");
        String last = user == null ? "" : str(user, "lastName");
        out.addProperty("name", (first + " " + last).trim());
        out.addProperty("shortName", last == null || last.isEmpty() ? first : first + " " + last.charAt(0) + ".");
        out.addProperty("fullNameComplete", last != null && !last.isEmpty());
        out.addProperty("photo", user == null ? null : str(user, "photo"));
        out.addProperty("level", levelFor(stub, num(p, "rating")));
        JsonObject city = stub.first("cities", c -> str(c, "slug").equals(str(p, "city")));
        out.addProperty("timezone", city == null ? null : str(city, "timezone"));
        out.addProperty("confirmed", !"self".equals(str(p, "ratingSource")));
        out.addProperty("ratingSource", String.valueOf(str(p, "ratingSource")).toUpperCase(Locale.ROOT));
        out.addProperty("rubbers", label(stub, "rubbers", str(p, "rubbers")));
        JsonArray clubs = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("clubs")) {
            JsonObject c = stub.byId("clubs", id.getAsInt());
            if (c != null) clubs.add(clubRef(c));
        }
        out.add("clubs", clubs);
        JsonArray districts = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("districts")) {
            JsonObject d = stub.byId("districts", id.getAsInt());
            if (d == null) continue;
            JsonObject ref = new JsonObject();
            ref.addProperty("id", num(d, "id"));
            ref.addProperty("name", str(d, "name"));
            ref.addProperty("label", str(d, "label"));
            ref.addProperty("isTown", flag(d, "isTown"));
            districts.add(ref);
        }
        out.add("districts", districts);
        return out;
    }

    /** The label of a key in one of the bootstrap's key/label lists; the key itself when the list lacks it. */
    public static String label(BackendStub stub, String list, String key) {
        for (JsonElement e : stub.db.getAsJsonObject("bootstrap").getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "key").equals(key)) return str(e.getAsJsonObject(), "label");
        }
        return key;
    }

    /** The label of the highest level whose threshold the rating reaches. */
    public static String levelFor(BackendStub stub, int rating) {
        String label = null;
        for (JsonElement e : stub.db.getAsJsonObject("bootstrap").getAsJsonArray("levels")) {
            if (rating >= num(e.getAsJsonObject(), "rating")) label = str(e.getAsJsonObject(), "label");
        }
        return label;
    }

    /** The city of a slug, or the default city for none; 404 for an unknown slug. */
    public static JsonObject cityOf(BackendStub stub, String slug) throws Fail {
        String wanted = slug != null ? slug : str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("defaults"), "city");
        JsonObject city = stub.first("cities", c -> wanted.equals(str(c, "slug")));
        if (city == null) throw new Fail(404, "Город не найден.");
        return city;
    }

    /**
     * The sport asked for, or the default sport when none is given: the app sends an empty sport
     * before its first bootstrap has arrived (a first start by a link).
     */
    public static String sportOf(BackendStub stub, String sport) {
        return sport != null && !sport.isEmpty() ? sport : str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("defaults"), "sport");
    }

    static boolean matches(String q, JsonObject row, String... fields) {
        if (q.isEmpty()) return true;
        for (String f : fields) {
            String value = str(row, f);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }
}

/*
 * BACKEND STAND-IN, players: list, player page, blocks, challenges sent from the player page. See BackendStub for the structure.
 * GET /players?city=&sport=&name=&ratingFrom=&ratingTo=&district=&club=&slots= filters the city's
 * visible players by each field given (slots: keys such as "tue_evening" or the short forms
 * "wd_evening"/"we_day", matched after expansion to day keys); with none found it lists the
 * nearest ones with what they miss. GET /home: the city's numbers, whether the viewer has a
 * profile there and the players of a level close to theirs. GET /players/{id}: the page with the
 * relation to the viewer (contacts only once open), offers and similar players.
 * POST /players/{id}/block {block}: kept in the table "blocks". POST /challenges (a challenge, an
 * answer to an offer, or another time for a received challenge, which then closes) and
 * POST /conversations {userId} (finds or opens the conversation once contacts are open) store rows
 * in "challenges" and "conversations" with the fields seed.json uses, for the inbox endpoints.
 * Also the helpers GameEndpoints uses: a viewer's profile, a player as shown, dates in words.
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
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class PlayerEndpoints {
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    static final String[] DAY_SHORT = {"пн", "вт", "ср", "чт", "пт", "сб", "вс"};
    static final String[] MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля",
            "августа", "сентября", "октября", "ноября", "декабря"};

    private PlayerEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.route("GET", "/players", PlayerEndpoints::players);
        stub.route("GET", "/home", PlayerEndpoints::home);
        stub.route("GET", "/players/{id}", PlayerEndpoints::page);
        stub.route("POST", "/players/{id}/block", PlayerEndpoints::block);
        stub.route("POST", "/challenges", PlayerEndpoints::challenge);
        stub.route("POST", "/conversations", PlayerEndpoints::conversation);
    }

    // ------------------------------------------------------------------ helpers

    /** The user's profile in the city and sport, or null. */
    static JsonObject profileOf(BackendStub stub, JsonObject user, String city, String sport) {
        if (user == null) return null;
        return stub.first("players", p -> num(p, "userId") == num(user, "id") && city.equals(str(p, "city")) && sport.equals(str(p, "sport")));
    }

    static boolean blocked(BackendStub stub, int by, int whom) {
        return stub.first("blocks", b -> num(b, "userId") == by && num(b, "blockedUserId") == whom) != null;
    }

    /** Blocks or unblocks: keeps one row in "blocks" while by blocks whom, none otherwise. */
    static void setBlocked(BackendStub stub, int by, int whom, boolean block) {
        JsonArray blocks = stub.table("blocks");
        for (int i = blocks.size() - 1; i >= 0; i--) {
            JsonObject b = blocks.get(i).getAsJsonObject();
            if (num(b, "userId") == by && num(b, "blockedUserId") == whom) blocks.remove(i);
        }
        if (block) {
            JsonObject b = new JsonObject();
            b.addProperty("userId", by);
            b.addProperty("blockedUserId", whom);
            blocks.add(b);
        }
    }

    /** "open" (contacts open), "incoming" (their challenge waits for the viewer), "sent", or null. */
    static String relation(BackendStub stub, JsonObject viewer, JsonObject p) {
        if (viewer == null) return null;
        int me = num(viewer, "id");
        int them = num(p, "userId");
        if (me == them) return null;
        if (flag(p, "contactsPublic")) return "open";
        if (stub.first("challenges", c -> between(c, me, them) && "accepted".equals(str(c, "status"))) != null) return "open";
        if (stub.first("challenges", c -> num(c, "fromUserId") == them && num(c, "toUserId") == me && "pending".equals(str(c, "status"))) != null) return "incoming";
        if (stub.first("challenges", c -> num(c, "fromUserId") == me && num(c, "toUserId") == them && "pending".equals(str(c, "status"))) != null) return "sent";
        return null;
    }

    static boolean between(JsonObject c, int a, int b) {
        return num(c, "fromUserId") == a && num(c, "toUserId") == b || num(c, "fromUserId") == b && num(c, "toUserId") == a;
    }

    /** A player as the app shows him to the viewer: with slot words and the relation. */
    static JsonObject shown(BackendStub stub, JsonObject p, JsonObject viewer) {
        JsonObject out = CoreEndpoints.player(stub, p);
        JsonArray labels = new JsonArray();
        JsonArray shorts = new JsonArray();
        for (JsonElement slot : p.getAsJsonArray("slots")) {
            String key = slot.getAsString();
            String day = key.substring(0, Math.max(0, key.indexOf('_')));
            String part = key.substring(key.indexOf('_') + 1);
            String days = day.isEmpty() ? "каждый день" : "wd".equals(day) ? "будни" : "we".equals(day) ? "выходные" : DAY_SHORT[Arrays.asList(DAYS).indexOf(day)];
            for (JsonElement s : stub.db.getAsJsonObject("bootstrap").getAsJsonArray("slots")) {
                if (!part.equals(str(s.getAsJsonObject(), "id"))) continue;
                labels.add(days + ", " + str(s.getAsJsonObject(), "label"));
                shorts.add(days + " " + str(s.getAsJsonObject(), "short"));
            }
        }
        out.add("slots", stub.gson.toJsonTree(expand(p.getAsJsonArray("slots"))));
        out.add("slotLabels", labels);
        out.add("slotShorts", shorts);
        out.addProperty("relation", relation(stub, viewer, p));
        return out;
    }

    /**
     * Slot keys with the short forms wd_ (weekdays) and we_ (weekend), and the profile form's bare
     * parts of the day (every day), spread over the days.
     */
    static Set<String> expand(Iterable<?> slots) {
        Set<String> keys = new LinkedHashSet<>();
        for (Object item : slots) {
            String slot = item instanceof JsonElement ? ((JsonElement) item).getAsString() : String.valueOf(item);
            if (!slot.contains("_")) for (String day : DAYS) keys.add(day + "_" + slot);
            else if (slot.startsWith("wd_")) for (int d = 0; d < 5; d++) keys.add(DAYS[d] + slot.substring(2));
            else if (slot.startsWith("we_")) for (int d = 5; d < 7; d++) keys.add(DAYS[d] + slot.substring(2));
            else keys.add(slot);
        }
        return keys;
    }

    /** The slot key of a day and a start time: morning before 12, day before 18, then evening. */
    static String slotOf(LocalDate date, String time) {
        int hour = LocalTime.parse(time).getHour();
        return DAYS[date.getDayOfWeek().getValue() - 1] + "_" + (hour < 12 ? "morning" : hour < 18 ? "day" : "evening");
    }

    /** "сб, 14 декабря". */
    static String dayText(LocalDate date) {
        return DAY_SHORT[date.getDayOfWeek().getValue() - 1] + ", " + date.getDayOfMonth() + " " + MONTHS[date.getMonthValue() - 1];
    }

    static ZoneId zoneOf(BackendStub stub, String citySlug) {
        JsonObject city = stub.first("cities", c -> citySlug.equals(str(c, "slug")));
        return ZoneId.of(city == null ? "Europe/Moscow" : str(city, "timezone"));
    }

    static OffsetDateTime startOf(BackendStub stub, String city, String date, String time) {
        return LocalDate.parse(date).atTime(LocalTime.parse(time)).atZone(zoneOf(stub, city)).toOffsetDateTime();
    }

    static Integer intOrNull(String s) {
        try {
            return s == null || s.isBlank() ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer intOrNull(JsonObject body, String field) {
        JsonElement e = body.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.getAsJsonPrimitive().isNumber() ? Integer.valueOf(e.getAsInt()) : intOrNull(e.getAsString());
    }

    // ------------------------------------------------------------------ list and home

    static Object players(Req req) throws Fail {
        BackendStub stub = req.stub;
        String city = str(CoreEndpoints.cityOf(stub, req.query("city")), "slug");
        String sport = CoreEndpoints.sportOf(req.stub, req.query("sport"));
        JsonObject viewer = req.user();
        String name = req.query("name") == null ? "" : req.query("name").trim().toLowerCase(Locale.ROOT);
        Integer from = intOrNull(req.query("ratingFrom"));
        Integer to = intOrNull(req.query("ratingTo"));
        Integer district = intOrNull(req.query("district"));
        Integer club = intOrNull(req.query("club"));
        Set<String> slots = req.query("slots") == null || req.query("slots").isEmpty() ? Set.of() : expand(Arrays.asList(req.query("slots").split(",")));
        JsonObject mine = profileOf(stub, viewer, city, sport);
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> nearest = new ArrayList<>();
        List<JsonObject> candidates = stub.where("players", p -> city.equals(str(p, "city")) && sport.equals(str(p, "sport"))
                && flag(p, "visible") && (viewer == null || num(p, "userId") != num(viewer, "id")));
        int rating = mine == null ? 0 : num(mine, "rating");
        candidates.sort(Comparator.comparingInt(p -> mine == null ? -num(p, "rating") : Math.abs(num(p, "rating") - rating)));
        for (JsonObject p : candidates) {
            JsonObject shown = shown(stub, p, viewer);
            JsonArray misses = new JsonArray();
            if (!name.isEmpty() && !str(shown, "name").toLowerCase(Locale.ROOT).contains(name)) misses.add("имя");
            if (from != null && num(p, "rating") < from || to != null && num(p, "rating") > to) misses.add("рейтинг");
            if (district != null && !contains(p, "districts", district)) misses.add("район");
            if (club != null && !contains(p, "clubs", club)) misses.add("клуб");
            if (!slots.isEmpty() && expand(p.getAsJsonArray("slots")).stream().noneMatch(slots::contains)) misses.add("время");
            if (misses.isEmpty()) {
                found.add(shown);
            } else if (nearest.size() < 5) {
                JsonObject near = new JsonObject();
                near.add("player", shown);
                near.add("misses", misses);
                nearest.add(near);
            }
        }
        nearest.sort(Comparator.comparingInt(n -> n.getAsJsonArray("misses").size()));
        JsonObject out = new JsonObject();
        out.addProperty("total", found.size());
        out.add("players", stub.gson.toJsonTree(found));
        out.add("nearest", stub.gson.toJsonTree(found.isEmpty() ? nearest : List.of()));
        JsonObject viewerRating = new JsonObject();
        viewerRating.addProperty("here", mine != null);
        viewerRating.addProperty("rating", rating);
        out.add("viewerRating", viewerRating);
        return out;
    }

    static Object home(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject city = CoreEndpoints.cityOf(stub, req.query("city"));
        String slug = str(city, "slug");
        String sport = CoreEndpoints.sportOf(req.stub, req.query("sport"));
        JsonObject viewer = req.user();
        JsonObject mine = profileOf(stub, viewer, slug, sport);
        JsonObject out = new JsonObject();
        out.add("city", CoreEndpoints.cityRef(city));
        JsonObject stats = new JsonObject();
        stats.addProperty("players", stub.where("players", p -> slug.equals(str(p, "city")) && sport.equals(str(p, "sport")) && flag(p, "visible")).size());
        stats.addProperty("clubs", stub.where("clubs", c -> slug.equals(str(c, "city"))).size());
        stats.addProperty("districts", stub.where("districts", d -> slug.equals(str(d, "city"))).size());
        out.add("stats", stats);
        out.addProperty("hasProfileHere", mine != null);
        JsonObject myRating = new JsonObject();
        myRating.addProperty("here", mine != null);
        myRating.addProperty("rating", mine == null ? 0 : num(mine, "rating"));
        myRating.addProperty("source", mine == null ? null : str(mine, "ratingSource"));
        out.add("myRating", myRating);
        out.addProperty("myOffers", viewer == null ? 0 : stub.where("offers", o -> num(o, "userId") == num(viewer, "id") && slug.equals(str(o, "city"))).size());
        // Players within 150 of the viewer's rating, with what else they share.
        JsonArray matches = new JsonArray();
        if (mine != null) {
            for (JsonObject p : stub.where("players", p -> slug.equals(str(p, "city")) && sport.equals(str(p, "sport")) && flag(p, "visible")
                    && num(p, "userId") != num(viewer, "id") && Math.abs(num(p, "rating") - num(mine, "rating")) <= 150)) {
                JsonArray reasons = new JsonArray();
                reasons.add("уровень ±" + Math.abs(num(p, "rating") - num(mine, "rating")));
                Set<String> common = expand(p.getAsJsonArray("slots"));
                common.retainAll(expand(mine.getAsJsonArray("slots")));
                if (!common.isEmpty()) reasons.add("общее время");
                for (JsonElement d : p.getAsJsonArray("districts")) {
                    if (contains(mine, "districts", d.getAsInt())) {
                        reasons.add("ваш район");
                        break;
                    }
                }
                JsonObject match = new JsonObject();
                match.add("player", shown(stub, p, viewer));
                match.add("reasons", reasons);
                matches.add(match);
            }
        }
        out.add("matches", matches);
        return out;
    }

    // ------------------------------------------------------------------ player page

    static JsonObject playerRow(BackendStub stub, String id) throws Fail {
        Integer n = intOrNull(id);
        JsonObject p = n == null ? null : stub.byId("players", n);
        if (p == null) throw new Fail(404, "Игрок не найден.");
        return p;
    }

    static Object page(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject p = playerRow(stub, req.path("id"));
        JsonObject viewer = req.user();
        JsonObject user = stub.byId("users", num(p, "userId"));
        boolean own = viewer != null && num(viewer, "id") == num(p, "userId");
        JsonObject player = shown(stub, p, viewer);
        if (own || "open".equals(str(player, "relation"))) {
            JsonArray contacts = new JsonArray();
            if (str(user, "phone") != null) contacts.add(contact("phone", "Телефон", str(user, "phone"), "tel:" + str(user, "phone")));
            if (str(user, "email") != null) contacts.add(contact("email", "Почта", str(user, "email"), "mailto:" + str(user, "email")));
            player.add("contacts", contacts);
        }
        JsonObject out = new JsonObject();
        out.add("player", player);
        out.addProperty("own", own);
        out.addProperty("reachable", flag(user, "hasBot") || str(user, "email") != null && !flag(user, "mailOff"));
        out.addProperty("viewerHasProfile", profileOf(stub, viewer, str(p, "city"), str(p, "sport")) != null);
        out.addProperty("blockedByMe", viewer != null && blocked(stub, num(viewer, "id"), num(p, "userId")));
        out.addProperty("blockedMe", viewer != null && blocked(stub, num(p, "userId"), num(viewer, "id")));
        JsonArray offers = new JsonArray();
        for (JsonObject o : GameEndpoints.currentOffers(stub, str(p, "city"), str(p, "sport"))) {
            if (num(o, "userId") == num(p, "userId")) offers.add(GameEndpoints.offer(stub, o, viewer));
        }
        out.add("offers", offers);
        JsonArray similar = new JsonArray();
        for (JsonObject s : stub.where("players", s -> str(p, "city").equals(str(s, "city")) && str(p, "sport").equals(str(s, "sport"))
                && flag(s, "visible") && num(s, "id") != num(p, "id") && (viewer == null || num(s, "userId") != num(viewer, "id"))
                && Math.abs(num(s, "rating") - num(p, "rating")) <= 150)) {
            similar.add(shown(stub, s, viewer));
        }
        out.add("similar", similar);
        return out;
    }

    static JsonObject contact(String kind, String label, String value, String href) {
        JsonObject c = new JsonObject();
        c.addProperty("kind", kind);
        c.addProperty("label", label);
        c.addProperty("value", value);
        c.addProperty("href", href);
        return c;
    }

    static Object block(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        JsonObject p = playerRow(stub, req.path("id"));
        int me = num(viewer, "id");
        int them = num(p, "userId");
        if (me == them) throw new Fail(400, "Себя заблокировать нельзя.");
        boolean block = flag(req.body(), "block");
        setBlocked(stub, me, them, block);
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("blocked", block);
        return ok;
    }

    // ------------------------------------------------------------------ challenge and conversation

    static Object challenge(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        JsonObject body = req.body();
        Integer to = intOrNull(body, "to");
        JsonObject p = to == null ? null : stub.byId("players", to);
        if (p == null) throw new Fail(404, "Игрок не найден.");
        int me = num(viewer, "id");
        int them = num(p, "userId");
        if (me == them) throw new Fail(400, "Себе вызов не бросить.");
        if (profileOf(stub, viewer, str(p, "city"), str(p, "sport")) == null) {
            throw new Fail(400, "Сначала заполните анкету в этом городе.").flag("needProfile");
        }
        if (blocked(stub, them, me) || blocked(stub, me, them)) throw new Fail(403, "Вызов этому игроку отправить нельзя.");
        Integer counterOf = intOrNull(body, "counterOf");
        JsonObject original = null;
        if (counterOf != null) {
            original = stub.byId("challenges", counterOf);
            if (original == null || num(original, "toUserId") != me || num(original, "fromUserId") != them || !"pending".equals(str(original, "status"))) {
                throw new Fail(400, "Этот вызов уже закрыт.");
            }
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        if (original == null) {
            // One open challenge between two players at a time; an accepted game not yet played
            // keeps the contacts open instead.
            String today = LocalDate.now(zoneOf(stub, str(p, "city"))).toString();
            if (stub.first("challenges", c -> between(c, me, them) && "pending".equals(str(c, "status"))) != null) {
                ok.addProperty("already", "pending");
                return ok;
            }
            if (stub.first("challenges", c -> between(c, me, them) && "accepted".equals(str(c, "status"))
                    && (str(c, "day") == null || str(c, "day").compareTo(today) >= 0)) != null) {
                ok.addProperty("already", "open");
                return ok;
            }
        }
        String day = body.has("day") && !body.get("day").isJsonNull() ? body.get("day").getAsString() : null;
        if (day != null) {
            LocalDate date = LocalDate.parse(day);
            if (date.isBefore(LocalDate.now(zoneOf(stub, str(p, "city"))))) throw new Fail(400, "Этот день уже прошёл.");
        }
        Integer offer = intOrNull(body, "offer");
        if (offer != null && (stub.byId("offers", offer) == null || num(stub.byId("offers", offer), "userId") != them)) {
            throw new Fail(400, "Предложение уже снято.");
        }
        JsonObject c = new JsonObject();
        int id = stub.nextId("challenges");
        c.addProperty("id", id);
        c.addProperty("fromUserId", me);
        c.addProperty("toUserId", them);
        c.addProperty("city", str(p, "city"));
        c.addProperty("sport", str(p, "sport"));
        c.addProperty("day", day);
        c.add("time", body.get("time"));
        c.add("clubId", body.get("club"));
        c.add("districtId", body.get("district"));
        c.add("offerId", body.get("offer"));
        c.add("counterOf", body.get("counterOf"));
        c.add("note", body.get("note") != null && !body.get("note").getAsString().isEmpty() ? body.get("note") : null);
        c.addProperty("status", "pending");
        c.addProperty("createdAt", OffsetDateTime.now(BackendStub.MOSCOW).withNano(0).toString());
        stub.table("challenges").add(c);
        if (original != null) {
            // The received challenge closes; the new one carries the other time.
            original.addProperty("status", "declined");
            original.addProperty("counterId", id);
            original.addProperty("respondedAt", c.get("createdAt").getAsString());
        }
        ok.addProperty("id", id);
        ok.addProperty("created", true);
        return ok;
    }

    static Object conversation(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        Integer userId = intOrNull(req.body(), "userId");
        JsonObject other = userId == null ? null : stub.byId("users", userId);
        if (other == null) throw new Fail(404, "Игрок не найден.");
        int me = num(viewer, "id");
        if (me == userId) throw new Fail(400, "Себе не написать.");
        if (blocked(stub, userId, me) || blocked(stub, me, userId)) throw new Fail(403, "Написать этому игроку нельзя.");
        JsonObject found = stub.first("conversations", c -> contains(c, "userIds", me) && contains(c, "userIds", userId));
        if (found == null) {
            boolean open = false;
            for (JsonObject p : stub.where("players", p -> num(p, "userId") == userId)) open |= "open".equals(relation(stub, viewer, p));
            if (!open) throw new Fail(403, "Переписка откроется после принятого вызова.");
            found = new JsonObject();
            found.addProperty("id", stub.nextId("conversations"));
            JsonArray users = new JsonArray();
            users.add(me);
            users.add(userId);
            found.add("userIds", users);
            found.addProperty("closed", false);
            found.add("readUpTo", new JsonObject());
            found.add("messages", new JsonArray());
            stub.table("conversations").add(found);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("id", num(found, "id"));
        return ok;
    }
}

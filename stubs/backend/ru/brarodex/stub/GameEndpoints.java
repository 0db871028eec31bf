/*
 * BACKEND STAND-IN, games: offers and group games. See BackendStub for the structure.
 * Offers ("offers": a player's day, time, duration, club or district, level and note) and group
 * games ("groups": club, day, time, tables, places, level, the organizer, the players signed up in
 * "members" and the waiting list in "waiting").
 * GET /games?city=&sport=: the city's current offers (the viewer's own apart, as mine) and its
 * open group games. POST /games publishes an offer (answer: how many players it suits by time and
 * level), DELETE /games/{id} takes one's own offer down; an offer is answered with a challenge
 * that names it (PlayerEndpoints). POST /groups creates a game (the organizer needs the bot
 * channel and takes the first place), GET /groups lists the viewer's games ahead, GET /groups/{id}
 * shows one, POST /groups/{id} {action} acts on it: join (a free place, else the waiting list),
 * leave (the first waiting player moves up), and for the organizer cancel (with stop: no more
 * repeats), stop, remove {userId}. A weekly game that is over or cancelled makes the next week's.
 */
package ru.brarodex.stub;

import static ru.brarodex.stub.BackendStub.contains;
import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;
import static ru.brarodex.stub.PlayerEndpoints.intOrNull;
import static ru.brarodex.stub.PlayerEndpoints.profileOf;
import static ru.brarodex.stub.PlayerEndpoints.startOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class GameEndpoints {
    private GameEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.mergeSeed("seed-games.json");
        stub.route("GET", "/games", GameEndpoints::games);
        stub.route("POST", "/games", GameEndpoints::publish);
        stub.route("DELETE", "/games/{id}", GameEndpoints::delete);
        stub.route("POST", "/groups", GameEndpoints::create);
        stub.route("GET", "/groups", GameEndpoints::myGroups);
        stub.route("GET", "/groups/{id}", GameEndpoints::group);
        stub.route("POST", "/groups/{id}", GameEndpoints::act);
    }

    // ------------------------------------------------------------------ offers

    /** Offers of the city whose start is still ahead, soonest first. */
    static List<JsonObject> currentOffers(BackendStub stub, String city, String sport) {
        OffsetDateTime now = OffsetDateTime.now();
        List<JsonObject> offers = stub.where("offers", o -> city.equals(str(o, "city")) && sport.equals(str(o, "sport"))
                && startOf(stub, city, str(o, "date"), str(o, "time")).isAfter(now));
        offers.sort(Comparator.comparing(o -> str(o, "date") + str(o, "time")));
        return offers;
    }

    static String levelText(Integer from, Integer to) {
        if (from != null && to != null) return "рейтинг " + from + "–" + to;
        if (from != null) return "рейтинг от " + from;
        if (to != null) return "рейтинг до " + to;
        return null;
    }

    static JsonObject offer(BackendStub stub, JsonObject o, JsonObject viewer) {
        String city = str(o, "city");
        JsonObject out = new JsonObject();
        out.addProperty("id", num(o, "id"));
        JsonObject author = stub.first("players", p -> num(p, "userId") == num(o, "userId") && city.equals(str(p, "city")) && str(o, "sport").equals(str(p, "sport")));
        if (author != null) out.add("player", PlayerEndpoints.shown(stub, author, viewer));
        LocalDate date = LocalDate.parse(str(o, "date"));
        OffsetDateTime start = startOf(stub, city, str(o, "date"), str(o, "time"));
        out.addProperty("day", PlayerEndpoints.dayText(date));
        out.addProperty("time", str(o, "time"));
        out.addProperty("when", PlayerEndpoints.dayText(date) + ", " + str(o, "time"));
        out.addProperty("startsAt", start.toString());
        out.addProperty("endsAt", start.plusMinutes(num(o, "duration")).toString());
        out.addProperty("durationMin", num(o, "duration"));
        out.addProperty("repeat", flag(o, "repeatWeekly"));
        JsonObject club = o.get("clubId") == null || o.get("clubId").isJsonNull() ? null : stub.byId("clubs", num(o, "clubId"));
        JsonObject district = o.get("districtId") == null || o.get("districtId").isJsonNull() ? null : stub.byId("districts", num(o, "districtId"));
        if (club != null) {
            out.add("club", CoreEndpoints.clubRef(club));
            out.addProperty("where", str(club, "name"));
        } else if (district != null) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", num(district, "id"));
            ref.addProperty("name", str(district, "name"));
            ref.addProperty("label", str(district, "label"));
            ref.addProperty("isTown", flag(district, "isTown"));
            out.add("district", ref);
            out.addProperty("where", str(district, "name"));
        } else {
            out.addProperty("where", "клуб по договорённости");
        }
        out.addProperty("note", str(o, "note"));
        Integer from = intOrNull(o, "ratingFrom");
        Integer to = intOrNull(o, "ratingTo");
        String levelText = levelText(from, to);
        for (JsonElement l : stub.db.getAsJsonObject("bootstrap").getAsJsonObject("offer").getAsJsonArray("levels")) {
            if (levelText == null && str(l.getAsJsonObject(), "value").equals(str(o, "level"))) levelText = str(l.getAsJsonObject(), "label");
        }
        out.addProperty("levelText", levelText);
        out.add("ratingFrom", o.get("ratingFrom"));
        out.add("ratingTo", o.get("ratingTo"));
        JsonObject mine = profileOf(stub, viewer, city, str(o, "sport"));
        if (mine != null && (from != null || to != null)) out.addProperty("fits", fits(num(mine, "rating"), from, to));
        out.addProperty("responses", stub.where("challenges", c -> num(c, "offerId") == num(o, "id")).size());
        out.addProperty("mine", viewer != null && num(viewer, "id") == num(o, "userId"));
        return out;
    }

    static boolean fits(int rating, Integer from, Integer to) {
        return (from == null || rating >= from) && (to == null || rating <= to);
    }

    static Object games(Req req) throws Fail {
        BackendStub stub = req.stub;
        String city = str(CoreEndpoints.cityOf(stub, req.query("city")), "slug");
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        JsonObject viewer = req.user();
        JsonObject profile = profileOf(stub, viewer, city, sport);
        JsonArray offers = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonObject o : currentOffers(stub, city, sport)) {
            boolean own = viewer != null && num(o, "userId") == num(viewer, "id");
            (own ? mine : offers).add(offer(stub, o, viewer));
        }
        rollRepeats(stub);
        JsonArray groups = new JsonArray();
        OffsetDateTime now = OffsetDateTime.now();
        for (JsonObject g : stub.where("groups", g -> city.equals(str(g, "city")) && sport.equals(str(g, "sport")) && flag(g, "open")
                && !flag(g, "cancelled") && start(stub, g).isAfter(now))) {
            groups.add(card(stub, g));
        }
        JsonObject out = new JsonObject();
        out.add("offers", offers);
        out.add("mine", mine);
        out.add("groups", groups);
        out.addProperty("hasProfileHere", profile != null);
        out.add("myRating", profile == null ? null : new JsonPrimitive(num(profile, "rating")));
        return out;
    }

    static Object publish(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        String city = str(CoreEndpoints.cityOf(stub, req.query("city")), "slug");
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        if (profileOf(stub, viewer, city, sport) == null) throw new Fail(400, "Сначала заполните анкету в этом городе.").flag("needProfile");
        JsonObject body = req.body();
        String date = str(body, "date");
        String time = str(body, "time");
        if (date == null || time == null) throw new Fail(400, "Выберите день и время.");
        if (!startOf(stub, city, date, time).isAfter(OffsetDateTime.now())) throw new Fail(400, "Это время уже прошло.");
        boolean custom = "custom".equals(str(body, "level"));
        Integer from = custom ? intOrNull(body, "from") : null;
        Integer to = custom ? intOrNull(body, "to") : null;
        JsonObject o = new JsonObject();
        o.addProperty("id", stub.nextId("offers"));
        o.addProperty("userId", num(viewer, "id"));
        o.addProperty("city", city);
        o.addProperty("sport", sport);
        o.addProperty("date", date);
        o.addProperty("time", time);
        o.addProperty("duration", num(body, "duration") > 0 ? num(body, "duration") : 90);
        o.add("clubId", body.get("club"));
        o.add("districtId", body.get("club") == null || body.get("club").isJsonNull() ? body.get("district") : null);
        o.addProperty("level", str(body, "level"));
        o.addProperty("ratingFrom", from);
        o.addProperty("ratingTo", to);
        o.addProperty("note", str(body, "note") == null || str(body, "note").isEmpty() ? null : str(body, "note"));
        o.addProperty("repeatWeekly", flag(body, "repeatWeekly"));
        o.addProperty("createdAt", OffsetDateTime.now(BackendStub.MOSCOW).withNano(0).toString());
        stub.table("offers").add(o);
        // The players whose free time holds the offer's slot and whose rating is in its range.
        String slot = PlayerEndpoints.slotOf(LocalDate.parse(date), time);
        int matches = stub.where("players", p -> city.equals(str(p, "city")) && sport.equals(str(p, "sport")) && flag(p, "visible")
                && num(p, "userId") != num(viewer, "id") && PlayerEndpoints.expand(p.getAsJsonArray("slots")).contains(slot)
                && fits(num(p, "rating"), from, to)).size();
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("id", num(o, "id"));
        ok.addProperty("matches", matches);
        return ok;
    }

    static Object delete(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        Integer id = intOrNull(req.path("id"));
        JsonObject o = id == null ? null : stub.byId("offers", id);
        if (o == null) throw new Fail(404, "Предложение уже снято.");
        if (num(o, "userId") != num(viewer, "id")) throw new Fail(403, "Снять можно только своё предложение.");
        stub.table("offers").remove(o);
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        return ok;
    }

    // ------------------------------------------------------------------ group games

    static OffsetDateTime start(BackendStub stub, JsonObject g) {
        return startOf(stub, str(g, "city"), str(g, "date"), str(g, "time"));
    }

    static List<Integer> ids(JsonObject g, String field) {
        List<Integer> ids = new ArrayList<>();
        if (g.has(field)) for (JsonElement e : g.getAsJsonArray(field)) ids.add(e.getAsInt());
        return ids;
    }

    static void remove(JsonObject g, String field, int userId) {
        JsonArray a = g.getAsJsonArray(field);
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsInt() == userId) a.remove(i);
    }

    /** A weekly game that is over or cancelled gets the next week's game, once. */
    static void rollRepeats(BackendStub stub) {
        OffsetDateTime now = OffsetDateTime.now();
        for (JsonObject g : stub.where("groups", g -> flag(g, "repeatWeekly") && !flag(g, "repeatStopped") && !g.has("nextId"))) {
            if (!flag(g, "cancelled") && start(stub, g).isAfter(now)) continue;
            JsonObject next = g.deepCopy();
            LocalDate date = LocalDate.parse(str(g, "date"));
            do date = date.plusDays(7); while (!startOf(stub, str(g, "city"), date.toString(), str(g, "time")).isAfter(now));
            next.addProperty("id", stub.nextId("groups"));
            next.addProperty("date", date.toString());
            next.addProperty("cancelled", false);
            JsonArray members = new JsonArray();
            members.add(num(g, "organizerUserId"));
            next.add("members", members);
            next.add("waiting", new JsonArray());
            g.addProperty("nextId", num(next, "id"));
            stub.table("groups").add(next);
        }
    }

    static JsonObject groupRow(BackendStub stub, String id) throws Fail {
        rollRepeats(stub);
        Integer n = intOrNull(id);
        JsonObject g = n == null ? null : stub.byId("groups", n);
        if (g == null) throw new Fail(404, "Игра не найдена.");
        return g;
    }

    /** A game as a row of the games list and of my games. */
    static JsonObject card(BackendStub stub, JsonObject g) {
        JsonObject club = stub.byId("clubs", num(g, "clubId"));
        LocalDate date = LocalDate.parse(str(g, "date"));
        int going = ids(g, "members").size();
        int max = num(g, "maxPlayers");
        JsonObject out = new JsonObject();
        out.addProperty("id", num(g, "id"));
        out.addProperty("title", str(g, "title"));
        String level = levelText(intOrNull(g, "ratingFrom"), intOrNull(g, "ratingTo"));
        out.addProperty("level", level == null ? "любой уровень" : level);
        out.addProperty("day", PlayerEndpoints.dayText(date));
        out.addProperty("time", str(g, "time"));
        out.addProperty("when", PlayerEndpoints.dayText(date) + ", " + str(g, "time"));
        out.addProperty("club", club == null ? null : str(club, "name"));
        out.addProperty("metro", club == null ? null : str(club, "metro"));
        out.addProperty("price", str(g, "price"));
        out.addProperty("note", str(g, "note"));
        out.addProperty("tables", num(g, "tables"));
        out.addProperty("going", going);
        out.addProperty("max", max);
        out.addProperty("free", going < max ? "свободно: " + (max - going) : "лист ожидания: " + ids(g, "waiting").size());
        out.addProperty("state", flag(g, "cancelled") ? "cancelled" : going >= max ? "full" : "open");
        out.addProperty("url", "https://site.example/igry/" + num(g, "id"));
        out.addProperty("repeat", flag(g, "repeatWeekly") && !flag(g, "repeatStopped"));
        return out;
    }

    static JsonObject entry(BackendStub stub, JsonObject g, int userId, JsonObject viewer) {
        JsonObject user = stub.byId("users", userId);
        JsonObject profile = profileOf(stub, user, str(g, "city"), str(g, "sport"));
        JsonObject e = new JsonObject();
        e.addProperty("userId", userId);
        e.addProperty("name", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        e.add("rating", profile == null ? null : profile.get("rating"));
        e.addProperty("source", profile == null ? null : str(profile, "ratingSource"));
        e.addProperty("me", viewer != null && num(viewer, "id") == userId);
        e.addProperty("organizer", num(g, "organizerUserId") == userId);
        e.add("profileId", profile == null ? null : profile.get("id"));
        return e;
    }

    /** The game's page as the viewer sees it. */
    static JsonObject page(BackendStub stub, JsonObject g, JsonObject viewer) {
        JsonObject card = card(stub, g);
        JsonObject club = stub.byId("clubs", num(g, "clubId"));
        OffsetDateTime start = start(stub, g);
        List<Integer> members = ids(g, "members");
        List<Integer> waiting = ids(g, "waiting");
        int me = viewer == null ? 0 : num(viewer, "id");
        JsonObject out = new JsonObject();
        for (String f : new String[] {"id", "title", "level", "note", "day", "time", "when", "price", "tables", "max", "url", "repeat"}) out.add(f, card.get(f));
        out.addProperty("startsAt", start.toString());
        out.addProperty("end", start.plusMinutes(num(g, "duration")).toLocalTime().toString());
        if (club != null) out.add("club", CoreEndpoints.clubRef(club));
        out.addProperty("city", str(g, "city"));
        out.addProperty("sport", str(g, "sport"));
        out.addProperty("repeatLabel", flag(card, "repeat") ? "каждую неделю, " + PlayerEndpoints.DAY_SHORT[LocalDate.parse(str(g, "date")).getDayOfWeek().getValue() - 1] : null);
        out.addProperty("goingCount", members.size());
        out.addProperty("waitingCount", waiting.size());
        out.addProperty("seats", members.size() + " из " + num(g, "maxPlayers"));
        JsonArray going = new JsonArray();
        for (int id : members) going.add(entry(stub, g, id, viewer));
        out.add("going", going);
        JsonArray queue = new JsonArray();
        for (int id : waiting) queue.add(entry(stub, g, id, viewer));
        out.add("waiting", queue);
        out.add("position", waiting.contains(me) ? new JsonPrimitive(waiting.indexOf(me) + 1) : null);
        out.addProperty("cancelled", flag(g, "cancelled"));
        out.addProperty("started", !start.isAfter(OffsetDateTime.now()));
        out.addProperty("full", members.size() >= num(g, "maxPlayers"));
        out.addProperty("isOrg", me != 0 && me == num(g, "organizerUserId"));
        out.addProperty("noChannel", viewer != null && !CoreEndpoints.connected(viewer) && (members.contains(me) || waiting.contains(me)));
        JsonObject profile = profileOf(stub, viewer, str(g, "city"), str(g, "sport"));
        out.addProperty("hasProfileHere", profile != null);
        out.addProperty("open", flag(g, "open"));
        out.add("state", card.get("state"));
        Integer from = intOrNull(g, "ratingFrom");
        Integer to = intOrNull(g, "ratingTo");
        if (profile != null && !fits(num(profile, "rating"), from, to)) out.addProperty("outOfRange", "ваш рейтинг " + num(profile, "rating") + " вне диапазона");
        JsonObject organizer = entry(stub, g, num(g, "organizerUserId"), null);
        JsonObject org = new JsonObject();
        org.add("name", organizer.get("name"));
        org.add("profileId", organizer.get("profileId"));
        out.add("organizer", org);
        out.addProperty("botLink", str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("bot"), "url") + "?start=g" + num(g, "id"));
        out.addProperty("shareText", (str(g, "title") != null ? str(g, "title") + ": " : "Игра: ") + card.get("when").getAsString()
                + (club != null ? ", " + str(club, "name") : "") + ". Запись: " + str(card, "url"));
        return out;
    }

    static Object create(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        String city = str(CoreEndpoints.cityOf(stub, req.query("city")), "slug");
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        if (!CoreEndpoints.connected(viewer)) throw new Fail(400, "Подключите Telegram-бота: туда придут записи и отмены.").flag("needChannel");
        JsonObject body = req.body();
        Integer clubId = intOrNull(body, "club");
        JsonObject club = clubId == null ? null : stub.byId("clubs", clubId);
        if (club == null || !city.equals(str(club, "city"))) throw new Fail(400, "Выберите клуб.");
        String date = str(body, "date");
        String time = str(body, "time");
        if (date == null || time == null) throw new Fail(400, "Выберите день и время.");
        if (startOf(stub, city, date, time).isBefore(OffsetDateTime.now().plusMinutes(30))) throw new Fail(400, "Это время уже прошло или слишком близко.");
        Integer from = intOrNull(body, "ratingFrom");
        Integer to = intOrNull(body, "ratingTo");
        if (from != null && to != null && from > to) throw new Fail(400, "Рейтинг «от» больше, чем «до».");
        int tables = Math.max(1, Math.min(20, num(body, "tables")));
        int max = Math.max(2, Math.min(40, num(body, "maxPlayers")));
        JsonObject g = new JsonObject();
        g.addProperty("id", stub.nextId("groups"));
        g.addProperty("city", city);
        g.addProperty("sport", sport);
        g.addProperty("clubId", clubId);
        g.addProperty("date", date);
        g.addProperty("time", time);
        g.addProperty("duration", num(body, "duration") > 0 ? num(body, "duration") : 120);
        g.addProperty("tables", tables);
        g.addProperty("maxPlayers", max);
        g.addProperty("ratingFrom", from);
        g.addProperty("ratingTo", to);
        for (String f : new String[] {"price", "note", "title"}) g.addProperty(f, str(body, f) == null || str(body, f).isEmpty() ? null : str(body, f));
        g.addProperty("repeatWeekly", flag(body, "repeatWeekly"));
        g.addProperty("open", flag(body, "play"));
        g.addProperty("organizerUserId", num(viewer, "id"));
        JsonArray members = new JsonArray();
        members.add(num(viewer, "id"));
        g.add("members", members);
        g.add("waiting", new JsonArray());
        g.addProperty("cancelled", false);
        g.addProperty("createdAt", OffsetDateTime.now(BackendStub.MOSCOW).withNano(0).toString());
        stub.table("groups").add(g);
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("id", num(g, "id"));
        return ok;
    }

    static Object myGroups(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject viewer = req.requireUser();
        int me = num(viewer, "id");
        rollRepeats(stub);
        OffsetDateTime now = OffsetDateTime.now();
        List<JsonObject> mine = stub.where("groups", g -> !flag(g, "cancelled") && start(stub, g).isAfter(now)
                && (num(g, "organizerUserId") == me || contains(g, "members", me) || contains(g, "waiting", me)));
        mine.sort(Comparator.comparing(g -> str(g, "date") + str(g, "time")));
        JsonArray groups = new JsonArray();
        for (JsonObject g : mine) groups.add(card(stub, g));
        JsonObject out = new JsonObject();
        out.add("groups", groups);
        return out;
    }

    static Object group(Req req) throws Fail {
        return page(req.stub, groupRow(req.stub, req.path("id")), req.user());
    }

    static Object act(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject g = groupRow(stub, req.path("id"));
        JsonObject viewer = req.requireUser();
        int me = num(viewer, "id");
        JsonObject body = req.body();
        String action = str(body, "action");
        boolean org = me == num(g, "organizerUserId");
        if (flag(g, "cancelled")) throw new Fail(400, "Игра отменена.");
        String done;
        switch (action == null ? "" : action) {
            case "join": {
                if (profileOf(stub, viewer, str(g, "city"), str(g, "sport")) == null) throw new Fail(400, "Сначала заполните анкету в этом городе.").flag("needProfile");
                if (!start(stub, g).isAfter(OffsetDateTime.now())) throw new Fail(400, "Игра уже началась.");
                if (contains(g, "members", me) || contains(g, "waiting", me)) throw new Fail(400, "Вы уже записаны.");
                if (ids(g, "members").size() < num(g, "maxPlayers")) {
                    g.getAsJsonArray("members").add(me);
                    done = "Вы записаны.";
                } else {
                    g.getAsJsonArray("waiting").add(me);
                    done = "Мест нет: вы " + ids(g, "waiting").size() + "-й в листе ожидания.";
                }
                break;
            }
            case "leave": {
                if (org) throw new Fail(400, "Организатор может только отменить игру.");
                if (!contains(g, "members", me) && !contains(g, "waiting", me)) throw new Fail(400, "Вас нет в записи.");
                boolean wasGoing = contains(g, "members", me);
                free(g, me);
                done = wasGoing ? "Запись отменена." : "Вы вышли из листа ожидания.";
                break;
            }
            case "cancel": {
                if (!org) throw new Fail(403, "Отменить игру может только организатор.");
                g.addProperty("cancelled", true);
                if (flag(body, "stop")) g.addProperty("repeatStopped", true);
                done = "Игра отменена.";
                break;
            }
            case "stop": {
                if (!org) throw new Fail(403, "Повтор выключает организатор.");
                g.addProperty("repeatStopped", true);
                done = "Игра больше не повторяется.";
                break;
            }
            case "remove": {
                if (!org) throw new Fail(403, "Снимать игроков может только организатор.");
                Integer userId = intOrNull(body, "userId");
                if (userId == null || userId == me || !contains(g, "members", userId) && !contains(g, "waiting", userId)) throw new Fail(400, "Этого игрока нет в записи.");
                free(g, userId);
                done = "Игрок снят.";
                break;
            }
            default:
                throw new Fail(400, "Неизвестное действие.");
        }
        rollRepeats(stub);
        JsonObject out = page(stub, g, viewer);
        out.addProperty("done", done);
        return out;
    }

    /** Takes the user off the game; a freed place goes to the first one waiting. */
    static void free(JsonObject g, int userId) {
        boolean wasGoing = contains(g, "members", userId);
        remove(g, "members", userId);
        remove(g, "waiting", userId);
        JsonArray waiting = g.getAsJsonArray("waiting");
        if (wasGoing && !waiting.isEmpty()) g.getAsJsonArray("members").add(waiting.remove(0));
    }
}

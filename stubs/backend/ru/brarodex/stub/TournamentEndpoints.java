/*
 * BACKEND STAND-IN, tournaments: list, page, registrations, matches and scores. See BackendStub for the structure.
 *
 * GET /tournaments?city=&sport=: the city's upcoming and past tournaments and the signed-in
 * user's own (entries, organizing). GET /tournaments/{slug}: the page as the viewer sees it.
 * POST /tournaments/{slug} {action}: register, unregister, arrive (also back from a pause),
 * pause, score {matchId, setsA, setsB, version}, claim {participantId}.
 * A tournament row (table "tournaments", more rows in seed-inbox.json) keeps status
 * (registration, running, finished, cancelled), startsAt, participants (user ids), states
 * ({userId: arrived|paused}), matches (a, b user ids; status pending, called, playing, done;
 * tableNo; setsA, setsB; a proposal propA, propB, propBy; version; dispute), results of a finished
 * one (rows with a userId, or a name only, which a user may claim: claims) and organizerUserId.
 * A score entered by one side waits for the other: the same score closes the match and calls the
 * next waiting one to a free table, another score marks the match disputed for the organizer.
 */
package ru.brarodex.stub;

import static ru.brarodex.stub.BackendStub.contains;
import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class TournamentEndpoints {
    private TournamentEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.route("GET", "/tournaments", TournamentEndpoints::list);
        stub.route("GET", "/tournaments/{slug}", TournamentEndpoints::page);
        stub.route("POST", "/tournaments/{slug}", TournamentEndpoints::action);
    }

    static String site(BackendStub stub) {
        return str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("links"), "site");
    }

    static String viewStatus(JsonObject t) {
        switch (str(t, "status")) {
            case "registration":
                return OffsetDateTime.parse(str(t, "startsAt")).isAfter(InboxEndpoints.now()) ? "OPEN" : "EXPIRED";
            case "running":
                return "RUNNING";
            case "finished":
                return "FINISHED";
            default:
                return "CANCELLED";
        }
    }

    static String state(JsonObject t, int userId) {
        JsonObject states = t.getAsJsonObject("states");
        String s = states == null ? null : str(states, String.valueOf(userId));
        return s == null ? "REGISTERED" : s.toUpperCase(Locale.ROOT);
    }

    static JsonObject profile(BackendStub stub, JsonObject t, int userId) {
        return stub.first("players", p -> num(p, "userId") == userId && str(p, "city").equals(str(t, "city")) && str(p, "sport").equals(str(t, "sport")));
    }

    static String name(BackendStub stub, int userId) {
        JsonObject u = stub.byId("users", userId);
        return (str(u, "firstName") + " " + str(u, "lastName")).trim();
    }

    static int rating(BackendStub stub, JsonObject t, int userId) {
        JsonObject p = profile(stub, t, userId);
        if (p == null) p = stub.first("players", r -> num(r, "userId") == userId);
        return p == null ? 0 : num(p, "rating");
    }

    static boolean inRange(JsonObject t, int rating) {
        return (t.get("ratingFrom") == null || t.get("ratingFrom").isJsonNull() || rating >= num(t, "ratingFrom"))
                && (t.get("ratingTo") == null || t.get("ratingTo").isJsonNull() || rating <= num(t, "ratingTo"));
    }

    /** The fields of a list row, as the viewer (0 for a guest) sees it. */
    static JsonObject row(BackendStub stub, JsonObject t, int me) {
        JsonObject out = new JsonObject();
        OffsetDateTime at = OffsetDateTime.parse(str(t, "startsAt")).atZoneSameInstant(BackendStub.MOSCOW).toOffsetDateTime();
        JsonObject club = stub.byId("clubs", num(t, "clubId"));
        JsonObject district = club == null ? null : stub.byId("districts", num(club, "districtId"));
        String slug = str(t, "slug");
        out.addProperty("id", num(t, "id"));
        out.addProperty("slug", slug);
        out.addProperty("url", site(stub) + "/t/" + slug);
        out.addProperty("name", str(t, "name"));
        out.addProperty("sport", str(t, "sport"));
        out.addProperty("city", str(t, "city"));
        String view = viewStatus(t);
        out.addProperty("status", "registration".equals(str(t, "status")) ? "OPEN" : view);
        out.addProperty("viewStatus", view);
        out.addProperty("viewLabel", view.equals("OPEN") ? "Запись открыта" : view.equals("RUNNING") ? "Идёт" : view.equals("FINISHED") ? "Завершён"
                : view.equals("EXPIRED") ? "Не состоялся" : "Отменён");
        out.addProperty("startsAt", InboxEndpoints.stamp(at));
        out.addProperty("day", String.valueOf(at.getDayOfMonth()));
        out.addProperty("month", at.getMonth().getDisplayName(TextStyle.FULL, InboxEndpoints.RU));
        out.addProperty("weekday", at.getDayOfWeek().getDisplayName(TextStyle.SHORT, InboxEndpoints.RU));
        out.addProperty("time", String.format("%02d:%02d", at.getHour(), at.getMinute()));
        out.addProperty("timezone", "Europe/Moscow");
        out.addProperty("where", club == null ? null : str(club, "name"));
        out.addProperty("place", club == null ? null : str(club, "address"));
        if (club != null) {
            JsonObject ref = new JsonObject();
            ref.addProperty("name", str(club, "name"));
            ref.addProperty("slug", str(club, "slug"));
            ref.addProperty("district", district == null ? null : str(district, "label"));
            out.add("club", ref);
        }
        String format = str(t, "format");
        out.addProperty("format", format);
        out.addProperty("formatShort", "round_robin".equals(format) ? "круговая" : "olympic".equals(format) ? "олимпийка" : "группы + плей-офф");
        out.addProperty("formatTitle", "round_robin".equals(format) ? "Круговая система" : "olympic".equals(format) ? "Олимпийская система" : "Группы и плей-офф");
        int count = t.getAsJsonArray("participants").size();
        out.addProperty("participants", count);
        out.add("maxParticipants", t.get("maxParticipants"));
        boolean max = t.get("maxParticipants") != null && !t.get("maxParticipants").isJsonNull();
        out.addProperty("seatsText", max ? count + " из " + num(t, "maxParticipants") : String.valueOf(count));
        if (max && "OPEN".equals(view)) {
            int left = num(t, "maxParticipants") - count;
            out.addProperty("seatsSub", left > 0 ? "свободно мест: " + left : "мест нет");
        }
        out.addProperty("fee", str(t, "fee"));
        out.add("ratingFrom", t.get("ratingFrom"));
        out.add("ratingTo", t.get("ratingTo"));
        out.addProperty("ratingSystem", "RTTF");
        out.addProperty("ratingSystemShort", "rttf");
        out.addProperty("ratingSystemTitle", "Рейтинг rttf.ru");
        if (me != 0 && num(t, "organizerUserId") == me) out.addProperty("myStatus", "ORG");
        if (me != 0 && contains(t, "participants", me)) out.addProperty("myStatus", state(t, me));
        JsonObject result = resultOf(t, me);
        if (me != 0 && result != null) out.addProperty("myPlace", num(result, "place"));
        return out;
    }

    static JsonObject resultOf(JsonObject t, int userId) {
        if (!t.has("results")) return null;
        for (JsonElement e : t.getAsJsonArray("results")) if (num(e.getAsJsonObject(), "userId") == userId && userId != 0) return e.getAsJsonObject();
        return null;
    }

    static int viewer(Req req) {
        JsonObject user = req.user();
        return user == null ? 0 : num(user, "id");
    }

    static Object list(Req req) throws Fail {
        BackendStub stub = req.stub;
        int me = viewer(req);
        String city = str(CoreEndpoints.cityOf(stub, req.query("city")), "slug");
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        List<JsonObject> rows = stub.where("tournaments", t -> city.equals(str(t, "city")) && sport.equals(str(t, "sport")));
        rows.sort(Comparator.comparing(t -> str(t, "startsAt")));
        JsonArray upcoming = new JsonArray();
        JsonArray past = new JsonArray();
        JsonArray entries = new JsonArray();
        JsonArray organizing = new JsonArray();
        for (JsonObject t : rows) {
            String view = viewStatus(t);
            boolean over = view.equals("FINISHED") || view.equals("EXPIRED") || view.equals("CANCELLED");
            JsonObject row = row(stub, t, me);
            if (over) past.add(row); else upcoming.add(row);
            if (!over && me != 0 && contains(t, "participants", me)) entries.add(row);
            if (!over && me != 0 && num(t, "organizerUserId") == me) organizing.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = past.size() - 1; i >= 0; i--) newestFirst.add(past.get(i));
        JsonObject mine = new JsonObject();
        mine.add("entries", entries);
        mine.add("organizing", organizing);
        JsonObject out = new JsonObject();
        out.add("upcoming", upcoming);
        out.add("past", newestFirst);
        out.add("mine", mine);
        out.addProperty("createUrl", site(stub) + "/t/new");
        return out;
    }

    static JsonObject tournamentOf(BackendStub stub, String slug) throws Fail {
        JsonObject t = stub.first("tournaments", r -> slug.equals(str(r, "slug")));
        if (t == null) throw new Fail(404, "Турнир не найден.");
        return t;
    }

    static JsonArray matches(JsonObject t) {
        if (!t.has("matches")) t.add("matches", new JsonArray());
        return t.getAsJsonArray("matches");
    }

    static JsonObject match(BackendStub stub, JsonObject t, JsonObject m) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(m, "id"));
        out.addProperty("status", str(m, "status").toUpperCase(Locale.ROOT));
        out.addProperty("aId", num(m, "a"));
        out.addProperty("bId", num(m, "b"));
        out.addProperty("aName", name(stub, num(m, "a")));
        out.addProperty("bName", name(stub, num(m, "b")));
        out.addProperty("stage", "group");
        out.addProperty("stageLabel", "Круг, матч " + num(m, "id"));
        for (String f : new String[] {"tableNo", "setsA", "setsB", "propA", "propB"}) if (m.has(f)) out.add(f, m.get(f));
        if (m.has("propBy")) out.add("propById", m.get("propBy"));
        out.addProperty("dispute", flag(m, "dispute"));
        out.addProperty("version", num(m, "version"));
        if (m.has("setsA")) out.addProperty("winnerId", num(m, "setsA") > num(m, "setsB") ? num(m, "a") : num(m, "b"));
        return out;
    }

    /** The page as the viewer (0 for a guest) sees it. */
    static JsonObject view(BackendStub stub, JsonObject t, int me) {
        JsonObject out = row(stub, t, me);
        out.addProperty("description", str(t, "description"));
        out.addProperty("setsToWin", t.has("setsToWin") ? num(t, "setsToWin") : 3);
        out.addProperty("tables", t.has("tables") ? num(t, "tables") : 4);
        out.addProperty("registrationOpen", "OPEN".equals(viewStatus(t)));
        out.addProperty("protocolUrl", site(stub) + "/t/" + str(t, "slug") + "/protocol");
        int organizer = num(t, "organizerUserId");
        if (organizer != 0) {
            JsonObject org = new JsonObject();
            org.addProperty("id", organizer);
            org.addProperty("name", name(stub, organizer));
            out.add("organizer", org);
        }
        out.addProperty("isOrganizer", me != 0 && organizer == me);
        if (me != 0 && organizer == me) out.addProperty("consoleUrl", site(stub) + "/t/" + str(t, "slug") + "/console");
        out.addProperty("viewerHasProfile", me != 0 && profile(stub, t, me) != null);
        out.add("viewerGaps", new JsonArray());
        if (me != 0 && contains(t, "participants", me)) {
            JsonObject mine = new JsonObject();
            mine.addProperty("registered", true);
            mine.addProperty("status", state(t, me));
            mine.addProperty("seedRating", rating(stub, t, me));
            mine.addProperty("inRating", inRange(t, rating(stub, t, me)));
            mine.addProperty("participantId", me);
            out.add("me", mine);
        }
        JsonArray all = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonElement e : matches(t)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject v = match(stub, t, m);
            all.add(v);
            if (me != 0 && (num(m, "a") == me || num(m, "b") == me)) {
                mine.add(v);
                if ("called".equals(str(m, "status")) || "playing".equals(str(m, "status"))) out.add("currentMatch", v);
            }
        }
        out.add("matches", all);
        out.add("myMatches", mine);
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement id : t.getAsJsonArray("participants")) {
            int userId = id.getAsInt();
            JsonObject p = new JsonObject();
            JsonObject profile = profile(stub, t, userId);
            p.addProperty("id", userId);
            p.addProperty("userId", userId);
            if (profile != null) p.addProperty("profileId", num(profile, "id"));
            p.addProperty("name", name(stub, userId));
            p.addProperty("status", state(t, userId));
            p.addProperty("seedRating", rating(stub, t, userId));
            p.addProperty("inRating", inRange(t, rating(stub, t, userId)));
            p.addProperty("isMe", userId == me);
            p.addProperty("active", true);
            people.add(p);
        }
        people.sort((a, b) -> num(b, "seedRating") - num(a, "seedRating"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < people.size(); i++) {
            people.get(i).addProperty("seed", i + 1);
            list.add(people.get(i));
        }
        out.add("participantsList", list);
        if ("running".equals(str(t, "status"))) out.add("standings", standings(stub, t, people, me));
        if (t.has("results")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("results")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = r.deepCopy();
                o.remove("claims");
                int userId = num(r, "userId");
                if (userId != 0) {
                    o.addProperty("name", name(stub, userId));
                    JsonObject profile = profile(stub, t, userId);
                    if (profile != null) o.addProperty("profileId", num(profile, "id"));
                }
                o.addProperty("isMe", me != 0 && userId == me);
                boolean claimed = me != 0 && contains(r, "claims", me);
                o.addProperty("claimedByMe", claimed);
                o.addProperty("claimPending", r.has("claims") && !r.getAsJsonArray("claims").isEmpty());
                o.addProperty("canClaim", me != 0 && userId == 0 && !claimed && resultOf(t, me) == null);
                results.add(o);
            }
            out.add("results", results);
        }
        return out;
    }

    /** One table of every participant, from the matches done: wins, then sets. */
    static JsonArray standings(BackendStub stub, JsonObject t, List<JsonObject> people, int me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : people) {
            int id = num(p, "id");
            JsonObject r = new JsonObject();
            int wins = 0, losses = 0, setsFor = 0, setsAgainst = 0;
            for (JsonElement e : matches(t)) {
                JsonObject m = e.getAsJsonObject();
                if (!"done".equals(str(m, "status")) || (num(m, "a") != id && num(m, "b") != id)) continue;
                int mine = num(m, "a") == id ? num(m, "setsA") : num(m, "setsB");
                int theirs = num(m, "a") == id ? num(m, "setsB") : num(m, "setsA");
                setsFor += mine;
                setsAgainst += theirs;
                if (mine > theirs) wins++; else losses++;
            }
            r.addProperty("id", id);
            r.addProperty("name", str(p, "name"));
            r.addProperty("isMe", id == me);
            r.addProperty("seedRating", num(p, "seedRating"));
            r.addProperty("wins", wins);
            r.addProperty("losses", losses);
            r.addProperty("setsFor", setsFor);
            r.addProperty("setsAgainst", setsAgainst);
            r.addProperty("played", wins + losses);
            r.addProperty("done", wins + losses == people.size() - 1);
            rows.add(r);
        }
        rows.sort((a, b) -> num(a, "wins") != num(b, "wins") ? num(b, "wins") - num(a, "wins")
                : (num(b, "setsFor") - num(b, "setsAgainst")) - (num(a, "setsFor") - num(a, "setsAgainst")));
        JsonArray array = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("place", i + 1);
            array.add(rows.get(i));
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", "Таблица");
        group.add("rows", array);
        JsonArray out = new JsonArray();
        out.add(group);
        return out;
    }

    static Object page(Req req) throws Fail {
        return view(req.stub, tournamentOf(req.stub, req.path("slug")), viewer(req));
    }

    static Object action(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject t = tournamentOf(stub, req.path("slug"));
        int me = num(req.requireUser(), "id");
        JsonObject body = req.body();
        String action = str(body, "action");
        String view = viewStatus(t);
        boolean registered = contains(t, "participants", me);
        if (!t.has("states")) t.add("states", new JsonObject());
        JsonObject states = t.getAsJsonObject("states");
        JsonObject ok = new JsonObject();
        switch (action == null ? "" : action) {
            case "register": {
                if (!"OPEN".equals(view)) throw new Fail(409, "Запись на этот турнир закрыта.");
                if (registered) throw new Fail(409, "Вы уже записаны.");
                if (t.get("maxParticipants") != null && !t.get("maxParticipants").isJsonNull()
                        && t.getAsJsonArray("participants").size() >= num(t, "maxParticipants")) throw new Fail(409, "Мест нет.");
                if (profile(stub, t, me) == null) throw new Fail(409, "Для записи нужна анкета игрока в этом городе.").flag("needProfile");
                JsonObject user = stub.byId("users", me);
                if (str(user, "lastName") == null || str(user, "lastName").isEmpty()) {
                    throw new Fail(409, "Для турнира в анкете нужны имя и фамилия.").flag("needDetails");
                }
                t.getAsJsonArray("participants").add(me);
                break;
            }
            case "unregister":
                if (!registered || !"OPEN".equals(view)) throw new Fail(409, "Выписаться уже нельзя.");
                t.getAsJsonArray("participants").remove(new JsonPrimitive(me));
                states.remove(String.valueOf(me));
                break;
            case "arrive":
                if (!registered || !("OPEN".equals(view) || "RUNNING".equals(view))) throw new Fail(409, "Вы не участник этого турнира.");
                states.addProperty(String.valueOf(me), "arrived");
                if ("RUNNING".equals(view)) callNext(t);
                break;
            case "pause":
                if (!registered || !"RUNNING".equals(view) || !"ARRIVED".equals(state(t, me))) throw new Fail(409, "Пауза сейчас недоступна.");
                for (JsonElement e : matches(t)) {
                    JsonObject m = e.getAsJsonObject();
                    boolean busy = "called".equals(str(m, "status")) || "playing".equals(str(m, "status"));
                    if (busy && (num(m, "a") == me || num(m, "b") == me)) throw new Fail(409, "Сначала доиграйте матч.");
                }
                states.addProperty(String.valueOf(me), "paused");
                break;
            case "score":
                score(t, me, body, ok);
                break;
            case "claim": {
                JsonObject row = null;
                if (t.has("results")) {
                    for (JsonElement e : t.getAsJsonArray("results")) if (num(e.getAsJsonObject(), "id") == num(body, "participantId")) row = e.getAsJsonObject();
                }
                if (row == null || num(row, "userId") != 0) throw new Fail(409, "Эту строку заявить нельзя.");
                if (!row.has("claims")) row.add("claims", new JsonArray());
                if (!contains(row, "claims", me)) row.getAsJsonArray("claims").add(me);
                break;
            }
            default:
                throw new Fail(400, "Неизвестное действие.");
        }
        ok.addProperty("ok", true);
        ok.add("tournament", view(stub, t, me));
        return ok;
    }

    static void score(JsonObject t, int me, JsonObject body, JsonObject ok) throws Fail {
        JsonObject m = null;
        for (JsonElement e : matches(t)) if (num(e.getAsJsonObject(), "id") == num(body, "matchId")) m = e.getAsJsonObject();
        if (m == null || (num(m, "a") != me && num(m, "b") != me)) throw new Fail(404, "Матч не найден.");
        if (!"called".equals(str(m, "status")) && !"playing".equals(str(m, "status"))) throw new Fail(409, "Матч уже закрыт.");
        if (num(body, "version") != num(m, "version")) throw new Fail(409, "Счёт матча изменился: обновите страницу.");
        int sets = t.has("setsToWin") ? num(t, "setsToWin") : 3;
        int a = num(body, "setsA");
        int b = num(body, "setsB");
        if (Math.max(a, b) != sets || Math.min(a, b) < 0 || a == b) throw new Fail(400, "Матч идёт до " + sets + " побед: у одного " + sets + ", у другого меньше.");
        m.addProperty("version", num(m, "version") + 1);
        if (m.has("propBy") && num(m, "propBy") != me) {
            if (num(m, "propA") == a && num(m, "propB") == b) {
                m.addProperty("status", "done");
                m.addProperty("setsA", a);
                m.addProperty("setsB", b);
                m.remove("tableNo");
                callNext(t);
                ok.addProperty("done", true);
            } else {
                m.addProperty("dispute", true);
                ok.addProperty("dispute", true);
            }
            return;
        }
        m.addProperty("status", "playing");
        m.addProperty("propA", a);
        m.addProperty("propB", b);
        m.addProperty("propBy", me);
    }

    /** Calls waiting matches to the free tables, in order, when both players are free and in the hall. */
    static void callNext(JsonObject t) {
        int tables = t.has("tables") ? num(t, "tables") : 4;
        for (JsonElement e : matches(t)) {
            JsonObject m = e.getAsJsonObject();
            if (!"pending".equals(str(m, "status"))) continue;
            List<Integer> busyTables = new ArrayList<>();
            boolean free = "ARRIVED".equals(state(t, num(m, "a"))) && "ARRIVED".equals(state(t, num(m, "b")));
            for (JsonElement o : matches(t)) {
                JsonObject other = o.getAsJsonObject();
                if (!"called".equals(str(other, "status")) && !"playing".equals(str(other, "status"))) continue;
                busyTables.add(num(other, "tableNo"));
                for (String side : new String[] {"a", "b"}) free &= num(other, side) != num(m, "a") && num(other, side) != num(m, "b");
            }
            for (int table = 1; free && table <= tables; table++) {
                if (busyTables.contains(table)) continue;
                m.addProperty("status", "called");
                m.addProperty("tableNo", table);
                break;
            }
        }
    }
}

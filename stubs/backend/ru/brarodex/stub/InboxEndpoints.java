/*
 * BACKEND STAND-IN, inbox: challenges and their scores, conversations and chat. See BackendStub for the structure.
 *
 * GET /challenges: the signed-in user's challenges, as seen from their side. A challenge row
 * (table "challenges") keeps fromUserId, toUserId, day, time, clubId or districtId, note, status
 * (pending, accepted, declined, cancelled), createdAt, respondedAt, and once the day has passed the
 * players' answers to "played?" (played: {userId: true|false}) and a score (score: byUserId,
 * games as [fromSide, toSide] match scores, version, at, confirmed, disputed). A challenge that a
 * later one answers with another time (counterOfId) counts as countered.
 * POST /challenges/{id} {action}: accept, decline, block (decline and keep the sender from
 * challenging again: table "blocks", as PlayerEndpoints keeps them), cancel, played_yes, played_no, score {games:
 * [{my, their}]}, confirm {version}. A score entered by one side waits for the other: the other
 * confirms it, enters the same (confirmed) or another (disputed, and the new one waits); an
 * unanswered score counts as confirmed after AUTO_DAYS.
 * GET /conversations, GET /conversations/{id} (which marks it read), POST /conversations/{id}
 * {text}, POST /conversations/{id}/block {block}. A conversation row keeps userIds, messages
 * (id, fromUserId, text, at), readUpTo {userId: last message id read}, blockedBy (user ids) and
 * closed (someone has closed it). A user whom MUTE_AFTER players have shut out can send nothing.
 */
package ru.brarodex.stub;

import static ru.brarodex.stub.BackendStub.contains;
import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

/**
 * Serves the inbox routes that register() wires up, working directly on the stub's in-memory
 * "challenges", "conversations", "players" and "users" rows. Reads can also write: score() marks a
 * score confirmed once it has waited AUTO_DAYS, played() adds an empty "played" object when there
 * is none, and chat() moves the caller's readUpTo to the last message id. Challenge status, expiry
 * and the "countered" state are worked out when a row is read, from meetingAt() and from other
 * rows that point back through counterOfId or counterOf, so they need no stored timer. send()
 * numbers a new message one above the last message id. block() rebuilds blockedBy and sets closed
 * to whether anyone is still in it.
 */
public final class InboxEndpoints {
    static final int AUTO_DAYS = 3;
    static final int MUTE_AFTER = 3;
    static final int MAX_LENGTH = 1000;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    static final Locale RU = new Locale("ru", "RU");
    /** The parts of the day that the challenge form sends as a time: when each ends, and its word. */
    static final Map<String, LocalTime> PART_ENDS = Map.of("morning", LocalTime.of(12, 0), "day", LocalTime.of(18, 0), "evening", LocalTime.of(23, 0));
    static final Map<String, String> PART_WORDS = Map.of("morning", "утро", "day", "день", "evening", "вечер");

    private InboxEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.mergeSeed("seed-inbox.json");
        stub.route("GET", "/challenges", InboxEndpoints::challenges);
        stub.route("POST", "/challenges/{id}", InboxEndpoints::challengeAction);
        stub.route("GET", "/conversations", InboxEndpoints::conversations);
        stub.route("GET", "/conversations/{id}", InboxEndpoints::chat);
        stub.route("POST", "/conversations/{id}", InboxEndpoints::send);
        stub.route("POST", "/conversations/{id}/block", InboxEndpoints::block);
    }

    // ------------------------------------------------------------------ time

    static OffsetDateTime now() {
        return OffsetDateTime.now(BackendStub.MOSCOW);
    }

    static String stamp(OffsetDateTime t) {
        return t.atZoneSameInstant(BackendStub.MOSCOW).format(ISO);
    }

    /** A stored time in the one form the app compares as text (read ticks). */
    static String stamp(String stored) {
        return stored == null ? null : stamp(OffsetDateTime.parse(stored));
    }

    static String today() {
        return LocalDate.now(BackendStub.MOSCOW).toString();
    }

    /** "Сб 20 декабря, 19:00" (or ", вечер" for a part of the day) for a day and time. */
    static String when(String day, String time) {
        time = time == null ? null : PART_WORDS.getOrDefault(time, time);
        if (day == null) return "день обсудите" + (time == null ? "" : ", " + time);
        LocalDate d = LocalDate.parse(day);
        String weekday = d.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, RU);
        String month = d.getMonth().getDisplayName(java.time.format.TextStyle.FULL, RU);
        return Character.toUpperCase(weekday.charAt(0)) + weekday.substring(1) + " " + d.getDayOfMonth() + " " + month
                + (time == null ? "" : ", " + time);
    }

    // ------------------------------------------------------------------ challenges

    static boolean countered(BackendStub stub, JsonObject c) {
        int id = num(c, "id");
        return stub.first("challenges", o -> num(o, "counterOfId") == id || num(o, "counterOf") == id) != null;
    }

    /**
     * When a pending challenge lapses: at its day and time (the end of the day when it names no
     * time, the end of the part for a part of the day), or a week after it was sent when it names no day.
     */
    static OffsetDateTime meetingAt(JsonObject c) {
        if (str(c, "day") == null) return OffsetDateTime.parse(str(c, "createdAt")).plusDays(7);
        String time = str(c, "time");
        return LocalDate.parse(str(c, "day")).atTime(time == null ? LocalTime.MAX : PART_ENDS.containsKey(time) ? PART_ENDS.get(time) : LocalTime.parse(time))
                .atZone(BackendStub.MOSCOW).toOffsetDateTime();
    }

    static boolean pending(BackendStub stub, JsonObject c) {
        return "pending".equals(str(c, "status")) && !countered(stub, c) && meetingAt(c).isAfter(now());
    }

    /** Waits for the user's answer: counted in /me as counts.incoming. */
    public static boolean incoming(BackendStub stub, JsonObject c, int userId) {
        return num(c, "toUserId") == userId && pending(stub, c);
    }

    static JsonObject played(JsonObject c) {
        if (!c.has("played")) c.add("played", new JsonObject());
        return c.getAsJsonObject("played");
    }

    /** The score row, after an unanswered one has waited AUTO_DAYS and so counts as confirmed. */
    static JsonObject score(JsonObject c) {
        JsonObject s = c.getAsJsonObject("score");
        if (s != null && !flag(s, "confirmed") && OffsetDateTime.parse(str(s, "at")).plusDays(AUTO_DAYS).isBefore(now())) {
            s.addProperty("confirmed", true);
        }
        return s;
    }

    static boolean done(JsonObject c) {
        JsonObject played = played(c);
        JsonObject s = score(c);
        boolean no = false;
        for (java.util.Map.Entry<String, JsonElement> e : played.entrySet()) no |= !e.getValue().getAsBoolean();
        return "accepted".equals(str(c, "status")) && (no || (s != null && flag(s, "confirmed"))
                || (s == null && flag(played, String.valueOf(num(c, "fromUserId"))) && flag(played, String.valueOf(num(c, "toUserId")))));
    }

    /** The challenge names a day, and that day is over. */
    static boolean dayPassed(JsonObject c) {
        return str(c, "day") != null && str(c, "day").compareTo(today()) < 0;
    }

    /** The day has passed, and the user has neither answered "played?" nor seen a score: counts.playedAsk in /me. */
    public static boolean playedAsk(BackendStub stub, JsonObject c, int userId) {
        return (num(c, "toUserId") == userId || num(c, "fromUserId") == userId) && "accepted".equals(str(c, "status"))
                && dayPassed(c) && !done(c) && score(c) == null && !played(c).has(String.valueOf(userId));
    }

    /** A player as a challenge shows them: the profile in the challenge's city, contacts once accepted. */
    static JsonObject party(BackendStub stub, JsonObject c, int userId, boolean contacts) {
        JsonObject p = stub.first("players", r -> num(r, "userId") == userId && java.util.Objects.equals(str(r, "city"), str(c, "city")));
        if (p == null) p = stub.first("players", r -> num(r, "userId") == userId);
        JsonObject user = stub.byId("users", userId);
        JsonObject out = p != null ? CoreEndpoints.player(stub, p) : new JsonObject();
        out.addProperty("userId", userId);
        if (p == null) out.addProperty("name", str(user, "firstName") + " " + str(user, "lastName"));
        if (contacts) {
            JsonArray list = new JsonArray();
            if (str(user, "phone") != null) list.add(PlayerEndpoints.contact("phone", "Телефон", str(user, "phone"), "tel:" + str(user, "phone")));
            if (str(user, "email") != null) list.add(PlayerEndpoints.contact("email", "Почта", str(user, "email"), "mailto:" + str(user, "email")));
            out.add("contacts", list);
        }
        return out;
    }

    /** Match scores of the stored [fromSide, toSide] games from the user's side. */
    static JsonArray gamesFor(JsonObject c, JsonObject s, int userId) {
        boolean from = num(c, "fromUserId") == userId;
        JsonArray out = new JsonArray();
        for (JsonElement g : s.getAsJsonArray("games")) {
            JsonObject game = new JsonObject();
            game.addProperty("my", g.getAsJsonArray().get(from ? 0 : 1).getAsInt());
            game.addProperty("their", g.getAsJsonArray().get(from ? 1 : 0).getAsInt());
            out.add(game);
        }
        return out;
    }

    static String text(JsonArray games) {
        List<String> parts = new ArrayList<>();
        for (JsonElement g : games) parts.add(num(g.getAsJsonObject(), "my") + ":" + num(g.getAsJsonObject(), "their"));
        return String.join(", ", parts);
    }

    static JsonObject challengeView(BackendStub stub, JsonObject c, int me) {
        boolean in = num(c, "toUserId") == me;
        String status = str(c, "status");
        boolean accepted = "accepted".equals(status);
        JsonObject out = new JsonObject();
        out.addProperty("id", num(c, "id"));
        out.addProperty("direction", in ? "in" : "out");
        out.addProperty("status", countered(stub, c) ? "COUNTERED" : status.toUpperCase(Locale.ROOT));
        out.addProperty("expired", "pending".equals(status) && !meetingAt(c).isAfter(now()));
        out.add("other", party(stub, c, in ? num(c, "fromUserId") : num(c, "toUserId"), accepted));
        for (String f : new String[] {"city", "sport", "day", "time", "note"}) out.addProperty(f, str(c, f));
        if (c.has("counterOfId")) out.add("counterOfId", c.get("counterOfId"));
        out.addProperty("createdAt", stamp(str(c, "createdAt")));
        out.addProperty("respondedAt", stamp(str(c, "respondedAt")));
        out.addProperty("expiresAt", stamp(meetingAt(c)));
        JsonObject counter = stub.first("challenges", o -> num(o, "counterOfId") == num(c, "id") || num(o, "counterOf") == num(c, "id"));
        if (counter != null) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", num(counter, "id"));
            ref.addProperty("status", str(counter, "status").toUpperCase(Locale.ROOT));
            out.add("counter", ref);
        }
        JsonObject club = c.has("clubId") && !c.get("clubId").isJsonNull() ? stub.byId("clubs", num(c, "clubId")) : null;
        JsonObject district = c.has("districtId") && !c.get("districtId").isJsonNull() ? stub.byId("districts", num(c, "districtId")) : null;
        if (club != null) out.add("club", CoreEndpoints.clubRef(club));
        out.addProperty("when", when(str(c, "day"), str(c, "time")));
        out.addProperty("where", club != null ? str(club, "name") : district != null ? str(district, "label") : "место обсудите");
        boolean done = done(c);
        JsonObject played = played(c);
        String mine = String.valueOf(me);
        String theirs = String.valueOf(in ? num(c, "fromUserId") : num(c, "toUserId"));
        out.addProperty("done", done);
        out.addProperty("playedAsk", playedAsk(stub, c, me));
        if (played.has(mine)) out.addProperty("playedMine", flag(played, mine));
        out.addProperty("playedBoth", flag(played, mine) && flag(played, theirs));
        JsonObject s = score(c);
        if (accepted && s != null) {
            JsonObject score = new JsonObject();
            JsonArray games = gamesFor(c, s, me);
            score.addProperty("by", num(s, "byUserId") == me ? "me" : "other");
            score.addProperty("confirmed", flag(s, "confirmed"));
            score.addProperty("disputed", flag(s, "disputed"));
            score.add("games", games);
            score.addProperty("text", text(games));
            score.addProperty("version", num(s, "version"));
            long waited = Duration.between(OffsetDateTime.parse(str(s, "at")), now()).toDays();
            score.addProperty("autoDays", Math.max(1, AUTO_DAYS - waited));
            out.add("score", score);
            if (flag(s, "confirmed")) out.addProperty("playedLabel", "сыграли " + text(games));
        } else if (accepted && !done && dayPassed(c)) {
            JsonObject score = new JsonObject();
            score.addProperty("open", true);
            out.add("score", score);
        }
        if (accepted && s == null && played.size() > 0) {
            boolean no = played.entrySet().stream().anyMatch(e -> !e.getValue().getAsBoolean());
            out.addProperty("playedLabel", no ? "не сыграли" : done ? "сыграли" : "вы отметили: сыграли");
        }
        return out;
    }

    static Object challenges(Req req) throws Fail {
        int me = num(req.requireUser(), "id");
        List<JsonObject> rows = req.stub.where("challenges", c -> num(c, "fromUserId") == me || num(c, "toUserId") == me);
        rows.sort((a, b) -> String.valueOf(str(b, "createdAt")).compareTo(String.valueOf(str(a, "createdAt"))));
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) list.add(challengeView(req.stub, c, me));
        JsonObject out = new JsonObject();
        out.add("challenges", list);
        return out;
    }

    static Object challengeAction(Req req) throws Fail {
        BackendStub stub = req.stub;
        int me = num(req.requireUser(), "id");
        JsonObject c = stub.byId("challenges", Integer.parseInt(req.path("id")));
        if (c == null || (num(c, "fromUserId") != me && num(c, "toUserId") != me)) throw new Fail(404, "Вызов не найден.");
        JsonObject body = req.body();
        String action = str(body, "action");
        boolean in = num(c, "toUserId") == me;
        boolean accepted = "accepted".equals(str(c, "status"));
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        switch (action == null ? "" : action) {
            case "accept":
            case "decline":
            case "block":
                if (!in || !pending(stub, c)) throw new Fail(409, "Вызов уже не ждёт ответа.");
                c.addProperty("status", "accept".equals(action) ? "accepted" : "declined");
                c.addProperty("respondedAt", stamp(now()));
                if ("block".equals(action)) PlayerEndpoints.setBlocked(stub, me, num(c, "fromUserId"), true);
                return ok;
            case "cancel":
                if (in || !pending(stub, c)) throw new Fail(409, "Вызов уже не отменить.");
                c.addProperty("status", "cancelled");
                c.addProperty("respondedAt", stamp(now()));
                return ok;
            case "played_yes":
            case "played_no":
                if (!accepted || str(c, "day") == null || str(c, "day").compareTo(today()) > 0) throw new Fail(409, "Встреча ещё не прошла.");
                played(c).addProperty(String.valueOf(me), "played_yes".equals(action));
                JsonObject played = played(c);
                ok.addProperty("both", flag(played, String.valueOf(num(c, "fromUserId"))) && flag(played, String.valueOf(num(c, "toUserId"))));
                return ok;
            case "score":
                return score(stub, c, me, body, ok);
            case "confirm": {
                JsonObject s = score(c);
                if (s == null || num(s, "byUserId") == me || flag(s, "confirmed")) throw new Fail(409, "Подтверждать нечего.");
                if (num(body, "version") != num(s, "version")) throw new Fail(409, "Соперник изменил счёт: обновите и проверьте его.");
                s.addProperty("confirmed", true);
                return ok;
            }
            default:
                throw new Fail(400, "Неизвестное действие.");
        }
    }

    static Object score(BackendStub stub, JsonObject c, int me, JsonObject body, JsonObject ok) throws Fail {
        if (!"accepted".equals(str(c, "status")) || done(c) && score(c) == null) throw new Fail(409, "Счёт этой встречи не записать.");
        JsonArray sent = body.has("games") && body.get("games").isJsonArray() ? body.getAsJsonArray("games") : new JsonArray();
        if (sent.isEmpty() || sent.size() > 5) throw new Fail(400, "Укажите от одного до пяти матчей.");
        boolean from = num(c, "fromUserId") == me;
        JsonArray games = new JsonArray();
        int target = -1;
        for (JsonElement g : sent) {
            int my = num(g.getAsJsonObject(), "my");
            int their = num(g.getAsJsonObject(), "their");
            if (target < 0) target = Math.max(my, their);
            if (my == their || Math.min(my, their) < 0 || Math.max(my, their) != target) throw new Fail(400, "В каждом матче один из вас берёт " + target + " партии, другой меньше.");
            JsonArray pair = new JsonArray();
            pair.add(from ? my : their);
            pair.add(from ? their : my);
            games.add(pair);
        }
        JsonObject s = score(c);
        if (s != null && flag(s, "confirmed")) throw new Fail(409, "Счёт уже засчитан.");
        if (s != null && num(s, "byUserId") != me && s.getAsJsonArray("games").equals(games)) {
            s.addProperty("confirmed", true);
            ok.addProperty("confirmed", true);
            return ok;
        }
        boolean disputed = s != null && num(s, "byUserId") != me;
        JsonObject next = new JsonObject();
        next.addProperty("byUserId", me);
        next.add("games", games);
        next.addProperty("version", s == null ? 1 : num(s, "version") + 1);
        next.addProperty("at", stamp(now()));
        next.addProperty("disputed", disputed || (s != null && flag(s, "disputed")));
        c.add("score", next);
        ok.addProperty("disputed", disputed);
        return ok;
    }

    // ------------------------------------------------------------------ conversations

    static JsonObject conversationOf(Req req, int me) throws Fail {
        JsonObject c = req.stub.byId("conversations", Integer.parseInt(req.path("id")));
        if (c == null || !contains(c, "userIds", me)) throw new Fail(404, "Переписка не найдена.");
        return c;
    }

    static int peerOf(JsonObject c, int me) {
        for (JsonElement id : c.getAsJsonArray("userIds")) if (id.getAsInt() != me) return id.getAsInt();
        return me;
    }

    static JsonArray messages(JsonObject c) {
        if (!c.has("messages")) c.add("messages", new JsonArray());
        return c.getAsJsonArray("messages");
    }

    static int readUpTo(JsonObject c, int userId) {
        JsonObject read = c.getAsJsonObject("readUpTo");
        return read == null ? 0 : num(read, String.valueOf(userId));
    }

    static JsonObject peer(BackendStub stub, int userId) {
        JsonObject user = stub.byId("users", userId);
        JsonObject p = stub.first("players", r -> num(r, "userId") == userId);
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("name", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        out.addProperty("photo", str(user, "photo"));
        if (p != null) {
            out.addProperty("profileId", num(p, "id"));
            out.addProperty("rating", num(p, "rating"));
            out.addProperty("ratingSource", str(p, "ratingSource"));
            out.addProperty("sport", str(p, "sport"));
            out.addProperty("city", str(p, "city"));
        }
        return out;
    }

    static boolean closed(JsonObject c) {
        return flag(c, "closed") || (c.has("blockedBy") && !c.getAsJsonArray("blockedBy").isEmpty());
    }

    /** Sending is paused for a user whom MUTE_AFTER players have shut out of their conversations. */
    static boolean muted(BackendStub stub, int me) {
        return stub.where("conversations", c -> contains(c, "userIds", me) && contains(c, "blockedBy", peerOf(c, me))).size() >= MUTE_AFTER;
    }

    static Object conversations(Req req) throws Fail {
        BackendStub stub = req.stub;
        int me = num(req.requireUser(), "id");
        List<JsonObject> rows = stub.where("conversations", c -> contains(c, "userIds", me));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonArray messages = messages(c);
            JsonObject out = new JsonObject();
            out.addProperty("id", num(c, "id"));
            out.add("peer", peer(stub, peerOf(c, me)));
            int unread = 0;
            for (JsonElement m : messages) {
                if (num(m.getAsJsonObject(), "fromUserId") != me && num(m.getAsJsonObject(), "id") > readUpTo(c, me)) unread++;
            }
            if (!messages.isEmpty()) {
                JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
                out.addProperty("lastText", str(last, "text"));
                out.addProperty("lastMine", num(last, "fromUserId") == me);
                out.addProperty("lastMessageAt", stamp(str(last, "at")));
            }
            out.addProperty("unread", unread);
            out.addProperty("closed", closed(c));
            list.add(out);
        }
        list.sort((a, b) -> String.valueOf(str(b, "lastMessageAt")).compareTo(String.valueOf(str(a, "lastMessageAt"))));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        JsonObject out = new JsonObject();
        out.add("conversations", array);
        return out;
    }

    static Object chat(Req req) throws Fail {
        BackendStub stub = req.stub;
        int me = num(req.requireUser(), "id");
        JsonObject c = conversationOf(req, me);
        int peer = peerOf(c, me);
        JsonArray messages = messages(c);
        if (!c.has("readUpTo")) c.add("readUpTo", new JsonObject());
        if (!messages.isEmpty()) c.getAsJsonObject("readUpTo").addProperty(String.valueOf(me), num(messages.get(messages.size() - 1).getAsJsonObject(), "id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", num(c, "id"));
        out.add("peer", peer(stub, peer));
        out.addProperty("muted", muted(stub, me));
        boolean byMe = contains(c, "blockedBy", me);
        boolean byPeer = contains(c, "blockedBy", peer);
        out.addProperty("blocked", byMe && byPeer ? "both" : byMe ? "me" : byPeer ? "them" : null);
        JsonArray list = new JsonArray();
        String peerReadAt = null;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(m, "id"));
            o.addProperty("text", str(m, "text"));
            o.addProperty("createdAt", stamp(str(m, "at")));
            o.addProperty("mine", num(m, "fromUserId") == me);
            list.add(o);
            if (num(m, "id") <= readUpTo(c, peer)) peerReadAt = stamp(str(m, "at"));
        }
        out.add("messages", list);
        out.addProperty("hasMore", false);
        out.addProperty("maxLength", MAX_LENGTH);
        out.addProperty("peerReadAt", peerReadAt);
        return out;
    }

    static Object send(Req req) throws Fail {
        BackendStub stub = req.stub;
        int me = num(req.requireUser(), "id");
        JsonObject c = conversationOf(req, me);
        String text = str(req.body(), "text") == null ? "" : str(req.body(), "text").trim();
        if (text.isEmpty()) throw new Fail(400, "Пустое сообщение.");
        if (text.length() > MAX_LENGTH) throw new Fail(400, "Сообщение длиннее " + MAX_LENGTH + " знаков.");
        if (closed(c)) throw new Fail(403, "Переписка закрыта.");
        if (muted(stub, me)) throw new Fail(403, "Отправка сообщений приостановлена.");
        JsonArray messages = messages(c);
        int id = messages.isEmpty() ? 1 : num(messages.get(messages.size() - 1).getAsJsonObject(), "id") + 1;
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("fromUserId", me);
        m.addProperty("text", text);
        m.addProperty("at", stamp(now()));
        messages.add(m);
        if (!c.has("readUpTo")) c.add("readUpTo", new JsonObject());
        c.getAsJsonObject("readUpTo").addProperty(String.valueOf(me), id);
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("id", id);
        return ok;
    }

    static Object block(Req req) throws Fail {
        int me = num(req.requireUser(), "id");
        JsonObject c = conversationOf(req, me);
        boolean block = flag(req.body(), "block");
        JsonArray by = c.has("blockedBy") ? c.getAsJsonArray("blockedBy") : new JsonArray();
        JsonArray next = new JsonArray();
        for (JsonElement id : by) if (id.getAsInt() != me) next.add(id);
        if (block) next.add(me);
        c.add("blockedBy", next);
        c.addProperty("closed", !next.isEmpty());
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("blocked", block);
        return ok;
    }
}

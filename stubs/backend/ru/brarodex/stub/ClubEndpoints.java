/*
 * BACKEND STAND-IN, clubs: list, club page, my club, booking and signup requests. See
 * BackendStub for the structure.
 * - GET /clubs?city&sport: the city's clubs with their district, features, open-now state
 *   (computed from the hours text in the city's time zone) and player and offer counts.
 * - GET /clubs/{slug}: the club page: the club with its details (seed-clubs.json "clubCards":
 *   photos, site, ratings, description and the card with prices, groups, tours, coaches, hall and
 *   news), the viewer's my-club flag, players who marked the club, its open games, offers and
 *   tournaments, and the nearest clubs of the city.
 * - POST /clubs/{slug}/mine: adds the club to the signed-in player's clubs, or removes it.
 * - GET /clubs/{slug}/book?dur&day&from: the days the club is open in the next week, the
 *   durations, the free starts of the day (every 30 minutes within the hours, not past, with at
 *   least one table free for the whole time) and, for a chosen start, the tables free then.
 * - POST /clubs/{slug}/request: stores a table request (refused when the table is taken or the
 *   club is closed at that time) or a signup request of kind group, coach or tour ("clubRequests").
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
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.brarodex.stub.BackendStub.Fail;
import ru.brarodex.stub.BackendStub.Req;

public final class ClubEndpoints {
    private ClubEndpoints() {
    }

    static void register(BackendStub stub) {
        stub.mergeSeed("seed-clubs.json");
        stub.route("GET", "/clubs", ClubEndpoints::list);
        stub.route("GET", "/clubs/{slug}", ClubEndpoints::page);
        stub.route("POST", "/clubs/{slug}/mine", ClubEndpoints::mine);
        stub.route("GET", "/clubs/{slug}/book", ClubEndpoints::book);
        stub.route("POST", "/clubs/{slug}/request", ClubEndpoints::request);
    }

    static final String[] WEEKDAYS = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};
    static final String[] ON_DAY = {"в понедельник", "во вторник", "в среду", "в четверг", "в пятницу", "в субботу", "в воскресенье"};
    static final String[] SHORT = {"пн", "вт", "ср", "чт", "пт", "сб", "вс"};
    static final String[] MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};
    static final Pattern SPAN = Pattern.compile("(Пн|Вт|Ср|Чт|Пт|Сб|Вс)(?:–(Пн|Вт|Ср|Чт|Пт|Сб|Вс))?\\s+(\\d{1,2}):(\\d\\d)–(\\d{1,2}):(\\d\\d)");
    static final Set<String> SIGNUP_KINDS = Set.of("group", "coach", "tour");

    // ------------------------------------------------------------------ endpoints

    static Object list(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject city = CoreEndpoints.cityOf(stub, req.query("city"));
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        JsonArray clubs = new JsonArray();
        for (JsonObject c : stub.where("clubs", c -> str(city, "slug").equals(str(c, "city")))) clubs.add(club(stub, c, sport));
        JsonObject out = new JsonObject();
        out.add("city", CoreEndpoints.cityRef(city));
        out.add("clubs", clubs);
        return out;
    }

    static Object page(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject c = clubOf(stub, req.path("slug"));
        int id = num(c, "id");
        String sport = CoreEndpoints.sportOf(stub, req.query("sport"));
        JsonObject details = details(stub, id);
        JsonObject out = new JsonObject();
        JsonObject club = club(stub, c, sport);
        for (String f : new String[] {"photos", "website", "vk", "telegram", "description", "note", "priceNote", "yandexReviews", "yandexOid",
                "dataCheckedAt", "ownerEditedAt", "rttfTournaments", "rttfHallId"}) {
            if (details.has(f)) club.add(f, details.get(f));
        }
        out.add("club", club);
        out.add("card", details.has("card") ? labelDates(details.get("card").getAsJsonObject().deepCopy()) : null);
        out.add("metroWalk", details.has("metroWalk") ? details.get("metroWalk") : new JsonArray());
        JsonObject player = viewerPlayer(req, c, sport);
        out.addProperty("hasProfileHere", player != null);
        out.addProperty("mine", player != null && contains(player, "clubs", id));
        JsonArray players = new JsonArray();
        for (JsonObject p : stub.where("players", p -> sport.equals(str(p, "sport")) && flag(p, "visible") && contains(p, "clubs", id))) {
            players.add(CoreEndpoints.player(stub, p));
        }
        out.add("players", players);
        String today = today(stub, c).toString();
        JsonArray offers = new JsonArray();
        for (JsonObject o : stub.where("offers", o -> num(o, "clubId") == id && (str(o, "day") == null || str(o, "day").compareTo(today) >= 0))) {
            JsonObject offer = o.deepCopy();
            JsonObject p = stub.first("players", k -> num(k, "userId") == num(o, "userId") && str(c, "city").equals(str(k, "city")));
            if (p != null) offer.add("player", CoreEndpoints.player(stub, p));
            offer.add("club", CoreEndpoints.clubRef(c));
            offers.add(offer);
        }
        out.add("offers", offers);
        JsonArray groups = new JsonArray();
        for (JsonObject g : stub.where("groups", g -> num(g, "clubId") == id)) {
            JsonObject game = g.deepCopy();
            game.addProperty("club", str(c, "name"));
            game.addProperty("metro", str(c, "metro"));
            if (g.has("members")) game.addProperty("going", g.getAsJsonArray("members").size());
            groups.add(game);
        }
        out.add("groups", groups);
        JsonObject tournaments = new JsonObject();
        tournaments.add("upcoming", new JsonArray());
        tournaments.add("past", new JsonArray());
        for (JsonObject t : stub.where("tournaments", t -> num(t, "clubId") == id)) {
            boolean past = "finished".equals(str(t, "status"));
            tournaments.getAsJsonArray(past ? "past" : "upcoming").add(tournamentRow(stub, t, c));
        }
        out.add("tournaments", tournaments);
        // The three nearest other clubs of the city.
        List<JsonObject> others = stub.where("clubs", k -> num(k, "id") != id && str(c, "city").equals(str(k, "city")) && k.has("lat"));
        others.sort(Comparator.comparingDouble(k -> distance(c, k)));
        JsonArray nearby = new JsonArray();
        for (JsonObject k : others.subList(0, Math.min(3, others.size()))) {
            JsonObject full = club(stub, k, sport);
            JsonObject n = new JsonObject();
            for (String f : new String[] {"id", "name", "metro", "address", "slug", "priceFrom", "tables", "yandexRating", "hours", "players", "url"}) {
                if (full.has(f)) n.add(f, full.get(f));
            }
            nearby.add(n);
        }
        out.add("nearby", nearby);
        return out;
    }

    static Object mine(Req req) throws Fail {
        BackendStub stub = req.stub;
        req.requireUser();
        JsonObject c = clubOf(stub, req.path("slug"));
        JsonObject player = viewerPlayer(req, c, CoreEndpoints.sportOf(stub, req.query("sport")));
        if (player == null) throw new Fail(400, "Сначала заполните анкету в этом городе.").flag("needProfile");
        int id = num(c, "id");
        JsonArray clubs = player.getAsJsonArray("clubs");
        boolean mine = !contains(player, "clubs", id);
        if (mine) {
            clubs.add(id);
        } else {
            for (int i = clubs.size() - 1; i >= 0; i--) if (clubs.get(i).getAsInt() == id) clubs.remove(i);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("mine", mine);
        return out;
    }

    static Object book(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject c = clubOf(stub, req.path("slug"));
        LocalDate today = today(stub, c);
        JsonArray days = new JsonArray();
        String day = null;
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.plusDays(i);
            if (hoursOn(str(c, "hours"), d) == null) continue;
            JsonObject bookDay = new JsonObject();
            bookDay.addProperty("day", d.toString());
            bookDay.addProperty("label", i == 0 ? "Сегодня" : i == 1 ? "Завтра" : SHORT[d.getDayOfWeek().getValue() - 1] + ", " + d.getDayOfMonth());
            days.add(bookDay);
            if (d.toString().equals(req.query("day")) || day == null) day = d.toString();
        }
        if (day == null) throw new Fail(409, "Клуб не работает ближайшую неделю.");
        int dur = "90".equals(req.query("dur")) ? 90 : "120".equals(req.query("dur")) ? 120 : 60;
        JsonArray durations = new JsonArray();
        for (int[] d : new int[][] {{60}, {90}, {120}}) {
            JsonObject o = new JsonObject();
            o.addProperty("min", d[0]);
            o.addProperty("label", d[0] == 60 ? "1 час" : d[0] == 90 ? "1,5 часа" : "2 часа");
            durations.add(o);
        }
        LocalDate date = LocalDate.parse(day);
        int[] hours = hoursOn(str(c, "hours"), date);
        int now = date.equals(today) ? nowMinutes(stub, c) : -1;
        JsonArray starts = new JsonArray();
        Integer from = null;
        for (int t = hours[0]; t + dur <= hours[1]; t += 30) {
            if (t <= now) continue;
            int free = freeTables(stub, c, day, t, dur).size();
            if (free == 0) continue;
            JsonObject s = new JsonObject();
            s.addProperty("time", hhmm(t));
            s.addProperty("min", t);
            s.addProperty("free", free);
            starts.add(s);
            if (String.valueOf(t).equals(req.query("from"))) from = t;
        }
        JsonArray groups = new JsonArray();
        if (from != null) {
            List<Integer> free = freeTables(stub, c, day, from, dur);
            for (JsonElement e : tableGroups(stub, c)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                JsonArray tables = new JsonArray();
                for (JsonElement n : g.getAsJsonArray("tables")) if (free.contains(n.getAsInt())) tables.add(n);
                if (tables.isEmpty()) continue;
                g.add("tables", tables);
                groups.add(g);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("today", today.toString());
        out.add("days", days);
        out.add("durations", durations);
        out.addProperty("dur", dur);
        out.addProperty("day", day);
        out.addProperty("from", from);
        out.add("starts", starts);
        out.add("groups", groups);
        out.addProperty("free", starts.size());
        return out;
    }

    static Object request(Req req) throws Fail {
        BackendStub stub = req.stub;
        JsonObject c = clubOf(stub, req.path("slug"));
        JsonObject body = req.body();
        String name = str(body, "name");
        String phone = str(body, "phone");
        if (name == null || name.isBlank() || phone == null || phone.replaceAll("\\D", "").length() < 10) {
            throw new Fail(400, "Укажите имя и телефон, чтобы клуб мог ответить.");
        }
        String kind = str(body, "kind");
        JsonObject row = new JsonObject();
        row.addProperty("id", stub.nextId("clubRequests"));
        row.addProperty("clubId", num(c, "id"));
        row.addProperty("kind", kind);
        row.addProperty("name", name.trim());
        row.addProperty("phone", phone.trim());
        row.addProperty("note", str(body, "note"));
        row.addProperty("day", str(body, "day"));
        row.addProperty("time", str(body, "time"));
        JsonObject user = req.user();
        row.addProperty("userId", user == null ? null : num(user, "id"));
        if ("table".equals(kind)) {
            String day = str(body, "day");
            String time = str(body, "time");
            int dur = num(body, "duration");
            int table = num(body, "tableN");
            if (day == null || time == null || !time.matches("\\d\\d:\\d\\d") || dur <= 0) throw new Fail(400, "Выберите день и время.");
            int start = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
            int[] hours = hoursOn(str(c, "hours"), LocalDate.parse(day));
            if (hours == null || start < hours[0] || start + dur > hours[1]) throw new Fail(409, "Клуб в это время закрыт.");
            if (!freeTables(stub, c, day, start, dur).contains(table)) {
                throw new Fail(409, "Стол " + table + " на это время уже заняли. Выберите другое время или стол.");
            }
            row.addProperty("duration", dur);
            row.addProperty("tableN", table);
        } else if (SIGNUP_KINDS.contains(kind)) {
            String item = str(body, "tableNo");
            if (item == null || item.isBlank()) throw new Fail(400, "Не выбрано, куда записаться.");
            row.addProperty("item", item);
        } else {
            throw new Fail(400, "Неизвестный вид заявки.");
        }
        row.addProperty("createdAt", OffsetDateTime.now(zone(stub, c)).toString());
        stub.table("clubRequests").add(row);
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("id", num(row, "id"));
        // A signed-in user gets the club's answer through the app's channels.
        out.addProperty("known", user != null);
        return out;
    }

    // ------------------------------------------------------------------ builders

    /** A club as the list and the page read it. */
    static JsonObject club(BackendStub stub, JsonObject c, String sport) {
        int id = num(c, "id");
        JsonObject out = c.deepCopy();
        out.remove("city");
        out.remove("districtId");
        JsonObject d = stub.byId("districts", num(c, "districtId"));
        if (d != null) {
            JsonObject district = new JsonObject();
            district.addProperty("id", num(d, "id"));
            district.addProperty("name", str(d, "name"));
            district.addProperty("label", str(d, "label"));
            district.addProperty("isTown", flag(d, "isTown"));
            out.add("district", district);
        }
        JsonArray features = new JsonArray();
        if (c.has("features")) {
            for (JsonElement key : c.getAsJsonArray("features")) {
                JsonObject f = new JsonObject();
                f.addProperty("key", key.getAsString());
                f.addProperty("label", CoreEndpoints.label(stub, "clubFeatures", key.getAsString()));
                features.add(f);
            }
        }
        out.add("features", features);
        out.add("open", open(stub, c));
        out.addProperty("players", stub.where("players", p -> sport.equals(str(p, "sport")) && flag(p, "visible") && contains(p, "clubs", id)).size());
        String today = today(stub, c).toString();
        out.addProperty("offers", stub.where("offers", o -> num(o, "clubId") == id && (str(o, "day") == null || str(o, "day").compareTo(today) >= 0)).size());
        out.addProperty("tournaments", stub.where("tournaments", t -> num(t, "clubId") == id).size());
        JsonObject details = details(stub, id);
        if (details.has("yandexRating")) out.add("yandexRating", details.get("yandexRating"));
        String site = str(stub.db.getAsJsonObject("bootstrap").getAsJsonObject("links"), "site");
        out.addProperty("url", site + "/klubam/" + str(c, "slug"));
        return out;
    }

    /** Whether the club is open now, and when it closes or next opens, from its hours text. */
    static JsonObject open(BackendStub stub, JsonObject c) {
        JsonObject open = new JsonObject();
        String hours = str(c, "hours");
        LocalDate today = today(stub, c);
        int now = nowMinutes(stub, c);
        int[] h = hoursOn(hours, today);
        open.addProperty("open", h != null && now >= h[0] && now < h[1]);
        if (h != null && now >= h[0] && now < h[1]) {
            open.addProperty("closesAt", hhmm(h[1]));
            return open;
        }
        for (int i = 0; i < 8; i++) {
            int[] next = hoursOn(hours, today.plusDays(i));
            if (next == null || (i == 0 && now >= next[0])) continue;
            open.addProperty("opensAt", hhmm(next[0]));
            open.addProperty("opensIn", i);
            open.addProperty("opensDay", ON_DAY[today.plusDays(i).getDayOfWeek().getValue() - 1]);
            break;
        }
        return open;
    }

    /** Opening and closing minute of the day, or null when closed that day or the text is unread. */
    static int[] hoursOn(String hours, LocalDate day) {
        if (hours == null) return null;
        if (hours.toLowerCase(Locale.ROOT).contains("круглосуточно")) return new int[] {0, 24 * 60};
        int dow = day.getDayOfWeek().getValue() - 1;
        Matcher m = SPAN.matcher(hours);
        while (m.find()) {
            int first = List.of(WEEKDAYS).indexOf(m.group(1));
            int last = m.group(2) == null ? first : List.of(WEEKDAYS).indexOf(m.group(2));
            if (dow < first || dow > last) continue;
            int open = Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
            int close = Integer.parseInt(m.group(5)) * 60 + Integer.parseInt(m.group(6));
            return new int[] {open, close <= open ? close + 24 * 60 : close};
        }
        return null;
    }

    /** The club's table numbers free for the whole of [start, start + dur) on the day. */
    static List<Integer> freeTables(BackendStub stub, JsonObject c, String day, int start, int dur) {
        List<Integer> free = new ArrayList<>();
        for (int n = 1; n <= num(c, "tables"); n++) free.add(n);
        for (JsonObject r : stub.where("clubRequests", r -> num(r, "clubId") == num(c, "id") && "table".equals(str(r, "kind")) && day.equals(str(r, "day")))) {
            String time = str(r, "time");
            int s = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
            if (s < start + dur && start < s + num(r, "duration")) free.remove(Integer.valueOf(num(r, "tableN")));
        }
        return free;
    }

    /** The club's table groups from its details, or one group of all its tables. */
    static JsonArray tableGroups(BackendStub stub, JsonObject c) {
        JsonObject details = details(stub, num(c, "id"));
        if (details.has("tableGroups")) return details.getAsJsonArray("tableGroups");
        JsonObject g = new JsonObject();
        g.addProperty("label", "столы");
        if (c.has("priceFrom") && !c.get("priceFrom").isJsonNull()) g.addProperty("price", "от " + num(c, "priceFrom") + " ₽/ч");
        JsonArray tables = new JsonArray();
        for (int n = 1; n <= num(c, "tables"); n++) tables.add(n);
        g.add("tables", tables);
        JsonArray groups = new JsonArray();
        groups.add(g);
        return groups;
    }

    static JsonObject tournamentRow(BackendStub stub, JsonObject t, JsonObject c) {
        JsonObject out = new JsonObject();
        for (String f : new String[] {"id", "slug", "name", "sport", "status", "startsAt", "format", "maxParticipants", "fee", "ratingFrom", "ratingTo"}) {
            if (t.has(f)) out.add(f, t.get(f));
        }
        ZonedDateTime at = OffsetDateTime.parse(str(t, "startsAt")).atZoneSameInstant(zone(stub, c));
        out.addProperty("day", String.valueOf(at.getDayOfMonth()));
        out.addProperty("month", MONTHS[at.getMonthValue() - 1]);
        out.addProperty("weekday", SHORT[at.getDayOfWeek().getValue() - 1]);
        out.addProperty("time", hhmm(at.getHour() * 60 + at.getMinute()));
        out.addProperty("where", str(c, "name"));
        out.addProperty("place", str(c, "address"));
        int count = t.has("participants") ? t.getAsJsonArray("participants").size() : 0;
        out.addProperty("participants", count);
        String format = str(t, "format");
        out.addProperty("formatShort", "round_robin".equals(format) ? "круговая" : "olympic".equals(format) ? "олимпийка" : "группы и плей-офф");
        out.addProperty("viewStatus", "registration".equals(str(t, "status")) ? "OPEN" : "FINISHED");
        out.addProperty("seatsText", num(t, "maxParticipants") > 0 ? count + " из " + num(t, "maxParticipants") : String.valueOf(count));
        JsonObject club = new JsonObject();
        club.addProperty("name", str(c, "name"));
        club.addProperty("slug", str(c, "slug"));
        out.add("club", club);
        return out;
    }

    /** Gives each signup date of the card without a label one: "ср, 18 марта · 19:00". */
    static JsonObject labelDates(JsonObject card) {
        List<JsonElement> items = new ArrayList<>();
        if (card.has("groups") && card.get("groups").isJsonObject() && card.getAsJsonObject("groups").get("rows").isJsonArray()) {
            card.getAsJsonObject("groups").getAsJsonArray("rows").forEach(items::add);
        }
        for (String f : new String[] {"tours", "coaches"}) if (card.has(f) && card.get(f).isJsonArray()) card.getAsJsonArray(f).forEach(items::add);
        for (JsonElement item : items) {
            JsonElement signup = item.getAsJsonObject().get("signup");
            if (signup == null || !signup.isJsonObject() || !signup.getAsJsonObject().has("dates")) continue;
            for (JsonElement e : signup.getAsJsonObject().getAsJsonArray("dates")) {
                JsonObject opt = e.getAsJsonObject();
                if (str(opt, "label") != null) continue;
                LocalDate d = LocalDate.parse(str(opt, "day"));
                String label = SHORT[d.getDayOfWeek().getValue() - 1] + ", " + d.getDayOfMonth() + " " + MONTHS[d.getMonthValue() - 1];
                opt.addProperty("label", str(opt, "time") == null ? label : label + " · " + str(opt, "time"));
            }
        }
        return card;
    }

    // ------------------------------------------------------------------ lookups

    static JsonObject clubOf(BackendStub stub, String slug) throws Fail {
        JsonObject c = stub.first("clubs", k -> slug.equals(str(k, "slug")));
        if (c == null) throw new Fail(404, "Клуб не найден.");
        return c;
    }

    /** The club's row in seed-clubs.json "clubCards", or an empty object. */
    static JsonObject details(BackendStub stub, int clubId) {
        JsonObject d = stub.first("clubCards", k -> num(k, "clubId") == clubId);
        return d == null ? new JsonObject() : d;
    }

    /** The signed-in viewer's player profile in the club's city, or null. */
    static JsonObject viewerPlayer(Req req, JsonObject c, String sport) {
        JsonObject user = req.user();
        if (user == null) return null;
        return req.stub.first("players", p -> num(p, "userId") == num(user, "id") && str(c, "city").equals(str(p, "city")) && sport.equals(str(p, "sport")));
    }

    /** The sport asked for; an empty or absent value means the default sport. */
    static ZoneId zone(BackendStub stub, JsonObject c) {
        JsonObject city = stub.first("cities", k -> str(c, "city").equals(str(k, "slug")));
        return city == null ? BackendStub.MOSCOW : ZoneId.of(str(city, "timezone"));
    }

    static LocalDate today(BackendStub stub, JsonObject c) {
        return LocalDate.now(zone(stub, c));
    }

    static int nowMinutes(BackendStub stub, JsonObject c) {
        LocalTime now = LocalTime.now(zone(stub, c));
        return now.getHour() * 60 + now.getMinute();
    }

    static String hhmm(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    static double distance(JsonObject a, JsonObject b) {
        double dLat = a.get("lat").getAsDouble() - b.get("lat").getAsDouble();
        double dLng = (a.get("lng").getAsDouble() - b.get("lng").getAsDouble()) * Math.cos(Math.toRadians(a.get("lat").getAsDouble()));
        return dLat * dLat + dLng * dLng;
    }
}

/*
 * The week's free-time slots: keys "<day>_<part>" built from DAY_KEYS (mon..sun) and PERIOD_KEYS
 * (morning, day, evening), and the short forms "wd_<part>" (every weekday) and "we_<part>"
 * (Saturday and Sunday) that profiles and filters store. expand turns the short forms into day
 * keys; describe words a set of slots in Russian, e.g. "будни вечером; сб, вс днём".
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SlotUtils {
    /** Day keys in week order; the first five are the weekdays. */
    public static final String[] DAY_KEYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    /** Parts of the day, in grid row order. */
    public static final String[] PERIOD_KEYS = {"morning", "day", "evening"};
    public static final String[] DAY_TITLES = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};
    public static final String[] PART_TITLES = {"Утро", "День", "Вечер"};
    /** "<days> утром / днём / вечером", by PERIOD_KEYS index. */
    private static final String[] PART_ADVERBS = {"утром", "днём", "вечером"};

    private SlotUtils() {
    }

    /** Day keys for the given slots: wd_X becomes mon_X..fri_X, we_X sat_X and sun_X, others stay. */
    public static Set<String> expand(Collection<?> slots) {
        Set<String> keys = new LinkedHashSet<>();
        if (slots == null) {
            return keys;
        }
        for (Object item : slots) {
            String slot = String.valueOf(item);
            if (slot.startsWith("wd_")) {
                for (int day = 0; day < 5; day++) {
                    keys.add(DAY_KEYS[day] + slot.substring(2));
                }
            } else if (slot.startsWith("we_")) {
                keys.add(DAY_KEYS[5] + slot.substring(2));
                keys.add(DAY_KEYS[6] + slot.substring(2));
            } else {
                keys.add(slot);
            }
        }
        return keys;
    }

    /**
     * The slots in words, one group per part of the day: "каждый день", "будни" and "выходные" for
     * complete sets of days, short day names otherwise. Empty when no slot is given.
     */
    public static String describe(Collection<?> slots) {
        Set<String> keys = expand(slots);
        List<String> groups = new ArrayList<>();
        for (int part = 0; part < PERIOD_KEYS.length; part++) {
            boolean[] on = new boolean[DAY_KEYS.length];
            int count = 0;
            for (int day = 0; day < DAY_KEYS.length; day++) {
                on[day] = keys.contains(DAY_KEYS[day] + "_" + PERIOD_KEYS[part]);
                count += on[day] ? 1 : 0;
            }
            if (count == 0) {
                continue;
            }
            List<String> days = new ArrayList<>();
            if (count == DAY_KEYS.length) {
                days.add("каждый день");
            } else {
                addDays(days, on, 0, 5, "будни");
                addDays(days, on, 5, 7, "выходные");
            }
            groups.add(String.join(", ", days) + " " + PART_ADVERBS[part]);
        }
        return String.join("; ", groups);
    }

    /** Adds the days from..to-1 that are on: the group's name when all are, else their short names. */
    private static void addDays(List<String> out, boolean[] on, int from, int to, String whole) {
        boolean all = true;
        for (int day = from; day < to; day++) {
            all &= on[day];
        }
        if (all) {
            out.add(whole);
            return;
        }
        for (int day = from; day < to; day++) {
            if (on[day]) {
                out.add(DAY_TITLES[day].toLowerCase(PluralUtils.LOCALE));
            }
        }
    }
}

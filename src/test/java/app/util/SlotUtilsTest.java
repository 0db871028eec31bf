/*
 * Checks SlotUtils on availability keys of the form day_timeofday. expand turns the wd_ and we_
 * shorthands into single days and removes duplicates, and describe words a key list as groups of
 * days per time of day.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Slot keys come compressed (wd_, we_) and expanded (mon_ .. sun_): both read the same. */
public class SlotUtilsTest {
    @Test
    public void compressedKeysSpreadOverTheirDaysAndAreWordedLikeTheExpandedOnes() {
        // wd_ spreads over mon to fri and we_ over sat and sun, in week order.
        assertEquals(List.of("mon_evening", "tue_evening", "wed_evening", "thu_evening", "fri_evening", "sat_day", "sun_day"),
                List.copyOf(SlotUtils.expand(Arrays.asList("wd_evening", "we_day"))));
        // Duplicates are dropped while the first-seen order is kept.
        assertEquals(List.of("sat_morning", "mon_day"), List.copyOf(SlotUtils.expand(Arrays.asList("sat_morning", "mon_day", "sat_morning"))));
        // Parts are ordered by time of day (morning, then day, then evening), not by input order.
        assertEquals("выходные днём; будни вечером", SlotUtils.describe(Arrays.asList("wd_evening", "we_day")));
        assertEquals("будни вечером", SlotUtils.describe(Arrays.asList("mon_evening", "tue_evening", "wed_evening", "thu_evening", "fri_evening")));
        // All seven days at one time are worded as every day.
        assertEquals("каждый день вечером", SlotUtils.describe(Arrays.asList("wd_evening", "sat_evening", "sun_evening")));
        assertEquals("вс утром; пн, ср, сб днём", SlotUtils.describe(Arrays.asList("sun_morning", "wed_day", "sat_day", "mon_day")));
        // Empty and null lists both give an empty string.
        assertEquals("", SlotUtils.describe(List.of()));
        assertEquals("", SlotUtils.describe(null));
    }
}

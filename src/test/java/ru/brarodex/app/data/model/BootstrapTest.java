/*
 * Checks Bootstrap's lookups on an object Gson builds from server-shaped JSON: levelFor picks the
 * level with the highest rating threshold not above the rating, and slotLabel maps a slot id to
 * its label.
 */
package ru.brarodex.app.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** The bootstrap's reference lookups, read from JSON as the server sends them. */
public class BootstrapTest {
    /**
     * Thresholds run 0, 300, 600; the JSON key "short" fills the field shortName.
     */
    private final Bootstrap bootstrap = new Gson().fromJson("{\"levels\":["
            + "{\"rating\":0,\"label\":\"Новичок\"},{\"rating\":300,\"label\":\"Любитель\"},"
            + "{\"rating\":600,\"label\":\"Профи\"}],"
            + "\"slots\":[{\"id\":\"wd-m\",\"label\":\"Будни, утро\",\"short\":\"Утро\"}]}", Bootstrap.class);

    @Test
    public void levelForTakesTheLastThresholdAtOrBelowTheRating() {
        assertEquals("Новичок", bootstrap.levelFor(299).label);
        assertEquals("Любитель", bootstrap.levelFor(300).label);
        assertEquals("Профи", bootstrap.levelFor(5000).label);
        // -1 is below the lowest threshold 0, and an empty Bootstrap has no levels, so both give
        // null.
        assertNull(bootstrap.levelFor(-1));
        assertNull(new Bootstrap().levelFor(300));
    }

    @Test
    public void slotLabelFallsBackToTheIdAndReadsTheShortName() {
        assertEquals("Будни, утро", bootstrap.slotLabel("wd-m"));
        // An id with no slot comes back unchanged.
        assertEquals("we-e", bootstrap.slotLabel("we-e"));
        assertEquals("Утро", bootstrap.slots.get(0).shortName);
    }
}

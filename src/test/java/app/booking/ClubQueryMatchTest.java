package app.booking;

import static app.booking.ClubPickerFragment.matchesQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The clubs search rule: transliteration, every word, one typo in words of six letters or more. */
public class ClubQueryMatchTest {
    static final String CLUB = "ТТ-Арена на Таганке Таганская ул. Таганская, 24 Центральный";

    @Test
    public void lettersOfEitherAlphabetMatchTheSameNames() {
        assertEquals("tt arena na tagank", ClubPickerFragment.transliterate("ТТ-Арена,  на Таганк!"));
        assertEquals("schelkovo yolka", ClubPickerFragment.transliterate("Щёлково yolka"));
        assertTrue(matchesQuery(CLUB, "таганская"));
        assertTrue(matchesQuery(CLUB, "Taganskaya"));
        assertTrue(matchesQuery(CLUB, "ТАГАНСКАЯ 24"));
        // Words typed together still find a name of two words.
        assertTrue(matchesQuery(CLUB, "ttarena"));
        assertTrue(matchesQuery(CLUB, "  "));
        // Every word must be found.
        assertFalse(matchesQuery(CLUB, "таганская сокол"));
    }

    @Test
    public void longWordsForgiveOneTypoShortWordsNone() {
        assertTrue(matchesQuery(CLUB, "tagsnskaya"));   // one letter replaced
        assertTrue(matchesQuery(CLUB, "tagannskaya"));  // one letter too many
        assertTrue(matchesQuery(CLUB, "tagnskaya"));    // one letter missing
        assertTrue(matchesQuery(CLUB, "tagansakya"));   // two letters swapped
        assertTrue(matchesQuery(CLUB, "centralniy"));   // another ending
        assertFalse(matchesQuery(CLUB, "tgsnskaya"));   // two typos
        assertFalse(matchesQuery(CLUB, "arrna"));       // short word: exact only
        assertFalse(matchesQuery("Сокол", "sakol"));
    }
}

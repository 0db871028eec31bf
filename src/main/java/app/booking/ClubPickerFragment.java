/*
 * Lets the user pick a club from a catalog list grouped under district headings and narrowed by a
 * search box. onViewCreated wires up the search field, the clear button and the RecyclerView
 * adapter, then calls filterClubs with an empty query. Later text changes feed filterClubs again.
 * filterClubs rebuilds the shared items list from a sorted copy of clubs and keeps only clubs
 * whose joined name, address, metro and district pass matchesQuery. matchesQuery compares
 * transliterated Latin text and allows one typo in words of six letters or more. clubs and target
 * must be set before the view is created, or the sheet dismisses itself.
 */
package app.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Locale;

import app.clubs.ClearTextListener;
import app.clubs.SearchTextWatcher;
import app.ui.base.FormTarget;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.sorting.KindComparator;
import app.util.PluralUtils;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;

/**
 * Выбор клуба из каталога: список по районам с поиском по названию, адресу, метро и району
 * (с транслитерацией и допуском опечаток).
 */
public class ClubPickerFragment extends FormTarget {

    /**
     * Catalog to choose from. filterClubs sorts a copy, so this list keeps its own order.
     */
    public ArrayList<Catalog.ClubBrief> clubs;
    public GroupEditTarget target;
    public Integer selectedId;
    /**
     * Created in onViewCreated. filterClubs calls refresh on it, so filterClubs must not run
     * before the view exists.
     */
    public ClubListAdapter adapter;
    /**
     * Found in onViewCreated. filterClubs shows it, and sets its text, only when no club matches.
     */
    public TextView emptyView;
    /** Текущий отфильтрованный список: заголовки районов (строки) и клубы. */
    public final ArrayList<Object> items = new ArrayList<>();

    /** Латинская транслитерация букв а–я по порядку. */
    public static final String[] TRANSLITERATION_TABLE = {
            "a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l", "m",
            "n", "o", "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya"
    };

    /** Перевод кириллицы в латинскую транслитерацию (а-я → a-ya). ё = е. Прочие символы становятся пробелом. */
    public static String transliterate(String text) {
        // Null gives an empty string, which filterClubs treats as no filter.
        if (text == null) return "";
        StringBuilder result = new StringBuilder();
        // Lowercasing with the Russian locale lets the а–я range check below catch capitals too. ё
        // is folded to е next because it lies outside that range.
        char[] chars = text.toLowerCase(new Locale("ru")).toCharArray();
        // Starting as true drops separators before the first letter or digit. Each later run of
        // separators collapses to one space, and trim removes a trailing one, so "Парк,  2" gives
        // "park 2".
        boolean lastWasSpace = true;
        for (char ch : chars) {
            char c = ch == 'ё' ? 'е' : ch;
            if (c >= 'а' && c <= 'я') {
                // The index is the offset from а, so а uses entry 0 and я uses the last entry.
                // Letters whose entry is empty add nothing but still count as non-space.
                result.append(TRANSLITERATION_TABLE[c - 'а']);
                lastWasSpace = false;
            } else if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                result.append(c);
                lastWasSpace = false;
            } else if (!lastWasSpace) {
                result.append(' ');
                lastWasSpace = true;
            }
        }
        return result.toString().trim();
    }

    /** Совпадает ли строка candidate с запросом query (после транслитерации, с допуском опечаток в длинных словах). */
    public static boolean matchesQuery(String candidate, String query) {
        // Every non-empty query word must be found in the candidate. The first word that fails
        // makes the whole result false, and a query with no words matches anything.
        String candidateLatin = transliterate(candidate);
        // With spaces removed, a query word typed without a space can still match a two-word name.
        String candidateNoSpaces = candidateLatin.replace(" ", "");
        String[] queryWords = transliterate(query).split(" ");

        for (String word : queryWords) {
            if (word.isEmpty()) continue;
            if (candidateLatin.contains(word)) continue;
            if (candidateNoSpaces.contains(word)) continue;
            // Words under six letters must match exactly. Only longer words get the typo tolerance
            // below.
            if (word.length() < 6) return false;
            // Dropping the last two letters lets a different ending pass. For example, "taganskya"
            // (9 letters) is cut to "tagansk", which "taganskaya" contains.
            if (candidateLatin.contains(word.substring(0, word.length() - 2))) continue;

            boolean isPartialMatch = false;
            // Only candidate words at least one letter shorter than the query word are tried. Each
            // is compared by its prefixes of length one less than, equal to and one more than the
            // query word, which keeps the check to a single edit.
            for (String candidateWord : candidateLatin.split(" ")) {
                if (candidateWord.length() < word.length() - 1) continue;
                for (int prefixLength = word.length() - 1; prefixLength <= word.length() + 1; prefixLength++) {
                    if (prefixLength > candidateWord.length()) continue;
                    String candidatePrefix = candidateWord.substring(0, prefixLength);
                    if (candidatePrefix.equals(word)) { isPartialMatch = true; break; }
                    if (Math.abs(candidatePrefix.length() - word.length()) > 1) continue;

                    // Counts the common leading letters. The tail tests below then skip one
                    // position after that point in either string or in both.
                    int firstDifferenceIndex = 0;
                    while (firstDifferenceIndex < candidatePrefix.length()
                            && firstDifferenceIndex < word.length()
                            && candidatePrefix.charAt(firstDifferenceIndex)
                            == word.charAt(firstDifferenceIndex)) {
                        firstDifferenceIndex++;
                    }

                    // Одна замена, лишняя или пропущенная буква
                    int afterDifference = firstDifferenceIndex + 1;
                    // Equal tails after skipping the differing letter in both strings mean one
                    // substitution. Skipping it only in the prefix, or only in the query word,
                    // means one extra or one missing letter.
                    if (suffixFrom(afterDifference, candidatePrefix).equals(suffixFrom(afterDifference, word))
                            || suffixFrom(afterDifference, candidatePrefix)
                            .equals(suffixFrom(firstDifferenceIndex, word))
                            || suffixFrom(firstDifferenceIndex, candidatePrefix)
                            .equals(suffixFrom(afterDifference, word))) {
                        isPartialMatch = true;
                        break;
                    } else if (afterDifference < candidatePrefix.length()
                            && afterDifference < word.length()
                            && candidatePrefix.charAt(firstDifferenceIndex) == word.charAt(afterDifference)
                            && candidatePrefix.charAt(afterDifference) == word.charAt(firstDifferenceIndex)) {
                        // Переставлены две соседние буквы
                        int afterSwap = firstDifferenceIndex + 2;
                        // For example, query "tagansakya" against "taganskaya" first differs at
                        // index 6 (a vs k). The letters at 6 and 7 are swapped, and both tails
                        // from index 8 are "ya", so it matches.
                        if (suffixFrom(afterSwap, candidatePrefix).equals(suffixFrom(afterSwap, word))) {
                            isPartialMatch = true;
                            break;
                        }
                    }
                }
                if (isPartialMatch) break;
            }
            if (!isPartialMatch) return false;
        }
        return true;
    }

    /**
     * Returns an empty string when index reaches or passes the end, so the tail comparisons above
     * do not throw when the difference is at the last letter.
     */
    public static String suffixFrom(int index, String value) {
        if (index >= value.length()) return "";
        return value.substring(index);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned view.
        return inflater.inflate(R.layout.fragment_club_picker, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only a BottomSheetDialog gets the full-height setup. Any other dialog is left as it is.
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog sheet = (BottomSheetDialog) dialog;
            BottomSheetBehavior behavior = sheet.getBehavior();
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            View sheetView = sheet.findViewById(R.id.design_bottom_sheet);
            // Setting the sheet container to MATCH_PARENT and requesting layout makes the sheet
            // fill the window instead of wrapping the list.
            if (sheetView != null) { sheetView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT; sheetView.requestLayout(); }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A picker opened without its data or its target closes at once instead of showing an
        // empty list.
        if (clubs == null || target == null) { dismiss(); return; }
        EditText search = view.findViewById(R.id.search);
        View clear = view.findViewById(R.id.clear);
        emptyView = view.findViewById(R.id.empty);
        RecyclerView list = view.findViewById(R.id.list);
        adapter = new ClubListAdapter(this, search);
        list.setAdapter(adapter);

        search.addTextChangedListener(new SearchTextWatcher(this, clear, 1));
        clear.setOnClickListener(new ClearTextListener(search, 2));

        // The initial empty query shows every club, grouped by district.
        filterClubs("");
    }

    /** Список клубов с разделителями-заголовками районов; фильтруется по поисковой строке. */
    public final void filterClubs(String filter) {
        // A query that transliterates to nothing, such as punctuation only, shows the full list.
        boolean hasQuery = !transliterate(filter).isEmpty();
        items.clear();
        /* Перед клубами каждого нового района добавляется заголовок района. */
        ArrayList<Catalog.ClubBrief> sorted = new ArrayList<>(clubs);
        // The headings below depend on this order. A heading is added whenever a club's district
        // differs from the previous club's, so non-adjacent clubs of one district would get that
        // heading twice.
        sorted.sort(new KindComparator(1));
        String lastDistrict = null;
        int matchCount = 0;
        for (Catalog.ClubBrief club : sorted) {
            // Name, address, metro and district are joined with spaces and matched as one string,
            // so each query word may hit a different field.
            if (hasQuery && !matchesQuery(
                    PluralUtils.join(" ", club.name, club.address, club.metro, club.district), filter)) continue;
            // Clubs without a district share one fallback heading.
            String district = club.district != null ? club.district : "Другие";
            if (!district.equals(lastDistrict)) { items.add(district); lastDistrict = district; }
            items.add(club);
            matchCount++;
        }
        // items is cleared and refilled in place rather than replaced, and the adapter is
        // refreshed after the rebuild.
        adapter.refresh();
        ViewUtils.setVisible(emptyView, matchCount == 0);
        // There are two empty messages: one when the catalog has no clubs at all, and one when
        // clubs exist but none match.
        if (matchCount == 0) {
            emptyView.setText(clubs.isEmpty()
                    ? "В этом городе клубов в каталоге пока нет."
                    : "Такого клуба в каталоге нет. Проверьте название или найдите по метро.");
        }
    }
}

/*
 * Orders catalog entries; the kind given at construction picks the order. Kind 1 (the club picker)
 * sorts Catalog.ClubBrief by district label, clubs without a district last, then by name, both
 * case-insensitively in Russian order, so each district's clubs sit together under one heading.
 */
package app.sorting;

import java.text.Collator;
import java.util.Comparator;

import app.util.PluralUtils;
import ru.brarodex.app.data.model.Catalog;

public final class KindComparator implements Comparator<Object> {
    public final int kind;
    public final Collator collator = Collator.getInstance(PluralUtils.LOCALE);

    public KindComparator(int kind) {
        this.kind = kind;
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 1:
            default:
                Catalog.ClubBrief first = (Catalog.ClubBrief) a;
                Catalog.ClubBrief second = (Catalog.ClubBrief) b;
                // A club with no district goes after every club that has one.
                if (first.district == null || second.district == null) {
                    if (first.district != null) return -1;
                    if (second.district != null) return 1;
                } else {
                    int byDistrict = collator.compare(first.district, second.district);
                    if (byDistrict != 0) return byDistrict;
                }
                return collator.compare(first.name != null ? first.name : "", second.name != null ? second.name : "");
        }
    }
}

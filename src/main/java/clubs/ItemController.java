/*
 * Selection of a multi-choice list: the chosen values, which a tap on a row toggles
 * (ValueClickListener kind 11), and the list's adapter, redrawn by refresh so the rows show the
 * new choice.
 */
package clubs;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public final class ItemController {
    public final Selection selection = new Selection();
    public final RecyclerView.Adapter<?> adapter;

    public ItemController(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The chosen values; toggle adds a value that is not chosen and removes one that is. */
    public static final class Selection extends LinkedHashSet<Object> {
        public void toggle(Object value) {
            if (!remove(value)) add(value);
        }
    }
}

/*
 * A RecyclerView adapter with exactly one item: the view inflated from the given layout, filled by
 * the HeaderBinder whenever it is bound. Put before or after a list's own adapter in a
 * ConcatAdapter, it is the list's header or footer; refresh() binds it again.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.header.HeaderBinder;

public final class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int layoutRes;
    public final HeaderBinder binder;

    public HeaderAdapter(int layoutRes, HeaderBinder binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bind(holder.itemView);
    }

    /** Binds the item again with the binder's current data. */
    public void refresh() {
        notifyItemChanged(0);
    }
}

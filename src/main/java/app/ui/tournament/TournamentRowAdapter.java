/*
 * Feeds a list of TournamentRow items into a recycler list. Each row is inflated from
 * item_tournament_row and filled by TournamentRowBinder. The binder also gets the listener for row
 * actions. The item count is the size of rows.
 */
package app.ui.tournament;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import binders.TournamentRowBinder;
import recycler.ItemAdapter;
import recycler.ItemHolder;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.TournamentRow;

public final class TournamentRowAdapter extends ItemAdapter {
   /**
    * A raw list that callers fill; each element must be a TournamentRow, or the cast in
    * onBindViewHolder fails.
    */
   public final ArrayList rows = new ArrayList<>();
   public final TournamentRowListener listener;

   public TournamentRowAdapter(TournamentRowListener listener) {
      this.listener = listener;
   }

   @Override
   public final int getItemCount() {
      return this.rows.size();
   }

   @Override
   public final void onBindViewHolder(ItemHolder holder, int position) {
      ItemHolder rowHolder = (TournamentRowHolder)holder;
      TournamentRow row = (TournamentRow)this.rows.get(position);
      TournamentRowListener listener = this.listener;
      TournamentRowBinder.bind(rowHolder.itemView, row, listener);
   }

   @Override
   public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TournamentRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_row, parent, false));
   }
}

/*
 * Feeds a list of TournamentRow items into a recycler list. Each row is inflated from
 * item_tournament_row and filled by TournamentRowBinder. The binder also gets the listener for row
 * actions. The item count is the size of rows.
 */
package app.ui.tournament;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.support.AppHelpers;
import androidx.recyclerview.widget.RecyclerView;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.TournamentRow;

public final class TournamentRowAdapter extends RecyclerView.Adapter {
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
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RecyclerView.ViewHolder rowHolder = (TournamentRowHolder)holder;
      TournamentRow row = (TournamentRow)this.rows.get(position);
      TournamentRowListener listener = this.listener;
      AppHelpers.bindTournamentRow(rowHolder.itemView, row, listener);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TournamentRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_row, parent, false));
   }
}

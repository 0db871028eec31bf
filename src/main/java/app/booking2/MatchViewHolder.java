/*
 * Looks up the six text widgets of a match card once, in the constructor, so that binding code can
 * set text through the final fields without searching the view again for each row.
 */
package app.booking2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.brarodex.app.R;

/** Карточка мэтча: рейтинг, подпись/инициалы, имя, бейдж уровня, причины взаимности. */
public final class MatchViewHolder extends RecyclerView.ViewHolder {
    public final TextView ratingView;
    public final TextView sourceView;

    /**
     * Every lookup uses the item view passed in; if the layout lacks one of these ids,
     * findViewById leaves that field null.
     */
    public MatchViewHolder(View itemView) {
        super(itemView);
        ratingView = itemView.findViewById(R.id.playerRating);
        sourceView = itemView.findViewById(R.id.playerRatingSource);
        initialsView = itemView.findViewById(R.id.playerInitials);
        nameView = itemView.findViewById(R.id.playerName);
        levelView = itemView.findViewById(R.id.matchLevel);
        reasonsView = itemView.findViewById(R.id.matchReasons);
    }

    public final TextView initialsView;
    public final TextView nameView;
    public final TextView levelView;
    public final TextView reasonsView;
}

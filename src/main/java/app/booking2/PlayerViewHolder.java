/*
 * Fills a player card with the name and initials, an optional photo, and a summary line built from
 * the relation, the first district and the slot names. It also shows the rating with its source
 * and a confirmation mark, plus an optional mismatch reason. initialsOf is static and is also used
 * for match cards.
 */
package app.booking2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Player;

import config.CardHelpers;
import app.util.PluralUtils;
import app.util.ViewUtils;

/** Карточка игрока в списке. */
public final class PlayerViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView initialsView;
    public final ImageView photoView;
    public final TextView infoView;
    public final TextView ratingView;
    public final TextView ratingSourceView;
    public final TextView mismatchView;

    /** Связывает холдер с виджетами карточки игрока. */
    public PlayerViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.playerName);
        infoView = itemView.findViewById(R.id.playerInfo);
        mismatchView = itemView.findViewById(R.id.playerMismatch);
        ratingView = itemView.findViewById(R.id.playerRating);
        ratingSourceView = itemView.findViewById(R.id.playerRatingSource);
        initialsView = itemView.findViewById(R.id.playerInitials);
        photoView = itemView.findViewById(R.id.playerPhoto);
    }

    /** Заполняет карточку данными игрока и причиной несовпадения. */
    public final void bind(Player player, String mismatchReason) {
        Context ctx = itemView.getContext();
        String name = player.shortName != null ? player.shortName : player.name;
        nameView.setText(name);
        initialsView.setText(initialsOf(name));
        // The no-photo branch clears the drawable as well as hiding the view, so an image set in
        // an earlier bind does not stay in the view.
        if (player.photo != null && !player.photo.isEmpty()) {
            photoView.setVisibility(View.VISIBLE);
            CardHelpers.loadImage(photoView, player.photo);
        } else {
            photoView.setVisibility(View.GONE);
            photoView.setImageDrawable(null);
        }
        String district = player.districts != null && !player.districts.isEmpty() ? player.districts.get(0).name : null;
        String slots = player.slotShorts != null && !player.slotShorts.isEmpty()
                ? String.join(", ", player.slotShorts) : null;
        // Only "open", "incoming" and "sent" get a label. Any other relation, including null, gets
        // none and leaves the info color gray.
        String rel = "open".equals(player.relation) ? "контакты открыты"
                : "incoming".equals(player.relation) ? "ждёт вашего ответа"
                        : "sent".equals(player.relation) ? "вызов отправлен" : null;
        String info = PluralUtils.join(" · ", district, slots);
        // When there is a relation label it leads the line, for example "вызов отправлен ·
        // district · slots". The "not specified" fallback is used only when there is no label and
        // the joined district and slots text is empty.
        if (rel != null) info = PluralUtils.join(" · ", rel, info);
        else if (info.isEmpty()) info = "район и время не указаны";
        infoView.setText(info);
        infoView.setTextColor(ctx.getColor("incoming".equals(player.relation) ? R.color.rating_light : R.color.gray));

        ratingView.setText(String.valueOf(player.rating));
        String src = "SELF".equals(player.ratingSource) ? "самооценка" : (player.ratingSource != null ? player.ratingSource : "");
        // A confirmed player gets " ✓" appended and white text. With a null source the line reads
        // just " ✓".
        if (player.confirmed) src += " ✓";
        ratingSourceView.setText(src);
        ratingSourceView.setTextColor(ctx.getColor(player.confirmed ? R.color.white : R.color.gray));
        ViewUtils.setTextOrHide(mismatchView, mismatchReason == null || mismatchReason.isEmpty()
                ? null : "не совпало: " + mismatchReason);
    }

    /** Первые буквы первых двух слов имени. */
    public static String initialsOf(String name) {
        if (name == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && sb.length() < 2) sb.append(Character.toUpperCase(part.charAt(0)));
        }
        return sb.toString();
    }
}

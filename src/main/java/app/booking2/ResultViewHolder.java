/*
 * Binds one StatsLine into a row and looks the row's views up by id on every bind. One holder
 * serves both a compact and a big layout, and the view's tag tells them apart.
 */
package app.booking2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.brarodex.app.R;

import app.util.ViewUtils;

/** Строка результата: заголовок `t1` + необязательный бейдж `t2` + детали `t3`.
 *  Вид строки различается по тегу «big» — один и тот же холдер. */
public final class ResultViewHolder extends RecyclerView.ViewHolder {
    public ResultViewHolder(View itemView) { super(itemView); }

    /** Заполняет строку данными. */
    public final void bind(SectionHeader header) {
        View row = itemView;
        ((TextView) row.findViewById(R.id.t1)).setText(header.title);
        boolean big = "big".equals(row.getTag());
        TextView badgeView = row.findViewById(R.id.t2);
        // в компактном варианте убираем завершающие нецифровые хвосты,
        // в большом варианте показываем как есть
        String detail = header.badge;
        // Strips trailing non-digits only, so "12 pts" becomes "12" and a badge made only of
        // letters becomes empty.
        if (detail != null && !big) detail = detail.replaceAll("\\D+$", "").trim();
        ViewUtils.setTextOrHide(badgeView, detail);
        TextView detailsView = row.findViewById(R.id.t3);
        detailsView.setVisibility(View.VISIBLE);
        String prefix = header.details == null || header.details.isEmpty() ? "" : (big ? header.details : "· " + header.details);
        detailsView.setText(prefix);
    }
}

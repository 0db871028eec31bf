/*
 * Adds a tappable pill to a row of choices (filters, sort, theme, the players list presets and
 * the group rules). The pill shows its label, then an optional count badge in a quieter colour,
 * then a "✕" when the choice can be removed. A selected pill gets the theme's secondary container
 * fill; the others get the surface fill with an outline. A tap runs the given action, which
 * changes the state and redraws the row.
 */
package chips;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;

import app.clubs.RunnableClickListener;
import app.ui.components.RoundRectDrawable;

public final class ChoiceRowBuilder {

    public static TextView addChip(ViewGroup row, String label, String badge, boolean selected,
                                   boolean removable, Runnable action) {
        Context context = row.getContext();
        int fill = MaterialColors.getColor(context, selected
                ? com.google.android.material.R.attr.colorSecondaryContainer
                : com.google.android.material.R.attr.colorSurface, 0xFFFFFFFF);
        int text = MaterialColors.getColor(context, selected
                ? com.google.android.material.R.attr.colorOnSecondaryContainer
                : com.google.android.material.R.attr.colorOnSurface, 0xFF000000);
        int quiet = MaterialColors.getColor(context,
                com.google.android.material.R.attr.colorOnSurfaceVariant, 0xFF666666);
        int outline = MaterialColors.getColor(context,
                com.google.android.material.R.attr.colorOutlineVariant, 0xFFCCCCCC);

        SpannableStringBuilder content = new SpannableStringBuilder(label);
        if (badge != null) {
            int start = content.length();
            content.append("  ").append(badge);
            content.setSpan(new ForegroundColorSpan(quiet), start, content.length(), 0);
        }
        if (removable) {
            content.append("  ✕");
        }

        TextView chip = new TextView(context);
        chip.setText(content);
        chip.setTextColor(text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setMaxLines(1);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setMinHeight(dp(context, 36));
        chip.setPadding(dp(context, 14), 0, dp(context, 14), 0);
        chip.setSelected(selected);
        chip.setBackground(new RoundRectDrawable(fill, dp(context, 18), selected ? fill : outline, dp(context, 1)));
        chip.setElevation(dp(context, 1));
        chip.setOnClickListener(new RunnableClickListener(action, 0));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dp(context, 8));
        params.bottomMargin = dp(context, 4);
        row.addView(chip, params);
        return chip;
    }

    /** Same pill across the full width of a vertical list, one choice per line. */
    public static View addRow(ViewGroup box, String label, String badge, boolean selected,
                              boolean removable, Runnable action) {
        TextView row = addChip(box, label, badge, selected, removable, action);
        row.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return row;
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}

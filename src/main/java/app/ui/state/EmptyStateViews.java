/*
 * Builds the pieces of the detail and list screens in code, each added at the end of a vertical
 * container: a rounded Plate card with an optional title, a text line inside a plate, a stat cell
 * (big value over a caption, tappable when given an action), a section title with an optional
 * tappable action line, a muted note (also the empty-list text) and a centred footer line.
 */
package app.ui.state;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.widget.Plate;

public final class EmptyStateViews {

    private EmptyStateViews() {
    }

    private static TextView text(Context context, CharSequence text, int style, float sizeSp) {
        TextView view = new TextView(context);
        view.setTextAppearance(style);
        view.setTextSize(sizeSp);
        view.setText(text);
        return view;
    }

    /**
     * A full-width card with 16dp side margins and 16dp inner padding; the title, when given, is
     * its first line. The caller fills the returned plate.
     */
    public static Plate addPlate(ViewGroup container, String title) {
        Context context = container.getContext();
        Plate plate = new Plate(context, null);
        plate.setOrientation(LinearLayout.VERTICAL);
        int pad = ViewUtils.dp(context, 16);
        plate.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, 0, pad, ViewUtils.dp(context, 12));
        if (title != null) {
            TextView titleView = text(context, title, R.style.Text_Section_Title, 16);
            titleView.setPadding(0, 0, 0, ViewUtils.dp(context, 8));
            plate.addView(titleView);
        }
        container.addView(plate, params);
        return plate;
    }

    /** A body text line at the end of the plate (or any container). */
    public static TextView addText(ViewGroup plate, String text) {
        Context context = plate.getContext();
        TextView view = text(context, text, R.style.Text_Body, 15);
        view.setPadding(0, plate.getChildCount() > 0 ? ViewUtils.dp(context, 4) : 0, 0, 0);
        plate.addView(view);
        return view;
    }

    /** A muted text line under a plate's title. */
    public static TextView setDescription(Plate plate, String text) {
        Context context = plate.getContext();
        TextView view = text(context, text, R.style.Text_Body_Muted, 14);
        view.setPadding(0, plate.getChildCount() > 0 ? ViewUtils.dp(context, 2) : 0, 0, 0);
        plate.addView(view);
        return view;
    }

    /**
     * One cell of a stats row: the value in large type over its caption, sharing the row's width
     * equally with the other cells. With an action the cell is tappable. Returns the value view.
     */
    public static TextView addStat(ViewGroup row, String value, String caption, Runnable action) {
        Context context = row.getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ViewUtils.dp(context, 6);
        cell.setPadding(pad, pad, pad, pad);
        TextView valueView = text(context, value, R.style.Text_Section_Title, 20);
        valueView.setGravity(Gravity.CENTER);
        TextView captionView = text(context, caption, R.style.Text_Meta, 12.5f);
        captionView.setGravity(Gravity.CENTER);
        cell.addView(valueView);
        cell.addView(captionView);
        if (action != null) cell.setOnClickListener(v -> action.run());
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return valueView;
    }

    /** A section title. */
    public static TextView addHeader(ViewGroup container, String title) {
        Context context = container.getContext();
        TextView view = text(context, title, R.style.Text_Section_Title, 18);
        view.setPadding(ViewUtils.dp(context, 20), ViewUtils.dp(context, 18), ViewUtils.dp(context, 20), ViewUtils.dp(context, 8));
        container.addView(view);
        return view;
    }

    /**
     * A section title with, when both are given, a tappable accent line under it that runs the
     * action.
     */
    public static TextView addHeader(ViewGroup container, String title, String actionLabel, Runnable action) {
        TextView titleView = addHeader(container, title);
        if (actionLabel == null || action == null) return titleView;
        Context context = container.getContext();
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), 0);
        TextView actionView = text(context, actionLabel + " →", R.style.Text_Body, 14);
        actionView.setTextColor(context.getColor(R.color.accent));
        actionView.setPadding(ViewUtils.dp(context, 20), ViewUtils.dp(context, 2), ViewUtils.dp(context, 20), ViewUtils.dp(context, 8));
        actionView.setOnClickListener(v -> action.run());
        container.addView(actionView);
        return titleView;
    }

    /** A muted explanatory line with 20dp side padding. */
    public static TextView addNote(ViewGroup container, String text) {
        Context context = container.getContext();
        TextView view = text(context, text, R.style.Text_Meta, 13);
        view.setPadding(ViewUtils.dp(context, 20), 0, ViewUtils.dp(context, 20), ViewUtils.dp(context, 10));
        container.addView(view);
        return view;
    }

    /** A small centred line at the end of the screen. */
    public static TextView addFooter(ViewGroup container, String text) {
        Context context = container.getContext();
        TextView view = text(context, text, R.style.Text_Meta, 12);
        view.setGravity(Gravity.CENTER);
        view.setPadding(ViewUtils.dp(context, 20), ViewUtils.dp(context, 24), ViewUtils.dp(context, 20), ViewUtils.dp(context, 24));
        container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}

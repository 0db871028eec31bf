/*
 * Bottom sheet that lists the districts of the loaded clubs for picking one. The caller sets items
 * (rows from ClubsFragment.buildListItems: the "any district" row, group titles and the districts
 * with their club counts), selectedId (the current choice, null for any district), districtNoun
 * ("район" or "округ", for the title) and onSelect. A tap on a row hands its id (null for any
 * district) to onSelect and closes the sheet; the cross closes it without a choice.
 */
package app.clubs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.base.FormTarget;
import app.ui.listeners.ActionClickListener;
import app.util.ViewUtils;
import ru.brarodex.app.R;

public class DistrictPickerFragment extends FormTarget {
    public ArrayList<DistrictRow> items;
    public Integer selectedId;
    public DistrictSelectionListener onSelect;
    public String districtNoun;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        NestedScrollView scroll = new NestedScrollView(context, null);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(ViewUtils.dp(context, 20), ViewUtils.dp(context, 8), ViewUtils.dp(context, 20), ViewUtils.dp(context, 24));
        scroll.addView(list);

        LinearLayout head = ClubCardViews.createRow(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        String title = "округ".equals(districtNoun) ? "Округ" : "Район";
        head.addView(ClubCardViews.createTextView(context, title, R.style.Text_Display, 20f), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = ClubCardViews.createTextView(context, "✕", R.style.Text_Body_Muted, 18f);
        close.setGravity(Gravity.CENTER);
        close.setContentDescription("Закрыть");
        close.setOnClickListener(new ActionClickListener(this, 9));
        head.addView(close, new LinearLayout.LayoutParams(ViewUtils.dp(context, 44), ViewUtils.dp(context, 44)));
        list.addView(head);

        if (items != null) {
            for (DistrictRow item : items) {
                if (item.header != null) {
                    TextView label = ClubCardViews.createTextView(context, item.header, R.style.Text_Section_Title, 14f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = ViewUtils.dp(context, 16);
                    params.bottomMargin = ViewUtils.dp(context, 4);
                    list.addView(label, params);
                    continue;
                }
                list.addView(createRow(context, item), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(context, 48)));
            }
        }
        return scroll;
    }

    /** One district: the name, its club count and a check mark on the current choice. */
    public final View createRow(Context context, DistrictRow item) {
        boolean selected = Objects.equals(item.id, selectedId);
        LinearLayout row = ClubCardViews.createRow(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(R.drawable.pressable_surface);
        TextView name = ClubCardViews.createTextView(context, item.value, R.style.Text_Body, 15f);
        if (selected) name.setTextColor(context.getColor(R.color.accent));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(ClubCardViews.createTextView(context, String.valueOf(item.count), R.style.Text_Meta, 13f));
        if (selected) {
            TextView check = ClubCardViews.createTextView(context, "✓", R.style.Text_Body, 15f);
            check.setTextColor(context.getColor(R.color.accent));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(ViewUtils.dp(context, 10));
            row.addView(check, params);
        }
        row.setContentDescription(item.value + ", " + item.count);
        row.setOnClickListener(v -> select(item.id));
        return row;
    }

    /** Reports the picked district (null: any district) and closes the sheet. */
    public final void select(Integer id) {
        if (onSelect != null) onSelect.onDistrictSelected(id);
        dismiss();
    }
}

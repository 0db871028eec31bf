/*
 * Click handler for one rating-level chip; it writes that chip's stored bounds into the min and
 * max rating fields.
 */
package app.booking2;

import android.view.View;
import android.widget.EditText;

/** Подставляет границы рейтинга из чипа уровня; верхняя граница от 2500 остаётся пустой. */
public final class ChipClickListener implements View.OnClickListener {
    public final EditText maxField;
    public final int maxValue;
    public final EditText minField;
    public final int minValue;

    public ChipClickListener(EditText minField, int minValue, EditText maxField, int maxValue) {
        this.minField = minField;
        this.minValue = minValue;
        this.maxField = maxField;
        this.maxValue = maxValue;
    }

    @Override
    public final void onClick(View view) {
        // The values are written as text and parsed by SaveSlotsClickListener on save. For
        // example, a chip holding 1800 and 2500 fills min with "1800" and clears max, which saves
        // as a null maxRating.
        this.minField.setText(String.valueOf(this.minValue));
        this.maxField.setText(this.maxValue >= 2500 ? "" : String.valueOf(this.maxValue));
    }
}

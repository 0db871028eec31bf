/*
 * The drop-down end icon of an exposed drop-down menu field: a click (ActionClickListener kind 13)
 * opens the field's list, or closes it when it is open.
 */
package textfield;

import android.widget.AutoCompleteTextView;

public final class DropdownIcon {
    public final AutoCompleteTextView field;

    public DropdownIcon(AutoCompleteTextView field) {
        this.field = field;
    }

    public void handleClick() {
        if (field.isPopupShowing()) {
            field.dismissDropDown();
        } else {
            field.requestFocus();
            field.showDropDown();
        }
    }
}

/*
 * The settings of one dialog, filled field by field by the screens before DialogBuilder shows it:
 * title and message, the negative and neutral buttons, and an optional list of items that is plain,
 * single choice (checkedItem) or multiple choice (checkedItems).
 */
package alert;

import android.content.DialogInterface;

public final class AlertParams {
    public CharSequence title;
    public CharSequence message;

    /** Label of the negative button, which only closes the dialog. */
    public CharSequence negativeButtonText;

    /** Label and listener of the neutral button. */
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;

    /** List items and the listener told the tapped index. */
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;

    /** Single choice: the list shows radio buttons with checkedItem (-1 for none) marked. */
    public boolean singleChoice;
    public int checkedItem = -1;

    /** Multiple choice: check boxes with the marks in checkedItems. */
    public boolean isMultiChoice;
    public boolean[] checkedItems;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
}

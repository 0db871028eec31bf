/*
 * A Material alert dialog builder whose settings callers may also write into its public params
 * (AlertParams) before calling show(): when the dialog is created, the title, message, buttons and
 * item list found there are applied, next to the positive button set through setPositiveButton.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import alert.AlertParams;

public class DialogBuilder extends MaterialAlertDialogBuilder {

    /** Filled by the caller; read when the dialog is created. */
    public final AlertParams params = new AlertParams();

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        AlertParams p = params;
        if (p.title != null) setTitle(p.title);
        if (p.message != null) setMessage(p.message);
        if (p.negativeButtonText != null) setNegativeButton(p.negativeButtonText, null);
        if (p.neutralButtonText != null) setNeutralButton(p.neutralButtonText, p.neutralButtonListener);
        if (p.items != null) {
            if (p.isMultiChoice) setMultiChoiceItems(p.items, p.checkedItems, p.multiChoiceListener);
            else if (p.singleChoice) setSingleChoiceItems(p.items, p.checkedItem, p.onClickListener);
            else setItems(p.items, p.onClickListener);
        }
        return super.create();
    }
}

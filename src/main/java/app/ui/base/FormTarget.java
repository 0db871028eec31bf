/*
 * Base of the app's bottom-sheet forms (booking, club picker, challenge and score sheets): a
 * Material BottomSheetDialogFragment that keeps the dialog it creates in the public field dialog,
 * for subclasses that adjust the sheet in onStart, and closes with close().
 */
package app.ui.base;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class FormTarget extends BottomSheetDialogFragment {

    /** The sheet's dialog once created (a BottomSheetDialog). */
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /** Closes the sheet. */
    public void close() {
        dismiss();
    }
}

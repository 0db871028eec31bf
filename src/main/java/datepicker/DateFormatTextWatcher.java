/*
 * The parts of a date text field's format watcher that its invalid-format error reads
 * (CallbackRunnable kind 26): textInputLayout shows the error, which is then read back, and
 * dateFormat formats the example date; selection is the selection it edits, and listener is told
 * that the selection is incomplete.
 */
package datepicker;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public final class DateFormatTextWatcher {
    public final TextInputLayout textInputLayout;
    public final DateFormat dateFormat;
    public final Object selection;
    public final SelectionListener listener;

    public DateFormatTextWatcher(TextInputLayout layout, DateFormat format, Object selection, SelectionListener listener) {
        this.textInputLayout = layout;
        this.dateFormat = format;
        this.selection = selection;
        this.listener = listener;
    }

    public interface SelectionListener {
        /** The typed text does not make a complete selection. */
        void onIncompleteSelection();
    }
}

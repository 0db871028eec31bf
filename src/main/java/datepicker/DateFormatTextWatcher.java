/*
 * The parts of a date text field's format watcher that its invalid-format error reads
 * (CallbackRunnable kind 26): g is the layout that shows the error and i the format of the example
 * date; p is the field's layout whose error is read back, q the selection it edits, and o is told
 * that the selection is incomplete.
 */
package datepicker;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public final class DateFormatTextWatcher {
    public final TextInputLayout g;
    public final DateFormat i;
    public final TextInputLayout p;
    public final Object q;
    public final SelectionListener o;

    public DateFormatTextWatcher(TextInputLayout layout, DateFormat format, Object selection, SelectionListener listener) {
        this.g = layout;
        this.i = format;
        this.p = layout;
        this.q = selection;
        this.o = listener;
    }

    public interface SelectionListener {
        /** The typed text does not make a complete selection. */
        void a();
    }
}

/*
 * Builds the request body when the booking screen's submit button fires and passes it to the
 * fragment's submitRequest, which posts it. Both branches start from collectForm's name, phone and
 * optional note. They then add booking details read from the fragment's current selection fields,
 * so the input fields must already exist.
 */
package app.clubs;

import java.util.HashMap;

// 0 — заявка по выбранному виду записи, иначе — заявка на стол
public final class RequestSender implements Runnable {
    public final int mode;
    public final BookingFragment owner;

    public RequestSender(final BookingFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final BookingFragment owner = this.owner;
                final HashMap form = owner.collectForm();
                form.put("kind", owner.kind);
                form.put("tableNo", owner.tableLabel);
                if (owner.selectedOpt != null) {
                    form.put("day", owner.selectedOpt.day);
                }
                // A coach request takes its time from selectedTime, other kinds from the chosen
                // date option, and no time key is sent when neither gives one.
                String selectedTime;
                if ("coach".equals(owner.kind)) {
                    selectedTime = owner.selectedTime;
                }
                else if (owner.selectedOpt != null) {
                    selectedTime = owner.selectedOpt.time;
                }
                else {
                    selectedTime = null;
                }
                if (selectedTime != null) {
                    form.put("time", selectedTime);
                }
                owner.submitRequest(form, owner.tableLabel + ((owner.selectedOpt != null) ? ", " + owner.selectedOpt.label : ""));
                break;
            default:
                final BookingFragment tableOwner = this.owner;
                final HashMap tableForm = tableOwner.collectForm();
                tableForm.put("kind", "table");
                tableForm.put("day", tableOwner.day);
                // startMinute is minutes since midnight and is sent as HH:MM, e.g. 570 gives
                // 09:30; the table goes under tableN here but under tableNo in the other branch.
                tableForm.put("time", BookingFragment.formatMinutes(tableOwner.startMinute));
                tableForm.put("duration", tableOwner.duration);
                tableForm.put("tableN", tableOwner.tableId);
                tableOwner.submitRequest(tableForm, "Стол " + tableOwner.tableId + ", " + BookingFragment.formatMinutes(tableOwner.startMinute));
                break;
        }
    }
}

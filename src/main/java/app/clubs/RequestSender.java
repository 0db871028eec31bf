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
    public final int index;
    public final BookingFragment owner;

    public RequestSender(final BookingFragment owner, final int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                final BookingFragment owner = this.owner;
                final HashMap collectForm = owner.collectForm();
                collectForm.put("kind", owner.kind);
                collectForm.put("tableNo", owner.tableLabel);
                if (owner.selectedOpt != null) {
                    collectForm.put("day", owner.selectedOpt.day);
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
                    collectForm.put("time", selectedTime);
                }
                owner.submitRequest(collectForm, owner.tableLabel + ((owner.selectedOpt != null) ? ", " + owner.selectedOpt.label : ""));
                break;
            default:
                final BookingFragment owner2 = this.owner;
                final HashMap collectForm2 = owner2.collectForm();
                collectForm2.put("kind", "table");
                collectForm2.put("day", owner2.day);
                // startMinute is minutes since midnight and is sent as HH:MM, e.g. 570 gives
                // 09:30; the table goes under tableN here but under tableNo in the other branch.
                collectForm2.put("time", BookingFragment.formatMinutes(owner2.startMinute));
                collectForm2.put("duration", owner2.duration);
                collectForm2.put("tableN", owner2.tableId);
                owner2.submitRequest(collectForm2, "Стол " + owner2.tableId + ", " + BookingFragment.formatMinutes(owner2.startMinute));
                break;
        }
    }
}

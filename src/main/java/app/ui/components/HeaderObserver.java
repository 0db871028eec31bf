/*
 * Lifecycle observer for a HeaderView that acts by type. Type 0 ignores the emitted value and sets
 * the city view's text and content description from the repository's city. Any other type passes
 * the value to HeaderView.applyMe.
 */
package app.ui.components;

import androidx.lifecycle.Observer;

import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.widget.HeaderView;

import app.network2.DataRepository;

public final class HeaderObserver implements Observer {
    public final int type;
    public final HeaderView header;

    public HeaderObserver(HeaderView header, int type) {
        this.type = type;
        this.header = header;
    }

    @Override
    public final void onChanged(Object value) {
        HeaderView header = this.header;
        switch (type) {
            case 0:
                {
                    String description = "\u0413\u043e\u0440\u043e\u0434: " + DataRepository.instance.getCityLabel();
                    header.cityView.setText(DataRepository.instance.getCityLabel());
                    header.cityView.setContentDescription(description);
                    return;
                }
            default:
                // The cast throws ClassCastException unless the observed value is a Me.
                HeaderView.applyMe(header, (Me) value);
                return;
        }
    }
}

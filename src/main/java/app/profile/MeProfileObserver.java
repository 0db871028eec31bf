/*
 * Re-renders a MeFragment when observed data changes. Kind 0 receives a Me and renders it
 * directly. Any other kind treats the emitted value only as a signal and renders the profile that
 * DataRepository.instance.getMe() returns.
 */
package app.profile;

import androidx.lifecycle.Observer;

import app.network2.DataRepository;

import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.me.MeFragment;

/**
 * Re-renders {@link MeFragment} when the profile or a string value changes.
 */
public final class MeProfileObserver implements Observer {
    public final int kind;
    public final MeFragment fragment;

    public MeProfileObserver(MeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Each branch casts the emitted value, so the kind must match the observed source: a Me
        // for kind 0 and a String otherwise, or the first emission throws ClassCastException.
        switch (kind) {
            case 0: {
                final Me receivedValue = (Me) value;
                fragment.render(receivedValue);
                return;
            }
            default: {
                final String receivedValue = (String) value;
                fragment.render(DataRepository.instance.getMe());
                return;
            }
        }
    }
}

/*
 * Base of the phone-login start callback: an API callback that also keeps the fragment it was
 * started from as host, so the "Позвонить …" button (ChoiceClickListener kind 1) can open the
 * dialer from it.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;

public abstract class PhoneConfirmHandler extends ApiCallback {
    public final Fragment host;

    protected PhoneConfirmHandler(Fragment host) {
        super(host);
        this.host = host;
    }
}

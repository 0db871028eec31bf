/*
 * Runnable posted on the fragment's handler that sends one /phone/status request for the
 * fragment's stored phone, with a PhoneStatusCallback that reschedules this same instance. It
 * passes itself as both poller and scheduledTask, so the callback can compare it with the
 * fragment's timeoutTask.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import app.network2.ApiClient;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;

public final class PhoneStatusPoller implements Runnable {
    public final TextView statusText;
    public final View submitButton;
    public final PhoneLoginFragment fragment;

    public final LoginSubmitTask verifiedAction;

    public PhoneStatusPoller(PhoneLoginFragment fragment, TextView statusText, View submitButton, LoginSubmitTask verifiedAction) {
        this.fragment = fragment;
        this.statusText = statusText;
        this.submitButton = submitButton;
        this.verifiedAction = verifiedAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PhoneLoginFragment phoneLoginFragment = this.fragment;
        // Once the fragment's view is gone nothing is sent, which ends the chain.
        if (phoneLoginFragment.getView() == null) {
            return;
        }
        ApiClient client = ApiClient.instance;
        client.post(client.newRequest("/phone/status").build(), ApiClient.paramsOf("phone", phoneLoginFragment.phone), Generic.PhoneStatus.class, new PhoneStatusCallback(this, phoneLoginFragment, this));
    }
}

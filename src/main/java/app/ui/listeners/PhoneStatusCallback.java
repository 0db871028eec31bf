/*
 * Receives each /phone/status reply in the callid login flow and decides whether polling goes on.
 * A reply counts only while the fragment's timeoutTask is still the poller that sent it, so
 * replies that arrive after cancelTimeout or after a newer start request are ignored. Errors and
 * pending statuses repost the same task after 3 seconds, while "verified" and "expired" end the
 * chain.
 */
package app.ui.listeners;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;

public final class PhoneStatusCallback extends ApiCallback {
    public final PhoneStatusPoller poller;
    public final PhoneStatusPoller scheduledTask;

    public PhoneStatusCallback(PhoneStatusPoller poller, Fragment owner, PhoneStatusPoller scheduled) {
        super(owner);
        this.poller = poller;
        this.scheduledTask = scheduled;
    }

    @Override
    public final void onError(ApiException error) {
        PhoneStatusPoller phoneStatusPoller = this.poller;
        PhoneLoginFragment phoneLoginFragment = phoneStatusPoller.fragment;
        // Retry only while this poll is still the active one
        if (phoneLoginFragment.timeoutTask == this.scheduledTask) {
            // A failed status request is not shown to the user; polling simply continues.
            phoneLoginFragment.handler.postDelayed(phoneLoginFragment.timeoutTask, 3000L);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.PhoneStatus phoneStatus = (Generic.PhoneStatus) result;
        PhoneStatusPoller phoneStatusPoller = this.poller;
        PhoneLoginFragment phoneLoginFragment = phoneStatusPoller.fragment;
        if (phoneLoginFragment.timeoutTask == this.scheduledTask) {
            boolean verified = "verified".equals(phoneStatus.status);
            TextView statusText = phoneStatusPoller.statusText;
            // On verification a returning user is logged in at once through verifiedAction, while
            // a new user gets the submit view and still has to enter a name.
            if (verified) {
                phoneLoginFragment.cancelTimeout();
                statusText.setText("Звонок дошёл." + (phoneLoginFragment.codeRequested ? " Осталось написать имя." : " Входим…"));
                ViewUtils.setVisible(phoneStatusPoller.submitButton, true);
                if (!phoneLoginFragment.codeRequested) {
                    phoneStatusPoller.verifiedAction.run();
                    return;
                }
                return;
            }
            if ("expired".equals(phoneStatus.status)) {
                phoneLoginFragment.cancelTimeout();
                statusText.setText("Время ожидания вышло. Нажмите «Отправить ещё раз» и позвоните снова.");
            } else {
                // Whole seconds left until lastRequestTime, clamped at zero: 45,900 ms ahead shows
                // 45, a time already past shows no count.
                long secondsLeft = Math.max(0L, (phoneLoginFragment.lastRequestTime - System.currentTimeMillis()) / 1000);
                statusText.setText("Ждём ваш звонок" + (secondsLeft > 0 ? " ещё " + secondsLeft + " с" : "") + "…");
                phoneLoginFragment.handler.postDelayed(phoneLoginFragment.timeoutTask, 3000L);
            }
        }
    }
}

/*
 * UI tests of login, built on ProfileTestCase helpers (openAccount, tap, type, text, top, started,
 * root), with the stub's logins and users tables showing the server side. The method picked in
 * LoginFragment's popup is saved under the pref login_method. It sets the main button's label and
 * whether the button opens BotLoginFragment, EmailLoginFragment or PhoneLoginFragment. Codes are
 * read back with AuthEndpoints.lastCode. A new user's first login ends on ProfileEditFragment,
 * while a known user's ends on MeFragment or back where the login began.
 */
package ru.brarodex.app.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.network2.DataRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.MeFragment;
import ru.brarodex.app.ui.me.ProfileEditFragment;
import ru.brarodex.app.ui.me.ProfileTestCase;
import ru.brarodex.stub.AuthEndpoints;
import ru.brarodex.stub.BackendStub;
import session.Session;

/** Jobs L1 to L5: the login methods, bot, e-mail and phone login, and the end of a login. */
public class LoginTest extends ProfileTestCase {
    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a hidden
     * parent hides it too.
     */
    private boolean shown(int id) {
        return root().findViewById(id).isShown();
    }

    private void openLogin() throws Exception {
        openAccount();
        tap(R.id.btn_login);
    }

    /**
     * The dropdown must be opened first, because the row is looked up inside the popup's content
     * view.
     */
    private void chooseMethod(String label) throws Exception {
        tap(R.id.method_dropdown);
        tap(text(((LoginFragment) top()).popup.getContentView(), label));
    }

    /**
     * Each login start adds a row, so this count tells a reused start from a new one.
     */
    private int logins() {
        return stub.table("logins").size();
    }

    @Test
    public void theChosenMethodIsRememberedAndDrivesTheButtonHintAndLinks() throws Exception {
        openLogin();
        assertEquals("Получить код в Telegram", text(R.id.method_button));
        assertTrue(shown(R.id.bot_code_link));
        tap(R.id.method_dropdown);
        // Four rows while the bootstrap has a bot; without one there are three.
        assertEquals(4, ((ViewGroup) ((LoginFragment) top()).popup.getContentView()).getChildCount());
        tap(text(((LoginFragment) top()).popup.getContentView(), "Код на почту"));
        assertFalse(((LoginFragment) top()).popup.isShowing());
        assertEquals("Получить код на почту", text(R.id.method_button));
        assertTrue(text(R.id.method_hint).startsWith("Пришлём код из шести цифр"));
        assertFalse(shown(R.id.bot_code_link));
        // The choice is stored at once, before any login starts.
        assertEquals("mail", Session.prefs.getString("login_method", null));
        tap(R.id.apple_button);
        assertEquals("https://service.example/terms", started().getDataString());
        tap(R.id.google_button);
        assertEquals("https://service.example/privacy", started().getDataString());
        tap(R.id.back_button);
        assertTrue(top() instanceof MeFragment);
        tap(R.id.btn_login);
        // Reopening the screen restores the method from prefs.
        assertEquals("Получить код на почту", text(R.id.method_button));
        tap(R.id.method_button);
        assertTrue(top() instanceof EmailLoginFragment);
    }

    @Test
    public void withoutABotTheListStartsAtTheCallRowAndRowsKeepTheirMethods() throws Exception {
        // The bot is removed from the bootstrap and the saved method points at it, so the screen
        // must fall back.
        JsonElement bot = stub.db.getAsJsonObject("bootstrap").remove("bot");
        Session.prefs.edit().putString("login_method", "bot").apply();
        try {
            openLogin();
        } finally {
            // finally restores the bot even if openLogin throws; the checks after it show the
            // screen kept what it read while the bot was absent.
            stub.db.getAsJsonObject("bootstrap").add("bot", bot);
        }
        // The saved bot method is replaced by the call row, the first row left.
        assertEquals("Подтвердить звонком", text(R.id.method_button));
        tap(R.id.method_dropdown);
        View list = ((LoginFragment) top()).popup.getContentView();
        assertEquals(3, ((ViewGroup) list).getChildCount());
        assertNull(text(list, "Код в Telegram"));
        tap(text(list, "Код по номеру телефона"));
        tap(R.id.method_button);
        assertTrue(top() instanceof PhoneLoginFragment);
        // The phone-code row keeps its own channel argument although the rows have shifted up.
        assertEquals("telegram", top().requireArguments().getString("channel"));
    }

    @Test
    public void botLoginOpensTheBotAndSignsANewUserInToTheProfileForm() throws Exception {
        openLogin();
        tap(R.id.method_button);
        assertTrue(top() instanceof BotLoginFragment);
        String link = ((BotLoginFragment) top()).botStart.link;
        assertTrue(link.startsWith("https://t.me/site_example_bot?start="));
        // The bot link is opened at once, as the same URL that botStart holds.
        assertEquals(link, started().getDataString());
        assertTrue(shown(R.id.reset_button));
        type(R.id.code_input, "000000");
        tap(R.id.code_confirm);
        assertEquals("Код не подходит. Проверьте цифры.", text(R.id.auth_error));
        type(R.id.code_input, AuthEndpoints.lastCode(stub));
        tap(R.id.code_confirm);
        assertTrue(top() instanceof ProfileEditFragment);
        assertTrue(Session.isLoggedIn());
        // A finished bot login clears the saved start under the pref bot_login.
        assertNull(Session.prefs.getString("bot_login", null));
    }

    @Test
    public void aStartedBotLoginIsReusedUntilItExpiresAndStartsAgainWhenAsked() throws Exception {
        openLogin();
        tap(R.id.method_button);
        started();
        int afterFirst = logins();
        tap(R.id.back_button);
        // "I already have a code": the saved start is reused, its code panel shows, no new start.
        tap(R.id.bot_code_link);
        assertEquals(afterFirst, logins());
        assertTrue(shown(R.id.reset_button));
        assertNull(started());
        // "A new link": a new start that opens the bot at once; the old code is no longer taken.
        tap(R.id.resend_button);
        // A new link adds one start and opens the bot with its link.
        assertEquals(afterFirst + 1, logins());
        assertEquals(((BotLoginFragment) top()).botStart.link, started().getDataString());
        tap(R.id.back_button);
        // A deadline one millisecond in the past makes the saved start count as expired, so the
        // next tap starts a fresh one.
        Session.prefs.edit().putLong("bot_login_until", System.currentTimeMillis() - 1).apply();
        tap(R.id.bot_code_link);
        assertEquals(afterFirst + 2, logins());
        // Five wrong codes: the stand-in calls the start dead (fatal), and a fresh one is made.
        String code = AuthEndpoints.lastCode(stub);
        for (int i = 0; i < 5; i++) {
            // The typed code always differs from the real one: 222222 when the real code is
            // 111111, else 111111.
            type(R.id.code_input, code.equals("111111") ? "222222" : "111111");
            tap(R.id.code_confirm);
        }
        assertEquals("Пять неверных кодов подряд: запросите новый.", text(R.id.auth_error));
        // After the fifth wrong code a fresh start is made on its own, and submit stays enabled.
        assertEquals(afterFirst + 3, logins());
        assertTrue(root().findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void emailLoginResendsAndAsksANewUserForAName() throws Exception {
        openLogin();
        chooseMethod("Код на почту");
        tap(R.id.method_button);
        tap(R.id.send_button);
        assertEquals("Введите адрес почты", text(R.id.auth_error));
        // The trailing space and capitals show the address is trimmed and lower-cased, as the hint
        // then shows.
        type(R.id.email_input, "New.Player@Mail.example ");
        tap(R.id.send_button);
        assertTrue(shown(R.id.name_field));
        assertTrue(text(R.id.hint).startsWith("Письмо ушло на new.player@mail.example."));
        String first = AuthEndpoints.lastCode(stub);
        tap(R.id.resend_button);
        String second = AuthEndpoints.lastCode(stub);
        // The code from before the resend is typed; if the resend returned the same code, 000000
        // is typed so the attempt still must fail.
        type(R.id.code_input, first.equals(second) ? "000000" : first);
        type(R.id.name_input, "Нина Петрова");
        tap(R.id.code_confirm);
        assertFalse(Session.isLoggedIn());
        type(R.id.code_input, second);
        tap(R.id.code_confirm);
        assertTrue(top() instanceof ProfileEditFragment);
        // The user row is found by the lower-cased address, and the typed name became its
        // firstName.
        JsonObject user = stub.first("users", u -> "new.player@mail.example".equals(BackendStub.str(u, "email")));
        assertEquals("Нина Петрова", user.get("firstName").getAsString());
    }

    @Test
    public void loginFinishesWithTheTokenAndMeLoadedBackPastTheLoginScreens() throws Exception {
        signInByEmail("alexey.smirnov@mail.example", null);
        assertTrue(top() instanceof MeFragment);
        assertEquals("Алексей Смирнов", DataRepository.instance.getMe().user.name);
        assertEquals("Профиль", String.valueOf(activity.bottomBar.labelViews[4].getText()));
        activity.navController.popBackStack();
        settle();
        // After login, going back skips the email login and splash screens, so they were removed
        // from the back stack.
        assertNotEquals(R.id.email_login_fragment, destination());
        assertNotEquals(R.id.splash_fragment, destination());
    }

    @Test
    public void callIdLoginWaitsForTheCallThenSignsIn() throws Exception {
        openLogin();
        chooseMethod("Подтвердить звонком");
        tap(R.id.method_button);
        // The field starts filled with the country prefix.
        assertEquals("+7 ", text(R.id.et_phone));
        type(R.id.et_phone, "916 123 45");
        tap(R.id.btn_submit);
        assertEquals("Введите полный номер телефона", text(R.id.tv_error));
        type(R.id.et_phone, "+7 916 123-45-01");
        tap(R.id.btn_submit);
        // Submitting a full number shows the number to call, and the code field stays hidden.
        assertEquals("Позвонить +7 495 000-00-00", text(R.id.progress_code));
        assertFalse(shown(R.id.til_code));
        // Polling runs on the main looper, so idling it 3 seconds lets one poll go through.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertTrue(text(R.id.tv_code_hint).startsWith("Ждём ваш звонок ещё"));
        // The call is matched on the number with spaces, dashes and punctuation removed.
        AuthEndpoints.callCame(stub, "+79161234501");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertTrue(top() instanceof MeFragment);
        assertTrue(Session.isLoggedIn());
    }

    @Test
    public void aCallIdWaitThatExpiresStopsPolling() throws Exception {
        openLogin();
        chooseMethod("Подтвердить звонком");
        tap(R.id.method_button);
        type(R.id.et_phone, "+7 916 123-45-02");
        tap(R.id.btn_submit);
        // The login row for this number gets expiresAt 0, so the next poll finds it expired.
        stub.first("logins", l -> "+79161234502".equals(BackendStub.str(l, "key"))).addProperty("expiresAt", 0L);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertTrue(text(R.id.tv_code_hint).startsWith("Время ожидания вышло."));
        // Clearing timeoutTask shows that polling stopped.
        assertNull(((PhoneLoginFragment) top()).timeoutTask);
    }

    @Test
    public void codeLengthsFollowTheChannelAndResendKeepsIt() throws Exception {
        openLogin();
        chooseMethod("Код по номеру телефона");
        tap(R.id.method_button);
        // A number written with a leading 8 is accepted too.
        type(R.id.et_phone, "8 999 555 44 33");
        tap(R.id.btn_submit);
        assertEquals("Код из Telegram", String.valueOf(((com.google.android.material.textfield.TextInputLayout) root().findViewById(R.id.til_code)).getHint()));
        type(R.id.et_code, "12345678");
        // The field keeps only six digits, the code length for this channel.
        assertEquals("123456", text(R.id.et_code));
        assertEquals("Отправить код ещё раз", text(R.id.btn_resend));
        tap(R.id.btn_resend);
        assertEquals("telegram", ((PhoneLoginFragment) top()).channel);
        type(R.id.et_code, AuthEndpoints.lastCode(stub));
        tap(R.id.btn_confirm);
        // A new user must give a name before the login completes.
        assertTrue(shown(R.id.name_row));
        assertFalse(Session.isLoggedIn());
        type(R.id.et_name, "Пётр");
        tap(R.id.btn_confirm);
        assertTrue(top() instanceof ProfileEditFragment);

        // A call from the stand-in: the code is the last four digits of its number.
        stub.db.addProperty("phoneChannel", "call");
        // After logout the back stack is cut to matchesFragment and login is opened on top, so a
        // finished login returns there.
        DataRepository.instance.logout();
        activity.navController.popBackStack(R.id.matchesFragment, false);
        activity.navController.navigate(R.id.loginFragment);
        settle();
        chooseMethod("Подтвердить звонком");
        tap(R.id.method_button);
        type(R.id.et_phone, "+7 916 123-45-03");
        tap(R.id.btn_submit);
        // phoneChannel is removed after submitting, so only this one start is by call.
        stub.db.remove("phoneChannel");
        type(R.id.et_code, "123456");
        // Call codes are four digits, so typing six keeps four.
        assertEquals("1234", text(R.id.et_code));
        assertEquals("Звонок не пришёл — прислать код в Telegram", text(R.id.btn_resend));
        type(R.id.et_code, AuthEndpoints.lastCode(stub));
        tap(R.id.btn_confirm);
        assertTrue(Session.isLoggedIn());
        assertEquals(R.id.matchesFragment, destination());
    }
}

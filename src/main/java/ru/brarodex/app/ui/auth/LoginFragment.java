/*
 * Lets the user pick a login method and routes to its screen. methodTable and methodIcons share
 * the indexes 0 to 3. onViewCreated fills availableMethods, restores the last choice from
 * Session.prefs and calls updateTexts, and navigateToMethod maps the selected row to a destination
 * with arguments. In this file, selected is set only to values taken from availableMethods, which
 * are methodTable indexes rather than list positions. onResume leaves the screen once the user is
 * logged in, and onDestroyView dismisses any open popup.
 */
package ru.brarodex.app.ui.auth;

import app.network2.DataRepository;

import session.Session;

import app.ui.listeners.ValueClickListener;
import app.ui.listeners.LoginClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.util.ViewUtils;

import java.util.ArrayList;

import ru.brarodex.app.R;

/**
 * Выбор способа входа.
 */
public class LoginFragment extends Fragment {

    // {method, лейбл способа, заголовок кнопки, подпись под кнопкой}.
    public static final String[][] methodTable = {
            {"bot",
                    "Код в Telegram",
                    "Получить код в Telegram",
                    "Откроется бот Отскока в Telegram: нажмите «Старт», он пришлёт код. VPN не нужен, вызовы на игру тоже будут приходить туда."},
            {"call",
                    "Подтвердить звонком",
                    "Подтвердить звонком",
                    "Вы позвоните на наш номер со своего, услышите «занято» — трубку брать не нужно. Звонок бесплатный."},
            {"phone",
                    "Код по номеру телефона",
                    "Получить код по номеру",
                    "Код придёт в Telegram от «Verification Codes» на этот номер. Без SMS и VPN."},
            {"mail",
                    "Код на почту",
                    "Получить код на почту",
                    "Пришлём код из шести цифр. Письмо идёт до минуты; если его нет, проверьте «Спам»."},
    };
    /**
     * Parallel to methodTable, with icon i belonging to row i, so both arrays must be reordered
     * together.
     */
    public static final int[] methodIcons = {
            R.drawable.ic_telegram_20,
            R.drawable.ic_phone_20,
            R.drawable.ic_phone_number_20,
            R.drawable.ic_mail,
    };

    /**
     * An index into methodTable and methodIcons, not a position in availableMethods.
     */
    public int selected;
    /**
     * Dismissed and cleared in onDestroyView so it does not outlive the view.
     */
    public PopupWindow popup;
    // Индексы доступных способов входа.
    public final ArrayList<Integer> availableMethods = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.back_button)
                .setOnClickListener(new LoginClickListener(this, 0));
        ((TextView) view.findViewById(R.id.screen_title)).setText("Вход");
        view.findViewById(R.id.apple_button)
                .setOnClickListener(new LoginClickListener(this, 1));
        view.findViewById(R.id.google_button)
                .setOnClickListener(new LoginClickListener(this, 2));

        // Cleared first because onViewCreated runs again whenever the view is recreated, and
        // without this the list would collect duplicates.
        availableMethods.clear();
        // Без бота вход через Telegram-бота не предлагается.
        boolean botAvailable = DataRepository.instance.getBootstrap() != null
                && DataRepository.instance.getBootstrap().bot != null;
        // Starting at 1 skips the bot row. With a bot the list is [0, 1, 2, 3]; without one it is
        // [1, 2, 3].
        for (int i = botAvailable ? 0 : 1; i < 4; i++) {
            availableMethods.add(i);
        }
        // Defaults to the first available method, so without a bot the default is 1, the call row.
        selected = availableMethods.get(0);

        // Последний выбранный способ входа.
        String lastMethod = Session.prefs.getString("login_method", null);

        // Compares the stored code with column 0 of each available row. A null or unknown code
        // keeps the default, and so does bot when no bot is offered, because row 0 is then not in
        // the list.
        for (Integer index : availableMethods) {
            if (methodTable[index][0].equals(lastMethod)) {
                selected = index;
            }
        }

        final View methodIcon = view.findViewById(R.id.method_icon);
        methodIcon.setClipToOutline(true);
        view.findViewById(R.id.method_button)
                .setOnClickListener(new LoginClickListener(this, 3));
        view.findViewById(R.id.method_dropdown)
                .setOnClickListener(new ValueClickListener(this, 0, methodIcon));
        view.findViewById(R.id.bot_code_link).setOnClickListener(new LoginClickListener(this, 4));

        updateTexts();
    }

    public final void navigateToMethod(boolean codeOnly) {
        Bundle args = new Bundle();
        int action;
        // Switches on the method code in column 0. call and phone both open phone_login_fragment,
        // and only phone adds channel=telegram.
        switch (methodTable[selected][0]) {
            case "bot":
                action = R.id.bot_login_fragment;
                // Экран бота: сразу к вводу кода или открыть бота.
                args.putBoolean(codeOnly ? "code" : "open", true);
                break;
            case "call":
                action = R.id.phone_login_fragment;
                break;
            case "phone":
                action = R.id.phone_login_fragment;
                args.putString("channel", "telegram");
                break;
            // mail, like any other code, falls back to the email screen.
            default:
                action = R.id.email_login_fragment;
                break;
        }
        NavHostFragment.findNavController(this).navigate(action, args, null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Уже вошли — закрываем экран входа.
        if (Session.isLoggedIn()) {
            // The pop is inclusive, so splash_fragment is removed along with everything above it.
            NavHostFragment.findNavController(this).popBackStack(R.id.splash_fragment, true);
        }
    }

    public final void updateTexts() {
        // requireView throws when no view exists, so this must be called only between
        // onViewCreated and onDestroyView. The button title comes from column 2 and the hint from
        // column 3. The bot link shows only while selected is 0, the bot row.
        View root = requireView();
        ((TextView) root.findViewById(R.id.method_button)).setText(methodTable[selected][2]);
        ((TextView) root.findViewById(R.id.method_hint)).setText(methodTable[selected][3]);
        // Ссылка видна только для входа через бота.
        ViewUtils.setVisible(root.findViewById(R.id.bot_code_link), selected == 0);
    }

    @Override
    public final void onDestroyView() {
        // A popup may never have been shown, hence the null check; clearing the field afterwards
        // prevents a later dismiss of a stale window.
        if (popup != null) {
            popup.dismiss();
        }
        popup = null;
        super.onDestroyView();
    }

}

/*
 * Builds the settings screen by filling one vertical container with sections for city, theme,
 * phone notifications, alert delivery, account and documents. onViewCreated binds the container,
 * observes meData on the view lifecycle and renders once from the cached getMe() value, while
 * onResume asks for a fresh load each time the screen returns. renderSettings always clears and
 * rebuilds the whole list, so it can run any number of times without duplicating rows. Every plain
 * row goes through addRow, which takes an icon, a title, optional subtitle text and an optional
 * Runnable.
 */
package ru.brarodex.app.ui.me;

import app.network.CallbackRunnable;
import app.network.DispatchAdapter;
import app.network.NotificationToggleHandler;

import app.ui.state.EmptyStateViews;

import app.network2.DataRepository;

import state.StateObserver;

import app.ui.listeners.ActionClickListener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.profile.SettingsClickAction;
import app.profile.SettingsLinkAction;
import app.profile.ThemeChangeAction;

import app.util.ViewUtils;

import session.Session;

import chips.ChoiceRowBuilder;

import androidx.core.content.ContextCompat;

import listeners.CheckedChangeListener;

import app.clubs.RunnableClickListener;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Me;

public class SettingsFragment extends Fragment {
    /**
     * Assigned in onViewCreated, so renderSettings and addRow must not run before the view exists.
     */
    public LinearLayout container;

    public androidx.activity.result.ActivityResultLauncher permissionLauncher;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // Registered in onCreate because the activity result API only accepts registration before
        // the fragment is started.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DispatchAdapter(this, 19));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return inflater.inflate(R.layout.fragment_settings, container, false); }

    @Override
    public final void onViewCreated(View view, Bundle state) {
        container = view.findViewById(R.id.container);
        view.findViewById(R.id.back).setOnClickListener(new ActionClickListener(this, 20));
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("Настройки");
        // Tied to the view lifecycle owner, so the observer stops when the view is destroyed, even
        // though the fragment itself may live on.
        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new StateObserver(this, 3));
        // Renders at once from the current value instead of waiting for the first emission; a null
        // Me gives the signed-out layout.
        renderSettings(DataRepository.instance.getMe());
    }

    @Override
    public final void onResume() { super.onResume(); DataRepository.instance.loadMe(true, null); }

    public final void renderSettings(Me me) {
        // Clearing first is what keeps repeated renders from stacking sections.
        container.removeAllViews();
        // May be null; each use below falls back to a default value.
        Bootstrap bootstrap = DataRepository.instance.getBootstrap();
        EmptyStateViews.addHeader(container, "Город");
        addRow(R.drawable.ic_map_point, DataRepository.instance.getCityLabel(), "Нажмите, чтобы сменить", new SettingsClickAction(this, 4));
        EmptyStateViews.addHeader(container, "Оформление");
        HorizontalScrollView themeScroll = new HorizontalScrollView(requireContext());
        themeScroll.setHorizontalScrollBarEnabled(false);
        themeScroll.setClipToPadding(false);
        // The dp values are converted for the current screen density, and with clipToPadding off
        // the theme choices scroll through the side padding.
        themeScroll.setPadding(ViewUtils.dp(requireContext(), 16.0F), ViewUtils.dp(requireContext(), 2.0F), ViewUtils.dp(requireContext(), 16.0F), ViewUtils.dp(requireContext(), 6.0F));
        LinearLayout themeRow = new LinearLayout(requireContext());
        themeScroll.addView(themeRow);
        String[] themeTitles = {"Как в системе", "Светлая", "Тёмная"};
        // Theme preference index: 0 follows the system, 1 is light, 2 is dark
        int selectedTheme = Session.prefs.getInt("theme", 0);
        // The loop index is both the title index and the stored theme value, so a stored 2 marks
        // the third title; a stored value outside 0 to 2 leaves no choice selected.
        for (int i = 0; i < 3; i++) {
            ChoiceRowBuilder.addChip(themeRow, themeTitles[i], null, selectedTheme == i, false, new ThemeChangeAction(this, i));
        }
        container.addView(themeScroll);
        EmptyStateViews.addHeader(container, "Уведомления");
        // Below API 33 there is no runtime notification permission, so it counts as granted; from
        // 33 on, POST_NOTIFICATIONS must be granted.
        boolean systemAllowed = Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // The switch is on only when both hold: with the "notify" preference at its default true
        // but the permission denied, it shows off.
        boolean localEnabled = Session.prefs.getBoolean("notify", true) && systemAllowed;
        // systemAllowed is captured at render time; the handler sees a new value only after the
        // next render.
        NotificationToggleHandler notificationToggleHandler = new NotificationToggleHandler(this, systemAllowed);
        View notificationRow = LayoutInflater.from(requireContext()).inflate(R.layout.item_switch, container, false);
        ((TextView) notificationRow.findViewById(R.id.switch_title)).setText("Уведомления на телефон");
        ((TextView) notificationRow.findViewById(R.id.switch_subtitle)).setText("Раз в 15 минут проверяем новые вызовы и сообщения. Основной канал — Telegram-бот или почта: туда приходит сразу.");
        MaterialSwitch toggle = notificationRow.findViewById(R.id.switch_toggle);
        // The checked state is set before the listener is attached, so the initial value does not
        // reach the handler.
        toggle.setChecked(localEnabled);
        toggle.setOnCheckedChangeListener(new CheckedChangeListener(notificationToggleHandler, 2));
        container.addView(notificationRow);
        // A null Me means nobody is signed in, so the delivery section and account rows are
        // replaced by a single sign-in row.
        if (me != null) {
            EmptyStateViews.addHeader(container, "Куда присылать вызовы");
            if (me.user.hasBot) {
                // A fixed bot name is used when bootstrap or its bot entry is missing.
                String botName = bootstrap == null || bootstrap.bot == null ? "SampleNotifier" : bootstrap.bot.username;
                addRow(R.drawable.ic_telegram_20, "Telegram-бот подключён", "Вызовы, ответы и сообщения приходят в @" + botName, new SettingsLinkAction(this, bootstrap, 4));
            } else {
                // The subtitle depends on whether botLink exists, but the row gets the same action
                // either way.
                addRow(R.drawable.ic_telegram_20, "Подключить бота", me.botLink != null ? "Откроется бот, нажмите «Старт». Уведомления будут приходить сразу." : "Бот недоступен", new CallbackRunnable(this, 29, me));
            }
            // A bound email gives a row with no action, so it cannot be tapped; its subtitle
            // depends on mailOff.
            if (me.user.email != null) addRow(R.drawable.ic_mail, "Почта: " + me.user.email, me.user.mailOff ? "Письма отключены: вызовы приходят только в бота" : "Письма приходят, если бот не подключён", null);
            else addRow(R.drawable.ic_mail, "Почта не привязана", "Привязать почту можно на сайте в настройках профиля", new SettingsClickAction(this, 0));
            EmptyStateViews.addHeader(container, "Аккаунт");
            // Takes the first ten characters of createdAt and turns YYYY-MM-DD into DD.MM.YYYY,
            // after a label for the sign-in method.
            addRow(R.drawable.ic_user, me.user.name, (me.user.hasTelegram ? "Вход через Telegram" : "Вход по почте") + " · с " + me.user.createdAt.substring(0, 10).replaceAll("(\\d+)-(\\d+)-(\\d+)", "$3.$2.$1"), null);
            addRow(R.drawable.ic_web, "Настройки на сайте", "Способы входа, письма, подписки на поиск, поездки, удаление аккаунта", new SettingsClickAction(this, 1));
            addRow(R.drawable.ic_logout, "Выйти из приложения", "Аккаунт и анкета останутся, вы просто выйдете на этом телефоне", new SettingsClickAction(this, 2));
        } else {
            EmptyStateViews.addHeader(container, "Аккаунт");
            addRow(R.drawable.ic_user, "Войти", "Код из Telegram-бота или с почты", new SettingsClickAction(this, 3));
        }
        EmptyStateViews.addHeader(container, "Документы и связь");
        addRow(R.drawable.ic_info, "О сервисе", null, new SettingsLinkAction(this, bootstrap, 0));
        addRow(R.drawable.ic_info, "Политика конфиденциальности", null, new SettingsLinkAction(this, bootstrap, 1));
        addRow(R.drawable.ic_info, "Пользовательское соглашение", null, new SettingsLinkAction(this, bootstrap, 2));
        // The contact address falls back to a default when bootstrap or its links are missing.
        String email = bootstrap == null || bootstrap.links == null ? "contact@service.example" : bootstrap.links.email;
        addRow(R.drawable.ic_chat, "Написать нам", email, new SettingsLinkAction(this, bootstrap, 3));
        EmptyStateViews.addFooter(container, "Пример для Android 1.5.2");
    }

    public final void addRow(int icon, String title, String text, Runnable action) {
        // Inflated with the container as parent but not attached, so its layout params fit the
        // container before addView.
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_menu, container, false);
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.menu_title)).setText(title);
        // The subtitle text may be null, as for the document rows, and goes through
        // setTextOrHide rather than setText.
        ViewUtils.setTextOrHide((TextView) row.findViewById(R.id.menu_subtitle), text);
        // With no action, one child view is hidden instead, and the next line makes the row not
        // clickable.
        if (action != null) row.setOnClickListener(new RunnableClickListener(action, 13));
        else row.findViewById(R.id.menu_chevron).setVisibility(View.GONE);
        if (action == null) row.setClickable(false);
        container.addView(row);
    }
}

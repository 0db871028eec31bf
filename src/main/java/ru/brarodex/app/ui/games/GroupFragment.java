/*
 * The page of one group game (argument "id"; "created" when the user has just made it). loadGroup
 * asks /groups/{id} for the GroupPage, and GroupPageCallback (kind 0) stores it in page and calls
 * renderGroup. renderGroup rebuilds the page from page: the title and time, the state of the game,
 * the club (opens the club), level, price, tables, places and repetition, the note, the organizer
 * (opens his profile), the players signed up and the waiting list (each opens the player; the
 * organizer may take a player off, CancelEntryClickListener), the user's place in the queue and
 * the actions that fit the user: join or join the waiting list, cancel one's place or leave the
 * list (PlayersActionRunnable 2), and for the organizer share, stop repeating and cancel
 * (GroupShareAction 3, once or with the repetition). postAction sends one of these actions to
 * /groups/{id}; the answer is the new page (GroupPageCallback kind 1). While an action is on its
 * way, loading is true and the action buttons are disabled. Pull to refresh reloads.
 */
package ru.brarodex.app.ui.games;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.booking.CancelEntryClickListener;
import app.booking.GroupFragmentAction;
import app.booking.GroupPageCallback;
import app.booking.GroupShareAction;
import app.booking2.PlayersActionRunnable;
import app.clubs.DialogChoiceListener;
import app.clubs.RunnableClickListener;
import app.network.DispatchAdapter;
import app.network2.ApiClient;
import app.support.AppHelpers;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ValueClickListener;
import app.ui.state.EmptyStateViews;
import app.util.PluralUtils;
import app.util.ViewUtils;
import dialog.DialogBuilder;
import okhttp3.HttpUrl;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.ui.widget.Plate;
import ru.brarodex.app.ui.widget.StateView;

public class GroupFragment extends Fragment {
    /** The last page the server gave; null until the first load succeeds. */
    public GroupPage page;
    public StateView stateView;
    public SwipeRefreshLayout swipeRefresh;
    /** True while a posted action waits for its answer. */
    public boolean loading;
    public LinearLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stateView = view.findViewById(R.id.state);
        swipeRefresh = view.findViewById(R.id.refresh);
        content = view.findViewById(R.id.group_content);
        swipeRefresh.setOnRefreshListener(new DispatchAdapter(this, 15));
        view.findViewById(R.id.back).setOnClickListener(new ActionClickListener(this, 15));
        View share = view.findViewById(R.id.actionbar_action);
        share.setOnClickListener(new ValueClickListener(this, 17, requireContext()));
        // A page kept from before the view was recreated is shown at once and then refreshed.
        if (page != null) renderGroup();
        loadGroup();
    }

    public final int groupId() {
        return requireArguments().getInt("id", 0);
    }

    public final void loadGroup() {
        if (page == null) stateView.showLoading();
        ApiClient api = ApiClient.instance;
        api.get(api.newRequest("/groups/" + groupId()).build(), GroupPage.class, new GroupPageCallback(this, this, 0));
    }

    public final void postAction(String action) {
        postAction(action, null, null);
    }

    /** Sends the action (join, leave, cancel, stop, remove) with one extra field when key is given. */
    public final void postAction(String action, String key, Object value) {
        if (loading) return;
        loading = true;
        renderGroup();
        ApiClient api = ApiClient.instance;
        HttpUrl url = api.newRequest("/groups/" + groupId()).build();
        api.post(url, key == null ? ApiClient.paramsOf("action", action) : ApiClient.paramsOf("action", action, key, value),
                GroupPage.class, new GroupPageCallback(this, this, 1));
    }

    /** A confirmation: the positive button runs onConfirm, "Отмена" just closes. */
    public final void showDialog(String title, String message, String positiveText, Runnable onConfirm) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.params.title = title;
        builder.params.message = message;
        builder.params.negativeButtonText = "Отмена";
        builder.setPositiveButton(positiveText, new DialogChoiceListener(onConfirm, 2));
        builder.show();
    }

    public final void renderGroup() {
        View root = getView();
        if (root == null || page == null) return;
        Context context = requireContext();
        GroupPage p = page;
        ((TextView) root.findViewById(R.id.actionbar_title)).setText(p.title != null && !p.title.isEmpty() ? p.title : "Игра");
        ViewUtils.setVisible(root.findViewById(R.id.actionbar_action), p.shareText != null);
        content.removeAllViews();

        // The card: what, when, where and on which terms.
        Plate card = EmptyStateViews.addPlate(content, p.title != null && !p.title.isEmpty() ? p.title : "Игра");
        String time = p.time != null && p.end != null ? p.time + "–" + p.end : p.time;
        EmptyStateViews.addText(card, p.when != null ? p.when : PluralUtils.join(", ", p.day, time));
        String state = p.cancelled ? "Игра отменена" : p.started ? "Игра уже началась" : p.full ? "Все места заняты" : null;
        if (state != null) EmptyStateViews.setDescription(card, state).setTextColor(context.getColor(R.color.orangeInk));
        if (p.club != null) {
            TextView clubView = EmptyStateViews.addText(card, PluralUtils.join(" · ", p.club.name, p.club.address,
                    p.club.metro != null ? "м.\u00a0" + p.club.metro : null));
            if (p.club.slug != null) {
                clubView.setTextColor(context.getColor(R.color.accent));
                clubView.setOnClickListener(new RunnableClickListener(new GroupFragmentAction(this, 5), 0));
            }
        }
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        card.addView(rows);
        AppHelpers.addInfoRow(rows, "Уровень", PluralUtils.join(" · ", p.level, p.outOfRange));
        AppHelpers.addInfoRow(rows, "Места", p.seats != null ? p.seats
                : p.max > 0 ? p.goingCount + " из " + p.max : null);
        AppHelpers.addInfoRow(rows, "Столы", p.tables > 0 ? String.valueOf(p.tables) : null);
        AppHelpers.addInfoRow(rows, "Цена", p.price);
        AppHelpers.addInfoRow(rows, "Повтор", p.repeatLabel);
        AppHelpers.addInfoRow(rows, "Комментарий", p.note);
        if (p.organizer != null && p.organizer.name != null) {
            TextView organizer = EmptyStateViews.addText(card, "Организатор: " + p.organizer.name);
            if (p.organizer.profileId != null) {
                organizer.setTextColor(context.getColor(R.color.accent));
                organizer.setOnClickListener(new RunnableClickListener(new GroupFragmentAction(this, 6), 0));
            }
        }

        Bundle args = getArguments();
        if (args != null && args.getBoolean("created", false) && !p.cancelled) {
            EmptyStateViews.addNote(content, "Игра собрана. Поделитесь ссылкой — игроки запишутся сами, а вам придут уведомления.");
        }
        if (p.noChannel && p.botLink != null) {
            Plate channel = EmptyStateViews.addPlate(content, "Уведомления");
            EmptyStateViews.setDescription(channel, "Подключите бота, чтобы узнавать о записи и отменах.");
            addButton(channel, "Подключить", new GroupShareAction(this, context, 1), false);
        }

        // The players signed up, then the waiting list.
        boolean inGoing = false;
        boolean inWaiting = false;
        EmptyStateViews.addHeader(content, "Записались · " + p.goingCount + (p.max > 0 ? " из " + p.max : ""));
        inGoing = addEntries(p.going, true);
        if (p.waitingCount > 0 || (p.waiting != null && !p.waiting.isEmpty())) {
            EmptyStateViews.addHeader(content, "Лист ожидания · " + p.waitingCount);
            inWaiting = addEntries(p.waiting, false);
        }
        if (p.position != null) {
            EmptyStateViews.addNote(content, "Вы " + p.position + "-й в листе ожидания: освободится место — запишем и сообщим.");
        }

        // What the user can do here.
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        int pad = ViewUtils.dp(context, 16);
        actions.setPadding(pad, ViewUtils.dp(context, 8), pad, 0);
        content.addView(actions);
        if (p.cancelled) {
            addButton(actions, "К играм", new GroupFragmentAction(this, 1), true);
        } else if (p.isOrg) {
            addButton(actions, "Позвать игроков", new GroupShareAction(this, context, 2), true);
            if (p.repeat) addButton(actions, "Больше не повторять", new GroupFragmentAction(this, 7), false);
            addButton(actions, "Отменить игру", new GroupShareAction(this, context, 3), false);
        } else {
            if (inGoing || inWaiting || p.position != null) {
                addButton(actions, inGoing ? "Отменить запись" : "Выйти из листа ожидания",
                        new PlayersActionRunnable(this, inGoing, 2), false);
            } else if (!p.started) {
                addButton(actions, p.full ? "Встать в лист ожидания" : "Записаться", new GroupFragmentAction(this, 2), true);
            }
            if (p.shareText != null) addButton(actions, "Поделиться", new GroupShareAction(this, context, 0), false);
        }
    }

    /**
     * Adds one row per entry (name, rating and its source); a row with a profile opens it, and the
     * organizer gets "Снять" on the others. Returns true when the user is among the entries.
     */
    public final boolean addEntries(List<GroupPage.Entry> entries, boolean fromMain) {
        boolean mine = false;
        if (entries == null || entries.isEmpty()) {
            EmptyStateViews.addNote(content, fromMain ? "Пока никого. Запишитесь первым." : "Никого.");
            return false;
        }
        Context context = requireContext();
        Plate plate = EmptyStateViews.addPlate(content, null);
        for (GroupPage.Entry entry : entries) {
            mine |= entry.me;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setMinimumHeight(ViewUtils.dp(context, 44));
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            TextView name = new TextView(context);
            name.setTextAppearance(R.style.Text_Body);
            String rating = entry.rating != null ? entry.rating + (entry.source != null ? " " + entry.source : "") : null;
            name.setText(PluralUtils.join(" · ", entry.name + (entry.me ? " (вы)" : ""),
                    entry.organizer ? "организатор" : null, rating));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (entry.profileId != null) row.setOnClickListener(new ValueClickListener(this, 16, entry));
            if (page.isOrg && !entry.me && !entry.organizer && !page.cancelled) {
                MaterialButton remove = new MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle);
                remove.setText("Снять");
                remove.setEnabled(!loading);
                remove.setOnClickListener(new CancelEntryClickListener(this, entry, fromMain));
                row.addView(remove);
            }
            plate.addView(row);
        }
        return mine;
    }

    /** A full-width button that runs the action; disabled while an action is being sent. */
    public final MaterialButton addButton(ViewGroup parent, String text, Runnable action, boolean primary) {
        Context context = requireContext();
        MaterialButton button = primary ? new MaterialButton(context)
                : new MaterialButton(context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
        button.setText(text);
        button.setEnabled(!loading);
        button.setOnClickListener(new RunnableClickListener(action, 0));
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}

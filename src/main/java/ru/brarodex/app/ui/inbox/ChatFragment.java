/*
 * Shows one conversation, whose id comes from the required "id" argument, and redirects to the
 * auth screen when there is no logged-in session. After the views are bound, loadChat fetches
 * "/conversations/{id}" as a Chat and passes it to ChatLoadCallback. While the fragment is
 * resumed, refreshTask is posted on a main-thread handler with a 20-second delay, and onPause
 * removes it. setBlocked posts the block flag to the conversation's block endpoint, and the result
 * goes to LeaveChatCallback.
 */
package ru.brarodex.app.ui.inbox;

import tasks.RefreshRunnable;

import app.network2.ApiClient;

import app.ui.listeners.ValueClickListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.challenge.ui.ChatLoadCallback;
import app.challenge.ui.ChatToolbarClickListener;
import app.challenge.ui.LeaveChatCallback;
import app.challenge.ui.MessageAdapter;

import java.util.ArrayList;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Chat;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.widget.StateView;

public class ChatFragment extends Fragment {

    public static final String[] CANNED = {
            "Привет! Когда удобно сыграть?",
            "Какой клуб вам удобнее?",
            "Стол забронирую, делим пополам",
            "До встречи!"
    };

    public StateView stateView;
    public RecyclerView messageList;
    public MessageAdapter adapter;
    /**
     * Read from the arguments before the login check, and used to build every request URL in this
     * class.
     */
    public int conversationId;
    public Chat chat;
    public final ArrayList messages = new ArrayList<>();
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshRunnable refreshTask = new RefreshRunnable(this,7);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was opened without arguments.
        conversationId = requireArguments().getInt("id");

        if (!Session.isLoggedIn()) {
            NavHostFragment.findNavController(this).navigate(R.id.nav_auth, null, null);
            // Returning here leaves stateView, messageList and adapter null, so nothing below may
            // run for a logged-out user.
            return;
        }

        view.findViewById(R.id.btn_back).setOnClickListener(new ChatToolbarClickListener(this, 0));
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("Диалог");

        messageList = view.findViewById(R.id.recycler_messages);
        stateView = view.findViewById(R.id.state_view);
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);

        EditText input = view.findViewById(R.id.addText);
        view.findViewById(R.id.btn_send).setOnClickListener(new ValueClickListener(this, 21, input));

        loadChat(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules one run 20000 ms after each resume; a second resume without a pause would
        // queue another copy.
        handler.postDelayed(refreshTask, 20_000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending task keeps a refresh from firing while the screen is not in the
        // foreground.
        handler.removeCallbacks(refreshTask);
    }

    public final void loadChat(boolean background) {
        // A background reload keeps the current messages on screen instead of replacing them with
        // the loading state.
        if (!background){
            stateView.showLoading();
        }

        ApiClient api = ApiClient.instance;
        api.get(api.newRequest("/conversations/"+conversationId).build(),
                Chat.class, new ChatLoadCallback(this, this));
    }

    public final void setBlocked(boolean block) {
        ApiClient api = ApiClient.instance;
        // The same boolean goes both into the "block" request parameter and to LeaveChatCallback,
        // so the callback knows which action it is answering.
        api.post(api.newRequest("/conversations/"+conversationId+"/block").build(),
                ApiClient.paramsOf("block", block),
                Generic.Ok.class, new LeaveChatCallback(this, this, block));
    }

}

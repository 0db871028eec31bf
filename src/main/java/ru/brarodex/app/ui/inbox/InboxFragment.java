/*
 * Builds the "Входящие" inbox screen with two tabs, "Вызовы" and "Сообщения", each of which swaps
 * a page fragment into inbox_fragment_container. A logged-out user is sent to auth, and
 * nav_challenges is popped from the back stack. The two tabs are appended through TabLayout's
 * newTab and addTab, one after the other.
 * InboxBinder is registered as a tab listener, and a MeStateObserver on the repository's meData is
 * tied to the view lifecycle. On a fresh creation only, the tab from the "tab" argument is
 * selected, and selectTab keeps track of which page is current.
 */
package ru.brarodex.app.ui.inbox;

import app.network2.DataRepository;

import app.ui.listeners.ActionClickListener;

import com.google.android.material.tabs.TabLayout.Tab;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavOptions;

import app.challenge.ui.ChallengesFragment;
import app.challenge.ui.ConversationsFragment;
import app.challenge.ui.InboxBinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import session.Session;

import app.booking.MeStateObserver;

import ru.brarodex.app.R;

public class InboxFragment extends Fragment {

    /**
     * -1 means no page has been shown yet, so the first selectTab call always creates a page.
     */
    public int selectedTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!Session.isLoggedIn()) {
            NavHostFragment.findNavController(this).navigate(R.id.nav_auth, null, new NavOptions.Builder().setPopUpTo(NavHostFragment.findNavController(this).getCurrentDestination().getId(), true).build());
            // This inbox destination (either link's) is popped inclusively as the auth destination
            // is pushed, so back from auth does not return here.
            return;
        }

        view.findViewById(R.id.btn_back).setOnClickListener(new ActionClickListener(this, 18));
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("Входящие");

        TabLayout tabs = view.findViewById(R.id.tab_layout);

        // Append the first tab to the tab list and to the tab strip
        Tab challengesTab = tabs.newTab();
        challengesTab.setText("Вызовы");
        tabs.addTab(challengesTab);

        // Append the second tab the same way
        Tab messagesTab = tabs.newTab();
        messagesTab.setText("Сообщения");
        tabs.addTab(messagesTab);

        // Without arguments, or without a "tab" key, index 0 (the challenges page) is used.
        int initialTab = 0;
        if (getArguments() != null) {
            initialTab = getArguments().getInt("tab", 0);
        }

        InboxBinder binder = new InboxBinder(this);
        // Adds the binder only if the listener list does not already contain it.
        tabs.addOnTabSelectedListener(binder);

        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new MeStateObserver(this,tabs,1));

        // When savedInstanceState is non-null, nothing is selected here.
        if (savedInstanceState == null) {
            Tab tab = tabs.getTabAt(initialTab);
            if (tab != null) {
                TabLayout parent = tab.parent;
                if (parent == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                int selectedPosition = parent.getSelectedTabPosition();
                // Selecting a tab that isn't selected yet lets the listener show its page
                if (selectedPosition == -1 || selectedPosition != tab.getPosition()) {
                    TabLayout owner = tab.parent;
                    if (owner == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    owner.selectTab(tab);
                    return;
                }
            }
            // Also reached when getTabAt returns null, so an out-of-range index still shows a page.
            selectTab(initialTab);
        }
    }

    public final void selectTab(int index) {
        // Selecting the page that is already shown does nothing, so no duplicate page fragment is
        // created.
        if (index == selectedTab) return;
        selectedTab = index;
        // Any index other than 0 gives the conversations page.
        Fragment fragment = (index == 0) ? new ChallengesFragment() : new ConversationsFragment();
        // The record is built on the child fragment manager, so the page fragment belongs to this
        // fragment.
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.replace(R.id.inbox_fragment_container, fragment, null);
        tx.commit();
    }
}

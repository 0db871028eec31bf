/*
 * Builds the "Входящие" inbox screen with two tabs, "Вызовы" and "Сообщения", each of which swaps
 * a page fragment into inbox_fragment_container. A logged-out user is sent to auth, and
 * nav_challenges is popped from the back stack. The two tabs are appended by writing directly into
 * TabLayout's tab list, tab strip and index fields, with the same steps repeated for each tab.
 * InboxBinder is registered as a tab listener, and a MeStateObserver on the repository's meData is
 * tied to the view lifecycle. On a fresh creation only, the tab from the "tab" argument is
 * selected, and selectTab keeps track of which page is current.
 */
package ru.brarodex.app.ui.inbox;

import app.network2.DataRepository;

import app.ui.listeners.ActionClickListener;

import tabs.Tab;
import tabs.TabView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle s) {
        return inflater.inflate(R.layout.fragment_inbox, c, false);
    }

    @Override
    public void onViewCreated(View view, Bundle s) {
        if (!Session.isLoggedIn()) {
            NavHostFragment.findNavController(this).navigate(R.id.nav_auth, null, null);
            // The second call pops nav_challenges inclusively, after the auth destination has been
            // pushed.
            NavHostFragment.findNavController(this).popBackStack(R.id.nav_challenges, true);
            return;
        }

        view.findViewById(R.id.btn_back).setOnClickListener(new ActionClickListener(this, 18));
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("Входящие");

        TabLayout tabs = view.findViewById(R.id.tab_layout);

        // Append the first tab to the tab list and to the tab strip
        Tab challengesTab = tabs.f();
        challengesTab.setText("Вызовы");
        ArrayList tabList = tabs.h_2;
        // Only a tab added to an empty list gets passed to parent.h at the end of this block.
        boolean wasEmpty = tabList.isEmpty();
        int position = tabList.size();
        if (challengesTab.parent != tabs) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        // Appending at the end means position equals the old size; for the first tab, position is
        // 0 and count is 1.
        challengesTab.position = position;
        tabList.add(position, challengesTab);
        int count = tabList.size();
        int newIndicator = -1;
        // Renumbers the tabs after the insert point; when appending, the loop runs zero times, so
        // newIndicator stays -1 and tabs.g is set to -1.
        for (int k = position + 1; k < count; k++) {
            if (((Tab) tabList.get(k)).position == tabs.g) {
                newIndicator = k;
            }
            ((Tab) tabList.get(k)).position = k;
        }
        tabs.g = newIndicator;
        TabView challengesView = challengesTab.view;
        challengesView.setSelected(false);
        challengesView.setActivated(false);
        int challengesPosition = challengesTab.position;
        // -2 and -1 are the WRAP_CONTENT and MATCH_PARENT layout constants.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        // When tabs.H is 1 and tabs.E is 0, each tab gets width 0 and weight 1, so the tabs share
        // the width equally; otherwise each tab wraps its content.
        if (tabs.H == 1 && tabs.E == 0) {
            params.width = 0;
            params.weight = 1.0F;
        } else {
            params.width = -2;
            params.weight = 0.0F;
        }
        ViewGroup strip = tabs.j;
        // The view is inserted at the tab's list index, so the strip order matches tabList.
        strip.addView(challengesView, challengesPosition, params);
        if (wasEmpty) {
            TabLayout parent = challengesTab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.h(challengesTab);
        }

        // Append the second tab the same way
        Tab messagesTab = tabs.f();
        messagesTab.setText("Сообщения");
        // The first tab is already in the list, so wasEmpty1 is false, position1 is 1, and
        // parent.h is not called for this tab.
        boolean wasEmpty1 = tabList.isEmpty();
        int position1 = tabList.size();
        if (messagesTab.parent != tabs) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        messagesTab.position = position1;
        tabList.add(position1, messagesTab);
        int count1 = tabList.size();
        int newIndicator1 = -1;
        for (int k = position1 + 1; k < count1; k++) {
            if (((Tab) tabList.get(k)).position == tabs.g) {
                newIndicator1 = k;
            }
            ((Tab) tabList.get(k)).position = k;
        }
        tabs.g = newIndicator1;
        TabView messagesView = messagesTab.view;
        messagesView.setSelected(false);
        messagesView.setActivated(false);
        int messagesPosition = messagesTab.position;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -1);
        if (tabs.H == 1 && tabs.E == 0) {
            params1.width = 0;
            params1.weight = 1.0F;
        } else {
            params1.width = -2;
            params1.weight = 0.0F;
        }
        strip.addView(messagesView, messagesPosition, params1);
        if (wasEmpty1) {
            TabLayout parent = messagesTab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.h(messagesTab);
        }

        // Without arguments, or without a "tab" key, index 0 (the challenges page) is used.
        int initial = 0;
        if (getArguments() != null) {
            initial = getArguments().getInt("tab", 0);
        }

        InboxBinder binder = new InboxBinder(this);
        ArrayList listeners = tabs.Q;
        // Adds the binder only if the listener list does not already contain it.
        if (!listeners.contains(binder)) {
            listeners.add(binder);
        }

        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new MeStateObserver(this,tabs,1));

        // When s is non-null, nothing is selected here.
        if (s == null) {
            Tab tab = tabs.e(initial);
            if (tab != null) {
                TabLayout parent = tab.parent;
                if (parent == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                int selectedPosition = parent.getSelectedTabPosition();
                // Selecting a tab that isn't selected yet lets the listener show its page
                if (selectedPosition == -1 || selectedPosition != tab.position) {
                    TabLayout owner = tab.parent;
                    if (owner == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    owner.h(tab);
                    return;
                }
            }
            // Also reached when tabs.e returns null, so an out-of-range index still shows a page.
            selectTab(initial);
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
        BackStackRecord tx = new BackStackRecord(getChildFragmentManager());
        tx.i(R.id.inbox_fragment_container, fragment, null);
        tx.e();
    }
}

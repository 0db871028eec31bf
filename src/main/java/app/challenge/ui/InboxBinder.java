/*
 * The inbox's tab listener around a single InboxFragment reference: a selected tab swaps in its
 * page.
 */
package app.challenge.ui;

import ru.brarodex.app.ui.inbox.InboxFragment;
import com.google.android.material.tabs.TabLayout;

public final class InboxBinder implements TabLayout.OnTabSelectedListener {
    public final InboxFragment inboxFragment;

    public InboxBinder(InboxFragment inboxFragment) {
        this.inboxFragment = inboxFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        inboxFragment.selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

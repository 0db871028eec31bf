/*
 * Holds a SwipeRefreshLayout so it can be passed around as a single final reference.
 */
package app.ui.components;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class RefreshHolder implements AppBarLayout.OnOffsetChangedListener {
    public final SwipeRefreshLayout refreshLayout;

    public RefreshHolder(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Registered with the header's app bar: pull-to-refresh works only while the app bar is fully
     * expanded, so a downward drag first brings the header back and only then refreshes.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    /** Two holders of the same layout are equal, so attaching a header again adds no second one. */
    @Override
    public final boolean equals(Object other) {
        return other instanceof RefreshHolder && ((RefreshHolder) other).refreshLayout == refreshLayout;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(refreshLayout);
    }
}

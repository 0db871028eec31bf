/*
 * Holds a SwipeRefreshLayout so it can be passed around as a single final reference.
 */
package app.ui.components;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshHolder {
    public final SwipeRefreshLayout refreshLayout;

    public RefreshHolder(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}

/*
 * Click listener bound to a BottomBar that selects item 2 on every click.
 */
package app.ui.components;

import android.view.View;

import ru.brarodex.app.ui.widget.BottomBar;

public final class BottomBarClickListener implements View.OnClickListener {
    public final int type;
    public final BottomBar bar;

    public BottomBarClickListener(BottomBar bar, int type) {
        this.type = type;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        BottomBar bar = this.bar;
        // Both the 0 branch and the default make the same select(2) call, so the value of type
        // does not change the outcome.
        switch (type) {
            case 0:
                bar.selectTab(2);
                return;
            default:
                bar.selectTab(2);
                return;
        }
    }
}

/*
 * The fast-scroll bars of a list, as ScrollHandler's second branch keeps them: whether the list
 * needs a vertical or a horizontal bar (only when it is at least minScrollRange in that direction
 * and its content is longer), where each thumb's centre sits and how long it is, and the bars'
 * state (0 hidden, 1 shown). Changing the state redraws the list.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerFastScroller {
    public final RecyclerView recyclerView;
    public final int minScrollRange;
    public int recyclerViewWidth;
    public int recyclerViewHeight;
    public boolean needVerticalScrollbar;
    public boolean needHorizontalScrollbar;
    public int verticalThumbCenterY;
    public int verticalThumbHeight;
    public int horizontalThumbCenterX;
    public int horizontalThumbWidth;
    public int state;

    public RecyclerFastScroller(RecyclerView recyclerView, int minScrollRange) {
        this.recyclerView = recyclerView;
        this.minScrollRange = minScrollRange;
    }

    public final void setState(int state) {
        this.state = state;
        recyclerView.invalidate();
    }
}

/*
 * Scroll listener that serves two kinds of target, chosen by type. With 0 it forwards each
 * vertical delta to a BottomBar, together with whether the list is at its top. With any other type
 * it treats the target as a RecyclerFastScroller: it works out which scrollbars are needed and
 * where their thumbs sit and how large they are, then moves the scroller to state 1 or back to 0.
 * The target is cast inside each branch, so type and the target's class must agree or a
 * ClassCastException follows.
 */
package app.ui.components;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerFastScroller;

import ru.brarodex.app.ui.widget.BottomBar;

public final class ScrollHandler extends RecyclerView.OnScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final int type;
    public final Object target;

    public ScrollHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        Object target = this.target;
        switch (this.type) {
            case 0:
                {
                    // canScrollVertically(-1) is false only when nothing lies above the content,
                    // so atTop is true only at the very top.
                    boolean atTop = !view.canScrollVertically(-1);
                    ((BottomBar) target).onScrolled(dy, atTop);
                    return;
                }
            default:
                {
                    int horizontalOffset = view.computeHorizontalScrollOffset();
                    int verticalOffset = view.computeVerticalScrollOffset();
                    RecyclerFastScroller scroller = (RecyclerFastScroller) target;
                    int verticalRange = scroller.recyclerView.computeVerticalScrollRange();
                    int height = scroller.recyclerViewHeight;
                    int minRange = scroller.minScrollRange;
                    // A vertical bar is needed only when the content is taller than the view and
                    // the view is at least minScrollRange tall.
                    scroller.needVerticalScrollbar = verticalRange - height > 0 && height >= minRange;
                    int horizontalRange = scroller.recyclerView.computeHorizontalScrollRange();
                    int width = scroller.recyclerViewWidth;
                    boolean needHorizontal = horizontalRange - width > 0 && width >= minRange;
                    scroller.needHorizontalScrollbar = needHorizontal;
                    boolean needVertical = scroller.needVerticalScrollbar;
                    if (!needVertical && !needHorizontal) {
                        if (scroller.state != 0) {
                            scroller.setState(0);
                        }
                    } else {
                        if (needVertical) {
                            float size = height;
                            // Maps the middle of the visible window into view coordinates; e.g.
                            // height 1000, range 4000 and offset 1000 give (500 + 1000) * 1000 /
                            // 4000 = 375.
                            scroller.verticalThumbCenterY = (int) ((size / 2.0F + verticalOffset) * size / verticalRange);
                            // Thumb length matches the visible fraction using integer division,
                            // e.g. 1000 * 1000 / 4000 = 250, and is capped at the view height.
                            scroller.verticalThumbHeight = Math.min(height, height * height / verticalRange);
                        }
                        if (scroller.needHorizontalScrollbar) {
                            float size = width;
                            scroller.horizontalThumbCenterX = (int) ((size / 2.0F + horizontalOffset) * size / horizontalRange);
                            scroller.horizontalThumbWidth = Math.min(width, width * width / horizontalRange);
                        }
                        int state = scroller.state;
                        // Only states 0 and 1 are moved to 1; any other state is left as it is.
                        if (state == 0 || state == 1) {
                            scroller.setState(1);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * The same link for a screen whose content is a NestedScrollView: type 0 passes each vertical
     * step to the BottomBar, with atTop true once the view is scrolled back to 0.
     */
    @Override
    public final void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((BottomBar) this.target).onScrolled(scrollY - oldScrollY, scrollY == 0);
    }
}

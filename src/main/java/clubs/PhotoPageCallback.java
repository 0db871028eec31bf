/*
 * Keeps a photo gallery's counter ("2 / 5") and thumbnail strip in step with its pager: on each
 * page change the counter shows the page, the page's thumbnail gets a frame and the others are
 * dimmed, and the strip scrolls the thumbnail to its middle (CallbackRunnable kind 14).
 */
package clubs;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.network.CallbackRunnable;
import app.util.ViewUtils;
import ru.brarodex.app.R;

public final class PhotoPageCallback extends ViewPager2.OnPageChangeCallback {
    public final TextView counter;
    public final int count;
    public final LinearLayout thumbs;
    public final HorizontalScrollView scroll;

    public PhotoPageCallback(TextView counter, int count, LinearLayout thumbs, HorizontalScrollView scroll) {
        this.counter = counter;
        this.count = count;
        this.thumbs = thumbs;
        this.scroll = scroll;
    }

    @Override
    public void onPageSelected(int position) {
        counter.setText((position + 1) + " / " + count);
        for (int index = 0; index < thumbs.getChildCount(); index++) {
            View thumb = thumbs.getChildAt(index);
            boolean selected = index == position;
            thumb.setAlpha(selected ? 1f : 0.55f);
            if (selected) {
                GradientDrawable frame = new GradientDrawable();
                frame.setCornerRadius(ViewUtils.dp(thumb.getContext(), 12));
                frame.setStroke(ViewUtils.dp(thumb.getContext(), 2), thumb.getContext().getColor(R.color.accent));
                thumb.setBackground(frame);
                scroll.post(new CallbackRunnable(scroll, 14, thumb));
            } else {
                thumb.setBackground(null);
            }
        }
    }
}

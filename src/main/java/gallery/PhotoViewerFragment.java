/*
 * Full-screen photo viewer of a club page: a ViewPager2 of the club's photos (PhotoAdapter without
 * an opener, photos loaded with Glide and shown whole on black), a counter and a close cross. It
 * opens at the page given in its arguments; when it closes (cross or back) it sets the fragment
 * result "photo_viewer" with "pos", the page it was on, so the club page's pager moves there.
 */
package gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import app.util.ViewUtils;
import clubs.PhotoAdapter;
import clubs.PhotoPageCallback;

public class PhotoViewerFragment extends DialogFragment {
    public static final String RESULT_KEY = "photo_viewer";
    public static final String ARG_URLS = "urls";
    public static final String ARG_POS = "pos";
    public static final String ARG_NAME = "name";

    public ViewPager2 pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        ArrayList<String> urls = args.getStringArrayList(ARG_URLS);
        if (urls == null) urls = new ArrayList<>();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        pager = new ViewPager2(context);
        pager.setAdapter(new PhotoAdapter(null, args.getString(ARG_NAME, ""), urls.size(), urls));
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(14f);
        counter.setFontFeatureSettings("tnum");
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        counterParams.bottomMargin = ViewUtils.dp(context, 24);
        root.addView(counter, counterParams);
        ViewUtils.setVisible(counter, urls.size() > 1);
        counter.setText("1 / " + urls.size());
        // The viewer has no thumbnail strip: the callback gets an empty one.
        pager.registerOnPageChangeCallback(new PhotoPageCallback(counter, urls.size(), new LinearLayout(context), new HorizontalScrollView(context)));
        pager.setCurrentItem(Math.max(0, Math.min(args.getInt(ARG_POS), urls.size() - 1)), false);

        TextView close = new TextView(context);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22f);
        close.setGravity(Gravity.CENTER);
        close.setContentDescription("Закрыть");
        close.setOnClickListener(v -> dismiss());
        int size = ViewUtils.dp(context, 48);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        closeParams.setMargins(0, ViewUtils.dp(context, 12), ViewUtils.dp(context, 8), 0);
        root.addView(close, closeParams);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pager != null && isAdded()) {
            Bundle result = new Bundle();
            result.putInt(ARG_POS, pager.getCurrentItem());
            getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        }
        super.onDismiss(dialog);
    }
}
